/*
 * Shows the details of one conference call record: title, start and end time, duration, caller and
 * participants, plus optional sections for cloud recordings, a minutes document and shared
 * documents, and actions to start the call again, open its chat, upload logs, report or delete it.
 * newInstance wraps the launching Intent in the arguments, and onCreate unpacks its extras into
 * recordList and memberUids before onCreateView looks up the views and fills them. Only the first
 * record of the list is ever shown or acted on. The three optional sections start hidden and are
 * filled by asynchronous loaders whose callbacks add child views and then reveal the section with
 * its divider. All taps go through the single onClick; participant taps are forwarded to the
 * StatusListener supplied at creation.
 */
package com.alibaba.android.teleconf.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.android.mozisdk.mozi.idl.models.LightningShareDoc;
import com.alibaba.android.mozisdk.mozi.idl.models.LightningShareDocListParam;
import com.alibaba.android.mozisdk.mozi.idl.models.LightningShareDocListVO;
import com.alibaba.android.mozisdk.mozi.idl.service.DingTalkDocPortalIService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordDetailObject;
import com.alibaba.android.teleconf.home.video.record.TeleConfMemberAdapter;
import com.alibaba.android.teleconf.widget.TeleConfMoreView;
import com.alibaba.dingtalk.flashminiutesinterface.FlashMinutesInterface;
import com.alibaba.wukong.Callback;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContextHolder;
import taurus.LoadCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.CollectionUtils2;
import taurus.LongParser;
import com.alibaba.lightapp.runtime.miniwidget.dx.renderer.MiniDXWidgetRenderer;
import taurus.DefaultActionSheetCallback;
import taurus.ActionSheetHelper;
import taurus.StringResolver;
import taurus.StringUtils3;
import taurus.R;
import taurus.MeetingMinutesAdapter;
import taurus.FlashMinutesItemFactory;
import taurus.ShareDocItemFactory;
import taurus.GroupTitleItemFactory;
import taurus.StatusListener;
import taurus.ContactUtils;
import taurus.IMUtils;
import taurus.ReportLauncher;
import taurus.ClickReporter;
import taurus.ConfUtils2;
import taurus.UploadLogFeedbackDialogHelper;
import taurus.ConversationMessageChecker;
import taurus.TeleConfRecordHelper;
import taurus.ConfSettings2;
import taurus.ConferenceFeatureFlags;
import taurus.TimeFormatUtils;
import taurus.FlashMinutesTextInfo;
import taurus.FlashMinutesTimeInfo;
import taurus.CollectionUtils6;

public class TeleConfRecordDetailFragment extends TeleConfBaseFragment implements View.OnClickListener {

    private static final String LOG_TAG = "RecordDetailFragment";

    /**
     * Key under which newInstance stores the launching Intent in the arguments Bundle;
     * parseArguments reads it back under the same key.
     */
    private static final String INTENT_KEY = "ACTIVITY_INTENT";

    private TextView titleView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView lastTimeView;
    private TextView startMemberView;
    private TextView memberTotalView;
    private Group chatHistoryGroup;
    private TextView startAgainView;
    private View startAgainBgView;

    /**
     * Receives state 1 when the participant row or export entry is tapped. It is set only by
     * newInstance and is not kept in the arguments, so a fragment built any other way has it null
     * and those taps do nothing.
     */
    private StatusListener detailListener;
    private View loadingView;

    private List<TeleConfRecordDetailObject> detailObjects = new ArrayList<>();

    /**
     * Participant uid strings, taken from the comma-separated extra or else from the first
     * record's targetUids; while it is null bindMembers draws nothing.
     */
    private String[] memberUids;
    /**
     * True only when the current user is the caller of the first record; onClick reads it to
     * choose between restarting the call and showing a tip.
     */
    private boolean startAgainEnabled;
    private TeleConfMemberAdapter memberAdapter;
    /**
     * Records unpacked from the launching Intent; every method here reads index 0 only.
     */
    private List<ConfRecordItem> recordList;
    private String conversationId;
    private OneBoxView oneBoxView;
    private TeleConfMoreView moreView;

    /**
     * Builds the group title row for both the recordings section and the shared documents section,
     * not only for cloud recordings.
     */
    private final GroupTitleItemFactory cloudRecordFactory = new GroupTitleItemFactory();
    private final FlashMinutesItemFactory recordFileFactory = new FlashMinutesItemFactory();
    private final ShareDocItemFactory docFactory = new ShareDocItemFactory();
    private final MeetingMinutesAdapter flashDocFactory = new MeetingMinutesAdapter();

    /**
     * Each optional section pairs a container with a divider, and the code always shows or hides
     * the two together.
     */
    private LinearLayout flashMinutesLayout;
    private FrameLayout flashMinutesDocLayout;
    private LinearLayout flashShareLayout;
    private View flashMinutesDivider;
    private View flashMinutesDocDivider;
    private View flashShareDivider;

    /**
     * The Intent travels inside the arguments so parseArguments can unpack it in onCreate; the
     * listener is written straight into the field instead.
     */
    public static TeleConfRecordDetailFragment newInstance(Intent intent, StatusListener listener) {
        TeleConfRecordDetailFragment fragment = new TeleConfRecordDetailFragment();
        fragment.detailListener = listener;
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_KEY, intent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_teleconf_record_detail_v2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before bindData because bindData writes into the view fields it looks
        // up, and both rely on onCreate having already parsed recordList and memberUids.
        View fragment = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        bindData();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window background is replaced only when the adaptive pad layout flag is off.
        if (!ConferenceFeatureFlags.isAdaptiveVideoHomeLayoutForPad()) {
            getActivity().getWindow().setBackgroundDrawableResource(R.color.ui_common_fg_color);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    @Override
    public void onDestroy() {
        if (detailObjects != null) {
            detailObjects = null;
        }
        super.onDestroy();
    }

    /**
     * Each missing level (arguments, Intent, extras) returns early and leaves recordList and
     * memberUids null, which bindData then handles as an empty record list.
     */
    private void parseArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        Intent intent = args.getParcelable(INTENT_KEY);
        if (intent == null) {
            return;
        }
        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }
        // The extras hold ConfRecordItem parcelables, and Android needs this class loader set
        // before unmarshalling them, or reading the list fails with a class-not-found parcel
        // error.
        data.setClassLoader(ConfRecordItem.class.getClassLoader());
        conversationId = data.getString("conversation_id");
        recordList = data.getParcelableArrayList("conf_records_item_list");
        // The explicit uid list takes precedence; the record's targetUids are consulted only when
        // this extra is absent or empty.
        String memberUidsStr = data.getString("friend_new_request_ids");
        if (!TextUtils.isEmpty(memberUidsStr)) {
            memberUids = memberUidsStr.split(",");
        }
        if (recordList != null && !recordList.isEmpty()) {
            ConfRecordItem item = recordList.get(0);
            if (item != null && memberUids == null && item.targetUids != null) {
                // For callType 4 only one uid is kept: the first that differs from the current
                // user. For example targetUids "100,200" with current uid 100 gives memberUids
                // ["200"]; if every uid equals the current user, memberUids stays null.
                if (4 == item.callType) {
                    String[] uids = item.targetUids.split(",");
                    if (uids != null && uids.length > 0) {
                        // take the first participant that is not the current user
                        for (int i = 0; i < uids.length; ++i) {
                            long tuid = LongParser.parseLong(uids[i]);
                            if (tuid != ContactUtils.getCurrentUid2()) {
                                memberUids = (memberUids == null) ? new String[1] : memberUids;
                                memberUids[0] = uids[i];
                                break;
                            }
                        }
                    }
                } else {
                    // For any other call type every uid is kept in order, the current user's
                    // included.
                    memberUids = item.targetUids.split(",");
                }
            }
        }
    }

    private void initViews() {
        View root = mFragmentView;

        loadingView = root.findViewById(R.id.loading);

        // OneBox definition //
        oneBoxView = root.findViewById(R.id.ll_onebox_view);
        // The OneBox widget serves as the title bar here, so its search box, action area and icon
        // are all turned off.
        oneBoxView.setShowOneBox(false);
        oneBoxView.setActionVisibility(View.GONE);
        oneBoxView.setIconVisibility(View.GONE);
        oneBoxView.setBackViewColor(getResources().getColor(R.color.ui_common_action_icon_color));
        // setImportantForAccessibility exists only from API 16 (JELLY_BEAN), hence the version
        // check; the title container is removed from accessibility focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View titleView = oneBoxView.findViewById(R.id.ll_title);
            if (titleView != null) {
                titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
        oneBoxView.setTitle(getString(R.string.dt_conf_record_detail_title));
        // This local shadows the titleView field; the field is assigned further down with an
        // explicit this. and shows the record title, while this one is the bar title.
        TextView titleView = oneBoxView.findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setTextSize(17);
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        }
        // The more button has no id from this layout, so onClick recognises it by reference
        // comparison with moreView.
        moreView = new TeleConfMoreView(getActivity());
        moreView.setIconText(R.string.icon_XDS_More);
        oneBoxView.addActionView(moreView);
        moreView.setOnClickListener(this);
        // End region //

        this.titleView = root.findViewById(R.id.title);
        startTimeView = root.findViewById(R.id.start_time_content);
        endTimeView = root.findViewById(R.id.end_time_content);
        lastTimeView = root.findViewById(R.id.last_time_content);
        startMemberView = root.findViewById(R.id.start_member_content);
        memberTotalView = root.findViewById(R.id.member_total);
        startAgainView = root.findViewById(R.id.start_again);
        startAgainBgView = root.findViewById(R.id.start_again_bg);

        // The export entry and the member row overlay both reach the same listener branch in
        // onClick.
        root.findViewById(R.id.export_member).setOnClickListener(this);
        root.findViewById(R.id.chat_history_title).setOnClickListener(this);
        chatHistoryGroup = root.findViewById(R.id.chat_history_group);
        startAgainView.setOnClickListener(this);

        flashMinutesLayout = root.findViewById(R.id.flash_minutes_layout);
        flashMinutesDivider = root.findViewById(R.id.divider4);
        flashMinutesDocLayout = root.findViewById(R.id.flash_minutes_conf_doc_layout);
        flashMinutesDocDivider = root.findViewById(R.id.divider5);
        flashShareLayout = root.findViewById(R.id.flash_share_layout);
        flashShareDivider = root.findViewById(R.id.divider6);
        initMemberList(root);
    }

    /**
     * The avatar row scrolls horizontally and is capped at 7 entries by the adapter; avatars are
     * not clickable, so taps are caught by the list_members_clicker overlay instead.
     */
    private void initMemberList(View root) {
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.list_members);
        root.findViewById(R.id.list_members_clicker).setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        memberAdapter = new TeleConfMemberAdapter(getActivity());
        memberAdapter.setAvatarClickable(false);
        memberAdapter.setItemLayoutId(R.layout.layout_conf_record_detail_member_item);
        memberAdapter.setMaxItemCount(7);
        recyclerView.setAdapter(memberAdapter);
    }

    /**
     * Does nothing when memberUids is null, so the chat history entry then keeps its layout
     * visibility. External users are appended after the uid list.
     */
    private void bindMembers(ConfRecordItem confRecordItem) {
        if (memberUids != null) {
            // Copies the uid array into a new list so the external users can be appended without
            // touching memberUids.
            ArrayList<String> orgMembers = CollectionUtils6.newArrayList(memberUids);
            ArrayList<Object> members = new ArrayList<>();
            members.addAll(orgMembers);
            if (confRecordItem != null && confRecordItem.externalUsers != null
                    && !confRecordItem.externalUsers.isEmpty()) {
                members.addAll(confRecordItem.externalUsers);
            }
            memberAdapter.setData(members);
            int totalCount = members.size();
            // The shown total prefers the record's userNum when positive. Example: 3 uids and 2
            // external users with userNum 0 shows 5; with userNum 12 it shows 12 even though only
            // 5 entries are listed.
            if (confRecordItem != null && confRecordItem.userNum > 0) {
                totalCount = confRecordItem.userNum;
            }
            memberTotalView.setText(totalCount + " " + StringResolver.getString(R.string.dt_conf_detail_member_total));
            int visibility = canShowChatHistory(confRecordItem) ? View.VISIBLE : View.GONE;
            chatHistoryGroup.setVisibility(visibility);
        }
    }

    /**
     * Requires the global conference chat setting and a record carrying a chat conversation id;
     * used both to show the entry and to guard its click.
     */
    private boolean canShowChatHistory(ConfRecordItem rec) {
        if (!ConfSettings2.isConfChatEnabled()) {
            return false;
        }
        return rec != null && !TextUtils.isEmpty(rec.mChatConversationId);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The disabled state only changes colours and background; the button stays clickable so
     * onClick can explain why it cannot restart.
     */
    private void setStartAgainEnabled(boolean enabled) {
        startAgainEnabled = enabled;
        if (enabled) {
            startAgainView.setTextColor(StringResolver.getColor(R.color.ui_common_white1_color));
            startAgainView.setBackgroundDrawable(StringResolver.getDrawable(R.drawable.conf_btn_bg_start_again_enable));
        } else {
            startAgainView.setTextColor(StringResolver.getColor(R.color.ui_common_white2_color));
            startAgainView.setBackgroundDrawable(StringResolver.getDrawable(R.drawable.conf_btn_bg_start_again_disable));
        }
    }

    /**
     * Fills every static field from the first record, then starts the three asynchronous section
     * loaders.
     */
    private void bindData() {
        // With no records only the restart button is disabled; the other views keep their layout
        // defaults and no loaders run.
        if (CollectionUtils2.isEmpty(recordList)) {
            DDLog.log(LOG_TAG, "bindData ConfRecordList empty");
            setStartAgainEnabled(false);
            return;
        }
        ConfRecordItem confRecordItem = recordList.get(0);
        titleView.setText(ConfUtils2.getRecordTitle(confRecordItem));
        // beginTime and lastTime are in seconds and are converted to milliseconds; the end time is
        // derived as start plus duration. Example: beginTime 1000 and lastTime 90 give 1,000,000
        // ms and 1,090,000 ms.
        long startTime = confRecordItem.beginTime * 1000L;
        long endTime = startTime + confRecordItem.lastTime * 1000L;
        startTimeView.setText(TimeFormatUtils.formatDateTime3(startTime));
        endTimeView.setText(TimeFormatUtils.formatDateTime3(endTime));
        startMemberView.setText(confRecordItem.callerNick);

        // Duration is shown as hours and minutes from one hour up, otherwise as minutes and
        // seconds. Example: 3725 s gives minutes 62, hours 1, remainMinutes 2, so "1" hour "2"
        // minute; 125 s gives "2" minute "5" second.
        long allSeconds = confRecordItem.lastTime;
        long minutes = allSeconds / 60;
        long hours = minutes / 60;
        long remainSeconds = allSeconds % 60;
        long remainMinutes = minutes % 60;
        String durationText;
        if (hours > 0) {
            durationText = StringUtils3.concat(String.valueOf(hours), lastTimeView.getContext().getString(R.string.duration_hour),
                    String.valueOf(remainMinutes), lastTimeView.getContext().getString(R.string.duration_minute));
        } else {
            durationText = StringUtils3.concat(String.valueOf(remainMinutes), lastTimeView.getContext().getString(R.string.duration_minute),
                    String.valueOf(remainSeconds), lastTimeView.getContext().getString(R.string.duration_second));
        }
        lastTimeView.setText(durationText);
        // Restarting is allowed only when the current user's uid equals the record's callerId.
        setStartAgainEnabled(AppContextHolder.getInstance().getUserContext().getCurrentUid() == confRecordItem.callerId);
        bindMembers(confRecordItem);
        bindCloudRecords(confRecordItem);
        bindFlashDoc(confRecordItem);
        bindFlashShareDocs(confRecordItem);
    }

    /**
     * Both views are hidden up front so the section appears only after a successful, non-empty
     * result; rows are appended to whatever the layout already holds.
     */
    private void bindCloudRecords(ConfRecordItem confRecordItem) {
        flashMinutesLayout.setVisibility(View.GONE);
        flashMinutesDivider.setVisibility(View.GONE);
        long uid = ContactUtils.getCurrentUid2();
        // Recordings are requested by the current user's uid and the record's call session id.
        FlashMinutesInterface.getInterfaceImpl().getFlashMinutesInConf(uid, confRecordItem.callSessionId, new LoadCallback() {
            @Override
            public void onLoadSuccess(Object o) {
                // The page may have been left before the answer came, and rows need its context.
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                // The result is cast without a check, so the loader must deliver a list of
                // FlashMinutesTimeInfo.
                bindRecords((List<FlashMinutesTimeInfo>) o);
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                flashMinutesLayout.setVisibility(View.GONE);
                flashMinutesDivider.setVisibility(View.GONE);
            }

            // Adds the group title first and then one row per non-null record; null entries are
            // skipped, so a list holding only nulls still shows the title alone.
            private void bindRecords(List<FlashMinutesTimeInfo> records) {
                if (records == null || records.isEmpty()) {
                    flashMinutesLayout.setVisibility(View.GONE);
                    flashMinutesDivider.setVisibility(View.GONE);
                    return;
                }

                GroupTitleItemFactory.GroupTitleViewHolder groupTitleViewHolder = cloudRecordFactory.createViewHolder(getContext(), flashMinutesLayout);
                groupTitleViewHolder.bind(StringResolver.getString(R.string.dt_conf_cloud_record_file_title));
                flashMinutesLayout.addView(groupTitleViewHolder.getMItemView());
                for (FlashMinutesTimeInfo record : records) {
                    if (record == null) {
                        continue;
                    }
                    FlashMinutesItemFactory.FlashMinutesViewHolder h = recordFileFactory.createViewHolder(getContext(), flashMinutesLayout);
                    h.bind(record);
                    flashMinutesLayout.addView(h.getMItemView());
                }
                flashMinutesLayout.setVisibility(View.VISIBLE);
                flashMinutesDivider.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideFlashDocs() {
        flashMinutesDocLayout.setVisibility(View.GONE);
        flashMinutesDocDivider.setVisibility(View.GONE);
    }

    /**
     * Hidden first, then requested only when the summary entry feature flag is on; with the flag
     * off the section stays hidden.
     */
    private void bindFlashDoc(ConfRecordItem item) {
        hideFlashDocs();
        if (!ConferenceFeatureFlags.isEnableConfSummaryEntry()) {
            return;
        }

        FlashMinutesInterface.getInterfaceImpl().getFlashMinutesDocUrl(item.callSessionId, new LoadCallback() {
            @Override
            public void onLoadSuccess(Object o) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                bindDoc((FlashMinutesTextInfo) o);
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                hideFlashDocs();
            }

            private void bindDoc(FlashMinutesTextInfo docInfo) {
                // A missing result or a result without a title leaves the section hidden as set by
                // hideFlashDocs.
                if (docInfo == null) {
                    return;
                }
                if (docInfo.getTitle() == null) {
                    return;
                }
                MeetingMinutesAdapter.MinutesViewHolder h = flashDocFactory.createViewHolder(getContext(), flashMinutesDocLayout);
                h.bind(docInfo);
                flashMinutesDocLayout.addView(h.getItemView());
                flashMinutesDocLayout.setVisibility(View.VISIBLE);
                flashMinutesDocDivider.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shared documents are fetched only for callType 5, 3 or 4; every other type leaves the
     * section hidden without a request.
     */
    private void bindFlashShareDocs(ConfRecordItem confRecordItem) {
        flashShareLayout.setVisibility(View.GONE);
        flashShareDivider.setVisibility(View.GONE);

        if (confRecordItem.callType != 5
                && confRecordItem.callType != 3
                && confRecordItem.callType != 4) {
            return;
        }

        // When the service cannot be obtained the section stays hidden and only a log line is
        // written.
        DingTalkDocPortalIService service = ServiceFactory.get(DingTalkDocPortalIService.class);
        if (service == null) {
            DDLog.log(LOG_TAG, "bindFlashShareData: service = [null]");
            return;
        }

        LightningShareDocListParam param = new LightningShareDocListParam();
        // The record's call session id is sent as the conference id.
        param.conferenceId = confRecordItem.callSessionId;
        service.getLightningShareDocList(param, new LoadCallback() {
            @Override
            public void onLoadSuccess(Object o) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                bindShareDocs((LightningShareDocListVO) o);
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                flashShareLayout.setVisibility(View.GONE);
                flashShareDivider.setVisibility(View.GONE);
            }

            private void bindShareDocs(LightningShareDocListVO docList) {
                // A null result, a null list or an empty list keeps the section hidden; otherwise
                // a title row is added followed by one row per non-null document.
                if (docList == null || docList.docList == null || docList.docList.isEmpty()) {
                    flashShareLayout.setVisibility(View.GONE);
                    flashShareDivider.setVisibility(View.GONE);
                    return;
                }
                GroupTitleItemFactory.GroupTitleViewHolder groupTitleViewHolder = cloudRecordFactory.createViewHolder(getContext(), flashShareLayout);
                groupTitleViewHolder.bind(StringResolver.getString(R.string.dt_conf_related_docs_title));
                flashShareLayout.addView(groupTitleViewHolder.getMItemView());
                for (LightningShareDoc doc : docList.docList) {
                    if (doc == null) {
                        continue;
                    }
                    ShareDocItemFactory.ShareDocViewHolder h = docFactory.createViewHolder(getContext(), flashShareLayout);
                    h.bind(doc);
                    flashShareLayout.addView(h.getMItemView());
                }
                flashShareLayout.setVisibility(View.VISIBLE);
                flashShareDivider.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Page identifiers passed as the first argument of every click report in this fragment.
     */
    @Override
    public String getPageSpmCnt() {
        return "a21hs.b19486909";
    }

    @Override
    public String getPageName() {
        return "Page_Meetings_Home_MeetingsRecordDetail";
    }

    /**
     * Branches on the view id, except for moreView, which is matched by reference in the last
     * branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.export_member
                || id == R.id.list_members_clicker) {
            if (detailListener != null) {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "reviewPtsps");
                // State 1 is passed to the listener unchanged; what it does with it is up to the
                // listener.
                detailListener.onStateChanged(1);
            }
        } else if (id == R.id.chat_history_title) {
            // The list is checked again because the chat entry may be tapped even though bindData
            // found no records.
            if (CollectionUtils2.isEmpty(recordList)) {
                DDLog.log(LOG_TAG, "click chat history: mConfRecordList is empty");
                return;
            }
            final ConfRecordItem confRecordItem = recordList.get(0);
            if (!canShowChatHistory(confRecordItem)) {
                DDLog.log(LOG_TAG, "click chat history: confRecordItem is null or mChatConversationId is empty");
                return;
            }
            ClickReporter.reportSpmClick(getPageSpmCnt(), "clickChatRecord");
            openChatHistory(confRecordItem);
        } else if (id == R.id.start_again) {
            // When disabled, the tap shows a tip instead of restarting, which is why
            // setStartAgainEnabled leaves the button clickable.
            if (!startAgainEnabled) {
                DtToastTool.show(StringResolver.getString(R.string.dt_conf_history_detail_restart_tips), Toast.LENGTH_SHORT);
                return;
            }
            if (CollectionUtils2.isEmpty(recordList)) {
                return;
            }
            ClickReporter.reportSpmClick(getPageSpmCnt(), "startAgain");
            // The call is started from the first record only.
            TeleConfRecordHelper.createConfFromRecord(getActivity(), recordList.get(0));
        } else if (v == moreView) {
            if (CollectionUtils2.isEmpty(recordList)) {
                return;
            }
            ClickReporter.reportSpmClick(getPageSpmCnt(), "more");
            showMoreMenu();
        }
    }

    /**
     * The loading view stays visible until the message check answers. With readable messages a
     * read-only conversation page opens with its title bar right button hidden; otherwise a
     * no-permission toast is shown, and on error a generic failure toast.
     */
    private void openChatHistory(final ConfRecordItem confRecordItem) {
        showLoading();
        ConversationMessageChecker.hasCommonMessages(confRecordItem.mChatConversationId, new Callback<Boolean>() {
            @Override
            public void onProgress(Boolean o, int i) {
            }

            @Override
            public void onSuccess(Boolean hasMessage) {
                hideLoading();
                if (hasMessage) {
                    Bundle bundle = new Bundle();
                    // These extras make the opened conversation read-only and tag it with its own
                    // page name and spm for tracking.
                    bundle.putBoolean("intent_key_chat_page_read_only", true);
                    bundle.putString("custom_page_name", "Meetings_Home_MeetingsRecordDetail_ChatRecord");
                    bundle.putString("custom_page_spm", "a21hs.b74635721");
                    bundle.putBoolean("intent_key_hide_title_bar_right_button", true);
                    bundle.putString("ignoreSchemeUrl", "true");
                    IMUtils.navToConversationPageWithBundle(getActivity(),
                            confRecordItem.mChatConversationId, bundle, false);
                    return;
                }
                DtToastTool.show(StringResolver.getString(R.string.dt_conf_history_detail_chat_history_no_right), Toast.LENGTH_SHORT);
            }

            @Override
            public void onException(String s, String s1) {
                hideLoading();
                DtToastTool.show(StringResolver.getString(R.string.conf_txt_control_fail_tips), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Items are added in order: the first entry, the upload log item only when a session id
     * exists, delete, report, and close. Taps are mapped with items.indexOf, so the positions
     * shift safely when upload log is left out.
     */
    private void showMoreMenu() {
        List<DtActionSheetItemBuilder> items = new ArrayList<>();
        final DtActionSheetItemBuilder cancelItemBuilder = new DtActionSheetItemBuilder(getContext())
                .setTitle(R.string.and_more)
                .setCallback(new DefaultActionSheetCallback());
        final DtActionSheetItemBuilder deleteItemBuilder = new DtActionSheetItemBuilder(getContext())
                .setTitle(R.string.dt_conf_history_detail_delete_message)
                .setCallback(new MiniDXWidgetRenderer.DestructiveStyle());
        final DtActionSheetItemBuilder closeItemBuilder = new DtActionSheetItemBuilder(getContext())
                .setTitle(R.string.cancel);
        items.add(cancelItemBuilder);

        // The session id comes from the first record; a blank id leaves the upload log item off
        // the sheet.
        String callSessionId = null;
        if (!recordList.isEmpty()) {
            callSessionId = recordList.get(0).callSessionId;
        }

        // Upload log item
        final String finalCallSessionId = callSessionId;
        final DtActionSheetItemBuilder uploadLogBuilder = new DtActionSheetItemBuilder(getContext())
                .setTitle(R.string.dt_conf_history_detail_upload_log)
                .setSubtitle(R.string.dt_conf_history_detail_upload_log_hint);

        if (!StringUtils3.isBlank(callSessionId)) {
            items.add(uploadLogBuilder);
        }

        items.add(deleteItemBuilder);

        final DtActionSheetItemBuilder reportItemBuilder = new DtActionSheetItemBuilder(getContext())
                .setTitle(R.string.dt_conf_screen_share_report)
                .setCallback(new MiniDXWidgetRenderer.DestructiveStyle());
        items.add(reportItemBuilder);

        items.add(closeItemBuilder);
        ActionSheetHelper.show(getFragmentManager(), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Example: with a session id delete sits at index 2; without one it sits at index
                // 1, and indexOf(uploadLogBuilder) is -1, which no tapped index matches.
                if (i == items.indexOf(deleteItemBuilder)) {
                    ClickReporter.reportSpmClick(getPageSpmCnt(), "delete");
                    confirmDelete();
                } else if (i == items.indexOf(uploadLogBuilder)) {
                    UploadLogFeedbackDialogHelper.show(getActivity(), finalCallSessionId);
                } else {
                    // Only this final branch calls dismiss itself; the delete and upload-log
                    // branches go straight to their own dialogs.
                    if (reportItemBuilder != null && i == items.indexOf(reportItemBuilder)) {
                        ConfRecordItem item = recordList.get(0);
                        ReportLauncher.openReportPage(getActivity(), String.valueOf(item.callerId), item.callSessionId);
                    } else {
                        // Any other index, including the first entry and the close entry, is
                        // reported as more-close.
                        ClickReporter.reportSpmClick(getPageSpmCnt(), "more-close");
                    }
                    dialogInterface.dismiss();
                }
            }
        });
    }

    /**
     * The record is captured before the dialog opens, and deletion starts only from the positive
     * button; the negative button just closes the dialog.
     */
    private void confirmDelete() {
        final ConfRecordItem item = recordList.get(0);
        new DDAppCompatAlertDialog.Builder(getContext())
                .setMessage(R.string.dt_conf_record_detail_delete_title)
                .setPositiveButton(R.string.dt_common_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickReporter.reportSpmClick(getPageSpmCnt(), "deleteConfirmed");
                        deleteRecord(item);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * The callback is wrapped by Tracker2 together with the activity. On success the hosting
     * activity is finished, closing this page; on failure the error is shown. Both paths first
     * check that the activity is still alive, since the answer can arrive after it has gone.
     */
    private void deleteRecord(ConfRecordItem item) {
        Callback<Void> callback = Tracker2.wrap(new Callback<Void>() {

            @Override
            public void onProgress(Void aVoid, int i) {

            }

            @Override
            public void onSuccess(Void aVoid) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                getActivity().finish();
            }

            @Override
            public void onException(String code, String reason) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                ActivityUtils.showError(code, reason);
            }
        }, Callback.class, getActivity());
        // Removes the call messages belonging to this record, and the wrapped callback reports the
        // outcome.
        TeleConfRecordHelper.removeCallMessages(item, callback);
    }
}

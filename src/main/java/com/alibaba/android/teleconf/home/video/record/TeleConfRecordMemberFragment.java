/*
 * Shows the participants of one conference record as a list and lets the user export them as a
 * report. onCreate unpacks the first ConfRecordItem from the launching Intent kept in the
 * arguments. onCreateView then builds the title bar and adapter in initViews and fills them in
 * bindData, so the parsed fields must already be set. The export button sends the record's
 * callSessionId to the MoziCdrAppI createReport service, shows a loading view until a callback
 * arrives, and opens the conversation it returns.
 */
package com.alibaba.android.teleconf.home.video.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordDetailObject;
import com.alibaba.android.teleconf.fragment.TeleConfBaseFragment;
import com.alibaba.android.teleconf.sdk.idl.model.MoziCdrCommonResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MoziCdrCreateReportModel;
import com.alibaba.android.teleconf.sdk.idl.service.MoziCdrAppI;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taurus.ActivityUtils;
import taurus.CollectionUtils2;
import taurus.CollectionUtils6;
import taurus.ClickReporter;
import taurus.ConferenceFeatureFlags;
import taurus.ConfSettings2;
import taurus.IMUtils;
import taurus.ResourceIds4;
import taurus.RpcCallback;
import taurus.StatusListener;

public class TeleConfRecordMemberFragment extends TeleConfBaseFragment implements View.OnClickListener{

    private static final String TAG = "RecordMemberFragment";
    private static final String EXTRA_ACTIVITY_INTENT = "ACTIVITY_INTENT";
    private OneBoxView oneBoxView;
    private RecyclerView memberList;
    private TeleConfMemberAdapter memberAdapter;
    private View exportView;
    private View exportBgView;
    private View loadingView;

    private String conversationId;
    /**
     * Kept only on this instance, not in the arguments, so a fragment recreated by the system
     * through the empty constructor has null here and back finishes the activity.
     */
    private StatusListener backListener;
    /**
     * Comma-separated targetUids of the first record, handed to the adapter as strings.
     */
    private String[] targetUids;
    /**
     * Nicks of the first record, split on the ideographic comma.
     */
    private String[] targetNicks;
    private List<ConfRecordItem> records;
    private List<TeleConfRecordDetailObject> detailList = new ArrayList<>();
    private ConfRecordItem currentRecord;

    public TeleConfRecordMemberFragment() {
        // Required empty public constructor
    }

    /**
     * The Intent is parcelled into the arguments so readArguments can read its extras during
     * onCreate.
     */
    public static TeleConfRecordMemberFragment newInstance(Intent intent, StatusListener backListener) {
        TeleConfRecordMemberFragment fragment = new TeleConfRecordMemberFragment();
        fragment.backListener = backListener;
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ACTIVITY_INTENT, intent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResourceIds4.LayoutRes.fragment_teleconf_record_member;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        // Must follow initViews, because bindData uses memberAdapter, exportView and exportBgView
        // created there.
        bindData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window background is replaced only when the pad adaptive layout is off.
        if (!ConferenceFeatureFlags.isAdaptiveVideoHomeLayoutForPad()) {
            getActivity().getWindow().setBackgroundDrawableResource(ResourceIds4.ColorRes.ui_common_fg_color);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so bindData already sees the parsed record.
        readArguments();
    }

    @Override
    public void onDestroy() {
        if (detailList != null) {
            detailList = null;
        }
        super.onDestroy();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        Intent intent = bundle.getParcelable(EXTRA_ACTIVITY_INTENT);
        if(intent == null) return;

        Bundle bd = intent.getExtras();
        if(bd == null) return;

        // Lets the extras unmarshal the Parcelable ConfRecordItem list with this class's loader.
        bd.setClassLoader(ConfRecordItem.class.getClassLoader());
        conversationId = bd.getString("conversation_id");
        records = bd.getParcelableArrayList("conf_records_item_list");

        if(records != null && !records.isEmpty()) {
            // Only the first record is used; both the participant list and the export room id come
            // from it.
            currentRecord = records.get(0);
            if(currentRecord != null) {
                if (currentRecord.targetUids != null) {
                    targetUids = currentRecord.targetUids.split(",");
                }
                if (currentRecord.targetNicks != null) {
                    // For example, "A、B" becomes two nicks.
                    targetNicks = currentRecord.targetNicks.split("、");
                }
            }
        }
    }

    private void initViews() {
        View view = this.mFragmentView;
        loadingView = view.findViewById(ResourceIds4.IdRes.loading);
        oneBoxView = view.findViewById(ResourceIds4.IdRes.ll_onebox_view);
        oneBoxView.setShowOneBox(false);
        oneBoxView.setActionButtonVisibility(View.GONE);
        oneBoxView.setMenuButtonVisibility(View.GONE);
        oneBoxView.setBackViewColor(getResources().getColor(ResourceIds4.ColorRes.ui_common_action_icon_color));
        // setImportantForAccessibility exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // keep the title bar out of accessibility
            View ll_title_view = oneBoxView.findViewById(ResourceIds4.IdRes.ll_title);
            if (ll_title_view != null) {
                ll_title_view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
        oneBoxView.setTitle(getString(ResourceIds4.StringRes.dt_conference_video_member_list_title));

        TextView tv_title = oneBoxView.findViewById(ResourceIds4.IdRes.tv_title);
        oneBoxView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backListener != null) {
                    // With a listener present, back is handed to it and the fragment does not
                    // finish the activity.
                    backListener.onStateChanged(0);
                } else {
                    getActivity().finish();
                }
            }
        });

        if(tv_title != null) {
            // setTextSize with a plain float uses scaled pixels, so this is 17sp; the current
            // typeface family is kept but made bold.
            tv_title.setTextSize(17);
            tv_title.setTypeface(tv_title.getTypeface(), Typeface.BOLD);
        }

        memberList = view.findViewById(ResourceIds4.IdRes.list_members);
        memberList.setLayoutManager(new LinearLayoutManager(getActivity()));
        memberAdapter = new TeleConfMemberAdapter(getActivity());
        memberList.setAdapter(memberAdapter);

        exportView = view.findViewById(ResourceIds4.IdRes.export_member);
        exportView.setOnClickListener(this);
        exportBgView = view.findViewById(ResourceIds4.IdRes.export_member_bg);
    }

    private void bindData() {
        // With no uids the adapter is never filled, even if the record has external users.
        if (targetUids != null) {
            // The uids stay strings, and the adapter parses them while binding. Example:
            // targetUids "1,2" plus one external user give "1", "2", then the external entry, so
            // external rows always follow the members.
            ArrayList users = CollectionUtils6.toArrayList(Arrays.asList(targetUids));
            ArrayList allUsers = new ArrayList();
            allUsers.addAll(users);
            if (currentRecord != null) {
                //external user handle
                if (currentRecord.externalUsers != null && !currentRecord.externalUsers.isEmpty()) {
                    allUsers.addAll(currentRecord.externalUsers);
                }
            }
            memberAdapter.setData(allUsers);
        }
        // && binds tighter than ||, so export is hidden when there is no record, when callType is
        // 1, or when the taurus flag is on and export is disabled. Example: callType 2 with the
        // taurus flag off shows it.
        if (currentRecord == null || currentRecord.callType == 1 || ConferenceFeatureFlags.isEnableTaurusCode() && !ConfSettings2.isExportMemberEnabled()) {
            exportView.setVisibility(View.GONE);
            exportBgView.setVisibility(View.GONE);
        } else {
            exportView.setVisibility(View.VISIBLE);
            exportBgView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds4.IdRes.export_member) {
            // With no records, a click does nothing and nothing is reported.
            if (CollectionUtils2.isEmpty(records)) {
                return;
            }
            // Reported before the service lookup, so the click counts even when no request is
            // sent.
            ClickReporter.reportSpmClick(getPageSpmCnt(), "exportPtcpts");
            MoziCdrAppI moziCdrServer = ServiceFactory.get(MoziCdrAppI.class);
            // If no service is found, the click ends silently and the loading view is never shown.
            if (moziCdrServer != null) {
                MoziCdrCreateReportModel requestModel = new MoziCdrCreateReportModel();
                // The export targets the first record's callSessionId as the room id.
                requestModel.roomId = records.get(0).callSessionId;
                // Shown just before the request; both callbacks hide it again.
                showLoading();
                moziCdrServer.createReport(requestModel, new RpcCallback<MoziCdrCommonResultModel>() {
                    @Override
                    public void onResult(MoziCdrCommonResultModel model) {
                        hideLoading();
                        if (model == null) {
                            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conf_history_detail_export_members_fail);
                        } else {
                            // A result with an empty conversationId only hides the loading view:
                            // no navigation and no toast.
                            if (!TextUtils.isEmpty(model.conversationId))
                                IMUtils.navToConversationPageWithRewriter((Context) getActivity(), model.conversationId, (IntentRewriter) null);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg, Throwable throwable) {
                        hideLoading();
                        // A generic failure toast is shown when the server sends no message;
                        // otherwise the error code and message are shown.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conf_history_detail_export_members_fail);
                        } else {
                            ActivityUtils.showErrorToast(errorCode, errorMsg);
                        }
                    }
                });
            }
        }
    }

    @Override
    public String getPageName() {
        return "Page_Meetings_Home_MeetingsRecordDetail_PtspsList";
    }

    @Override
    public String getPageSpmCnt() {
        // Page identifier that onClick passes to ClickReporter with the export click.
        return "a21hs.b19704199";
    }
}

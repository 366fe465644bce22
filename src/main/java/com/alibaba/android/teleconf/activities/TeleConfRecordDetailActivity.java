/*
 * Shows the call history with one contact or a group, built from a record list, target uids, a
 * conversation id and business-number info passed in the launching Intent. onCreate reads the
 * Intent, builds a list header (avatar, name, title, phone number or member grid) and starts a
 * worker thread that turns the records into date-grouped rows. When the rows reach the main
 * thread, the participants' profiles load into userProfiles, which the call, message and
 * number-menu actions read later. A message listener merges new messages from the same
 * conversation into records and rebuilds the rows, and onDestroy removes it, cancels the pending
 * chat request and dismisses open menus.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.ExternalRelationObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.ExternalUserObject;
import com.alibaba.android.teleconf.data.TeleConfRecordDetailObject;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.android.teleconf.widget.UnFoldGridView;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.ServiceLocator;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.ClipboardHelper;
import taurus.LongParser;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.DefaultActionSheetCallback;
import taurus.ActionSheetHelper;
import taurus.CollectionUtils4;
import taurus.StringUtils3;
import taurus.ResourceIds4;
import taurus.CallRecordDetailAdapter;
import taurus.ConfAvatarAdapter;
import taurus.ConfMemberInfo;
import taurus.UserMemberItem;
import taurus.ExternalMemberItem;
import taurus.ConfigUtils;
import taurus.ContactUtils;
import taurus.IMUtils;
import taurus.MainModuleUtils;
import taurus.OAUtils;
import taurus.UploadLogFeedbackDialogHelper;
import taurus.TeleConfManager;
import taurus.ConfAutoAnswer;
import taurus.BurnChat;
import taurus.CallLauncher;
import taurus.SystemCallHelper;
import taurus.TeleConfMenuManager;
import taurus.TeleCallManager;
import taurus.ConferenceFeatureFlags;
import taurus.DateTextFormatter;
import taurus.PhoneNumberFormatter;
import taurus.ConferenceDialogs;
import taurus.MainThreadHandler3;

/**
 * Shows the details of call records.
 */
public class TeleConfRecordDetailActivity extends DingtalkBaseActivity {

    private static final String tag = TeleConfRecordDetailActivity.class.getSimpleName();
    private static final int maxShownMembers = 2;
    private static final boolean debugEnabled = true;
    /**
     * Set from callerId of records.get(0) after buildDetailItems has sorted the list newest-first,
     * and updated again by mergeNewRecords. A value of zero or less means the caller is not known
     * yet, so the avatar click, moveCallerFirst and the caller split in the profile loaders all
     * skip their caller work.
     */
    private long callerUid = 0;
    /**
     * Copied from the first Intent record. When true, the header never shows the phone row,
     * checkExternalRelation hides the bottom bar without asking the server, and startFreeCall
     * sends a one-to-one call through startVipCall with orgCorpId.
     */
    private boolean isVip = false;
    /**
     * Number shown in the header and used by the number menu and by startFreeCall. It is set from
     * the first record in parseIntent, or later from the fetched profile by loadMobileNumber, and
     * only while the PSTN status flag is off.
     */
    private String mobileNumber;
    private String orgCorpId;
    /**
     * Read from the Intent; when it is non-null, showNumberMenu adds the business-call item, and
     * that item passes it to startBizCallByMobile.
     */
    private TelBizNumInfo bizNumInfo;

    /**
     * Uid strings of the other party. Their count picks the header layout in initViews: more than
     * one shows the member grid, exactly one shows a single profile, and null hides the conference
     * action entirely.
     */
    private String[] targetUids;
    /**
     * Stays null until a profile callback fills it, so startFreeCall, sendDing, sendMessage and
     * startVoipCall all return early before then. The single-uid path appends one profile; the
     * multi-uid path replaces the contents and moves the caller to index 0.
     */
    private List<UserProfileObject> userProfiles;
    /**
     * History records
     */
    private List<ConfRecordItem> records;
    /**
     * Details
     */
    private List<TeleConfRecordDetailObject> detailItems = new ArrayList<TeleConfRecordDetailObject>();
    /**
     * Detail list view
     */
    private ListView recordListView;
    /**
     * Adapter
     */
    private CallRecordDetailAdapter recordAdapter;
    /**
     * IM stuffs
     */
    private MessageListener messageListener;
    /**
     * Only messages whose conversation id equals this value are merged; when the Intent carries no
     * id, the listener never merges anything.
     */
    private String conversationId;
    /**
     * Cancel handle
     */
    private BurnChat cancelHandle;
    /**
     * Context
     */
    private Activity activity = this;
    /**
     * Views
     */
    private LinearLayout loadingLayout;
    /**
     * Bottom bar, filled only by updateBizActions with either the visit-record action or the
     * add-external-contact action.
     */
    private View bottomActionLayout;
    private TextView bottomActionText;
    private AvatarImageView avatarView;
    private TextView nickView;
    private TextView titleView;
    private ImageView externalIconView;
    private View singleNumberLayout;
    private TextView userNumberView;
    private TextView confActionText;
    /**
     * Menu
     */
    private TeleConfMenuManager menuHelper;
    private View confActionLayout;
    /**
     * Adapter and grid exist only when targetUids holds more than one uid; the profile loaders
     * check both for null before setting members.
     */
    private ConfAvatarAdapter usersAdapter;
    private UnFoldGridView usersGridView;
    private boolean isLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.LayoutRes.activity_teleconf_record_detail_better_performance);
        // Order matters: initViews reads targetUids, isVip and mobileNumber, which parseIntent
        // sets, and loadRecordDetails posts to views that initViews creates.
        parseIntent();
        initViews();
        registerMessageListener();

        // Load detail
        loadRecordDetails();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        // Cancels the request that startVoipCall keeps in cancelHandle before the activity goes
        // away.
        if (cancelHandle != null) {
            cancelHandle.cancel();
            cancelHandle = null;
        }
        // The listener was added to the message service in registerMessageListener, so it has to
        // be removed from the same service here.
        if (messageListener != null) {
            IMEngine.getIMService(MessageService.class).removeMessageListener(messageListener);
            messageListener = null;
        }
        // With recordAdapter null, the runnables posted by loadRecordDetails and mergeNewRecords
        // skip setItems if they run after destroy.
        if (recordAdapter != null) {
            recordAdapter = null;
        }
        if (detailItems != null) {
            detailItems = null;
        }
        if (menuHelper != null) {
            menuHelper.dismissAll();
            menuHelper = null;
        }
        super.onDestroy();
    }

    private void parseIntent() {
        Intent i = getIntent();
        // The same key is compared against incoming messages in the listener, so a wrong value
        // here means no live updates.
        conversationId = i.getStringExtra("conversation_id");
        records = i.getParcelableArrayListExtra("conf_records_item_list");
        bizNumInfo = i.getParcelableExtra("conf_call_biz_call_info");

        // Comma-separated uid list; for example "11,22" gives two entries and therefore the
        // multi-member header. When the extra is missing or empty, the uids come from the first
        // record instead.
        String uids = i.getStringExtra("friend_new_request_ids");
        if (!TextUtils.isEmpty(uids)) {
            targetUids = uids.split(",");
        }
        // Only the first Intent record feeds the header state: target uids, phone number, VIP flag
        // and org corp id.
        final ConfRecordItem firstRecord = records != null ? records.get(0) : null;
        if (firstRecord != null) {
            if (targetUids == null) {
                if (firstRecord.targetUids != null) {
                    // IT need to parse [targetuids] for 4.
                    if (4 == firstRecord.callType) {
                        // For callType 4, the record's uid list may hold both parties. Only the
                        // first uid that differs from the current user is kept, so targetUids ends
                        // up with one entry; for example "me,42" gives ["42"]. If every uid is the
                        // current user, targetUids stays null.
                        String[] targetUidList = firstRecord.targetUids.split(",");
                        if (targetUidList != null && targetUidList.length > 0) {
                            for (int j = 0; j < targetUidList.length; j++) {
                                String targetUidCur = targetUidList[j];
                                // IT make sure the target uid is not me.
                                if (LongParser.parse(targetUidCur) != ContactUtils.getCurrentUid2()) {
                                    if (targetUids == null) {
                                        targetUids = new String[1];
                                    }
                                    targetUids[0] = targetUidCur;
                                    break;
                                }
                            }
                        }
                    } else {
                        // Every other call type uses the whole comma list as it is, the current
                        // user included.
                        targetUids = firstRecord.targetUids.split(",");
                    }
                }
            }

            // The record's number is taken only when the PSTN status flag is off, the number is
            // non-empty and the record is a single-user call; otherwise loadMobileNumber may fill
            // it later from the profile.
            if (!ConferenceFeatureFlags.isPstnStatusAllowed() && !TextUtils.isEmpty(firstRecord.phoneNum) && firstRecord.isSingleUserCall()) {
                mobileNumber = firstRecord.phoneNum;
            }
            // orgCorpId is read only for VIP records, because only the VIP branch of startFreeCall
            // uses it.
            isVip = firstRecord.isYourVIP;
            if (isVip) {
                orgCorpId = firstRecord.getOrgCorpId();
            }
        }
    }

    private void initViews() {
        findViewById(ResourceIds4.IdRes.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(ResourceIds4.IdRes.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        recordListView = (ListView) findViewById(ResourceIds4.IdRes.history_records_list);
        loadingLayout = (LinearLayout) findViewById(ResourceIds4.IdRes.ll_loading);
        bottomActionText = (TextView) findViewById(ResourceIds4.IdRes.tv_bottom_conf_action);
        bottomActionLayout = findViewById(ResourceIds4.IdRes.bottom_conf_action_layout);

        // Add header & footer.
        View header = LayoutInflater.from(TeleConfRecordDetailActivity.this).inflate(ResourceIds4.LayoutRes.layout_conf_record_detail_header, null);
        // The header is inflated without a parent and added to the list at the end of this method,
        // so it scrolls together with the rows.
        final View multiUserInfo = header.findViewById(ResourceIds4.IdRes.layout_multi_user_info);
        singleNumberLayout = header.findViewById(ResourceIds4.IdRes.layout_single_user_number_info);
        userNumberView = (TextView) header.findViewById(ResourceIds4.IdRes.user_number);
        // IT user number click listener.
        userNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberMenu();
                Tracker2.getInstance().ctrlClicked("call_record_info_mobile_call_menu_list_click");
            }
        });

        // IT user name & avatar
        avatarView = (AvatarImageView) header.findViewById(ResourceIds4.IdRes.user_avatar);
        externalIconView = (ImageView) header.findViewById(ResourceIds4.IdRes.external_contact_icon);
        nickView = (TextView) header.findViewById(ResourceIds4.IdRes.user_nick);
        titleView = (TextView) header.findViewById(ResourceIds4.IdRes.user_title);

        // IT config start call menu.
        confActionLayout = header.findViewById(ResourceIds4.IdRes.conf_action_layout);
        // The listener checks the view id, so the same instance ignores clicks from any other
        // view.
        confActionLayout.setOnClickListener(confActionClickListener);
        confActionText = (TextView) header.findViewById(ResourceIds4.IdRes.tv_conf_action);

        // Three layouts: several uids show a member grid, one uid shows a single profile with an
        // optional number, and no uid shows only the record nicknames with no conference action.
        if (targetUids != null) {
            if (targetUids.length > 1) {
                // IT when multiple members.
                confActionText.setText(ResourceIds4.StringRes.dt_conference_callcenter_startconference);
                multiUserInfo.setVisibility(View.VISIBLE);
                singleNumberLayout.setVisibility(View.GONE);
                usersGridView = (UnFoldGridView) header.findViewById(ResourceIds4.IdRes.grid_users);
                usersAdapter = new ConfAvatarAdapter(this);
                usersGridView.setAdapter(usersAdapter);
                usersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions outside the adapter range are ignored before getItem is
                        // called.
                        if (position < 0 || position >= usersAdapter.getCount()) {
                            return;
                        }
                        Object object = usersAdapter.getItem(position);
                        // Only members that carry a profile open a profile page; any other item
                        // ignores the click.
                        if (object instanceof ConfMemberInfo) {
                            UserProfileObject profile = ((ConfMemberInfo) object).getProfile();
                            if (profile != null) {
                                Tracker2.getInstance().ctrlClicked("phone_detail_person_click");
                                gotoProfile(profile.uid);
                            }
                        }
                    }
                });
                // IT caller info click listener.
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //go to call's profile
                        if (callerUid > 0) {
                            Tracker2.getInstance().ctrlClicked("call_record_info_profile_click");
                            // In multi mode the avatar stands for the caller, not a participant.
                            // callerUid is set only after loadRecordDetails runs, so an earlier
                            // click does nothing.
                            gotoProfile(callerUid);
                        }
                    }
                });
            } else {
                // The single-target layout hides the grid. The number row is shown here only for a
                // non-VIP record that already has a number; loadMobileNumber can show it later.
                multiUserInfo.setVisibility(View.GONE);
                if (!isVip && !TextUtils.isEmpty(mobileNumber)) {
                    singleNumberLayout.setVisibility(View.VISIBLE);
                    userNumberView.setText(mobileNumber);
                }
                //go to the target's profile
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (targetUids != null && !TextUtils.isEmpty(targetUids[0])) {
                            // The uid string is parsed with Long.parseLong, so a non-numeric entry
                            // throws NumberFormatException at click time.
                            long uid = Long.parseLong(targetUids[0]);
                            Tracker2.getInstance().ctrlClicked("phone_detail_person_click");
                            gotoProfile(uid);
                        }
                    }
                });
            }
        } else {
            // IT when no participants are found.
            confActionLayout.setVisibility(View.GONE);
            // The same number rule as the single-target branch, but here the row is hidden
            // explicitly when there is nothing to show.
            if (!isVip && !TextUtils.isEmpty(mobileNumber)) {
                singleNumberLayout.setVisibility(View.VISIBLE);
                userNumberView.setText(mobileNumber);
            } else {
                singleNumberLayout.setVisibility(View.GONE);
            }
        }

        // Passing false makes the header non-selectable, so list taps on it fire nothing.
        recordListView.addHeaderView(header, null, false);
        // Footer item.
        View footer = LayoutInflater.from(TeleConfRecordDetailActivity.this).inflate(ResourceIds4.LayoutRes.layout_conf_record_detail_header_item, null);
        // The footer reuses the header-item layout with its divider hidden and is added as a
        // non-selectable view.
        View divider = footer.findViewById(ResourceIds4.IdRes.header_divider);
        divider.setVisibility(View.GONE);
        recordListView.addFooterView(footer, null, false);

        // The adapter starts empty; loadRecordDetails fills it and hides the loading layout.
        recordAdapter = new CallRecordDetailAdapter(this);
        recordListView.setAdapter(recordAdapter);

        menuHelper = new TeleConfMenuManager(this);
        // Runs now with the Intent records and again after every successful merge, so the bottom
        // bar follows the latest first record.
        checkExternalRelation();
    }

    private void showMoreMenu() {
        final List<DtActionSheetItemBuilder> items = new ArrayList<DtActionSheetItemBuilder>();

        // The sheet holds three items. Only builder2 (upload log) has a handler in the click
        // listener below; builder1 carries its own default callback and cancel does nothing.
        DtActionSheetItemBuilder builder1 = new DtActionSheetItemBuilder(getContext())
                .setTitle(ResourceIds4.StringRes.and_more)
                .setCallback(new DefaultActionSheetCallback());

        final DtActionSheetItemBuilder builder2 = new DtActionSheetItemBuilder(getContext())
                .setTitle(ResourceIds4.StringRes.dt_conf_history_detail_upload_log)
                .setSubtitle(ResourceIds4.StringRes.dt_conf_call_history_detail_upload_log_hint);

        DtActionSheetItemBuilder builder3 = new DtActionSheetItemBuilder(getContext())
                .setTitle(ResourceIds4.StringRes.cancel);

        items.add(builder1);
        items.add(builder2);
        items.add(builder3);

        ActionSheetHelper.show(getSupportFragmentManager(), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The tapped index is matched with indexOf, so the order of the items.add calls
                // above decides which tap uploads logs.
                if (which == items.indexOf(builder2)) {
                    // Without records there are no session ids, so the dialog is not opened.
                    if (CollectionUtils4.isEmpty(records)) {
                        return;
                    }
                    ArrayList<String> callSessionIds = new ArrayList<String>();
                    for (final ConfRecordItem record : records) {
                        String callSessionId = record.callSessionId;

                        // Blank session ids are skipped; if every record's id is blank, the dialog
                        // still opens with an empty list.
                        if (StringUtils3.isBlank(callSessionId)) {
                            continue;
                        }
                        callSessionIds.add(callSessionId);
                    }
                    UploadLogFeedbackDialogHelper.showForConfs(TeleConfRecordDetailActivity.this, callSessionIds);
                }
            }
        });
    }

    private void updateBizActions(final ConfRecordItem record) {
        // A null or non-business record hides both the external icon and the bottom bar;
        // checkExternalRelation passes null on every failure path.
        if (record == null || !record.isBizCall()) {
            externalIconView.setVisibility(View.GONE);
            bottomActionLayout.setVisibility(View.GONE);
        } else {
            // External icon
            externalIconView.setVisibility(record.isExternal() ? View.VISIBLE : View.GONE);
            // Visit record
            if (record.isShowWriteVisitRecord()) {
                // In this configuration both views are hidden and the method returns before the
                // add-contact check, so neither action appears.
                if (ConfigUtils.isMobanFrameworkEnabled() && !OAUtils.hasOAImpl()) {
                    externalIconView.setVisibility(View.GONE);
                    bottomActionLayout.setVisibility(View.GONE);
                    return;
                }
                // When both the visit-record and the add-contact conditions hold, the add-contact
                // block runs last, so its text and click listener replace these.
                bottomActionLayout.setVisibility(View.VISIBLE);
                bottomActionText.setText(ResourceIds4.StringRes.dt_contact_profile_externalcontact_follower_recored);
                bottomActionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallLauncher.checkVisitRecord(activity, record);
                        Tracker2.getInstance().ctrlClicked("phone_visit_record_detail_click");
                    }
                });

            }

            // Add external contact.
            if (record.isShowAddExternalContact()) {
                // The listener reads orgId, phoneNum and targetNicks from the same record object
                // that checkExternalRelation updated.
                bottomActionText.setText(ResourceIds4.StringRes.dt_add_to_ext_contact);
                bottomActionLayout.setVisibility(View.VISIBLE);
                bottomActionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallLauncher.addExternalContact(activity, record.orgId, record.phoneNum, record.targetNicks);
                        Tracker2.getInstance().ctrlClicked("phone_extracontact_record_detail_click");
                    }
                });
            }
        }
    }

    private View.OnClickListener confActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only conf_action_layout starts a call; any other id is only logged.
            int vId = v.getId();
            if (ResourceIds4.IdRes.conf_action_layout == vId) {
                Tracker2.getInstance().ctrlClicked("call_record_info_start_click_click");
                startFreeCall();
            } else {
                Logger3.log("tele_conf", tag, "Invalid view id !");
            }
        }
    };

    private void registerMessageListener() {
        // The listener is wrapped by EventButler.newCallback with this activity, and that wrapped
        // instance is both added here and removed in onDestroy.
        EventButler eb = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        messageListener = eb.newCallback(new MessageListener() {
            @Override
            public void onAdded(final List<Message> messages, MessageListener.DataType dataType) {
                if (messages == null || messages.isEmpty()) {
                    return;
                }
                // Filtering runs on a worker thread; mergeNewRecords is then posted to the main
                // thread through MainThreadHandler3.
                ActivityUtils.obtainThread(tag).start(new Runnable() {
                    @Override
                    public void run() {
                        final List<Message> confMessages = new ArrayList<Message>();
                        for (Message msg : messages) {
                            // Messages with no conversation, or from another conversation, are
                            // dropped; a null conversationId drops them all.
                            if (conversationId != null && msg != null && msg.conversation() != null && msg.conversation().conversationId().equals(conversationId)) {
                                confMessages.add(msg);
                            }
                        }
                        //merge new records
                        MainThreadHandler3.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                mergeNewRecords(confMessages);
                            }
                        });
                    }
                });
            }

            @Override
            public void onRemoved(List<Message> messages) {
                // Do nothing
            }

            @Override
            public void onChanged(List<Message> messages) {
                // Do nothing
            }
        }, MessageListener.class, this);
        IMEngine.getIMService(MessageService.class).addMessageListener(messageListener);
    }

    /**
     * Format the given timestamp into a readable string.
     *
     * @param timestamp Timestamp in milliseconds
     * @return Readable string of the given timestamp
     */
    private String formatTime(long timestamp) {
        // Label shown on each detail row for its begin time.
        return DateTextFormatter.getDateLabel(timestamp);
    }

    private String formatHeaderDate(long timestamp) {
        // Title of each day group, taken from the newest entry of that group.
        return DateTextFormatter.getRelativeDayOrDateLabel(timestamp);
    }

    private String formatDayKey(long timestamp) {
        // Grouping key in buildDetailItems: records whose full-date labels are equal land in the
        // same day group.
        return DateTextFormatter.getFullDateLabel(timestamp);
    }

    /**
     * Build a list of detail items from the given records.
     *
     * @param records Conference records
     * @return detail items
     */
    private List<TeleConfRecordDetailObject> buildDetailItems(List<ConfRecordItem> records) {
        // Null stands for "no rows": loadRecordDetails then leaves the loading layout visible, and
        // mergeNewRecords hands null to the adapter.
        if (records == null || records.isEmpty()) {
            return null;
        }
        // Sort by begin time
        Collections.sort(records, new Comparator<ConfRecordItem>() {
            @Override
            public int compare(ConfRecordItem lhs, ConfRecordItem rhs) {
                // Sorts the caller's list in place, newest first; for example beginTime 200 comes
                // before 100. Because of this, every later records.get(0) reads the latest record.
                return (lhs.beginTime > rhs.beginTime) ? -1 : ((lhs.beginTime == rhs.beginTime) ? 0 : 1);
            }
        });

        // Day key to the rows of that day; because records are already sorted, each list is
        // newest-first.
        final Map<String, List<TeleConfRecordDetailObject>> detailRecords = new HashMap<String, List<TeleConfRecordDetailObject>>();
        // Build detailItems
        for (ConfRecordItem record : records) {
            if (record == null) {
                continue;
            }
            TeleConfRecordDetailObject recordDetail = new TeleConfRecordDetailObject(TeleConfRecordDetailObject.DetailInfoItemType.DetailItemInfo);
            recordDetail.title = "";
            // beginTime is in seconds and is turned into milliseconds for the formatters, for
            // example 1,700,000,000 becomes 1,700,000,000,000.
            recordDetail.timestamp = record.beginTime * 1000L;
            recordDetail.timeText = formatTime(recordDetail.timestamp);
            // Every status starts at Calling and is then narrowed by the branches below.
            recordDetail.isSystemCallLog = record.isSystemCallLog;

            //set the call status
            TeleConfRecordDetailObject.CallStatus status = TeleConfRecordDetailObject.CallStatus.Calling;

            // Check weather the line is outgoing or not.
            if (record.isSystemCallLog()) {
                // System call log: outgoing stays Calling, an incoming call with lastTime 0
                // becomes IncomingEx, and any other incoming call is Incoming; the duration always
                // comes from lastTime.
                if (record.isOutgoing()) {
                    status = TeleConfRecordDetailObject.CallStatus.Calling;
                } else if (record.lastTime == 0L) {
                    status = TeleConfRecordDetailObject.CallStatus.IncomingEx;
                } else {
                    status = TeleConfRecordDetailObject.CallStatus.Incoming;
                }
                recordDetail.durationText = DateTextFormatter.getDurationText(record.lastTime);
            } else {
                // For other records, direction comes from comparing the current user's uid with
                // callerId.
                if (AppContextHolder.getInstance().getUserAuthService().getCurrentUid() == record.callerId) {
                    status = TeleConfRecordDetailObject.CallStatus.Calling;
                } else {
                    status = TeleConfRecordDetailObject.CallStatus.Incoming;
                }

                // recordStatus 0 shows the missed text instead of a duration and moves the status
                // to its Ex variant, so Calling becomes CallingEx and Incoming becomes IncomingEx.
                if (record.recordStatus == 0) {
                    //missed conference record.
                    recordDetail.durationText = getString(ResourceIds4.StringRes.conf_txt_free_call_missed);
                    if (status == TeleConfRecordDetailObject.CallStatus.Calling) {
                        status = TeleConfRecordDetailObject.CallStatus.CallingEx;
                    } else if (status == TeleConfRecordDetailObject.CallStatus.Incoming) {
                        status = TeleConfRecordDetailObject.CallStatus.IncomingEx;
                    }
                } else {
                    recordDetail.durationText = DateTextFormatter.getDurationText(record.lastTime);
                }
            }

            // callStatus and recordType are the only fields here that depend on the branches
            // above.
            recordDetail.callStatus = status;

            // Map the call type to the record type.
            if ((2 == record.callType) || (3 == record.callType)) {
                // Any callType outside 0 to 7 falls through to PstnCall, the same as 0 and 1.
                recordDetail.recordType = TeleConfRecordDetailObject.RecordType.VoipCall;
            } else if ((1 == record.callType) || (0 == record.callType)) {
                recordDetail.recordType = TeleConfRecordDetailObject.RecordType.PstnCall;
            } else if ((5 == record.callType) || (4 == record.callType)) {
                recordDetail.recordType = TeleConfRecordDetailObject.RecordType.VideoCall;
            } else if (6 == record.callType) {
                recordDetail.recordType = TeleConfRecordDetailObject.RecordType.BizCall;
            } else if (7 == record.callType) {
                recordDetail.recordType = TeleConfRecordDetailObject.RecordType.PhoneCall;
            } else {
                recordDetail.recordType = TeleConfRecordDetailObject.RecordType.PstnCall;
            }

            // The containsKey branch also recovers from a null list stored under a key by creating
            // a fresh one.
            String dateKey = formatDayKey(recordDetail.timestamp);
            if (detailRecords.containsKey(dateKey)) {
                List<TeleConfRecordDetailObject> recordsList = detailRecords.get(dateKey);
                if (recordsList == null) {
                    recordsList = new ArrayList<TeleConfRecordDetailObject>();
                }
                recordsList.add(recordDetail);
                detailRecords.put(dateKey, recordsList);
            } else {
                List<TeleConfRecordDetailObject> recordsList = new ArrayList<TeleConfRecordDetailObject>();
                recordsList.add(recordDetail);
                detailRecords.put(dateKey, recordsList);
            }
        }

        List<TeleConfRecordDetailObject> items = null;
        if (detailRecords.size() > 0) {
            // Parse
            List<Map.Entry<String, List<TeleConfRecordDetailObject>>> headers = new ArrayList<Map.Entry<String, List<TeleConfRecordDetailObject>>>(detailRecords.entrySet());
            // Day groups are ordered by the timestamp of their first (newest) row, latest group
            // first; a null list or null first row compares as equal.
            Collections.sort(headers, new Comparator<Map.Entry<String, List<TeleConfRecordDetailObject>>>() {
                public int compare(Map.Entry<String, List<TeleConfRecordDetailObject>> o1, Map.Entry<String, List<TeleConfRecordDetailObject>> o2) {
                    List<TeleConfRecordDetailObject> value1 = o1.getValue();
                    List<TeleConfRecordDetailObject> value2 = o2.getValue();
                    if (value1 == null || value2 == null) {
                        return 0;
                    }
                    TeleConfRecordDetailObject humanSize1 = value1.get(0);
                    TeleConfRecordDetailObject humanSize2 = value2.get(0);
                    if (humanSize1 == null || humanSize2 == null) {
                        return 0;
                    }
                    return humanSize1.timestamp > humanSize2.timestamp ? -1 : 1;
                }
            });

            // Output layout: for each day, one InfoHeader, the day's rows, then an InfoFooter. For
            // example, two calls today and one yesterday give seven items.
            items = new ArrayList<TeleConfRecordDetailObject>();
            for (Map.Entry<String, List<TeleConfRecordDetailObject>> entry : headers) {
                List<TeleConfRecordDetailObject> children = entry.getValue();
                if (children == null || children.size() == 0) {
                    continue;
                }

                TeleConfRecordDetailObject itemHeader = new TeleConfRecordDetailObject(TeleConfRecordDetailObject.DetailInfoItemType.InfoHeader);
                // The header takes the newest row's timestamp, so its title is that row's
                // relative-day label.
                itemHeader.timestamp = children.get(0).timestamp;

                itemHeader.title = formatHeaderDate(itemHeader.timestamp);
                items.add(itemHeader);

                for (TeleConfRecordDetailObject child : children) {
                    if (child == null) {
                        continue;
                    }
                    items.add(child);
                }

                TeleConfRecordDetailObject footer = new TeleConfRecordDetailObject(TeleConfRecordDetailObject.DetailInfoItemType.InfoFooter);
                items.add(footer);
            }
        }
        return items;
    }

    /**
     * If the alias matches the masked form of the number, the number without its country code is
     * shown instead of the alias; otherwise the alias is shown as it is.
     */
    private void setDisplayName(String alias, String mobileNumber) {
        // Set calling nick depend on while the caller's mobile is the same as the param.
        if (PhoneNumberFormatter.matchesMaskedNumber(alias, mobileNumber)) {
            // Shows the number without its country code.
            nickView.setText(PhoneNumberFormatter.stripCountryCode(mobileNumber));
        } else {
            nickView.setText(alias);
        }
    }

    /**
     * Records that are neither business nor phone calls, a missing record and an empty nick all
     * lead to the plain nick being shown when it is non-empty. Business and phone calls with a
     * nick go through setDisplayName only while the V2 display flag is off; with the flag on,
     * nickView is left unchanged.
     */
    private void updateNameView(ConfRecordItem record, String displayNick) {
        // Set display name depend on the call's status: BizCall,PhoneCall, unknownCall and other.
        if (record == null || TextUtils.isEmpty(displayNick) || !(record.isBizCall() || record.isPhoneCall())) {
            if (!TextUtils.isEmpty(displayNick)) {
                nickView.setText(displayNick);
            }
        } else {
            if (!ConferenceFeatureFlags.isOptCloudCallRecordDisplay()) {
                setDisplayName(displayNick, record.phoneNum);
            }
        }
    }

    /**
     * Runs on the main thread after the rows are posted, so callerUid is already set when the
     * multi-uid path splits the caller from the other participants.
     */
    private void loadParticipants() {

        // Fields checking: targetUids is not empty & Views exists.
        if (targetUids != null && targetUids.length > 0) {
            List<Long> uList = new ArrayList<Long>();
            for (int i = 0; i < targetUids.length; i++) {
                // Long.decode throws NumberFormatException on a non-numeric entry, which stops the
                // whole load.
                uList.add(Long.decode(targetUids[i]));
            }

            // For a single uid, the record nicknames are shown at once as placeholders, then the
            // fetched profile replaces them.
            if (uList.size() == 1) {
                // Returns before the lookup if any header view is missing, so neither placeholder
                // nor profile is applied.
                if (nickView == null || avatarView == null || titleView == null) {
                    return;
                }
                // Show nicknames first.
                showTargetNicknames();

                // Load profile for only one uid.
                ContactUtils.getUserProfileInMerge2(uList.get(0), new DataCallback() {
                    @Override
                    public void onDataReceived(Object profile) {
                        // The one profile drives both the header (updateCallerInfo) and the phone
                        // number lookup (loadMobileNumber).
                        handleProfile((UserProfileObject) profile);
                    }

                    private void handleProfile(final UserProfileObject profile) {
                        // Update caller's info with the profile.
                        updateCallerInfo(profile);
                        //get mobile number from profile
                        loadMobileNumber(profile);
                    }

                    @Override
                    public void onException(String uuid, String error) {
                        Logger3.log("tele_conf", tag, StringUtils2.concat(new String[]{uuid, error}));
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                        // Dummy
                    }
                });
            } else {
                // Several uids take the list lookup, which fills the grid and replaces
                // userProfiles.
                loadProfilesByUids(uList);
            }
        } else {
            // Show the nicknames from the records.
            showTargetNicknames();
        }
    }

    /**
     * A null profile leaves the number as it is.
     */
    private void loadMobileNumber(UserProfileObject profile) {
        if (profile == null) {
            return;
        }

        // Looks up a number only while the PSTN status flag is off and none was found in the
        // records, so a number from the Intent is never replaced.
        if (!ConferenceFeatureFlags.isPstnStatusAllowed() && TextUtils.isEmpty(mobileNumber)) {
            UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(profile);
            //NOTE: workMobile has higher priority
            final String mobile = TextUtils.isEmpty(identity.workMobile) ? identity.mobile : identity.workMobile;
            // The work mobile is preferred over the personal mobile when both are set.
            ConfAutoAnswer.getInstance().fetchUserMobile(identity, null, mobile, false, new ConfAutoAnswer.MobileCallback() {
                @Override
                public void onResult(UserMobileObject userMobileObject) {
                    if (userMobileObject == null) {
                        return;
                    }
                    // The state code is joined with the mobile; an empty result keeps the header
                    // as it was.
                    final String number = PhoneNumberFormatter.buildFullNumber(userMobileObject.stateCode, userMobileObject.mobile);
                    if (!TextUtils.isEmpty(number)) {
                        mobileNumber = number;
                        // The number row is shown through the main thread handler, and
                        // mobileNumber is then used by the number menu and startFreeCall.
                        MainThreadHandler3.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                singleNumberLayout.setVisibility(View.VISIBLE);
                                userNumberView.setText(mobileNumber);
                            }
                        });
                    }
                }
            });
        }
    }

    private void showTargetNicknames() {
        if (records != null && records.size() > 0) {
            final ConfRecordItem first = records.get(0);
            if (first != null) {
                // The avatar is bound from the nickname text alone, and the title row is hidden
                // because no organization data is known.
                avatarView.bindAvatar(first.targetNicks, null);
                nickView.setText(first.targetNicks);
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The callback is wrapped by EventButler.newCallback with this activity. With more than one
     * profile, the caller is split from the others, the caller's avatar and name go to the header,
     * and the others plus the record's external users go to the grid; then userProfiles takes
     * every profile.
     */
    private void loadProfilesByUids(List<Long> uList) {
        // IT load profiles.
        ContactUtils.getUserProfileList2(uList, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object profiles) {
                handleProfiles((List<UserProfileObject>) profiles);
            }

            private void handleProfiles(List<UserProfileObject> profiles) {
                if (profiles != null) {
                    // A single returned profile skips the header and grid work but is still stored
                    // in userProfiles below.
                    if (profiles.size() > 1) {
                        List<UserProfileObject> participants = new ArrayList<UserProfileObject>();
                        ConfRecordItem firstRecord = null;
                        // With callerUid unknown, participants stays empty and the grid shows only
                        // the record's external users.
                        if (callerUid > 0) {
                            UserProfileObject callerProfile = null;
                            for (UserProfileObject p : profiles) {
                                if (p == null) {
                                    continue;
                                }
                                if (p.uid == callerUid) {
                                    callerProfile = p;
                                } else {
                                    participants.add(p);
                                }
                            }

                            // fetchDisplayName updates the header only with non-empty values and
                            // hides the title whenever a name arrives.
                            if (callerProfile != null) {
                                final String avatarMediaId = callerProfile.avatarMediaId;
                                TeleConfManager.getInstance().fetchDisplayName(callerProfile, new TeleConfManager.DisplayNameCallback() {
                                    @Override
                                    public void onResult(String avatar, String displayName) {
                                        // Update avatar.
                                        if (!TextUtils.isEmpty(avatar)) {
                                            avatarView.bindAvatar(avatar, avatarMediaId);
                                        }
                                        // Update nick.
                                        if (!TextUtils.isEmpty(displayName)) {
                                            nickView.setText(displayName);
                                            titleView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }

                        // Load item dataSource
                        if (usersGridView != null && usersAdapter != null) {
                            // firstRecord is always null here, so the grid falls back to no
                            // external users when records is empty.
                            usersAdapter.replaceItems(buildParticipantItems(participants,
                                    !records.isEmpty() ? records.get(0) : firstRecord));
                        }
                    }

                    // Builds the list the first time; the single-uid path in updateCallerInfo
                    // creates it the same way.
                    if (userProfiles == null) {
                        userProfiles = new ArrayList<UserProfileObject>();
                    }
                    // In non-release mode a second callback with profiles already stored throws;
                    // in release mode the list is simply cleared and replaced.
                    if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE && !userProfiles.isEmpty()) {
                        throw new IllegalStateException("duplicate callback from api: getUserProfileList");
                    }
                    userProfiles.clear();
                    userProfiles.addAll(profiles);

                    // Move the caller to the first.
                    moveCallerFirst(callerUid, userProfiles);
                }
            }

            @Override
            public void onException(String uuid, String error) {
                // Do nothing
            }

            @Override
            public void onProgress(Object data, int progress) {
                // Do nothing
            }
        }, DataCallback.class, this));
    }

    /**
     * update caller's info with the profile and records.
     */
    private void updateCallerInfo(final UserProfileObject profile) {
        // Display names and the common contact are read on a worker thread, then all view changes
        // are posted to the main thread.
        if (profile == null) {
            return;
        }

        // Without a worker thread the header stays on the placeholders set by showTargetNicknames.
        final com.alibaba.doraemon.threadpool.Thread worker = ActivityUtils.obtainThread(tag);
        if (worker == null) {
            return;
        }

        worker.start(new Runnable() {
            @Override
            public void run() {
                // Passing true yields the avatar source and false the display alias, both for the
                // same profile.
                final String headUrl = TeleConfManager.getInstance().getDisplayName(profile, true);
                final String alias = TeleConfManager.getInstance().getDisplayName(profile, false);

                final CommonContactObject commonContact = ContactUtils.getCommonContact2(profile.uid);
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the update if the activity is no longer alive when the post runs.
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }
                        // Update avatar.
                        if (!TextUtils.isEmpty(headUrl)) {
                            avatarView.bindAvatar(headUrl, profile.avatarMediaId);
                        }

                        String displayTitle = null;
                        // The title uses the org title, or the org name when the title is empty;
                        // with no common contact it stays null.
                        if (commonContact != null) {
                            // Use org title first, org name as secondary.
                            displayTitle = commonContact.orgTitle;
                            displayTitle = TextUtils.isEmpty(displayTitle) ? commonContact.orgName : displayTitle;
                        }

                        // IT calling nickname finds from records while disp name is no exists.
                        String displayNick = null;
                        if (records != null && !records.isEmpty()) {
                            final ConfRecordItem record = records.get(0);
                            // With an alias, the title row is shown or hidden according to
                            // displayTitle. Without one, the record's targetNicks is used and the
                            // title row is left as it was.
                            if (!TextUtils.isEmpty(alias)) {
                                displayNick = alias;
                                if (!TextUtils.isEmpty(displayTitle)) {
                                    titleView.setVisibility(View.VISIBLE);
                                    titleView.setText(displayTitle);
                                } else {
                                    titleView.setVisibility(View.GONE);
                                }

                                // Writes the alias into profile.nick, so sendMessage and the
                                // single-call menu later read the alias through this profile.
                                profile.nick = alias;
                            } else {
                                if (record != null) {
                                    displayNick = record.targetNicks;
                                }
                            }
                            // Runs only when records is non-empty; updateNameView decides whether
                            // the nick is actually shown.
                            updateNameView(record, displayNick);
                        }

                        // Update
                        if (userProfiles == null) {
                            userProfiles = new ArrayList<UserProfileObject>();
                        }
                        // Appends rather than replaces, so the single-uid flow leaves exactly one
                        // profile, which sendDing, startVoipCall and the single-call menu require.
                        userProfiles.add(profile);
                    }
                });
            }
        });
    }

    /**
     * Build detail items from the records in the background.
     */
    private void loadRecordDetails() {
        ActivityUtils.obtainThread(tag).start(new Runnable() {
            @Override
            public void run() {
                // Builds rows off the main thread; the in-place sort inside buildDetailItems makes
                // records.get(0) the latest record read just below.
                detailItems = buildDetailItems(records);

                // The caller uid comes from the latest record.
                if (records != null) {
                    ConfRecordItem record = records.get(0);
                    if (record != null) {
                        callerUid = record.callerId;
                    }
                }

                // Update UIs
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // With no rows (null), the loading layout stays visible, yet participants
                        // still load.
                        if (recordAdapter != null && detailItems != null) {
                            recordAdapter.setItems(detailItems);
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                        // Starts profile loading only now, after callerUid has been set on the
                        // worker thread.
                        loadParticipants();
                    }
                });
            }
        });
    }

    /**
     * Keep the caller at the top.
     */
    private void moveCallerFirst(long caller, List<UserProfileObject> pList) {
        // Reorders the list in place and needs a positive caller and at least two entries; for
        // example [A, C, B] with caller C becomes [C, A, B].
        if (caller > 0 && pList != null && pList.size() > 1) {
            UserProfileObject callerProfile = null;
            // Only the last profile with the caller's uid is kept, so duplicates leave one copy at
            // the front.
            for (UserProfileObject p : pList) {
                if (p != null && caller == p.uid) {
                    callerProfile = p;
                }
            }
            if (callerProfile == null) {
                return;
            }
            List<UserProfileObject> tmpProfiles = new ArrayList<UserProfileObject>();
            tmpProfiles.add(callerProfile);
            pList.remove(callerProfile);
            tmpProfiles.addAll(pList);
            pList.clear();
            pList.addAll(tmpProfiles);
        }
    }

    /**
     * Merge new messages into records.
     *
     * @param messages new messages
     */
    private void mergeNewRecords(List<Message> messages) {
        // Runs on the main thread, posted by the listener; records is changed there, and view
        // updates are posted to the main thread.
        if (messages == null || messages.size() == 0) {
            return;
        }
        if (records != null) {
            final int oldSize = records.size();
            // Merge new records.
            for (Message message : messages) {
                if (message == null) {
                    continue;
                }
                // A new record is built from the message, and its recordKey decides whether it
                // belongs to this detail page.
                ConfRecordItem item = new ConfRecordItem(message);

                // Every message is compared with the current first record, which is the previously
                // accepted message after an insert.
                ConfRecordItem recordTmp = records.get(0);
                if (recordTmp != null && recordTmp.recordKey != null && recordTmp.recordKey.equals(item.recordKey)) {
                    // Keep the visit flag of the previous biz call record.
                    if (item.isBizCall() && recordTmp.isBizCall()) {
                        // The new business record inherits the visit flag that
                        // checkExternalRelation stored on the earlier record, so the bottom bar
                        // does not lose it before the relation is checked again.
                        item.isSelfCanVisitExternal = recordTmp.isSelfCanVisitExternal;
                    }
                    // Accepted items go to the front; buildDetailItems below sorts the list again
                    // by beginTime anyway.
                    records.add(0, item);
                }
            }
            // Nothing new was merged.
            if (records.size() <= oldSize) {
                return;
            }

            // detailItems
            if (detailItems != null) {
                detailItems.clear();
                detailItems = null;
            }
            // Rebuilds all rows from the merged list, which also sorts records newest-first again.
            detailItems = buildDetailItems(records);

            if (detailItems != null) {
                Logger3.log("tele_conf", tag, "Update old " + oldSize + ", new " + detailItems.size());
            }

            // The adapter update and the new relation check run together on the main thread, and
            // only while the adapter still exists.
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (recordAdapter != null) {
                        recordAdapter.setItems(detailItems);
                        checkExternalRelation();
                    }
                }
            });

            // Check caller.
            final ConfRecordItem firstRecord = records.get(0);
            // A change of caller re-sorts the profiles and redraws the caller header and grid.
            if (firstRecord != null && firstRecord.callerId != callerUid) {
                callerUid = firstRecord.callerId;
                // A non-positive caller id stops here, after callerUid has already been updated.
                if (callerUid <= 0) {
                    return;
                }
                // Skip UI changes while the profiles are not loaded.
                if (userProfiles == null || userProfiles.size() <= 1) {
                    // With one profile or none there is no grid or caller split to redraw.
                    return;
                }
                // moveCallerFirst runs on the main thread, and the grid rebuild is posted to the
                // main thread.
                moveCallerFirst(callerUid, userProfiles);
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Repeats the caller and participant split from loadProfilesByUids, but
                        // reads the stored userProfiles.
                        List<UserProfileObject> participants = new ArrayList<UserProfileObject>();
                        ConfRecordItem firstRecord = null;
                        if (callerUid > 0) {
                            UserProfileObject callerProfile = null;
                            for (UserProfileObject p : userProfiles) {
                                if (p == null) {
                                    continue;
                                }
                                if (p.uid == callerUid) {
                                    callerProfile = p;
                                } else {
                                    participants.add(p);
                                }
                            }

                            if (callerProfile != null) {
                                final String avatarMediaId = callerProfile.avatarMediaId;
                                TeleConfManager.getInstance().fetchDisplayName(callerProfile, new TeleConfManager.DisplayNameCallback() {
                                    @Override
                                    public void onResult(String avatar, String displayName) {
                                        // Update avatar.
                                        if (!TextUtils.isEmpty(avatar)) {
                                            avatarView.bindAvatar(avatar, avatarMediaId);
                                        }
                                        // Update nick.
                                        if (!TextUtils.isEmpty(displayName)) {
                                            nickView.setText(displayName);
                                            titleView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }

                        // Update
                        if (usersGridView != null && usersAdapter != null) {
                            // Uses the newest record's external users; firstRecord is only a null
                            // fallback.
                            usersAdapter.replaceItems(buildParticipantItems(participants,
                                    !records.isEmpty() ? records.get(0) : firstRecord));
                        }
                    }
                });
            }
        }
    }

    /**
     * create member data list.
     */
    private List<ConfMemberInfo> buildParticipantItems(List<UserProfileObject> userList, ConfRecordItem record) {
        // A null profile list gives null members; otherwise internal users come first and the
        // record's external users follow, with null entries skipped.
        if (userList == null) {
            return null;
        }

        // Data list.
        List<ConfMemberInfo> items = new LinkedList<ConfMemberInfo>();
        for (UserProfileObject userProfile : userList) {
            if (userProfile == null) {
                continue;
            }
            items.add(new UserMemberItem(userProfile));
        }
        // For example, two profiles and one external user give three members, the external one
        // last.
        if (record != null) {
            // Add external users.
            List<ExternalUserObject> externalUsers = record.externalUsers;
            if (externalUsers != null) {
                for (ExternalUserObject externalUser : externalUsers) {
                    if (externalUser == null) {
                        continue;
                    }
                    items.add(new ExternalMemberItem(externalUser));
                }
            }
        }
        return items;
    }

    /**
     * Check whether the participant is an external contact.
     */
    private void checkExternalRelation() {
        // No record or a VIP record resets the bar to hidden without a server call.
        if (records == null || records.isEmpty() || records.get(0) == null || isVip) {
            updateBizActions(null);
            return;
        }

        final ConfRecordItem record = records.get(0);
        // The uid is parsed from the record's targetUids string; a value of zero or less hides the
        // bar and is logged.
        final long uid = LongParser.parse(record.targetUids);
        if (uid <= 0) {
            Logger3.log("tele_conf", tag, "Invalid uid");
            updateBizActions(null);
            return;
        }
        // Only today's record of an org with external contacts enabled and a valid orgId is checked.
        if (ActivityUtils.isNetworkAvailable(null) && record.isOrgOpenExternalFunction() && record.isToday() && record.isOrgIdValid()) {
            // The check runs only with the network up, the org's external feature on, a record
            // from today and a valid orgId; when it is skipped, updateBizActions is not called and
            // the bar keeps its current state.
            ContactUtils.checkContactRelation2(record.orgId, uid, new DataCallback() {
                @Override
                public void onProgress(final Object data, final int state) {
                    // Dummy;
                }

                @Override
                public void onDataReceived(final Object relation) {
                    handleRelation((ExternalRelationObject) relation);
                }

                private void handleRelation(final ExternalRelationObject object) {
                    if (object == null) {
                        return;
                    }
                    // The flags are written onto the record object inside records, so later merges
                    // and bar updates read them from there.
                    record.isExternal = object.isOrgExternalContact;
                    record.isSelfCanVisitExternal = object.isSelfCanVisitExternalContact;
                    // After a successful relation reply, the add-contact action is allowed for
                    // this record.
                    record.isCanShowAddExternal = true;
                    updateBizActions(record);
                }

                @Override
                public void onException(String errorCode, String message) {
                    Logger3.log("tele_conf", tag, StringUtils2.concat(new String[]{"checkContactRelation orgId = ",
                            String.valueOf(record.orgId), ", uid = ", String.valueOf(uid), ", Exception: ", errorCode, ",", message}));
                    // A failed check hides both the icon and the bar.
                    updateBizActions(null);
                }
            });
        }
    }

    /**
     * Needs a number and a live menu manager, so nothing opens after onDestroy has cleared
     * menuHelper.
     */
    private void showNumberMenu() {
        if (TextUtils.isEmpty(mobileNumber) || menuHelper == null) {
            return;
        }

        // Reads mobileNumber at tap time, not when the menu is built.
        final DialogInterface.OnClickListener bizCallCallback = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(mobileNumber)) {
                    String number = mobileNumber;
                    // Drops everything up to and including the first '-', so "86-555" becomes
                    // "555", which is then encoded; the country code is stripped in both cases.
                    int sepIndex = mobileNumber.indexOf("-");
                    if (sepIndex >= 0) {
                        number = PhoneNumberFormatter.encodeForUri(mobileNumber.substring(++sepIndex, mobileNumber.length()));
                    }
                    number = PhoneNumberFormatter.stripCountryCode(number);
                    CallLauncher.startBizCallByMobile(
                            TeleConfRecordDetailActivity.this,
                            number,
                            bizNumInfo,
                            null);
                }
            }
        };

        // With profiles loaded, the call goes out only when exactly one is stored, carrying its
        // uid and its alias or nick. When no profiles are loaded yet, it calls with uid 0 and no
        // name.
        final DialogInterface.OnClickListener singleCallCallback = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (userProfiles != null) {
                    if (userProfiles.size() != 1) {
                        return;
                    }
                    UserProfileObject userProfile = userProfiles.get(0);
                    if (userProfile != null) {
                        String displayName = !TextUtils.isEmpty(userProfile.alias) ? userProfile.alias : userProfile.nick;
                        String mobile = PhoneNumberFormatter.encodeForUri(mobileNumber);
                        SystemCallHelper.createSystemPhoneCall(
                                TeleConfRecordDetailActivity.this,
                                userProfile.uid,
                                displayName,
                                null,
                                mobile,
                                true);
                    }
                } else {
                    if (!TextUtils.isEmpty(mobileNumber)) {
                        //Initialize and launch system call action.
                        String mobile = PhoneNumberFormatter.encodeForUri(mobileNumber);
                        SystemCallHelper.createSystemPhoneCall(
                                TeleConfRecordDetailActivity.this,
                                0L,
                                null,
                                null,
                                mobile,
                                true);
                    }
                }
            }
        };

        // Menu order: business call (only when bizNumInfo exists), system call, then copy.
        final List<MenuDialog.MenuWrapper> menuItems = new ArrayList<MenuDialog.MenuWrapper>();

        // Biz call action.
        if (bizNumInfo != null) {
            menuItems.add(menuHelper.createBizCallItem(bizCallCallback));
        }

        // System call action.
        menuItems.add(menuHelper.createSingleCallItem(null, singleCallCallback));

        // Copy action.
        MenuDialog.MenuWrapper copyAction = new MenuDialog.MenuWrapper(ResourceIds4.StringRes.icon_copy, ResourceIds4.StringRes.and_copy_to_clipboard);
        // The copied text is the number after encodeForUri, so it can differ from the header text.
        copyAction.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mobile = PhoneNumberFormatter.encodeForUri(mobileNumber);
                ClipboardHelper.copyText(TeleConfRecordDetailActivity.this, mobile, getString(ResourceIds4.StringRes.and_chat_copy_is_success));
            }
        });
        menuItems.add(copyAction);

        // Title is the make-call string, a space, then the raw number.
        String titleStr = StringUtils2.concat(new String[]{
                AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_callselect_btn_make_call),
                " ",
                mobileNumber});

        // Passes the call-log-detail source along with the menu items.
        menuHelper.showMenuListWithSource(titleStr, menuItems, TelQuickStartSource.CALL_LOG_DETAIL);
    }

    /**
     * Non-positive uids are ignored, so clicks before the caller or uid is known do nothing.
     */
    private void gotoProfile(long uid) {
        if (uid <= 0) {
            return;
        }
        Logger3.log("tele_conf", tag, "Goto detail " + uid);
        ContactUtils.navToUserProfileBasic(this, uid);
    }

    /**
     * Needs exactly one stored profile; the Bundle key "seleced_members" is the one the target
     * page reads.
     */
    private void sendDing() {
        if (userProfiles == null || userProfiles.size() != 1) {
            return;
        }
        Logger3.log("tele_conf", tag, "Send ding " + userProfiles.size());

        UserProfileObject userProfile = userProfiles.get(0);
        // Profiles with userType 1 and the current user are skipped, the same checks startVoipCall
        // logs as robot.
        if (userProfile == null || 1 == userProfile.userType) {
            return;
        }
        if (userProfile.uid > 0 && userProfile.uid != AppContextHolder.getInstance().getUserAuthService().getCurrentUid()) {
            Tracker2.getInstance().ctrlClicked("tele_detail_bottom_ding_click");
            DingInterface dingService = ServiceLocator.getInstance().getService(DingInterface.class);
            Bundle ding = new Bundle();
            // The source value travels in the Bundle to nav2DingPage as it is.
            ding.putInt("ding_source", 3);
            List<UserIdentityObject> recipients = new ArrayList<UserIdentityObject>();
            recipients.add(UserIdentityObject.getUserIdentityObject(userProfile));
            ding.putParcelableArrayList("seleced_members", (ArrayList) recipients);
            // Start ding
            dingService.nav2DingPage(this, ding);
        }
    }

    /**
     * Opens the chat through the home page, resets the unread count if it is positive, then
     * cancels the notification.
     */
    private void openChat(final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("to_page", "to_chat");
        bundle.putString("conversation_id", conversation.conversationId());
        bundle.putSerializable("conversation", conversation);
        MainModuleUtils.navToHomePage(this, bundle);
        if (conversation.unreadMessageCount() > 0) {
            conversation.resetUnreadCount();
        }
        MainModuleUtils.cancelNotification2();
    }

    private void sendMessage() {
        if (userProfiles == null || userProfiles.size() == 0) {
            return;
        }
        int countAll = userProfiles.size();
        Logger3.log("tele_conf", tag, "Send msg " + countAll);
        // More than two profiles open a group conversation; one or two open a single chat with the
        // one non-self user.
        int timesToDo = countAll > 2 ? 1 : 2;
        if (timesToDo == 1) {
            // Open the group conversation of all participants.
            Tracker2.getInstance().ctrlClicked("meeting_detail_bottom_msg_click");
            // Every non-null profile uid goes in, the current user included.
            List<Long> ids = new ArrayList<Long>();
            for (UserProfileObject p : userProfiles) {
                if (p == null) {
                    continue;
                }
                ids.add(p.uid);
            }
            // The returned conversation id is resolved with getConversation before openChat runs;
            // an empty id ends the flow silently.
            IMUtils.createConvByCallRecord2(ids, new DataCallback() {
                @Override
                public void onProgress(Object object, int progress) {
                    // Do nothing
                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.log("tele_conf", tag, "Create conv " + code + reason);
                    if (!TextUtils.isEmpty(reason)) {
                        ActivityUtils.showToast(reason);
                        return;
                    }
                    ActivityUtils.showToast(getString(ResourceIds4.StringRes.create_con_error));
                }

                @Override
                public void onDataReceived(final Object object) {
                    // Errors show the server's reason when present, otherwise a generic
                    // create-conversation error.
                    final String cId = (String) object;
                    if (TextUtils.isEmpty(cId)) {
                        return;
                    }
                    IMEngine.getIMService(ConversationService.class).getConversation(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback() {
                                @Override
                                public void onProgress(Object data, int progress) {
                                    // Do nothing
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    Conversation conversation = (Conversation) data;
                                    handleConversation(conversation);
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    Logger3.log("tele_conf", tag, "Get conv " + code + reason);
                                    ActivityUtils.showToast(getString(ResourceIds4.StringRes.create_con_error));
                                }

                                private void handleConversation(final Conversation conv) {
                                    if (conv != null) {
                                        openChat(conv);
                                    } else {
                                        ActivityUtils.showToast(getString(ResourceIds4.StringRes.create_con_error));
                                    }
                                }
                            }, Callback.class, TeleConfRecordDetailActivity.this),
                            cId);
                }
            });
        } else {
            // Find the only other user.
            UserProfileObject[] onlyUser = new UserProfileObject[1];
            // Keeps the last profile that is not the current user; for example [me, A] gives A. If
            // every profile is the current user, nothing happens.
            for (UserProfileObject p : userProfiles) {
                if (p == null || p.uid == AppContextHolder.getInstance().getUserAuthService().getCurrentUid()) {
                    continue;
                }
                onlyUser[0] = p;
            }
            if (onlyUser[0] == null) {
                return;
            }

            Tracker2.getInstance().ctrlClicked("tele_detail_bottom_msg_click");
            // createConversation takes the user's nick as title, this subject icon, type 1 and the
            // user's uid; the result opens the chat or shows the error toast.
            final String subject = IMUtils.getConversationIconFromUserList2(userProfiles, false);
            // Create a conversation with the only user.
            IMEngine.getIMService(ConversationService.class).createConversation(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                            new Callback() {
                                @Override
                                public void onProgress(Object data, int progress) {
                                    Conversation conversation = (Conversation) data;
                                    handleProgress(conversation, progress);
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    Conversation conversation = (Conversation) data;
                                    handleConversation(conversation);
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    ActivityUtils.showToast(getString(ResourceIds4.StringRes.create_con_error));
                                }

                                private void handleConversation(Conversation conv) {
                                    if (conv != null) {
                                        openChat(conv);
                                    } else {
                                        ActivityUtils.showToast(getString(ResourceIds4.StringRes.create_con_error));
                                    }
                                }

                                private void handleProgress(Conversation conversation, int progress) {
                                    // Do nothing
                                }
                            }, Callback.class, this),
                    onlyUser[0].nick, subject, null, 1, Long.valueOf(onlyUser[0].uid));
        }
    }

    private boolean isMultiUserCall() {
        if (targetUids != null && targetUids.length > 1) {
            return true;
        }
        return false;
    }

    /**
     * Needs loaded profiles. The current user is left out, and the remaining identities decide
     * between a one-to-one call and the meeting sheet.
     */
    private void startFreeCall() {
        // if userProfile is not ready, should not startFreeCall.
        if (userProfiles == null || userProfiles.size() == 0) {
            return;
        }
        Logger3.log("tele_conf", tag, "Goto free call " + userProfiles.size());

        // For example, targetUids ["42"] with profiles [42] gives one identity and a single call.
        final List<UserIdentityObject> identities = new ArrayList<UserIdentityObject>();
        for (UserProfileObject p : userProfiles) {
            if (p == null) {
                continue;
            }
            if (p.uid == AppContextHolder.getInstance().getUserAuthService().getCurrentUid()) {
                continue; // IT ignore current user himself;
            }
            identities.add(UserIdentityObject.getUserIdentityObject(p));
        }
        if (identities.isEmpty()) {
            return;
        }
        // If targetUids had several uids but only one other profile resolved, the meeting sheet is
        // still shown, because isMultiUserCall reads targetUids.
        if (identities.size() == 1 && !isMultiUserCall()) {
            final UserIdentityObject identity = identities.get(0);
            if (identity == null) {
                return;
            }
            // isVip: resolve entrance of calling vip user through ding line.
            if (isVip) {
                // An empty corp id shows the already-quit dialog instead of calling.
                if (!TextUtils.isEmpty(orgCorpId)) {
                    TeleCallManager.getInstance().startCallByUid(this, orgCorpId, identity.uid, TelQuickStartSource.CALL_LOG_DETAIL);
                } else {
                    //org id is null or empty, then the current user has ever quit the org.
                    Tracker2.getInstance().ctrlClicked("phone_calllist_vip_servicecall_quite_org_click");
                    Logger3.log("tele_conf", tag, "Invalid corp id when vip call");
                    ConferenceDialogs.showAlreadyQuitDialog(this);
                }
            } else {
                //包含有电话信息的回呼
                if (!TextUtils.isEmpty(mobileNumber)) {
                    // When a number is known it is encoded and set on the identity together with
                    // source 1 before the single call starts.
                    identity.mobile = PhoneNumberFormatter.encodeForUri(mobileNumber);
                    identity.source = 1;
                }
                TeleCallManager.getInstance().startCall(this, identity, TelQuickStartSource.CALL_LOG_DETAIL);
            }
        } else {
            //multiple users call.
            TeleCallManager.getInstance().showMeetingSheetForUsers(this, identities, TelQuickStartSource.CALL_LOG_DETAIL);
        }
    }

    private void startVoipCall() {
        if (userProfiles == null || userProfiles.size() != 1) {
            return;
        }
        Logger3.log("tele_conf", tag, "Send ding " + userProfiles.size());
        UserProfileObject userProfile = userProfiles.get(0);
        if (userProfile == null || 1 == userProfile.userType) {
            return;
        }
        if (userProfile.uid <= 0 || userProfile.uid == AppContextHolder.getInstance().getUserAuthService().getCurrentUid()) {
            return;
        }

        // Repeats the stored-profile check, this time logging robot profiles before returning.
        final UserProfileObject profile = userProfiles.get(0);
        if (profile == null || 1 == profile.userType) {
            Logger3.log("tele_conf", tag, "User type is USER_TYPE_ROBOT");
            return;
        }

        // Cancel previous request.
        if (cancelHandle != null) {
            // Cancels any earlier request first, so only one createBurnChat2 request is pending
            // and onDestroy cancels the latest.
            cancelHandle.cancel();
            cancelHandle = null;
        }
        cancelHandle = IMUtils.createBurnChat2(this, profile.uid, new BurnChat.Listener() {
            @Override
            public void onSuccess() {
                // Do nothing.
            }

            @Override
            public void onException(String errorCode, String message) {
                ActivityUtils.showErrorToast(errorCode, message);
            }
        });
    }

    /**
     * A multi-target page never counts; otherwise any record with callType 2 counts.
     */
    private boolean hasVoipRecord() {
        if (targetUids != null && targetUids.length > 1) {
            return false;
        }
        if (records != null) {
            for (ConfRecordItem record : records) {
                if (record == null) {
                    continue;
                }
                if (2 == record.callType) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getPageName() {
        return "Meetings_MeetingDetail";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b61370641";
    }

    private static boolean isVoipIntroShown() {
        // The preference key is per user: the current uid followed by the suffix, so uid 42 gives
        // "42key_voip_intro_show"; the default is false.
        String voipKey = AppContextHolder.getInstance().getUserAuthService().getCurrentUid() + "key_voip_intro_show";
        return PreferenceStore.getBoolean(AppContextHolder.getInstance().getContext(), voipKey, false);
    }

    private static void setVoipIntroShown(boolean show) {
        String voipKey = AppContextHolder.getInstance().getUserAuthService().getCurrentUid() + "key_voip_intro_show";
        PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), voipKey, show);
    }
}

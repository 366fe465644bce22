/*
 * Shows the voice call record list, keeps it in step with record changes pushed by
 * ConferenceNotifier and with local broadcasts, and starts calls from people picked in the contact
 * chooser. The records list, recordMap, conversation, conversationId and recordType come from the
 * base fragment and are shared by the receiver, the listener and the adapter callbacks. A feature
 * flag decides whether the listeners live for the fragment's whole life or only while its view
 * exists. Scrolling down to the last row asks for the next page. Deleting a record hides it at
 * once, then deletes its messages, and puts the row back if that fails.
 */
package com.alibaba.android.teleconf.home.voip.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.ObjectsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordObject;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import taurus.BasePresenter;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.CollectionUtils2;
import taurus.IntentExtras;
import taurus.ResourceIds4;
import taurus.ConfRecordContract;
import taurus.ConfRecordListener;
import taurus.ConferenceNotifier;
import taurus.HomeRecordContainer;
import taurus.Logger6;
import taurus.CallLauncher;
import taurus.TeleConfManager;
import taurus.ExternalContactChecker;
import taurus.TeleCallManager;
import taurus.TeleConfRecordHelper;
import taurus.ConferenceFeatureFlags;
import kotlin.collections.CollectionsKt;
import taurus.Function1;

/**
 * Acts as both the fragment and the contract's view, so the adapter and presenter-style callbacks
 * below call straight into it; most list state it touches is inherited rather than declared here.
 */
public class TeleVoipRecordListFragment extends TeleConfRecordAbstractFragment implements ConfRecordContract.ConfRecordView {
    private static final String TAG = "TeleVoipRecordListFragment";

    /**
     * Null whenever nothing is registered; unregisterListeners nulls it, so a second call does
     * nothing.
     */
    private BroadcastReceiver receiver;
    private ConfRecordListener confRecordListener;
    private TeleVoipRecordAdapter recordAdapter;
    /**
     * Written by the layout manager on every scroll step and read when scrolling settles, so it
     * holds the direction of the last step before the list stopped.
     */
    private boolean isScrollDown;
    /**
     * Read once per instance and final, so the same lifecycle pair always registers and
     * unregisters; if it could change in between, a receiver could stay registered or be
     * unregistered twice.
     */
    private final boolean fixBroadcastIssue = ConferenceFeatureFlags.isFixVoipRecordBroadcastIssue();

    /**
     * Packs the arguments with the base class helper so they survive fragment recreation; the base
     * class is expected to read them back.
     */
    public static TeleVoipRecordListFragment newInstance(String conversationId, Conversation conversation, int recordType, int groupType) {
        TeleVoipRecordListFragment fragment = new TeleVoipRecordListFragment();
        fragment.setArguments(newArguments(conversationId, conversation, recordType, groupType));
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResourceIds4.layout.layout_voip_call_record_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the flag off, listeners are bound to onCreate and released in onDestroy, so they
        // keep receiving while the view is torn down.
        if (!fixBroadcastIssue) {
            registerListeners();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // With the flag on, listeners follow the view, so each recreated view registers once and
        // onDestroyView releases it before the next one.
        if (fixBroadcastIssue) {
            registerListeners();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is only built here, so recordAdapter stays null until the view exists;
        // setRecords, refreshRecords and the receiver all check for that.
        setupRecyclerView((RecyclerView) view.findViewById(ResourceIds4.id.list_records));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fixBroadcastIssue) {
            unregisterListeners();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while getActivity and getContext are still usable for
        // the lookups.
        if (!fixBroadcastIssue) {
            unregisterListeners();
        }
        super.onDestroy();
    }

    /**
     * Builds new receiver and listener objects on every call and overwrites the fields, so each
     * call must be paired with unregisterListeners or the old ones stay registered.
     */
    private void registerListeners() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                    String identify = IntentExtras.getStringExtra(intent, "activity_identify");
                    // The default of -1 matches none of the mode checks below, so a broadcast
                    // without choose_mode starts nothing.
                    int chooseMode = intent.getIntExtra("choose_mode", -1);
                    ArrayList<UserIdentityObject> identities = intent.getParcelableArrayListExtra("choose_user_identities");
                    // Every picker branch needs at least one identity, so an empty or missing pick
                    // is logged and dropped.
                    if (identities == null || identities.isEmpty()) {
                        Logger6.log(TAG, "Result of choosing member is null");
                        return;
                    }

                    if ("CONF_RECORD_ACTIVITY_CREATE_CALL".equals(identify)) {
                        Logger6.log(TAG, "create conf in record page " + identities.size());
                        // Mode 0 opens the call-type page with everyone picked; mode 1 uses only the
                        // first identity for a default call marked as coming from local contacts.
                        if (chooseMode == 0) {
                            Tracker2.getStatistics().ctrlClicked("phone_makecall_seleccallee_click");
                            CallLauncher.goSelectMember(getContext(), identities, null);
                        } else if (1 == chooseMode) {
                            TeleCallManager.getInstance()
                                    .startCallWithDefault(getActivity(), identities.get(0), TelQuickStartSource.LOCAL_CONTACT);
                        }

                    } else if ("CONF_RECORD_ACTIVITY_CREATE_VOIP_CALL".equals(identify)) {
                        Logger6.log("tele_conf", TAG, "create voip call size " + identities.size());
                        // This branch only acts on mode 1; a mode 0 result is logged and ignored.
                        if (1 == chooseMode) {
                            CallLauncher.goSelectMember(getContext(), identities, null);
                        }
                    } else if ("CONF_RECORD_ACTIVITY_CREATE_CONF_CALL".equals(identify)) {
                        Logger6.log(TAG, "create conf call size " + identities.size());
                        if (chooseMode == 0) {
                            Bundle args = new Bundle();
                            args.putBoolean("conference_from_home", true);
                            // Launched from the home list rather than a chat, so the conversation
                            // id is sent empty alongside the from-home flag.
                            args.putString("conversation_id", "");
                            CallLauncher.goToConference(getContext(), identities, args);
                        }
                    } else if ("CONF_RECORD_ACTIVITY_CREATE_VOIP_CONF".equals(identify)) {
                        Logger6.log(TAG, "create voip conf size " + identities.size());
                        if (chooseMode == 0) {
                            Bundle args = new Bundle();
                            args.putBoolean("conference_from_home", true);
                            args.putString("conversation_id", "");
                            // Same arguments as the conference call branch plus conf_type 2, and
                            // started through goToVoipConf instead.
                            args.putInt("conf_type", 2);
                            CallLauncher.goToVoipConf(getContext(), identities, args);
                        }
                    } else if ("CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL".equals(identify) || "CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL_OLD".equals(identify)) {
                        Logger6.log(TAG, "create video call size " + identities.size());
                        if (chooseMode == 0) {
                            Bundle params = new Bundle();
                            params.putString("message", "conf_caller");
                            params.putInt("conf_video_to_user_type", 1);
                            params.putBoolean("conf_video_auto", true);
                            params.putBoolean("conf_video_3g_remind_flag", true);
                            // Both video identifiers share these parameters; only the old variant
                            // adds the flag that selects the old conference engine.
                            if ("CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL_OLD".equals(identify)) {
                                params.putBoolean("k_use_old_conf_engine", true);
                            }
                            CallLauncher.goToVideoConfChecked(getActivity(), identities, params);
                        }
                    }
                } else if ("com.workapp.conf.setting".equals(intent.getAction())) {
                    refreshRecordList();
                } else if ("com.workapp.conf.feedback.update".equals(intent.getAction())) {
                    String message = intent.getStringExtra("message");
                    // A missing extra gives confId 0, which is still passed on to
                    // saveFeedbackClick.
                    long confId = intent.getLongExtra("conf_quality_time", 0L);
                    TeleConfManager.getInstance().saveFeedbackClick(message, confId);
                    // Redraws all rows so the saved feedback click shows; skipped when no view has
                    // built the adapter yet.
                    if (null != recordAdapter) {
                        recordAdapter.notifyDataSetChanged();
                    }
                } else if ("com.workapp.org.external.added".equals(intent.getAction())) {
                    OrgEmployeeExtensionObject employeeObj = (OrgEmployeeExtensionObject) intent.getSerializableExtra("employee_info");
                    // Records can still be null before the first page loads, so the broadcast is
                    // dropped then.
                    if (null == employeeObj || null == records) {
                        return;
                    }

                    for (TeleConfRecordObject record : records) {
                        // Only real record rows with callType 6 are checked; headers and other
                        // call types are skipped.
                        if (null == record || record.itemType != TeleConfRecordObject.InfoItemType.InfoItem) {
                            continue;
                        }
                        ConfRecordItem item = record.recordItem;
                        if (null == item || item.callType != 6) {
                            continue;
                        }
                        // targetUids is parsed as one number and matched against the added
                        // employee; for example targetUids "1001" and uid 1001 marks that row as
                        // an external contact the user may visit.
                        long targetUid = Long.valueOf(item.targetUids);
                        if (targetUid == employeeObj.uid) {
                            item.isExternal = true;
                            item.isSelfCanVisitExternal = true;
                            // Pushes the whole list to the adapter again and stops, so only the
                            // first matching row is updated.
                            TeleVoipRecordListFragment.this.recordAdapter.setRecords(records);
                            break;
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        intentFilter.addAction("com.workapp.conf.setting");
        intentFilter.addAction("com.workapp.conf.feedback.update");
        intentFilter.addAction("com.workapp.org.external.added");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);

        confRecordListener = new ConfRecordListener() {
            @Override
            public void onRecordsLoaded(final List<ConfRecordItem> details) {
                // New records are first narrowed to this page's recordType, then any whose
                // recordKey is already cached with the same msgId in its first item is dropped, so
                // the same push arriving twice adds nothing.
                if (details == null || details.isEmpty()) {
                    return;
                }

                List<ConfRecordItem> infoIds = TeleConfRecordHelper.filterRecords(details, recordType);
                if (infoIds == null || infoIds.isEmpty()) {
                    return;
                }

                Logger6.log(TAG, "onConfRecordAdded: " + infoIds.size());
                // An explicit iterator is used so items can be removed from infoIds while walking
                // it.
                for (Iterator<ConfRecordItem> iter = infoIds.iterator(); iter.hasNext(); ) {
                    ConfRecordItem n = iter.next();
                    if (null == n) {
                        continue;
                    }
                    List<ConfRecordItem> cached = recordMap.get(n.recordKey);
                    // Only the first cached item's msgId is compared; for example cached msgIds
                    // [7, 5] and an incoming msgId 5 is kept, not dropped.
                    if (!CollectionUtils2.isEmpty(cached) && cached.get(0).msgId == n.msgId) {
                        iter.remove();
                    }
                }

                if (CollectionUtils2.isEmpty(infoIds)) {
                    return;
                }

                // Only items that survived filtering and the duplicate check reach mergeRecords.
                mergeRecords(recordMap, infoIds, true);

                // After merging, an ExternalContactChecker is started with this fragment.
                new ExternalContactChecker(TeleVoipRecordListFragment.this).start6();

            }

            @Override
            public void onRecordsUpdated(final List<ConfRecordItem> details) {
                if (details == null || details.isEmpty()) {
                    return;
                }

                // With nothing cached there is no row that could match, so updates are ignored.
                if (recordMap == null || recordMap.isEmpty()) {
                    return;
                }

                Logger6.log(TAG, "onoConfRecordRemoved: " + details.size());

                for (final ConfRecordItem n : details) {
                    // The key is removed from recordMap first; a key that was never cached is
                    // skipped without touching the list.
                    List<ConfRecordItem> removed = recordMap.remove(n.recordKey);
                    if (null == removed) {
                        continue;
                    }
                    // Removes every row whose recordKey matches, then refreshes once for each key
                    // that actually removed a row.
                    boolean isRemoved = CollectionsKt.removeAll(records, new Function1<TeleConfRecordObject, Boolean>() {
                        @Override
                        public Boolean invoke(TeleConfRecordObject n2) {
                            // Rows without a recordItem compare as an empty key, which avoids a
                            // null dereference in the match.
                            String key = n2.recordItem != null ? n2.recordItem.recordKey : "";
                            return ObjectsCompat.equals(key, n.recordKey);
                        }
                    });
                    if (isRemoved) {
                        refreshRecords();
                    }
                }

            }
        };

        // The notifier is looked up through the activity, and unregisterListeners looks it up the
        // same way to remove this listener.
        ConferenceNotifier.getInstance(getActivity()).addListener(confRecordListener);
    }

    private void unregisterListeners() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            receiver = null;
        }

        if (confRecordListener != null) {
            ConferenceNotifier.getInstance(getActivity()).removeListener(confRecordListener);
            confRecordListener = null;
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recordAdapter = new TeleVoipRecordAdapter(getActivity(), this);
        recyclerView.setAdapter(recordAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                // A positive dy means the content moved toward the end of the list; the value of
                // the last step is what the idle check sees.
                isScrollDown = dy > 0;
                return super.scrollVerticallyBy(dy, recycler, state);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more only once a downward scroll has settled and the last visible position
                // reaches the adapter's last item; for example 20 items and last visible position
                // 19 gives 19 >= 19, so the next page is requested.
                if (isScrollDown && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    boolean isLast = false;
                    if (lm instanceof LinearLayoutManager) {
                        LinearLayoutManager llm = (LinearLayoutManager) lm;
                        if (llm.findLastVisibleItemPosition() >= recordAdapter.getItemCount() - 1) {
                            isLast = true;
                        }
                    }
                    if (isLast) {
                        loadMorePage();
                    }
                }
            }
        });
    }

    @Override
    public void removeRecord(TeleConfRecordObject record) {
        if (record == null || records == null || records.isEmpty()) {
            return;
        }
        // The row is removed and the list redrawn before the messages are deleted, so the user
        // sees it go at once; onException below puts it back.
        records.remove(record);
        showRecords(records);

        // 从数据库中删除记录对应的消息
        removeMessagesFor(record);
    }

    @Override
    public void setLoadState(int state) {
        super.setLoadState(state);

        if (recordAdapter != null) {
            // The footer mirrors the load state so it can show progress or the end of the list.
            recordAdapter.setFooterState(state);
        }
    }

    @Override
    public void setRecords(List<TeleConfRecordObject> records) {
        // Ignores data arriving before the view built the adapter or after the activity is gone.
        if (recordAdapter == null || !ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }

        recordAdapter.setRecords(records);
    }

    @Override
    public void refreshRecords() {
        if (recordAdapter == null || !ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }

        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes every message cached under the record's key; with no cached items under the key
     * there is nothing to delete and the row stays removed only from the list.
     */
    private void removeMessagesFor(final TeleConfRecordObject record) {
        if (record == null || record.recordItem == null || conversation == null || recordMap == null) {
            return;
        }
        // 从消息记录中删除用户的通话/会议 消息
        List<ConfRecordItem> items = recordMap.get(record.recordItem.recordKey);
        if (items == null || items.size() <= 0) {
            return;
        }
        int i = 0;
        // One slot per cached item; for example three cached items give three message ids, deleted
        // in a single call.
        Long[] messageIds = new Long[items.size()];
        for (ConfRecordItem id : items) {
            messageIds[i] = id.msgId;
            ++i;
        }
        String conversationId = conversation.conversationId();
        IMEngine.getIMService(MessageService.class).removeMessages(Tracker2.wrapCallback(new Callback<Void>() {
            @Override
            public void onProgress(Void aVoid, int i) {
            }

            @Override
            public void onSuccess(Void aVoid) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }

                // The cache entry is dropped only after the messages are gone, so a failure leaves
                // recordMap intact for the retry.
                recordMap.remove(record.recordItem.recordKey);
                showRecords(records);
            }

            @Override
            public void onException(String code, String reason) {
                if (!ActivityUtils.isActivityAlive(getActivity()) || records == null) {
                    return;
                }

                // On failure the row is put back and the list sorted by beginTime, newest first;
                // for example times 300 and 100 with 200 reinserted give 300, 200, 100.
                records.add(record);
                Collections.sort(records, new Comparator<TeleConfRecordObject>() {
                    @Override
                    public int compare(TeleConfRecordObject lhs, TeleConfRecordObject rhs) {
                        // Rows without a record item, such as headers, sort first.
                        long lTime = lhs != null && lhs.recordItem != null ? lhs.recordItem.beginTime : Long.MAX_VALUE;
                        long rTime = rhs != null && rhs.recordItem != null ? rhs.recordItem.beginTime : Long.MAX_VALUE;
                        if (lTime > rTime) {
                            return -1;
                        } else if (lTime == rTime) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                showRecords(records);

                // The list view is hidden when no rows are left or the only row is a header, and
                // shown whenever there are two or more rows.
                int recordSize = records.size();
                if (recordSize <= 1) {
                    if (recordSize == 0 || (records.get(0) != null && TeleConfRecordObject.InfoItemType.InfoHeader == records.get(0).itemType)) {
                        recordListView.setVisibility(View.GONE);
                    }
                } else {
                    recordListView.setVisibility(View.VISIBLE);
                }

                ActivityUtils.showError(code, reason);
            }
        }, Callback.class, getActivity()), conversationId, messageIds);
    }

    @Override
    public boolean isPaused() {
        return true;
    }

    @Override
    public boolean isRecording() {
        // Reports recording while the shared home container has a detail slot set.
        return HomeRecordContainer.getInstance().detailSlot() != null;
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onRecordItem(ConfRecordItem item) {
        // Passes every cached item under the record's key along with the item, so the helper sees
        // all messages behind one row.
        TeleConfRecordHelper.startQuickCall(getActivity(), conversationId, getBizNumInfo(), item, recordMap.get(item.recordKey));
    }

    @Override
    public void onRecordStarted(String recordId, long startedTime) {
        TeleConfRecordHelper.openFeedback(getActivity(), recordId, startedTime);
    }

    @Override
    public void onRecordError(String errorMsg) {
        TeleConfRecordHelper.openRecordLink(getActivity(), errorMsg);
    }

    @Override
    public void onRecordProgress(long event, String recordId) {
        TeleConfRecordHelper.showInviteDialog(getActivity(), event, recordId);
    }

    @Override
    public void onRecordObject(TeleConfRecordObject record) {
        if (record == null) {
            return;
        }

        // Only real record rows open the detail page; taps on headers are ignored.
        if (TeleConfRecordObject.InfoItemType.InfoItem == record.itemType) {
            Logger6.log(TAG, "click record: %s", record.recordItem.recordId);
            TeleConfRecordHelper.openRecordDetail(getActivity(), conversationId, record.recordItem);
        }
    }

    @Override
    public void onRecordUpdate(final TeleConfRecordObject record) {
        if (record == null) {
            return;
        }

        // 不允许删除 systemCallRecord
        if (record.isSystemCallRecord()) {
            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_record_delete_forbidden_tip);
            return;
        }

        if (TeleConfRecordObject.InfoItemType.InfoItem == record.itemType) {
            Logger6.log(TAG, "delete record: %s", record.recordItem.recordId);
            // removeRecord runs only after the user confirms in the dialog.
            TeleConfRecordHelper.confirmDeleteRecord(getActivity(), new Runnable() {
                @Override
                public void run() {
                    removeRecord(record);
                }
            });
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void showErrorMessage(String code, String message) {
        ActivityUtils.showError(code, message);
    }

    @Override
    public boolean isActive() {
        // Active means the hosting activity is still alive, the same check the other callbacks use
        // before touching views.
        return ActivityUtils.isActivityAlive(getActivity());
    }
}

/*
 * Drives the record tab of the video home page. It loads a conversation's call messages in pages
 * through a TeleConfRecordDataFetcher, converts them to ConfRecordItem entries, keeps only active
 * ones sorted newest beginTime first, and pushes the shared records list to the RecordListener
 * view. Every fetcher callback funnels into addMessagesToEnd, which moves the paging cursor and
 * calls syncRecords, while a ConferenceNotifier listener merges loaded records into the same list
 * and drops updated ones. The flags recordsLoaded, pendingLoad, loadingPrev and pendingSync order
 * the calls: an older page is never requested before the first load completes or while another is
 * in flight, and a refused submit is retried by resumeSync. Call destroy when the page goes away,
 * after which callbacks stop touching the view.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <pre>
 * 视频号首页(记录tab) Presenter
 * </pre>
 */
public class TeleConfVideoHomePresenter {

    /**
     * 每页加载的消息数
     */
    private static final int PAGE_SIZE = 100;

    /**
     * 日志前缀
     */
    private static final String LOG_TAG = "TeleConfVideoHomePresenter";

    /**
     * 记录列表数据
     */
    protected final List<ConfRecordItem> records = new ArrayList<ConfRecordItem>();

    // ==========================私有变量==========================//
    private static boolean batteryDialogShown = false;
    /**
     * 会话对象
     */
    protected Conversation conversation;
    /**
     * Read once in the constructor and passed to the fetcher and to the detail and quick-call
     * helpers.
     */
    private String currentUserId;
    /**
     * 记录监听
     */
    private ConfRecordListener recordListener;
    /**
     * Set in the constructor and cleared by destroy; getActivity and addMessagesToEnd check it for
     * null, so callbacks that arrive late do nothing.
     */
    private RecordListener view;
    /**
     * Built with conversationCallback, so every load started through it reports back to that
     * listener.
     */
    private TeleConfRecordDataFetcher messageLoader;
    /**
     * 加载上一页时的起始消息
     */
    private Message prevMessageCursor;
    /**
     * 当前是否正在加载上一条message记录
     */
    private boolean loadingPrev = false;
    /**
     * 首次加载记录是否已完成
     */
    private boolean recordsLoaded = false;
    /**
     * 首次加载未完成时请求了上一页，待加载完成后再执行
     */
    private boolean pendingLoad = false;

    /**
     * 视图未接收记录时，待恢复后再同步
     */
    private boolean pendingSync = false;
    /**
     * 已加载的通话记录
     */
    private List<ConfRecordItem> loadedRecords = new ArrayList<ConfRecordItem>();
    /**
     * Every path, success or failure, ends in addMessagesToEnd, so the view is synced even when
     * loading fails; passing null there also clears the paging cursor.
     */
    private TeleConfRecordDataFetcher.RecordListener conversationCallback = new TeleConfRecordDataFetcher.RecordListener() {

        @Override
        public void onPreviousMessagesLoadFailed(String code, String reason) {
            DDLog.c(LOG_TAG, StringUtils2.concat(new String[]{"onLoadPrevMsgFail code:", code, " reason:", reason}));
            // The in-flight flag is cleared before the result is handled, so a follow-up
            // loadPrevMessages call from addMessagesToEnd is not ignored.
            loadingPrev = false;
            addMessagesToEnd(null);
        }

        @Override
        public void onPreviousMessagesLoaded(List<Message> messages) {
            loadingPrev = false;
            addMessagesToEnd(messages);
        }

        @Override
        public void onMessagesLoaded(List<Message> messages) {
            if (!CollectionUtils4.isEmpty(messages) && conversation.unreadMessageCount() > 0) {
                int unreadCount = conversation.unreadMessageCount();
                // Unread messages are taken from the tail of the page: with 100 messages and 5
                // unread, the start is 95 and the sublist is the last 5; with 150 unread, max
                // clamps the start to 0 and the whole page is used.
                int unreadCountStart = Math.max(0, messages.size() - unreadCount);
                List<Message> unreadMessages = messages.subList(unreadCountStart, messages.size());
                if (!CollectionUtils4.isEmpty(unreadMessages)) {
                    // 有未读通话时展示电池优化白名单引导弹窗
                    showBatteryOptimizationDialog(getActivity());
                }
                // The unread tail is converted, passed through filterRecords with 3, and
                // added to loadedRecords, which getLoadedRecords exposes.
                List<ConfRecordItem> localRecord = TeleConfHelper.convertToConfRecords(unreadMessages);
                localRecord = TeleConfRecordHelper.filterRecords(localRecord, 3);
                loadedRecords.addAll(localRecord);
            }

            // The whole page, unread part included, still goes through the normal paging path.
            addMessagesToEnd(messages);
            // recordsLoaded is set only after the first page is appended; then any previous-page
            // request that was deferred meanwhile is replayed.
            recordsLoaded = true;
            runPendingLoad();
        }

        @Override
        public void onMessagesLoadFailed(String code, String reason) {
            // Failures that arrive after the activity is gone are dropped without syncing.
            if (ActivityUtils.isActivityAlive(getActivity())) {
                DDLog.c(LOG_TAG, StringUtils2.concat(new String[]{"onRecordLoadFailed code:", code, " reason:", reason}));
                addMessagesToEnd(null);
            }
        }

        @Override
        public void onConversationLoaded(Conversation conversation) {
            if (conversation == null) {
                DDLog.c(LOG_TAG, "onConversationLoadSuccess null");
                addMessagesToEnd(null);
            } else {
                // Stores the conversation so later previous-page requests use it, then starts the
                // first page load.
                TeleConfVideoHomePresenter.this.conversation = conversation;
                messageLoader.loadMessages(getActivity(), conversation, PAGE_SIZE);
            }
        }

        @Override
        public void onConversationLoadFailed(String code, String reason) {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                DDLog.c(LOG_TAG, StringUtils2.concat(new String[]{"onConversationLoadFailed code:", code, " reason:", reason}));
                addMessagesToEnd(null);
            }
        }

        @Override
        public void onRecordsFinished() {
            // From here on getLoadedRecords returns null.
            loadedRecords = null;
            // With null, addMessagesToEnd only syncs and clears the cursor, so no older page is
            // requested.
            addMessagesToEnd(null);
            recordsLoaded = true;
            runPendingLoad();
        }
    };

    /**
     * @param alike 视频号首页(记录tab) View
     */
    public TeleConfVideoHomePresenter(RecordListener alike) {
        view = alike;
        TeleConfManager.getInstance();
        currentUserId = TeleConfManager.getVersionRange();
        messageLoader = new TeleConfRecordDataFetcher(conversationCallback);
        // Registered before the first load is started.
        registerRecordListener();
        // When the initialization optimization flag is on, nothing is loaded here and refresh must
        // be called to fetch the first page.
        if (!ConferenceFeatureFlags.isEnableConfHistoryInitializationOptimization()) {
            reloadRecords();
        }
    }

    public List<ConfRecordItem> getLoadedRecords() {
        return loadedRecords;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        reloadRecords();
    }

    /**
     * 恢复同步
     */
    public void resumeSync() {
        // Retries only when the last submitRecords call returned false.
        if (pendingSync) {
            syncRecords();
        }
    }

    private Activity getActivity() {
        // After destroy this returns null, so later callers get a null activity.
        if (this.view == null) {
            return null;
        } else {
            return this.view.getActivity();
        }
    }

    /**
     * Replays at most one deferred request; the flag is cleared first so the replay can set it
     * again if records are still not loaded.
     */
    private void runPendingLoad() {
        if (pendingLoad) {
            pendingLoad = false;
            loadPrevMessages();
        }
    }

    /**
     * Hands the shared records list to the view. If the view refuses it, pendingSync stays true
     * until resumeSync retries; when the activity is not alive nothing is submitted and
     * pendingSync is left unchanged.
     */
    private void syncRecords() {
        Activity activity = getActivity();
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        if (this.view != null) {
            boolean applied = this.view.submitRecords(records);
            pendingSync = !applied;
        }
    }

    private void registerRecordListener() {
        // A second call does nothing while the listener is set, so it is added to the notifier
        // only once.
        if (recordListener == null) {
            recordListener = new ConfRecordListener() {
                @Override
                public void onRecordsUpdated(List<ConfRecordItem> records) {
                    if (records == null || records.isEmpty()) {
                        return;
                    }
                    List<ConfRecordItem> filterRecords = filterRecords(records);
                    if (CollectionUtils4.isEmpty(filterRecords)) {
                        return;
                    }
                    boolean hasChange = false;
                    // Each incoming record removes the first item with the same recordId; the
                    // inner loop breaks right after remove, so iteration never continues over the
                    // list it just modified.
                    for (ConfRecordItem record : filterRecords) {
                        for (ConfRecordItem item : TeleConfVideoHomePresenter.this.records) {
                            if (item.recordId == record.recordId) {
                                TeleConfVideoHomePresenter.this.records.remove(item);
                                hasChange = true;
                                break;
                            }
                        }
                    }
                    // The view is resynced only when something was actually removed.
                    if (hasChange) {
                        syncRecords();
                    }
                }

                @Override
                public void onRecordsLoaded(List<ConfRecordItem> records) {
                    if (records == null || records.isEmpty()) {
                        return;
                    }
                    // Both lists come from the same input on their own: the history-filtered one
                    // feeds loadedRecords, the active-filtered one feeds the visible list.
                    List<ConfRecordItem> localRecord = TeleConfRecordHelper.filterRecords(records, 3);
                    List<ConfRecordItem> filterRecords = filterRecords(records);
                    // Returns early only when both lists are empty.
                    if (CollectionUtils4.isEmpty(localRecord) &&
                        CollectionUtils4.isEmpty(filterRecords)) {
                        return;
                    }
                    TeleConfVideoHomePresenter.this.loadedRecords.addAll(localRecord);

                    // 更新通话流中的记录
                    appendRecords(filterRecords);
                    // The whole list is resorted, because appended records may be newer than those
                    // already shown.
                    sortRecordsByTime(TeleConfVideoHomePresenter.this.records);
                    syncRecords();
                }
            };
            Activity activity = getActivity();
            ConferenceNotifier notifier = ConferenceNotifier.getInstance(activity);
            notifier.addListener(recordListener);
        }
    }

    /**
     * 重新加载记录列表
     */
    private void reloadRecords() {
        // Marking loading unfinished makes loadPrevMessages defer until onMessagesLoaded or
        // onRecordsFinished; conversation is null on the first call, before onConversationLoaded
        // has set it.
        recordsLoaded = false;
        records.clear();
        messageLoader.loadRecords(getActivity(), conversation, currentUserId, PAGE_SIZE);
    }

    /**
     * 加载上一页
     */
    public void loadPrevMessages() {
        // Checks run in order: feature flag, then deferral until the first load completes, then no
        // cursor meaning no older page, then one request at a time.
        if (!ConferenceFeatureFlags.isEnableConfHistoryLoadMore()) {
            return;
        }
        if (!recordsLoaded) {
            pendingLoad = true;
            return;
        }
        if (prevMessageCursor == null) {
            return;
        }
        if (loadingPrev) {
            return;
        }
        // Set before the request, so a second call made before the callback returns is ignored.
        loadingPrev = true;
        messageLoader.loadPreviousMessages(conversation, prevMessageCursor, PAGE_SIZE, getActivity());
    }

    /**
     * Keeps only items whose callType passes isActiveState; the same test decides what enters the
     * list and what onRecordsUpdated can match.
     */
    private List<ConfRecordItem> filterRecords(List<ConfRecordItem> records) {
        return CollectionUtils6.filter(records, new Function1<ConfRecordItem, Boolean>() {
            @Override
            public Boolean invoke(ConfRecordItem input) {
                // 只加载有效记录
                return ConfUtils2.isActiveState(input.callType);
            }
        });
    }

    private void sortRecordsByTime(List<ConfRecordItem> records) {
        Collections.sort(records, new Comparator<ConfRecordItem>() {
            @Override
            public int compare(ConfRecordItem o1, ConfRecordItem o2) {
                // Sorts by beginTime, newest first: a record at 200 comes before one at 100, and
                // equal times keep their order because Collections.sort is stable.
                return o1.beginTime > o2.beginTime ? -1 : (o1.beginTime == o2.beginTime ? 0 : 1);
            }
        });
    }

    private void appendRecords(List<ConfRecordItem> records) {
        // Null or empty input leaves the list unchanged.
        if (records != null && !records.isEmpty()) {
            TeleConfVideoHomePresenter.this.records.addAll(records);
        }
    }

    private void addMessagesToEnd(List<Message> messages) {
        if (this.view == null) {
            DDLog.d(LOG_TAG, "addMessageToEnd after destroy");
            return;
        }
        // A full page of 100 suggests more messages exist, so the cursor becomes messages.get(0);
        // a shorter page, say 40, sets it to null and paging stops.
        if (messages != null && messages.size() >= 1) {
            if (messages.size() < PAGE_SIZE) {
                prevMessageCursor = null;
            } else {
                prevMessageCursor = messages.get(0);
            }
            // A cursor older than retention also ends paging.
            if (TeleConfRecordHelper.isOlderThanRetention(prevMessageCursor)) {
                prevMessageCursor = null;
            }
            List<ConfRecordItem> records = TeleConfHelper.convertToConfRecords(messages);
            // Each page is filtered and sorted on its own and then appended after the existing
            // records.
            records = filterRecords(records);
            sortRecordsByTime(records);
            appendRecords(records);
            syncRecords();
            // 本页过滤后没有记录时，继续往上翻页
            if (records == null || records.size() < 1) {
                loadPrevMessages();
            }
        } else {
            // Null or empty results still sync the current list, then clear the cursor.
            syncRecords();
            prevMessageCursor = null;
        }
    }

    /**
     * 删除记录
     */
    public void removeRecord(ConfRecordItem record) {
        // Does nothing when the visible list is empty.
        if (record != null && records != null && !records.isEmpty()) {
            deleteRecord(record);
        }
    }

    private void deleteRecord(ConfRecordItem record) {
        if (record == null) {
            return;
        }
        // Only failures are handled, by showing an error while the activity is alive; success
        // changes nothing in records here.
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onException(String code, String reason) {
                final Activity activity = getActivity();
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return;
                }
                if (records == null) {
                    return;
                }
                ActivityUtils.showError(code, reason);
            }

            @Override
            public void onProgress(Void data, int progress) {
            }

            @Override
            public void onSuccess(Void data) {
            }
        };
        TeleConfRecordHelper.removeCallMessages(record, Tracker2.wrapCallback(callback, Callback.class, getActivity()));
    }

    /**
     * 页面destroy后销毁回调引用
     */
    public void destroy() {
        // Unregisters from the notifier and drops the view; fetcher callbacks still pending then
        // return early in addMessagesToEnd.
        if (recordListener != null) {
            Activity activity = getActivity();
            ConferenceNotifier notifier = ConferenceNotifier.getInstance(activity);
            notifier.removeListener(recordListener);
            recordListener = null;
        }
        view = null;
    }

    /**
     * 消息流的Message跳转入会，获取这个领域的record，再走入会
     */
    public void createCallFromRecord(ConfRecordItem record) {
        Logger3.log("tele_conf", LOG_TAG, "TeleConfVideoHomePresenter: createCallFromRecord");
        Activity activity = getActivity();
        TeleConfRecordHelper.createConfFromRecord(activity, record);
    }

    /**
     * 点击记录，进入通话详情
     */
    public void gotoRecordDetail(final ConfRecordItem record) {
        // Without a detail slot from HomeRecordContainer the click is ignored.
        if (record == null || HomeRecordContainer.getInstance().detailSlot() == null) {
            return;
        }
        // The quick-call path takes the record both alone and wrapped in a one-item list.
        List<ConfRecordItem> records = new ArrayList<ConfRecordItem>();
        records.add(record);
        Logger3.log("tele_conf", LOG_TAG, "TeleConfVideoHomePresenter: Goto detail , key " + record.recordKey);
        if (ConferenceFeatureFlags.isUseConfRecordDetailV2()) {
            TeleConfRecordHelper.openRecordDetail(getActivity(), currentUserId, record);
        } else {
            TeleConfRecordHelper.startQuickCall(getActivity(), currentUserId, null, record, records);
        }
    }

    /**
     * 展示电池优化白名单引导弹窗
     */
    private void showBatteryOptimizationDialog(final Activity activity) {
        // 仅在同进程只显示一次
        if (batteryDialogShown) {
            return;
        }

        // API < 23 不支持
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // 检查 Activity 状态
        if (!ActivityUtils.isActivityForeground(activity)) {
            return;
        }

        // Any Throwable from the checks or the dialog is swallowed; batteryDialogShown then stays
        // false, so a later call can try again.
        try {
            // 已加入白名单则不提示
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null || powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                return;
            }

            // 之前点过设置则不再提示
            if (ConfSettings.isConfIgnoreBatteryOptimize()) {
                return;
            }

            // 上报展露
            ClickReporter.reportClick("Expose-confIgnoreBatteryOpt");

            // Not cancelable, so the user must choose settings or cancel.
            new DDAppCompatAlertDialog.Builder(activity)
                .setTitle(AppResources6.AppStringIds.df_conf_notify_setting)
                .setMessage(AppResources6.AppStringIds.dt_conf_battery_opt_tips)
                .setCancelable(false)
                .setPositiveButton(AppResources6.AppStringIds.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到系统电池白名单设置
                            try {
                                // Opening the settings screen can throw; that is ignored and the
                                // choice is still saved and reported.
                                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivity(intent);
                            } catch (Exception ignored) {
                            }

                            // 标记已点击
                            ConfSettings.setConfIgnoreBatteryOptimize(true);

                            // 上报点击
                            ClickReporter.reportClick("confIgnoreBatteryOpt");
                        }
                    }).setNegativeButton(AppResources6.AppStringIds.dt_common_cancel, null).show();

            // Set only after show returns, so every early return above leaves the dialog eligible
            // on a later call.
            batteryDialogShown = true;
        } catch (Throwable t) {
        }

    }

    public void onResume() {

    }
}

/*
 * Turns incoming IM window messages into in-app notification windows, or into system notifications
 * while the app is not in the foreground, and removes them again when window-dismiss system
 * messages arrive. Window batches come through windowListener and are checked against
 * shownWindowIds, cacheDismissWindowIds and lastSyncTime. Accepted windows go into pendingWindows,
 * sorted by msgTime, and the newest one is shown by a channel-specific show method. Each window's
 * dismiss callback then shows the next newest pending window. Lifecycle listeners added in
 * register() replay the newest pending window when the app returns to the foreground and show
 * pending windows on activity resume. They also clear everything on background, on a config change
 * or on an app-state event. All of this state lives in one singleton and is touched from IM
 * callbacks, the ThreadPool handler and lifecycle callbacks.
 */
package taurus;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.doraemon.utils.PendingIntentUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.model.CustomNotificationModel;
import com.alibaba.model.ScheduleNotificationModel;
import com.alibaba.model.SystemModel;
import com.alibaba.model.TodoNotificationModel;
import com.alibaba.notification.DingNotificationVO;
import com.alibaba.notification.DingSystemNotification;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.idl.SysMsgModel;
import com.alibaba.taurus.im.base.idl.WindowModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton reached through getInstance(); the private constructor runs once, when InstanceHolder
 * is first loaded.
 */
public class DingNotificationManager {
    private static final String TAG = "DingNotificationManager";
    /**
     * Key read from the "tenant_config" map; the value "true" turns keep-show mode off.
     */
    private static final String KEY_KEEP_SHOW_DEGRADE = "notify_keep_show_degrade";


    /**
     * Passed to the system notification builder when the user's ding settings enable vibration;
     * silentPattern is passed when they do not.
     */
    private final long[] vibratePattern = {200L, 200L, 200L, 200L};
    private final long[] silentPattern = {0L, 0L};

    /**
     * msgTime of the last element of the most recent filtered batch; an unseen window older than
     * this is dropped. reset() sets it back to 0, so every window passes the next time.
     */
    private long lastSyncTime;
    /**
     * Set when a batch arrives while the app is not in state 1, and cleared by onAppForeground
     * after it has replayed the newest pending window.
     */
    private boolean pendingOnForeground;
    /**
     * Handle from the last NotificationPresenter.show call; clearAllNotifications dismisses
     * through it, so only the most recently shown window is reachable here.
     */
    private NotificationHandle currentNotification;
    /**
     * reset() sets this back to false so that the next register() attaches the IM listeners again.
     */
    private volatile boolean registered;
    private boolean lifecycleListenersAdded;

    // 收到ding消息时，activity是否常驻，如果是true，应用就会有个特定的notification常驻，离开应用就会消失
    private boolean keepShowNotification = true;

    /**
     * Kept in ascending msgTime order after each batch so that getLastWindow returns the newest
     * window; its size also becomes the index of each window being built.
     */
    private List<WindowModel> pendingWindows = Collections.synchronizedList(new ArrayList<>());

    /**
     * Receives WindowModel batches from ImCore; onItem selects which models this listener takes,
     * and onItems handles the selected batch.
     */
    private ItemListener<WindowModel> windowListener = new ItemListener<WindowModel>() {
        @Override
        public boolean onItem(WindowModel model) {
            // These four channels are exactly the cases handled by the show dispatch switches, so
            // every accepted window has a renderer.
            if (TextUtils.equals("ding", model.bizChannel)
                    || TextUtils.equals("syncAlert", model.bizChannel)
                    || TextUtils.equals("calendar", model.bizChannel)
                    || TextUtils.equals("customWindow", model.bizChannel)
            ) {
                return true;
            }
            return false;
        }

        @Override
        public void onItems(List<WindowModel> list) {
            // The batch is handed to the ThreadPool handler, so filtering, sorting and showing run
            // there and not on the thread that delivered it.
            ThreadPool.getHandler().post(() -> handleSyncWindows(list));
        }

        // Sorts each window of the batch into one of three cases, and drops an old, unseen window
        // from the batch itself. Example: lastSyncTime 100 and a batch of new windows A (msgTime
        // 90) and B (msgTime 120): A is removed from the list, B is added to shownWindowIds and
        // pendingWindows, and lastSyncTime becomes 120.
        private void handleSyncWindows(List list) {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                WindowModel windowModel = (WindowModel) iterator.next();

                // A windowDismiss message for this id arrived before the window itself, so the
                // window is not shown and the recorded id is consumed.
                if (cacheDismissWindowIds.contains(windowModel.windowId)) {
                    Logger8.info("Notification",
                            TAG, "onReceivedSyncData cacheDismissWindowId contains windowId: " + windowModel.windowId);
                    cacheDismissWindowIds.remove(windowModel.windowId);
                    iterator.remove();
                    continue;
                }

                // A window that was already shown is re-delivered: any older pending copy and its
                // visible window are removed first, and then the new model is queued in their
                // place.
                if (shownWindowIds.contains(windowModel.windowId)) {
                    dismissWindow(windowModel.windowId);
                    pendingWindows.add(windowModel);
                    continue;
                }

                // Unseen windows at or after the last sync time are accepted and remembered, so a
                // later re-delivery takes the branch above.
                if (windowModel.msgTime >= lastSyncTime) {
                    shownWindowIds.add(windowModel.windowId);
                    pendingWindows.add(windowModel);
                    continue;
                }

                // Removing through the iterator also removes the window from the batch list, so
                // neither showLatestWindow nor showSystemNotifications below will see it.
                iterator.remove();
            }

            // Taken from the last element of the filtered batch, not from the largest msgTime in
            // it.
            if (list.size() > 0) {
                lastSyncTime = ((WindowModel) list.get(list.size() - 1)).msgTime;
            }

            Logger8.error("TaurusIm", TAG, "onReceivedSyncData" + JSON.toJSONString(list));

            // Keeps pendingWindows newest-last so that getLastWindow, used by the dismiss
            // callbacks and by onAppForeground, picks the newest window.
            synchronized (pendingWindows) {
                Collections.sort(pendingWindows, new Comparator<WindowModel>() {
                    @Override
                    public int compare(WindowModel o1, WindowModel o2) {
                        return compareByMsgTime(o1, o2);
                    }
                });
            }


            // In state 1 the newest window of this batch is shown in-app right away. Otherwise
            // system notifications are posted for the batch, and the flag makes onAppForeground
            // show the newest pending window later.
            int appState = AppStateTracker.getInstance().getAppState();
            if (appState == 1) {
                showLatestWindow(list, true);
            } else {
                pendingOnForeground = true;
                showSystemNotifications(list);
            }
        }

        @Override
        public void onClear() {

        }
    };

    /**
     * Removes every pending entry with this id, then drops the visible window from the cache
     * before dismissing it; both steps are needed to replace a re-delivered window.
     */
    private void dismissWindow(String windowId) {
        synchronized (pendingWindows) {
            for (Iterator iterator = pendingWindows.iterator(); iterator.hasNext(); ) {
                WindowModel window = (WindowModel) iterator.next();
                if (TextUtils.equals(window.windowId, windowId)) {
                    iterator.remove();
                }
            }
        }

        NotificationWindow existNotification = notificationCache.findByWindowId(windowId);
        if (existNotification != null) {
            notificationCache.remove(existNotification);
            existNotification.dismiss();
        }
    }

    /**
     * Handles "windowDismiss" system messages; each payload is parsed as a JSON array of
     * SystemModel entries, and all entries of the batch are handled together.
     */
    private ItemListener<SysMsgModel> sysMessageListener = new ItemListener<SysMsgModel>() {
        @Override
        public void onItems(List<SysMsgModel> list) {
            if (list.isEmpty()) {
                return;
            }

            // If any payload fails to parse, nothing from the batch is dismissed; the exception is
            // only logged.
            try {
                Iterator iterator = list.iterator();
                List<SystemModel> systemModels = new ArrayList();

                while (iterator.hasNext()) {
                    var sysMsgModel = (SysMsgModel) iterator.next();
                    var datas = sysMsgModel.payload;
                    systemModels.addAll(JSON.parseArray(datas, SystemModel.class));
                }

                handleSystemDismiss(systemModels);

            } catch (Exception e) {
                Logger8.error("Notification", TAG, e.getMessage());
            }

        }

        @Override
        public boolean onItem(SysMsgModel model) {
            return TextUtils.equals("windowDismiss", model.bizChannel);
        }

        @Override
        public void onClear() {

        }
    };

    //已经展示的 Window id 集合
    private Set<String> shownWindowIds = Collections.synchronizedSet(new HashSet<String>());
    // 日程提醒id集合
    private Set<String> scheduleIds = Collections.synchronizedSet(new HashSet<String>());
    // windowDismiss消息先到，再接受到syncAlert消息，记录这些消息的windowID，下次收到时直接跳过
    private List<String> cacheDismissWindowIds = Collections.synchronizedList(new ArrayList<>());

    /**
     * Shared singleton cache of visible notification windows, looked up by window id and by
     * schedule id.
     */
    private NotificationCache notificationCache = NotificationCache.getInstance();

    /**
     * Pushes the default keep-show value to the presenter before any window can be shown, then
     * listens for tenant config changes that may switch it.
     */
    private DingNotificationManager() {
        NotificationPresenter.getInstance().setKeepShow(keepShowNotification);

        final ConfigService service = ServiceLocator.getService(ConfigService.class);
        if (service != null) {
            service.addListener("tenant_config", (s, map) -> onKeepShowConfigChanged(s, map));
        }
    }

    /**
     * Records every dismissed id in cacheDismissWindowIds first, so that a window arriving later
     * is skipped by handleSyncWindows, onAppForeground or showTodoNotification. If a matching
     * window is already visible, it is dismissed at once and the id is taken back out, because
     * nothing further is left to suppress.
     */
    private synchronized void handleSystemDismiss(List<SystemModel> systemModels) {
        List<NotificationWindow> visibleNotifications = notificationCache.getAll();

        for (SystemModel sysMsg : systemModels) {
            cacheDismissWindowIds.add(sysMsg.getWindowId());
            Logger8.info("Notification", TAG, "windowDismiss cacheDismissWindowId add: " + sysMsg.getWindowId());

            for (NotificationWindow notification : visibleNotifications) {
                if (TextUtils.equals(notification.getWindowId(), sysMsg.getWindowId())) {
                    NotificationWindow existNotification = notificationCache.findByWindowId(sysMsg.getWindowId());
                    if (existNotification != null) {
                        visibleNotifications.remove(existNotification);
                        notification.dismiss();
                        cacheDismissWindowIds.remove(sysMsg.getWindowId());
                        Logger8.info("Notification", TAG, "windowDismiss notification dismiss");
                    }
                }
            }

        }
    }

    /**
     * Boolean.parseBoolean gives true only for "true", ignoring case, so any other value or a null
     * value keeps keep-show on. Existing notifications are cleared before the presenter switches
     * mode.
     */
    private void onKeepShowConfigChanged(String configKey, Map config) {
        if (config.containsKey(KEY_KEEP_SHOW_DEGRADE)) {
            String value = (String) config.get(KEY_KEEP_SHOW_DEGRADE);
            try {
                boolean degrade = Boolean.parseBoolean(value);
                keepShowNotification = !degrade;
                NotificationKitLogger.warn(TAG, "isNotificationKeepShow: " + keepShowNotification);
                clearAllNotifications();
                NotificationPresenter.getInstance().setKeepShow(keepShowNotification);
            } catch (Exception e) {
                NotificationKitLogger.warn(TAG, "parseBoolean error: " + value);
            }
        }
    }


    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first loaded, which the JVM does
     * once, on the first call.
     */
    public static DingNotificationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The IM listeners are unregistered before being registered, so repeated calls after reset()
     * do not attach them twice; the registered flag guards only this block.
     */
    public void register() {
        if (!registered) {
            ImCore imCore = ServiceLocator.getService(ImCore.class);
            if (imCore != null) {
                imCore.unregisterListener(WindowModel.class, windowListener);
                imCore.unregisterListener(SysMsgModel.class, sysMessageListener);

                imCore.registerListener(WindowModel.class, windowListener);
                imCore.registerListener(SysMsgModel.class, sysMessageListener);
            }

            registered = true;
        }

        if (lifecycleListenersAdded) {
            return;
        }
        lifecycleListenersAdded = true;

        // On return to the foreground, only the newest pending window is shown; older pending
        // windows are shown one by one through the dismiss callbacks.
        AppStateTracker.getInstance().addAppStateListener(new AppStateTracker.AppStateListener() {
            @Override
            public void onAppForeground() {
                Logger8.info("Notification", TAG, "onAppForeground");
                if (pendingOnForeground) {
                    WindowModel lastWindowModel = getLastWindow(pendingWindows);
                    Logger8.info("Notification", TAG, "onAppForeground lastWindowModel：" + JSON.toJSONString(lastWindowModel));
                    if (lastWindowModel == null) {
                        return;
                    }
                    //如果windowDismiss到达，不显示消息
                    if (cacheDismissWindowIds.contains(lastWindowModel.windowId)) {
                        Logger8.info("Notification", TAG, "onAppForeground cacheDismissWindowId contains windowId: " + lastWindowModel.windowId);
                        cacheDismissWindowIds.remove(lastWindowModel.windowId);
                        return;
                    }

                    // Same channel dispatch as showLatestWindow, but with isRunOnForeground true.
                    // A channel not listed here shows nothing, yet the flag is still cleared.
                    switch (lastWindowModel.bizChannel) {
                        case "ding":
                            showDingNotification(lastWindowModel, true);
                            break;
                        case "syncAlert":
                            showTodoNotification(lastWindowModel, true);
                            break;
                        case "customWindow":
                            showCustomNotification(lastWindowModel, true);
                            break;
                        case "calendar":
                            showScheduleNotification(lastWindowModel, true);
                            break;
                    }
                    pendingOnForeground = false;
                }
            }

            @Override
            public void onAppBackground() {
                NotificationKitLogger.warn(TAG, "onAppBackground");
                // Leaving the app removes the visible window and drops every pending window and
                // every cached dismiss id.
                clearAllNotifications();
            }
        });

        AppStateTracker.getInstance().addActivityLifecycleListener(new AppStateTracker.ActivityLifecycleListener() {

            @Override
            public void onActivityResumed(Activity activity) {
                // With keep-show off, resuming an activity neither shows nor clears anything.
                if (!keepShowNotification) {
                    return;
                }
                if (!pendingWindows.isEmpty()) {
                    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                    if (decorView != null) {
                        // Posted to the decor view's message queue so the window is shown after
                        // the resumed activity's view has had its current work handled.
                        decorView.post(() -> showPendingWindows());
                    }
                } else {
                    // Nothing is pending but a window is still on screen, so it is removed.
                    if (currentNotification != null) {
                        clearAllNotifications();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

                //非常驻消息应该立即消失，常驻消息离开应用消失。
                if (!keepShowNotification && !TextUtils.equals(
                        activity.getComponentName().getClassName(),
                        "com.alibaba.taurus.activity.LoginActivity")) {
                    clearAllNotifications();
                }
            }

            private void showPendingWindows() {
                showLatestWindow(pendingWindows, false);
            }
        });

        // AppStateEvent notifications are handled by onClearEvent; only type 3 has any effect.
        ServiceLocator.observe(AppStateEvent.class, appStateEvent -> onClearEvent(appStateEvent));
    }

    private void onClearEvent(AppStateEvent appStateEvent) {
        if (appStateEvent == null) {
            return;
        }

        if (appStateEvent.getType() == 3) {
            clearAllNotifications();
        }
    }

    /**
     * Resets the pending queue and the dismiss cache and dismisses the current handle with both
     * codes. shownWindowIds, scheduleIds and notificationCache are left as they are.
     */
    private void clearAllNotifications() {
        NotificationKitLogger.warn(TAG, "clearAllNotification");
        pendingWindows.clear();
        if (cacheDismissWindowIds != null) {
            cacheDismissWindowIds.clear();
        }

        if (currentNotification != null) {
            currentNotification.dismiss(1);
            currentNotification.dismiss(2);
        }
    }

    /**
     * Shows only the last element of the list, which is the newest for the sorted pendingWindows.
     * A window with an empty id is skipped, and so is a channel outside the four cases.
     */
    private void showLatestWindow(List<WindowModel> windows, boolean isRunOnForeground) {
        if (CollectionUtils2.isEmpty(windows)) {
            return;
        }

        final WindowModel lastWindowModel = getLastWindow(windows);
        if (TextUtils.isEmpty(lastWindowModel.windowId)) {
            return;
        }
        switch (lastWindowModel.bizChannel) {
            case "ding":
                showDingNotification(lastWindowModel, isRunOnForeground);
                break;
            case "syncAlert":
                showTodoNotification(lastWindowModel, isRunOnForeground);
                break;
            case "customWindow":
                showCustomNotification(lastWindowModel, isRunOnForeground);
                break;
            case "calendar":
                showScheduleNotification(lastWindowModel, isRunOnForeground);
                break;
        }
    }

    /**
     * A ding window is built with duration -1 and with the current pending count as its index. It
     * is stored in notificationCache so that dismissWindow and handleSystemDismiss can find it by
     * id, and then shown. Parse or build failures are only logged.
     */
    private void showDingNotification(WindowModel windowModel, boolean isRunOnForeground) {
        if (windowModel != null) {
            try {
                var dingNotification = new DingNotificationWindow.Builder().setNotification(JSON.parseObject(windowModel.payload, DingNotificationVO.class)).setIndex(pendingWindows.size())
                        .setForeground(isRunOnForeground).setWindowId(windowModel.windowId).setWindowModel(windowModel).setDuration(-1)
                        .setOnDismissListener((window, dismissedModel) -> onDingNotificationDismissed(window, dismissedModel)).build();
                notificationCache.remove(dingNotification);
                notificationCache.add(dingNotification);
                showNotificationHandle(dingNotification);
                Logger8.info("Notification", TAG, "showDingNotification: " + windowModel.windowId);
            } catch (Exception e) {
                Logger8.error("Notification", TAG, e.getMessage());
            }
        }
    }

    /**
     * Dismissal chains to the next window: the model leaves the queue and the newest remaining
     * pending window is shown with isRunOnForeground false.
     */
    private void onDingNotificationDismissed(NotificationWindow window, WindowModel windowModel) {
        NotificationKitLogger.warn(TAG, "dismiss dingNotification: " + (windowModel != null ? windowModel.windowId : ""));
        pendingWindows.remove(windowModel);
        showLatestWindow(pendingWindows, false);
    }

    /**
     * With no top-activity reference nothing is shown. While the login activity is on top, showing
     * is put off for 1000 ms on the ThreadPool handler; otherwise the presenter shows it at once.
     * Either way the returned handle becomes currentNotification.
     */
    private void showNotificationHandle(NotificationWindow notificationWindow) {
        WeakReference topActivityRef = AppStateTracker.getInstance().getTopActivityRef();
        if (topActivityRef == null) {
            return;
        }

        Activity topActivity = (Activity) topActivityRef.get();
        if (topActivity == null) {
            return;
        }
        if (TextUtils.equals(topActivity.getComponentName().getClassName(), "com.alibaba.taurus.activity.LoginActivity")) {
            ThreadPool.getHandler().postDelayed(() -> setNotificationHandle(notificationWindow), 1000L);
        } else {
            currentNotification = NotificationPresenter.getInstance().show(notificationWindow);
        }
    }


    /**
     * Runs after the delay set in showNotificationHandle; the top activity is not checked again
     * here.
     */
    private void setNotificationHandle(NotificationWindow notificationWindow) {
        currentNotification = NotificationPresenter.getInstance().show(notificationWindow);
    }

    /**
     * Same flow as showDingNotification, with the payload parsed as CustomNotificationModel and no
     * duration set.
     */
    private void showCustomNotification(WindowModel lastWindowModel, boolean isRunOnForeground) {
        try {
            final CustomNotificationModel customNotificationModel = JSON.parseObject(lastWindowModel.payload, CustomNotificationModel.class);

            NotificationWindow customNotificationWindow = new CustomNotificationWindow.Builder()
                    .setModel(customNotificationModel)
                    .setWindowModel(lastWindowModel)
                    .setWindowId(lastWindowModel.windowId)
                    .setIndex(pendingWindows.size())
                    .setOnDismissListener((window, windowModel) -> onCustomNotificationDismissed(window, windowModel))
                    .build();

            notificationCache.remove(customNotificationWindow);
            notificationCache.add(customNotificationWindow);
            showNotificationHandle(customNotificationWindow);
            NotificationKitLogger.warn(TAG, "showCustomNotification: " + lastWindowModel.windowId);
        } catch (Exception e) {
            Logger8.error("Notification", TAG, e.getMessage());
        }
    }

    /**
     * Same chaining as onDingNotificationDismissed: remove the model from the queue, then show the
     * newest remaining window.
     */
    private void onCustomNotificationDismissed(NotificationWindow window, WindowModel windowModel) {
        NotificationKitLogger.warn(TAG, "dismiss showCustomNotification: " + (windowModel != null ? windowModel.windowId : ""));
        pendingWindows.remove(windowModel);
        showLatestWindow(pendingWindows, false);
    }

    /**
     * The schedule id is the "id" query parameter of the payload's mobile URL. In the foreground,
     * a reminder with an id already seen dismisses the visible reminder with that id, so the newer
     * one replaces it. Example: two reminders with id=42 arrive in the foreground, and the second
     * dismisses the first.
     */
    private void showScheduleNotification(WindowModel lastWindowModel, boolean isRunOnForeground) {
        try {
            var payload = lastWindowModel.payload;
            var scheduleNotificationModel = JSON.parseObject(payload, ScheduleNotificationModel.class);
            String scheduleId = Uri.parse(scheduleNotificationModel.getMobileUrl()).getQueryParameter("id");
            //同一个ID的日程提醒，前台使用最新的通知更新
            if (scheduleIds.contains(scheduleId) && isRunOnForeground) {
                //判断是否展示中的提醒与当前日程提醒 ID 一致
                NotificationWindow previousScheduleNotification = notificationCache.findByScheduleId(scheduleId);
                if (previousScheduleNotification != null) {
                    previousScheduleNotification.dismiss();
                }

            } else {
                // The first time an id is seen, or when not in the foreground, the id is only
                // recorded; the set ignores an id it already holds.
                scheduleIds.add(scheduleId);
            }

            var scheduleNotification = new ScheduleNotificationWindow.Builder()
                    .setModel(scheduleNotificationModel)
                    .setWindowModel(lastWindowModel).setWindowId(lastWindowModel.windowId)
                    .setIndex(pendingWindows.size()).setScheduleId(scheduleId)
                    .setOnDismissListener((window, windowModel) -> onScheduleNotificationDismissed(window, windowModel))
                    .build();

            notificationCache.remove(scheduleNotification);
            notificationCache.add(scheduleNotification);
            showNotificationHandle(scheduleNotification);
            Logger8.info("Notification", TAG, "showScheduleNotification: " + lastWindowModel.windowId);
        } catch (Exception e) {
            Logger8.error("Notification", TAG, e.getMessage());
        }
    }

    /**
     * Unlike the other dismiss handlers, this one also drops the window from notificationCache, so
     * findByScheduleId stops returning it.
     */
    private void onScheduleNotificationDismissed(ScheduleNotificationWindow window, WindowModel windowModel) {
        NotificationKitLogger.warn(TAG, "dismiss showScheduleNotification: " + (windowModel != null ? windowModel.windowId : ""));
        pendingWindows.remove(windowModel);
        notificationCache.remove(window);
        showLatestWindow(pendingWindows, false);
    }

    /**
     * In the foreground the window is shown 2000 ms later, which lets a windowDismiss message
     * arriving meanwhile stop it through the cacheDismissWindowIds check in run. In the background
     * it is posted with no delay.
     */
    private void showTodoNotification(final WindowModel windowModel, final boolean isRunOnForeground) {
        try {

            long delay = isRunOnForeground ? 2000L : 0L;
            ThreadPool.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //如果windowDismiss在syncWindow到达之前到达，则不显示
                    if (cacheDismissWindowIds.contains(windowModel.windowId)) {
                        Logger8.info("Notification", TAG, "showTodoNotification cacheDismissWindowId contains windowId: " + windowModel.windowId);
                        cacheDismissWindowIds.remove(windowModel.windowId);
                        return;
                    }

                    // Parsing happens inside the posted task, after the dismiss check, so a window
                    // that has been cancelled is never parsed.
                    try {
                        var todoNotificationModel = JSON.parseObject(windowModel.payload, TodoNotificationModel.class);

                        var todoNotification = new TodoNotificationWindow.Builder()
                                .setModel(todoNotificationModel)
                                .setWindowId(windowModel.windowId)
                                .setIndex(pendingWindows.size())
                                .setWindowModel(windowModel)
                                .setOnDismissListener((window, dismissedModel) -> onTodoNotificationDismissed(window, dismissedModel))
                                .build();
                        notificationCache.remove(todoNotification);
                        notificationCache.add(todoNotification);
                        showNotificationHandle(todoNotification);
                        Logger8.info("Notification", TAG, "showTodoNotification: " + windowModel.windowId);
                    } catch (Exception e) {
                        Logger8.error("Notification", TAG, e.getMessage());
                    }
                }

                // Same chaining as the other dismiss handlers: the model leaves the queue and the
                // newest remaining pending window is shown.
                private void onTodoNotificationDismissed(NotificationWindow window, WindowModel windowModel) {
                    NotificationKitLogger.warn(TAG, "dismiss showTodoNotification: " + (windowModel != null ? windowModel.windowId : ""));
                    pendingWindows.remove(windowModel);
                    showLatestWindow(pendingWindows, false);
                }
            }, delay);

        } catch (Exception e) {
            Logger8.error("Notification", TAG, e.getMessage());
        }
    }

    /**
     * Replaces equal entries by appending the new ones at the end, and re-sorts only when the
     * queue grew. Example: pending [A, B] and new [B] gives [A, B] with no sort, but new [C] grows
     * the queue and triggers a sort. Always returns true.
     */
    private boolean updateWindows(List<WindowModel> newWindows) {
        int previousSize = pendingWindows.size();
        pendingWindows.removeAll(newWindows);
        pendingWindows.addAll(newWindows);
        if (pendingWindows.size() > previousSize) {
            Collections.sort(pendingWindows, (model1, model2) -> compareByMsgTime(model1, model2));
        }

        return true;
    }


    /**
     * Ascending order by msgTime.
     */
    private static int compareByMsgTime(WindowModel first, WindowModel second) {
        return Long.compare(first.msgTime, second.msgTime);
    }

    /**
     * Returns null for a null or empty list, otherwise the element at the last index.
     */
    private WindowModel getLastWindow(List<WindowModel> windows) {
        if (windows == null) {
            return null;
        } else {
            synchronized (windows) {
                int lastIndex = windows.size() - 1;
                return lastIndex >= 0 ? windows.get(lastIndex) : null;
            }
        }
    }

    /**
     * Posts one system notification for each ding window of the batch. The title comes from a
     * string resource passed through DingTextUtils.formatBadgeCount, and the sub text is the
     * payload's source name.
     */
    private void showSystemNotifications(List<WindowModel> windows) {
        if (CollectionUtils2.isEmpty(windows)) {
            return;
        }

        Iterator iterator = windows.iterator();

        String content;
        while (iterator.hasNext()) {
            WindowModel windowModel = (WindowModel) iterator.next();
            if (!TextUtils.equals(windowModel.bizChannel, "ding")) {
                continue;
            }

            DingNotificationVO notificationVO = JSON.parseObject(windowModel.payload, DingNotificationVO.class);
            content = DingTextUtils.formatWithUserId(AppContext2.getContext().getResources().getString(R.string.ding_system_notification_content));

            Intent launchIntent = AppContext2.getContext().getPackageManager().getLaunchIntentForPackage(AppContext2.getContext().getPackageName());
            // If the package manager gives no launch intent, a MAIN intent aimed directly at
            // HomeActivity in this package is used.
            if (launchIntent == null) {
                ComponentName homeComponent = new ComponentName(AppContext2.getContext().getPackageName(), "com.alibaba.taurus.activity.HomeActivity");
                launchIntent = new Intent("android.intent.action.MAIN");
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setComponent(homeComponent);
            }

            DingSystemNotification.Builder b = new DingSystemNotification.Builder(AppContext2.getContext());

            // Sound and vibration follow the user's ding settings; if the settings are null,
            // neither is set on the builder.
            DingNotificationSettings settings = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getDingNotificationSettings();
            if (settings != null) {
                if (settings.isSoundEnabled()) {
                    b.setSoundUri(ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getNotificationUri(0, settings.getSoundType()), AudioManager.STREAM_NOTIFICATION);
                }

                if (settings.isVibrateEnabled()) {
                    b.setVibrateValues(vibratePattern);
                } else {
                    b.setVibrateValues(silentPattern);
                }
            }

            // The notification is both ongoing and auto-cancel, is dated by msgTime, and uses
            // "ding".hashCode() as both the icon value and the PendingIntent request code.
            DingSystemNotification notification = (DingSystemNotification) b.setSubText(notificationVO.source.sourceName).setTitleText(content).setOngoingFlag(true).setWhenTime(windowModel.msgTime.longValue()).setIconRes("ding".hashCode()).setPendingContentIntent(PendingIntent.getActivity(AppContext2.getContext(), "ding".hashCode(), launchIntent, PendingIntentUtils.addMutableFlags(268435456, false))).setAutoCancelFlag(true).build();
            SystemNotificationPoster.getInstance().post(notification);
        }

    }

    /**
     * Clears the sync and dismiss state so that every window counts as new again, and clears
     * registered so the next register() re-attaches the IM listeners. currentNotification and
     * scheduleIds are kept.
     */
    public void reset() {
        if (shownWindowIds != null) {
            shownWindowIds.clear();
        }
        lastSyncTime = 0L;
        pendingOnForeground = false;
        if (cacheDismissWindowIds != null) {
            cacheDismissWindowIds.clear();
        }

        pendingWindows.clear();

        registered = false;
    }

    /**
     * True only when a PatternLockService exists, is enabled and is locked, and the top activity's
     * canonical name contains "PatternLockAuthActivity". A missing or already collected top
     * activity gives false.
     */
    public static boolean isPatternLockAuthShowing() {
        PatternLockService lockService = ServiceLocator.getService(PatternLockService.class);
        if (lockService != null && lockService.isEnabled() && lockService.isLocked()) {
            WeakReference topActivityRef = AppStateTracker.getInstance().getTopActivityRef();
            if (topActivityRef == null || topActivityRef.get() == null) {
                return false;
            }

            String canonicalName = ((Activity) topActivityRef.get()).getClass().getCanonicalName();
            return canonicalName != null && canonicalName.contains("PatternLockAuthActivity");
        } else {
            return false;
        }
    }

    /**
     * Holds the singleton so that it is built only when getInstance() first touches this class.
     */
    static class InstanceHolder {
        private static DingNotificationManager INSTANCE = new DingNotificationManager();

        private InstanceHolder() {
        }
    }
}

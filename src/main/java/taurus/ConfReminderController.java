/*
 * Shows in-meeting reminder banners on a TeleReminderViewV2 for poor local or remote network,
 * cellular use, speed mode, auto cloud recording, waiting-room entrants, unmute requests and
 * meeting-group events. The constructor wires the view and optional throttles; bindSession then
 * registers this object as listener on the session, its statistics store, the local member
 * extension, the waiting-room manager and the group manager, and runs the first checks. Session
 * events and statistics changes drive the update methods, which build items through
 * showReminderWithAction and keep each live item in a field so it can be replaced or dismissed
 * rather than stacked. Some state is shared through the session statistics store, such as the last
 * speed-mode prompt time and the group-invite flag. unbindSession undoes the registrations and
 * cancels the pending network refresh.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.NetworkQuality;
import com.alibaba.android.mozisdk.conf.NetworkType;
import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;
import com.alibaba.android.mozisdk.mozi.client.CellularStrategy;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.data.TeleRemindItem;
import com.alibaba.android.teleconf.group.TeleMemberGroupDialogFragment;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.TeleConfManageDialogFragmentV4;
import com.alibaba.android.teleconf.mozi.v3.view.CountdownTextView;
import com.alibaba.android.teleconf.widget.TeleReminderViewV2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import owt.base.McsCode;

/**
 * Listens to session events, statistics values, local member state, meeting-group events and
 * waiting-room list changes, and turns each into a reminder update; all reminder state lives in
 * the fields below.
 */
public class ConfReminderController implements IConfSession.MemberListener,
        IConfSession.EventListener,
        MeetingGroupManager.GroupEventListener,
        PropertyStore.ValueChangeListener,
        ListChangeListener<WaitingRoomUser> {
    private static final String LOG_TAG = "ConfReminderViewController";
    /**
     * Minimum gap between two speed-mode prompts, checked in canShowSpeedModeReminder against the
     * time saved under REQUEST_SPEED_MODE_TIME_KEY; 60,000 ms.
     */
    private static final long MIN_SPEED_MODE_INTERVAL_MS = 60 * 1000;
    /**
     * Measured from poorNetworkStartTime; the delayed refresh posted at 10.5 s re-runs the check
     * just after this limit has passed.
     */
    private static final long POOR_NETWORK_DELAY_MS = 10 * 1000; // 维持10s差的网络才弹提示

    /**
     * Each TYPE_ value is passed as the priority of one reminder kind, so every kind has its own
     * value.
     */
    private static final int TYPE_REMOTE_POOR_NETWORK = 2;

    private static final int TYPE_CONGESTION_NETWORK = 3;

    private static final int TYPE_REQUEST_CELLULAR = 4;

    private static final int TYPE_CELLULAR_IN_WIFI = 5;

    private static final int TYPE_SPEED_MODE = 6;

    private static final int TYPE_CLOUD_RECORD = 7;

    private static final int TYPE_WAITING_ROOM = 8;

    private static final int TYPE_APPLY_SPEAK = 9;

    private static final int TYPE_MEETING_GROUP = 10;

    /**
     * Statistics key holding the elapsedRealtime of the last speed-mode prompt as a decimal
     * string; it lives on the session, not on this controller.
     */
    private final static String REQUEST_SPEED_MODE_TIME_KEY = "request_speed_mode_time";

    /**
     * Null before bindSession and after unbindSession; the show and update methods return early
     * while it is null.
     */
    private IConfSession session;

    /**
     * The throttles stay null when the configured interval is 0 or less, and every use checks for
     * null, so no throttling applies then.
     */
    private IntervalThrottle remotePoorLimiter;

    private IntervalThrottle localPoorLimiter;

    private IntervalThrottle requestCellularLimiter;

    private IntervalThrottle cellularInWifiLimiter;

    private IntervalThrottle speedModeLimiter;

    /**
     * Last item shown for each reminder kind; a non-null field is what stops the same kind from
     * being queued again, and it is cleared on dismiss.
     */
    private TeleRemindItem waitingRoomItem;
    private TeleRemindItem applySpeakItem;
    private TeleRemindItem remotePoorItem;
    private TeleRemindItem congestionItem;
    private TeleRemindItem requestCellularItem;
    private TeleRemindItem cloudRecordItem;
    private TeleRemindItem speedModeItem;
    private TeleRemindItem meetingGroupItem;

    /**
     * Read in bindSession; when null, unmute-request reminders are always shown.
     */
    private SpeakApplySetting applySpeakConfig;
    private FragmentManager fragmentManager;
    /**
     * elapsedRealtime at which the current poor-network stretch began; 0 means the network is not
     * poor.
     */
    private long poorNetworkStartTime;

    private TeleReminderViewV2 reminderView;
    private final Context context;
    /**
     * Resolved once on first getValue and then cached, a null result included, so the session set
     * at first access decides whether a group manager is used for the controller's whole life.
     */
    private final Lazy<MeetingGroupManager> meetingGroupLazy = LazyKt.lazy(new Function0<MeetingGroupManager>() {

        // Returns null when the meeting-group feature is off for the session, which callers treat
        // as no group support.
        private MeetingGroupManager resolveGroupManager() {
             if (GrayFeatures.isMeetingGroupEnabled(session)) {
                 return ConfSessionUtil.getChatConversation(session);
             }
             return null;
        }

        @Override
        public MeetingGroupManager invoke() {
            return resolveGroupManager();
        }
    });


    /**
     * The view supplies the context used for dialogs, navigation and the newcomer-guide toggle;
     * all five throttles share one interval from the feature flag.
     */
    public ConfReminderController(TeleReminderViewV2 view, FragmentManager fragManager) {
        reminderView = view;
        context = view.getContext();
        fragmentManager = fragManager;
        setupRemindObserver();
        int interval = ConferenceFeatureFlags.getPoorNetworkRemindInterval();
        if (interval > 0) {
            localPoorLimiter = new IntervalThrottle(interval);
            remotePoorLimiter = new IntervalThrottle(interval);
            cellularInWifiLimiter = new IntervalThrottle(interval);
            requestCellularLimiter = new IntervalThrottle(interval);
            speedModeLimiter = new IntervalThrottle(interval);
        }
    }

    /**
     * Installed only when snack-style reminders are on; an onRemind with a null item leaves the
     * guide as it is.
     */
    private void setupRemindObserver() {
        // 提醒显示期间关闭新手引导，提醒消失后再打开
        if (isSnackEnabled()) {
            RemindListener observer = new RemindListener() {
                @Override
                public void onRemind(TeleRemindItem item) {
                    if (item != null) {
                        NewerGuideController.getInstance(context).setEnabled(false);
                    }
                }

                @Override
                public void onDismiss() {
                    NewerGuideController.getInstance(context).setEnabled(true);
                }
            };
            reminderView.setRemindObserver(observer);
        }
    }

    /**
     * Sets the session before anything touches meetingGroupLazy, because the lazy resolver reads
     * this session on first access.
     */
    public void bindSession(IConfSession session) {
        this.session = session;
        if (this.session != null) {
            this.session.addEventListener(this);
            this.session.getStatistics().addChangeListener(this);
            this.session.getSelf().getLocalExtension().addListener(this);
            // Member state events, and with them remote-network updates, are only subscribed for
            // a one-to-one talk, which isRecordingAllowed answers (ConfInfo.isTalkSession).
            if (ConfSessionUtil.isRecordingAllowed(session)) {
                this.session.addMemberListener(this);
            }
            applySpeakConfig = (SpeakApplySetting) TeleSettings.getSetting(session, TeleSettingKey.ShowApplySpeak);
            if (meetingGroupLazy.getValue() != null) {
                meetingGroupLazy.getValue().addListener(this);
            }
        }
        if (GrayFeatures.isWaitingRoomEnabled()) {
            WaitingRoomManager waitingRoomManager = WaitingRoomManager.getInstance(this.session);
            if (waitingRoomManager != null) {
                waitingRoomManager.addListener(this);
            }
        }
        // Runs the checks once on bind so reminders match the current state without waiting for
        // the next event.
        updateLocalNetworkReminder();
        if (session != null) {
            // When the upgraded member network report is on, the remote tip is driven only by
            // member state events, not by this first check.
            if (!session.getSessionConfig().getProperty(SessionConfig.GrayKey.UPGRADE_MEMBER_NETWORK_REPORT)) {
                updateRemotePoorNetwork();
            }
        }
        showCellularInWifiReminder();
        checkGroupInvite();
    }

    /**
     * Removes every listener added in bindSession and dismisses the group reminder before the
     * session is cleared, since the waiting-room lookup below still needs it.
     */
    public void unbindSession() {
        if (session != null) {
            session.removeEventListener(this);
            session.getStatistics().removeChangeListener(this);
            this.session.getSelf().getLocalExtension().removeListener(this);
            session.removeMemberListener(this);

            if (meetingGroupLazy.getValue() != null) {
                meetingGroupLazy.getValue().removeListener(this);
            }
        }
        dismissGroupReminder();
        if (GrayFeatures.isWaitingRoomEnabled()) {
            WaitingRoomManager waitingRoomManager = WaitingRoomManager.getInstance(this.session);
            if (waitingRoomManager != null) {
                waitingRoomManager.removeListener(this);
            }
        }
        this.session = null;
        // Cancels a pending 10.5 s local-network refresh so it cannot run after unbinding.
        ThreadDispatcher.getMainHandler().removeCallbacks(refreshLocalNetworkRunnable);
        if (reminderView != null) {
            reminderView.setRemindObserver(null);
        }
    }

    /**
     * Builds the waiting-room reminder from the full user list, and shows it only if at least one
     * user has the join-notice flag; one user gives the nick with an admit action, several give a
     * count with a details action.
     */
    private void showWaitingRoomReminder() {
        if (session == null || reminderView == null) return;
        final WaitingRoomManager manager = WaitingRoomManager.getInstance(session);
        ConfReminderManager reminderManager = ConfReminderManager.getInstance(this.session);
        if (manager == null || reminderManager == null) {
            DebugLog.logDebug(LOG_TAG, "refreshWaitingRoom manager is empty");
            return;
        }
        final List<WaitingRoomUser> users = manager.getUsers();
        if (users == null || users.isEmpty()) {
            DebugLog.logDebug(LOG_TAG, "refreshWaitingRoom users is empty");
            return;
        }
        boolean shouldShow = false;
        for (WaitingRoomUser user : users) {
            if (user.getShowJoinNotice()) {
                shouldShow = true;
                break;
            }
        }
        if (!shouldShow) {
            DebugLog.logDebug(LOG_TAG, "refreshWaitingRoom not show notice");
            return;
        }
        Runnable runnable;
        String message;
        String actionText;
        if (users.size() == 1) {
            WaitingRoomUser user = users.get(0);
            message = user.getNick();
            actionText = StringResolver.getString(DtStrings.dt_conf_waiting_room_remind_action_admit);
            runnable = new Runnable() {
                @Override
                public void run() {
                    DebugLog.logDebug(LOG_TAG, "admit waiting room user " + user.getUid());
                    ClickReporter.reportClick("Inmeeting_main_view_waiting_room_toast_admit");
                    // Admits the user captured when the reminder was built, even if the list has
                    // changed since.
                    manager.admitUser(user);
                    dismissReminder(waitingRoomItem);
                }
            };
        } else {
            // For example, 3 users produce "3" followed by the member string, then a space and the
            // enter-room string appended below.
            message = users.size() + StringResolver.getString(DtStrings.dt_conf_waiting_room_remind_message_member);
            actionText = StringResolver.getString(DtStrings.dt_conf_waiting_room_remind_action_check_details);
            runnable = new Runnable() {
                @Override
                public void run() {
                    DebugLog.logDebug(LOG_TAG, "check waiting room applications");
                    TeleConfManageDialogFragmentV4.showDialog(fragmentManager, "waiting_room");
                    dismissReminder(waitingRoomItem);
                }
            };
        }
        message += (" " + StringResolver.getString(DtStrings.dt_conf_waiting_room_remind_message_enter_room));
        ClickReporter.reportClick("Inmeeting_main_view_waiting_room_toast_view");
        // 避免重复弹提示
        if (waitingRoomItem != null) {
            dismissReminder(waitingRoomItem);
        }
        // Shown for 5,000 ms as a bottom tip; the field keeps the item so the click actions and
        // the next call can remove it.
        waitingRoomItem = showReminder(message, actionText, runnable, TeleRemindItem.Style.BottomTip,
                5000, TYPE_WAITING_ROOM);
    }

    /**
     * Triggered by the auto cloud record statistics key; any earlier cloud-record item is removed
     * first so only one stays queued.
     */
    private void showCloudRecordReminder() {
        if (session == null || reminderView == null) return;
        String content = StringResolver.getString(DtStrings.dt_conf_cloud_record_setting_auto_record_started);
        if (cloudRecordItem != null) {
            dismissReminder(cloudRecordItem);
        }
        cloudRecordItem = showReminder(content, null, null, TeleRemindItem.Style.BottomTip, -1, TYPE_CLOUD_RECORD);
    }

    /**
     * Tells the user that cellular data is in use, gated by shouldShowCellularInWifi and the
     * throttle; the item is not stored, so it is only removed by its 15 s duration or by the view.
     */
    private void showCellularInWifiReminder() {
        if (session == null || reminderView == null) {
            return;
        }
        if (!shouldShowCellularInWifi(this.session)) {
            return;
        }
        DDLog.d(LOG_TAG, "show using cellular in wifi");
        if (cellularInWifiLimiter != null && cellularInWifiLimiter.isThrottled()) {
            DDLog.d(LOG_TAG, "skip show using cellular in wifi for max interval : " + cellularInWifiLimiter.getInterval());
            return;
        }
        // Picks one of two texts by whether the session is a video meeting or video talk.
        int res = isVideoSession(this.session)
                ? DtStrings.dt_conf_use_cellular_in_wifi : DtStrings.dt_conf_use_cellular_video_in_wifi;
        // Snack style is used when snack reminders are on, otherwise the Action style; both open
        // the runtime settings on click.
        if (isSnackEnabled()) {
            showReminder(StringResolver.getString(res), "", new Runnable() {
                @Override
                public void run() {
                    VideoConfNavigator.getInstance().navToRuntimeSetting(context);
                }
            }, TeleRemindItem.Style.Snack, 15 * 1000, TYPE_CELLULAR_IN_WIFI);
        } else {
            showReminder(StringResolver.getString(res), "", new Runnable() {
                @Override
                public void run() {
                    VideoConfNavigator.getInstance().navToRuntimeSetting(context);
                }
            }, TeleRemindItem.Style.Action, 15 * 1000, TYPE_CELLULAR_IN_WIFI);
        }
    }

    /**
     * Starts from the session's own network quality; with the signal-level option on, a local
     * signal level of 3 or more overrides a Poor report, so level 3 returns false and level 2
     * keeps true.
     */
    private boolean isLocalPoorNetwork() {
        if (session == null) {
            return false;
        }
        boolean isSelfPoor = session.getNetworkQuality() == NetworkQuality.Poor;
        if (isSelfPoor && ConferenceFeatureFlags.isOptSelfSignalLevel()) {
            int userNetworkSignalLevel = ConfMemberUtils2.getUserNetworkSignalLevel(session.getSelf());
            if (userNetworkSignalLevel >= 3) {
                isSelfPoor = false;
            }
        }
        return isSelfPoor;
    }

    /**
     * Posted once at the start of a poor stretch to re-run the check after the delay; kept as a
     * field so unbindSession can remove it.
     */
    private final Runnable refreshLocalNetworkRunnable = new Runnable() {
        @Override
        public void run() {
            updateLocalNetworkReminder();
        }
    };

    /**
     * Re-evaluates the local network on every poor, good, signal-level or congestion-flag change
     * and shows, keeps or clears the speed-mode, request-cellular and congestion reminders.
     */
    private void updateLocalNetworkReminder() {
        if (session == null || reminderView == null) {
            return;
        }

        // While the statistics flag reads "true", this controller drops its own congestion tip and
        // shows nothing else; a missing value parses as false.
        if (Boolean.parseBoolean(session.getStatistics().get("showing_congestion_network"))) {
            dismissReminder(congestionItem);
            congestionItem = null;
            return;
        }

        boolean isPoor = isLocalPoorNetwork();
        boolean isFirst = false;
        // Only the first poor call in a stretch records the start time and marks isFirst; a good
        // reading resets the stretch.
        if (isPoor) {
            if (poorNetworkStartTime == 0) {
                poorNetworkStartTime = SystemClock.elapsedRealtime();
                isFirst = true;
            }
        } else {
            poorNetworkStartTime = 0;
        }

        if (isPoor) {
            DDLog.d(LOG_TAG, "show local poor network");
            OlkManagerWrapper olkManager = OlkManagerWrapper.fromSession(session);
            if (olkManager != null) {
                // Poor-network mode is set on every poor call before the throttle check, so the
                // throttle limits only the visible prompts.
                olkManager.setAppNetworkState(true, null);
            }

            // Returning here skips all three prompts for this call, not only the congestion tip.
            if (localPoorLimiter != null && localPoorLimiter.isThrottled()) {
                DDLog.d(LOG_TAG, "skip show local poor network for max interval : " + localPoorLimiter.getInterval());
                return;
            }

            if (isSnackEnabled()) {
                // Example: poor starts at T; a call at T+4 s is the first, so a refresh is posted
                // for T+10.5 s, and that refresh sees 10.5 s > 10 s and may offer speed mode.
                if (SystemClock.elapsedRealtime() - poorNetworkStartTime > POOR_NETWORK_DELAY_MS) {
                    if (speedModeItem == null && canShowSpeedModeReminder(this.session)) {
                        DDLog.d(LOG_TAG, "show request speed mode");
                        if (speedModeLimiter != null && speedModeLimiter.isThrottled()) {
                            DDLog.d(LOG_TAG, "skip show request speed mode for max interval : " + speedModeLimiter.getInterval());
                            // Returning here also skips the request-cellular and congestion
                            // prompts for this call.
                            return;
                        }
                        speedModeItem = showReminder(StringResolver.getString(DtStrings.dt_conf_video_network_poor_tips),
                                StringResolver.getString(DtStrings.dt_conf_video_network_poor_action), new Runnable() {
                                    @Override
                                    public void run() {
                                        DDLog.d(LOG_TAG, "user click to start speed mode");
                                        ConfUtils2.setSpeedMode(session, true, "cause_speed_mode_manual");
                                        // The click turns on speed mode and clears the field,
                                        // which allows a later speed-mode prompt in a new poor
                                        // stretch.
                                        dismissReminder(speedModeItem);
                                        speedModeItem = null;
                                    }
                                }, TeleRemindItem.Style.Snack, 15 * 1000, TYPE_SPEED_MODE);

                        // Saving the time makes canShowSpeedModeReminder refuse another prompt for
                        // the next 60 s.
                        session.getStatistics().put(REQUEST_SPEED_MODE_TIME_KEY, String.valueOf(SystemClock.elapsedRealtime()));
                    }
                } else if (isFirst) {
                    ThreadDispatcher.getMainHandler().postDelayed(refreshLocalNetworkRunnable, (long) (10.5 * 1000));
                }
            }

            // A request-cellular item whose remaining time has run out counts as gone, so the
            // prompt can come back during a long poor stretch.
            if ((this.requestCellularItem == null || requestCellularItem.getRemainingTime() <= 0) && shouldRequestCellular(this.session)) {
                DDLog.d(LOG_TAG, "show request use cellular network");
                if (requestCellularLimiter != null && requestCellularLimiter.isThrottled()) {
                    DDLog.d(LOG_TAG, "skip show request use cellular for max interval : " + requestCellularLimiter.getInterval());
                    // Returning here also skips the congestion tip for this call.
                    return;
                }
                if (isSnackEnabled()) {
                    requestCellularItem = showReminder(StringResolver.getString(DtStrings.dt_conf_request_cellular_in_wifi),
                            StringResolver.getString(DtStrings.dt_common_go_setting), new Runnable() {
                                @Override
                                public void run() {
                                    VideoConfNavigator.getInstance().navToRuntimeSetting(context);
                                }
                            }, TeleRemindItem.Style.Snack, 15 * 1000, TYPE_REQUEST_CELLULAR);
                } else {
                    requestCellularItem = showReminder(StringResolver.getString(DtStrings.dt_conf_request_cellular_in_wifi),
                            "", new Runnable() {
                                @Override
                                public void run() {
                                    VideoConfNavigator.getInstance().navToRuntimeSetting(context);
                                }
                            }, TeleRemindItem.Style.Action, 15 * 1000, TYPE_REQUEST_CELLULAR);
                }
            }

            // The congestion tip is queued once per stretch and stays until the network turns good
            // or the congestion flag is set; its text depends on whether the network type is VPN.
            if (congestionItem == null) {
                if (isSnackEnabled()) {
                    congestionItem = showReminder(ConfTextHelper.getPoorNetworkTips(session.getNetworkType() == NetworkType.VPN),
                            null,
                            null, TeleRemindItem.Style.Snack, -1, TYPE_CONGESTION_NETWORK);
                } else {
                    congestionItem = showReminder(ConfTextHelper.getPoorNetworkTips(session.getNetworkType() == NetworkType.VPN),
                            null,
                            null, TeleRemindItem.Style.Tip, -1, TYPE_CONGESTION_NETWORK);
                }
            }
        } else {
            // A good reading clears the congestion and speed-mode items but leaves any
            // request-cellular item to its own duration.
            DDLog.d(LOG_TAG, "show local good network");
            dismissReminder(congestionItem);
            congestionItem = null;

            dismissReminder(speedModeItem);
            speedModeItem = null;
            OlkManagerWrapper olkManager = OlkManagerWrapper.fromSession(session);
            if (olkManager != null) {
                olkManager.setAppNetworkState(false, null);
            }
        }
    }

    /**
     * Decides between the Snack style and the older Tip and Action styles, and gates the
     * speed-mode prompt and the guide toggle.
     */
    private boolean isSnackEnabled() {
        return ConferenceFeatureFlags.isSendBroadcastAllowed();
    }

    /**
     * Speed mode is offered only for non-video sessions in Poor quality, when speed mode is not
     * disabled and at least one camera publisher is present.
     */
    private boolean canShowSpeedModeReminder(IConfSession session) {
        if (!isSnackEnabled()) {
            return false;
        }

        if (isVideoSession(session)) {
            return false;
        }

        if (session.getNetworkQuality() != NetworkQuality.Poor) {
            return false;
        }

        Context context = AppContextHolder.getInstance().getContext();
        // In the foreground the prompt needs the EnableAllInWifi strategy; in the background any
        // strategy passes this step.
        if (ActivityUtils.isAppInForeground(context) && session.getCellularStrategy() != CellularStrategy.EnableAllInWifi) {
            return false;
        }

        if (!ConfUtils2.isSpeedEligible(session)) {
            return false;
        }

        // 如果刚提示过极速模式，不再弹提示
        long lastRequestSpeedMode = LongParser.parseLong(session.getStatistics().get(REQUEST_SPEED_MODE_TIME_KEY));
        // Example: a prompt saved at 100,000 ms and a check at 150,000 ms gives 50,000 ≤ 60,000,
        // so no new prompt.
        if (ActivityUtils.getElapsedRealtime() - lastRequestSpeedMode <= MIN_SPEED_MODE_INTERVAL_MS) {
            return false;
        }

        return ConfMemberUtils2.hasEnoughCameraPublishers(session, 1);
    }

    /**
     * True only on a cellular network with the app in the foreground and the flash-guide flag on,
     * then decided by the cellular strategy and the session type.
     */
    private boolean shouldShowCellularInWifi(IConfSession session) {
        if (session == null) {
            return false;
        }

        // 非蜂窝下，不做提示
        if (session.getNetworkType() != NetworkType.Cellular) {
            return false;
        }

        Context app = AppContextHolder.getInstance().getContext();
        if (!ActivityUtils.isAppInForeground(app)) {
            return false;
        }

        if (!ConferenceFeatureFlags.isFlashGuideAllowed()) {
            return false;
        }

        if (isVideoSession(session)) {
            // For video sessions any strategy except DisabledInWifi counts; for other sessions
            // only EnableAllInWifi does.
            return session.getCellularStrategy() != CellularStrategy.DisabledInWifi;
        } else {
            return session.getCellularStrategy() == CellularStrategy.EnableAllInWifi;
        }
    }

    /**
     * Asks the user to allow cellular only when quality is Poor, the app is in the foreground and
     * the flash-guide flag is on.
     */
    private boolean shouldRequestCellular(IConfSession session) {
        if (session == null) {
            return false;
        }
        if (session.getNetworkQuality() != NetworkQuality.Poor) {
            return false;
        }
        if (!ActivityUtils.isAppInForeground(AppContextHolder.getInstance().getContext())) {
            return false;
        }
        if (!ConferenceFeatureFlags.isFlashGuideAllowed()) {
            return false;
        }
        if (isVideoSession(session)) {
            // For video sessions only DisabledInWifi qualifies; for others any strategy except
            // EnableAllInWifi does, the reverse of the matching checks in
            // shouldShowCellularInWifi.
            return session.getCellularStrategy() == CellularStrategy.DisabledInWifi;
        }
        return session.getCellularStrategy() != CellularStrategy.EnableAllInWifi;
    }

    private boolean isVideoSession(IConfSession session) {
        return ConfUtils2.isVideoConf(session)
                || ConfUtils2.isVideoTalkType(session);
    }

    /**
     * Uses the network quality on the local member object, not the session's own quality that
     * drives the local reminder.
     */
    private void updateRemotePoorNetwork() {
        if ((session == null) || (this.session.getLocalMember() == null) || reminderView == null) {
            return;
        }
        if (this.session.getLocalMember().getNetworkQuality() == NetworkQuality.Poor) {
            DDLog.d(LOG_TAG, "show remote poor network");
            if (remotePoorLimiter != null && remotePoorLimiter.isThrottled()) {
                DDLog.d(LOG_TAG, "skip show remote poor network for max interval : " + remotePoorLimiter.getInterval());
                return;
            }
            // A tip already shown is not queued again, so repeated Poor state events leave one
            // item.
            if (remotePoorItem == null) {
                if (isSnackEnabled()) {
                    int timeout;
                    // With the upgraded member network report the tip times out after 20,000 ms;
                    // otherwise it is given -1 and stays until a good reading removes it.
                    if (this.session.getSessionConfig().getProperty(SessionConfig.GrayKey.UPGRADE_MEMBER_NETWORK_REPORT)) {
                        timeout = 20 * 1000;
                    } else {
                        timeout = -1;
                    }
                    remotePoorItem = showReminder(StringResolver.getString(DtStrings.dt_conf_remote_poor_network),
                            null, null, TeleRemindItem.Style.Snack, timeout,
                            TYPE_REMOTE_POOR_NETWORK);
                } else {
                    remotePoorItem = showReminder(StringResolver.getString(DtStrings.dt_conf_remote_poor_network),
                            null, null, TeleRemindItem.Style.Tip, -1,
                            TYPE_REMOTE_POOR_NETWORK);
                }
            }
        } else {
            DDLog.d(LOG_TAG, "show remote good network");
            dismissReminder(remotePoorItem);
            remotePoorItem = null;
        }
    }

    /**
     * Same as showReminderWithAction with no close action.
     */
    private TeleRemindItem showReminder(String text, String actionText, Runnable action,
                                        TeleRemindItem.Style style, long duration, int priority) {
        return showReminderWithAction(text, actionText, action, null, style, duration, priority);
    }

    /**
     * Builds one item, queues it on the view and returns it so the caller can keep it for a later
     * removal; reminderView must be non-null, which every caller checks first.
     */
    private TeleRemindItem showReminderWithAction(String text, String actionText, Runnable action,
                                                  Runnable closeAction, TeleRemindItem.Style style, long duration, int priority) {
        TeleRemindItem build = new TeleRemindItem.Builder()
                .setText(text)
                .setActionText(actionText)
                .setAction(action)
                .setCloseAction(closeAction)
                .setStyle(style)
                .setDuration(duration)
                .setPriority(priority)
                .build();
        reminderView.enqueue(build);
        return build;
    }

    private void dismissReminder(TeleRemindItem item) {
        reminderView.removeItem(item);
    }

    /**
     * The empty callbacks are needed by the listener interfaces; this controller has no reminder
     * for them.
     */
    @Override
    public void onReady() {
    }

    @Override
    public void onMemberAdd(ConfMember member) {
    }

    @Override
    public void onMemberRemove(ConfMember member) {
    }

    /**
     * Change batches with an empty sub-list are ignored; otherwise the reminder is rebuilt from
     * the manager's full user list, not from the changed users.
     */
    @Override
    public void onListChanged(ChangeRange changeRange, List<? extends WaitingRoomUser> subList, List<? extends WaitingRoomUser> subTemp) {
       if (subList.isEmpty()) return;
       showWaitingRoomReminder();
    }

    /**
     * Poor and good events both call the same update because it reads the current quality instead
     * of trusting the event.
     */
    @Override
    public void onEvent(Event event) {
        if (event == null) {
            return;
        }
        if (event.getCode() == McsCode.kMcsPoorNetwork.getCode()) {
            updateLocalNetworkReminder();
        } else if (event.getCode() == McsCode.kMcsGoodNetwork.getCode()) {
            updateLocalNetworkReminder();
        } else if (event.getCode() == McsCode.kMcsNetworkSelected.getCode()) {
            showCellularInWifiReminder();
        }
    }

    /**
     * Dispatches on the statistics key: congestion flag and signal level refresh the local
     * network, the unmute-request key shows the request reminder, and the cloud record key shows
     * the recording tip.
     */
    @Override
    public void onValueChanged(String s, String oldValue, String newValue) {
        if (StringUtils3.equalsSafe(s, "showing_congestion_network")) {
            updateLocalNetworkReminder();
        } else if (StringUtils3.equalsSafe(s, "user_network_signal_level")) {
            updateLocalNetworkReminder();
        } else if (StringUtils3.equalsSafe(s, "k_apply_speak_msg")) {
            if (StringUtils3.equalsSafe(session.getStatistics().get("k_apply_speak_msg_type"), "v_apply_speak_msg_add")) {
                showApplySpeakReminder(newValue);
            }
        } else if (StringUtils3.equalsSafe(s, "k_auto_cloud_record_remind")) {
            showCloudRecordReminder();
        }
    }

    /**
     * Opening groups only shows a toast; closing clears the group reminder and starts the return
     * countdown; invite and help events update the reminder; a group timeout opens a dialog for
     * the host only.
     */
    @Override
    public void onGroupEvent(MeetingGroupEvent event) {
        if(event.getEventType() == MeetingGroupEvent.EventType.OPEN_CLOSE) {
            // The cast relies on OPEN_CLOSE events always being GroupOpenEvent instances.
            GroupOpenEvent openEvent = (GroupOpenEvent)event;
            if(openEvent.open) {
                ConfToast.getInstance().setMode(DtStrings.dt_conf_group_open_tips);
            } else {
                dismissGroupReminder();
                showGroupBackCountdown(openEvent.groupConfig);
            }
        } else if (event.getEventType() == MeetingGroupEvent.EventType.INVITE ||
                event.getEventType() == MeetingGroupEvent.EventType.ASK_HELP ||
                event.getEventType() == MeetingGroupEvent.EventType.ASK_HELP_CANCEL) {
            showGroupReminder(event);
        } else if (event.getEventType() == MeetingGroupEvent.EventType.GROUP_TIMEOUT) {
            if (session.getSelf().isHost()) {
                ConfUtil.showTimeoutDialog(context, meetingGroupLazy.getValue());
            }
        }
    }

    /**
     * Returns to the main meeting at once when delay is not allowed or the delay is 0 or less;
     * otherwise shows a non-cancelable dialog counting down delayCloseTime seconds.
     */
    private void showGroupBackCountdown(final MeetingGroupConfig groupConfig) {
        if (groupConfig == null) {
            return;
        }
        if (ConfUtils2.isMainConf(session)) {
            return;
        }
        if(!groupConfig.allowDelayCloseTime || groupConfig.delayCloseTime <= 0) {
            ConfUtil.backToMainConf(session);
            return;
        }
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        CountdownTextView timeoutTxtView = new CountdownTextView(builder.getContext());
        timeoutTxtView.setPadding(ActivityUtils.dpToPx(context, 24.0F), ActivityUtils.dpToPx(context, 16.0F), 0, 0);
        final AlertDialog dialog = builder.setCustomTitle(timeoutTxtView).setMessage(DtStrings.dt_conf_group_back_to_main_conf_auto_tips)
                .setPositiveButton(DtStrings.dt_conf_group_back_to_main_conf, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DDLog.d(LOG_TAG, "countdown click backToMainGroup");
                        ConfUtil.backToMainConf(session);
                    }
                }).setCancelable(false)
                .create();
        // delayCloseTime is in seconds, so 30 becomes a 30,000 ms countdown.
        timeoutTxtView.start(groupConfig.delayCloseTime * 1000, new TimeProvider() {
            // Value returned by getTimestamp; switched to -1 once the countdown has reached zero.
            private long tickInterval = 1000;
            @Override
            public long getTimestamp() {
                return tickInterval;
            }

            @Override
            public String formatTimestamp(long timeMillis) {
                // Integer division makes 1,500 ms show "1" and 999 ms become 0, so the return to
                // the main meeting fires when less than one second remains.
                timeMillis = timeMillis / 1000;
                if (timeMillis <= 0) {
                    DDLog.d(LOG_TAG, "countdown auto backToMainGroup");
                    ConfUtil.backToMainConf(session);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    tickInterval = -1;
                    timeMillis = 0;
                } else {
                    tickInterval = 1000;
                }
                return StringResolver.getResources().getString(DtStrings.dt_conf_group_timeout_tips, String.valueOf(timeMillis));
            }
        });
        dialog.show();
    }

    /**
     * Only a NetworkQuality change on the local member object, compared by identity, updates the
     * remote-network tip.
     */
    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent stateChangeEvent) {
        if (stateChangeEvent == null) {
            return;
        }
        if (stateChangeEvent.getMember() == session.getLocalMember() &&
                stateChangeEvent.getType() == ConfMember.StateType.NetworkQuality) {
            updateRemotePoorNetwork();
        }
    }

    /**
     * Honors the show-unmute-request setting, then turns the count string into one of three cases:
     * 0 or less clears the item, 1 loads the member's nick first, more shows a count message at
     * once; an unparsable value counts as 0.
     */
    private void showApplySpeakReminder(String data) {
        if (applySpeakConfig != null && !applySpeakConfig.loadValue(true)) {
            return;
        }
        final int count = LongParser.parseIntOrDefault(data, 0);

        if (count <= 0) {
            if (applySpeakItem != null) {
                dismissReminder(applySpeakItem);
                applySpeakItem = null;
            }
        } else if (count == 1) {
            ArrayList<ConfMember> memberList = (ArrayList<ConfMember>) session.getStatistics().getAttribute("k_apply_speak_list");
            // A single member is used only when the stored list holds exactly one entry.
            final ConfMember member = memberList == null || memberList.size() != 1 ? null : memberList.get(0);
            if (member == null) {
                DebugLog.logDebug(LOG_TAG, "applyInfo member null");
                return;
            }
            // The nick loads asynchronously, so the reminder appears only if the profile arrives
            // with a non-empty nick; a failure only logs.
            UserProfileUtils.loadMcsProfile(member, new Callback3<UserInfo2>() {
                @Override
                public void onSuccess3(UserInfo2 userInfo2) {
                    if (userInfo2 == null || TextUtils.isEmpty(userInfo2.getNickName())) {
                        DebugLog.logDebug(LOG_TAG, "applyInfo nick null");
                        return;
                    }
                    String message = userInfo2.getNickName() + " "
                            + StringResolver.getString(DtStrings.dt_conf_apply_cancel_mute_tips);
                    String actionText = StringResolver.getString(DtStrings.dt_common_agree);
                    showApplySpeakRequest(count, message, actionText);
                }

                @Override
                public void onFailure(CallResult result) {
                    DebugLog.logDebug(LOG_TAG, "applyInfo get nick fail:" + result.toString());
                }
            });
        } else {
            String message = StringResolver.getResources().getString(DtStrings.dt_conf_apply_cancel_mute_num, count)
                    + " " + StringResolver.getString(DtStrings.dt_conf_apply_cancel_mute_tips);
            String actionText = StringResolver.getString(DtStrings.dt_conf_apply_cancel_mute_check);
            showApplySpeakRequest(count, message, actionText);
        }

    }

    /**
     * Replaces any earlier unmute-request item and shows the new one for 5,000 ms as a bottom tip.
     */
    private void showApplySpeakRequest (final int count,String message,String actionText){
        if (applySpeakItem != null) {
            dismissReminder(applySpeakItem);
            applySpeakItem = null;
        }
        applySpeakItem = showReminderWithAction(message, actionText, new Runnable() {
            @Override
            public void run() {
                if (count == 1) {
                    // The member is read again at click time, so approval uses the list as it
                    // stands then and is skipped if it no longer holds exactly one entry.
                    ArrayList<ConfMember> statisticsObject = (ArrayList<ConfMember>) session.getStatistics().getAttribute("k_apply_speak_list");
                    final ConfMember temp = statisticsObject == null || statisticsObject.size() != 1 ? null : statisticsObject.get(0);
                    if (temp != null) {
                        ViewActionHelper.agreeApplySpeak(session, temp);
                        ClickReporter.reportClick("Inmeeting_host_receive_unmute_request_toast_approve");
                    }
                    // Set on single-member clicks even when no member was approved.
                    session.getStatistics().put("k_apply_speak_hide_tips", String.valueOf(true));
                } else {
                    TeleConfManageDialogFragmentV4.showDialog(fragmentManager, null);
                    ClickReporter.reportClick("Inmeeting_host_receive_unmute_request_toast_view");
                }
                if (applySpeakItem != null) {
                    dismissReminder(applySpeakItem);
                    applySpeakItem = null;
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Closing the reminder only reports the click; the request stays pending.
                ClickReporter.reportClick("Inmeeting_host_receive_unmute_request_toast_close");
            }
        }, TeleRemindItem.Style.BottomTip, 5000, TYPE_APPLY_SPEAK);

    }

    /**
     * On bind, re-shows the current group state unless the invite flag was stored as "1" by
     * closing an invite reminder.
     */
    private void checkGroupInvite() {
        MeetingGroupManager groupManager = meetingGroupLazy.getValue();
        if (session == null || groupManager == null || groupManager.getGroupState() == null) {
            return;
        }
        if (!"1".equals(session.getStatistics().get("conf_meeting_group_invite"))) {
            MeetingGroupEvent event = groupManager.getGroupState();
            showGroupReminder(event);
        }
    }

    /**
     * Builds the group reminder: a forced invite goes straight to the enter-group loading, an
     * invite with an empty group id is dropped, and help events use the member count from the
     * group manager.
     */
    private void showGroupReminder(final MeetingGroupEvent event) {
        int memberCount;
        String message;
        String actionText = StringResolver.getString(DtStrings.dt_conference_join_title);
        MeetingGroupEvent.EventType eventType = event.getEventType();
        if (eventType == MeetingGroupEvent.EventType.INVITE) {
            InviteEvent inviteEvent = event.asGroupEvent();
            if (inviteEvent.isForceInvite) {
                ConfUtil.showEnterGroupLoading(session, inviteEvent.title);
                return;
            } else if (TextUtils.isEmpty(event.asGroupEvent().groupId)) {
                DebugLog.logDebug("ConfReminderViewController","receive meeting group invite, but group id invalid");
                return;
            }
            memberCount = 0;
            message = context.getString(DtStrings.dt_conf_group_invite_tips) + " " + event.asGroupEvent().title;
        } else {
            memberCount = meetingGroupLazy.getValue().getMemberCount();
            // A cancel only updates the message when a group reminder is already shown; with 2 or
            // more members the text gives the count and the action turns to a check action.
            if (eventType == MeetingGroupEvent.EventType.ASK_HELP || (eventType == MeetingGroupEvent.EventType.ASK_HELP_CANCEL && meetingGroupItem != null)) {
                if (memberCount > 1) {
                    message = context.getString(DtStrings.dt_conf_group_ask_help_count, String.valueOf(memberCount));
                    actionText = StringResolver.getString(DtStrings.dt_conf_apply_cancel_mute_check);
                } else if (memberCount == 1) {
                    AskHelpEvent askHelpEvent = event.asConfigEvent();
                    message = context.getString(DtStrings.dt_conf_group_ask_help_user, askHelpEvent.name, askHelpEvent.nickname);
                } else {
                    message = "";
                }
            } else {
                message = "";
            }

            // A cancel that leaves no members removes the reminder instead of showing an empty
            // one.
            if (eventType == MeetingGroupEvent.EventType.ASK_HELP_CANCEL && memberCount == 0) {
                dismissGroupReminder();
                return;
            }
        }
        dismissGroupReminder();
        // Clicking opens the group list for several helpers, joins the group for one, or enters
        // the invited group; the item lasts up to 2 hours.
        meetingGroupItem = showReminderWithAction(message, actionText, new Runnable() {
            @Override
            public void run() {
                if (eventType == MeetingGroupEvent.EventType.ASK_HELP) {
                    if (memberCount > 1) {
                        TeleMemberGroupDialogFragment.show(session, fragmentManager);
                    } else if (memberCount == 1) {
                        ConfUtil.joinMeetingGroup(event.asConfigEvent().groupId, event.asConfigEvent().name, session);
                    }
                } else if (MeetingGroupEvent.EventType.INVITE == event.getEventType()) {
                    ConfUtil.showEnterGroupLoading(session, event.asGroupEvent().title);
                }
                dismissGroupReminder();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (MeetingGroupEvent.EventType.INVITE == event.getEventType()) {
                    // Closing an invite stores "1" so checkGroupInvite will not show it again on a
                    // later bind.
                    session.getStatistics().put("conf_meeting_group_invite", "1");
                }
                dismissGroupReminder();
            }
        }, TeleRemindItem.Style.BottomTip, TimeUnit.HOURS.toMillis(2), TYPE_MEETING_GROUP);
    }

    /**
     * Clears the group field after removal so a later call or rebind starts with no group item.
     */
    private void dismissGroupReminder() {
        if (meetingGroupItem != null) {
            dismissReminder(meetingGroupItem);
            meetingGroupItem = null;
        }
    }
}

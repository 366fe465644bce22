/*
 * Singleton entry point for call statistics: it owns the AppStateMonitor, starts it, feeds it call
 * records and tells whether monitoring began within the last 10 seconds. Missed VoIP calls also
 * raise a custom event carrying the organisation and notification settings, and a static helper
 * tracks redial clicks; commitAlarm and reportError commit a VoIP call's alarms and errors.
 */
package taurus;

import android.os.SystemClock;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.teleconf.data.ConfRecordItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeleConfStatistics {

    private static final String TAG = "TeleConfStatistics";

    static class StatisticsHolder {

        private static final TeleConfStatistics INSTANCE = new TeleConfStatistics();

        private StatisticsHolder() {
        }
    }

    private static final long ALERT_WINDOW_MS = 10000;

    private AppStateMonitor appStateMonitor;

    public static TeleConfStatistics getInstance() {
        return StatisticsHolder.INSTANCE;
    }

    public static void onRedialClicked(String callId, String action) {
        // Only the "re-makecall" action is tracked; other actions are ignored.
        if ("re-makecall".equals(action)) {
            Map<String, String> stateList = new HashMap<>();
            stateList.put("callId", callId);
            Tracker2.getInstance().ctrlClicked("tele_voip_alarm_warning_remakecall", stateList);
        }
    }

    /** Commits an alarm of a VoIP call (its call id and the alarm message) as a custom event. */
    public static void commitAlarm(String callId, String message) {
        commitCallEvent("tele_voip_alarm", callId, message);
    }

    /** Commits an error of a VoIP conference call (its call id and the reason) as a custom event. */
    public static void reportError(String callId, String reason) {
        commitCallEvent("tele_voip_conf_error", callId, reason);
    }

    private static void commitCallEvent(String event, String callId, String message) {
        Map<String, String> args = new HashMap<>();
        args.put("callId", callId);
        args.put("message", message);
        Tracker2.getInstance().ctrlClicked(event, args);
    }

    private TeleConfStatistics() {
        appStateMonitor = new AppStateMonitor();
    }

    public void start() {
        appStateMonitor.start();
    }

    /**
     * Uses the elapsedRealtime clock; if the monitor never passed its start guard, startTime is 0
     * and this compares against time since boot.
     */
    public boolean hasRecentAlert() {
        return SystemClock.elapsedRealtime() - appStateMonitor.getStartTime() < ALERT_WINDOW_MS;
    }

    public void recordCallRecords(List<ConfRecordItem> items) {
        if (CollectionUtils2.isEmpty(items)) {
            return;
        }
        for (ConfRecordItem item : items) {
            if (item == null) {
                continue;
            }
            // Only records where the user is the VoIP callee are reported; null items and other
            // records are skipped.
            if (!item.isVoipCallee()) {
                continue;
            }
            // beginTime is multiplied by 1000 to match the timeline timestamps compared in
            // snapshotStates(); recordCall() commits nothing until the monitor has started.
            appStateMonitor.recordCall(item.callerId, item.beginTime * 1000L, item.isAlerted(), item.isMissedVoIPCall());
            if (item.isMissedVoIPCall()) {
                reportMissedCall();
            }
        }
    }

    private void reportMissedCall() {
        Map<String, String> properties = new HashMap<>();
        properties.put("org_id", String.valueOf(ContactUtils.getOrgId2()));
        properties.put("tele_notify_enable", TeleConfHelper.isBusyCheckPassed() ? "1" : "0");
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppContextHolder.getInstance().getContext());
        // app_notify_enable is left out when no NotificationManagerCompat is returned.
        if (notificationManagerCompat != null) {
            properties.put("app_notify_enable", notificationManagerCompat.areNotificationsEnabled() ? "1" : "0");
        }
        Tracker2.getInstance().customEvent("missed_voip_call", properties);
    }
}

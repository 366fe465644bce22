/*
 * Decides whether an incoming push for a call should raise a slow-call alert, and records each
 * alert it raises. After start() runs, every push goes through handleMessage. That method applies
 * a fixed chain of checks and reports a failure reason for each rejected push. A push that passes
 * becomes an XpnIncomingSession, which is handed to TeleIncomingManager. Each raised alert adds a
 * record to alertRecords, and hasXpnAlertBefore checks those records later. The singleton holds that
 * list for the whole process, and the lock on the list guards every read and write.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.laiwang.xpn.XpnMessage;
import com.alibaba.laiwang.xpn.XpnMessageHandler;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.LinkedList;
import java.util.List;

public class TeleXpnService {

    private static final String TAG = "TeleXpnService";

    /**
     * Stores the push start time and the local time at which an alert was raised, so later events
     * can be matched against recent alerts.
     */
    public static class AlertRecord {

        long pushStart;
        long recordedAt;

        /**
         * The window is read from RemoteConfig on every call, so a config change also affects
         * existing records. Because of Math.abs, times before the push also match: with a 50,000
         * ms window and pushStart 1,000,000, both 1,030,000 and 970,000 match, but 940,000 does
         * not.
         */
        boolean isWithinTimeout(long ts){
            return Math.abs(ts - pushStart) < FeatureConfig.INSTANCE.getLong(KEY_TIMEOUT_DURATION, DEFAULT_TIMEOUT_MS);
        }
    }

    /**
     * Written from the push callback and read from hasXpnAlertBefore, so every access synchronizes on
     * this list. Records are only ever added, never removed.
     */
    private List<AlertRecord> alertRecords = new LinkedList<AlertRecord>();

    /**
     * The JVM does not initialize this holder class until getInstance first touches INSTANCE, so
     * the singleton is created at that point and only once.
     */
    static final class InstanceHolder {
        private static final TeleXpnService INSTANCE = new TeleXpnService();

        private InstanceHolder(){}
    }

    private TeleXpnService(){}

    public static TeleXpnService getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Does nothing on unsupported devices or when the slow-tips switch is off. In that case
     * neither the monitor schema nor the push handler is registered.
     */
    public void start(){
        if (!AppConfig.isDeviceSupported() || !ConfFeatureSwitch.isAcceptSlowTipsAllowed()){
            return;
        }

        TeleConfLogger.log("mozi_conf", TAG, "init tele xpn service");
        registerMonitor();

        // Every later push goes through handleMessage with isBootMsg false.
        AliveManager.getInstance().registerXpnMessageHandler(new XpnMessageHandler() {
            @Override
            public void onReceive(int i, XpnMessage xpnMessage) {
                handleMessage(xpnMessage, false);
            }
        });

        // The last push already received is replayed with isBootMsg true, so a push that arrived
        // before start() still gets the same checks and can still raise an alert.
        XpnMessage lastMsg = AliveManager.getInstance().getLastXpnMessage();
        if (lastMsg != null){
            handleMessage(lastMsg, true);
        }
    }

    private static final String ALERT_MONITOR_MODULE = "xpn_alert_monitor";
    private static final String ALERT_COUNT_MONITOR = "xpn_alert_count";

    private static final String MODULE_TELE_CONF = "tele_conf";

    private static final String KEY_MSG = "msg";
    private static final String KEY_APP_DATA = "appData";
    private static final String KEY_PUSH_TYPE = "pushType";
    private static final String PUSH_TYPE_STOP_RING = "5";

    private static final String KEY_START_TIME = "startTime";
    private static final String KEY_TIME = "time";

    private static final String KEY_TIMEOUT_DURATION = "xpn_timeout_duration";
    /**
     * Used when RemoteConfig has no KEY_TIMEOUT_DURATION value: a push older than 50 seconds is
     * not alerted.
     */
    private static final long DEFAULT_TIMEOUT_MS = 50 * 1000;

    private static final String KEY_TYPE = "type";
    private static final String[] BIZ_TYPES = {"voip", "voice"};


    /**
     * The checks run in this order, and the first one that fails reports its reason and returns. A
     * stop-ring push dismisses the current incoming session. The other checks are: the push is
     * valid and addressed to this user, its start time is not in the future, it is still inside
     * the timeout window, the app is in the background, no incoming session exists, and no
     * conference is running. A push that passes all of them is shown as an XpnIncomingSession.
     */
    private void handleMessage(XpnMessage message, boolean isBootMsg){
        // Counted before any check, so the count includes pushes that are dropped later, even when
        // the switch is off.
        Tracker2.getInstance().commitCountEvent(MODULE_TELE_CONF, ALERT_COUNT_MONITOR, "isBootMsg", ConfStatUtils.boolToDouble(isBootMsg));

        // Checked again here because the switch may have changed since start(), and replayed or
        // queued pushes must obey its current value.
        if (!ConfFeatureSwitch.isAcceptSlowTipsAllowed()){
            return;
        }

        if (!isValidMessage(message)){
            reportFailure("invalid message", isBootMsg);
            return;
        }

        TeleConfLogger.log("mozi_conf", TAG, "receive xpn message: " + message.getBody());
        // A stop-ring push is handled before the timestamp and foreground checks, so it dismisses
        // the current session however old it is. It returns without a success or failure report.
        String appData = message.getBody().optString(KEY_APP_DATA);
        if (!TextUtils.isEmpty(appData)){
            String pushType = JsonUtils6.optJsonString(appData, KEY_PUSH_TYPE);
            if (PUSH_TYPE_STOP_RING.equals(pushType)){
                IncomingConf session = TeleIncomingManager.getInstance().getCurrent();
                TeleConfLogger.log("mozi_conf", TAG, "xpn stop ring: " + (session != null));
                if (session != null){
                    session.dismiss();
                }
                return;
            }
        }

        long nowTimeMs = ActivityUtils.currentTimeMillis();
        // Falls back to KEY_TIME only when KEY_START_TIME yields zero. If both yield zero, the
        // deadline becomes just the timeout length, which is far in the past, so the push is
        // rejected as a timeout.
        long startTime = message.getBody().optLong(KEY_START_TIME);
        if (startTime == 0){
            startTime = message.getBody().optLong(KEY_TIME);
        }
        // A start time later than the local clock is rejected. This also keeps the push cost
        // measured in onAlertSuccess from going negative.
        if (startTime > nowTimeMs){
            reportFailure("invalid timestamp", isBootMsg);
            return;
        }

        // For example, startTime 1,000,000 and the default 50,000 give a deadline of 1,050,000. A
        // push handled at now 1,060,000 is rejected, and one handled at 1,040,000 goes on. The
        // same deadline later ends the session.
        long timeoutTimeMs = startTime + FeatureConfig.INSTANCE.getLong(KEY_TIMEOUT_DURATION, DEFAULT_TIMEOUT_MS);
        if (nowTimeMs > timeoutTimeMs){
            reportFailure("timeout message", isBootMsg);
            return;
        }

        // Alerts are raised only while the app is in the background.
        if (!TeleConfTools.isInBackground()){
            reportFailure("app is foreground", isBootMsg);
            return;
        }


        TeleIncomingManager manager = TeleIncomingManager.getInstance();
        if (manager.getCurrent() != null){
            reportFailure("another incoming conf already", isBootMsg);
            return;
        }

        if (TeleConfHelper.isCallBusy()){
            reportFailure("another running conf already", isBootMsg);
            return;
        }

        String msg = message.getBody().optString(KEY_MSG);

        if (message != null){

            // The session gets the absolute deadline, so it closes itself when the push window
            // runs out rather than a fixed time after it is shown.
            final XpnIncomingSession session = new XpnIncomingSession(msg, timeoutTimeMs);
            // Runs before showIncoming so that the success callback is set on the session before
            // the manager can act on it.
            onAlertSuccess(session, startTime, isBootMsg);

            manager.showIncoming(session);

            pingLwp();
        }
    }

    /**
     * A push is accepted only if it has a body, its target uid equals the current user's, and its
     * biz type is one of BIZ_TYPES. When getBiz is empty, the type is taken from the body's
     * KEY_TYPE field instead.
     */
    private boolean isValidMessage(XpnMessage message){
        boolean result = false;
        if (message == null || message.getBody() == null){
            return result;
        }

        if (message.getToUid() != ContactUtils.getCurrentUid2()){
            return result;
        }

        String event = message.getBiz();
        if (TextUtils.isEmpty(event) && message.getBody() != null){
            event = message.getBody().optString(KEY_TYPE);
        }

        for (String t : BIZ_TYPES){
            if (t != null && t.equals(event)){
                result = true;
                break;
            }
        }

        return result;
    }


    private static final String KEY_SUCCESS = "success";
    private static final String KEY_USER_NICK = "userNick";

    private static final String KEY_ERROR_MESSAGE = "errorMessage";

    private static final String KEY_PUSH_COST = "pushCost";
    private static final String KEY_ALERT_DURATION = "alertDuration";

    private static final String KEY_BOOT_MSG = "bootMsg";

    /**
     * Takes the alert time now. When the session reports success, it commits a success event with
     * two measures. pushCost is the time from the push start to the alert, for example 1,002,000 −
     * 1,000,000 = 2,000 ms. alertDuration is the time from the alert to the success, for example
     * 1,007,000 − 1,002,000 = 5,000 ms.
     */
    private void onAlertSuccess(final XpnIncomingSession session, final long startTime, boolean isBootMsg){

        TeleConfLogger.log("mozi_conf", TAG, "xpn alert success");

        if (session != null){
            final long startAlertTime = ActivityUtils.currentTimeMillis();
            session.setSuccessCallback(new IncomingConf.SuccessCallback() {
                @Override
                public void onSuccess() {
                    DimensionValueSet dimensionValues = DimensionValueSet.create();
                    dimensionValues.setValue(ConfStatUtils.dimensionKey(KEY_SUCCESS),
                            ConfStatUtils.boolToFlag(true));
                    dimensionValues.setValue(ConfStatUtils.dimensionKey(KEY_USER_NICK),
                            String.valueOf(ContactUtils.getCurrentUid2()));
                    dimensionValues.setValue(ConfStatUtils.dimensionKey(KEY_BOOT_MSG),
                            ConfStatUtils.boolToFlag(isBootMsg));

                    MeasureValueSet measureValues = MeasureValueSet.create();
                    measureValues.setValue(ConfStatUtils.measureKey(KEY_SUCCESS), 1f);
                    measureValues.setValue(ConfStatUtils.measureKey(KEY_PUSH_COST),
                            startAlertTime - startTime);
                    measureValues.setValue(ConfStatUtils.measureKey(KEY_ALERT_DURATION),
                            ActivityUtils.currentTimeMillis() - startAlertTime);

                    Tracker2.getInstance().commit(MODULE_TELE_CONF,
                            ALERT_MONITOR_MODULE, dimensionValues,
                            measureValues);
                }
            });
        }

        // A record is added even when session is null. Its pushStart is the time hasXpnAlertBefore
        // compares against.
        synchronized (alertRecords){
            final AlertRecord record = new AlertRecord();
            record.pushStart = startTime;
            record.recordedAt = ActivityUtils.currentTimeMillis();

            alertRecords.add(record);
        }
    }

    /**
     * Passes a zero timestamp, so commitFailure leaves out the push-cost measure for these
     * failures.
     */
    private void reportFailure(String reason, boolean isBootMsg){
        commitFailure(0, reason, isBootMsg);
    }

    private void commitFailure(long timeStamp, String reason, boolean bootMsg){
        TeleConfLogger.log("mozi_conf", TAG, "xpn alert fail: " + reason);

        DimensionValueSet dimensionValues = DimensionValueSet.create();
        dimensionValues.setValue(ConfStatUtils.dimensionKey(KEY_SUCCESS),
                ConfStatUtils.boolToFlag(false));
        dimensionValues.setValue(ConfStatUtils.dimensionKey(KEY_ERROR_MESSAGE), reason);
        dimensionValues.setValue(ConfStatUtils.dimensionKey(KEY_BOOT_MSG), ConfStatUtils.boolToFlag(bootMsg));

        MeasureValueSet measureValues = MeasureValueSet.create();
        measureValues.setValue(ConfStatUtils.measureKey(KEY_SUCCESS), 0f);

        // Push cost is recorded only for a positive timestamp. Zero means no start time is known.
        if (timeStamp > 0){
            measureValues.setValue(ConfStatUtils.measureKey(KEY_PUSH_COST),
                    ActivityUtils.currentTimeMillis() - timeStamp);
        }

        Tracker2.getInstance().commit(MODULE_TELE_CONF,
                ALERT_MONITOR_MODULE, dimensionValues,
                measureValues);
    }

    /**
     * Sends a broadcast with the LWP ping action after an alert is shown. It uses the application
     * context from AppContextHolder.
     */
    private void pingLwp(){
        TeleConfLogger.log(MODULE_TELE_CONF, TAG, "ping lwp");
        Context context = AppContextHolder.getInstance().getContext();
        Intent intent = new Intent("LWP_ACTION_NETWORK_PING");
        context.sendBroadcast(intent);
    }

    /**
     * Returns true as soon as any stored alert lies within the current timeout window of
     * timestamp, in either direction. With no records, it returns false. Null entries are skipped.
     */
    public boolean hasXpnAlertBefore(long timestamp){
        synchronized (alertRecords){
            for (AlertRecord record : alertRecords){
                if (record == null){
                    continue;
                }
                if (record.isWithinTimeout(timestamp)){
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Registers the dimension and measure names used by the commits in this class under the same
     * module and monitor point. If the statistics artifact is not available, it returns without
     * registering.
     */
    private void registerMonitor(){
        Statistics statistics = (Statistics) Doraemon.getArtifact(
                "STATISTICS");
        if (statistics == null) {
            return;
        }
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(ConfStatUtils.dimensionKey(KEY_USER_NICK));
        dimensionSet.addDimension(ConfStatUtils.dimensionKey(KEY_SUCCESS));
        dimensionSet.addDimension(ConfStatUtils.dimensionKey(KEY_ERROR_MESSAGE));
        dimensionSet.addDimension(ConfStatUtils.dimensionKey(KEY_BOOT_MSG));

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(ConfStatUtils.measureKey(KEY_SUCCESS));
        measureSet.addMeasure(ConfStatUtils.measureKey(KEY_PUSH_COST));
        measureSet.addMeasure(ConfStatUtils.measureKey(KEY_ALERT_DURATION));

        statistics.register(MODULE_TELE_CONF,
                ALERT_MONITOR_MODULE, dimensionSet, measureSet);
    }
}

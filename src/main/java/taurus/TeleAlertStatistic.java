/*
 * Measures incoming call alerts and whether they are accepted. onLwpAlert() captures device and
 * push state when an alert arrives, commits it to the alert module (plus a delivery-cost record to
 * the LWP module when the call time is valid), then schedules a 60-second timeout keyed by biz and
 * id. onAccept() consumes that pending key and commits one accept record. Whichever comes first
 * wins: a real accept callback, or the timeout reporting "not accepted". Later calls for the key
 * do nothing. The three module layouts are registered in the singleton's private constructor.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TeleAlertStatistic {

    /**
     * The nested holder class creates the instance, and with it the metric registration, on the
     * first getInstance() call.
     */
    static final class AlertStatisticHolder {

        private static final TeleAlertStatistic INSTANCE = new TeleAlertStatistic();

        private AlertStatisticHolder() {
        }
    }


    private static final String TAG = "TeleAlertStatistic";

    private static final String BIZ_TELE_CONF = "tele_conf";

    private static final String MODULE_ALERT_V2 = "tele_alert_v2";
    private static final String MODULE_ACCEPT_V2 = "tele_accept_v2";
    private static final String MODULE_LWP = "tele_lwp";

    private static final String XPN_ALERT_KEY = "xpn_alert";
    private static final String XPN_PUSH_KEY = "xpn_push";
    private static final String FOREGROUND_KEY = "foreground";
    private static final String BIZ_KEY = "biz";
    private static final String RING_KEY = "ring";
    private static final String VIBRATE_KEY = "vibrate";
    private static final String ACCEPT_KEY = "accept";
    private static final String USER_NICK_KEY = "user_nick";
    private static final String COST_TIME_KEY = "cost_time";
    private static final String SCREEN_ON_KEY = "screen_on";
    private static final String COLD_START_KEY = "cold_start";
    private static final String ACCEPT_PAGE_SHOW_KEY = "accept_page_show";

    private static final long TIMEOUT_MS = 60 * 1000;

    /**
     * Maps "biz_id" keys to the scheduled timeout of each alert still waiting for an accept
     * result; only a present entry lets onAccept() commit.
     */
    private Map<String, ScheduledFuture> pendingTimeouts;

    public static TeleAlertStatistic getInstance() {
        return AlertStatisticHolder.INSTANCE;
    }

    /**
     * Every layout is registered before any commit, because the instance cannot be reached until
     * this constructor returns; each register method skips silently if the statistics artifact is
     * missing.
     */
    private TeleAlertStatistic() {
        pendingTimeouts = new ConcurrentHashMap<>();
        registerAlertMetrics();
        registerAcceptMetrics();
        registerLwpMetrics();
    }

    /**
     * With an empty biz or id the alert is only logged and no timeout is scheduled, so a later
     * onAccept() for it commits nothing.
     */
    public synchronized void onLwpAlert(final String biz, final String id, final long callTime) {
        if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(id)) {
            Logger6.log(TAG, "onLwpAlert invalid params");
            return;
        }
        // All states are sampled at receipt time, not at callTime; the screen-lock and
        // ring/vibrate values are only logged here.
        long currentTime = ActivityUtils.currentTimeMs();
        boolean alert = TeleXpnService.getInstance().hasXpnAlertBefore(currentTime);
        boolean push = XpnPushStatisticsHelper.INSTANCE.hasRecentPush(currentTime);
        boolean isForeground = !TeleConfHelper.isInBackground();
        boolean isScreenOn = TeleConfHelper.isScreenOn(null);
        boolean isScreenLocked = TeleConfHelper.isScreenLocked(null);
        // Cold start here means AppStateMonitor started less than 10 seconds ago.
        boolean isColdStart = TeleConfStatistics.getInstance().hasRecentAlert();
        RingVibrateStatus ringVibrateStatus = RingVibrateStatus.of(AppContextHolder.getInstance().getContext());
        Logger6.log(TAG, String.format("onLwpAlert: biz=%s, id=%s, xpnAlerted=%s, xpnPushed=%s, pushTime=%s, " +
                "recvTime=%s, cost=%s, isForeground=%s, isScreenOn=%s, isScreenLock=%s, isColdStart=%s, isRingMode=%s, isVibrateMode=%s",
                biz, id, alert, push, callTime, currentTime, currentTime - callTime, isForeground, isScreenOn, isScreenLocked,
                isColdStart, ringVibrateStatus.isRingMode(), ringVibrateStatus.isVibrateMode()));

        // Separate per-biz count events for alerts that coincided with an XPN alert or push.
        if (alert) {
            Tracker2.getInstance().commitCountEvent(BIZ_TELE_CONF, "tele_alert_v2_xpn_alert", biz, 1);
        }
        if (push) {
            Tracker2.getInstance().commitCountEvent(BIZ_TELE_CONF, "tele_alert_v2_xpn_push", biz, 1);
        }

        DimensionValueSet dimSet = DimensionValueSet.create();
        dimSet.setValue(StatNames.dimensionKey(BIZ_KEY), biz);
        dimSet.setValue(StatNames.dimensionKey(XPN_ALERT_KEY), StatNames.boolToFlag(alert));
        dimSet.setValue(StatNames.dimensionKey(XPN_PUSH_KEY), StatNames.boolToFlag(push));
        dimSet.setValue(StatNames.dimensionKey(FOREGROUND_KEY), StatNames.boolToFlag(isForeground));
        dimSet.setValue(StatNames.dimensionKey(USER_NICK_KEY), String.valueOf(ContactUtils.getCurrentUid2()));
        dimSet.setValue(StatNames.dimensionKey(SCREEN_ON_KEY), StatNames.boolToFlag(isScreenOn));
        dimSet.setValue(StatNames.dimensionKey(COLD_START_KEY), StatNames.boolToFlag(isColdStart));

        MeasureValueSet measureSet = MeasureValueSet.create();
        measureSet.setValue(StatNames.measureKey(XPN_ALERT_KEY), alert ? 1d : 0d);
        measureSet.setValue(StatNames.measureKey(XPN_PUSH_KEY), push ? 1d : 0d);
        measureSet.setValue(StatNames.measureKey(FOREGROUND_KEY), isForeground ? 1d : 0d);
        // Cost is the delay from call time to receipt, or -1 when callTime is not positive;
        // callTime 1000 and receipt at 1350 give 350.
        measureSet.setValue(StatNames.measureKey(COST_TIME_KEY), callTime > 0 ? currentTime - callTime : -1d);
        Tracker2.getInstance().commit(BIZ_TELE_CONF, MODULE_ALERT_V2, dimSet, measureSet);

        // Only alerts with a positive callTime reach the LWP module, so its cost_time never holds
        // -1.
        if (callTime > 0) {
            DimensionValueSet lwpDimSet = DimensionValueSet.create();
            lwpDimSet.setValue(StatNames.dimensionKey(BIZ_KEY), biz);
            lwpDimSet.setValue(StatNames.dimensionKey(FOREGROUND_KEY), StatNames.boolToFlag(isForeground));
            lwpDimSet.setValue(StatNames.dimensionKey(USER_NICK_KEY), String.valueOf(ContactUtils.getCurrentUid2()));
            lwpDimSet.setValue(StatNames.dimensionKey(SCREEN_ON_KEY), StatNames.boolToFlag(isScreenOn));
            lwpDimSet.setValue(StatNames.dimensionKey(COLD_START_KEY), StatNames.boolToFlag(isColdStart));

            MeasureValueSet lwpMeasureSet = MeasureValueSet.create();
            lwpMeasureSet.setValue(StatNames.measureKey(COST_TIME_KEY), currentTime - callTime);
            Tracker2.getInstance().commit(BIZ_TELE_CONF, MODULE_LWP, lwpDimSet, lwpMeasureSet);
        }

        // without an accept callback within the timeout, the alert is reported as not accepted
        String key = buildKey(biz, id);
        ScheduledFuture future = ThreadDispatcher.schedule(new Runnable() {
            @Override
            public void run() {
                // The timeout reports accept=false, with whether the accept page is showing for
                // the current session when it fires.
                onAccept(biz, id, false, ConfUtils2.isConfActivityShown(ConfEngine.getInstance().getCurrentSession()));
            }
        }, TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // A repeated alert with the same biz and id replaces the stored future, and the first
        // onAccept() for that key, real or timed out, consumes it.
        pendingTimeouts.put(key, future);
    }

    /**
     * Called from an accept callback or from the timeout task; it is synchronized with
     * onLwpAlert(), so it runs only after an alert's timeout entry is fully stored.
     */
    public synchronized void onAccept(String biz, String id, boolean accept, boolean acceptPageShow) {
        if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(id)) {
            Logger6.log(TAG, "onAccept invalid params");
            return;
        }
        String key = buildKey(biz, id);
        // Removing the key makes each alert report at most once; if a real accept came first, the
        // timeout task still fires later but returns here.
        ScheduledFuture future = pendingTimeouts.remove(key);
        if (future == null) {
            return;
        }
        long currentTime = ActivityUtils.currentTimeMs();
        // XPN flags are queried again at accept time, so they can differ from those committed with
        // the alert.
        boolean alert = TeleXpnService.getInstance().hasXpnAlertBefore(currentTime);
        boolean push = XpnPushStatisticsHelper.INSTANCE.hasRecentPush(currentTime);
        // The per-biz XPN count events go out only for accepted calls; the accept module record
        // below is committed for both outcomes.
        if (accept) {
            if (alert) {
                Tracker2.getInstance().commitCountEvent(BIZ_TELE_CONF, "tele_accept_v2_xpn_alert", biz, 1);
            }
            if (push) {
                Tracker2.getInstance().commitCountEvent(BIZ_TELE_CONF, "tele_accept_v2_xpn_push", biz, 1);
            }
        }
        RingVibrateStatus ringVibrateStatus = RingVibrateStatus.of(AppContextHolder.getInstance().getContext());

        DimensionValueSet dimSet = DimensionValueSet.create();
        dimSet.setValue(StatNames.dimensionKey(BIZ_KEY), biz);
        dimSet.setValue(StatNames.dimensionKey(RING_KEY), StatNames.boolToFlag(ringVibrateStatus.isRingMode()));
        dimSet.setValue(StatNames.dimensionKey(VIBRATE_KEY), StatNames.boolToFlag(ringVibrateStatus.isVibrateMode()));
        dimSet.setValue(StatNames.dimensionKey(USER_NICK_KEY), String.valueOf(ContactUtils.getCurrentUid2()));
        dimSet.setValue(StatNames.dimensionKey(XPN_ALERT_KEY), StatNames.boolToFlag(alert));
        dimSet.setValue(StatNames.dimensionKey(XPN_PUSH_KEY), StatNames.boolToFlag(push));
        dimSet.setValue(StatNames.dimensionKey(ACCEPT_PAGE_SHOW_KEY), StatNames.boolToFlag(acceptPageShow));

        MeasureValueSet measureSet = MeasureValueSet.create();
        // 1 when accepted, 0 otherwise, including when the timeout fired.
        measureSet.setValue(StatNames.measureKey(ACCEPT_KEY), StatNames.boolToDouble(accept));
        Tracker2.getInstance().commit(BIZ_TELE_CONF, MODULE_ACCEPT_V2, dimSet, measureSet);
        Logger6.log(TAG, StringUtils2.concat("onAccept ", key, ", id=", id, ", accepted=", Boolean.toString(accept),
                ", ring=", Boolean.toString(ringVibrateStatus.isRingMode()), ", vibrate=", Boolean.toString(ringVibrateStatus.isVibrateMode()),
                ", xpnAlerted=", alert, ", xpnPushed=", push, ", acceptPageShow=", acceptPageShow));
    }

    /**
     * Joins the two parts with "_": ("voip_call", "abc") gives "voip_call_abc". Callers pass biz
     * first, then id.
     */
    private String buildKey(String id, String type) {
        return id + "_" + type;
    }

    /**
     * Layout for MODULE_LWP; it matches the five dimensions set by the LWP commit in onLwpAlert(),
     * and cost_time is its only measure.
     */
    private void registerLwpMetrics() {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }
        DimensionSet dimSet = DimensionSet.create();
        dimSet.addDimension(StatNames.dimensionKey(BIZ_KEY));
        dimSet.addDimension(StatNames.dimensionKey(FOREGROUND_KEY));
        dimSet.addDimension(StatNames.dimensionKey(USER_NICK_KEY));
        dimSet.addDimension(StatNames.dimensionKey(COLD_START_KEY));
        dimSet.addDimension(StatNames.dimensionKey(SCREEN_ON_KEY));

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(StatNames.measureKey(COST_TIME_KEY));

        statistics.register(BIZ_TELE_CONF, MODULE_LWP, dimSet, measureSet);
    }

    /**
     * Layout for MODULE_ALERT_V2; it matches the seven dimensions and four measures committed in
     * onLwpAlert().
     */
    private void registerAlertMetrics() {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }
        DimensionSet dimSet = DimensionSet.create();
        dimSet.addDimension(StatNames.dimensionKey(BIZ_KEY));
        dimSet.addDimension(StatNames.dimensionKey(FOREGROUND_KEY));
        dimSet.addDimension(StatNames.dimensionKey(XPN_ALERT_KEY));
        dimSet.addDimension(StatNames.dimensionKey(XPN_PUSH_KEY));
        dimSet.addDimension(StatNames.dimensionKey(USER_NICK_KEY));
        dimSet.addDimension(StatNames.dimensionKey(COLD_START_KEY));
        dimSet.addDimension(StatNames.dimensionKey(SCREEN_ON_KEY));

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(StatNames.measureKey(FOREGROUND_KEY));
        measureSet.addMeasure(StatNames.measureKey(XPN_ALERT_KEY));
        measureSet.addMeasure(StatNames.measureKey(XPN_PUSH_KEY));
        measureSet.addMeasure(StatNames.measureKey(COST_TIME_KEY));

        statistics.register(BIZ_TELE_CONF, MODULE_ALERT_V2, dimSet, measureSet);
    }

    /**
     * Layout for MODULE_ACCEPT_V2; it matches the dimensions set in onAccept(), and accept is its
     * only measure.
     */
    private void registerAcceptMetrics() {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }
        DimensionSet dimSet = DimensionSet.create();
        dimSet.addDimension(StatNames.dimensionKey(BIZ_KEY));
        dimSet.addDimension(StatNames.dimensionKey(RING_KEY));
        dimSet.addDimension(StatNames.dimensionKey(VIBRATE_KEY));
        dimSet.addDimension(StatNames.dimensionKey(USER_NICK_KEY));
        dimSet.addDimension(StatNames.dimensionKey(XPN_ALERT_KEY));
        dimSet.addDimension(StatNames.dimensionKey(XPN_PUSH_KEY));
        dimSet.addDimension(StatNames.dimensionKey(ACCEPT_PAGE_SHOW_KEY));

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(StatNames.measureKey(ACCEPT_KEY));

        statistics.register(BIZ_TELE_CONF, MODULE_ACCEPT_V2, dimSet, measureSet);
    }
}

/*
 * Keeps a short history of four app conditions (LWP connection, network connectivity, foreground
 * state and screen on/off) and attaches a snapshot of them to each call record sent to statistics.
 * start() registers the event layout, then hooks LWP connect/disconnect callbacks, the app
 * lifecycle listener and a broadcast receiver, each writing "1"/"0" flags into a per-key
 * StateTimeline, and finally seeds every timeline with the current values. recordCall() later
 * reads, for each key, the flag in force just before the call time and commits it with the call's
 * own fields. Nothing is committed until start() has run.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wukong.WKManager;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppStateMonitor {

    private static final String TAG = "AppStateMonitor";
    private static final String BIZ_TELE_VOIP = "tele_voip";
    private static final String ALERT_RECORD_EVENT = "voip_alert_record";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_ALERTED = "alerted";

    private static final String VALUE_ONE = "1";

    private static final String LWP_KEY = "lwp";
    private static final String NETWORK = "network";
    private static final String FOREGROUND = "foreground";
    private static final String SCREEN_ON = "screen_on";
    private static final String ALIVE = "alive";

    private static final String KEY_XPN_ALERT_ON = "xpn_alert_on";
    private static final String KEY_XPN_ALERTED = "xpn_alerted";
    private static final String KEY_XPN_PUSHED = "xpn_pushed";

    /**
     * The four timeline keys; they head both the registered dimension and measure lists and are
     * the keys snapshotStates() reads for every call.
     */
    private static final String[] STATE_KEYS = {LWP_KEY, NETWORK, FOREGROUND, SCREEN_ON};

    /**
     * Set once by start(); it stops listeners being registered twice and makes recordCall() return
     * immediately until monitoring has begun.
     */
    private boolean initialised;
    /**
     * Taken from the monotonic elapsedRealtime() clock and read by
     * TeleConfStatistics.hasRecentAlert(); it stays 0 if start() returned early.
     */
    private long startTime;
    private Map<String, StateTimeline> timelines = new ConcurrentHashMap<>();

    public void start() {
        // The monitor starts only once and only while the missed-call monitor flag is on;
        // otherwise every later recordCall() commits nothing.
        if (initialised || !ConferenceFeatureFlags.isMissedCallMonitor()) {
            return;
        }
        Logger3.log("tele_conf", TAG, "tele app state monitor initialised");
        initialised = true;
        startTime = SystemClock.elapsedRealtime();

        registerStatistics();
        // LWP callbacks record each transition as a flag and also send it as a timed trace event.
        LWP.addNetworkListener(new NetworkListener.NetworkListenerAdapter() {
            @Override
            public void onConnected() {
                super.onConnected();
                DDLog.d(TAG, "lwp connected");
                timelineOf(LWP_KEY).record(StatNames.boolToFlag(true));
                ConfHolmesManager.getInstance().traceEventTimed(HolmesLogBuilder.newInfo("lwp_connected"));
            }

            @Override
            public void onDisconnected(Exception e) {
                super.onDisconnected(e);
                DDLog.d(TAG, "lwp disconnected");
                timelineOf(LWP_KEY).record(StatNames.boolToFlag(false));
                ConfHolmesManager.getInstance().traceEventTimed(HolmesLogBuilder.newInfo("lwp_disconnected"));
            }
        });

        // The foreground flag follows lifecycle transitions; reportStates() also polls
        // isBackground() directly.
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerAppStateListener(new APPStateListener() {
            @Override
            public void onEnterBackground() {
                timelineOf(FOREGROUND).record(StatNames.boolToFlag(false));
            }

            @Override
            public void onEnterForeground() {
                timelineOf(FOREGROUND).record(StatNames.boolToFlag(true));
            }
        });

        IntentFilter actions = new IntentFilter();
        actions.addAction(Intent.ACTION_SCREEN_ON);
        actions.addAction(Intent.ACTION_SCREEN_OFF);
        actions.addAction("com.alibaba.dingtalk.HEARTBEAT");
        actions.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // One receiver handles screen, connectivity and heartbeat broadcasts on the app context; a
        // null intent or action is ignored.
        AppContextHolder.getInstance().getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }

                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    timelineOf(SCREEN_ON).record(StatNames.boolToFlag(true));
                    return;
                }

                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    timelineOf(SCREEN_ON).record(StatNames.boolToFlag(false));
                    return;
                }

                // The connection state is queried when the broadcast arrives, not read from the
                // intent, so the flag matches the state at delivery time.
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    boolean isConnected = ActivityUtils.isNetworkConnected(AppContextHolder.getInstance().getContext());
                    timelineOf(NETWORK).record(toFlag(isConnected));
                    return;
                }
                // Each heartbeat resamples all four states; StateTimeline drops a flag equal to
                // its last one, so steady states add no entries.
                if (intent.getAction().equals("com.alibaba.dingtalk.HEARTBEAT")) {
                    reportStates();
                    return;
                }
            }
        }, actions);
        // Seeds every timeline once, so a call soon after start can already find a value recorded
        // before its call time.
        reportStates();
    }

    private void registerStatistics() {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }

        // Beyond the state keys, the dimensions cover alive, version_code, xpn_alert_on,
        // xpn_pushed, xpn_alerted and alerted, the values recordCall() sets; the measures add only
        // alive and alerted.
        DimensionSet commitDimSet = DimensionSet.create(STATE_KEYS);
        commitDimSet.addDimension(ALIVE);
        commitDimSet.addDimension(KEY_VERSION_CODE);
        commitDimSet.addDimension(KEY_XPN_ALERT_ON);
        commitDimSet.addDimension(KEY_XPN_PUSHED);
        commitDimSet.addDimension(KEY_XPN_ALERTED);
        commitDimSet.addDimension(KEY_ALERTED);

        MeasureSet commitMeasureSet = MeasureSet.create(STATE_KEYS);
        commitMeasureSet.addMeasure(ALIVE);
        commitMeasureSet.addMeasure(KEY_ALERTED);
        statistics.register(BIZ_TELE_VOIP, ALERT_RECORD_EVENT, commitDimSet, commitMeasureSet);
    }

    /**
     * Polls the current screen, foreground, network and LWP state instead of waiting for events,
     * so each timeline returns to the polled value even if a transition callback was not received.
     */
    private void reportStates() {
        timelineOf(SCREEN_ON).record(toFlag(TeleConfHelper.isScreenOn(AppContextHolder.getInstance().getContext())));
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        final boolean isBackground = lifecycleMonitor.isBackground();
        timelineOf(FOREGROUND).record(toFlag(!isBackground));
        boolean isNetworkConnected = ActivityUtils.isNetworkConnected(AppContextHolder.getInstance().getContext());
        timelineOf(NETWORK).record(toFlag(isNetworkConnected));
        boolean isLwpConnected = WKManager.isConnected();
        timelineOf(LWP_KEY).record(toFlag(isLwpConnected));
    }

    private String toFlag(boolean value) {
        return StatNames.boolToFlag(value);
    }

    /**
     * Each state key maps to the newest flag recorded strictly before callTime, or null when its
     * timeline has nothing that early; alive is "1" if any key had such a value. Example:
     * screen_on entries "1" at 1000 and "0" at 6000 with a call at 5000 give screen_on "1"; a call
     * at 500 gives null.
     */
    private synchronized Map<String, String> snapshotStates(long callTime) {
        Map<String, String> states = new HashMap<>();
        boolean alive = false;
        for (String key : STATE_KEYS) {
            String flag = timelineOf(key).valueBefore(callTime);
            if (flag != null) {
                alive = true;
            }
            states.put(key, flag);
        }

        states.put(ALIVE, toFlag(alive));
        states.put(KEY_XPN_ALERTED, toFlag(TeleXpnService.getInstance().hasXpnAlertBefore(callTime)));
        states.put(KEY_XPN_PUSHED, toFlag(XpnPushStatisticsHelper.INSTANCE.hasRecentPush(callTime)));
        return states;
    }

    /**
     * callTime must be on the same clock and unit as the timeline timestamps (TeleConfStatistics
     * passes beginTime * 1000). Returns without committing if start() has not run or the
     * statistics artifact is missing.
     */
    public void recordCall(long callerId, long callTime, boolean isAlerted, boolean isMissedCall) {
        if (!initialised) {
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }
        Map<String, String> stateList = snapshotStates(callTime);
        stateList.put("callerId", String.valueOf(callerId));
        stateList.put("callTime", String.valueOf(callTime));
        stateList.put("isAlerted", String.valueOf(isAlerted));
        stateList.put("isMissedCall", String.valueOf(isMissedCall));

        Logger3.log("mozi_conf", TAG, StringUtils2.concat("got new call record: ", stateList.toString()));
        DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(stateList);
        // version_code is fixed at "1"; alerted is written as a "1"/"0" flag because the map holds
        // only isAlerted as "true"/"false"; xpn_alert_on reflects the slow-tips flag at commit
        // time, not at call time.
        dimensionValueSet.setValue(KEY_VERSION_CODE, VALUE_ONE);
        dimensionValueSet.setValue(KEY_ALERTED, toFlag(isAlerted));
        dimensionValueSet.setValue(KEY_XPN_ALERT_ON, toFlag(ConfFeatureSwitch.isAcceptSlowTipsAllowed()));
        // the committed measure values come from the state map, plus the alerted measure
        MeasureValueSet measureValueSet = MeasureValueSet.fromStringMap(stateList);
        measureValueSet.setValue(KEY_ALERTED, StatNames.boolToDouble(isAlerted));
        statistics.commit(BIZ_TELE_VOIP, ALERT_RECORD_EVENT, dimensionValueSet, measureValueSet);
    }

    /**
     * Creates and stores an empty timeline the first time a key is seen, so no key needs
     * registering before use.
     */
    private synchronized StateTimeline timelineOf(String name) {
        StateTimeline entity = timelines.get(name);
        if (entity == null) {
            entity = new StateTimeline();
            timelines.put(name, entity);
        }
        return entity;
    }

    public long getStartTime() {
        return startTime;
    }
}

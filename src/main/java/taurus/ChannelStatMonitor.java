/*
 * Turns one ChannelStatEvent per channel into a batch of monitoring commits under module
 * mcs_android. onEvent drops events with no stat info and channels that shouldReport rejects. It
 * then runs nine report methods in a fixed order; each builds its own MeasureValueSet and
 * DimensionValueSet from the shared ChannelStatInfo and commits them through MonitorHelper. Every
 * report passes through addCommonDimensions, which stamps stream type, channel type and total
 * duration, so all points can be sliced the same way. The two selection-frequency reports also
 * compare sliding-window counts from maxCountWithinWindow with configurable thresholds and raise
 * alarms.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

import owt.base.statistics.impl.ChannelStatEvent;
import owt.base.statistics.impl.ChannelStatInfo;

// 汇报通话体验统计
public class ChannelStatMonitor extends StatisticReporter<ChannelStatEvent> {
    private final static String LOG_TAG = "ChannelStatsMonitor";

    /**
     * Module shared by every commit in this class; the POINT_ constants below name the individual
     * event points under it.
     */
    private final static String MODULE_NAME = "mcs_android";
    private final static String POINT_NAME_FIRST_CONNECTION_CREATE = "mcs_connection_first_create";
    private final static String POINT_NAME_FIRST_CONNECTION_SELECT = "mcs_connection_first_select";
    private final static String POINT_NAME_NETWORK_ENV = "mcs_network_env";
    private final static String POINT_ICE_FAIL = "mcs_ice_fail";
    private final static String POINT_ICE_SELECT_NETWORK = "mcs_ice_select_network";
    private final static String POINT_NETWORK_WEAK = "mcs_network_weak";
    private final static String POINT_ICE_SELECT_FAST = "mcs_ice_select_fast";
    private final static String POINT_NETWORK_SELECT_FAST = "mcs_network_select_fast";

    /**
     * Both are added to every commit by addCommonDimensions; stream_type is derived from the
     * channel id suffix rather than read from the info.
     */
    private final static String DIMENSION_STREAM_TYPE = "stream_type";
    private final static String DIMENSION_CHANNEL_TYPE = "channel_type";

    /**
     * Set only by the two first-connection reports, and only when the corresponding stat exists.
     */
    private final static String DIMENSION_NETWORK_TYPE = "network_type";
    private final static String DIMENSION_PORT_TYPE = "port_type";

    /**
     * Set on every measure to info.endTime by addCommonDimensions; the ratio measures in this
     * class use the same endTime as their denominator.
     */
    private final static String MEASURE_DURATION = "duration";

    private final static String MEASURE_CREATE_RATE = "create_rate";
    private final static String MEASURE_CREATE_COST = "create_cost";

    private final static String MEASURE_SELECT_RATE = "select_rate";
    private final static String MEASURE_SELECT_COST = "select_cost";

    private final static String MEASURE_DTLS_SUCCESS = "dtls_success";
    private final static String MEASURE_DTLS_FAIL = "dtls_fail";
    private final static String MEASURE_DTLS_COST = "dtls_cost";

    private final static String MEASURE_ICE_WEAK = "ice_weak";
    private final static String MEASURE_MEDIA_WEAK = "media_weak";
    private final static String MEASURE_BOTH_WEAK = "both_weak";
    private final static String MEASURE_MEDIA_WEAK_SYNC = "media_weak_sync";

    private final static String MEASURE_ICE_FAIL = "ice_fail";
    private final static String MEASURE_ICE_BAD = "ice_bad";

    private final static String MEASURE_WIFI_RATIO = "wifi_ratio";
    private final static String MEASURE_CELLULAR_RATIO = "cellular_ratio";

    /**
     * Largest number of selection events that fall inside any single 1000 or 10000 span of event
     * time, as computed by maxCountWithinWindow.
     */
    private final static String MEASURE_FASTEST_1S = "fastest_1s";
    private final static String MEASURE_FASTEST_10S = "fastest_10s";

    /**
     * Not reassigned anywhere in this class, so every report also writes its dimension and measure
     * maps to DDLog.
     */
    private boolean debugLogEnabled = true;

    public ChannelStatMonitor() {
        super("owt_channel_stat");
    }

    @Override
    public void report(ChannelStatEvent event) {
        // These two checks are what allow the report methods to read info directly without null
        // checks of their own.
        if (event == null || event.statInfo == null) {
            return;
        }

        ChannelStatInfo info = event.statInfo;
        if(!shouldReport(info)) {
            return;
        }

        // The reports only read info and commit separately, so this order only decides the order
        // in which commits and alarms are sent.
        reportFirstConnectionCreate(info);
        reportFirstConnectionSelect(info);
        reportNetworkEnv(info);
        reportDtls(info);
        reportIceFail(info);
        reportWeakDuration(info);
        reportIceSelectNetwork(info);
        reportIceSelectTooFast(info);
        reportNetworkSelectTooFast(info);
    }

    /**
     * Subscribe channels pass only when their id ends in -common, publish channels always pass,
     * and any other or null channel type never does. As a result, every reported subscribe channel
     * is tagged stream_type mcu by addCommonDimensions.
     */
    private boolean shouldReport(ChannelStatInfo info) {
        if(info == null) return false;
        if(StringUtils3.equalsSafe(info.channelType, "subscribe")) {
            return (info.channelId != null && info.channelId.endsWith("-common"));
        }
        if(StringUtils3.equalsSafe(info.channelType, "publish")) {
            return true;
        }
        return false;
    }

    /**
     * Commits even when no first connection was created, so averaging create_rate gives the share
     * of channels that created one. Failure is rate 0 and cost 0 with no network or port
     * dimension; success is rate 1 with the stat's time as cost.
     */
    private void reportFirstConnectionCreate(ChannelStatInfo info) {
        ChannelStatInfo.ConnectionCommonEventStat stat = info.firstConnectionCreateStat;

        MeasureValueSet measure = MeasureValueSet.create();
        measure.setValue(MEASURE_CREATE_RATE, stat != null ? 1.0 : 0.0);
        measure.setValue(MEASURE_CREATE_COST, stat != null ? stat.time : 0.0);

        DimensionValueSet dimension = DimensionValueSet.create();
        if (stat != null) {
            dimension.setValue(DIMENSION_NETWORK_TYPE, String.valueOf(stat.networkType));
            dimension.setValue(DIMENSION_PORT_TYPE, String.valueOf(stat.portType));
        }
        addCommonDimensions(dimension, measure, info);
        MonitorHelper.commitEvent(MODULE_NAME, POINT_NAME_FIRST_CONNECTION_CREATE, dimension, measure);

        if (debugLogEnabled) {
            DDLog.d(LOG_TAG, "checkFirstConnectionCreate: dimension = " + dimension.getMap().toString() +
                    "; measure = " + measureToString(measure));
        }
    }

    /**
     * Same scheme as reportFirstConnectionCreate, applied to the first selected connection:
     * select_rate is 1 or 0, and select_cost is the stat's time or 0.
     */
    private void reportFirstConnectionSelect(ChannelStatInfo info) {
        ChannelStatInfo.ConnectionCommonEventStat stat = info.firstConnectionSelectStat;

        MeasureValueSet measure = MeasureValueSet.create();
        measure.setValue(MEASURE_SELECT_RATE, stat != null ? 1.0 : 0.0);
        measure.setValue(MEASURE_SELECT_COST, stat != null ? stat.time : 0.0);

        DimensionValueSet dimension = DimensionValueSet.create();
        if (stat != null) {
            dimension.setValue(DIMENSION_NETWORK_TYPE, String.valueOf(stat.networkType));
            dimension.setValue(DIMENSION_PORT_TYPE, String.valueOf(stat.portType));
        }

        addCommonDimensions(dimension, measure, info);
        
        MonitorHelper.commitEvent(MODULE_NAME, POINT_NAME_FIRST_CONNECTION_SELECT, dimension, measure);
        
        if (debugLogEnabled) {
            DDLog.d(LOG_TAG, "checkFirstConnectionSelect: dimension = " + dimension.getMap().toString() +
                    "; measure = " + measureToString(measure));
        }
    }

    /**
     * Splits the channel's time among the network environments it passed through and reports each
     * one's share of info.endTime, keyed by the environment name.
     */
    private void reportNetworkEnv(ChannelStatInfo info) {
        Map<String, Long> envToDuration = new HashMap<>();

        ChannelStatInfo.NetworkChangeEvent lastEvent = null;
        // Each change event credits its predecessor's target environment with the gap up to this
        // event, so events must be in time order; time before the first event is credited to
        // nothing. Example: a change to wifi at 0 and to 4g at 3000, with endTime 10000, credits
        // wifi 3000 here and 4g 7000 below. These are reported as 0.3 and 0.7.
        for(ChannelStatInfo.NetworkChangeEvent event : info.networkChangeEvents) {
            if(lastEvent == null) {
                lastEvent = event;
            } else {
                long duration = ConvertUtil2.toLong(envToDuration.get(lastEvent.to));
                duration += (event.time - lastEvent.time);
                envToDuration.put(lastEvent.to, duration);
                lastEvent = event;
            }
        }
        // The last environment runs until info.endTime. With no events at all the map stays empty,
        // and only the common dimensions and duration are committed.
        if(lastEvent != null) {
            long duration = ConvertUtil2.toLong(envToDuration.get(lastEvent.to));
            duration += (info.endTime - lastEvent.time);
            envToDuration.put(lastEvent.to, duration);
        }

        MeasureValueSet measure = MeasureValueSet.create();
        for(Map.Entry<String, Long> entry : envToDuration.entrySet()) {
            long duration = ConvertUtil2.toLong(entry.getValue());
            // Repeat visits to one environment were summed under a single key. String.valueOf
            // turns a null target into the key "null".
            measure.setValue(String.valueOf(entry.getKey()), (float)duration / info.endTime);
        }

        DimensionValueSet dimension = DimensionValueSet.create();
        addCommonDimensions(dimension, measure, info);
        
        MonitorHelper.commitEvent(MODULE_NAME, POINT_NAME_NETWORK_ENV, dimension, measure);
        
        if (debugLogEnabled) {
            DDLog.d(LOG_TAG, "checkNetworkEnvDuration: dimension = " + dimension.getMap().toString() +
                    "; measure = " + measureToString(measure));
        }
    }

    private void reportDtls(ChannelStatInfo info) {
        // Skipped entirely when DTLS never started. dtls_success and dtls_fail are 0/1 flags for
        // whether each timestamp was set, and dtls_cost is the success time minus the start time,
        // or 0 when no success time was set.
        if(info.dtlsStartTime <= 0) return;
        
        MeasureValueSet measure = MeasureValueSet.create();
        measure.setValue(MEASURE_DTLS_SUCCESS, info.dtlsSuccessTime > 0 ? 1.0 : 0.0);
        measure.setValue(MEASURE_DTLS_FAIL, info.dtlsFailTime > 0 ? 1.0 : 0.0);
        measure.setValue(MEASURE_DTLS_COST, info.dtlsSuccessTime > 0 ? info.dtlsSuccessTime - info.dtlsStartTime : 0.0);

        DimensionValueSet dimension = DimensionValueSet.create();
        addCommonDimensions(dimension, measure, info);
        
        MonitorHelper.commitEvent(MODULE_NAME, POINT_NAME_NETWORK_ENV, dimension, measure);
        
        if (debugLogEnabled) {
            DDLog.d(LOG_TAG, "checkDtls: dimension = " + dimension.getMap().toString() +
                    "; measure = " + measureToString(measure));
        }
    }

    /**
     * Reports how much of the channel's duration had poor ICE, poor media and both at once, each
     * as a share of info.endTime.
     */
    private void reportWeakDuration(ChannelStatInfo info) {
        MeasureValueSet measure = MeasureValueSet.create();

        measure.setValue(MEASURE_ICE_WEAK, (float)info.icePoorDurationStat.duration / info.endTime);
        measure.setValue(MEASURE_MEDIA_WEAK, (float)info.mediaPoorDurationStat.duration / info.endTime);
        measure.setValue(MEASURE_BOTH_WEAK, (float)info.bothPoorDurationStat.duration / info.endTime);

        // media_weak_sync is the both-poor duration over the media-poor duration; for example,
        // 1000 out of 4000 gives 0.25. With no media-poor time it is reported as 1.0, which keeps
        // the ratio defined.
        if(info.mediaPoorDurationStat.duration > 0) {
            measure.setValue(MEASURE_MEDIA_WEAK_SYNC, (float)info.bothPoorDurationStat.duration / info.mediaPoorDurationStat.duration);
        } else {
            measure.setValue(MEASURE_MEDIA_WEAK_SYNC, 1.0);
        }

        DimensionValueSet dimension = DimensionValueSet.create();
        addCommonDimensions(dimension, measure, info);
        
        MonitorHelper.commitEvent(MODULE_NAME, POINT_NETWORK_WEAK, dimension, measure);
        
        if (debugLogEnabled) {
            DDLog.d(LOG_TAG, "checkWeakDuration: dimension = " + dimension.getMap().toString() +
                    "; measure = " + measureToString(measure));
        }
    }

    /**
     * ice_fail carries the raw failure count. ice_bad is a 0/1 flag for whether a last-failure
     * time was recorded.
     */
    private void reportIceFail(ChannelStatInfo info) {
        MeasureValueSet measure = MeasureValueSet.create();
        measure.setValue(MEASURE_ICE_FAIL, info.iceFailCount);
        measure.setValue(MEASURE_ICE_BAD, info.iceFailLastTime > 0 ? 1.0 : 0.0);

        DimensionValueSet dimension = DimensionValueSet.create();
        addCommonDimensions(dimension, measure, info);
        
        MonitorHelper.commitEvent(MODULE_NAME, POINT_ICE_FAIL, dimension, measure);
        
        if (debugLogEnabled) {
            DDLog.d(LOG_TAG, "checkIceFail: dimension = " + dimension.getMap().toString() +
                    "; measure = " + measureToString(measure));
        }
    }

    private void reportIceSelectNetwork(ChannelStatInfo info) {
        // Committed only when this shared duration is positive, which also keeps both divisions
        // below from dividing by zero. Each ratio is one network's connection duration over that
        // shared duration.
        if(info.wifiAndCellularNetworkDurationStat.duration > 0) {
            MeasureValueSet measure = MeasureValueSet.create();
            measure.setValue(MEASURE_WIFI_RATIO, (float)info.wifiConnectionDurationStat.duration / info.wifiAndCellularNetworkDurationStat.duration);
            measure.setValue(MEASURE_CELLULAR_RATIO, (float)info.cellularConnectionDurationStat.duration / info.wifiAndCellularNetworkDurationStat.duration);

            DimensionValueSet dimension = DimensionValueSet.create();
            addCommonDimensions(dimension, measure, info);
            
            MonitorHelper.commitEvent(MODULE_NAME, POINT_ICE_SELECT_NETWORK, dimension, measure);
            
            if (debugLogEnabled) {
                DDLog.d(LOG_TAG, "checkIceSelectNetwork: dimension = " + dimension.getMap().toString() +
                        "; measure = " + measureToString(measure));
            }
        }
    }

    private void reportIceSelectTooFast(ChannelStatInfo info) {
        MeasureValueSet measure = MeasureValueSet.create();

        // Copies the selection times in list order; maxCountWithinWindow depends on them being
        // ascending.
        final long[] times = new long[info.iceSelectEvents.size()];
        final int length = info.iceSelectEvents.size();
        for(int i = 0; i < length; i++) {
            times[i] = info.iceSelectEvents.get(i).time;
        }
        // The window sizes are in the same unit as the event times, so the counts describe 1000
        // and 10000 spans of that unit.
        int fastest1s = maxCountWithinWindow(times, 1000);
        int fastest10s = maxCountWithinWindow(times, 10000);

        measure.setValue(MEASURE_FASTEST_1S, fastest1s);
        measure.setValue(MEASURE_FASTEST_10S, fastest10s);

        DimensionValueSet dimension = DimensionValueSet.create();
        addCommonDimensions(dimension, measure, info);
        
        MonitorHelper.commitEvent(MODULE_NAME, POINT_ICE_SELECT_FAST, dimension, measure);
        
        if (debugLogEnabled) {
            DDLog.d(LOG_TAG, "checkIceSelectTooFast: dimension = " + dimension.getMap().toString() +
                    "; measure = " + measureToString(measure));
        }

        // Thresholds come from CommonConfigManager with defaults 3 and 6. Reaching a threshold
        // (>=) raises an alarm carrying the count and the current session, and both alarms can
        // fire for the same event.
        int alarmCnt1s = CommonConfigManager.INSTANCE.getInt("alarm_with_ice_select_connection_in_1s", 3);
        if(fastest1s >= alarmCnt1s) {

            AlarmReporter.create(TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_SELECT_CONNECTION_FAST)
                    .setEventName("change selected connection too fast in 1s")
                    .setSession(ConfEngine.getInstance().getCurrentSession())
                    .putExtra("select_count", String.valueOf(fastest1s))
                    .report();
        }

        int alarmCnt10s = CommonConfigManager.INSTANCE.getInt("alarm_with_ice_select_connection_in_10s", 6);
        if(fastest10s >= alarmCnt10s) {

            AlarmReporter.create(TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_SELECT_CONNECTION_FAST)
                    .setEventName("change selected connection too fast in 10s")
                    .setSession(ConfEngine.getInstance().getCurrentSession())
                    .putExtra("select_count", String.valueOf(fastest10s))
                    .report();
        }
    }

    /**
     * Mirrors reportIceSelectTooFast for network selection events. It uses the same window counts
     * and measure names, but commits to its own point and has its own config keys and alarm type.
     */
    private void reportNetworkSelectTooFast(ChannelStatInfo info) {
        MeasureValueSet measure = MeasureValueSet.create();

        final long[] times = new long[info.networkSelectEvents.size()];
        final int length = info.networkSelectEvents.size();
        for(int i = 0; i < length; i++) {
            times[i] = info.networkSelectEvents.get(i).time;
        }
        int fastest1s = maxCountWithinWindow(times, 1000);
        int fastest10s = maxCountWithinWindow(times, 10000);

        measure.setValue(MEASURE_FASTEST_1S, fastest1s);
        measure.setValue(MEASURE_FASTEST_10S, fastest10s);

        DimensionValueSet dimension = DimensionValueSet.create();
        addCommonDimensions(dimension, measure, info);
        
        MonitorHelper.commitEvent(MODULE_NAME, POINT_NETWORK_SELECT_FAST, dimension, measure);
        
        if (debugLogEnabled) {
            DDLog.d(LOG_TAG, "checkNetworkSelectTooFast: dimension = " + dimension.getMap().toString() +
                    "; measure = " + measureToString(measure));
        }

        int alarmCnt1s = CommonConfigManager.INSTANCE.getInt("alarm_with_ice_select_network_in_1s", 3);
        if(fastest1s >= alarmCnt1s) {
            AlarmReporter.create(TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_SELECT_NETWORK_FAST)
                    .setEventName("change selected network too fast in 1s")
                    .setSession(ConfEngine.getInstance().getCurrentSession())
                    .putExtra("select_count", String.valueOf(fastest1s))
                    .report();
        }

        int alarmCnt10s = CommonConfigManager.INSTANCE.getInt("alarm_with_ice_select_network_in_10s", 6);
        if(fastest10s >= alarmCnt10s) {
            AlarmReporter.create(TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ENGINE_SELECT_NETWORK_FAST)
                    .setEventName("change selected network too fast in 10s")
                    .setSession(ConfEngine.getInstance().getCurrentSession())
                    .putExtra("select_count", String.valueOf(fastest10s))
                    .report();
        }
    }

    /**
     * When info or channelId is null nothing is added, so that commit goes out without stream
     * type, channel type or duration. A channelId ending in -common is tagged mcu; anything else
     * is tagged sfu.
     */
    private static void addCommonDimensions(DimensionValueSet d, MeasureValueSet m, ChannelStatInfo info) {
        if(info == null || info.channelId == null) return;
        if(d != null) {
            d.setValue(DIMENSION_STREAM_TYPE, info.channelId.endsWith("-common") ? "mcu" : "sfu");
            d.setValue(DIMENSION_CHANNEL_TYPE, info.channelType);
        }
        if(m != null) {
            m.setValue(MEASURE_DURATION, info.endTime);
        }
    }

    /**
     * Flattens the measure values to strings for the debug log only; HashMap gives no fixed key
     * order.
     */
    private static String measureToString(MeasureValueSet measure) {
        Map<String, String> map = new HashMap<>();
        Map<String, MeasureValue> rawMap = measure.getMap();
        for(Map.Entry<String, MeasureValue> entry : rawMap.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue().getValue()));
        }
        return map.toString();
    }

    // 滑动窗口，寻找任一 window 内的最大元素数
    private static int maxCountWithinWindow(long[] dataArray, long window) {
        // With zero or one time, the length itself is the only possible count.
        if(dataArray.length < 2) {
            return dataArray.length;
        }

        int max = 0;
        int begin = 0;
        int end = 1;
        // Two-pointer scan over ascending times. For each begin, end advances to the first time at
        // least window after dataArray[begin], and it never moves back because a later begin can
        // only reach further. Spans are half-open, so times exactly window apart land in different
        // windows. Example: times 0, 400, 900, 1500 with window 1000 give sizes 3, 2, 2, 1, so the
        // result is 3.
        for(begin = 0; begin < dataArray.length; begin++) {
            while(end < dataArray.length && dataArray[end] - dataArray[begin] < window) {
                end++;
            }
            int size = end - begin;
            if(size > max) {
                max = size;
            }
        }

        return max;
    }
}

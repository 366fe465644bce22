/*
 * Builds conference alarms and sends them through TeleConfAlarmHelper, optionally gated by a
 * network probe. A caller chains create, setEventName, putExtra or putAllExtras, and setSession,
 * then calls report. report merges session parameters into the extras and serializes them to JSON.
 * Depending on a feature flag and the alarm type's strategy, the alarm is sent at once or from a
 * NetworkPerformanceDetector callback, where weak networks can suppress it. The send-or-skip
 * decision on the strategy-driven paths is counted through recordFilter.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

public class AlarmReporter {
    private static final String tag = "McsAlarm";

    public static class AlarmBuilder {
        private TeleConfAlarmHelper.AlarmType alarmType;
        /**
         * Shared by all builder calls and modified by report itself (session params,
         * network_detect), so calling report twice on one builder would carry the earlier
         * additions.
         */
        private Map<String, String> extras;
        private String eventName;
        private IConfSession session;

        public AlarmBuilder(TeleConfAlarmHelper.AlarmType type) {
            this.alarmType = type;
            this.extras = new HashMap<>();
        }

        public AlarmBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public AlarmBuilder putExtra(String key, String value) {
            this.extras.put(key, value);
            return this;
        }

        /**
         * A null map is ignored; keys already present are overwritten by the map's values.
         */
        public AlarmBuilder putAllExtras(Map<String, String> paramsMap) {
            if (paramsMap != null) {
                this.extras.putAll(paramsMap);
            }
            return this;
        }

        public AlarmBuilder setSession(IConfSession session) {
            this.session = session;
            return this;
        }

        public void report() {
            // Filled before any branch, so every send path includes the session parameters.
            ConfReportHelper.fillReportParams(session, extras);

            // With network-aware alarming off, the alarm is sent directly and no filter statistic
            // is recorded.
            if (!ConferenceFeatureFlags.isAlarmWithDetectNetwork()) {
                TeleConfAlarmHelper.getInstance().alarmWithName(alarmType, eventName, JsonUtils6.mapToJsonString(this.extras));
                return;
            }

            // Direct strategy skips the probe and is always counted as alarmed.
            if (alarmType.alarmStrategy() == TeleConfAlarmHelper.AlarmStrategy.Direct) {
                recordFilter(alarmType, true);

                TeleConfAlarmHelper.getInstance().alarmWithName(alarmType, eventName, JsonUtils6.mapToJsonString(this.extras));
                return;
            }

            // From here sending happens inside the callback, which reads the builder's extras and
            // event name when it runs.
            NetworkPerformanceDetector.getInstance().detect(AppContextHolder.getInstance().getContext(), NetworkDetectConfig.buildConfig(),
                    new NetworkPerformanceDetector.PerformanceCallback() {
                        @Override
                        public void onResult(NetworkPerformanceDetector.NetworkPerformance network) {
                            // Without a probe result the alarm cannot be judged, so it is sent and
                            // counted as alarmed.
                            if (network == null) {
                                recordFilter(alarmType, true);

                                TeleConfAlarmHelper.getInstance().alarmWithName(alarmType, eventName, JsonUtils6.mapToJsonString(extras));
                                return;
                            }

                            String performString = network.toString();

                            DDLog.d(tag, "detect network result: " + performString);

                            // InGoodNetwork needs the default interface to be good;
                            // InAnyGoodNetwork, checked below, needs at least one successful
                            // interface. A weak network is counted as not alarmed, but returns
                            // only when filtering is enabled. Otherwise execution falls through
                            // and the same alarm is counted again as alarmed.
                            if (alarmType.alarmStrategy() == TeleConfAlarmHelper.AlarmStrategy.InGoodNetwork &&
                                    !network.isDefaultInterfaceGood()) {
                                recordFilter(alarmType, false);

                                DDLog.d(tag, StringUtils3.concat("skip alarm because of default weak network, ",
                                        String.valueOf(alarmType), "network info = ", network.toString()));

                                if (ConferenceFeatureFlags.isAlarmFilteredByDetectNetwork()) {
                                    return;
                                }
                            }

                            if (alarmType.alarmStrategy() == TeleConfAlarmHelper.AlarmStrategy.InAnyGoodNetwork &&
                                    !network.hasSuccessfulInterface()) {

                                recordFilter(alarmType, false);

                                DDLog.d(tag, StringUtils3.concat("skip alarm because of all weak network, ",
                                        String.valueOf(alarmType), "network info = ", network.toString()));

                                if (ConferenceFeatureFlags.isAlarmFilteredByDetectNetwork()) {
                                    return;
                                }
                            }

                            // The probe result is attached only on this path, so directly sent
                            // alarms never carry network_detect.
                            extras.put("network_detect", performString);

                            recordFilter(alarmType, true);

                            TeleConfAlarmHelper.getInstance().alarmWithName(alarmType, eventName,
                                    JsonUtils6.mapToJsonString(extras));
                        }
                    });
        }

        // Records whether an alarm of this type was sent or skipped.
        private void recordFilter(TeleConfAlarmHelper.AlarmType alarmType, boolean isAlarm) {
            // A null type is not counted. Each count carries the alarm code, its strategy and a
            // "1"/"0" alarmed flag, with an empty measure set.
            if (alarmType == null) {
                return;
            }

            DimensionValueSet dimension = DimensionValueSet.create();
            dimension.setValue("alarm_code", String.valueOf(alarmType.value()));
            dimension.setValue("alarm_strategy",
                    String.valueOf(alarmType.alarmStrategy()));
            dimension.setValue("alarmed", isAlarm ? "1" : "0");

            MonitorHelper.commitEvent("mcs_android",
                    "mcs_alarm_filter",
                    dimension, MeasureValueSet.create());
        }
    }

    /**
     * Entry point for the builder chain; report must be called for anything to be sent.
     */
    public static AlarmBuilder create(TeleConfAlarmHelper.AlarmType alarmType) {
        return new AlarmBuilder(alarmType);
    }
}

/*
 * Connects conference statistics to the reporting back ends. `init`/`initWith` install a
 * `ConfStatsCallback` as the `StatisticHelper` listener and a `StatisticDispatcher` as the
 * `McsStatistic` handler, and can run `McsAbortsStatistic.checkAborts` between the two. The
 * callback sends each finished entry to several outputs: a success or failure commit on the rate
 * statistic, an `ApiMonitor` record tagged with the current session's `conf_cause`, optional
 * alarms, and Holmes span and event reports. The dispatcher sends each `McsStatistic` event to the
 * reporter registered under the event's type.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.dingtalk.holmesinterface.HolmesLevel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import owt.base.statistics.McsStatistic;
import owt.base.statistics.StatisticEvent;
import owt.base.utils.LogData;
import owt.base.utils.SdkStats;
import owt.base.utils.SdkStatsList;

/**
 * hold mozi stat
 *
 */
public class MoziStatisticsManager {
    private static final String STAT_MODULE = "tele_conf_mozi";
    private static final String STAT_POINT = "action_success_rate";

    /**
     * Each callback reads the feature flags again on every call, so a flag change applies to the
     * next entry. Every callback returns true only while the Holmes-only flag is on;
     * `onStatsUpload` also returns true when the drop-MCS-log flag is on.
     */
    static class ConfStatsCallback implements StatisticListener {
        private static final int REQUEST_TIMEOUT_CODE = 408;
        private static final int IGNORED_ERROR_CODE = 50401;
        private static final long MIN_JOIN_DURATION_MS = 6000;

        /**
         * Private, so instances come only from `initWith` in the enclosing class.
         */
        private ConfStatsCallback() {
        }

        private boolean isHolmesEnabled() {
            return ConferenceFeatureFlags.isHolmesEnabled();
        }

        private boolean isHolmesOnly() {
            return ConferenceFeatureFlags.isHolmesOnlyAndroidV2();
        }

        private boolean isDropMcsLog() {
            return ConferenceFeatureFlags.isDropMcsLogAppServer();
        }

        /**
         * With Holmes enabled, closes the Holmes span named after the entry. A null entry skips
         * the span but still takes the flag-based return. With Holmes disabled it returns false
         * without touching the entry.
         */
        @Override
        public boolean onRecord(ReportEntry reportEntry) {
            if (isHolmesEnabled()) {
                if (reportEntry != null) {
                    ConfHolmesManager.getInstance().stopSpan(reportEntry.getName());
                }
                if (isHolmesOnly()) {
                    return true;
                }
                return false;
            }
            return false;
        }

        private String buildSpanKey(ReportEntry reportEntry) {
            if (reportEntry == null) {
                return null;
            }
            return HolmesSpanKey.build(reportEntry.getName(), reportEntry.getCreatedAt());
        }

        /**
         * Success path. For a non-null entry it checks for an alarm, reports camera-open and
         * audio-device-switch stats, and commits a success to the `tele_conf_mozi`
         * `action_success_rate` point under the entry's name. It then records the duration as RTT
         * in an `ApiMonitor` success.
         */
        @Override
        public boolean onRecordReady(final ReportEntry reportEntry) {
            if (reportEntry != null) {
                AlarmRule alarmRule = AlarmRule.AlarmRuleFactory.create(reportEntry.getName());
                // An alarm is raised only when a rule is registered for the name, the rule matches
                // the entry, and it yields a type other than `TYPE_NONE`. The reason text comes
                // from the rule, not from the entry.
                if (alarmRule != null && alarmRule.exceedsThreshold(reportEntry)) {
                    String reason = alarmRule.describe(reportEntry);
                    TeleConfAlarmHelper.AlarmType alarmType = alarmRule.getAlarmType(reportEntry);
                    if (alarmType != TeleConfAlarmHelper.AlarmType.TYPE_NONE) {
                        IConfSession session = ConfEngine.getInstance().getCurrentSession();
                        AlarmReporter.create(alarmType).setSession(session).setEventName(reportEntry.getName()).putExtra("reason", reason).report();
                    }
                }
                CameraOpenStatistic.reportCameraOpen(reportEntry);
                AudioDeviceSwitchStatistic.reportAudioDeviceSwitch(reportEntry);
                String name = reportEntry.getName();
                ((Statistics) Doraemon.getArtifact("STATISTICS")).commitRateSuccess("tele_conf_mozi", "action_success_rate", name);
                ApiMonitor.Builder monitor = ApiMonitor.forApi(name).setRtt(reportEntry.getDurationMs());
                addConfCause(monitor).commitSuccess();
            }
            // The Holmes empty-error report is handed to `ThreadDispatcher.runOnMainThread`, so
            // `ConfHolmesManager` receives it on the main thread. `reportEntry` is final so the
            // `Runnable` can capture it.
            if (isHolmesEnabled()) {
                if (reportEntry != null) {
                    ThreadDispatcher.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ConfHolmesManager.getInstance().reportEmptyError(reportEntry.getName());
                        }
                    });
                }
                if (isHolmesOnly()) {
                    return true;
                }
                return false;
            }
            return false;
        }

        /**
         * Adds `conf_cause`, taken from the current session's `d()`, and returns the same builder
         * so the caller can chain `commitSuccess` or `commitFailure`. A null builder or no current
         * session returns the builder unchanged.
         */
        private ApiMonitor.Builder addConfCause(ApiMonitor.Builder builder) {
            if (builder == null) {
                return builder;
            }
            IConfSession session = ConfEngine.getInstance().getCurrentSession();
            if (session == null) {
                return builder;
            }
            builder.addArgument("conf_cause", String.valueOf(session.getCause()));
            return builder;
        }

        /**
         * True only when the extras hold a `conf_state` equal to the text of `ConfState.Ended` and
         * the duration is under 6000 ms. Examples: Ended with 4500 ms gives true, Ended with 6000
         * ms gives false, and missing extras give false. The entry must be non-null.
         */
        private boolean isEndedEarly(ReportEntry reportEntry) {
            if (reportEntry.getExtras() == null || !StringUtils3.equalsSafe(reportEntry.getExtras().get("conf_state"), String.valueOf(IConfSession.ConfState.Ended)) || reportEntry.getDurationMs() >= 6000) {
                return false;
            }
            return true;
        }

        /**
         * Every name other than `mcs_join` passes. A null entry or null result gives false.
         */
        private boolean shouldReportFailure(ReportEntry reportEntry, CallResult callResult) {
            if (reportEntry == null || callResult == null) {
                return false;
            }
            // a join that failed because the conference had just ended is not reported
            return !StringUtils3.equalsSafe(reportEntry.getName(), "mcs_join") || !isEndedEarly(reportEntry);
        }

        /**
         * Failure path, the counterpart of `onRecordReady`. It commits a failed rate with the
         * result's code text and message, and records an `ApiMonitor` failure with RTT, error code
         * and extra. With Holmes enabled it also updates the entry's span. The return value
         * depends only on the Holmes-only flag, including when `shouldReportFailure` filtered the
         * entry out.
         */
        @Override
        public boolean onRecordWithTags(final ReportEntry reportEntry, CallResult callResult) {
            if (reportEntry != null && callResult != null && shouldReportFailure(reportEntry, callResult)) {
                CameraOpenStatistic.reportCameraOpen(reportEntry);
                ((Statistics) Doraemon.getArtifact("STATISTICS")).commitRateFail("tele_conf_mozi", "action_success_rate", reportEntry.getName(), callResult.getCodeText(), callResult.getMessage());
                ApiMonitor.Builder monitor = ApiMonitor.forApi(reportEntry.getName()).setRtt(reportEntry.getDurationMs()).setErrorCode(callResult.getCodeText()).setExtra(callResult.getMessage());
                addConfCause(monitor).commitFailure();
                if (isHolmesEnabled()) {
                    // The args map is filled here before posting and is only read inside the
                    // `Runnable`.
                    final Map<String, String> errorArgs = new HashMap<>();
                    errorArgs.put("error_code", callResult.getCodeText());
                    errorArgs.put("error_msg", callResult.getMessage());
                    ThreadDispatcher.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ConfHolmesManager.getInstance().updateSpan(reportEntry.getName(), errorArgs);
                        }
                    });
                }
                IConfSession session = ConfEngine.getInstance().getCurrentSession();
                // Unlike `onRecordReady`, the alarm type here comes from the fixed name table in
                // `getAlarmType`. The reason is built from `CallResult.toText`, ", cost:" and the
                // duration in milliseconds.
                TeleConfAlarmHelper.AlarmType alarmType = getAlarmType(session, reportEntry);
                if (alarmType != null && alarmType != TeleConfAlarmHelper.AlarmType.TYPE_NONE) {
                    AlarmReporter.create(alarmType).setSession(session).setEventName(reportEntry.getName()).putExtra("reason", StringUtils2.joinParts(new String[]{CallResult.toText(callResult), ", cost:", String.valueOf(reportEntry.getDurationMs())})).report();
                }
            }
            if (isHolmesOnly()) {
                return true;
            }
            return false;
        }

        /**
         * Sends an error-level `mcs_exception` report to Holmes with the code and message as
         * extras. Nothing is reported when Holmes is disabled.
         */
        @Override
        public boolean onError(int errorCode, String errorMessage) {
            if (!isHolmesEnabled()) {
                return false;
            }
            HolmesLogBuilder holmesBuilder = HolmesLogBuilder.newWithLevel("mcs_exception", HolmesLevel.HolmesLevelError);
            holmesBuilder.putExtra("error_code", String.valueOf(errorCode));
            holmesBuilder.putExtra("error_msg", errorMessage);
            ConfHolmesManager.getInstance().traceEventTimed(holmesBuilder);
            if (isHolmesOnly()) {
                return true;
            }
            return false;
        }

        @Override
        public boolean onSdkEvent(Event event) {
            if (event != null) {
                if (!isHolmesEnabled()) {
                    return false;
                }
                // Error-level events become `mcs_exception` reports carrying `event.c` and
                // `event.b` as `error_code` and `error_msg`. Any other level is reported under the
                // name `event.b`, at the Holmes level that `HolmesUtils.levelFromIndex` maps from
                // the level's `value()`.
                if (event.level == Event.EventLevel.Error) {
                    HolmesLogBuilder holmesBuilder = HolmesLogBuilder.newWithLevel("mcs_exception", HolmesLevel.HolmesLevelError);
                    holmesBuilder.putExtra("error_code", String.valueOf(event.code));
                    holmesBuilder.putExtra("error_msg", event.message);
                    ConfHolmesManager.getInstance().traceEventTimed(holmesBuilder);
                } else {
                    ConfHolmesManager.getInstance().traceEventTimed(HolmesLogBuilder.newWithLevel(event.message, HolmesUtils.levelFromIndex(event.level.getValue())));
                }
                if (isHolmesOnly()) {
                    return true;
                }
                return false;
            }
            return false;
        }

        /**
         * Turns each non-null `LogData` of every `SdkStats` into a string map via its JSON text
         * and sends it with `HolmesReporter.reportMcsMetric`. A null list, null stats or null logs
         * are skipped.
         */
        @Override
        public boolean onStatsUpload(SdkStatsList sdkStatsList) {
            if (!isHolmesEnabled()) {
                return false;
            }
            if (sdkStatsList != null && sdkStatsList.getStatsList() != null) {
                // Despite the name, this is an offset: server time minus the local clock. It is
                // computed once per upload, so all logs share it. For example, server 1000500 and
                // local 1000000 give 500, stored as `hms_ts_offset`.
                long serverTime = ActivityUtils.getServerTime() - System.currentTimeMillis();
                for (SdkStats sdkStats : sdkStatsList.getStatsList()) {
                    if (sdkStats != null && sdkStats.getLogs() != null) {
                        for (LogData logData : sdkStats.getLogs()) {
                            if (logData != null) {
                                Map<String, String> logMap = JsonUtils6.jsonStringToMap(logData.toString());
                                if (logMap != null) {
                                    logMap.put("hms_ts_fix", "1");
                                    // Copies the log's `date` entry. If `date` is absent,
                                    // `String.valueOf` writes the text "null".
                                    logMap.put("hms_ts_local", String.valueOf(logMap.get("date")));
                                    logMap.put("hms_ts_offset", String.valueOf(serverTime));
                                    // There are three mutually exclusive tagging modes. With the
                                    // gray user-track feature, the list's `extra` plus
                                    // `mcs_channel_id` and `participant_id` come from the log.
                                    // Otherwise, with the fix flag, `room_id` and `participant_id`
                                    // come from the log. Otherwise they come from the current
                                    // session's `q()` and `t()`, and are skipped when there is no
                                    // session. Blank ids from the log are never written.
                                    if (GrayFeatures.isMeetingGroupUserTrackEnabled()) {
                                        if (sdkStatsList.extra != null) {
                                            logMap.putAll(sdkStatsList.extra);
                                        }
                                        if (!StringUtils3.isBlank(logData.roomId)) {
                                            logMap.put("mcs_channel_id", logData.roomId);
                                        }
                                        if (!StringUtils3.isBlank(logData.pid)) {
                                            logMap.put("participant_id", logData.pid);
                                        }
                                    } else {
                                        if (ConferenceFeatureFlags.isFixHomesArgs()) {
                                            if (!StringUtils3.isBlank(logData.roomId)) {
                                                logMap.put("room_id", logData.roomId);
                                            }
                                            if (!StringUtils3.isBlank(logData.pid)) {
                                                logMap.put("participant_id", logData.pid);
                                            }
                                        } else if (ConfEngine.getInstance().getCurrentSession() != null) {
                                            logMap.put("room_id", ConfEngine.getInstance().getCurrentSession().getLocalUserId());
                                            logMap.put("participant_id", ConfEngine.getInstance().getCurrentSession().getCorpId());
                                        }
                                    }
                                }
                                // Runs for every non-null log, including when the JSON conversion
                                // returned null; in that case the map passed on is that null.
                                HolmesReporter.INSTANCE.reportMcsMetric(logMap);
                            }
                        }
                    }
                }
            }
            // Unlike the other callbacks, this also returns true when the drop-MCS-log flag is on,
            // even if Holmes-only is off.
            return isHolmesOnly() || isDropMcsLog();
        }

        /**
         * Maps a failed entry's name to an alarm type. The codes 50401 and 408 in the entry's own
         * `getTags()`, not in the `CallResult` handled by `onRecordWithTags`, suppress any alarm.
         * Names missing from the table also give `TYPE_NONE`. Example: `app_join` with code text
         * 500 gives `TYPE_MOZI_RPC_JOIN_FAIL`, and with 408 gives `TYPE_NONE`.
         */
        private TeleConfAlarmHelper.AlarmType getAlarmType(IConfSession iConfSession, ReportEntry reportEntry) {
            if (reportEntry == null) {
                return TeleConfAlarmHelper.AlarmType.TYPE_NONE;
            }
            if (reportEntry.getTags() != null && (String.valueOf(50401).equals(reportEntry.getTags().getCodeText()) || String.valueOf(408).equals(reportEntry.getTags().getCodeText()))) {
                return TeleConfAlarmHelper.AlarmType.TYPE_NONE;
            }
            switch (reportEntry.getName()) {
                case "app_add_member":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_ADD_MEMBER_FAIL;
                case "app_create":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_CREATE_FAIL;
                case "app_get_token":
                    if (reportEntry.getTags() != null && String.valueOf(50401).equals(reportEntry.getTags().getCodeText())) {
                        return TeleConfAlarmHelper.AlarmType.TYPE_NONE;
                    }
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_GET_TOKEN_FAIL;
                case "app_join":
                    if (reportEntry.getTags() != null && String.valueOf(50401).equals(reportEntry.getTags().getCodeText())) {
                        return TeleConfAlarmHelper.AlarmType.TYPE_NONE;
                    }
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_JOIN_FAIL;
                case "app_mix_stream":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_MIX_STREAM_FAIL;
                case "app_mute":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_MUTE_FAIL;
                case "app_mute_all":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_MUTE_ALL_FAIL;
                case "app_remove_member":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_REMOVE_MEMBER_FAIL;
                case "app_unmute":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_UNMUTE_FAIL;
                case "app_unmute_all":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_UNMUTE_ALL_FAIL;
                case "mcs_mute":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_MUTE_SELF_FAIL;
                case "mcs_publish":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_PUBLISH_FAIL;
                case "mcs_publish_translator":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_PUBLISH_TRANSLATOR_FAIL;
                case "mcs_subscribe_mcu":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_SUBSCRIBE_MCU_FAIL;
                case "mcs_subscribe_sfu":
                    // Alarms only when `ConfUtils3.isInfoFlagY` holds for the session passed in,
                    // which may be null when no session is current.
                    return ConfUtils3.isInfoFlagY(iConfSession) ? TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_SUBSCRIBE_SFU_FAIL : TeleConfAlarmHelper.AlarmType.TYPE_NONE;
                case "mcs_subscribe_translator":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_SUBSCRIBE_TRANSLATOR_FAIL;
                case "mcs_subtitle_change_speak_language":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_SUBTITLE_CHANGE_SPEAK_LANGUAGE_FAIL;
                case "mcs_subtitle_subscribe":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_SUBTITLE_SUBSCRIBE_FAIL;
                case "mcs_unmute":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_UNMUTE_SELF_FAIL;
                case "screen_cast":
                    return TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_SCREENCAST_FAIL;
                default:
                    return TeleConfAlarmHelper.AlarmType.TYPE_NONE;
            }
        }
    }

    /**
     * Same as `initWith(true)`, so the abort check always runs.
     */
    public static void init() {
        initWith(true);
    }

    /**
     * Each call builds a new callback and a new dispatcher with new reporter instances. The
     * listener is installed before the optional abort check, and the `McsStatistic` handler after
     * it.
     */
    public static void initWith(boolean checkAborts) {
        StatisticHelper.getInstance().setListener(new ConfStatsCallback());
        if (checkAborts) {
            McsAbortsStatistic.checkAborts();
        }
        McsStatistic.setStatisticHandler(new StatisticDispatcher());
    }

    static class StatisticDispatcher implements McsStatistic.StatisticHandler {
        /**
         * Keyed by each reporter's `getName()`. A `ConcurrentHashMap` lets `onEvent` look up
         * reporters without an external lock. Registering two reporters with the same name keeps
         * only the later one.
         */
        private Map<String, StatisticReporter> handlers = new ConcurrentHashMap<>();

        StatisticDispatcher() {
            register(new SocketConnectReporter());
            register(new CaptureFilterMonitor());
            register(new SignQualityReporter());
            register(new SignalMsgReporter());
            register(new AudioEnergyStatistic());
            register(new AudioDeviceEnergyStat());
            register(new JoinChainReporter());
            register(new StreamChainReporter());
            // `ChannelStatMonitor` is registered only if the flag is on when the dispatcher is
            // constructed. Later flag changes do not affect this dispatcher.
            if (ConferenceFeatureFlags.isStatisticChannelState()) {
                register(new ChannelStatMonitor());
            }
        }

        private void register(StatisticReporter statisticReporter) {
            if (statisticReporter != null) {
                this.handlers.put(statisticReporter.getName(), statisticReporter);
            }
        }

        /**
         * Dispatches by matching the event's `getType()` against reporter names. Null events and
         * types without a registered reporter are dropped with no report.
         */
        @Override
        public void onEvent(StatisticEvent statisticEvent) {
            if (statisticEvent == null) {
                return;
            }
            StatisticReporter statisticReporter = this.handlers.get(statisticEvent.getType());
            if (statisticReporter != null) {
                statisticReporter.report(statisticEvent);
            }
        }
    }
}

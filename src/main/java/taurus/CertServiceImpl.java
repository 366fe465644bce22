/*
 * The trace service the app registers (see TraceActivator): each event becomes one line of the
 * app log under "trace/<module>", with its parameters, the signed-in account and the channels
 * named in the "channel_list" config (comma separated; "log" when none).
 */
package taurus;

import android.util.Log;

import java.util.Map;

public class CertServiceImpl implements CertService {
    private final String channels;
    private volatile String account = "";
    private volatile String accountId = "";

    public CertServiceImpl(Map<String, String> config) {
        String channelList = config == null ? null : config.get("channel_list");
        this.channels = channelList == null || channelList.isEmpty() ? "log" : channelList;
    }

    private void record(int priority, String module, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (part == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        sb.append(" [account=").append(account).append('/').append(accountId)
                .append(", channels=").append(channels).append(']');
        Logger.write(priority, "trace/" + (module == null || module.isEmpty() ? "app" : module), sb.toString(), null);
    }

    @Override
    public void setUserInfo(String account, Object accountId) {
        this.account = account == null ? "" : account;
        this.accountId = accountId == null ? "" : String.valueOf(accountId);
    }

    @Override
    public void logEvent(String module, String action, String param1, String param2, Map<String, String> params) {
        record(Log.INFO, module, "logEvent", action, param1, param2, params);
    }

    @Override
    public void logEvent(String tag, String param1, String param2) {
        record(Log.INFO, tag, "logEvent", param1, param2);
    }

    @Override
    public void logObject(Object obj) {
        record(Log.INFO, null, "logObject", obj);
    }

    @Override
    public void logData(Object data) {
        record(Log.INFO, null, "logData", data);
    }

    @Override
    public void logPair(String key, String value) {
        record(Log.INFO, key, "logPair", value);
    }

    @Override
    public void logWithParams(String tag, Map<String, String> params) {
        record(Log.INFO, tag, "logWithParams", params);
    }

    @Override
    public void logWithExtras(String tag, String extra1, Map<String, String> extras) {
        record(Log.INFO, tag, "logWithExtras", extra1, extras);
    }

    @Override
    public void logTagged(String tag, String extra1, Map<String, String> extras) {
        record(Log.INFO, tag, "logTagged", extra1, extras);
    }

    @Override
    public void logAlarm(String tag, String eventType, Map<String, String> params) {
        record(Log.ERROR, tag, "logAlarm", eventType, params);
    }

    @Override
    public void logEventWithParams(String tag, String eventType, String value, Map<String, String> params) {
        record(Log.INFO, tag, "logEventWithParams", eventType, value, params);
    }

    @Override
    public void logDurationWithParams(String tag, String eventName, long durationMs, Map<String, String> labels) {
        record(Log.INFO, tag, "logDurationWithParams", eventName, durationMs, labels);
    }

    @Override
    public void logMetricsWithParams(String tag, String key, Map<String, Long> values, Map<String, String> labels) {
        record(Log.INFO, tag, "logMetricsWithParams", key, values, labels);
    }

    @Override
    public void logObjectWithTag(Object obj, String tag) {
        record(Log.INFO, null, "logObjectWithTag", obj, tag);
    }

    @Override
    public void logPairTagged(String tag, String value) {
        record(Log.INFO, tag, "logPairTagged", value);
    }

    @Override
    public void logObjectWithParams(Object obj, Map<String, String> params) {
        record(Log.INFO, null, "logObjectWithParams", obj, params);
    }

    @Override
    public void logCounter(String tag, String key) {
        record(Log.INFO, tag, "logCounter", key);
    }

    @Override
    public void logWithTagParams(String tag, String key, Map<String, String> labels) {
        record(Log.INFO, tag, "logWithTagParams", key, labels);
    }

    @Override
    public void logLevel(int level, String tag, String message, Map<String, String> fields) {
        record(level, tag, "logLevel", message, fields);
    }

    @Override
    public void logMessage(String message) {
        record(Log.INFO, null, "logMessage", message);
    }

    @Override
    public void logMapped(String tag, Map<String, String> data) {
        record(Log.INFO, tag, "logMapped", data);
    }

    @Override
    public void logTaggedAlt(String tag, String tagValue, Map<String, String> data) {
        record(Log.INFO, tag, "logTaggedAlt", tagValue, data);
    }

    @Override
    public void logMetricTag(String tag, String key, Map<String, String> data) {
        record(Log.INFO, tag, "logMetricTag", key, data);
    }

    @Override
    public void logRecord(Object record) {
        record(Log.INFO, null, "logRecord", record);
    }

    @Override
    public void logModel(Object model) {
        record(Log.INFO, null, "logModel", model);
    }

    @Override
    public void logItem(Object item) {
        record(Log.INFO, null, "logItem", item);
    }

    @Override
    public void logParams(Map<String, String> runtimeInfo) {
        record(Log.INFO, null, "logParams", runtimeInfo);
    }

    @Override
    public void logBiz(String tag, String symbol, Map<String, String> runtimeInfo) {
        record(Log.INFO, tag, "logBiz", symbol, runtimeInfo);
    }

    @Override
    public void logError(String tag, String symbol, Map<String, String> runtimeInfo) {
        record(Log.ERROR, tag, "logError", symbol, runtimeInfo);
    }

    @Override
    public void logLogin(String module, String action, String errorCode, String errorMsg) {
        record(Log.ERROR, module, "logLogin", action, errorCode, errorMsg);
    }

    @Override
    public void report(String module, String code, String errorCode, String userInfo, Map<String, String> args) {
        record(Log.ERROR, module, "report", code, errorCode, userInfo, args);
    }

    @Override
    public void report(String module, String event, String errorCode, String extraMsg) {
        record(Log.ERROR, module, "report", event, errorCode, extraMsg);
    }

    @Override
    public void reportEvent(String module, String event, Map<String, String> params) {
        record(Log.INFO, module, "reportEvent", event, params);
    }

    @Override
    public void trace(String page, String name) {
        record(Log.INFO, page, "trace", name);
    }
}

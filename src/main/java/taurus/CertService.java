/*
 * The app's trace service: events, alarms, metrics and login results of the modules, recorded
 * under the signed-in account. TraceActivator registers CertServiceImpl for it; callers look it
 * up in the service locator and skip recording when none is registered.
 */
package taurus;

import java.util.Map;

public interface CertService {
    void setUserInfo(String account, Object accountId);

    void logEvent(String module, String action, String param1, String param2, Map<String, String> params);

    void logEvent(String tag, String param1, String param2);

    void logObject(Object obj);

    void logData(Object data);

    void logPair(String key, String value);

    void logWithParams(String tag, Map<String, String> params);

    void logWithExtras(String tag, String extra1, Map<String, String> extras);

    void logTagged(String tag, String extra1, Map<String, String> extras);

    void logAlarm(String tag, String eventType, Map<String, String> params);

    void logEventWithParams(String tag, String eventType, String value, Map<String, String> params);

    void logDurationWithParams(String tag, String eventName, long durationMs, Map<String, String> labels);

    void logMetricsWithParams(String tag, String key, Map<String, Long> values, Map<String, String> labels);

    void logObjectWithTag(Object obj, String tag);

    void logPairTagged(String tag, String value);

    void logObjectWithParams(Object obj, Map<String, String> params);

    void logCounter(String tag, String key);

    void logWithTagParams(String tag, String key, Map<String, String> labels);

    void logLevel(int level, String tag, String message, Map<String, String> fields);

    void logMessage(String message);

    void logMapped(String tag, Map<String, String> data);

    void logTaggedAlt(String tag, String tagValue, Map<String, String> data);

    void logMetricTag(String tag, String key, Map<String, String> data);

    void logRecord(Object record);

    void logModel(Object model);

    void logItem(Object item);

    void logParams(Map<String, String> runtimeInfo);

    void logBiz(String tag, String symbol, Map<String, String> runtimeInfo);

    void logError(String tag, String symbol, Map<String, String> runtimeInfo);

    void logLogin(String module, String action, String errorCode, String errorMsg);

    void report(String module, String code, String errorCode, String userInfo, Map<String, String> args);

    void report(String module, String event, String errorCode, String extraMsg);

    void reportEvent(String module, String event, Map<String, String> params);

    void trace(String page, String name);
}

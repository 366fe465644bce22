/*
 * Reports statistics: an implementation (StatisticsReporter) takes errors, events, durations and
 * count metrics of a page; the static report and commit record a module's counted or measured
 * call in the app statistics (Tracker2) with the values given.
 */
package taurus;

import java.util.LinkedHashMap;
import java.util.Map;

public interface StatReporter {

    void reportError(String page, String event, String errorCode, String errorMsg, Map<String, String> data);

    void reportEvent(String page, String event, Map<String, String> data);

    void reportDuration(String page, String event, long duration, Map<String, String> data);

    void reportMetrics(String page, String event, Map<String, Long> count, Map<String, String> data);

    /** Records one call of a module: (module, point, values...). */
    static void report(Object module, Object point, Object... values) {
        Map<String, String> args = new LinkedHashMap<String, String>();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                args.put("arg" + i, String.valueOf(values[i]));
            }
        }
        Tracker2.getInstance().customEvent(String.valueOf(module), String.valueOf(point), args);
    }

    static void commit(String module, String point, Object values) {
        Tracker2.getInstance().commit(module, point, values, null);
    }
}

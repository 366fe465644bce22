/*
 * The navigation timing of one page as the injected performance script reports it: each timing
 * mark (such as navigationStart or loadEventEnd) with its time in milliseconds, kept in the order
 * reported.
 */
package test.tinyapp.alipay.com.testlib.service.h5.performance;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PerformanceTiming {

    private final Map<String, Long> marks = new LinkedHashMap<String, Long>();

    public Map<String, Long> getMarks() {
        return marks;
    }

    /** Takes every numeric entry of the timing object; null for a null object. */
    public static PerformanceTiming parseFrom(JSONObject object) {
        if (object == null) {
            return null;
        }
        PerformanceTiming timing = new PerformanceTiming();
        for (String key : object.keySet()) {
            Object value = object.get(key);
            if (value instanceof Number) {
                timing.marks.put(key, ((Number) value).longValue());
            }
        }
        return timing;
    }

    public static JSONObject toJsonObject(PerformanceTiming timing) {
        JSONObject object = new JSONObject();
        if (timing != null) {
            for (Map.Entry<String, Long> e : timing.marks.entrySet()) {
                object.put(e.getKey(), e.getValue());
            }
        }
        return object;
    }
}

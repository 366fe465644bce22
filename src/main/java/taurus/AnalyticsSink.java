/*
 * Analytics recording contract in which every method takes an event name and a group. Beyond
 * those, a call passes string data, a count with a key, one metric value, numeric metrics next to
 * string data, or tag sets to include and exclude.
 */
package taurus;

import java.util.HashMap;
import java.util.HashSet;

public interface AnalyticsSink {
    void recordCounter(String eventName, String group, int count, String key, HashMap<String,String> data);

    void recordEvent(String eventName, String group, HashMap<String,String> data);

    void recordEventWithMetrics(String eventName, String group, HashMap<String, String> data, HashMap<String,Double> metrics);

    void recordMetric(String eventName, String group, double value, HashMap<String,String> data);

    void recordTags(String eventName, String group, HashSet<String> include, HashSet<String> exclude);
}

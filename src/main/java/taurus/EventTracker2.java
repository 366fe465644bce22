/*
 * Records an event under a category and an event name in one of five shapes: a double value, a
 * code with a message, key and value lists, a string map, or tagged double metrics.
 */
package taurus;

import java.util.ArrayList;
import java.util.HashMap;

public interface EventTracker2 {
    void logValueEvent(String category, String event, double value, HashMap<String, String> tags);
    void logCodeEvent(String category, String event, int code, String msg, HashMap<String, String> tags);
    void logListEvent(String category, String event, ArrayList<String> keys, ArrayList<String> values);
    void logMapEvent(String category, String event, HashMap<String, String> values);
    void logMetricEvent(String category, String event, HashMap<String, String> tags, HashMap<String, Double> value);
}

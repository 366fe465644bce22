/*
 * Callback that receives one reported event as a name, a type, a data string and a long timestamp.
 */
package taurus;

public interface ReportCallback2 {
    void onReport(String eventName, String eventType, String data, long timestamp);
}

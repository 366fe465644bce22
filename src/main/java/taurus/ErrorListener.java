/*
 * Receives the violations the app's strict-mode and ANR watchers find (PerformanceMode,
 * AnrAnalyzer: onViolation) and hands each to the report callback that PerformanceMonitor2 sets,
 * which turns them into PERFORMANCE trace events.
 */
package taurus;

public class ErrorListener {

    private static final ErrorListener INSTANCE = new ErrorListener();

    private volatile ReportCallback reportCallback;

    public static ErrorListener getInstance() {
        return INSTANCE;
    }

    public void setReportCallback(ReportCallback callback) {
        this.reportCallback = callback;
    }

    public void onViolation(ViolationInfo violationInfo) {
        ReportCallback callback = reportCallback;
        if (callback != null) {
            callback.onReport(violationInfo);
        }
    }

    public interface ReportCallback {
        void onReport(ViolationInfo violationInfo);
    }
}

/*
 * Receives the violations the app's strict-mode and ANR watchers find (PerformanceMode,
 * AnrAnalyzer: onViolation) and hands each to the report callback that PerformanceMonitor2 sets,
 * which turns them into PERFORMANCE trace events, and to every reporter attached to it
 * (OlympicInitializer attaches ExceptionReporter, which sends them as business errors).
 */
package taurus;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ErrorListener {

    private static final ErrorListener INSTANCE = new ErrorListener();

    private volatile ReportCallback reportCallback;

    private final List<ReportCallback> reporters = new CopyOnWriteArrayList<>();

    private volatile Context context;

    public static ErrorListener getInstance() {
        return INSTANCE;
    }

    public void setReportCallback(ReportCallback callback) {
        this.reportCallback = callback;
    }

    /** Keeps the application context of the process whose violations are reported. */
    public void attach(Context context) {
        this.context = context;
    }

    /** Adds a reporter that receives every violation, besides the report callback. */
    public void attach(ReportCallback reporter) {
        if (reporter != null && !reporters.contains(reporter)) {
            reporters.add(reporter);
        }
    }

    public void onViolation(ViolationInfo violationInfo) {
        ReportCallback callback = reportCallback;
        if (callback != null) {
            callback.onReport(violationInfo);
        }
        for (ReportCallback reporter : reporters) {
            reporter.onReport(violationInfo);
        }
    }

    public interface ReportCallback {
        void onReport(ViolationInfo violationInfo);
    }
}

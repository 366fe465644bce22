/*
 * Holds one eagerly created instance whose register wraps a CrashHandler in a CrashCaughtAdapter
 * and hands it to CrashMonitor.
 */
package taurus;

public class CrashReportManager {

    private static CrashReportManager instance = new CrashReportManager();

    public static CrashReportManager getInstance() {
        return instance;
    }

    public void register(CrashHandler handler) {
        CrashCaughtListener listener = new CrashCaughtAdapter(handler);
        CrashMonitor.getInstance().register(listener);
    }
}

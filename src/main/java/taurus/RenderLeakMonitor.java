/*
 * Counts prepared renders across the process to detect renders that are never released. Each
 * attach increments the count and each detach decrements it. Reaching the threshold logs, reports
 * an error once, and in debug mode schedules a main-handler check that throws if the count is
 * still high 3000 ms later.
 */
package taurus;

import android.os.Handler;

import com.alibaba.android.mozisdk.conf.McsError;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;

public class RenderLeakMonitor {
    private static final String TAG = "RenderMonitor";
    private static final int DEFAULT_THRESHOLD = 10;
    /**
     * Static, so setThreshold applies to the singleton at once; the default of 10 means the tenth
     * unreleased render triggers.
     */
    private static int threshold = DEFAULT_THRESHOLD;
    /**
     * Starts true, is cleared after the first report and is never reset, so the error is reported
     * at most once per process.
     */
    private boolean warned = true;
    private final Runnable leakCheck = new Runnable() {
        @Override
        public void run() {
            if (count >= threshold) {
                throw new IllegalStateException("Mcs Render leak " + count);
            }
        }
    };
    private int count;

    static final class SingletonHolder {
        private static final RenderLeakMonitor INSTANCE = new RenderLeakMonitor();
    }

    private RenderLeakMonitor() {

    }

    public static RenderLeakMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void setThreshold(int threshold) {
        RenderLeakMonitor.threshold = threshold;
    }

    public void onRenderAttached() {
        count++;

        if (count >= threshold) {
            DDLog.c(TAG, "render leaking " + count);
            // in debug builds, crash if the leak is still present after a delay
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                Handler handler = MainHandler.getInstance();

                if (handler != null) {
                    // Removing first keeps a single pending check, whose delay restarts on each
                    // further attach at or above the threshold.
                    handler.removeCallbacks(leakCheck);

                    handler.postDelayed(leakCheck, 3000L);
                }
            }

            boolean needReport = warned;

            if (needReport) {
                StatsReporter.reportError(McsError.McsRenderLeak);
                warned = false;
            }
        }
    }

    public void onRenderDetached() {
        count--;
    }
}

/*
 * Catches the app's uncaught crashes once installed: asks each registered CrashCaughtListener for
 * extra report data, has the crash reporter write the report, then hands the crash on to the
 * handler that was in place before.
 */
package taurus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashMonitor implements Thread.UncaughtExceptionHandler {
    private static final CrashMonitor INSTANCE = new CrashMonitor();

    private final List<CrashCaughtListener> listeners = new CopyOnWriteArrayList<>();
    private volatile CrashReportManager reporter;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashMonitor getInstance() {
        return INSTANCE;
    }

    public void register(CrashCaughtListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Becomes the default handler (once), writing reports through the given reporter. */
    public synchronized void install(CrashReportManager crashReporter) {
        reporter = crashReporter;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Map<String, Object> extra = new LinkedHashMap<>();
            for (CrashCaughtListener listener : listeners) {
                try {
                    Map<String, Object> data = listener.onCrashCaught(thread, throwable);
                    if (data != null) {
                        extra.putAll(data);
                    }
                } catch (Throwable ignored) {
                    // one listener's failure must not lose the report
                }
            }
            CrashReportManager current = reporter;
            if (current != null) {
                current.reportCrash(thread, throwable, extra);
            }
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}

/*
 * Stand-in for the conference media engine's (OWT) shared threads, which no registry serves: one
 * scheduler for delayed work and a handler on the main thread.
 */
package owt.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import owt.base.utils.ThreadUtils;

public final class ThreadHelper {
    private static volatile ScheduledExecutorService sScheduler;
    private static volatile Handler sMainHandler;

    private ThreadHelper() {
    }

    public static ScheduledExecutorService getScheduler() {
        if (sScheduler == null) {
            synchronized (ThreadHelper.class) {
                if (sScheduler == null) {
                    sScheduler = Executors.newSingleThreadScheduledExecutor(ThreadUtils.createThreadFactory("owt-scheduler"));
                }
            }
        }
        return sScheduler;
    }

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (ThreadHelper.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }
}

/*
 * A singleton that passes foreground and background changes on to registered listeners and keeps
 * the listener list confined to the main thread. Registration from any thread is posted to the
 * main looper, while the dispatch calls must be made on the main thread itself or they throw
 * IllegalStateException.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AppStateMonitor2 {

    private ArrayList<AppStateListener> listeners;

    private void checkMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException();
        }
    }

    private AppStateMonitor2() {
        listeners = new ArrayList<>();
    }

    public static AppStateMonitor2 getInstance() {
        return AppStateMonitorHolder.INSTANCE;
    }

    public void dispatchBackground() {
        // Callbacks must not add or remove listeners synchronously: on the main thread that change
        // runs at once and modifies the list during iteration, which throws
        // ConcurrentModificationException.
        checkMainThread();
        for (AppStateListener listener : listeners) {
            listener.onBackground();
        }
    }

    public void dispatchForeground() {
        checkMainThread();
        for (AppStateListener listener : listeners) {
            listener.onForeground();
        }
    }

    /**
     * When called off the main thread, the listener is added only once the posted task runs, so a
     * dispatch that happens earlier will not reach it. Duplicates are kept and are notified once
     * per registration.
     */
    public void addListener(AppStateListener listener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listeners.add(listener);
            }
        });
    }

    /**
     * Removes one occurrence per call, so a listener added twice needs two removals.
     */
    public void removeListener(AppStateListener listener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
            }
        });
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private void runOnMainThread(final Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public interface AppStateListener {

        void onForeground();

        void onBackground();

    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    static class AppStateMonitorHolder {
        private static AppStateMonitor2 INSTANCE = new AppStateMonitor2();

        private AppStateMonitorHolder() {
        }
    }

}

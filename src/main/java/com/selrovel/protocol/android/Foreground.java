/*
 * Tracks whether the app is in the foreground (some activity started) or in the background, since
 * when it has been in the background, and which activity is on top; listeners hear when the app
 * comes to the front or goes to the back. The singleton follows the activity lifecycle of the
 * application behind the Doraemon context from the moment it is first used.
 */
package com.selrovel.protocol.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    /** Told when the app comes to the front or goes to the back. */
    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static volatile Foreground sInstance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private int startedCount;
    private long backgroundSince = SystemClock.elapsedRealtime();
    private WeakReference<Activity> topActivity;

    public static Foreground get() {
        if (sInstance == null) {
            synchronized (Foreground.class) {
                if (sInstance == null) {
                    Foreground foreground = new Foreground();
                    Context context = Doraemon.getContext();
                    Context app = context != null ? context.getApplicationContext() : null;
                    if (app instanceof Application) {
                        ((Application) app).registerActivityLifecycleCallbacks(foreground);
                    }
                    sInstance = foreground;
                }
            }
        }
        return sInstance;
    }

    public synchronized boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isBackground() {
        return !isForeground();
    }

    /** Milliseconds the app has been in the background; 0 while it is in the foreground. */
    public synchronized long getBackgroundTime() {
        return startedCount > 0 ? 0 : SystemClock.elapsedRealtime() - backgroundSince;
    }

    public Activity getTopActivity() {
        WeakReference<Activity> ref = topActivity;
        return ref != null ? ref.get() : null;
    }

    public void registerListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean cameForward;
        synchronized (this) {
            cameForward = startedCount++ == 0;
        }
        if (cameForward) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean wentBack;
        synchronized (this) {
            if (startedCount > 0) {
                startedCount--;
            }
            wentBack = startedCount == 0;
            if (wentBack) {
                backgroundSince = SystemClock.elapsedRealtime();
            }
        }
        if (wentBack) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        WeakReference<Activity> ref = topActivity;
        if (ref != null && ref.get() == activity) {
            topActivity = null;
        }
    }
}

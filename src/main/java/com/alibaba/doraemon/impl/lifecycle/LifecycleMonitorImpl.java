/*
 * The LIFECYCLE artifact: registers itself with the Application for activity lifecycle and
 * memory callbacks, counts started activities to tell foreground from background, keeps the
 * resumed activity on top, and passes each event on to the registered listeners.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.lifecycle.MemStateListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleMonitorImpl implements LifecycleMonitor, Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public static final String ARTIFACT = "LIFECYCLE";

    private static LifecycleMonitorImpl sInstance;

    private final CopyOnWriteArrayList<APPStateListener> mAppStateListeners = new CopyOnWriteArrayList<APPStateListener>();
    private final CopyOnWriteArrayList<ActivityLifecycleCallbacksCompat> mActivityCallbacks = new CopyOnWriteArrayList<ActivityLifecycleCallbacksCompat>();
    private final CopyOnWriteArrayList<MemStateListener> mMemStateListeners = new CopyOnWriteArrayList<MemStateListener>();

    private int mStartedCount;
    private WeakReference<Activity> mTopActivity;

    public static synchronized LifecycleMonitorImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LifecycleMonitorImpl();
            Context app = context == null ? null : context.getApplicationContext();
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(sInstance);
                app.registerComponentCallbacks(sInstance);
            }
        }
        return sInstance;
    }

    @Override
    public synchronized boolean isBackground() {
        return mStartedCount <= 0;
    }

    @Override
    public boolean isBackgroundCompat() {
        return isBackground();
    }

    @Override
    public synchronized Activity getForegroundTopActivity() {
        Activity top = mTopActivity == null ? null : mTopActivity.get();
        if (top != null && (top.isFinishing() || top.isDestroyed())) {
            return null;
        }
        return top;
    }

    @Override
    public void registerAppStateListener(APPStateListener listener) {
        if (listener != null) mAppStateListeners.addIfAbsent(listener);
    }

    @Override
    public void unregisterAppStateListener(APPStateListener listener) {
        mAppStateListeners.remove(listener);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks) {
        if (callbacks != null) mActivityCallbacks.addIfAbsent(callbacks);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks) {
        mActivityCallbacks.remove(callbacks);
    }

    @Override
    public void registerMemStateListener(MemStateListener listener) {
        if (listener != null) mMemStateListeners.addIfAbsent(listener);
    }

    @Override
    public void unregisterMemStateListener(MemStateListener listener) {
        mMemStateListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this) {
            mTopActivity = new WeakReference<Activity>(activity);
        }
        for (ActivityLifecycleCallbacksCompat c : mActivityCallbacks) c.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean toForeground;
        synchronized (this) {
            toForeground = mStartedCount == 0;
            mStartedCount++;
        }
        for (ActivityLifecycleCallbacksCompat c : mActivityCallbacks) c.onActivityStarted(activity);
        if (toForeground) {
            for (APPStateListener l : mAppStateListeners) l.onEnterForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            mTopActivity = new WeakReference<Activity>(activity);
        }
        for (ActivityLifecycleCallbacksCompat c : mActivityCallbacks) c.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleCallbacksCompat c : mActivityCallbacks) c.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean toBackground;
        synchronized (this) {
            mStartedCount = Math.max(0, mStartedCount - 1);
            toBackground = mStartedCount == 0;
        }
        for (ActivityLifecycleCallbacksCompat c : mActivityCallbacks) c.onActivityStopped(activity);
        if (toBackground) {
            for (APPStateListener l : mAppStateListeners) l.onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleCallbacksCompat c : mActivityCallbacks) c.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            if (mTopActivity != null && mTopActivity.get() == activity) {
                mTopActivity = null;
            }
        }
        for (ActivityLifecycleCallbacksCompat c : mActivityCallbacks) c.onActivityDestroyed(activity);
    }

    @Override
    public void onTrimMemory(int level) {
        for (MemStateListener l : mMemStateListeners) l.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }
}

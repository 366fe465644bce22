/*
 * The LIFECYCLE artifact: knows whether the app is in the background and which activity is on
 * top, and passes app-state, activity and memory events on to registered listeners.
 */
package com.alibaba.doraemon.lifecycle;

import android.app.Activity;

public interface LifecycleMonitor {
    boolean isBackground();

    boolean isBackgroundCompat();

    Activity getForegroundTopActivity();

    void registerAppStateListener(APPStateListener listener);

    void unregisterAppStateListener(APPStateListener listener);

    void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks);

    void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks);

    void registerMemStateListener(MemStateListener listener);

    void unregisterMemStateListener(MemStateListener listener);
}

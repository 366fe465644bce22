/*
 * Tells the traffic and memory statistics which activity is on top, from the app's activity
 * lifecycle tracker (AppStateTracker).
 */
package com.alibaba.doraemon.impl.health.Statistics.traffic.statsmanager;

import android.app.Activity;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

public class OnActivityLifeCycleHelper {

    private static final OnActivityLifeCycleHelper INSTANCE = new OnActivityLifeCycleHelper();

    public static OnActivityLifeCycleHelper getInstance() {
        return INSTANCE;
    }

    /** The top activity's class name, "" when no activity is alive. */
    public String getTopActivityName() {
        Activity top = AppStateTracker.getInstance().getTopActivity();
        return top == null ? "" : top.getClass().getName();
    }
}

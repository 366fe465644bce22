/*
 * Stand-in for the analytics SDK's shared run-time values (served by no registry; the first commit
 * names it only under its shortened name): the one instance answers the application context.
 */
package com.alibaba.analytics.core;

import android.content.Context;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    /** The running application, as the platform's activity thread reports it; null before it starts. */
    public Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

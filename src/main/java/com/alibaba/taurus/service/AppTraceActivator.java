/*
 * Starts page tracing for the whole app: while started, every activity that is resumed or paused
 * is traced (tag "AppTrace") with its class name and how long it stayed in front. stop unhooks
 * the callbacks from the Application.
 */
package com.alibaba.taurus.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.Map;

import taurus.AppContext2;
import taurus.Plugin2;
import taurus.Tracer;

public class AppTraceActivator extends Plugin2 implements Tracer {

    private static final String TAG = "AppTrace";

    private Application application;
    private final PageTraceCallbacks callbacks = new PageTraceCallbacks();

    @Override
    public void start(Map<String, Object> metaData) {
        if (application != null) {
            return;
        }
        application = AppContext2.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    @Override
    public void stop() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            application = null;
        }
    }

    @Override
    public void lazyInit() {
    }

    private class PageTraceCallbacks implements Application.ActivityLifecycleCallbacks {

        private long resumedAt;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            trace(TAG, "create " + activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedAt = SystemClock.elapsedRealtime();
            trace(TAG, "enter " + activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            trace(TAG, "leave " + activity.getClass().getName() + " after "
                    + (SystemClock.elapsedRealtime() - resumedAt) + "ms");
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            trace(TAG, "destroy " + activity.getClass().getName());
        }
    }
}

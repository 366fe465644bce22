/*
 * Stand-in for the maker's APM SDK (performance monitoring, served by no registry here): starting
 * it records the configuration to the log and opens its settings store; it measures nothing.
 */
package com.taobao.monitor;

import android.app.Application;
import android.util.Log;

import com.taobao.application.common.impl.AppPreferencesImpl;

import java.util.Map;

public class APMLauncher {

    private static volatile boolean started;

    public static void init(Application application, Map<String, Object> config) {
        AppPreferencesImpl.instance().attach(application);
        started = true;
        Log.i("APMLauncher", "APM started with " + config);
    }

    public static boolean isStarted() {
        return started;
    }
}

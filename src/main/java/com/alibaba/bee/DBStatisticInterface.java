/*
 * Receives the bee database's statistics: custom events, traces and alarms (such as a failed
 * open). By default they go to the log; the app may pass its own subclass to DBManager.
 */
package com.alibaba.bee;

import android.util.Log;

import java.util.Map;

public class DBStatisticInterface {

    private static final String TAG = "bee";

    public void customEvent(String event, Map<String, String> args) {
        Log.i(TAG, "event " + event + " " + args);
    }

    public void trace(String module, String tag, String message) {
        Log.i(TAG, "trace " + module + "/" + tag + " " + message);
    }

    public void alarm(boolean success, Map<String, String> args) {
        Log.w(TAG, "alarm success=" + success + " " + args);
    }
}

/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): the
 * SDK's user-track events; there is no tracking service here, so they go to the Android log.
 */
package com.ali.user.enterprise.base.log;

import android.util.Log;

public class UserTrackAdapter {

    private static final String TAG = "login.ut";

    public static void sendUT(String event) {
        Log.i(TAG, event);
    }

    public static void sendUT(String event, String arg) {
        Log.i(TAG, event + " " + arg);
    }
}

/*
 * Stand-in for the maker's video SDK analytics: the shared tracker (recording to the log) and
 * error reports.
 */
package com.taobao.taopai.business.ut;

import android.util.Log;

public class Trackers {

    private static final String TAG = "TaopaiTrack";

    public static final Tracker TRACKER = (code, message, error, detail) -> {
        String extra;
        try {
            extra = detail == null ? null : detail.call();
        } catch (Exception e) {
            extra = "(detail failed: " + e + ")";
        }
        Log.e(TAG, code + " " + message + " " + extra, error);
    };

    public static void sendError(int code, Throwable error) {
        Log.e(TAG, "error " + code, error);
    }
}

/*
 * Stand-in for the maker's UT analytics SDK (served by no registry here): a tracker; hits are
 * recorded to the log.
 */
package com.ut.mini;

import android.util.Log;

import java.util.Map;

public class UTTracker {

    public void send(Map<String, String> hit) {
        Log.i("UTAnalytics", "hit " + hit);
    }
}

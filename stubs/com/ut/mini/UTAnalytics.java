/*
 * Stand-in for the maker's UT analytics SDK: hands out the tracker; hits go to the log, so there
 * is nothing held back to dispatch.
 */
package com.ut.mini;

import android.util.Log;

public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public void dispatchLocalHits() {
        Log.i("UTAnalytics", "dispatchLocalHits: hits are logged as they come, none held");
    }
}

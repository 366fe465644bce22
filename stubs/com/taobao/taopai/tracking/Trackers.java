/*
 * Stand-in for the maker's video SDK tracking: the shared tracker, which records to the log.
 */
package com.taobao.taopai.tracking;

import android.util.Log;

public class Trackers {

    public static final Tracker TRACKER = error -> Log.e("Taopai", "tracked error", error);
}

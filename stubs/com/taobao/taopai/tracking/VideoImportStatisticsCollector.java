/*
 * Stand-in for the video SDK's import statistics (served by no registry here): logs when an import
 * begins and ends, and sends a failed import's error to the tracker, which also hears the muxer.
 */
package com.taobao.taopai.tracking;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;

public class VideoImportStatisticsCollector {

    private static final String TAG = "VideoImport";

    private final Tracker tracker;
    private String source;
    private long beginTime;

    public VideoImportStatisticsCollector(Tracker tracker) {
        this.tracker = tracker;
    }

    public void onImportBegin(String source) {
        this.source = source;
        beginTime = SystemClock.elapsedRealtime();
    }

    public void onImportEnd(Throwable error, File output) {
        if (null != error) {
            tracker.sendError(error);
            return;
        }
        Log.i(TAG, "imported " + source + " to " + output + " in " + (SystemClock.elapsedRealtime() - beginTime) + " ms");
    }

    public Tracker getMediaMuxerTracker() {
        return tracker;
    }
}

/*
 * Stand-in for a piece of the maker's video SDK (served by no registry here): video file helpers.
 */
package com.taobao.taopai.utils;

import com.taobao.taopai.media.android.MediaMetadataSupport;

public class TPVideoUtil {

    /**
     * @return the video's duration in microseconds, or 0 when it cannot be read
     */
    public static long getVideoDuration(String path) {
        long millis = MediaMetadataSupport.getDurationMillis(path);
        return millis < 0 ? 0 : millis * 1000;
    }
}

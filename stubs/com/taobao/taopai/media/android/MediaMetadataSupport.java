/*
 * Stand-in for a piece of the maker's video SDK (served by no registry here): reads a media file's
 * metadata through Android's MediaMetadataRetriever.
 */
package com.taobao.taopai.media.android;

import java.io.IOException;

import taurus.MediaDurationUtil;

public class MediaMetadataSupport {

    /**
     * @return the file's duration in milliseconds, or -1 when it cannot be read
     */
    public static long getDurationMillis(String path) {
        try {
            return MediaDurationUtil.getDurationMs(path);
        } catch (IOException e) {
            return -1;
        }
    }
}

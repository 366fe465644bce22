/*
 * Stand-in for a piece of the maker's video SDK (served by no registry here): reads a media file's
 * metadata through Android's MediaMetadataRetriever.
 */
package com.taobao.taopai.media.android;

import android.media.MediaMetadataRetriever;

public class MediaMetadataSupport {

    /**
     * @return the file's duration in milliseconds, or -1 when it cannot be read
     */
    public static long getDurationMillis(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened
            }
        }
    }
}

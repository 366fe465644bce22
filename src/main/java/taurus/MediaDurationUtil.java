/*
 * Reads the play length of a local audio or video file from its metadata (MediaMetadataRetriever).
 */
package taurus;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public final class MediaDurationUtil {

    private MediaDurationUtil() {
    }

    /**
     * The file's duration in milliseconds; an IOException when the file has none that can be read.
     */
    public static long getDurationMs(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                throw new IOException("no duration in " + path);
            }
            return Long.parseLong(duration);
        } catch (RuntimeException e) {
            throw new IOException("cannot read " + path, e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // already released or never opened
            }
        }
    }
}

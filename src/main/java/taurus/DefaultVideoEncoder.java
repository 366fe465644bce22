/*
 * The app's default video encoder. The tree has no transcoder of its own, so the first run
 * rewrites the video's tracks into a fresh MP4 with MediaExtractor/MediaMuxer (no re-encoding,
 * dropping whatever the muxer cannot carry) and may downgrade on failure; the downgraded run copies
 * the file as it is. Output goes to the app's cache folder "video_compress".
 */
package taurus;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class DefaultVideoEncoder extends VideoEncoder {

    private final boolean downgraded;

    public DefaultVideoEncoder(String input, DataCallback<String> callback) {
        this(input, callback, false);
    }

    public DefaultVideoEncoder(String input, DataCallback<String> callback, boolean downgraded) {
        super(input, callback);
        this.downgraded = downgraded;
    }

    @Override
    public boolean canDowngrade() {
        return !downgraded;
    }

    @Override
    public void encode() {
        File dir = new File(AppContext2.getContext().getCacheDir(), "video_compress");
        File output = new File(dir, System.currentTimeMillis() + (downgraded ? "_copy_" : "_") + new File(input).getName());
        try {
            dir.mkdirs();
            if (downgraded) {
                copy(new File(input), output);
            } else {
                remux(input, output);
            }
        } catch (Exception e) {
            output.delete();
            if (callback != null) {
                callback.onException("-1", String.valueOf(e.getMessage()));
            }
            return;
        }
        if (callback != null) {
            callback.onDataReceived(output.getAbsolutePath());
        }
    }

    private static void remux(String input, File output) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input);
            muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int count = extractor.getTrackCount();
            int[] tracks = new int[count];
            int maxSize = 1 << 20;
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                try {
                    tracks[i] = muxer.addTrack(format);
                } catch (IllegalArgumentException | IllegalStateException e) {
                    continue;
                }
                extractor.selectTrack(i);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            if (count == 0) {
                throw new IllegalArgumentException("no track in " + input);
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private static void copy(File from, File to) throws Exception {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}

/*
 * Reads and checks the raw-audio values of a MediaFormat for the audio mixing graph: the PCM encoding
 * (16-bit when the format does not say), and that the sample rate and channel count are there.
 */
package taurus;

import android.media.MediaFormat;

public final class AudioFormatSupport {

    private AudioFormatSupport() {
    }

    public static int getSampleFormat(MediaFormat format) {
        return MediaFormatUtils.getEncoding(format);
    }

    /** An IllegalArgumentException when the format lacks the sample rate or the channel count. */
    public static void checkAudioFormat(MediaFormat format) {
        if (!format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            throw new IllegalArgumentException("no sample rate in " + format);
        }
        if (!format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            throw new IllegalArgumentException("no channel count in " + format);
        }
    }
}

/*
 * Reads the audio values of a MediaFormat for recording and playback: mime type, duration, sample
 * rate, channel count and the matching AudioRecord channel mask, and the PCM encoding (16-bit
 * when the format does not say).
 */
package taurus;

import android.media.AudioFormat;
import android.media.MediaFormat;

public class MediaFormatUtils {

    public static String getString(MediaFormat format, String defaultValue) {
        return format != null && format.containsKey(MediaFormat.KEY_MIME) ? format.getString(MediaFormat.KEY_MIME) : defaultValue;
    }

    public static boolean isAudio(String mime) {
        return mime != null && mime.startsWith("audio/");
    }

    /** The duration in microseconds, or the default when the format has none. */
    public static long getLong(MediaFormat format, long defaultValue) {
        return format != null && format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : defaultValue;
    }

    public static int getSampleRate(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    public static int getChannelCount(MediaFormat format) {
        return format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
    }

    public static int getChannelConfig(MediaFormat format) {
        if (format.containsKey(MediaFormat.KEY_CHANNEL_MASK)) {
            return format.getInteger(MediaFormat.KEY_CHANNEL_MASK);
        }
        return getChannelCount(format) >= 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    public static int getEncoding(MediaFormat format) {
        return format.containsKey(MediaFormat.KEY_PCM_ENCODING)
                ? format.getInteger(MediaFormat.KEY_PCM_ENCODING)
                : AudioFormat.ENCODING_PCM_16BIT;
    }
}

/*
 * Wraps raw PCM audio into a WAV file: writes the 44-byte RIFF/WAVE header for the given channel
 * count, sample rate and bytes per sample, then copies the PCM data after it.
 */
package taurus;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PcmToWavConverter {

    private static final String TAG = "PcmToWavConverter";

    private final int channelCount;
    private final int sampleRate;
    private final int bytesPerSample;

    public PcmToWavConverter(int channelCount, int sampleRate, int bytesPerSample) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
    }

    /** Returns false when the PCM file cannot be read or the WAV file cannot be written. */
    public boolean convert(String pcmPath, String wavPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(pcmPath);
            out = new FileOutputStream(wavPath);
            long dataLength = new java.io.File(pcmPath).length();
            out.write(header(dataLength));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "convert failed: " + e.getMessage());
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private byte[] header(long dataLength) {
        return header(channelCount, sampleRate, bytesPerSample, dataLength);
    }

    /** The 44-byte RIFF/WAVE header of a PCM file holding dataLength bytes of samples. */
    public static byte[] header(int channelCount, int sampleRate, int bytesPerSample, long dataLength) {
        long byteRate = (long) sampleRate * channelCount * bytesPerSample;
        long riffLength = dataLength + 36;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putLittleEndian(h, 4, riffLength, 4);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putLittleEndian(h, 16, 16, 4);
        putLittleEndian(h, 20, 1, 2);
        putLittleEndian(h, 22, channelCount, 2);
        putLittleEndian(h, 24, sampleRate, 4);
        putLittleEndian(h, 28, byteRate, 4);
        putLittleEndian(h, 32, channelCount * bytesPerSample, 2);
        putLittleEndian(h, 34, bytesPerSample * 8, 2);
        putAscii(h, 36, "data");
        putLittleEndian(h, 40, dataLength, 4);
        return h;
    }

    private static void putAscii(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putLittleEndian(byte[] target, int offset, long value, int size) {
        for (int i = 0; i < size; i++) {
            target[offset + i] = (byte) ((value >> (8 * i)) & 0xff);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // the stream is done with either way
            }
        }
    }
}

/*
 * Stand-in for WavAudioRecorder of the EMM SDK (outside code that no registry serves), written from its
 * caller, the SDK's test screen: one shared instance records the microphone (16 kHz, mono, 16-bit PCM)
 * through AudioRecord into a WAV file at filePath (SensitiveWordFilter.getWavFilePath()). A writer thread
 * appends samples while isRecording is set; when the caller clears it (and stops, releases and drops
 * recorder) the thread writes the sizes into the WAV header and closes the file.
 */
package com.jaltatix.emm;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

import taurus.PcmToWavConverter;

public class WavAudioRecorder {
    private static final String TAG = "WavAudioRecorder";
    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;

    public static WavAudioRecorder instance;

    public AudioRecord recorder;
    public volatile boolean isRecording;
    public String filePath = SensitiveWordFilter.getWavFilePath();

    /** Starts recording; 0 when it started, -1 when there is no file path or the recorder failed. */
    public int startRecording() {
        filePath = SensitiveWordFilter.getWavFilePath();
        if (TextUtils.isEmpty(filePath) || isRecording) {
            return -1;
        }
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return -1;
        }
        final RandomAccessFile out;
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                return -1;
            }
            out = new RandomAccessFile(filePath, "rw");
            out.setLength(0);
            out.write(new byte[HEADER_SIZE]);
            audioRecord.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "start record failed", e);
            return -1;
        }
        recorder = audioRecord;
        isRecording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                int dataSize = 0;
                try {
                    while (isRecording) {
                        int read = audioRecord.read(buffer, 0, bufferSize);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            dataSize += read;
                        }
                    }
                    out.seek(0);
                    out.write(PcmToWavConverter.header(1, SAMPLE_RATE, 2, dataSize));
                } catch (Exception e) {
                    Log.e(TAG, "write wav failed", e);
                } finally {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "emm-wav-record").start();
        return 0;
    }
}

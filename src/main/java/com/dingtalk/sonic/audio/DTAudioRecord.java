/*
 * Records PCM audio into a direct ByteBuffer that is shared with native code and tells the native
 * side each time a full buffer is ready. initRecording must come first: it picks the source and
 * rate, sizes the buffer and hands its address over. startRecording then starts RecordThread,
 * which creates the AudioRecord, starts it and loops reading full buffers. stopRecording tells the
 * thread to end, waits for it, releases the recorder and clears initialized so that initRecording
 * may be called again. Errors are only logged, and the audio mode is switched to normal while the
 * recorder exists and then restored.
 */
package com.dingtalk.sonic.audio;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import java.nio.ByteBuffer;

import taurus.AudioParams;
import taurus.AudioUtils;
import taurus.ContextHolder4;
import taurus.SonicLog;
import taurus.ThreadUtils;

public class DTAudioRecord {
    private static final String LOG_TAG = "DTAudioRecord";
    private static final int SAMPLE_BITS = 16;
    private static final int MAX_AUDIO_SOURCE = 10; //最大值
    private static final int FRAME_DIVISOR = 100; // 10ms
    private static final int BYTES_PER_SAMPLE = SAMPLE_BITS / 8;
    private static final long JOIN_TIMEOUT_MS = 2000;
    private static final int ERROR_INIT = 0;
    private static final int ERROR_RECORD = 1;
    private static final int ERROR_READ = 2;
    /**
     * Opaque handle passed back on every native call, so the native side can find its own state.
     */
    private final long nativeAddress;

    private ByteBuffer directBuffer = null;
    private AudioRecord audioRecord = null;
    private RecordThread recordThread = null;
    private int audioSource = MediaRecorder.AudioSource.DEFAULT;
    private int sampleRate = 48000;
    private int channels = 1;
    private volatile boolean initialized = false;
    private int savedAudioMode;
    private Context context = null;

    public DTAudioRecord(long nativeAddress) {
        SonicLog.info(LOG_TAG, "WebRtcAudioRecord" + AudioUtils.getThreadInfo());
        this.nativeAddress = nativeAddress;
        this.context = ContextHolder4.getContext();
        audioManager = (AudioManager) ContextHolder4.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private AudioManager audioManager;

    /**
     * Returns -2 without permission, -1 if already initialized, and otherwise the number of frames
     * per buffer. Values from AudioParams override the audio source only when they lie between 0
     * and 10, and the sample rate only when they are 48000 or 44100.
     */
    public int initRecording(int audioSource, int sampleRate, int channels) {
        SonicLog.info(LOG_TAG, "initRecording start, audioSource = " + audioSource + ", sampleRate = " + sampleRate + ", channels = " + channels);
        if (!AudioUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            reportError(ERROR_INIT, "RECORD_AUDIO permission is missing");
            return -2;
        }

        if (initialized) {
            SonicLog.error(LOG_TAG, "initRecording error, has already initialized");
            return -1;
        }
        this.sampleRate = sampleRate;
        this.channels = channels;
        //采样来源有变
        if (AudioParams.audioSource >= 0 && AudioParams.audioSource <= MAX_AUDIO_SOURCE) {
            this.audioSource = AudioParams.audioSource;
            SonicLog.debug(LOG_TAG, "initRecording, audioSource: " + this.audioSource);
        }
        //采样率有变
        if (AudioParams.sampleRate == 48000
                || AudioParams.sampleRate == 44100) {
            this.sampleRate = AudioParams.sampleRate;
            SonicLog.debug(LOG_TAG, "initRecording, sampleRate: " + this.sampleRate);
        }
        SonicLog.debug(LOG_TAG, "initRecording, audioSource: " + this.audioSource + ", sampleRate: " + this.sampleRate);
        // The buffer holds 10 ms of audio and is sized from the recording sample rate and channels.
        // For 48000 Hz and 1 channel this is 2 bytes per frame times 480 frames, giving 960 bytes,
        // and the method returns 480.
        final int bytesPerFrame = this.channels * BYTES_PER_SAMPLE;
        final int framesPerBuffer = this.sampleRate / FRAME_DIVISOR;
        directBuffer = ByteBuffer.allocateDirect(bytesPerFrame * framesPerBuffer);
        cacheDirectBuffer(directBuffer);
        SonicLog.info(LOG_TAG, "ByteBuffer.capacity: " + directBuffer.capacity());
        initialized = true;
        SonicLog.info(LOG_TAG, "initRecording end");
        return framesPerBuffer;
    }

    /**
     * Runs on RecordThread. It needs directBuffer from initRecording, and on a constructor failure
     * or an uninitialized state it releases what it made and returns false.
     */
    private boolean createAudioResources() {
        SonicLog.info(LOG_TAG, "createAudioResources start");

        if (audioManager != null) {
            // 创建前外设更改为非通信模式
            this.savedAudioMode = audioManager.getMode();
            // The previous mode is kept in savedAudioMode so that releaseAudioResources can put it
            // back.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            SonicLog.info(LOG_TAG, "getMode: " + this.savedAudioMode);
        }
        int channelConfig = getChannelConfig(channels);
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize == AudioRecord.ERROR
                || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            reportError(ERROR_INIT, "AudioRecord.getMinBufferSize failed: " + minBufferSize);
            return false;
        }
        // Twice the platform minimum, but never smaller than one directBuffer, so a full-buffer
        // read can always be met. A minimum of 3840 gives 7680 bytes.
        int bufferSizeInBytes = Math.max(2 * minBufferSize, directBuffer.capacity());
        SonicLog.info(LOG_TAG, "AudioRecord.getMinBufferSize: " + minBufferSize + ", bufferSizeInBytes: " + bufferSizeInBytes);
        try {
            audioRecord = new AudioRecord(audioSource,
                    sampleRate,
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSizeInBytes);
        } catch (Exception e) {
            reportError(ERROR_INIT, "AudioRecord ctor error: " + e.getMessage());
            releaseAudioResources();
            return false;
        }
        if (audioRecord == null
                || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            reportError(ERROR_INIT, "Failed to create a new AudioRecord instance");
            releaseAudioResources();
            return false;
        }
        SonicLog.info(LOG_TAG, "createAudioResources end");
        return true;
    }

    /**
     * Fails with IllegalStateException if a thread already exists. It returns true at once,
     * because creating and starting the recorder happen later on the new thread and their failures
     * are only logged.
     */
    public boolean startRecording() {
        SonicLog.info(LOG_TAG, "startRecording start");
        checkState(recordThread == null);
        recordThread = new RecordThread("AudioRecordJavaThread");
        recordThread.start();
        SonicLog.info(LOG_TAG, "startRecording end");
        return true;
    }


    /**
     * A recorder that fails to start is left for stopRecording to release; the thread only
     * returns.
     */
    private boolean internalStartRecording() {
        SonicLog.info(LOG_TAG, "internalStartRecording start");
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            reportError(ERROR_RECORD, "AudioRecord.startRecording failed: " + e.getMessage());
            return false;
        }
        // The loop waits at most once: numTries becomes 1 and sleeps 200 ms, then becomes 2 and
        // exits. The state is then checked one final time.
        int numTries = 0;
        try {
            while (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING
                    && (++numTries < 2)) {
                sleepMs(200);
            }
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                reportError(ERROR_RECORD, "AudioRecord.startRecording failed - incorrect state: "
                        + audioRecord.getRecordingState());
                return false;
            }
        } catch (Exception e) {
            SonicLog.info(LOG_TAG, "internalStartRecording error: " + e.getMessage());
            return false;
        }
        SonicLog.info(LOG_TAG, "internalStartRecording end");
        return true;
    }

    /**
     * Throws IllegalStateException if startRecording was never called. If the 2000 ms join times
     * out, nothing is released and false is returned, so stopRecording may be called again.
     * Clearing initialized lets initRecording run again.
     */
    public boolean stopRecording() {
        SonicLog.info(LOG_TAG, "stopRecording start");
        checkState(recordThread != null);
        recordThread.requestStop();
        if (!ThreadUtils.joinUninterruptibly(recordThread, JOIN_TIMEOUT_MS)) {
            SonicLog.error(LOG_TAG, "Join of AudioRecordJavaThread timed out");
            return false;
        }
        recordThread = null;
        releaseAudioResources();
        initialized = false;
        SonicLog.info(LOG_TAG, "stopRecording end");
        return true;
    }

    /**
     * Restores the saved mode before releasing. It is called from both the failure paths and
     * stopRecording.
     */
    private void releaseAudioResources() {
        SonicLog.info(LOG_TAG, "releaseAudioResources start");

        //恢复之前记录的模式
        if (audioManager != null) {
            audioManager.setMode(this.savedAudioMode);
        }
        try {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            SonicLog.info(LOG_TAG, "audioRecord.release error: " + e.getMessage());
        }
        SonicLog.info(LOG_TAG, "releaseAudioResources end");
    }

    private static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException("Expected condition to be true");
        }
    }


    /**
     * Does all AudioRecord creation, starting, reading and stopping at urgent audio priority, so
     * these calls stay on one thread.
     */
    class RecordThread extends Thread {
        private volatile boolean keepRunning = true;

        public RecordThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            SonicLog.info(LOG_TAG, "AudioRecordThread" + AudioUtils.getThreadInfo());
            // 创建资源失败，中断录音
            if (!createAudioResources()) {
                SonicLog.info(LOG_TAG, "createAudioResources error");
                return;
            }
            // 开始录音
            if (!internalStartRecording()) {
                SonicLog.info(LOG_TAG, "internalStartRecording error");
                return;
            }

            short[] shorts = new short[directBuffer != null ? directBuffer.capacity() / 2 : 960];

            // keepRunning is volatile so that requestStop from another thread ends the loop after
            // the current read.
            while (keepRunning) {
                try {
                    // 读到的数据长度 == buffer.capacity 才回调 native
                    int bytesRead = audioRecord.read(directBuffer, directBuffer.capacity());
                    // Only complete buffers reach native code; shorter positive reads are dropped.
                    // ERROR_INVALID_OPERATION ends the loop, while other negative codes are
                    // ignored and the read is tried again.
                    if (bytesRead == directBuffer.capacity()) {
                        onDataRecorded(bytesRead);
                    } else if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
                        keepRunning = false;
                        reportError(ERROR_READ, "AudioRecord.read failed: " + bytesRead);
                    }
                } catch (Exception e) {
                    keepRunning = false;
                    reportError(ERROR_READ, "AudioRecord.read Exception: " + e.getMessage());
                }
            }

            // 收尾工作仅调 audio.stop，release 放在 stopRecording
            try {
                // Only stop is called here; release waits for stopRecording.
                if (audioRecord != null) {
                    audioRecord.stop();
                }
            } catch (Exception e) {
                SonicLog.error(LOG_TAG, "AudioRecord.stop failed: " + e.getMessage());
            }
        }

        // Stops the inner thread loop which results in calling AudioRecord.stop().
        // Does not block the calling thread.
        public void requestStop() {
            SonicLog.info(LOG_TAG, "stopThread");
            keepRunning = false;
        }
    }

    /**
     * The native side keeps the address of the direct buffer and later reads recorded bytes
     * straight from it.
     */
    private native void nativeCacheDirectBufferAddress(ByteBuffer byteBuffer, long nativeAudioRecordJni);

    private native void nativeDataIsRecorded(int byteBuffer, long nativeAudioRecordJni);


    private void cacheDirectBuffer(ByteBuffer byteBuffer) {
        nativeCacheDirectBufferAddress(byteBuffer, nativeAddress);
    }

    private void onDataRecorded(int byteBuffer) {
        nativeDataIsRecorded(byteBuffer, nativeAddress);
    }

    /**
     * Only logs, so callers learn of failure only through their return values.
     */
    private void reportError(int errorCode, String errorMsg) {
        SonicLog.error(LOG_TAG, "errorCode: " + errorCode + ", errorMsg: " + errorMsg);
    }

    private void sleepMs(long timerMS) {
        try {
            Thread.sleep(timerMS);
        } catch (InterruptedException e) {
            SonicLog.error(LOG_TAG, "Thread.sleep failed: " + e.getMessage());
        }
    }

    private int getChannelConfig(int channels) {
        return (channels == 1) ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
    }
}

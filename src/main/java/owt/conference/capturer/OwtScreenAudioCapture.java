/*
 * Captures audio that other apps are playing, through a MediaProjection, and feeds it into an
 * ExternalAudioSource supplied by AudioDeviceCtl. startRecording creates one
 * ScreenAudioRecordThread and starts it. That thread builds the AudioRecord, switches the global
 * audio mode to normal, starts recording and reports the result to the caller's callback. It then
 * loops, reading whole buffers into the source, until stopThread clears its flag. The same thread
 * restores the mode, stops the recorder and releases both resources; stopRecording only signals
 * it. Init, start and run-time failures also go to a static ErrorCallback shared by all instances.
 */
package owt.conference.capturer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;

import org.webrtc.mozi.audio.ExternalAudioSource;
import org.webrtc.mozi.voiceengine.WebRtcAudioRecord;
import org.webrtc.mozi.voiceengine.WebRtcAudioUtils;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.AudioDeviceCtl;
import owt.base.OwtError;
import owt.base.log.OwtLog;

/**
 * Support components to capture screencast audio
 */
public class OwtScreenAudioCapture
{
    private static final boolean DEBUG = false;
    private static final String TAG = "OwtScreenAudioCapture";
    private static final int CHANNEL_CONFIG_MONO = AudioFormat.CHANNEL_IN_MONO; //AudioFormat.CHANNEL_IN_MONO
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    private static final int BUFFERS_PER_SECOND = 100;
    private static final int BUFFER_SIZE_FACTOR = 2;

    // Default audio data format is PCM 16 bit per sample.
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Static, so one callback serves every instance and thread. Each report method copies it to a
     * local before the null check, so a concurrent setErrorCallback(null) between the check and
     * the call cannot lead to a null call.
     */
    private static ErrorCallback errorCallback = null;

    private AudioDeviceCtl audioDeviceCtl;
    /**
     * Non-null while a capture thread is in use. startRecording uses it to ignore a second start,
     * and stopRecording clears it.
     */
    private volatile ScreenAudioRecordThread recordingThread = null;
    private AudioManager audioManager = null;
    private Context context = null;
    /**
     * MODE_INVALID means no mode is saved. The first of overlapping threads saves it in
     * saveAndSetAudioMode, and the last one to call restoreAudioMode puts it back.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    /**
     * Threads between saveAndSetAudioMode and restoreAudioMode; guarded by this instance.
     */
    private int audioModeUsers = 0;
    public enum AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION,
        AUDIO_RECORD_START_STATE_MISMATCH,
    }

    /**
     * Package-visible wrapper over assertCondition; run uses it to confirm the recorder is in the
     * recording state after a successful start.
     */
    static void checkCondition(boolean condition) {
        assertCondition(condition);
    }

    /**
     * Exactly 1 channel gives mono; any other count, including 0 or 6, gives stereo. For example,
     * channels=2 returns CHANNEL_IN_STEREO.
     */
    private int getChannelConfig(int channels) {
        if (channels == 1)
          return CHANNEL_CONFIG_MONO;
        return AudioFormat.CHANNEL_IN_STEREO;
      }
    /**
     * These calls come from the recording thread, in addition to the ActionCallback passed to
     * startRecording.
     */
    public interface ErrorCallback {
        void onInitError(String errorMessage);
        void onStartError(WebRtcAudioRecord.AudioRecordStartErrorCode errorCode, String errorMessage);
        void onRuntimeError(String errorMessage);
    }

    public static void setErrorCallback(ErrorCallback errorCallback) {
        OwtLog.d(TAG, "ScreencastAudioRecord Set error callback");
        OwtScreenAudioCapture.errorCallback = errorCallback;
    }

    /**
     * Keeps the AudioManager so the recording thread can save and restore the global audio mode.
     */
    public OwtScreenAudioCapture(Context context, AudioDeviceCtl audioDeviceCtl) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.audioDeviceCtl = audioDeviceCtl;
    }

    /**
     * A non-static inner class, so it reads context, audioManager, audioDeviceCtl, savedAudioMode
     * and audioModeUsers from the enclosing instance. Each thread owns its own AudioRecord and
     * ExternalAudioSource and releases them itself.
     */
    class ScreenAudioRecordThread extends Thread {
        /**
         * Volatile because stopThread writes it from another thread while run polls it on every
         * loop pass.
         */
        private volatile boolean running = true;
        private AudioRecord audioRecord = null;
        private ExternalAudioSource externalAudioSource = null;
        private int sampleRate;
        private int channelCount;
        private ActionCallback callback = null;
        private MediaProjection mediaProjection;
        public ScreenAudioRecordThread(
                String name, MediaProjection mediaProjection, int sampleRate, int channelCount, ActionCallback callback) {
            super(name);
            this.mediaProjection = mediaProjection;
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.callback = callback;
        }

        /**
         * Returns 1 on success, or a negative code: -1 for a missing context or projection, -2 if
         * building the AudioRecord throws, -3 if the recorder is null or not initialized. On -2
         * and -3 the external source created here has already been released. run puts any negative
         * code into its failure message.
         */
        private int initAudioRecord(Context context, MediaProjection mediaProjection, int sampleRate, int channels) {
            if (context == null || mediaProjection == null) {
                return -1;
            }

            int channelConfig = getChannelConfig(channels);
            // Captures only playback tagged with media, unknown or game usage; other usages are
            // not matched.
            AudioPlaybackCaptureConfiguration audioPlaybackCaptureConfiguration =
                    new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                            .addMatchingUsage(AudioAttributes.USAGE_GAME)
                            .build();

            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setEncoding(DEFAULT_AUDIO_FORMAT)
                    .setSampleRate(sampleRate)
                            .setChannelMask(channelConfig)
                            .build();

            // Doubles the platform minimum, so a 3840-byte minimum becomes 7680.
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, DEFAULT_AUDIO_FORMAT) * 2;
            // Created before the recorder so its buffer size can help size it. Every later failure
            // path here releases it through releaseAudioResources.
            externalAudioSource = audioDeviceCtl.createExternalAudioSource(sampleRate, channels);
            int externalAudioSourceBufferSize = externalAudioSource.getBufferSize();
            OwtLog.d(TAG, "ScreencastAudioRecord minBufferSize: " + minBufferSize + " externalAudioSourceBufferSize:" + externalAudioSourceBufferSize);
            // Takes the larger value: a doubled minimum of 7680 against a source buffer of 1920
            // gives 7680 bytes.
            int bufferSize = Math.max(minBufferSize, externalAudioSourceBufferSize);

            try {
                AudioRecord.Builder audioRecordBuilder = new AudioRecord.Builder();
                audioRecord = audioRecordBuilder
                        .setAudioFormat(audioFormat)
                        .setBufferSizeInBytes(bufferSize)
                        .setAudioPlaybackCaptureConfig(audioPlaybackCaptureConfiguration)
                        .build();
            } catch (Exception e) {
                OwtLog.e(TAG, "ScreencastAudioRecord AudioRecord build Exception:" +
                        Log.getStackTraceString(e));
                reportInitError("AudioRecord ctor error: " + e.getMessage());
                releaseAudioResources();
                return -2;
            }

            if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                reportInitError("Failed to create a new AudioRecord instance");
                releaseAudioResources();
                return -3;
            }

            logRecordingFormat();
            logBufferSize();

            return 1;
        }
        private boolean tryStartRecording() {
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                reportStartError(WebRtcAudioRecord.AudioRecordStartErrorCode.AUDIO_RECORD_START_EXCEPTION,
                        "AudioRecord.startRecording failed: " + e.getMessage());
                return false;
            }
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                reportStartError(WebRtcAudioRecord.AudioRecordStartErrorCode.AUDIO_RECORD_START_STATE_MISMATCH,
                        "AudioRecord.startRecording failed - incorrect state :"
                                + audioRecord.getRecordingState());
                return false;
            }
            return true;
        }
        /**
         * Each resource is set to null after release, so repeated calls, after an init failure and
         * again at thread end, do nothing further.
         */
        private void releaseAudioResources() {
            OwtLog.d(TAG, "ScreencastAudioRecord releaseAudioResources");
            if (audioRecord != null) {
                OwtLog.i(TAG, "ScreencastAudioRecord audioRecord.release start");
                long startTime = SystemClock.elapsedRealtime();
                audioRecord.release();
                OwtLog.i(TAG, "ScreencastAudioRecord audioRecord.release:" + (SystemClock.elapsedRealtime() - startTime));
                audioRecord = null;
            }
            if (externalAudioSource != null) {
                audioDeviceCtl.releaseExternalAudioSource(externalAudioSource);
                externalAudioSource = null;
            }
        }

        public MediaProjection getMediaProjection() {
            return mediaProjection;
        }

        @Override
        public void run() {
            // Runs at urgent-audio priority so the blocking reads keep up with the recorder.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            OwtLog.d(TAG, "ScreencastAudioRecord AudioRecordThread" + WebRtcAudioUtils.getThreadInfo());
            // -100 remains the result below SDK 29, so those devices fail init with that code and
            // never build an AudioRecord.
            int initRet = -100;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                initRet = initAudioRecord(context, mediaProjection, sampleRate, channelCount);
            }
            if (initRet < 0) {
                ActionCallbackUtil.onFail(callback, new OwtError("startScreenCastAudio init fail:" + initRet));
                return;
            }

            // Every exit after this point restores the mode: straight away if the start fails,
            // otherwise after the read loop ends.
            saveAndSetAudioMode();

            if (!tryStartRecording()) {
                restoreAudioMode();
                releaseAudioResources();
                ActionCallbackUtil.onFail(callback, new OwtError("startScreenCastAudio startRecording fail"));
                return;
            }
            // Success is reported once recording has started and before the first read.
            ActionCallbackUtil.onSuccess(callback, null);

            checkCondition(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);

            System.nanoTime();
            // Reads go straight into the source's own ByteBuffer, and the full capacity counts as
            // one frame. onDataIsRecorded then tells the source how many bytes are ready.
            final ByteBuffer byteBuffer = externalAudioSource.getByteBuffer();
            final int bytesPerFrame = byteBuffer.capacity();
            while (running) {
                // Read data from the audio device for the session.
                final int bytesRead = audioRecord.read(byteBuffer, bytesPerFrame);
                // A read that does not fill the buffer is dropped. Only ERROR_INVALID_OPERATION
                // and ERROR_DEAD_OBJECT end the loop and report a run-time error; any other error
                // code or partial count retries on the next pass.
                if (bytesRead != bytesPerFrame) {
                    final String errorMessage = "AudioRecord.read failed: " + bytesRead;
                    OwtLog.e(TAG, "ScreencastAudioRecord " + errorMessage);
                    if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION
                            || bytesRead == AudioRecord.ERROR_DEAD_OBJECT) {
                        running = false;
                        reportRuntimeError(errorMessage);
                    }
                    continue;
                }

                // Rechecked so a buffer read after stopThread is not pushed to the source.
                if (running) {
                    externalAudioSource.onDataIsRecorded(bytesRead);
                }
            }

            // Cleanup runs on this thread after the loop, in the order: restore the mode, stop the
            // recorder, then release it and the source. An IllegalStateException from stop is
            // logged and the release still happens.
            restoreAudioMode();

            try {
                if (audioRecord != null) {
                    OwtLog.i(TAG, "ScreencastAudioRecord audioRecord.stop start");
                    long startTime = SystemClock.elapsedRealtime();
                    audioRecord.stop();
                    OwtLog.i(TAG, "ScreencastAudioRecord audioRecord.stop:" + (SystemClock.elapsedRealtime() - startTime));
                }
            } catch (IllegalStateException e) {
                OwtLog.e(TAG, "ScreencastAudioRecord AudioRecord.stop failed: " + e.getMessage());
            }

            releaseAudioResources();
        }

        private void saveAndSetAudioMode() {
            synchronized (OwtScreenAudioCapture.this) {
                if (audioModeUsers++ == 0) {
                    savedAudioMode = audioManager.getMode();
                }
                OwtLog.i(TAG, "ScreencastAudioRecord startRecording getMode:" + savedAudioMode);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }

        private void restoreAudioMode() {
            synchronized (OwtScreenAudioCapture.this) {
                OwtLog.i(TAG, "ScreencastAudioRecord stopRecording setMode:" + savedAudioMode);
                if (--audioModeUsers == 0 && savedAudioMode != AudioManager.MODE_INVALID) {
                    audioManager.setMode(savedAudioMode);
                    savedAudioMode = AudioManager.MODE_INVALID;
                }
            }
        }

        /**
         * Only clears the flag. The loop notices it after the read in progress returns.
         */
        public void stopThread() {
            OwtLog.d(TAG, "ScreencastAudioRecord stopThread");
            running = false;
        }
        private void logRecordingFormat() {
            OwtLog.d(TAG, "ScreencastAudioRecord AudioRecord: "
                    + "session ID: " + audioRecord.getAudioSessionId() + ", "
                    + "channels: " + audioRecord.getChannelCount() + ", "
                    + "sample rate: " + audioRecord.getSampleRate());
        }

        private void logBufferSize() {
            // getBufferSizeInFrames needs API 23, hence the version guard.
            if (WebRtcAudioUtils.runningOnMarshmallowOrHigher()) {
                OwtLog.d(TAG, "ScreencastAudioRecord AudioRecord: "
                        + "buffer size in frames: " + (audioRecord.getBufferSizeInFrames()));
            }
        }
    }

    /**
     * Logs the error, dumps the audio state, then forwards to the static callback if one is set;
     * start and run-time errors follow the same pattern.
     */
    private void reportInitError(String errorMessage) {
        OwtLog.e(TAG, "ScreencastAudioRecord Init recording error: " + errorMessage);
        WebRtcAudioUtils.logAudioState(TAG);
        ErrorCallback callback = errorCallback;
        if (callback != null) {
            callback.onInitError(errorMessage);
        }
    }

    private void reportStartError(WebRtcAudioRecord.AudioRecordStartErrorCode errorCode, String errorMessage) {
        OwtLog.e(TAG, "ScreencastAudioRecord Start recording error: " + errorCode + ". " + errorMessage);
        WebRtcAudioUtils.logAudioState(TAG);
        ErrorCallback callback = errorCallback;
        if (callback != null) {
            callback.onStartError(errorCode, errorMessage);
        }
    }

    private void reportRuntimeError(String errorMessage) {
        OwtLog.e(TAG, "ScreencastAudioRecord Run-time recording error: " + errorMessage);
        WebRtcAudioUtils.logAudioState(TAG);
        ErrorCallback callback = errorCallback;
        if (callback != null) {
            callback.onRuntimeError(errorMessage);
        }
    }

    /**
     * Returns at once; the outcome reaches callback from the recording thread. While a thread
     * exists, another call reports success right away and leaves the running capture unchanged,
     * even if the projection, rate or channel count differs.
     */
    public synchronized void startRecording(MediaProjection mediaProjection, int sampleRate, int channelCount, ActionCallback callback) {
        OwtLog.d(TAG, "ScreencastAudioRecord startRecording");
        if (recordingThread != null) {
            OwtLog.d(TAG, "ScreencastAudioRecord startRecording twice");
            ActionCallbackUtil.onSuccess(callback, null);
            return;
        }

        recordingThread = new ScreenAudioRecordThread("AudioRecordJavaThread", mediaProjection, sampleRate, channelCount,
            new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    ActionCallbackUtil.onSuccess(callback, result);
                }
                @Override
                public void onFailure(OwtError error) {
                    // Called only from the thread's own run, so the current thread is the one this
                    // callback belongs to; a newer capture that replaced it is left running.
                    synchronized (OwtScreenAudioCapture.this) {
                        if (recordingThread == Thread.currentThread()) {
                            stopRecording();
                        }
                    }
                    ActionCallbackUtil.onFail(callback, error);
                }
            }
        );
        recordingThread.start();
    }

    /**
     * Returns null when idle. The field is read once into a local so a concurrent stopRecording
     * cannot null it between the check and the use.
     */
    public MediaProjection getMediaProjection() {
        ScreenAudioRecordThread thread = recordingThread;
        if (thread != null) {
            return thread.getMediaProjection();
        }
        return null;
    }

    /**
     * Signals the thread and forgets it at once, without waiting. The old thread releases its
     * recorder only after its current read returns, so a new startRecording may begin before that
     * happens.
     */
    public synchronized void stopRecording() {
        OwtLog.d(TAG, "ScreencastAudioRecord stopRecording");
        ScreenAudioRecordThread thread = recordingThread;
        if (thread == null) {
            OwtLog.d(TAG, "ScreencastAudioRecord stopRecording do nothing");
            return;
        }
        thread.stopThread();
        recordingThread = null;
    }

    // Throws an AssertionError if the result of the method does not evaluate to true.
    private static void assertCondition(boolean flag) {
        if (!flag) {
            throw new AssertionError("Expected condition to be true");
        }
    }

}

/*
 * Stand-in for the media engine's (WebRTC fork) recording hooks, which no registry serves: the
 * callbacks the app sets for recording errors and samples, the delegate that replaces the
 * microphone, and the recording settings. Recording itself runs in the native engine.
 */
package org.webrtc.mozi.voiceengine;

import java.nio.ByteBuffer;

public final class WebRtcAudioRecord {

    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public interface WebRtcAudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    /** A block of recorded PCM: format, channels, rate and the bytes. */
    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }

    public interface WebRtcAudioRecordSamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    /** Replaces the microphone: the engine initialises, starts, reads from and stops it. */
    public interface IAudioRecordDelegate {
        int initRecording(int sampleRate, int channels, int bytesPerSample);

        boolean startRecording();

        int read(ByteBuffer byteBuffer, int capacityInBytes);

        boolean stopRecording();

        void release();
    }

    private static volatile WebRtcAudioRecordErrorCallback sErrorCallback;
    private static volatile WebRtcAudioRecordSamplesReadyCallback sSamplesReadyCallback;
    private static volatile IAudioRecordDelegate sDelegate;
    private static volatile boolean sAudioRecordReleaseFix;

    private WebRtcAudioRecord() {
    }

    public static void setErrorCallback(WebRtcAudioRecordErrorCallback callback) {
        sErrorCallback = callback;
    }

    public static WebRtcAudioRecordErrorCallback getErrorCallback() {
        return sErrorCallback;
    }

    public static void setOnAudioSamplesReady(WebRtcAudioRecordSamplesReadyCallback callback) {
        sSamplesReadyCallback = callback;
    }

    public static WebRtcAudioRecordSamplesReadyCallback getOnAudioSamplesReady() {
        return sSamplesReadyCallback;
    }

    public static void setAudioRecordDelegate(IAudioRecordDelegate delegate) {
        sDelegate = delegate;
    }

    public static IAudioRecordDelegate getAudioRecordDelegate() {
        return sDelegate;
    }

    public static void setAudioRecordReleaseFix(boolean enable) {
        sAudioRecordReleaseFix = enable;
    }

    public static boolean isAudioRecordReleaseFix() {
        return sAudioRecordReleaseFix;
    }
}

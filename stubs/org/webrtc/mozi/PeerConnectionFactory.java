/*
 * Stand-in for the media engine's (WebRTC fork) peer connection factory, which no registry serves.
 * The native engine is not rebuilt, so no peer connection can be made: createPeerConnection
 * answers null and the channel reports the failure. The audio device calls keep only their Java
 * state (which option is chosen, mute, whether recording/playing was asked for) and answer -1
 * where the engine would report a result of its own.
 */
package org.webrtc.mozi;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.mozi.audio.AudioDeviceModule;
import org.webrtc.mozi.audio.ExternalAudioSource;

public class PeerConnectionFactory {
    private static final int NOT_AVAILABLE = -1;

    public static class InitializationOptions {
        public final Context applicationContext;
        public final String fieldTrials;
        public final NativeLibraryLoader nativeLibraryLoader;

        private InitializationOptions(Context applicationContext, String fieldTrials, NativeLibraryLoader loader) {
            this.applicationContext = applicationContext;
            this.fieldTrials = fieldTrials;
            this.nativeLibraryLoader = loader;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private String fieldTrials = "";
            private NativeLibraryLoader nativeLibraryLoader;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setNativeLibraryLoader(NativeLibraryLoader loader) {
                this.nativeLibraryLoader = loader;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, fieldTrials, nativeLibraryLoader);
            }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options options;
        private long nativeOwtFactory;
        private AudioDeviceModule audioDeviceModule;
        private VideoEncoderFactory encoderFactory;
        private VideoDecoderFactory decoderFactory;

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setNativeOwtFactory(long nativeOwtFactory) {
            this.nativeOwtFactory = nativeOwtFactory;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory encoderFactory) {
            this.encoderFactory = encoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory decoderFactory) {
            this.decoderFactory = decoderFactory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(this);
        }
    }

    private static volatile InitializationOptions sInitializationOptions;

    private final Options options;
    private final long nativeOwtFactory;
    private final AudioDeviceModule audioDeviceModule;
    private final VideoEncoderFactory encoderFactory;
    private final VideoDecoderFactory decoderFactory;
    private final List<ExternalAudioSource> externalSources = new ArrayList<>();
    private int audioDeviceOption;
    private boolean recordedDataMuted;
    private boolean recording;
    private boolean playing;

    private PeerConnectionFactory(Builder builder) {
        this.options = builder.options == null ? new Options() : builder.options;
        this.nativeOwtFactory = builder.nativeOwtFactory;
        this.audioDeviceModule = builder.audioDeviceModule;
        this.encoderFactory = builder.encoderFactory;
        this.decoderFactory = builder.decoderFactory;
    }

    public static void initialize(InitializationOptions options) {
        sInitializationOptions = options;
        if (options.applicationContext != null) {
            ContextUtils.initialize(options.applicationContext);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public Options getOptions() {
        return options;
    }

    public long getNativeOwtFactory() {
        return nativeOwtFactory;
    }

    public VideoEncoderFactory getVideoEncoderFactory() {
        return encoderFactory;
    }

    public VideoDecoderFactory getVideoDecoderFactory() {
        return decoderFactory;
    }

    /** The native engine is absent, so no connection is made (null). */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration,
            PeerConnection.Observer observer) {
        Logging.e("PeerConnectionFactory", "media engine not available: no peer connection");
        return null;
    }

    public RtmpController createRtmpController(VideoEncoderFactory encoderFactory, RtmpController.Observer observer) {
        return new RtmpController(observer);
    }

    public ExternalAudioSource createExternalAudioSource(int bitsPerSample, int channels, int sampleRate) {
        ExternalAudioSource source = new ExternalAudioSource(sampleRate, channels);
        synchronized (externalSources) {
            externalSources.add(source);
        }
        return source;
    }

    public void releaseExternalAudioSource(ExternalAudioSource source) {
        synchronized (externalSources) {
            externalSources.remove(source);
        }
    }

    public void stopExternalSourceAudioCapture() {
        synchronized (externalSources) {
            externalSources.clear();
        }
    }

    public int switchAudioDeviceOption(int option) {
        audioDeviceOption = option;
        return NOT_AVAILABLE;
    }

    public int getAudioDeviceOptionIndex() {
        return audioDeviceOption;
    }

    /** No device options without the engine. */
    public int getAudioDeviceOptionSize() {
        return 0;
    }

    public int setStreamVolumeGain(int volumeGain, float adjustment) {
        return NOT_AVAILABLE;
    }

    public int playTone(int tone) {
        return NOT_AVAILABLE;
    }

    public void initAudioOptions(boolean hasSpeaker, boolean hasMic, boolean hasVoip, String audioOptions) {
        Logging.d("PeerConnectionFactory", "audio options " + hasSpeaker + "/" + hasMic + "/" + hasVoip + " " + audioOptions);
    }

    public void startRecording() {
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }

    public void startPlaying() {
        playing = true;
    }

    public void stopPlaying() {
        playing = false;
    }

    public void stopPlayingWithoutNullAudioPoller() {
        playing = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void muteRecordedData(boolean mute) {
        recordedDataMuted = mute;
    }

    public boolean isRecordedDataMuted() {
        return recordedDataMuted;
    }

    public void resetAudioRecordingOrPlaying(boolean isRecording, boolean isPlaying) {
        if (isRecording) {
            recording = false;
        }
        if (isPlaying) {
            playing = false;
        }
    }

    public void enableSfuAudioMixer(boolean enable) {
        Logging.d("PeerConnectionFactory", "sfu audio mixer " + enable);
    }

    public void enableLighting(boolean enable, String filePath) {
        Logging.d("PeerConnectionFactory", "lighting " + enable + " " + filePath);
    }

    public void enableNoiseSuppression(boolean enable) {
        Logging.d("PeerConnectionFactory", "noise suppression " + enable);
    }

    public void enableAutoGainControl(boolean enable) {
        Logging.d("PeerConnectionFactory", "auto gain control " + enable);
    }

    public void enableEchoCancellation(boolean enable) {
        Logging.d("PeerConnectionFactory", "echo cancellation " + enable);
    }

    public void enableHowlingDetection(boolean enable) {
        Logging.d("PeerConnectionFactory", "howling detection " + enable);
    }

    public void enableEhanceNoiseSuppression(boolean enable) {
        Logging.d("PeerConnectionFactory", "enhanced noise suppression " + enable);
    }

    public void enableMusicMode(boolean enable) {
        Logging.d("PeerConnectionFactory", "music mode " + enable);
    }

    public void enableVadReport(boolean enable) {
        Logging.d("PeerConnectionFactory", "vad report " + enable);
    }

    public void enableRenderIntelligibility(boolean enable) {
        Logging.d("PeerConnectionFactory", "render intelligibility " + enable);
    }

    public void setCustomizedAudioCallback(boolean enable) {
        Logging.d("PeerConnectionFactory", "customized audio callback " + enable);
    }

    /** The engine takes no recorded audio without its native part. */
    public int deliverRecordedData10Ms(ByteBuffer buffer, int lengthInBytes, int audioFormat, int channels,
            int samplesPerSec, short totalDelayMs) {
        return NOT_AVAILABLE;
    }

    /** The engine has no audio to play without its native part. */
    public int requestPlayoutData10Ms(ByteBuffer buffer, int lengthInBytes, int audioFormat, int channels,
            int samplesPerSec) {
        return NOT_AVAILABLE;
    }

    public void dispose() {
        stopExternalSourceAudioCapture();
        recording = false;
        playing = false;
        if (audioDeviceModule != null) {
            audioDeviceModule.release();
        }
    }
}

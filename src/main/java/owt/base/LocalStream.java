/*
 * Wraps a media stream built by MediaStreamFactory from an optional video capturer and audio
 * constraints. It records the publish resolution and frame rate, and it tracks microphone volume
 * through an AudioSink attached to the first audio track. Dimensions are computed in the
 * constructor unless prepareAsync is set; in that case prepareForPublish computes them on the
 * executor and then reports success. dispose releases the factory's sources and the stream on the
 * executor.
 */
package owt.base;

import org.webrtc.mozi.AudioSink;

import owt.base.api.ILocalStream;

/**
 * This class represents a stream generated from local client.
 */
public final class LocalStream extends Stream implements ILocalStream {

    /**
     * Width of stream resolution.
     */
    public int resolutionWidth;
    /**
     * Height of stream resolution.
     */
    public int resolutionHeight;
    /**
     * Stream framerate.
     */
    public int frameRate;
    private ILocalStream.VolumeListener volumeListener;
    private final MediaStreamFactory mMediaStreamFactory;
    private String id;
    /**
     * When true, refresh does nothing and the dimension fields are set only by prepareForPublish.
     */
    private boolean mPrepareAsync;
    public VideoCapturer mVideoCapturer;
    private AudioVolumeMonitor volumeMonitor = new AudioVolumeMonitor();

    /**
     * Keeps the latest volume for getVolume and throttles listener calls, so they fire on every
     * 11th callback and only when the volume changes its tens bucket.
     */
    class AudioVolumeMonitor implements AudioSink {
        private int volume = 0;
        private int volumeCount;
        private int reportVolume;

        private AudioVolumeMonitor() {}

        @Override
        public void onVolume(int volume) {
            volumeCount++;
            // The counter runs from 1 to 11 and then resets to 0, so only calls 11, 22, 33, and so
            // on reach the check.
            if (volumeCount > 10) {
                volumeCount = 0;
                // Rounds down to a multiple of 10 for change detection only. For example, 47 gives
                // 40, a later 43 is not reported, and 51 gives 50 and reports the raw value 51.
                int vol = (volume  / 10) * 10;
                if (reportVolume != vol) {
                    reportVolume = vol;
                    // Read once into a local, so a concurrent setVolumeListener(null) cannot clear
                    // it between the null check and the call.
                    ILocalStream.VolumeListener listener = volumeListener;
                    if (listener != null) {
                        listener.onVolume(volume);
                    }
                }
            }
            // Stored on every callback, so getVolume is not throttled the way the listener is.
            this.volume = volume;
        }

        public int getVolume() {
            return volume;
        }
    }

    /**
     * Method to get audio level of current local stream.
     */
    @Override
    public int getVolume() {
        return volumeMonitor.getVolume();
    }

    @Override
    public void addAudioSink(AudioSink audioSink){
        // Only the first audio track receives sinks; a stream without audio ignores the call.
        if (mediaStream.audioTracks.size() > 0) {
            mediaStream.audioTracks.get(0).addSink(audioSink);
        }
    }

    @Override
    public void removeAudioSink(AudioSink audioSink){
        if (mediaStream.audioTracks.size() > 0) {
            mediaStream.audioTracks.get(0).removeSink(audioSink);
        }
    }

    @Override
    public void refresh(VideoCapturer videoCapturer) {
        if (!mPrepareAsync) {
            prepareInternal(videoCapturer);
        }
    }

    private void prepareInternal(VideoCapturer capturer) {
        // Any non-zero rotation swaps width and height. For example, a 1280x720 publish size with
        // rotation 90 gives width 720 and height 1280. A null capturer gives 0 for all three
        // fields.
        this.resolutionWidth =
                (capturer == null ? 0
                        : (capturer.getRotation() == 0 ? capturer.getPublishWidth() : capturer.getPublishHeight()));
        this.resolutionHeight = (capturer == null ? 0
                : (capturer.getRotation() == 0 ? capturer.getPublishHeight() : capturer.getPublishWidth()));
        this.frameRate = capturer == null ? 0 : capturer.getFps();
    }

    public void prepareForPublish(ActionCallback callback) {
        // With no capturer it reports success at once and leaves the dimension fields unchanged.
        if (mVideoCapturer == null) {
            ActionCallbackUtil.onSuccess(callback, null);
        }else {
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    prepareInternal(mVideoCapturer);
                    ActionCallbackUtil.onSuccess(callback, null);
                }
            });
        }
    }

    public LocalStream(VideoCapturer videoCapturer, MediaConstraints.AudioTrackConstraints audioTrackConstraints, boolean prepareAsync,
            MediaStreamFactory mediaStreamFactory) {

        this.mMediaStreamFactory = mediaStreamFactory;
        // The audio source is always recorded as MIC, whether or not a video source exists.
        this.streamSourceInfo = new StreamSourceInfo(videoCapturer != null ? videoCapturer.getVideoSource() : null,
                StreamSourceInfo.AudioSourceInfo.MIC);
        this.mediaStream = this.mMediaStreamFactory.createMediaStream(videoCapturer, audioTrackConstraints);

        // Cached at construction because dispose later sets mediaStream to null.
        this.id = this.mediaStream.getId();
        this.mVideoCapturer = videoCapturer;
        this.mPrepareAsync = prepareAsync;
        if (!prepareAsync) {
            prepareInternal(mVideoCapturer);
        }

        if (mediaStream.audioTracks.size() > 0) {
            // The volume monitor is attached only when an audio track exists; otherwise getVolume
            // stays 0.
            mediaStream.audioTracks.get(0).addSink(volumeMonitor);
        }

    }

    @Override
    public String id() {
        CheckCondition.DCHECK(this.mediaStream);
        return this.id;
    }

    @Override
    public void setVolumeListener(ILocalStream.VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    @Override
    public void dispose() {
        CheckCondition.DCHECK(this.mediaStream);
        // Runs asynchronously: the factory sources are released, checked through hasVideo and
        // hasAudio, before the stream is disposed and cleared.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (hasVideo()) {
                    mMediaStreamFactory.onVideoSourceRelease(id);
                }

                if (hasAudio()) {
                    mMediaStreamFactory.onAudioSourceRelease();
                }

                mediaStream.dispose();
                mediaStream = null;
            }
        });
    }
}

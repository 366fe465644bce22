/*
 * Stand-in for the conference media engine's (OWT) stream base, which no registry serves: a media
 * stream with its source kinds, attributes and SSRC groups; video sinks are attached to its first video track
 * (and remembered, so a subclass can attach them again), and tracks are enabled or disabled.
 */
package owt.base;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.webrtc.mozi.AudioTrack;
import org.webrtc.mozi.VideoSink;
import org.webrtc.mozi.VideoTrack;

import owt.base.api.IStream;

public abstract class Stream implements IStream {

    /** Where a stream's video and audio come from; type is the name signalling uses. */
    public static class StreamSourceInfo {
        public enum VideoSourceInfo {
            CAMERA("camera"), SCREEN_CAST("screen-cast"), RAW_FILE("raw-file"), ENCODED_FILE("encoded-file"),
            MIXED("mixed");

            public final String type;

            VideoSourceInfo(String type) {
                this.type = type;
            }

            /** The source with the given type name, or null. */
            public static VideoSourceInfo get(String type) {
                for (VideoSourceInfo info : values()) {
                    if (info.type.equals(type)) {
                        return info;
                    }
                }
                return null;
            }
        }

        public enum AudioSourceInfo {
            MIC("mic"), SCREEN_CAST("screen-cast"), RAW_FILE("raw-file"), MIXED("mixed");

            public final String type;

            AudioSourceInfo(String type) {
                this.type = type;
            }

            public static AudioSourceInfo get(String type) {
                for (AudioSourceInfo info : values()) {
                    if (info.type.equals(type)) {
                        return info;
                    }
                }
                return null;
            }
        }

        public final VideoSourceInfo videoSourceInfo;
        public final AudioSourceInfo audioSourceInfo;

        public StreamSourceInfo(VideoSourceInfo videoSourceInfo, AudioSourceInfo audioSourceInfo) {
            this.videoSourceInfo = videoSourceInfo;
            this.audioSourceInfo = audioSourceInfo;
        }
    }

    /** The SSRCs of one media track: main, retransmission and FEC (0 when absent). */
    public static class SsrcGroup {
        public long ssrc;
        public long rtxSsrc;
        public long fecSsrc;
    }

    /** A sink attached to the stream, kept so it can be attached again. */
    public static class SinkOperation {
        public final VideoSink videoSink;
        public final boolean wantRawFrame;

        public SinkOperation(VideoSink videoSink, boolean wantRawFrame) {
            this.videoSink = videoSink;
            this.wantRawFrame = wantRawFrame;
        }
    }

    public org.webrtc.mozi.MediaStream mediaStream;
    protected StreamSourceInfo streamSourceInfo;
    protected HashMap<String, String> attributes = new HashMap<>();
    private final Map<VideoSink, SinkOperation> sinkOperations = new LinkedHashMap<>();
    private volatile Executor executor = Runnable::run;
    private boolean mirror;
    private List<SsrcGroup> audioSsrcGroup;
    private List<SsrcGroup> videoSsrcGroup;
    private volatile long lastFrameReceivedMs;
    private volatile long lastAliveMs;

    public List<SsrcGroup> getAudioSsrcGroup() {
        return audioSsrcGroup;
    }

    public void setAudioSsrcGroup(List<SsrcGroup> audioSsrcGroup) {
        this.audioSsrcGroup = audioSsrcGroup;
    }

    public List<SsrcGroup> getVideoSsrcGroup() {
        return videoSsrcGroup;
    }

    public void setVideoSsrcGroup(List<SsrcGroup> videoSsrcGroup) {
        this.videoSsrcGroup = videoSsrcGroup;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    protected void setStreamSourceInfo(StreamSourceInfo streamSourceInfo) {
        this.streamSourceInfo = streamSourceInfo;
    }

    @Override
    public StreamSourceInfo getStreamSourceInfo() {
        return streamSourceInfo;
    }

    @Override
    public boolean hasVideo() {
        return mediaStream != null && !mediaStream.videoTracks.isEmpty();
    }

    @Override
    public boolean hasAudio() {
        return mediaStream != null && !mediaStream.audioTracks.isEmpty();
    }

    @Override
    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes == null ? new HashMap<String, String>() : attributes;
    }

    private void setVideoEnabled(boolean enabled) {
        if (mediaStream != null) {
            for (VideoTrack track : mediaStream.videoTracks) {
                track.setEnabled(enabled);
            }
        }
    }

    private void setAudioEnabled(boolean enabled) {
        if (mediaStream != null) {
            for (AudioTrack track : mediaStream.audioTracks) {
                track.setEnabled(enabled);
            }
        }
    }

    @Override
    public void disableVideo() {
        setVideoEnabled(false);
    }

    @Override
    public void enableVideo() {
        setVideoEnabled(true);
    }

    @Override
    public void disableAudio() {
        setAudioEnabled(false);
    }

    @Override
    public void enableAudio() {
        setAudioEnabled(true);
    }

    @Override
    public void removeVideoTracks() {
        if (mediaStream != null) {
            mediaStream.videoTracks.clear();
        }
    }

    public void removeAudioTracks() {
        if (mediaStream != null) {
            mediaStream.audioTracks.clear();
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    public boolean isMirror() {
        return mirror;
    }

    @Override
    public void attach(boolean addFirstFrameListener, VideoSink sink, boolean wantRawFrame) {
        attach(sink, wantRawFrame);
    }

    @Override
    public void attach(VideoSink sink, boolean wantRawFrame) {
        CheckCondition.RCHECK(sink);
        synchronized (sinkOperations) {
            sinkOperations.put(sink, new SinkOperation(sink, wantRawFrame));
        }
        if (hasVideo()) {
            mediaStream.videoTracks.get(0).addSink(sink);
        }
    }

    @Override
    public void attach(VideoSink sink) {
        attach(sink, false);
    }

    @Override
    public void detach(VideoSink sink) {
        synchronized (sinkOperations) {
            sinkOperations.remove(sink);
        }
        if (hasVideo()) {
            mediaStream.videoTracks.get(0).removeSink(sink);
        }
    }

    @Override
    public void onFrameReceived() {
        lastFrameReceivedMs = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void keepAlive() {
        lastAliveMs = android.os.SystemClock.elapsedRealtime();
    }

    /** A copy of the attached sinks. */
    protected Map<VideoSink, SinkOperation> getSinkOperations() {
        synchronized (sinkOperations) {
            return new LinkedHashMap<>(sinkOperations);
        }
    }
}

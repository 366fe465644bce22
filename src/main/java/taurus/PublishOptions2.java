/*
 * How a local stream is published to the conference: the audio and video encodings offered (in
 * order of preference), the attributes sent with the publication, whether audio goes out, and the
 * degradation preference set on the video sender. Built with builder().
 */
package taurus;

import org.webrtc.mozi.RtpParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import owt.base.AudioEncodingParameters;
import owt.base.VideoEncodingParameters;

public class PublishOptions2 {
    public final List<AudioEncodingParameters> audioEncodingParameters;
    public final List<VideoEncodingParameters> videoEncodingParameters;
    public final HashMap<String, String> attributes;
    public final boolean audioEnabled;
    public RtpParameters.DegradationPreference degradationPreference = RtpParameters.DegradationPreference.BALANCED;
    /** When set, the client turns the stream's video off right after it asks to publish. */
    public boolean disableVideoOnPublish;
    /** How long a publish may wait for the server's ack, in ms (the publish channel's first timeout). */
    private long timeout = 40000L;

    private PublishOptions2(EncodingOptionsBuilder builder) {
        this.audioEncodingParameters = builder.audio;
        this.videoEncodingParameters = builder.video;
        this.attributes = builder.attributes;
        this.audioEnabled = builder.audioEnabled;
    }

    public long getTimeout() {
        return timeout;
    }

    public static EncodingOptionsBuilder builder() {
        return new EncodingOptionsBuilder();
    }

    public static class EncodingOptionsBuilder {
        private final List<AudioEncodingParameters> audio = new ArrayList<>();
        private final List<VideoEncodingParameters> video = new ArrayList<>();
        private HashMap<String, String> attributes;
        private boolean audioEnabled = true;

        /** Adds one video encoding; the first added is preferred. */
        public EncodingOptionsBuilder setVideoParameters(VideoEncodingParameters parameters) {
            video.add(parameters);
            return this;
        }

        /** Adds one audio encoding; the first added is preferred. */
        public EncodingOptionsBuilder setAudioParameters(AudioEncodingParameters parameters) {
            audio.add(parameters);
            return this;
        }

        public EncodingOptionsBuilder setAttributes(HashMap<String, String> attributes) {
            this.attributes = attributes;
            return this;
        }

        public EncodingOptionsBuilder setAudioEnabled(boolean audioEnabled) {
            this.audioEnabled = audioEnabled;
            return this;
        }

        public PublishOptions2 build() {
            return new PublishOptions2(this);
        }
    }
}

/*
 * Describes the audio and video settings of a subscription as an immutable SubscribeOptions holding
 * optional AudioConfig2 and VideoConfig2 parts, each made through its own builder. Builder.build checks,
 * via RCHECK, that every enabled kind was given a config, and stores null for a disabled kind even
 * when a config was set. VideoConfig2 turns its numeric settings into the JSON sent out, where a
 * value of zero means unset and is left out. Codec lists are kept for both kinds but are not part
 * of that JSON.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.AudioCodecParameters;
import owt.base.CheckCondition;
import owt.base.VideoCodecParameters;

/**
 * To adjust the quality of webrtc streams.
 */
public final class SubscribeOptions {
    public static class VideoConfig2 {
        private int width = 0;
        private int height = 0;
        private int frameRate = 0;
        private int keyFrameInterval = 0;
        private double bitrate = 0;
        private boolean enabled = true;
        private boolean simulcast = false;

        /**
         * This is the builder's own list, not a copy, so adding codecs to a builder after build
         * also changes every config already built from it.
         */
        final List<VideoCodecParameters> codecs;

        private VideoConfig2(List<VideoCodecParameters> codecs) {
            this.codecs = codecs;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public int getKeyFrameInterval() {
            return keyFrameInterval;
        }

        public double getBitrate() {
            return bitrate;
        }

        /** The bitrate as the multiplier that toJson sends ("x" + value). */
        public double getScaleFactor() {
            return bitrate;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /** True when a layer of a simulcast source is asked for; its resolution is then not sent. */
        public boolean isSimulcast() {
            return simulcast;
        }

        static public VideoConfigBuilder builder() {
            return new VideoConfigBuilder();
        }

        static public class VideoConfigBuilder {
            private final List<VideoCodecParameters> codecs = new ArrayList<>();
            private int width = 0;
            private int height = 0;
            private int frameRate = 0;
            private int keyFrameInterval = 0;
            private double bitrate = 0;
            private boolean enabled = true;
            private boolean simulcast = false;

            VideoConfigBuilder() {}

            public VideoConfigBuilder setResolution(int width, int height) {
                this.width = width;
                this.height = height;
                return this;
            }

            public VideoConfigBuilder setEnabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            public VideoConfigBuilder setSimulcast(boolean simulcast) {
                this.simulcast = simulcast;
                return this;
            }

            public VideoConfigBuilder setFrameRate(int frameRate) {
                this.frameRate = frameRate;
                return this;
            }

            public VideoConfigBuilder setKeyFrameInterval( int keyFrameInterval) {
                this.keyFrameInterval = keyFrameInterval;
                return this;
            }

            public VideoConfigBuilder setBitrate(double bitrate) {
                this.bitrate = bitrate;
                return this;
            }

            public VideoConfigBuilder addCodec(VideoCodecParameters codec) {
                // RCHECK is applied to the codec before it is added, in both video and audio
                // builders.
                CheckCondition.RCHECK(codec);
                this.codecs.add(codec);
                return this;
            }

            public VideoConfig2 build() {
                // Scalar settings are copied, so changing them on the builder afterwards does not
                // affect this instance; the codec list is shared.
                VideoConfig2 v2 = new VideoConfig2(codecs);
                v2.width = this.width;
                v2.height = this.height;
                v2.frameRate = this.frameRate;
                v2.keyFrameInterval = this.keyFrameInterval;
                v2.bitrate = this.bitrate;
                v2.enabled = this.enabled;
                v2.simulcast = this.simulcast;

                return v2;
            }
        }

        /**
         * Only nonzero values are written; enabled and the codecs are never written here. With
         * includeResolution false the resolution is left out even when both sizes are set.
         */
        JSONObject toJson(boolean includeResolution) throws JSONException {
            JSONObject videoJson = new JSONObject();

            // Both width and height must be nonzero; a width of 1280 with height 0 writes no
            // resolution.
            if (this.width != 0 && this.height != 0 && includeResolution) {
                JSONObject resolutionJson = new JSONObject();
                resolutionJson.put("width", this.width);
                resolutionJson.put("height", this.height);

                videoJson.put("resolution", resolutionJson);
            }

            if (this.frameRate != 0) {
                videoJson.put("framerate", this.frameRate);
            }
            if (this.bitrate != 0) {
                // Bitrate is sent as a string with an x prefix and Java's double formatting, so
                // 1.5 becomes "x1.5" and 2 becomes "x2.0".
                String bitrateString = "x" + this.bitrate;
                videoJson.put("bitrate", bitrateString);
            }
            if (this.keyFrameInterval != 0) {
                videoJson.put("keyFrameInterval", this.keyFrameInterval);
            }
            return videoJson;
        }
    }

    public static class AudioConfig2 {
        final List<AudioCodecParameters> codecs;

        private AudioConfig2(List<AudioCodecParameters> codecs) {
            this.codecs = codecs;
        }

        static public AudioConfigBuilder builder() {
            return new AudioConfigBuilder();
        }

        static public class AudioConfigBuilder {
            private final List<AudioCodecParameters> codecs = new ArrayList<>();

            AudioConfigBuilder() {
            }

            public AudioConfigBuilder addCodec(AudioCodecParameters codec) {
                CheckCondition.RCHECK(codec);
                this.codecs.add(codec);
                return this;
            }

            public AudioConfig2 build() {
                return new AudioConfig2(this.codecs);
            }
        }
    }

    public static Builder builder(boolean isAudioEnabled, boolean isVideoEnabled) {
        return new Builder(isAudioEnabled, isVideoEnabled);
    }

    public static class Builder {
        Builder(boolean isAudioEnabled, boolean isVideoEnabled) {
            this.isAudioEnabled = isAudioEnabled;
            this.isVideoEnabled = isVideoEnabled;
        }

        public Builder setAudioConfig(AudioConfig2 ac) {
            this.audioConfig = ac;
            return this;
        }

        public Builder setVideoConfig(VideoConfig2 vc) {
            this.videoConfig = vc;
            return this;
        }

        public SubscribeOptions build() {
            // A kind that is enabled must have a config; a disabled kind passes whether or not one
            // was set.
            CheckCondition.RCHECK(!this.isAudioEnabled || this.audioConfig != null);
            CheckCondition.RCHECK(!this.isVideoEnabled || this.videoConfig != null);
            // Configs of disabled kinds are dropped: builder(true, false) with both configs set
            // yields a SubscribeOptions whose video is null.
            return new SubscribeOptions(this.isAudioEnabled
                    ? this.audioConfig
                    : null, this.isVideoEnabled ? this.videoConfig : null);
        }

        private final boolean isAudioEnabled;
        private final boolean isVideoEnabled;
        private AudioConfig2 audioConfig;
        private VideoConfig2 videoConfig;
    }

    private SubscribeOptions(AudioConfig2 audio, VideoConfig2 video) {
        this.audio = audio;
        this. video = video;
    }

    public final AudioConfig2 audio;
    public final VideoConfig2 video;
}

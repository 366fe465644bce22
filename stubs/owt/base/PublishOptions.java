/*
 * Stand-in for the conference media engine's (OWT) publish options, which no registry serves: the
 * audio and video encodings offered, in order of preference.
 */
package owt.base;

import java.util.ArrayList;
import java.util.List;

public class PublishOptions {
    public final List<AudioEncodingParameters> audioEncodingParameters;
    public final List<VideoEncodingParameters> videoEncodingParameters;

    private PublishOptions(List<AudioEncodingParameters> audio, List<VideoEncodingParameters> video) {
        this.audioEncodingParameters = audio;
        this.videoEncodingParameters = video;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<AudioEncodingParameters> audio = new ArrayList<>();
        private final List<VideoEncodingParameters> video = new ArrayList<>();

        public Builder addAudioParameter(AudioEncodingParameters parameter) {
            if (parameter != null) {
                audio.add(parameter);
            }
            return this;
        }

        public Builder addVideoParameter(VideoEncodingParameters parameter) {
            if (parameter != null) {
                video.add(parameter);
            }
            return this;
        }

        public PublishOptions build() {
            return new PublishOptions(audio, video);
        }
    }
}

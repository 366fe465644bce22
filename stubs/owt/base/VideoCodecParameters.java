/*
 * Stand-in for the conference media engine's (OWT) video codec choice, which no registry serves:
 * the codec and, for H.264, its profile.
 */
package owt.base;

public class VideoCodecParameters {
    public final MediaCodecs.VideoCodec name;
    public final MediaCodecs.H264Profile profile;

    public VideoCodecParameters(MediaCodecs.VideoCodec codecName) {
        this(codecName, null);
    }

    public VideoCodecParameters(MediaCodecs.VideoCodec codecName, MediaCodecs.H264Profile profile) {
        this.name = codecName;
        this.profile = profile;
    }
}

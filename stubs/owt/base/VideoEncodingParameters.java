/*
 * Stand-in for the conference media engine's (OWT) video encoding choice, which no registry serves:
 * the codec and the maximum bitrate (kbps). The maximum bitrate is one class-wide value, as the
 * callers read it (VideoEncodingParameters.maxBitrate): the last one given wins.
 */
package owt.base;

public class VideoEncodingParameters {
    public static int maxBitrate;

    public final VideoCodecParameters codec;

    public VideoEncodingParameters(VideoCodecParameters codec) {
        this.codec = codec;
    }

    public VideoEncodingParameters(VideoCodecParameters codec, int maxBitrateKbps) {
        this.codec = codec;
        maxBitrate = maxBitrateKbps;
    }
}

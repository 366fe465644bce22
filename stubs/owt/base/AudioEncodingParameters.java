/*
 * Stand-in for the conference media engine's (OWT) audio encoding choice, which no registry serves:
 * the codec and the maximum bitrate (kbps), which is one class-wide value as the callers read it
 * (AudioEncodingParameters.maxBitrate): the last one given wins.
 */
package owt.base;

public class AudioEncodingParameters {
    public static int maxBitrate;

    public final AudioCodecParameters codec;

    public AudioEncodingParameters(MediaCodecs.AudioCodec codecName) {
        this(new AudioCodecParameters(codecName));
    }

    public AudioEncodingParameters(AudioCodecParameters codec) {
        this.codec = codec;
    }

    public AudioEncodingParameters(AudioCodecParameters codec, int maxBitrateKbps) {
        this.codec = codec;
        maxBitrate = maxBitrateKbps;
    }
}

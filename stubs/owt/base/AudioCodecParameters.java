/*
 * Stand-in for the conference media engine's (OWT) audio codec choice, which no registry serves:
 * the codec, channel count and sample rate (0 when not given).
 */
package owt.base;

public class AudioCodecParameters {
    public final MediaCodecs.AudioCodec name;
    public final int channelNum;
    public final int sampleRate;

    public AudioCodecParameters(MediaCodecs.AudioCodec codecName) {
        this(codecName, 0, 0);
    }

    public AudioCodecParameters(MediaCodecs.AudioCodec codecName, int channelNum, int sampleRate) {
        this.name = codecName;
        this.channelNum = channelNum;
        this.sampleRate = sampleRate;
    }
}

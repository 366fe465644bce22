/*
 * The anullsrc filter (outside code, written from its callers): a source of silence at a sample rate
 * and channel layout.
 */
package com.taobao.taopai.media.ff.lavfi;

public class AudioNullSource extends NodeCreateInfo {
    public int sampleRate;
    public int channelLayout;

    public AudioNullSource() {
        super("anullsrc");
    }

    @Override
    public Object[] getArguments() {
        return new Object[]{"sample_rate", sampleRate, "channel_layout", channelLayout};
    }
}

/*
 * The abuffer filter (outside code, written from its callers): where raw audio enters the graph,
 * with its sample rate, sample format, channel layout and channel count.
 */
package com.taobao.taopai.media.ff.lavfi;

public class AudioBufferSource extends NodeCreateInfo {
    public int sampleRate;
    public int isampleFormat;
    public long ichannelLayout;
    public int channelCount;

    public AudioBufferSource() {
        super("abuffer");
    }

    @Override
    public Object[] getArguments() {
        return new Object[]{
                "sample_rate", sampleRate,
                "sample_fmt", isampleFormat,
                "channel_layout", ichannelLayout,
                "channels", channelCount};
    }
}

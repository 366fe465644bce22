/*
 * Plays a range of an audio source (outside code of the video SDK, written from its callers): the
 * output starts at the range start, and either loops over the range or stays at its end.
 */
package com.taobao.taopai.mediafw.impl;

public class AudioRangeRepeater implements SeekingTimeEditor {

    private final long startTimeUs;
    private final long endTimeUs;
    private final boolean looping;
    private final boolean useSampleTimestamp;

    AudioRangeRepeater(Builder builder) {
        this.startTimeUs = builder.startTimeUs;
        this.endTimeUs = builder.endTimeUs;
        this.looping = builder.looping;
        this.useSampleTimestamp = builder.useSampleTimestamp;
    }

    public boolean isUseSampleTimestamp() {
        return useSampleTimestamp;
    }

    @Override
    public long getSourceTime(long outputTimeUs) {
        long length = endTimeUs - startTimeUs;
        if (length <= 0 || outputTimeUs < 0) {
            return startTimeUs;
        }
        if (looping) {
            return startTimeUs + outputTimeUs % length;
        }
        return startTimeUs + Math.min(outputTimeUs, length);
    }

    public static class Builder {
        private long startTimeUs;
        private long endTimeUs;
        private boolean looping;
        private boolean useSampleTimestamp;

        public Builder setRange(int startTimeUs, int endTimeUs) {
            this.startTimeUs = startTimeUs;
            this.endTimeUs = endTimeUs;
            return this;
        }

        public Builder setUseSampleTimestamp(boolean value) {
            this.useSampleTimestamp = value;
            return this;
        }

        public Builder setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public AudioRangeRepeater get() {
            return new AudioRangeRepeater(this);
        }
    }
}

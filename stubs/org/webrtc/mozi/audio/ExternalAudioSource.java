/*
 * Stand-in for the media engine's (WebRTC fork) external audio input, which no registry serves:
 * a direct buffer of 10 ms of 16-bit PCM that the app fills; onDataIsRecorded counts what was
 * handed over (the native engine that would mix it in is not rebuilt).
 */
package org.webrtc.mozi.audio;

import java.nio.ByteBuffer;

public class ExternalAudioSource {
    private final int sampleRate;
    private final int channels;
    private final ByteBuffer byteBuffer;
    private long recordedBytes;

    public ExternalAudioSource(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.byteBuffer = ByteBuffer.allocateDirect(sampleRate / 100 * channels * 2);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBufferSize() {
        return byteBuffer.capacity();
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public void onDataIsRecorded(int bytes) {
        recordedBytes += bytes;
    }

    public long getRecordedBytes() {
        return recordedBytes;
    }
}

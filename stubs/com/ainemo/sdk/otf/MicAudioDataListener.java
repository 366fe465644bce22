/*
 * Stand-in for the partner video SDK (com.ainemo): receives the microphone PCM data.
 */
package com.ainemo.sdk.otf;

public interface MicAudioDataListener {
    void onMicAudioData(byte[] data, int bitPerSample, int channel, int sampleRate, int pts, int frameCount);
}

/*
 * Stand-in for the media engine's (WebRTC fork) audio device module type, which no registry
 * serves.
 */
package org.webrtc.mozi.audio;

public interface AudioDeviceModule {
    void release();
}

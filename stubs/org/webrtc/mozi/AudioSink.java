/*
 * Stand-in for the media engine's (WebRTC fork) receiver of an audio track's level, which no
 * registry serves.
 */
package org.webrtc.mozi;

public interface AudioSink {
    void onVolume(int volume);
}

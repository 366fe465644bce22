/*
 * Stand-in for the media engine's (WebRTC fork) video frame receiver, which no registry serves.
 */
package org.webrtc.mozi;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}

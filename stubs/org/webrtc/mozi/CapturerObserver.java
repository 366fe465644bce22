/*
 * Stand-in for the media engine's (WebRTC fork) receiver of a capturer's frames, which no registry
 * serves.
 */
package org.webrtc.mozi;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}

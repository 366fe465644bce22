/*
 * Video capturer that is given frames as WebRTC VideoFrame objects through deliverFrame.
 */
package taurus;

import org.webrtc.mozi.VideoFrame;

import owt.base.VideoCapturer;

public interface FrameCapturer extends VideoCapturer {
    void deliverFrame(VideoFrame webrtcFrame);
}

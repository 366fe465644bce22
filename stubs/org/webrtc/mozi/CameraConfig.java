/*
 * Stand-in for the media engine's (WebRTC fork) camera fixes, which no registry serves.
 */
package org.webrtc.mozi;

public class CameraConfig {
    public boolean isFixCameraNumberAnr;
    public boolean isFixSwitchCamera;
    public boolean isFixCameraDispose;
    public boolean noFrameRotation;
}

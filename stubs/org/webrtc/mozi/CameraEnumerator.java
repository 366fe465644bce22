/*
 * Stand-in for the media engine's (WebRTC fork) camera list, which no registry serves.
 */
package org.webrtc.mozi;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);
}

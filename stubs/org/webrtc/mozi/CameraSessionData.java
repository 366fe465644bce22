/*
 * Stand-in for the media engine's (WebRTC fork) description of a camera session, which no registry
 * serves: the size and frame rate asked for and obtained, and what the camera supports (texts).
 */
package org.webrtc.mozi;

public class CameraSessionData {
    private final String targetResolution;
    private final int targetFps;
    private final String actualResolution;
    private final int actualFps;
    private final String supportSize;
    private final String supportRange;

    public CameraSessionData(String targetResolution, int targetFps, String actualResolution, int actualFps,
            String supportSize, String supportRange) {
        this.targetResolution = targetResolution;
        this.targetFps = targetFps;
        this.actualResolution = actualResolution;
        this.actualFps = actualFps;
        this.supportSize = supportSize;
        this.supportRange = supportRange;
    }

    public String getTargetResolution() {
        return targetResolution;
    }

    public int getTargetFps() {
        return targetFps;
    }

    public String getActualResolution() {
        return actualResolution;
    }

    public int getActualFps() {
        return actualFps;
    }

    public String getSupportSize() {
        return supportSize;
    }

    public String getSupportRange() {
        return supportRange;
    }
}

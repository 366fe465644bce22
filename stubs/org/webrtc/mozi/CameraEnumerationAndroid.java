/*
 * Stand-in for the media engine's (WebRTC fork) camera format helpers, which no registry serves:
 * the delegate that picks the frame-rate range for a requested rate (none: the camera's closest).
 */
package org.webrtc.mozi;

import java.util.List;

public final class CameraEnumerationAndroid {

    /** Picks one of the supported [min, max] ranges (in fps * 1000) for the requested frame rate. */
    public interface FrameRateDelegate {
        int[] getClosestSupportedFramerateRange(List<int[]> supportedRanges, int requestedFps);
    }

    private static volatile FrameRateDelegate sFrameRateDelegate;

    private CameraEnumerationAndroid() {
    }

    public static void setFrameRateDelegate(FrameRateDelegate delegate) {
        sFrameRateDelegate = delegate;
    }

    public static FrameRateDelegate getFrameRateDelegate() {
        return sFrameRateDelegate;
    }
}

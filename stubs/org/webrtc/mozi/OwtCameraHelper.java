/*
 * Stand-in for the media engine's (WebRTC fork) camera helpers, which no registry serves: a
 * frame-rate choice that prefers the range whose maximum is nearest the request, then the widest.
 */
package org.webrtc.mozi;

import java.util.List;

public final class OwtCameraHelper {
    private OwtCameraHelper() {
    }

    public static CameraEnumerationAndroid.FrameRateDelegate createFrameRateDelegate() {
        return (supportedRanges, requestedFps) -> {
            int[] best = null;
            int target = requestedFps * 1000;
            for (int[] range : supportedRanges) {
                if (best == null) {
                    best = range;
                    continue;
                }
                int distance = Math.abs(range[1] - target);
                int bestDistance = Math.abs(best[1] - target);
                if (distance < bestDistance || (distance == bestDistance && range[0] < best[0])) {
                    best = range;
                }
            }
            return best;
        };
    }
}

/*
 * Stand-in for the media engine's (WebRTC fork) camera frame-rate limit, which no registry serves:
 * read from JSON {"targetFps": N} (optional; 0 means no limit).
 */
package org.webrtc.mozi;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraFpsLimitConfig {
    private final int targetFps;

    public CameraFpsLimitConfig(int targetFps) {
        this.targetFps = targetFps;
    }

    /** The limit in the text, or null when it is empty or not JSON. */
    public static CameraFpsLimitConfig resolve(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new CameraFpsLimitConfig(object.optInt("targetFps", 0));
        } catch (JSONException e) {
            Logging.w("CameraFpsLimitConfig", "bad config: " + e.getMessage());
            return null;
        }
    }

    public int getTargetFps() {
        return targetFps;
    }

    /**
     * The limiter's new target from the requested frame rate and its current output rate: the
     * lower of the two, or whichever is set when the other is 0.
     */
    public static int getDecisionFps(int requestedFps, int currentOutputFps) {
        if (requestedFps <= 0) {
            return currentOutputFps;
        }
        if (currentOutputFps <= 0) {
            return requestedFps;
        }
        return Math.min(requestedFps, currentOutputFps);
    }
}

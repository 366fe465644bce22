/*
 * Stand-in for the media engine's (WebRTC fork) frame-rate limiter, which no registry serves: from
 * an input rate and a target rate it gives the rate frames go out at (the lower of the two).
 */
package org.webrtc.mozi;

public class FpsKeeper {
    private int inputFps;
    private int targetFps;
    private long frameCount;
    private long keptCount;

    public synchronized void SetInputFps(int fps) {
        inputFps = fps;
    }

    public synchronized void SetTargetFps(int fps) {
        targetFps = fps;
    }

    public synchronized int GetOutputFps() {
        if (targetFps <= 0) {
            return inputFps;
        }
        return inputFps <= 0 ? targetFps : Math.min(inputFps, targetFps);
    }

    /** Whether the next input frame goes out, keeping output frames evenly spread at the output rate. */
    public synchronized boolean keepFrame() {
        int output = GetOutputFps();
        frameCount++;
        if (inputFps <= 0 || output >= inputFps) {
            keptCount++;
            return true;
        }
        if (keptCount * inputFps < frameCount * output) {
            keptCount++;
            return true;
        }
        return false;
    }
}

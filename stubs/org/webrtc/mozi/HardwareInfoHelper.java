/*
 * Stand-in for the media engine's (WebRTC fork) device performance sampler, which no registry
 * serves. The sampling is done in the native engine, which is not rebuilt; start and stop only
 * record whether sampling was asked for.
 */
package org.webrtc.mozi;

public final class HardwareInfoHelper {
    private static volatile boolean sRunning;

    private HardwareInfoHelper() {
    }

    public static void startStats() {
        sRunning = true;
    }

    public static void stopStats() {
        sRunning = false;
    }

    public static boolean isRunning() {
        return sRunning;
    }
}

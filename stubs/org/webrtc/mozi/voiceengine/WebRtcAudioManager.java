/*
 * Stand-in for the media engine's (WebRTC fork) audio manager settings, which no registry serves.
 */
package org.webrtc.mozi.voiceengine;

public final class WebRtcAudioManager {
    private static volatile boolean sBlacklistDeviceForOpenSLESUsage;

    private WebRtcAudioManager() {
    }

    /** True makes the engine use Java audio instead of OpenSL ES. */
    public static void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
        sBlacklistDeviceForOpenSLESUsage = enable;
    }

    public static boolean isBlacklistDeviceForOpenSLESUsage() {
        return sBlacklistDeviceForOpenSLESUsage;
    }
}

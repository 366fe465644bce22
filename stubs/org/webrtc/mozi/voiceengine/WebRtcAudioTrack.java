/*
 * Stand-in for the media engine's (WebRTC fork) playout settings, which no registry serves.
 */
package org.webrtc.mozi.voiceengine;

public final class WebRtcAudioTrack {
    private static volatile boolean sAudioTrackReleaseCrashFix;
    private static volatile boolean sAudioTrackStopBlockingFix;

    private WebRtcAudioTrack() {
    }

    public static void setAudioTrackReleaseCrashFix(boolean enable) {
        sAudioTrackReleaseCrashFix = enable;
    }

    public static void setAudioTrackStopBlockingFix(boolean enable) {
        sAudioTrackStopBlockingFix = enable;
    }

    public static boolean isAudioTrackReleaseCrashFix() {
        return sAudioTrackReleaseCrashFix;
    }

    public static boolean isAudioTrackStopBlockingFix() {
        return sAudioTrackStopBlockingFix;
    }
}

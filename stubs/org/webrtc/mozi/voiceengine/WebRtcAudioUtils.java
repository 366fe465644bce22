/*
 * Stand-in for the media engine's (WebRTC fork) audio helpers, which no registry serves: the
 * audio settings the engine reads (default sample rate, whether to use the platform echo
 * canceller) and small device queries, done with android.media.
 */
package org.webrtc.mozi.voiceengine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import org.webrtc.mozi.ContextUtils;
import org.webrtc.mozi.Logging;

public final class WebRtcAudioUtils {
    private static volatile int sDefaultSampleRateHz = 48000;
    private static volatile boolean sUseWebRtcBasedAcousticEchoCanceler;

    private WebRtcAudioUtils() {
    }

    public static void setDefaultSampleRateHz(int sampleRateHz) {
        sDefaultSampleRateHz = sampleRateHz;
    }

    public static int getDefaultSampleRateHz() {
        return sDefaultSampleRateHz;
    }

    public static void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        sUseWebRtcBasedAcousticEchoCanceler = enable;
    }

    public static boolean useWebRtcBasedAcousticEchoCanceler() {
        return sUseWebRtcBasedAcousticEchoCanceler;
    }

    public static boolean runningOnMarshmallowOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getThreadInfo() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    /** Logs the audio mode, speakerphone and microphone state with the given prefix. */
    public static void logAudioState(String prefix) {
        Context context = ContextUtils.getApplicationContext();
        AudioManager audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(prefix, "audio state unknown: no context");
            return;
        }
        Logging.d(prefix, "mode=" + audioManager.getMode() + ", speakerphone=" + audioManager.isSpeakerphoneOn()
                + ", micMuted=" + audioManager.isMicrophoneMute() + ", music=" + audioManager.isMusicActive());
    }
}

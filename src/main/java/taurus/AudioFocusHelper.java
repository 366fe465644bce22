/*
 * Small audio-system helpers for calls and screen-cast: audio focus, the system microphone mute,
 * stream volume and audio mode, and the listener a call uses to hear of focus changes.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {

    /** Told when the call's audio focus changes (an AudioManager.AUDIOFOCUS_* value). */
    public interface FocusListener {
        void onFocusChanged(int status);
    }

    /** Asks for transient audio focus on the stream; true when granted. */
    @SuppressWarnings("deprecation")
    public static boolean requestFocus(AudioManager audioManager, int streamType) {
        return audioManager != null && audioManager.requestAudioFocus(null, streamType,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static boolean isSystemMicMuted(Context context) {
        AudioManager audioManager = audioManager(context);
        return audioManager != null && audioManager.isMicrophoneMute();
    }

    public static boolean isMicMuted(Context context) {
        return isSystemMicMuted(context);
    }

    public static void setSystemMicMuted(Context context, boolean muted) {
        AudioManager audioManager = audioManager(context);
        if (audioManager != null) {
            audioManager.setMicrophoneMute(muted);
        }
    }

    /** The voice-call stream volume. */
    public static int getStreamVolume(AudioManager audioManager) {
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public static void setStreamVolume(AudioManager audioManager, int volume) {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
        }
    }

    public static int getMode(AudioManager audioManager) {
        return audioManager == null ? AudioManager.MODE_NORMAL : audioManager.getMode();
    }

    public static void setMode(AudioManager audioManager, int mode) {
        setMode(audioManager, mode, true);
    }

    /** Sets the audio mode; unless forced, only when the mode differs from the current one. */
    public static void setMode(AudioManager audioManager, int mode, boolean force) {
        if (audioManager != null && (force || audioManager.getMode() != mode)) {
            audioManager.setMode(mode);
        }
    }

    private static AudioManager audioManager(Context context) {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}

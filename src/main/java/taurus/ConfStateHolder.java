/*
 * Holds the system audio focus for a call screen and passes its changes on: start asks AudioManager
 * for transient voice-call focus on behalf of a listener and tells it every change
 * (onAudioFocusChanged with an AudioManager.AUDIOFOCUS_* value); stop gives the focus back.
 * ConfUtils4.startFocusWithCallback/stopFocusWithCallback call it around a call.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashMap;
import java.util.Map;

public final class ConfStateHolder {

    /** Told of the call's audio focus changes. */
    public interface ConfState {
        void onAudioFocusChanged(int focusChange);
    }

    /** The base of the focus listeners of the VoIP screen and its floating window. */
    public abstract static class FloatLayoutListener implements ConfState {
    }

    private static final Map<ConfState, AudioManager.OnAudioFocusChangeListener> HELD = new HashMap<>();

    private ConfStateHolder() {
    }

    /** Asks for the focus for the listener; a null listener or context asks nothing. */
    @SuppressWarnings("deprecation")
    public static synchronized void start(Context context, final ConfState listener) {
        AudioManager audioManager = audioManager(context);
        if (audioManager == null || listener == null || HELD.containsKey(listener)) {
            return;
        }
        AudioManager.OnAudioFocusChangeListener relay = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                listener.onAudioFocusChanged(focusChange);
            }
        };
        HELD.put(listener, relay);
        audioManager.requestAudioFocus(relay, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /** Gives back the focus asked for the listener. */
    @SuppressWarnings("deprecation")
    public static synchronized void stop(Context context, ConfState listener) {
        AudioManager.OnAudioFocusChangeListener relay = listener == null ? null : HELD.remove(listener);
        AudioManager audioManager = audioManager(context);
        if (relay != null && audioManager != null) {
            audioManager.abandonAudioFocus(relay);
        }
    }

    private static AudioManager audioManager(Context context) {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}

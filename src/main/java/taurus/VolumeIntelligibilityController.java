/*
 * The call-audio side of one conference session: while the session prepares, calls or runs, the
 * audio system is kept in communication mode so the voice stream is routed and leveled for speech,
 * and the volume keys adjust the voice-call stream; when the session is released the mode goes
 * back to normal.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class VolumeIntelligibilityController {

    private final AudioManager audioManager;
    private final IConfSession session;
    private boolean inCall;

    public VolumeIntelligibilityController(Context context, IConfSession session) {
        this.audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.session = session;
    }

    public void onPrepare() {
        enterCall();
    }

    public void onCalling() {
        enterCall();
    }

    public void onRunning() {
        enterCall();
    }

    public void onDestroy() {
        if (inCall) {
            inCall = false;
            AudioFocusHelper.setMode(audioManager, AudioManager.MODE_NORMAL, false);
        }
    }

    /**
     * While the session calls or runs, volume up/down change the voice-call stream and are
     * consumed; other keys, and every key outside a call, are left to the caller.
     */
    public boolean handleVolumeKey(int keyCode, KeyEvent event) {
        if (audioManager == null || session == null
                || (session.getState() != IConfSession.ConfState.Calling && session.getState() != IConfSession.ConfState.Running)) {
            return false;
        }
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
        return true;
    }

    private void enterCall() {
        inCall = true;
        AudioFocusHelper.setMode(audioManager, AudioManager.MODE_IN_COMMUNICATION, false);
    }
}

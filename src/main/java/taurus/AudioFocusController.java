/*
 * Holds the audio focus listener for conferences, which takes focus back when it is lost and
 * nothing call-related is running. The controller is a lazy singleton, and reset drops it so the
 * next getInstance builds a new one with a new listener.
 */
package taurus;

import android.media.AudioManager;

public class AudioFocusController {
    private static final String TAG = AudioFocusController.class.getSimpleName();
    private static AudioFocusController instance;

    /**
     * Focus is always requested under the name "teleconf_focus" with AUDIOFOCUS_GAIN.
     */
    private void requestFocus() {
        AudioFocus.getInstance().requestFocus("teleconf_focus", AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * The instance is created on first use without locking.
     */
    public static AudioFocusController getInstance() {
        if (instance == null) {
            instance = new AudioFocusController();
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    private AudioFocus.AudioFocusListener focusListener = new AudioFocus.AudioFocusListener() {
        @Override
        public void onFocusAcquired(AudioFocus.AudioFocusRequest focusRequest) {
            // A null request is ignored, and a non-null one is only logged.
            if (null == focusRequest) {
                return;
            }

            Logger2.info(TAG, "New audio focus name: " + focusRequest.getName());
        }

        @Override
        public void onFocusLost(AudioFocus.AudioFocusRequest focusRequest) {
            Logger2.info(TAG, "New audio focus name: " + focusRequest.getName());

            // Take the focus back unless a call or conference is running.
            if (!VoipCallManager.isVoipRunning() && !VideoConfStateHolder.getInstance().isInConference() && !TeleConfMoziHelper.hasActiveSession() && !ConfRoomState.getInstance().isInCall()) {
                requestFocus();
            } else {
                // While any call or conference is active, the lost request is passed back to
                // AudioFocus unchanged instead of asking for focus again.
                AudioFocus.getInstance().applyFocusRequest(focusRequest);
            }
        }
    };

    public AudioFocus.AudioFocusListener getFocusListener() {
        return this.focusListener;
    }
}

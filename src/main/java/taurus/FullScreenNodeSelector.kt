/*
 * Per-session holder of two flags, user interaction and speaker-mode VAD, both starting true;
 * getInstance fetches it from the session's extras. Each setter ignores a repeat of the current
 * value, while a real change is logged, stored and then sent to the single listener.
 * onLayoutModeChanged is declared on Listener but no call to it appears in this class.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

class FullScreenNodeSelector : SessionExtra() {
    private var userInteractionEnabled = true
    private var speakerModeVadEnabled = true
    private var listener: Listener? = null

    fun isUserInteractionEnabled(): Boolean {
        return userInteractionEnabled
    }

    fun setUserInteractionEnabled(userInteractionEnabled: Boolean) {
        // For example, calling setUserInteractionEnabled(true) while the flag is already true
        // neither logs nor notifies.
        if (userInteractionEnabled == this.userInteractionEnabled) {
            return
        }
        DebugLog2.log(TAG, "userInteractionEnable = [$userInteractionEnabled]")
        this.userInteractionEnabled = userInteractionEnabled
        // The field is updated first, so isUserInteractionEnabled inside the callback already
        // returns the new value.
        listener?.onUserInteractionChanged(userInteractionEnabled)
    }

    fun isSpeakerModeVadEnabled(): Boolean {
        return speakerModeVadEnabled
    }

    fun setSpeakerModeVadEnabled(speakerModeVadEnabled: Boolean) {
        if (speakerModeVadEnabled == this.speakerModeVadEnabled) {
            return
        }
        DebugLog2.log(TAG, "speakerModeVadEnable = [$speakerModeVadEnabled]")
        this.speakerModeVadEnabled = speakerModeVadEnabled
        listener?.onSpeakerModeVadChanged(speakerModeVadEnabled)
    }

    /**
     * Notifies the listener only when interaction was previously disabled.
     */
    fun enableUserInteraction() {
        setUserInteractionEnabled(true)
    }

    fun setListener(listener: Listener?) {
        // Only one listener is kept: a new one replaces the old, and null stops notifications.
        this.listener = listener
    }

    fun getListener(): Listener? {
        return listener
    }

    interface Listener {
        fun onUserInteractionChanged(enabled: Boolean)
        fun onSpeakerModeVadChanged(enabled: Boolean)
        fun onLayoutModeChanged(enabled: Boolean)
    }

    companion object {
        private const val TAG = "FullScreenNodeSelector"

        @JvmStatic
        fun getInstance(session: IConfSession?): FullScreenNodeSelector? {
            val tag = FullScreenNodeSelector::class.java
            return SessionExtra.getExtra(session, tag) as? FullScreenNodeSelector
        }
    }
}

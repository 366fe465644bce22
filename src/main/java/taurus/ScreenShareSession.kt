/*
 * Per-session extra that shows the double-tap-to-focus subtitle toast at most once for each
 * instance; getInstance fetches the instance attached to a conference session through
 * SessionExtra.getExtra.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

class ScreenShareSession : SessionExtra() {
    private var hintShown = false

    fun showFocusHint() {
        if (hintShown) {
            return
        }
        ConfToast.getInstance().setSubtitle(
            getString3(AppResources4.StringIds.dt_conf_double_tap_to_focus_hint)
        )
        // Set only after the toast is issued, so every later call returns early.
        hintShown = true
    }

    companion object {
        @JvmStatic
        fun getInstance(session: IConfSession?): ScreenShareSession {
            val tag = ScreenShareSession::class.java
            return SessionExtra.getExtra(session, tag) as ScreenShareSession
        }
    }
}

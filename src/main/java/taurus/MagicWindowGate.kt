/*
 * Answers a yes/no gate for a conference session from its fold state, a multi-window check and a
 * caller flag.
 */
package taurus

import android.content.Context
import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.mozisdk.conf.IConfSession

class MagicWindowGate {

    companion object {
        fun isMagicWindowAllowed(
            session: IConfSession?,
            context: Context?,
            requiresAiAndroid: Boolean = false
        ): Boolean {
            if (session == null || context == null) {
                return false
            }
            // A missing FoldStatusManager instance counts as not folded.
            val dualScreen = FoldStatusManager.getInstance(session)?.isFolded() == true
            val multiWindow = MultiWindowDetector.isMultiWindowWithExtra(
                context,
                session.getSessionConfig().getPropertyString(
                    SessionConfig.GrayKey.DEVICE_MAGIC_WINDOW_FLAGS
                )
            )
            // Any one condition vetoes the result; passing requiresAiAndroid = true always returns
            // false, whatever the device state.
            return !dualScreen && !multiWindow && !requiresAiAndroid
        }
    }
}

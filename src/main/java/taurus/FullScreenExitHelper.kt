/*
 * Leaves the large-screen full-screen view: a node the user put in full screen (the locally focused
 * node) is released; with none focused, the action goes on to the host's callback. It is the back
 * step of the large-screen view (registered by the running screen as the BackHandler bean), the
 * double-tap action of a large member view, and the step SpeakerModeController takes when a share
 * switches the layout.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

object FullScreenExitHelper : BackHandler {

    @JvmStatic
    fun exitFullScreen(session: IConfSession?, callback: BackActionCallback?) {
        val focusManager = LocalFocusNodeManager.getInstance(session)
        if (focusManager?.focusedNode != null) {
            focusManager.setFocusedNode(null)
            return
        }
        callback?.onBackAction(null)
    }

    override fun doBack(session: IConfSession?, callback: BackActionCallback?) {
        exitFullScreen(session, callback)
    }
}

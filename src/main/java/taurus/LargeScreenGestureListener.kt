/*
 * Tap handler for a large-screen member view. A single tap is forwarded to the holder's delegate
 * when one exists, and a double tap asks FullScreenExitHelper to leave full screen using the
 * session and delegate.
 */
package taurus

import android.view.View
import com.alibaba.android.moziapp.ui.MoziMemberItemView

class LargeScreenGestureListener : BaseMemberItemHolder() {
    companion object {
        private const val TAG = "LargeScreenGestureListener"
    }

    override fun onClick(v: View?) {
        Logger.log(TAG, "onSingleTapConfirmed")
        val delegate = getDelegate()
        if (delegate != null) {
            delegate.onSingleTap()
        }
    }

    override fun onDoubleTap(view: MoziMemberItemView) {
        Logger.log(TAG, "onDoubleTap")
        val session = getSession()
        val delegate = getDelegate()
        FullScreenExitHelper.exitFullScreen(session, delegate)
    }
}

/*
 * Runs an action once a member item view's renderer is in the Rendering state. If it already is,
 * the action runs at once. Otherwise the action runs on the first Rendering state change or after
 * maxDelay on the main thread handler, whichever comes first, and the listener is then detached.
 */
package taurus

import com.alibaba.android.moziapp.ui.MoziMemberItemView
import com.alibaba.android.mozisdk.conf.IConfRender
import com.alibaba.android.mozisdk.conf.RenderState

fun MoziMemberItemView.runWhenRendered(maxDelay: Long, action: () -> Unit) {
    if (render.getState() == RenderState.Rendering) {
        action()
    } else {
        val timedOutTask = object : Runnable {
            override fun run() {
                action()
                setRenderListener(null)
            }
        }
        MainThreadHandler.getHandler().postDelayed(timedOutTask, maxDelay)
        val renderCallback = object : IConfRender.RenderCallback {
            override fun onStateChanged(renderState: RenderState) {
                if (renderState == RenderState.Rendering) {
                    // Cancelling the pending timeout keeps the action from running a second time
                    // after rendering starts.
                    MainThreadHandler.getHandler().removeCallbacks(timedOutTask)
                    action()
                    setRenderListener(null)
                }
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
            }

            override fun onViewSizeChanged(width: Int, height: Int) {
            }
        }
        setRenderListener(renderCallback)
    }
}

/*
 * Moves a member node from its tile (a gallery tile or a grid page) to the large view of the
 * conference: the tile fades out, and the switch that the page hands in runs at the end of that
 * transition, with the tile restored for its next use. One helper per session; while a transition
 * runs, a second request switches at once instead of stacking.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.IConfSession

class ScreenShareHelper : SessionExtra() {

    private var running = false

    /**
     * node and options name what moves and how the large view subscribes it; the switch itself is
     * action. Without an attached view there is nothing to animate, so action runs at once.
     */
    fun startTransition(view: View?, node: SubscribedStream?, options: SubscribeOptionFactory?, action: Runnable) {
        if (view == null || !view.isAttachedToWindow || running) {
            action.run()
            return
        }
        running = true
        view.animate().alpha(0f).setDuration(TRANSITION_MS).withEndAction {
            view.alpha = 1f
            running = false
            action.run()
        }.start()
    }

    companion object {
        private const val TRANSITION_MS = 150L

        @JvmStatic
        fun getInstance(session: IConfSession?): ScreenShareHelper? =
            getExtra(session, ScreenShareHelper::class.java)
    }
}

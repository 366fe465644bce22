/*
 * Holds a session-wide flag saying whether screens 1 and 2 trade places. toggle flips it, reset
 * clears it, and listeners hear onSwapChanged only when the value actually changes. mapScreen
 * translates a screen through the flag. Leaving one-to-one mode resets the flag, through the mode
 * listener added in onBind and removed in onEnded.
 */
package taurus

import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector
import java.util.concurrent.CopyOnWriteArraySet

internal class SwapNodeController : SessionExtra(), DisplayModeManager.DisplayModeListener {

    private var swapped = false
    /**
     * A copy-on-write set iterates over a snapshot, so a listener that changes registrations
     * during onSwapChanged does not disturb the loop.
     */
    val listeners: MutableSet<SwapListener> = CopyOnWriteArraySet()

    private val displayModeManager by lazy { DisplayModeManager.getInstance(session) }

    override fun onBind(session: IConfSession) {
        super.onBind(session)
        displayModeManager.addModeListener(this)
    }

    override fun onEnded() {
        super.onEnded()
        displayModeManager.removeModeListener(this)
    }

    fun toggle() {
        setSwapped(!swapped)
    }

    fun reset() {
        setSwapped(false)
    }

    private fun setSwapped(swapped: Boolean) {
        // Setting the current value again is ignored, so repeated reset calls notify nobody.
        if (this.swapped != swapped) {
            this.swapped = swapped
            for (listener in listeners) {
                listener.onSwapChanged()
            }
        }
    }

    /**
     * While swapped, SCREEN_1 maps to SCREEN_2 and back; any other screen, or any screen when not
     * swapped, is returned unchanged. Screens are compared by identity.
     */
    fun mapScreen(screen: LargeScreenNodeSelector.Screen): LargeScreenNodeSelector.Screen {
        var result = screen
        if (swapped) {
            if (result === LargeScreenConstants.SCREEN_1) {
                result = LargeScreenConstants.SCREEN_2
            } else if (result === LargeScreenConstants.SCREEN_2) {
                result = LargeScreenConstants.SCREEN_1
            }
        }
        return result
    }

    override fun onDisplayModeChanged(displayMode: DisplayModeManager.DisplayMode?) {
        // Any mode other than one-to-one, including null, clears the swap.
        if (displayMode != DisplayModeManager.DisplayMode.OneToOne) {
            reset()
        }
    }

    /**
     * Notified when the two screens are swapped or restored.
     */
    interface SwapListener {
        fun onSwapChanged()
    }

    companion object {
        @JvmStatic
        fun getInstance(session: IConfSession?): SwapNodeController? {
            return getExtra(session, SwapNodeController::class.java) as SwapNodeController?
        }
    }
}

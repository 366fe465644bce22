/*
 * Passes every ControlPanel call to a panel chosen at call time. The running panel is chosen when
 * nothing is focused, the device is folded, or the focused node is a collaborative session;
 * otherwise the local focus panel is used. Each panel is built once on first use and then reused.
 * Because the choice is made again on each call, two consecutive calls can reach different panels
 * if the state changes between them.
 */
package taurus

import androidx.fragment.app.Fragment
import com.alibaba.android.mozisdk.conf.IConfSession

class ControlPanelSelector(private val confSession: IConfSession?) : ControlPanel {

    private val sessionStateLazy = lazy { LocalFocusNodeManager.getInstance(confSession) }
    private val sessionState get() = sessionStateLazy.value
    private val hasSharingState get() = LocalFocusNodeManager.getInstance(confSession)?.focusedNode != null

    private val runningPanelLazy = lazy(RunningPanelFactory)
    private val runningPanel by runningPanelLazy

    private val localFocusPanelLazy = lazy(LocalFocusPanelFactory)
    private val localFocusPanel by localFocusPanelLazy

    private fun selectPanel(): ControlPanel = when {
        !hasSharingState
                || FoldStatusManager.getInstance(confSession)?.isFolded() == true
                || sessionState?.focusedNode is CollaborativeSessionInfo -> runningPanel
        else -> localFocusPanel
    }

    override fun getTitleFragment(): Fragment? = selectPanel().getTitleFragment()

    override fun getControlFragment(): Fragment? = selectPanel().getControlFragment()

    override fun getGravity() = selectPanel().getGravity()

    override fun isFullScreenable() = selectPanel().isFullScreenable()

    override fun isDismissible() = selectPanel().isDismissible()

}

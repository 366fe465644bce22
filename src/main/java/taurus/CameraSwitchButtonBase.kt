/*
 * Base for a button that shows only when the active node is the user's own camera stream; clicking
 * it reports a click and calls resume on the session. The session and active node come from
 * inflate2, onSessionChanged, onAttached and the large-screen node selector, and any of these
 * events, or a camera state change of the self member, leads to refreshVisibility. With
 * legacyLayoutEnabled the node selector is not used, so only onSessionChanged sets the node.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector

internal abstract class CameraSwitchButtonBase : BaseInflatedView(), ConfMember.StateChangeListener,
    LargeScreenNodeSelector.NodeChangeListener, AttachLifecycle, ConfEventAware {
    private var session: IConfSession? = null
    private var activeNode: MemberNode? = null

    abstract fun getContentView(): View

    private val largeScreenEnabled by lazy {
        ConferenceFeatureFlags.isFixCameraReverseButton()
    }

    private val legacyLayoutEnabled by lazy {
        ConferenceFeatureFlags.isFixCameraReverseButtonVisibility()
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        session = initContext.confSession
        rootView.setOnClickListener { onSwitchCameraClick(it) }
    }

    private fun onSwitchCameraClick(it: View?) {
        ClickReporter.reportSpmClick("a21hs.b61281006", "switchCamera")
        session?.resume();
    }

    override fun onSessionChanged(item: ItemMarker?) {
        (item as? ConfContext)?.let {
            // The self-member state listener moves from the old session to the new one, so only
            // one session notifies this view.
            if (it.session != null && it.session != session) {
                // The node selector listener moves with it from a session the view had before.
                if (!legacyLayoutEnabled && session != null) {
                    LargeScreenNodeSelector.getInstance(session)?.removeListener(this)
                    LargeScreenNodeSelector.getInstance(it.session)?.addListener(this)
                }
                session?.self?.removeStateChangeListener(this)
                session = it.session
                session?.self?.addStateChangeListener(this)
            }
            activeNode = it.focusNode
        }
        refreshVisibility()
    }

    override fun onAttached(event: AttachEvent?) {
        session?.self?.addStateChangeListener(this)
        // If no selector exists for the session, the method returns before refreshVisibility,
        // leaving the visibility as it was.
        if (!legacyLayoutEnabled) {
            LargeScreenNodeSelector.getInstance(session)?.let {
                it.addListener(this)
                activeNode = it.getScreenNode(LargeScreenNodeSelector.Screen.Screen1)
            } ?: return

        }
        refreshVisibility()

    }

    override fun onDetached(event: ViewStateMarker?) {
        session?.self?.removeStateChangeListener(this)
        if (!legacyLayoutEnabled) {
            LargeScreenNodeSelector.getInstance(session)?.let {
                it.removeListener(this)
            } ?: return
        }
    }


    override fun onNodeChanged(
        screenIndex: LargeScreenNodeSelector.Screen,
        oldNode: MemberNode?,
        newNode: MemberNode?
    ) {
        if (legacyLayoutEnabled) return
        activeNode = newNode
        refreshVisibility()
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        if (event?.type == ConfMember.StateType.Camera) {
            refreshVisibility()
        }
    }

    /**
     * Visibility stays unchanged until both session and active node are known. Shown only for the
     * user's own member whose camera is open (or, without largeScreenEnabled, whose session is
     * running) on a "camera" stream.
     */
    private fun refreshVisibility() {
        val session = session ?: return
        val activeNode = activeNode ?: return

        val self = activeNode.member?.let {
            it.isSelf && if (largeScreenEnabled) {
                it.isCameraOpen
            } else {
                session.isRunning
            }
        } == true

        val isCameraNode = activeNode.streamId == "camera"
        rootView.visibility = if (self && isCameraNode) View.VISIBLE else View.GONE
    }


}

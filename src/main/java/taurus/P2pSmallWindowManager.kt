/*
 * Drives the small window shown in one-to-one display mode, showing either a member video view or
 * a collaborative document view for whatever node the selector assigns to P2P_SMALL_SCREEN.
 * Callers are expected to call bindViews, bindSession and register in that order, then unregister
 * and release. Display-mode changes, node changes on the small screen, register and unregister all
 * lead into refreshView, which shows one view, hides the other and starts or stops rendering. The
 * class also supplies the P2P layout to the layout manager and, when auto-rotate rendering is
 * enabled, reshapes the member view on orientation changes.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import com.alibaba.android.moziapp.extra.DisplayLayoutManager
import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.moziapp.ui.MoziMemberItemView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.CollaborativeItemView
import taurus.LargeScreenConstants.SCREEN_2 as P2P_SMALL_SCREEN

class P2pSmallWindowManager : DisplayModeManager.DisplayModeListener, MoziMemberItemView.OrientationListener,
        LargeScreenNodeSelector.NodeChangeListener, LayoutProvider {

    private var memberView: MoziMemberItemView? = null
    private var collaborativeView: CollaborativeItemView? = null

    /**
     * Each lazy lookup runs once, with the session set at first access, so reading these getters
     * before bindSession caches results for a null session for the life of this object.
     */
    private val memberNodeManagerLazy by lazy {
        MemberNodeManager.getInstance(session)
    }

    private val selectorLazy by lazy {
        LargeScreenNodeSelector.getInstance(session)
    }

    private val nodeProviderLazy by lazy {
        selector?.findNodeProvider(P2PNodeProvider::class.java)
    }

    private val displayModeLazy by lazy {
        DisplayModeManager.getInstance(session)
    }

    private val displayLayoutLazy by lazy {
        DisplayLayoutManager.getInstance(session)
    }

    private val enabledLazy by lazy {
        GrayFeatures.isAutoRotateRenderEnabled(session)
    }

    private val memberNodeManager get() = memberNodeManagerLazy

    private val selector get() = selectorLazy

    private val nodeHolder get() = nodeProviderLazy

    private val displayModeManager get() = displayModeLazy

    private val displayLayoutManager get() = displayLayoutLazy

    private val isEnabled get() = enabledLazy

    /**
     * Set from the session in bindSession; when true, refreshView checks fold status and hides the
     * small window while the device is folded.
     */
    private var needsExtraCheck = false
    private var session: IConfSession? = null
    private var isActive = false

    /**
     * Must run before bindSession, because bindSession only configures views already found here; a
     * null view clears both references.
     */
    fun bindViews(view: View?) {
        memberView = view?.findViewById(R.id.p2p_small_view)
        collaborativeView = view?.findViewById(R.id.p2p_doc_view)
    }

    fun bindSession(session: IConfSession?) {
        this.session = session
        needsExtraCheck = GrayUtils.isHalfFoldEnabled(session)

        memberView?.apply {
            bindSession(session)
            setDecorViewStyle(0)
            setRoundCorner(true)

            render?.apply {
                if (isEnabled) {
                    setScaleProvider(ScaleStrategies.fillScaleStrategy())
                } else {
                    setScaleProvider(ScaleStrategies.cameraScaleStrategy())
                }

                setMirror(true)
            }

            setOnClickListener {
                onNodeClicked(node)
            }
        }

        collaborativeView?.apply {
            background = null
            setOnClickListener {
                onNodeClicked(node)
            }
        }
    }

    /**
     * Enables the P2P node provider and stores the clicked node in the member node manager under
     * the "memebr_node_biz_p2p" key.
     */
    private fun onNodeClicked(node: SubscribedStream?) {
        Logger6.log(LOG_TAG, "small item view clicked, node=${ConfUtils3.describeStream(node)}")
        nodeHolder?.setEnabled(true)
        memberNodeManager?.putNode("memebr_node_biz_p2p", node)
    }

    /**
     * Sets the small-screen flag from the current mode, then refreshes once so the views match the
     * current state without waiting for a callback.
     */
    fun register() {
        isActive = true

        if (isEnabled) {
            memberView?.setRenderOrientationChangeListener(this)
        }

        displayModeManager?.addModeListener(this)
        selector?.addListener(this)
        selector?.setHasScreen(P2P_SMALL_SCREEN, isOneToOneMode())
        refreshView()
    }

    /**
     * Clears the small-screen flag, then refreshes the views against the current mode and screen
     * node.
     */
    fun unregister() {
        if (isEnabled) {
            memberView?.setRenderOrientationChangeListener(null)
        }

        displayModeManager?.removeModeListener(this)
        selector?.removeListener(this)
        selector?.setHasScreen(P2P_SMALL_SCREEN, false)
        isActive = false
        refreshView()
    }

    /**
     * Drops only the view references; rendering stops in refreshView, not here.
     */
    fun release() {
        memberView = null
        collaborativeView = null
    }

    /**
     * In one-to-one mode, when not folded, a null node hides both views, a
     * CollaborativeSessionInfo shows the document view, and any other node shows the member view.
     * Afterward, while registered, the layout is applied if the layout manager is enabled. Every
     * other path (no session, another mode, or folded) falls through to hide both views and
     * disable the P2P node provider.
     */
    private fun refreshView() {
        session?.apply {
            if (isOneToOneMode()) {
                if (needsExtraCheck) {
                    // While folded, fall through and hide the small window.
                    val folder = FoldStatusManager.getInstance(this)
                    if (folder?.isFolded() == true) {
                        return@apply
                    }
                }

                when (val node = selector?.getScreenNode(P2P_SMALL_SCREEN)) {
                    null -> {
                        collaborativeView?.visibility = View.GONE
                        memberView?.apply {
                            visibility = View.GONE
                            stopRender()
                        }
                    }

                    !is CollaborativeSessionInfo -> {
                        // Rendering is stopped only when the node changes, so a refresh with the
                        // same node keeps rendering without a restart.
                        if (memberView?.node != node) {
                            memberView?.stopRender()
                        }

                        // The local member's own stream gets no subscribe option, while remote
                        // members subscribe with the unique grid stream config.
                        val subscribeOption = if (node.member.isSelf) {
                            null
                        } else {
                            SubscribeOptionFactory(StreamCursor.uniqueGridStream)
                        }

                        memberView?.run {
                            bindNode(node, subscribeOption)
                            startRender()
                            refreshDecorView()
                            visibility = View.VISIBLE
                        }

                        collaborativeView?.visibility = View.GONE
                    }

                    else -> {
                        collaborativeView?.setCollaborativeNode(node)
                        collaborativeView?.visibility = View.VISIBLE
                        memberView?.apply {
                            visibility = View.GONE
                            stopRender()
                        }
                    }
                }

                // Only while registered: after unregister the layout is no longer pushed.
                if (isActive) {
                    val layoutManager = displayLayoutManager
                    if (layoutManager.isEnabled) {
                        layoutManager.applyLayout(getLayout(), getStreams())
                    }

                    layoutManager.setLayoutProvider(this@P2pSmallWindowManager)
                }
                // Leaves refreshView entirely and skips the hide-all block below, which only the
                // return@apply above reaches.
                return
            }
        }

        memberView?.apply {
            visibility = View.GONE
            stopRender()
        }

        collaborativeView?.visibility = View.GONE
        nodeHolder?.setEnabled(false)
    }

    private fun isOneToOneMode(): Boolean {
        return displayModeManager.displayMode == DisplayModeManager.DisplayMode.OneToOne
    }

    /**
     * Updates the small-screen flag for the new mode before refreshing.
     */
    override fun onDisplayModeChanged(mode: DisplayModeManager.DisplayMode) {
        selector?.setHasScreen(P2P_SMALL_SCREEN, isOneToOneMode())
        refreshView()
    }

    /**
     * Node changes on other screens are ignored.
     */
    override fun onNodeChanged(screen: LargeScreenNodeSelector.Screen, oldNode: SubscribedStream?, newNode: SubscribedStream?) {
        if (screen == P2P_SMALL_SCREEN) {
            refreshView()
        }
    }

    /**
     * The list is empty when ShareStreamMapper yields null for the current small-screen node.
     */
    override fun getStreams(): List<StreamType> {
        return mutableListOf<StreamType>().apply {
            ShareStreamMapper.buildStream(session, selector?.getScreenNode(P2P_SMALL_SCREEN))?.let {
                add(it)
            }
        }
    }

    override fun getLayout(): DisplayLayoutManager.Layout {
        return DisplayLayoutManager.Layout.P2P
    }

    override fun onOrientationChanged(orientation: Int) {
        applyOrientation(orientation)
    }

    /**
     * Swaps width and height so the longer side follows the orientation. For example, 300x200 with
     * orientation 1 becomes 200x300, and any other value turns 200x300 into 300x200. Pending
     * transitions end before requestLayout and a new delayed transition starts after it, so the
     * resize animates. Returns early if the view or its layout params are missing.
     */
    private fun applyOrientation(orientation: Int) {
        val view = memberView ?: return
        val params = view.layoutParams ?: return

        val width = params.width
        val height = params.height

        // 1: narrow and tall, otherwise wide and short.
        if (orientation == 1) {
            params.width = minOf(width, height)
            params.height = maxOf(width, height)
        } else {
            params.width = maxOf(width, height)
            params.height = minOf(width, height)
        }

        val group = view as ViewGroup
        TransitionManager.endTransitions(group)
        view.requestLayout()
        TransitionManager.beginDelayedTransition(group)
    }

    companion object {
        private const val LOG_TAG = "P2pModeSmallWindowManager"
    }
}

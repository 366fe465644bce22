/*
 * Drives a draggable picture-in-picture window that, in one-to-one display mode, shows the stream
 * the node selector assigns to the second screen. That stream appears either as a member video
 * view or as a collaborative view, never both at once. attach builds the container and both child
 * views once. start registers with the range, mode and node-selection sources and claims the
 * second screen, and stop undoes that. Every event funnels into updateVisibility, which re-reads
 * the selector and picks the visible child; the pip window is visible only while one child is, and
 * clicking it toggles the shared swap controller.
 */
package taurus

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.transition.TransitionManager

import com.alibaba.android.moziapp.extra.DisplayLayoutManager
import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.moziapp.ui.MoziMemberItemView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.largescreen.layout.EdgeStickyDraggableContainerLayout
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.CollaborativeItemView

import kotlin.math.max
import kotlin.math.min

internal class P2pModeSmallWindowManager : DisplayModeManager.DisplayModeListener, MoziMemberItemView.OrientationListener,
    LargeScreenNodeSelector.NodeChangeListener, LayoutProvider, MemberNodeManager.NodeRangeListener {

    /**
     * Assigned at the end of attach and read by updateVisibility and applyOrientation, so attach
     * must run before start or any listener callback.
     */
    private lateinit var pipLayout: EdgeStickyDraggableContainerLayout
    private var memberView: MoziMemberItemView? = null
    private var collaborativeView: CollaborativeItemView? = null

    private var session: IConfSession? = null
    private var isStarted: Boolean = false
    private var isShareEnabled: Boolean = false

    /**
     * Each lazy reads session on first access and keeps that result, so none may be touched before
     * attach sets session; a later attach with a different session still uses the first instances.
     */
    private val nodeManager by lazy { MemberNodeManager.getInstance(session) }
    private val nodeSelector by lazy { LargeScreenNodeSelector.getInstance(session) }
    private val displayModeManager by lazy { DisplayModeManager.getInstance(session) }
    private val displayLayoutManager by lazy { DisplayLayoutManager.getInstance(session) }
    private val isFeatureEnabled by lazy { GrayFeatures.isAutoRotateRenderEnabled(session) }
    private val swapController by lazy { SwapNodeController.getInstance(session) }

    fun attach(pipLayout: EdgeStickyDraggableContainerLayout, session: IConfSession?) {
        this.session = session
        // When true, a folded device hides the window in updateVisibility.
        this.isShareEnabled = GrayUtils.isHalfFoldEnabled(session)

        val container = FrameLayout(pipLayout.context)
        container.setPadding(Dimens.BASE_SPACING, Dimens.BASE_SPACING, Dimens.BASE_SPACING, Dimens.BASE_SPACING)
        // Every createLayoutParams call returns a fresh object, so the container and its children
        // never share one; this matters because applyOrientation edits the member view's params in
        // place.
        container.layoutParams = createLayoutParams(pipLayout)

        val memberView = MoziMemberItemView(container.context)
        memberView.bindSession(session)
        memberView.setDecorViewStyle(0)
        memberView.setRoundCorner(true)
        // Android corner-radius arrays hold an x and a y radius for each of the four corners,
        // hence eight equal values.
        memberView.setRadiusArray(FloatArray(8) { Dimens.CORNER_RADIUS })
        val context = memberView.getRender()
        if (context != null) {
            // The feature flag picks the scale strategy; the same flag decides in start and stop
            // whether orientation callbacks are wired, and the render is mirrored either way.
            if (isFeatureEnabled) {
                context.setScaleProvider(ScaleStrategies.fillScaleStrategy())
            } else {
                context.setScaleProvider(ScaleStrategies.cameraScaleStrategy())
            }
            context.setMirror(true)
        }
        this.memberView = memberView
        container.addView(memberView, createLayoutParams(pipLayout))

        val collaborativeView = CollaborativeItemView(container.context)
        collaborativeView.background = null
        this.collaborativeView = collaborativeView
        container.addView(collaborativeView, createLayoutParams(pipLayout))

        pipLayout.setContentView(container)
        pipLayout.visibility = View.VISIBLE
        // A click swaps which node appears on which screen; if no controller exists for the
        // session, the click only logs.
        pipLayout.setOnClickListener { v ->
            Logger6.log(TAG, "small item view clicked, swap node")
            swapController?.toggle()
        }
        this.pipLayout = pipLayout
    }

    fun start() {
        isStarted = true
        if (isFeatureEnabled) {
            memberView?.setRenderOrientationChangeListener(this)
        }
        // Listeners are added before the screen is claimed and updateVisibility runs last, so the
        // window reflects the current state even if no callback fires.
        nodeManager?.addRangeListener(this)
        displayModeManager?.addModeListener(this)
        nodeSelector?.addListener(this)
        nodeSelector?.setHasScreen(LargeScreenConstants.SCREEN_2, isOneToOneMode())
        updateVisibility()
    }

    fun stop() {
        isStarted = false
        if (isFeatureEnabled) {
            memberView?.setRenderOrientationChangeListener(null)
        }
        nodeManager?.removeRangeListener(this)
        displayModeManager?.removeModeListener(this)
        // The screen is given up while this object is still a listener, so any node change that
        // causes still reaches onNodeChanged; updateVisibility then runs on the resulting selector
        // state.
        nodeSelector?.setHasScreen(LargeScreenConstants.SCREEN_2, false)
        nodeSelector?.removeListener(this)
        updateVisibility()
    }

    /**
     * After this, every memberView and collaborativeView call becomes a no-op through the safe
     * calls, but pipLayout is still held.
     */
    fun release() {
        memberView = null
        collaborativeView = null
    }

    /**
     * Hides both children when there is no session, the mode is not one-to-one, or a share-enabled
     * device is folded; otherwise shows the child matching the second screen's node. The member
     * view's render is stopped whenever that view is hidden.
     */
    private fun updateVisibility() {
        val session = this.session
        if (session == null || !isOneToOneMode() ||
            (isShareEnabled && FoldStatusManager.getInstance(session)?.isFolded() == true)) {
            memberView?.visibility = View.GONE
            memberView?.stopRender()
            collaborativeView?.visibility = View.GONE
        } else {
            val subscribedStream = nodeSelector?.getScreenNode(LargeScreenConstants.SCREEN_2)
            when {
                subscribedStream == null -> {
                    collaborativeView?.visibility = View.GONE
                    memberView?.visibility = View.GONE
                    memberView?.stopRender()
                }
                subscribedStream is CollaborativeSessionInfo -> {
                    collaborativeView?.setCollaborativeNode(subscribedStream)
                    collaborativeView?.visibility = View.VISIBLE
                    memberView?.visibility = View.GONE
                    memberView?.stopRender()
                }
                else -> {
                    // Another member's stream is subscribed with the unique grid stream option,
                    // while the local member's own node is bound with no option.
                    val option = if (!subscribedStream.member.isSelf) {
                        SubscribeOptionFactory(StreamCursor.uniqueGridStream)
                    } else {
                        null
                    }
                    memberView?.bindNode(subscribedStream, option)
                    memberView?.startRender()
                    memberView?.refreshDecorView()
                    memberView?.visibility = View.VISIBLE
                    collaborativeView?.visibility = View.GONE
                }
            }

            // While started, the layout is pushed only while the layout manager is enabled, but
            // this object is registered as provider either way so the manager can later call
            // getLayout and getStreams itself.
            if (isStarted) {
                if (displayLayoutManager.isEnabled) {
                    displayLayoutManager.applyLayout(getLayout(), getStreams())
                }
                displayLayoutManager.setLayoutProvider(this)
            }
        }
        // Derived from the children, so the pip window is shown exactly when one of them is
        // visible.
        pipLayout.visibility = when {
            (memberView?.visibility == View.VISIBLE) -> View.VISIBLE
            (collaborativeView?.visibility == View.VISIBLE) -> View.VISIBLE
            else -> View.GONE
        }
    }

    private fun isOneToOneMode(): Boolean =
        displayModeManager.displayMode == DisplayModeManager.DisplayMode.OneToOne

    override fun onDisplayModeChanged(mode: DisplayModeManager.DisplayMode?) {
        nodeSelector?.setHasScreen(LargeScreenConstants.SCREEN_2, isOneToOneMode())
        updateVisibility()
    }

    override fun onNodeChanged(
        screen: LargeScreenNodeSelector.Screen,
        oldNode: SubscribedStream?,
        newNode: SubscribedStream?
    ) {
        // Only second-screen changes affect this window.
        if (screen == LargeScreenConstants.SCREEN_2) {
            updateVisibility()
        }
    }

    /**
     * Returns zero or one stream: the mapped stream of the second screen's node, or an empty list
     * when the mapper yields null.
     */
    override fun getStreams(): List<StreamType> {
        val result = arrayListOf<StreamType>()
        val session = this.session
        val node = nodeSelector?.getScreenNode(LargeScreenConstants.SCREEN_2)
        ShareStreamMapper.buildStream(session, node)?.let {
            result.add(it)
        }
        return result
    }

    override fun getLayout(): DisplayLayoutManager.Layout {
        return DisplayLayoutManager.Layout.P2P
    }

    override fun onOrientationChanged(orientation: Int) {
        applyOrientation(orientation)
    }

    /**
     * Swaps width and height to match the orientation. Example: 96x144 dp params stay 96x144 in
     * portrait and become 144x96 in landscape; a mismatch is corrected, and a call that already
     * matches changes nothing.
     */
    private fun applyOrientation(orientation: Int) {
        val view = memberView
        val layoutParams = view?.layoutParams
        if (view != null && layoutParams != null) {
            val w = layoutParams.width
            val h = layoutParams.height
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = min(w, h)
                layoutParams.height = max(w, h)
            } else {
                layoutParams.width = max(w, h)
                layoutParams.height = min(w, h)
            }
            // Running transitions are ended before relayout and a new delayed transition is
            // started afterwards, so the size change is animated from the current state; the cast
            // assumes the member view is a ViewGroup.
            TransitionManager.endTransitions(view as ViewGroup)
            view.requestLayout()
            pipLayout.updateLayout()
            TransitionManager.beginDelayedTransition(view)
        }
    }

    override fun onRangeChangedDetail(
        changeRange: ChangeRange,
        addedMemberNodes: List<SubscribedStream>,
        removedMemberNodes: List<SubscribedStream>
    ) {
        // The detailed range callback triggers a refresh, while the plain onRangeChanged below
        // does nothing.
        updateVisibility()
    }

    override fun onRangeChanged(changeRange: ChangeRange) {}

    companion object {
        private const val TAG = "P2pModeSmallWindowManager"

        /**
         * Fixed 96 by 144 dp, converted to pixels with the pip layout's context.
         */
        private fun createLayoutParams(pipLayout: EdgeStickyDraggableContainerLayout): ViewGroup.LayoutParams {
            return ViewGroup.LayoutParams(
                ActivityUtils.dp2px(pipLayout.context, 96.0f),
                ActivityUtils.dp2px(pipLayout.context, 144.0f)
            )
        }
    }
}

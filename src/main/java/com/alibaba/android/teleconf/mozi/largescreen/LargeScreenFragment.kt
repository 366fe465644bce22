/*
 * Shows the large-screen stage of a conference session. For whatever node the large-screen node
 * selector holds on its default screen, it shows either a live member video view or a
 * collaborative document fragment. onCreateView stacks a document container, the member view and,
 * with picture-in-picture layout, a draggable floating layer. onActivityCreated builds the two
 * padding strategies and wires the gesture holder. onStart and onStop register and unregister with
 * the selectors, focus manager, view state and layout controller. Node and focus changes all flow
 * into updateContent and updateActiveStrategy, which pick what renders and which
 * DocPaddingController is attached. When enabled, annotation drawing is overlaid and aligned to
 * the video's content bounds.
 */
package com.alibaba.android.teleconf.mozi.largescreen

import android.content.res.Configuration
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.moziapp.extra.DisplayLayoutManager
import com.alibaba.android.moziapp.ui.MoziMemberItemView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.SubscribeOption
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender
import com.alibaba.android.teleconf.mozi.largescreen.layout.EdgeStickyDraggableContainerLayout
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector
import owt.base.utils.FeatureUtil
import taurus.ActivityUtils
import taurus.AnnotationManager2
import taurus.BackActionCallback
import taurus.BackHandler
import taurus.BaseMemberItemHolder
import taurus.BeanContext
import taurus.CollaborativeSessionInfo
import taurus.ConfAnnotationManager
import taurus.ConfEngine
import taurus.ConferenceFeatureFlags
import taurus.ConfigAwareLayout
import taurus.ContentLayoutHolder
import taurus.DocFragmentFactory
import taurus.DocPaddingController
import taurus.VadMemberNode
import taurus.FloatingNodeProvider
import taurus.FoldStatusManager
import taurus.FullScreenNodeSelector
import taurus.GrayFeatures
import taurus.LayoutConfiguration
import taurus.LayoutContainer
import taurus.LayoutController
import taurus.LayoutControllerStore
import taurus.LayoutProvider
import taurus.LocalFocusNodeManager
import taurus.Logger
import taurus.MCSDocPaddingController
import taurus.GrayUtils
import taurus.MainThreadHandler
import taurus.MemberItemLayout
import taurus.MzwaUtils
import taurus.P2pModeSmallWindowManager
import taurus.R
import taurus.RuntimeChecks
import taurus.ScaleStrategies
import taurus.ScreenLockable
import taurus.ScreenNodeConfig
import taurus.ShareStreamMapper
import taurus.SpeakerNodeProvider
import taurus.StreamCursor
import taurus.StreamType
import taurus.SubscribeOptionFactory
import taurus.SubscribedStream
import taurus.SurfaceViewListenerRegistry

/**
 * Acts as a LayoutProvider to DisplayLayoutManager and reacts to node, focus, full-screen,
 * view-type and layout-configuration callbacks. isStarted gates content updates and strategy
 * attachment, so these callbacks only take effect between onStart and onStop.
 */
@Suppress("DEPRECATION")
class LargeScreenFragment : DingtalkBaseFragment(), MCSViewState.ViewTypeListener, LargeScreenNodeSelector.NodeChangeListener, LayoutProvider, LayoutController.LayoutChangeListener, FullScreenNodeSelector.Listener, LocalFocusNodeManager.FocusListener, ScreenLockable {
    /**
     * Root FrameLayout built in onCreateView; it is cleared in onDestroyView together with
     * memberItemView.
     */
    private var rootLayout: ViewGroup? = null
    private var memberItemView: MoziMemberItemView? = null
    private var annotationView: View? = null
    private var annotationOverlay: SurfaceViewListenerRegistry? = null
    /**
     * The floating container and its draggable child are created only when pipLayoutEnabled is
     * true; otherwise both stay null.
     */
    private var stickyContainer: ViewGroup? = null
    private var stickyLayout: EdgeStickyDraggableContainerLayout? = null

    private var session: IConfSession? = null
    /**
     * Null until the first update, then "doc" or "video". It prevents recreating the document
     * fragment for consecutive documents and decides whether onResume restarts rendering.
     */
    private var contentType: String? = null
    /**
     * True between onStart and onStop. While false, updateContent ignores nodes and
     * setActiveStrategy stores but does not attach the new strategy.
     */
    private var isStarted = false
    /**
     * Assigned in onActivityCreated; the annotation add and remove paths call it, so they must not
     * run earlier.
     */
    private lateinit var layoutHandler: LayoutContainer

    /**
     * primaryStrategy becomes a ConfigAwareLayout and secondaryStrategy an
     * MCSDocPaddingController; activeStrategy points at whichever one updateActiveStrategy last
     * chose.
     */
    private var primaryStrategy: DocPaddingController? = null
    private var secondaryStrategy: DocPaddingController? = null
    private var activeStrategy: DocPaddingController? = null

    private val collaborativeDocFragmentFactory: DocFragmentFactory? by lazy {
        BeanContext.get(DocFragmentFactory::class.java)
    }
    private val backAction: BackHandler? by lazy {
        BeanContext.get(BackHandler::class.java)
    }

    /**
     * Last node applied by updateContent. onStop resets it to null so that the next onStart
     * applies the selector's node again even if it is unchanged.
     */
    private var currentSelection: SubscribedStream? = null
    /**
     * Taken from the cloud-record gray flag; onLayoutModeChanged uses it to choose between
     * registering as focus provider or as layout provider.
     */
    private var isGalleryLayout: Boolean = false

    /**
     * Starts true; onLayoutModeChanged ignores a value equal to this one.
     */
    private var isDisplayed = true

    /**
     * These lazy values are computed once from session on first access, so they rely on
     * onCreateView having already assigned session.
     */
    private val annotationEnabled: Boolean by lazy { GrayFeatures.isAnnotationEnabled(this.session) }
    private val annotationManager: AnnotationManager2? by lazy { MzwaUtils.getAnnotationManager() }
    private val confAnnotationManager: ConfAnnotationManager? by lazy { ConfAnnotationManager.getInstance(this.session) }
    /**
     * Exists only with pip layout; onActivityCreated initialises it against stickyContainer rather
     * than the root layout.
     */
    private val pipContainerLayoutStrategy: DocPaddingController? by lazy {
        if (pipLayoutEnabled) MCSDocPaddingController() else null
    }

    /**
     * updateGestureListeners casts this holder to both View.OnClickListener and
     * MoziMemberItemView.DoubleTapListener, so the bean must implement both.
     */
    private val largeNodeGestureListener: BaseMemberItemHolder by lazy {
        BeanContext.get(BaseMemberItemHolder::class.java)
    }

    private val fullScreenController: FullScreenNodeSelector? by lazy {
        FullScreenNodeSelector.getInstance(this.session)
    }
    private val largeScreenNodeSelector: LargeScreenNodeSelector? by lazy {
        this.session?.let { LargeScreenNodeSelector.getInstance(it) }
    }

    private val displayLayoutManager: DisplayLayoutManager? by lazy {
        DisplayLayoutManager.getInstance(this.session)
    }
    private val foldStatusManager: FoldStatusManager? by lazy {
        FoldStatusManager.getInstance(this.session)
    }
    private val localFocusManager: LocalFocusNodeManager? by lazy {
        LocalFocusNodeManager.getInstance(this.session)
    }

    private val pipLayoutEnabled: Boolean by lazy {
        GrayUtils.isRefactorDisplay(this.session)
    }
    private val pipWindowManager: P2pModeSmallWindowManager? by lazy {
        if (pipLayoutEnabled) P2pModeSmallWindowManager() else null
    }

    /**
     * Read once at construction. When false, layoutController is never assigned, and every use of
     * it is guarded by this same flag.
     */
    private val isLayoutControllerEnabled: Boolean = ConferenceFeatureFlags.isEnablePhoneAutoOrientation()
    private lateinit var layoutController: LayoutController

    companion object {
        private const val TAG = "FullScreenFragment"

        private fun log(msg: String) {
            Logger.info(TAG, msg)
        }
    }

    /**
     * Children are added bottom to top: fragment container, member view, then the optional
     * floating container. A document fragment is therefore only visible once the member view is
     * set to GONE.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        session = ConfEngine.getInstance().currentSession

        root.id = R.id.layout_root
        rootLayout = root

        val fragmentContainer = FrameLayout(inflater.context)
        fragmentContainer.id = R.id.fragment_container
        root.addView(fragmentContainer, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        val itemView = MoziMemberItemView(inflater.context)
        itemView.id = R.id.member_item_view
        memberItemView = itemView

        // With pip layout the member view is bound and given its scale provider here; otherwise
        // binding happens in onActivityCreated and the scale provider is set on each bind in
        // updateContent.
        if (pipLayoutEnabled) {
            itemView.bindSession(this.session)
            // Always enable render scale for large screen
            itemView.setRenderScaleEnabled(true)
            itemView.setDecorViewStyle(2)
            if (GrayFeatures.isApiLevelAllowed(this.session)) {
                memberItemView?.setRenderPolicy(RtcRender.RenderPolicy.SurfaceView)
            }
            itemView.render.setScaleProvider(ScaleStrategies.cameraScaleStrategy())
        } else {
            itemView.setRenderScaleEnabled(true)
        }

        root.addView(itemView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        if (pipLayoutEnabled) {
            val pipContainer = FrameLayout(inflater.context)
            stickyContainer = pipContainer
            val draggableLayout = EdgeStickyDraggableContainerLayout(inflater.context)
            stickyLayout = draggableLayout
            pipContainer.addView(draggableLayout, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                // stickyLayout was assigned just above, so the floating window starts at the
                // gravity its own layout reports.
                gravity = stickyLayout!!.startGravity
            })
            // A transparent background keeps this full-size overlay from hiding the video beneath
            // it.
            pipContainer.setBackgroundColor(0)
            // re-stick the floating window to an edge whenever the container bounds change
            pipContainer.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    stickyLayout?.updateLayout()
                }
            }
            root.addView(pipContainer, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }

        return root
    }

    /**
     * Returns 0 because onCreateView builds the hierarchy in code rather than inflating a layout.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * Chooses the strategy in priority order: folded uses primary; a CollaborativeSessionInfo
     * selection uses secondary; a "screen-cast" stream uses primary only when it is the local
     * focus node, else secondary; anything else uses primary. Example: unfolded with an unfocused
     * screen-cast gives secondaryStrategy.
     */
    private fun updateActiveStrategy() {
        val selection = currentSelection
        val hasScreenCast = selection?.streamId == "screen-cast"
        val isFolded = foldStatusManager?.isFolded() ?: false
        val activeStrategy = when {
            isFolded -> primaryStrategy
            // content类型
            selection is CollaborativeSessionInfo -> secondaryStrategy
            // 共享流：仅当其为本地焦点时走主策略
            hasScreenCast -> {
                val isFocusScreenCast = localFocusManager?.focusedNode == selection
                if (isFocusScreenCast) primaryStrategy else secondaryStrategy
            }
            else -> primaryStrategy
        }
        setActiveStrategy(activeStrategy)
    }

    /**
     * Reapplying the same instance is a no-op. The old strategy is always detached first. While
     * stopped, the new one is only recorded, and onResume attaches it later.
     */
    private fun setActiveStrategy(strategy: DocPaddingController?) {
        if (activeStrategy == strategy) return
        activeStrategy?.detach()
        activeStrategy = strategy
        if (!isStarted) return
        activeStrategy?.attach()
    }

    /**
     * The layout controller is fetched per context only when auto orientation is enabled. The pip
     * window manager is attached only when both it and the draggable layout exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isLayoutControllerEnabled) {
            layoutController = LayoutControllerStore.forContext(view.context)
        }
        pipWindowManager?.let {
            stickyLayout?.let { it2 ->
                it.attach(it2, session)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Recomputes the gallery flag each time the activity is created.
        isGalleryLayout = GrayFeatures.isCloudRecordEnabled(session)

        // Without pip layout, the member view is bound here instead of in onCreateView.
        if (!pipLayoutEnabled) {
            memberItemView?.let {
                it.bindSession(session)
                it.setDecorViewStyle(2)
            }
            if (GrayFeatures.isApiLevelAllowed(session)) {
                memberItemView?.setRenderPolicy(RtcRender.RenderPolicy.SurfaceView)
            }
        }

        // With the render content margin feature, padding is applied through the member view's
        // render content; otherwise the root layout itself is laid out. Both strategies share the
        // chosen handler.
        val contentLayoutHandler: LayoutContainer = if (FeatureUtil.enableRenderContentMargin(session?.owtConfig)) {
            log("use LargeScreenRenderContentHandler for EmbedStrategy")
            MemberItemLayout(memberItemView)
        } else {
            log("use LargeScreenViewContentLayoutHandler for EmbedStrategy")
            ContentLayoutHolder(rootLayout)
        }
        layoutHandler = contentLayoutHandler

        primaryStrategy = ConfigAwareLayout()
        primaryStrategy?.init(activity, contentLayoutHandler, session)

        secondaryStrategy = MCSDocPaddingController()
        secondaryStrategy?.init(activity, contentLayoutHandler, session)

        // gesture init
        largeNodeGestureListener.setSession2(session)
        // A parent that is not a BackActionCallback leaves the gesture delegate null.
        largeNodeGestureListener.setDelegate2(parentFragment as? BackActionCallback)

        // The pip strategy lays out the floating container, wrapped in its own
        // ContentLayoutHolder.
        pipContainerLayoutStrategy?.init(activity, ContentLayoutHolder(stickyContainer), session)
    }

    override fun onStart() {
        super.onStart()
        // isStarted is set before syncActiveStrategy runs below, otherwise updateContent would
        // return immediately.
        isStarted = true

        // layout strategy
        fullScreenController?.setListener(this)
        // Gestures are synced to the controller's current interaction state straight away, because
        // no change callback comes for the existing value.
        fullScreenController?.let { onUserInteractionChanged(it.isUserInteractionEnabled()) }

        // node selector
        largeScreenNodeSelector?.let {
            // Floating nodes are excluded from this screen, and the default screen is marked
            // present until onStop clears it.
            it.findNodeProvider(FloatingNodeProvider::class.java)?.setEnabled(false)
            it.addListener(this)
            it.setHasScreen(ScreenNodeConfig.getDefaultScreen(), true)
        }

        localFocusManager?.addFocusListener(this)

        syncActiveStrategy()

        // The speaker provider mirrors the current VAD speaker mode; onSpeakerModeVadChanged keeps
        // it in sync afterwards.
        updateSelectorState(fullScreenController?.isSpeakerModeVadEnabled() ?: false)

        displayLayoutManager?.setFocusLayoutProvider(this)

        // Annotation wiring happens only when the gray feature is on, and the initial visibility
        // comes from the view state.
        if (annotationEnabled) {
            val viewState = MCSViewState.getInstance(session)
            viewState?.addTypeListener(this)
            updateAnnotationVisibility(viewState?.isAnnotationShowing ?: false)
        }

        if (isLayoutControllerEnabled) {
            layoutController.addLayoutChangeListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The strategy is attached here, paired with detach in onPause; setActiveStrategy defers
        // to this while stopped.
        activeStrategy?.attach()
        memberItemView?.let {
            // 仅当渲染为视频时才开启render生命周期
            if ("video" == contentType) it.startRender()
        }
        pipWindowManager?.start()
        pipContainerLayoutStrategy?.attach()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        activeStrategy?.onConfigurationChanged(newConfig)
        pipContainerLayoutStrategy?.onConfigurationChanged(newConfig)
    }

    /**
     * Only orientation changes with an annotation view on screen trigger work. The 500 ms delay
     * lets the new layout settle before bounds are read.
     */
    override fun onLayoutConfigChanged(oldCfg: LayoutConfiguration, newCfg: LayoutConfiguration) {
        if (newCfg.isOrientationChanged(oldCfg)) {
            if (annotationView?.parent != null) {
                MainThreadHandler.getHandler()
                    .postDelayed({
                        refreshAnnotationPosition()
                    }, 500L)
            }
        }
    }

    /**
     * Mirrors onResume in the same order: stop rendering, then detach the strategies and the pip
     * window.
     */
    override fun onPause() {
        super.onPause()
        memberItemView?.stopRender()
        activeStrategy?.detach()
        pipWindowManager?.stop()
        pipContainerLayoutStrategy?.detach()
    }

    override fun onStop() {
        super.onStop()
        // Clearing isStarted and currentSelection makes updateContent ignore stray callbacks until
        // the next onStart applies the node afresh.
        isStarted = false
        currentSelection = null

        // layout strategy
        fullScreenController?.setListener(null)

        // node selector
        largeScreenNodeSelector?.let {
            it.removeListener(this)
            it.setHasScreen(ScreenNodeConfig.getDefaultScreen(), false)
        }

        localFocusManager?.removeFocusListener(this)

        // The speaker provider is always disabled on stop, regardless of VAD state.
        updateSelectorState(isEnabled = false)

        displayLayoutManager?.setFocusLayoutProvider(null)

        if (annotationEnabled) {
            removeAnnotationView()
            MCSViewState.getInstance(session)?.removeTypeListener(this)
        }

        if (isLayoutControllerEnabled) {
            layoutController.removeLayoutChangeListener(this)
        }
    }

    /**
     * All three strategies and the pip manager are released, and the gesture delegate is cleared
     * so the shared holder no longer refers to the parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        pipWindowManager?.release()

        primaryStrategy?.release()
        secondaryStrategy?.release()
        pipContainerLayoutStrategy?.release()
        largeNodeGestureListener.setDelegate2(null)

        rootLayout = null
        memberItemView = null
    }

    // LargeScreenNodeSelector.NodeChangeListener implements
    override fun onNodeChanged(screen: LargeScreenNodeSelector.Screen, node: SubscribedStream?, oldNode: SubscribedStream?) {
        // Only the default screen matters; the node argument is ignored and the selector is read
        // again via syncActiveStrategy.
        if (screen != ScreenNodeConfig.getDefaultScreen()) return
        syncActiveStrategy()
    }

    /**
     * Applies a node once: it skips when stopped or unchanged, updates the focus subscription and
     * the strategy, then switches between document fragment and video. Example: moving from a
     * document to a camera node removes the "collaborative" fragment, clears the padding listener,
     * binds and starts video, and sets contentType to "video".
     */
    private fun updateContent(node: SubscribedStream?) {
        if (!isStarted) return
        if (node == currentSelection) return

        currentSelection = node
        // render
        displayLayoutManager?.let {
            // The focus subscription is pushed only while DisplayLayoutManager is enabled; a node
            // that maps to no stream is still passed through.
            if (it.isEnabled) it.setFocusSubscription(ShareStreamMapper.buildStream(session, node))
        }

        // The strategy is switched before the fragment is created so that the new activeStrategy
        // receives attachPaddingListener.
        updateActiveStrategy()

        if (node is CollaborativeSessionInfo) {
            // 渲染共享文档
            if (contentType != "doc") {
                collaborativeDocFragmentFactory?.createFragment()?.let { fragment ->
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, fragment, "collaborative")
                        .commitAllowingStateLoss()
                    activeStrategy?.attachPaddingListener(fragment)
                } ?: run {
                    // 当前没有文档能力，或打开失败
                    RuntimeChecks.requireWithGrayPolicy(false, "No collaborative doc fragment factory")
                }
            }

            (parentFragment as? BackActionCallback)?.setVisible(false)

            // Hiding and stopping the member view reveals the fragment container under it.
            memberItemView?.let { itemView ->
                itemView.visibility = View.GONE
                itemView.stopRender()
            }

            contentType = "doc"
        } else {
            if (contentType == "doc") {
                // The fragment is found by the "collaborative" tag it was added with.
                childFragmentManager.findFragmentByTag("collaborative")?.let { fragment ->
                    childFragmentManager.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss()
                }
                activeStrategy?.attachPaddingListener(null)
            }

            // A VadMemberNode subscribes both lecture and main-window cursors, while other nodes
            // use the unique grid cursor; all are requested at high resolution and mirrored.
            memberItemView?.let { itemView ->
                val options = if (node is VadMemberNode) {
                    SubscribeOptionFactory(StreamCursor.lectureStream, StreamCursor.mainWindowStream)
                } else {
                    SubscribeOptionFactory(StreamCursor.uniqueGridStream)
                }.apply {
                    setResolutionLevel(SubscribeOption.ResolutionLevel.High)
                    setMirrored(true)
                }
                itemView.bindNode(node, options)
                // Without pip layout the scale provider is reapplied on each bind, since
                // onCreateView did not set it.
                if (!pipLayoutEnabled) {
                    itemView.setRenderScaleEnabled(true)
                    itemView.render.setScaleProvider(ScaleStrategies.cameraScaleStrategy())
                }
                itemView.startRender()
                itemView.visibility = View.VISIBLE
            }

            contentType = "video"
        }

        // Gestures are refreshed last because double-tap eligibility depends on the newly selected
        // node.
        updateGestureListeners(isEnabled = fullScreenController?.isUserInteractionEnabled() ?: false)
    }

    // FullScreenNodeSelector.Listener implements
    override fun onUserInteractionChanged(isEnabled: Boolean) {
        updateGestureListeners(isEnabled)
    }

    override fun onSpeakerModeVadChanged(isEnabled: Boolean) {
        updateSelectorState(isEnabled)
    }

    /**
     * When shown, this fragment registers as focus provider in gallery mode or as layout provider
     * otherwise; when hidden, only the layout provider slot is cleared.
     */
    override fun onLayoutModeChanged(displayedMode: Boolean) {
        if (displayedMode == isDisplayed) return
        isDisplayed = displayedMode
        if (isDisplayed) {
            if (isGalleryLayout) {
                displayLayoutManager?.setFocusLayoutProvider(this)
            } else {
                displayLayoutManager?.setLayoutProvider(this)
            }
        } else {
            displayLayoutManager?.setLayoutProvider(null)
        }
    }

    /**
     * Click follows the enabled flag alone. Double tap also requires that the selection is not a
     * screen-cast with video. Example: enabled on such a screen-cast gives a click listener but a
     * null double-tap listener.
     */
    private fun updateGestureListeners(isEnabled: Boolean) {
        // click
        if (isEnabled) {
            memberItemView?.setOnClickListener(largeNodeGestureListener as View.OnClickListener)
        } else {
            memberItemView?.setOnClickListener(null)
        }

        // double tap
        val selection = currentSelection
        val currentIsShare = selection?.streamId == "screen-cast" && selection.hasVideo()

        if (isEnabled && !currentIsShare) {
            memberItemView?.setOnDoubleTapListener(largeNodeGestureListener as MoziMemberItemView.DoubleTapListener)
        } else {
            memberItemView?.setOnDoubleTapListener(null)
        }
    }

    private fun updateSelectorState(isEnabled: Boolean) {
        // Turning this provider off stops the selector from picking nodes by active speaker.
        largeScreenNodeSelector?.findNodeProvider(SpeakerNodeProvider::class.java)?.setEnabled(isEnabled)
    }

    /**
     * Always reports locked and hands the back action to the BackHandler bean with the parent as
     * callback, so the host never handles back on its own.
     */
    override fun isLocked(): Boolean {
        log("onBackPressed")
        backAction?.doBack(session, parentFragment as? BackActionCallback)
        return true
    }

    /**
     * Returns zero or one stream, depending on whether the current selection maps to a shareable
     * stream.
     */
    override fun getStreams(): List<StreamType> {
        return ArrayList<StreamType>().apply {
            ShareStreamMapper.buildStream(session, currentSelection)?.let {
                this.add(it)
            }
        }
    }

    /**
     * Always GALLERY, whichever slot this provider was registered in.
     */
    override fun getLayout(): DisplayLayoutManager.Layout {
        return DisplayLayoutManager.Layout.GALLERY
    }

    /**
     * A focus change can flip a screen-cast selection between the two strategies, so only the
     * strategy is re-evaluated.
     */
    override fun onFocusChanged(oldNode: SubscribedStream?, currentNode: SubscribedStream?) {
        updateActiveStrategy()
    }

    // MCSViewState.ViewTypeListener implements
    override fun onTypeChanged(type: MCSViewState.Type, changed: Boolean, isShowing: Boolean) {
        // Only annotation visibility is handled; other view types are ignored.
        when (type) {
            MCSViewState.Type.Annotation -> updateAnnotationVisibility(isShowing)
            else -> {
            }
        }
    }

    /**
     * Does nothing until the fragment has a view. When shown, it creates the overlay once, adds it
     * over everything, notifies the layout handler, attaches the annotation manager and schedules
     * an alignment after 500 ms. Touch forwarding is installed only at this point.
     */
    private fun updateAnnotationVisibility(show: Boolean) {
        val parent = view as? ViewGroup ?: return
        if (show) {
            createAnnotationView()
            annotationView?.takeIf { it.parent == null }?.let {
                parent.addView(it, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                layoutHandler.addView(it)
                log("refreshAnnotationView $this")
                annotationManager?.attachView(it)
                // refresh after layout show
                MainThreadHandler.getHandler()
                    .postDelayed({
                        refreshAnnotationPosition()
                    }, 500L)
            }
            // 此时注册手势转发监听
            annotationOverlay?.let { o ->
                o.setTouchListener(annotationTouchListener)
            }
        } else {
            removeAnnotationView()
        }
    }

    /**
     * Maps the annotation layer from render bounds to content bounds. Example: render 0..1000 wide
     * and content 100..600 give s = 500/1000 = 0.5 and tx = 350 - 500 = -150. A zero width returns
     * early to avoid dividing by zero.
     */
    private fun refreshAnnotationPosition() {
        val ret = RectF()
        val ref = RectF()
        memberItemView?.applyRegion(ret)
        memberItemView?.applyOutline(ref)
        if (ret.width() == 0F || ref.width() == 0F) {
            log("refreshAnnotationView invalid width")
            return
        }
        val tx = ref.centerX() - ret.centerX()
        val ty = ref.centerY() - ret.centerY()
        val s = ref.width() / ret.width()
        annotationManager?.setTransform(s, tx, ty)
    }

    /**
     * Keeps the annotationView instance so a later show reuses it; it detaches the view, stops the
     * renderer, removes touch forwarding and clears annotations.
     */
    private fun removeAnnotationView() {
        val parent = view as? ViewGroup ?: return
        annotationView?.let {
            if (it.parent != null) parent.removeView(it)
            layoutHandler.removeView(it)
            if ("video" != contentType) memberItemView?.render?.stop()
        }
        annotationOverlay?.setTouchListener(null)
        annotationManager?.clear()
    }

    private fun createAnnotationView() {
        // Created once per fragment; later shows reuse the same overlay and view.
        if (annotationView != null) return
        annotationOverlay = MzwaUtils.createMzwaView(context)
        annotationView = annotationOverlay?.getView()
    }

    /**
     * Classifies touches on the overlay. An up within touchSlop of the down point and under 200 ms
     * counts as a single tap. The first move 200 ms or more after down turns drawing on once. Any
     * other up, or a cancel, turns drawing off. Example: down at 0 ms, move at 250 ms, up at 400
     * ms gives setDrawing(true), then setDrawing(false).
     */
    private val annotationTouchListener = object : View.OnTouchListener {
        private var downX = 0F
        private var downY = 0F
        private var downTime = 0L

        private var moved = false
        private val timeoutMs = 200
        // An 8 dp slop converted to pixels.
        private val touchSlop = ActivityUtils.dpToPx(context, 8F)

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            event ?: return false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    downTime = System.currentTimeMillis()
                    // Armed on each down so that only one setDrawing(true) is sent per gesture.
                    moved = true
                }
                MotionEvent.ACTION_MOVE -> {
                    if (moved && System.currentTimeMillis() - downTime >= timeoutMs) {
                        confAnnotationManager?.setDrawing(true)
                        this.moved = false
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val x: Float = event.x
                    val y: Float = event.y
                    // 判定点击事件
                    if (Math.abs(downX - x) < touchSlop &&
                        Math.abs(downY - y) < touchSlop &&
                        System.currentTimeMillis() - downTime < timeoutMs
                    ) {
                        confAnnotationManager?.onSingleTap()
                    } else {
                        confAnnotationManager?.setDrawing(false)
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    confAnnotationManager?.setDrawing(false)
                }
                else -> {
                }
            }
            // Always returns false, so the touch is never consumed here.
            return false
        }
    }

    /**
     * Reads the default screen's node and sends it through updateContent, which updates content,
     * strategy and gestures together.
     */
    private fun syncActiveStrategy() {
        updateContent(largeScreenNodeSelector?.getScreenNode(ScreenNodeConfig.getDefaultScreen()))
    }
}

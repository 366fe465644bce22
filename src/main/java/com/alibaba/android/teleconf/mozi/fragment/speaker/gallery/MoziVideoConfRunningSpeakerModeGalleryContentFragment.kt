/*
 * Shows conference video tiles in a horizontal speaker-mode gallery, choosing between a plain
 * layout and a bundle layout that pairs the list with a MoziFrameBundleRenderView. Feature flags
 * are read in onCreateView, before the layout is chosen. The render view is wired in
 * onActivityCreated, after onViewCreated has found the recycler view. Lifecycle callbacks,
 * view-state events, enabled changes and node changes all end in refreshGalleryState, which works
 * out visibility and focus and from them sets scrolling, shown members, render visibility and a
 * private lifecycle. Tile taps toggle controls or end an annotation, long presses pick a focus
 * node, and secondary actions open the member dialog.
 */
package com.alibaba.android.teleconf.mozi.fragment.speaker.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.moziapp.extra.DisplayLayoutManager
import com.alibaba.android.moziapp.ui.MoziFrameBundleRenderView
import com.alibaba.android.moziapp.ui.MoziFrameSurfaceRecyclerView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector
import com.alibaba.doraemon.Doraemon
import taurus.ActivityUtils
import taurus.AppResources4
import taurus.BackActionCallback
import taurus.BaseInflatedView
import taurus.CollaborativeSessionInfo
import taurus.ConfAnnotationManager
import taurus.ConfEngine
import taurus.ConfMemberOperateDialog
import taurus.ConferenceFeatureFlags
import taurus.DebugLog2
import taurus.GrayFeatures
import taurus.GrayUtils
import taurus.LiveManager
import taurus.LiveStatusListener
import taurus.LocalFocusNodeManager
import taurus.MemberNodeManager
import taurus.OnEnabledChangedListener
import taurus.RuntimeChecks
import taurus.ScreenShareHelper
import taurus.ScreenShareSession
import taurus.SubscribeOptionFactory2
import taurus.SubscribedStream
import taurus.TeleThemeProvider
import taurus.TimestampComparator
import taurus.ViewStateContract
import taurus.ViewStateHolder

class MoziVideoConfRunningSpeakerModeGalleryContentFragment : VideoConfGalleryBaseFragment(), LargeScreenNodeSelector.NodeChangeListener, MemberNodeManager.NodeRangeListener, LiveStatusListener, OnEnabledChangedListener, ViewStateContract.Listener, BackActionCallback {

    /**
     * Set in onCreateView; it picks the layout and turns on every bundle-only path: the render
     * view, the lifecycle owner and clearing the views in onDestroyView.
     */
    private var bundleMode = false

    /**
     * Can only be true when bundleMode is also true, because it is derived with &&.
     */
    private var screencastMode = false

    /**
     * When true, members are cleared while the gallery is hidden, and onDestroy detaches only this
     * fragment's layout provider instead of nulling the shared one.
     */
    private var largeScreenEnabled = false

    private var layoutRoot: ViewGroup? = null

    private var renderView: MoziFrameBundleRenderView? = null

    /**
     * Created only by setupRenderView in bundle mode; while null, updateLifecycleState does
     * nothing.
     */
    private var lifecycleOwner: ContentLifecycleOwner? = null

    private var interactionHelper: ScreenShareHelper? = null

    private var speakerModeEnabled = false

    /**
     * Starts true and changes only through onEnabledChanged; every visibility check requires it.
     */
    private var galleryVisible = true

    /**
     * Read once, so registration in initViews and removal in onDestroyView always agree.
     */
    private val mHideScreencastNode by lazy {
        ConferenceFeatureFlags.isHideScreencastNodeInGallery()
    }

    private val fixGalleryInconsistency0807 by lazy {
        ConferenceFeatureFlags.isFixGalleryInconsistency()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val conf = ConfEngine.getInstance().currentSession
        // These values are set before the call to super.onCreateView, ahead of getLayoutId, which
        // reads bundleMode.
        bundleMode = GrayUtils.isSessionGrayEnabled(conf)
        screencastMode = bundleMode && GrayUtils.isGalleryBlinkRender(conf)
        largeScreenEnabled = GrayFeatures.isCloudRecordEnabled(conf)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return if (bundleMode) {
            AppResources4.layout.fragment_tele_video_conf_running_speaker_mode_gallery_content_bundle
        } else {
            AppResources4.layout.fragment_tele_video_conf_running_speaker_mode_gallery_content
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // layoutRoot is used only to drop its child views when the view is destroyed in bundle
        // mode.
        layoutRoot = view.findViewById(AppResources4.id.layout_root)
        recyclerView = view.findViewById(AppResources4.id.recyclerview)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (bundleMode) {
            layoutRoot?.removeAllViews()
        }
        if (mHideScreencastNode) {
            LargeScreenNodeSelector.getInstance(confSession)?.removeListener(this)
        }
    }

    /**
     * The render view is wired here because it needs the recycler view found in onViewCreated and
     * a non-null confSession.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRenderView()
        speakerModeEnabled = GrayUtils.isHalfFoldEnabled(confSession)
        interactionHelper = ScreenShareHelper.getInstance(confSession)
    }

    override fun initViews() {
        val galleryAdapter = MoziVideoConfRunningSpeakerModeGalleryAdapter()
        // The adapter gets the current Screen1 node before the listener is added, so it starts in
        // sync and later changes arrive through onNodeChanged.
        if (mHideScreencastNode) {
            LargeScreenNodeSelector.getInstance(confSession)?.let {
                galleryAdapter.setSelectedNode(it.getScreenNode(LargeScreenNodeSelector.Screen.Screen1))
                it.addListener(this)
            }
        }
        adapter = galleryAdapter
        adapter.setAnimatingState(bundleMode)
        adapter.initialize(
            BaseInflatedView.InitContext(
                context!!,
                this,
                recyclerView,
                childFragmentManager,
                confSession
            )
        )
        layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                // With the flag on, predictive item animations are turned off for this horizontal
                // list.
                if (fixGalleryInconsistency0807) {
                    return false
                }
                return super.supportsPredictiveItemAnimations()
            }
        }
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        adapter.itemActionListener = object : VideoConfGalleryBaseAdapter.ItemActionListener {
            override fun onItemClick(itemView: View, position: Int) {
                ScreenShareSession.getInstance(confSession)?.showFocusHint()


                // Without annotation support a tap always toggles controls. With it, a tap while
                // an annotation is showing ends the annotation and leaves the controls as they
                // are.
                if (!GrayFeatures.isAnnotationEnabled(confSession)) {
                    toggleControls(null)
                } else {
                    val viewState = MCSViewState.getInstance(confSession)
                    if (viewState?.isAnnotationShowing == true) {
                        ConfAnnotationManager.getInstance(confSession)?.notifyAnnotationEnded()
                    } else {
                        toggleControls(null)
                    }
                }


            }

            override fun onItemDoubleTap(itemView: View, position: Int) {
                val node = getMemberNodeDataCenter()?.getNodeAt(position)
                // A missing node is reported through the gray-policy check, and the double tap is
                // then ignored.
                if (null == node) {
                    RuntimeChecks.requireWithGrayPolicy(
                        false,
                        "GalleryContentFragment#ItemDoubleClickNull"
                    )
                    return
                }
                val fragment = this@MoziVideoConfRunningSpeakerModeGalleryContentFragment
                val confirmTask = Runnable {
                    setFocusNode(node)
                    fragment.toggleControls(false)
                }
                // If interactionHelper is null, the ?: branch runs the task at once, so focus
                // still changes without a confirmation step.
                fragment.interactionHelper?.startTransition(
                    itemView,
                    node,
                    SubscribeOptionFactory2.createForLargeScreen(confSession!!, node),
                    confirmTask
                )
                    ?: confirmTask.run()
            }

            override fun onItemSecondaryAction(itemView: View, position: Int) {
                // Falls back to the local memberNodes list by the same index when the data center
                // has no node there.
                val node = (getMemberNodeDataCenter()?.getNodeAt(position)) ?: memberNodes.getOrNull(position)
                val member = node?.member
                // Collaborative session nodes, and nodes with no member, never open the member
                // dialog.
                if (node !is CollaborativeSessionInfo && member != null) {
                    ConfMemberOperateDialog.showMemberOperateDialog(
                        context,
                        fragmentManager,
                        ConfEngine.getInstance().currentSession,
                        member,
                        pageSpmCnt
                    )
                }
            }

            private fun setFocusNode(node: SubscribedStream) {
                // Collaborative session nodes can always take focus. Other nodes need a member
                // whose attend state is Active, and a null member fails the check.
                if (node !is CollaborativeSessionInfo && node.member?.attendState != ConfMember.AttendState.Active) {
                    return
                }
                LocalFocusNodeManager.getInstance(confSession)?.setFocusedNode(node)
            }
        }
    }

    override fun shouldDisplayMembers(): Boolean {
        // Uses the same visibility condition that refreshGalleryState computes.
        return isResumed && galleryVisible && ViewStateHolder.getInstance(confSession)?.isVisible == true
    }

    override fun onStart() {
        super.onStart()
        // Added in onStart and removed in onStop, so view-state callbacks arrive only while the
        // fragment is started.
        ViewStateHolder.getInstance(confSession)?.listeners?.add(this)
    }

    override fun onResume() {
        super.onResume()
        // Range listening is paired with resume and pause, and the state is refreshed after each
        // so it follows the new resumed state.
        getMemberNodeDataCenter()?.addRangeListener(this)
        refreshGalleryState()
    }

    override fun onPause() {
        super.onPause()
        getMemberNodeDataCenter()?.removeRangeListener(this)
        refreshGalleryState()
    }

    override fun onStop() {
        super.onStop()
        ViewStateHolder.getInstance(confSession)?.listeners?.remove(this)
    }

    override fun onVisibleChanged(visible: Boolean) {
        refreshGalleryState()
    }

    override fun onFocusedChanged(focused: Boolean) {
        refreshGalleryState()
    }

    private fun refreshGalleryState() {
        // For example, if the fragment is resumed, the gallery is enabled and the holder is
        // visible but not focused, then visible is true and focused is false. In screencast mode
        // that makes internal drawing active, turns scrolling off, hides the render and sends
        // ON_RESUME.
        val visible =
            isResumed && galleryVisible && ViewStateHolder.getInstance(confSession)?.isVisible == true
        // focused can never be true while the gallery is not visible.
        val focused = visible && ViewStateHolder.getInstance(confSession)?.isFocused == true

        // In screencast mode scrolling follows focus, and the recycler draws internally only while
        // unfocused. Otherwise scrolling follows visibility.
        if (screencastMode) {
            (recyclerView as? MoziFrameSurfaceRecyclerView)?.setInternalDrawActive(!focused)
            adapter.applyScrollEnabled(recyclerView, focused)
        } else {
            adapter.applyScrollEnabled(recyclerView, visible)
        }

        // When hidden, members are cleared only if largeScreenEnabled is set; otherwise the last
        // set stays.
        if (visible) {
            refreshDisplayMembers()
        } else if (largeScreenEnabled) {
            clearDisplayMembers()
        }
        // The render follows focus, not just visibility: a visible but unfocused gallery still
        // hides the bundle render.
        updateRenderState(focused)
        updateLifecycleState(visible)
    }

    override fun onNodeChanged(
        screen: LargeScreenNodeSelector.Screen,
        oldNode: SubscribedStream?,
        newNode: SubscribedStream?
    ) {
        // Only Screen1 changes reach the adapter. The cast depends on initViews having assigned
        // this adapter type.
        if (screen == LargeScreenNodeSelector.Screen.Screen1) {
            (adapter as MoziVideoConfRunningSpeakerModeGalleryAdapter).setSelectedNode(newNode)
            // Both the old and the new node are passed so both tiles can redraw their selection.
            adapter.refreshItems(oldNode, newNode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveManager.getLiveManager(confSession)?.removeStatusListener(this)
        DisplayLayoutManager.getInstance(confSession)?.let {
            // With large-screen support only this fragment's provider is removed; otherwise the
            // shared layout provider is set to null.
            if (largeScreenEnabled) {
                it.clearLayoutProvider(displayLayoutProvider)
            } else {
                it.setLayoutProvider(null)
            }
        }
    }

    /**
     * Does nothing when the parent fragment does not implement BackActionCallback.
     */
    override fun toggleControls(show: Boolean?) {
        (parentFragment as? BackActionCallback)?.toggleControls(show)
    }

    override fun onEnabledChanged(visible: Boolean) {
        DebugLog2.log("SpeakerModeGalleryFragmentManager", "refreshGalleryAndDisplay: $visible")
        // The flag is stored before the refresh, so the new value is used at once.
        galleryVisible = visible
        refreshGalleryState()
    }

    private fun setupRenderView() {
        if (bundleMode) {
            // Returns without wiring anything if there is no network monitor or the recycler is
            // not a MoziFrameSurfaceRecyclerView. If the render view is missing from the layout,
            // lifecycleOwner is still created but renderView stays null.
            val networkMonitor =
                confSession?.getNetworkMonitor() ?: return
            val recyclerView = (this.recyclerView as? MoziFrameSurfaceRecyclerView) ?: return
            val lifecycleOwner = ContentLifecycleOwner()
            this.lifecycleOwner = lifecycleOwner
            view?.findViewById<MoziFrameBundleRenderView>(AppResources4.id.video_conf_gallery_bundle)?.let {
                renderView = it
                renderView?.also { renderView ->
                    renderView.setName(renderName)
                    renderView.setOptRenderSurfaceViewVisibility(ConferenceFeatureFlags.isOptGalleryBundleRenderSurfaceViewVisibility())

                    renderView.initialize(
                        networkMonitor,
                        RtcRender.RenderPolicy.SurfaceView,
                        TimestampComparator(),
                        MoziFrameBundleRenderView.Builder()
                            .setMirrorEnabled(true)
                            .setZOrderMediaOverlay(true)
                            .setEglGroupId(renderName),
                    )
                    // From here on, this owner's state is driven only by updateLifecycleState.
                    renderView.setLifecycleOwner(lifecycleOwner)
                    renderView.setRenderBgColor(TeleThemeProvider.getThemeColor(
                        renderView.context,
                        AppResources4.attr.tele_ui_attr_bg_tabbar_color,
                        AppResources4.color.conf_control_bg_color
                    ))

                    // The recycler gets the same themed background as the render only in
                    // screencast mode.
                    if (screencastMode) {
                        recyclerView.apply {
                            setBackgroundColor(
                                TeleThemeProvider.getThemeColor(
                                    renderView.context,
                                    AppResources4.attr.tele_ui_attr_bg_tabbar_color,
                                    AppResources4.color.conf_control_bg_color
                                )
                            )
                        }
                    }

                    // The recycler is paired with the render view last, after the render view is
                    // fully set up.
                    recyclerView.initialize(networkMonitor, renderView)
                }
            }
        }
    }

    /**
     * LifecycleRegistry sends any skipped events, so the first ON_RESUME takes observers through
     * create and start to resumed.
     */
    private fun updateLifecycleState(visible: Boolean) {
        if (bundleMode) {
            if (visible) {
                lifecycleOwner?.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            } else {
                lifecycleOwner?.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            }
        }
    }

    /**
     * The parameter receives the focused value from refreshGalleryState. This does nothing outside
     * bundle mode or without a render view.
     */
    private fun updateRenderState(visible: Boolean) {
        if (bundleMode) {
            renderView?.also {
                if (visible) {
                    it.showRender()
                } else {
                    it.hideRender()
                }
            }
        }
    }

    override fun onModeChanged(mode: Int) {}

    /**
     * A standalone lifecycle for the bundle render view, so its state can follow gallery
     * visibility instead of the fragment's own lifecycle.
     */
    private class ContentLifecycleOwner : LifecycleOwner {

        private val registry: LifecycleRegistry by lazy {
            LifecycleRegistry(this)
        }

        override fun getLifecycle(): Lifecycle = registry

        fun handleLifecycleEvent(event: Lifecycle.Event) {
            registry.handleLifecycleEvent(event)
        }
    }

    companion object {
        private const val TAG = "GalleryContentFragment"

        private const val renderName = "GalleryList"

        /**
         * Computed once, when the companion is first used, from the application context: 112dp for
         * small items and 200dp for large ones. The default is the small width.
         */
        val smallItemWidth: Int = ActivityUtils.dp2px(Doraemon.getContext(), 112f)

        val largeItemWidth: Int = ActivityUtils.dp2px(Doraemon.getContext(), 200f)

        val defaultItemWidth: Int = smallItemWidth

        /**
         * The gallery strip is one tile high, and a tile is as high as it is wide: the default
         * item width.
         */
        @JvmStatic
        fun getGalleryWidth(): Int = defaultItemWidth

        @JvmStatic
        fun getGalleryHeight(): Int = defaultItemWidth
    }
}

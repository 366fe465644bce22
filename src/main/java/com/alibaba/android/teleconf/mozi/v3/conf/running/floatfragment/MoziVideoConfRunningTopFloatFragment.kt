/*
 * Overlays the top of a running video conference with a camera-switch button, a chat-state icon,
 * calling and live-record notices and a speaker-mode gallery. The fragment tracks the member shown
 * on the default large screen. It re-runs one visibility decision, updateFloatViews, whenever
 * member state, display mode, fullscreen view state, node selection, collaboration, fold status or
 * local focus reports a change. The session is read in onViewCreated or in onActivityCreated,
 * depending on a feature flag. Listeners are added in onActivityCreated and onStart and removed in
 * the matching onDestroyView and onStop.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.floatfragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager
import taurus.AttachLifecycle
import taurus.BackActionCallback
import taurus.BaseInflatedView
import taurus.CallingNoticeController
import taurus.CollaborativeController
import taurus.CollaborativeSessionInfo
import taurus.ConferenceFeatureFlags
import taurus.ConfContext
import taurus.ConfEngine
import taurus.ConfEventAware
import taurus.ControlPanel
import taurus.ControlPanelSelector
import taurus.Dimens
import taurus.DeviceUtils
import taurus.DisplayUtils
import taurus.FoldStatusManager
import taurus.LightingCaptureViewHelper
import taurus.LocalFocusNodeManager
import taurus.P2pSmallWindowManager
import taurus.R
import taurus.SpeakerModeGalleryFragmentManager
import taurus.SubscribedStream
import taurus.SwitchCameraButton
import taurus.VisibilityAware
import taurus.GrayUtils

/**
 * Every listener interface implemented here funnels into updateFloatViews or refreshScreenMember,
 * so visibility is always recomputed from current state rather than from the event's payload.
 */
class MoziVideoConfRunningTopFloatFragment : DingtalkBaseFragment(), DisplayModeManager.DisplayModeListener,
    ConfMember.StateChangeListener, MCSViewState.StateListener,
    LargeScreenNodeSelector.NodeChangeListener, ICollaborativeManager.CollaborativeStateListener, VisibilityAware, FoldStatusManager.FoldStatusListener, LocalFocusNodeManager.FocusListener, BackActionCallback {
    companion object {
        /**
         * Only the node on this screen drives the float views; node changes on other screens are
         * ignored in onNodeChanged.
         */
        private val defaultScreen = LargeScreenNodeSelector.Screen.Screen1
        /**
         * Start margin for the camera button, converted from 12dp once with no context.
         */
        private var marginStartPx = DisplayUtils.dp2px(null, 12f)
    }

    private var session: IConfSession? = null
    private var screenMember: SubscribedStream? = null
    private var floatLayout: SpeakerModeGalleryFragmentManager? = null
    private lateinit var cameraReverseButton: BaseInflatedView
    private var switchCameraContainer: ViewGroup? = null
    private var chatStateView: ImageView? = null
    /**
     * Filled from the session in onActivityCreated; while false, fold status is neither listened
     * to nor checked in showFloatViews.
     */
    private var pipEnabled = false
    private var pipState: ControlPanel? = null
    /**
     * When true, the session is read in onViewCreated so the camera button can be inflated with
     * it; otherwise the session is read later in onActivityCreated and the button gets none.
     */
    private val shouldLoadSessionEarly = ConferenceFeatureFlags.isFixCameraReverseButton()
    /**
     * Lazy, so the current session is read on first use; getLayoutId is the first place that needs
     * it, before any view exists.
     */
    private val enablePipLayout by lazy { GrayUtils.isRefactorDisplay(ConfEngine.getInstance().currentSession) }
    /**
     * Null when the pip layout is enabled, which is why every use goes through a safe call.
     */
    private val p2pModeSmallWindowManager by lazy {
        if (enablePipLayout) null else P2pSmallWindowManager()
    }
    private val confNoticeManager by lazy {
        CallingNoticeController()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (shouldLoadSessionEarly) {
            session = ConfEngine.getInstance().currentSession
        }

        switchCameraContainer = view.findViewById(R.id.vg_switch_camera_container)
        val switchCameraButton = SwitchCameraButton()
        // With no context attached, inflation is skipped, but the button is still stored and added
        // below.
        context?.let { ctx ->
            switchCameraButton.inflate(
                BaseInflatedView.InitContext(ctx, null, switchCameraContainer!!, null,
                    if (shouldLoadSessionEarly) session else null)
            )
        }
        cameraReverseButton = switchCameraButton
        // The container is laid out in the view, so only the start margin is set here.
        switchCameraContainer?.addView(cameraReverseButton.getItemView(), ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = marginStartPx
        })

        chatStateView = view.findViewById(R.id.iv_chat_state)
        p2pModeSmallWindowManager?.bindViews(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!shouldLoadSessionEarly) {
            session = ConfEngine.getInstance().currentSession
        }

        // The session may still be null at this point; the result decides whether fold status is
        // tracked from onStart on.
        pipEnabled = GrayUtils.isHalfFoldEnabled(session)
        pipState = ControlPanelSelector(session)
        p2pModeSmallWindowManager?.bindSession(session)

        // The gallery manager is created only after the session is known, because attach needs it.
        floatLayout = SpeakerModeGalleryFragmentManager()
        floatLayout?.attach(mFragmentView, this@MoziVideoConfRunningTopFloatFragment, session)
        mFragmentView.findViewById<View>(R.id.layout_recording).visibility = View.GONE

        attachLiveRecord()
        attachConfNotice()

        // The lighting-capture view is pinned horizontally to the root and placed below the
        // barrier, 2dp down.
        if (ConferenceFeatureFlags.isEnableConfLightingCapture()) {
            val lightingCaptureView = LightingCaptureViewHelper().createView(activity, mFragmentView as ViewGroup)
            lightingCaptureView?.apply {
                (layoutParams as ConstraintLayout.LayoutParams).topMargin = DisplayUtils.dp2px(activity, 2f)

                (layoutParams as ConstraintLayout.LayoutParams).startToStart = R.id.conf_float_top_root
                (layoutParams as ConstraintLayout.LayoutParams).endToEnd = R.id.conf_float_top_root
                (layoutParams as ConstraintLayout.LayoutParams).topToBottom = R.id.barrier
            }
        }

        // Runs before the listeners are registered, so the initial visibility is applied even if
        // no event ever arrives.
        refreshScreenMember()
        MCSViewState.getInstance(session)?.addStateListener(this)
        DisplayModeManager.getInstance(session)?.addModeListener(this)
        session?.let { LargeScreenNodeSelector.getInstance(it) }?.addListener(this)
        CollaborativeController.forSession(session)?.addListener(this)
    }

    /**
     * Chooses the left or right container by device layout and returns quietly when the inflated
     * layout has no such container.
     */
    private fun attachConfNotice() {
        val callingNoticeLayout = mFragmentView.findViewById<FrameLayout?>(
            if (DeviceUtils.isLeftLayout()) R.id.conf_calling_notice_left_container
            else R.id.conf_calling_notice_right_container
        ) ?: return
        confNoticeManager.attachCallingNotice(BaseInflatedView.InitContext(
                mFragmentView.context,
                this,
                callingNoticeLayout,
                fragmentManager,
                session
        ), callingNoticeLayout)
    }

    /**
     * As with the calling notice, a layout without the container ends the method with nothing
     * attached.
     */
    private fun attachLiveRecord() {
        val liveRecordLayout = mFragmentView.findViewById<FrameLayout?>(R.id.layout_conf_live_record_container) ?: return
        if (DeviceUtils.isLeftLayout()) {
            // If the container's params are not margin params, the left-layout margins are not
            // applied.
            val params = liveRecordLayout.layoutParams as? ViewGroup.MarginLayoutParams
            params?.setMargins(Dimens.noticeMargin, Dimens.noticeMargin, 0, 0)
        }
        confNoticeManager.attachNormalNotice(BaseInflatedView.InitContext(
                mFragmentView.context,
                this,
                liveRecordLayout,
                fragmentManager,
                session
        ), liveRecordLayout)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        floatLayout?.onConfigurationChanged(newConfig)
    }

    /**
     * The current fold state is applied before the listener is added, so the views are right even
     * if no fold callback follows.
     */
    override fun onStart() {
        super.onStart()
        if (pipEnabled) {
            FoldStatusManager.getInstance(session)?.let { manager ->
                onFoldStatusChanged(manager.isFolded())
                manager.addListener(this)
            }
        }

        // This is let, not ?.let, so getInstance is called even when the session is null.
        session.let { LocalFocusNodeManager.getInstance(it)?.addFocusListener(this) }
    }

    /**
     * Resume and pause are forwarded to the same set of helpers in the same order, keeping their
     * registration balanced.
     */
    override fun onResume() {
        super.onResume()
        p2pModeSmallWindowManager?.register()
        floatLayout?.apply {
            onResume()
        }
        cameraReverseButton.let {
            // The camera button gets lifecycle calls only if its concrete type implements
            // AttachLifecycle.
            if (it is AttachLifecycle) {
                it.onResume()
            }
        }
        confNoticeManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        p2pModeSmallWindowManager?.unregister()
        floatLayout?.apply {
            onPause()
        }
        cameraReverseButton.let {
            if (it is AttachLifecycle) {
                it.onPause()
            }
        }
        confNoticeManager.onPause()
    }

    /**
     * Undoes the registrations made in onStart, under the same pipEnabled condition.
     */
    override fun onStop() {
        super.onStop()
        if (pipEnabled) {
            FoldStatusManager.getInstance(session)?.removeListener(this)
        }
        session.let { LocalFocusNodeManager.getInstance(it)?.removeFocusListener(this) }
    }

    /**
     * After floatLayout is nulled, the fullscreen branch in onStateChange(MCSViewState) adds top
     * padding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        detachListeners()
        floatLayout = null
        p2pModeSmallWindowManager?.release()
        confNoticeManager.reset()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun detachListeners() {
        MCSViewState.getInstance(session)?.removeStateListener(this)
        DisplayModeManager.getInstance(session)?.removeModeListener(this)
        session?.let { LargeScreenNodeSelector.getInstance(it) }?.removeListener(this)
        CollaborativeController.forSession(session)?.removeListener(this)
        // The member listener is removed here too, because refreshScreenMember only swaps it when
        // the node changes.
        screenMember?.member?.removeStateChangeListener(this)
    }

    override fun getLayoutId() = if (enablePipLayout) {
        R.layout.teleconf_fragment_mozi_video_conf_float_top_v2
    } else {
        R.layout.teleconf_fragment_mozi_video_conf_float_top
    }

    /**
     * The old member's listener is dropped before switching nodes; without this the previous
     * member would keep triggering updates. Returns early, with nothing changed, if the session
     * has no node selector.
     */
    private fun refreshScreenMember() {
        val nodeSelector = session?.let { LargeScreenNodeSelector.getInstance(it) } ?: return
        screenMember?.member?.removeStateChangeListener(this)
        screenMember = nodeSelector.getScreenNode(defaultScreen)
        screenMember?.member?.addStateChangeListener(this)
        updateFloatViews()
    }

    /**
     * The node is fetched fresh here, while showFloatViews reads the attend state from the cached
     * screenMember. Hiding happens only on a false result, because a true result has already made
     * the views visible.
     */
    private fun updateFloatViews() {
        val nodeSelector = session?.let { LargeScreenNodeSelector.getInstance(it) } ?: return
        val screenNode = nodeSelector.getScreenNode(defaultScreen)
        if (screenNode is CollaborativeSessionInfo || !showFloatViews(screenNode)) {
            hideFloatViews()
        }
    }

    /**
     * Shows the camera switch and chat state views when the current state allows it.
     * @return false if the float views should be hidden instead
     */
    private fun showFloatViews(screenNode: SubscribedStream?): Boolean {
        // The checks run in order and the first failing one hides everything: inactive member,
        // pager mode, folded device with pip, fullscreen, then a panel that is not dismissible.
        val currentMember = screenMember?.member
        if (currentMember?.attendState != ConfMember.AttendState.Active) {
            return false
        }
        val displayMode = DisplayModeManager.getInstance(session)?.displayMode
        if (displayMode == DisplayModeManager.DisplayMode.Pager) {
            return false
        }
        if (pipEnabled && FoldStatusManager.getInstance(session)?.isFolded() == true) {
            return false
        }
        val viewState = MCSViewState.getInstance(session)
        if (viewState?.isFullscreen == true) {
            return false
        }

        // A null pipState does not block the views; only an explicit false does.
        if (pipState?.isDismissible() == false) {
            return false
        }

        val ctx = ConfContext().apply {
            this.session = this@MoziVideoConfRunningTopFloatFragment.session
            member = screenNode?.member
            focusNode = screenNode
        }

        (cameraReverseButton as? ConfEventAware)?.onSelect(ctx)
        switchCameraContainer?.visibility = View.VISIBLE

        // The chat icon is limited to small calls. For example, 2 active members go on to the
        // chat-state check, while 3, an unknown count or a screen-cast stream hide the icon but
        // keep the camera button.
        val activeMemberCount = session?.eventDispatcher?.activeMemberCount
        if (screenNode?.streamId == "screen-cast" || activeMemberCount == null || activeMemberCount > 2) {
            chatStateView?.visibility = View.GONE
            return true
        }

        // If the screen member is null, the chat icon keeps whatever visibility it had, and the
        // method still returns true.
        screenMember?.member?.let { member ->
            if (member.chatState == ConfMember.ChatState.STATE_NONE) {
                chatStateView?.visibility = View.GONE
                return true
            }

            chatStateView?.visibility = View.VISIBLE
            // The hand-up state gets its own icon; any other state that is not STATE_NONE shows
            // icon_leave.
            chatStateView?.setImageResource(
                    if (member.chatState == ConfMember.ChatState.STATE_HAND_UP)
                        R.drawable.icon_hands_up
                    else
                        R.drawable.icon_leave)
        }
        return true
    }

    private fun hideFloatViews() {
        switchCameraContainer?.visibility = View.GONE
        chatStateView?.visibility = View.GONE
    }

    /**
     * Called for the current screen member only, since refreshScreenMember registers this listener
     * on that member alone.
     */
    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        updateFloatViews()
    }

    override fun onDisplayModeChanged(mode: DisplayModeManager.DisplayMode?) {
        updateFloatViews()
    }

    override fun onNodeChanged(screen: LargeScreenNodeSelector.Screen, old: SubscribedStream?, node: SubscribedStream?) {
        if (screen == defaultScreen) {
            refreshScreenMember()
        }
    }

    /**
     * Top padding is added only when fullscreen and the gallery manager is gone; every other case
     * resets the padding to zero before visibility is recomputed.
     */
    override fun onStateChange(viewState: MCSViewState) {
        if (viewState.isFullscreen && floatLayout == null) {
            mFragmentView.setPadding(0, Dimens.fullscreenTopPadding, 0, 0)
        } else {
            mFragmentView.setPadding(0, 0, 0, 0)
        }
        updateFloatViews()
    }

    override fun onCollaborativeStateChanged(state: Int) {
        updateFloatViews()
    }

    override fun onFoldStatusChanged(isFolded: Boolean) {
        updateFloatViews()
    }

    /**
     * Forwarded to the parent only if it implements the callback; otherwise the action is dropped.
     */
    override fun onBackAction(consume: Boolean?) {
        (parentFragment as? BackActionCallback)?.onBackAction(consume)
    }

    override fun onFocusChanged(oldFocusNode: SubscribedStream?, newFocusNode: SubscribedStream?) {
        updateFloatViews()
    }

    /**
     * Only the gallery is told; the camera button and chat icon keep their own visibility.
     */
    override fun setVisibleState(visible: Boolean) {
        floatLayout?.setVisibleState(visible)
    }

}

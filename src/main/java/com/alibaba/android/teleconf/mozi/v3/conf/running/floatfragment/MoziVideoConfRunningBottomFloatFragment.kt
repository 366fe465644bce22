/*
 * Drives the floating controls drawn over a running video conference: rotate, manage-member,
 * microphone, meeting-group and annotation buttons, plus a venue status bar and a screencast
 * stream info panel. The fragment registers itself as a listener with many session-scoped managers
 * in onActivityCreated, onStart and onResume, and removes itself in the matching teardown
 * callbacks. Every callback feeds into a few refresh methods. These recompute visibility from
 * current session state rather than from the event payload, so they can be called repeatedly and
 * in any order. Each button is inflated from its ViewStub only the first time it has to be shown.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.floatfragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent
import com.alibaba.android.teleconf.group.TeleMemberGroupDialogFragment
import com.alibaba.android.teleconf.layout.LayoutSize
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager
import com.alibaba.android.teleconf.mozi.view.MicIconFontView
import owt.base.Stream
import taurus.ClickReporter
import taurus.CollaborativeController
import taurus.CollaborativeSessionInfo
import taurus.ConfAnnotationManager
import taurus.ConfContext
import taurus.ConfEngine
import taurus.ConfLog
import taurus.ConfMemberOperateDialog
import taurus.ConfSessionUtil
import taurus.ConfStatusBar
import taurus.ConfMemberUtils
import taurus.ConfUtil
import taurus.ConfUtils2
import taurus.ConfUtils3
import taurus.Filter3
import taurus.ConferenceFeatureFlags
import taurus.ControlPanel
import taurus.ControlPanelSelector
import taurus.MzwaCreateAnnotationResponse
import taurus.ResultCallback
import taurus.DevStreamInfoView
import taurus.Dimens
import taurus.FocusController
import taurus.FoldStatusManager
import taurus.GrayFeatures
import taurus.GrayUtils
import taurus.GroupGuidePresenter
import taurus.LayoutConfiguration
import taurus.LayoutController
import taurus.LayoutControllerStore
import taurus.LayoutModeSetting
import taurus.LocalFocusNodeManager
import taurus.Logger
import taurus.MagicWindowGate
import taurus.McsStream
import taurus.MeetingGroupManager
import taurus.MzwaUtils
import taurus.OrientationHelper
import taurus.R
import taurus.requestLandscape
import taurus.SubscribedStream
import taurus.TeleSettings
import taurus.ToastProvider
import taurus.ViewActionHelper

/**
 * One instance implements every listener interface, so the same object is both added to and
 * removed from each manager; an addX call without its removeX keeps this fragment reachable from
 * that manager.
 */
class MoziVideoConfRunningBottomFloatFragment : DingtalkBaseFragment(), View.OnClickListener,
    DisplayModeManager.DisplayModeListener, ConfMember.StateChangeListener, IConfSession.StateListener,
    IConfSession.MemberListener, MCSViewState.StateListener, MCSViewState.ViewTypeListener, LargeScreenNodeSelector.NodeChangeListener,
    ICollaborativeManager.Listener, ICollaborativeManager.DocListener, FocusController.PageChangeListener,
    LayoutController.LayoutChangeListener, MeetingGroupManager.GroupEventListener,
    ConfAnnotationManager.EnabledListener, FoldStatusManager.FoldStatusListener, LocalFocusNodeManager.FocusListener {
    /**
     * Holds only constants and a logging helper; no instance state lives here.
     */
    companion object Factory {

        private const val TAG = "MoziVideoConfRunningBottomFloatFragment"

        /**
         * The three TYPE_ values are stored as the group button's tag by initGroupButton and read
         * back in onClick to choose which dialog to open.
         */
        private const val TYPE_ENTRANCE = "meeting_group_type_entrance"

        private const val TYPE_HELP = "meeting_group_type_help"

        private const val TYPE_JOIN = "meeting_group_type_join"

        /**
         * The only large-screen slot this overlay follows; onNodeChanged ignores node changes on
         * any other screen.
         */
        private val DEFAULT_SCREEN = LargeScreenNodeSelector.Screen.Screen1

        private fun log(text: String) {
            Logger.d(TAG, text)
        }
    }
    /**
     * Set once in onActivityCreated from GrayUtils.isHalfFoldEnabled. onStart and onStop add and
     * remove the fold listener only when it is true, so both read the same value.
     */
    private var listenToHht: Boolean = false
    /**
     * Assigned in onViewCreated before anything else reads it. The lazy fields that derive from it
     * would cache a null result if they were first read earlier.
     */
    private var confSession: IConfSession? = null
    /**
     * Node currently shown on DEFAULT_SCREEN. The fragment listens to its member's state, so the
     * listener must be removed from the old member before this field is replaced
     * (refreshPinnedMember, removeCallbacks).
     */
    private var screenNode: SubscribedStream? = null
    private var rootLayout: ConstraintLayout? = null

    /**
     * Assigned in onViewCreated. After inflate() a ViewStub has no parent, and the add* methods
     * use that as their "already inflated" test.
     */
    private lateinit var mManageMemberStub: ViewStub
    private var manageMemberButton: View? = null

    private lateinit var mRotateStub: ViewStub
    private var rotateButton: View? = null
    /**
     * First read in getLayoutId, possibly before confSession is set, which is why it asks
     * ConfEngine for the current session directly. The result is cached for the fragment's
     * lifetime.
     */
    private val mEnableMeetingGroup by lazy { GrayFeatures.isMeetingGroupEnabled(ConfEngine.getInstance().currentSession) }
    // 横竖屏开关按钮
    private val optRotationIcon by lazy {
        // When true, the rotate icon's glyph follows the layout size, and the fragment listens for
        // layout changes between onStart and onStop.
        ConferenceFeatureFlags.isOptGalleryBundleRenderSurfaceViewVisibility()
            && mEnableMeetingGroup
    }
    /**
     * Resolved on first access. If the fragment has no context at that moment, null is cached and
     * later accesses stay null.
     */
    private val layoutController by lazy { context?.let { LayoutControllerStore.forContext(it) } }
    /**
     * First read in onActivityCreated, after confSession is set; an earlier read would cache null.
     */
    private val mMeetingGroupService by lazy { ConfSessionUtil.getChatConversation(confSession) }

    private var groupButton: View? = null
    /**
     * Looked up in the current fragment view on first access, so it must not be touched before
     * onViewCreated.
     */
    private val mGroupStub by lazy { view?.findViewById<ViewStub>(R.id.group_btn) }
    private val mGroupTipGuidePresenter by lazy { GroupGuidePresenter() }
    /**
     * Computed once when the fragment is constructed; it inverts the expanded-mode flag and
     * decides whether a pinned host suppresses the status bar.
     */
    private val isCompact = !ConferenceFeatureFlags.isExpandedMode()

    /*
    * 标注按钮
    * */
    private lateinit var mAnnotationStub: ViewStub
    private var annotationButton: View? = null
    /**
     * First read in onViewCreated, right after confSession is assigned. mAnnotationStub is only
     * initialized when this is true, so every path that reaches addAnnotateButton is gated by this
     * flag; otherwise the lateinit read throws.
     */
    private val mEnableAnnotation by lazy { GrayFeatures.isAnnotationEnabled(confSession) }

    private val mAnnotationManager by lazy { MzwaUtils.getAnnotationManager() }
    /**
     * Session-scoped manager that reports whether annotation is started or enabled and opens an
     * existing annotation by id.
     */
    private val mConfAnnotationManager by lazy { ConfAnnotationManager.getInstance(confSession) }

    // 会场状态
    private var statusContainer: ViewGroup? = null
    /**
     * Created on demand by addStatusPresenter when the status container is empty. It is set to
     * null in onDestroyView, and onResume and onPause skip it while null.
     */
    private var statusPresenter: ConfStatusBar? = null

    //click to pin
    private var pinnedMember: ConfMember? = null

    // microphone
    private var micControlStub: ViewStub? = null

    /**
     * Root of the inflated mic control; refreshMicControlLayout changes its constraints through
     * R.id.ll_mic_control_button.
     */
    private var micControlView: View? = null

    /**
     * Non-null only after inflation, which is why addMicControlButton uses it as its inflated
     * marker.
     */
    private var micIconView: MicIconFontView? = null

    /**
     * Landscape value that the mic constraints were last applied for; null means they have never
     * been applied.
     */
    private var cachedRtl: Boolean? = null

    // screencast
    private var screencastContainer: ViewGroup? = null

    /**
     * Created only when the network monitor's plugin is enabled; refreshScreencast does nothing
     * while it is null.
     */
    private var screencastView: DevStreamInfoView? = null

    // Center Align
    private var pagerState: ControlPanel? = null

    /**
     * The v3 layout is used when meeting groups are enabled. It is expected to contain the
     * group_btn stub that mGroupStub looks up.
     */
    override fun getLayoutId(): Int {
        return if (mEnableMeetingGroup)
            R.layout.teleconf_fragment_mozi_video_conf_running_float_bottom_v3
        else
            R.layout.teleconf_fragment_mozi_video_conf_running_float_bottom_v2
    }

    /**
     * Only finds views here; listener registration waits for onActivityCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the mEnableAnnotation check below, because that lazy value reads
        // confSession on first access.
        confSession = ConfEngine.getInstance().currentSession
        mManageMemberStub = view.findViewById(R.id.ll_manage_him_button)
        mRotateStub = view.findViewById(R.id.rotate_btn)
        if (mEnableAnnotation) {
            mAnnotationStub = view.findViewById(R.id.annotation_btn)
        }
        // The fragment root must be a ConstraintLayout, or this cast throws; both ConstraintSet
        // updates depend on it.
        rootLayout = view as ConstraintLayout
        micControlStub = view.findViewById(R.id.ll_mic_control_button)
        statusContainer = mFragmentView.findViewById(R.id.fl_status_container)
        screencastContainer = view.findViewById(R.id.screencast_stream_info_container)
    }

    /**
     * Registers the fragment with every session manager and does the first refresh. All of these
     * are undone in removeCallbacks, called from onDestroyView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set before the null check, so it has a value even when there is no session.
        listenToHht = GrayUtils.isHalfFoldEnabled(confSession)
        // With no session nothing is registered and nothing is refreshed, and the overlay keeps
        // its inflated defaults.
        confSession ?: return
        confSession?.let { LargeScreenNodeSelector.getInstance(it) }?.addListener(this)
        DisplayModeManager.getInstance(confSession)?.addModeListener(this)
        val mcsViewState = MCSViewState.getInstance(confSession)
        mcsViewState?.addStateListener(this)
        if (mEnableAnnotation) {
            mcsViewState?.addTypeListener(this)
            mConfAnnotationManager?.addEnabledListener(this)
        }
        FocusController.forSession(confSession)?.addPageListener(this)
        confSession?.addMemberListener(this)
        CollaborativeController.forSession(confSession)?.addDocListener(this)
        CollaborativeController.forSession(confSession)?.addListener(this)
        // Must be set before the refreshes below: refreshStatusContainer reads its gravity, and
        // the rotate and manage-member checks read isFullScreenable.
        pagerState = ControlPanelSelector(confSession)
        // Pinned host is resolved first so that the isCompact check in refreshStatusContainer sees
        // it.
        refreshSelfInConf()
        refreshPinnedMember()
        if (mEnableAnnotation) {
            refreshAnnotationBtn()
        }
        val networkMonitor = confSession?.networkMonitor
        val container = screencastContainer
        // The screencast panel is built only when the container, the monitor and the monitor's
        // plugin are all present; otherwise screencastView stays null.
        if (container != null && networkMonitor != null &&
            DevStreamInfoView.isPluginEnabled(networkMonitor)) {
            DevStreamInfoView.applyGrayConfig(networkMonitor, true)
            val streamInfoView = context?.let { DevStreamInfoView.createView(it, networkMonitor) }
            container.addView(streamInfoView)
            screencastView = streamInfoView
            refreshScreencast()
        }
        confSession?.addStateListener(this)
        // The meeting-group listener and the first button refresh depend on the same flag that
        // chose the layout, so the group stub exists whenever this runs.
        if (mEnableMeetingGroup) {
            mMeetingGroupService?.addListener(this)
            refreshMeetingGroupButton("onActivityCreated")
        }
    }

    /**
     * Fold and layout listeners live only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        if (listenToHht) {
            val foldStatusManager = FoldStatusManager.getInstance(confSession)
            if (foldStatusManager != null) {
                // Applies the current fold state before listening, so the rotate button is correct
                // even if no fold event arrives.
                onFoldStatusChanged(foldStatusManager.isFolded())
                foldStatusManager.addListener(this)
            }
        }
        if (optRotationIcon) {
            layoutController?.addLayoutChangeListener(this)
        }
    }

    /**
     * The local focus listener is active only while resumed. The refreshes repeat the pinned-host
     * and screen-node lookups to pick up changes missed while paused.
     */
    override fun onResume() {
        super.onResume()
        statusPresenter?.onResume()
        LocalFocusNodeManager.getInstance(confSession)?.addFocusListener(this)
        refreshSelfInConf()
        refreshPinnedMember()
    }

    override fun onPause() {
        super.onPause()
        statusPresenter?.onPause()
        LocalFocusNodeManager.getInstance(confSession)?.removeFocusListener(this)
    }

    override fun onStop() {
        super.onStop()
        if (listenToHht) {
            FoldStatusManager.getInstance(confSession)?.removeListener(this)
        }
        if (optRotationIcon) {
            layoutController?.removeLayoutChangeListener(this)
        }
    }

    /**
     * Clears the presenter and group-guide state, then removes every registration made in
     * onActivityCreated. Fold, layout and focus listeners were already removed in onStop and
     * onPause.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        statusPresenter = null
        if (mEnableMeetingGroup) {
            mGroupTipGuidePresenter.detach()
        }
        if (mEnableMeetingGroup) {
            mMeetingGroupService?.removeListener(this)
        }
        removeCallbacks()
    }

    /**
     * Detaches the screen member listener and nulls screenNode first, so a later
     * refreshPinnedMember starts from a clean state.
     */
    private fun removeCallbacks(){
        screenNode?.member?.removeStateChangeListener(this)
        screenNode = null
        confSession?.let { LargeScreenNodeSelector.getInstance(it) }?.removeListener(this)
        DisplayModeManager.getInstance(confSession)?.removeModeListener(this)
        val mcsViewState = MCSViewState.getInstance(confSession)
        mcsViewState?.removeStateListener(this)
        if (mEnableAnnotation) {
            mcsViewState?.removeTypeListener(this)
            mConfAnnotationManager?.removeEnabledListener(this)
        }
        FocusController.forSession(confSession)?.removePageListener(this)
        CollaborativeController.forSession(confSession)?.removeDocListener(this)
        CollaborativeController.forSession(confSession)?.removeListener(this)
        confSession?.removeMemberListener(this)
        confSession?.removeStateListener(this)
    }

    private fun addManageMemberButton() {
        // The manageMemberButton null check plus the stub-parent check make inflation happen at
        // most once; the click listener is set again on every call.
        if (manageMemberButton == null && mManageMemberStub.parent != null) {
            manageMemberButton = mManageMemberStub.inflate()
        }
        manageMemberButton?.setOnClickListener(this)
    }

    private fun addRotateButton() {
        // Only the stub-parent check guards inflation here; after the first inflate it is false,
        // and the existing rotateButton is reused.
        if (mRotateStub.parent != null) {
            rotateButton = mRotateStub.inflate()
        }
        rotateButton?.setOnClickListener(this)
    }

    private fun addAnnotateButton() {
        // Unlike the other add* methods, the click listener is set only when the stub is inflated.
        if (mAnnotationStub.parent != null) {
            annotationButton = mAnnotationStub.inflate()
            annotationButton?.setOnClickListener(this)
        }
    }

    private fun addMicControlButton() {
        // Inflates once, finds the icon and sets its slash length from Dimens; the listener goes
        // on the whole control so taps anywhere toggle mute.
        if (micIconView == null && micControlStub?.parent != null) {
            micControlView = micControlStub?.inflate()
            micIconView = micControlView?.findViewById(R.id.tv_float_mic_control)
            micIconView?.setSlashLengthDiff(Dimens.micSlashLengthDiff)
        }
        micControlView?.setOnClickListener(this)
    }

    /**
     * Initializes the presenter with the context only when attached, then adds its view to the
     * status container. It is called only when the container has no children, so there is at most
     * one presenter view.
     */
    private fun addStatusPresenter(){
        val presenter = ConfStatusBar()
        context?.run {presenter.initView(this)}
        statusPresenter = presenter
        statusContainer?.addView(statusPresenter?.getRootView())
    }

    /**
     * 设置浮窗上需要展示的成员
     */
    private fun refreshPinnedMember() {
        // Follows whatever node DEFAULT_SCREEN shows now. The member listener moves from the old
        // member to the new one, so only the displayed member's Attend, Camera and Publish changes
        // reach onStateChange. The status bar, rotate button and manage button are then recomputed
        // in turn.
        val soloLayout = confSession?.let { LargeScreenNodeSelector.getInstance(it) } ?: return
        screenNode?.member?.removeStateChangeListener(this)
        screenNode = soloLayout.getScreenNode(DEFAULT_SCREEN)
        screenNode?.member?.addStateChangeListener(this)
        refreshStatusContainer()
        refreshRotateButton()
        refreshManageHim()
    }

    /**
     * 刷新会场状态
     */
    private fun refreshStatusContainer(){
        // 全屏不展示会场状态
        if (isFullScreen() || isAnnotationOn()) {
            statusContainer?.visibility = View.GONE
            return
        }

        val selector = confSession?.let { LargeScreenNodeSelector.getInstance(it) } ?: return
        // A collaborative session on the large screen, or Pager display mode, hides the status bar
        // even when a member is visible.
        if (selector.getScreenNode(DEFAULT_SCREEN) is CollaborativeSessionInfo ||
            DisplayModeManager.getInstance(confSession)?.displayMode == DisplayModeManager.DisplayMode.Pager) {
            statusContainer?.visibility = View.GONE
            return
        }

        val attendState = screenNode?.member?.attendState
        // Only an Active attendee gets a status bar; a null member or node also yields a
        // non-Active value here and hides it.
        if (attendState != ConfMember.AttendState.Active) {
            statusContainer?.visibility = View.GONE
            return
        }

        // In compact mode, any host member found by refreshSelfInConf or tryPinMember suppresses
        // the status bar entirely.
        if (isCompact && pinnedMember != null) {
            statusContainer?.visibility = View.GONE
            return
        }

        val largeScreen =  confSession?.let { LargeScreenNodeSelector.getInstance(it) }
            ?.getScreenNode(DEFAULT_SCREEN)

        // Expanded mode only. If the large screen shows the user's own video content, the bar is
        // hidden; in compact mode this test is always false.
        val isHiddenSelf = !isCompact &&
                largeScreen?.hasVideo() == true && largeScreen?.member?.isSelf == true

        if (largeScreen == null || isHiddenSelf) {
            statusContainer?.visibility = View.GONE
            return
        }
        // Adds the presenter view the first time only. Later calls rebind the same presenter with
        // a fresh ConfContext of session, member and focus node.
        if (statusContainer?.childCount == 0) {
            addStatusPresenter()
        }
        statusPresenter?.onConfEvent(ConfContext().also {
            it.session = confSession
            it.member = largeScreen.member
            it.focusNode = largeScreen
        })
        statusContainer?.visibility = View.VISIBLE

        // 根据组件的对齐方式决定状态栏的位置
        val container = statusContainer
        val root = mFragmentView as ConstraintLayout?
        if (container != null && root != null) {
            val set = ConstraintSet()
            set.clone(root)
            // A CENTER-aligned control panel pins the status bar's end to the parent's end; any
            // other gravity clears that constraint so the bar falls back to its remaining
            // constraints.
            if (pagerState?.getGravity() == Gravity.CENTER) {
                set.connect(container.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            } else {
                set.clear(container.id, ConstraintSet.END)
            }
            set.applyTo(root)
        }
    }

    /**
     * Rotation and screen size changes can change the magic-window decision and the mic placement,
     * so both are recomputed here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshRotateButtonVisibility()
        refreshMicControlLayout()
    }

    private fun refreshRotateButton() {
        refreshRotateButtonVisibility()
    }

    /**
     * Hidden in fullscreen or while annotating, and hidden when MagicWindowGate refuses. The third
     * argument is true only when a pager state exists and reports it cannot go full screen.
     */
    private fun refreshRotateButtonVisibility() {
        if (isFullScreen() || isAnnotationOn()) {
            rotateButton?.visibility = View.GONE
            return
        }
        if (!MagicWindowGate.isMagicWindowAllowed(confSession, context, pagerState?.isFullScreenable() == false)) {
            rotateButton?.visibility = View.GONE
            return
        } else {
            refreshRotateButtonIf()
        }
    }

    /**
     * Shows the button only while the conference is Running; in other states its current
     * visibility is left unchanged.
     */
    private fun refreshRotateButtonIf(){
        val confSession = confSession ?: return
        if (confSession.state != IConfSession.ConfState.Running) return
        addRotateButton()
        rotateButton?.visibility = View.VISIBLE
        if (optRotationIcon) {
            val rotateIconButton = rotateButton as IconFontTextView?
            if (rotateIconButton != null) {
                // Chooses between two icon strings from the layout controller's size value; that
                // glyph is what the button displays.
                if (LayoutControllerStore.forContext(rotateIconButton.context).getLayoutSize() == LayoutSize.Phone) {
                    rotateIconButton.text = getString(R.string.TL_orientation2)
                } else {
                    rotateIconButton.text = getString(R.string.TL_orientation_24)
                }
            }
        }
    }

    /**
     * Shows the panel only while the user is publishing a screen. It feeds the panel the first of
     * the user's streams whose source type is screen cast, and clears the panel otherwise.
     */
    private fun refreshScreencast(){
        val streamInfoView = screencastView
        if (streamInfoView != null) {
            val self = confSession?.self
            if (self?.publishState == ConfMember.PublishState.ScreenPublished) {
                val stream = ConfMemberUtils.getMemberParticipants(confSession, self)?.firstOrNull { stream ->
                    stream.type == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST.type
                }
                streamInfoView.onRenderStart(stream as McsStream?, null)
                screencastContainer?.visibility = View.VISIBLE
            } else {
                screencastContainer?.visibility = View.GONE
                streamInfoView.onRenderStop(null, null)
            }
        }
    }

    /**
     * Decides whether the group button is shown and which action it carries. The source is only
     * logged. The button is hidden unless the group is open, the view is not fullscreen and the
     * conference is Running.
     */
    private fun refreshMeetingGroupButton(source: String) {
        val confSession = confSession
        if (mMeetingGroupService?.isGroupOpen ?: false &&
            !isFullScreen() && confSession?.state == IConfSession.ConfState.Running) {
            val isHost = ConfUtils3.isHostOfSession(confSession, true)
            // isMainGroup tells whether the user is in the main conference, and allowJoinFreely
            // is the group config's allowJoinFreely flag (isGroupMuted).
            val isMainGroup = ConfUtils2.isMainConf(confSession)
            val allowJoinFreely = mMeetingGroupService?.isGroupMuted ?: false
            val hasTargetGroupId = (mMeetingGroupService?.groupId?.length ?: 0) > 0
            val hasInviteEvent = mMeetingGroupService?.group != null
            ConfLog.i(TAG, "refreshMeetingGroupButton by $source, isHost=$isHost, isMainGroup=$isMainGroup" +
                ", hasTargetGroupId=$hasTargetGroupId, allowJoinFreely=$allowJoinFreely, hasInviteEvent=$hasInviteEvent")
            // Checked in order. For example, a non-host with isMainGroup true and a non-empty
            // groupId gets TYPE_JOIN. With isMainGroup true but no groupId and no group, the
            // method returns and leaves the button's current state as it is. Any other non-host
            // gets TYPE_HELP.
            when {
                isHost || allowJoinFreely ->
                    initGroupButton(TYPE_ENTRANCE)
                isMainGroup && (hasTargetGroupId || hasInviteEvent) ->
                    initGroupButton(TYPE_JOIN)
                isMainGroup ->
                    return
                else ->
                    initGroupButton(TYPE_HELP)

            }

        } else {
            ConfLog.i(TAG, "refreshMeetingGroupButton by ${source}, hide")
            hideMeetingGroupButton()
        }
    }

    /**
     * Inflates the group stub once. TYPE_HELP uses the help label and the other types use the grid
     * label; the type is then stored as the tag that onClick reads.
     */
    private fun initGroupButton(type: String) {
        if (mGroupStub?.parent != null) {
            groupButton = mGroupStub?.inflate()
        }
        (groupButton as? TextView)?.run {
            setText(if (type == TYPE_HELP) R.string.TL_help_24 else R.string.TL_grid_24)
            groupButton?.run {
                tag = type
                visibility = View.VISIBLE
                setOnClickListener(this@MoziVideoConfRunningBottomFloatFragment)
            }
            // The tip guide is attached and shown when the user is inside a meeting group or is
            // not a host.
            if (!ConfUtils2.isMainConf(confSession) ||
                confSession?.self?.isHost(true) != true) {
                mGroupTipGuidePresenter.apply {
                    attach(confSession, groupButton)
                    show()
                }
            }
        }
    }

    /**
     * Also dismisses the tip guide so it does not stay above a hidden button.
     */
    private fun hideMeetingGroupButton() {
        groupButton?.visibility = View.GONE
        mGroupTipGuidePresenter.dismiss(false)
    }

    /**
     * Visible only when not fullscreen, annotation is enabled by the manager and no annotation is
     * currently on screen; the button is inflated on first show.
     */
    private fun refreshAnnotationBtn() {
        val isFullScreen = isFullScreen()
        val isAnnotationShowing = MCSViewState.getInstance(confSession)?.isAnnotationShowing ?: false
        if (!isFullScreen && mConfAnnotationManager?.isEnabled == true && !isAnnotationShowing) {
            addAnnotateButton()
            annotationButton?.visibility = View.VISIBLE
        } else {
            annotationButton?.visibility = View.GONE
        }
    }

    /**
     * The show argument is the view state's fullscreen flag. The control is visible only when it
     * is true and no annotation is on screen.
     */
    private fun refreshMicControl(show: Boolean) {
        if (show) {
            addMicControlButton()
        }
        micControlView?.visibility = if (show && !isAnnotationOn()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        micIconView?.run {
            val fragmentContext = this@MoziVideoConfRunningBottomFloatFragment.context
            // The icon follows the session's paused flag: paused shows the unselected mic-on
            // glyph, otherwise the selected mic-off glyph.
            if (confSession?.isPaused == true) {
                isSelected = false
                text = fragmentContext?.getString(R.string.TL_mic__24)
                showMicOn()
            } else {
                isSelected = true
                text = fragmentContext?.getString(R.string.TL_mic2__off_24)
                showMicOff()
            }
        }
        // Runs after the visibility change because the layout method returns early unless the
        // control is visible.
        refreshMicControlLayout()
    }

    /**
     * handling the layout
     * landscape -> pinned to the end and bottom with the landscape margin
     * otherwise -> attached to both start and end, bottom margin of portrait
     */
    private fun refreshMicControlLayout() {
        // Needs an inflated, visible control; while hidden, its constraints are left as they are.
        val container = micControlView ?: return
        if (container.visibility != View.VISIBLE) {
            return
        }
        val currentActivity = activity
        val isLandscape = currentActivity != null && OrientationHelper.isLandscape(currentActivity)
        // Constraints are applied again only when orientation differs from the last applied value.
        // For example, portrait then portrait skips the second call, while portrait then landscape
        // applies the end/bottom landscape margins.
        if (cachedRtl != null && cachedRtl == isLandscape) return
        cachedRtl = isLandscape

        val micControlId = R.id.ll_mic_control_button
        if (isLandscape) {
            ConstraintSet().also{
                it.clone(rootLayout)
                it.connect(micControlId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, Dimens.micLandscapeMargin)
                it.connect(micControlId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, Dimens.micLandscapeMargin)
                it.clear(micControlId, ConstraintSet.START)
                it.applyTo(rootLayout)
            }
        } else {
            ConstraintSet().also{
                it.clone(rootLayout)
                it.connect(micControlId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                it.connect(micControlId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, Dimens.micPortraitBottomMargin)
                it.connect(micControlId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.applyTo(rootLayout)
            }
        }
    }

    /**
     * Each early exit hides the button: no session, not Running, fullscreen, collaborative syncing
     * with session info, no display-mode manager, or view-state fullscreen.
     */
    private fun refreshManageHim() {
        val confSession = confSession
        if (confSession == null
            || (confSession.state != IConfSession.ConfState.Running)) {
            manageMemberButton?.visibility = View.GONE
            return
        }
        if (isFullScreen()) {
            manageMemberButton?.visibility = View.GONE
            return
        }
        val collaborativeController = CollaborativeController.forSession(confSession)
        if (collaborativeController?.isSyncing == true && collaborativeController.sessionInfo != null) {
            manageMemberButton?.visibility = View.GONE
            return
        }
        val displayModeManager = DisplayModeManager.getInstance(confSession)
        if (displayModeManager == null) {
            manageMemberButton?.visibility = View.GONE
            return
        }
        val mcsViewState = MCSViewState.getInstance(confSession)
        if (mcsViewState != null && mcsViewState.isFullscreen) {
            manageMemberButton?.visibility = View.GONE
            return
        }
        val gallery = DisplayModeManager.DisplayMode.Gallery == displayModeManager.displayMode
        val host = confSession.self?.isHost(true) ?: false
        val layoutMode = TeleSettings.getSetting(confSession, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting
        // The page layout setting, defaulting to FourGrid, counts as speaker view only when it
        // equals Speaker.
        val speakerViewGridOn = layoutMode?.getValue(LayoutMode.FourGrid) == LayoutMode.Speaker
        // Two ways to qualify, both requiring host. For example, a host in gallery mode with a
        // member on screen and no speaker view qualifies at once. In speaker view, the host
        // qualifies only when the locally focused node is the screen node.
        var manageVisible = (gallery && host && screenNode?.member != null && !speakerViewGridOn)
        val focused = LocalFocusNodeManager.getInstance(confSession)?.focusedNode
        if (!manageVisible) {
            manageVisible = (speakerViewGridOn
                && focused != null && focused == screenNode && host)
        }
        // With no pager state, click-to-pin is treated as allowed.
        val enableClickToPin = pagerState?.isFullScreenable() ?: true
        if (manageVisible && enableClickToPin) {
            showManageMemberButton()
        } else {
            manageMemberButton?.visibility = View.GONE
        }
    }

    private fun showManageMemberButton() {
        addManageMemberButton()
        manageMemberButton?.visibility = View.VISIBLE
    }

    /**
     * Dispatches on view id; the group button also needs its tag to choose an action.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // 横竖屏切换按钮
            R.id.rotate_btn -> {
                ClickReporter.reportSpmClick("a21hs.b61281006", "rotateScreen")
                activity?.requestLandscape("click button")
            }
            R.id.ll_manage_him_button -> {
                // Does nothing when no node is on the large screen; the dialog targets that node's
                // member.
                screenNode?.run {
                    ClickReporter.reportSpmClick("a21hs.b61281006", "manageMember")
                        ConfMemberOperateDialog.showMemberOperateDialog(context, fragmentManager, confSession, member, getPageSpmCnt())
                }
            }
            R.id.ll_mic_control_button -> {
                ViewActionHelper.toggleMute(confSession)
            }
            R.id.group_btn -> {
                // An untagged group button is ignored.
                val type = v.tag as? String
                type ?: return
                when (type) {
                    TYPE_JOIN -> ConfUtil.showJoinGroupDialog(context, confSession)
                    TYPE_HELP -> ConfUtil.showAskHelpDialog(context, confSession)
                    TYPE_ENTRANCE -> TeleMemberGroupDialogFragment.show(confSession, fragmentManager)
                }
            }
            R.id.annotation_btn -> {
                val ctx = v.context
                // Null means the annotation manager is unavailable, and the click is dropped.
                val started = mConfAnnotationManager?.isAnnotationStarted
                if (started == null) {
                    log("onClick started is null")
                    return
                }
                if (!started) {
                    log("onClick enableAnnotation")
                    val node = confSession?.let { LargeScreenNodeSelector.getInstance(it) }?.getScreenNode(
                        LargeScreenNodeSelector.Screen.Screen1)
                    // A new annotation can only start on a node labeled "screen-cast" on Screen1.
                    if (node == null || node.label != "screen-cast") {
                        log("onClick enableAnnotation largeScreenNode not screen-cast")
                        return
                    }
                    val member = node.member
                    val stream = node.stream
                    val streamId = stream?.id
                    // Creation is asynchronous; ctx is captured from the clicked view so the
                    // callbacks can use it after this method returns.
                    mAnnotationManager?.addAnnotation(confSession?.localUserId, member?.uid, member?.sessionId, streamId,
                        object:
                            ResultCallback<MzwaCreateAnnotationResponse> {
                            override fun onSuccess(model: MzwaCreateAnnotationResponse?) {
                                openAnnotation(model?.annotationId, model?.messageChannelId, ctx)
                            }
                            override fun onException(code: String?, message: String?) {
                                // A failure with a code other than "0" and a non-empty message
                                // shows that message; all other failures show the generic
                                // open-failed toast.
                                if (code != "0") {
                                    if (!message.isNullOrEmpty()) {
                                        ToastProvider.getProvider().showToastText(message)
                                        return
                                    }
                                }
                                onAnnotationOpenFailed()
                            }
                        })
                } else {
                    log("onClick startAnnotation")
                    // Annotation already started: opens it again with the stored ids instead of
                    // creating one.
                    val annotationId = mConfAnnotationManager?.annotationId
                    val mcId = mConfAnnotationManager?.messageChannelId
                    openAnnotation(annotationId, mcId, ctx)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Both ids must be non-empty, or the generic failure toast is shown and nothing is opened.
     */
    private fun openAnnotation(annotationId: String?, mcId: String?, context: Context) {
        if (annotationId == null || TextUtils.isEmpty(annotationId)) {
            log("openAnnotation annotationId is empty")
            onAnnotationOpenFailed()
            return
        }
        if (mcId == null || TextUtils.isEmpty(mcId)) {
            log("openAnnotation msgChannelId is empty")
            onAnnotationOpenFailed()
            return
        }
        mConfAnnotationManager?.openAnnotation(annotationId, mcId)
    }

    private fun onAnnotationOpenFailed() {
        // Shows nothing when the fragment is detached.
        context?.run {ToastProvider.getProvider().showToastText(this.getString(R.string.dt_conf_annotation_open_fail))}
    }

    /**
     * Comes only from the current screen member. A Publish change refreshes right away; among
     * other types only Attend and Camera refresh, and the rest are ignored.
     */
    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        event ?: return
        if (screenNode != null &&
            event.member === screenNode?.member &&
            event.type == ConfMember.StateType.Publish) {
            refreshPinnedMember()
            return
        }
        if (event.type != ConfMember.StateType.Attend &&
            event.type != ConfMember.StateType.Camera) {
            return
        }
        refreshPinnedMember()
    }

    /**
     * Display mode affects the status bar (Pager hides it) and the manage button (Gallery enables
     * it).
     */
    override fun onDisplayModeChanged(displayMode: DisplayModeManager.DisplayMode?) {
        refreshPinnedMember()
    }

    /**
     * A view-state change can toggle fullscreen or annotation, which affects every control, so all
     * of them are recomputed. The mic control appears only in fullscreen.
     */
    override fun onStateChange(viewState: MCSViewState) {
        refreshRotateButton()
        refreshManageHim()
        refreshMicControl(viewState.isFullscreen)
        refreshMeetingGroupButton("onStateChange")
        refreshStatusContainer()
        if (mEnableAnnotation) {
            refreshAnnotationBtn()
        }
    }

    /**
     * Only annotation type changes matter: they decide the annotation, rotate and status
     * visibility.
     */
    override fun onTypeChanged(type: MCSViewState.Type, oldAnnotationValue: Boolean, newAnnotationValue: Boolean) {
        if (type == MCSViewState.Type.Annotation) {
            refreshAnnotationBtn()
            refreshRotateButton()
            refreshStatusContainer()
        }
    }

    override fun onNodeChanged(screen: LargeScreenNodeSelector.Screen, oldNode: SubscribedStream?, newNode: SubscribedStream?) {
        if (screen == DEFAULT_SCREEN) {
            refreshPinnedMember()
        }
    }

    /**
     * The focused page can change which node is on DEFAULT_SCREEN, so the node and its member
     * listener are looked up again.
     */
    override fun onPageSelected(node: SubscribedStream?) {
        refreshPinnedMember()
    }

    override fun onPageChanged(oldNode: SubscribedStream?, newNode: SubscribedStream?) {
        refreshPinnedMember()
    }

    /**
     * Collaborative sync hides the status bar and the manage button, so both are recomputed along
     * with the rotate button.
     */
    override fun onSyncStateChanged(state: Int) {
        refreshStatusContainer()
        refreshRotateButton()
        refreshManageHim()
    }

    override fun onFoldStatusChanged(folded: Boolean) {
        refreshRotateButton()
    }

    /**
     * Layout node changes refresh the controls only while syncing.
     */
    override fun onLayoutNodesChanged(old: CollaborativeSessionInfo?, new: CollaborativeSessionInfo?) {
        val isSyncing = CollaborativeController.forSession(confSession)?.let{
            it.isSyncing
        } ?: false
        if (isSyncing) {
            refreshStatusContainer()
            refreshRotateButton()
            refreshManageHim()
        }
    }

    /**
     * With meeting groups on, a joining host triggers a toast unless the group is locked.
     */
    override fun onMemberAdd(member: ConfMember?) {
        if (!mEnableMeetingGroup) return
        val addedMember = member ?: return
        if (addedMember.isHost) {
            val conversation = ConfSessionUtil.getChatConversation(confSession)
            if (conversation != null && !conversation.isGroupLocked) {
                ToastProvider.getProvider().showToast(R.string.dt_conf_group_host_join)
            }
        }
    }

    override fun onMemberRemove(member: ConfMember?) {
    }

    /**
     * Session-wide member events; the three checks are independent, and one event can match more
     * than one.
     */
    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        if (event == null || event.member == null) return
        if (event.type == ConfMember.StateType.Publish) {
            tryPinMember(event)
        }
        if (event.type == ConfMember.StateType.Mic && event.member.isSelf) {
            val mcsViewState = MCSViewState.getInstance(confSession)
            if (mcsViewState != null && mcsViewState.isFullscreen) {
                // Mic state for the user only changes the control in fullscreen, matching when
                // onStateChange shows it.
                refreshMicControl(true)
            }
        }
        if (event.type == ConfMember.StateType.Role && event.member.isSelf) {
            refreshMeetingGroupButton("onMemberStateChange")
        }
    }

    /**
     * unpins $pinnedMember once it no longer qualifies,
     * otherwise pins the member of the event when it qualifies
     */
    private fun tryPinMember(event: ConfMember.StateChangeEvent) {
        // A pinned member that stops being a host is unpinned; otherwise a member who becomes a
        // host is pinned. Either change updates the status bar, for example hiding it in compact
        // mode once a host is pinned.
        if (event.member == pinnedMember) {
            if (!(event.member?.isHost() == true)) {
                pinnedMember = null
                refreshStatusContainer()
            }
        } else if ((event.member?.isHost() == true)) {
            pinnedMember = event.member
            refreshStatusContainer()
        }
        // The user's publish changes can start or stop screen sharing, so the screencast panel
        // follows them.
        if (event.member.isSelf && event.type == ConfMember.StateType.Publish) {
            refreshScreencast()
        }
    }

    private fun refreshSelfInConf() {
        // Pins the first member matching the host filter, or null when there is none, replacing
        // any previous pin.
        pinnedMember = confSession?.findMember(Filter3<ConfMember> { member -> member?.isHost() == true })
    }

    /**
     * 是否全屏
     *
     * @return  是否全屏
     */
    private fun isFullScreen(): Boolean {
        // False when no view state exists for the session.
        val state = MCSViewState.getInstance(confSession)
        return state?.isFullscreen == true
    }

    private fun isAnnotationOn(): Boolean{
        // Always false when annotation is disabled, whatever the view state says.
        if (mEnableAnnotation) {
            val state = MCSViewState.getInstance(confSession)
            if (state?.isAnnotationShowing == true) return true
        }
        return false
    }

    /**
     * The focused node affects the status bar's bound node and the magic-window check behind the
     * rotate button.
     */
    override fun onFocusChanged(oldNode: SubscribedStream?, newNode: SubscribedStream?) {
        refreshStatusContainer()
        refreshRotateButton()
    }

    override fun onStateChange(oldState: IConfSession.ConfState?, newState: IConfSession.ConfState?) {
        // Only entering Running refreshes; group and rotate buttons require that state to be
        // shown.
        if (newState == IConfSession.ConfState.Running) {
            refreshMeetingGroupButton("onConfStateChange")
            refreshRotateButton()
        }
    }

    override fun onGroupEvent(groupEvent: MeetingGroupEvent?) {
        // Only open/close and invite events change which group button is shown.
        if (groupEvent?.eventType == MeetingGroupEvent.EventType.OPEN_CLOSE || groupEvent?.eventType == MeetingGroupEvent.EventType.INVITE) {
            refreshMeetingGroupButton("onMeetingGroupEvent")
        }
    }

    override fun onEnabledChanged(enabled: Boolean) {
        refreshAnnotationBtn()
    }

    override fun onLayoutConfigChanged(oldCfg: LayoutConfiguration, newCfg: LayoutConfiguration) {
        // Re-checked only when orientation or size actually changed between the two
        // configurations.
        if (oldCfg.isOrientationOrSizeChanged(newCfg)) {
            refreshRotateButtonVisibility()
        }
    }
}

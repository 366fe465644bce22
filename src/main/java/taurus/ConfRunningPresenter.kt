/*
 * Keeps an alert view in step with one conference session while the meeting runs. onSessionChanged
 * registers this presenter with the session, its member node managers, audio devices, recording,
 * layout, sharing, subtitle and property stores, and unbindListeners removes the same set. Session
 * state changes go through handleSessionState, which shows, hides or releases the view and runs
 * the Running-only setup. Member events keep one shared screencast node up to date and clear local
 * focus from members who leave. Recording and role changes recompute the cloud-record layout tag.
 * The flags captured in onSessionChanged decide what destroy later removes, so destroy must follow
 * the bind it undoes.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.moziapp.extra.DisplayLayoutManager
import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.mozisdk.conf.AudioType
import com.alibaba.android.mozisdk.conf.ConfCommand
import com.alibaba.android.mozisdk.conf.ConfInfo
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.record.CloudRecordLayout
import com.alibaba.android.mozisdk.conf.record.RecordService
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode

/**
 * 正在开会状态管理
 *
 */
class ConfRunningPresenter : BasePresenter3<AlertContract.View2>(), ConfInfo.StateListener, IConfSession.StateListener, IConfSession.AudioListener, IConfSession.MemberListener, RecordService.RecordStateListener, AllWatchListener, AudioDeviceObserver, MemberNodeManager.NodeRangeListener, ScreenSharingService.SharingEventListener, SubtitleApi.CommandListener, SubtitleApi.EnabledListener, PropertyStore.ValueChangeListener, PropertyStore.KeyValueListener, AlertContract.Presenter {
    private var session: IConfSession? = null
    /**
     * When true, an Ended state does not release the view; it falls through and only hides it.
     */
    private var sessionReused = false
    /**
     * Set only by checkWaitingRoom, so unbind removes the confInfo listener only when it was
     * added.
     */
    private var waitingRoomEnabled = false
    private var memberNodeManager: MemberNodeManager? = null
    private var pinnedNodeHelper: LocalFocusNodeManager? = null
    private var screenShareHelper: ConfAnnotationManager? = null
    private var fullscreenReceiver: BroadcastReceiver? = null
    private var memberHelper: RunningMemberStateCenter? = null
    private var displayLayoutManager: DisplayLayoutManager? = null
    private var recordService: RecordService? = null
    private var cloudRecordLayout: CloudRecordLayoutSetting? = null
    private var layoutSwitcher: UserAgentService? = null
    private var layoutListener: CloudRecordManager? = null
    private var isLargeMeeting = false
    /**
     * Computed once per onSessionChanged. It gates both creating the display, record and layout
     * objects and removing their listeners in unbindListeners.
     */
    private var isLayoutEnabled = false
    /**
     * cloudRecordLayout is loaded only when this and isLayoutEnabled are both true. Otherwise it
     * stays null and updateLayoutMode never adds the enable tag.
     */
    private var isCloudRecordEnabled = false
    /**
     * Created on the first onDestroy call made while Running, then reused for later calls.
     */
    private var subtitleHelper: VolumeCheckBehavior? = null
    /**
     * Kotlin lazy runs once. The helper is built from whatever session is set at first access and
     * is kept even if onSessionChanged later sets another session.
     */
    private val helperLazy = lazy { session?.let { RecordAlertManager.getInstance(it) } }
    /**
     * Read once, when the presenter is constructed.
     */
    private val useNewLayout = ConferenceFeatureFlags.isFixBackUnavailableAfterFocusScreencast()

    companion object {
        // Also used as this presenter's enable tag in DisplayLayoutManager, so add and remove must
        // use the same string.
        private const val TAG = "TeleConfRunningPresenterV3"

        @JvmStatic
        private fun applyAudioState(oldState: Int, newState: Int, presenter: ConfRunningPresenter) {
            val oldUnmute = oldState and 1
            val newUnmute = newState and 1
            if (oldUnmute != newUnmute) {
                val self = presenter.session?.self
                if (self != null) {
                    val unmuted = newUnmute != 0
                    val hasPermission = self.isHost(true)
                    ConfToast.getInstance().setButtonStates(unmuted, hasPermission)
                }
            }
        }

        @JvmStatic
        private fun isScreenPublishedActive(member: ConfMember?): Boolean {
            // Both conditions are required: a member who published a screen but is no longer
            // Active does not count.
            return member != null && member.publishState == ConfMember.PublishState.ScreenPublished && member.attendState == ConfMember.AttendState.Active
        }
    }

    /**
     * The session and the flags are assigned before any listener is added, so callbacks that fire
     * during registration already see the new session.
     */
    override fun onSessionChanged(session: IConfSession, reused: Boolean) {
        sessionReused = reused
        this.session = session
        isLargeMeeting = GrayFeatures.isAnnotationEnabled(this.session)
        isLayoutEnabled = GrayFeatures.isCloudRecordEnabled(this.session)
        isCloudRecordEnabled = GrayFeatures.isFeatureDisabled(this.session)
        this.session?.addMemberListener(this)
        this.session?.addStateListener(this)
        this.session?.addAudioListener(this)
        this.session?.qualityStats?.addKeyValueListener(this)
        memberNodeManager = MemberNodeManager.getInstance(this.session)
        memberNodeManager?.addRangeListener(this)
        pinnedNodeHelper = LocalFocusNodeManager.getInstance(this.session)
        // Seeds the screencast node from current members, so a share that started before binding
        // is still shown.
        updateScreencastMember()
        if (isLayoutEnabled) {
            displayLayoutManager = DisplayLayoutManager.getInstance(this.session)
            layoutListener = CloudRecordManager.create(this.session)
            // May be null; isCloudRecording then returns false and no layout tag is added.
            recordService = this.session?.getComponent(RecordService::class.java)
            recordService?.addStateListener(this)
            if (isCloudRecordEnabled) {
                // An unchecked as cast: if the setting has another type, this throws
                // ClassCastException.
                cloudRecordLayout = TeleSettings.impl.getSetting(this.session, TeleSettingKey.CloudRecordLayout) as CloudRecordLayoutSetting
            }
            layoutSwitcher = this.session?.getComponent(UserAgentService::class.java)
            // One CloudRecordManager instance listens to both sources. unbindListeners removes it
            // from both under the same isLayoutEnabled check.
            layoutListener?.let {
                displayLayoutManager?.addLayoutListener(it)
                layoutSwitcher?.addMemberStreamListener(it)
            }
        }
        this.session?.statistics?.addChangeListener(this)
        registerAllWatchListener()
        AudioDeviceManager.getInstance().addObserver(this)
        this.session?.signalService?.addShareListener(this)
        val api = session?.getComponent(SubtitleApi::class.java)
        api?.addEnabledListener(this)
        api?.addCommandListener(this)
        registerFullscreenReceiver()
        checkCameraDowngrade()
        // Applies the state the session already has, so an already Running or Ended session is
        // handled without waiting for a change event.
        handleSessionState(session?.state)
        if (GrayFeatures.isAnnotationEnabled(this.session)) {
            screenShareHelper = ConfAnnotationManager.getInstance(this.session)
            screenShareHelper?.init()
        }
    }

    /**
     * The helper is attached only when both it and the view's activity exist; onStop detaches it.
     */
    override fun onStart() {
        super.onStart()
        val helper = getHelper()
        val activity = mView?.activity
        if (helper != null && activity != null) {
            helper.attach(activity)
        }
    }

    override fun onStop() {
        super.onStop()
        getHelper()?.detach()
    }

    fun destroy() {
        unbindListeners()
    }

    /**
     * Mirrors onSessionChanged. The screencast node is cleared after the member listener is
     * removed, so a late publish event cannot put it back.
     */
    private fun unbindListeners() {
        memberHelper?.dismissDialog()
        memberHelper = null
        session?.removeMemberListener(this)
        clearScreencastNode()
        session?.removeStateListener(this)
        session?.removeAudioListener(this)
        memberNodeManager?.removeRangeListener(this)
        if (isLayoutEnabled) {
            recordService?.removeStateListener(this)
            layoutListener?.let {
                displayLayoutManager?.removeLayoutListener(it)
                layoutSwitcher?.removeMemberStreamListener(it)
            }
        }
        unregisterAllWatchListener()
        AudioDeviceManager.getInstance().removeObserver(this)
        session?.signalService?.removeShareListener(this)
        session?.getComponent(SubtitleApi::class.java)?.removeEnabledListener(this)
        session?.getComponent(SubtitleApi::class.java)?.removeCommandListener(this)
        session?.qualityStats?.removeKeyValueListener(this)
        session?.statistics?.removeChangeListener(this)
        if (waitingRoomEnabled) {
            session?.confInfo?.removeListener(this)
        }
        unregisterFullscreenReceiver()
    }

    private fun unregisterFullscreenReceiver() {
        // Only runs if the receiver was registered; the field is not reset afterwards.
        fullscreenReceiver?.let { LocalBroadcastManager.getInstance(mView.activity).unregisterReceiver(it) }
    }

    private fun unregisterAllWatchListener() {
        AllWatchManager.fromSession(session)?.removeListener(this)
    }

    private fun registerAllWatchListener() {
        AllWatchManager.fromSession(session)?.addListener(this)
    }

    /**
     * Both owner uids are compared first, so an unchanged or still-null owner does nothing. For
     * example, A to B toasts B as speaking, and A to null toasts A as stopped. A toast for the new
     * owner takes priority over one for the old owner.
     */
    override fun onAllWatchChanged(oldState: AllWatchState?, newState: AllWatchState?) {
        val oldStateUid = oldState?.member?.uid
        val newStateUid = newState?.member?.uid
        if (oldStateUid == newStateUid) {
            return
        }
        val activeMember = newState?.member
        val inactiveMember = oldState?.member
        if (activeMember != null) {
            ConfToast.getInstance().showMemberSpeakToast(activeMember, true)
        } else if (inactiveMember != null) {
            ConfToast.getInstance().showMemberSpeakToast(inactiveMember, false)
        }
    }

    private fun registerFullscreenReceiver() {
        // Forwards the toggle to the view's back action. The view must implement
        // BackActionCallback, or the cast throws.
        fullscreenReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if ("toggle_fullscreen" == intent.action) {
                    (mView as BackActionCallback).onBackAction(null)
                }
            }
        }
        // LocalBroadcastManager delivers only intents sent inside this app's process.
        LocalBroadcastManager.getInstance(mView.activity).registerReceiver(fullscreenReceiver!!, IntentFilter("toggle_fullscreen"))
    }

    /**
     * Only acts while the session is Running. handleSessionState calls this on every Running
     * state, reusing the same VolumeCheckBehavior each time.
     */
    override fun onDestroy() {
        if (session?.state != IConfSession.ConfState.Running) {
            return
        }
        if (subtitleHelper == null) {
            subtitleHelper = VolumeCheckBehavior(session)
        }
        subtitleHelper?.checkVolume()
    }

    private fun updateScreencastMember() {
        // Takes the first member who is actively screen publishing. When there is none, the node
        // built from null is stored as is.
        val screenCastMember = session?.findMember { isScreenPublishedActive(it) }
        val screenCastNode = MemberNodes.getScreenCastNode(screenCastMember)
        // This key is shared with handleMemberState and clearScreencastNode. All three must use
        // the same string to address one node.
        memberNodeManager?.putNode("memebr_node_biz_screencast", screenCastNode)
    }

    private fun clearScreencastNode(): Unit {
        memberNodeManager?.putNode("memebr_node_biz_screencast", null)
    }

    private fun checkCameraDowngrade() {
        // Shows the camera limit toast at most once per onSessionChanged.
        if (ConfSessionUtil.isDowngraded(session)) {
            DDLog.info(TAG, "checkCameraDowngrade: true")
            ConfToast.getInstance().setMode(AppResources.StringIds.dt_mozi_limit_close_camera_toast)
        }
    }

    private fun checkWaitingRoom() {
        // Needs both the gray feature flag and strict function availability before listening for
        // waiting room state.
        if (GrayFeatures.isWaitingRoomEnabled() && ConfBizUtils.isFunctionAvailableStrict(session, ConfBizFunction.WaitingRoom)) {
            waitingRoomEnabled = true
            session?.confInfo?.addListener(this)
        }
    }

    private fun handleSessionState(state: IConfSession.ConfState?) {
        // Release happens only for a fresh session; a reused session keeps its view for the next
        // bind.
        if (state == IConfSession.ConfState.Ended && !sessionReused) {
            mView.release()
            return
        }
        // Calling skips the Running setup below but still makes the view visible.
        if (state != IConfSession.ConfState.Running && state != IConfSession.ConfState.Calling) {
            mView?.setVisible(false)
            return
        }
        if (state == IConfSession.ConfState.Running) {
            // Steps in order: volume check, subtitle config, waiting room listener, "conf" layout
            // enable tag, then visibility.
            onDestroy()
            SubtitleHelper.loadSubtitleConfig(session)
            checkWaitingRoom()
            if (isLayoutEnabled) {
                displayLayoutManager?.addEnableTag("conf")
            }
        }
        mView?.setVisible(true)
    }

    /**
     * Every event first reaches memberHelper; the type then decides the focus, screencast or
     * layout follow-up.
     */
    private fun handleMemberState(event: ConfMember.StateChangeEvent) {
        ensureMemberHelper()
        memberHelper?.dispatchMemberEvent(event)
        if (event.type == ConfMember.StateType.Attend) {
            // A member who is no longer active loses the local focus
            if (event.member.attendState != ConfMember.AttendState.Active) {
                val pinnedNode = pinnedNodeHelper?.focusedNode
                val member = pinnedNode?.member
                if (member != null && member == event.member) {
                    pinnedNodeHelper?.setFocusedNode(null)
                }
            }
        } else if (event.type == ConfMember.StateType.Publish) {
            // A new screen publisher replaces the node. A member who stops publishing clears it
            // only if the node is theirs, so another member's share survives.
            if (event.member.publishState == ConfMember.PublishState.ScreenPublished) {
                val screenCastNode = MemberNodes.getScreenCastNode(event.member)
                memberNodeManager?.putNode("memebr_node_biz_screencast", screenCastNode)
            } else {
                val screenNode = memberNodeManager?.getNodeByKey("memebr_node_biz_screencast")
                val member = screenNode?.member
                if (member != null && member == event.member) {
                    memberNodeManager?.putNode("memebr_node_biz_screencast", null)
                }
            }
        } else if (isLayoutEnabled && event.type == ConfMember.StateType.Role) {
            updateLayoutMode()
        }
    }

    private fun ensureMemberHelper() {
        if (memberHelper == null) {
            // Built lazily with the view's alertView. unbindListeners dismisses it and sets it to
            // null, so the next event creates a fresh one.
            memberHelper = RunningMemberStateCenter(session, mView.alertView)
        }
    }

    private fun postAudioState(oldState: Int, newState: Int) {
        // The update runs on the activity's UI thread; it is dropped when the view has no
        // activity.
        val activity = mView.activity ?: return
        activity.runOnUiThread { applyAudioState(oldState, newState, this@ConfRunningPresenter) }
    }

    private fun getHelper(): RecordAlertManager? = helperLazy.value

    override fun onStateChanged(e: ConfInfo.StateEvent) {
        // The toast needs all three: a WaitingRoom event, waiting room availability, and the tip
        // not already showing.
        if (e.stateType == ConfInfo.StateType.WaitingRoom && WaitingRoomUtils.isWaitingRoomAvailable(session) && !TeleConfUtils.isShowWaitingRoomTip(session, true)) {
            WaitingRoomUtils.showEnabledToast()
        }
    }

    override fun onStateChange(oldState: IConfSession.ConfState, newState: IConfSession.ConfState) {
        handleSessionState(newState)
        // The alert needs all of these: Running, a waiting room to start, self as host, and a
        // signal service reporting no sharing. A null signal service makes the comparison false,
        // so no alert is shown.
        if (newState == IConfSession.ConfState.Running && TeleConfUtils.shouldStartWaitingRoom(session)) {
            val s = session?.self
            if (s?.isHost(false) == true && session?.signalService?.isSharing == false) {
                mView.showAlert()
            }
        }
    }

    override fun onMemberAdd(member: ConfMember?) {
        ensureMemberHelper()
        memberHelper?.handleActiveMember(member)
    }

    override fun onMemberRemove(member: ConfMember?) {
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        // A null event or member is dropped. Otherwise the view is hidden after each handled
        // event.
        val currentEvent = event ?: return
        if (currentEvent.member == null) {
            return
        }
        handleMemberState(currentEvent)
        mView.hide()
    }

    override fun onStateChanged(oldStatus: RecordService.RecordState, newStatus: RecordService.RecordState) {
        updateLayoutMode()
    }

    private fun updateLayoutMode() {
        displayLayoutManager?.let { manager ->
            val isRecording = isCloudRecording()
            // The tag is added only while recording as host with the layout setting at AutoFollow.
            // For example, when recording stops, isRecording is false and the tag is removed.
            val shouldAdjustLayout = isRecording && cloudRecordLayout?.getValue(CloudRecordLayout.defaultLayout()) == CloudRecordLayout.AutoFollow
            if (shouldAdjustLayout) {
                manager.addEnableTag(TAG)
            } else {
                manager.removeEnableTag(TAG)
            }
            // The listener is told about the layout whenever recording, even when the layout
            // setting is not AutoFollow.
            if (isRecording) {
                manager.getLayoutInfo().let { layoutListener?.onLayoutChanged(it.layout, it.streams) }
            }
        }
    }

    private fun isCloudRecording(): Boolean {
        // A non-host gets false even while the cloud recording is running.
        val cloudRecordState = recordService?.getRecordState()?.state
        val recordingCondition = cloudRecordState == RecordService.CloudRecordState.Recording
        return recordingCondition && CloudRecordLayoutMapper.isSessionHost(session)
    }

    override fun onRangeChanged(changedState: ChangeRange) {
    }

    private fun switchGalleryToPager() {
        val layoutMode = TeleSettings.impl.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting
        // A Speaker page layout is left alone; FourGrid is the value assumed when the setting is
        // unset.
        if (layoutMode?.getValue(LayoutMode.FourGrid) == LayoutMode.Speaker) {
            return
        }
        val manager = DisplayModeManager.getInstance(session) ?: return
        // Only Gallery switches to Pager; every other mode is untouched.
        if (manager.displayMode == DisplayModeManager.DisplayMode.Gallery) {
            manager.setDisplayMode(DisplayModeManager.DisplayMode.Pager)
        }
    }

    override fun onRangeChangedDetail(changedState: ChangeRange, addedMembers: List<SubscribedStream>, removedMembers: List<SubscribedStream>) {
        // With nothing removed, no helper is created and the layout is not checked.
        if (removedMembers.isEmpty()) {
            return
        }
        ensureMemberHelper()
        var isPinnedRemoved = false
        for (member in removedMembers) {
            memberHelper?.handleMemberNodeRemoved(member)
            // Any removed node that held the focus decides the switch
            if (pinnedNodeHelper?.clearFocusIfMatches(member) == true) {
                isPinnedRemoved = true
            }
        }
        val config = session?.sessionConfig
        val isDisplayModeEnabled = config?.getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE)
        // A missing config or property counts as not true, so the switch can still happen.
        if (isDisplayModeEnabled != true && useNewLayout && isPinnedRemoved) {
            switchGalleryToPager()
        }
    }

    override fun onAudioTypeChange(event: AudioType?, causeEvent: ConfMember.StateCause?) {
    }

    override fun onAudioLevel(oldState: Int, newState: Int) {
        postAudioState(oldState, newState)
    }

    override fun onDeviceAdded(device: AudioDevice?) {
    }

    override fun onDeviceRemoved(device: AudioDevice?) {
    }

    override fun onDeviceSelected(device: AudioDevice?) {
    }

    override fun onSharingEvent(isSharing: Boolean) {
    }

    fun onScreenShareStopped() {
    }

    override fun onValueSet(key: String?, value: String?) {
        // Either whiteboard key rebinds the whole session to the view.
        if ("whiteBoardEnable" == key || "whiteBoardUrl" == key) {
            mView.bindSession(session)
        }
    }

    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        // The join alert needs a non-empty message and a live current activity.
        if ("k_local_ext_join_alert_message" == key && !newValue.isNullOrEmpty()) {
            val activity = TeleConfHelper.getTopActivity()
            if (ActivityUtils.isAlive(activity)) {
                JoinAlertDialog.showJoinAlert(activity, newValue, session)
            }
        } else if (GrayFeatures.isCameraRestrictEnabled(session) && "k_local_ext_open_camera_restrict_message" == key) {
            val activity = TeleConfHelper.getTopActivity()
            if (ActivityUtils.isAlive(activity)) {
                ConfBizUtils.queryAndShowAlert(session, activity, ConfBizFunction.MaxCameras)
            }
            // Recorded even when no live activity was available for the alert.
            AdUtils.recordConfLimit(session, "camera")
        }
    }

    override fun onEnabledChanged(isEnabled: Boolean) {
        // The recording indicator changes only while the view is visible; a change made while it
        // is hidden is not replayed later.
        if (mView.isVisible()) {
            mView.setRecording(isEnabled)
        }
    }

    override fun onCommand(command: ConfCommand?) {
        val subtitleApi = session?.getComponent(SubtitleApi::class.java) ?: return
        // With this flag on, commands are logged and ignored.
        if (ConferenceFeatureFlags.isOptSubtitleOpenFeature()) {
            ConfLogger.info(TAG, "onReceiveSubtitleCommand but won't handle")
            return
        }
        // The dialog appears only while the view is visible and subtitles are still off.
        if (mView.isVisible() && !subtitleApi.isSubtitleEnabled) {
            ConfLogger.info(TAG, "onReceiveSubtitleCommand")
            val activity = mView.activity
            showEnableSubtitleDialog(activity)
        }
    }
}

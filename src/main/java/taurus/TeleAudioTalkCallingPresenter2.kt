/*
 * Drives the screen of a one-to-one audio call by listening to the current conference session, its
 * local member, the remote talker and the audio device manager. init registers every listener,
 * then loads the talker's profile and replays the current session state and network quality, so
 * the screen also reflects what happened before registration. Session, member and event callbacks
 * flow into private update methods that add or remove TeleRemindItem tips on the view; each tip is
 * kept in a field so it is shown once and can be removed later. A self-reposting runnable on the
 * main handler refreshes the call duration while the call runs. unregisterListeners undoes every
 * registration made in init and stops that runnable.
 */
package taurus

import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.mozisdk.conf.ConfInfo
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.NetworkQuality
import com.alibaba.android.mozisdk.conf.NetworkType
import com.alibaba.android.mozisdk.mozi.client.CellularStrategy
import com.alibaba.android.mozisdk.statistic.Event
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.data.TeleRemindItem
import com.alibaba.dingtalk.telebase.TelConfInterface
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo
import owt.base.McsCode

/**
 * One object implements all the session, member, lock, event and audio device listener interfaces,
 * so every callback lands here; the empty overrides near the end exist only to satisfy those
 * interfaces.
 */
class TeleAudioTalkCallingPresenter2 : BasePresenter3<TeleAudioTalkCallingContract.View2?>(), ConfMember.StateChangeListener, IConfSession.LockStatusListener, IConfSession.StateListener, IConfSession.MemberListener, IConfSession.EventListener, AudioDeviceObserver, TeleAudioTalkCallingContract.Presenter {
    private var mConfSession: IConfSession? = null
    private var mLocalMember: ConfMember? = null
    /**
     * The remote side of the call, picked in init as the first member whose isSelf is false; if
     * none exists it stays null and the talker actions fall back to the failure toast.
     */
    private var mTalker: ConfMember? = null
    /**
     * Tip fields are non-null exactly while their tip is on screen: update methods check them to
     * avoid adding a duplicate and reset them to null after removing the tip.
     */
    private var mPoorNetworkTipItem: TeleRemindItem? = null
    private var mPstnTipItem: TeleRemindItem? = null
    private var mAudioInterruptTipItem: TeleRemindItem? = null
    private var mRemotePoorNetworkTip: TeleRemindItem? = null
    private var mRemoteDeliverSubStatusTips: TeleRemindItem? = null
    /**
     * Created in init only when the configured interval is positive; while null, the
     * `isThrottled() == true` checks are false and never suppress a tip.
     */
    private var mLocalPoorNetWorkThrottle: IntervalThrottle? = null
    private var mCellularInWifiThrottle: IntervalThrottle? = null
    private var mRemotePoorNetWorkThrottle: IntervalThrottle? = null
    /**
     * Read once when the presenter is constructed, so a flag change during the call is not picked
     * up.
     */
    private val mIsShowRemotePoorNetwork: Boolean = ConferenceFeatureFlags.isShowRemotePoorNetwork()
    /**
     * Listeners are registered before the current state is applied, so a change arriving during
     * init is still delivered through a callback.
     */
    override fun init() {
        mConfSession = ConfEngine.getInstance().getCurrentSession()
        mConfSession?.addStateListener(this)
        mConfSession?.addMemberListener(this)
        mConfSession?.addLockStatusListener(this)
        mConfSession?.addEventListener(this)
        AudioDeviceManager.getInstance().addDeviceObserver(this)
        mLocalMember = mConfSession?.getSelf()
        mLocalMember?.addStateChangeListener(this)
        // The filter keeps the first member that is not self, which in a one-to-one call is the
        // other participant.
        mTalker = mConfSession?.findMember(Filter3<ConfMember> { member -> isRemoteMember(member) })
        mTalker?.addStateChangeListener(this)
        loadTalkerInfo2()
        // Replaying the current state makes an already running session start the duration updates
        // and show the connected view right away.
        onConfStateChanged(mConfSession?.getState())
        updateLocalNetworkTip()
        val sessionConfig = mConfSession?.getSessionConfig()
        // When the session's UPGRADE_MEMBER_NETWORK_REPORT property is on, the remote tip is not
        // set up here and waits for a NetworkQuality member event.
        if (sessionConfig != null && !sessionConfig.getProperty(SessionConfig.GrayKey.UPGRADE_MEMBER_NETWORK_REPORT)) {
            updateRemoteNetworkTip()
        }
        // One interval is shared by all three throttles; zero or a negative value disables
        // throttling for local, remote and cellular tips alike.
        val prInterv: Int = ConferenceFeatureFlags.getPoorNetworkRemindInterval()
        if (prInterv > 0) {
            mLocalPoorNetWorkThrottle = IntervalThrottle(prInterv.toLong())
            mRemotePoorNetWorkThrottle = IntervalThrottle(prInterv.toLong())
            mCellularInWifiThrottle = IntervalThrottle(prInterv.toLong())
        }
    }

    private fun isRemoteMember(member: ConfMember): Boolean {
        return !member.isSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The page is gone (BaseMvpFragment.onDestroy): undo what init registered.
        unregisterListeners()
    }

    override fun getConfSession(): IConfSession? {
        return mConfSession
    }

    private val isTalkerValid: Boolean
        /**
         * True only when the talker's uid converts to a positive long, so a missing talker and a
         * uid of 0 both count as invalid.
         */
        private get() = ConvertUtil2.toLong(mTalker?.getUid()) > 0L

    override fun loadTalkerInfo() {
        if (!isTalkerValid) {
            ConfToast.getInstance().setSubtitle(getString3(R.string.conf_txt_video_action_fail_toast))
            return
        }
        VideoConfNavigator.getInstance().navToAudioTalk(mView?.getActivity(), ConvertUtil2.toLong(mTalker?.getUid()), null)
    }

    override fun switchToPstn() {
        if (!isTalkerValid) {
            ConfToast.getInstance().setSubtitle(getString3(R.string.conf_txt_video_action_fail_toast))
            return
        }
        // Both a null result and an exception end in the same failure toast; only the log line
        // tells them apart.
        TeleConfManager.getInstance().updatePreferBizNumInfo(false, object : DataCallback<TelBizNumInfo?> {
            override fun onDataReceived(telBizNumInfo: TelBizNumInfo?) {
                if (telBizNumInfo == null) {
                    ConfToast.getInstance().setSubtitle(getString3(R.string.conf_txt_video_action_fail_toast))
                    Logger3.log("mozi_conf", "TeleAudioTalkCallingPresenter", "createBizCall failed: telBizNumInfo null")
                    return
                }
                VideoConfNavigator.getInstance().startVoipCall(mView?.getActivity(), ConvertUtil2.toLong(mTalker?.getUid()), telBizNumInfo, null)
            }

            override fun onProgress(o: Any, i: Int) {}
            override fun onException(code: String, msg: String) {
                ConfToast.getInstance().setSubtitle(getString3(R.string.conf_txt_video_action_fail_toast))
                Logger3.log("mozi_conf", "TeleAudioTalkCallingPresenter", "createBizCall getNumberInfo failed: $code, $msg")
            }
        })
    }

    override fun switchToBizCall() {
        if (!ViewActionHelper.navToDingDetail(mView?.getActivity(), mConfSession)) {
            ConfToast.getInstance().setSubtitle(getString3(R.string.conf_txt_video_action_fail_toast))
        }
    }

    override fun callSystemPhone() {
        TelConfInterface.getInterfaceImpl().createSystemPhoneCall(mView?.getActivity(), ConvertUtil2.toLong(mTalker?.getUid()))
    }

    override fun isTalkerCallable(): Boolean {
        // Requires a positive talker uid and a valid business number; either one failing makes the
        // talker uncallable.
        return ConvertUtil2.toLong(mTalker?.getUid()) > 0L && TeleConfManager.getInstance().isBizNumValid()
    }

    private fun loadTalkerInfo2() {
        // On success the profile goes straight to the view; a failure is only logged and the view
        // keeps what it already shows.
        UserProfileUtils.loadMcsProfile(mTalker, object : Callback3<UserInfo2> {
            override fun onSuccess3(userInfo: UserInfo2) {
                mView?.showTalkerInfo(userInfo)
            }

            override fun onFailure(failure: CallResult) {
                Logger3.log("mozi_conf", "TeleAudioTalkCallingPresenter", "loadTalkerInfo getProfile failed: $failure")
            }
        })
    }

    /**
     * Only Running and Ended are acted on; every other state, and null, falls through to the empty
     * branch.
     */
    private fun onConfStateChanged(status: IConfSession.ConfState?) {
        when (status) {
            IConfSession.ConfState.Running -> {
                if (mConfSession != null) {
                    val duration: Long = mConfSession?.getStateDuration(IConfSession.ConfState.Running)!!
                    // The connected tip appears only within the first second of running, so a
                    // later replay does not show it again; for example, init 5000 ms into the call
                    // gives a duration above 1000 and no tip.
                    if (duration <= 1000L) {
                        addRemindItem(getString3(R.string.conf_txt_video_connected), null, null, TOAST_DURATION_MS, CODE_1)
                    }
                }
                // Starts the per-second duration refresh; the runnable keeps reposting itself from
                // then on.
                scheduleDurationUpdate()
                if (ConfUtils2.isConnectedSession(mConfSession)) {
                    mView?.showConnected()
                }
            }
            IConfSession.ConfState.Ended -> {
                // Stops the duration ticks first so the ended status is not overwritten by a later
                // tick.
                MainHandler2.getInstance().removeCallbacks(mDurationRunnable)
                if (mRemoteDeliverSubStatusTips != null) {
                    removeRemindItem(mRemoteDeliverSubStatusTips)
                }
                // Three endings: ended by the host shows the status with true and leaves the
                // screen open, ended by the peer shows it with false and closes the view, anything
                // else shows a toast and finishes the activity a second later.
                if (ConfUtils2.isEndedByHost(mConfSession)) {
                    mView?.updateStatus(ConfTextHelper.getSessionEndText(mConfSession), true)
                } else if (ConfUtils2.isEndedByPeer(mConfSession)) {
                    mView?.updateStatus(ConfTextHelper.getSessionEndText(mConfSession), false)
                    mView?.close()
                } else {
                    mView?.showToast(ConfTextHelper.getSessionEndText(mConfSession))
                    MainHandler2.getInstance().postDelayed({ finishView() }, 1000L)
                }
            }
            else -> {}
        }
    }

    private fun finishView() {
        val activity = mView?.getActivity()
        activity?.finish()
    }

    /**
     * Returns the built item so callers can store it and later pass it to removeRemindItem;
     * callers pass -1 as the duration for tips they remove themselves once the condition clears.
     */
    private fun addRemindItem(text: String?, subText: String?, action: Runnable?, duration: Long, priority: Int): TeleRemindItem {
        val item: TeleRemindItem = TeleRemindItem.Builder().setText(text ?: "").setActionText(subText).setAction(action).setDuration(duration).setPriority(priority).build()
        mView?.showRemind(item)
        return item
    }

    private fun removeRemindItem(item: TeleRemindItem?) {
        // Removal is done by handing the item to the view's showRemindAction; a null item is
        // passed through as is.
        mView?.showRemindAction(item)
    }

    /**
     * Refreshes the status text every 1000 ms by reposting itself; the chain ends when the
     * activity is no longer alive or when the callbacks are removed on Ended or in
     * unregisterListeners, and an empty string is shown when no duration text is available.
     */
    private val mDurationRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!ActivityUtils.isActivityAlive(mView?.getActivity())) {
                return
            }
            mView?.showStatus(ConfUtils2.getConfDurationText(mConfSession) ?: "")
            MainHandler2.getInstance().postDelayed(this, 1000L)
        }
    }

    private fun scheduleDurationUpdate() {
        MainHandler2.getInstance().post(mDurationRunnable)
    }

    override fun onDeviceAdded(audioDevice: AudioDevice?) {
        mView?.refreshView()
    }

    override fun onDeviceRemoved(audioDevice: AudioDevice?) {}
    override fun onDeviceSelected(audioDevice: AudioDevice?) {}
    /**
     * Session-level state change; only the new state matters, the old one is ignored.
     */
    override fun onStateChange(oldState: IConfSession.ConfState?, newState: IConfSession.ConfState?) {
        onConfStateChanged(newState)
    }

    /**
     * Member-level change: local member events and talker events go to separate handlers, while
     * camera handling runs for events from any member.
     */
    override fun onStateChange(evt: ConfMember.StateChangeEvent?) {
        if (evt?.member == mLocalMember) {
            handleMemberStateChange(evt)
        } else if (evt?.member == mTalker) {
            handleRemoteMemberState(evt)
        }
        handleCameraState(evt)
    }

    private fun handleMemberStateChange(evt: ConfMember.StateChangeEvent?) {
        // A mic change caused by the user shows a mute toast carrying the new mic state; every mic
        // change refreshes the view.
        if (evt != null && evt.type === ConfMember.StateType.Mic) {
            if (evt.cause === ConfMember.StateCause.Self) {
                mLocalMember?.isMicOpen()?.let { ConfToast.getInstance().showMuteToast(it) }
            }
            mView?.refreshView()
        } else if (evt != null && evt.type === ConfMember.StateType.AttendSubStatus) {
            updatePstnCallTip(evt)
            updateAudioInterruptTip(evt)
        }
    }

    // sub code 22 marks an incoming PSTN call
    private fun updatePstnCallTip(evt: ConfMember.StateChangeEvent) {
        // The tip is added once while the sub code stays 22 and is removed only when the event's
        // previous sub code, read from the "k_pre_sub_code" extra, was 22, that is on leaving that
        // state.
        if (evt.member.getSubCode() == 22) {
            if (mPstnTipItem == null) {
                val tip: String = StringResolver.getString(R.string.dt_mozi_receive_pstn_call_tips)
                mPstnTipItem = addRemindItem(tip, null, null, ConferenceFeatureFlags.getPstnRingingTipsDuration(), CODE_5)
            }
        } else if (ConvertUtil2.toInt(evt.extras["k_pre_sub_code"] as String?) == 22) {
            if (mPstnTipItem != null) {
                removeRemindItem(mPstnTipItem)
                mPstnTipItem = null
            }
        }
    }

    // sub code 24 marks interrupted audio
    private fun updateAudioInterruptTip(evt: ConfMember.StateChangeEvent) {
        if (evt.member.getSubCode() == 24) {
            if (mAudioInterruptTipItem == null) {
                val tip: String = StringResolver.getString(R.string.dt_mozi_audio_interrupt_tips)
                // Uses -1 as its duration because it is removed explicitly once the previous sub
                // code was 24.
                mAudioInterruptTipItem = addRemindItem(tip, null, null, -1L, CODE_7)
            }
        } else if (ConvertUtil2.toInt(evt.extras["k_pre_sub_code"] as String?) == 24) {
            if (mAudioInterruptTipItem != null) {
                removeRemindItem(mAudioInterruptTipItem)
                mAudioInterruptTipItem = null
            }
        }
    }

    private fun handleCameraState(evt: ConfMember.StateChangeEvent?) {
        if (evt != null && evt.type === ConfMember.StateType.Camera) {
            // Camera events are ignored entirely unless the feature flag is on.
            if (!ConferenceFeatureFlags.isMoziEnterVideoTalkByVideoEnableV2()) {
                return
            }
            // Any member opening the camera sets the "single_talk" password, but only the talker
            // opening it records the statistic and shows the switch-to-video toast.
            if (evt.member.isCameraOpen()) {
                mConfSession?.setPassword("single_talk")
                if (evt.member == mTalker) {
                    mConfSession?.getStatistics()?.setAttribute("k_confirm_open_camera", "1")
                    ConfToast.getInstance().showVoipToVideoToast()
                }
            }
        }
    }

    private fun handleRemoteMemberState(evt: ConfMember.StateChangeEvent?) {
        // Attend and sub-status changes share one handler, which reads the talker's current sub
        // code rather than the event.
        if (evt?.type === ConfMember.StateType.Attend || evt?.type === ConfMember.StateType.AttendSubStatus) {
            showTalkerAttendStatus()
        } else if (evt != null && evt.type === ConfMember.StateType.Publish) {
            // The talker publishing its screen sets the same "single_talk" password as opening a
            // camera.
            if (evt.member.getPublishState() === ConfMember.PublishState.ScreenPublished) {
                mConfSession?.setPassword("single_talk")
            }
        } else if (evt?.type === ConfMember.StateType.NetworkQuality) {
            updateRemoteNetworkTip()
        }
    }

    // sub code 22: the talker's PSTN phone is ringing, 23: the talker is talking over PSTN
    private fun showTalkerAttendStatus() {
        DDLog.c(TAG, "showTalkMemberAttendStatus:" + mTalker?.getUid() + ',' + mTalker?.getSubCode())
        val subStatus: Int? = mTalker?.getSubCode()
        // On 22 any older ringing tip is replaced with a fresh one and the device vibrates for 500
        // ms, so each ringing event restarts the tip.
        if (subStatus != null && subStatus == 22) {
            VibrationHelper.vibrateOnce(StringResolver.getContext(), 500L)
            if (mRemoteDeliverSubStatusTips != null) {
                removeRemindItem(mRemoteDeliverSubStatusTips)
            }
            mRemoteDeliverSubStatusTips = addRemindItem(getString3(R.string.dt_conf_pstn_ringing_tips), null, null, ConferenceFeatureFlags.getPstnRingingTipsDuration(), CODE_6)
        } else if (subStatus != null && subStatus == 23) {
            DDLog.c(TAG, "ACTIVATE_SUBSTATUS_PSTN_TALKING")
        } else {
            if (mRemoteDeliverSubStatusTips != null) {
                removeRemindItem(mRemoteDeliverSubStatusTips)
                mRemoteDeliverSubStatusTips = null
            }
        }
    }

    override fun onLockStatusChange(originStatus: ConfInfo.LockStatus?, currentStatus: ConfInfo.LockStatus?) {}
    /**
     * A change in lock info re-evaluates the encryption tip; lock status changes themselves are
     * ignored.
     */
    override fun onLockInfoChange(oldInfo: String?, newInfo: String?) {
        DDLog.c(TAG, "update fragment with biz type from  $oldInfo to $newInfo")
        updateEncryptionTip()
    }

    private fun updateEncryptionTip() {
        // Unless the session says to hide encryption, the meeting number in the conf info is
        // overwritten with the encrypted-call text and the view is asked to show progress.
        if (!ConfUtils2.shouldHideEncryption(mConfSession)) {
            val confInfo: ConfInfo? = mConfSession?.getConfInfo()
            confInfo?.setMeetingNo(getString3(R.string.dt_conf_video_call_encrypt))
            mView?.showProgress()
        }
    }

    /**
     * Does nothing when the remote-network flag is off; otherwise a Poor quality shows the tip
     * once unless throttled, and any other quality removes it and clears the field.
     */
    private fun updateRemoteNetworkTip() {
        if (!mIsShowRemotePoorNetwork) {
            return
        }
        val networkQuality: NetworkQuality? = mConfSession?.getLocalMember()?.getNetworkQuality()
        if (networkQuality == NetworkQuality.Poor) {
            DDLog.d(TAG, "show remote poor network")
            if (mRemotePoorNetWorkThrottle?.isThrottled() == true) {
                DDLog.d(TAG, "skip show remote poor network for max interval : " + mRemotePoorNetWorkThrottle?.getIntervalMs())
                return
            }
            if (mRemotePoorNetworkTip == null) {
                // The tip lasts 20000 ms when the session's UPGRADE_MEMBER_NETWORK_REPORT property
                // is on and uses -1 otherwise, so the tip is then removed only when quality leaves
                // Poor.
                val reminderTime = if (mConfSession!!.getSessionConfig().getProperty(SessionConfig.GrayKey.UPGRADE_MEMBER_NETWORK_REPORT)) {
                    20000L
                } else {
                    -1L
                }
                mRemotePoorNetworkTip = addRemindItem(getString3(R.string.dt_conf_remote_poor_network), null, null, reminderTime, CODE_2)
            }
        } else {
            DDLog.d(TAG, "show remote good network")
            removeRemindItem(mRemotePoorNetworkTip)
            mRemotePoorNetworkTip = null
        }
    }

    /**
     * Unlike the remote tip, throttling here does not return early, so the poor network state is
     * still set to true even when the tip is skipped.
     */
    private fun updateLocalNetworkTip() {
        val networkQuality: NetworkQuality? = mConfSession?.getNetworkQuality()
        if (networkQuality == NetworkQuality.Poor) {
            DDLog.d(TAG, "show local poor network")
            if (mLocalPoorNetWorkThrottle?.isThrottled() == true) {
                DDLog.d(TAG, "skip show local poor network for max interval : " + mLocalPoorNetWorkThrottle?.getIntervalMs())
            } else if (mPoorNetworkTipItem == null) {
                // The wording of the tip depends on whether the session runs over a VPN network
                // type.
                val tip = ConfTextHelper.getPoorNetworkTips(mConfSession?.getNetworkType() == NetworkType.VPN)
                mPoorNetworkTipItem = addRemindItem(tip, null, null, -1L, CODE_3)
            }
            OlkManagerWrapper.fromSession(mConfSession)?.setAppNetworkState(true, null)
        } else {
            DDLog.d(TAG, "show local good network")
            removeRemindItem(mPoorNetworkTipItem)
            mPoorNetworkTipItem = null
            OlkManagerWrapper.fromSession(mConfSession)?.setAppNetworkState(false, null)
        }
    }

    override fun onEvent(evt: Event?) {
        // Poor and good network events both re-read the session's quality instead of relying on
        // the event code.
        if (evt != null && evt.code == McsCode.kMcsPoorNetwork.getCode()) {
            updateLocalNetworkTip()
        } else if (evt != null && evt.code == McsCode.kMcsGoodNetwork.getCode()) {
            updateLocalNetworkTip()
        } else if (evt != null && evt.code == McsCode.kMcsNetworkSelected.getCode()) {
            // The cellular tip needs all of these: the session is on cellular while Wi-Fi is
            // connected, the strategy allows cellular in Wi-Fi, the tips flag is on and the
            // throttle is not active.
            if (mConfSession?.getNetworkType() === NetworkType.Cellular && ActivityUtils.isWifiConnected(AppContextHolder.getInstance().getContext())) {
                if (mConfSession?.getCellularStrategy() === CellularStrategy.EnableAllInWifi || mConfSession?.getCellularStrategy() === CellularStrategy.EnableAudioInWifi) {
                    // show using cellular tips
                    if (ConferenceFeatureFlags.isUseCellularTipsEnabled()) {
                        DDLog.d(TAG, "show using cellular in wifi")
                        if (mCellularInWifiThrottle?.isThrottled() == true) {
                            DDLog.d(TAG, "skip show using cellular for max interval : " + mCellularInWifiThrottle?.getIntervalMs())
                            return
                        }
                        // This tip is not stored in a field, so nothing removes it early; it
                        // carries an empty action text and its action opens the runtime settings.
                        addRemindItem(getString3(R.string.dt_conf_use_cellular_in_wifi) + ">", "", this@TeleAudioTalkCallingPresenter2::openCellularDialog, TOAST_DURATION_MS, CODE_4)
                    }
                }
            }
        }
    }

    private fun openCellularDialog() {
        VideoConfNavigator.getInstance().navToRuntimeSetting(mView?.getActivity())
    }

    /**
     * Mirrors every registration made in init and also stops the duration runnable, so no callback
     * or tick reaches the view afterwards.
     */
    override fun unregisterListeners() {
        mConfSession?.removeStateListener(this)
        mConfSession?.removeMemberListener(this)
        mConfSession?.removeLockStatusListener(this)
        mConfSession?.removeEventListener(this)
        AudioDeviceManager.getInstance().removeObserver(this)
        mLocalMember?.removeStateChangeListener(this)
        mTalker?.removeStateChangeListener(this)
        MainHandler2.getInstance().removeCallbacks(mDurationRunnable)
    }

    override fun onReady() {}
    override fun onMemberAdd(member: ConfMember?) {}
    override fun onMemberRemove(member: ConfMember?) {}
    override fun onMemberStateChange(evt: ConfMember.StateChangeEvent?) {}
    companion object {
        private val TAG: String = "TeleAudioTalkCallingPresenter"
        /**
         * 10 * 1000 = 10000 ms, used for the connected and cellular tips.
         */
        private val TOAST_DURATION_MS: Long = 10 * 1000
        private val LONG_TOAST_DURATION_MS: Long = 15 * 1000
        /**
         * Passed as the priority of remind items, one value for each kind of tip.
         */
        private val CODE_1: Int = 1
        private val CODE_2: Int = 2
        private val CODE_3: Int = 3
        private val CODE_4: Int = 4
        private val CODE_5: Int = 5
        private val CODE_6: Int = 6
        private val CODE_7: Int = 7
    }
}

/*
 * Drives the audio calling screen. On init it binds to the engine's current session, its own
 * member and the talker (the member `findMember` returns for a not-self predicate), then maps
 * session-state and member-state events onto view updates. Session states go through
 * `onConfStateChanged`, which shows a loading status and arms a ringing timeout on the main
 * handler. When the timeout fires, it either offers a switch to a business call or shows a
 * not-around remind. Talker attendance and platform events cancel that timeout, and `onDetach`
 * must undo every listener and the pending timeout that `init` registered.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.ConfPreset
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.data.TeleRemindItem
import com.alibaba.android.teleconf.data.VoipCallParams
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum
import com.alibaba.dingtalk.telebase.TelConfInterface
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo

/**
 * 语音通话呼叫中界面的 Presenter
 */
class TeleAudioTalkCallingPresenter : BasePresenter3<RemindContract.RemindView>(), ConfMember.StateChangeListener,
    IConfSession.StateListener, AudioDeviceObserver, RemindContract.RemindPresenter {

    /**
     * Set once in `init`. If the engine has no current session it stays null, and every later call
     * made through it does nothing.
     */
    private var mConfSession: IConfSession? = null
    private var selfMember: ConfMember? = null
    /**
     * Resolved only once, in `init`. A member who appears later is not picked up, so talker events
     * are matched against this captured instance only.
     */
    private var talkerMember: ConfMember? = null

    private val waitingAnswerText = StringResolver.getString(R.string.and_conf_voip_state_waiting_answer)
    private val connectingText = StringResolver.getString(R.string.and_conf_voip_state_connecting_v2)
    private val joiningConfText = StringResolver.getString(R.string.conf_txt_video_joining_conf)

    /**
     * Listeners are attached before the current state is replayed through `onConfStateChanged`.
     * The starting state therefore still drives loading and the ringing timeout, and later changes
     * arrive through `onStateChange`.
     */
    override fun init() {
        mConfSession = ConfEngine.getInstance().currentSession
        mConfSession?.addStateListener(this)
        AudioDeviceManager.getInstance().addDeviceObserver(this)
        selfMember = mConfSession?.self
        selfMember?.addStateChangeListener(this)
        talkerMember = mConfSession?.findMember { member -> !member.isSelf }
        talkerMember?.addStateChangeListener(this)
        loadTalkerInfo()
        onConfStateChanged(mConfSession?.state)
        view?.refreshView()
    }

    override fun getConfSession(): IConfSession? {
        return mConfSession
    }

    /**
     * Undoes exactly what `init` registered. Removing `ringingTimeoutRunnable` stops a queued
     * switch prompt from firing after detach.
     */
    override fun onDetach() {
        mConfSession?.removeStateListener(this)
        AudioDeviceManager.getInstance().removeDeviceObserver(this)
        selfMember?.removeStateChangeListener(this)
        talkerMember?.removeStateChangeListener(this)
        MainHandler2.getInstance().removeCallbacks(ringingTimeoutRunnable)
        view?.setLoading(false)
    }

    override fun switchToBizCall() {
        // A missing or non-positive uid aborts with the failure toast before any business-number
        // lookup is requested.
        val talkerUid = ConvertUtil2.toLong(talkerMember?.uid)
        if (talkerUid <= 0) {
            ConfToast.getInstance().setSubtitle(StringResolver.getString(R.string.conf_txt_video_action_fail_toast))
            return
        }
        // The result arrives asynchronously on this listener: a null info and an exception both
        // end in the same failure toast plus an error log.
        TeleConfManager.getInstance().updatePreferBizNumInfo(false, object : DataListener<TelBizNumInfo> {

            override fun onDataReceived(telBizNumInfo: TelBizNumInfo?) {
                if (telBizNumInfo == null) {
                    ConfToast.getInstance().setSubtitle(StringResolver.getString(R.string.conf_txt_video_action_fail_toast))
                    Logger3.error("mozi_conf",
                        TeleAudioTalkCallingPresenter.TAG, "createBizCall failed: telBizNumInfo null")
                    return
                }
                VideoConfNavigator.getInstance().startVoipCall(view?.getActivity(), talkerUid, telBizNumInfo,
                    VoipCallParams().apply {
                        startSource = "conf_voip_to_pstn"
                        confPreset = ConfPreset().apply {
                            setCameraOpen(false)
                            // The new call opens the mic only when the current session is paused;
                            // a null session yields false.
                            setMicOpen(mConfSession?.isPaused == true)
                            setAudioType(AudioDeviceManager.getInstance().audioType)
                        }
                    })
                ConfToast.getInstance().setSubtitle(StringResolver.getString(R.string.dt_mozi_already_switch_to_biz_call))
                // The current screen is finished only when the returned call type is the
                // business-call type. Otherwise the activity stays open behind the switch toast.
                if (telBizNumInfo.mCallType == CallTypeEnum.TYPE_BIZ_CALL.valueOf()) {
                    view?.getActivity()?.finish()
                }
            }

            override fun onProgress(o: Any, i: Int) { }

            override fun onException(code: String, msg: String) {
                ConfToast.getInstance().setSubtitle(StringResolver.getString(R.string.conf_txt_video_action_fail_toast))
                Logger3.error("mozi_conf",
                    TeleAudioTalkCallingPresenter.TAG, "createBizCall getNumberInfo failed: $code, $msg")
            }
        })
    }

    override fun callSystemPhone() {
        TelConfInterface.getInterfaceImpl().createSystemPhoneCall(view?.getActivity(), ConvertUtil2.toLong(talkerMember?.uid))
    }

    override fun isTalkerCallable(): Boolean {
        return ConvertUtil2.toLong(talkerMember?.uid) > 0 && TeleConfManager.getInstance().isBizNumValid
    }

    /**
     * Same checks as `isTalkerCallable` (positive talker uid and a valid business number), except
     * that sessions for which `isInfoFlagC` is true are excluded.
     */
    override fun canSwitchToPstn(): Boolean {
        return !ConfUtils3.isInfoFlagC(mConfSession)
                && ConvertUtil2.toLong(talkerMember?.uid) > 0 && TeleConfManager.getInstance().isBizNumValid
    }

    private fun loadTalkerInfo() {
        UserProfileUtils.loadMcsProfile(talkerMember, object : Callback3<UserInfo2> {
            override fun onSuccess3(userInfo: UserInfo2) {
                view?.showTalkerInfo(userInfo)
            }

            override fun onFailure(failure: CallResult) {
                Logger3.error("mozi_conf",TeleAudioTalkCallingPresenter.TAG, "loadTalkerInfo getProfile failed: $failure")
            }
        })
    }

    //region 状态变更
    private fun onConfStateChanged(confState: IConfSession.ConfState?) {
        // Init, Creating, Joining and Calling all count as still connecting and share one branch.
        when(confState) {
            IConfSession.ConfState.Init, IConfSession.ConfState.Creating, IConfSession.ConfState.Joining,
            IConfSession.ConfState.Calling -> {
                view?.setLoading(true)
                // Each connecting state restarts the timer by removing and then re-posting, so
                // repeated states never queue two runnables. Sessions where `isInfoFlagC` holds
                // never get a timeout.
                if (!ConfUtils3.isInfoFlagC(mConfSession)) {
                    MainHandler2.getInstance().removeCallbacks(ringingTimeoutRunnable)
                    MainHandler2.getInstance().postDelayed(ringingTimeoutRunnable, RINGING_TIMEOUT_MS)
                }
                view?.showStatus(connectingText)
            }
            IConfSession.ConfState.Running -> {
                view?.setLoading(false)
                view?.onConfRunning()
            }
            IConfSession.ConfState.Ended -> {
                // The branches are checked in order. A restricted code shows the ended message. A
                // specific online member count shows a cancel remind and finishes after one
                // second. Otherwise the activity finishes at once, unless one of the room-code
                // checks matches, in which case the screen stays open.
                if (ConfUtils3.hasRestrictedCode(mConfSession)) {
                    view?.showEndedMessage(ConfTextHelper.getSessionEndText(mConfSession))
                } else if (mConfSession?.onlineMemberCount == 15487) {
                    // The cancel text depends on the same `isInfoFlagC` check used for the
                    // timeout.
                    val resId = if (ConfUtils3.isInfoFlagC(mConfSession)) R.string.dt_conference_voip_local_cancel_title else R.string.and_conf_voip_state_cancel
                    view?.showStatus("")
                    view?.showRemind(
                        TeleRemindItem.Builder()
                            .setText(StringResolver.getString(resId))
                            .setLevel(TeleRemindItem.Level.ERROR)
                            .build()
                    )
                    // The one-second delay keeps the cancel remind visible before the screen
                    // closes; `view` is read only when the runnable runs.
                    MainHandler2.getInstance()
                        .postDelayed({ view?.getActivity()?.finish() }, 1000L)
                } else if (!ConfUtils3.isRoomCode10011Or10012(mConfSession) && !ConfUtils3.isRoomCode15488(mConfSession)) {
                    view?.getActivity()?.finish()
                }
                // Runs after every Ended branch, so the switch prompt cannot appear once the call
                // is over.
                MainHandler2.getInstance().removeCallbacks(ringingTimeoutRunnable)
                view?.setLoading(false)
            }
            else -> {}
        }
    }

    /**
     * Fires `RINGING_TIMEOUT_MS` (15 s) after the latest connecting state, unless something
     * removed it first: Active attendance, a mobile-platform ring, Ended, or `onDetach`.
     * `canSwitchToPstn` is evaluated when it fires, not when it was posted.
     */
    private val ringingTimeoutRunnable = Runnable {
        if (canSwitchToPstn()) {
            view?.showRemind(
                TeleRemindItem.Builder()
                    .setText(StringResolver.getString(R.string.dt_conf_voip_to_pstn))
                    .setActionText(StringResolver.getString(R.string.dt_conf_callselect_btn_make_call))
                    .setAction {
                        // Runs only when the user taps the remind's action, not when the remind is
                        // shown.
                        DDLog.d(TAG, "[TeleAudioTalkCallingPresenterV3] switch to cloud_call")
                        Tracker2.getInstance().ctrlClicked("page_audio_talk", "click_switch_to_pstn", null)
                        // The session role is updated before `switchToBizCall` makes its own uid
                        // check and number lookup.
                        mConfSession?.updateRole(15488)
                        switchToBizCall()
                    }
                    .build())
            Tracker2.getInstance().ctrlClicked("page_audio_talk", "show_switch_to_pstn", null)
        } else {
            // Without a switch option, the not-around remind is shown for `SWITCH_TIMEOUT_MS`,
            // which is 10 s.
            view?.showRemind(
                TeleRemindItem.Builder()
                    .setText(StringResolver.getString(R.string.dt_conference_single_other_not_around_v2))
                    .setDuration(SWITCH_TIMEOUT_MS)
                    .build())
        }
    }

    override fun onStateChange(oldState: IConfSession.ConfState?, newState: IConfSession.ConfState?) {
        onConfStateChanged(newState)
    }
    //endregion

    //region 成员状态(麦克风、人员)
    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        // Events are routed by equality against the members captured in `init`. Self events only
        // matter for the mic, talker events only for attendance and ringing platforms, and all
        // others are ignored.
        if (event?.member == selfMember) {
            onMemberMicStateChanged(event)
        } else if (event?.member == talkerMember) {
            onMemberAttendStateChanged(event)
        }
    }

    private fun onMemberMicStateChanged(event: ConfMember.StateChangeEvent?) {
        if (event != null && event.type == ConfMember.StateType.Mic) {
            // The mute toast appears only for mic changes caused by the local user; every mic
            // change still refreshes the view.
            if (event.cause == ConfMember.StateCause.Self) {
                selfMember?.let { ConfToast.getInstance().showMuteToast(it.isMicOpen) }
            }
            view?.refreshView()
        }
    }

    private fun onMemberAttendStateChanged(event: ConfMember.StateChangeEvent?) {
        when(event?.type) {
            ConfMember.StateType.Attend, ConfMember.StateType.AttendSubStatus -> {
                // Active attendance switches the status to the joining text and cancels the
                // timeout, so the switch prompt never shows.
                if (talkerMember?.attendState == ConfMember.AttendState.Active) {
                    view?.showStatus(joiningConfText)
                    MainHandler2.getInstance().removeCallbacks(ringingTimeoutRunnable)
                } else if (isTalkerRinging(talkerMember)) {
                    DDLog.d(TAG, "talkMember isRinging: ${event.member?.rangPlatformList}")
                    view?.showStatus(waitingAnswerText)
                }
            }
            ConfMember.StateType.RangPlatformList -> {
                DDLog.d(TAG, "talkMember rangPlatformList: ${event.member?.rangPlatformList}")
                // Once `isOnMobilePlatform` holds for the talker, the pending switch prompt is
                // cancelled.
                if (ConfMemberUtils2.isOnMobilePlatform(event.member)) {
                    MainHandler2.getInstance().removeCallbacks(ringingTimeoutRunnable)
                }
            }
            else -> {}
        }
    }

    /**
     * True only for a non-null member that is in the Inviting state and whose `subCode` is 21.
     */
    private fun isTalkerRinging(member: ConfMember?): Boolean {
        return member != null
                && member.attendState == ConfMember.AttendState.Inviting
                && member.subCode == 21
    }
    //endregion

    override fun onDeviceAdded(device: AudioDevice?) { view?.refreshView() }
    /**
     * Removal and selection are ignored; only device additions refresh the view.
     */
    override fun onDeviceRemoved(device: AudioDevice?) { }
    override fun onDeviceSelected(device: AudioDevice?) { }

    companion object {
        private const val TAG = "TeleAudioTalkCallingPresenter"

        // 对方不在提示的显示时长
        private const val SWITCH_TIMEOUT_MS: Long = 10 * 1000

        // 呼叫后未接通时，提示切换的等待时长
        private const val RINGING_TIMEOUT_MS: Long = 15 * 1000
    }
}

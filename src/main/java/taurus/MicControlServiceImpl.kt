/*
 * Decides and applies the local microphone state for a conference session, from joining through
 * later mute and unmute requests. resolveMicCause picks the reason the mic must start closed; both
 * the join model and onJoinResult use it, and onJoinResult marks the session joined and passes the
 * choice to onJoinStatus. onJoinStatus either applies a change at once through toggleMic or queues
 * an open in taskQueue under the id mic_unmuted. toggleMic writes the state to the report service
 * and the self member and, when the open limit applies, asks the server through reportSelfStatus.
 * The server reply can queue a close that re-enters onJoinStatus marked pending, so that close is
 * not reported back.
 */
package taurus

import android.os.SystemClock
import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict
import com.alibaba.android.mozisdk.conf.service.confrpc.model.JoinConfResultModel
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserStatusChangeResultModel
import com.alibaba.android.mozisdk.utils.DDLog

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
class MicControlServiceImpl : JoinConfCallback {

    private val tag = "MicControlServiceImpl"
    private val session: IConfSession
    private val taskQueue: TaskGroup = TaskGroup()
    /**
     * Set only by onJoinResult; before that, toggleMic saves self-caused changes to the preset.
     */
    private var joined: Boolean = false
    /**
     * Elapsed-realtime stamp of the newest status reply handled; replies stamped earlier are
     * dropped.
     */
    private var lastCheckTime: Long = 0
    /**
     * Null until an open mic is first closed; it then records whether that close came from the
     * user, which makes later non-self opens queue.
     */
    private var selfClosed: Boolean? = null
    /**
     * True when the last applied change was reported to the server; if the state is unchanged, it
     * suppresses a repeat.
     */
    private var lastReported: Boolean = false

    constructor(confSession: IConfSession) {
        this.session = confSession
    }

    fun getSession(): IConfSession {
        return this.session
    }

    override fun onJoinModel(model: MoziJoinConfModel?) {
        // Status code 2 when no cause forces the mic closed, otherwise 1; the null argument leaves
        // out the open-limit check.
        model?.micStatus = if (resolveMicCause(null) == null) 2 else 1
    }

    /**
     * Returns the first reason that keeps the mic closed, checked in this order: the preset, the
     * render manager, then mute-all and the join-size threshold for non-hosts, then the server
     * open limit; null means the mic may open. For example, with a threshold of 6 and 7 active
     * members including an active self, 6 streams reach the threshold and Mic_JoinAuto is
     * returned.
     */
    private fun resolveMicCause(joinResult: JoinConfResultModel?): ConfMember.StateCause? {
        val preset = this.session.preset
        if (preset != null && !preset.isMicOpen)
            return ConfMember.StateCause.Self
        val renderManager = this.session.renderManager
        if (renderManager != null && !renderManager.isMicEnabled())
            return ConfMember.StateCause.Mic_BizConfig
        if (!this.session.self.isHost(true)) {
            val confInfo = this.session.confInfo
            if (confInfo.hasFlagOne())
                return ConfMember.StateCause.Mic_MuteAll
            val threshold = MuteOnJoinUtils.getMuteOnJoinThreshold(this.session)
            val f = this.session.eventDispatcher.getActiveMemberCount()
            // Self is left out of the count when already active, so only the other members are
            // compared with the threshold.
            val audioStreamCount =
                if (this.session.self.attendState == ConfMember.AttendState.Active) f - 1 else f
            if (audioStreamCount >= threshold)
                return ConfMember.StateCause.Mic_JoinAuto
        }
        if (joinResult?.micOpenLimited != null) {
            val micOpenLimited = joinResult.micOpenLimited
            if (micOpenLimited && this.session.isMicOpenLimitEnabled)
                return ConfMember.StateCause.Mic_OpenLimit
        }
        return null
    }

    override fun onJoinResult(joinConfResultModel: JoinConfResultModel) {
        this.joined = true
        val serverMicStatus = this.session.self.serverMicStatus
        // True when the server holds status code 2; it is passed as the third MemberStateInfo
        // value and inverted when a cause closes the mic.
        val boolean = serverMicStatus == 2
        val cause = resolveMicCause(joinConfResultModel)
        DDLog.d(tag, "MicControl onAppJoined")
        if (cause == null) {
            onJoinStatus(true, MemberStateInfo(ConfMember.StateCause.Self, true, boolean))
        } else {
            // The second value is true only for the preset cause Self.
            onJoinStatus(false, MemberStateInfo(cause, cause == ConfMember.StateCause.Self, !boolean))
        }
    }

    /**
     * Applies one mic change; the checks run in order, and an early return leaves every field and
     * service state untouched.
     */
    private fun toggleMic(open: Boolean, info: MemberStateInfo) {
        DDLog.d(tag, "MicControl toggleMic, isOpen:$open cause:${info.stateCause.name} local:${info.pending} self:${info.self}")
        if (open) {
            if (this.session.sessionConfig.getProperty(SessionConfig.GrayKey.IS_DUMP_OPEN_MEDIA_STACK)) {
                DDLog.dumpStack()
            }
        }
        // Before joining, only a self change is saved to the preset; execution does not return
        // here and goes on to apply the state as well.
        if (!joined) {
            if (info.self) {
                this.session.preset?.setMicOpen(open)
            } else {
                RuntimeChecks.reportUnreachable("toggleMicNotJoin")
            }
            DDLog.d(tag, "MicControl app not Join, cause:${info.stateCause.name}")
        }
        if (joined && open) {
            // A self open after joining stops here unless ConfSessionUtil.canModerate returns
            // true.
            if (info.self && !ConfSessionUtil.canModerate(session)) {
                DDLog.d(tag, "MicControl open mic not permitted")
                return
            }
        }
        val isMicOpenNow = !this.session.reportService.isHidden
        // A change that matches the current state is skipped when it is pending or the previous
        // change was already reported; otherwise the same state is pushed again.
        if (isMicOpenNow == open) {
            if (info.pending || lastReported) {
                DDLog.d(tag, "MicControl toggleMic same, lastReport:${lastReported}")
                return
            }
        }
        SessionObserver.getInstance().onMemberStateChanged(this.session, open, info.stateCause)
        // selfClosed changes only when an open mic is being closed.
        if (!open && isMicOpenNow) {
            selfClosed = info.self
        }
        this.session.reportService.setMuted(!open)
        this.session.self.setMicOpen(open, info.stateCause)
        // Only a joined, non-pending change reaches the server: an open under the open limit is
        // checked through reportSelfStatus, and anything else resets the subscribe levels.
        if (joined && !info.pending) {
            if (open && this.session.isMicOpenLimitEnabled) {
                reportSelfStatus(info)
            } else {
                this.session.setSubscribeLevels(9)
            }
            lastReported = true
        } else {
            lastReported = false
        }
        // A user's own close while local audio is on also clears the mic_granted conference field.
        if (!open && info.self && ConfSessionUtil.isLocalAudioOn(session)) {
            this.session.getComponent(ConfControlService::class.java)?.updateConfField("mic_granted", "0", null)
        }
    }

    /**
     * Stamps the request with elapsed realtime so MicStatusCallback can drop replies older than
     * one already handled.
     */
    private fun reportSelfStatus(info: MemberStateInfo) {
        val paramSet = ParamSet(null, arrayOf(9))
        paramSet.counts = mapOf(9 to 2)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        this.session.sendMessageWithCallback(paramSet, MicStatusCallback(elapsedRealtime, this, info))
    }

    /**
     * Entry point for every mic change; once the conference has ended, all requests are ignored.
     */
    override fun onJoinStatus(isOpen: Boolean, param: MemberStateInfo) {
        if (this.session.state == IConfSession.ConfState.Ended) {
            DDLog.d(tag, "MicControl open mic not permitted, because conf is end")
            return
        }
        // Any open still waiting under mic_unmuted is cancelled first, so only the newest request
        // stands.
        taskQueue.cancelTasksById("mic_unmuted")
        // Deferral applies only to opens made while isJoining() is false.
        if (isOpen && !isJoining()) {
            val extra = param.extra
            // An explicit extra decides; without one, an open that did not come from the user is
            // queued if the user had closed the mic. Example: selfClosed true, param.self false
            // and extra null give shouldDefer true.
            val shouldDefer = if (extra == null) (selfClosed == true && !param.self) else extra
            if (shouldDefer) {
                // Queue the open instead of applying it right away
                taskQueue.addTask(object : CompletableTask("mic_unmuted") {
                    // The queued open is applied from the task's onCancel hook.
                    override fun onCancel() {
                        toggleMic(isOpen, param)
                    }
                })
                return
            }
        }
        toggleMic(isOpen, param)
    }

    override fun cancel() {
        taskQueue.cancelAll()
    }

    /**
     * Returns the report service's mic-open state; the deferral in onJoinStatus and the reply
     * handling read it.
     */
    override fun isJoining(): Boolean {
        return !this.session.reportService.isHidden
    }

    /**
     * Handles the server reply to reportSelfStatus for one change, holding that change's send time
     * and MemberStateInfo.
     */
    class MicStatusCallback(
        private val checkTime: Long,
        private val outer: MicControlServiceImpl,
        private val info: MemberStateInfo
    ) : Callback3<MoziUserStatusChangeResultModel> {

        override fun onSuccess3(resultModel: MoziUserStatusChangeResultModel?) {
            // Equal stamps pass and only strictly older replies are dropped; the stamp is stored
            // before the result is checked for null.
            if (checkTime < outer.lastCheckTime) {
                DDLog.d(outer.tag, "MicControl reportSelfStatus with mic checkTime:$checkTime lastCheckMicOpenLimit:${outer.lastCheckTime}")
                return
            }
            outer.lastCheckTime = checkTime
            if (resultModel == null) {
                DDLog.i(outer.tag, "MicControl reportSelfStatus with mic MoziUserStatusChangeResultModel null!")
                return
            }
            if (resultModel.micOpenLimited != null) {
                val isMicOpenNow = outer.isJoining()
                DDLog.i(outer.tag, "MicControl reportSelfStatus with mic micOpenLimited:${resultModel.micOpenLimited} isMicOpenNow:$isMicOpenNow")
                val micOpenLimited = resultModel.micOpenLimited
                // When the server limits opening and the mic is still open, a close is queued
                // rather than applied here.
                if (micOpenLimited && isMicOpenNow) {
                    outer.taskQueue.addTask(MicCloseTask(outer, info))
                }
            } else {
                DDLog.i(outer.tag, "MicControl reportSelfStatus with mic micOpenLimited null")
            }
        }

        override fun onFailure(failure: CallResult) {
            DDLog.i(outer.tag, "MicControl reportSelfStatus with mic onFail:$failure")
        }

        /**
         * Closes the mic because of the open limit; marking info pending keeps toggleMic from
         * reporting this close and leaves lastReported false.
         */
        class MicCloseTask(private val outer: MicControlServiceImpl, private val info: MemberStateInfo) : CompletableTask("mic_open_limit") {
            override fun onCancel() {
                DDLog.i(outer.tag, "MicControl micOpenLimited, close mic")
                info.pending = true
                outer.onJoinStatus(false, info)
            }
        }
    }
}

/*
 * Watches running conference sessions, saves a snapshot of the conference to preferences, and
 * later offers the user a dialog to rejoin it once the app is back in front. init() wires two
 * entry points: a session listener that attaches a ConfInterruptMonitor to recoverable or P2P
 * sessions, and a one-shot activity callback that, once the home screen has stayed resumed,
 * switches to an app-state listener that posts RECOVERY_TASK on every foreground entry. The
 * monitor writes the snapshot when a session reaches Running, refreshes its updateTime every
 * minute, and clears it on Ended unless the end code is recoverable. tryRecover throttles and
 * moves to a background thread, and tryRecoverConf checks limits and queries join info by RPC. It
 * then picks a VoIP, video-talk or conference dialog, and dismissing any of those dialogs clears
 * the snapshot.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.ConfType
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziSendByeSignalingModel
import com.alibaba.android.mozisdk.mozi.idl.models.p2p.MoziSendSignalingResultModel
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService
import com.alibaba.android.mozisdk.mozi.idl.service.MoziP2PAppService
import com.alibaba.android.teleconf.data.TeleConfInterruptInfo
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity
import com.alibaba.dingtalk.telebase.TelConfInterface
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.APPStateListener
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter
import com.alibaba.doraemon.lifecycle.LifecycleMonitor
import com.alibaba.fastjson.JSON
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import com.alibaba.wukong.WKManager
import com.selrovel.idl.client.ServiceFactory
import org.json.JSONObject
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 会议中断恢复，监听会议中断，返回app时，尝试重新加入会议
 *
 * 重连入口：app切换到前台尝试恢复，每次恢复有次数限制
 */

object ConfInterruptRecovery {


    /**
     * Dimension and measure keys used only by recordRecoveryResult when it commits a monitoring
     * event.
     */
    private const val CONF_BIZ_KEY = "conf_biz"
    private const val CONF_ID_KEY = "conf_id"
    private const val CONF_ACTION_TIME_KEY = "conf_action_time"
    private const val CONF_RECOVERY_KEY = "conf_recovery"
    /**
     * Business name and monitor point passed together to MonitorHelper.commitEvent for every
     * recovery choice.
     */
    private const val MCS_BIZ = "mcs_android"
    private const val MCS_MONITOR_POINT = "mcs_interrupt_recovery"

    /**
     * Session end codes for which stopMonitoring keeps the saved snapshot. Any other end code
     * clears it, so only these endings can later be offered for recovery.
     */
    private val RECOVERABLE_ERROR_CODES = arrayOf<Int>(10006, 65601, 15489, 65611, 65612)

    private const val LOG_TAG = "TeleConfInterruptRecovery"
    /**
     * 3,600,000 ms. It is compared with updateTime - startTime, which is how long the monitor kept
     * refreshing the snapshot, not how long ago the interruption happened.
     */
    private const val MAX_RECOVERY_WINDOW_MS = 1 * 60 * 60 * 1000

    /**
     * 允许的最大重试次数
     */
    private const val MAX_RETRY_COUNT = 3

    /**
     * Time of the last call that passed the throttle in tryRecover. It is set before the
     * background work starts, so an attempt that later bails out still uses up the 10 s window.
     */
    private var lastRecoveryTime: Long = 0
    /**
     * Gate for a recovery attempt. It skips when a session is already active or no user is logged
     * in, and it drops calls within 10 s of the last accepted one. For example, with an accepted
     * call at t=0, a call at t=5 s is ignored and a call at t=12 s goes ahead.
     */
    private fun tryRecover() {

        if (ConfEngine.getInstance().currentSession != null) {
            Logger5.d(LOG_TAG, "tryRecoveryConf, confSession running")
            return
        }

        if (!AppContextHolder.getInstance().account.isLoggedIn) {
            Logger5.d(LOG_TAG, "tryRecoveryConf, user not login")
            return
        }

        if (ActivityUtils.nowMillis() - lastRecoveryTime < 10 * 1000) {
            Logger5.d(LOG_TAG, "tryRecoveryConf, too frequency")
            return
        }

        lastRecoveryTime = ActivityUtils.nowMillis()

        // The preference read and the RPC run off the calling thread. The callbacks decide later
        // whether a dialog is still possible.
        ThreadDispatcher.runInBackground {
            recoverInterruptedConf()
        }
    }

    /**
     * Does nothing when there is no snapshot or it cannot be parsed, because loadInterruptInfo
     * returns null in both cases.
     */
    private fun recoverInterruptedConf() {
        val interruptInfo = loadInterruptInfo()
        Logger5.d(LOG_TAG, "tryRecoveryConf, has interruptInfo: " + interruptInfo + ", thread: " + Thread.currentThread().name)
        if (interruptInfo != null) {
            tryRecoverConf(interruptInfo)
        }
    }

    /**
     * A single shared Runnable instance, so that onEnterBackground's removeCallbacks cancels
     * exactly the delayed run that onEnterForeground posted.
     */
    private val RECOVERY_TASK = Runnable {
        tryRecover()
    }

    /**
     * Each call registers one more lifecycle callback. If the LIFECYCLE artifact is missing,
     * sessions are still monitored but nothing ever triggers a recovery.
     */
    fun init() {
        Logger5.d(LOG_TAG, "init")
        val lifecycleMonitor = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor?
        if (lifecycleMonitor != null) {
            lifecycleMonitor.registerActivityLifecycleCallbacks(RecoveryLifecycleCallbacks(lifecycleMonitor))
        }
        // Every session that ConfEngine reports goes through startInterruptMonitor, which filters
        // out the ones that cannot be recovered.
        ConfEngine.getInstance().setSessionListener(object : ConfEngine.SessionListener {
            override fun onSessionChanged(session: IConfSession?) {
                startInterruptMonitor(session)
            }

            override fun shouldAccept(session: IConfSession?): Boolean = true
        })
    }

    /**
     * Only sessions classed as recoverable or P2P get a monitor, so other sessions never leave a
     * snapshot behind.
     */
    private fun startInterruptMonitor(session: IConfSession?) {
        if (ConfUtils3.isRecoverableSession(session) || ConfUtils3.isP2pConf(session)) {
            Logger5.d(LOG_TAG, "start conf interrupt monitor")
            session?.addStateListener(ConfInterruptMonitor(session))
        }
    }

    /**
     * One-shot bootstrap. It waits until the home screen has stayed resumed for 1.5 s, then runs
     * one recovery, moves to app-state callbacks and unregisters itself.
     */
    private class RecoveryLifecycleCallbacks(monitor: LifecycleMonitor) : ActivityLifecycleCallbacksCompatAdapter() {
        private val recoveryTask: Runnable

        init {
            // Kept as a field so onActivityResumed can cancel the same instance it posted.
            recoveryTask = Runnable { registerForegroundListener(monitor, this@RecoveryLifecycleCallbacks) }
        }

        /**
         * Runs RECOVERY_TASK at once for the current foreground stay, because the app-state
         * listener registered next only reacts to later foreground entries. Unregistering this
         * callback stops the bootstrap from running again.
         */
        private fun registerForegroundListener(monitor: LifecycleMonitor, lifecycleCallbacks: ActivityLifecycleCallbacksCompat) {
            Logger5.d(LOG_TAG, "registerAppStateListener")
            RECOVERY_TASK.run()
            monitor.registerAppStateListener(object : APPStateListener {
                override fun onEnterForeground() {
                    // The 1 s delay lets a quick trip back to the background cancel the attempt
                    // through onEnterBackground.
                    ThreadDispatcher.getMainHandler().postDelayed(RECOVERY_TASK, 1000)
                }

                override fun onEnterBackground() {
                    ThreadDispatcher.getMainHandler().removeCallbacks(RECOVERY_TASK)
                }
            })
            monitor.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        }

        override fun onActivityResumed(activity: Activity) {
            // Resuming any activity other than home cancels the pending bootstrap. It therefore
            // fires only after home has stayed resumed for 1.5 s.
            if (MainModuleUtils.isHomeForeground2()) {
                Logger5.d(LOG_TAG, "home foreground")
                ThreadDispatcher.getMainHandler().postDelayed(recoveryTask, 1500)
            } else {
                ThreadDispatcher.getMainHandler().removeCallbacks(recoveryTask)
            }
        }
    }


    /**
     * 查询会议加入信息，判断当前设备是否可以恢复会议
     */
    private fun tryRecoverConf(info: TeleConfInterruptInfo) {
        // Queries join info and picks a dialog. Returning because the app is in the background, or
        // because there is no network, keeps the snapshot and does not count a retry, so the next
        // foreground entry tries again.
        val lifecycleMonitor = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor?
        if (lifecycleMonitor == null || lifecycleMonitor.isBackground()) {
            Logger5.d(LOG_TAG, "tryRecoveryConf, app back to background")
            return
        }

        // Too many timed-out queries: the snapshot is dropped for good.
        if (info.retryCount > MAX_RETRY_COUNT) {
            clearInterruptInfo()
            Logger5.d(LOG_TAG, "tryRecoveryConf: ${info.confId}, retry over max")
            return
        }

        // Example: startTime 0 and updateTime 3,700,000 gives 3,700,000 > 3,600,000, so the
        // snapshot is cleared as expired.
        if (info.updateTime - info.startTime > MAX_RECOVERY_WINDOW_MS) {
            clearInterruptInfo()
            Logger5.d(LOG_TAG, "tryRecoveryConf: ${info.confId}, retry expire")
            return
        }

        if (!ActivityUtils.isNetworkAvailable(null)) {
            Logger5.d(LOG_TAG, "tryRecoveryConf: no network")
            return
        }

        Logger5.d(LOG_TAG, "tryRecoveryConf: ${info.confId}, query join info")
        // If the service bean is missing, nothing happens and the snapshot stays for a later
        // attempt.
        val confService = BeanContext.get(MoziConfAppService::class.java)
        val joinInfoModel = MoziGetJoinInfoModel()
        joinInfoModel.conferenceId = info.confId
        if (confService != null) {
            confService.getJoinInfo(joinInfoModel, RpcHelper.wrapCallback(object : RpcCallback<MoziGetJoinInfoResultModel>() {
                override fun onResult(result: MoziGetJoinInfoResultModel?) {
                    // A null result or a null confInfo skips all dialogs, but the snapshot is
                    // still cleared below.
                    if (result?.confInfo != null) {
                        var canRecovery = false
                        if (!result.confInfo.userList.isNullOrEmpty()) {
                            val deviceId = WKManager.getDeviceId(Doraemon.getContext())
                            // Only entries for the current uid count. An entry on another device
                            // forces false and stops the scan. An entry on this device sets the
                            // flag from its attend status, and a later matching entry can
                            // overwrite it. For example, [this device Active, other device] gives
                            // false.
                            for (confUser in result.confInfo.userList) {
                                if (confUser == null || ConvertUtil2.toLong(confUser.userId) != ContactUtils.getCurrentUid2()) {
                                    continue
                                }
                                if (!TextUtils.equals(confUser.deviceId, deviceId)) {
                                    Logger5.d(LOG_TAG, "tryRecoveryConf: ${info.confId}, has other device: ${confUser.deviceId}")
                                    // 已在其他设备上，不再恢复
                                    canRecovery = false
                                    break
                                }
                                // Recovery is allowed only for the Active, InviteFailed and Leaved
                                // attend states.
                                canRecovery = confUser.attendStatus == ConfMember.AttendState.Active.serverState() ||
                                        confUser.attendStatus == ConfMember.AttendState.InviteFailed.serverState() ||
                                        confUser.attendStatus == ConfMember.AttendState.Leaved.serverState()
                                Logger5.d(LOG_TAG, "tryRecoveryConf: ${info.confId}, has current device, canRecovery: ${confUser.deviceId}")
                            }

                            if (canRecovery) {
                                // If the org check on extInfo fails, the snapshot is cleared
                                // instead of any dialog.
                                if (!ConfUtil.isValidOrg(result.confInfo.extInfo)) {
                                    clearInterruptInfo()
                                } else if (StringUtils3.equalsIgnoreCaseSafe(result.confInfo.bizType, "audio_talk")) {
                                    // For an audio_talk call whose snapshot rtcMode is "p2p", a
                                    // bye signal is sent before the dialog is offered.
                                    if (StringUtils3.equalsIgnoreCaseSafe(info.rtcMode, "p2p")) {
                                        sendByeSignaling(info.confId)
                                    }
                                    tryShowVoIPRecoveryDialog(ConvertUtil2.toLong(info.remoteUid), result.confInfo)
                                } else if (ConfUtils2.isVideoTalkType(ConfType.VideoConf, result.confInfo.bizType)) {
                                    tryShowVideoTalkRecoveryDialog(ConvertUtil2.toLong(info.remoteUid), result.confInfo)
                                } else {
                                    // Any bizType that is neither audio_talk nor a video talk
                                    // falls through to the generic conference rejoin dialog.
                                    showConfRecoveryDialog(result.confInfo.conferenceId, result.confInfo.title, result.confInfo.bizType)
                                }
                            } else {
                                Logger5.d(LOG_TAG, "tryRecoveryConf: ${info.confId}, no available conf")
                            }
                        }
                    }
                    // Runs after every onResult, whether or not a dialog follows. The dialogs
                    // shown above may appear later, after an async profile load, and they clear
                    // the snapshot again when dismissed.
                    clearInterruptInfo()
                }

                override fun onFailure(errCode: String?, errMsg: String?, error: Throwable?) {
                    // Only "408" keeps the snapshot. retryCount is increased and saved, so
                    // starting from 0, the fourth 408 leaves retryCount at 4 and the next attempt
                    // clears the snapshot. Any other failure clears it at once.
                    if (errCode == "408") {
                        info.retryCount++
                        saveInterruptInfo(info)
                        Logger5.d(LOG_TAG, "tryRecoveryConf: ${info.confId}, query failed: $errCode, retry count: ${info.retryCount}")
                        return
                    }
                    clearInterruptInfo()
                    Logger5.d(LOG_TAG, "tryRecoveryConf: ${info.confId}, onException: $errCode, $errMsg")
                }
            }))
        }
    }

    // P2P模式，发送一个bye信号用于清理当前通话
    private fun sendByeSignaling(callId: String) {
        // Sends the bye and forgets it: success and failure are only logged, and the recovery flow
        // does not wait for either.
        Logger5.d(LOG_TAG, "ignore recover call, sendByeSignaling $callId")
        val moziP2PAppService = ServiceFactory.get(MoziP2PAppService::class.java)
        val byeSignalingModel = MoziSendByeSignalingModel()
        byeSignalingModel.callId = callId
        moziP2PAppService.sendByeSignaling(byeSignalingModel, object : RpcCallback<MoziSendSignalingResultModel>() {
            override fun onResult(result: MoziSendSignalingResultModel?) {
                Logger5.d(LOG_TAG, "sendByeSignaling success")
            }

            override fun onFailure(errCode: String?, errMsg: String?, error: Throwable?) {
                Logger5.d(LOG_TAG, "sendByeSignaling failed $errCode, $errMsg")
            }
        });
    }


    /**
     * Runs in the join-info callback, after time has passed, so it checks again for an active
     * session and a live foreground activity. The conference activity itself is excluded. If the
     * remote uid is not in userList, nothing is shown.
     */
    private fun tryShowVoIPRecoveryDialog(userId: Long, confInfo: MoziConfInfoModel) {
        if (ConfEngine.getInstance().getCurrentSession() != null) {
            Logger5.d(LOG_TAG, "tryShowVoIPRecoveryDialog: ${confInfo.conferenceId}, confSession running")
            return
        }

        val topActivity = (Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor?)?.getForegroundTopActivity()
        if (!ActivityUtils.isActivityAlive(topActivity) || topActivity is TeleVideoConfActivity) {
            Logger5.d(LOG_TAG, "tryShowVoIPRecoveryDialog: ${confInfo.conferenceId}, topActivity invalid")
            return
        }

        val remoteUser = CollectionUtils4.find(confInfo.userList) { confUser -> isVoIPRemoteUser(userId, confUser) }
        if (remoteUser != null) {
            if (remoteUser.nick.isNullOrBlank()) {
                // With no nick in the member list, the profile is loaded asynchronously. The
                // callback checks again that the captured activity is still alive.
                UserProfileUtils.loadProfileById(userId, VoIPProfileCallback(topActivity, confInfo, userId))
            } else if (topActivity != null) {
                showVoIPRecoveryDialog(topActivity, confInfo.conferenceId, userId, remoteUser.nick)
            }
        }
    }

    /**
     * 判断会议成员是否为对端用户，比较两个uid
     */
    private fun isVoIPRemoteUser(userId: Long, confUser: MoziConfUserModel?): Boolean {
        return ConvertUtil2.toLong(confUser?.userId) == userId
    }

    /**
     * Shows the VoIP dialog only if the activity is still alive and the loaded nick is not blank.
     * On failure it only logs.
     */
    private class VoIPProfileCallback(private val activity: Activity?, private val confInfo: MoziConfInfoModel, private val userId: Long) : Callback3<UserProfileObject?> {
        override fun onSuccess3(userProfile: UserProfileObject?) {
            if (ActivityUtils.isActivityAlive(activity)) {
                val nick = userProfile?.nick
                if (nick.isNullOrBlank()) {
                    // ignore
                } else if (activity != null) {
                    showVoIPRecoveryDialog(activity, confInfo.conferenceId, userId, nick)
                }
            }
        }

        override fun onFailure(error: CallResult?) {
            Logger5.d(LOG_TAG, "tryShowVoIPRecoveryDialog failed: " + CallResult.toText(error))
        }
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Both record the choice and
     * dismiss, and the dismiss listener clears the snapshot. Recall opens an audio talk with the
     * remote uid.
     */
    private fun showVoIPRecoveryDialog(activity: Activity, confId: String?, userId: Long, nick: String?) {
        if (confId.isNullOrEmpty()) {
            Logger5.d(LOG_TAG, "invalid confId")
            return
        }
        Logger5.d(LOG_TAG, "showVoIPRecoveryDialog $confId")

        // The same properties map is reused for the show event and for both button events.
        val properties = mapOf(
                "org_id" to ContactUtils.getOrgId2().toString(),
                "conf_id" to confId
                                         )

        Tracker2.getInstance().ctrlClicked("page_audio_talk", "show_voip_interrupt_recovery", properties)
        DDAppCompatAlertDialog.Builder(activity)
                .setTitle(AppResources4.StringIds.dt_conf_recover_continue_call)
                .setMessage(AppContextHolder.getInstance().appContext.getString(
                        AppResources4.StringIds.dt_mozi_recover_voip_tips, nick))
                .setNegativeButton(AppResources4.StringIds.dt_conf_dont_remind) { dialog, which ->
                    Logger5.d(LOG_TAG, "showVoIPRecoveryDialog ignore")
                    // The category comes from the fixed "audio_talk" type, not from the server
                    // bizType.
                    val confBizType = ConfUtils2.getConfTypeName(ConfType.VideoConf, "audio_talk")
                    recordRecoveryResult(confId, confBizType, false)
                    Tracker2.getInstance().ctrlClicked("page_audio_talk", "voip_interrupt_recovery_ignore", properties)
                    dialog.dismiss()
                }
                .setPositiveButton(AppResources4.StringIds.dt_conf_recover_recall) { dialog, which ->
                    Logger5.d(LOG_TAG, "showVoIPRecoveryDialog recall")
                    val confBizType = ConfUtils2.getConfTypeName(ConfType.VideoConf, "audio_talk")
                    recordRecoveryResult(confId, confBizType, true)
                    Tracker2.getInstance().ctrlClicked("page_audio_talk", "voip_interrupt_recovery_recall", properties)
                    // The extra payload is a JSON string such as {"hangup_call_id":"<confId>"}.
                    val conversationId = JSONObject()
                            .put("hangup_call_id", confId)
                    VideoConfNavigator.getInstance().navToAudioTalk(activity, userId, conversationId.toString())
                    dialog.dismiss()
                }
                .setCancelable(false)
                .setOnDismissListener {
                    clearInterruptInfo()
                }
                .show()
    }

    /**
     * Same checks as the VoIP path, but it looks up the remote user for a video single talk.
     */
    private fun tryShowVideoTalkRecoveryDialog(userId: Long, confInfo: MoziConfInfoModel) {
        if (ConfEngine.getInstance().getCurrentSession() != null) {
            Logger5.d(LOG_TAG, "tryShowVideoTalkRecoveryDialog: ${confInfo.conferenceId}, confSession running")
            return
        }

        val topActivity = (Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor?)?.getForegroundTopActivity()
        if (!ActivityUtils.isActivityAlive(topActivity) || topActivity is TeleVideoConfActivity) {
            Logger5.d(LOG_TAG, "tryShowVideoTalkRecoveryDialog: ${confInfo.conferenceId}, topActivity invalid")
            return
        }

        val remoteUser = CollectionUtils4.find(confInfo.userList) { confUser -> isVideoRemoteUser(userId, confUser) }
        if (remoteUser != null) {
            if (remoteUser.nick.isNullOrBlank()) {
                UserProfileUtils.loadProfileById(userId, VideoTalkProfileCallback(topActivity, confInfo, userId))
            } else if (topActivity != null) {
                showVideoTalkRecoveryDialog(topActivity, confInfo.conferenceId, userId, remoteUser.nick)
            }
        }
    }

    /**
     * Same rules as VoIPProfileCallback, except that it opens the video-talk dialog.
     */
    private class VideoTalkProfileCallback(private val activity: Activity?, private val confInfo: MoziConfInfoModel, private val userId: Long) : Callback3<UserProfileObject?> {
        override fun onSuccess3(userProfile: UserProfileObject?) {
            if (ActivityUtils.isActivityAlive(activity)) {
                val nick = userProfile?.nick
                if (nick.isNullOrBlank()) {
                    // ignore
                } else if (activity != null) {
                    showVideoTalkRecoveryDialog(activity, confInfo.conferenceId, userId, nick)
                }
            }
        }

        override fun onFailure(error: CallResult?) {
            Logger5.d(LOG_TAG, "tryShowVideoTalkRecoveryDialog failed: " + CallResult.toText(error))
        }
    }

    /**
     * 判断会议成员是否为对端用户，比较两个uid
     */
    private fun isVideoRemoteUser(userId: Long, confUser: MoziConfUserModel?): Boolean {
        return ConvertUtil2.toLong(confUser?.userId) == userId
    }

    /**
     * Mirrors showVoIPRecoveryDialog with video-talk tracking, the "single_talk" category and
     * navigation to a single talk.
     */
    private fun showVideoTalkRecoveryDialog(activity: Activity, confId: String?, userId: Long, nick: String?) {
        if (confId.isNullOrEmpty()) {
            Logger5.d(LOG_TAG, "invalid confId")
            return
        }

        Logger5.d(LOG_TAG, "showVideoTalkRecoveryDialog $confId")

        val map = mapOf(
                "org_id" to ContactUtils.getOrgId2().toString(),
                "conf_id" to confId
                                         )

        Tracker2.getInstance().ctrlClicked("VideoCall_Waiting", "show_videotalk_interrupt_recovery", map)
        DDAppCompatAlertDialog.Builder(activity)
                .setTitle(AppResources4.StringIds.dt_conf_recover_continue_call)
                .setMessage(AppContextHolder.getInstance().appContext.getString(
                        AppResources4.StringIds.dt_mozi_recover_voip_tips, nick))
                .setNegativeButton(AppResources4.StringIds.dt_conf_dont_remind) { dialog, which ->
                    Logger5.d(LOG_TAG, "showVideoTalkRecoveryDialog ignore")
                    val confBizType = ConfUtils2.getConfTypeName(ConfType.VideoConf, "single_talk")
                    recordRecoveryResult(confId, confBizType, false)
                    Tracker2.getInstance().ctrlClicked("VideoCall_Waiting", "videotalk_interrupt_recovery_ignore", map)
                    dialog.dismiss()
                }
                .setPositiveButton(AppResources4.StringIds.dt_conf_recover_recall) { dialog, which ->
                    Logger5.d(LOG_TAG, "showVideoTalkRecoveryDialog recall")
                    val confBizType = ConfUtils2.getConfTypeName(ConfType.VideoConf, "single_talk")
                    recordRecoveryResult(confId, confBizType, true)
                    Tracker2.getInstance().ctrlClicked("VideoCall_Waiting", "videotalk_interrupt_recovery_recall", map)
                    // Unlike the audio path, no extra payload is passed here.
                    VideoConfNavigator.getInstance().navToSingleTalk(activity, userId, null)
                    dialog.dismiss()
                }
                .setCancelable(false)
                .setOnDismissListener {
                    clearInterruptInfo()
                }
                .show()
    }

    /**
     * Checks run in this order: a non-empty confId, no active session, then a live foreground
     * activity that is not the conference activity.
     */
    private fun showConfRecoveryDialog(confId: String?, title: String?, bizType: String?) {
        if (confId.isNullOrEmpty()) {
            Logger5.d(LOG_TAG, "invalid confId")
            return
        }

        if (ConfEngine.getInstance().getCurrentSession() != null) {
            Logger5.d(LOG_TAG, "showConfRecoveryDialog: $confId, confSession running")
            return
        }

        val topActivity = (Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor?)?.getForegroundTopActivity()
        if (topActivity == null || !ActivityUtils.isActivityAlive(topActivity)
                || topActivity is TeleVideoConfActivity) {
            Logger5.d(LOG_TAG, "showConfRecoveryDialog: $confId, invalid foreground activity")
            return
        }

        Logger5.d(LOG_TAG, "showConfRecoveryDialog: $confId")
        Tracker2.getInstance().ctrlClicked("Page_Meetings_Expose-abnormalExit")
        // If title is null, the message falls back to a label derived from bizType. An empty title
        // is used as it is.
        DDAppCompatAlertDialog.Builder(topActivity)
                .setTitle(AppResources4.StringIds.dt_conf_rejoin_interrupt_meeting)
                .setMessage(topActivity.getString(AppResources4.StringIds.dt_conf_rejoin_interrupt_meeting_desc,
                        title ?: ConfTextHelper.getEncryptionLabelByType(bizType)))
                .setNegativeButton(AppResources4.StringIds.dt_conf_dont_remind) { dialog, which ->
                    Logger5.d(LOG_TAG, "showConfRecoveryDialog: $confId, dismiss conf")
                    val confBizType = ConfUtils2.getConfTypeName(ConfType.VideoConf, bizType)
                    recordRecoveryResult(confId, confBizType, false)
                    Tracker2.getInstance().ctrlClicked("Page_Meetings_Expose-abnormalExit_Button_pass")
                    dialog.dismiss()
                }
                .setPositiveButton(AppResources4.StringIds.join_conference) { dialog, which ->
                    Logger5.d(LOG_TAG, "showConfRecoveryDialog: $confId, rejoin conf")
                    val confBizType = ConfUtils2.getConfTypeName(ConfType.VideoConf, bizType)
                    recordRecoveryResult(confId, confBizType, true)
                    Tracker2.getInstance().ctrlClicked("Page_Meetings_Expose-abnormalExit_Button_joinMeeting")
                    // Joins the conference by id from the activity that hosts the dialog.
                    TelConfInterface.getInterfaceImpl().navToJoinConf(topActivity, confId)
                    dialog.dismiss()
                }
                .setCancelable(false)
                .setOnDismissListener {
                    clearInterruptInfo()
                }
                .show()
    }

    /**
     * A single key holds one snapshot, so a newer monitor overwrites the record of an older
     * conference.
     */
    private const val INTERRUPT_INFO_KEY = "conf_interrupt_monitor"
    private fun saveInterruptInfo(interruptInfo: TeleConfInterruptInfo) {
        // The whole TeleConfInterruptInfo, including retryCount, is stored as fastjson text.
        PreferenceStore.putString(INTERRUPT_INFO_KEY, JSON.toJSONString(interruptInfo))
    }

    /**
     * Returns null for a missing or empty value. If parsing fails, it logs the error and also
     * returns null.
     */
    private fun loadInterruptInfo(): TeleConfInterruptInfo? {
        val json = PreferenceStore.getString(INTERRUPT_INFO_KEY)
        if (json.isNullOrEmpty()) {
            return null
        }

        try {
            return JSON.parseObject(json, TeleConfInterruptInfo::class.java)
        } catch (e: Exception) {
            Logger5.d(LOG_TAG, "parse json failed: ${e.message}")
        }

        return null
    }

    /**
     * Removes the key. After that, loadInterruptInfo returns null until a monitor saves again.
     */
    private fun clearInterruptInfo() {
        PreferenceStore.remove(INTERRUPT_INFO_KEY)
    }

    /**
     * 会议会话中断状态监听，会议进行中定时记录会议信息
     */
    private class ConfInterruptMonitor(private val session: IConfSession) : IConfSession.StateListener {
        private var monitorFuture: ScheduledFuture<*>? = null
        private val interruptInfo = TeleConfInterruptInfo()

        /**
         * Cancels any earlier schedule, so that entering Running again does not create a second
         * timer. It also resets startTime, which restarts the one-hour window. Saving right away
         * means an interruption before the first refresh still leaves a snapshot.
         */
        private fun beginMonitoring() {
            Logger5.d(LOG_TAG, "begin monitor: ${session.localUserId}")
            monitorFuture?.cancel(true)

            interruptInfo.confId = session.localUserId
            interruptInfo.rtcMode = session.confInfo?.liveUrl
            interruptInfo.remoteUid = session.localMember?.uid
            interruptInfo.startTime = ActivityUtils.nowMillis()
            interruptInfo.updateTime = interruptInfo.startTime
            saveInterruptInfo(interruptInfo)


            // 每分钟记录一次时间，如果时间超过了MAX_RECOVERY_WINDOW_MS，就不用再尝试了
            val initialDelay: Long = if (ConfUtils3.isP2pConf(session)) 5 else 60
            // The first refresh comes after 5 s for P2P sessions and 60 s for others, then every
            // 60 s. For example, a conference that starts running at t=0 refreshes at 60 s, 120 s
            // and so on, and a P2P call at 5 s, 65 s and so on.
            monitorFuture = ThreadDispatcher.scheduleRepeating({ refreshInterruptInfo() }, initialDelay, 60, TimeUnit.SECONDS)
        }

        /**
         * Skips the write when the schedule is missing or cancelled, so a run already queued
         * cannot write the snapshot again after stopMonitoring.
         */
        private fun refreshInterruptInfo() {
            if (monitorFuture == null || monitorFuture!!.isCancelled) {
                return
            }

            interruptInfo.updateTime = ActivityUtils.nowMillis()
            saveInterruptInfo(interruptInfo)
        }

        /**
         * Stops the refreshes. The snapshot survives only if the end code is one of
         * RECOVERABLE_ERROR_CODES.
         */
        private fun stopMonitoring() {
            Logger5.d(LOG_TAG, "stop monitor: ${session.localUserId}, endedCode: ${session.onlineMemberCount}")
            monitorFuture?.cancel(true)

            if (!RECOVERABLE_ERROR_CODES.contains(session.onlineMemberCount)) {
                clearInterruptInfo()
            }
        }

        /**
         * Only Running and Ended matter. Every other state change is ignored.
         */
        override fun onStateChange(oldStatus: IConfSession.ConfState, newStatus: IConfSession.ConfState) {
            if (newStatus == IConfSession.ConfState.Running) {
                beginMonitoring()
            } else if (IConfSession.ConfState.Ended == newStatus) {
                stopMonitoring()
            }
        }
    }

    /**
     * Commits one event with the conf id, the biz category and the current time as dimensions. The
     * user's choice is converted by StatNames.boolToDouble and stored as the measure.
     */
    private fun recordRecoveryResult(confId: String?, bizType: String?, isRecovery: Boolean) {
        val dimensSet = DimensionValueSet.create()
        dimensSet.setValue(CONF_ID_KEY, confId)
        dimensSet.setValue(CONF_BIZ_KEY, bizType)
        dimensSet.setValue(CONF_ACTION_TIME_KEY, ActivityUtils.nowMillis().toString())

        val measureValues = MeasureValueSet.create()
        measureValues.setValue(CONF_RECOVERY_KEY, StatNames.boolToDouble(isRecovery))

        MonitorHelper.commitEvent(MCS_BIZ, MCS_MONITOR_POINT, dimensSet, measureValues)
    }
}

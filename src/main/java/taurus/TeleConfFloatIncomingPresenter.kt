/*
 * Fetches the inviter's profile and turns the incoming session's type into the two text lines and
 * emphasis level that the floating incoming-call view displays; it also briefly posts a system
 * notification. The view calls onReject when it is shown and onAccept once it is attached.
 * onAccept loads the profile asynchronously and pushes text back through onParticipantChanged only
 * if the view still reports itself enabled when the callback arrives. The first matching branch
 * wins, and a session that matches no branch leaves the view's text unchanged.
 */
package taurus

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.alibaba.android.dingtalkbase.notification.DtChannel
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 悬浮态presenter
 */
class TeleConfFloatIncomingPresenter(
    private val view: WaitingListeners.ParticipantListener,
    private val incomingSession: IConfSession
) : WaitingListeners.ConfirmListener {

    override fun onAccept() {
        val inviter = incomingSession.presenter
        // Without an inviter nothing is pushed to the view, so the name and hint lines keep
        // whatever the layout shows by default.
        if (inviter == null) {
            Logger6.info(TAG, "no inviter, ${incomingSession.localUserId}")
            return
        }
        // The profile arrives through a callback, possibly after the view has detached, which is
        // why the attachment check is repeated inside onSuccess3.
        UserProfileUtils.loadMcsProfile(inviter, object : Callback3<UserInfo2> {
            override fun onSuccess3(user: UserInfo2?) {
                Logger6.info(TAG, "receiveInfo, viewActive: ${isViewAttached}, user: ${user?.nickName}, ${incomingSession.localUserId}")
                // A null user or a detached view drops the result; only the log line above records
                // it.
                if (isViewAttached && user != null) {
                    val context = StringResolver.getContext()
                    // The door-guard case is tested before the when and returns early, so it takes
                    // precedence even for sessions that also match a branch below; its name line
                    // is the visitor name rather than the inviter.
                    if (ConferenceFeatureFlags.isMoziDoorGuardEnable() && DoorGuardUtil.isDoorGuardSession(incomingSession)) {
                        //来电提示
                        val callInfo = context.getString(R.string.dt_video_conf_doorguard_incoming_info, user.nickName)
                        val doorCaller = DoorGuardUtil.getVisitorName(incomingSession)
                        return view.onParticipantChanged(user, doorCaller, callInfo, 1)
                    }
                    when {
                        // Branch order matters: an invited-to-conference session is handled here
                        // even if it would also count as a group call or video conference further
                        // down.
                        ConfTypeUtils.isProjection(incomingSession) -> {
                            val caller = user.nickName
                            val callInfo = context.getString(R.string.dt_conf_you_have_been_invited_to_join, incomingSession.confInfo?.meetingNo)
                            view.onParticipantChanged(user, caller, callInfo, 1)
                        }
                        ConfUtils2.isPstnConf(incomingSession) -> {
                            //来电相关信息
                            val callerAndCallInfo = user.nickName
                            //来电提示
                            val caller = context.getString(R.string.dt_conf_pstn_state_incoming_invite)
                            // The inviter's name goes to the name line and the PSTN invite text to
                            // the status line, matching the listener's name-then-status order
                            // despite the local variable names.
                            view.onParticipantChanged(user, callerAndCallInfo, caller, 1)
                        }
                        ConfUtils2.isMoziTalkSession(incomingSession) -> {
                            //来电相关信息
                            val callerAndCallInfo = user.nickName
                            //来电提示
                            val caller = context.getString(when {
                                // Ding calls are checked before video calls, so a session that is
                                // both shows the ding tip; everything else gets the voice-call
                                // invite text.
                                ConfUtils2.isInfoFlagD(incomingSession) ->
                                    R.string.dt_conf_void_ding_tip
                                ConfUtils2.isVideoTalk(incomingSession) ->
                                    R.string.dt_conference_video_invite_incoming
                                else ->
                                    R.string.and_conf_voip_state_incoming_invite_ext
                            })
                            view.onParticipantChanged(user, callerAndCallInfo, caller, 1)
                        }
                        // Group calls, video conferences and flash conferences use level 2, making
                        // the status line the emphasised one; it shows the meeting number, or the
                        // conference title when confInfo is null or the number is empty.
                        ConfTypeUtils.isGroupCall(incomingSession) ||
                        ConfUtils2.isVideoConf(incomingSession) ||
                        FlashConfUtils.isFlashConfSession(incomingSession) -> {
                            //来电提示
                            val line1 = context.getString(R.string.dt_conf_someone_invite_you_to_join, user.nickName)
                            //来电相关信息
                            val line2 = if (incomingSession.confInfo != null && !StringUtils2.isEmpty(incomingSession.confInfo.meetingNo)) {
                                incomingSession.confInfo.meetingNo
                            } else {
                                ConfTextHelper.getSessionTitle(incomingSession)
                            }
                            view.onParticipantChanged(user, line1, line2, 2)
                        }
                    }
                }
            }

            // Failure only logs; the view keeps whatever text it already had.
            override fun onFailure(failure: CallResult) {
                Logger6.info(TAG, "receiveInfo failed: ${CallResult.toText(failure)}, ${incomingSession.localUserId}")
            }
        })
    }

    /**
     * Posts a notification carrying the inviter's nickname (empty when unknown) and cancels it 200
     * ms later on the main thread, so it only flashes. If there is no context or no notification
     * service, it returns without doing anything.
     */
    override fun onReject() {
        val ctx = StringResolver.getContext() ?: return
        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        val info = StringResolver.getContext().getString(R.string.dt_conf_incoming_notification, incomingSession.presenter?.agent?.userNick ?: "")
        val notification = NotificationCompat.Builder(ctx, ChannelIdProvider.getChannelId(DtChannel.Message))
                .setContentTitle(StringResolver.getString(R.string.app_name))
                .setContentText(info)
                .setTicker(info)
                .setLargeIcon(ActivityUtils.decodeResource(ctx.resources, ViewUtils.getBigNotificationIcon()))
                .setSmallIcon(ViewUtils.getSmallNotificationIcon())
                .build()
        // Posting and cancelling use the same NOTIFICATION_ID, so a repeated call replaces the
        // earlier notification and each delayed cancel removes whichever one is current.
        com.alibaba.wireless.security.aopsdk.replace.android.app.NotificationManager.notify(manager, NOTIFICATION_ID, notification)
        MainThreadHandler.get().postDelayed({ cancelNotification(manager) }, 200)
    }

    private fun cancelNotification(notificationManager: NotificationManager) {
        notificationManager.cancel(NOTIFICATION_ID)
    }

    /**
     * Delegates to the view's isEnabled, which the floating view implements as "attached to a
     * window".
     */
    private val isViewAttached: Boolean
        get() {
            return view.isEnabled()
        }

    companion object {
        private const val TAG = "TeleConfFloatIncomingPresenter"
        private const val NOTIFICATION_ID = 166937
    }
}

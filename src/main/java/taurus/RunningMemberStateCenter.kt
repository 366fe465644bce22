/*
 * Turns conference member state-change events into user feedback. dispatchMemberEvent routes each
 * event by type to a handler, which shows join/leave, mute, camera or screen-share toasts, opens
 * role-change dialogs, or switches the layout and focus for a new screen share. Toasts that need a
 * name first load the member's profile through loadMcsProfile and act in a callback. Join and
 * leave notices are throttled by shouldSkipNotification against a member-count threshold read once
 * at construction. The class owns at most one message dialog at a time, held in the dialog field
 * and shared by showMessageDialog and dismissDialog.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.dialog.CancelCohostConfirmDialog
import com.alibaba.android.teleconf.mozi.dialog.SetToCohostConfirmDialog
import taurus.ConfMemberUtils2.getTotalMemberCount
import taurus.ConfMemberUtils2.isActiveWithRoomSubCode
import taurus.StringResolver.resolve
import taurus.UserProfileUtils.loadMcsProfile

class RunningMemberStateCenter(private var confSession: IConfSession?, private val rootView: View?) {
    /**
     * The message dialog built by showMessageDialog, kept so a later message can reuse a visible
     * dialog and so dismissDialog can close it.
     */
    private var dialog: AlertDialog? = null
    /**
     * Member-count limit read once at construction; a value of zero or below turns off the count
     * check in shouldSkipNotification.
     */
    private val memberThreshold = ConferenceFeatureFlags.getEntryConfToastLimitCnt()

    /**
     * 分发成员状态变更事件
     */
    fun dispatchMemberEvent(event: ConfMember.StateChangeEvent) {
        when (event.type) {
            ConfMember.StateType.Attend -> handleAttendStateChange(event)
            ConfMember.StateType.AttendSubStatus -> handleAttendSubStatusChange(event)
            ConfMember.StateType.Mic -> handleMicStateChange(event)
            ConfMember.StateType.Camera -> handleCameraStateChange(event)
            ConfMember.StateType.Publish -> handlePublishStateChange(event)
            ConfMember.StateType.Role -> handleRoleStateChange(event)
            else -> {
                // 忽略其他状态
            }
        }
    }

    /**
     * Decides whether join/leave notices are suppressed. With a threshold of 0 or less, only the
     * attendance-reminder visibility decides. Otherwise a crowded meeting always suppresses: with
     * a threshold of 50, 51 members returns true whatever the setting, while 50 members falls
     * through to the visibility check.
     */
    private fun shouldSkipNotification(): Boolean {
        val memberAttendanceVisible = AttendanceRemindSetting.readVisibility(confSession)
        if (memberThreshold <= 0) {
            return !memberAttendanceVisible
        }
        
        val memberCount: Int
        // Both branches apply the same rule and differ only in how the count is obtained; a null
        // session gives 0 in the filterMembers path.
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
            memberCount = getTotalMemberCount(confSession)
            if (memberCount > memberThreshold) return true
        } else {
            val filteredMembers = confSession?.filterMembers(null)
            memberCount = filteredMembers?.size ?: 0
            if (memberCount > memberThreshold) return true
        }
        
        return !memberAttendanceVisible
    }

    /**
     * Shows the join toast for a member who is already active, under the same throttle; any other
     * state, or a null member, does nothing.
     */
    fun handleActiveMember(member: ConfMember?) {
        if (member?.attendState == ConfMember.AttendState.Active) {
            if (shouldSkipNotification()) return
            loadMcsProfile(member, MemberProfileAttendCallback())
        }
    }

    /**
     * If the removed stream was the focused page, the focus manager is asked to refresh.
     */
    fun handleMemberNodeRemoved(node: SubscribedStream?) {
        val focusManager = FocusController.forSession(confSession)
        if (focusManager?.focusPage == node) {
            DDLog.info(TAG, "[TeleRunningMemberStateCenterV3] handleMemberNodeRemoveForFocusManager: " + 
                       node?.member?.uid + " - " + node?.streamId)
            FocusController.forSession(confSession)?.refresh()
        }
    }

    private fun handleAttendStateChange(event: ConfMember.StateChangeEvent) {
        // The local member's own joins and leaves never produce a toast.
        if (event.member.isSelf) return
        
        if (event.member.attendState == ConfMember.AttendState.Active  //用户进入通话
            || event.member.attendState == ConfMember.AttendState.Leaved) { //用户离开通话
            if (shouldSkipNotification()) return
            
            // attendState is read again in the callback after the profile loads. A null profile,
            // or a session with profiles ignored, shows nothing.
            loadMcsProfile(event.member, object : Callback3<UserInfo2?> {
                public override fun onSuccess3(userInfo: UserInfo2?) {
                    if (userInfo == null) return
                    if (!ConfSessionUtil.isProfileShown(confSession)) return
                    
                    when (event.member.attendState) {
                        ConfMember.AttendState.Active -> ConfToast.getInstance().showJoinConfToast(userInfo.displayName)
                        ConfMember.AttendState.Leaved -> ConfToast.getInstance().showLeaveConfToast(userInfo.displayName)
                        else -> {
                        }
                    }
                }

                override fun onFailure(error: CallResult) {
                    DDLog.error(TAG, "get user profile failed, " + CallResult.toText(error))
                }
            })
        }
    }

    /**
     * Keeps a single dialog. When none exists or it is hidden, a new one is built on the root
     * view's context, or nothing is shown if that context is invalid. When one is already showing,
     * only its text is replaced.
     */
    private fun showMessageDialog(message: String?) {
        if (dialog == null || !dialog!!.isShowing) {
            dialog?.dismiss()
            val context = rootView?.context
            if (!ActivityUtils.isContextValid(context)) return
            
            dialog = DialogThemes.createDialogBuilder(context!!)
                    .setMessage(message)
                    .setPositiveButton(
                        AppResources.StringIds.dt_common_i_know, null
                    )
                    .show()
        } else {
            dialog?.setMessage(message)
        }
    }

    private fun handleAttendSubStatusChange(event: ConfMember.StateChangeEvent) {
        val member = event.member
        // Only the local member's sub-status matters; a null member also returns here.
        if (member?.isSelf != true) return
        
        DDLog.info(TAG, "[TeleRunningMemberStateCenterV3] handleAttendSubStatusChange: " + 
                   event.extras["k_pre_sub_code"] + "->" + event.member?.subCode)
                   
        if (!ConferenceFeatureFlags.isOptConfPstnInterrupt()) return
        
        // The paused message takes priority. The recovered message appears only when the previous
        // sub-code in the extras was 22 or 23, so a change between other codes shows nothing.
        if (isActiveWithRoomSubCode(event.member)) {
            val interruptedToast = AppResources.StringIds.dt_mozi_your_conf_paused
            showMessageDialog(resolve(interruptedToast))
        } else if (event.extras != null && event.extras.isNotEmpty()) {
            val preSubCode = ConvertUtil2.toInt(event.extras["k_pre_sub_code"])
            if (preSubCode == 22 || preSubCode == 23) {
                val continuedToast = AppResources.StringIds.dt_mozi_your_conf_recovered
                showMessageDialog(resolve(continuedToast))
            }
        }
    }

    private fun handleMicStateChange(event: ConfMember.StateChangeEvent) {
        // Only the local member's mic changes are reported, and the cause picks the toast or
        // banner text.
        if (!event.member.isSelf) return
        
        when {
            event.cause == ConfMember.StateCause.Self -> {
                if (!ConfUtils2.isMicCameraToastDisabled(confSession)) {
                    ConfToast.getInstance().showMuteToast(event.member!!.isMicOpen)
                }
            }
            // Changes made by another member or the host always show the state toast, which is
            // passed the muted flag rather than the open flag.
            event.cause == ConfMember.StateCause.Other || 
                    event.cause == ConfMember.StateCause.Mic_Host -> {
                ConfToast.getInstance().showMuteStateToast(!event.member!!.isMicOpen)
            }
            event.cause == ConfMember.StateCause.Mic_JoinAuto -> {
                // 0 gives the fixed auto-mute text and Int.MAX_VALUE shows nothing. Any other
                // value is formatted into the text, so 6 puts 6 into the string.
                val muteOnJoinThreshold = MuteOnJoinUtils.getMuteOnJoinThreshold(confSession)
                when (muteOnJoinThreshold) {
                    0 -> ConfToast.getInstance().setMode(AppResources.StringIds.dt_conf_host_open_auto_mute)
                    Int.MAX_VALUE -> {}
                    else -> ConfToast.getInstance().setTitle(
                        AppContextHolder.getInstance().getContext()
                            .getString(AppResources.StringIds.dt_conf_host_open_auto_mute_more_than_6, muteOnJoinThreshold)
                    )
                }
            }
            event.cause == ConfMember.StateCause.Mic_OpenLimit -> {
                ConfToast.getInstance().setMode(AppResources.StringIds.dt_conf_mozi_mic_open_limit_join_tips)
            }
        }
    }

    private fun handleCameraStateChange(event: ConfMember.StateChangeEvent) {
        // Camera feedback covers only the local member switching their own camera.
        if (!event.member.isSelf) return
        if (event.cause != ConfMember.StateCause.Self) return
        
        if (event.member!!.isCameraOpen) {
            val context: Context? = rootView?.context
            // The safe cast passes null when the context is not an Activity.
            ConfUtils2.showCameraOpenedTips(context as? Activity, confSession)
        }
        
        if (!ConfUtils2.isMicCameraToastDisabled(confSession)) {
            ConfToast.getInstance().showCameraToast(event.member!!.isCameraOpen)
        }
    }

    private fun handlePublishStateChange(event: ConfMember.StateChangeEvent) {
        // Only a member who has just started screen publishing triggers the toast and the layout
        // change.
        if (event.member.publishState != ConfMember.PublishState.ScreenPublished) return
        
        loadMcsProfile(event.member, MemberProfileScreenCallback())
        
        val memberCount: Int
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
            memberCount = getTotalMemberCount(confSession)
        } else {
            memberCount = confSession?.filterMembers(null)?.size ?: 0
        }
        
        // The layout changes only in gallery mode with more than two members, so 2 members leave
        // it as it is. The display mode is set only when the REFACTOR_DISPLAY_MODE key is off or
        // missing, but focus always moves to the sharer's stream.
        if (ConfUtils2.shouldUseGalleryMode(confSession) && memberCount > 2) {
            val refactorDisplayMode = confSession?.sessionConfig?.getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE) ?: false

            if (!refactorDisplayMode) {
                DisplayModeManager.getInstance(confSession)?.setDisplayMode(DisplayModeManager.DisplayMode.Gallery)
            }
            
            FocusController.forSession(confSession)?.focusPage = StreamSelector2.selectStream(confSession, event.member, ScreenCastPriority())
        }
    }

    private fun handleRoleStateChange(event: ConfMember.StateChangeEvent) {
        handleHostOrCohostChange(event)
    }

    private fun handleHostStateChange(event: ConfMember.StateChangeEvent) {
        if (!event.member.isHost) return
        if (confSession?.state != IConfSession.ConfState.Running) return
        
        if (event.member.isSelf) {
            HostChangeDialog.show(rootView?.context)
        } else {
            ConfToast.getInstance().showProfileHostToast(event.member)
        }
    }

    /**
     * The local member losing co-host, marked by the cohost_remove scene, is handled before the
     * running check, so its dialog shows even when the conference is not running. Every other case
     * needs a running conference: the local member becoming host goes to handleHostSelfChange,
     * becoming co-host opens a dialog, and another member becoming host gets a toast.
     */
    private fun handleHostOrCohostChange(event: ConfMember.StateChangeEvent) {
        if (event.member.isSelf && event.member?.isHost(true) != true && 
                "cohost_remove" == event.extras?.get("change_scene")) {
            CancelCohostConfirmDialog.showIfSafe(rootView?.context)
            return
        }
        
        if (confSession?.state != IConfSession.ConfState.Running) return
        
        if (event.member.isSelf) {
            when {
                event.member.isHost -> handleHostSelfChange(event)
                event.member.isCohost -> {
                    SetToCohostConfirmDialog.showConfirm(rootView?.context)
                }
                else -> {}
            }
        } else {
            when {
                event.member.isHost -> ConfToast.getInstance().showProfileHostToast(event.member)
                event.member.isCohost -> {}
                else -> {}
            }
        }
    }

    /**
     * Passes the change_scene extra, which may be null, to HostChangeDialog.showWithReason.
     */
    private fun showSceneChangeToast(event: ConfMember.StateChangeEvent) {
        val scene = event.extras?.get("change_scene")
        HostChangeDialog.showWithReason(rootView?.context, scene)
    }

    /**
     * Any live status is reset first. If a live broadcast is still running afterwards, the
     * become-host dialog replaces the scene toast.
     */
    private fun handleHostSelfChange(event: ConfMember.StateChangeEvent) {
        val liveManager = LiveManager.getLiveManager(confSession)
        if (liveManager != null && liveManager.hasLiveStatus()) {
            liveManager.reset()
            if (liveManager.isLiveRunning()) {
                LiveConfirmDialog.showBecomeHostDialog(
                    rootView?.context, 
                    confSession,
                    event.extras?.get("change_scene")
                )
                return
            }
        }
        showSceneChangeToast(event)
    }

    /**
     * The field keeps the reference, so the next showMessageDialog finds the dialog hidden and
     * builds a new one.
     */
    fun dismissDialog() {
        dialog?.dismiss()
    }

    companion object {
        private const val TAG = "TeleRunningMemberStateCenterV3"
    }
}

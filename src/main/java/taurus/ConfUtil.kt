/*
 * Helpers for the conference screens, all static so Java callers can reach them: text formatting
 * for room codes and date labels, checks on organizations, hosts and stream nodes, and actions for
 * meeting groups (breakout discussion groups). The group flows share one pattern: they get the
 * group manager from the session, check the Context with ActivityUtils.isActivityValid, then show
 * a themed dialog. The dialog's positive button starts an async manager call, and its callback
 * only logs or toasts. Loading overlays go through the navigator's onConfEvent, which takes the
 * local user id, the session, an event code, ConfUtils3.intervalMs and a text.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.v3.video.vbackground.model.TeleVBCardType
import java.util.Calendar
import kotlin.jvm.JvmStatic

/**
 * Has no instance state; every member sits in the companion object.
 */
class ConfUtil {
    companion object {
        /**
         * Log tag for the session helpers here; the group dialogs log under their own literal tags
         * instead.
         */
        const val TAG = "ConfUtil"

        /**
         * Removes all spaces from the room code and regroups it in blocks of three separated by spaces.
         */
        @JvmStatic
        fun formatRoomCode(originRoomCode: CharSequence): String {
            // An empty input returns before any buffer work; an input made only of spaces gets
            // through and produces "".
            if (originRoomCode.isEmpty()) {
                return ""
            }

            // First pass: copy every character except ' ' so any spacing the caller typed is
            // dropped. Other whitespace such as tabs is kept.
            val sb = StringBuilder()
            for (i in originRoomCode.indices) {
                if (originRoomCode[i] != ' ') {
                    sb.append(originRoomCode[i])
                }
            }
            val tempRoomCode = sb.toString()
            val length = tempRoomCode.length
            // The same builder is cleared and reused for the second pass, so tempRoomCode alone
            // holds the compacted code from here on.
            sb.delete(0, sb.length)

            for (i in 0 until length) {
                sb.append(tempRoomCode[i])
                // A space goes in only when the fourth character lands and at least three
                // characters remain counting the current one, so a short tail joins the previous
                // block. For example, "123456789" gives "123 456 789", "1234567" gives "123 4567",
                // and "1234" stays "1234".
                if(sb.length % 4 == 0 && length -i >= 3) {
                    // The space goes before the character just appended, so it ends up as the
                    // first character of the new block.
                    sb.insert(sb.length - 1, ' ')
                }
            }
            return sb.toString()
        }

        /**
         * Returns "" for a null or negative timestamp; otherwise it builds a date, then a space,
         * then a relative word or a day label.
         */
        fun formatDateLabel(timestamp: Long?): String {
            if (timestamp != null && timestamp >= 0) {
                val nowTime: Long = ActivityUtils.currentTimeMillis()
                // One Calendar is reused: it is first set to now to read the current fields, then
                // reset to the timestamp.
                val calendar: Calendar = CalendarFactory.getCalendar()

                calendar.timeInMillis = nowTime

                val nowYear: Int = calendar.get(Calendar.YEAR)
                val nowMonth: Int = calendar.get(Calendar.MONTH)
                val nowDay: Int = calendar.get(Calendar.DAY_OF_YEAR)

                calendar.timeInMillis = timestamp

                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_YEAR)

                val dateLabel = StringBuilder()
                // The year is shown only when the timestamp falls in a different calendar year
                // from now.
                if (nowYear != year) {
                    dateLabel.append(DateFormatHelper.formatDateWithYear(timestamp))
                } else {
                    dateLabel.append(DateFormatHelper.formatDateWithoutYear(timestamp))
                }
                dateLabel.append(" ")

                // Today needs day, month and year to match. Tomorrow needs the day of year to be
                // exactly one greater within the same year. Any other date, past or future, gets
                // formatDayLabel.
                if (day == nowDay && month == nowMonth && nowYear == year) {
                    dateLabel.append(StringResolver.getString(R.string.calendar_today))
                } else if (1 == day - nowDay && nowYear == year) {
                    dateLabel.append(StringResolver.getString(R.string.calendar_tomorrow))
                } else {
                    dateLabel.append(DateFormatHelper.formatDayLabel(timestamp))
                }
                return dateLabel.toString()
            }
            return ""
        }

        @JvmStatic
        fun isValidOrg(targetOrg: String?): Boolean {
            if (TextUtils.isEmpty(targetOrg)) {
                return true
            }

            // targetOrg is parsed into a map, and only its "orgId" entry is read.
            val orgId = ConvertUtil2.toLong(MiPushContentParser.parse(targetOrg)["orgId"] as String?)
            // An orgId of 0 is treated as no org, so any user passes.
            if (orgId == 0L) {
                return true
            }

            var isValidOrg = true
            val profile: UserProfileExtensionObject? = ContactUtils.getCurrentUserProfileExtension()
            if (profile != null) {
                val orgIdList: List<Long>? = profile.orgIdList
                // A missing profile or an empty org list leaves the result true. Only a non-empty
                // list that lacks orgId gives false.
                if (!CollectionUtils4.isEmpty(orgIdList)) {
                    isValidOrg = orgIdList!!.contains(orgId)
                }
            }
            return isValidOrg
        }

        @JvmStatic
        fun isHostMember(member: ConfMember?, confSession: IConfSession?): Boolean {
            if (member == null || confSession == null) {
                return false
            }

            val confCollaborative = CollaborativeController.forSession(confSession)
            return if (confCollaborative != null) {
                member == confCollaborative.owner
            } else{
                false
            }
        }

        /**
         * A node counts as special if it is a screen-cast stream or a CollaborativeSessionInfo.
         */
        fun isSpecialNode(node: SubscribedStream): Boolean {
            return ConfUtils3.isScreenCast(node) || node is CollaborativeSessionInfo
        }

        fun isCameraNode(node: SubscribedStream): Boolean {
            // The stream id is compared to "camera" ignoring case, so "Camera" also matches.
            return "camera".equals(node.streamId, true)
        }

        @JvmStatic
        fun initVirtualBackground(confSession: IConfSession?) {
            if (confSession == null) return
            // Returns quietly when the session has no VirtualBgApi component.
            val vbApi: VirtualBgApi = confSession.getComponent(VirtualBgApi::class.java) ?: return
            val bgApi: VirtualBgApi? = confSession.getComponent(VirtualBgApi::class.java)
            var currentBg: String? = bgApi?.getBackgroundPath()
            DDLog.d(TAG, "initVB:$currentBg")
            // An empty stored path means nothing was chosen, so the state is left alone.
            if (TextUtils.isEmpty(currentBg)) return
            // The NONE card's name is mapped to "" before the comparison and the setter, so it is
            // applied as an empty background.
            if (TeleVBCardType.NONE.getCardName() == currentBg) {
                currentBg = ""
            }
            // setBackgroundImage is called only when the state differs, which avoids reapplying
            // the same image.
            if (currentBg != vbApi.getVirtualBgState()) {
                vbApi.setBackgroundImage(currentBg)
            }
        }

        @JvmStatic
        fun backToMainConf(confSession: IConfSession?) {
            if (confSession == null) {
                return
            }
            // Posts event code 34 with the fixed back-to-main loading text; a null session posts
            // nothing.
            ConfNavigatorProvider.getNavigator()
                .onConfEvent(
                    confSession.getLocalUserId(), confSession, 34, ConfUtils3.intervalMs,
                    StringResolver.getString(R.string.dt_conf_group_back_to_main_conf_loading)
                )
        }

        @JvmStatic
        fun showEnterGroupLoading(confSession: IConfSession?, groupName: String?) {
            if (confSession == null) {
                return
            }
            // Posts event code 33. With no group name the text is ""; otherwise the name is filled
            // into the enter-group loading string.
            ConfNavigatorProvider.getNavigator()
                .onConfEvent(
                    confSession.getLocalUserId(), confSession, 33, ConfUtils3.intervalMs,
                    if (TextUtils.isEmpty(groupName)) "" else StringResolver.getContext().getString(R.string.dt_conf_group_enter_group_loading, groupName)
                )
        }

        @JvmStatic
        fun joinMeetingGroup(groupId: String?, groupName: String?, confSession: IConfSession?) {
            if (groupId == null) {
                return;
            }
            if (confSession == null) {
                return
            }
            val meetingGroup: MeetingGroupManager? = ConfSessionUtil.getChatConversation(confSession)
            if (meetingGroup == null) {
                return
            }

            // The callback captures confSession and meetingGroup, so it uses them later even if
            // the caller has moved on.
            meetingGroup.fetchGroup(groupId, object : Callback3<Any> {
                override fun onSuccess3(result: Any?) {
                    Logger6.log(TAG, "apply join meeting success: $groupId")
                    // Only a host of the session resubmits the group's pending invite meta, and
                    // only if getGroupMeta returns one for this id.
                    if (ConfUtils3.isHostOfSession(confSession, true)) {
                        val inviteEvent: AskHelpEvent? = meetingGroup.getGroupMeta(groupId)
                        if (inviteEvent != null) {
                            meetingGroup.submitGroupRequest(inviteEvent, null)
                        }
                    }
                    // Posts the same event and text that showEnterGroupLoading builds; it is
                    // repeated here so it runs only after the fetch succeeds.
                    ConfNavigatorProvider.getNavigator()
                        .onConfEvent(
                            confSession.getLocalUserId(), confSession, 33, ConfUtils3.intervalMs,
                            if (TextUtils.isEmpty(groupName)) "" else StringResolver.getContext().getString(R.string.dt_conf_group_enter_group_loading, groupName)
                        )
                }

                override fun onFailure(callResult: CallResult) {
                    // A failure is logged only; no loading or toast appears.
                    Logger6.log(TAG, "apply join meeting fail: " + groupId + " " + callResult.toString())
                }
            })
        }

        @JvmStatic
        fun showEndGroupDialog(activity: Context?, meetingGroup: MeetingGroupManager?, dismissRunnable: Runnable? = null) {
            if (activity == null) {
                return
            }
            if (meetingGroup == null) {
                return
            }
            // No settings means no dialog, so the null check below only matters if the value
            // changes between calls.
            if (meetingGroup.getGroupSettings() == null) {
                return
            }
            if (!ActivityUtils.isActivityValid(activity)) {
                return
            }

            val groupSettings = meetingGroup.getGroupSettings()
            var delayEndTime = 0
            if (groupSettings != null && groupSettings.allowDelayCloseTime) {
                // delayCloseTime is in seconds; times 1000 it becomes the millisecond value shown,
                // so 60 gives 60000.
                delayEndTime = meetingGroup.getGroupSettings()?.delayCloseTime ?: 0
            }
            var desc = ""
            // A zero or negative delay, or a delay that isn't allowed, uses the "back to main
            // conference immediately" text.
            if (delayEndTime > 0) {
                desc = activity.getString(R.string.dt_conf_group_end_back_to_main_conf_delay,
                    DateTextFormatter.getVideoDurationText(delayEndTime * 1000L)
                )
            } else {
                desc = activity.getString(R.string.dt_conf_group_end_back_to_main_conf_immediately)
            }

            DialogThemes.createDialogBuilder(activity)
                .setTitle(R.string.dt_conf_group_end_discuss_tips)
                .setMessage(desc)
                .setPositiveButton(R.string.dt_conf_group_end_discuss) { _, _ ->
                    Logger6.log("TeleMemberGroupFragment", "to end meeting group")
                    // Disabling the group is how the group is ended; its result is only logged.
                    meetingGroup.setGroupEnabled(false, object : Callback3<Any> {
                        override fun onSuccess3(result: Any?) {
                            Logger6.log("TeleMemberGroupFragment", "to end meeting group success")
                        }

                        override fun onFailure(callResult: CallResult?) {
                            Logger6.log(
                                "TeleMemberGroupFragment",
                                "to end meeting group failed: " + CallResult.toText(callResult)
                            )
                        }
                    })
                    // dismissRunnable runs right after the request is sent, without waiting for
                    // the callback.
                    dismissRunnable?.run()
                }
                .setNegativeButton(R.string.dt_common_cancel, null)
                .show()
        }

        @JvmStatic
        fun showTimeoutDialog(activity: Context?, meetingGroup: MeetingGroupManager?) {
            if (activity == null) {
                return
            }

            if (!ActivityUtils.isActivityValid(activity)) {
                return
            }

            var timeout = 0L
            // A null manager or null settings leaves timeout at 0, so the method returns below.
            val groupSettings = meetingGroup?.getGroupSettings()
            if (groupSettings != null) {
                timeout = groupSettings.maxDuration
            }
            if (timeout <= 0L) {
                return
            }

            // maxDuration is scaled by 1000 the same way as the delay in showEndGroupDialog.
            val desc = activity.getString(R.string.dt_conf_group_timeout_end_group_tips,
                DateTextFormatter.getVideoDurationText(timeout * 1000L)
            )

            DialogThemes.createDialogBuilder(activity)
                .setTitle(R.string.dt_conf_group_timeout_title)
                .setMessage(desc)
                .setPositiveButton(R.string.dt_conf_group_end_discuss) { _, _ ->
                    Logger6.log("TeleMemberGroupFragment", "to end meeting group")
                    // The manager is read with a safe call because it may be null here. A positive
                    // timeout can only come from a non-null manager, though.
                    meetingGroup?.setGroupEnabled(false, object : Callback3<Any> {
                        override fun onSuccess3(result: Any?) {
                            Logger6.log("TeleMemberGroupFragment", "to end meeting group success")
                        }

                        override fun onFailure(callResult: CallResult?) {
                            Logger6.log("TeleMemberGroupFragment", "to end meeting group failed: " + CallResult.toText(callResult))
                        }
                    })
                }
                .setNegativeButton(R.string.dt_conf_group_continue_discuss, null)
                .show()
        }

        @JvmStatic
        fun showJoinGroupDialog(activity: Context?, confSession: IConfSession?) {
            if (activity == null) {
                return
            }
            if (confSession == null) {
                return
            }
            val meetingGroup = ConfSessionUtil.getChatConversation(confSession) ?: return
            if (!ActivityUtils.isActivityValid(activity)) {
                return
            }

            var groupId = meetingGroup.getGroupId()
            var groupTitle = meetingGroup.getGroup()?.title
            // A non-null group state replaces the manager's own group id and title with the
            // invite's values.
            val inviteEvent = meetingGroup.getGroupState()
            if (inviteEvent != null) {
                groupId = inviteEvent.groupId
                groupTitle = inviteEvent.title
            }

            DialogThemes.createDialogBuilder(activity)
                .setMessage(StringResolver.getString(R.string.dt_conf_group_already) + " " + (groupTitle ?: ""))
                .setNegativeButton(R.string.dt_common_cancel, null)
                .setPositiveButton(R.string.dt_conference_join_title) { _, _ ->
                    joinMeetingGroup(groupId, groupTitle, confSession)
                }
                .show()
        }

        @JvmStatic
        fun showAskHelpDialog(activity: Context?, confSession: IConfSession?) {
            if (activity == null) {
                return
            }

            if (confSession == null) {
                return
            }
            val meetingGroup: MeetingGroupManager = ConfSessionUtil.getChatConversation(confSession)
                ?: return

            if (!ActivityUtils.isActivityValid(activity)) {
                return
            }

            // Looks for any member who is attending actively and passes isHost(true). Finding one
            // shows a toast instead of the dialog.
            val member: ConfMember? = confSession.findMember { it ->
                it.attendState == ConfMember.AttendState.Active && it.isHost(true)
            }
            if (member != null) {
                Logger6.log("TeleMemberGroupFragment", "co-host already join this group")
                ToastProvider.getProvider().showToast(R.string.dt_conf_group_host_already_in)
                return
            }

            DialogThemes.createDialogBuilder(activity)
                .setTitle(R.string.dt_conf_group_help)
                .setMessage(R.string.dt_conf_group_ask_help_desc)
                .setNegativeButton(R.string.dt_common_cancel, null)
                .setPositiveButton(R.string.dt_conf_group_invite_host) { _, _ ->
                    Logger6.log("ConfUtil", "askHelpMeetingGroup")
                    // The positive button runs fetchGroupList, and a success toast reports the
                    // invitation as sent.
                    meetingGroup.fetchGroupList(object : Callback3<Any> {
                        override fun onSuccess3(result: Any?) {
                            ToastProvider.getProvider().showToast(R.string.dt_conf_group_invite_host_success)
                        }

                        override fun onFailure(result: CallResult?) {
                            var message: String? = null
                            // The server message is used only when the result exists and its code
                            // is non-zero.
                            if (result != null && result.code != 0) {
                                message = result.message
                            }

                            // A null or empty message falls back to the generic invite-failed
                            // string, so a toast always shows.
                            if (message == null || message.isEmpty()) {
                                message = StringResolver.getString(R.string.dt_conf_group_invite_host_failed)
                            }
                            ToastProvider.getProvider().showToastText(message)
                        }
                    })
                }
                .show()
        }
    }
}

/*
 * Gathers UI checks used around group conversations. One decides whether to tell a member that
 * starting a meeting is not allowed. Another returns the create-group permission record that
 * applies. A third decides whether adding many members should trigger a warning. Both dialog
 * checks show a non-cancelable dialog whose only button dismisses it, and return true on that path
 * so the caller can stop its action.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.user.interfaze.model.UserPermissionType
import com.alibaba.wukong.im.Conversation

object MeetingPermissionChecker {

    /**
     * Returns false without a dialog for exempt conversations and for the owner or an admin. It
     * also returns false when the allMembersCanCreateMcsConf permission is missing or its status
     * is anything but 0. Only status 0 for an ordinary member shows the tip and returns true.
     */
    fun showMeetingBannedTipIfNeeded(mConversation: Conversation, context: Context): Boolean {
        if (!ConversationUtils.isExemptConversation(mConversation.conversationId())) {
            val localUserId = AppContextHolder.getInstance().getUserContext().getCurrentUserId()
            // Admins are held as strings, so the user id is converted before the contains check.
            if (mConversation.getOwnerId() == localUserId || mConversation.getAdmins().contains(localUserId.toString())) {
                return false
            }
            if (mConversation.getPermissionObject("allMembersCanCreateMcsConf") == null) {
                return false
            }
            if (mConversation.getPermissionObject("allMembersCanCreateMcsConf").status != 0) {
                return false
            }
            val builder = DDAlertDialog.Builder(context)
            builder.setMessage(R.string.im_meeting_banned_tip)
            builder.setPositiveButton(R.string.im_got_it) { dialog, i -> dismissMeetingDialog(dialog, i) }
            builder.setCancelable(false)
            builder.show()
            return true
        }
        return false
    }

    private fun dismissMeetingDialog(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
    }

    fun getCreateGroupPermission(): PermissionRecord {
        val userSettingService: UserDisplaySettings? = ServiceLocator2.getService(UserDisplaySettings::class.java)
        return if (userSettingService != null) {
            userSettingService.getPermissionRecord(UserPermissionType.PERMISSION_CREATE_GROUP)
        } else {
            // With no settings service, a CREATE_GROUP_CHAT record with true is returned as the
            // default.
            PermissionRecord("CREATE_GROUP_CHAT", true, " ")
        }
    }

    fun checkMemberLimitWarning(addMemberCount: Int, loginUserIsAdmin: Boolean): Boolean {
        val configService: ConfigService? = ServiceLocator2.getService(ConfigService::class.java)
        // 50 is used when there is no config service or the remote value does not parse as an
        // integer.
        var memberLimitWarning = 50
        if (configService != null) {
            try {
                val value = configService.getStringForKey("tenant_config", "im_add_member_warn_threshold", "50")
                memberLimitWarning = Integer.parseInt(value)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        // The comparison is strictly greater. With threshold 50, a non-admin adding 51 members
        // gets a warning and true, while adding 50 returns false. true is returned even when no
        // top activity exists to show the dialog.
        if (addMemberCount > memberLimitWarning && !loginUserIsAdmin) {
            val topActivity: Activity? = AppStateTracker.getInstance().getTopActivityRef().get()
            if (topActivity != null) {
                val builder = DDAppCompatAlertDialog.Builder(topActivity)
                val text = topActivity.getString(R.string.im_add_members_warn_confirm)
                // The threshold fills the placeholder in the localized text.
                val message = String.format(text, memberLimitWarning.toString())
                builder.setMessage(message).setCancelable(false)
                builder.setPositiveButton(topActivity.getString(R.string.im_got_it)) { dialog, which -> dismissMemberWarningDialog(dialog, which) }
                builder.show()
            }
            return true
        }
        return false
    }


    private fun dismissMemberWarningDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}

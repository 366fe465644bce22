/*
 * Email share option for the conference share dialog. It forwards the topic as the subject and the
 * content as the body to shareByEmail when the activity is still active.
 */
package taurus

import android.app.Activity
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog
import com.alibaba.dingtalk.telebase.models.ConfInviteType

class ShareFunctionEmail(
    activity: Activity
) : ShareConfSelectDialog.BaseShareItem(activity, ConfInviteType.EMAIL) {

    override fun doShare(context: Activity, shareParams: ShareConfSelectDialog.ShareData) {
        // Both values may be null; shareByEmail leaves out the null or empty ones.
        val title = shareParams.topic
        val content = shareParams.content
        // An inactive activity only logs and returns without starting the email chooser.
        if (!ActivityUtils.isActive(context)) {
            DDLog.c("ShareFunctionEmail", "share by email failed, args invalid: context = [$context], contextIsActive = [${ActivityUtils.isActive(context)}]")
            return
        }
        shareByEmail(context, title, content)
    }

    override fun getLabel(): String {
        return StringResolver.getString(R.string.dt_chatbox_toolbar_send_mail)!!
    }

    /**
     * Uses the same icon drawable as the calendar option.
     */
    override fun getIconRes(): Int {
        return R.drawable.conf_share_copy_icon
    }
}

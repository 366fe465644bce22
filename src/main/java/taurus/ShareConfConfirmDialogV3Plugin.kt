/*
 * Plugin registered under a string key that hands both share entry points to
 * ShareConfSelectDialogV3. One serves an active conference session, and the other reports the
 * resulting invite request through a callback.
 */
package taurus

import android.app.Activity
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.Callback

@RegisterPlugin(value = "dt_tele_share_conf_confirm_dialog_v3")
open class ShareConfConfirmDialogV3Plugin : ShareConfConfirmDialog.ShareConfDialog {

    override fun show(activity: Activity, session: IConfSession) {
        ShareConfSelectDialogV3.showShareDialog(activity, session)
    }

    override fun showWithCallback(
        activity: Activity?, conversationInfo: ConversationInfo, callback: Callback<InviteRequest2>) {
        // The activity may be null here and is passed on unchanged.
        ShareConfSelectDialogV3.showRequestShareDialog(
            activity, conversationInfo, callback)
    }

}

/*
 * Defines a chat plugin action that opens a chat with the viewed user. The listener shows the
 * action only when the user bean grants the send-message operation. When it runs, it logs a
 * counter and calls sendMessage. sendMessage shows a loading dialog and asks the IM UI service to
 * open the chat. SendCallback then closes the dialog on either outcome.
 */
package taurus

import android.app.Activity
import android.content.Context

class SendMessageItem : ChatPluginKey() {
    init {
        label = AppContext2.getInstance().getString(ResourceIds7.StringIds.send_msg)
        icon = AppContext2.getInstance().getString(ResourceIds7.StringIds.taurus_v2_icon_conversation_fill)
        order = 100
        key = "sendMsgOption"
        listener = object : ChatPluginKey.ActionItemListener {
            override
            fun onAction(c: ActionContext, actionItem: ChatPluginKey) {
                // onAction checks visibility again itself, so the action does nothing for a user
                // bean without the send-message result, even if it is invoked.
                if (!this.isVisible(c)) {
                    return
                }
                TraceLogger2.logCounterDefault("User_Detail", "Button-sendmessage")
                sendMessage(c.context, c.userBean.vieweeAccountId)
            }

            override
            fun isVisible(c: ActionContext): Boolean {
                val userBean = c.userBean
                // The comparison with true makes a null result count as not visible.
                return userBean != null && userBean.opSendMessage != null && userBean.opSendMessage.result == true
            }

            override
            fun isEnabled(c: ActionContext): Boolean {
                return true
            }
        }
    }

    fun sendMessage(context: Context, accountId: String) {
        val loadingDialog = CancelableLoadingDialog()
        // If no ImUiService is registered, the method returns before the dialog is shown, so no
        // dialog is left open.
        val imUiService = ServiceLocator2.getService(ImUiService::class.java) ?: return
        loadingDialog.show(context, null as Cancelable?)
        val uids: MutableList<String> = ArrayList(1)
        uids.add(accountId)
        imUiService.openChatByUsers(context as Activity?, uids, SendCallback(loadingDialog))
    }

}

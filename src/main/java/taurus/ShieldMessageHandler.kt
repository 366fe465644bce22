/*
 * Asks for confirmation before shielding a message: it shows a cancellable dialog, and only the
 * positive button marks the message and then runs the base handler's action. Cancel, back or an
 * outside touch leave the message untouched and skip the base handling.
 */
package taurus

import android.app.Activity
import android.content.Context
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

/**
 * 确认后将消息标记为屏蔽
 */
class ShieldMessageHandler :BaseMessageHandler(){
    override fun handle(
        context: Context?,
        conversation: Conversation?,
        message: Message?,
        timestamp: Long,
        actionSink: ChatActionSink?,
        menu: MenuAction?
    ) {
        // Without an Activity context or a message nothing happens at all, because the dialog must
        // be shown from an Activity.
        if (context!= null && message != null && context is Activity) {
            val builder =  DDAppCompatAlertDialog.Builder(context)
            // The prompt text is resolved through the application context, while the buttons take
            // resource ids directly.
            builder.setMessage(AppContextHolder.getInstance().context.getString(ResourceIds7.StringIds.dt_message_shield_actionsheet_title))
            builder.setPositiveButton(ResourceIds7.StringIds.dt_message_shield_tip
                    ) { _, _ ->
                        message.updateLocalExtension("message_is_shield", "1")
                        // The local shield flag is written first, so the base handling already
                        // sees the message marked.
                        super.handle(context,conversation,message,timestamp,actionSink,menu)
                    }
                    .setNegativeButton(ResourceIds7.StringIds.cancel
                    ) { _, _ ->
                        //取消
                    }
            builder.setCanceledOnTouchOutside(true)
                    .setCancelable(true)
                    .show()
        }
    }
}

/*
 * One action of the chat's multi-select mode (save to memo, ...): it says which messages it can
 * take and what to warn about the others, shows its own title, subtitle and icon in the select
 * panel, acts on the selected messages of the conversation, and leaves select mode through the
 * SelectManager when it is done.
 */
package taurus

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

abstract class MsgSelectHandler(protected val activity: Activity, protected val manager: SelectManager?) {

    abstract fun canHandleMessage(message: Message?): Boolean

    /** The warning shown when some of the selected messages cannot be taken. */
    abstract fun getAlertMessage(messages: MutableCollection<Message>?): String

    abstract fun saveToMemo(conversation: Conversation?, messages: MutableList<Message>?)

    abstract fun getIconResId(): Int

    abstract fun getSubtitle(): String?

    abstract fun setTitle(title: TextView?)

    abstract fun bindView(view: View?)

    abstract fun bindImageView(view: ImageView?)

    abstract fun onClose()
}

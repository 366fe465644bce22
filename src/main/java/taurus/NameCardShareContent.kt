/*
 * Share content that sends a user's name card as a custom IM message and previews it in the share
 * dialog.
 */
package taurus

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.taurus.user.kit.model.NameCardModel
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder
import com.alibaba.wukong.im.MessageContent
import java.util.HashMap

class NameCardShareContent(nameCardModel: NameCardModel) : ShareContent {
    private val nameCard: NameCardModel = nameCardModel

    override fun getShareModel(): ShareModel? {
        return nameCard
    }

    override fun getSender(): ShareSender? {
        return null
    }

    override fun buildMessage(): Message {
        // The card's avatar media id, uid, name and type travel as extra attributes of the custom
        // content, which the message builder then wraps into a Message.
        val extraAttr: MutableMap<String, String> = HashMap<String, String>()
        extraAttr.put("avatarMediaId", nameCard.avatarMediaId)
        extraAttr.put("uid", nameCard.uid)
        extraAttr.put("name", nameCard.name)
        extraAttr.put("type", nameCard.type)
        val customContent =
            IMEngine.getIMService<MessageBuilder>(MessageBuilder::class.java)
                .buildCustomMessageContent(600, 600, "url", 0, extraAttr)
        val messageContent = customContent as MessageContent
        return IMEngine.getIMService<MessageBuilder>(MessageBuilder::class.java).buildMessage(messageContent)
    }

    override fun createView(activity: Activity, parent: ViewGroup): View {
        // With attachToRoot true, inflate returns parent rather than the inflated layout, so both
        // the text lookup and the returned view use parent.
        val v: View =
            LayoutInflater.from(activity).inflate(R.layout.name_card_share_content_layout, parent, true)
        val content: TextView = v.findViewById<TextView>(R.id.tv_content)!!
        content.setText(activity.getString(R.string.user_name_card_share_summary, nameCard.name))
        return v
    }
}

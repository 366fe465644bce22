/*
 * Binds the messages of a combined card to rows, keeping only text messages (content type 1) in
 * creation-time order. Each row shows the sender's avatar, display name, send time, and text with
 * @-mentions and emoji rendered. The sender profile comes from the contact cache when present;
 * otherwise an asynchronous fetch binds the row from its callback. Tapping the avatar opens that
 * sender's profile.
 */
package com.alibaba.taurus.im.combinemsg

import android.app.Activity
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.taurus.im.combinemsg.CombineMessageDetailAdapter.Companion.ViewHolder
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

import taurus.ActivityCleaner
import taurus.DataCallback
import taurus.DateFormatHelper
import taurus.ImDisplayNameUtils
import taurus.R
import taurus.StringUtils2

/**
 * 只显示文本消息
 */
class CombineMessageDetailAdapter(messageList: List<Message>) :
    RecyclerView.Adapter<CombineMessageDetailAdapter.Companion.ViewHolder>() {
    /**
     * Filtering and sorting happen once at construction, so adapter positions index this list
     * rather than the one passed in. For example, inputs created at 30, 10 and 20, where the 20 is
     * not text, yield rows for 10 then 30.
     */
    val messages: List<Message> =
        messageList.filter {
            it.messageContent().type() == 1
        }.sortedWith(CreatedAtComparator())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val containerView = LayoutInflater.from(parent.context)
            .inflate(R.layout.chat_merge_forward_detail_item, parent, false)
        return ViewHolder(containerView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val message = messages[position]

        val senderProfile = ContactInterface.getInterfaceImpl()
            .getUserProfileFromCache(message.senderId())

        // On a cache miss the row's views are filled only when the callback fires, and until then
        // the holder keeps whatever it showed last.
        if (senderProfile == null) {
            ContactInterface.getInterfaceImpl()
                .getUserProfile(message.senderId(), object : DataCallback<UserProfileObject> {
                    override fun onDataReceived(user: UserProfileObject?) {
                        if (viewHolder.adapterPosition != position) {
                            return
                        }
                        var userProfile = user
                        // A null profile still binds the row, using a fresh profile whose uid and
                        // nick both come from the sender id, so sender 42 shows the nick "42".
                        if (userProfile == null) {
                            userProfile = UserProfileObject()
                            userProfile.uid = message.senderId()
                            userProfile.nick = message.senderId().toString()
                        }

                        bindMessage(message, userProfile, viewHolder)
                    }

                    // A failed fetch leaves the row's views as they were.
                    override fun onException(errCode: String?, errMsg: String?) {
                        // 如果获取用户的profile失败，那就算了
                    }

                    override fun onProgress(data: Any?, progress: Int) {
                        // do nothing
                    }
                })
        } else {
            bindMessage(message, senderProfile, viewHolder)
        }

    }

    override fun getItemCount(): Int {
        return messages.size
    }

    private fun bindMessage(
        message: Message,
        senderProfile: UserProfileObject,
        viewHolder: ViewHolder
    ) {
        val ownerUid = message.senderId().toString()
        val conversationId = message.conversation().conversationId()
        // The display name is resolved from the uid and the conversation together with the
        // profile's real name and alias; nick feeds only the avatar.
        val displayName = ImDisplayNameUtils.getDisplayNameForUser(
            ownerUid,
            conversationId,
            senderProfile.realName,
            senderProfile.alias
        )

        viewHolder.avatar.showAvatar(senderProfile.nick, senderProfile.avatarMediaId)
        viewHolder.senderName.text = displayName
        viewHolder.sendTime.text = DateFormatHelper.formatTime(message.createdAt(), true)

        // 只处理文本消息
        var content = (message.messageContent() as MessageContent.TextContent).text()
        // The cast above relies on the constructor's type-1 filter. Mentions are then substituted
        // from the message's at-open-ids before emoji rendering.
        content = StringUtils2.replaceAtOpenIds(content, message.atOpenIds())
        val spannableString = SpannableString(content)
        // The row's own Context is cast to Activity, so the RecyclerView must live in an Activity.
        ActivityCleaner.setEmojiText(
            viewHolder.content.context as Activity,
            spannableString,
            viewHolder.content,
            content
        )

        // The listener is replaced on every bind, so a recycled row opens the profile it currently
        // shows.
        viewHolder.avatar.setOnClickListener { v: View ->
            navigateToProfile(viewHolder, senderProfile, v)
        }
    }

    /**
     * Orders by createdAt ascending; sortedWith is stable, so messages with equal timestamps keep
     * their input order.
     */
    private class CreatedAtComparator : Comparator<Message> {
        override fun compare(o1: Message, o2: Message): Int {
            return compareValues(o1.createdAt(), o2.createdAt())
        }
    }

    companion object {
        private fun navigateToProfile(
            viewHolder: ViewHolder,
            userProfile: UserProfileObject,
            v: View
        ) {
            ContactInterface.getInterfaceImpl()
                .navToUserProfile(viewHolder.content.context as Activity, userProfile.uid)
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatar: AvatarImageView = itemView.findViewById(R.id.iv_sender_avatar)
            val senderName: TextView = itemView.findViewById(R.id.tv_sender_name)
            val sendTime: TextView = itemView.findViewById(R.id.tv_send_time)
            /**
             * The stub is inflated with the text layout once, when the holder is built. A ViewStub
             * inflates only once, so every holder stays text-only for its whole life.
             */
            val content: TextView = run {
                val viewStub: ViewStub = itemView.findViewById(R.id.rl_content_container_view_stub)
                viewStub.layoutResource = R.layout.chat_merge_forward_text_item
                val view = viewStub.inflate()
                view.findViewById(R.id.tv_chat_merge_forward_text)
            }
        }
    }

}

/*
 * Fills in a conversation's avatar and display name from the peer's cached user profile, when
 * ConversationUtils says the conversation should show the peer. The first entry of mediaIdList
 * serves as the display avatar. When no first entry is found, a new avatar object is created and
 * appended, and the list is created first if it is null.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.UserIconObject
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

/**
 * 用对端用户资料填充会话的头像和显示名称。
 */
@RegisterPlugin(cacheType = PluginCacheType.CACHE, value = "im_session_vo_interceptor_plugin")
class ImSessionVoInterceptor : ConversationInterceptor {
    override fun decorateConversation(dtConversation: DingtalkConversation) {
        if (ConversationUtils.shouldFillPeerDisplay(
                dtConversation.mConversation.conversationId()
            )
        ){
            var displayAvatar: UserIconObject? = null
            if (dtConversation.mediaIdList != null) {
                displayAvatar = CollectionUtils.firstOrNull(dtConversation.mediaIdList)
            }

            // 没有头像对象时新建一个并加入列表
            if (displayAvatar == null) {
                displayAvatar = UserIconObject()
                if (dtConversation.mediaIdList == null) {
                    // A capacity of 1 fits the single avatar about to be added.
                    dtConversation.mediaIdList = ArrayList(1)
                }
                dtConversation.mediaIdList.add(displayAvatar)
            }

            // 有缓存的对端资料时使用其头像和名称，否则在名称为空时使用会话标题
            val profileObject: UserProfileObject? =
                ContactInterface.getInterfaceImpl()
                    .getUserProfileFromCache(dtConversation.mConversation.getPeerId())
            // A cached profile always overwrites the avatar id, name and nick, even an existing
            // name. Without a profile, an existing non-empty name is kept, and only a null or
            // empty name falls back to the conversation title.
            if (profileObject != null) {
                displayAvatar.mediaId = profileObject.avatarMediaId
                // The name is resolved for the single-chat situation from the peer id as a string,
                // the conversation id, the real name and the alias. The nick keeps the raw real
                // name.
                displayAvatar.name = ImDisplayNameUtils.DisplayNameHelper.getDisplayNameWithScheme(
                    ImUserDisplaySituation.CHAT_SINGLE,
                    dtConversation.mConversation.getPeerId().toString(),
                    dtConversation.mConversation.conversationId(),
                    profileObject.realName,
                    profileObject.alias
                )
                displayAvatar.nick = profileObject.realName
            } else if (displayAvatar.name == null || displayAvatar.name!!.isEmpty()) {
                displayAvatar.name = dtConversation.mConversation.title()
            }
        }
    }
}

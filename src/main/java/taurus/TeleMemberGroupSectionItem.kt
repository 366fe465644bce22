/*
 * Holds one meeting group as a section row. create copies the id, title, conversation id and
 * member count from the model and marks whether the group is joined. The fold and help flags start
 * false, and GroupLoadCallback overwrites them.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupModel
import com.alibaba.android.teleconf.group.TeleMemberGroupViewType

data class TeleMemberGroupSectionItem(
    val groupId: String?, val title: String?,
    val chatCid: String?, val memberCount: Int, val isJoinState: Boolean,
    var isFoldState: Boolean, var isNeedHelp: Boolean
) : ViewTypedItem {

    override val viewType: Int
        get() = TeleMemberGroupViewType.SECTION

    companion object {
        fun create(model: MoziMeetingGroupModel, session: IConfSession?): TeleMemberGroupSectionItem {
            val groupId = model.groupId
            val title = model.title
            val chatCid = model.chatConversationId
            val memberCount = model.memberCount.toInt()
            // the group is joined when it is the session's current group
            val isJoin = ConfSessionUtil.getChatConversation(session)?.getGroupOwnerId() == model.groupId
            return TeleMemberGroupSectionItem(groupId, title, chatCid, memberCount, isJoin, false, false)
        }
    }
}

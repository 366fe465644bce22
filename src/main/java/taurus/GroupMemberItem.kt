/*
 * Holds one group member as a row for a grouped member list and reports the MEMBER view type so an
 * adapter can pick its layout. fromModel builds it from the SDK model, and only the fold flag can
 * change after construction.
 */
package taurus

import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupMemberModel
import com.alibaba.android.teleconf.group.TeleMemberGroupViewType

/**
 * 分组成员信息
 */
data class GroupMemberItem (

    val groupId:String?,       // 群 id
    val uid:String?,           // 群成员 id
    val nick:String?,          // 群成员昵称
    val avatar:String?,        // 头像 id
    val role:Int,              // 角色

    val isJoinState:Boolean,   // 是否已入会（status == 1）
    var isFoldState:Boolean    // 折叠状态
) : ViewTypedItem {

    override val viewType: Int get() {
        return TeleMemberGroupViewType.MEMBER
    }

    override fun toString(): String {
        return "TeleMemberGroupUserItem(groupId=$groupId, uid=$uid, nick=$nick, avatar=$avatar, role=$role, isJoinState=$isJoinState, isFoldState=$isFoldState)"
    }

    companion object {
        /**
         * Copies fields one to one, except that isJoinState is true only when status equals 1, and
         * every new item starts unfolded.
         */
        fun fromModel(model: MoziMeetingGroupMemberModel): GroupMemberItem {
            return GroupMemberItem(
                groupId = model.groupId,
                uid = model.userId,
                nick = model.nick,
                avatar = model.avatarMediaId,
                role = model.role,
                isJoinState = model.status == 1,
                isFoldState = false
            )
        }
    }
}

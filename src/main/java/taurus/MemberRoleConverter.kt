/*
 * Converts between the IM wire model of a conversation member role and the runtime MemberRole and
 * Member objects. toMemberRole reads the role and open id from a MemberRoleModel and, when a group
 * nickname is present, attaches a GroupNickObject bound to the conversation. toMember and
 * toMemberWithRobotFlag then wrap a MemberRole into a MemberImpl with a UserImpl for the open id.
 * toMemberRoles exposes a change batch through the MemberRoles interface.
 */
package taurus

import com.alibaba.wukong.Callback
import com.alibaba.wukong.idl.im.models.MemberRoleModel
import com.alibaba.wukong.im.GroupNickObject
import com.alibaba.wukong.im.Member
import com.alibaba.wukong.im.MemberRoles
import com.alibaba.wukong.im.adapter.member.MemberImpl
import com.alibaba.wukong.im.adapter.user.UserImpl
import com.alibaba.wukong.im.conversation.MemberRole

class MemberRoleConverter : MemberRoleAdapter {
    /**
     * A missing model or missing openIdEx yields null, since the open id is needed both for the
     * role and for any group nick.
     */
    override fun toMemberRole(conversationId : String?, model: MemberRoleModel?): MemberRole? {
        if (model == null || model.openIdEx == null) {
            return null
        }
        val memberRole = MemberRole()
        memberRole.mOpenId = LongParser.unbox(model.openIdEx.openId)
        memberRole.mTag = LongParser.unbox(model.openIdEx.tag)
        memberRole.mRole = LongParser.unbox(model.role)
        if (model.groupNickModel != null) {
            val nickModel = GroupNickObject()
            nickModel.setConversationId(conversationId)
            nickModel.setOpenId(model.openIdEx.openId)
            nickModel.setTag(model.groupNickModel.tag)
            nickModel.setGroupNick(model.groupNickModel.groupNick)
            // The nickname pinyin is derived from the nick just set, so it always matches the
            // stored group nickname.
            nickModel.setGroupNickPinyin(PinyinConverter.getInstance().toPinyin(nickModel.getGroupNick()))
            memberRole.mGroupNickObject = nickModel
        }
        memberRole.extension = model.extension
        return memberRole
    }

    override fun fetchMembers(
        list: MutableList<MemberRole>?,
        withRobots: Boolean,
        callback: Callback<MutableList<Member>>
    ) {
        callback.onException("0", "not yet implemented")
    }

    /**
     * Treats every member as non-robot.
     */
    override fun toMember(role: MemberRole?): Member? {
        return toMemberWithRobotFlag(role, false)
    }

    override fun toMemberWithRobotFlag(role: MemberRole?, isRobot: Boolean): Member? {
        return if (role == null) {
            null
        } else {
            val member = MemberImpl()
            member.mUser = UserImpl(role.mOpenId)
            // The stored int role is mapped through Member.RoleType.fromValue.
            member.mRoleType = Member.RoleType.fromValue(role.mRole)
            member.mIsRobot = isRobot
            member.mGroupNickObject = role.mGroupNickObject
            member
        }
    }

    /**
     * Returns a view over the given values rather than a copy; a null list reads as empty, and
     * later changes to the passed list show through getMemberList.
     */
    override fun toMemberRoles(
        changeType: Int,
        list: MutableList<MemberRole>?,
        memberVersion: Long
    ): MemberRoles {
        return object : MemberRoles {
            override fun getChangeType(): Int {
                return changeType
            }

            override fun getMemberList(): List<MemberRole> {
                return list ?: emptyList()
            }

            override fun getMemberVersion(): Long {
                return memberVersion
            }
        }
    }

    override fun extractUserIds(map: Map<String, String>?): List<Long> {
        return ArrayList()
    }
}

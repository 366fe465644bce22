/*
 * Converts the IM server's member role records into MemberRole, Member and MemberRoles objects,
 * and reads user ids out of a member change.
 */
package taurus

import com.alibaba.wukong.Callback
import com.alibaba.wukong.idl.im.models.MemberRoleModel
import com.alibaba.wukong.im.Member
import com.alibaba.wukong.im.MemberRoles
import com.alibaba.wukong.im.conversation.MemberRole

interface MemberRoleAdapter {
    fun toMemberRole(conversationId: String?, model: MemberRoleModel?): MemberRole?

    fun fetchMembers(list: MutableList<MemberRole>?, withRobots: Boolean, callback: Callback<MutableList<Member>>)

    fun toMember(role: MemberRole?): Member?

    fun toMemberWithRobotFlag(role: MemberRole?, isRobot: Boolean): Member?

    fun toMemberRoles(changeType: Int, list: MutableList<MemberRole>?, memberVersion: Long): MemberRoles

    fun extractUserIds(map: Map<String, String>?): List<Long>
}

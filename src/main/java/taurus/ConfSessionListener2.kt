/*
 * Callbacks that report changes to a single member, the session itself, the conference info, the
 * full member list, or a removed member.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel

interface ConfSessionListener2 {
    fun onMemberUpdated(newMember: ConfMember)
    fun onSessionUpdated(session: IConfSession)
    fun onConfInfoUpdated(confModel: MoziConfInfoModel)
    fun onMembersUpdated(members: List<ConfMember>)
    fun onMemberRemoved(member:ConfMember)
}

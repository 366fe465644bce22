/*
 * Builds the server conference model from a session and counts its members. Both functions accept
 * a null session.
 */
@file:JvmName("ConfSessionModelsKt")

package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel

fun IConfSession?.toConfInfoModel(): MoziConfInfoModel? {
    if (this == null) return null
    val confInfo = MoziConfInfoModel()
    confInfo.conferenceId = localUserId
    // Members whose conversion yields null are left out of userList.
    confInfo.userList = mapNotNull(filterMembers(null)) { it?.toUserModel() }
    confInfo.title = this.confInfo?.meetingNo
    confInfo.bizType = this.confInfo?.scene
    confInfo.roomCode = this.confInfo?.ownerId
    return confInfo
}

fun IConfSession?.getMemberCount(): Int {
    // With the flag on, the count comes from getTotalMemberCount. Otherwise it is the size of
    // filterMembers(null), or 0 for a null session or a null list.
    return if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
        ConfMemberUtils2.getTotalMemberCount(this)
    }else{
        val memberCount = if( this == null ) 0 else filterMembers(null)?.size?:0
        memberCount
    }
}

/*
 * Maps a conference member to the server user model, or returns null for a null member. Nick and
 * avatar fall back to the cached profile only when the agent value is null and uid parses as a
 * Long. Mic and camera are encoded as 2 for open and 1 for closed.
 */
@file:JvmName("MemberModelsKt")

package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel

fun ConfMember?.toUserModel(): MoziConfUserModel? {
    if (this == null) return null
    val user = MoziConfUserModel()
    user.userId = uid
    user.nick = agent.userNick
        ?: uid?.toLongOrNull()?.let { ContactUtils.getUserProfileFromCache2(it) }?.nickV2
    user.avatarMediaId = agent.avatarMediaId
        ?: uid?.toLongOrNull()?.let { ContactUtils.getUserProfileFromCache2(it) }?.avatarMediaId
    user.deviceId = deviceId
    user.participantId = agent.participantId
    user.role = role
    user.attendStatus = attendState.serverState()
    user.micStatus = if (isMicOpen) 2 else 1
    user.userPermissionInfos = userPermissionInfos.toModelMap()
    user.deviceType = deviceType
    user.cameraStatus = if (isCameraOpen) 2 else 1
    // uidDomain is left unset unless MCU SIP is supported.
    if (ConfMemberUtils2.isMcuSipSupported(this)) {
        user.uidDomain = agent.uidDomain
    }
    return user
}

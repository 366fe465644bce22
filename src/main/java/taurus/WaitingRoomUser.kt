/*
 * Models one waiting-room member and converts between it and the SDK's member and permission
 * models. fromIdl validates incoming records, and the manager uses userKey to index users.
 * isNewerThan and copyJoinTimeTo decide how a pushed record is merged into the stored instance for
 * the same key.
 */
package taurus

import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionUserModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMemberInfo

/**
 * 等候室用户
 */
class WaitingRoomUser(
    val roomId: String,               // 房间码
    val uid: String,                  // 用户uid
    val deviceId: String,             // 用户deviceId
    val nick: String,                 // 用户昵称
    val avatarMediaId: String?,       // 用户头像
    var joinTime: Long,               // 进入等候室时间
    var updateTime: Long,             // 用户最后更新时间
    val showJoinNotice: Boolean       // 是否显示进入等候室提示
) {
    /**
     * Identity is the (uid, deviceId) pair, so the same uid on two devices gives two separate
     * entries.
     */
    val userKey = uid to deviceId

    companion object {

        private const val TAG = "WaitingRoomUser"

        /**
         * Returns null when info is null, when any of roomId, uid, deviceId or nick is empty, or
         * when either timestamp is null. avatarMediaId may stay null, and a null showJoinNotice
         * becomes false.
         */
        fun fromIdl(info: MoziWaitingRoomMemberInfo?): WaitingRoomUser? {
            val roomId = info?.roomId
            val uid = info?.uid
            val deviceId = info?.deviceId
            val nick = info?.nick
            val joinTime = info?.joinTime
            val updateTime = info?.updateTime
            if (info == null ||
                roomId.isNullOrEmpty() ||
                uid.isNullOrEmpty() ||
                deviceId.isNullOrEmpty() ||
                nick.isNullOrEmpty() ||
                joinTime == null ||
                updateTime == null) {
                // Logs only whether a nick is present, never the nick itself.
                DebugLog2.log(TAG, "fromIdl: roomId = [$roomId], uid = [$uid], deviceId = [$deviceId], hasNick = [${!nick.isNullOrEmpty()}], joinTime = [$joinTime], updateTime = [$updateTime]")
                return null
            }
            return WaitingRoomUser(
                roomId,
                uid,
                deviceId,
                nick,
                info.avatarMediaId,
                joinTime,
                info.updateTime,
                info.showJoinNotice == true
            )
        }
    }

    fun toMemberInfo(): MoziWaitingRoomMemberInfo {
        return MoziWaitingRoomMemberInfo().also {
            it.roomId = roomId
            it.uid = uid
            it.deviceId = deviceId
            it.nick = nick
            it.avatarMediaId = avatarMediaId
            it.joinTime = joinTime
            it.updateTime = updateTime
            it.showJoinNotice = showJoinNotice
        }
    }

    fun toPermissionUserModel(): MoziPermissionUserModel {
        return MoziPermissionUserModel().also {
            it.userId = uid
            it.deviceId = deviceId
        }
    }

    /**
     * The comparison is strict, so a record with an equal updateTime (100 vs 100) counts as not
     * newer and is ignored by the manager.
     */
    fun isNewerThan(data: WaitingRoomUser): Boolean {
        return updateTime > data.updateTime
    }

    /**
     * Writes only joinTime into the target; its updateTime and other fields keep their old values.
     */
    fun copyJoinTimeTo(older: WaitingRoomUser) {
        older.joinTime = joinTime
    }

    override fun toString(): String {
        return "roomId=[$roomId], uid=[$uid], deviceId=[$deviceId], updateTime=[$updateTime]"
    }

}

/*
 * Maps a QuitRoomNoticeModel, which carries a room id, entity id, member list, owner, type and
 * version, into a serializable object. fromModel copies the ids, converts the member list through
 * InteractiveRoomMemberObject.fromModelList and unboxes type, ownerId and roomVersion through
 * NumberUtils. fromModelList maps a whole list of notices the same way.
 */
package com.alibaba.dingtalk.interactiveroom.biz.bean

import com.alibaba.dingtalk.interactiveroom.idl.model.QuitRoomNoticeModel

import java.io.Serializable

import taurus.NumberUtils

class QuitRoomNoticeObject : Serializable {
    var roomId: String? = null
    var entityId: String? = null
    var members: List<InteractiveRoomMemberObject>? = null
    var ownerId: Long = 0
    var type = 0
    var roomVersion: Long = 0

    companion object {

        private const val serialVersionUID: Long = -2792093920465585341L

        fun fromModel(model: QuitRoomNoticeModel?): QuitRoomNoticeObject? {
            if (model != null) {
                val `object` = QuitRoomNoticeObject()
                `object`.roomId = model.roomId
                `object`.entityId = model.entityId
                // members takes whatever InteractiveRoomMemberObject.fromModelList returns,
                // including its result for a null or empty member list.
                `object`.members = InteractiveRoomMemberObject.fromModelList(model.members)
                `object`.type = NumberUtils.intValue(model.type)
                `object`.ownerId = NumberUtils.longValue(model.ownerId)
                `object`.roomVersion = NumberUtils.longValue(model.roomVersion)
                return `object`
            }
            return null
        }

        fun fromModelList(list: List<QuitRoomNoticeModel>?): List<QuitRoomNoticeObject>? {
            // Null or empty input gives null, not an empty list. Elements whose conversion returns
            // null are skipped.
            if (list != null && !list.isEmpty()) {
                val objectList = ArrayList<QuitRoomNoticeObject>(list.size)
                for (model in list) {
                    val `object` = fromModel(model)
                    if (`object` != null) {
                        objectList.add(`object`)
                    }
                }
                return objectList
            }
            return null
        }
    }
}

/*
 * One member of an interactive room, built from the InteractiveRoomMemberModel of the IDL layer:
 * fromModel unboxes the user id through NumberUtils; fromModelList converts a list the same way,
 * giving null for a null or empty list and dropping elements that convert to null.
 */
package com.alibaba.dingtalk.interactiveroom.biz.bean

import com.alibaba.dingtalk.interactiveroom.idl.model.InteractiveRoomMemberModel

import java.io.Serializable

import taurus.NumberUtils

class InteractiveRoomMemberObject : Serializable {
    var uid: Long = 0

    companion object {

        private const val serialVersionUID: Long = 1L

        fun fromModel(model: InteractiveRoomMemberModel?): InteractiveRoomMemberObject? {
            if (model != null) {
                val `object` = InteractiveRoomMemberObject()
                `object`.uid = NumberUtils.longValue(model.uid)
                return `object`
            }
            return null
        }

        fun fromModelList(list: List<InteractiveRoomMemberModel>?): List<InteractiveRoomMemberObject>? {
            if (list != null && !list.isEmpty()) {
                val objectList = ArrayList<InteractiveRoomMemberObject>(list.size)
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

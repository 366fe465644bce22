/*
 * Holds a music operation request for an interactive room and copies it field by field into a
 * MusicOperationReqModel for the IDL layer. The fixed serialVersionUID keeps serialized instances
 * compatible as long as it stays unchanged.
 */
package com.alibaba.dingtalk.interactiveroom.biz.bean

import com.alibaba.dingtalk.interactiveroom.idl.model.MusicOperationReqModel

import java.io.Serializable

class MusicOperationReqObject : Serializable {
    var roomEntityId: String? = null
    var roomId: String? = null
    var musicMenuId: String? = null
    var musicId: String? = null
    var progress = 0
    var operateType = 0

    companion object {

        private const val serialVersionUID: Long = -4578959539789906571L

        /**
         * A null request yields null. Otherwise a new model receives all six fields, with progress
         * and operateType copied as plain ints.
         */
        fun toModel(`object`: MusicOperationReqObject?): MusicOperationReqModel? {
            if (`object` != null) {
                val model = MusicOperationReqModel()
                model.roomEntityId = `object`.roomEntityId
                model.roomId = `object`.roomId
                model.musicMenuId = `object`.musicMenuId
                model.musicId = `object`.musicId
                model.progress = `object`.progress
                model.operateType = `object`.operateType
                return model
            }
            return null
        }
    }
}

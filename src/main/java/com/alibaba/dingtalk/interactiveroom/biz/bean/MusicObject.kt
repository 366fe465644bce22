/*
 * One track of a room's music menu (the current track of a MusicStateObject), built from the
 * MusicModel of the IDL layer: fromModel copies the track id, and gives null for a null model.
 */
package com.alibaba.dingtalk.interactiveroom.biz.bean

import com.alibaba.dingtalk.interactiveroom.idl.model.MusicModel

import java.io.Serializable

class MusicObject : Serializable {
    var musicId: String? = null

    companion object {

        private const val serialVersionUID: Long = 1L

        fun fromModel(model: MusicModel?): MusicObject? {
            if (model != null) {
                val `object` = MusicObject()
                `object`.musicId = model.musicId
                return `object`
            }
            return null
        }
    }
}

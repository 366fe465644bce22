/*
 * Holds a room's music playback state, built from a MusicStateModel received from the IDL layer.
 * fromModel copies the id strings and converts the nested current track through
 * MusicObject.fromModel. It unboxes every numeric field through NumberUtils into the primitive
 * fields, and fromModelList applies it to each element of a list. isPlaying then compares the
 * stored playStatus with MusicPlayStatusEnum.Playing.
 */
package com.alibaba.dingtalk.interactiveroom.biz.bean

import com.alibaba.dingtalk.interactiveroom.idl.model.MusicStateModel

import java.io.Serializable

import taurus.NumberUtils

class MusicStateObject : Serializable {
    var roomEntityId: String? = null
    var roomId: String? = null
    var musicMenuId: String? = null
    var currentMusic: MusicObject? = null
    var playStatus = 0
    var progress = 0
    var reportTime: Long = 0
    var currentTime: Long = 0
    var operateType = 0
    var syncVersion: Long = 0

    /**
     * 是否正在播放中
     */
    val isPlaying: Boolean
        get() = playStatus == MusicPlayStatusEnum.Playing.value

    companion object {

        private const val serialVersionUID: Long = -5421193555225480719L

        fun fromModel(model: MusicStateModel?): MusicStateObject? {
            if (model != null) {
                val `object` = MusicStateObject()
                `object`.roomEntityId = model.roomEntityId
                `object`.roomId = model.roomId
                `object`.musicMenuId = model.musicMenuId
                `object`.currentMusic = MusicObject.fromModel(model.currentMusic)
                // playStatus is kept as the raw int, so isPlaying is true only when it equals
                // MusicPlayStatusEnum.Playing.value.
                `object`.playStatus = NumberUtils.intValue(model.playStatus)
                `object`.progress = NumberUtils.intValue(model.progress)
                `object`.reportTime = NumberUtils.longValue(model.reportTime)
                `object`.currentTime = NumberUtils.longValue(model.currentTime)
                `object`.operateType = NumberUtils.intValue(model.operateType)
                `object`.syncVersion = NumberUtils.longValue(model.syncVersion)
                return `object`
            }
            return null
        }

        fun fromModelList(list: List<MusicStateModel>?): List<MusicStateObject>? {
            // A null or empty input returns null rather than an empty list, so callers must
            // null-check the result. Any element for which fromModel gives null is dropped, so the
            // output can be shorter than the input.
            if (list != null && !list.isEmpty()) {
                val objectList = ArrayList<MusicStateObject>(list.size)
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

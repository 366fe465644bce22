/*
 * Play status of a room's music, as the int value that MusicStateObject.playStatus carries;
 * MusicStateObject.isPlaying compares it with Playing.
 */
package com.alibaba.dingtalk.interactiveroom.biz.bean

enum class MusicPlayStatusEnum(val value: Int) {
    Playing(1)
}

/*
 * Kind of an interactive room that a conversation belongs to; StudyRoomChecker accepts a
 * conversation as a study room only when its room type is StudyRoom.
 */
package com.alibaba.dingtalk.interactiveroom.biz

enum class RoomTypeEnum {
    StudyRoom
}

/*
 * A conversation counts as a usable study room only when its room type is StudyRoom and its
 * extended room info carries a non-empty room id.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.RoomTypeEnum
import com.alibaba.wukong.im.Conversation

object StudyRoomChecker {

    // 会话是否可用的互动教室
    fun isValidStudyRoom(con: Conversation?): Boolean {
        var value = false
        val roomType = InteractiveRoomHelper.getRoomType(con)
        if (roomType == RoomTypeEnum.StudyRoom) {
            val info = InteractiveRoomHelper.getExtRoomInfo(con)
            if (info != null) {
                value = !info.roomId.isNullOrEmpty()
            }
        }
        return value
    }
}

/*
 * Reads the interactive room a conversation belongs to from the conversation's extension: its
 * room type under "roomType" (the RoomTypeEnum name, in any letter case) and its room info under
 * "roomInfo" (a JSON object whose "roomId" names the room). A conversation without them, or with
 * a value that does not parse, has no room type and no room info.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.RoomTypeEnum
import com.alibaba.wukong.im.Conversation

import org.json.JSONException
import org.json.JSONObject

object InteractiveRoomHelper {

    private const val KEY_ROOM_TYPE = "roomType"
    private const val KEY_ROOM_INFO = "roomInfo"

    /** The room a conversation's extension describes. */
    class ExtRoomInfo(val roomId: String?)

    @JvmStatic
    fun getRoomType(con: Conversation?): RoomTypeEnum? {
        val type = con?.extension(KEY_ROOM_TYPE)?.trim()
        if (type.isNullOrEmpty()) {
            return null
        }
        return RoomTypeEnum.values().firstOrNull { it.name.equals(type, ignoreCase = true) }
    }

    @JvmStatic
    fun getExtRoomInfo(con: Conversation?): ExtRoomInfo? {
        val info = con?.extension(KEY_ROOM_INFO)
        if (info.isNullOrEmpty()) {
            return null
        }
        return try {
            val json = JSONObject(info)
            ExtRoomInfo(if (json.isNull("roomId")) null else json.optString("roomId"))
        } catch (e: JSONException) {
            null
        }
    }
}

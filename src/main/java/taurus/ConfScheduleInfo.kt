/*
 * Adapts a queried conference room model to the schedule row interface, filling absent optional
 * values with defaults such as an empty room code, zero users or no recurrence.
 */
package taurus

import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomInfoModel
import com.alibaba.android.teleplugin.home.video.entity.AvScheduleListItemType

class ConfScheduleInfo(private val roomInfo: MoziQueryRoomInfoModel) : AvScheduleInfo() {
    override fun getId(): String {
        return roomInfo.roomId
    }

    override fun getTitle(): String? {
        return roomInfo.title
    }

    override fun getSource(): Any {
        return roomInfo
    }

    override fun getType(): AvScheduleListItemType {
        return AvScheduleListItemType.CONF
    }

    override fun getRoomCode(): String {
        return ConfUtil.formatRoomCode(roomInfo.roomCode ?: "")
    }

    override fun getActiveUserCount(): Int {
        return roomInfo.activeUserNum ?: 0
    }

    override fun getCreatorName(): String? {
        return roomInfo.creatorNick
    }

    override fun isRecurring(): Boolean {
        return roomInfo.recurrenceRoomFlag ?: false
    }

    /**
     * Wraps every user of the room, keeping the model's order.
     */
    override fun getUsers(): List<AvScheduleUser> {
        return roomInfo.userList.map { ScheduleUserItem(it) }
    }

    /**
     * roomStatus 1 picks the real start time and any other value the expected one, so the sort in
     * ScheduleListProcessor uses whichever applies.
     */
    override fun getStartTime(): Long? {
        return if (roomInfo.roomStatus != null && roomInfo.roomStatus == 1) {
            roomInfo.realStartTime
        } else {
            roomInfo.expectedStartTime
        }
    }

    /**
     * With roomStatus 1 the end time is reported as 0 instead of the expected end.
     */
    override fun getEndTime(): Long? {
        return if (roomInfo.roomStatus != null && roomInfo.roomStatus == 1) {
            0L
        } else {
            roomInfo.expectedEndTime
        }
    }

    /**
     * ScheduleListProcessor sorts higher status first, so status 1 rooms come before status 0
     * rooms.
     */
    override fun getStatus(): Int {
        return roomInfo.roomStatus ?: 0
    }
}

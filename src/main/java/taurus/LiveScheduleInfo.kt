/*
 * Adapts one live conversation to the schedule row interface, keyed by its live uuid, always typed
 * LIVING and with no room code, users or recurrence.
 */
package taurus

import com.alibaba.android.dingtalk.livebase.model.LiveConversationObject
import com.alibaba.android.teleplugin.home.video.entity.AvScheduleListItemType

class LiveScheduleInfo(private val liveData: LiveConversationObject) : AvScheduleInfo() {

    override fun getId(): String {
        return liveData.liveUuid
    }

    override fun getTitle(): String? {
        return liveData.title
    }

    /**
     * Returns the wrapped live conversation unchanged.
     */
    override fun getSource(): Any {
        return liveData
    }

    override fun getType(): AvScheduleListItemType {
        return AvScheduleListItemType.LIVING
    }

    override fun getRoomCode(): String {
        return ""
    }

    override fun getActiveUserCount(): Int {
        return 0
    }

    override fun getCreatorName(): String? {
        return liveData.anchorNickname
    }

    override fun isRecurring(): Boolean {
        return false
    }

    override fun getUsers(): List<AvScheduleUser> {
        return emptyList()
    }

    /**
     * A null start time here makes ScheduleListProcessor drop the row.
     */
    override fun getStartTime(): Long? {
        return liveData.startTime
    }

    override fun getEndTime(): Long {
        return 0
    }

    /**
     * Fixed at 1, so live rows sort ahead of any row with a lower status.
     */
    override fun getStatus(): Int {
        return 1
    }
}

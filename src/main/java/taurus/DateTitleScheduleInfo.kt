/*
 * Acts as a date header row in the schedule list, with fixed empty or zero values for everything
 * but its id, title and start time.
 */
package taurus

import com.alibaba.android.teleplugin.home.video.entity.AvScheduleListItemType

class DateTitleScheduleInfo(private val titleText: String, private val dateStartTime: Long?) : AvScheduleInfo() {
    /**
     * The header text passed in by ScheduleListProcessor serves as the id.
     */
    override fun getId(): String {
        return titleText
    }

    /**
     * The title is rebuilt from the start time, not taken from titleText; a null start time is
     * formatted as 0.
     */
    override fun getTitle(): String {
        return ConfUtil.formatDateLabel(dateStartTime ?: 0)
    }

    override fun getSource(): Any {
        return titleText
    }

    override fun getCreatorName(): String {
        return ""
    }

    override fun getType(): AvScheduleListItemType {
        return AvScheduleListItemType.DATE_TITLE
    }

    override fun getRoomCode(): String {
        return ""
    }

    override fun getActiveUserCount(): Int {
        return 0
    }

    override fun isRecurring(): Boolean {
        return false
    }

    override fun getUsers(): List<AvScheduleUser> {
        return emptyList()
    }

    override fun getStartTime(): Long? {
        return dateStartTime
    }

    override fun getEndTime(): Long {
        return 0
    }

    /**
     * Status 0 places the header with non-running rows in the status sort.
     */
    override fun getStatus(): Int {
        return 0
    }
}

/*
 * Common view of one schedule list row, whether a conference, a live session or a date title, so
 * the list code can sort and render them alike.
 */
package taurus

import com.alibaba.android.teleplugin.home.video.entity.AvScheduleListItemType

abstract class AvScheduleInfo {

    abstract fun getId(): String

    abstract fun getTitle(): String?
    abstract fun getSource(): Any
    abstract fun getType(): AvScheduleListItemType
    abstract fun getRoomCode(): String
    abstract fun getActiveUserCount(): Int

    abstract fun getCreatorName(): String?
    abstract fun isRecurring(): Boolean
    abstract fun getUsers(): List<AvScheduleUser>
    /**
     * Rows whose start time is null are dropped by ScheduleListProcessor before sorting.
     */
    abstract fun getStartTime(): Long?
    abstract fun getEndTime(): Long?
    abstract fun getStatus(): Int

}

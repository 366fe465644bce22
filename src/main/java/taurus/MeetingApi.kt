/*
 * Declares meeting operations: create, start, schedule or reserve, query, end, setting updates and
 * member or invitation checks. Most take a CreateMeetingSetting and a ResultCallback and return a
 * Cancelable for abandoning the request. The companion holds a process-wide enabled flag and the
 * invitation cap.
 */
package taurus

import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.MemberInvitingLimitNumResp
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel
import com.alibaba.taurus.avmeeting.api.model.MemberListResp

public interface MeetingApi {

    public fun createMeetingWithSetting(setting: CreateMeetingSetting?, listener: ResultCallback<CreateMeetingResp?>?): Cancelable?

    public fun createMeeting(listener: ResultCallback<CreateMeetingResp?>?)

    /**
     * startMeeting, scheduleMeeting and reserveMeeting share the setting-plus-callback shape and
     * the CreateMeetingResp result of createMeetingWithSetting.
     */
    public fun startMeeting(setting: CreateMeetingSetting?, listener: ResultCallback<CreateMeetingResp?>?): Cancelable?

    public fun queryMeeting(meetingId: String?): Cancelable?

    public fun queryMeetingList(page: Int, pageSize: Int, listener: ResultCallback<List<MeetingListModel?>?>?): Cancelable?

    public fun getCurrentMeeting(): Cancelable?

    public fun endMeeting(): Cancelable?

    public fun scheduleMeeting(setting: CreateMeetingSetting?, listener: ResultCallback<CreateMeetingResp?>?): Cancelable?

    public fun reserveMeeting(setting: CreateMeetingSetting?, listener: ResultCallback<CreateMeetingResp?>?): Cancelable?

    public fun updateSetting(setting: CreateMeetingSetting?)

    /**
     * Reports the inviting limit for the given setting as a MemberInvitingLimitNumResp through the
     * callback.
     */
    public fun checkInvitingLimit(setting: CreateMeetingSetting?, listener: ResultCallback<MemberInvitingLimitNumResp?>?): Cancelable?

    public fun queryMembers(setting: CreateMeetingSetting?, listener: ResultCallback<MemberListResp?>?): Cancelable?

    public fun queryInvitedMembers(setting: CreateMeetingSetting?, listener: ResultCallback<MemberListResp?>?): Cancelable?

    public companion object {

        // Fixed cap of 300 invited members, exposed for callers; nothing in this interface applies
        // it.
        public const val MAX_INVITING_COUNT: Int = 300

        // Plain field with no synchronization; setEnabled writes it and isEnabled reads it back,
        // and it starts as false.
        private var enabled: Boolean = false

        @JvmStatic
        public fun setEnabled(isEnabled: Boolean) {
            enabled = isEnabled
        }

        @JvmStatic
        public fun isEnabled(): Boolean {
            return enabled
        }
    }
}

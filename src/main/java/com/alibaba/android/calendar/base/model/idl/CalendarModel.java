/*
 * Holds one calendar entry decoded field by field from a numbered message, and works out from it
 * which actions apply to the current user. Every derived check starts from getMainEvent, the first
 * element of events. The checks combine the entry's status, attendees, end time, extension tag and
 * organizer list, and isOrganizer also reads the logged-in user's id from AuthService. Any field
 * whose id never reaches decode stays null. isShowDeleteMenu and isShowCancelMenu are exact
 * negations of each other, so exactly one of them holds for any state.
 */
package com.alibaba.android.calendar.base.model.idl;

import android.text.TextUtils;

import com.alibaba.android.calendar.base.model.enumeration.EnumCalendarStatus;
import com.alibaba.wukong.auth.AuthService;
import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.CollectionUtils;
import taurus.Decodable;

public final class CalendarModel implements Serializable, Decodable {

    /**
     * Changing this value makes instances written by Java serialization under the current value
     * unreadable.
     */
    private static final long serialVersionUID = 5506338323896977709L;

    @FieldId(1)
    public Long           calendarId;

    /**
     * Only index 0 is ever read here; it serves as the main entry for every check and for
     * toString.
     */
    @FieldId(2)
    public List<CalendarEventModel> events;

    @FieldId(3)
    public Integer        calendarTypeVersion;

    @FieldId(4)
    public Integer        source;

    @FieldId(5)
    public Integer        type;

    @FieldId(6)
    public String         bizId;

    @FieldId(7)
    public Long           createAt;

    @FieldId(8)
    public Long           version;

    @FieldId(9)
    public Integer        recordStatus;

    @FieldId(10)
    public Long           senderId;

    @FieldId(11)
    public Integer        status;

    /**
     * isCanceled compares this with EnumCalendarStatus.MEETING_CANCELED and requires it to be
     * non-null.
     */
    @FieldId(12)
    public Integer        selfStatus;

    @FieldId(13)
    public Integer        role;

    @FieldId(14)
    public Map<String,String> extension;

    @FieldId(15)
    public String         folderId;

    @FieldId(16)
    public Long           ownerUid;

    @FieldId(17)
    public CalendarNotificationModel notification;

    @FieldId(18)
    public String         timezone;

    @Deprecated
    @FieldId(19)
    public Integer        identity;

    @Deprecated
    @FieldId(20)
    public Integer        range;

    /**
     * Matched against ownerUid for the check-in rule and against the logged-in user's id for
     * isOrganizer.
     */
    @FieldId(21)
    public List<Long> organizers;

    @FieldId(22)
    public CalendarSourceModel sourceInfo;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Each case number must match its field's FieldId, and an unlisted id is ignored. A value
        // of the wrong type throws ClassCastException. The List and Map casts are unchecked, so
        // element types are not verified here.
        switch (fieldId) {
            case 1:
                this.calendarId = (Long) fieldValue;
                break;
            case 2:
                this.events = (List<CalendarEventModel>) fieldValue;
                break;
            case 3:
                this.calendarTypeVersion = (Integer) fieldValue;
                break;
            case 4:
                this.source = (Integer) fieldValue;
                break;
            case 5:
                this.type = (Integer) fieldValue;
                break;
            case 6:
                this.bizId = (String) fieldValue;
                break;
            case 7:
                this.createAt = (Long) fieldValue;
                break;
            case 8:
                this.version = (Long) fieldValue;
                break;
            case 9:
                this.recordStatus = (Integer) fieldValue;
                break;
            case 10:
                this.senderId = (Long) fieldValue;
                break;
            case 11:
                this.status = (Integer) fieldValue;
                break;
            case 12:
                this.selfStatus = (Integer) fieldValue;
                break;
            case 13:
                this.role = (Integer) fieldValue;
                break;
            case 14:
                this.extension = (Map<String, String>) fieldValue;
                break;
            case 15:
                this.folderId = (String) fieldValue;
                break;
            case 16:
                this.ownerUid = (Long) fieldValue;
                break;
            case 17:
                this.notification = (CalendarNotificationModel) fieldValue;
                break;
            case 18:
                this.timezone = (String) fieldValue;
                break;
            case 19:
                this.identity = (Integer) fieldValue;
                break;
            case 20:
                this.range = (Integer) fieldValue;
                break;
            case 21:
                this.organizers = (List<Long>) fieldValue;
                break;
            case 22:
                this.sourceInfo = (CalendarSourceModel) fieldValue;
                break;
        }
    }

    private boolean isShowCreateGroupMenu() {
        CalendarEventModel event = getMainEvent();
        if (event == null) {
            return false;
        }
        // Example: two attendees give true, while one attendee, an empty or null list, or no main
        // entry give false. The video-conference and meeting-minutes checks below use the
        // identical rule.
        return !CollectionUtils.isEmpty(event.attendee) && event.attendee.size() >= 2;
    }

    private boolean isShowVideoConferenceMenu() {
        CalendarEventModel event = getMainEvent();
        if (event == null) {
            return false;
        }
        return !CollectionUtils.isEmpty(event.attendee) && event.attendee.size() >= 2;
    }

    private boolean isShowCreateMeetingMinutesMenu() {
        CalendarEventModel event = getMainEvent();
        if (event == null) {
            return false;
        }
        return !CollectionUtils.isEmpty(event.attendee) && event.attendee.size() >= 2;
    }

    private boolean isShowCheckInMenu() {
        if (organizers != null && ownerUid != null){
            // contains short-circuits, so isCanceled is reached only when the owner is listed as
            // an organizer.
            return organizers.contains(ownerUid) && !isCanceled();
        }
        return false;
    }

    private boolean isShowUpdateMenu() {
        // Unlike the cancel and response checks, this one ignores isEnded, so an organizer may
        // still update an entry past its end time.
        return isOrganizer() && !isCanceled();
    }

    private boolean isShowResponseMenu() {
        return !isSelfToSelf() && !isCanceled() && !isEnded();
    }

    /**
     * False only for a shared entry that is not canceled, has not ended, and is organized by the
     * current user. Example: an organizer with three attendees and a future end time gives false
     * here and true in isShowCancelMenu.
     */
    private boolean isShowDeleteMenu() {
        if (isCanceled()) {
            return true;
        }
        if (isSelfToSelf()) {
            return true;
        }
        if (isEnded()) {
            return true;
        }
        if (!isOrganizer()) {
            return true;
        }
        return false;
    }

    private boolean isShowCancelMenu() {
        return !isSelfToSelf() && !isCanceled() && !isEnded() && isOrganizer();
    }

    /**
     * A null stored at index 0 is returned as null as well, so every caller here tests the result.
     */
    public CalendarEventModel getMainEvent(){
        if (CollectionUtils.isEmpty(events)){
            return null;
        }
        return events.get(0);
    }

    public boolean isSelfToSelf() {
        if (CollectionUtils.isEmpty(events)) {
            return true;
        }
        CalendarEventModel event = getMainEvent();
        if (event == null) {
            return true;
        }
        // Exactly one attendee means self-to-self, but a null or empty attendee list does not and
        // falls through to the extension tag. Example: three attendees with personScheduleTag "1"
        // give true, and three attendees with no extension map give false.
        if(event.attendee != null && event.attendee.size() == 1){
            return true;
        }

        // 个人日程通过扩展字段标记
        boolean selfToSelf = false;
        if (extension != null) {
            final String value = extension.get("personScheduleTag");
            // TextUtils.equals returns false for a null value, so a missing key means not
            // self-to-self.
            selfToSelf = TextUtils.equals("1", value);
        }
        return selfToSelf;
    }

    public boolean isOrganizer(){
        // contains compares with Long.equals, so the match is by value, not by boxed identity.
        Long openId = AuthService.getInstance().getOpenId();
        return !CollectionUtils.isEmpty(organizers) && organizers.contains(openId);
    }

    public boolean isCanceled() {
        // An unset status counts as not canceled.
        return status != null && status.intValue() == EnumCalendarStatus.MEETING_CANCELED.getValue();
    }

    public boolean isEnded() {
        if (getMainEvent() == null) {
            return false;
        }
        if (getMainEvent().endTime != null) {
            // Reaching the end time already counts as ended: endTime 1000 with currentTime() 1000
            // gives true, and 999 gives false.
            return ActivityUtils.currentTime() >= getMainEvent().endTime;
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints only the first event, or the text null when events is null, empty or starts with
        // null.
        return "CalendarModel{" +
                "calendarId=" + calendarId +
                ", folderId='" + folderId + '\'' +
                ", ownerUid=" + ownerUid +
                ", events=" + (events != null && !events.isEmpty() && events.get(0) != null ? events.get(0) : "null") +
                ", calendarTypeVersion=" + calendarTypeVersion +
                ", source=" + source +
                ", type=" + type +
                ", bizId='" + bizId + '\'' +
                ", createAt=" + createAt +
                ", version=" + version +
                ", recordStatus=" + recordStatus +
                ", senderId=" + senderId +
                ", status=" + status +
                ", selfStatus=" + selfStatus +
                ", role=" + role +
                ", extension=" + extension +
                ", notification=" + notification +
                ", timezone='" + timezone + '\'' +
                ", identity=" + identity +
                ", range=" + range +
                ", organizers=" + organizers +
                ", sourceInfo=" + sourceInfo +
                '}';
    }
}

/*
 * Holds one calendar event as public boxed fields numbered by @FieldId, and fills them through
 * decode, which maps each index to its field with a cast. Callers drive decode once per received
 * field in any order; unknown indices are dropped and a null value clears a field. Several fields
 * reuse models from this package, such as locationModel and meetingRoom, which are kept alongside
 * the plain-string location. toString dumps every field, passing subject, comment and
 * originSubject through LogTextMasker.mask before printing them.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.alibaba.android.calendar.base.interfaces.data.idl.AlarmModel;
import com.alibaba.android.calendar.base.interfaces.data.idl.RecurRuleModel;
import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import taurus.LogTextMasker;
import taurus.Decodable;

/**
 * The annotation covers the generic casts in decode, such as the List and Map casts, which the
 * runtime cannot check element by element.
 */
@SuppressWarnings("unchecked")
public final class CalendarEventModel implements Serializable, Decodable {

    /**
     * Fixed so that stored Java-serialized instances keep loading; changing it makes older
     * serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6073865618771066297L;
    @FieldId(1)
    public Long            eventId;
    @FieldId(2)
    public Long            calendarId;
    /**
     * startTime and endTime are boxed, so null means the field was never decoded, and unboxing a
     * null one throws NullPointerException.
     */
    @FieldId(3)
    public Long            startTime;
    @FieldId(4)
    public Long            endTime;
    @FieldId(5)
    public String          location;
    @FieldId(6)
    public String          icon;
    @FieldId(7)
    public String          url;
    @FieldId(8)
    public String          subject;
    @FieldId(9)
    public String          subTitle;
    @FieldId(10)
    public String          subTitleTempId;
    @FieldId(11)
    public List<String>    subTitleTempData;
    @FieldId(12)
    public Integer         allDayEvent;
    @FieldId(13)
    public RecurRuleModel  recurRuleModel;
    @FieldId(14)
    public List<AlarmModel> alarmList;
    @FieldId(15)
    public String          comment;
    /**
     * With the unchecked cast in decode, a list holding Integer elements is accepted here and only
     * fails with ClassCastException when an element is read as a Long.
     */
    @FieldId(16)
    public List<Long>      exceptionDateList;
    @FieldId(17)
    public String          uniqueId;
    @FieldId(18)
    public String          recurrenceId;
    @FieldId(19)
    public String          originSubject;
    /**
     * A boxed Boolean, so null (never decoded) differs from false, and a plain check such as if
     * (enablePCUrl) throws NullPointerException when it is null.
     */
    @FieldId(20)
    public Boolean         enablePCUrl;
    /**
     * Kept next to the string location at index 5. decode fills each one independently, so either
     * may be null while the other is set.
     */
    @FieldId(21)
    public CalendarLocationModel locationModel;
    @FieldId(22)
    public CalendarMeetingRoomModel meetingRoom;
    @FieldId(23)
    public VideoConferenceModel videoConference;
    @FieldId(24)
    public String                freeBusyStatus;
    @FieldId(25)
    public List<CalendarAttachmentModel> attachments;
    @FieldId(26)
    public RichTextDescriptionModel richTextDescription;
    @FieldId(27)
    public List<UserModel>         attendee;
    @FieldId(28)
    public String                classification;
    @FieldId(29)
    public Map<String, String>          nonStandardProperties;
    /**
     * Index 30 is the highest handled; decode(31, v) reaches the default branch and the value is
     * discarded.
     */
    @FieldId(30)
    public UserModel organizer;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                eventId = (Long) value;
                break;
            case 2:
                calendarId = (Long) value;
                break;
            case 3:
                startTime = (Long) value;
                break;
            case 4:
                endTime = (Long) value;
                break;
            case 5:
                location = (String) value;
                break;
            case 6:
                icon = (String) value;
                break;
            case 7:
                url = (String) value;
                break;
            case 8:
                subject = (String) value;
                break;
            case 9:
                subTitle = (String) value;
                break;
            case 10:
                subTitleTempId = (String) value;
                break;
            case 11:
                subTitleTempData = (List<String>) value;
                break;
            case 12:
                allDayEvent = (Integer) value;
                break;
            case 13:
                recurRuleModel = (RecurRuleModel) value;
                break;
            case 14:
                alarmList = (List<AlarmModel>) value;
                break;
            case 15:
                comment = (String) value;
                break;
            case 16:
                exceptionDateList = (List<Long>) value;
                break;
            case 17:
                uniqueId = (String) value;
                break;
            case 18:
                recurrenceId = (String) value;
                break;
            case 19:
                originSubject = (String) value;
                break;
            case 20:
                enablePCUrl = (Boolean) value;
                break;
            case 21:
                locationModel = (CalendarLocationModel) value;
                break;
            case 22:
                meetingRoom = (CalendarMeetingRoomModel) value;
                break;
            case 23:
                videoConference = (VideoConferenceModel) value;
                break;
            case 24:
                freeBusyStatus = (String) value;
                break;
            case 25:
                attachments = (List<CalendarAttachmentModel>) value;
                break;
            case 26:
                richTextDescription = (RichTextDescriptionModel) value;
                break;
            case 27:
                attendee = (List<UserModel>) value;
                break;
            case 28:
                classification = (String) value;
                break;
            case 29:
                nonStandardProperties = (Map<String, String>) value;
                break;
            case 30:
                organizer = (UserModel) value;
                break;
            // Indices outside 1 to 30 are ignored, so newer payload fields do not break decoding.
            default:
                break;
        }
    }

    /**
     * Produces a single-line dump for logs, quoting string fields, so a null url prints as
     * url='null'.
     */
    @Override
    public String toString() {
        // Only subject, comment and originSubject pass through LogTextMasker.mask. Every other field, including
        // url and attendee, is concatenated directly, and nested models print through their own
        // toString.
        return "CalendarEventModel{" +
                "eventId=" + eventId +
                ", uniqueId='" + uniqueId + '\'' +
                ", recurrenceId='" + recurrenceId + '\'' +
                ", calendarId=" + calendarId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", location='" + location + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", subject='" + LogTextMasker.mask(subject) + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", subTitleTempId='" + subTitleTempId + '\'' +
                ", subTitleTempData=" + subTitleTempData +
                ", allDayEvent=" + allDayEvent +
                ", recurRuleModel=" + recurRuleModel +
                ", alarmList=" + alarmList +
                ", comment='" + LogTextMasker.mask(comment) + '\'' +
                ", exceptionDateList=" + exceptionDateList +
                ", originSubject='" + LogTextMasker.mask(originSubject) + '\'' +
                ", enablePCUrl=" + enablePCUrl +
                ", locationModel=" + locationModel +
                ", meetingRoom=" + meetingRoom +
                ", videoConference=" + videoConference +
                ", freeBusyStatus='" + freeBusyStatus + '\'' +
                ", attachments=" + attachments +
                ", richTextDescription=" + richTextDescription +
                ", attendee=" + attendee +
                ", classification=" + classification +
                ", nonStandardProperties=" + nonStandardProperties +
                ", organizer=" + organizer +
                '}';
    }

}

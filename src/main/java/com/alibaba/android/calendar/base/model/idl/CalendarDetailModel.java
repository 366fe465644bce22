/*
 * Holds the full detail of one calendar entry as public boxed fields, each tagged with a @FieldId
 * number, and fills them one at a time through decode, whose case labels repeat those numbers. A
 * caller hands decode an index and an already-built value, so a payload is applied as a series of
 * independent calls in any order, and a later call for the same index overwrites the earlier
 * value. Nested parts such as location and meetingRoom are model classes from this package that
 * fill themselves through their own decode in the same way. toString renders every field for
 * logging, including the deprecated topReceivers.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.alibaba.android.calendar.base.interfaces.data.idl.RecurRuleModel;
import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import taurus.Decodable;

public final class CalendarDetailModel implements Serializable, Decodable {
    /**
     * Fixed so that instances written with Java serialization can still be read after compatible
     * changes to the fields; changing it makes previously serialized forms fail to load with
     * InvalidClassException.
     */
    private static final long    serialVersionUID = 1247767425336802139L;
    @FieldId(1)
    public String                       uniqueId;
    @FieldId(2)
    public String                       recurrenceId;
    @FieldId(3)
    public List<String>                 organizers;
    /**
     * startTime and endTime are boxed Longs, so null means no value was decoded; unboxing either
     * into a long without a null check throws NullPointerException.
     */
    @FieldId(4)
    public Long                         startTime;
    @FieldId(5)
    public Long                         endTime;
    @FieldId(6)
    public String                       subject;
    @FieldId(7)
    public String                       comment;
    @FieldId(8)
    public Integer                      allDayEvent;
    @FieldId(9)
    public List<CalendarReminderModel>                  reminders;
    @FieldId(10)
    public CalendarLocationModel        location;
    @FieldId(11)
    public RecurRuleModel                recurRuleModel;
    @FieldId(12)
    public Integer                      notificationType;
    @FieldId(13)
    public List<CalendarAttachmentModel>                   attachments;
    /**
     * The cast in decode does not check key or value types, so a map holding non-String entries is
     * stored as is and fails only when an entry is read as a String.
     */
    @FieldId(14)
    public Map<String, String>               extension;
    @FieldId(15)
    public String                       creator;
    @FieldId(16)
    public CalendarStatisticsModel      statisticsModel;
    @FieldId(17)
    public List<CalendarCommentModel>                  latestComments;
    @FieldId(18)
    public CalendarCheckInConfigModel                   checkInConfig;
    @FieldId(19)
    public CalendarMeetingRoomModel                    meetingRoom;
    @FieldId(20)
    public String                       timezone;
    @FieldId(21)
    public Integer                      status;
    @FieldId(22)
    public Integer                      responseStatus;
    @FieldId(23)
    public CalendarSourceModel           sourceModel;
    @FieldId(24)
    public Integer                      recordStatus;
    @FieldId(25)
    public MeetingMinutesModel           meetingMinutes;
    @FieldId(26)
    public GroupChatModel                groupChatModel;
    @FieldId(27)
    public List<String>                       acl;
    @FieldId(28)
    public FolderModel folder;
    @FieldId(29)
    public Integer                      identity;
    @FieldId(30)
    public String                      folderType;
    @FieldId(31)
    public Long                         calendarId;
    @FieldId(32)
    public VideoConferenceModel          videoConference;
    @FieldId(33)
    public EmailAttendeeListModel        emailAttendeeList;
    @FieldId(34)
    public RichTextDescriptionModel      richTextDescription;
    @FieldId(35)
    public List<AttendeeProfileModel>          topAttendees;
    @FieldId(36)
    public FlashMeetingModel                    flashMeeting;
    @FieldId(37)
    public Integer                 source;
    @FieldId(38)
    public String                       folderId;
    @FieldId(39)
    public Map<String, String>          nonStandardProperties;
    /**
     * Deprecated yet still assigned by decode at index 40 and still printed by toString, so
     * removing the field means changing both places as well.
     */
    @FieldId(40)
    @Deprecated
    public List<String>                 topReceivers;
    /**
     * Index 41 is the highest one decode handles; a call such as decode(42, v) falls to the
     * default branch and the value is dropped.
     */
    @FieldId(41)
    public UserModel organizer;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                uniqueId = (String) value;
                break;
            case 2:
                recurrenceId = (String) value;
                break;
            case 3:
                // Generic casts are not checked at run time: a List with other element types is
                // stored unchanged and throws ClassCastException only when an element is later
                // read as a String.
                organizers = (List<String>) value;
                break;
            case 4:
                // The cast needs an actual Long. For example, an Integer 5 passed at index 4
                // throws ClassCastException instead of being widened, and startTime keeps its
                // previous value.
                startTime = (Long) value;
                break;
            case 5:
                endTime = (Long) value;
                break;
            case 6:
                subject = (String) value;
                break;
            case 7:
                comment = (String) value;
                break;
            case 8:
                allDayEvent = (Integer) value;
                break;
            case 9:
                reminders = (List<CalendarReminderModel>) value;
                break;
            case 10:
                location = (CalendarLocationModel) value;
                break;
            case 11:
                recurRuleModel = (RecurRuleModel) value;
                break;
            case 12:
                notificationType = (Integer) value;
                break;
            case 13:
                attachments = (List<CalendarAttachmentModel>) value;
                break;
            case 14:
                extension = (Map<String, String>) value;
                break;
            case 15:
                creator = (String) value;
                break;
            case 16:
                statisticsModel = (CalendarStatisticsModel) value;
                break;
            case 17:
                latestComments = (List<CalendarCommentModel>) value;
                break;
            case 18:
                checkInConfig = (CalendarCheckInConfigModel) value;
                break;
            case 19:
                meetingRoom = (CalendarMeetingRoomModel) value;
                break;
            case 20:
                timezone = (String) value;
                break;
            case 21:
                status = (Integer) value;
                break;
            case 22:
                responseStatus = (Integer) value;
                break;
            case 23:
                sourceModel = (CalendarSourceModel) value;
                break;
            case 24:
                recordStatus = (Integer) value;
                break;
            case 25:
                meetingMinutes = (MeetingMinutesModel) value;
                break;
            case 26:
                groupChatModel = (GroupChatModel) value;
                break;
            case 27:
                acl = (List<String>) value;
                break;
            case 28:
                folder = (FolderModel) value;
                break;
            case 29:
                identity = (Integer) value;
                break;
            case 30:
                folderType = (String) value;
                break;
            case 31:
                calendarId = (Long) value;
                break;
            case 32:
                videoConference = (VideoConferenceModel) value;
                break;
            case 33:
                emailAttendeeList = (EmailAttendeeListModel) value;
                break;
            case 34:
                richTextDescription = (RichTextDescriptionModel) value;
                break;
            case 35:
                topAttendees = (List<AttendeeProfileModel>) value;
                break;
            case 36:
                flashMeeting = (FlashMeetingModel) value;
                break;
            case 37:
                source = (Integer) value;
                break;
            case 38:
                folderId = (String) value;
                break;
            case 39:
                nonStandardProperties = (Map<String, String>) value;
                break;
            case 40:
                topReceivers = (List<String>) value;
                break;
            case 41:
                organizer = (UserModel) value;
                break;
            // Unknown indices such as 0 or 42 are ignored, so a payload carrying fields this class
            // does not know still decodes without failing.
            default:
                break;
        }
    }

    /**
     * Builds a one-line dump of all 41 fields. String fields are wrapped in single quotes and
     * nulls print as null, so a subject that was never decoded shows as subject='null'.
     */
    @Override
    public String toString() {
        // The print order does not follow @FieldId order: topReceivers comes right after
        // allDayEvent and folderId right after creator. Nested models and lists print through
        // their own toString.
        return "CalendarDetailModel{" +
                "uniqueId='" + uniqueId + '\'' +
                ", recurrenceId='" + recurrenceId + '\'' +
                ", organizers=" + organizers +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", subject='" + subject + '\'' +
                ", comment='" + comment + '\'' +
                ", allDayEvent=" + allDayEvent +
                ", topReceivers=" + topReceivers +
                ", reminders=" + reminders +
                ", location=" + location +
                ", recurRuleModel=" + recurRuleModel +
                ", notificationType=" + notificationType +
                ", attachments=" + attachments +
                ", extension=" + extension +
                ", creator='" + creator + '\'' +
                ", folderId='" + folderId + '\'' +
                ", statisticsModel=" + statisticsModel +
                ", latestComments=" + latestComments +
                ", checkInConfig=" + checkInConfig +
                ", meetingRoom=" + meetingRoom +
                ", timezone='" + timezone + '\'' +
                ", status=" + status +
                ", responseStatus=" + responseStatus +
                ", sourceModel=" + sourceModel +
                ", recordStatus=" + recordStatus +
                ", meetingMinutes=" + meetingMinutes +
                ", groupChatModel=" + groupChatModel +
                ", acl=" + acl +
                ", folder=" + folder +
                ", identity=" + identity +
                ", folderType='" + folderType + '\'' +
                ", calendarId=" + calendarId +
                ", videoConference=" + videoConference +
                ", emailAttendeeList=" + emailAttendeeList +
                ", richTextDescription=" + richTextDescription +
                ", topAttendees=" + topAttendees +
                ", flashMeeting=" + flashMeeting +
                ", source=" + source +
                ", nonStandardProperties=" + nonStandardProperties +
                ", organizer=" + organizer +
                '}';
    }
}

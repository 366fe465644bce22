/*
 * Holds the full set of changes sent when a calendar event is edited: identity and scope, times
 * and time zone, plain and rich text, location, reminders, recurrence rule, attachments,
 * organizers, check-in, meeting room, video conference, added and removed attendees and free-form
 * maps. Nested values arrive as already built model objects or collections, and decode only stores
 * each one under its tag. No field is checked or defaulted, so any field never sent stays null.
 * toString gives a one-line dump of every field for logging.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.alibaba.android.calendar.base.interfaces.data.idl.RecurRuleModel;
import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import taurus.Decodable;

public final class CalendarUpdateV2Model implements Serializable, Decodable {
    /**
     * Fixes the Java serialization identity of this class; changing it makes instances serialized
     * before the change fail to deserialize.
     */
    private static final long serialVersionUID = 9094083638254536338L;

    /** 唯一标识 */
    @FieldId(1)
    public String             uniqueId;

    /** 重复事件实例标识 */
    @FieldId(2)
    public String             recurrenceId;

    /** 修改范围 */
    @FieldId(3)
    public String             scope;

    /** 文件夹ID */
    @FieldId(4)
    public String             folderId;

    /** 开始时间 */
    @FieldId(5)
    public Long               startTime;

    /** 结束时间 */
    @FieldId(6)
    public Long               endTime;

    /** 是否全天 */
    @FieldId(7)
    public Integer            allDayEvent;

    /** 标题 */
    @FieldId(8)
    public String             subject;

    /** 备注 */
    @FieldId(9)
    public String             comment;

    /** 地址 */
    @FieldId(10)
    public CalendarLocationModel location;

    /** 提醒 */
    @FieldId(11)
    public List<CalendarReminderModel> reminders;

    /** 重复规则 */
    @FieldId(12)
    public RecurRuleModel     recurRuleModel;

    /** 通知类型 */
    @FieldId(13)
    public Integer            notificationType;

    /** 附件 */
    @FieldId(14)
    public List<CalendarAttachmentModel> attachments;

    /** 扩展字段 */
    @FieldId(15)
    public Map<String, String> extension;

    /** 组织者UID */
    @FieldId(16)
    public List<Long>         organizers;

    /** 签到配置 */
    @FieldId(17)
    public CalendarCheckInConfigModel checkInConfig;

    /** 会议室 */
    @FieldId(18)
    public CalendarMeetingRoomModel meetingRoom;

    /** 时区 */
    @FieldId(19)
    public String             timezone;

    /** 对外共享用uuid */
    @FieldId(20)
    public String             uuid;

    /** 选项 */
    @FieldId(21)
    public CalendarOptionModel option;

    /** 富文本描述 */
    @FieldId(22)
    public RichTextDescriptionModel richTextDescription;

    /** 新增参与人 */
    @FieldId(23)
    public List<UserModel>    addAttendees;

    /** 删除参与人 */
    @FieldId(24)
    public List<UserModel>    delAttendees;

    /** 对外共享的忙闲状态 */
    @FieldId(25)
    public String             freeBusyStatus;

    /** 视频会议 */
    @FieldId(26)
    public VideoConferenceModel videoConference;

    /** 事件分类 */
    @FieldId(27)
    public String             classification;

    /**
     * A free-form string map kept apart from extension; it has its own tag, 28, and is decoded the
     * same way as extension at tag 15.
     */
    @FieldId(28)
    public Map<String, String> nonStandardProperties;

    /** 组织者 */
    @FieldId(29)
    public UserModel          organizer;

    /**
     * Dispatches on tags 1 to 29, each matching one FieldId, and ignores any other tag, so unknown
     * values are dropped rather than failing. Every case is a plain cast and assignment: a null
     * object clears the field, and a value of the wrong class throws ClassCastException. Decoding
     * tag 7 with Integer 1 sets allDayEvent to 1; the field is an Integer, not a Boolean, so a
     * Boolean there would throw.
     */
    @Override
    public void decode(int tag, Object object) {
        switch (tag) {
            case 1:
                this.uniqueId = (String) object;
                break;
            case 2:
                this.recurrenceId = (String) object;
                break;
            case 3:
                this.scope = (String) object;
                break;
            case 4:
                this.folderId = (String) object;
                break;
            case 5:
                this.startTime = (Long) object;
                break;
            case 6:
                this.endTime = (Long) object;
                break;
            case 7:
                this.allDayEvent = (Integer) object;
                break;
            case 8:
                this.subject = (String) object;
                break;
            case 9:
                this.comment = (String) object;
                break;
            case 10:
                // Nested models such as location are assigned by reference, so later changes to
                // the passed object show through this field.
                this.location = (CalendarLocationModel) object;
                break;
            case 11:
                // The generic casts for lists and maps are unchecked: only the List or Map type is
                // tested here, so an element of the wrong type goes unnoticed until it is read
                // back out.
                this.reminders = (List<CalendarReminderModel>) object;
                break;
            case 12:
                this.recurRuleModel = (RecurRuleModel) object;
                break;
            case 13:
                this.notificationType = (Integer) object;
                break;
            case 14:
                this.attachments = (List<CalendarAttachmentModel>) object;
                break;
            case 15:
                this.extension = (Map<String, String>) object;
                break;
            case 16:
                this.organizers = (List<Long>) object;
                break;
            case 17:
                this.checkInConfig = (CalendarCheckInConfigModel) object;
                break;
            case 18:
                this.meetingRoom = (CalendarMeetingRoomModel) object;
                break;
            case 19:
                this.timezone = (String) object;
                break;
            case 20:
                this.uuid = (String) object;
                break;
            case 21:
                this.option = (CalendarOptionModel) object;
                break;
            case 22:
                this.richTextDescription = (RichTextDescriptionModel) object;
                break;
            case 23:
                // Added and removed attendees arrive under separate tags, 23 and 24, as two lists
                // of UserModel, and the code never compares one list with the other.
                this.addAttendees = (List<UserModel>) object;
                break;
            case 24:
                this.delAttendees = (List<UserModel>) object;
                break;
            case 25:
                this.freeBusyStatus = (String) object;
                break;
            case 26:
                this.videoConference = (VideoConferenceModel) object;
                break;
            case 27:
                this.classification = (String) object;
                break;
            case 28:
                this.nonStandardProperties = (Map<String, String>) object;
                break;
            case 29:
                this.organizer = (UserModel) object;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // Strings are quoted except freeBusyStatus and classification. Nested models and
        // collections print through their own toString, so a long attendee or reminder list makes
        // this output long.
        return "CalendarUpdateV2Model{" + "uniqueId='" + uniqueId + '\'' + ", recurrenceId='" + recurrenceId + '\''
                + ", scope='" + scope + '\'' + ", folderId='" + folderId + '\'' + ", startTime=" + startTime
                + ", endTime=" + endTime + ", allDayEvent=" + allDayEvent + ", subject='" + subject + '\''
                + ", comment='" + comment + '\'' + ", location=" + location + ", reminders=" + reminders
                + ", recurRuleModel=" + recurRuleModel + ", notificationType=" + notificationType + ", attachments="
                + attachments + ", extension=" + extension + ", organizers=" + organizers + ", checkInConfig="
                + checkInConfig + ", meetingRoom=" + meetingRoom + ", timezone='" + timezone + '\'' + ", uuid='" + uuid
                + '\'' + ", option=" + option + ", richTextDescription=" + richTextDescription + ", addAttendees="
                + addAttendees + ", delAttendees=" + delAttendees + ", freeBusyStatus=" + freeBusyStatus
                + ", videoConference=" + videoConference + ", classification=" + classification
                + ", nonStandardProperties=" + nonStandardProperties + ", organizer=" + organizer + '}';
    }
}

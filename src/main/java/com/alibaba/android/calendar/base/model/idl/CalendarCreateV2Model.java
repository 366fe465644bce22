/*
 * Collects every input for creating an event in one object. It covers the time range, subject and
 * description, reminders, location, recurrence, attachments, check-in and meeting-room settings,
 * attendees and receivers, video conference data and several string maps. A decoder calls decode
 * once per received field, with its @FieldId number and a value already converted to the target
 * type. Nested models arrive fully built, so this class never parses them. Fields that are not
 * received stay null, and toString builds a one-line log form.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.alibaba.android.calendar.base.interfaces.data.idl.RecurRuleModel;
import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import taurus.Decodable;
import taurus.StringHelper;

/**
 * 创建日程接口
 */
public final class CalendarCreateV2Model implements Serializable, Decodable {
    private static final long serialVersionUID = -6161378099174189536L;
    /** 业务唯一键 */
    @FieldId(1)
    public String uuid                              ;
    /** 日历文件夹id */
    @FieldId(2)
    public String folderId                          ;
    /** 日程创建者(主持人) */
    @FieldId(3)
    public List<Long> organizers                      ;
    /** 起始时间 */
    @FieldId(4)
    public Long startTime                           ;
    /** 截止时间 */
    @FieldId(5)
    public Long endTime                             ;
    /** 标题 */
    @FieldId(6)
    public String subject                           ;
    /** 描述 */
    @FieldId(7)
    public String comment                           ;
    /** 是否全天事项 */
    @FieldId(8)
    public Integer allDayEvent                       ;
    /** 日程/日程项提醒相关配置
     * @see CalendarReminderModel */
    @FieldId(9)
    public List<CalendarReminderModel> reminders                 ;
    /** 地址信息
     * @see CalendarLocationModel*/
    @FieldId(10)
    public CalendarLocationModel location                      ;
    /** 重复规则
     * @see RecurRuleModel*/
    @FieldId(11)
    public RecurRuleModel recurRuleModel                     ;
    /** 通知类型 */
    @FieldId(12)
    public Integer notificationType                  ;
    /** 附件信息
     * @see CalendarAttachmentModel*/
    @FieldId(13)
    public List<CalendarAttachmentModel> attachments                   ;
    /** 扩展信息 */
    @FieldId(14)
    public Map<String, String> extension                     ;
    /** 配置扫码签到项
     * @see CalendarCheckInConfigModel*/
    @FieldId(15)
    public CalendarCheckInConfigModel checkInConfig             ;
    /** 会议室预约信息
     * @see CalendarMeetingRoomModel*/
    @FieldId(16)
    public CalendarMeetingRoomModel meetingRoom               ;
    /** 时区 */
    @FieldId(17)
    public String timezone                          ;

    /**
     * 可选项
     */
    @FieldId(18)
    public CalendarOptionModel option;

    /**
     * 群聊id
     */
    @FieldId(19)
    public String groupCid                          ;
    /** 富文本描述信息
     * @see RichTextDescriptionModel*/
    @FieldId(20)
    public RichTextDescriptionModel richTextDescription          ;

    /**
     * 参与人列表
     */
    @FieldId(21)
    public List<UserModel>  attendees                            ;
    /**
     * 忙闲状态
     */
    @FieldId(22)
    public String freeBusyStatus;
    /** 视频会议信息
     * @see VideoConferenceModel*/
    @FieldId(23)
    public VideoConferenceModel videoConference;
    /**
     * 安排类别
     */
    @FieldId(24)
    public String classification;
    /**
     * 非RFC标准参数
     */
    @FieldId(25)
    public Map<String, String> nonStandardProperties      ;

    /**
     * uniqueId (id 26) is separate from uuid (id 1). decode and toString handle them
     * independently, so setting one never fills the other.
     */
    @FieldId(26)
    public String uniqueId;


    /**
     * 接收人
     * */
    @FieldId(27)
    public List<Long> receivers;

    /**
     * Holds String entries, unlike receivers, which holds Long ids. Each list is set only through
     * its own case, 27 or 28.
     */
    @FieldId(28)
    public List<String> emailReceivers;

    /**
     * 主办方信息
     */
    @FieldId(29)
    public UserModel organizer;
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.uuid = (String)value;
                return;
            case 2:
                this.folderId = (String)value;
                return;
            case 3:
                // organizers (id 3) is a list of Long ids, and organizer (id 29) is a single
                // UserModel. They are decoded separately, and neither is derived from the other.
                this.organizers = (List<Long>)value;
                return;
            case 4:
                this.startTime = (Long)value;
                return;
            case 5:
                this.endTime = (Long)value;
                return;
            case 6:
                this.subject = (String)value;
                return;
            case 7:
                this.comment = (String)value;
                return;
            case 8:
                // allDayEvent arrives as an Integer, not a Boolean, so a Boolean value for id 8
                // would throw ClassCastException.
                this.allDayEvent = (Integer)value;
                return;
            case 9:
                this.reminders = (List<CalendarReminderModel>)value;
                return;
            case 10:
                this.location = (CalendarLocationModel)value;
                return;
            case 11:
                this.recurRuleModel = (RecurRuleModel)value;
                return;
            case 12:
                this.notificationType = (Integer)value;
                return;
            case 13:
                this.attachments = (List<CalendarAttachmentModel>)value;
                return;
            case 14:
                this.extension = (Map<String, String>)value;
                return;
            case 15:
                this.checkInConfig = (CalendarCheckInConfigModel)value;
                return;
            case 16:
                this.meetingRoom = (CalendarMeetingRoomModel)value;
                return;
            case 17:
                // timezone is its own string, stored apart from startTime and endTime. No code
                // here combines them.
                this.timezone = (String)value;
                return;
            case 18:
                this.option = (CalendarOptionModel) value;
                return;
            case 19:
                this.groupCid = (String) value;
                return;
            case 20:
                this.richTextDescription = (RichTextDescriptionModel) value;
                return;
            case 21:
                this.attendees = (List<UserModel>) value;
                return;
            case 22:
                this.freeBusyStatus = (String) value;
                return;
            case 23:
                this.videoConference = (VideoConferenceModel) value;
                return;
            case 24:
                this.classification = (String) value;
                return;
            case 25:
                // nonStandardProperties is a second String map alongside extension (id 14). Each
                // map is stored only under its own id.
                this.nonStandardProperties = (Map<String, String>) value;
                return;
            case 26:
                this.uniqueId = (String) value;
                return;
            case 27:
                this.receivers = (List<Long>) value;
                return;
            case 28:
                this.emailReceivers = (List<String>) value;
                return;
            case 29:
                this.organizer = (UserModel) value;
                return;
            default:
                return;
        }
    }

    /**
     * subject and comment pass through StringHelper.forLog before being appended, while every
     * other field is appended directly. receivers and emailReceivers are not printed, and uniqueId
     * appears third although its id is 26.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CalendarCreateV2Model{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", folderId='").append(folderId).append('\'');
        sb.append(", uniqueId='").append(uniqueId).append('\'');
        sb.append(", organizers=").append(organizers);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", subject='").append(StringHelper.forLog(subject)).append('\'');
        sb.append(", comment='").append(StringHelper.forLog(comment)).append('\'');
        sb.append(", allDayEvent=").append(allDayEvent);
        sb.append(", reminders=").append(reminders);
        sb.append(", location=").append(location);
        sb.append(", recurRuleModel=").append(recurRuleModel);
        sb.append(", notificationType=").append(notificationType);
        sb.append(", attachments=").append(attachments);
        sb.append(", extension=").append(extension);
        sb.append(", checkInConfig=").append(checkInConfig);
        sb.append(", meetingRoom=").append(meetingRoom);
        sb.append(", timezone='").append(timezone).append('\'');
        sb.append(", option=").append(option);
        sb.append(", groupCid='").append(groupCid).append('\'');
        sb.append(", richTextDescription=").append(richTextDescription);
        sb.append(", attendees=").append(attendees);
        sb.append(", freeBusyStatus='").append(freeBusyStatus).append('\'');
        sb.append(", videoConference=").append(videoConference);
        sb.append(", classification='").append(classification).append('\'');
        sb.append(", nonStandardProperties=").append(nonStandardProperties);
        sb.append(", organizer=").append(organizer);
        sb.append('}');
        return sb.toString();
    }
}

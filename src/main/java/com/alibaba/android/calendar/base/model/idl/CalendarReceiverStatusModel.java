/*
 * Records one attendee's state in a calendar entry: who they are, their check-in and check-out
 * times and flags, read and response status, and extra key-value data. decode sets each of the
 * seventeen members from its numbered field, and toString prints them all.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.Map;

import taurus.Decodable;

/**
 * Every member is a boxed or reference type, so each starts null and stays null unless decode
 * receives its id. Unboxing a null Boolean such as isLater throws NullPointerException, so readers
 * must check for null before using one in a condition.
 */
public final class CalendarReceiverStatusModel implements Serializable, Decodable {

    /**
     * Changing this value makes earlier Java-serialized instances unreadable.
     */
    private static final long serialVersionUID = -3730741759127472096L;

    /**
     * 用户id
     */
    @FieldId(1)
    public Long uid;

    /**
     * 用户昵称
     */
    @FieldId(2)
    public String nick;

    /**
     * 用户头像Id
     */
    @FieldId(3)
    public String avatarMediaId;

    /**
     * 签到状态
     */
    @FieldId(4)
    public Integer checkInStatus;

    /**
     * 签到时间
     */
    @FieldId(5)
    public Long checkInTime;

    /**
     * 阅读状态
     */
    @FieldId(6)
    public Integer readStatus;

    /**
     * 阅读时间
     */
    @FieldId(7)
    public Long readTime;

    /**
     * 是否通过签到加入的日程
     */
    @FieldId(8)
    public Boolean joinByCheckIn;

    /**
     * 扩展字段
     */
    @FieldId(9)
    public Map<String, String> extension;

    /**
     * 是否Proxy签到的
     */
    @FieldId(10)
    public Boolean checkInByProxy;

    /**
     * 是否迟到
     */
    @FieldId(11)
    public Boolean isLater;

    /**
     * 签到描述
     */
    @FieldId(12)
    public String checkInDescribe;

    /**
     * 签到描述 - 多语言
     */
    @FieldId(13)
    public String checkInI18nDescribe;

    /**
     * 是否可缺省
     */
    @FieldId(14)
    public Boolean optional;

    /**
     * 响应状态
     */
    @FieldId(15)
    public Integer responseStatus;

    /**
     * 签退时间
     */
    @FieldId(16)
    public Long checkOutTime;

    /**
     * 是否被代签退
     */
    @FieldId(17)
    public Boolean checkOutByProxy;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Cases 1 to 17 match each member's FieldId, and higher ids are ignored. Integer, Long and
        // Boolean values must arrive as exactly those wrapper types, because a cast to Long fails
        // on an Integer even when the number fits.
        switch (fieldId) {
            case 1:
                this.uid = (Long) fieldValue;
                break;
            case 2:
                this.nick = (String) fieldValue;
                break;
            case 3:
                this.avatarMediaId = (String) fieldValue;
                break;
            case 4:
                this.checkInStatus = (Integer) fieldValue;
                break;
            case 5:
                this.checkInTime = (Long) fieldValue;
                break;
            case 6:
                this.readStatus = (Integer) fieldValue;
                break;
            case 7:
                this.readTime = (Long) fieldValue;
                break;
            case 8:
                this.joinByCheckIn = (Boolean) fieldValue;
                break;
            case 9:
                // The Map cast is unchecked, so non-String keys or values are only caught when an
                // entry is read.
                this.extension = (Map<String, String>) fieldValue;
                break;
            case 10:
                this.checkInByProxy = (Boolean) fieldValue;
                break;
            case 11:
                this.isLater = (Boolean) fieldValue;
                break;
            case 12:
                this.checkInDescribe = (String) fieldValue;
                break;
            case 13:
                this.checkInI18nDescribe = (String) fieldValue;
                break;
            case 14:
                this.optional = (Boolean) fieldValue;
                break;
            case 15:
                this.responseStatus = (Integer) fieldValue;
                break;
            case 16:
                this.checkOutTime = (Long) fieldValue;
                break;
            case 17:
                this.checkOutByProxy = (Boolean) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        // nick, avatarMediaId and checkInDescribe are printed inside single quotes. Every other
        // member, checkInI18nDescribe included, prints bare, and extension prints through the
        // map's own toString.
        return "CalendarReceiverStatusModel{" +
                "uid=" + uid +
                ", nick='" + nick + '\'' +
                ", avatarMediaId='" + avatarMediaId + '\'' +
                ", checkInStatus=" + checkInStatus +
                ", checkInTime=" + checkInTime +
                ", readStatus=" + readStatus +
                ", readTime=" + readTime +
                ", joinByCheckIn=" + joinByCheckIn +
                ", extension=" + extension +
                ", checkInByProxy=" + checkInByProxy +
                ", isLater=" + isLater +
                ", checkInDescribe='" + checkInDescribe + '\'' +
                ", checkInI18nDescribe=" + checkInI18nDescribe +
                ", optional=" + optional +
                ", responseStatus=" + responseStatus +
                ", checkOutTime=" + checkOutTime +
                ", checkOutByProxy=" + checkOutByProxy +
                '}';
    }
}

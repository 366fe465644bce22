/*
 * Holds four attendee counts (invited, accepted, declined and unanswered), each an Integer decoded
 * from its numbered field and null when absent.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarUpdateAttendeeResultModel implements Serializable, Decodable {
    /**
     * Changing this value makes earlier Java-serialized instances unreadable.
     */
    private static final long serialVersionUID = -3910017904608209943L;

    /**
     * 参与者总数
     */
    @FieldId(1)
    public Integer receiverCount;

    /**
     * 已接受人数
     */
    @FieldId(2)
    public Integer acceptedCount;

    /**
     * 已拒绝人数
     */
    @FieldId(3)
    public Integer declinedCount;

    /**
     * 未响应人数
     */
    @FieldId(4)
    public Integer unResponseCount;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Ids 1 to 4 and their meanings match the first four fields of CalendarStatisticsModel, so
        // values can be copied across member by member.
        switch (fieldId) {
            case 1:
                this.receiverCount = (Integer) fieldValue;
                break;
            case 2:
                this.acceptedCount = (Integer) fieldValue;
                break;
            case 3:
                this.declinedCount = (Integer) fieldValue;
                break;
            case 4:
                this.unResponseCount = (Integer) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        return "CalendarUpdateAttendeeResultModel{" +
                "receiverCount=" + receiverCount +
                ", acceptedCount=" + acceptedCount +
                ", declinedCount=" + declinedCount +
                ", unResponseCount=" + unResponseCount +
                '}';
    }
}

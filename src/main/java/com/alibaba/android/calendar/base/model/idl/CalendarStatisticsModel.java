/*
 * Aggregates attendee counts for a calendar entry: totals for invited, accepted, declined,
 * tentative and unanswered attendees, plus read, comment, check-in and check-out tallies. Each
 * count is an Integer set by decode from its numbered field and left null when absent, so a
 * missing count is distinct from zero. No relation between the counts is enforced here.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

/**
 * Readers that sum or compare counts must handle null, since unboxing a null Integer throws
 * NullPointerException.
 */
public final class CalendarStatisticsModel implements Serializable, Decodable {

    /**
     * Changing this value makes earlier Java-serialized instances unreadable.
     */
    private static final long serialVersionUID = -2791498246677928697L;

    /**
     * 参与人个数
     */
    @FieldId(1)
    public Integer receiverCount;

    /**
     * 已接受的个数
     */
    @FieldId(2)
    public Integer acceptedCount;

    /**
     * 已拒绝的个数
     */
    @FieldId(3)
    public Integer declinedCount;

    /**
     * 未响应的个数
     */
    @FieldId(4)
    public Integer unResponseCount;

    /**
     * 已签到的个数
     */
    @FieldId(6)
    public Integer checkInCount;

    /**
     * 评论的人数
     */
    @FieldId(7)
    public Integer commentCount;

    /**
     * 已读的人数
     */
    @FieldId(5)
    public Integer readCount;

    /**
     * 未签到的个数
     */
    @FieldId(8)
    public Integer notYetCheckInCount;

    /**
     * 已评论的个数
     */
    @FieldId(9)
    public Integer userCommentCount;

    /**
     * 不确定的个数
     */
    @FieldId(10)
    public Integer tentativeCount;

    /**
     * 已签退的人数
     */
    @FieldId(11)
    public Integer checkOutCount;

    /**
     * 未签退的人数
     */
    @FieldId(12)
    public Integer notYetCheckOutCount;


    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Mapping follows the FieldId numbers, not declaration order. checkInCount is declared
        // before readCount but has id 6, and readCount has id 5, so a value sent under id 5 lands
        // in readCount.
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
            case 5:
                this.readCount = (Integer) fieldValue;
                break;
            case 6:
                this.checkInCount = (Integer) fieldValue;
                break;
            case 7:
                this.commentCount = (Integer) fieldValue;
                break;
            case 8:
                this.notYetCheckInCount = (Integer) fieldValue;
                break;
            case 9:
                this.userCommentCount = (Integer) fieldValue;
                break;
            case 10:
                this.tentativeCount = (Integer) fieldValue;
                break;
            case 11:
                this.checkOutCount = (Integer) fieldValue;
                break;
            case 12:
                this.notYetCheckOutCount = (Integer) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        // Prints in id order 1 to 12, which differs from declaration order for readCount and
        // checkInCount.
        return "CalendarStatisticsModel{" +
                "receiverCount=" + receiverCount +
                ", acceptedCount=" + acceptedCount +
                ", declinedCount=" + declinedCount +
                ", unResponseCount=" + unResponseCount +
                ", readCount=" + readCount +
                ", checkInCount=" + checkInCount +
                ", commentCount=" + commentCount +
                ", notYetCheckInCount=" + notYetCheckInCount +
                ", userCommentCount=" + userCommentCount +
                ", tentativeCount=" + tentativeCount +
                ", checkOutCount=" + checkOutCount +
                ", notYetCheckOutCount=" + notYetCheckOutCount +
                '}';
    }
}

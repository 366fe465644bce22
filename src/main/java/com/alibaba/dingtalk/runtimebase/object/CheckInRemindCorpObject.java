/*
 * One check-in reminder of an organisation: the corp it belongs to, whether it is for going on or
 * off duty, and the window (alert time to end time, in milliseconds) in which the reminder shows.
 * toString identifies a reminder, so a dismissed one can be recognised later.
 */
package com.alibaba.dingtalk.runtimebase.object;

import java.io.Serializable;

public class CheckInRemindCorpObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String corpId;
    public String mDutyType;
    public long mAlertTime;
    public long mEndTime;

    @Override
    public String toString() {
        return "CheckInRemindCorpObject{corpId=" + corpId + ", dutyType=" + mDutyType
                + ", alertTime=" + mAlertTime + ", endTime=" + mEndTime + "}";
    }
}

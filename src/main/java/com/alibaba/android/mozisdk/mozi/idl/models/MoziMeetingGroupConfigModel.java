/*
 * The meeting-group settings of a meeting as the server sends it: status, whether members may
 * join, leave and auto-answer freely, and the timing (start, maximum duration, overtime and
 * delayed close).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziMeetingGroupConfigModel implements Decodable {
    @FieldId(1)
    public Integer status;
    @FieldId(2)
    public Boolean allowLeaveFreely;
    @FieldId(3)
    public Boolean allowJoinFreely;
    @FieldId(4)
    public Boolean allowAutoAnswer;
    @FieldId(5)
    public Long startTime;
    @FieldId(6)
    public Long maxDuration;
    @FieldId(7)
    public Long delayCloseTime;
    @FieldId(8)
    public Long overtime;
    @FieldId(9)
    public Boolean allowOvertimePrompt;
    @FieldId(10)
    public Boolean allowDelayCloseTime;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                status = (Integer) value;
                break;
            case 2:
                allowLeaveFreely = (Boolean) value;
                break;
            case 3:
                allowJoinFreely = (Boolean) value;
                break;
            case 4:
                allowAutoAnswer = (Boolean) value;
                break;
            case 5:
                startTime = (Long) value;
                break;
            case 6:
                maxDuration = (Long) value;
                break;
            case 7:
                delayCloseTime = (Long) value;
                break;
            case 8:
                overtime = (Long) value;
                break;
            case 9:
                allowOvertimePrompt = (Boolean) value;
                break;
            case 10:
                allowDelayCloseTime = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Describes a whole conference: caller and callee ids, conversation id, caller nick, result code
 * and cause, start time, duration, type, hostess, title and SMS content, all filled through
 * decode. Callees appear both as a list at id 3 and as a single calleeId at id 4. The two are
 * stored independently, and nothing in this class keeps them in step.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class ConferenceModel implements Decodable {
    @FieldId(1)
    public Long conferenceId;
    @FieldId(2)
    public Long callerId;
    @FieldId(3)
    public List<Long> calleeIds;
    @FieldId(4)
    public Long calleeId;
    @FieldId(5)
    public String conversationId;
    @FieldId(6)
    public String callerNick;
    @FieldId(7)
    public Integer code;
    @FieldId(8)
    public String cause;
    @FieldId(9)
    public Long startime;
    @FieldId(10)
    public Long duration;
    @FieldId(11)
    public Integer confType;
    @FieldId(12)
    public Long hostess;
    @FieldId(13)
    public String title;
    @FieldId(14)
    public String smsContent;

    @Override
    public void decode(int i, Object o) {
        // Each id from 1 to 14 sets the field with the matching @FieldId. Long fields need Long
        // values and Integer fields need Integer values, so the decoder's boxed type must match
        // exactly. Any other id reaches default and is ignored.
        switch (i) {
            case 1:
                this.conferenceId = (Long) o;
                break;
            case 2:
                this.callerId = (Long) o;
                break;
            case 3:
                this.calleeIds = (List<Long>) o;
                break;
            case 4:
                this.calleeId = (Long) o;
                break;
            case 5:
                this.conversationId = (String) o;
                break;
            case 6:
                this.callerNick = (String) o;
                break;
            case 7:
                this.code = (Integer) o;
                break;
            case 8:
                this.cause = (String) o;
                break;
            case 9:
                this.startime = (Long) o;
                break;
            case 10:
                this.duration = (Long) o;
                break;
            case 11:
                this.confType = (Integer) o;
                break;
            case 12:
                this.hostess = (Long) o;
                break;
            case 13:
                this.title = (String) o;
                break;
            case 14:
                this.smsContent = (String) o;
                break;
            default:
                break;
        }
    }
}

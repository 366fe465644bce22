/*
 * Carries a conference change event: caller, action, cause, timing, sequence id, duration,
 * hostess, title, SMS content and conference type, filled one field per decode call. Nothing in
 * this class orders or compares events; sequenceId and time are stored exactly as received.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ConfChangedModel implements Decodable {
    @FieldId(1)
    public Long conferenceId;
    @FieldId(2)
    public Long callerId;
    @FieldId(3)
    public String callerNick;
    @FieldId(4)
    public String action;
    @FieldId(5)
    public String cause;
    @FieldId(6)
    public Long time;
    @FieldId(7)
    public Long sequenceId;
    @FieldId(8)
    public Long duration;
    @FieldId(9)
    public Long hostess;
    @FieldId(10)
    public String title;
    @FieldId(11)
    public String smsContent;
    @FieldId(12)
    public Integer confType;

    @Override
    public void decode(int i, Object o) {
        // Each id from 1 to 12 sets the field with the same @FieldId. A boxed cast does no numeric
        // widening, so a Long field rejects an Integer value with ClassCastException. The decoder
        // must therefore deliver ids 1, 2, 6, 7, 8 and 9 as Long and id 12 as Integer. Unknown ids
        // reach default and change nothing.
        switch (i) {
            case 1:
                this.conferenceId = (Long) o;
                break;
            case 2:
                this.callerId = (Long) o;
                break;
            case 3:
                this.callerNick = (String) o;
                break;
            case 4:
                this.action = (String) o;
                break;
            case 5:
                this.cause = (String) o;
                break;
            case 6:
                this.time = (Long) o;
                break;
            case 7:
                this.sequenceId = (Long) o;
                break;
            case 8:
                this.duration = (Long) o;
                break;
            case 9:
                this.hostess = (Long) o;
                break;
            case 10:
                this.title = (String) o;
                break;
            case 11:
                this.smsContent = (String) o;
                break;
            case 12:
                this.confType = (Integer) o;
                break;
            default:
                break;
        }
    }
}

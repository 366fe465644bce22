/*
 * Carries a conference error push: the conference and caller ids, action, cause, time, a sequence
 * id and a level, all set through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ConfErrorPushModle implements Decodable {
    @FieldId(1)
    public Long conferenceId;
    @FieldId(2)
    public Long callerId;
    @FieldId(3)
    public String action;
    @FieldId(4)
    public String cause;
    @FieldId(5)
    public Long time;
    @FieldId(6)
    public Long sequenceId;
    @FieldId(7)
    public Long level;

    @Override
    public void decode(int i, Object o) {
        // level at id 7 is a Long like the id and time fields, so a decoder that passes an Integer
        // there gets ClassCastException. Ids outside 1 to 7 fall to default and leave the object
        // as it was.
        switch (i) {
            case 1:
                this.conferenceId = (Long) o;
                break;
            case 2:
                this.callerId = (Long) o;
                break;
            case 3:
                this.action = (String) o;
                break;
            case 4:
                this.cause = (String) o;
                break;
            case 5:
                this.time = (Long) o;
                break;
            case 6:
                this.sequenceId = (Long) o;
                break;
            case 7:
                this.level = (Long) o;
                break;
            default:
                break;
        }
    }
}

/*
 * Carries a push about a conference being created, with its id, caller id and nick, action, cause
 * and time, filled through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ConfCreatePushModel implements Decodable {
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

    @Override
    public void decode(int i, Object o) {
        // Ids 1 to 6 follow the field order. Ids 1, 2 and 6 must be Long values and ids 3 to 5
        // Strings, otherwise the cast throws. Other ids are ignored.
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
            default:
                break;
        }
    }
}

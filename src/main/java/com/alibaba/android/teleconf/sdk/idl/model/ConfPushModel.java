/*
 * Carries a conference push holding the conference id, a uid, action, cause, time, caller id and
 * text, all filled through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ConfPushModel implements Decodable {
    @FieldId(1)
    public Long conferenceId;
    @FieldId(2)
    public Long uid;
    @FieldId(3)
    public String action;
    @FieldId(4)
    public String cause;
    @FieldId(5)
    public Long time;
    @FieldId(6)
    public Long callerId;
    @FieldId(7)
    public String text;

    @Override
    public void decode(int i, Object o) {
        // uid at id 2 and callerId at id 6 are separate fields, each set only from its own id, so
        // they can hold different users. Ids beyond 7 are ignored.
        switch (i) {
            case 1:
                this.conferenceId = (Long) o;
                break;
            case 2:
                this.uid = (Long) o;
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
                this.callerId = (Long) o;
                break;
            case 7:
                this.text = (String) o;
                break;
            default:
                break;
        }
    }
}

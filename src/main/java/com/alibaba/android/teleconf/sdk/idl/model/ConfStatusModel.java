/*
 * Reports a conference's status, result code and action by conference id, filled through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ConfStatusModel implements Decodable {
    @FieldId(1)
    public Long conferenceId;
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public Integer code;
    @FieldId(4)
    public String action;

    @Override
    public void decode(int i, Object o) {
        // status and code are separate Integer fields at ids 2 and 3, so one is never inferred
        // from the other. Unknown ids leave the object unchanged.
        switch (i) {
            case 1:
                this.conferenceId = (Long) o;
                break;
            case 2:
                this.status = (Integer) o;
                break;
            case 3:
                this.code = (Integer) o;
                break;
            case 4:
                this.action = (String) o;
                break;
            default:
                break;
        }
    }
}

/*
 * Holds the reply to creating a conference: its id, a result code and cause, callback numbers, a
 * nested CallNumInfo and a list of display strings, all set through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class ConfCreateModel implements Decodable {
    @FieldId(1)
    public Long conferenceId;
    @FieldId(2)
    public Integer code;
    @FieldId(3)
    public String cause;
    @FieldId(4)
    public String callbackNumbers;
    @FieldId(5)
    public CallNumInfo confNumInfo;
    @FieldId(6)
    public List<String> displayInfoList;

    @Override
    public void decode(int i, Object o) {
        // callbackNumbers at id 4 is a single String, not a list; id 6 holds the list of display
        // strings. The list cast is unchecked, and the CallNumInfo at id 5 must already be
        // decoded.
        switch (i) {
            case 1:
                this.conferenceId = (Long) o;
                break;
            case 2:
                this.code = (Integer) o;
                break;
            case 3:
                this.cause = (String) o;
                break;
            case 4:
                this.callbackNumbers = (String) o;
                break;
            case 5:
                this.confNumInfo = (CallNumInfo) o;
                break;
            case 6:
                this.displayInfoList = (List<String>) o;
                break;
            default:
                break;
        }
    }
}

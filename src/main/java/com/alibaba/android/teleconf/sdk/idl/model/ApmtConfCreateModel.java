/*
 * A meeting service IDL model (Apmt Conf Create Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class ApmtConfCreateModel implements Decodable {
    @FieldId(1)
    public List<Long> calleeIds;
    @FieldId(2)
    public Long callerId;
    @FieldId(3)
    public String callerNick;
    @FieldId(4)
    public Long duration;
    @FieldId(5)
    public Boolean enableDing;
    @FieldId(6)
    public Long orgId;
    @FieldId(7)
    public Long startTime;
    @FieldId(8)
    public String title;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                calleeIds = (List<Long>) value;
                break;
            case 2:
                callerId = (Long) value;
                break;
            case 3:
                callerNick = (String) value;
                break;
            case 4:
                duration = (Long) value;
                break;
            case 5:
                enableDing = (Boolean) value;
                break;
            case 6:
                orgId = (Long) value;
                break;
            case 7:
                startTime = (Long) value;
                break;
            case 8:
                title = (String) value;
                break;
            default:
                break;
        }
    }
}

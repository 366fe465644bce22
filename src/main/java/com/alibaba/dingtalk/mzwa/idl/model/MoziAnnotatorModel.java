/*
 * IDL model with a meetingId and sessionId, set by decode from field numbers 1 and 2.
 */
package com.alibaba.dingtalk.mzwa.idl.model;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziAnnotatorModel implements IdlModel {
    @FieldId(1)
    public String meetingId;

    @FieldId(2)
    public String sessionId;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                this.meetingId = (String)object;
                break;
            case 2:
                this.sessionId = (String)object;
                break;
            default:
                break;
        }
    }
}

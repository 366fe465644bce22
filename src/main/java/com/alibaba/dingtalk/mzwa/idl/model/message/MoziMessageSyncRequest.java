/*
 * Sends one annotation message of a participant to the channel; finalState marks the last message
 * of a stroke.
 */
package com.alibaba.dingtalk.mzwa.idl.model.message;

import com.alibaba.dingtalk.mzwa.idl.model.participant.MoziParticipantRequest;
import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziMessageSyncRequest implements IdlModel {

    @FieldId(1)
    public MoziParticipantRequest request;

    @FieldId(2)
    public String message;

    @FieldId(3)
    public Boolean finalState;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                request = (MoziParticipantRequest) object;
                break;
            case 2:
                message = (String) object;
                break;
            case 3:
                finalState = (Boolean) object;
                break;
            default:
                break;
        }
    }
}

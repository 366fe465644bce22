/*
 * Subscribes a participant to (or unsubscribes it from) the given message types of a channel.
 */
package com.alibaba.dingtalk.mzwa.idl.model.message;

import com.alibaba.dingtalk.mzwa.idl.model.participant.MoziParticipantRequest;
import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlModel;

public final class MoziMessageSubscribeRequest implements IdlModel {

    @FieldId(1)
    public MoziParticipantRequest request;

    @FieldId(2)
    public List<String> types;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                request = (MoziParticipantRequest) object;
                break;
            case 2:
                types = (List<String>) object;
                break;
            default:
                break;
        }
    }
}

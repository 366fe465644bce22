/*
 * Asks the signalling channel to clear messages: the channel request, which messages to clear
 * (clear type and message type) and the messages themselves.
 */
package com.alibaba.dingtalk.mzwa.idl.model.message;

import com.alibaba.dingtalk.mzwa.idl.model.channel.MoziChannelRequest;
import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlModel;

public final class MoziMessageClearRequest implements IdlModel {

    @FieldId(1)
    public MoziChannelRequest request;

    @FieldId(2)
    public String clearType;

    @FieldId(3)
    public String messageType;

    @FieldId(4)
    public List<MoziBaseMessageModel> messages;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                request = (MoziChannelRequest) object;
                break;
            case 2:
                clearType = (String) object;
                break;
            case 3:
                messageType = (String) object;
                break;
            case 4:
                messages = (List<MoziBaseMessageModel>) object;
                break;
            default:
                break;
        }
    }
}

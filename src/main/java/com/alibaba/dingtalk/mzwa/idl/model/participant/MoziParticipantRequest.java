/*
 * Points to one participant in a channel by pairing a channel request with a participant id.
 * MoziParticipantCommonRequest wraps it for the leave call.
 */
package com.alibaba.dingtalk.mzwa.idl.model.participant;

import com.alibaba.dingtalk.mzwa.idl.model.channel.MoziChannelRequest;
import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 基本的参与者请求
 */
public final class MoziParticipantRequest implements Decodable {

    /**
     * 频道请求
     */
    @FieldId(1)
    public MoziChannelRequest request;

    /**
     * 参与者id
     */
    @FieldId(2)
    public String participantId;

    @Override
    public void decode(int tag, Object value) {
        // Tag 1 must carry a MoziChannelRequest and tag 2 a String. Any other tag is ignored.
        switch (tag) {
            case 1:
                this.request = (MoziChannelRequest) value;
                break;
            case 2:
                this.participantId = (String) value;
                break;
            default:
                break;
        }
    }
}

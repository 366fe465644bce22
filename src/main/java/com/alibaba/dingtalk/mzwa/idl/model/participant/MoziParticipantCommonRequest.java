/*
 * Wraps one MoziParticipantRequest, which decode fills from tag 1 as the decoder passes each tag
 * and value.
 */
package com.alibaba.dingtalk.mzwa.idl.model.participant;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 基本的参与者请求
 */
public final class MoziParticipantCommonRequest implements Decodable {

    /**
     * 参与者请求
     */
    @FieldId(1)
    public MoziParticipantRequest request;

    @Override
    public void decode(int tag, Object value) {
        // Tags other than 1 are ignored, so request stays null if tag 1 never arrives.
        switch (tag) {
            case 1:
                this.request = (MoziParticipantRequest) value;
                break;
            default:
                break;
        }
    }
}

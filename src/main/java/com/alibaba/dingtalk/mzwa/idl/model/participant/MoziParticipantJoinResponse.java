/*
 * Carries the reply to a join: the base response, the participant model, and a snapshot of its
 * message subscriptions. decode fills these fields, and @JSONField also marks them for fastjson
 * serialization.
 */
package com.alibaba.dingtalk.mzwa.idl.model.participant;

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziBaseResponse;
import com.alibaba.dingtalk.mzwa.idl.model.message.MoziMessageSubscriptionModel;
import com.alibaba.fastjson.annotation.JSONField;
import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 入群返回
 */
public final class MoziParticipantJoinResponse implements Decodable {

    /**
     * 回执
     */
    @FieldId(1)
    @JSONField
    public MoziBaseResponse response;

    /**
     * 参与者信息
     */
    @FieldId(2)
    @JSONField
    public MoziParticipantModel participant;

    /**
     * 订阅快照
     */
    @FieldId(3)
    @JSONField
    public MoziMessageSubscriptionModel subscriptionSnapshot;


    @Override
    public void decode(int tag, Object value) {
        // A value whose type does not match the field for its tag makes the cast throw
        // ClassCastException. Fields whose tag never arrives stay null.
        switch (tag) {
            case 1:
                this.response = (MoziBaseResponse) value;
                break;
            case 2:
                this.participant = (MoziParticipantModel) value;
                break;
            case 3:
                this.subscriptionSnapshot = (MoziMessageSubscriptionModel) value;
                break;
            default:
                break;
        }
    }
}

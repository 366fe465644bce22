/*
 * One message in a signalling channel: the channel, the message id and the user who sent it.
 */
package com.alibaba.dingtalk.mzwa.idl.model.message;

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziUserModel;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziBaseMessageModel implements IdlModel {

    @FieldId(1)
    public String channelId;

    @FieldId(2)
    public String messageId;

    @FieldId(3)
    public MoziUserModel user;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                channelId = (String) object;
                break;
            case 2:
                messageId = (String) object;
                break;
            case 3:
                user = (MoziUserModel) object;
                break;
            default:
                break;
        }
    }
}

/*
 * A user request addressed to one signalling channel.
 */
package com.alibaba.dingtalk.mzwa.idl.model.channel;

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziUserRequest;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziChannelRequest implements IdlModel {

    @FieldId(1)
    public MoziUserRequest request;

    @FieldId(2)
    public String channelId;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                request = (MoziUserRequest) object;
                break;
            case 2:
                channelId = (String) object;
                break;
            default:
                break;
        }
    }
}

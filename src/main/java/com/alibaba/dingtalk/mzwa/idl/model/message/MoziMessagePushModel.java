/*
 * One message the server pushes on the "mozi.channel.message" sync channel: the message channel it
 * belongs to, its push type and its body (MoziMessagePushHandler hands it to the annotation engine).
 */
package com.alibaba.dingtalk.mzwa.idl.model.message;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziMessagePushModel implements IdlModel {

    @FieldId(1)
    public String channelId;

    @FieldId(2)
    public String pushType;

    @FieldId(3)
    public String body;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                channelId = (String) object;
                break;
            case 2:
                pushType = (String) object;
                break;
            case 3:
                body = (String) object;
                break;
            default:
                break;
        }
    }
}

/*
 * Reply to a subscription: the common result header.
 */
package com.alibaba.dingtalk.mzwa.idl.model.message;

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziBaseResponse;
import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziMessageSubscribeResponse implements IdlModel {

    @FieldId(1)
    public MoziBaseResponse response;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                response = (MoziBaseResponse) object;
                break;
            default:
                break;
        }
    }
}

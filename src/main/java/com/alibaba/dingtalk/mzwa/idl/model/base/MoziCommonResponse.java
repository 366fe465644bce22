/*
 * A reply that carries only the common result header.
 */
package com.alibaba.dingtalk.mzwa.idl.model.base;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziCommonResponse implements IdlModel {

    @FieldId(1)
    public MoziBaseResponse response;

    @Override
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

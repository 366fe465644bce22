/*
 * Common result header of a meeting-annotation reply: a result code and its cause.
 */
package com.alibaba.dingtalk.mzwa.idl.model.base;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziBaseResponse implements IdlModel {

    @FieldId(1)
    public String code;

    @FieldId(2)
    public String cause;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                code = (String) object;
                break;
            case 2:
                cause = (String) object;
                break;
            default:
                break;
        }
    }
}

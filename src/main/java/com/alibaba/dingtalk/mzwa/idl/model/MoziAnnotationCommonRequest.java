/*
 * IDL wrapper holding one MoziAnnotationRequest, filled in by decode.
 */
package com.alibaba.dingtalk.mzwa.idl.model;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziAnnotationCommonRequest implements IdlModel {

    @FieldId(1)
    public MoziAnnotationRequest request;


    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                this.request = (MoziAnnotationRequest) object;
                break;
            default:
                break;
        }
    }
}

/*
 * IDL request naming one annotation: a MoziUserRequest plus annotationId, both set by decode from
 * their field numbers.
 */
package com.alibaba.dingtalk.mzwa.idl.model;

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziUserRequest;
import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziAnnotationRequest implements IdlModel {

    @FieldId(1)
    public MoziUserRequest request;

    @FieldId(2)
    public String annotationId;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                this.request = (MoziUserRequest)object;
                break;
            case 2:
                this.annotationId = (String)object;
                break;
            default:
                break;
        }

    }
}

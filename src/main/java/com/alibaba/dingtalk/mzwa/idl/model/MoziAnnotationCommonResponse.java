/*
 * IDL reply pairing a MoziBaseResponse with a MoziAnnotationModel, each filled by decode from its
 * field number.
 */
package com.alibaba.dingtalk.mzwa.idl.model;

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziBaseResponse;
import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziAnnotationCommonResponse implements IdlModel {
    @FieldId(1)
    public MoziBaseResponse response;
    @FieldId(2)
    public MoziAnnotationModel annotation;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                response = (MoziBaseResponse) object;
                break;
            case 2:
                annotation = (MoziAnnotationModel) object;
                break;
            // Unknown field numbers leave both fields unchanged.
            default:

        }
    }
}

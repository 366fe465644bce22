/*
 * Common header of every meeting-annotation request: a random request id, the client's elapsed-
 * realtime timestamp and whether the server may handle it asynchronously.
 */
package com.alibaba.dingtalk.mzwa.idl.model.base;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziBaseRequest implements IdlModel {

    @FieldId(1)
    public String requestId;

    @FieldId(2)
    public Long timestamp;

    @FieldId(3)
    public Boolean enableAsync;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                requestId = (String) object;
                break;
            case 2:
                timestamp = (Long) object;
                break;
            case 3:
                enableAsync = (Boolean) object;
                break;
            default:
                break;
        }
    }
}

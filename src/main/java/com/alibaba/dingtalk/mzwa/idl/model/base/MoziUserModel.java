/*
 * A user as the meeting-annotation server knows it: app id and user id.
 */
package com.alibaba.dingtalk.mzwa.idl.model.base;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziUserModel implements IdlModel {

    @FieldId(1)
    public String appId;

    @FieldId(2)
    public String userId;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                appId = (String) object;
                break;
            case 2:
                userId = (String) object;
                break;
            default:
                break;
        }
    }
}

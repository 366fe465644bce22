/*
 * A request made on behalf of one user: the common header plus the user's app, user and device
 * ids, user agent and client IP.
 */
package com.alibaba.dingtalk.mzwa.idl.model.base;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziUserRequest implements IdlModel {

    @FieldId(1)
    public MoziBaseRequest request;

    @FieldId(2)
    public String appId;

    @FieldId(3)
    public String userId;

    @FieldId(4)
    public String deviceId;

    @FieldId(5)
    public String ua;

    @FieldId(6)
    public String clientIp;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                request = (MoziBaseRequest) object;
                break;
            case 2:
                appId = (String) object;
                break;
            case 3:
                userId = (String) object;
                break;
            case 4:
                deviceId = (String) object;
                break;
            case 5:
                ua = (String) object;
                break;
            case 6:
                clientIp = (String) object;
                break;
            default:
                break;
        }
    }
}

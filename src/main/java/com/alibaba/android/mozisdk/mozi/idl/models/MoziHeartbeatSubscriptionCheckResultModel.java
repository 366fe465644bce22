/*
 * The server's answer to the Mozi Heartbeat Subscription Check call of the meeting service (Mozi
 * Heartbeat Subscription Check Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziHeartbeatSubscriptionCheckResultModel implements Decodable {
    @FieldId(1)
    public MoziHeartbeatSubscriptionCheckResultAsyncModel resultModel;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                resultModel = (MoziHeartbeatSubscriptionCheckResultAsyncModel) value;
                break;
            default:
                break;
        }
    }
}

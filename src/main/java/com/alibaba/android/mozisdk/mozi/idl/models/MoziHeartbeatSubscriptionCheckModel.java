/*
 * A meeting service IDL model (Mozi Heartbeat Subscription Check Model): the request or data
 * object the client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziHeartbeatSubscriptionCheckModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String globalConfigVersion;
    @FieldId(3)
    public Long lastUpdateTime;
    @FieldId(4)
    public String participantId;
    @FieldId(5)
    public String protocol;
    @FieldId(6)
    public String requestId;
    @FieldId(7)
    public List<MoziSubscriptionCheckUserModel> userList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                globalConfigVersion = (String) value;
                break;
            case 3:
                lastUpdateTime = (Long) value;
                break;
            case 4:
                participantId = (String) value;
                break;
            case 5:
                protocol = (String) value;
                break;
            case 6:
                requestId = (String) value;
                break;
            case 7:
                userList = (List<MoziSubscriptionCheckUserModel>) value;
                break;
            default:
                break;
        }
    }
}

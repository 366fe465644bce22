/*
 * A meeting service IDL model (Mozi Subscription Check User Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziSubscriptionCheckUserModel implements Decodable {
    @FieldId(1)
    public Long lastModifyTime;
    @FieldId(2)
    public Boolean missCameraStreamInfo;
    @FieldId(3)
    public String participantId;
    @FieldId(4)
    public String protocol;
    @FieldId(5)
    public String userId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                lastModifyTime = (Long) value;
                break;
            case 2:
                missCameraStreamInfo = (Boolean) value;
                break;
            case 3:
                participantId = (String) value;
                break;
            case 4:
                protocol = (String) value;
                break;
            case 5:
                userId = (String) value;
                break;
            default:
                break;
        }
    }
}

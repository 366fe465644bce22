/*
 * A meeting service IDL model (Mozi Signaling Peer Info Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziSignalingPeerInfoModel implements Decodable {
    @FieldId(1)
    public String deviceId;
    @FieldId(2)
    public String nick;
    @FieldId(3)
    public String ua;
    @FieldId(4)
    public String userDomain;
    @FieldId(5)
    public String userId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                deviceId = (String) value;
                break;
            case 2:
                nick = (String) value;
                break;
            case 3:
                ua = (String) value;
                break;
            case 4:
                userDomain = (String) value;
                break;
            case 5:
                userId = (String) value;
                break;
            default:
                break;
        }
    }
}

/*
 * A meeting service IDL model (Basic User Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class BasicUserModel implements Decodable {
    @FieldId(1)
    public String avatarMediaId;
    @FieldId(2)
    public String confirmStatus;
    @FieldId(3)
    public String confirmTime;
    @FieldId(4)
    public String finishTime;
    @FieldId(5)
    public String isFinish;
    @FieldId(6)
    public String nick;
    @FieldId(7)
    public String statusChangeTime;
    @FieldId(8)
    public String uid;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                avatarMediaId = (String) value;
                break;
            case 2:
                confirmStatus = (String) value;
                break;
            case 3:
                confirmTime = (String) value;
                break;
            case 4:
                finishTime = (String) value;
                break;
            case 5:
                isFinish = (String) value;
                break;
            case 6:
                nick = (String) value;
                break;
            case 7:
                statusChangeTime = (String) value;
                break;
            case 8:
                uid = (String) value;
                break;
            default:
                break;
        }
    }
}

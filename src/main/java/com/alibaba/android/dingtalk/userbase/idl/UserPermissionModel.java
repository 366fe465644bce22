/*
 * A meeting service IDL model (User Permission Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class UserPermissionModel implements Decodable {
    @FieldId(1)
    public Boolean canBeSendConference;
    @FieldId(2)
    public Boolean canBeSendDing;
    @FieldId(3)
    public Boolean canBeSendFriendRequest;
    @FieldId(4)
    public Boolean canBeSentMsg;
    @FieldId(5)
    public Boolean couldCreateOrg;
    @FieldId(6)
    public Boolean couldShowMobile;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                canBeSendConference = (Boolean) value;
                break;
            case 2:
                canBeSendDing = (Boolean) value;
                break;
            case 3:
                canBeSendFriendRequest = (Boolean) value;
                break;
            case 4:
                canBeSentMsg = (Boolean) value;
                break;
            case 5:
                couldCreateOrg = (Boolean) value;
                break;
            case 6:
                couldShowMobile = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

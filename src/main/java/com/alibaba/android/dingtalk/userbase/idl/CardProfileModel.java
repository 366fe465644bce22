/*
 * A business card profile as the user service sends it (inside FriendModel and CardUserModel): the
 * organization on the card and the holder's job position.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CardProfileModel implements Decodable {
    @FieldId(1)
    public String orgName;
    @FieldId(2)
    public String jobPosition;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                orgName = (String) value;
                break;
            case 2:
                jobPosition = (String) value;
                break;
            default:
                break;
        }
    }
}

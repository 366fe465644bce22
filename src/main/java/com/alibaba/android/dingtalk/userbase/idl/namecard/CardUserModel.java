/*
 * A person the name-card service found nearby (friend radar): uid, avatar, name, phone, card
 * profile and friend status; FriendRadarPersonObject.fromCardUserModels flattens it.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.alibaba.android.dingtalk.userbase.idl.CardProfileModel;
import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CardUserModel implements Decodable {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public String avatarMediaId;
    @FieldId(3)
    public String name;
    @FieldId(4)
    public String tel;
    @FieldId(5)
    public CardProfileModel cardProfileModel;
    @FieldId(6)
    public Integer friendStatus;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                avatarMediaId = (String) value;
                break;
            case 3:
                name = (String) value;
                break;
            case 4:
                tel = (String) value;
                break;
            case 5:
                cardProfileModel = (CardProfileModel) value;
                break;
            case 6:
                friendStatus = (Integer) value;
                break;
            default:
                break;
        }
    }
}

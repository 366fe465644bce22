/*
 * One recommended contact as the recommendation service sends it: uid, nick, avatar media id,
 * mobile and whether the user is active.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class RecommendResponseModel implements Decodable {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public String nick;
    @FieldId(3)
    public String avatar;
    @FieldId(4)
    public String mobile;
    @FieldId(5)
    public Boolean isActive;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                nick = (String) value;
                break;
            case 3:
                avatar = (String) value;
                break;
            case 4:
                mobile = (String) value;
                break;
            case 5:
                isActive = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

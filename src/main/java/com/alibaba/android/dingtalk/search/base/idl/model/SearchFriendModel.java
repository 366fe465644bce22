/*
 * A meeting service IDL model (Search Friend Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class SearchFriendModel implements Decodable {
    @FieldId(1)
    public String avatarMediaId;
    @FieldId(2)
    public String callBackMode;
    @FieldId(3)
    public String nick;
    @FieldId(4)
    public Integer type;
    @FieldId(5)
    public Long uid;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                avatarMediaId = (String) value;
                break;
            case 2:
                callBackMode = (String) value;
                break;
            case 3:
                nick = (String) value;
                break;
            case 4:
                type = (Integer) value;
                break;
            case 5:
                uid = (Long) value;
                break;
            default:
                break;
        }
    }
}

/*
 * A meeting service IDL model (Friend Model List): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class FriendModelList implements Decodable {
    @FieldId(1)
    public Long cursor;
    @FieldId(2)
    public List<FriendModel> friendList;
    @FieldId(3)
    public Boolean hasMore;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cursor = (Long) value;
                break;
            case 2:
                friendList = (List<FriendModel>) value;
                break;
            case 3:
                hasMore = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

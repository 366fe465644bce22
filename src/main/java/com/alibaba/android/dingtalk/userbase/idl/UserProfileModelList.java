/*
 * Holds one page of UserProfileModel entries together with a total count, a next cursor and a
 * conversation id, filled field by field through decode using the same @FieldId numbers.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class UserProfileModelList implements Decodable {
    @FieldId(5)
    public String conversationId;
    @FieldId(3)
    public Long nextCursor;
    @FieldId(2)
    public Long totalCount;
    @FieldId(1)
    public List<UserProfileModel> values;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
            	values = (java.util.List<UserProfileModel>) value;
                break;
            case 2:
            	totalCount = (Long) value;
                break;
            case 3:
            	nextCursor = (Long) value;
                break;
            // Number 4 has no case, so a value passed with it falls to default and is discarded.
            case 5:
            	conversationId = (String) value;
                break;
            default:
                break;
        }
    }

}

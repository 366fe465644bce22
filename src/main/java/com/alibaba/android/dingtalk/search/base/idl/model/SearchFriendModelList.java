/*
 * A meeting service IDL model (Search Friend Model List): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class SearchFriendModelList implements Decodable {
    @FieldId(1)
    public List<SearchFriendModel> friendModels;
    @FieldId(2)
    public Boolean hasMore;
    @FieldId(3)
    public String logMap;
    @FieldId(4)
    public String nextCursor;
    @FieldId(5)
    public List<String> realQuerys;
    @FieldId(6)
    public Integer totalCount;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                friendModels = (List<SearchFriendModel>) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            case 3:
                logMap = (String) value;
                break;
            case 4:
                nextCursor = value != null ? String.valueOf(value) : null;
                break;
            case 5:
                realQuerys = (List<String>) value;
                break;
            case 6:
                totalCount = (Integer) value;
                break;
            default:
                break;
        }
    }
}

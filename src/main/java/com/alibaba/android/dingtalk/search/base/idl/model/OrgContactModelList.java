/*
 * One page of org contact search results from the search service: the contacts, paging (total
 * count, next cursor, has more), the log map, the rewritten queries, the text to show, the input
 * for more results and the search tips.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class OrgContactModelList implements Decodable {
    @FieldId(1)
    public Boolean hasMore;
    @FieldId(2)
    public String logMap;
    @FieldId(3)
    public String moreInput;
    @FieldId(4)
    public String nextCursor;
    @FieldId(5)
    public List<OrgContactModel> orgContactModelList;
    @FieldId(6)
    public List<String> realQuerys;
    @FieldId(7)
    public String searchTipsModel;
    @FieldId(8)
    public String showText;
    @FieldId(9)
    public Integer totalCount;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                hasMore = (Boolean) value;
                break;
            case 2:
                logMap = (String) value;
                break;
            case 3:
                moreInput = (String) value;
                break;
            case 4:
                nextCursor = (String) value;
                break;
            case 5:
                orgContactModelList = (List<OrgContactModel>) value;
                break;
            case 6:
                realQuerys = (List<String>) value;
                break;
            case 7:
                searchTipsModel = (String) value;
                break;
            case 8:
                showText = (String) value;
                break;
            case 9:
                totalCount = (Integer) value;
                break;
            default:
                break;
        }
    }
}

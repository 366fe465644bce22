/*
 * A meeting service IDL model (Org Node Item Model List): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class OrgNodeItemModelList implements Decodable {
    @FieldId(1)
    public OrgNodeItemModel currentNode;
    @FieldId(2)
    public Boolean hasMore;
    @FieldId(3)
    public String logMap;
    @FieldId(4)
    public Long nextCursor;
    @FieldId(5)
    public Integer offset;
    @FieldId(6)
    public Long orgId;
    @FieldId(7)
    public OrgUnionModel orgUnionModel;
    @FieldId(8)
    public OrgPermissionModel permission;
    @FieldId(9)
    public Integer size;
    @FieldId(10)
    public Integer totalCount;
    @FieldId(11)
    public List<OrgNodeItemModel> values;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                currentNode = (OrgNodeItemModel) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            case 3:
                logMap = (String) value;
                break;
            case 4:
                nextCursor = (Long) value;
                break;
            case 5:
                offset = (Integer) value;
                break;
            case 6:
                orgId = (Long) value;
                break;
            case 7:
                orgUnionModel = (OrgUnionModel) value;
                break;
            case 8:
                permission = (OrgPermissionModel) value;
                break;
            case 9:
                size = (Integer) value;
                break;
            case 10:
                totalCount = (Integer) value;
                break;
            case 11:
                values = (List<OrgNodeItemModel>) value;
                break;
            default:
                break;
        }
    }
}

/*
 * A meeting service IDL model (Search Dept Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class SearchDeptModel implements Decodable {
    @FieldId(1)
    public Long deptId;
    @FieldId(2)
    public String deptName;
    @FieldId(3)
    public Integer memberCount;
    @FieldId(4)
    public String shortDept;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                deptId = (Long) value;
                break;
            case 2:
                deptName = (String) value;
                break;
            case 3:
                memberCount = (Integer) value;
                break;
            case 4:
                shortDept = (String) value;
                break;
            default:
                break;
        }
    }
}

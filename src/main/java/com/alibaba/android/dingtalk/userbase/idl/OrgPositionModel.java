/*
 * A meeting service IDL model (Org Position Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class OrgPositionModel implements Decodable {
    @FieldId(1)
    public Long deptId;
    @FieldId(2)
    public Boolean isMain;
    @FieldId(3)
    public Long orgId;
    @FieldId(4)
    public String staffId;
    @FieldId(5)
    public String title;
    @FieldId(6)
    public String workStation;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                deptId = (Long) value;
                break;
            case 2:
                isMain = (Boolean) value;
                break;
            case 3:
                orgId = (Long) value;
                break;
            case 4:
                staffId = (String) value;
                break;
            case 5:
                title = (String) value;
                break;
            case 6:
                workStation = (String) value;
                break;
            default:
                break;
        }
    }
}

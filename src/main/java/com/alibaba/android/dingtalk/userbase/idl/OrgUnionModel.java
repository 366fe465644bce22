/*
 * A meeting service IDL model (Org Union Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class OrgUnionModel implements Decodable {
    @FieldId(1)
    public Long deptId;
    @FieldId(2)
    public String deptName;
    @FieldId(3)
    public Boolean hasSubDept;
    @FieldId(4)
    public Long orgId;
    @FieldId(5)
    public String orgName;
    @FieldId(6)
    public String qrCodeUrl;
    @FieldId(7)
    public Long unionOrgId;
    @FieldId(8)
    public String unionOrgName;
    @FieldId(9)
    public Integer unionType;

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
                hasSubDept = (Boolean) value;
                break;
            case 4:
                orgId = (Long) value;
                break;
            case 5:
                orgName = (String) value;
                break;
            case 6:
                qrCodeUrl = (String) value;
                break;
            case 7:
                unionOrgId = (Long) value;
                break;
            case 8:
                unionOrgName = (String) value;
                break;
            case 9:
                unionType = (Integer) value;
                break;
            default:
                break;
        }
    }
}

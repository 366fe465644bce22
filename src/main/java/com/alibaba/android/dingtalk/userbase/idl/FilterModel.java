/*
 * A meeting service IDL model (Filter Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class FilterModel implements Decodable {
    @FieldId(1)
    public String appId;
    @FieldId(2)
    public List<String> labels;
    @FieldId(3)
    public Integer nodeType;
    @FieldId(4)
    public String queryKey;
    @FieldId(5)
    public Boolean separateIndustryContact;
    @FieldId(6)
    public Boolean showSubEmp;
    @FieldId(7)
    public String type;
    @FieldId(8)
    public Long unionAttachDeptId;
    @FieldId(9)
    public Long unionOrgId;
    @FieldId(10)
    public String vOrgNo;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                appId = (String) value;
                break;
            case 2:
                labels = (List<String>) value;
                break;
            case 3:
                nodeType = (Integer) value;
                break;
            case 4:
                queryKey = (String) value;
                break;
            case 5:
                separateIndustryContact = (Boolean) value;
                break;
            case 6:
                showSubEmp = (Boolean) value;
                break;
            case 7:
                type = (String) value;
                break;
            case 8:
                unionAttachDeptId = (Long) value;
                break;
            case 9:
                unionOrgId = (Long) value;
                break;
            case 10:
                vOrgNo = (String) value;
                break;
            default:
                break;
        }
    }
}

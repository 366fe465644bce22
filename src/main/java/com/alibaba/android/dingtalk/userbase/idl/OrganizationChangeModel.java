/*
 * A meeting service IDL model (Organization Change Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class OrganizationChangeModel implements Decodable {
    @FieldId(1)
    public String brief;
    @FieldId(2)
    public Boolean crmChange;
    @FieldId(3)
    public Boolean isLevelChange;
    @FieldId(4)
    public Long orgId;
    @FieldId(5)
    public Long time;
    @FieldId(6)
    public Boolean userRightsChange;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                brief = (String) value;
                break;
            case 2:
                crmChange = (Boolean) value;
                break;
            case 3:
                isLevelChange = (Boolean) value;
                break;
            case 4:
                orgId = (Long) value;
                break;
            case 5:
                time = (Long) value;
                break;
            case 6:
                userRightsChange = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

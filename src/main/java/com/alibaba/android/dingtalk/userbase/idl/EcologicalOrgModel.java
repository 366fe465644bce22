/*
 * A meeting service IDL model (Ecological Org Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class EcologicalOrgModel implements Decodable {
    @FieldId(1)
    public Long belongOrgId;
    @FieldId(2)
    public String belongOrgName;
    @FieldId(3)
    public String corpId;
    @FieldId(4)
    public String logoMediaId;
    @FieldId(5)
    public Long orgId;
    @FieldId(6)
    public String orgName;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                belongOrgId = (Long) value;
                break;
            case 2:
                belongOrgName = (String) value;
                break;
            case 3:
                corpId = (String) value;
                break;
            case 4:
                logoMediaId = (String) value;
                break;
            case 5:
                orgId = (Long) value;
                break;
            case 6:
                orgName = (String) value;
                break;
            default:
                break;
        }
    }
}

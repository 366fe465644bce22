/*
 * A meeting service IDL model (Party User Role Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class PartyUserRoleModel implements Decodable {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public Integer role;
    @FieldId(3)
    public List<Integer> roles;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                role = (Integer) value;
                break;
            case 3:
                roles = (List<Integer>) value;
                break;
            default:
                break;
        }
    }
}

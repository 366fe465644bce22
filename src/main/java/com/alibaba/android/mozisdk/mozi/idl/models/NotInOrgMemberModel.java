/*
 * Carries a confId string and a Long orgId, both assigned by key; a value of the wrong boxed type,
 * such as an Integer for key 2, makes decode throw ClassCastException.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class NotInOrgMemberModel implements Decodable {
    @FieldId(1)
    public String confId;

    @FieldId(2)
    public Long orgId;

    @Override
    public void decode(int key, Object value) {
        switch (key) {
            case 1:
                confId = (String) value;
                break;
            case 2:
                orgId = (Long) value;
                break;
            default:
                break;
        }
    }
}

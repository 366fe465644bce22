/*
 * A short organization entry (id and name) as the user service sends it in
 * UserProfileModel.familyOrgInfos.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class SimpleOrgInfoModel implements Decodable {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public String orgName;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                orgName = (String) value;
                break;
            default:
                break;
        }
    }
}

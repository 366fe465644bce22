/*
 * Wraps a single list of MoziConfUserModel entries under field 1; decode stores it for key 1 and
 * drops every other key, so outsideMembers stays null if key 1 never arrives.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class NotInOrgMemberResult implements Decodable {

    @FieldId(1)
    public List<MoziConfUserModel> outsideMembers;

    @Override
    public void decode(int key, Object value) {
        switch (key) {
            case 1:
                outsideMembers = (List<MoziConfUserModel>) value;
                break;
            default:
                break;
        }
    }
}

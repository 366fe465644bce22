/*
 * A package update query for the mini apps of one organisation (org id 0 for the user's own
 * apps): the apps and the versions the client has.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MiniAppPackageQueryModel implements FieldDecoder {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public List<MiniAppModelForPackageQuery> miniApplist;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.orgId = (Long) fieldValue;
                break;
            case 2:
                this.miniApplist = (List<MiniAppModelForPackageQuery>) fieldValue;
                break;
            default:
                break;
        }
    }
}

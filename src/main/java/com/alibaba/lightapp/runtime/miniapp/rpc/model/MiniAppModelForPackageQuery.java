/*
 * One mini app in a package update query: its id and the version the client has ("0" when it
 * has none).
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class MiniAppModelForPackageQuery implements FieldDecoder {
    @FieldId(1)
    public String miniAppId;
    @FieldId(2)
    public String lastVersion;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.miniAppId = (String) fieldValue;
                break;
            case 2:
                this.lastVersion = (String) fieldValue;
                break;
            default:
                break;
        }
    }
}

/*
 * Asks the server for one named key-value setting of a mini app, newer than the given data
 * version.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class MiniAppKvSettingQueryModel implements FieldDecoder {
    @FieldId(1)
    public String miniAppId;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public Long dataVersion;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.miniAppId = (String) fieldValue;
                break;
            case 2:
                this.name = (String) fieldValue;
                break;
            case 3:
                this.dataVersion = (Long) fieldValue;
                break;
            default:
                break;
        }
    }
}

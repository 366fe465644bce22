/*
 * One named key-value setting of a mini app as the server returns it: whether it is valid, its
 * data version, its data (JSON text) and how often (in seconds) the client should fetch it again.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class MiniAppKvSettingModel implements FieldDecoder {
    @FieldId(1)
    public String name;
    @FieldId(2)
    public Boolean valid;
    @FieldId(3)
    public Long dataVersion;
    @FieldId(4)
    public String data;
    @FieldId(5)
    public Long updateInterval;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.name = (String) fieldValue;
                break;
            case 2:
                this.valid = (Boolean) fieldValue;
                break;
            case 3:
                this.dataVersion = (Long) fieldValue;
                break;
            case 4:
                this.data = (String) fieldValue;
                break;
            case 5:
                this.updateInterval = (Long) fieldValue;
                break;
            default:
                break;
        }
    }
}

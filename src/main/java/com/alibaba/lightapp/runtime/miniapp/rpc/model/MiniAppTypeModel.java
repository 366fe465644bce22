/*
 * Wire model pairing a biz type number with a mini app id. decode sets bizType for number 1 and
 * miniAppId for 2 and ignores the rest, and MiniAppTypeObject.fromIDL copies both into its own
 * object.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public class MiniAppTypeModel implements FieldDecoder {

    @FieldId(1)
    public Integer bizType;

    @FieldId(2)
    public String miniAppId;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.bizType = (Integer) fieldValue;
                break;
            case 2:
                this.miniAppId = (String) fieldValue;
                break;
            default:
                break;

        }
    }
}

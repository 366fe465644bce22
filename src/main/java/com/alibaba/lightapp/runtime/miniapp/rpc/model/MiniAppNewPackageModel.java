/*
 * A push that a new package of a mini app is out: the app, whether every user has to update, and
 * the prompt text per language.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class MiniAppNewPackageModel implements FieldDecoder {
    @FieldId(1)
    public String miniAppId;
    @FieldId(2)
    public Boolean allUserNeedUpdate;
    @FieldId(3)
    public Map<String, String> tips;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.miniAppId = (String) fieldValue;
                break;
            case 2:
                this.allUserNeedUpdate = (Boolean) fieldValue;
                break;
            case 3:
                this.tips = (Map<String, String>) fieldValue;
                break;
            default:
                break;
        }
    }
}

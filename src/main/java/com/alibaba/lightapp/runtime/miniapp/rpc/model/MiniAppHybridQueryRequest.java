/*
 * The query for the metadata of mini apps and their plugins in one call: one entry per app, and
 * an extension JSON (for example the user's org ids).
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MiniAppHybridQueryRequest implements FieldDecoder {
    @FieldId(1)
    public List<MiniAppHybridQueryModel> miniAppQueryRequests;
    @FieldId(2)
    public String extendedJson;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.miniAppQueryRequests = (List<MiniAppHybridQueryModel>) fieldValue;
                break;
            case 2:
                this.extendedJson = (String) fieldValue;
                break;
            default:
                break;
        }
    }
}

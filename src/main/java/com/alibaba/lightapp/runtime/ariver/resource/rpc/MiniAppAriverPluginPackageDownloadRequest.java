/*
 * A package query for mini-app plugins: the plugins wanted, the client bundle id and an
 * extension JSON.
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MiniAppAriverPluginPackageDownloadRequest implements FieldDecoder {
    @FieldId(1)
    public List<MiniAppQueryRequest> miniAppQueryRequests;
    @FieldId(2)
    public String bundleId;
    @FieldId(3)
    public String extendedJson;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.miniAppQueryRequests = (List<MiniAppQueryRequest>) fieldValue;
                break;
            case 2:
                this.bundleId = (String) fieldValue;
                break;
            case 3:
                this.extendedJson = (String) fieldValue;
                break;
            default:
                break;
        }
    }
}

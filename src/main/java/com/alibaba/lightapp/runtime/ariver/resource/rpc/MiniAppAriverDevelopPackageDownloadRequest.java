/*
 * A package query for mini apps (online, debug or trial scene): the apps wanted, the
 * protocol, the scene, the client bundle id and an extension JSON.
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MiniAppAriverDevelopPackageDownloadRequest implements FieldDecoder {
    @FieldId(1)
    public List<MiniAppQueryRequest> miniAppQueryRequests;
    @FieldId(2)
    public MiniAppAriverProtocol protocol;
    @FieldId(3)
    public String scene;
    @FieldId(4)
    public String bundleId;
    @FieldId(5)
    public String extendedJson;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.miniAppQueryRequests = (List<MiniAppQueryRequest>) fieldValue;
                break;
            case 2:
                this.protocol = (MiniAppAriverProtocol) fieldValue;
                break;
            case 3:
                this.scene = (String) fieldValue;
                break;
            case 4:
                this.bundleId = (String) fieldValue;
                break;
            case 5:
                this.extendedJson = (String) fieldValue;
                break;
            default:
                break;
        }
    }
}

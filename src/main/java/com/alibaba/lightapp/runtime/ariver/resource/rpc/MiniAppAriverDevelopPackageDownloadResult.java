/*
 * The answer to a package query: the protocol, one entry per app, the resource config JSON and
 * the ids of apps to remove locally.
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MiniAppAriverDevelopPackageDownloadResult implements FieldDecoder {
    @FieldId(1)
    public MiniAppAriverProtocol protocol;
    @FieldId(2)
    public List<MiniAppAriverStartAppModel> appInfoList;
    @FieldId(3)
    public String configJson;
    @FieldId(4)
    public List<String> removeAppIdList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.protocol = (MiniAppAriverProtocol) fieldValue;
                break;
            case 2:
                this.appInfoList = (List<MiniAppAriverStartAppModel>) fieldValue;
                break;
            case 3:
                this.configJson = (String) fieldValue;
                break;
            case 4:
                this.removeAppIdList = (List<String>) fieldValue;
                break;
            default:
                break;
        }
    }
}

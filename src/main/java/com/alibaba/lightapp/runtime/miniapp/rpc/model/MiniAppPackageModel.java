/*
 * The package metadata of a set of mini apps as the server sends it: the app configs and data as
 * JSON text, the meta config, and the app ids whose local packages are to be removed.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class MiniAppPackageModel implements FieldDecoder {
    @FieldId(1)
    public String configJson;
    @FieldId(2)
    public String dataJson;
    @FieldId(3)
    public String removeAppIdList;
    @FieldId(4)
    public String metaConfigJson;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.configJson = (String) fieldValue;
                break;
            case 2:
                this.dataJson = (String) fieldValue;
                break;
            case 3:
                this.removeAppIdList = (String) fieldValue;
                break;
            case 4:
                this.metaConfigJson = (String) fieldValue;
                break;
            default:
                break;
        }
    }
}

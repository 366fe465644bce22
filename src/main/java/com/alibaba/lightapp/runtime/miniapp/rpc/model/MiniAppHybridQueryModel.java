/*
 * One entry of a hybrid (app and plugin) metadata query: the app id, the wanted version ("*" for
 * the newest), the locally cached version, whether it is the main query, the query source,
 * sub-package support and the client bundle id.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public class MiniAppHybridQueryModel implements FieldDecoder {
    @FieldId(1)
    public String miniAppId;
    @FieldId(2)
    public String version;
    @FieldId(3)
    public Boolean isMainQuery;
    @FieldId(4)
    public String localVersion;
    @FieldId(5)
    public Integer querySource;
    @FieldId(6)
    public Boolean supportSubPackages = false;
    @FieldId(7)
    public String bundleId;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.miniAppId = (String) fieldValue;
                break;
            case 2:
                this.version = (String) fieldValue;
                break;
            case 3:
                this.isMainQuery = (Boolean) fieldValue;
                break;
            case 4:
                this.localVersion = (String) fieldValue;
                break;
            case 5:
                this.querySource = (Integer) fieldValue;
                break;
            case 6:
                this.supportSubPackages = (Boolean) fieldValue;
                break;
            case 7:
                this.bundleId = (String) fieldValue;
                break;
            default:
                break;
        }
    }
}

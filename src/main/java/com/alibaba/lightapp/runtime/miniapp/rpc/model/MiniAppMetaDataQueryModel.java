/*
 * Describes one mini app in a metadata query as the runtime builds it: id, wanted version,
 * locally cached version, whether it is the main query, the query source, sub-package support,
 * last launch time and an extension JSON. AbsMiniAppIService copies it into the ext model that
 * also carries the bundle id.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public class MiniAppMetaDataQueryModel implements FieldDecoder {
    @FieldId(1)
    public String miniAppId;
    @FieldId(2)
    public String version;
    @FieldId(3)
    public String extendedJson;
    @FieldId(4)
    public Boolean isMainQuery;
    @FieldId(5)
    public String localVersion;
    @FieldId(6)
    public Integer querySource;
    @FieldId(7)
    public Boolean supportSubPackages = false;
    @FieldId(8)
    public Long lastLaunchTime;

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
                this.extendedJson = (String) fieldValue;
                break;
            case 4:
                this.isMainQuery = (Boolean) fieldValue;
                break;
            case 5:
                this.localVersion = (String) fieldValue;
                break;
            case 6:
                this.querySource = (Integer) fieldValue;
                break;
            case 7:
                this.supportSubPackages = (Boolean) fieldValue;
                break;
            case 8:
                this.lastLaunchTime = (Long) fieldValue;
                break;
            default:
                break;
        }
    }
}

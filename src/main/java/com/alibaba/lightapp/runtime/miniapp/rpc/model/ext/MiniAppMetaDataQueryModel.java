/*
 * Describes one mini app in an update or preload query: its id, version, locally cached version,
 * whether it is the main query, the query source, sub-package support, last launch time, bundle id
 * and an extension JSON. MiniAppPreloadQueryModel carries lists of these, and decode sets one
 * field per call by matching the FieldId number.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model.ext;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public class MiniAppMetaDataQueryModel implements FieldDecoder {
    /**
     * 在线检查更新的小程序 ID
     */
    @FieldId(1)
    public java.lang.String miniAppId;
    /**
     * 小程序的版本号
     */
    @FieldId(2)
    public java.lang.String version;
    /**
     * 扩展字段
     */
    @FieldId(3)
    public java.lang.String extendedJson;
    /**
     * 是否为主查询 id
     */
    @FieldId(4)
    public Boolean isMainQuery;
    /**
     * 本地缓存的版本，如果为空，那么认为不存在本地缓存
     */
    @FieldId(5)
    public java.lang.String localVersion;
    /**
     * 查询来源
     */
    @FieldId(6)
    public Integer querySource;
    /**
     * 是否支持分包格式
     */
    @FieldId(7)
    public Boolean supportSubPackages  = false;
    /**
     * 最后一次启动的时间戳
     */
    @FieldId(8)
    public java.lang.Long lastLaunchTime;

    /**
     * 客户端 bundleId
     */
    @FieldId(9)
    public java.lang.String bundleId;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // supportSubPackages starts as false while every other field starts as null, so an absent
        // field 7 reads as false. Decoding a null for number 7 replaces that default with null.
        switch (fieldId) {
            case 1:
                this.miniAppId = (java.lang.String) fieldValue;
                break;
            case 2:
                this.version = (java.lang.String) fieldValue;
                break;
            case 3:
                this.extendedJson = (java.lang.String) fieldValue;
                break;
            case 4:
                this.isMainQuery = (Boolean) fieldValue;
                break;
            case 5:
                this.localVersion = (java.lang.String) fieldValue;
                break;
            case 6:
                // Number 6 must be an Integer; a Long here would throw ClassCastException.
                this.querySource = (java.lang.Integer) fieldValue;
                break;
            case 7:
                this.supportSubPackages = (Boolean) fieldValue;
                break;
            case 8:
                this.lastLaunchTime = (java.lang.Long) fieldValue;
                break;
            case 9:
                this.bundleId = (java.lang.String) fieldValue;
                break;
            default:
                break;
        }
    }
}

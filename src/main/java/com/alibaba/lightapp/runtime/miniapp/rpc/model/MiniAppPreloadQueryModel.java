/*
 * Carries a client's preload query: metadata for locally installed mini apps and for active ones,
 * an extension JSON string, and whether the sub-package format is supported. decode assigns each
 * incoming value to the field whose FieldId matches the number passed in, one call per field.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 小程序预加载请求信息
 */
public final class MiniAppPreloadQueryModel implements FieldDecoder {
    /**
     * 本地小程序 meta 信息集合
     */
    @FieldId(1)
    public java.util.List<MiniAppMetaDataQueryModel> localMiniAppMetaQueryList;
    /**
     * 扩展字段
     */
    @FieldId(2)
    public java.lang.String extendedJson;
    /**
     * 是否支持分包格式
     */
    @FieldId(3)
    public java.lang.Boolean supportSubPackages;
    /**
     * 本地活跃小程序 meta 信息集合
     */
    @FieldId(4)
    public java.util.List<MiniAppMetaDataQueryModel> activeMiniAppMetaQueryList;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Numbers other than 1 to 4 are ignored. Any field never decoded stays null, including
        // supportSubPackages, which has no default here.
        switch (fieldId) {
            case 1:
                this.localMiniAppMetaQueryList = (java.util.List<MiniAppMetaDataQueryModel>) fieldValue;
                break;
            case 2:
                this.extendedJson = (java.lang.String) fieldValue;
                break;
            case 3:
                this.supportSubPackages = (java.lang.Boolean) fieldValue;
                break;
            case 4:
                this.activeMiniAppMetaQueryList = (java.util.List<MiniAppMetaDataQueryModel>) fieldValue;
                break;
            default:
                break;
        }
    }
}

/*
 * Holds preload instructions for mini apps: an expiry time, a list of mini app ids to check for
 * updates, a prelaunch whitelist of ids, a main package to prefetch and a launch threshold. Values
 * arrive one at a time through decode, which routes each field number to the field carrying the
 * same FieldId.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 小程序预加载信息
 */
public final class MiniAppPreloadModel implements FieldDecoder {
    /**
     * 过期时间
     */
    @FieldId(1)
    public java.lang.Long expireTime;
    /**
     * 需要检查可更新的小程序列表
     */
    @FieldId(2)
    public java.util.List<String> needCheckDownloadMiniAppIdList;
    /**
     * 小程序预启动白名单
     */
    @FieldId(3)
    public java.util.List<String> preloadMiniAppIdWhiteList;
    /**
     * 通知客户端预拉取的主包
     */
    @FieldId(4)
    public MiniAppPackageModel miniAppPackageModel;
    /**
     * 预启动阈值。
     */
    @FieldId(5)
    public java.lang.Integer topActiveMiniAppThreshold;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Unknown field numbers fall to default and leave the object unchanged. A value of the
        // wrong type for a known number throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.expireTime = (java.lang.Long) fieldValue;
                break;
            case 2:
                // The list cast is unchecked, so element types are not verified here.
                this.needCheckDownloadMiniAppIdList = (java.util.List<String>) fieldValue;
                break;
            case 3:
                this.preloadMiniAppIdWhiteList = (java.util.List<String>) fieldValue;
                break;
            case 4:
                this.miniAppPackageModel = (MiniAppPackageModel) fieldValue;
                break;
            case 5:
                this.topActiveMiniAppThreshold = (java.lang.Integer) fieldValue;
                break;
            default:
                break;
        }
    }
}

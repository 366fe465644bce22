/*
 * The answer to a hybrid metadata query: the plugin packages and the app packages.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class MiniAppHybridPackageResultModel implements FieldDecoder {
    @FieldId(1)
    public MiniAppAriverPluginPackageDownloadResultV2 plugins;
    @FieldId(2)
    public MiniAppPackageModel apps;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.plugins = (MiniAppAriverPluginPackageDownloadResultV2) fieldValue;
                break;
            case 2:
                this.apps = (MiniAppPackageModel) fieldValue;
                break;
            default:
                break;
        }
    }
}

/*
 * The answer to a plugin package query: one JSON text per plugin package.
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MiniAppAriverPluginPackageDownloadResult implements FieldDecoder {
    @FieldId(1)
    public List<String> plugins;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.plugins = (List<String>) fieldValue;
                break;
            default:
                break;
        }
    }
}

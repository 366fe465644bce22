/*
 * The plugin part of a hybrid metadata answer: dataJson is a JSON array whose elements are the
 * plugin package descriptions.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class MiniAppAriverPluginPackageDownloadResultV2 implements FieldDecoder {
    @FieldId(1)
    public String dataJson;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        if (fieldId == 1) {
            this.dataJson = (String) fieldValue;
        }
    }
}

/*
 * One app asked for in a package query: its id and, unless any version will do, the version.
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class MiniAppQueryRequest implements FieldDecoder {
    @FieldId(1)
    public String miniAppId;
    @FieldId(2)
    public String version;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.miniAppId = (String) fieldValue;
                break;
            case 2:
                this.version = (String) fieldValue;
                break;
            default:
                break;
        }
    }
}

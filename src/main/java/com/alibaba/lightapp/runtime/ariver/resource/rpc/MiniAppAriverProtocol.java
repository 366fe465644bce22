/*
 * The version of the package protocol that a package answer follows.
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class MiniAppAriverProtocol implements FieldDecoder {
    @FieldId(1)
    public String version;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.version = (String) fieldValue;
                break;
            default:
                break;
        }
    }
}

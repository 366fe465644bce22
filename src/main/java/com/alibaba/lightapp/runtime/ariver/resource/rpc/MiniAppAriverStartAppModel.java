/*
 * One app of a package answer: its app info, container settings, extension info and
 * permissions, each as JSON text.
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class MiniAppAriverStartAppModel implements FieldDecoder {
    @FieldId(1)
    public String appInfoJson;
    @FieldId(2)
    public String containerJson;
    @FieldId(3)
    public String extendInfoJson;
    @FieldId(4)
    public String permissionJson;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.appInfoJson = (String) fieldValue;
                break;
            case 2:
                this.containerJson = (String) fieldValue;
                break;
            case 3:
                this.extendInfoJson = (String) fieldValue;
                break;
            case 4:
                this.permissionJson = (String) fieldValue;
                break;
            default:
                break;
        }
    }
}

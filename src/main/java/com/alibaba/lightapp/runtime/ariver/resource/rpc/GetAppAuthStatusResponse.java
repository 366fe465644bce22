/*
 * Whether the app is authorised, and the page to open for authorising it when it is not.
 */
package com.alibaba.lightapp.runtime.ariver.resource.rpc;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class GetAppAuthStatusResponse implements FieldDecoder {
    @FieldId(1)
    public Boolean authed;
    @FieldId(2)
    public String authPageUrl;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.authed = (Boolean) fieldValue;
                break;
            case 2:
                this.authPageUrl = (String) fieldValue;
                break;
            default:
                break;
        }
    }
}

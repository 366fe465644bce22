/*
 * Holds a resKey and a url string, decoded from tags 1 and 2; other tags are ignored, so any field
 * that is never received stays null.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class TmpResUploadInfoVO implements Decodable {

    /**
     * 资源key
     */
    @FieldId(1)
    public String resKey;
    /**
     * 上传url
     */
    @FieldId(2)
    public String url;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.resKey = (String)value;
                break;
            case 2:
                this.url = (String)value;
                break;
            default: break;
        }
    }
}

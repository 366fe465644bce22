/*
 * The source of a web page reported for checking: its url and its HTML (Base64).
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class UrlSourceModel implements Decodable {
    @FieldId(1)
    public String url;
    @FieldId(2)
    public String source;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                url = (String) value;
                break;
            case 2:
                source = (String) value;
                break;
            default:
                break;
        }
    }
}

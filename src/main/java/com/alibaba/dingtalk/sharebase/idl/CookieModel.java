/*
 * Holds one cookie's attributes: a value map, expiry, path, domain, and the secure and httpOnly
 * flags. decode takes a number that matches a @FieldId annotation, casts the raw value and stores
 * it in that public field. Numbers outside 1 to 6 are ignored, and fields that are never delivered
 * stay null.
 */
package com.alibaba.dingtalk.sharebase.idl;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class CookieModel implements FieldDecoder {
    @FieldId(1)
    public Map<String, String> values;

    @FieldId(2)
    public String expires;

    @FieldId(3)
    public String path;

    @FieldId(4)
    public String domain;

    @FieldId(5)
    public Boolean secure;

    @FieldId(6)
    public Boolean httpOnly;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                values = (Map<String, String>) value;
                break;
            case 2:
                expires = (String) value;
                break;
            case 3:
                path = (String) value;
                break;
            case 4:
                domain = (String) value;
                break;
            case 5:
                secure = (Boolean) value;
                break;
            case 6:
                httpOnly = (Boolean) value;
                break;
        }
    }
}

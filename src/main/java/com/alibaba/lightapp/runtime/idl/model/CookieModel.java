/*
 * One cookie to plant in the web view after sign-in: its domain, its name-value pairs, and its
 * path, expiry and HttpOnly / Secure flags.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public final class CookieModel implements Decodable {
    @FieldId(1)
    public String domain;
    @FieldId(2)
    public Map<String, String> values;
    @FieldId(3)
    public String path;
    @FieldId(4)
    public String expires;
    @FieldId(5)
    public boolean httpOnly;
    @FieldId(6)
    public boolean secure;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                domain = (String) value;
                break;
            case 2:
                values = (Map<String, String>) value;
                break;
            case 3:
                path = (String) value;
                break;
            case 4:
                expires = (String) value;
                break;
            case 5:
                httpOnly = value != null && (Boolean) value;
                break;
            case 6:
                secure = value != null && (Boolean) value;
                break;
            default:
                break;
        }
    }
}

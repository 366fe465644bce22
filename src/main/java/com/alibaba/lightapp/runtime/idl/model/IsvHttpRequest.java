/*
 * Describes an HTTP request as a method, a URL, a header map, raw body bytes and an extra string
 * map, each set by decode from field numbers 1 to 5.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public final class IsvHttpRequest implements Decodable {
    @FieldId(1)
    public String method;

    @FieldId(2)
    public String url;

    @FieldId(3)
    public Map<String, String> headers;

    @FieldId(4)
    public byte[] body;
    @FieldId(5)
    public Map<String, String> extra;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
        case 1:
            this.method = (String) value;
            break;

        case 2:
            this.url = (String) value;
            break;

        case 3:
            // Here each header name maps to a single string, unlike IsvHttpResponse, where a name
            // maps to a list of values.
            this.headers = (Map<String, String>) value;
            break;

        case 4:
            // The received array is assigned directly with no copy, so it is shared with whoever
            // supplied it.
            this.body = (byte[]) value;
            break;

        case 5:
            this.extra = (Map<String, String>) value;
            break;
        }
    }
}

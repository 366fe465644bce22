/*
 * Holds an HTTP response, with a status code, a reason, headers mapped from name to
 * IsvHeaderValue, and body bytes, all set by decode; getHeader reads the header map.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.protocol.util.StringUtils;

import java.util.Map;

import taurus.Decodable;

public final class IsvHttpResponse implements Decodable {
    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String reason;

    @FieldId(3)
    public Map<String, IsvHeaderValue> headers;

    @FieldId(4)
    public byte[] body;

    /**
     * Returns null when no header map was decoded, when the name is absent, or when its value list
     * is null. Otherwise it joins the values with commas, so values a and b give "a,b". The lookup
     * is a plain get on the map, and no case folding is done here.
     */
    public String getHeader(String name) {
        if (headers == null) {
            return null;
        }
        IsvHeaderValue value = headers.get(name);
        if (value == null || value.value == null) {
            return null;
        }
        return StringUtils.join(value.value.iterator(), ',');
    }

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
        case 1:
            this.code = (Integer) value;
            break;

        case 2:
            this.reason = (String) value;
            break;

        case 3:
            this.headers = (Map<String, IsvHeaderValue>) value;
            break;

        case 4:
            this.body = (byte[]) value;
            break;
        }
    }
}

/*
 * Wraps the list of values for one header name; IsvHttpResponse.getHeader joins these values.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class IsvHeaderValue implements Decodable {
    @FieldId(1)
    public List<String> value;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
        case 1:
            // The this prefix is needed because the parameter is also named value and shadows the
            // field.
            this.value = (List<String>) value;
            break;
        }
    }
}

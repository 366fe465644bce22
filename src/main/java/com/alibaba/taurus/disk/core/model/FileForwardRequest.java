/*
 * Message holding one string-to-string map in field 1, filled in by decode; any other field id is
 * ignored.
 */
package com.alibaba.taurus.disk.core.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public final class FileForwardRequest implements Decodable {

    @FieldId(1)
    public Map<String,String> mediaId;


    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                mediaId = (Map<String, String>)value;
                break;
        }
    }
}

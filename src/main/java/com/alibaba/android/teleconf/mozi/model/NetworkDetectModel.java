/*
 * Holds the three fields of a network-detect payload, which decode fills one at a time. The IDL
 * decoder calls decode once per field id: ids 1 to 3 map to params, bizType and context, and any
 * other id is ignored.
 */
package com.alibaba.android.teleconf.mozi.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.IdlDecodable;

/**
 * Network detect model
 */
public final class NetworkDetectModel implements IdlDecodable {

    @FieldId(1)
    public String params;

    @FieldId(2)
    public String bizType;

    @FieldId(3)
    public Map<String, String> context;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                params = (String) value;
                break;

            case 2:
                bizType = (String) value;
                break;

            case 3:
                // The cast is unchecked, so a map with other key or value types is only noticed
                // later, when an entry is read.
                context = (Map<String, String>) value;
                break;
        }
    }
}

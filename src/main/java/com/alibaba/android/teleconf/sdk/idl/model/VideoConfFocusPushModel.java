/*
 * A push the meeting server sends (Video Conf Focus Push Model), as the IDL decoder fills it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class VideoConfFocusPushModel implements Decodable {
    @FieldId(1)
    public String method;
    @FieldId(2)
    public Map<String, String> properties;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                method = (String) value;
                break;
            case 2:
                properties = (Map<String, String>) value;
                break;
            default:
                break;
        }
    }
}

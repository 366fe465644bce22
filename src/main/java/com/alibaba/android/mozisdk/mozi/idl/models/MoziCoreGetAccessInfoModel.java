/*
 * A meeting service IDL model (Mozi Core Get Access Info Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class MoziCoreGetAccessInfoModel implements Decodable {
    @FieldId(1)
    public String configSyncVersion;
    @FieldId(2)
    public String mode;
    @FieldId(3)
    public String requestId;
    @FieldId(4)
    public String roomId;
    @FieldId(5)
    public Map<String, String> preferCapabilities;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                configSyncVersion = (String) value;
                break;
            case 2:
                mode = (String) value;
                break;
            case 3:
                requestId = (String) value;
                break;
            case 4:
                roomId = (String) value;
                break;
            case 5:
                preferCapabilities = (Map<String, String>) value;
                break;
            default:
                break;
        }
    }
}

/*
 * The server's answer to the Mozi Core Get Access Info call of the meeting service (Mozi Core Get
 * Access Info Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class MoziCoreGetAccessInfoResultModel implements Decodable {
    @FieldId(1)
    public Map<String, String> capabilities;
    @FieldId(2)
    public String configSyncVersion;
    @FieldId(3)
    public String dynamicConfig;
    @FieldId(4)
    public String staticConfig;
    @FieldId(5)
    public String token;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                capabilities = (Map<String, String>) value;
                break;
            case 2:
                configSyncVersion = (String) value;
                break;
            case 3:
                dynamicConfig = (String) value;
                break;
            case 4:
                staticConfig = (String) value;
                break;
            case 5:
                token = (String) value;
                break;
            default:
                break;
        }
    }
}

/*
 * A page configuration from the meeting service: its content (JSON text) and sync version.
 */
package com.alibaba.android.teleconf.sdk.idl.model.config;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziConfigCommonResultModel implements Decodable {

    @FieldId(1)
    public String staticConfig;

    @FieldId(2)
    public String configSyncVersion;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                staticConfig = (String) value;
                break;
            case 2:
                configSyncVersion = (String) value;
                break;
            default:
                break;
        }
    }
}

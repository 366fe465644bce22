/*
 * The server's answer to the Lightning Share Start VO call of the meeting service (Lightning Share
 * Start VO), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class LightningShareStartVO implements Decodable {
    @FieldId(1)
    public String docUrl;
    @FieldId(2)
    public String roomId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                docUrl = (String) value;
                break;
            case 2:
                roomId = (String) value;
                break;
            default:
                break;
        }
    }
}

/*
 * The request the client sends to the meeting service (Lightning Share Doc List Param).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class LightningShareDocListParam implements Decodable {
    @FieldId(1)
    public String conferenceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            default:
                break;
        }
    }
}

/*
 * The server's answer to the Lightning Share Doc List VO call of the meeting service (Lightning
 * Share Doc List VO), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class LightningShareDocListVO implements Decodable {
    @FieldId(1)
    public List<LightningShareDoc> docList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                docList = (List<LightningShareDoc>) value;
                break;
            default:
                break;
        }
    }
}

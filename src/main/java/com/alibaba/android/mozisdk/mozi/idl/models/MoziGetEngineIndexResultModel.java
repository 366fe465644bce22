/*
 * The server's answer to the Mozi Get Engine Index call of the meeting service (Mozi Get Engine
 * Index Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziGetEngineIndexResultModel implements Decodable {
    @FieldId(1)
    public Integer index;
    @FieldId(2)
    public List<String> notSupportedUidList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                index = (Integer) value;
                break;
            case 2:
                notSupportedUidList = (List<String>) value;
                break;
            default:
                break;
        }
    }
}

/*
 * A meeting service IDL model (Mozi Get Engine Index Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziGetEngineIndexModel implements Decodable {
    @FieldId(1)
    public List<String> calleeList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                calleeList = (List<String>) value;
                break;
            default:
                break;
        }
    }
}

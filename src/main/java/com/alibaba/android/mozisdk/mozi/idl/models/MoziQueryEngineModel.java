/*
 * A meeting service IDL model (Mozi Query Engine Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziQueryEngineModel implements Decodable {
    @FieldId(1)
    public String biz;
    @FieldId(2)
    public List<String> calleeList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                biz = (String) value;
                break;
            case 2:
                calleeList = (List<String>) value;
                break;
            default:
                break;
        }
    }
}

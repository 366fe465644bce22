/*
 * The request the client sends to the meeting service (Dw Ic Query Request Model).
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class DwIcQueryRequestModel implements Decodable {
    @FieldId(1)
    public List<DwIcRuntimeContextModel> icRuntimeContexts;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                icRuntimeContexts = (List<DwIcRuntimeContextModel>) value;
                break;
            default:
                break;
        }
    }
}

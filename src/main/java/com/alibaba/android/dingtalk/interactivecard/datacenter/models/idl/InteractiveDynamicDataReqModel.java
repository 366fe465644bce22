/*
 * The request the client sends to the meeting service (Interactive Dynamic Data Req Model).
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class InteractiveDynamicDataReqModel implements Decodable {
    @FieldId(1)
    public DwIcRuntimeContextModel dwRuntimeContext;
    @FieldId(2)
    public Boolean firstTime;
    @FieldId(3)
    public String uniqId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                dwRuntimeContext = (DwIcRuntimeContextModel) value;
                break;
            case 2:
                firstTime = (Boolean) value;
                break;
            case 3:
                uniqId = (String) value;
                break;
            default:
                break;
        }
    }
}

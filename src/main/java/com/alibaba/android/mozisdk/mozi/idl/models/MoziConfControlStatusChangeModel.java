/*
 * A meeting service IDL model (Mozi Conf Control Status Change Model): the request or data object
 * the client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziConfControlStatusChangeModel implements Decodable {
    @FieldId(1)
    public MoziConfControlInfoModel confControlInfoModel;
    @FieldId(2)
    public String conferenceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                confControlInfoModel = (MoziConfControlInfoModel) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            default:
                break;
        }
    }
}

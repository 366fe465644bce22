/*
 * A meeting service IDL model (Mozi Conf Record User Panel Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziConfRecordUserPanelModel implements Decodable {
    @FieldId(1)
    public String sourceType;
    @FieldId(2)
    public String userId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                sourceType = (String) value;
                break;
            case 2:
                userId = (String) value;
                break;
            default:
                break;
        }
    }
}

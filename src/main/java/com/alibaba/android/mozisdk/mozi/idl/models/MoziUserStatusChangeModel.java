/*
 * A meeting service IDL model (Mozi User Status Change Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziUserStatusChangeModel implements Decodable {
    @FieldId(1)
    public List<Integer> changeFields;
    @FieldId(2)
    public String conferenceId;
    @FieldId(3)
    public String requestId;
    @FieldId(4)
    public MoziConfUserModel user;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                changeFields = (List<Integer>) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            case 3:
                requestId = (String) value;
                break;
            case 4:
                user = (MoziConfUserModel) value;
                break;
            default:
                break;
        }
    }
}

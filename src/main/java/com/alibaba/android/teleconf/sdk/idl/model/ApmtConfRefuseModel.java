/*
 * A meeting service IDL model (Apmt Conf Refuse Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ApmtConfRefuseModel implements Decodable {
    @FieldId(1)
    public String appointId;
    @FieldId(2)
    public Long conferenceId;
    @FieldId(3)
    public Long userId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                appointId = (String) value;
                break;
            case 2:
                conferenceId = (Long) value;
                break;
            case 3:
                userId = (Long) value;
                break;
            default:
                break;
        }
    }
}

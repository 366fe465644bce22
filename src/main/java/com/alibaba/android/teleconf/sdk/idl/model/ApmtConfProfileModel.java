/*
 * A meeting service IDL model (Apmt Conf Profile Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ApmtConfProfileModel implements Decodable {
    @FieldId(1)
    public ApmtConfInfoModel amptInfo;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public Integer code;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                amptInfo = (ApmtConfInfoModel) value;
                break;
            case 2:
                cause = (String) value;
                break;
            case 3:
                code = (Integer) value;
                break;
            default:
                break;
        }
    }
}

/*
 * The server's answer to the Apmt Conf Refuse call of the meeting service (Apmt Conf Refuse Result
 * Model), as the IDL decoder fills it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ApmtConfRefuseResultModel implements Decodable {
    @FieldId(1)
    public String cause;
    @FieldId(2)
    public Integer code;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cause = (String) value;
                break;
            case 2:
                code = (Integer) value;
                break;
            default:
                break;
        }
    }
}

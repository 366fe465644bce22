/*
 * The server's answer to the Apmt Conf Accept call of the meeting service (Apmt Conf Accept Result
 * Model), as the IDL decoder fills it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ApmtConfAcceptResultModel implements Decodable {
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

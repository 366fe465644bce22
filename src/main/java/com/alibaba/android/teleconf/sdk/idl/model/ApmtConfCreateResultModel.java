/*
 * The server's answer to the Apmt Conf Create call of the meeting service (Apmt Conf Create Result
 * Model), as the IDL decoder fills it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ApmtConfCreateResultModel implements Decodable {
    @FieldId(1)
    public String appointId;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public Integer code;
    @FieldId(4)
    public String confNumInfo;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                appointId = (String) value;
                break;
            case 2:
                cause = (String) value;
                break;
            case 3:
                code = (Integer) value;
                break;
            case 4:
                confNumInfo = (String) value;
                break;
            default:
                break;
        }
    }
}

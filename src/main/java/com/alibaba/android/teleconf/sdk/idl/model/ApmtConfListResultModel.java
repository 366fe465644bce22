/*
 * The server's answer to the Apmt Conf List call of the meeting service (Apmt Conf List Result
 * Model), as the IDL decoder fills it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class ApmtConfListResultModel implements Decodable {
    @FieldId(1)
    public List<ApmtConfInfoModel> apmtConfs;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public Integer code;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                apmtConfs = (List<ApmtConfInfoModel>) value;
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

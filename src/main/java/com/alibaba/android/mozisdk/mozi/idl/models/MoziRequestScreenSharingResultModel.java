/*
 * The server's answer to the Mozi Request Screen Sharing call of the meeting service (Mozi Request
 * Screen Sharing Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziRequestScreenSharingResultModel implements Decodable {
    @FieldId(1)
    public String alert;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public Integer code;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                alert = (String) value;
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

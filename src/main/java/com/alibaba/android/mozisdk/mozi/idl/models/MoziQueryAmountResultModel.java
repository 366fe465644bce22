/*
 * The server's answer to the Mozi Query Amount call of the meeting service (Mozi Query Amount
 * Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziQueryAmountResultModel implements Decodable {
    @FieldId(1)
    public Double amount;
    @FieldId(2)
    public String amountTips;
    @FieldId(3)
    public Boolean isBusinessOrgMember;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                amount = (Double) value;
                break;
            case 2:
                amountTips = (String) value;
                break;
            case 3:
                isBusinessOrgMember = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

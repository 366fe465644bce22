/*
 * The risk check's verdict on a reported action: its risk value and whether it is blocked.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class RiskActionResultModel implements Decodable {
    @FieldId(1)
    public Integer risk_value;
    @FieldId(2)
    public Boolean is_block;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                risk_value = (Integer) value;
                break;
            case 2:
                is_block = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Holds two payment URLs decoded from fields 1 and 2; either stays null if its field is absent.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class InappPayUrlModel implements Decodable {

    @FieldId(1)
    public String payUrl;

    @FieldId(2)
    public String unionPayUrl;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                payUrl = (String)value;
                break;

            case 2:
                unionPayUrl = (String)value;
                break;

            // Any other field number reaches this branch and is dropped.
            default:
                break;
        }
    }
}

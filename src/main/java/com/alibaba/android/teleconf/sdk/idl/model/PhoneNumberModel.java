/*
 * Holds a phone number split into a state code string and the number itself, both set by decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class PhoneNumberModel implements Decodable {
    @FieldId(1)
    public String stateCode;

    @FieldId(2)
    public String phoneNumber;

    @Override
    public void decode(int fieldId, Object value) {
        // Ids other than 1 and 2 are skipped by the default branch.
        switch (fieldId) {
            case 1:
                stateCode = (String) value;
                break;
            case 2:
                phoneNumber = (String) value;
                break;
            default:
                break;
        }
    }
}

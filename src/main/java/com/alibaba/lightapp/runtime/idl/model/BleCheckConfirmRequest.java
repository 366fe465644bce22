/*
 * The confirm request of a bluetooth attendance check: who checks in (corp, user), at which
 * device, when, with the device's bluetooth token and, after a face check, the uploaded photo.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class BleCheckConfirmRequest implements Decodable {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String userId;
    @FieldId(3)
    public Long deviceUid;
    @FieldId(4)
    public Long checkTime;
    @FieldId(5)
    public String bluetoothToken;
    @FieldId(6)
    public String photoUrl;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                corpId = (String) value;
                break;
            case 2:
                userId = (String) value;
                break;
            case 3:
                deviceUid = (Long) value;
                break;
            case 4:
                checkTime = (Long) value;
                break;
            case 5:
                bluetoothToken = (String) value;
                break;
            case 6:
                photoUrl = (String) value;
                break;
            default:
                break;
        }
    }
}

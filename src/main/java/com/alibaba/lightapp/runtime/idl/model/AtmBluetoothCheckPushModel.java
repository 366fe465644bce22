/*
 * The attendance-machine (ATM) Bluetooth check-in push: the machine (deviceId, devServId) that asks
 * the phone to broadcast, the user's id on that machine (atmUserId), the duty type (on/off duty) and
 * check time of the punch, the beacon ids to broadcast (major, minor), and how long the broadcast
 * may run (duration, in seconds) before it expires at expireAt.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class AtmBluetoothCheckPushModel implements Decodable {

    @FieldId(1)
    public Integer dutyType;

    @FieldId(2)
    public Long deviceId;

    @FieldId(3)
    public Integer atmUserId;

    @FieldId(4)
    public Long userCheckTime;

    @FieldId(5)
    public Integer major;

    @FieldId(6)
    public Integer minor;

    @FieldId(7)
    public Long expireAt;

    @FieldId(8)
    public Integer duration;

    @FieldId(9)
    public Integer devServId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                dutyType = (Integer) value;
                break;
            case 2:
                deviceId = (Long) value;
                break;
            case 3:
                atmUserId = (Integer) value;
                break;
            case 4:
                userCheckTime = (Long) value;
                break;
            case 5:
                major = (Integer) value;
                break;
            case 6:
                minor = (Integer) value;
                break;
            case 7:
                expireAt = (Long) value;
                break;
            case 8:
                duration = (Integer) value;
                break;
            case 9:
                devServId = (Integer) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Holds a roomId string and a Long roomCount, set by decode for keys 1 and 2; a roomCount that is
 * never received stays null rather than zero.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class RoomCreateResponse implements Decodable {
    @FieldId(1)
    public String roomId;
    @FieldId(2)
    public Long roomCount;

    @Override
    public void decode(int key, Object value) {
        switch (key) {
            case 1:
                roomId = (String) value;
                break;
            case 2:
                roomCount = (Long) value;
                break;
        }
    }
}

/*
 * Carries a roomId and a dentryKey string; decode sets them for keys 1 and 2, and any other key
 * falls through the switch with no effect.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class RoomCloseRequest implements Decodable {
    @FieldId(1)
    public String roomId;

    @FieldId(2)
    public String dentryKey;

    @Override
    public void decode(int key, Object value) {
        switch (key){
            case 1:
                roomId = (String) value;
                break;
            case 2:
                dentryKey = (String)value;
                break;
        }
    }
}

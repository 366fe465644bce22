/*
 * Carries four settings: an Integer roomAuthType, a roomAttr string, a Long memberPermission and a
 * dentryKey, numbered 1 to 4 and filled by decode one key at a time.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class RoomCreateRequest implements Decodable {
    @FieldId(1)
    public Integer roomAuthType;
    @FieldId(2)
    public String roomAttr;
    @FieldId(3)
    public Long memberPermission;

    @FieldId(4)
    public String dentryKey;


    @Override
    public void decode(int key, Object value) {
        switch (key) {
            case 1:
                roomAuthType = (Integer) value;
                break;
            case 2:
                roomAttr = (String) value;
                break;
            case 3:
                // memberPermission must arrive as a Long; an Integer value here throws
                // ClassCastException.
                memberPermission = (Long) value;
                break;
            case 4:
                dentryKey = (String) value;
                break;
        }
    }
}

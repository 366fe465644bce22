/*
 * Carries one device id: decode stores the value for index 1 into deviceUid as a Long and ignores
 * every other index.
 */
package com.alibaba.android.teleconf.external.hardware.idl.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecodable;

public class RemoteControlDoorReqModel implements FieldDecodable {
    @FieldId(1)
    public Long deviceUid;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                deviceUid = (Long) o;
                break;
        }
    }
}

/*
 * Holds the fields of an open-door request, filled one at a time through decode: each index maps
 * to the field tagged with the same FieldId, and the value is cast to that field's type.
 */
package com.alibaba.android.teleconf.external.hardware.data;

import com.selrovel.idl.FieldId;

import taurus.FieldDecodable;

public final class DingOpenDoorModel implements FieldDecodable {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public Long reservationUId;
    @FieldId(3)
    public String visitorId;
    @FieldId(4)
    public Long deviceUid;
    @FieldId(5)
    public Integer selfStatus;

    @Override
    public void decode(int i, Object o) {
        // Indices outside 1 to 5 are ignored, and a value of the wrong type throws
        // ClassCastException at its cast.
        switch (i) {
            case 1:
                this.corpId = (String) o;
                break;
            case 2:
                this.reservationUId = (Long) o;
                break;
            case 3:
                this.visitorId = (String) o;
                break;
            case 4:
                this.deviceUid = (Long) o;
                break;
            case 5:
                this.selfStatus = (Integer) o;
                break;
        }
    }
}

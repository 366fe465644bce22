/*
 * Groups a key with its result code and the list of DeviceStatus entries; decode sets each field
 * from its id and leaves the others untouched.
 */
package com.dingtalk.deviceStatus.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlModel;

public final  class ObservableDevice implements IdlModel {
    @FieldId( 1 )
    public  String resultCode;
    @FieldId( 2 )
    public  String key;
    @FieldId( 3 )
    public  List<DeviceStatus> deviceStatuses;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                this.resultCode = (String) value;
                break;
            case 2:
                this.key = (String) value;
                break;
            case 3:
                // The list cast is unchecked, so the element types are not checked here.
                this.deviceStatuses = (List<DeviceStatus>) value;
                break;

        }
    }

}

/*
 * Holds one platform's status and version, filled field by field by decode, where each numeric id
 * matches the @FieldId on the field it sets.
 */
package com.dingtalk.deviceStatus.models;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final  class DeviceStatus implements IdlModel {
    @FieldId( 1 )
    public  String platform;
    @FieldId( 2 )
    public  Integer status;
    @FieldId( 3 )
    public  Long version;

    @Override
    public void decode(int id, Object value) {
        // Unknown ids are ignored; a value of another type throws ClassCastException.
        switch (id) {
            case 1:
                this.platform = (String) value;
                break;
            case 2:
                this.status = (Integer) value;
                break;
            case 3:
                this.version = (Long) value;
                break;

        }
    }

}

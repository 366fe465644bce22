/*
 * Carries the reply to a subscribe or unsubscribe call: a result code, the devices it covers and
 * an expiry time, each set by decode from its field id.
 */
package com.dingtalk.deviceStatus.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlModel;

public final  class Result implements IdlModel {
    @FieldId( 1 )
    public  String resultCode;
    @FieldId( 2 )
    public  List<ObservableDevice> observableDevices;
    @FieldId( 3 )
    public  Long expiredTime;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                this.resultCode = (String) value;
                break;
            case 2:
                // The cast is unchecked, so elements are not checked to be ObservableDevice until
                // they are read.
                this.observableDevices = (List<ObservableDevice>) value;
                break;
            case 3:
                this.expiredTime = (Long) value;
                break;

        }
    }

}

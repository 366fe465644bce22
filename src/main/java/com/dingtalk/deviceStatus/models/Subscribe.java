/*
 * Request body listing the devices to subscribe to; decode sets the list only for id 1 and ignores
 * any other id.
 */
package com.dingtalk.deviceStatus.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlModel;

public final  class Subscribe implements IdlModel {
    @FieldId( 1 )
    public  List<ObservableDevice> observableDevices;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                this.observableDevices = (List<ObservableDevice>) value;
                break;

        }
    }

}

/*
 * A location upload for attendance: the fix (latitude, longitude, accuracy in meters), the wifi
 * networks seen, and the data string the page asked to send along.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.alibaba.android.dingtalk.smartwork.idl.model.WifiInfoModel;
import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class OAUploadLocModel implements Decodable {
    @FieldId(1)
    public Double lat;
    @FieldId(2)
    public Double lon;
    @FieldId(3)
    public Float accuracy;
    @FieldId(4)
    public List<WifiInfoModel> wifiList;
    @FieldId(5)
    public String data;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                lat = (Double) value;
                break;
            case 2:
                lon = (Double) value;
                break;
            case 3:
                accuracy = (Float) value;
                break;
            case 4:
                wifiList = (List<WifiInfoModel>) value;
                break;
            case 5:
                data = (String) value;
                break;
            default:
                break;
        }
    }
}

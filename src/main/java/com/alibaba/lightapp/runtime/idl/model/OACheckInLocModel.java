/*
 * Holds a check-in location report: coordinates with accuracy, a Wi-Fi list, plan and corp ids, a
 * device id, a token, security parameters and a flag, each assigned by decode from fields 1 to 10.
 * WifiInfoModel and SecurityInfoModel come from another package; decode only casts them and relies
 * on the decoder having built those objects.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.alibaba.android.dingtalk.smartwork.idl.model.SecurityInfoModel;
import com.alibaba.android.dingtalk.smartwork.idl.model.WifiInfoModel;
import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class OACheckInLocModel implements Decodable {
    @FieldId(1)
    public Double lat;

    @FieldId(2)
    public Double lon;

    @FieldId(3)
    public Double accuracy;

    @FieldId(4)
    public List<WifiInfoModel> wifiList;

    @FieldId(5)
    public Long planId;

    @FieldId(6)
    public String corpId;

    @FieldId(7)
    public String deviceId;

    @FieldId(8)
    public String umidToken;

    @FieldId(9)
    public SecurityInfoModel securityParams;

    @FieldId(10)
    public Boolean isNewFastCheck;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                // lat, lon and accuracy are Doubles, so a value sent as a Float fails this cast
                // with ClassCastException.
                lat = (Double)value;
                break;

            case  2:
                lon =(Double)value;
                break;

            case 3:
                accuracy =(Double)value;
                break;

            case 4:
                wifiList =(List<WifiInfoModel>)value;
                break;

            case 5:
                planId = (Long)value;
                break;

            case 6:
                corpId = (String)value;
                break;

            case 7:
                deviceId = (String)value;
                break;

            case 8:
                umidToken = (String)value;
                break;

            case 9:
                securityParams = (SecurityInfoModel) value;
                break;

            case 10:
                // This is a boxed Boolean, so an absent field 10 leaves it null, not false.
                isNewFastCheck = (Boolean) value;
                break;

            // Unknown field numbers are ignored here.
            default:
                break;
        }
    }
}

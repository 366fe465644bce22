/*
 * A meeting service IDL model (Ding Atm Info Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class DingAtmInfoModel implements Decodable {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String devId;
    @FieldId(3)
    public String devServiceId;
    @FieldId(4)
    public String deviceName;
    @FieldId(5)
    public String deviceUid;
    @FieldId(6)
    public Boolean needCheckFace;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                corpId = (String) value;
                break;
            case 2:
                devId = (String) value;
                break;
            case 3:
                devServiceId = (String) value;
                break;
            case 4:
                deviceName = (String) value;
                break;
            case 5:
                deviceUid = (String) value;
                break;
            case 6:
                needCheckFace = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

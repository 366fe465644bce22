/*
 * A meeting service IDL model (Wifi Info Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class WifiInfoModel implements Decodable {
    @FieldId(1)
    public String macIp;
    @FieldId(2)
    public String ssid;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                macIp = (String) value;
                break;
            case 2:
                ssid = (String) value;
                break;
            default:
                break;
        }
    }
}

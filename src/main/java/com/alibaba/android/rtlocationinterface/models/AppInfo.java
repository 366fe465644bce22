/*
 * Holds one app entry of a trace result, filled through decode, where each tag sets the field
 * carrying the same @FieldId.
 */
package com.alibaba.android.rtlocationinterface.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class AppInfo implements Decodable {

    /**
     * 授权的合作企业标识
     */
    @FieldId(1)
    public String corpId;

    /**
     * 需要获取位置信息的AppId
     */
    @FieldId(2)
    public String appAgentId;

    /**
     * 需要获取位置信息的AppName
     */
    @FieldId(3)
    public String appName;

    @Override
    public void decode(int i, Object value) {
        // Unknown tags are ignored; a non-String value throws ClassCastException, and a null value
        // sets the field to null.
        switch (i) {
            case 1:
                corpId = (java.lang.String) value;
                break;
            case 2:
                appAgentId = (java.lang.String) value;
                break;
            case 3:
                appName = (java.lang.String) value;
                break;
            default:
                break;
        }
    }
}

/*
 * A suspected automated action on a web page reported to the risk check: the device token,
 * the user, client and OS versions, the kind of risk, the page and when it was opened, what
 * happened and when, and the protection SDK version.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class RiskActionModel implements Decodable {
    @FieldId(1)
    public String umid_token;
    @FieldId(2)
    public String uid;
    @FieldId(3)
    public String app_version;
    @FieldId(4)
    public String os_version;
    @FieldId(5)
    public int risk_type;
    @FieldId(6)
    public String cur_url;
    @FieldId(7)
    public long url_time;
    @FieldId(8)
    public String risk_info;
    @FieldId(9)
    public long risk_time;
    @FieldId(10)
    public int sdk_ver;
    @FieldId(11)
    public String reserve;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                umid_token = (String) value;
                break;
            case 2:
                uid = (String) value;
                break;
            case 3:
                app_version = (String) value;
                break;
            case 4:
                os_version = (String) value;
                break;
            case 5:
                risk_type = value == null ? 0 : ((Number) value).intValue();
                break;
            case 6:
                cur_url = (String) value;
                break;
            case 7:
                url_time = value == null ? 0 : ((Number) value).longValue();
                break;
            case 8:
                risk_info = (String) value;
                break;
            case 9:
                risk_time = value == null ? 0 : ((Number) value).longValue();
                break;
            case 10:
                sdk_ver = value == null ? 0 : ((Number) value).intValue();
                break;
            case 11:
                reserve = (String) value;
                break;
            default:
                break;
        }
    }
}

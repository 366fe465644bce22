/*
 * One stability notice of a micro app: which pages it applies to (url prefix, or an exact match),
 * the app type, how to warn (0 a floating bar, 1 a full-screen page), the text per language, a
 * service phone number, and the id used to report that the user saw the malfunction.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public final class AppStableConfigModel implements Decodable {

    @FieldId(1)
    public String prefixUrl;

    @FieldId(2)
    public String matchUrl;

    @FieldId(3)
    public Integer appType;

    @FieldId(4)
    public Integer warnType;

    @FieldId(5)
    public Map<String, String> desc;

    @FieldId(6)
    public String tel;

    @FieldId(7)
    public String malfunctionId;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                prefixUrl = (String) value;
                break;
            case 2:
                matchUrl = (String) value;
                break;
            case 3:
                appType = (Integer) value;
                break;
            case 4:
                warnType = (Integer) value;
                break;
            case 5:
                desc = (Map<String, String>) value;
                break;
            case 6:
                tel = (String) value;
                break;
            case 7:
                malfunctionId = (String) value;
                break;
            default:
                break;
        }
    }
}

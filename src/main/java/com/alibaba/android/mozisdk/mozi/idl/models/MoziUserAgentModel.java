/*
 * The client a meeting member joins from, as the server sends it: the platform name (Android, iOS,
 * iPad, Mac, Win...).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziUserAgentModel implements Decodable {
    @FieldId(1)
    public String platform;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                platform = (String) value;
                break;
            default:
                break;
        }
    }
}

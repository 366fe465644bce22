/*
 * A meeting service IDL model (Mozi Reset Member Nick Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziResetMemberNickModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String requestId;
    @FieldId(3)
    public List<MoziUserKeyInfo> userKeyInfos;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                requestId = (String) value;
                break;
            case 3:
                userKeyInfos = (List<MoziUserKeyInfo>) value;
                break;
            default:
                break;
        }
    }
}

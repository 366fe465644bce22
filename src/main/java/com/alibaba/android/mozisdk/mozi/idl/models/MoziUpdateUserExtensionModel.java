/*
 * A meeting service IDL model (Mozi Update User Extension Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziUpdateUserExtensionModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public List<String> extenions;
    @FieldId(3)
    public List<MoziConfUserModel> users;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                extenions = (List<String>) value;
                break;
            case 3:
                users = (List<MoziConfUserModel>) value;
                break;
            default:
                break;
        }
    }
}

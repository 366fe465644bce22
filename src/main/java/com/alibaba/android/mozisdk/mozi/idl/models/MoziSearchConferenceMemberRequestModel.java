/*
 * The request the client sends to the meeting service (Mozi Search Conference Member Request
 * Model).
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziSearchConferenceMemberRequestModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String requestId;
    @FieldId(3)
    public String searchText;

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
                searchText = (String) value;
                break;
            default:
                break;
        }
    }
}

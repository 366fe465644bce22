/*
 * The server's answer to the Mozi Meeting Group Ids Query call of the meeting service (Mozi
 * Meeting Group Ids Query Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziMeetingGroupIdsQueryResultModel implements Decodable {
    @FieldId(1)
    public List<String> groupIds;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groupIds = (List<String>) value;
                break;
            default:
                break;
        }
    }
}

/*
 * The server's answer to the Mozi Meeting Groups Query call of the meeting service (Mozi Meeting
 * Groups Query Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziMeetingGroupsQueryResultModel implements Decodable {
    @FieldId(1)
    public List<MoziMeetingGroupModel> groups;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groups = (List<MoziMeetingGroupModel>) value;
                break;
            default:
                break;
        }
    }
}

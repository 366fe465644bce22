/*
 * The server's answer to the Mozi Query Rooms call of the meeting service (Mozi Query Rooms Result
 * Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziQueryRoomsResultModel implements Decodable {
    @FieldId(1)
    public List<MoziQueryRoomInfoModel> roomInfos;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                roomInfos = (List<MoziQueryRoomInfoModel>) value;
                break;
            default:
                break;
        }
    }
}

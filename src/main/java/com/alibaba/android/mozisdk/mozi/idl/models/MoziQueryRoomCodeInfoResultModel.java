/*
 * The server's answer to the Mozi Query Room Code Info call of the meeting service (Mozi Query
 * Room Code Info Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziQueryRoomCodeInfoResultModel implements Decodable {
    @FieldId(1)
    public String pstnNum;
    @FieldId(2)
    public String roomCode;
    @FieldId(3)
    public String shareMsg;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                pstnNum = (String) value;
                break;
            case 2:
                roomCode = (String) value;
                break;
            case 3:
                shareMsg = (String) value;
                break;
            default:
                break;
        }
    }
}

/*
 * A meeting service IDL model (Mozi Query Room Info Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziQueryRoomInfoModel implements Decodable {
    @FieldId(1)
    public String roomId;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public String roomCode;
    @FieldId(4)
    public Integer activeUserNum;
    @FieldId(5)
    public String creatorNick;
    @FieldId(6)
    public Boolean recurrenceRoomFlag;
    @FieldId(7)
    public List<MoziQueryUserInfoModel> userList;
    @FieldId(8)
    public Integer roomStatus;
    @FieldId(9)
    public Long realStartTime;
    @FieldId(10)
    public Long expectedStartTime;
    @FieldId(11)
    public Long expectedEndTime;
    @FieldId(12)
    public String bizType;
    @FieldId(13)
    public String detailUrl;
    @FieldId(14)
    public String logicalRoomId;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                roomId = (String) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                roomCode = (String) value;
                break;
            case 4:
                activeUserNum = (Integer) value;
                break;
            case 5:
                creatorNick = (String) value;
                break;
            case 6:
                recurrenceRoomFlag = (Boolean) value;
                break;
            case 7:
                userList = (List<MoziQueryUserInfoModel>) value;
                break;
            case 8:
                roomStatus = (Integer) value;
                break;
            case 9:
                realStartTime = (Long) value;
                break;
            case 10:
                expectedStartTime = (Long) value;
                break;
            case 11:
                expectedEndTime = (Long) value;
                break;
            case 12:
                bizType = (String) value;
                break;
            case 13:
                detailUrl = (String) value;
                break;
            case 14:
                logicalRoomId = (String) value;
                break;
            default:
                break;
        }
    }
}

/*
 * The server's answer to the Mozi Core Create Room call of the meeting service (Mozi Core Create
 * Room Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziCoreCreateRoomResultModel implements Decodable {
    @FieldId(1)
    public Double amount;
    @FieldId(2)
    public String amountTips;
    @FieldId(3)
    public String cause;
    @FieldId(4)
    public Integer code;
    @FieldId(5)
    public String confProtocolVersion;
    @FieldId(6)
    public MoziCoreGetAccessInfoResultModel getAccessInfoResult;
    @FieldId(7)
    public String mode;
    @FieldId(8)
    public MoziSoundModel moziSoundModel;
    @FieldId(9)
    public Boolean mutualDial;
    @FieldId(10)
    public String roomId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                amount = (Double) value;
                break;
            case 2:
                amountTips = (String) value;
                break;
            case 3:
                cause = (String) value;
                break;
            case 4:
                code = (Integer) value;
                break;
            case 5:
                confProtocolVersion = (String) value;
                break;
            case 6:
                getAccessInfoResult = (MoziCoreGetAccessInfoResultModel) value;
                break;
            case 7:
                mode = (String) value;
                break;
            case 8:
                moziSoundModel = (MoziSoundModel) value;
                break;
            case 9:
                mutualDial = (Boolean) value;
                break;
            case 10:
                roomId = (String) value;
                break;
            default:
                break;
        }
    }
}

/*
 * The server's answer to the Mozi Share Get Share Info call of the meeting service (Mozi Share Get
 * Share Info Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziShareGetShareInfoResultModel implements Decodable {
    @FieldId(1)
    public MoziCommonShareInfoModel commonShareInfo;
    @FieldId(2)
    public String link;
    @FieldId(3)
    public List<String> pstnNums;
    @FieldId(4)
    public String roomCode;
    @FieldId(5)
    public Long scheduleEndTime;
    @FieldId(6)
    public Long scheduleStartTime;
    @FieldId(7)
    public String timeLimit;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                commonShareInfo = (MoziCommonShareInfoModel) value;
                break;
            case 2:
                link = (String) value;
                break;
            case 3:
                pstnNums = (List<String>) value;
                break;
            case 4:
                roomCode = (String) value;
                break;
            case 5:
                scheduleEndTime = (Long) value;
                break;
            case 6:
                scheduleStartTime = (Long) value;
                break;
            case 7:
                timeLimit = (String) value;
                break;
            default:
                break;
        }
    }
}

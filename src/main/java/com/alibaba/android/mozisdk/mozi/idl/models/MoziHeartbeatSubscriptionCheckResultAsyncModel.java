/*
 * A meeting service IDL model (Mozi Heartbeat Subscription Check Result Async Model): the request
 * or data object the client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziHeartbeatSubscriptionCheckResultAsyncModel implements Decodable {
    @FieldId(1)
    public Integer activeNum;
    @FieldId(2)
    public Integer code;
    @FieldId(3)
    public MoziConfInfoModel confInfo;
    @FieldId(4)
    public Long incSubscriptionCheckPeriodMillis;
    @FieldId(5)
    public Integer totalNum;
    @FieldId(6)
    public Long updateTime;
    @FieldId(7)
    public Long userEnterLastOffset;
    @FieldId(8)
    public List<MoziConfUserModel> userList;
    @FieldId(9)
    public String conferenceId;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                activeNum = (Integer) value;
                break;
            case 2:
                code = (Integer) value;
                break;
            case 3:
                confInfo = (MoziConfInfoModel) value;
                break;
            case 4:
                incSubscriptionCheckPeriodMillis = (Long) value;
                break;
            case 5:
                totalNum = (Integer) value;
                break;
            case 6:
                updateTime = (Long) value;
                break;
            case 7:
                userEnterLastOffset = (Long) value;
                break;
            case 8:
                userList = (List<MoziConfUserModel>) value;
                break;
            case 9:
                conferenceId = (String) value;
                break;
            default:
                break;
        }
    }
}

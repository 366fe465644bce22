/*
 * A meeting service IDL model (Mozi Conference Create Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziConferenceCreateModel implements Decodable {
    @FieldId(1)
    public String bizType;
    @FieldId(2)
    public List<MoziConfUserModel> calleeList;
    @FieldId(3)
    public String callerNick;
    @FieldId(4)
    public String confType;
    @FieldId(5)
    public String conversationId;
    @FieldId(6)
    public String extInfo;
    @FieldId(7)
    public String licenseMap;
    @FieldId(8)
    public Integer lockStatus;
    @FieldId(9)
    public Long startTime;
    @FieldId(10)
    public String title;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                bizType = (String) value;
                break;
            case 2:
                calleeList = (List<MoziConfUserModel>) value;
                break;
            case 3:
                callerNick = (String) value;
                break;
            case 4:
                confType = (String) value;
                break;
            case 5:
                conversationId = (String) value;
                break;
            case 6:
                extInfo = (String) value;
                break;
            case 7:
                licenseMap = (String) value;
                break;
            case 8:
                lockStatus = (Integer) value;
                break;
            case 9:
                startTime = (Long) value;
                break;
            case 10:
                title = (String) value;
                break;
            default:
                break;
        }
    }
}

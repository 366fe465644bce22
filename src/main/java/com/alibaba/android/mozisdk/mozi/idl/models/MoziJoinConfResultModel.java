/*
 * The server's answer to the Mozi Join Conf call of the meeting service, as the IDL decoder fills
 * it: the conference info, the business functions of the conference, the meeting group and its
 * status sequence, the target group id, the live stream uuid and whether the camera (or the mic)
 * may not be opened, the alert to show on joining, the conference status sequence and the heartbeat period.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziJoinConfResultModel implements Decodable {

    @FieldId(1)
    public MoziConfInfoModel confInfoModel;

    @FieldId(2)
    public List<MoziBizFunctionModel> functions;

    @FieldId(3)
    public MoziMeetingGroupModel group;

    @FieldId(4)
    public Long groupStatusSeqNum;

    @FieldId(5)
    public String targetGroupId;

    @FieldId(6)
    public String liveUuid;

    @FieldId(7)
    public Boolean cameraOpenLimited;

    @FieldId(8)
    public Integer alertType;

    @FieldId(9)
    public String alertTitle;

    @FieldId(10)
    public String alertMessage;

    @FieldId(11)
    public Long statusSeqNum;

    @FieldId(12)
    public Long heartBeatPeriodMillis;

    @FieldId(13)
    public Boolean micOpenLimited;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                confInfoModel = (MoziConfInfoModel) value;
                break;
            case 2:
                functions = (List<MoziBizFunctionModel>) value;
                break;
            case 3:
                group = (MoziMeetingGroupModel) value;
                break;
            case 4:
                groupStatusSeqNum = (Long) value;
                break;
            case 5:
                targetGroupId = (String) value;
                break;
            case 6:
                liveUuid = (String) value;
                break;
            case 7:
                cameraOpenLimited = (Boolean) value;
                break;
            case 8:
                alertType = (Integer) value;
                break;
            case 9:
                alertTitle = (String) value;
                break;
            case 10:
                alertMessage = (String) value;
                break;
            case 11:
                statusSeqNum = (Long) value;
                break;
            case 12:
                heartBeatPeriodMillis = (Long) value;
                break;
            case 13:
                micOpenLimited = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

/*
 * A meeting as the meeting server describes it: id, title, type and business type, members, times,
 * status and media status, lock states, room code and dial-in number, conversation, licences and
 * system messages, versions, control, live, group, waiting-room and screen-sharing state.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.Decodable;

public class MoziConfInfoModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public List<MoziConfUserModel> userList;
    @FieldId(3)
    public String title;
    @FieldId(4)
    public Long startTime;
    @FieldId(5)
    public String confDuration;
    @FieldId(6)
    public String confType;
    @FieldId(7)
    public String bizType;
    @FieldId(8)
    public String extInfo;
    @FieldId(9)
    public Integer status;
    @FieldId(10)
    public String groupAvatarId;
    @FieldId(11)
    public Integer mediaStatus;
    @FieldId(12)
    public String acceptTime;
    @FieldId(13)
    public String endTime;
    @FieldId(14)
    public Integer lockStatus;
    @FieldId(15)
    public String roomCode;
    @FieldId(16)
    public String pstnNum;
    @FieldId(17)
    public String conversationId;
    @FieldId(18)
    public String licenseMap;
    @FieldId(19)
    public Map<String, String> sysMsgMap;
    @FieldId(20)
    public String confProtocolVersion;
    @FieldId(21)
    public String globalConfigVersion;
    @FieldId(22)
    public Long lastModifyTime;
    @FieldId(23)
    public Long mediaStatusLastModifyTime;
    @FieldId(24)
    public Boolean cameraOpenNumUpperLimited;
    @FieldId(25)
    public MoziConfControlInfoModel controlInfo;
    @FieldId(26)
    public MoziConfLiveInfoModel liveInfo;
    @FieldId(27)
    public Boolean enableFunctionDetail;
    @FieldId(28)
    public MoziConfUserModel mainHost;
    @FieldId(29)
    public MoziMeetingGroupConfigModel meetingGroupConfigModel;
    @FieldId(30)
    public Integer nickLockStatus;
    @FieldId(31)
    public String onScreenSharingParticipantId;
    @FieldId(32)
    public Long onScreenSharingStartTime;
    @FieldId(33)
    public String onScreenSharingStatusUid;
    @FieldId(34)
    public Long orgId;
    @FieldId(35)
    public MoziWaitingRoomConfigModel waitingRoomConfigModel;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                userList = (List<MoziConfUserModel>) value;
                break;
            case 3:
                title = (String) value;
                break;
            case 4:
                startTime = (Long) value;
                break;
            case 5:
                confDuration = (String) value;
                break;
            case 6:
                confType = (String) value;
                break;
            case 7:
                bizType = (String) value;
                break;
            case 8:
                extInfo = (String) value;
                break;
            case 9:
                status = (Integer) value;
                break;
            case 10:
                groupAvatarId = (String) value;
                break;
            case 11:
                mediaStatus = (Integer) value;
                break;
            case 12:
                acceptTime = (String) value;
                break;
            case 13:
                endTime = (String) value;
                break;
            case 14:
                lockStatus = (Integer) value;
                break;
            case 15:
                roomCode = (String) value;
                break;
            case 16:
                pstnNum = (String) value;
                break;
            case 17:
                conversationId = (String) value;
                break;
            case 18:
                licenseMap = (String) value;
                break;
            case 19:
                sysMsgMap = (Map<String, String>) value;
                break;
            case 20:
                confProtocolVersion = (String) value;
                break;
            case 21:
                globalConfigVersion = (String) value;
                break;
            case 22:
                lastModifyTime = (Long) value;
                break;
            case 23:
                mediaStatusLastModifyTime = (Long) value;
                break;
            case 24:
                cameraOpenNumUpperLimited = (Boolean) value;
                break;
            case 25:
                controlInfo = (MoziConfControlInfoModel) value;
                break;
            case 26:
                liveInfo = (MoziConfLiveInfoModel) value;
                break;
            case 27:
                enableFunctionDetail = (Boolean) value;
                break;
            case 28:
                mainHost = (MoziConfUserModel) value;
                break;
            case 29:
                meetingGroupConfigModel = (MoziMeetingGroupConfigModel) value;
                break;
            case 30:
                nickLockStatus = (Integer) value;
                break;
            case 31:
                onScreenSharingParticipantId = (String) value;
                break;
            case 32:
                onScreenSharingStartTime = (Long) value;
                break;
            case 33:
                onScreenSharingStatusUid = (String) value;
                break;
            case 34:
                orgId = (Long) value;
                break;
            case 35:
                waitingRoomConfigModel = (MoziWaitingRoomConfigModel) value;
                break;
            default:
                break;
        }
    }
}

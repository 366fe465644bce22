/*
 * One meeting member as the meeting server sends and receives it: identity (user id, domain,
 * device), names, role, attend and sub state with the reject reason, camera/mic/sharing/recording
 * states, stream ids, permissions, attributes, client and waiting-room state.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.Decodable;

public class MoziConfUserModel implements Decodable {
    @FieldId(1)
    public String userId;
    @FieldId(2)
    public String nick;
    @FieldId(3)
    public String nickPinyin;
    @FieldId(4)
    public String originalNick;
    @FieldId(5)
    public String originalNickPinyin;
    @FieldId(6)
    public Integer role;
    @FieldId(7)
    public String extInfo;
    @FieldId(8)
    public Integer attendStatus;
    @FieldId(9)
    public Integer subStatus;
    @FieldId(10)
    public String rejectDescription;
    @FieldId(11)
    public Integer cameraStatus;
    @FieldId(12)
    public Integer micStatus;
    @FieldId(13)
    public String participantId;
    @FieldId(14)
    public String deviceId;
    @FieldId(15)
    public Long startTimestamp;
    @FieldId(16)
    public String protocol;
    @FieldId(17)
    public String protocolVersion;
    @FieldId(18)
    public String uidDomain;
    @FieldId(19)
    public String deviceType;
    @FieldId(20)
    public String avatarMediaId;
    @FieldId(21)
    public Integer recordStatus;
    @FieldId(22)
    public Integer pdpCode;
    @FieldId(23)
    public List<String> rangPlatforms;
    @FieldId(24)
    public Map<String, MoziPermissionInfoModel> userPermissionInfos;
    @FieldId(25)
    public Integer screenSharingStatus;
    @FieldId(26)
    public Integer audioSharingStatus;
    @FieldId(27)
    public String outerAppUidDomain;
    @FieldId(28)
    public Long lastModifyTime;
    @FieldId(29)
    public Integer groupType;
    @FieldId(30)
    public String cameraStreamId;
    @FieldId(31)
    public String micStreamId;
    @FieldId(32)
    public VideoStremInfo cameraStreamInfo;
    @FieldId(33)
    public String screenSharingStreamId;
    @FieldId(34)
    public String callerUserId;
    @FieldId(35)
    public Map<String, String> attributes;
    @FieldId(36)
    public MoziUserAgentModel userAgent;
    @FieldId(37)
    public MoziWaitingRoomMemberConfigModel waitingRoomMemberConfigModel;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                userId = (String) value;
                break;
            case 2:
                nick = (String) value;
                break;
            case 3:
                nickPinyin = (String) value;
                break;
            case 4:
                originalNick = (String) value;
                break;
            case 5:
                originalNickPinyin = (String) value;
                break;
            case 6:
                role = (Integer) value;
                break;
            case 7:
                extInfo = (String) value;
                break;
            case 8:
                attendStatus = (Integer) value;
                break;
            case 9:
                subStatus = (Integer) value;
                break;
            case 10:
                rejectDescription = (String) value;
                break;
            case 11:
                cameraStatus = (Integer) value;
                break;
            case 12:
                micStatus = (Integer) value;
                break;
            case 13:
                participantId = (String) value;
                break;
            case 14:
                deviceId = (String) value;
                break;
            case 15:
                startTimestamp = (Long) value;
                break;
            case 16:
                protocol = (String) value;
                break;
            case 17:
                protocolVersion = (String) value;
                break;
            case 18:
                uidDomain = (String) value;
                break;
            case 19:
                deviceType = (String) value;
                break;
            case 20:
                avatarMediaId = (String) value;
                break;
            case 21:
                recordStatus = (Integer) value;
                break;
            case 22:
                pdpCode = (Integer) value;
                break;
            case 23:
                rangPlatforms = (List<String>) value;
                break;
            case 24:
                userPermissionInfos = (Map<String, MoziPermissionInfoModel>) value;
                break;
            case 25:
                screenSharingStatus = (Integer) value;
                break;
            case 26:
                audioSharingStatus = (Integer) value;
                break;
            case 27:
                outerAppUidDomain = (String) value;
                break;
            case 28:
                lastModifyTime = (Long) value;
                break;
            case 29:
                groupType = (Integer) value;
                break;
            case 30:
                cameraStreamId = (String) value;
                break;
            case 31:
                micStreamId = (String) value;
                break;
            case 32:
                cameraStreamInfo = (VideoStremInfo) value;
                break;
            case 33:
                screenSharingStreamId = (String) value;
                break;
            case 34:
                callerUserId = (String) value;
                break;
            case 35:
                attributes = (Map<String, String>) value;
                break;
            case 36:
                userAgent = (MoziUserAgentModel) value;
                break;
            case 37:
                waitingRoomMemberConfigModel = (MoziWaitingRoomMemberConfigModel) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Translates between the Mozi server models and the SDK's conference objects, in both directions.
 * User ids, invite targets and PSTN callees become MoziConfUserModel entries for invite requests,
 * filled in from the session's current members. Server user models are applied onto ConfMember and
 * UserAgent objects, and members are turned back into user models with status overrides. Room info
 * is applied onto ConfInfo, create requests become create models, and permission and group-config
 * models map to their client forms. Many mappings read gray feature switches or session config
 * keys, so the same input can yield different fields under different flags.
 */
package taurus;

import com.alibaba.android.mozisdk.EngineConfig;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.Source;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConferenceCreateModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreCreateRoomModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreGetAccessInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetEngineIndexResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupConfigModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionUserModel;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ModelConverter {
    private final static String TAG = "ModelConvertor";
    /**
     * Protocol value written on every model built from a uid or phone callee.
     */
    private static final String PROTOCOL_SIP = "sip";

    // copies every declared field whose name and generic type match in the target class
    public static <S, T> T convert(S source, Class<T> targetClass) {
        // A null source or class yields null rather than an exception.
        if (null == source || null == targetClass) {
            return null;
        }
        T target = null;
        try {
            // The target class needs an accessible no-arg constructor; any failure here is logged
            // and the whole conversion returns null.
            target = targetClass.newInstance();
        } catch (Throwable e) {
            DDLog.error(TAG, "convert newInstance error: ", e.getCause());
            return null;
        }
        // Only fields declared directly on the source's runtime class are visited, and the target
        // lookup also uses getDeclaredField, so inherited fields on either side are never copied.
        for (Field field : source.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                Field targetField = targetClass.getDeclaredField(field.getName());
                // The generic types must be exactly equal: an int never copies into an Integer,
                // and a List<String> never copies into a List<Object>. Fields that do not match
                // keep the target's default value. Values are assigned by reference, so the copy
                // is shallow.
                if (field.getGenericType().equals(targetField.getGenericType())) {
                    targetField.setAccessible(true);
                    targetField.set(target, field.get(source));
                }
            } catch (Throwable e) {
                // A failure on one field, such as a missing target field, is logged and the loop
                // continues, so the result can be partially filled.
                DDLog.error(TAG, "convert field error: ", source.getClass(), "->", targetClass, ", ", e.getCause() + "");
            }
        }
        return target;
    }

    /**
     * sList must be non-null. Elements whose conversion yields null, such as null elements or an
     * uninstantiable class, are dropped, so the result can be shorter than the input.
     */
    public static <S, T> List<T> convertList(List<S> sList, Class<T> clazz) {
        List<T> tList = new ArrayList<T>();
        for (S s : sList) {
            T t = convert(s, clazz);
            if (null == t) {
                continue;
            }
            tList.add(t);
        }
        return tList;
    }

    // UserTrans

    /**
     * convert user ids into UserModels
     */
    public static List<MoziConfUserModel> toUserModels(IConfSession session, List<String> userIds) {
        // A null session or list gives null; an empty list gives an empty list.
        if (null == session || null == userIds) {
            return null;
        }
        List<MoziConfUserModel> confUserModels = new LinkedList<>();
        // The flag is read once, so every entry in one call takes the same branch.
        boolean enableCallAllRestricted = GrayFeatures.isCallAllRestrictionEnabled(session);
        for (String userId : userIds) {
            MoziConfUserModel confUserModel;
            if (!enableCallAllRestricted) {
                confUserModel = new MoziConfUserModel();
                confUserModel.userId = userId;
                confUserModel.nick = "";
                // The member is looked up by name using the user id. When no member is found, the
                // model carries only userId and the empty nick.
                ConfMember member = session.getMemberByName(userId);
                if (null != member) {
                    confUserModel.participantId = member.getSessionId();
                    SessionConfig config = session.getSessionConfig();
                    // Device, domain, protocol and device type are copied only when the session
                    // config has ENABLE_INVITE_SIP set. A member without an agent still gets the
                    // other fields and only a warning is logged.
                    if (config.getProperty(SessionConfig.GrayKey.ENABLE_INVITE_SIP)) {
                        confUserModel.deviceId = member.getDeviceId();
                        if (null != member.getAgent()) {
                            confUserModel.uidDomain = member.getAgent().uidDomain;
                        } else {
                            DDLog.warn(TAG, "[convertUserModelList] uidDomain null: UserAgent null");
                        }
                        confUserModel.protocol = member.getProtocol();
                        confUserModel.deviceType = member.getDeviceType();
                    }
                }
            } else {
                // The restricted path builds the same fields through the shared helper below.
                confUserModel = toLimitedUserModel(session, userId);
            }
            confUserModels.add(confUserModel);
        }
        return confUserModels;
    }

    // convert UserModel
    private static MoziConfUserModel toLimitedUserModel(IConfSession session, String uid) {
        MoziConfUserModel confUserModel = new MoziConfUserModel();
        confUserModel.userId = uid;
        confUserModel.nick = "";
        ConfMember member = session.getMemberByName(uid);
        if (null != member) {
            confUserModel.participantId = member.getSessionId();
            SessionConfig config = session.getSessionConfig();
            if (config.getProperty(SessionConfig.GrayKey.ENABLE_INVITE_SIP)) {
                confUserModel.deviceId = member.getDeviceId();
                if (null != member.getAgent()) {
                    confUserModel.uidDomain = member.getAgent().uidDomain;
                } else {
                    DDLog.warn(TAG, "[convertUserModelList] uidDomain null: UserAgent null");
                }
                confUserModel.protocol = member.getProtocol();
                confUserModel.deviceType = member.getDeviceType();
            }
        }
        return confUserModel;
    }

    public static List<MoziConfUserModel> toUserModelsFromRequests(IConfSession session, List<InviteObject> inviteTargets) {
        // A null or empty target list returns null, not an empty list as toUserModels does for an
        // empty list.
        if (inviteTargets == null || inviteTargets.isEmpty()) {
            return null;
        }
        List<MoziConfUserModel> result = new LinkedList<>();
        for (InviteObject t : inviteTargets) {
            // PSTN targets are keyed by uid or destination number and keep the target's nick.
            // Other targets go through the member lookup by uid. A PSTN target with neither a uid
            // nor a destination yields null and is skipped below.
            MoziConfUserModel confUserModel = t.isPstn() ? toLimitedUserModelWithNames(session, t.uid, t.destination, t.nick) : toLimitedUserModel(session, t.uid);
            if (null != confUserModel) {
                result.add(confUserModel);
            }
        }
        return result;
    }

    public static List<MoziConfUserModel> toUserModelsFromPstnRequest(IConfSession session,
                                                                      PstnInviteRequest request) {
        // A missing session or request, or a request with no callees, returns null.
        if (session == null || request == null || request.getCallees() == null || request.getCallees().isEmpty()) {
            return null;
        }
        LinkedList<MoziConfUserModel> mozis = new LinkedList<MoziConfUserModel>();
        // Read once per call, so all callees follow one branch.
        boolean enableCallAllRestricted = GrayFeatures.isCallAllRestrictionEnabled(session);
        for (ConfUserEntry user : request.getCallees()) {
            if (!enableCallAllRestricted) {
                MoziConfUserModel model = new MoziConfUserModel();
                String uid = user.getUid();
                String mobile = user.getPhone();
                // The uid takes priority over the phone. With uid "u1" and phone "p1" the result
                // is userId "u1" with uidDomain "DingTalk". With an empty uid and phone "p1" it is
                // userId "p1" with uidDomain "SIP". Both get protocol sip and device type phone.
                if (!TextUtils.isEmpty(uid)) {
                    model.userId = uid;
                    model.protocol = PROTOCOL_SIP;
                    model.uidDomain = "DingTalk";
                    model.deviceType =
                            "phone";
                } else if (!TextUtils.isEmpty(mobile)) {
                    model.userId = mobile;
                    model.protocol = PROTOCOL_SIP;
                    model.uidDomain = "SIP";
                    model.deviceType =
                            "phone";
                } else {
                    // we don't allow this
                    continue;
                }
                model.nick = user.getNick();

                // The participant id comes from PstnUserFilter, which matches only PSTN members by
                // a non-empty uid. A callee that has only a phone number therefore never gets a
                // participantId here.
                ConfMember confMember = session.findMember(new PstnUserFilter(user));
                if (null != confMember) {
                    model.participantId = confMember.getSessionId();
                }
                mozis.add(model);
            } else {
                // The restricted path looks the member up by uid name instead of by filter; null
                // models (no uid and no phone) are skipped.
                MoziConfUserModel model = toLimitedUserModelWithNames(session, user.getUid(), user.getPhone(), user.getNick());
                if (null != model)
                    mozis.add(model);
            }
        }
        return mozis;
    }

    /**
     * Applies the same uid-over-phone priority as the callee loop and returns null when both are
     * empty, so callers can skip the entry.
     */
    private static MoziConfUserModel toLimitedUserModelWithNames(IConfSession session, String uid, String phone, String nick) {
        MoziConfUserModel model = new MoziConfUserModel();
        if (!TextUtils.isEmpty(uid)) {
            model.userId = uid;
            model.protocol = PROTOCOL_SIP;
            model.uidDomain = "DingTalk";
            model.deviceType =
                    "phone";
        } else if (!TextUtils.isEmpty(phone)) {
            model.userId = phone;
            model.protocol = PROTOCOL_SIP;
            model.uidDomain = "SIP";
            model.deviceType =
                    "phone";
        } else {
            return null;
        }
        model.nick = nick;
        // The lookup always uses uid, even when the model was keyed by phone.
        ConfMember confMember = session.getMemberByName(uid);
        if (null != confMember) {
            model.participantId = confMember.getSessionId();
        }
        return model;
    }


    /**
     * Builds a member from the user model and applies the model's state to it.
     *
     * @param self self or remote
     */
    public static ConfMember toConfMember(MoziConfUserModel userModel, boolean self, IConfSession confEngine) {
        // The agent is built from the model first so that the member has its identity before state
        // is applied. A null conference id is passed on to setRole.
        UserAgent agent = toUserAgent(userModel);
        ConfMember member = new ConfMember.Builder(confEngine).withAgent(agent).withSelf(self).build();
        applyUserModelWithRole(userModel, member, null, confEngine);
        return member;
    }

    // member update or create
    public static void applyUserModel(MoziConfUserModel moziConfUser, ConfMember member, IConfSession confEngine) {
        // Same as applyUserModelWithRole with a null conference id for setRole.
        applyUserModelWithRole(moziConfUser, member, null, confEngine);
    }

    /**
     * A null model or member does nothing. confEngine must be non-null, because its session config
     * is read unconditionally below.
     */
    public static void applyUserModelWithRole(MoziConfUserModel moziConfUser, ConfMember member, String confid, IConfSession confEngine) {
        if (null == moziConfUser || null == member) {
            return;
        }

        // Computed once up front, because the self branch may replace it before it reaches
        // setAttendState.
        int subCode = ConvertUtil2.toInt(moziConfUser.subStatus);
        // For remote members the server's mic and camera values drive the open flags directly. For
        // the local member they are only recorded as server statuses, so the local device state is
        // not overwritten.
        if (!member.isSelf()) {
            // mic status and camera status
            if (null != moziConfUser.micStatus) {
                // 2 means open and 1 means closed. Any other value, such as 0, leaves the current
                // flag untouched.
                if (moziConfUser.micStatus == 2) {
                    member.setMicOpen(true);
                } else if (moziConfUser.micStatus == 1) {
                    member.setMicOpen(false);
                }
            }

            if (null != moziConfUser.cameraStatus) {
                if (moziConfUser.cameraStatus == 2) {
                    member.setCameraOpen(true);
                } else if (moziConfUser.cameraStatus == 1) {
                    member.setCameraOpen(false);
                }
            }

            // The participant id is written only for remote members.
            member.setSessionId(moziConfUser.participantId);
        } else {

            if (null != moziConfUser.micStatus) {
                member.setServerMicStatus(moziConfUser.micStatus);
            }
            if (null != moziConfUser.cameraStatus) {
                member.setServerCameraStatus(moziConfUser.cameraStatus);
            }

            EngineConfig engineConfig = ConfEngine.getInstance().getEngineConfig();
            // When optSelfPstnStatus is on, a server subStatus of 22 or 23 for the local member is
            // ignored and the member's current code is kept. With a current code of 5 and a server
            // value of 22, setAttendState receives 5.
            if (engineConfig.optSelfPstnStatus) {
                if (ConvertUtil2.toInt(moziConfUser.subStatus)
                        == 22
                        || ConvertUtil2.toInt(moziConfUser.subStatus)
                        == 23) {
                    subCode = member.getSubCode();
                }
            }
        }

        // role
        member.setRole(ConvertUtil2.toInt(moziConfUser.role), confid);

        // join time
        SessionConfig config = confEngine.getSessionConfig();
        // With FIX_SYNC_USER_JOIN_TIME set, the join time is updated only while the server attend
        // state is Active. Without the key it is overwritten on every update.
        if (config.getProperty(SessionConfig.GrayKey.FIX_SYNC_USER_JOIN_TIME)) {
            ConfMember.AttendState attendState = ConfMember.AttendState.fromServerState(ConvertUtil2.toInt(moziConfUser.attendStatus));
            if (attendState == ConfMember.AttendState.Active) {
                long startTimestamp = ConvertUtil2.toLong(moziConfUser.startTimestamp);
                member.setJoinTime(startTimestamp);
            }
        } else {
            long startTimestamp = ConvertUtil2.toLong(moziConfUser.startTimestamp);
            member.setJoinTime(startTimestamp);
        }

        // record status
        /**
         * 录制状态:  0-未录制 1-正在录制
         */
        member.setRecording(ConvertUtil2.toInt(moziConfUser.recordStatus) == 1);

        // remote extension
        member.getRemoteExtension().putAll(JsonUtils6.jsonStringToMap(moziConfUser.extInfo));
        member.setRangPlatformList(moziConfUser.rangPlatforms);

        // group type
        if (moziConfUser.groupType != null) {
            member.setGroupType(moziConfUser.groupType);
        }

        // last modify time
        member.setLastModifyTime(ConvertUtil2.toLong(moziConfUser.lastModifyTime));

        // source
        if (moziConfUser.attributes != null && moziConfUser.attributes.containsKey("source")) {
            Source source = Source.fromServer(moziConfUser.attributes.get("source"));
            member.setSource(source);
        } else {
            member.setSource(null);
        }

        // invitee userId
        member.setCallerUserId(moziConfUser.callerUserId);

        // The member's agent is changed in place and must be non-null.
        UserAgent agent = member.getAgent();
        agent.avatarMediaId = moziConfUser.avatarMediaId;
        member.setNickname(moziConfUser.nick, ConfMember.StateCause.Unknown);
        agent.originNick = moziConfUser.originalNick;
        // The pinyin fields are copied only under the nickname-search gray switch; otherwise the
        // previous values stay.
        if (GrayFeatures.isNicknameSearchEnabled(confEngine)) {
            agent.nickPinyin = moziConfUser.nickPinyin;
            agent.originalNickPinyin = moziConfUser.originalNickPinyin;
        }
        agent.deviceId = moziConfUser.deviceId;
        agent.protocol = moziConfUser.protocol;
        agent.deviceType = moziConfUser.deviceType;

        // attend state
        member.setAttendState(ConfMember.AttendState.fromServerState(ConvertUtil2.toInt(moziConfUser.attendStatus)), subCode, moziConfUser.rejectDescription, ConvertUtil2.toInt(moziConfUser.pdpCode));

        // The attend state set just above uses subCode, which may have been kept from the member
        // for the local PSTN case. The attribute map is then stored whole, including the "source"
        // entry already read.
        member.setAttributes(moziConfUser.attributes);

        // Depends on the remote extension merged earlier in this method.
        member.setChatState(ConfMember.ChatState.getChatState(member.getRemoteExtension().getString("personality_status")));
        // The platform is set only under the annotation switch and when the model carries a
        // userAgent. valueOf throws on an unknown or null name, and that exception is swallowed,
        // so the platform stays unchanged.
        if (GrayFeatures.isAnnotationEnabled(confEngine) && moziConfUser.userAgent != null) {
            try {
                member.setPlatform(ConfMember.Platform.valueOf(moziConfUser.userAgent.platform));
            } catch (Exception e) {
            }
        }
    }

    // convert from ConfMember
    public static MoziConfUserModel toUserModelWithStatus(IConfSession confEngine,
                                                          ConfMember member,
                                                          Map<Integer, Integer> statuses) {
        // A null member gives null.
        if (null == member) {
            return null;
        }

        // Starts from the agent's identity fields; a member with no agent gives null.
        MoziConfUserModel confUserModel = fromUserAgent(member.getAgent());
        if (null == confUserModel) {
            return null;
        }

        // Members still Inviting or in Default state are sent without a participant id.
        if (member.getAttendState() == ConfMember.AttendState.Inviting || member.getAttendState() == ConfMember.AttendState.Default) {
            confUserModel.participantId = null;
        }

        /**
         * 主持人权限 0预留, 1关闭, 2打开
         */
        if (null != statuses && statuses.containsKey(9)) {
            // A value under key 9 in statuses overrides the mic status. Otherwise the local flag
            // maps to 2 when open and 1 when closed.
            confUserModel.micStatus = statuses.get(9);
        } else {
            confUserModel.micStatus = member.isMicOpen() ? 2 : 1;
        }

        /**
         * 主持人权限 0预留, 1关闭, 2打开
         */
        if (null != statuses && statuses.containsKey(8)) {
            // A value under key 8 overrides the camera status, using the same 2/1 mapping as a
            // fallback.
            confUserModel.cameraStatus = statuses.get(8);
        } else {
            confUserModel.cameraStatus = member.isCameraOpen() ? 2 : 1;
        }

        confUserModel.attendStatus = member.getAttendState().serverState();
        confUserModel.subStatus = member.getSubCode();
        // Sharing flags are sent as 1 when active and 0 otherwise.
        confUserModel.screenSharingStatus = member.isScreenSharing() ? 1 : 0;
        confUserModel.audioSharingStatus = member.isSelfAudioSharing() ? 1 : 0;
        // The screen-cast stream id is added only for the local member while it is sharing.
        if (member.isSelf() && member.isScreenSharing()) {
            confUserModel.screenSharingStreamId = ConfUtils.getScreenCastStreamId(confEngine);
        }
        return confUserModel;
    }

    /**
     * @return 可能为null
     */
    public static MoziConfUserModel fromUserAgent(UserAgent confUser) {
        // A null agent gives null, which is why callers check the result.
        if (null == confUser) {
            return null;
        }
        // Only identity fields are copied; the status fields stay unset for the caller to fill.
        MoziConfUserModel confUserModel = new MoziConfUserModel();
        confUserModel.userId = confUser.userId;
        confUserModel.participantId = confUser.participantId;
        confUserModel.deviceId = confUser.deviceId;
        confUserModel.uidDomain = confUser.uidDomain;
        confUserModel.protocol = confUser.protocol;
        confUserModel.deviceType = confUser.deviceType;
        confUserModel.nick = confUser.userNick;
        confUserModel.avatarMediaId = confUser.avatarMediaId;
        return confUserModel;
    }

    /**
     * Only userId and deviceId are carried over; a null agent gives null.
     */
    public static MoziPermissionUserModel toPermissionUserModel(UserAgent confUser) {
        if (null == confUser) {
            return null;
        }
        MoziPermissionUserModel moziConfUser = new MoziPermissionUserModel();
        moziConfUser.userId = confUser.userId;
        moziConfUser.deviceId = confUser.deviceId;
        return moziConfUser;
    }

    public static List<MoziPermissionUserModel> toPermissionUserModels(List<UserAgent> userAgentList) {
        // A null or empty input yields an empty list, never null, and null results are dropped.
        List<MoziPermissionUserModel> moziConfUsers = new LinkedList<>();
        if (!CollectionUtils4.isEmpty(userAgentList)) {
            for (UserAgent confUser : userAgentList) {
                MoziPermissionUserModel moziConfUser = toPermissionUserModel(confUser);
                if (null != moziConfUser) {
                    moziConfUsers.add(moziConfUser);
                }
            }
        }
        return moziConfUsers;
    }

    public static List<MoziConfUserModel> toUserModelsFromAgents(List<UserAgent> userAgentList) {
        // Same contract as toPermissionUserModels: never null, and null entries are dropped.
        List<MoziConfUserModel> confUserModels = new LinkedList<>();
        if (!CollectionUtils4.isEmpty(userAgentList)) {
            for (UserAgent confUser : userAgentList) {
                MoziConfUserModel confUserModel = fromUserAgent(confUser);
                if (null != confUserModel) {
                    confUserModels.add(confUserModel);
                }
            }
        }
        return confUserModels;
    }

    /**
     * Mirrors fromUserAgent in reverse and also carries the original nick; a null model gives
     * null.
     */
    public static UserAgent toUserAgent(MoziConfUserModel confUserModel) {
        if (null == confUserModel) {
            return null;
        }
        UserAgent agent = new UserAgent(confUserModel.userId);
        agent.uidDomain = confUserModel.uidDomain;
        agent.protocol = confUserModel.protocol;
        agent.participantId = confUserModel.participantId;
        agent.deviceId = confUserModel.deviceId;
        agent.deviceType = confUserModel.deviceType;
        agent.userNick = confUserModel.nick;
        agent.originNick = confUserModel.originalNick;
        agent.avatarMediaId = confUserModel.avatarMediaId;
        return agent;
    }

    // RoomTrans

    public static ConfInfo toConfInfo(MoziConfInfoModel roomInfo) {
        // A null model gives null.
        if (null == roomInfo) {
            return null;
        }
        // A missing confType defaults to VideoConf; otherwise ConfType.parse decides.
        ConfType confType = ConfType.VideoConf;
        if (roomInfo.confType != null) {
            confType = ConfType.parse(roomInfo.confType);
        }
        ConfInfo confInfo = new ConfInfo(confType);

        // All remaining fields come from applyConfInfo, the same path used to update an existing
        // ConfInfo.
        applyConfInfo(roomInfo, confInfo);

        return confInfo;
    }

    public static void applyConfInfo(MoziConfInfoModel moziConfInfoModel, ConfInfo confInfo) {
        // A null model or target does nothing.
        if (null == moziConfInfoModel || null == confInfo) {
            return;
        }

        confInfo.setAccessCode(moziConfInfoModel.conferenceId);

        confInfo.setTopic(moziConfInfoModel.conversationId);
        // The last-modified time is set only while it is still 0, so only the first apply sets it.
        // A new ConfInfo with startTime null gets the current clock; later applies leave it as it
        // is.
        if (confInfo.getLastModified() == 0) {
            confInfo.setLastModified(moziConfInfoModel.startTime == null ? System.currentTimeMillis() : moziConfInfoModel.startTime);
        }

        confInfo.setMeetingNo(moziConfInfoModel.title);

        confInfo.setScene(moziConfInfoModel.bizType);

        confInfo.setSubject(moziConfInfoModel.extInfo);

        confInfo.setOwnerId(moziConfInfoModel.roomCode);

        confInfo.setHostId(moziConfInfoModel.pstnNum);
        confInfo.setTimezone(moziConfInfoModel.globalConfigVersion);
        // The live-info status is read only when liveInfo is present.
        if (moziConfInfoModel.liveInfo != null) {
            confInfo.setMaxParticipants(moziConfInfoModel.liveInfo.status);
        }
        if (moziConfInfoModel.lockStatus != null) {
            confInfo.setLockStatus(ConfInfo.LockStatus.valueOf(moziConfInfoModel.lockStatus));
        }
        // These setters run only when the server value is present, so a partial update keeps the
        // earlier values.
        if (moziConfInfoModel.lastModifyTime != null) {
            confInfo.setCreateTimestamp(moziConfInfoModel.lastModifyTime);
        }
        if (moziConfInfoModel.liveInfo != null) {
            confInfo.setLiveInfo(moziConfInfoModel.liveInfo);
        }
        if (moziConfInfoModel.controlInfo != null) {
            confInfo.setControlInfo(moziConfInfoModel.controlInfo);
        }
        // These fields are overwritten on every apply, including with null.
        confInfo.setFallbackScreenSharingUid(moziConfInfoModel.onScreenSharingStatusUid);
        confInfo.setNickname(moziConfInfoModel.onScreenSharingParticipantId);
        confInfo.setRoomId(ConvertUtil2.toLong(moziConfInfoModel.orgId));
        // The nick lock value goes through toInt before the enum lookup.
        confInfo.setNickLockStatus(ConfInfo.NickLockStatus.valueOf(ConvertUtil2.toInt(moziConfInfoModel.nickLockStatus)));
        confInfo.setReady(ConvertUtil2.toBoolean((Object) moziConfInfoModel.cameraOpenNumUpperLimited));
        if (moziConfInfoModel.onScreenSharingStartTime != null) {
            confInfo.setScreenSharingStart(moziConfInfoModel.onScreenSharingStartTime);
        }
        // Waiting-room data is applied only under its gray switch. A status of 1 means enabled;
        // any other value disables it.
        if (GrayFeatures.isWaitingRoomEnabled()) {
            if (moziConfInfoModel.waitingRoomConfigModel != null) {
                boolean waitingRoom = moziConfInfoModel.waitingRoomConfigModel.status == 1;
                confInfo.setWaitingRoom(waitingRoom);
                // The participant list is rebuilt only when the waiting room is on and a user list
                // exists. Users without a userId are skipped, and admitted is null when a user has
                // no member config.
                if (waitingRoom && moziConfInfoModel.userList != null) {
                    List<NameIdPair> ps = new ArrayList<>();
                    for (MoziConfUserModel user : moziConfInfoModel.userList) {
                        if (!TextUtils.isEmpty(user.userId)) {
                            Integer admitted = user.waitingRoomMemberConfigModel != null ? user.waitingRoomMemberConfigModel.admitted : null;
                            ps.add(new NameIdPair(user.userId, admitted));
                        }
                    }
                    confInfo.setParticipants(ps);
                }
            }
        }

        // The main host is applied only when the meeting-group switch is on.
        if (GrayFeatures.isClientSupportMeetingGroup()) {
            confInfo.setSelfUser(moziConfInfoModel.mainHost);
        }
    }

    public static EngineIndexInfo toEngineIndexResult(MoziGetEngineIndexResultModel getEngineIndexResultModel) {
        // A null result model gives null.
        if (getEngineIndexResultModel == null) {
            return null;
        }

        EngineIndexInfo userInfo2 = new EngineIndexInfo();
        userInfo2.engineIndex = ConvertUtil2.toInt(getEngineIndexResultModel.index);
        userInfo2.notSupportedUidList = getEngineIndexResultModel.notSupportedUidList;
        return userInfo2;
    }

    /**
     * Always returns a non-null model; a null request yields an empty one.
     */
    public static MoziCoreCreateRoomModel toCoreCreateRoomModel(IConfSession session, CreateConfRequest request) {
        MoziCoreCreateRoomModel model = new MoziCoreCreateRoomModel();
        if (request == null) {
            return model;
        }

        Map<String, String> nicknameMap = null;
        // The callee list and caller nick are set only when the request has callees. Nicknames
        // come from a JSON map stored under key_nickname_map_info inside the request's ext info.
        if (request.getCalleeList() != null) {
            model.calleeList = new LinkedList<>();
            model.callerNick = request.getCallerNick();
            Map<String, String> extInfo = JsonUtils6.jsonStringToMap(request.getExtInfo());
            if (extInfo != null) {
                String nicknameMapStr = extInfo.get("key_nickname_map_info");
                if (!TextUtils.isEmpty(nicknameMapStr)) {
                    nicknameMap = JsonUtils6.jsonStringToMap(nicknameMapStr);
                }
            }
            for (String userId : request.getCalleeList()) {
                MoziConfUserModel moziConfUserModel = new MoziConfUserModel();
                moziConfUserModel.userId = userId;
                // The nick stays unset for a null userId or a user absent from the map.
                if (nicknameMap != null && userId != null) {
                    moziConfUserModel.nick = nicknameMap.get(userId);
                }
                model.calleeList.add(moziConfUserModel);
            }
        }
        model.mode = request.getRtcMode();
        model.title = request.getConfTitle();
        model.bizType = request.getBizType();
        // A VideoTalk request always overrides the biz type with single_talk.
        if (request.getType() == ConfType.VideoTalk) {
            model.bizType = "single_talk";
        }
        model.conversationId = request.getConversationId();
        // When a nickname map was found, the ext info is parsed again and that key removed, so the
        // extension info does not carry the nickname map. Otherwise the parsed ext info is passed
        // through as is.
        if (nicknameMap != null) {
            Map<String, String> extInfoMap = JsonUtils6.jsonStringToMap(request.getExtInfo());
            extInfoMap.remove("key_nickname_map_info");
            model.extensionInfo = extInfoMap;
        } else {
            model.extensionInfo = JsonUtils6.jsonStringToMap(request.getExtInfo());
        }
        model.licenseInfo = JsonUtils6.jsonStringToMap(request.getLicense());
        // The lock status is sent as a string in the customize info, and the p2p_pre_connect
        // preference is always "1".
        model.customizeInfo = new HashMap<>();
        model.customizeInfo.put("lock_status", String.valueOf(request.getLockStatus()));
        model.getAccessInfo = new MoziCoreGetAccessInfoModel();
        model.getAccessInfo.preferCapabilities = new HashMap<>();
        model.getAccessInfo.preferCapabilities.put("p2p_pre_connect", "1");
        return model;
    }

    /**
     * Always returns a non-null model; a null request yields an empty one. startTime comes from
     * the caller.
     */
    public static MoziConferenceCreateModel toConferenceCreateModel(CreateConfRequest request, long startTime) {
        MoziConferenceCreateModel model = new MoziConferenceCreateModel();
        if (request == null) {
            return model;
        }
        if (request.getCalleeList() != null) {
            model.calleeList = new LinkedList<>();
            for (String user : request.getCalleeList()) {
                MoziConfUserModel calleeUser = new MoziConfUserModel();
                calleeUser.userId = user;
                model.calleeList.add(calleeUser);
            }
        }
        // Unlike toCoreCreateRoomModel, the caller nick comes from the AvatarService bean rather
        // than the request.
        AvatarService avatarService = BeanContext.get(AvatarService.class);
        model.callerNick = avatarService.getCallerNick();
        model.title = request.getConfTitle();
        if (request.getType() != null) {
            model.confType = request.getType().name();
        }
        model.bizType = request.getBizType();
        // A VideoTalk request is sent as confType VideoConf with biz type single_talk.
        if (request.getType() == ConfType.VideoTalk) {
            model.confType = ConfType.VideoConf.name();
            model.bizType = "single_talk";
        }
        model.conversationId = request.getConversationId();
        model.startTime = startTime;
        // The ext info and license are passed as raw strings here, not parsed maps.
        model.extInfo = request.getExtInfo();
        model.licenseMap = request.getLicense();
        model.lockStatus = request.getLockStatus();
        return model;
    }

    public static PermissionInfo toPermissionInfo(MoziPermissionInfoModel moziPermissionInfoModel) {
        if (moziPermissionInfoModel == null) {
            return null;
        }
        PermissionInfo permissionInfo = new PermissionInfo();
        permissionInfo.permissionKey = moziPermissionInfoModel.permissionKey;
        permissionInfo.state = ConvertUtil2.toInt(moziPermissionInfoModel.state);
        permissionInfo.subState = ConvertUtil2.toInt(moziPermissionInfoModel.subState);
        permissionInfo.stateDescription = moziPermissionInfoModel.stateDescription;
        // Version and attributes are copied only under the meeting-group switch.
        if (GrayFeatures.isClientSupportMeetingGroup()) {
            permissionInfo.version = ConvertUtil2.toInt(moziPermissionInfoModel.version);
            permissionInfo.attributes = moziPermissionInfoModel.attributes;
        }
        return permissionInfo;
    }

    public static MeetingGroupConfig toMeetingGroupConfig(MoziMeetingGroupConfigModel model) {
        if (model == null) {
            return null;
        }
        MeetingGroupConfig config = new MeetingGroupConfig();
        // The status is converted with 2 passed as the fallback argument; the other fields convert
        // without one.
        config.status = ConvertUtil2.toInt(model.status, 2);
        config.allowLeaveFreely = ConvertUtil2.toBoolean(model.allowLeaveFreely);
        config.allowJoinFreely = ConvertUtil2.toBoolean(model.allowJoinFreely);
        config.allowAutoAnswer = ConvertUtil2.toBoolean(model.allowAutoAnswer);
        config.startTime = ConvertUtil2.toLong(model.startTime);
        config.maxDuration = ConvertUtil2.toLong(model.maxDuration);
        config.delayCloseTime = (int) ConvertUtil2.toLong(model.delayCloseTime);
        config.overtime = ConvertUtil2.toLong(model.overtime) != 0;
        config.allowOvertimePrompt = ConvertUtil2.toBoolean(model.allowOvertimePrompt);
        config.allowDelayCloseTime = ConvertUtil2.toBoolean(model.allowDelayCloseTime);
        return config;
    }

    public static Map<String, PermissionInfo> toPermissionInfoMap(Map<String, MoziPermissionInfoModel> rawPermissionInfos) {
        // A null map gives null. Entries whose value converts to null are kept with a null value.
        if (rawPermissionInfos == null) {
            return null;
        }
        Map<String, PermissionInfo> permissionInfos = new HashMap<>();
        for (Map.Entry<String, MoziPermissionInfoModel> entry : rawPermissionInfos.entrySet()) {
            permissionInfos.put(entry.getKey(),
                    ModelConverter.toPermissionInfo(entry.getValue()));
        }
        return permissionInfos;
    }

    /**
     * Copies only key, state, sub-state and description; version and attributes are not written
     * back.
     */
    public static MoziPermissionInfoModel toPermissionInfoModel(PermissionInfo permissionInfo) {
        if (permissionInfo == null) {
            return null;
        }
        MoziPermissionInfoModel model = new MoziPermissionInfoModel();
        model.permissionKey = permissionInfo.permissionKey;
        model.state = permissionInfo.state;
        model.subState = permissionInfo.subState;
        model.stateDescription = permissionInfo.stateDescription;
        return model;
    }
}

/*
 * Null-tolerant predicates and lookups over conference sessions, conference info and member
 * models, covering scene, role, group and waiting-room state. Most checks come in pairs: one takes
 * an IConfSession and reads its ConfInfo, the other takes the ConfInfo directly, and both give the
 * same answer for the same info. Missing data yields false, "unknown", "" or null rather than an
 * exception.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.TrackType;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoResultModel;
import com.alibaba.wukong.WKManager;

import java.util.Map;

public class ConfUtils {

    private static final String LOG_TAG = "MoziConfUtils";
    private static final String CLASSROOM_SCENE = "classroom";

    /** The session exists and, when checkRunning is set, has not ended. */
    public static boolean isSessionValid(IConfSession session, boolean checkRunning) {
        return session != null && (!checkRunning || session.getState() != IConfSession.ConfState.Ended);
    }

    /**
     * Returns the conference info's scene, or "unknown" when the session or its info is null.
     */
    public static String getConfIdFromSession(IConfSession session) {
        if (session != null && session.getConfInfo() != null) {
            return session.getConfInfo().getScene();
        } else {
            return "unknown";
        }
    }

    public static String getConfIdFromInfo(ConfInfo confInfo) {
        if (confInfo == null) {
            return "unknown";
        } else {
            return confInfo.getScene();
        }
    }

    /**
     * True only when the info reports a third-party scene.
     */
    public static boolean isHostLocked(IConfSession session) {
        return session != null && session.getConfInfo() != null
                && session.getConfInfo().isThirdPartyScene();
    }

    public static boolean isHostLocked(ConfInfo confInfo) {
        return confInfo != null && confInfo.isThirdPartyScene();
    }

    /**
     * True only when the info reports a single talk.
     */
    public static boolean isSessionFlagY(IConfSession session) {
        return session != null && session.getConfInfo() != null
                && session.getConfInfo().isSingleTalk();
    }

    public static boolean isSessionFlagY(ConfInfo confInfo) {
        return confInfo != null && confInfo.isSingleTalk();
    }

    public static boolean isClassroomScene(IConfSession session) {
        // The subject is parsed as a JSON object, so a non-JSON subject yields an empty map and
        // therefore false.
        if (session == null || session.getConfInfo() == null || session.getConfInfo().getSubject() == null) {
            return false;
        }

        Map<String, String> map = JsonUtils6.jsonStringToMap(session.getConfInfo().getSubject());
        String bizScene = map.get("bizScene");
        return CLASSROOM_SCENE.equals(bizScene);
    }

    public static boolean isClassroomScene(ConfInfo confInfo) {
        if (confInfo == null || confInfo.getSubject() == null) {
            return false;
        }

        Map<String, String> map = JsonUtils6.jsonStringToMap(confInfo.getSubject());
        String bizScene = map.get("bizScene");
        return CLASSROOM_SCENE.equals(bizScene);
    }

    public static boolean isPrimaryGroupUser(MoziConfUserModel userModel) {
        // groupType is boxed, so the null check must come before the unboxing comparison with 1.
        return userModel != null && userModel.groupType != null && userModel.groupType == 1;
    }

    public static boolean isPrimaryGroupMember(ConfMember member) {
        return member != null && member.getGroupType() == 1;
    }

    /**
     * Returns true if the conference's protocol version matches the expected one.
     */
    public static boolean isProtocolVersionMatch(MoziConfInfoModel moziConfInfoModel) {
        if (moziConfInfoModel == null) {
            return false;
        } else {
            String protocolVersion = moziConfInfoModel.confProtocolVersion;
            // A null confProtocolVersion simply fails the equals and gives false.
            return RecordConstants.LEVEL_DUAL.equals(protocolVersion);
        }
    }

    public static boolean isNotProtocolV2(IConfSession session) {
        // Returns false only when the session and its local user id are both present and the scene
        // is exactly "2"; every other case, including a null session, gives true.
        return !(session != null && session.getLocalUserId() != null
                && session.getConfInfo() != null
                && TextUtils.equals(session.getConfInfo().getScene(), "2"));
    }

    public static boolean isProviderReady() {
        // The provider is looked up twice, and a missing provider counts as not ready.
        return BeanContext.get(ReadyStateProvider.class) != null
                && BeanContext.get(ReadyStateProvider.class).isReady();
    }

    /**
     * Returns true if the member's role has bit 4 set.
     */
    public static boolean hasHostRole(ConfMember member) {
        if (member == null) {
            return false;
        } else if ((member.getRole() & 4) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String getScreenCastStreamId(IConfSession session) {
        String streamId = "";
        if(session != null){
            McsClient mcsClient = session.getNetworkMonitor();
            if(mcsClient != null){
                // A subscribing client asks for the video track id of the "screen-cast" stream;
                // otherwise the stream id is queried without a track type. The result stays "" when no
                // session or client is available.
                if(mcsClient.isSubscribing()){
                    String id = mcsClient.checkDestroyed().getTrackId("screen-cast", TrackType.Video);
                    streamId = id;
                } else {
                    String id = mcsClient.checkDestroyed().getStreamAttribute("screen-cast");
                    streamId = id;
                }
            }
        }
        return streamId;
    }

    public static MoziConfUserModel findActiveRemoteUser(MoziGetJoinInfoResultModel result,
                                                         Context appContext) {
        if (result != null && !CollectionUtils4.isEmpty(result.joinList)) {
            for (MoziConfUserModel user : result.joinList) {
                // Picks the first user whose attend status converts to the Active server state and
                // whose device id differs from this device's, which skips entries from this
                // device.
                if (user != null && ConvertUtil2.toInt(user.attendStatus) == ConfMember.AttendState.Active.serverState()
                        && !TextUtils.equals(user.deviceId, WKManager.getDeviceId(appContext))) {
                    return user;
                }
            }
        }

        return null;
    }

    public static String getActiveProviderId() {
        AvatarService avatarService = BeanContext.get(AvatarService.class);
        // A null service and a null id both collapse to "".
        String providerId = avatarService == null ? "" : avatarService.getProviderId();
        if (providerId == null) {
            providerId = "";
        }

        return providerId;
    }

    /**
     * Checks the role bits allowed to join; bit 8 also counts when the flag is set.
     */
    public static boolean hasJoinPermission(Integer roleMask, boolean hasHostLockedToken) {
        if (roleMask == null) {
            return false;
        }

        // With the token, the bit with value 2 or 8 grants entry; without it, only value 2 does.
        // Mask 8 passes with the token but fails without it, and mask 10 passes either way.
        if (hasHostLockedToken) {
            return ((roleMask & 2) != 0) || ((roleMask & 8) != 0);
        } else {
            return (roleMask & 2) != 0;
        }
    }

    public static int getWaitingRoomJoinResult(String requestId, MoziConfInfoModel confInfo) {
        if (confInfo == null || TextUtils.isEmpty(requestId)) {
            DebugLog.logDebug(LOG_TAG, "getJoinResult invalid params");
            return 0;
        }

        // confInfo中没有等候室配置Model或当前等候室没开启的情况
        if (confInfo.waitingRoomConfigModel == null
                || confInfo.waitingRoomConfigModel.status == null
                || confInfo.waitingRoomConfigModel.status != 1) {
            DebugLog.logDebug(LOG_TAG, "getJoinResult waiting room not enabled");
            return 0;
        }

        if (confInfo.userList == null || confInfo.userList.isEmpty()) {
            DebugLog.logDebug(LOG_TAG, "getJoinResult userList is null or empty");
            return 0;
        }
        // Stays null when the requester is not in the list or has no member config; the first
        // matching user ends the search.
        Integer admitted = null;
        for (MoziConfUserModel confUserModel : confInfo.userList) {
            if (confUserModel != null && requestId.equals(confUserModel.userId)) {
                if (confUserModel.waitingRoomMemberConfigModel != null) {
                    admitted = confUserModel.waitingRoomMemberConfigModel.admitted;
                }
                DebugLog.logDebug(LOG_TAG, "getJoinResult admitted=" + admitted);
                break;
            }
        }

        // Maps admitted to a result: null or 2 gives 1, 3 gives 2, and any other value gives 0, so
        // admitted 5 returns 0.
        if (admitted != null && admitted != 2) {
            if (admitted == 3) {
                return 2;
            }
            return 0;
        }
        return 1;
    }

    /**
     * Whether the float window is switched off for the session: the waiting room sets the
     * session attribute "key_local_disable_float" (TeleVideoConfWaitingPresenter.setFloatDisabled).
     */
    public static boolean isFloatDisabled(IConfSession session) {
        if (session == null || session.getStatistics() == null) {
            return false;
        }
        return "true".equals(String.valueOf(session.getStatistics().getAttribute("key_local_disable_float")));
    }

    /**
     * Whether a session's create/join failure goes unreported: the failure alarms are those of the
     * Mcs engine (TYPE_MOZI_MCS_*), so a missing session or one of another engine is skipped.
     */
    public static boolean shouldSkipFailAlarm(IConfSession session) {
        return session == null || session.getEngineType() != EngineType.Mcs;
    }
}

/*
 * Answers whether gray feature switches are on by reading boolean keys from a session's
 * SessionConfig, its OwtSessionConfig, or the engine-wide EngineConfig held by ConfEngine. Most
 * session-based checks return false for a null session, so a feature stays off without one. Some
 * checks also gate on the Android API level or combine several conditions, such as client
 * meeting-group support together with the chat conversation's meeting-group flag.
 */
package taurus;

import android.os.Build;

import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.IConfSession;

import owt.base.OwtSessionConfig;
import owt.base.utils.FeatureUtil;

/**
 * Grayed Feature Utils
 */
public class GrayFeatures {

    /**
     * Resolves against the current ConfEngine session; def applies only when there is none.
     */
    public static boolean isGrayEnabled(SessionConfig.GrayKey key, boolean def) {
        return isGrayEnabledForSession(key, def, null);
    }

    /**
     * An explicit session takes precedence over the engine's current one. Once a session is found,
     * its config value is returned and def plays no part.
     */
    public static boolean isGrayEnabledForSession(SessionConfig.GrayKey key, boolean def, IConfSession session) {
        IConfSession currentSession = session != null ? session : ConfEngine.getInstance().getCurrentSession();
        if (currentSession == null) {
            return def;
        }

        return currentSession.getSessionConfig().getProperty(key);
    }

    /**
     * Classroom scenes need USE_RACE_BEAUTIFY_FOR_CLASSROOM and Lollipop or later. Outside
     * classrooms, a host-locked conference or one with session flag Y enables it on Lollipop or
     * later with no config key, and every other conference gets false.
     */
    public static boolean shouldUseRaceBeautify(ConfInfo confInfo, SessionConfig config) {

        if (ConfUtils.isClassroomScene(confInfo)) {
            if (!config.getProperty(SessionConfig.GrayKey.USE_RACE_BEAUTIFY_FOR_CLASSROOM)
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            return true;
        }

        if (ConfUtils.isHostLocked(confInfo) || ConfUtils.isSessionFlagY(confInfo)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }

        return false;
    }

    /**
     * True only when the session's configured minimum-version string, parsed to a long with 0 as
     * the fallback, is less than or equal to the app's version code. A missing session or
     * config gives false. Example: 480 against version code 500 gives true.
     */
    public static boolean isFaceDetectVersionSupported(IConfSession session) {
        boolean versionCheck = false;
        if (session != null && session.getSessionConfig() != null) {
            long minVersionCode = ConvertUtil2.toLong(session.getSessionConfig().getPropertyString(SessionConfig.GrayKey.USE_RACE_BEAUTIFY_FACE_DETECT_MIN_APP_VERSION), 0L);
            versionCheck = AppUtils2.getVersionCode() >= minVersionCode;
        }
        return versionCheck;
    }

    /**
     * Returns false only for API levels 26 and 27; level 28 and every other level return true.
     */
    public static boolean isApiLevelAllowed(IConfSession session) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always returns false, whatever session is passed.
     */
    public static boolean isFeatureDisabled(IConfSession session) {
        return false;
    }

    /**
     * A null session means the feature is off here and in the similar checks below; otherwise the
     * key's value from SessionConfig is returned.
     */
    public static boolean isPushConfIdFixEnabled(IConfSession session) {
        if (session != null) {
            return session.getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_PUSH_CONFID_NOT_EQUAL_0202_ERROR);
        } else {
            return false;
        }
    }

    public static boolean isCameraRestrictEnabled(IConfSession session) {
        if (session != null) {
            return session.getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_OPEN_CAMERA_RESTRICT_0316);
        } else {
            return false;
        }
    }

    public static boolean isAutoRotateRenderEnabled(IConfSession session) {
        if (session != null) {
            return session.getSessionConfig().getProperty(SessionConfig.GrayKey.ENABLE_AUTO_ROTATE_RENDER_ORIENTATION);
        } else {
            return false;
        }
    }

    public static boolean isUnmuteOnScreenCast(IConfSession session) {
        if (session != null) {
            return session.getSessionConfig().getProperty(SessionConfig.GrayKey.UNMUTE_WHEN_SCREENCAST);
        } else {
            return false;
        }
    }

    public static boolean isSpeakerApplyEnabled(IConfSession session) {
        if (session != null) {
            return session.getSessionConfig().getProperty(SessionConfig.GrayKey.APPLAY_SPEAKER_ENABLE);
        } else {
            return false;
        }
    }

    /**
     * Engine-wide switch read from ConfEngine's EngineConfig, so it needs no session.
     */
    public static boolean isWaitingRoomEnabled() {
        return ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.ENABLE_WAITING_ROOM);
    }

    public static boolean isCloudRecordOwnerNickEnabled(IConfSession session) {
        if (session != null) {
            return session.getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_CLOUD_RECORD_OWNER_NICK);
        } else {
            return false;
        }
    }

    public static boolean isNicknameSearchEnabled(IConfSession session) {
        if (session != null) {
            return session.getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_NICKNAME_SEARCH_0316_ENABLE);
        } else {
            return false;
        }
    }

    public static boolean isGroupNicknameInviteEnabled(IConfSession session) {
        if (session != null) {
            return session.getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_GROUP_NICKNAME_INVITE_0316_ENABLE);
        } else {
            return false;
        }
    }

    public static boolean isGroupNicknameUpdateEnabled(IConfSession session) {
        if (session != null) {
            return session.getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_GROUP_NICKNAME_UPDATE_0316_ENABLE);
        } else {
            return false;
        }
    }

    public static boolean isCallAllRestrictionEnabled(IConfSession session) {
        if (session != null) {
            return session.getSessionConfig().getProperty(SessionConfig.GrayKey.KEY_ENABLE_CALL_ALL_RESTRICTION);
        } else {
            return false;
        }
    }

    /**
     * Needs Android N or later, a non-null session, the ENABLE_BUNDLE_LIST_RENDER key, and
     * FeatureUtil's bundle-refactor check on the session's OWT config. The && chain stops at the
     * first false.
     */
    public static boolean isBundleListRenderEnabled(IConfSession session) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            return false;
        }
        return session != null
                && session.getSessionConfig().getProperty(SessionConfig.GrayKey.ENABLE_BUNDLE_LIST_RENDER)
                && FeatureUtil.enableBundleRefactor(session.getOwtConfig());
    }

    public static boolean isPrivilegeInfoUpdateEnabled(IConfSession session) {
        return session != null && session.getSessionConfig().getProperty(SessionConfig.GrayKey.ENABLE_PRIVILEGE_INFO_UPDATE);
    }

    public static boolean isAnnotationEnabled(IConfSession session) {
        return session != null && session.getSessionConfig().getProperty(SessionConfig.GrayKey.ENABLE_ANNOTATION);
    }

    /**
     * Reads from the OWT session config reached through the network monitor's client, not from
     * SessionConfig. No session or no monitor gives false.
     */
    public static boolean isSoftware3AConfigEnabled(IConfSession session) {
        if (session == null || session.getNetworkMonitor() == null) {
            return false;
        }
        return session.getNetworkMonitor().getSessionConfig().getProperty(OwtSessionConfig.GrayKey.ENABLE_SOFTWARE_3A_CONFIG);
    }

    /**
     * The user-track key counts only when the client supports meeting groups.
     */
    public static boolean isMeetingGroupUserTrackEnabled() {
        return isClientSupportMeetingGroup() && ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.MEETING_GROUP_USER_TRACK);
    }

    public static boolean isClientSupportMeetingGroup() {
        return ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.CLIENT_SUPPORT_MEETING_GROUP);
    }

    /**
     * True only when the client supports meeting groups and the session's chat conversation exists
     * and is marked as a meeting group. getChatConversation is called twice, once for the null
     * check and once for the flag.
     */
    public static boolean isMeetingGroupEnabled(IConfSession session) {
        return isClientSupportMeetingGroup() && session != null && ConfSessionUtil.getChatConversation(session) != null && ConfSessionUtil.getChatConversation(session).isGroupOpen();
    }

    /**
     * The room id is used either for meeting groups or when USE_ROOM_ID_IN_MOZI_CLIENT is set on
     * the session.
     */
    public static boolean usesRoomIdInClient(IConfSession session) {
        return isMeetingGroupEnabled(session) || (session != null && session.getSessionConfig().getProperty(SessionConfig.GrayKey.USE_ROOM_ID_IN_MOZI_CLIENT));
    }

    public static boolean isCloudRecordEnabled(IConfSession session) {
        return session != null && session.getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_CLOUD_RECORD);
    }

    /**
     * Read from the session's OWT config instead of SessionConfig; a null session or a null OWT
     * config gives false.
     */
    public static boolean isAudioMuteFixEnabled(IConfSession session) {
        if (session == null) {
            return false;
        }
        OwtSessionConfig owtSessionConfig = session.getOwtConfig();
        if (owtSessionConfig == null) {
            return false;
        }
        return owtSessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_AUDIO_MUTE_06_15_ANDROID);
    }

    public static boolean isSpeakingMemberOrderFixed(IConfSession session) {
        return session != null && session.getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_SPEAKING_MEMBER_ORDER);
    }
}

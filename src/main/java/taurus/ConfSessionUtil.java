/*
 * Static helpers that read and write per-conference state on an IConfSession, each returning a
 * fixed default when the session or the sub-object it reads is null. Most flags come from the
 * key/value store returned by getQualityStats(): they are read with b(key) and compared with "1"
 * or "0". Licence data and the launch timestamp live in the getStatistics() store, written with
 * a(key, value) and read back with b or a. The launch-time calls must run in order: markLaunchTime
 * or setLaunchTime first, then getElapsedSinceLaunch, all on the SystemClock.elapsedRealtime()
 * clock. saveSessionHash and restoreSession work as a pair through a Bundle, matching a saved
 * session against ConfEngine's current one.
 */
package taurus;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.mozi.client.screencast.McsScreenCaster;

import java.util.Map;

/**
 * IConfSession 相关的状态查询工具方法。
 */
public class ConfSessionUtil {

    /**
     * Returns the ConfInfo's hasFlagTwo() value, and false when the session or its ConfInfo is
     * null.
     */
    public static boolean isLocalAudioOn(IConfSession session) {
        return session != null && session.getConfInfo() != null
                && session.getConfInfo().hasFlagTwo();
    }

    public static boolean isLocalVideoOn(IConfSession session) {
        return session != null && session.getConfInfo() != null
                && session.getConfInfo().hasFlagThree();
    }

    /**
     * A null session gives false. When isLocalVideoOn is false, everyone passes. Otherwise the
     * result is true only when getSelf() is non-null and isHost(true) holds.
     */
    public static boolean canModerate(IConfSession session) {
        if (session == null) {
            return false;
        } else if (isLocalVideoOn(session)) {
            return session.getSelf() != null && session.getSelf().isHost(true);
        } else {
            return true;
        }
    }

    /**
     * Returns the ConfInfo's isAudioConf() flag, and false on a null session or ConfInfo.
     */
    public static boolean isLocalSharing(IConfSession session) {
        return session != null && session.getConfInfo() != null
                && session.getConfInfo().isAudioConf();
    }

    /**是否处于降级模式*/
    public static boolean isDowngraded(IConfSession session) {
        if (session != null && session.getQualityStats() != null) {
            // Only the exact string "1" counts; "0" or any other text reads as not downgraded.
            return StringUtils3.equalsSafe("1", session.getQualityStats().b("downgrade"));
        } else {
            return false;
        }
    }

    public static String getWhiteBoardUrl(IConfSession session) {
        if (session != null && session.getQualityStats() != null) {
            return session.getQualityStats().b("whiteBoardUrl");
        } else {
            return null;
        }
    }

    /**
     * Both conditions are needed: "whiteBoardEnable" must equal "1" and "whiteBoardUrl" must be
     * non-empty. For example, a flag of "1" with an empty url gives false.
     */
    public static boolean isWhiteBoardEnabled(IConfSession session) {
        if (session != null && session.getQualityStats() != null) {
            boolean enableWhiteBoard = StringUtils3.equalsSafe("1",
                    session.getQualityStats().b("whiteBoardEnable"));
            String url = getWhiteBoardUrl(session);
            return enableWhiteBoard && !TextUtils.isEmpty(url);
        } else {
            return false;
        }
    }

    public static boolean isWhiteBoardHost(IConfSession session, ConfMember member) {
        // The enabled check runs first, which also ensures the session is non-null before
        // getHost() is called. The host is then compared with equals, so a null member gives
        // false.
        if (!isWhiteBoardEnabled(session)) {
            return false;
        } else if (session.getHost() != null) {
            return session.getHost().equals(member);
        } else {
            return false;
        }
    }

    /** Whether members may not unmute themselves: the third flag of the conference info (isLocalVideoOn). */
    public static boolean isUnmuteSelfForbidden(IConfSession session) {
        return isLocalVideoOn(session);
    }

    public static boolean isScreenShareForbidden(IConfSession session) {
        if (session != null && session.getQualityStats() != null) {
            return StringUtils3.equalsSafe("1", session.getQualityStats().b("screen_share_forbidden"));
        } else {
            return false;
        }
    }

    public static boolean isNickUnlocked(IConfSession session) {
        if (session == null || session.getConfInfo() == null) {
            return false;
        } else {
            // True only when the nick lock status equals UNLOCK.
            return session.getConfInfo().getNickLockStatus() == ConfInfo.NickLockStatus.UNLOCK;
        }
    }

    public static boolean isProfileShown(IConfSession session) {
        if (session == null || session.getQualityStats() == null) {
            return true; // 缺省情况下显示用户头像
        }

        // Any value other than the exact string "0" keeps profiles shown.
        return !"0".equals(session.getQualityStats().b("enable_show_profile"));
    }

    public static boolean hasOrgId(IConfSession session) {
        // Needs a positive org id. The 0 returned for a null session or stats store gives false.
        return getOrgId(session) > 0;
    }

    public static long getOrgId(IConfSession session) {
        if (session != null && session.getQualityStats() != null) {
            return ConvertUtil2.toLong(session.getQualityStats().b("orgId"));
        } else {
            return 0;
        }
    }

    @Deprecated
    public static void setLicense(IConfSession session, String license) {
        // Stores a single licence string under "license". getLicense reads it back and returns an
        // empty string when there is no session or store.
        if (session != null && session.getStatistics() != null) {
            session.getStatistics().put("license", license);
        }
    }

    @Deprecated
    public static String getLicense(IConfSession session) {
        if (session != null && session.getStatistics() != null) {
            return session.getStatistics().b("license");
        } else {
            return "";
        }
    }

    public static void setLicenseMap(IConfSession session, String licenseJson) {
        if (session != null && session.getStatistics() != null) {
            // The JSON is parsed into a map, and the map object itself is stored under
            // "license_map". Nothing is stored when the session or its statistics store is null.
            Map<String, String> license = JsonUtils6.jsonStringToMap(licenseJson);
            session.getStatistics().setAttribute("license_map", license);
        }
    }

    public static Map<String, String> getLicenseMap(IConfSession session) {
        if (session != null && session.getStatistics() != null) {
            // getAttribute returns Object, so anything that is not a Map gives null.
            // The entries are not checked to be strings.
            Object data = session.getStatistics().getAttribute("license_map");
            //noinspection unchecked
            return data instanceof Map ? (Map<String, String>) data : null;
        } else {
            return null;
        }
    }

    public static String getLicenseValue(IConfSession session, String licenseKey) {
        Map<String, String> licenses = getLicenseMap(session);
        // Looks up a single key in that map, and gives null when no map is stored.
        return licenses != null ? licenses.get(licenseKey) : null;
    }

    public static boolean isRecordingAllowed(IConfSession session) {
        // Returns ConfInfo.isTalkSession().
        return session != null && session.getConfInfo() != null
                && session.getConfInfo().isTalkSession();
    }

    public static String getLocalUserName(IConfSession session) {
        // Returns ConfInfo.getScene(), or an empty string when the session or ConfInfo is null.
        return session != null && session.getConfInfo() != null
                ? session.getConfInfo().getScene() : "";
    }

    /**错误码转换*/
    public static int toErrorCode(ErrorCode2 errCode) {
        // A null error and any code other than 2 or 3 map to 15485; code 2 maps to 15480 and code
        // 3 maps to 15486.
        if (errCode == null) {
            return 15485;
        } else {
            switch (errCode.getCode()) {
                case 2:
                    return 15480;
                case 3:
                    return 15486;
                default:
                    return 15485;
            }
        }
    }

    /**是否点对点模式*/
    public static boolean isP2PMode(IConfSession session) {
        // Matches the live url against "p2p" ignoring case, so "P2P" also counts.
        return session != null
                && session.getConfInfo() != null
                && StringUtils3.equalsIgnoreCaseSafe(session.getConfInfo().getLiveUrl(), "p2p");
    }

    /**标计入会启动时间，以便统计本人入会耗时*/
    public static void markLaunchTime(IConfSession session) {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        // getElapsedSinceLaunch reads the same clock, so the two values can be subtracted.
        setLaunchTime(session, SystemClock.elapsedRealtime());
    }

    /**设置入会启动时间（仅在尚未设置时），以便统计本人入会耗时*/
    public static void setLaunchTime(IConfSession session, long timestamp) {
        // Only the first call writes. Once "launch_time" is non-blank, later calls, including
        // markLaunchTime, leave it unchanged, so the earliest launch is the one measured.
        if (session != null && session.getStatistics() != null &&
                StringUtils3.isBlank(session.getStatistics().b("launch_time"))) {
            session.getStatistics().put("launch_time", String.valueOf(timestamp));
        }
    }

    public static long getElapsedSinceLaunch(IConfSession session) {
        if (session != null && session.getStatistics() != null) {
            final long now = SystemClock.elapsedRealtime();
            final long launchTime = ConvertUtil2.toLong(session.getStatistics().b("launch_time"));
            // For example, a launch at 10000 and now at 12500 gives 2500 ms. A non-positive launch
            // time gives 0 rather than the whole uptime.
            return launchTime > 0 ? (now - launchTime) : 0;
        } else {
            return 0;
        }
    }

    /**是否支持共享声音*/
    public static boolean isAudioShareReady(IConfSession session) {
        // Requires both device audio capture support and the session's ENABLE_AUDIO_SHARE gray
        // key.
        return isScreenCastSupported() && isSessionAudioShareEnabled(session);
    }

    public static boolean isAudioShareAllowed(SessionConfig config) {
        // Performs the same check against a bare SessionConfig, which must be non-null.
        return isScreenCastSupported() && config.getProperty(SessionConfig.GrayKey.ENABLE_AUDIO_SHARE);
    }

    public static boolean isSessionAudioShareEnabled(IConfSession session) {
        // Reads the gray key from the session's own config and returns false for a null session.
        return session != null && session.getSessionConfig().getProperty(SessionConfig.GrayKey.ENABLE_AUDIO_SHARE);
    }

    public static boolean isScreenCastSupported() {
        return McsScreenCaster.isAudioCaptureSupported();
    }

    /**McuUser*/
    public static boolean isMcuUser(IConfSession session, UserAgent agent) {
        // The session is only checked for null; the answer comes from agent.isConfMcuUser().
        if (session != null && agent != null) {
            return agent.isConfMcuUser();
        } else {
            return false;
        }
    }

    /**用于恢复MCS会话*/
    public static void saveSessionHash(IConfSession session, Bundle bundle) {
        if (bundle != null && session != null) {
            // Saves the session's hash code so that restoreSession can tell whether the engine's
            // current session is the same one.
            bundle.putInt("conf_session_inst_hash", session.hashCode());
        }
    }

    public static IConfSession restoreSession(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        final ConfEngine engine = ConfEngine.getInstance();
        final IConfSession session = engine.getCurrentSession();

        if (session == null) {
            return null;
        }

        // Bundle.getInt returns 0 for an absent key, so 0 is treated as nothing saved. A match
        // needs the saved hash to equal the current session's hashCode().
        int hash = bundle.getInt("conf_session_inst_hash");

        return hash != 0 && hash == session.hashCode() ? session : null;
    }

    /** 获取会话的Chat对话 */
    public static MeetingGroupManager getChatConversation(IConfSession session) {
        // Only BaseConfSession instances carry a MeetingGroupManager; other implementations and
        // null give null.
        return (session instanceof BaseConfSession) ? ((BaseConfSession) session).getConferenceInfo() : null;
    }

    /** 获取会话的Chat对话Id */
    public static String getChatConversationId(IConfSession session) {
        if (session != null) {
            MeetingGroupManager conversation = getChatConversation(session);
            // When the group is open, its getGroupCreator() value takes precedence. Otherwise the
            // id comes from "chat_conversation_id" in the quality stats.
            if (conversation != null && conversation.isGroupOpen()) {
                return conversation.getGroupCreator();
            }
            return session.getQualityStats() != null
                    ? session.getQualityStats().b("chat_conversation_id") : null;
        } else {
            return null;
        }
    }

    /** 获取广播对话Id */
    public static String getBroadcastConversationId(IConfSession session) {
        if (session != null && session.getQualityStats() != null) {
            return session.getQualityStats().b("broadcast_conversation_id");
        } else {
            return null;
        }
    }

    /** enable_chat 为 "0" 时表示禁用聊天 */
    public static boolean isChatDisabled(IConfSession session) {
        if (session != null && session.getQualityStats() != null) {
            // Only the exact string "0" disables chat; TextUtils.equals also handles a null value.
            return TextUtils.equals("0", session.getQualityStats().b("enable_chat"));
        } else {
            return false;
        }
    }
}

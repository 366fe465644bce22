/*
 * Static helpers for the conference screens: they classify a session by its ConfType and scene
 * string, test flags on its ConfInfo, and read or write small string markers in the session's
 * statistics map and in each member's local extension map. Most predicates accept a null
 * IConfSession and answer false, null or a fixed default instead of throwing. Several methods come
 * in pairs that share one key, so a marker written by one (speak time, hot zone index, end-action
 * and cloud-record flags, close suggestions) is what its partner later reads. The rest builds
 * error and cloud-recording dialogs and toasts, starts screen sharing, and chains a session
 * refresh into a join, reporting through callbacks. The only static state is the cached
 * MoziConfInfoModel and the public intervalMs value.
 */
package taurus;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.moziapp.extra.DisplayLayoutManager;
import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.record.CloudRecordLayout;
import com.alibaba.android.mozisdk.conf.record.RecordService;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.activity.CreateConfIntent;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfUtils3 {

    private static final String TAG = "ConfUtils";

    /**
     * Five minutes in milliseconds (5 * 60 * 1000 = 300000); isRecentSpeaker counts a speak time
     * younger than this as recent.
     */
    private static final long SPEAK_TIMEOUT_MS = 5 * 60 * 1000;

    /**
     * Key in a member's local extension that holds the server time of the last speech as a decimal
     * string; markSpeakTime writes it and getSpeakTime reads it.
     */
    private static final String SPEAK_TIME_KEY = "speak_time";

    private static final String SPEAK_INDEX_KEY = "speak_index";

    /**
     * Key in a member's local extension that holds the hot zone index as a string; setHotZoneIndex
     * writes it and getHotZoneIndex reads it.
     */
    private static final String HOT_ZONE_INDEX_KEY = "hot_zone_index";

    /**
     * Statistics key written by disableConfEndAction; isConfEndActionDisabled only accepts a value
     * exactly equal to TRUE_VALUE.
     */
    private static final String DISABLE_CONF_END_ACTION_KEY = "k_local_ext_disable_conf_end_action";

    private static final String TRUE_VALUE = "true";
    /**
     * Statistics key set by markNoCloudRecordRequest; hasNoCloudRecordRequest accepts any
     * non-empty value, not only TRUE_VALUE.
     */
    private static final String NO_CLOUD_RECORD_REQUEST_KEY = "k_local_ext_no_cloud_record_request";
    /**
     * Code text checked by isNotRequestTimeout; a result whose code text is "408" makes
     * showErrorToast use the default message instead.
     */
    private static final int REQUEST_TIME_OUT = 408;
    /**
     * Read from the session's quality stats by isCloudRecordRequestEnabled, and passed as the
     * field name by updateCloudRecordRequestEnabled.
     */
    public static final String ENABLE_APPLY_CLOUD_RECORD_KEY = "enable_apply_cloud_record";

    public static final String AUTO_START_RECORD_KEY = "auto_start_record";
    public static long intervalMs = 1000L;
    /**
     * Process-wide value that is set and read only through setCachedConfInfo and
     * getCachedConfInfo; nothing in this class clears it, so it keeps the last value stored.
     */
    private static MoziConfInfoModel cachedConfInfo;

    /**
     * Exact, case-sensitive match. Null gives false because equals is called on the literal.
     */
    public static boolean isHostTransferByHostLeave(String sessionEndReason) {
        return "host_transfer_by_host_leave".equals(sessionEndReason);
    }

    /**
     * Null-safe wrapper around ConfInfo.isAudioConf: a null session, or one without ConfInfo,
     * gives false. The other isInfoFlag methods follow the same pattern with another ConfInfo
     * flag.
     */
    public static boolean isInfoFlagZ(final IConfSession confSession) {
        return confSession != null && confSession.getConfInfo() != null &&
                confSession.getConfInfo().isAudioConf();
    }

    public static boolean isInfoFlagY(final IConfSession confSession) {
        return confSession != null && confSession.getConfInfo() != null &&
                confSession.getConfInfo().isSingleTalk();
    }

    /**
     * Requires the VideoConf type plus an "audio_conf" scene, compared ignoring case; any other
     * ConfType gives false whatever the scene.
     */
    public static boolean isAudioConf(ConfType confType, String videoConfType) {
        return confType == ConfType.VideoConf && StringMatchUtils.equalsIgnoreCaseSafe(videoConfType,
                "audio_conf");
    }

    /**
     * A VideoTalk type qualifies on its own. A VideoConf qualifies only with a "single_talk"
     * scene, so VideoConf with "SINGLE_TALK" also returns true.
     */
    public static boolean isVideoTalkType(ConfType confType, String videoConfType) {
        return confType == ConfType.VideoTalk  ||
                (confType == ConfType.VideoConf && StringMatchUtils.equalsIgnoreCaseSafe(videoConfType,
                        "single_talk"));
    }

    /**
     * Only VideoConf qualifies. The "audio_talk" and "cloud_call" scenes always match, but
     * "voice_ding" matches only while the VOICE_DING_SWITCH_TO_MCS gray key is on. Because of
     * short-circuiting, the engine config is read only when the scene is "voice_ding".
     */
    public static boolean isAudioTalkLike(ConfType confType, String videoConfType) {
        return confType == ConfType.VideoConf
                && (StringMatchUtils.equalsIgnoreCaseSafe(videoConfType, "audio_talk")
                || StringMatchUtils.equalsIgnoreCaseSafe(videoConfType, "cloud_call")
                || (StringMatchUtils.equalsIgnoreCaseSafe(videoConfType, "voice_ding")
                && ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.VOICE_DING_SWITCH_TO_MCS)));
    }

    /**
     * Passes the ConfInfo scene and live URL to isSingleTalkP2pType, so both the session and its
     * ConfInfo must be present.
     */
    public static boolean isSingleTalkP2pConf(IConfSession confSession) {
        if (confSession == null) {
            return false;
        }
        ConfInfo info = confSession.getConfInfo();
        if (info == null) {
            return false;
        }
        return isSingleTalkP2pType(info.getScene(), info.getLiveUrl());
    }

    /**
     * Both parts must match, ignoring case: the scene must be "single_talk" and the open mode
     * "p2p". For example ("single_talk", "P2P") returns true and ("single_talk", null) returns
     * false.
     */
    public static boolean isSingleTalkP2pType(String confSubScene, String confOpenMode) {
        return StringMatchUtils.equalsIgnoreCaseSafe(confSubScene, "single_talk")
                && StringMatchUtils.equalsIgnoreCaseSafe(confOpenMode, "p2p");
    }

    public static boolean isSessionHost(IConfSession currentConf) {
        return isHostOfSession(currentConf, false);
    }

    /**
     * checkSharedHost goes straight to ConfMember.isHost; isSessionHost calls this with false. A
     * missing session or self member gives false.
     */
    public static boolean isHostOfSession(IConfSession currentConf, boolean checkSharedHost) {
        return currentConf != null && currentConf.getSelf() != null && currentConf.getSelf().isHost(checkSharedHost);
    }

    /**
     * Counts members flagged as cohost through the event dispatcher and compares the count with
     * the cohost limit from ConfBizUtils. A limit of zero or below means no limit, so the answer
     * is false. With a limit of 2, two cohosts give 2 >= 2, so true; one cohost gives false.
     */
    public static boolean isCohostLimitReached(IConfSession currentSession) {
        if (currentSession == null) {
            return false;
        }
        int limit = ConfBizUtils.getFunctionLimit(currentSession, ConfBizFunction.Cohost);
        Logger6.info(TAG, "cohost limit=" + limit);
        if (limit <= 0) {
            return false;
        }
        List<ConfMember> cohosts = currentSession.getEventDispatcher().getMembers(new Filter3<ConfMember>() {
            public boolean filter(ConfMember confMember) {
                if (confMember != null && confMember.isCohost()) {
                    return true;
                }
                return false;
            }
        });
        if (cohosts != null && cohosts.size() >= limit) {
            return true;
        }
        return false;
    }

    /**
     * Only the Active state counts as attending. Null and every other state return true.
     */
    public static boolean isNotActiveAttend(ConfMember.AttendState attendState,
                                            boolean includeInstated) {
        if (attendState == null) {
            return true;
        }
        if (ConfMember.AttendState.Active == attendState) {
            return false;
        }
        return true;
    }

    /**
     * Converts elapsed milliseconds to whole seconds before formatting; 125400 ms becomes 125
     * seconds, because integer division drops the fraction.
     */
    public static String getConfDurationText(IConfSession confSession) {
        if (confSession == null) {
            return null;
        }
        return DateTextFormatter.getDurationClock((int)(getConfElapsedMs(confSession) / 1000));
    }

    /**
     * @return 会议从开始开始的持续时间（毫秒）
     */
    public static long getConfElapsedMs(IConfSession confSession) {
        if (confSession == null) {
            return 0;
        }
        long lastModified;
        // The start point depends on a feature flag. With isOptConfDurationDisplay on, it is the
        // k_join_time statistic; otherwise it is ConfInfo.getLastModified, or 0 when ConfInfo is
        // missing.
        if (ConferenceFeatureFlags.isOptConfDurationDisplay()) {
            lastModified = ConvertUtil2.toLong(confSession.getStatistics().get(
                    "k_join_time"));
        } else {
            lastModified = confSession.getConfInfo() == null ? 0l : confSession.getConfInfo()
                    .getLastModified();
        }
        // A start of zero or below yields 0, so the server clock is never reported as the
        // duration. For example, a start 90000 ms before the current server time returns 90000.
        return lastModified <= 0 ? 0 : ServerTime.getServerTimeMillis() - lastModified;
    }

    /**
     * Compares the online member count with four fixed values and returns true on any match; a
     * null session returns false.
     */
    public static boolean hasRestrictedCode(IConfSession oldConference) {
        if (oldConference == null) {
            return false;
        }
        return oldConference.getOnlineMemberCount() == 65486
                || oldConference.getOnlineMemberCount() == 65485
                || oldConference.getOnlineMemberCount() == 65480
                || oldConference.getOnlineMemberCount() == 15481;
    }

    public static boolean isCloudCallType(ConfType confType, String videoConfType) {
        return confType == ConfType.VideoConf && StringMatchUtils.equalsIgnoreCaseSafe(videoConfType, "cloud_call");
    }

    public static boolean isVoiceDingType(ConfType confType, String videoConfType) {
        boolean isVoiceDingToMcs = ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.VOICE_DING_SWITCH_TO_MCS);
        if (!isVoiceDingToMcs) {
            return false;
        }
        return confType == ConfType.VideoConf && StringMatchUtils.equalsIgnoreCaseSafe(videoConfType, "voice_ding");
    }

    /**
     * A null session, or one without ConfInfo, is reported as "video_conf". Otherwise the ConfType
     * and ConfInfo scene go through getConfTypeName.
     */
    public static String getSessionTypeName(final IConfSession confSession) {
        if (confSession == null || confSession.getConfInfo() == null) {
            return "video_conf";
        } else {
            ConfType confType = confSession.getConfType();
            String videoConfType = confSession.getConfInfo().getScene();
            return getConfTypeName(confType, videoConfType);
        }
    }

    /**
     * The checks run in a fixed order and the first match wins. Because isAudioTalkLike is tested
     * first, a VideoConf with scene "cloud_call" returns "audio_talk", and so does "voice_ding"
     * while the MCS switch is on. A scene that matches nothing, such as null, falls through to
     * "video_conf".
     */
    public static String getConfTypeName(ConfType confType, String videoConfType) {
        if (isAudioTalkLike(confType, videoConfType)) {
            return "audio_talk";
        }
        if (isVideoTalkType(confType, videoConfType)) {
            return "video_talk";
        }
        if (isAudioConf(confType, videoConfType)) {
            return "audio_conf";
        }
        if (isCloudCallType(confType, videoConfType)) {
            return "cloud_call";
        }
        if (isVoiceDingType(confType, videoConfType)) {
            return "voice_ding";
        }
        if (isClassRoom(videoConfType)) {
            return "class_room";
        }
        return "video_conf";
    }

    /**
     * Case-sensitive, unlike the scene checks above, so "CLASS_ROOM" does not match.
     */
    public static boolean isClassRoom(String videoConfType) {
        return "class_room".equals(videoConfType);
    }

    /**
     * Prefixes the session type name, as in "page_audio_talk". A null session gives "page_null"
     * rather than "page_video_conf".
     */
    public static String getPageName(final IConfSession confSession) {
        if (confSession == null) {
            return "page_null";
        }
        return "page_" + getSessionTypeName(confSession);
    }

    public static boolean isInfoFlagA(IConfSession confSession) {
        return confSession != null && confSession.getConfInfo() != null &&
                confSession.getConfInfo().isThirdPartyScene();
    }

    /**
     * A blank scene also counts as a plain video conference, so null and "video_conf" both return
     * true. The "video_conf" match is case-sensitive.
     */
    public static boolean isVideoConfType(String session) {
        return StringMatchUtils.isBlank(session) || StringMatchUtils.equalsSafe(session, "video_conf");
    }

    public static boolean isInfoFlagC(final IConfSession confSession) {
        return confSession != null && confSession.getConfInfo() != null &&
                confSession.getConfInfo().isCloudCall();
    }

    public static boolean isInfoFlagD(final IConfSession confSession) {
        return confSession != null && confSession.getConfInfo() != null &&
                confSession.getConfInfo().isVoiceDing();
    }

    public static boolean isInfoFlagAOrZ(IConfSession confSession) {
        return isInfoFlagZ(confSession) || isInfoFlagA(confSession);
    }

    /**
     * 是否是语音会议 或 会议类型为空
     */
    public static boolean isAudioConfOrEmpty(String s) {
        // "audio_conf" matches ignoring case; null is the only other value accepted.
        return StringMatchUtils.equalsIgnoreCaseSafe(s, "audio_conf") || s == null;
    }

    /**
     * True when the ConfInfo scene is the string "2", or when the statistics hold "2" under
     * "localBiz". The statistics are read only when the scene check fails.
     */
    public static boolean isLocalBizTwo(final IConfSession confSession) {
        return confSession != null && confSession.getConfInfo() != null &&
                ( String.valueOf(2).equals(confSession.getConfInfo().getScene()) ||
                        TextUtils.equals(confSession.getStatistics().get("localBiz"),String.valueOf(2)));
    }

    public static boolean isInfoFlagXOrY(IConfSession confSession) {
        return isInfoFlagY(confSession) || isInfoFlagX(confSession);
    }

    public static boolean isInfoFlagX(IConfSession confSession) {
        return confSession != null && confSession.getConfInfo() != null &&
                confSession.getConfInfo().isAudioTalkOrCall();
    }

    /**
     * The annotation option rows (such as host-and-sharer-only annotating) show to a host of a
     * session whose annotation feature is on; checkSharedHost as in isHostOfSession.
     */
    public static boolean isAnnotationOptionVisible(IConfSession session, boolean checkSharedHost) {
        return GrayFeatures.isAnnotationEnabled(session) && isHostOfSession(session, checkSharedHost);
    }

    /**
     * A VideoConf session of any scene (a meeting, but also a voice, cloud or single_talk call that
     * runs as a conference), as opposed to a VideoTalk: its interruption can be offered for rejoining.
     */
    public static boolean isRecoverableSession(IConfSession session) {
        return session != null && session.getConfType() == ConfType.VideoConf;
    }

    /** A VideoTalk session (a one-to-one video talk); calls that run as VideoConf scenes are not. */
    public static boolean isOneOnOneCall(IConfSession session) {
        return session != null && session.getConfType() == ConfType.VideoTalk;
    }

    /** A video conference proper: VideoConf with a blank or "video_conf" scene. */
    public static boolean isConference(IConfSession session) {
        return session != null && session.getConfType() == ConfType.VideoConf
                && session.getConfInfo() != null && isVideoConfType(session.getConfInfo().getScene());
    }

    /** A group voice call: an audio conference (isInfoFlagZ). */
    public static boolean isGroupCall(IConfSession session) {
        return isInfoFlagZ(session);
    }

    public static boolean isTalkType(ConfType confType, String videoConfType) {
        return isVideoTalkType(confType, videoConfType) ||
                isAudioTalkLike(confType, videoConfType);
    }

    /**
     * Matches "p2p", ignoring case, against ConfInfo.getLiveUrl, the same field
     * isSingleTalkP2pType treats as the open mode.
     */
    public static boolean isP2pConf(IConfSession session) {
        return session != null && session.getConfInfo() != null &&
                StringMatchUtils.equalsIgnoreCaseSafe(session.getConfInfo().getLiveUrl(), "p2p");
    }

    /**
     * @return the first iceserver
     */
    public static String getFirstIceServer(IConfSession session) {
        if (session == null) {
            return "";
        }
        // Parses the string from getOwnerId as JSON and follows userIceConfig, uis and
        // iceServerList to the first list entry. A missing key makes org.json throw; the catch
        // below handles that, so every failure ends with an empty string, as an empty list does.
        String response = session.getOwnerId();
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONObject userIceConfig = json.getJSONObject("userIceConfig");
            if (userIceConfig != null) {
                JSONObject uis = userIceConfig.getJSONObject("uis");
                if (uis != null) {
                    JSONArray iceservers = uis.getJSONArray("iceServerList");
                    if (iceservers != null && iceservers.length() > 0) {
                        return iceservers.getString(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Only a host can be alone here; a non-host or a null session returns false. Both counting
     * paths, chosen by the isInvokeFrequentOptimize flag, return true when at most one member is
     * Active, so a count of 0 also returns true.
     */
    public static boolean isOnlyHostInConf(IConfSession currentConference) {
        if (currentConference != null && currentConference.getSelf().isHost()) {
            if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
                return ConfMemberUtils2.getActiveMemberCount(currentConference) <= 1;
            } else {
                List<ConfMember> onlineMembers = currentConference.filterMembers(new Filter3<ConfMember>() {
                    public boolean filter(ConfMember member) {
                        return member != null
                                && member.getAttendState() == ConfMember.AttendState.Active;
                    }
                });
                return onlineMembers != null && onlineMembers.size() <= 1;
            }
        }
        return false;
    }

    public static boolean isScreenPublished(ConfMember member) {
        if (member == null) {
            return false;
        }
        return member.getPublishState() == ConfMember.PublishState.ScreenPublished;
    }

    /**
     * Joins the descriptions as "[a] | [b]", with the separator only between entries; an empty
     * list gives an empty string. The list itself must not be null, because the loop iterates it
     * directly.
     */
    public static String describeStreams(List<SubscribedStream> streams) {
        StringBuilder sb = new StringBuilder();
        for (SubscribedStream stream : streams) {
            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append('[');
            sb.append(describeStream(stream));
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * Uses the stream id as the type and falls back to the label when the id is empty. The hash is
     * the object's hashCode, which tells apart two streams of the same member. A non-null stream
     * must have a member, because its uid is read without a check.
     */
    public static String describeStream(SubscribedStream stream) {
        if (stream == null) {
            return "null";
        }
        String streamType = stream.getStreamId();
        if (TextUtils.isEmpty(streamType)) {
            streamType = stream.getLabel();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("uid=").append(stream.getMember().getUid());
        sb.append("; ");
        sb.append("streamType=").append(streamType);
        sb.append("; ");
        sb.append("hash=").append(stream.hashCode());
        return sb.toString();
    }

    public static int getIncomingCallCode() {
        return StringResources.raw.incoming;
    }

    public static String describeMember(ConfMember member) {
        if (member == null) {
            return "null";
        }
        return "uid=" + member.getUid();
    }

    /**
     * Matches the stream id against "screen-cast" ignoring case; a null stream gives false.
     */
    public static boolean isScreenCast(SubscribedStream stream) {
        return stream != null && "screen-cast".equalsIgnoreCase(stream.getStreamId());
    }

    /**
     * Returns the nick of the Active screen-publishing member found by findScreenPublishedMember,
     * or an empty string when there is none.
     */
    public static String getMemberNick(IConfSession session) {
        final ConfMember member = findScreenPublishedMember(session);
        return member == null ? "" : member.getAgent().userNick;
    }

    /**
     * Returns whatever session.findMember yields for an Active, ScreenPublished member, which can
     * be the local user. hasRemoteScreenPublisher adds the not-self condition.
     */
    public static ConfMember findScreenPublishedMember(IConfSession sesison) {
        if (sesison == null) {
            return null;
        }
        return sesison.findMember(new Filter3<ConfMember>() {
            public boolean filter(ConfMember member) {
                return member != null
                        && member.getAttendState() == ConfMember.AttendState.Active
                        && member.getPublishState() ==
                        ConfMember.PublishState.ScreenPublished;
            }
        });
    }

    public static boolean hasRemoteScreenPublisher(IConfSession session) {
        if (session == null) {
            return false;
        }
        return session.findMember(new Filter3<ConfMember>() {
            public boolean filter(ConfMember member) {
                return member != null
                        && !member.isSelf()
                        && member.getAttendState() == ConfMember.AttendState.Active
                        && member.getPublishState() == ConfMember.PublishState.ScreenPublished;
            }
        }) != null;
    }

    /**
     * 5分钟内发过言，就算最近发言人
     */
    public static boolean isRecentSpeaker(ConfMember member) {
        // Both times come from the server clock, as in markSpeakTime. A null member, or one that
        // never spoke, has speak time 0 and is not recent. Example: speaking 240000 ms ago gives
        // 240000 < 300000, so true; exactly 300000 ms ago gives false, because the comparison is
        // strict.
        long serverTime = ServerTime.getServerTimeMillis();
        long speakTime = getSpeakTime(member);
        if (speakTime <= 0) {
            return false;
        }
        return serverTime - speakTime < SPEAK_TIMEOUT_MS;
    }

    public static long getSpeakTime(ConfMember member) {
        if (member == null) {
            return 0;
        }
        return ConvertUtil2.toLong(member.getLocalExtension().get(SPEAK_TIME_KEY));
    }

    /**
     * Stores the current server time as a string. isRecentSpeaker later subtracts it from the
     * server clock, so both sides must use the same time source.
     */
    public static void markSpeakTime(ConfMember member) {
        if (member == null) {
            return;
        }
        long serverTime = ServerTime.getServerTimeMillis();
        member.getLocalExtension().put(SPEAK_TIME_KEY, String.valueOf(serverTime));
    }

    public static void disableConfEndAction(IConfSession session) {
        if (session != null) {
            session.getStatistics().put(DISABLE_CONF_END_ACTION_KEY, TRUE_VALUE);
        }
    }

    /**
     * Any of three conditions disables the end action: online member count 10005 while the
     * rooms-v2 flag is on, self subcode 31 while a waiting room is available, or the marker
     * written by disableConfEndAction. A null session is never disabled.
     */
    public static boolean isConfEndActionDisabled(IConfSession session) {
        if (session == null) {
            return false;
        }
        if (ConferenceFeatureFlags.isEnableTransToRoomsV2() && session.getOnlineMemberCount() == 10005) {
            return true;
        }
        if (WaitingRoomUtils.isWaitingRoomAvailable(session) && session.getSelf().getSubCode() == 31) {
            return true;
        }
        return TRUE_VALUE.equals(session.getStatistics().get(DISABLE_CONF_END_ACTION_KEY));
    }

    public static void setHotZoneIndex(ConfMember member, int index) {
        if (member == null) {
            return;
        }
        member.getLocalExtension().put(HOT_ZONE_INDEX_KEY, String.valueOf(index));
    }

    public static int getHotZoneIndex(ConfMember member) {
        if (member == null) {
            return -1;
        }
        // A null member returns -1, and -1 is also the default passed to ConvertUtil2.toInt when
        // the stored string is converted.
        return ConvertUtil2.toInt(member.getLocalExtension().get(HOT_ZONE_INDEX_KEY), -1);
    }

    /**
     * Offers, at most once per session, to turn off beauty capture and/or the virtual background.
     * Runs only when the LOW_DEVICE_VB_BEAUTY_ALERT gray key is on and the device is below Android
     * 8.0 (API 26).
     */
    public static void maybeShowCloseBeautyDialog(final Activity appCompatActivity,
                                                  final IConfSession confSession) {
        if (confSession == null) {
            return;
        }

        if (appCompatActivity == null) {
            return;
        }

        if (!confSession.getSessionConfig().getProperty(SessionConfig.GrayKey.LOW_DEVICE_VB_BEAUTY_ALERT)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        // An empty statistics entry means that suggestion has not been shown yet. The branches
        // below write "true" before the dialog appears, so each suggestion is offered once.
        boolean shouldCheckBeauty = TextUtils.isEmpty(confSession.getStatistics().get("tel_conf_suggest_close_beauty"));
        boolean shouldCheckVB = TextUtils.isEmpty(confSession.getStatistics().get("tel_conf_suggest_close_vb"));
        if (!(shouldCheckBeauty || shouldCheckVB)) {
            return;
        }

        final boolean beautyNeedClose;
        final boolean vbNeedClose;
        // Beauty is proposed only while CaptureService is capturing. The virtual background is
        // proposed only when config enables it and its state is neither empty nor "none".
        if (shouldCheckBeauty) {
            final CaptureService captureService = confSession.getComponent(CaptureService.class);
            beautyNeedClose = captureService != null && captureService.isCapturing();
        } else {
            beautyNeedClose = false;
        }
        if (shouldCheckVB) {
            final SessionConfig sessionConfig = confSession.getSessionConfig();
            final boolean vbEnable = sessionConfig.getProperty(SessionConfig.GrayKey.IS_VIRTUAL_BACKGROUND_ENABLED);
            if (vbEnable) {
                final VirtualBgApi virtualBgApi = confSession.getComponent(VirtualBgApi.class);
                vbNeedClose = virtualBgApi != null && !TextUtils.isEmpty(virtualBgApi.getVirtualBgState()) && !"none".equals(virtualBgApi.getVirtualBgState());
            } else {
                vbNeedClose = false;
            }
        } else {
            vbNeedClose = false;
        }

        DDLog.d("MaybeCloseVBAndBeauty", "MaybeCloseVBAndBeauty closeBeauty:" + beautyNeedClose + " closeVB:" + vbNeedClose);
        if (!(beautyNeedClose || vbNeedClose)) {
            return;
        }

        // This check comes before any marker is written, so an activity that cannot show a dialog
        // leaves both suggestions pending for a later call.
        if (!ActivityUtils.isSafeForDialog(appCompatActivity)) {
            DDLog.d("MaybeCloseVBAndBeauty", "MaybeCloseVBAndBeauty isActivitySafeForDialog false");
            return;
        }

        // The title names what will be closed, and only the matching markers are set. For example,
        // beauty alone sets tel_conf_suggest_close_beauty and leaves the virtual background
        // suggestion open for a later call.
        String title;
        if (beautyNeedClose && vbNeedClose) {
            title = appCompatActivity.getResources().getString(StringResources.string.dt_conf_beauty_and_virtual);
            confSession.getStatistics().put("tel_conf_suggest_close_beauty", "true");
            confSession.getStatistics().put("tel_conf_suggest_close_vb", "true");
        } else if (beautyNeedClose) {
            title = appCompatActivity.getResources().getString(StringResources.string.dt_conf_beautify);
            confSession.getStatistics().put("tel_conf_suggest_close_beauty", "true");
        } else {
            title = appCompatActivity.getResources().getString(StringResources.string.dt_conf_virtual);
            confSession.getStatistics().put("tel_conf_suggest_close_vb", "true");
        }

        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(appCompatActivity);
        // The dialog cannot be cancelled, so one of the two buttons must be pressed. The positive
        // button only dismisses and leaves both features as they are.
        builder.setTitle(appCompatActivity.getResources().getString(StringResources.string.dt_conf_low_device_alert, title))
                .setCancelable(false)
                .setPositiveButton(StringResources.string.dt_conf_continue_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                })
                .setNegativeButton(StringResources.string.dt_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An ended session is only logged; the close steps below still run.
                        if (confSession.getState() == IConfSession.ConfState.Ended) {
                            DDLog.info("MaybeCloseVBAndBeauty", "MaybeCloseVBAndBeauty session end");
                        }

                        // The final flags captured when the dialog was built decide what is
                        // closed, not the state at the moment of the click.
                        if (beautyNeedClose) {
                            final CaptureService captureService = confSession.getComponent(CaptureService.class);
                            if (captureService != null) {
                                captureService.setCapturing(false);
                            }
                        }
                        if (vbNeedClose) {
                            final VirtualBgApi virtualBgApi = confSession.getComponent(VirtualBgApi.class);
                            if (virtualBgApi != null) {
                                DDLog.d(TAG, "setSelectedVirtualBg none");
                                // Clearing the virtual background updates three places that must
                                // stay in step: the live image, the saved selection and the stored
                                // image name "none".
                                virtualBgApi.setBackgroundImage("");
                                VbImagePrefs.saveSelectedVbImage(AppContextHolder.getInstance().getContext(), "");
                                ConfSettings.setVirtualBgImageName("none");
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Identifies the session by its hashCode under "conf_session_inst"; a null session gives an
     * empty bundle.
     */
    public static Bundle createSessionBundle(IConfSession session) {
        Bundle args = new Bundle();
        if (session != null) {
            args.putInt("conf_session_inst", session.hashCode());
        }
        return args;
    }

    /**
     * Returns the engine's current session only if its hashCode equals the stored value, so a
     * bundle from an earlier session yields null. An absent key reads as 0.
     */
    public static IConfSession getSessionFromBundle(Bundle args) {
        if (args == null) {
            return null;
        }
        ConfEngine engine = ConfEngine.getInstance();
        IConfSession session = engine.getCurrentSession();
        if (session == null) {
            return null;
        }

        if (args.getInt("conf_session_inst", 0) == session.hashCode()) {
            return session;
        }
        return null;
    }

    /**
     * Hands the content as a schema to the SchemaLauncher bean. Nothing happens when either
     * argument is null or no launcher is registered.
     */
    public static void showBizMessage(Context context, String content) {
        if (context == null || content == null) {
            return;
        }
        SchemaLauncher launcher = BeanContext.get(SchemaLauncher.class);
        if (launcher != null) {
            launcher.openSchema(context, content);
        }
    }

    public static void showErrorDialog(Context context, CallResult callResult, String defMsg, Runnable r) {
        showErrorDialogWithButton(context, callResult, defMsg, null, r, false);
    }

    /**
     * The message is the result's extra text when present, else defMsg. When delay is set and the
     * activity cannot show a dialog yet, one retry runs 200 ms later and is dropped if the
     * activity still cannot show it, so r may never run. On the delay path the context is cast to
     * Activity.
     */
    public static void showErrorDialogWithButton(final Context context, CallResult callResult, String defMsg, String btnStr, final Runnable r, final boolean delay) {
        RuntimeChecks.requireWithGrayPolicy(context instanceof Activity, "Application context is illegal to show dialog.");
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        String msg = callResult == null || StringUtils2.isEmpty(callResult.getExtra()) ?
                defMsg : callResult.getExtra();
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btnStr != null ? btnStr
                        : ResourceKt.getString3(StringResources.string.dt_common_i_know), new DialogInterface.OnClickListener() {
                    // Dismisses first, then runs r, so r sees the dialog already gone.
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                        if (r != null) {
                            r.run();
                        }
                    }
                });
        if (delay && !ActivityUtils.isSafeForDialog((Activity) context)) {
            MainHandler2.getInstance().postDelayed(new Runnable() {
                public void run() {
                    if (ActivityUtils.isSafeForDialog((Activity) context)) {
                        builder.show();
                    }
                }
            }, 200);
        } else {
            builder.show();
        }
    }

    /**
     * Resolves the resource id to text, then behaves like showErrorDialog, with no custom button
     * and no delay.
     */
    public static void showErrorDialogByCode(Context context, CallResult callResult, int defMsgResId, Runnable r) {
        String defMsg = StringResolver.resolve(defMsgResId);
        showErrorDialog(context, callResult, defMsg, r);
    }

    /**
     * Lock status comes from the stream manager, not ConfInfo; a missing stream manager counts as
     * unlocked.
     */
    public static boolean isConfLocked(IConfSession confSession) {
        return confSession != null && confSession.getStreamManager() != null &&
                confSession.getStreamManager().getLockStatus() == ConfInfo.LockStatus.LOCK;
    }

    public static void showErrorToast(CallResult callResult, String defMsg) {
        ConfControlView toastProvider = ToastProvider.getProvider();
        // The result's extra text is used only when it is non-empty and the code text is not
        // "408". For example, code text "408" with extra "busy" shows defMsg.
        String message = callResult == null || StringUtils2.isEmpty(callResult.getExtra()) ||
                !isNotRequestTimeout(callResult.getCodeText()) ?
                defMsg : callResult.getExtra();
        toastProvider.showToastText(message);
    }

    public static void showErrorToastByCode(CallResult callResult, int defMsgResId) {
        String defMsg = StringResolver.resolve(defMsgResId);
        showErrorToast(callResult, defMsg);
    }

    private static boolean isNotRequestTimeout(String codeText) {
        return !StringMatchUtils.equalsSafe(codeText, String.valueOf(REQUEST_TIME_OUT));
    }

    /**
     * Compares the intent's bizType with "2", ignoring case.
     */
    public static boolean isBizType2Intent(CreateConfIntent intent) {
        return intent != null && "2".equalsIgnoreCase(intent.bizType);
    }

    @Deprecated
    public static boolean isLegacyCloudRecord(IConfSession session) {
        // True only when the session has the isThirdPartyScene flag and its local user name is
        // exactly "3" or "5".
        final String biz = ConfSessionUtil.getLocalUserName(session);
        return isInfoFlagA(session)
                && ("3".equals(biz) || "5".equals(biz));
    }

    /**
     * Parses the ConfInfo subject as a JSON string into a map, which must hold a non-empty
     * "logical_conf_id". The isInfoFlagA check runs first, so only those sessions have their
     * subject parsed.
     */
    public static boolean hasLogicalConfId(IConfSession session) {
        return session != null && session.getConfInfo() != null &&
                isInfoFlagA(session) &&
                !TextUtils.isEmpty(
                        (CharSequence) JsonUtils6.jsonStringToMap(session.getConfInfo().getSubject())
                                .get("logical_conf_id"));
    }

    /**
     * This check and the ones below compare getOnlineMemberCount with fixed values; a null session
     * always returns false.
     */
    public static boolean isRoomCode65602(IConfSession session) {
        return session != null && session.getOnlineMemberCount() == 65602;
    }

    public static boolean isRoomCode23OrCode65602(IConfSession session) {
        return session != null && (session.getOnlineMemberCount() == 23 || session.getOnlineMemberCount() == 65602);
    }

    public static boolean isRoomCode65488(IConfSession confSession) {
        if (confSession == null) {
            return false;
        }
        return confSession.getOnlineMemberCount() == 65488;
    }

    public static boolean isRoomCode10011Or10012(IConfSession session) {
        return session != null && (session.getOnlineMemberCount() == 10011 || session.getOnlineMemberCount() == 10012);
    }

    public static boolean isRoomCode15488(IConfSession session) {
        return session != null && (session.getOnlineMemberCount() == 15488);
    }

    public static boolean isRoomCode15487(IConfSession session) {
        return session != null && (session.getOnlineMemberCount() == 15487);
    }

    public static boolean isInfoFlagI(IConfSession confSession) {
        return confSession != null && confSession.getConfInfo() != null &&
                confSession.getConfInfo().hasFlagOne();
    }

    /**
     * Reads the "conf_activity_showed" statistics marker; only the exact string "true" counts.
     */
    public static boolean isConfActivityShown(IConfSession confSession) {
        return confSession != null && TRUE_VALUE.equals(
                confSession.getStatistics().get("conf_activity_showed"));
    }

    /**
     * Asks ConfControlService to stop recording with no callback, so the outcome is never
     * reported. Nothing happens when the session or the service is missing.
     */
    public static void stopCloudRecordFeature(IConfSession currentConference) {
        if (currentConference == null) {
            return;
        }
        ConfControlService confControlService = currentConference.getComponent(ConfControlService.class);
        if (confControlService != null) {
            confControlService.setRecording(false, null);
        }
    }

    /**
     * Same path as stopCloudRecordFeature, but with true; the request is fire-and-forget.
     */
    public static void startCloudRecordFeature(IConfSession currentConference) {
        if (currentConference == null) {
            return;
        }
        ConfControlService confControlService = currentConference.getComponent(ConfControlService.class);
        if (confControlService != null) {
            confControlService.setRecording(true, null);
        }
    }

    public static boolean isInfoFlagOne(IConfSession session) {
        return session != null && session.getConfInfo() != null &&
                session.getConfInfo().hasFlagOne();
    }

    /**
     * True when the k_start_source statistic equals "conf_voip_to_pstn"; a missing statistics map
     * gives false.
     */
    public static boolean isVoipToPstnStart(IConfSession session) {
        return session != null && session.getStatistics() != null && "conf_voip_to_pstn".equals(session.getStatistics().get("k_start_source"));
    }

    /**
     * Runs r at once when called on the main thread. Otherwise it posts r to the main handler, so
     * r runs after this method returns.
     */
    public static void runOnMainThread(Runnable r) {
        if (r == null) {
            return;
        }

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            MainHandler2.getInstance().post(r);
        }
    }

    @Deprecated
    public static List<ConfMember> getActiveMemberList(IConfSession session) {
        if (session == null) {
            return new ArrayList<>();
        }
        return session.filterMembers(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                return member != null && member.getAttendState() == ConfMember.AttendState.Active;
            }
        });
    }

    public static boolean isMicCameraToastDisabled(IConfSession session) {
        // The session argument is not consulted. The value comes from the remote config key
        // "disable_mic_and_camera_status_toast" in namespace "conf", with true as the default.
        return GaeaConfigInterface.getInstance().getBooleanValue("conf", "disable_mic_and_camera_status_toast", true);
    }

    public static boolean hasNoCloudRecordRequest(final IConfSession session) {
        if (session == null) {
            return false;
        }
        return !TextUtils.isEmpty(session.getStatistics().get(NO_CLOUD_RECORD_REQUEST_KEY));
    }

    public static void markNoCloudRecordRequest(final IConfSession session) {
        if (session == null) {
            return;
        }
        session.getStatistics().put(NO_CLOUD_RECORD_REQUEST_KEY, TRUE_VALUE);
    }

    public static MoziConfInfoModel getCachedConfInfo() {
        return cachedConfInfo;
    }

    /**
     * Replaces the shared cache for every caller; passing null empties it.
     */
    public static void setCachedConfInfo(MoziConfInfoModel cachedConfInfo) {
        ConfUtils3.cachedConfInfo = cachedConfInfo;
    }

    public static String getConfCode(IConfSession session) {
        // Returns ConfInfo.getTopic, or null when the session or its ConfInfo is missing.
        return session != null && session.getConfInfo() != null ? session.getConfInfo().getTopic() : null;
    }

    /**
     * Keeps members that isInactiveState does not reject, so Active and Inviting members pass and
     * null members or states are dropped.
     */
    public static Filter3<ConfMember> getNotInactiveMemberFilter() {
        return new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                return member != null
                        && !ConfUtils3.isInactiveState(member.getAttendState());
            }
        };
    }

    /**
     * Always excludes null and the local member. Inactive members are dropped only when the
     * session has more than two members; with two or fewer, such as self plus one peer, the peer
     * passes whatever its state. The member list is fetched again on every filter call.
     */
    public static Filter3<ConfMember> getMemberFilterForMulti(final IConfSession confSession) {
        return new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                boolean isOther = member != null && !member.isSelf();
                if (confSession == null) {
                    return isOther;
                }
                List<ConfMember> members = confSession.filterMembers(null);
                if (members.size() > 2) {
                    return (isOther && !ConfUtils3.isInactiveState(member.getAttendState()));
                } else {
                    return isOther;
                }
            }
        };
    }

    /**
     * Only Active and Inviting count as present; null and every other state count as inactive.
     */
    public static boolean isInactiveState(ConfMember.AttendState state) {
        if (state == null) {
            return true;
        }
        if (ConfMember.AttendState.Active == state) {
            return false;
        }
        if (ConfMember.AttendState.Inviting == state) {
            return false;
        }
        return true;
    }

    /**
     * Removes the bundle entry stored under FragmentActivity's FRAGMENTS_TAG key. When that key
     * cannot be read, the bundle is left untouched; the bundle must be non-null once a key is
     * found.
     */
    public static void removeFragmentsTagFromBundle(Bundle bundle) {
        String filedValue = getFragmentsTag();
        Logger3.info("mozi_conf", TAG, "filedValue " + filedValue);
        if (!TextUtils.isEmpty(filedValue)) {
            bundle.remove(filedValue);
        }
    }

    private static String getFragmentsTag() {
        String filedValue = "";
        try {
            // Reads the key by reflection from the static field; get receives the class object,
            // which is ignored for a static field. Any Throwable, including a missing field, is
            // swallowed and leaves the empty default.
            Field nextIndex = FragmentActivity.class.getDeclaredField("FRAGMENTS_TAG");
            nextIndex.setAccessible(true);
            filedValue = (String) nextIndex.get(FragmentActivity.class);
        } catch (Throwable e) {

        }
        return filedValue;
    }

    public static void showInternalConfError() {
        DDLog.error(TAG, "getJoinConfInfo : current user not in host inner orgId");
        ToastProvider.getProvider().showToast(StringResources.string.dt_conf_internal_conf_error_tips);
    }

    /**
     * 激活并加入会议
     */
    public static void activateAndJoinConf(final IConfSession session, final JoinConfRequest conf, final AbstractCallback callback) {
        if (session == null) {
            DDLog.error(TAG, "activateAndJoinConf blankConf null");
            return;
        }
        // The join start is recorded with elapsedRealtime, a monotonic clock, under
        // conf_user_join_time before anything else, so it exists even if the refresh fails.
        final long startTime = SystemClock.elapsedRealtime();
        session.getStatistics().put("conf_user_join_time", String.valueOf(startTime));
        // Two steps run in order: refresh the session, then join. callback.handle fires between
        // them, and legacy mode is switched on before joinConf. A failure in either step goes to
        // onFailure, and no join is attempted after a failed refresh.
        ConfEngine.getInstance().refreshSession(session, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                DDLog.d(TAG, "activateAndJoinConf activateBlankConf success");
                if (callback != null) {
                    callback.handle();
                }
                session.setLegacyMode(true);
                session.joinConf(conf, new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        DDLog.d(TAG, "activateAndJoinConf join success");
                        if (callback != null) {
                            callback.onSuccess(o);
                        }
                    }

                    @Override
                    public void onFailure(CallResult callResult) {
                        DDLog.error(TAG, StringUtils2.join("activateAndJoinConf join fail ", CallResult.toText(callResult)));
                        if (callback != null) {
                            callback.onFailure(callResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(CallResult callResult) {
                DDLog.error(TAG, StringUtils2.join("activateAndJoinConf activateBlankConf fail ", CallResult.toText(callResult)));
                if (callback != null) {
                    callback.onFailure(callResult);
                }
            }
        });
    }

    /**
     * 是否满足极速模式的前置条件
     */
    public static boolean isSpeedEligible(IConfSession session) {
        // Eligible when any one of isThirdPartyScene, isSingleTalk or isAudioConf holds on the
        // ConfInfo.
        return isInfoFlagA(session) || isInfoFlagY(session) || isInfoFlagZ(session);
    }

    /**
     * 会议是否开启了视频会议的极速模式
     */
    public static boolean isVideoSpeedMode(IConfSession session) {
        // Also requires "true" under video_conf_speed_mode in the statistics. Boolean.parseBoolean
        // turns null or any other text into false, and the statistics are read only for eligible
        // sessions.
        return isSpeedEligible(session) &&
                Boolean.parseBoolean(session.getStatistics().get("video_conf_speed_mode"));
    }

    /**
     * Does nothing, and never calls back, when the session is null. Otherwise results reach the
     * caller on the main thread through ThreadUtils2.callOnMain.
     */
    public static void startScreencast(final IConfSession confSession, final Intent intent, final Callback3 callback) {
        if (confSession != null) {
            ShareController.LaunchParams params = new ShareController.LaunchParams();
            params.intent = intent;
            // The notification is built on demand by the ConfNotificationFactory bean; without
            // that bean the provider returns null.
            params.notificationProvider = new NotificationProvider() {
                public Notification createNotification() {
                    ConfNotificationFactory factory =
                            BeanContext.get(ConfNotificationFactory.class);
                    if (factory != null) {
                        return factory.createNotification(AppContextHolder.getInstance().getContext(), confSession);
                    }

                    return null;
                }
            };

            ScreenSharingService ss = confSession.getSignalService();
            // Without a signal service, the callback gets a failure result holding "no
            // ScreencastService" and sharing is not started.
            if (ss == null) {
                CallResult cr = CallResult.ofMessages("no ScreencastService");
                ThreadUtils2.callOnMain(callback,cr);
                return;
            }
            ss.startSharingWithSource(params, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    // After a successful start, sessions with the isInfoFlagA flag and device
                    // audio sharing switched on run an extra sharing check. A failed check only
                    // shows a toast; the caller still receives the success.
                    if (isInfoFlagA(confSession) && !ConferenceFeatureFlags.isDisableAudioShareMemory() && ConfSettings.isOpenAudioShare()) {
                        confSession.getSignalService().checkSharing(new ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {}

                            @Override
                            public void onFailure(CallResult callResult) {
                                ToastProvider.getProvider().showToast(StringResources.string.dt_conf_sharing_device_audio_fail);
                            }
                        });
                    }
                    ThreadUtils2.callOnMain(callback,o);
                }

                @Override
                public void onFailure(CallResult callResult) {
                    // On failure, a toast is shown and the CallResult is passed on to the caller.
                    ToastProvider.getProvider().showToast(StringResources.string.dt_conf_start_phone_screenshare_failed);
                    ThreadUtils2.callOnMain(callback,callResult);
                }
            });
        }
    }

    public static boolean isAudioShareMode(final IConfSession confSession) {
        return ConfSessionUtil.isSessionAudioShareEnabled(confSession);
    }

    /**
     * Returns without calling back when the activity cannot show a dialog. The positive button
     * reports onSuccess(null); the negative button reports onFailure(null) and then dismisses.
     * hostName is shown as the message.
     */
    public static void showCloudRecordControlDialog(Activity activity, String hostName, final ResultCallback callback) {
        if (!ActivityUtils.isSafeForDialog(activity)) {
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
        builder.setCancelable(false)
                .setTitle(StringResources.string.dt_conf_cloud_record_control_title)
                .setMessage(hostName)
                .setPositiveButton(StringResources.string.dt_conf_cloud_record_control_pos_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(callback != null){
                                    callback.onSuccess(null);
                                }
                            }
                        })
                .setNegativeButton(StringResources.string.dt_conf_cloud_record_control_neg_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(callback != null){
                                    callback.onFailure(null);
                                }
                                builder.dismiss();
                            }
                        });
        builder.show();
    }

    /**
     * The reopen button reports onSuccess(null). The other button only dismisses, so the callback
     * hears nothing on refusal.
     */
    public static void showCloudRecordAbortDialog(Activity activity, String msg, final ResultCallback confirmCallBack) {
        if(!ActivityUtils.isSafeForDialog(activity)){
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
        builder.setCancelable(false)
                .setTitle(StringResources.string.dt_conf_cloud_record_abort)
                .setMessage(msg)
                .setPositiveButton(StringResources.string.dt_conf_cloud_record_reopen,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (confirmCallBack != null){
                                    confirmCallBack.onSuccess(null);
                                }
                            }
                        })
                .setNegativeButton(StringResources.string.dt_conf_cloud_record_control_neg_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.dismiss();
                            }
                        });
        builder.show();
    }


    /**
     * Sending the request reports onSuccess(null); cancel just dismisses without calling back.
     */
    public static void showCloudRecordRequestDialog(Activity activity, final ResultCallback<Object> callback) {
        if(!ActivityUtils.isSafeForDialog(activity)){
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
        builder.setCancelable(false)
                .setMessage(StringResources.string.dt_conf_cloud_record_request_host_record)
                .setPositiveButton(StringResources.string.dt_conf_cloud_record_send_request,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }
                        })
                .setNegativeButton(StringResources.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.dismiss();

                            }
                        });
        builder.show();
    }

    /**
     * An informational dialog with a single dismiss button and no callback.
     */
    public static void showCloudRecordLowVersionDialog(Activity activity) {
        if(!ActivityUtils.isSafeForDialog(activity)){
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
        builder.setCancelable(false)
                .setTitle(StringResources.string.dt_conf_cloud_record_request_error_title)
                .setMessage(StringResources.string.dt_conf_cloud_record_request_error_low_version_message)
                .setPositiveButton(StringResources.string.dt_common_i_know,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.dismiss();
                            }
                        });
        builder.show();
    }

    public static boolean shouldAutoStartCloudRecord(IConfSession session){
        if (session == null){
            return false;
        }

        // Continues only when GrayFeatures.isFeatureDisabled returns true for this session.
        if (!GrayFeatures.isFeatureDisabled(session)) {
            return false;
        }

        CloudRecordAutoStartSetting autoStartSetting = (CloudRecordAutoStartSetting) TeleSettings.getSetting(session,TeleSettingKey.CloudRecordAutoStart);
        // Because && binds tighter than ||, this reads as (setting present and enabled) or
        // shouldSkipAutoRecord(session).
        return autoStartSetting != null && autoStartSetting.getPersistedValue() || shouldSkipAutoRecord(session);
    }

    private static boolean shouldSkipAutoRecord(IConfSession session) {
        return false;
    }

    /**
     * Null or empty input gives "empty". Otherwise entries read like
     * "uid=u1;source=s1,uid=u2;source=s2", with commas only between entries.
     */
    public static String describeRecordStreams(final List<CloudRecordMember> members){
        if (members == null || members.isEmpty())  return "empty";
        StringBuilder sb = new StringBuilder();
        for (final CloudRecordMember member: members){
            if (sb.length() > 0) sb.append(',');
            sb.append("uid=");
            sb.append(member.getUid());
            sb.append(';');
            sb.append("source=");
            sb.append(member.getSource());
        }
        return sb.toString();
    }

    public static CloudRecordLayout getCloudRecordLayout(final IConfSession session) {
        // Returns null unless GrayFeatures.isFeatureDisabled is true and a CloudRecordLayout
        // setting exists.
        if (!GrayFeatures.isFeatureDisabled(session)) {
            return null;
        }
        CloudRecordLayoutSetting setting = (CloudRecordLayoutSetting) TeleSettings.getSetting(session, TeleSettingKey.CloudRecordLayout);
        if (setting == null) {
            return null;
        }
        // CloudRecordLayout.defaultLayout() is passed to the setting as its default value.
        return setting.getValue(CloudRecordLayout.defaultLayout());
    }

    /**
     * A request that names members is always AutoFollow, whatever its mode. Only a request without
     * members has its mode string cast to a layout.
     */
    public static CloudRecordLayout cloudRecordLayoutOf(RecordService.RecordRequest request) {
        if (request == null)  return null;
        if (request.members != null && !request.members.isEmpty()) {
            return CloudRecordLayout.AutoFollow;
        } else {
            return CloudRecordLayout.cast(request.mode);
        }
    }

    /**
     * A fixed layout reports its own mode. AutoFollow instead mirrors the current on-screen
     * layout: P2P gives "p2p", FULL_SCREEN "full_screen", FOUR_GRID and NINE_GRID "auto_grid",
     * GALLERY "speech". Any other layout, or a missing layout manager or layout, gives null.
     */
    public static String getCloudRecordLayoutMode(final IConfSession session, final CloudRecordLayout layout) {
        if (layout == null) return null;
        if (layout == CloudRecordLayout.AutoFollow) {
            final DisplayLayoutManager layoutManager = DisplayLayoutManager.getInstance(session);
            if (layoutManager == null) return null;
            DisplayLayoutManager.Layout ccLayout = layoutManager.getLayoutInfo().layout;
            if (ccLayout == null) return null;
            switch (ccLayout) {
                case P2P: return "p2p";
                case FULL_SCREEN: return "full_screen";
                case FOUR_GRID:
                case NINE_GRID: return "auto_grid";
                case GALLERY: return "speech";
            }
            return null;
        }
        return layout.getMode();
    }

    public static List<CloudRecordMember> getCloudRecordStreams(IConfSession session,
        CloudRecordLayout layout) {
        // Returns null for a null argument, for a non-AutoFollow layout when
        // CloudRecordLayoutMapper.isSessionHost is true, or when there is no layout manager.
        if (session == null || layout == null)  return null;
        if (layout != CloudRecordLayout.AutoFollow && CloudRecordLayoutMapper.isSessionHost(
            session)) return null;
        final List<CloudRecordMember> set = new ArrayList<CloudRecordMember>();
        final DisplayLayoutManager layoutManager = DisplayLayoutManager.getInstance(session);
        if (layoutManager == null)  return null;
        // Each non-null stream in the current layout becomes a CloudRecordMember built from its
        // kind and source id, in the order of the layout's member list.
        for ( final StreamType st: layoutManager.getLayoutInfo().streams) {
            if (st == null) continue;
            set.add(new CloudRecordMember(st.kind, st.sourceId));
        }
        return set;
    }

    public static boolean isCloudRecordRequestEnabled(IConfSession session) {
        if (session == null) {
            return false;
        }
        // Any value other than "0" under the key, including no entry at all, counts as enabled.
        return !"0".equals(session.getQualityStats()
            .get(ENABLE_APPLY_CLOUD_RECORD_KEY));
    }

    public static void updateCloudRecordRequestEnabled(IConfSession session, boolean enable) {
        if (session == null) {
            return;
        }
        // Sends "1" or "0" for the flag through ConfControlService. The outcome is only logged,
        // and the caller is not told.
        session.getComponent(ConfControlService.class).removeConfField(
            ENABLE_APPLY_CLOUD_RECORD_KEY, enable ? "1" : "0", new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    Logger6.info(TAG,"updateCloudRecordRequestEnabled success");
                }

                @Override
                public void onFailure(CallResult callResult) {
                    Logger6.info(TAG,"updateCloudRecordRequestEnabled failure "+ CallResult.toText(callResult));
                }
            });
    }

    /**
     * Only the "speech" mode has a position: AutoFollow gives "relative_top" and every other
     * layout "relative_right". Any other mode gives an empty string.
     */
    public static String getRelativePosition(CloudRecordLayout layout, String mode) {
        if ("speech".equals(mode)) {
            if (layout == CloudRecordLayout.AutoFollow) return "relative_top";
            return "relative_right";
        }
        return "";
    }

    public static boolean isCloudRecordOn(IConfSession session) {
        // Defined as the negation of isCloudRecordOff, so a null session makes this false.
        return !isCloudRecordOff(session);
    }

    public static boolean isCloudRecordOff(IConfSession session) {
        // A null session or a missing MeetingGroupManager returns true. Otherwise the result is
        // gm.isGroupRecording().
        if (session == null)  return true;
        final MeetingGroupManager gm = ConfSessionUtil.getChatConversation(session);
        if (gm == null)  return true;
        return gm.isGroupRecording();
    }

    /** The mute-all confirmation toast is shown only while the conference is running. */
    public static boolean shouldShowMuteTip(IConfSession session) {
        return session != null && session.getState() == IConfSession.ConfState.Running;
    }

    /** Frame bundles come from the conference engine: only a VideoConf session (isRecoverableSession) bundles frames. */
    public static boolean isFrameBundleSupported(IConfSession session) {
        return isRecoverableSession(session);
    }

    /** Subtitles are a conference-engine feature: only a VideoConf session (isRecoverableSession) loads their config. */
    public static boolean isSubtitleSupported(IConfSession session) {
        return isRecoverableSession(session);
    }

}

/*
 * Builds the user-facing text for a conference screen: member status lines, end-of-call reasons,
 * timeout notices, titles, encryption labels, audio device names and screen-sharing captions. Each
 * method is a stateless static lookup. It reads state from an IConfSession or ConfMember and maps
 * it to a localized string through switches on codes and ConfUtils3 flag checks. The string comes
 * from the application Context, ResourceStrings, ResourceKt or a UiTemplate resolved from the
 * session. Several methods chain fallbacks: getMemberDisplayStatus falls back from
 * getMemberStatusText to getCameraMuteText, getSessionEndText falls back to getDefaultEndText, and
 * the title builders fall back to getEncryptionLabel. Many methods answer a null argument with ""
 * or null instead of reading further.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;

/**
 * 会议相关提示文案
 */
public class ConfTextHelper extends ConfReportHelper {

    /**
     * Every Context-based lookup in this class goes through here, so those strings are resolved
     * against whatever Context AppContextHolder holds at call time.
     */
    private static Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    /**
     * Maps the member's attend state, refined by its sub code, to a status line. A null member
     * gives "". An Active member also gives "" unless its sub code is 22 or 23, so callers such as
     * getMemberDisplayStatus can read an empty result as "no status" and show something else.
     */
    public static String getMemberStatusText(IConfSession session, ConfMember member) {
        if (member == null) {
            return "";
        }
        switch (member.getAttendState()) {
            case Inviting:
                return getContext().getString(StringResources.string.conf_txt_status_calling);
            case Active:
                // Active members only get text for the two listed sub codes; every other Active
                // sub code is treated as having no status.
                switch (member.getSubCode()) {
                    case 22:
                        return ResourceStrings.getString(StringResources.string.dt_conf_video_member_recived_another_call);
                    case 23:
                        return ResourceStrings.getString(StringResources.string.dt_conf_video_member_answered_another_call);
                    default:
                        return "";
                }
            case Leaved:
                return getContext().getString(StringResources.string.conf_txt_video_leaved_conf);
            case Kicked:
                return getContext().getString(StringResources.string.dt_conf_mozi_status_moved_out);
            case InviteFailed:
                // Inside InviteFailed, unlisted sub codes fall to the no-answer text, the same one
                // codes 2 and 5 give, so a failed invite always resolves to a string resource.
                switch (member.getSubCode()) {
                    case 1:
                        return getContext().getString(StringResources.string.conf_txt_status_rejected);

                    case 2:
                    case 5:
                        return getContext().getString(StringResources.string.conf_txt_status_noanswer);

                    case 9:
                    case 10:
                        return getContext().getString(StringResources.string.conf_txt_video_invalid_version);

                    case 4:
                        // Sub code 4 is the only case that consults the session.
                        // MemberInviteUtils.isUserBlocked picks between the no-answer and
                        // no-permission texts. getPdpErrorText keys off the same
                        // InviteFailed-plus-4 pair for a more specific line.
                        if (!MemberInviteUtils.isUserBlocked(session, member)) {
                            return getContext().getString(StringResources.string.conf_txt_status_noanswer);
                        } else {
                            return getContext().getString(StringResources.string.conf_txt_video_no_permission);
                        }

                    case 3:
                        return getContext().getString(StringResources.string.conf_txt_status_confrunning);

                    case 25:
                        return getContext().getString(StringResources.string.dt_conf_not_in_conf);

                    case 8:
                        return getContext().getString(StringResources.string.dt_conf_callselect_user_noactive_state);

                    default:
                        return getContext().getString(StringResources.string.conf_txt_status_noanswer);
                }
            // Any attend state not listed above gets the not-in-conference text, which is the same
            // text InviteFailed with sub code 25 yields.
            default:
                return getContext().getString(StringResources.string.dt_conf_not_in_conf);
        }
    }

    /**
     * Gives finer text only for an InviteFailed member whose sub code is 4. Any other state or sub
     * code, a null member, or a pdp code outside the six listed returns "", so callers can show
     * this beside the status text or skip it.
     */
    public static String getPdpErrorText(ConfMember member) {
        if (member == null) {
            return "";
        }
        // Both conditions must hold before the pdp code is read. For example, an InviteFailed
        // member with sub code 1 returns "" here without looking at getPdpCode.
        if (member.getAttendState() != ConfMember.AttendState.InviteFailed ||
                member.getSubCode() != 4) {
            return "";
        }
        switch (member.getPdpCode()) {
            case 404030:
                return ResourceStrings.getString(StringResources.string.dt_mozi_call_limit_black_user);
            case 404031:
                return ResourceStrings.getString(StringResources.string.dt_mozi_call_limit_super_user);
            case 404032:
                return ResourceStrings.getString(StringResources.string.dt_mozi_call_limit_outer_user);
            case 404033:
                return ResourceStrings.getString(StringResources.string.dt_mozi_call_limit_no_relation);
            case 404034:
                return ResourceStrings.getString(StringResources.string.dt_mozi_call_limit_younger_mode);
            case 404035:
                return ResourceStrings.getString(StringResources.string.dt_mozi_call_limit_student_mode);
            default:
                return "";

        }
    }

    /**
     * Status text takes priority, and the camera-mute line only appears when getMemberStatusText
     * returned empty. For example, an Active member with sub code 0 and its camera off gets the
     * camera-mute line, while an Inviting member with its camera off still gets the calling line.
     */
    public static String getMemberDisplayStatus(IConfSession session, ConfMember member) {
        String status = getMemberStatusText(session, member);
        if (!TextUtils.isEmpty(status)) {
            return status;
        }

        return getCameraMuteText(member);
    }

    public static String getCameraMuteText(ConfMember member) {
        if (member == null) {
            return "";
        }
        // Only a closed camera produces text; an open camera gives "", the same as a null member.
        if (!member.isCameraOpen()) {
            return getContext().getString(StringResources.string.dt_conf_video_member_camera_mute);
        } else {
            return "";
        }
    }

    public static String getServiceDisconnectedText() {
        return getContext().getString(StringResources.string.dt_conf_mozi_service_disconnected);
    }


    /**
     * Switches on the value returned by session.getOnlineMemberCount(), used here as a code. Only
     * the five listed values map to text; every other value, and a null session, yields "".
     */
    public static String getCallFailureText(IConfSession session) {
        if (session == null) {
            return "";
        }
        switch (session.getOnlineMemberCount()) {
            case 65485:
                return ResourceStrings.getString(StringResources.string.conf_txt_conference_rejected_tip);
            case 65486:
                return ResourceStrings.getString(StringResources.string.conf_txt_voip_remote_busy);
            case 65480:
                return ResourceStrings.getString(StringResources.string.conf_txt_video_incoming_fail);
            case 65487:
                return ResourceStrings.getString(StringResources.string.conf_txt_conference_canceled);
            case 65200:
                return ResourceStrings.getString(StringResources.string.conf_txt_status_hanguped);
            default:
                return "";
        }
    }

    /**
     * A null session or a code of 0 skips the switch. Then only the C/D flags or the X flag
     * produce an ended title, and everything else returns "". The ConfUtils3 checks are called
     * with the session even when it is null.
     */
    public static String getSessionEndText(IConfSession session) {
        if (session == null || session.getOnlineMemberCount() == 0) {
            if (ConfUtils3.isInfoFlagC(session) || ConfUtils3.isInfoFlagD(session)) {
                return ResourceStrings.getString(StringResources.string.dt_conference_voip_call_ended_title);
            } else if (ConfUtils3.isInfoFlagX(session)) {
                return  ResourceStrings.getString(StringResources.string.dt_conference_voip_call_ended_title_v2);
            }
            return "";
        }
        String endReason;
        // Reads the same getOnlineMemberCount value as an end code. Each case assigns endReason
        // exactly once, and unlisted codes delegate to getDefaultEndText.
        switch (session.getOnlineMemberCount()) {
            case 23:
                endReason = ResourceStrings.getString(StringResources.string.dt_mozi_talk_ended_local_pstn_interrupt);
                break;
            case 10004:
                // Conditions are checked in order. The C or D flag gives the voip ended title;
                // otherwise Z gives the audio-conf-ended text; otherwise A gives the template's
                // video-conf-ending string; any remaining session gets ended title v2. For
                // example, a session with only flag Z gets the audio-conf-ended text.
                endReason = ConfUtils3.isInfoFlagC(session) || ConfUtils3.isInfoFlagD(session) ? getContext().getString(StringResources.string.dt_conference_voip_call_ended_title) : (ConfUtils3.isInfoFlagZ(session) ? getContext().getString(StringResources.string.dt_conf_audio_conf_ended) : (ConfUtils3.isInfoFlagA(session) ? UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_VIDEO_CONF_ENDING) : getContext().getString(StringResources.string.dt_conference_voip_call_ended_title_v2)));
                break;
            case 10002:
                endReason = UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_CONF_ENDED_KICKED);
                break;
            case 10003:
                endReason = getContext().getString(StringResources.string.dt_conf_mozi_joined_on_other_device);
                break;
            case 10001:
            case 10011:
                endReason = getContext().getString(StringResources.string.dt_conf_video_member_status_join_failed);
                break;
            case 65485:
                // If self exists and is not host, the stop-ring tip is shown. Otherwise the v3
                // reject title is used only when self exists, is host, and the session is flag X
                // or a single-talk P2P conf. All other cases, including a null self, get the plain
                // reject title.
                endReason = session.getSelf() != null && !session.getSelf().isHost() ? getContext().getString(StringResources.string.dt_voip_stop_ring_tips) : (!ConfUtils3.isInfoFlagX(session) && !ConfUtils3.isSingleTalkP2pConf(session) || session.getSelf() == null || !session.getSelf().isHost() ? getContext().getString(StringResources.string.dt_conference_voip_remote_is_reject_title) : getContext().getString(StringResources.string.dt_conference_voip_remote_is_reject_title_v3));
                break;
            case 15487:
                endReason = getContext().getString(StringResources.string.dt_conference_voip_local_cancel_title);
                break;
            case 65486:
                // Applies the same non-host check first. A host in a flag X session gets busy
                // title v2; any other case, including a null self, gets the reject title.
                endReason = session.getSelf() != null && !session.getSelf().isHost() ? getContext().getString(StringResources.string.dt_voip_stop_ring_tips) : (ConfUtils3.isInfoFlagX(session) && session.getSelf() != null && session.getSelf().isHost() ? getContext().getString(StringResources.string.dt_conference_voip_remote_busy_title_v2) : getContext().getString(StringResources.string.dt_conference_voip_remote_is_reject_title));
                break;
            case 15481:
                endReason = ResourceStrings.getString(StringResources.string.dt_conference_single_other_not_around_v2);
                break;
            case 15485:
                // Flag X sessions get the local-reject text; all others share the local cancel
                // title with code 15487.
                endReason = ConfUtils3.isInfoFlagX(session) ? getContext().getString(StringResources.string.dt_conference_voip_local_reject_end_talk) : getContext().getString(StringResources.string.dt_conference_voip_local_cancel_title);
                break;
            case 16000:
                endReason = ResourceStrings.getString(StringResources.string.dt_conf_remote_network_cutoff_call_toast);
                break;
            case 20001:
                endReason = getContext().getString(StringResources.string.dt_voip_stop_ring_tips);
                break;
            case 20002:
                endReason = getContext().getString(StringResources.string.dt_voip_stop_ring_tips);
                break;
            case 65480:
                endReason = getContext().getString(StringResources.string.and_conf_voip_state_calling_timeout);
                break;
            case 65487:
                endReason = getContext().getString(StringResources.string.dt_conf_mozi_p2p_cancel_conf);
                break;
            case 65488:
                endReason = getContext().getString(StringResources.string.dt_conference_voip_call_prevented);
                break;

            case 65489:
                endReason = getContext().getString(StringResources.string.conf_txt_video_invalid_version_toast);
                break;

            case 10006:
            case 15489:
            case 65601:
            case 65612:
                String talkToastString = getContext().getString(StringResources.string.dt_conf_multi_conference_disconnect_tips);
                // All four codes share the disconnect tip, except 15489 in an X-or-Y session,
                // which gets the local cut-off text. talkToastString is resolved even in that case
                // and then not used.
                endReason = session.getOnlineMemberCount() == 15489 && ConfUtils3.isInfoFlagXOrY(session) ? getContext().getString(StringResources.string.dt_conf_local_connect_cut_off_call_toast) : talkToastString;
                break;

            case 65200:
                // X-or-Y is tested before Z, so a session matching both gets the remote-hangup
                // text.
                if (ConfUtils3.isInfoFlagXOrY(session)) {
                    endReason = getContext().getString(StringResources.string.dt_conf_remote_hangup_talk_v2);
                }else if (ConfUtils3.isInfoFlagZ(session)) {
                    endReason = getContext().getString(StringResources.string.dt_conf_audio_conf_ended);
                } else {
                    endReason = UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_VIDEO_CONF_ENDING);
                }
                break;

            case 65602:
                endReason = ResourceStrings.getString(StringResources.string.dt_conf_pstn_talking_tips);
                break;

            default:
                endReason = getDefaultEndText(session);
                break;
        }
        return endReason;
    }

    /**
     * Returns a subtitle for connection-timeout codes, read from getOnlineMemberCount. There is no
     * default branch, so any other code returns null rather than "". The session is dereferenced
     * directly, so callers must pass a non-null one.
     */
    public static String getConnectTimeoutText(IConfSession session) {
        String subTitle = null;
        switch (session.getOnlineMemberCount()) {
            case 10001:
                // A-or-Z sessions get the connect-timeout alert; all others get the call-over
                // alert, which they also get for codes 10007 to 10009.
                subTitle=ConfUtils3.isInfoFlagAOrZ(session) ?
                        ResourceKt.getString3(StringResources.string.dt_conf_connect_out_time_alert):ResourceKt.getString3(StringResources.string.dt_conf_connect_out_time_call_over_alert);
                break;
            case 10007:
            case 10008:
            case 10009:
                subTitle=ConfUtils3.isInfoFlagAOrZ(session) ?
                        ResourceKt.getString3(StringResources.string.dt_conf_network_timeout_leave_alert):ResourceKt.getString3(StringResources.string.dt_conf_connect_out_time_call_over_alert);
                break;
            case 50413:
                // Code 50413 ignores session flags and always gives the timeout error text.
                subTitle = ResourceKt.getString3(StringResources.string.dt_error_lwp_timeout);
                break;
        }
        return subTitle;
    }

    /**
     * Fallback end text. isLocalBizTwo is checked first and overrides every flag; after that C/D,
     * X-or-Y and Z are tried in order. A session matching none uses the UiTemplate
     * video-conf-ending string.
     */
    public static String getDefaultEndText(IConfSession session) {
        if (ConfUtils3.isLocalBizTwo(session)) {
            return ResourceStrings.getString(StringResources.string.conf_txt_terminated);
        }

        if (ConfUtils3.isInfoFlagC(session) || ConfUtils3.isInfoFlagD(session)) {
            return ResourceStrings.getString(StringResources.string.dt_conference_voip_call_ended_title);
        } else if (ConfUtils3.isInfoFlagXOrY(session)) {
            return ResourceStrings.getString(StringResources.string.dt_conference_voip_call_ended_title_v2);
        } else if (ConfUtils3.isInfoFlagZ(session)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_audio_conf_ended);
        }

        return UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_VIDEO_CONF_ENDING);
    }

    /**
     * 会话title，取决于会话类型及固定文案
     *
     * @param bizType 会话业务类型
     * @param talkType 通话类型
     * @param templateName 模板名字
     * @return 格式化后的会议标题
     */
    public static String getConfTitle(ConfType bizType, String talkType, String templateName) {
        // Passing null as defaultTitle makes buildConfTitle use the current user's nick as the
        // prefix.
        return buildConfTitle(bizType, talkType, templateName, null);
    }

    /**
     * Video talk and audio-like talk return fixed encrypted labels and ignore templateName and
     * defaultTitle. Any other call joins a prefix and a suffix with StringUtils3.concat.
     */
    public static String buildConfTitle(ConfType bizType, String talkType, String templateName, String defaultTitle) {
        if (ConfUtils3.isVideoTalkType(bizType, talkType)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_video_call_encrypt);
        }

        if (ConfUtils3.isAudioTalkLike(bizType, talkType)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_voip_call_v2_encrypt);
        }

        String suffix;
        // The suffix is the audio-conf suffix when talkType matches "audio_conf" under
        // StringUtils3.equalsIgnoreCaseSafe. Otherwise it is the default video-conf title from the
        // UiTemplate named by templateName. For example, talkType "audio_conf" with defaultTitle
        // "Team" concatenates "Team" and the audio-conf suffix.
        if (StringUtils3.equalsIgnoreCaseSafe(talkType, "audio_conf")) {
            suffix = ResourceStrings.getString(StringResources.string.dt_mozi_start_audio_conf_title_suffix);
        } else {
            suffix = UiTemplate.fromDecoratedName(templateName)
                    .getString(UiTemplate.UiTemplateKey.STRING_DEFAULT_VIDEO_CONF_TITLE);
        }

        // TextUtils.isEmpty treats null and "" alike, so both fall back to
        // ContactUtils.getCurrentNick2() as the prefix.
        if (TextUtils.isEmpty(defaultTitle)) {
            return StringUtils3.concat(new String[]{ContactUtils.getCurrentNick2(), suffix});
        }

        return StringUtils3.concat(new String[]{defaultTitle, suffix});
    }

    /**
     * Picks a label by session flag, tested in the order Y, X, Z, so Y wins when several hold. A
     * session with none of them gets the video-conf label. Only a null session returns null.
     */
    public static String getEncryptionLabel(IConfSession session) {
        if (session == null) {
            return null;
        }
        if (ConfUtils3.isInfoFlagY(session)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_video_call_encrypt);
        }

        if (ConfUtils3.isInfoFlagX(session)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_voip_call_v2_encrypt);
        }

        if (ConfUtils3.isInfoFlagZ(session)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_voip_conf_v2_encrypt);
        }

        return ResourceStrings.getString(StringResources.string.dt_conf_video_conf_encrypt);
    }

    /**
     * Same four labels as getEncryptionLabel, but derived from a talk-type string with
     * ConfType.VideoConf fixed as the biz type. An empty or null talkType returns "" instead of
     * the video-conf default.
     */
    public static String getEncryptionLabelByType(String talkType) {
        if (TextUtils.isEmpty(talkType)) {
            return "";
        }
        if (ConfUtils3.isVideoTalkType(ConfType.VideoConf, talkType)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_video_call_encrypt);
        }

        if (ConfUtils3.isAudioTalkLike(ConfType.VideoConf, talkType)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_voip_call_v2_encrypt);
        }

        if (ConfUtils3.isAudioConf(ConfType.VideoConf, talkType)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_voip_conf_v2_encrypt);
        }
        return ResourceStrings.getString(StringResources.string.dt_conf_video_conf_encrypt);
    }

    /**
     * 一级标题： 会议默认名称/自定义名称(已接入/总人数）
     * 二级标题： 会议默认名称/自定义名称
     */
    public static String getSessionTitle(IConfSession session) {
        // Passing false caps the custom title at 16 via StringUtils2.truncate.
        return getSessionTitleWithCount(session, false);
    }

    /**
     * Early exits run in this order: a null session returns null; layout type "2" gives the
     * multi-screen text; flag X gives the voip label with no counts; flag Y gives the conference's
     * own title, or the encrypted video-call label when that title is empty or equals the plain
     * video-call string. Only the remaining sessions get the title plus (online/total) form.
     */
    public static String getSessionTitleWithCount(IConfSession session, boolean longEnough) {
        if (session == null) {
            return null;
        }

        String layoutType = session.getConfInfo() != null ? session.getConfInfo().getScene() : null;
        // Calling equals on the literal "2" means a null layout type simply fails the comparison.
        if (String.valueOf(2).equals(layoutType)) {
            return getContext().getString(StringResources.string.dt_focus_multi_screen);
        }

        if (ConfUtils3.isInfoFlagX(session)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_voip_call_v2_encrypt);
        }

        if (ConfUtils3.isInfoFlagY(session)) {
            String defaultTitle;
            if (session.getConfInfo() == null || StringUtils2.isEmpty(session.getConfInfo().getMeetingNo())) {
                defaultTitle = getContext().getString(StringResources.string.dt_conf_video_call_encrypt);
            } else {
                defaultTitle = session.getConfInfo().getMeetingNo();
            }

            if (ResourceStrings.getString(StringResources.string.dt_conf_video_call).equals(defaultTitle)) {
                return getContext().getString(StringResources.string.dt_conf_video_call_encrypt);
            }
            return defaultTitle;
        }

        int online = 0;
        int total = 0;

        // The feature flag chooses between the ConfMemberUtils2 counters and two filterMembers
        // passes. In the fallback, online counts only non-null members in Active state, and total
        // counts everything filterMembers returns for a null filter.
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
            online = ConfMemberUtils2.getActiveMemberCount(session);
            total = ConfMemberUtils2.getTotalMemberCount(session);
        } else {
            online = session.filterMembers(new Filter3() {
                @Override
                public boolean filter(Object element) {
                    ConfMember member = (ConfMember) element;
                    return member != null && member.getAttendState() == ConfMember.AttendState.Active;
                }
            }).size();
            total = session.filterMembers(null).size();
        }

        String title = null;
        String defaultTitle = session.getConfInfo() == null ? null : session.getConfInfo().getMeetingNo();
        // A stored title equal to either generic encrypted label is discarded, so the blank check
        // below substitutes getEncryptionLabel's flag-based label.
        if (StringUtils3.equalsSafe(ResourceStrings.getString(StringResources.string.dt_conf_video_call_encrypt), defaultTitle) || StringUtils3.equalsSafe(ResourceStrings.getString(StringResources.string.dt_conf_voip_call_v2_encrypt), defaultTitle)) {
            title = null;
        } else {
            title = defaultTitle;
        }

        if (StringUtils3.isBlank(title)) {
            title = getEncryptionLabel(session);
        }
        // Blank titles skip truncation, and longEnough lifts the limit to Integer.MAX_VALUE. For
        // example, with 3 of 5 members active, the concatenated pieces are the title, "(", "3",
        // "/", "5", ")".
        String titleDisplay = StringUtils3.isBlank(title) ? title : StringUtils2.truncate(title, longEnough ? Integer.MAX_VALUE : 16);
        return StringUtils2.concat(new String[]{titleDisplay, "(", String.valueOf(online), "/", String.valueOf(total), ")"});
    }

    /**
     * Uses the same null, layout and flag X exits as getSessionTitleWithCount, but has no Y
     * branch, no member counts and no filtering of generic titles. The Integer.MAX_VALUE limit
     * leaves the title at full length.
     */
    public static String getSessionSubtitle(IConfSession session) {
        if (session == null) {
            return null;
        }

        String layoutType = session.getConfInfo() != null ? session.getConfInfo().getScene() : null;
        if (String.valueOf(2).equals(layoutType)) {
            return getContext().getString(StringResources.string.dt_focus_multi_screen);
        }

        if (ConfUtils3.isInfoFlagX(session)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_voip_call_v2_encrypt);
        }

        String title = null;
        String defaultTitle = session.getConfInfo() == null ? null : session.getConfInfo().getMeetingNo();
        if (StringUtils3.isBlank(defaultTitle)) {
            title = getEncryptionLabel(session);
        } else {
            title = defaultTitle;
        }

        title = StringUtils3.isBlank(title) ? title : StringUtils2.truncate(title, Integer.MAX_VALUE);
        return title;
    }

    /**
     * Only Receiver, WiredHeadset and Bluetooth have their own names; any other AudioType,
     * including null, gets the speaker name.
     */
    public static String getAudioDeviceName(AudioType audioType) {
        if (audioType == AudioType.Receiver) {
            return ResourceStrings.getString(StringResources.string.dt_conf_audio_device_receiver);
        } else if (audioType == AudioType.WiredHeadset) {
            return ResourceStrings.getString(StringResources.string.dt_conf_audio_device_wired_headset);
        } else if (audioType == AudioType.Bluetooth) {
            return ResourceStrings.getString(StringResources.string.dt_conf_audio_device_bluetooth);
        }
        return ResourceStrings.getString(StringResources.string.dt_conference_voip_speaker_name);
    }

    /**
     * Tests X, Y and Z in that order; a session matching none is named as a video conference.
     */
    public static String getConfTypeName(IConfSession session) {
        if (ConfUtils3.isInfoFlagX(session)) {
            return ResourceStrings.getString(StringResources.string.dt_conference_start_btntitle_voip_ext);
        } else if (ConfUtils3.isInfoFlagY(session)) {
            return ResourceStrings.getString(StringResources.string.dt_conf_video_call);
        } else if (ConfUtils3.isInfoFlagZ(session)) {
            return ResourceStrings.getString(StringResources.string.dt_conference_history_conferencetype_voipoto_conftitle_ext);
        }
        return ResourceStrings.getString(StringResources.string.dt_conference_start_btntitle_videoconf);
    }

    //屏幕共享者名字，或者“我自己正在共享屏幕”
    public static String getScreenShareText(ConfMember sharingMember, String presenterName) {
        // Without a sharing member, the caller's name is returned unchanged, even when it is null.
        if (sharingMember == null) {
            return presenterName;
        }

        // Only for another member is presenterName truncated to 5 by StringUtils2.truncate before
        // it fills the format string.
        return sharingMember.isSelf() ? getContext().getString(StringResources.string.dt_conf_screen_shared_by_me)
                : getContext().getString(StringResources.string.dt_conf_screen_shared_by, StringUtils2.truncate(presenterName, 5));
    }

    //屏幕共享者名字，或者“我自己正在共享屏幕” 异步获取内容
    public static void requestScreenShareText(ConfMember sharingMember, final Callback3<String> callback) {
        // Asynchronous counterpart of getScreenShareText. A null member gives "", and the name
        // comes from the loaded profile's nick rather than a passed name, without truncation.
        // Every outcome reaches the callback through ThreadUtils2 on the main thread.
        if (sharingMember == null) {
            ThreadUtils2.callOnMain(callback, "");
            return;
        }

        if (sharingMember.isSelf()) {
            ThreadUtils2.callOnMain(callback, ResourceStrings.getString(StringResources.string.dt_conf_screen_shared_by_me));
            return;
        }

        UserProfileUtils.loadProfile(sharingMember, new Callback3<UserProfileObject>() {
            @Override
            public void onSuccess3(UserProfileObject value) {
                // A null profile is still reported as success with "", so the callback only sees a
                // failure when loadProfile itself fails.
                if (value == null) {
                    ThreadUtils2.callOnMain(callback, "");
                } else {
                    ThreadUtils2.callOnMain(callback, ResourceStrings.getContext().getString(StringResources.string.dt_conf_screen_shared_by, value.nick));
                }
            }

            @Override
            public void onFailure(CallResult callResult) {
                // The failure result from loadProfile is passed on to the caller's callback
                // unchanged.
                ThreadUtils2.failOnMain(callback, callResult);
            }
        });
    }

    public static String getPoorNetworkTips(boolean isVpn) {
        // Only the resource choice depends on isVpn; no network state is read here.
        return ResourceStrings.getString(isVpn ? StringResources.string.dt_conf_poor_network_tips_with_vpn : StringResources.string.dt_mozi_poor_network_tips);
    }

    public static String getParticipantCountText(int participantCount) {
        // Zero or negative counts give the in-progress text with no number. A count of 1 uses the
        // singular format; larger counts use the plural one, so 3 fills the multi string with 3.
        if (participantCount <= 0) {
            return ResourceStrings.getString(StringResources.string.dtconf_meeting_in_progress);
        } else if (participantCount == 1) {
            return ResourceStrings.getContext().getString(StringResources.string.dtconf_persion_in_meeting_single, participantCount);
        } else {
            return ResourceStrings.getContext().getString(StringResources.string.dtconf_persion_in_meeting_multi, participantCount);
        }
    }
}

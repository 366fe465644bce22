/*
 * Central table of shared int and String constants, grouped by name prefix. The ints cover roles,
 * errors, message and signal types, modes, levels and numeric codes; the strings are key names and
 * the values stored under them. Every field except DISPLAY_KEYS is a compile-time constant, so the
 * compiler copies these values into the classes that use them, and changing one means rebuilding
 * every caller. BaseConfSession uses CODE_15481 for its calling timeout and KEY_JOIN_TIME when a
 * session reaches Running.
 */
package taurus;

import java.util.Arrays;
import java.util.List;

public class ConfConstants {
    /**
     * The four role values are consecutive, 1 to 4.
     */
    public static final int ROLE_1 = 1;
    public static final int ROLE_2 = 2;
    public static final int ROLE_3 = 3;
    public static final int ROLE_4 = 4;
    /**
     * The six ERROR_4040xx values run without gaps from 404030 to 404035.
     */
    public static final int ERROR_404030 = 404030;
    public static final int ERROR_404031 = 404031;
    public static final int ERROR_404032 = 404032;
    public static final int ERROR_404033 = 404033;
    public static final int ERROR_404034 = 404034;
    public static final int ERROR_404035 = 404035;
    public static final int ERROR_50413 = 50413;
    public static final int ERROR_50428 = 50428;
    /**
     * Message types are listed out of numeric order. The values 5, 8, 9 and 22 also appear as
     * signal types, so a bare number does not show which group it came from.
     */
    public static final int MESSAGE_TYPE_5 = 5;
    public static final int MESSAGE_TYPE_8 = 8;
    public static final int MESSAGE_TYPE_9 = 9;
    public static final int MESSAGE_TYPE_10 = 10;
    public static final int MESSAGE_TYPE_25 = 25;
    public static final int MESSAGE_TYPE_0 = 0;
    public static final int MESSAGE_TYPE_21 = 21;
    public static final int MESSAGE_TYPE_22 = 22;
    public static final int MESSAGE_TYPE_23 = 23;
    public static final int MESSAGE_TYPE_24 = 24;
    public static final int MESSAGE_TYPE_26 = 26;
    public static final int MESSAGE_TYPE_27 = 27;
    public static final int MESSAGE_TYPE_28 = 28;
    public static final int MESSAGE_TYPE_31 = 31;
    public static final int MESSAGE_TYPE_7 = 7;
    public static final int MESSAGE_TYPE_33 = 33;
    public static final int MESSAGE_TYPE_34 = 34;
    public static final int MESSAGE_TYPE_35 = 35;
    public static final int SIGNAL_TYPE_5 = 5;
    public static final int SIGNAL_TYPE_6 = 6;
    public static final int SIGNAL_TYPE_8 = 8;
    public static final int SIGNAL_TYPE_9 = 9;
    public static final int SIGNAL_TYPE_18 = 18;
    public static final int SIGNAL_TYPE_22 = 22;
    public static final int SIGNAL_TYPE_29 = 29;
    /**
     * MODE and KIND each take only 0 or 1.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    /**
     * LEVEL has no 4; the defined levels are 1, 2, 3 and 5.
     */
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_5 = 5;
    public static final int SCENE_1 = 1;
    public static final int SCENE_2 = 2;
    public static final int THRESHOLD_23 = 23;
    /**
     * This block is not in numeric order: 10011 to 10013 come right after 10001.
     */
    public static final int CODE_10001 = 10001;
    public static final int CODE_10011 = 10011;
    public static final int CODE_10012 = 10012;
    public static final int CODE_10013 = 10013;
    public static final int CODE_10002 = 10002;
    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;
    public static final int CODE_10005 = 10005;
    public static final int CODE_10006 = 10006;
    public static final int CODE_10007 = 10007;
    public static final int CODE_10008 = 10008;
    public static final int CODE_10009 = 10009;
    public static final int CODE_10010 = 10010;
    /**
     * CODE_10011 and RESULT_10011 both equal 10011, so one switch cannot use both as case labels;
     * the compiler rejects the duplicate.
     */
    public static final int RESULT_10011 = 10011;
    public static final int CODE_10014 = 10014;
    public static final int CODE_15480 = 15480;
    public static final int CODE_15481 = 15481;
    public static final int CODE_15485 = 15485;
    public static final int CODE_15486 = 15486;
    public static final int CODE_15487 = 15487;
    public static final int CODE_15488 = 15488;
    public static final int CODE_15489 = 15489;
    public static final int CODE_16000 = 16000;
    public static final int CODE_16001 = 16001;
    public static final int CODE_16002 = 16002;
    public static final int CODE_50416 = 50416;
    public static final int CODE_50443 = 50443;
    public static final int CODE_50444 = 50444;
    public static final int CODE_20000 = 20000;
    public static final int CODE_20001 = 20001;
    public static final int CODE_20002 = 20002;
    public static final int CODE_65200 = 65200;
    public static final int CODE_65404 = 65404;
    public static final int CODE_65488 = 65488;
    public static final int CODE_65480 = 65480;
    public static final int CODE_65485 = 65485;
    public static final int CODE_65486 = 65486;
    /**
     * The seven-digit values 6548601 and 6548001 are separate constants; nothing here computes
     * them from CODE_65486 or CODE_65480.
     */
    public static final int CODE_6548601 = 6548601;
    public static final int CODE_65489 = 65489;
    public static final int CODE_65487 = 65487;
    public static final int CODE_6548001 = 6548001;
    public static final int CODE_65601 = 65601;
    public static final int CODE_65602 = 65602;
    public static final int CODE_65610 = 65610;
    public static final int CODE_65611 = 65611;
    public static final int CODE_65612 = 65612;
    public static final int CODE_65613 = 65613;
    public static final int CODE_65620 = 65620;
    public static final int CODE_65621 = 65621;
    public static final int CODE_65622 = 65622;
    public static final int CODE_65630 = 65630;
    public static final int CODE_65631 = 65631;
    public static final int CODE_70000 = 70000;
    /**
     * Each MASK value is a distinct power of two, so values combine with bitwise OR without
     * overlap. For example, MASK_1 | MASK_4 is 5, and (x & MASK_4) != 0 picks that bit back out.
     */
    public static final int MASK_1 = 1;
    public static final int MASK_2 = 2;
    public static final int MASK_4 = 4;
    public static final int MASK_8 = 8;
    /**
     * The FLAG values equal the MASK values one for one, so the two sets are numerically
     * interchangeable.
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_8 = 8;
    /**
     * SEQUENCE_1 is a long, unlike its neighbours, so using it in int arithmetic widens the result
     * to long.
     */
    public static final long SEQUENCE_1 = 1L;
    /**
     * CATEGORY values run from 1 to 6 without gaps.
     */
    public static final int CATEGORY_1 = 1;
    public static final int CATEGORY_2 = 2;
    public static final int CATEGORY_3 = 3;
    public static final int CATEGORY_4 = 4;
    public static final int CATEGORY_5 = 5;
    public static final int CATEGORY_6 = 6;
    public static final int VERSION_1 = 1;

    /**
     * The KEY_ constants are lookup names. String lookups are exact, so case and underscores must
     * match.
     */
    public static final String KEY_SPEAKER_PERMISSION = "speaker_permission";
    public static final String KEY_DINGTALK_SPEAKER_PERMISSION = "dingtalk_speaker_permission"; //钉钉语音会议扬声器管理权限
    public static final String KEY_MEETING_GROUP_PERMISSION = "meeting_group_permission";
    public static final String KEY_MEETING_GROUP_ID = "groupId";
    public static final String KEY_ENABLE_MEETING_GROUP = "enable_meeting_group";
    public static final String KEY_CLOUD_RECORD_PERMISSION = "cloud_record_permission";
    public static final String KEY_AUDIO_CONF = "audio_conf";
    public static final String KEY_SINGLE_TALK = "single_talk";
    public static final String KEY_AUDIO_TALK = "audio_talk";
    public static final String KEY_VOICE_DING = "voice_ding";
    public static final String KEY_FLASH_MEETING = "flash_meeting";
    /**
     * VALUE_2, VALUE_0 and VALUE_1 are strings, not ints, so compare them with equals against
     * string values.
     */
    public static final String VALUE_2 = "2";
    public static final String KEY_STICKY_TIME = "sticky_time";
    public static final String KEY_MIC_GRANTED = "mic_granted";
    public static final String KEY_CLOUD_CALL = "cloud_call";
    public static final String KEY_VIDEO_CONF = "video_conf";
    public static final String KEY_SPEAKER = "speaker";
    public static final String KEY_SPEAKER_START_TIME = "speaker_start_time";
    public static final String KEY_SCREEN_SHARE_WATERMARK = "screen_share_watermark";
    public static final String KEY_ENABLE_SHOW_PROFILE = "enable_show_profile";
    public static final String VALUE_0 = "0";
    public static final String VALUE_1 = "1";
    /**
     * Arrays.asList gives a fixed-size list backed by an array: add or remove throws
     * UnsupportedOperationException, while set would change the shared list for every caller. Its
     * order is speaker, watermark, then show-profile.
     */
    public static final List<String> DISPLAY_KEYS = Arrays.asList(ConfConstants.KEY_SPEAKER,
            ConfConstants.KEY_SCREEN_SHARE_WATERMARK, ConfConstants.KEY_ENABLE_SHOW_PROFILE);
    public static final String KEY_ENABLE_CHAT = "enable_chat";
    public static final String KEY_CHAT_CONVERSATION_ID = "chat_conversation_id";
    public static final String KEY_BROADCAST_CONVERSATION_ID = "broadcast_conversation_id";
    public static final String KEY_DOWNGRADE = "downgrade";
    public static final String KEY_SCREEN_SHARE_FORBIDDEN = "screen_share_forbidden";
    public static final String KEY_LICENSE = "license";
    public static final String KEY_LICENSE_MAP = "license_map";
    /**
     * LICENSE_VALUE_1 and LICENSE_VALUE_0 have the same text as VALUE_1 and VALUE_0, so equals
     * cannot tell them apart.
     */
    public static final String LICENSE_VALUE_1 = "1";
    public static final String LICENSE_VALUE_0 = "0";
    /**
     * whiteBoardUrl and whiteBoardEnable are camelCase, while KEY_WHITEBOARD below is the
     * lowercase whiteboard; they are different keys.
     */
    public static final String KEY_WHITE_BOARD_URL = "whiteBoardUrl";
    public static final String KEY_WHITE_BOARD_ENABLE = "whiteBoardEnable";
    public static final String KEY_ORG_ID = "orgId";
    public static final String ORG_ID_VALUE_0 = "0";
    public static final String KEY_USE_UNIFY_UI = "useUnifyUI";
    public static final String UNIFY_UI_VALUE_1 = "1";
    /**
     * BaseConfSession stores the server time in milliseconds, as a string, under this key when the
     * session reaches Running.
     */
    public static final String KEY_JOIN_TIME = "k_join_time";
    /**
     * CODE_TEXT_ values are digit strings, so comparing one with an int needs a parse or
     * String.valueOf first.
     */
    public static final String CODE_TEXT_55001 = "55001";
    public static final String CODE_TEXT_55003 = "55003";
    public static final String CODE_TEXT_66001 = "66001";
    public static final String KEY_CLASSROOM_FLAG = "classroom_flag";
    public static final String KEY_WHITEBOARD = "whiteboard";
    /**
     * CODE_50401 and CODE_408 are ints, unlike the string keys around them.
     */
    public static final int CODE_50401 = 50401;
    public static final String KEY_PRE_SUB_CODE = "k_pre_sub_code";
    public static final int CODE_408 = 408;
    public static final String KEY_SCREEN_SHARE_STATS = "k_screen_share_stats";
    /**
     * STATS_1 and STATS_2 are ints, while the stats keys around them are strings.
     */
    public static final int STATS_1 = 1;
    public static final int STATS_2 = 2;
    public static final String KEY_CAMERA_STATS = "k_camera_stats";
    public static final String KEY_LOCAL_EXT_ERROR_CODE = "k_local_ext_error_code";
    public static final String KEY_LOCAL_EXT_ERROR_MESSAGE = "k_local_ext_error_message";
    public static final String KEY_LOCAL_EXT_ERROR_TIPS = "k_local_ext_error_tips";
    /**
     * LOCAL_EXT_CODE_200 is the string 200, not an int.
     */
    public static final String LOCAL_EXT_CODE_200 = "200";

    // 协助人 移交管理员、移交主持人 协作人变更
    public static final String COHOST_ADD = "cohost_add";
    public static final String COHOST_REMOVE = "cohost_remove";
    /**
     * HOST_TRANSFER_BY_HOST_LEAVE starts with the host_transfer text, so a startsWith test on it
     * matches both values; use equals to tell them apart.
     */
    public static final String HOST_TRANSFER = "host_transfer";
    public static final String HOST_TRANSFER_BY_HOST_LEAVE = "host_transfer_by_host_leave";
    public static final String KEY_LOCAL_EXT_JOIN_ALERT_MESSAGE = "k_local_ext_join_alert_message";
    public static final String KEY_LOCAL_EXT_PUSH_CHANNEL_NAME = "k_local_ext_push_channel_name";
    public static final String KEY_LOCAL_EXT_OPEN_CAMERA_RESTRICT_MESSAGE = "k_local_ext_open_camera_restrict_message";
    public static final String KEY_LOCAL_EXT_SESSION_NEW_USER_GUIDER = "k_local_ext_session_new_user_guider";
    /**
     * KEY_MUTE_ON_JOIN and KEY_MUTE_ON_JOIN_LOCAL are distinct names; the second only adds a
     * _local suffix.
     */
    public static final String KEY_MUTE_ON_JOIN = "mute_on_join";
    public static final String KEY_MUTE_ON_JOIN_LOCAL = "mute_on_join_local";
    public static final String KEY_OPEN_MIC_FAIL_SERVER = "open_mic_fail_server";
    public static final String KEY_LIMIT_ON_JOIN = "limit_on_join";
    /**
     * The limit range is 0 to Integer.MAX_VALUE. Adding anything positive to LIMIT_MAX overflows
     * to a negative int; for example, LIMIT_MAX + 1 is Integer.MIN_VALUE.
     */
    public static final int LIMIT_MAX = Integer.MAX_VALUE;
    public static final int LIMIT_MIN = 0;
    public static final String KEY_SOURCE = "source";
    /**
     * The SOURCE values are the strings 0, 1 and 2.
     */
    public static final String SOURCE_VALUE_0 = "0";
    public static final String SOURCE_VALUE_1 = "1";
    public static final String SOURCE_VALUE_2 = "2";
    public static final String KEY_NICKNAME_MAP_INFO = "key_nickname_map_info";
    public static final String KEY_USER_ARRIVE_MAX_DURATION = "user_arrive_max_duration";
    /**
     * KEY_GROUP_ID is group_id, while KEY_MEETING_GROUP_ID above is groupId; the two names do not
     * match.
     */
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_ROOM_ID = "room_id";
}

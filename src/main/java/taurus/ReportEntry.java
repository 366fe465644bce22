/*
 * Holds one monitoring record: group, name and category, optional result tags, extra key-value
 * data, an enabled flag and two server-clock timestamps. The constructor stamps the creation time,
 * and markCompleted, called from StatisticHelper's report paths, stamps completion; getDurationMs
 * derives elapsed time from the two. The public string constants are values that callers pass as
 * categories or extras keys. This class reads none of them itself.
 */
package taurus;

import java.util.Map;

/**
 * Entries are mutable and have no synchronization; the setters store references rather than
 * copies.
 */
public class ReportEntry {

    /**
     * The value of each constant is its own name in lowercase; keeping that pattern lets a
     * reported string be traced back to its constant by search.
     */
    public final static String APP_REPORT_STATUS = "app_report_status";

    public final static String APP_GET_CODE = "app_get_code";

    public final static String APP_GET_CODE_V2 = "app_get_code_v2";

    public final static String MCS_CREATE_ASYNC = "mcs_create_async";

    public final static String MCS_JOIN = "mcs_join";

    public final static String MCS_PUBLISH = "mcs_publish";

    public final static String MCS_SUBSCRIBE_SFU = "mcs_subscribe_sfu";

    public final static String MCS_SUBSCRIBE_MCU = "mcs_subscribe_mcu";

    public final static String MCS_MUTE = "mcs_mute";

    public final static String MCS_UNMUTE = "mcs_unmute";

    public final static String SCREEN_CAST = "screen_cast";

    public final static String MCS_DISCONNECT = "mcs_disconnect";

    /**
     * StatisticHelper.attachConfState stores the name of session.c() under this extras key.
     */
    public final static String CONF_STATE = "conf_state";

    public final static String AUDIO_RECORDER_START = "audio_recorder_start";

    public final static String AUDIO_PLAYER_START = "audio_player_start";

    public final static String CAMERA_OPEN = "camera_open";

    public final static String AUDIORECORD_INIT_ERROR = "audiorecord_init_error";

    public final static String AUDIORECORD_START_ERROR = "audiorecord_start_error";

    public final static String AUDIORECORD_ERROR = "audiorecord_error";

    public final static String AUDIO_RECEIVE_FIRST_PACKET = "audio_receive_first_packet";

    public final static String AUDIORECORD_SUCCESSRATE = "audiorecord_successrate";

    public final static String VIDEO_FRAME_INTERVAL_V2 = "video_frame_interval_v2";


    /**
     * Constants with the EXTRA_ prefix are plain strings like the rest; nothing here checks extras
     * keys, so any string is accepted as a key.
     */
    public final static String EXTRA_AUDIO_FIRST_PACKET_TIME = "extra_audio_first_packet_time";

    public final static String EXTRA_AUDIO_RECORD_SUCCESSRATE = "extra_audio_record_successrate";

    public final static String EXTRA_CAMERA_TARGET_RESOLUTION = "extra_camera_target_resolution";

    public final static String EXTRA_CAMERA_TARGET_FPS = "extra_camera_target_fps";

    public final static String EXTRA_CAMERA_ACTUAL_RESOLUTION = "extra_camera_actual_resolution";

    public final static String EXTRA_CAMERA_ACTUAL_FPS = "extra_camera_actual_fps";

    public final static String EXTRA_CAMERA_OPEN_FAIL_REASON = "extra_camera_open_fail_reason";

    public final static String EXTRA_CAMERA_SUPPORT_SIZE = "extra_camera_support_size";

    public final static String EXTRA_CAMERA_SUPPORT_RANGE = "extra_camera_support_range";

    public final static String AUDIO_DEVICE_SWITCH = "audio_device_switch";

    public final static String EXTRA_AUDIO_DEVICE_PRE = "extra_audio_device_pre";

    public final static String EXTRA_AUDIO_DEVICE_TARGET = "extra_audio_device_target";

    public final static String EXTRA_AUDIO_DEVICE_RESULT = "extra_audio_device_result";

    public final static String EXTRA_AUDIO_DEVICE_SOURCE = "extra_audio_device_source";

    public final static String MCS_SUBSCRIBE_TRANSLATOR = "mcs_subscribe_translator";

    public final static String MCS_PUBLISH_TRANSLATOR = "mcs_publish_translator";

    public final static String MCS_SUBTITLE_SUBSCRIBE = "mcs_subtitle_subscribe";

    public final static String MCS_SUBTITLE_CHANGE_SPEAK_LANGUAGE = "mcs_subtitle_change_speak_language";


    /**
     * The APP_ constants from here on follow the same lowercase-name pattern as the ones above.
     */
    public final static String APP_BLUETOOTH_CONNECT = "app_bluetooth_connect";

    public final static String APP_BLUETOOTH_DISCONNECT = "app_bluetooth_disconnect";

    public final static String APP_DISPLAY_MODE_PAGER = "app_display_mode_pager";

    public final static String APP_DISPLAY_MODE_GALLERY = "app_display_mode_gallery";

    public final static String APP_PSTN_START = "app_pstn_start";

    public final static String APP_PSTN_END = "app_pstn_end";

    public final static String APP_ENTER_FOREGROUND = "app_enter_foreground";

    public final static String APP_ENTER_BACKGROUND = "app_enter_background";

    public final static String APP_AUDIO_SPEAKER = "app_audio_speaker";

    public final static String APP_AUDIO_RECEIVER = "app_audio_receiver";

    public final static String APP_HEARTBEAT = "app_heartbeat";

    public final static String APP_CREATE = "app_create";

    public final static String APP_GET_TOKEN = "app_get_token";

    public final static String APP_JOIN = "app_join";

    public final static String APP_MIX_STREAM = "app_mix_stream";

    public final static String APP_ADD_MEMBER = "app_add_member";

    public final static String APP_REMOVE_MEMBER = "app_remove_member";

    public final static String APP_MUTE_ALL = "app_mute_all";

    public final static String APP_UNMUTE_ALL = "app_unmute_all";

    public final static String APP_MUTE = "app_mute";

    public final static String APP_UNMUTE = "app_unmute";

    public final static String APP_LEAVE = "app_leave";

    public final static String APP_CLOSE = "app_close";

    public final static String APP_COMMAND = "app_command";

    public final static String APP_UPDATE_CONF_EXTENSION = "app_update_conf_extension";

    public final static String APP_UPDATE_MEMBER_EXTENSION = "app_update_member_extension";

    //公共属性
    private String category;

    /**
     * Server time in milliseconds, taken once at construction.
     */
    private long createdAt;

    /**
     * Stays 0 until markCompleted runs, and getDurationMs treats 0 as not completed.
     */
    private long completedAt;

    //成功或失败的结果
    private CallResult tags;

    //分组用键
    private String group;

    //针对特殊场景下的补充数据
    private Map<String, String> extras;

    private String name;

    /**
     * Defaults to true. Only StatisticHelper's name-based report paths overwrite it, using the
     * gray config flag.
     */
    private boolean enabled = true;

    public ReportEntry(String group, String name, String category) {
        this.group = group;
        this.name = name;
        this.category = category;
        // Creation uses the same ServerTime source as markCompleted, so the two timestamps can be
        // compared.
        this.createdAt = ServerTime.getServerTimeMillis();
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Package-private, so only code in this package can close an entry. A second call moves the
     * completion time later.
     */
    void markCompleted() {
        this.completedAt = ServerTime.getServerTimeMillis();
    }

    long getCompletedAt() {
        return completedAt;
    }

    /**
     * Returns 0 unless both times are set and completion is strictly later. For example, created
     * 5000 and completed 5200 gives 200; a completion of 0 (never marked) or of 5000 gives 0, and
     * so does a server time that went backwards.
     */
    public long getDurationMs() {
        return completedAt > 0 && createdAt > 0 && completedAt > createdAt
                ? completedAt - createdAt : 0;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The group can be changed after creation, for example once a session becomes known.
     */
    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public CallResult getTags() {
        return tags;
    }

    public void setTags(CallResult tags) {
        this.tags = tags;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stores the caller's map by reference and replaces any previous map; the two maps are not
     * merged.
     */
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}

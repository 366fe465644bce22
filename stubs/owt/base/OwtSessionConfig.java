/*
 * Stand-in for the conference media engine's (OWT) per-session switches, which no registry serves.
 * Like OwtClientConfig: each GrayKey names a switch, the platform asked for it, its default and
 * whether the first fetched value is cached; values come from the GrayConfigProvider the app sets,
 * from setProperty, or else the key's default. Boolean keys default to false and string keys to "".
 */
package owt.base;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.mozi.PeerConnection;

import owt.base.utils.GrayField;

public class OwtSessionConfig implements Serializable {

    public PeerConnection.RTCConfiguration rtcConfiguration;

    private transient GrayConfigProvider mGrayConfigProvider;
    protected Map<String, Object> mCachedField = new ConcurrentHashMap<>();

    public void setGrayConfigProvider(GrayConfigProvider grayConfigProvider) {
        mGrayConfigProvider = grayConfigProvider;
    }

    public GrayConfigProvider getGrayConfigProvider() {
        return mGrayConfigProvider;
    }

    public void setProperty(GrayKey grayKey, boolean value) {
        mCachedField.put(grayKey.key, value);
    }

    public void setProperty(GrayKey grayKey, String value) {
        mCachedField.put(grayKey.key, value);
    }

    public boolean getProperty(GrayKey grayKey) {
        Object cachedValue = mCachedField.get(grayKey.key);
        if (cachedValue instanceof Boolean) {
            return (boolean) cachedValue;
        }
        GrayConfigProvider provider = mGrayConfigProvider;
        if (provider == null) {
            return grayKey.defaultValue;
        }
        boolean value = provider.getBoolean(grayKey.key, grayKey.platform, grayKey.defaultValue);
        if (grayKey.useCache) {
            mCachedField.put(grayKey.key, value);
        }
        return value;
    }

    public String getPropertyString(GrayKey grayKey) {
        Object cachedValue = mCachedField.get(grayKey.key);
        if (cachedValue instanceof String) {
            return (String) cachedValue;
        }
        GrayConfigProvider provider = mGrayConfigProvider;
        if (provider == null) {
            return grayKey.defaultValueString;
        }
        String value = provider.getString(grayKey.key, grayKey.platform, grayKey.defaultValueString);
        if (grayKey.useCache && value != null) {
            mCachedField.put(grayKey.key, value);
        }
        return value;
    }

    /** The switch names are the key names in lower case. */
    public enum GrayKey {
        APPLAY_SPEAKER_ENABLE(false),
        AUDIO_TRACK_PLAY_CALLBACK_EXCEPTION_RETRY_ENABLE(false),
        CAMERA_FPS_LIMIT_CONFIG(""),
        CAMERA_RESOLUTION_CONFIG(""),
        CHECK_OWT_THREAD(false),
        CLIENT_SUPPORT_MEETING_GROUP(false),
        CONF_INFO_PROTECTOR_LEGACY_SUPPORT_FROZEN(false),
        CONF_NEED_MEDIA_READY_BEFORE_RUNNING(false),
        DEVICE_MAGIC_WINDOW_FLAGS(false),
        ENABLE_ANNOTATION(false),
        ENABLE_AUDIO_DEVICE_DIRECT_CONTROL(false),
        ENABLE_AUTO_ROTATE_RENDER_ORIENTATION(false),
        ENABLE_BUNDLE_LIST_RENDER(false),
        ENABLE_BUNDLE_REFACTOR(false),
        ENABLE_RENDER_CONTENT_MARGIN(false),
        ENABLE_CONF_INVITE_MEMBER_BOOK_LIMIT(false),
        ENABLE_CONF_RUNNING_AD(false),
        ENABLE_GRAY_SWITCH_RESET_IN_LOCK(false),
        ENABLE_LARGE_CONF(false),
        ENABLE_LOCAL_VIDEO_MIRROR_FEATURE(false),
        ENABLE_LOW_LATENCY_DECODE_FOR_AMLOGIC(false),
        ENABLE_LOW_LATENCY_DECODE_FOR_EXYNOS(false),
        ENABLE_LOW_LATENCY_DECODE_FOR_HISI(false),
        ENABLE_LOW_LATENCY_DECODE_FOR_QCOM(false),
        ENABLE_LOW_LATENCY_DECODE_OFFICIALLY(false),
        ENABLE_MEDIACODEC_IMPROVE(false),
        ENABLE_MTK_VIDEO_ENCODER_MIN_OS_VERSION(""),
        ENABLE_P2P_PLAY_OUT_DELAY(false),
        ENABLE_P2P_RELEASE_AFTER_HANGUP(false),
        ENABLE_PERSONALITY_AUDIO_STREAM(false),
        ENABLE_PRIVILEGE_INFO_UPDATE(false),
        ENABLE_QUALITY_MONITOR(false),
        ENABLE_SIGNAL_LOOP_POP_OLDEST_MSG_LOOP(false),
        ENABLE_SIGN_QUALITY_TRACKER(false),
        ENABLE_SOFTWARE_3A_CONFIG(false),
        ENABLE_UNISOC_VIDEO_DECODER_MIN_OS_VERSION(""),
        ENABLE_UNISOC_VIDEO_ENCODER_MIN_OS_VERSION(""),
        ENABLE_WAITING_ROOM(false),
        ENLARGE_ENCODER_ACTIVITY_CHECK_INTERVAL(false),
        FIX_AUDIO_MUTE_06_15_ANDROID(false),
        FIX_AUDIO_OPTION_SWITCH_ANR(false),
        FIX_AUDIO_THREAD_CHECK_INVALID(false),
        FIX_CAMERA_ERROR_STATE(false),
        FIX_CAMERA_FPS(false),
        FIX_CONSISTENCY_PROTECTOR(false),
        FIX_ICE_RECEIVING_POOR(false),
        FIX_JSON_SPLITER(false),
        FIX_LARGE_CONF_1103(false),
        FIX_MC_DECODER_DEADLOCK(false),
        FIX_OWT_THREAD_MODEL(false),
        FIX_P2P_LOCAL_STREAM(false),
        FIX_P2P_VIDEO_BITRATE(false),
        FIX_PUSH_CONFID_NOT_EQUAL_0202_ERROR(false),
        FIX_RENDER_TARGET_BINDER(false),
        FIX_SCREENCAST_RESOLUTION(false),
        FIX_SIGNAL2_CALLBACK_THREAD_LEAK(false),
        FIX_SIGNALING_LOGOUT(false),
        FIX_SPEAKING_MEMBER_ORDER(false),
        FIX_SUBSCRIBE_AUDIO_SFU(false),
        FIX_SUBSCRIBE_DELAY_TASK_CANCEL(false),
        FIX_SUBSCRIBE_UPDATE(false),
        IS_ASYNC_CONF_INFO_ENABLE(false),
        IS_FIX_CAMERA_ERROR(false),
        IS_JOIN_ALERT_DIALOG_V2(false),
        IS_LARGE_CONF(false),
        IS_MCS_ABTEST_STATS_ENABLE(false),
        IS_MCS_SUPPORT_IPV6(false),
        IS_PREFER_AUDIO_RECORD_OPTION_CLEAR(false),
        IS_VIDEO_FRAME_TRACK_ENABLE(false),
        JOIN_CONF_SOURCE_ENABLE(false),
        KEY_AUDIO_DEVICE_CONFIG(""),
        KEY_ENABLE_CALL_ALL_RESTRICTION(false),
        LIMIT_SCREEN_CAPTURE_CONFIG_SIZE(false),
        MEETING_GROUP_USER_TRACK(false),
        MULTI_PROCESS_ALLOW_FRAME_CALLBACK(false),
        OPT_CLOUD_RECORD(false),
        OPT_CLOUD_RECORD_OWNER_NICK(false),
        OPT_EGL_RENDER_LIFECYCLE(false),
        OPT_GALLERY_BUNDLE_RENDER_BLINK(false),
        OPT_GROUP_NICKNAME_INVITE_0316_ENABLE(false),
        OPT_GROUP_NICKNAME_UPDATE_0316_ENABLE(false),
        OPT_LAZY_LOAD_COMPONENT_ENABLE(false),
        OPT_NICKNAME_SEARCH_0316_ENABLE(false),
        OPT_OPEN_CAMERA_RESTRICT_0316(false),
        OPT_PUBLISH_FLOW(false),
        OPT_SCREEN_CAPTURE_SIZE_CHANGE(false),
        P2P_CALLER_CONNECT_WITH_FIRST_PACKET(false),
        P2P_MEDIA_CAST_PLAYER_CHECK_THREAD_BLOCKING(false),
        P2P_MEDIA_CAST_PLAYER_CLOSE_MIC(false),
        P2P_MEDIA_CAST_UNNECESSARY_RELAY(false),
        PREFER_EXTERNAL_STAT_INTERVAL(false),
        QUALITY_MONITOR_PROCESS(false),
        RACE_BEAUTIFY_DETECT_ROTATION(false),
        REFACTOR_DISPLAY_MODE(false),
        REPORT_DECODER_TEXTURE_DELIVER_FAILED(false),
        REPORT_VIDEO_CODEC_ERROR_CODES(false),
        SIGNAL_ENCODER_ACTIVE_WITH_FIRST_FRAME(false),
        SIGNAL_TRANSPORT_DISCONNECT_CALLBACK(false),
        SIGNAL_TRANSPORT_NOT_USE_SENDING_LIST(false),
        SIMPLIFY_CAPTURE_CODE(false),
        UNMUTE_WHEN_SCREENCAST(false),
        UPGRADE_MEMBER_NETWORK_REPORT(false),
        USE_RACE_BEAUTIFY_FACE_DETECT_MIN_APP_VERSION(false),
        USE_RACE_BEAUTIFY_FOR_CLASSROOM(false),
        USE_ROOM_ID_IN_MOZI_CLIENT(false),
        VB_PRINT_RUN_LOG_ANDROID(false),
        VB_USE_NV12(false),
        VIDEO_FRAME_DISPATCHER_INTERVAL(""),
        VIDEO_SW_DECODER_SUPPORT_HP(false),
        VOICE_ACTIVE_HEART_BEAT_TIMEOUT(""),
        WEBSOCKET_TRANSPORT_ENABLE(false);

        public final String key;
        public final GrayField.Platform platform;
        public final boolean defaultValue;
        public final String defaultValueString;
        public final boolean useCache;

        GrayKey(boolean defaultValue) {
            this.key = name().toLowerCase(Locale.US);
            this.platform = GrayField.Platform.Gaea;
            this.defaultValue = defaultValue;
            this.defaultValueString = "";
            this.useCache = true;
        }

        GrayKey(String defaultValueString) {
            this.key = name().toLowerCase(Locale.US);
            this.platform = GrayField.Platform.Gaea;
            this.defaultValue = false;
            this.defaultValueString = defaultValueString;
            this.useCache = true;
        }
    }
}

/*
 * The settings of the whole meeting engine (all sessions): remote switches read through the
 * ConfigValueProvider the app hands in (kept once read), plus the values the app sets when it
 * starts the engine: file-descriptor and channel limits, beauty strategy and default, audio
 * device black/white lists and default config, capture resolution, texture mode, reconnect
 * timeouts and render/permission behaviour.
 */
package com.alibaba.android.mozisdk;

import com.alibaba.android.mozisdk.conf.config.VideoResolution;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import owt.base.utils.GrayField;
import owt.conference.api.BeautifyStrategy;

public class EngineConfig {

    /** Reads remote config values for the engine. */
    public interface ConfigValueProvider {
        boolean getBoolean(String name, GrayField.Platform platform, boolean defVal);

        String getString(String name, GrayField.Platform platform, String defVal);
    }

    public enum GrayKey {
        CLIENT_SUPPORT_MEETING_GROUP("client_support_meeting_group", false),
        CONF_NEED_MEDIA_READY_BEFORE_RUNNING("conf_need_media_ready_before_running", false),
        ENABLE_LARGE_CONF("enable_large_conf", false),
        ENABLE_LARGE_CONF_CREATE("enable_large_conf_create", false),
        ENABLE_WAITING_ROOM("enable_waiting_room", false),
        EXTERNAL_USER_ENABLED("external_user_enabled", false),
        HOOK_FD_CHECK("hook_fd_check", false),
        MEETING_GROUP_USER_TRACK("meeting_group_user_track", false),
        OPT_CONF_LOCK("opt_conf_lock", false),
        ROTATE_CAMERA_WITH_SENSOR("rotate_camera_with_sensor", false),
        STATISTIC_ITEM_REPORT_ENABLED("statistic_item_report_enabled", false),
        USE_BLUETOOTH_DETECTOR_V3("use_bluetooth_detector_v3", false),
        VOICE_DING_SWITCH_TO_MCS("voice_ding_switch_to_mcs", false);

        public final String key;
        public final boolean defaultValue;

        GrayKey(String key, boolean defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }
    }

    private final ConfigValueProvider provider;
    private final Map<GrayKey, Boolean> values = new ConcurrentHashMap<>();

    public int minOsVersionModifyFDSize = android.os.Build.VERSION_CODES.KITKAT;
    /** Upper end of the OS range in which sessions raise the fd limit; no upper bound by default. */
    public int maxOsVersionModifyFDSize = Integer.MAX_VALUE;
    /** Sessions skip McsManager's initialisation when this is set. */
    public boolean isSkipInitMcsInAliRtc;
    /** RPCs of a session use the shorter fast-retry timeouts when this is set. */
    public boolean isRpcFastRetryEnabled;
    public int maxChannelCount = 12;
    public BeautifyStrategy beautifyStrategy;
    public String[] openslesBlacklist;
    public String[] preferSoftDecodeWhitelist;
    public boolean isBeautifyDefault;
    public boolean isReleaseRenderAwait;
    public String audioDeviceDefaultConfig;
    public VideoResolution minCaptureResolution;
    public boolean useTextureMode;
    /** Delays (ms) between reconnect attempts to the media server. */
    public int[] sfuTimeouts;
    /** Intervals (ms) between retries of the media control connection. */
    public int[] mcuTimeouts;
    public boolean isCheckAudioRecordPermission;
    public boolean optSelfPstnStatus;
    /** NetworkQualityService acts on a remote member's media timeout only when this is set. */
    public boolean isRemoteMediaTimeoutEnabled;

    /** Gray keys of a config without a provider read their default values. */
    public EngineConfig() {
        this(null);
    }

    public EngineConfig(ConfigValueProvider provider) {
        this.provider = provider;
    }

    public boolean getProperty(GrayKey key) {
        Boolean value = values.get(key);
        if (value == null) {
            value = provider == null ? key.defaultValue
                    : provider.getBoolean(key.key, GrayField.Platform.Gaea, key.defaultValue);
            values.put(key, value);
        }
        return value;
    }
}

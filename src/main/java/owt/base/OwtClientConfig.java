/*
 * Holds the client SDK settings as one replaceable process-wide instance and looks up remote
 * switches by GrayKey. A lookup first checks mCachedField for a value of the matching type, then
 * asks the GrayConfigProvider if one is set, and finally falls back to the key's own default. A
 * provider answer is cached only for keys with useCache, and after that those keys no longer reach
 * the provider. setProperty writes straight into the cache and so overrides the provider.
 */
package owt.base;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import owt.base.log.OwtLog;
import owt.base.utils.GrayField;

public class OwtClientConfig implements Serializable {
    private static final String TAG = "OwtClientConfig";

    // 如果检测到这些机型中的一，是否使用Java采集录制
    public String[] openslesBlacklist = new String[]{"vivo Y75A", "vivo Y75", "vivo Y69A", "Redmi K30"};
    // 使用机型默认的采集录制配置
    // Java: 使用Java采集录制
    // 16K: 音频采样率设为16000
    // Java16K: 使用Java采集录制，并将音频采样率设为16000
    public String audioDeviceDefaultConfig;

    public boolean preferFallbackHardwareDecoder;

    /**
     * set replaces the whole instance. Anyone who kept the old object from get keeps reading its
     * fields and cache.
     */
    private static OwtClientConfig sConfig = new OwtClientConfig();
    /**
     * Transient, so a deserialised copy has no provider and falls back to cached values and key
     * defaults.
     */
    private transient GrayConfigProvider mGrayConfigProvider;
    /**
     * A ConcurrentHashMap, which rejects null values. A null String given to setProperty, or
     * returned by the provider for a cached key, makes put throw NullPointerException.
     */
    protected Map<String, Object> mCachedField = new ConcurrentHashMap<>();

    public String noiseCancellationModelFilePath = "";


    public static OwtClientConfig get() {
        return sConfig;
    }

    /**
     * Null is ignored and the current instance is kept.
     */
    public static void set(OwtClientConfig config) {
        if (config != null) {
            sConfig = config;
        }
    }

    public void setGrayConfigProvider(GrayConfigProvider grayConfigProvider) {
        mGrayConfigProvider = grayConfigProvider;
    }

    /**
     * Returns the live map, so writes through it change later lookups.
     */
    public Map<String, Object> getCachedField() {
        return mCachedField;
    }

    public void setProperty(GrayKey grayKey, boolean value) {
        // Overrides the switch for this instance's lifetime. getProperty returns this value
        // without asking the provider, whatever useCache says.
        mCachedField.put(grayKey.key, value);
    }

    public void setProperty(GrayKey grayKey, String value) {
        mCachedField.put(grayKey.key, value);
    }

    public boolean getProperty(GrayKey grayKey) {
        Object cachedValue = mCachedField.get(grayKey.key);
        // The type is checked, so a String cached under the same key is passed over here. For
        // example, MULTI_PROCESS_START_TIMEOUT has a false boolean default, so getProperty on it
        // returns false unless the provider says otherwise.
        if (cachedValue instanceof Boolean) {
            return (boolean) cachedValue;
        } else {
            if (mGrayConfigProvider != null) {
                boolean realValue = mGrayConfigProvider.getBoolean(grayKey.key, grayKey.platform, grayKey.defaultValue);
                // With useCache false, the provider is asked on every call, as it is for the two
                // multi-process keys with string defaults.
                if (grayKey.useCache) {
                    mCachedField.put(grayKey.key, realValue);
                    OwtLog.i(TAG, grayKey.key + " : " + realValue);
                }
                return realValue;
            } else {
                // Without a provider the default is returned and nothing is cached, so a provider
                // set later is still consulted.
                return grayKey.defaultValue;
            }
        }
    }

    public String getPropertyString(GrayKey grayKey) {
        Object cachedValue = mCachedField.get(grayKey.key);
        if (cachedValue instanceof String) {
            return (String) cachedValue;
        } else {
            if (mGrayConfigProvider != null) {
                String realValue = mGrayConfigProvider.getString(grayKey.key, grayKey.platform, grayKey.defaultValueString);
                if (grayKey.useCache) {
                    mCachedField.put(grayKey.key, realValue);
                    OwtLog.i(TAG, grayKey.key + " : " + realValue);
                }
                return realValue;
            } else {
                return grayKey.defaultValueString;
            }
        }
    }


    /**
     * Each key gives the switch name, the platform passed to the provider, a default and whether
     * the first fetched value is cached. Boolean keys get an empty string default, and string keys
     * get a false boolean default.
     */
    public enum GrayKey {
        FIX_HARDWARE_AEC("fix_hardware_aec", GrayField.Platform.Gaea, true, true),
        CONTROL_AUDIO_SET_STREAM("control_audio_set_stream", GrayField.Platform.Gaea, false, true),
        MULTI_PROCESS_REFACTOR_CODE("multi_process_enabled_trunk", GrayField.Platform.Gaea, true, true),
        /**
         * These defaults are strings, read through getPropertyString.
         */
        MULTI_PROCESS_START_TIMEOUT("multi_process_start_timeout", GrayField.Platform.Gaea, String.valueOf(2000), false),
        MULTI_PROCESS_MIN_OS("multi_process_min_os", GrayField.Platform.Gaea, String.valueOf(0), false),

        COMPAT_BITRATE_ADJUSTER("compat_bitrate_adjuster_gaea", GrayField.Platform.Gaea, true, true),
        IS_MEDIA_CONTROL_OPT("is_camera_control_opt", GrayField.Platform.Gaea, true, true),
        SUPPORT_CONF_TLS_V12("mcs_support_conf_tls_v12_android", GrayField.Platform.Gaea, false, true),
        FIX_LOGCAT("is_fix_logcat", GrayField.Platform.Gaea, false, true),
        IS_FIX_AUDIO_TRACK_STOP_BLOCKING("is_fix_audiotrack_stop_blocking", GrayField.Platform.Gaea, false, true),
        IS_FIX_SURFACE_TEXTURE_HELPER_DISPOSE_ANR("is_fix_surface_texture_helper_dispose_anr", GrayField.Platform.Gaea, false, true),
        FALLBACK_FRAME_RATE_BITRATE_ADJUSTER("fallback_frame_rate_bitrate_adjuster", GrayField.Platform.Gaea, false, true),
        RECLAIM_VIDEO_HW_CODEC_SIZE("reclaim_video_hw_codec_size_v2", GrayField.Platform.Gaea, "", true),
        FORCE_SOFT_DECODER_VIDEO_SIZE("force_soft_decoder_video_size", GrayField.Platform.Gaea, "", true),
        FIX_HW_CODEC_LOGIC_0818("fix_hw_codec_logic_0818", GrayField.Platform.Gaea, false, true),
        ENLARGE_MC_ENCODER_MAX_QUEUE_SIZE("enlarge_mc_encoder_max_queue_size", GrayField.Platform.Gaea, true, true),
        ENABLE_MC_DECODER_ADAPTIVE_PLAYBACK("enable_mc_decoder_adaptive_playback", GrayField.Platform.Gaea, true, true),
        HW_DECODER_SET_TEXTURE_SIZE_SYNC("hw_decoder_set_texture_size_sync", GrayField.Platform.Gaea, true, true),
        SUPPORT_MULTI_INST("support_multi_inst_v4", GrayField.Platform.Gaea, false, true),
        SUPPORT_MULTI_INST_REUSE("support_multi_inst_reuse", GrayField.Platform.Gaea, true, true),
        ENABLE_SIMULCAST_ENCODER_ADAPTER("enable_simulcast_encoder_adapter_android", GrayField.Platform.Gaea, false, true),
        ENABLE_VIDEO_DYNAMIC_DECODER("enable_video_dynamic_decoder", GrayField.Platform.Gaea, false, true);


        public String key;
        public GrayField.Platform platform;
        public boolean defaultValue;
        public String defaultValueString;
        public boolean useCache;

        GrayKey(String key, GrayField.Platform platform, boolean defaultValue, boolean useCache) {
            this.key = key;
            this.platform = platform;
            this.defaultValue = defaultValue;
            this.defaultValueString = "";
            this.useCache = useCache;


        }

        GrayKey(String key, GrayField.Platform platform, String defaultValueString, boolean useCache) {
            this.key = key;
            this.platform = platform;
            this.defaultValue = false;
            this.defaultValueString = defaultValueString;
            this.useCache = useCache;
        }

    }
}

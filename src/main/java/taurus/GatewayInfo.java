/*
 * Holds process-wide gateway credentials and the server time offset. The single instance is
 * created lazily with double-checked locking. Construction registers a background listener, then
 * reads apiKey and apiSecret from the KeyValueStore under key names that environment config may
 * override. serverTimeOffset is shared state that callers set and read; it is reset to 0 whenever
 * the app goes to background, unless config turns that off.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

public class GatewayInfo {

    /**
     * Public and volatile, so it can also be read or written directly, bypassing the synchronized
     * accessors below.
     */
    public volatile long serverTimeOffset = 0;

    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile GatewayInfo instance;
    /**
     * Field initializers run before the constructor body, so this store is already set when the
     * constructor reads the credentials.
     */
    KeyValueStore secureStore = ServiceLocator2.getService(KeyValueStore.class);
    public final String apiKey;
    public final String apiSecret;
    private static final String TAG ="gatewayInfo";

    // 从 ConfigService 获取，支持修改apiKey和apiSecret的key值
    private static final String API_KEY_NAME_KEY = "gateway_api_key_name";
    private static final String API_SECRET_NAME_KEY = "gateway_api_secret_name";


    // 配置key默认值，读取不到配置时使用
    private static final String DEFAULT_API_KEY_NAME = "apiKey";
    private static final String DEFAULT_API_SECRET_NAME = "apiSecret";


    //是否进后台的时候重置时间偏差值
    private static final String RESET_OFFSET_BG_KEY = "network_reset_time_offset_bg";

    public static GatewayInfo getInstance() {
        if (instance == null) {
            synchronized (GatewayInfo.class) {
                if (instance == null) {
                    instance = new GatewayInfo();
                }
            }
        }
        return instance;
    }


    /**
     * Key names fall back to the defaults when ConfigService, its EnvConfig, the config JSON or
     * the entry is missing or empty; e.g. a gateway_api_key_name of "" keeps "apiKey". The
     * credentials are read once here into final fields, so later config changes do not affect
     * them.
     */
    private GatewayInfo() {
        registerAppStateListener();
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        String apiKeyName = DEFAULT_API_KEY_NAME;
        String apiSecretName = DEFAULT_API_SECRET_NAME;
        if (configService != null) {
            EnvConfig envConfig = configService.getEnvConfig();
            if (envConfig != null) {
                JSONObject config = envConfig.getConfigJson();
                if (config != null) {
                    String tmpApiKeyName = config.getString(API_KEY_NAME_KEY);
                    String tmpApiSecretName = config.getString(API_SECRET_NAME_KEY);
                    if (!TextUtils.isEmpty(tmpApiKeyName)) {
                        apiKeyName = tmpApiKeyName;
                    }
                    if (!TextUtils.isEmpty(tmpApiSecretName)) {
                        apiSecretName = tmpApiSecretName;
                    }
                }
            }
        }
        apiKey = secureStore.getString(apiKeyName);
        apiSecret = secureStore.getString(apiSecretName);
    }

    public synchronized long getServerTimeOffset() {
        return serverTimeOffset;
    }

    /**
     * The listener is added only if ConfigService exists and the switch reads true at construction
     * time; otherwise the offset is never reset on background.
     */
    private void registerAppStateListener() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            if (isResetOnBackground(configService)) {
                AppStateTracker.getInstance().addListener(new AppStateTracker.AppStateListener() {
                    @Override
                    public void onAppForeground() {

                    }

                    @Override
                    public void onAppBackground() {
                        setServerTimeOffset(0);
                    }
                });
            }
        } else {
            NetLogger.error(TAG, "configService is null ");
        }
    }


    private boolean isResetOnBackground(ConfigService configService) {
        // The default "true" means a missing entry turns the reset on; any value other than
        // "true", ignoring case, turns it off.
        String s = configService.getStringForKey("app_config", RESET_OFFSET_BG_KEY, "true");
        NetLogger.info(TAG, "value = " + s);
        return Boolean.parseBoolean(s);
    }

    public synchronized  void setServerTimeOffset(long offset) {
        NetLogger.error(TAG, "updateServerTimeOffset: " + offset);
        this.serverTimeOffset = offset;
    }
}

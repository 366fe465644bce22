/*
 * Serves app configuration from three sources: Android string resources and asset files read
 * through AppContext2, a scoped cache of entries in ConfigCacheManager, and the GaeaService gray
 * engine. Construction starts ConfigDataCenter and then calls start(), which brings up GaeaService
 * once per login when enable_gaea_config is on; a type-3 AppStateEvent clears grayInitialized so
 * that a later start() runs again. Each keyed getter first asks isGrayEnabled(), and on the gray
 * path a tenant-scope cache entry beats the GaeaService answer. getBooleanForCode does its own
 * hash-based sampling, backed by a per-instance bucket cache.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;
import com.alibaba.taurus.config.core.datacenter.ConfigFetcher;
import com.alibaba.taurus.config.core.datacenter.ConfigSampling;
import com.alibaba.taurus.config.core.db.ConfigEntity;
import com.alibaba.taurus.grayfunc.model.ConfigServiceDelegate;
import com.alibaba.taurus.grayfunc.model.UserInfo;
import com.alibaba.taurus.vip.model.VipStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ConfigServiceImpl implements ConfigService {

    private static final String TAG = "ConfigServiceImpl";

    /**
     * Scope name passed to GaeaService and to the listener registry by the key-only methods;
     * addListenerByKey and removeListenerByKey both use it, so their registrations pair up.
     */
    private static final String GENERAL_SCOPE = "general";

    /**
     * Set by start() once GaeaService has started, and cleared by the type-3 app event. While it
     * is true, start() returns early, so GaeaService is set up at most once between resets.
     */
    public boolean grayInitialized = false;

    private GrayFuncDatabaseHandler grayManager;

    /**
     * Cached by getEnvConfig() on its first call; later calls return it without reading the debug
     * class-name flag again.
     */
    private EnvConfig envConfig;

    /**
     * Receives GaeaService callbacks once start() has registered it. Changed config maps are
     * passed to ConfigListenerRegistry, the same registry that addConfigChangeListener and
     * addListenerByKey fill.
     */
    private final ConfigServiceDelegate grayDelegate = new ConfigServiceDelegate() {
        @Override
        public void onConfigChanged(int scope, String name, Map<String, String> config) {
            ConfigLogger.logDebug(TAG, "onConfigChanged:" + config);
            ConfigListenerRegistry.getInstance().notifyChanged(config);
        }

        @Override
        public void onConfigServiceStartedSuccess() {
            ConfigLogger.logDebug(TAG, "onConfigServiceStartedSuccess");
        }

        @Override
        public void onConfigServiceStartedFailure(int errorCode, String errorMessage) {
            ConfigLogger.logError(TAG, "onConfigServiceStartedSuccess" + errorCode + "s");
        }
    };

    /**
     * Starts ConfigDataCenter and then tries start(). If no user is logged in yet, start() returns
     * early, and gray config stays off until start() is called again, because the constructor only
     * subscribes to the reset event.
     */
    public ConfigServiceImpl() {
        ConfigDataCenter.getInstance().start();
        start();

        //收到类型为3的事件后,重置灰度初始化状态并通知GaeaService.
        ServiceLocator2.subscribe(AppStateEvent.class, new MessageListener2() {
            @Override
            public void onMessage(Message2 message) {
                onGrayReset((AppStateEvent) message);
            }

            public void onGrayReset(AppStateEvent appStateEvent) {
                if (null == appStateEvent) {
                    return;
                }
                // Only type 3 resets. Clearing the flag and logging GaeaService out together lets
                // the next start() run the full setup again.
                if (appStateEvent.getType() == 3) {
                    grayInitialized = false;
                    GaeaService.getInstance().logout();
                }
            }
        });
    }

    @Override
    public EnvConfig getEnvConfig() {
        if (null != envConfig) {
            return envConfig;
        }

        String envImpl = ConfigResolver.getString(ConfigFlags.string.debug_env_config_class_name);
        if (!TextUtils.isEmpty(envImpl)) {
            try {
                envConfig = (EnvConfig) Class.forName(envImpl).newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            envConfig = EnvConfigImpl.getInstance();
        }
        return envConfig;
    }

    @Override
    public boolean getBooleanById(int id, boolean defaultValue) {
        String value = AppContext2.getContext().getString(id);
        if (Boolean.TRUE.toString().equalsIgnoreCase(value)) {
            return true;
        } else if (Boolean.FALSE.toString().equalsIgnoreCase(value)) {
            return false;
        } else {
            return defaultValue;
        }

    }

    @Override
    public int getInt(int id, int defaultValue) {
        String value = AppContext2.getContext().getString(id);
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
        } catch (Throwable throwable) {
            ConfigLogger.logException(TAG, "getIntResConfig:", throwable);
            return defaultValue;
        }
    }

    @Override
    public long getLong(int id, long defaultValue) {
        String value = AppContext2.getContext().getString(id);
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Long.parseLong(value);
        } catch (Throwable throwable) {
            ConfigLogger.logException(TAG, "getLongResConfig:", throwable);
            return defaultValue;
        }
    }

    @Override
    public String getStringValue(int id, String defaultValue) {
        String value = AppContext2.getContext().getString(id);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    @Override
    public String getPreferenceString(Context context, String path) {
        try (InputStream inputStream = context.getApplicationContext().getAssets().open(path);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException error) {
            ConfigLogger.logError(TAG, "get string from path fail, path =" + path);
        }
        return null;
    }

    @Override
    public JSONObject getJsonConfig(Context context, String path) {
        String json = getPreferenceString(context, path);
        if (json != null) {
            return JSON.parseObject(json);
        }
        return null;
    }

    @Override
    public <T> T getTypedConfig(Context context, String path, Class<T> clazz) {
        String json = getPreferenceString(context, path);
        if (json != null) {
            return JSON.parseObject(json, clazz);
        }
        return null;
    }

    @Override
    public void reload() {
        ConfigFetcher.getInstance().fetch();
    }

    @Override
    public String getStringByKey(String key) {
        return "";
    }

    @Override
    public String getStringForKey(String scope, String key, String defaultValue) {
        ConfigEntity configEntity =  ConfigCacheManager.getInstance().getConfig(scope, key);
        if (configEntity != null) {
            return configEntity.getValue();
        }
        return defaultValue;
    }

    @Override
    public boolean getBooleanForKey(String scope, String key, boolean defaultValue) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (null != configService) {
            String value = configService.getStringForKey(scope, key, defaultValue ? "true" : "false");
            return TextUtils.equals("true",value.toLowerCase());
        }
        return defaultValue;
    }

    @Override
    public boolean getBooleanWithDefault(String scope, long uid, String key, boolean defaultValue) {
        if (isGrayEnabled()) {
            boolean result = GaeaService.getInstance().getBoolean(GENERAL_SCOPE, key, uid, defaultValue);
            ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
            if (null == entity) {
                return result;
            }
            try {
                return Boolean.parseBoolean(entity.getValue());
            } catch (Exception e) {
                return defaultValue;
            }
        } else {
            ConfigEntity configEntity = ConfigCacheManager.getInstance().getConfig(scope, key);
            if (null == configEntity) {
                return defaultValue;
            }
            try {
                return Boolean.parseBoolean(configEntity.getValue());
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    @Override
    public String getStringWithDefault(String scope, long tenantId, String key, String defaultValue) {
        if (isGrayEnabled()) {
            String result = GaeaService.getInstance().getString(GENERAL_SCOPE, key, tenantId, defaultValue);
            ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
            if (null == entity) {
                return null == result ? defaultValue : result;
            }
            return entity.getValue();
        } else {
            ConfigEntity configEntity = ConfigCacheManager.getInstance().getConfig(scope, key);
            if (null == configEntity) {
                return defaultValue;
            }
            return configEntity.getValue();
        }
    }

    @Override
    public String getStringFallback(String scope, String key, String defaultValue) {
        if (isGrayEnabled()) {
            String result = GaeaService.getInstance().getString(GENERAL_SCOPE, key, defaultValue);
            ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
            if (null == entity) {
                return null == result ? defaultValue : result;
            }
            return entity.getValue();
        } else {
            ConfigEntity configEntity = ConfigCacheManager.getInstance().getConfig(scope, key);
            if (null == configEntity) {
                return defaultValue;
            }
            return configEntity.getValue();
        }
    }

    @Override
    public boolean getBooleanFallback(String scope, String key, boolean defaultValue) {
        if (isGrayEnabled()) {
            boolean result = GaeaService.getInstance().getBoolean(GENERAL_SCOPE, key, defaultValue);
            ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
            if (null == entity) {
                return result;
            }
            try {
                return Boolean.parseBoolean(entity.getValue());
            } catch (Exception e) {
                return defaultValue;
            }
        } else {
            ConfigEntity configEntity = ConfigCacheManager.getInstance().getConfig(scope, key);
            if (null == configEntity) {
                return defaultValue;
            }
            try {
                return Boolean.parseBoolean(configEntity.getValue());
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    @Override
    public void addListener(String key, ConfigListener2 config) {
        ConfigChangeNotifier.getInstance().addListener(key, config);
    }

    @Override
    public void removeListener(String key, ConfigListener2 config) {
        ConfigChangeNotifier.getInstance().removeListener(key, config);
    }

    @Override
    public void addConfigChangeListener(String scope, String key, ConfigChangeListener2 listener) {
        ConfigListenerRegistry.getInstance().addListener(scope, key, listener);
    }

    @Override
    public void removeConfigChangeListener(String scope, String key, ConfigChangeListener2 listener) {
        ConfigListenerRegistry.getInstance().removeListener(scope, key, listener);
    }

    @Override
    public void addListenerByKey(String key, ConfigChangeListener2 listener) {
        ConfigListenerRegistry.getInstance().addListener(GENERAL_SCOPE, key, listener);
    }

    @Override
    public void removeListenerByKey(String key, ConfigChangeListener2 listener) {
        ConfigListenerRegistry.getInstance().removeListener(GENERAL_SCOPE, key, listener);
    }

    @Override
    public boolean getBooleanForId(long id, String key, boolean defaultValue) {
        if (isGrayEnabled()) {
            boolean result = GaeaService.getInstance().getBoolean(GENERAL_SCOPE, key, id, defaultValue);
            ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
            if (null == entity) {
                return result;
            }
            try {
                return Boolean.parseBoolean(entity.getValue());
            } catch (Exception e) {
                return defaultValue;
            }
        }

        ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
        if (null == entity) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(entity.getValue());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public String getStringForId(long id, String key, String defaultValue) {
        if (isGrayEnabled()) {
            String result = GaeaService.getInstance().getString(GENERAL_SCOPE, key, id, defaultValue);
            ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
            if (null == entity) {
                return null == result ? defaultValue : result;
            }
            return entity.getValue();
        }

        ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
        if (null == entity) {
            return defaultValue;
        }
        return entity.getValue();
    }

    @Override
    public String getStringConfig(String key, String defaultValue) {
        if (isGrayEnabled()) {
            String result = GaeaService.getInstance().getString(GENERAL_SCOPE, key, defaultValue);
            ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
            if (null == entity) {
                return null == result ? defaultValue : result;
            } else {
                return entity.getValue();
            }
        }

        ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
        if (null == entity) {
            return defaultValue;
        }
        return entity.getValue();
    }

    @Override
    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (isGrayEnabled()) {
            boolean result = GaeaService.getInstance().getBoolean(GENERAL_SCOPE, key, defaultValue);
            ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
            if (null == entity) {
                return result;
            }
            try {
                return Boolean.parseBoolean(entity.getValue());
            } catch (Exception e) {
                return defaultValue;
            }
        }

        ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.TENANT_SCOPE, key);
        if (null == entity) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(entity.getValue());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public String getExtraInfo() {
        return getStringValue(ConfigFlags.string.default_home_page_tag, "");
    }

    @Override
    public boolean getBooleanForCode(String grayKey, int code) {
        String rJson;
        if (code == 0) {
            rJson = getStringForKey(ConfigKeys4.ConfigScope.APP_SCOPE, grayKey, null);
        } else {
            rJson = getStringForKey(ConfigKeys4.ConfigScope.TENANT_SCOPE, grayKey, null);
        }
        if (TextUtils.isEmpty(rJson)) {
            return false;
        }
        try {
            ConfigSampling sampling = JSON.parseObject(rJson, ConfigSampling.class);
            if (sampling.range == null || sampling.range.size() != 2) {
                return false;
            }
            String uniqueId;
            if (code == 1) {
                uniqueId = LoginManager.getInstance().getTenantId() + LoginManager.getInstance().getUid();
                // The white list is checked before the black list, so a uid on both lists is
                // sampled in.
                if (sampling.white != null && sampling.white.contains(LoginManager.getInstance().getUid())) {
                    return true;
                }
                if (sampling.black != null && sampling.black.contains(LoginManager.getInstance().getUid())) {
                    return false;
                }
            } else {
                uniqueId = DeviceInfo.getInstance().getDeviceId();
            }
            return isInRange(sampling.range.get(0), sampling.range.get(1), uniqueId);
        } catch (Exception e) {
            ConfigLogger.logException(TAG, "hitSampling:", e);
        }
        return false;
    }

    /**
     * Keeps each unique id's bucket for the lifetime of this instance; entries are never removed.
     */
    private final Map<String, Integer> ratioCache = new HashMap<String, Integer>();

    /**
     * Both bounds are inclusive: with range [0,2499], buckets 0 and 2499 both hit.
     */
    private boolean isInRange(int min, int max, String uniqueId) {
        int ratio = hashToBucket(uniqueId);
        return ratio >= min && ratio <= max;
    }

    /**
     * Seeds java.util.Random with the id's hash and takes nextInt() % 5000, so the same id always
     * maps to the same bucket. Java's remainder keeps the sign, so the bucket lies between -4999
     * and 4999.
     */
    private int hashToBucket(String uniqueId) {
        Integer ratio = ratioCache.get(uniqueId);
        if (null == ratio) {
            long seed = hashString(uniqueId);
            Random random = new Random(seed);
            ratio = random.nextInt() % 5000;
            ratioCache.put(uniqueId, ratio);
        }
        return ratio;
    }

    /**
     * Rolling decimal-style hash that multiplies by 10 and adds the code point at each index: "ab"
     * gives 97*10+98 = 1068. Long arithmetic wraps silently on long strings, and null or empty
     * input gives 0.
     */
    private long hashString(String htmlName) {
        long hash = 0;

        if ((null == htmlName) || "".equals(htmlName)) {
            return 0;
        }

        int length = htmlName.length();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                hash = (hash * 10) + htmlName.codePointAt(i);
            }
        }
        return hash;
    }

    /**
     * Gray is on only when enable_gaea_config is set and the user-scope enable_gray_ratio entry
     * parses as an integer. A value of 100 or more turns it on for everyone. Below that, the uid's
     * last two characters (or the whole uid if shorter) must be below the value, and the VIP
     * status must be NORMAL. Example with ratio 30: uid "10045" gives 45, so off; uid "7" with
     * NORMAL gives on. Any parse failure or missing entry gives false.
     */
    private boolean isGrayEnabled() {
        if (!ConfigResolver.getBoolean(ConfigFlags.string.enable_gaea_config, false)) {
            return false;
        }
        ConfigEntity entity = ConfigCacheManager.getInstance().getConfig(ConfigKeys4.ConfigScope.USER_SCOPE, TaurusConstants.GRAY_RATIO_KEY);
        if (null != entity) {
            try {
                int graySwitch = Integer.parseInt(entity.getValue());
                if (graySwitch >= 100) {
                    return true;
                }
                if (null == LoginManager.getInstance()) {
                    return false;
                }
                String id = LoginManager.getInstance().getUid();
                int split;
                try {
                    split = Integer.parseInt(id.length() > 2 ? id.substring(id.length() - 2) : id);
                } catch (NumberFormatException e) {
                    return false;
                }
                VipService vipService = ServiceLocator2.getService(VipService.class);
                // Starts at 1, so a missing VipService or any status other than NORMAL keeps the
                // user out of gray.
                int vipStatus = 1;
                if (null != vipService) {
                    VipStatus tempVipStatus = vipService.getVipStatus();
                    if (null != tempVipStatus && tempVipStatus == VipStatus.NORMAL) {
                        vipStatus = 0;
                    }
                }
                return (split < graySwitch) && (vipStatus == 0);

            } catch (Exception ignore) {
            }
        }
        return false;
    }

    @Override
    public void start() {
        //未开启GaeaService配置则不继续执行下面逻辑
        if (!ConfigResolver.getBoolean(ConfigFlags.string.enable_gaea_config, false)) {
            return;
        }
        if (!LoginManager.getInstance().isLogin()) {
            ConfigLogger.logDebug(TAG, "initGrayFunc:user not login");
            return;
        }
        if (grayInitialized) {
            ConfigLogger.logDebug(TAG, "initGrayFunc:already init");
            return;
        }
        GaeaService.getInstance().setDelegate(grayDelegate);
        GaeaService.getInstance().init();
        UserInfo userInfo = new UserInfo();
        userInfo.appVersion = AppContext2.getVersionName();
        userInfo.mainOrgId = "";
        userInfo.osVersion = DeviceInfo.getInstance().getOsVersion();
        userInfo.osType = "android";
        userInfo.uid = LoginManager.getInstance().getUid();
        GaeaService.getInstance().setContext(AppContext2.getApplication());
        GaeaService.getInstance().setUserInfo(userInfo);
        grayManager = new GrayFuncDatabaseHandler();
        GaeaService.getInstance().prepare();
        GaeaService.getInstance().setDatabaseHandler(new GrayFuncDatabaseHandler());
        GaeaService.getInstance().start();
        grayInitialized = true;
        ServiceLocator2.post(new ConfigInitEvent(ConfigKeys4.GRAY_CONFIG_INIT_KEY, "true"));
    }

    @Override
    public void stop() {
        // 未开启GaeaService配置则不继续执行下面逻辑
        if (!ConfigResolver.getBoolean(ConfigFlags.string.enable_gaea_config, false)) {
            return;
        }
        GaeaService.getInstance().stop();
    }

}

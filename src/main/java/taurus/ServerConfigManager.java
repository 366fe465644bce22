/*
 * Caches config strings per biz type, both in memory and as JSON in PreferenceStore, and refreshes
 * them from MoziConfigAppIService. Every read goes through loadConfigEntry. It checks the
 * in-memory map first, then falls back to the stored JSON and memoizes what it parses. A refresh
 * sends the cached sync version. When the reply carries the same version, the cached entry is
 * kept. Otherwise saveConfig stores the new entry before the callback gets it through
 * ThreadUtils2.callOnMain. Callers get either the cached string at once or the refreshed one
 * later.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.config.MoziConfigCommonModel;
import com.alibaba.android.teleconf.sdk.idl.model.config.MoziConfigCommonResultModel;
import com.alibaba.android.teleconf.sdk.idl.service.MoziConfigAppIService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端配置管理器
 */
public class ServerConfigManager {

    private static final String TAG = "ServerConfigManager";

    /*package*/
    static class ConfigEntry {
        /*package*/ String content;

        /*package*/ String syncVersion;

    }

    /**
     * JSON field names used when an entry is persisted; saveConfig and loadConfigEntry must agree
     * on them.
     */
    private static final String CONTENT_KEY = "content";
    private static final String SYNC_VERSION_KEY = "sync_version";

    /**
     * The preference key is this prefix plus the biz type, for example
     * server_config_getPreviewConfig.
     */
    private static final String CACHE_KEY_PREFIX = "server_config_";

    /**
     * Biz types that requestRemoteConfig dispatches on; any other string gets an invalid biz type
     * failure.
     */
    public static final String bizCallPageConfig = "getCallPageConfig";
    public static final String bizPreviewConfig = "getPreviewConfig";
    public static final String bizCommonConfig = "getCommonConfig";

    /**
     * getInstance returns whatever instanceHolder.get() yields, and the private constructor leaves
     * newInstance as the only place an instance is created.
     */
    private static SingletonHolder<ServerConfigManager> instanceHolder = new SingletonHolder<ServerConfigManager>() {
        @Override
        protected ServerConfigManager newInstance() {
            return new ServerConfigManager();
        }
    };

    public static ServerConfigManager getInstance() {
        return instanceHolder.get();
    }

    /**
     * Memory layer over PreferenceStore, keyed by biz type; entries are only added or replaced,
     * never removed.
     */
    private Map<String, ConfigEntry> configCache = new ConcurrentHashMap<String, ConfigEntry>();

    private ServerConfigManager() {

    }

    /**
     * Cache only: returns the stored content or null and makes no service request.
     */
    public String getConfigContent(String bizType) {
        ConfigEntry entry = loadConfigEntry(bizType);
        return entry != null ? entry.content : null;
    }

    /**
     * Returns the cached content immediately (null if none) and starts a refresh with no callback.
     * The refreshed value is seen only by later calls, once saveConfig has stored it.
     */
    public String fetchConfigContent(String bizType) {
        ConfigEntry entry = loadConfigEntry(bizType);
        requestRemoteConfig(bizType, entry, null);
        return entry != null ? entry.content : null;
    }

    /**
     * Async variant: the callback receives the cached or refreshed content, or a failure.
     */
    public void fetchConfig(final String bizType, final Callback3<String> callback) {
        requestRemoteConfig(bizType, loadConfigEntry(bizType), callback);
    }

    private void requestRemoteConfig(final String bizType, final ConfigEntry cachedEntry, final Callback3<String> callback) {
        MoziConfigAppIService appIService = ServiceFactory.get(MoziConfigAppIService.class);
        // With no service, the cached content (or null) is delivered as the result, so callers
        // still get an answer.
        if (appIService == null) {
            ThreadUtils2.callOnMain(callback, cachedEntry != null ? cachedEntry.content : null);
            return;
        }

        MoziConfigCommonModel model = new MoziConfigCommonModel();
        // The cached version is sent only when cached content is non-empty, so on the request side
        // an entry with empty content is treated like no cache.
        if (cachedEntry != null && !StringUtils2.isEmpty(cachedEntry.content)) {
            model.configSyncVersion = cachedEntry.syncVersion;
        }

        LoadCallback<MoziConfigCommonResultModel> loadCallback = new LoadCallback<MoziConfigCommonResultModel>() {

            @Override
            public void onLoadSuccess(MoziConfigCommonResultModel result) {
                onConfigResult(result);
            }

            @Override
            public void onException(String code, String reason, Throwable e) {
                // An error falls back to the cached content whenever an entry exists; the callback
                // sees the code and reason only when nothing is cached.
                if (cachedEntry == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofCode(code, reason));
                } else {
                    ThreadUtils2.callOnMain(callback, cachedEntry.content);
                }
            }

            public void onConfigResult(MoziConfigCommonResultModel result) {
                if (result == null) {
                    ThreadUtils2.callOnMain(callback, cachedEntry == null ? null : cachedEntry.content);
                } else {
                    // Equal versions mean the content is unchanged, so nothing is written. With no
                    // cached entry, any non-null result is stored, even one whose staticConfig is
                    // null.
                    if (cachedEntry != null && StringUtils3.equalsSafe(cachedEntry.syncVersion, result.configSyncVersion)) {
                        // no update, use cached content
                        ThreadUtils2.callOnMain(callback, cachedEntry.content);
                    } else {
                        ConfigEntry newEntry = new ConfigEntry();
                        newEntry.content = result.staticConfig;
                        newEntry.syncVersion = result.configSyncVersion;
                        saveConfig(bizType, newEntry);

                        ThreadUtils2.callOnMain(callback, newEntry.content);
                    }
                }
            }
        };

        // Only the call page and preview types reach the service; common config is answered from
        // the cache alone.
        if (StringUtils3.equalsSafe(bizType, bizCallPageConfig)) { // get call page config
            appIService.getCallPageConfig(model, loadCallback);
        } else if (StringUtils3.equalsSafe(bizType, bizPreviewConfig)) { // get preview config
            appIService.getPreviewConfig(model, loadCallback);
        } else if (StringUtils3.equalsSafe(bizType, bizCommonConfig)) {
            ThreadUtils2.callOnMain(callback, cachedEntry != null ? cachedEntry.content : null);
        } else {
            ThreadUtils2.callOnMain(callback, CallResult.failure("invalid biz type"));
        }
    }

    //====================================================================
    //
    // 读写缓存
    //
    //====================================================================

    private void saveConfig(String bizType, ConfigEntry entry) {
        // An empty biz type or null entry is ignored, leaving both cache layers unchanged.
        if (StringUtils2.isEmpty(bizType) || entry == null) {
            return;
        }

        Logger3.log("tele_conf", TAG, StringUtils3.concat("write config : ", bizType, ", ", entry.content));

        // Memory is updated before persisting, so the new entry is still readable in this process
        // even if the JSON step below fails.
        configCache.put(bizType, entry);

        JSONObject entryJson = new JSONObject();
        try {
            // org.json drops a key that is put with a null value, so a null field is read back by
            // optString as an empty string.
            entryJson.put(CONTENT_KEY, entry.content);
            entryJson.put(SYNC_VERSION_KEY, entry.syncVersion);

            PreferenceStore.putString(cacheKey(bizType), entryJson.toString());
        } catch (JSONException e) {
            Logger6.error(TAG, e);
        }
    }

    private ConfigEntry loadConfigEntry(String bizType) {
        // Blank biz types never reach either cache layer.
        if (StringUtils3.isBlank(bizType)) {
            return null;
        }

        ConfigEntry cache = configCache.get(bizType);
        if (cache != null) {
            return cache;
        }

        // parse config string
        String cached = PreferenceStore.getString(cacheKey(bizType), "");
        if (StringUtils2.isEmpty(cached)) {
            return null;
        }

        // Parsed entries are memoized, so preferences are read once per biz type as long as
        // parsing succeeds. Invalid JSON returns null and is parsed again on every call.
        try {
            JSONObject cacheJson = new JSONObject(cached);

            ConfigEntry entry = new ConfigEntry();
            entry.content = cacheJson.optString(CONTENT_KEY);
            entry.syncVersion = cacheJson.optString(SYNC_VERSION_KEY);

            configCache.put(bizType, entry);
            return entry;
        } catch (JSONException e) {
            // ignore invalid json
            return null;
        }
    }

    private String cacheKey(String bizType) {
        return CACHE_KEY_PREFIX + bizType;
    }
}

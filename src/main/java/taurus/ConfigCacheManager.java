/*
 * Singleton that holds one NamespaceCache per level (app, tenant, user). Each cache is filled from
 * the registered data source on the cache executor and kept current by a CacheObserver that
 * persistConfigs calls after each save. Only the app cache exists until initCache runs; resetCache
 * drops the tenant and user caches, and lookups on them return null until initCache or an observer
 * update recreates them. getConfig resolves a key user-first, then tenant, then app. The app level
 * falls back to "config_sp" preferences and writes what it finds back into the cache.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.core.datacenter.ConfigFetcher;
import com.alibaba.taurus.config.core.db.ConfigEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCacheManager {
    private static final String TAG = "ConfigCacheManager";
    private final SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences("config_sp", Context.MODE_PRIVATE);
    /**
     * Keyed by level name; the "app" entry is created in the constructor and never removed, while
     * "tenant" and "user" come and go with initCache and resetCache.
     */
    private final Map<String, NamespaceCache> cacheMap = new ConcurrentHashMap<>(5);
    /**
     * Maps each level to its observer; registerObserver reuses one instance per level, so repeated
     * initCache calls don't create new observers.
     */
    private final Map<String, Observer<List<ConfigEntity>>> observerMap = new ConcurrentHashMap<>(3);
    private Observer<List<ConfigEntity>> userObserver;
    private Observer<List<ConfigEntity>> tenantObserver;
    private Observer<List<ConfigEntity>> appObserver;

    private ConfigCacheManager() {
        cacheMap.put("app", new NamespaceCache("app"));
    }

    public static ConfigCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    void initCache() {
        // Every call installs fresh tenant and user caches, dropping earlier entries until the
        // asynchronous load refills them.
        NamespaceCache tenantCache = new NamespaceCache("tenant");
        NamespaceCache userCache = new NamespaceCache("user");

        cacheMap.put("tenant", tenantCache);
        cacheMap.put("user", userCache);

        loadAndObserve("app", cacheMap.get("app"));

        // Tenant and user data are loaded only for a logged-in tenant, but their empty caches are
        // installed either way, so lookups return null instead of logging "not init".
        if (!TextUtils.isEmpty(LoginManager.getInstance().getTenantId())) {
            loadAndObserve("user", userCache);
            loadAndObserve("tenant", tenantCache);
        }

        // The remote fetch starts right after the local loads are queued; the loads run on a
        // different executor, so nothing here orders the two.
        ConfigFetcher.getInstance().fetchAll(1);
    }

    private void loadAndObserve(String namespace, NamespaceCache cache) {
        // The load is asynchronous, so lookups made before it finishes miss.
        ThreadPool.getInstance().getCacheExecutor().execute(() -> loadNamespace(namespace, cache));
        registerObserver(namespace);
    }

    private static void loadNamespace(String namespace, NamespaceCache cache) {
        try {
            List<ConfigEntity> configs = ConfigDataSourceRegistrar.INSTANCE.getConfigDataSource().queryConfigs(namespace);
            for (ConfigEntity config : configs) {
                cache.put(config);
            }
        } catch (Throwable tr) {
            // Any failure, including from the data source lookup, is only logged, and the cache
            // keeps whatever was put before it.
            ConfigLogger.logException(TAG, "initGlobal:", tr);
        }
    }

    private void registerObserver(String namespace) {
        if ("app".equals(namespace)) {
            if (appObserver == null) {
                appObserver = new CacheObserver("app");
            }
            observerMap.put(namespace, appObserver);
        } else if ("user".equals(namespace)) {
            if (userObserver == null) {
                userObserver = new CacheObserver("user");
            }
            observerMap.put(namespace, userObserver);
        } else if ("tenant".equals(namespace)) {
            if (tenantObserver == null) {
                tenantObserver = new CacheObserver("tenant");
            }
            observerMap.put(namespace, tenantObserver);
        }
    }

    public Observer<List<ConfigEntity>> getObserver(String namespace) {
        // Returns null for a level whose observer initCache has not yet registered.
        return observerMap.get(namespace);
    }

    void resetCache() {
        // The caches are removed rather than cleared, so getUserConfig and getTenantConfig log
        // errors and return null until they are recreated.
        cacheMap.remove("tenant");
        cacheMap.remove("user");
    }

    /**
     * 按 用户级 -> 租户级 -> 应用级 的顺序查找配置
     */
    public ConfigEntity getConfig(String namespace, String key) {
        // 优先取用户级配置
        ConfigEntity config = getUserConfig("user_config", key);
        // The namespace argument appears only in log text; the lookup always uses groups
        // "user_config", "tenant_config" and "app_config". For example, a key present only in
        // app_config misses user and tenant, then hits app, possibly from preferences.
        if (config == null) {
            // 租户级配置
            config = getTenantConfig("tenant_config", key);
            if (config == null) {
                // 应用级配置
                config = getAppConfig("app_config", key);

                if (config != null) {
                    Logger.info("TaurusConfig", TAG, "use app config:" + namespace + "_" + key + "  value is " + config.getValue());
                }
            } else {
                Logger.info("TaurusConfig", TAG, "use tenant config:" + namespace + "_" + key + "  value is " + config.getValue());
            }
        } else {
            Logger.info("TaurusConfig", TAG, "use user config:" + namespace + "_" + key + "  value is " + config.getValue());
        }
        return config;
    }

    public ConfigEntity lookup(String namespace, String key) {
        // Accepts both level names and "_config" group names and passes the argument through as
        // the group, so lookup("app", "indexId") reads group "app", where parseConfig stores index
        // entries. Unknown names go to the app level, and a null namespace throws
        // NullPointerException from the string switch.
        switch (namespace) {
            case "app_config":
            case "app":
                return getAppConfig(namespace, key);

            case "user_config":
            case "user":
                return getUserConfig(namespace, key);

            case "tenant_config":
            case "tenant":
                return getTenantConfig(namespace, key);
            default:
                return getAppConfig(namespace, key);
        }
    }

    private ConfigEntity getUserConfig(String namespace, String key) {
        ConfigEntity config = null;
        NamespaceCache userCache = cacheMap.get("user");

        if (userCache != null) {
            config = userCache.get(namespace, key);
        } else {
            ConfigLogger.logError(TAG, "user not init!");
        }
        return config;
    }

    private ConfigEntity getTenantConfig(String namespace, String key) {
        ConfigEntity config = null;
        NamespaceCache tenantCache = cacheMap.get("tenant");

        if (tenantCache != null) {
            config = tenantCache.get(namespace, key);
        } else {
            ConfigLogger.logError(TAG, "tenant not init!");
        }
        return config;
    }

    /**
     * 内存缓存未命中时回退读取 SharedPreferences，并写回缓存
     */
    private ConfigEntity getAppConfig(String namespace, String key) {
        ConfigEntity config = null;
        String configKey = ConfigUtils.buildKey("app", namespace, key);

        NamespaceCache appCache = cacheMap.get("app");
        if (appCache != null) {
            config = appCache.get(namespace, key);
            if (config == null) {
                // Reads the same "app_<group>_<key>" key that persistConfigs writes, so a value
                // saved before the asynchronous load finishes can still be found.
                String value = sharedPreferences.getString(configKey, null);
                if (value != null) {
                    // The backfilled entity has an empty md5, so parseConfig in update mode treats
                    // it as changed and includes the next server value for that key.
                    config = new ConfigEntity("app", namespace, key, value, "");
                    appCache.put(config);
                }
            }
        } else {
            ConfigLogger.logError(TAG, "app not init!");
        }

        return config;
    }

    class CacheObserver implements Observer<List<ConfigEntity>> {
        /**
         * Names the level whose cache this observer fills.
         */
        private final String type;

        public CacheObserver(String type) {
            this.type = type;
        }

        @Override
        public void onChanged(List<ConfigEntity> configs) {
            updateCache(configs);
        }

        public void updateCache(List<ConfigEntity> configs) {
            // Locking cacheMap serialises this with getOrCreateCache and clearCache; a cache
            // removed by resetCache is recreated here on the next update.
            synchronized (cacheMap) {
                NamespaceCache cache = cacheMap.get(type);
                if (cache == null) {
                    cache = new NamespaceCache(type);
                    cacheMap.put(type, cache);
                }

                if (configs != null) {
                    for (ConfigEntity me : configs) {
                        cache.put(me);
                    }

                    // Listeners are notified for any non-null list, even an empty one.
                    ConfigChangeNotifier.getInstance().notifyChanged(configs);
                }
            }
        }
    }

    NamespaceCache getOrCreateCache(String namespace) {
        // Creates the cache under the same lock as the observer, so concurrent callers never
        // install two different instances.
        synchronized (cacheMap) {
            NamespaceCache cache = cacheMap.get(namespace);
            if (cache == null) {
                cache = new NamespaceCache(namespace);
                cacheMap.put(namespace, cache);
            }
            return cache;
        }
    }

    void clearCache(String namespace) {
        synchronized (cacheMap) {
            NamespaceCache cache = cacheMap.get(namespace);
            if (cache != null) {
                cache.clear();
            }
        }
    }

    static class InstanceHolder {
        /**
         * The holder class creates INSTANCE only when getInstance first runs, and the JVM's class
         * initialisation makes that creation thread-safe.
         */
        private static final ConfigCacheManager INSTANCE = new ConfigCacheManager();

        private InstanceHolder() {
        }
    }
}

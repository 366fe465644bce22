/*
 * Reads string and boolean switches from the app's config interfaces. The moban framework flag is
 * worked out once, stored in a static field and reused for the rest of the process.
 *
 * Turns server config payloads into ConfigEntity lists and persists them. parseConfig compares the
 * payload's indexId with the stored one for the level, flattens namespaceList/items into entities
 * (in update mode only those whose md5 changed), and appends a new indexId entity for app and
 * tenant. saveConfigs then, on the db executor, optionally wipes the level, saves the list and
 * hands it to the level's CacheObserver. For the app level it also mirrors the values into
 * "config_sp" for StatelessConfigService and the app-cache fallback. buildKey defines the
 * "<level>_<group>_<key>" form that all of these share.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.core.db.ConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责解析json生成配置实体，以及将其保存数据库中
 */
public class ConfigUtils {
    /**
     * Null means the flag has not been worked out yet. Once set, it is never reset, so a later
     * change to the remote switch is not seen until the process restarts.
     */
    private static Boolean mobanFrameworkEnabledCache = null;

    public static String getConfig(ConfigKey key, String value) {
        return ConfigInterface.getInstance().getStringValue(key, value);
    }

    /**
     * 获取是否佣模板升级3.0
     **/
    public static boolean isMobanFrameworkEnabled(){
        if(mobanFrameworkEnabledCache == null){
            // True only when the remote switch is on (it defaults to true) and
            // KeyValueStore2.getInstance() returns a non-null instance. The && skips the store
            // lookup when the switch is off.
            mobanFrameworkEnabledCache = GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.MOBAN_FRAMEWORK_ENABLE_V3, true)&& KeyValueStore2.getInstance()!=null;
        }
        return mobanFrameworkEnabledCache;
    }


    private static final String TAG = "ConfigUtils";

    /**
     * 解析服务端下发的配置；本地索引不低于下发索引时返回空列表
     *
     * @param type   配置级别: app / tenant / user
     * @param update true 时只保留 md5 有变化的配置
     */
    public static List<ConfigEntity> parseConfig(String type, JSONObject object, boolean update) {
        // Looks up with the level name as the group, which is where this method stores the index,
        // for example "tenant_tenant_indexId".
        ConfigEntity configEntity = ConfigCacheManager.getInstance().lookup(type, "indexId");

        long curIndexId = 0;
        if (configEntity != null && !TextUtils.isEmpty(configEntity.getValue())) {
            curIndexId = ConversationIdUtil.parseIndexId(configEntity.getValue());
        }

        /**
         * 云端更新的索引id
         */
        long indexId = object.getLongValue("indexId");
        if (TextUtils.equals(type, "user")) {
            // user 级别不使用云端索引，取本地索引加一
            indexId = 1 + curIndexId;
        }

        // For example, with a stored index of 12, a payload index of 12 or 10 returns an empty
        // list and 13 is parsed. The log says "==" even when the payload is older.
        if (curIndexId >= indexId) {
            ConfigLogger.logError(TAG, (update ? "update:" : "fetch:") + "parseConfig(" + type + "): curIndexId == indexId");
            return new ArrayList<>(0);
        }

        JSONArray namespaceList = object.getJSONArray("namespaceList");

        if (namespaceList == null) {

            TraceLogger.logEventWithSub("TaurusConfig", type, String.valueOf(indexId), "namespaceList is null");
            ConfigLogger.logError(TAG, "namespaceList is null!");
            return new ArrayList<>(0);
        }
        int namespaceSize = namespaceList.size();
        List<ConfigEntity> results = new ArrayList<>();

        for (int i = 0; i < namespaceSize; i++) {
            JSONObject jsonObject = namespaceList.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            String namespace = jsonObject.getString("namespace");
            if (TextUtils.isEmpty(namespace)) {
                continue;
            }
            JSONArray items = jsonObject.getJSONArray("items");
            if (items == null) {
                TraceLogger.logEventWithSub("TaurusConfig", type, String.valueOf(indexId), "items is null");
                ConfigLogger.logError(TAG, "items is null!");

                continue;
            }

            int size = items.size();
            for (int j = 0; j < size; j++) {
                JSONObject item = items.getJSONObject(j);
                if (item == null) {
                    continue;
                }

                String configKey = item.getString("key");
                String configValue = item.getString("val");
                String md5 = item.getString("md5");

                // Items missing key, val or md5 are skipped one by one; the rest of the list is
                // still parsed.
                if (TextUtils.isEmpty(configKey) || TextUtils.isEmpty(configValue)
                        || TextUtils.isEmpty(md5)) {
                    ConfigLogger.logError(TAG, "invalid params:" + configKey + ", " + configValue + ", " + md5);
                    continue;
                }

                // lookup reads the entry of this item's own namespace, for example group
                // "tenant_config" of the tenant level, so a same-md5 entry at another level does
                // not hide a change here.
                ConfigEntity entity = ConfigCacheManager.getInstance().lookup(namespace, configKey);
                // 增量更新时跳过 md5 未变化的配置
                if (update) {
                    if ((entity == null || !TextUtils.equals(md5, entity.getMd5()))) {
                        ConfigEntity configEntity1 = new ConfigEntity(type, namespace, configKey, configValue, md5);
                        results.add(configEntity1);
                    }
                } else {
                    ConfigEntity configEntity1 = new ConfigEntity(type, namespace, configKey, configValue, md5);
                    results.add(configEntity1);
                }
            }
        }

        // user 级别不记录索引id
        if (TextUtils.equals(type, "user")) {
            return results;
        }

        // 除开user，更新索引id
        ConfigEntity configEntity1 = new ConfigEntity(type, type, "indexId", String.valueOf(indexId), Md5Util.md5(String.valueOf(indexId)));
        results.add(configEntity1);

        return results;
    }

    public static void saveConfigs(List<ConfigEntity> configs, String namespace, boolean update) {
        // Returns at once; persisting, cache updates and change notifications happen later on the
        // db executor.
        ThreadPool.getInstance().getDbExecutor().execute(() -> persistConfigs(update, namespace, configs));
    }

    private static void persistConfigs(boolean update, String namespace, List configs) {
        // 非增量时先清空数据库和内存缓存
        if (!update) {
            // A full replace clears both storage and the level's memory cache before saving, so
            // lookups in between miss.
            ConfigDataSourceRegistrar.INSTANCE.getConfigDataSource().deleteConfigs(namespace);
            ConfigCacheManager.getInstance().clearCache(namespace);
        }

        int count = ConfigDataSourceRegistrar.INSTANCE.getConfigDataSource().insertConfigs(namespace, configs);
        if (count > 0) {
            // The observer runs only when something was saved; it puts the entries into the
            // level's cache and notifies ConfigChangeNotifier.
            Observer<List<ConfigEntity>> observer = ConfigCacheManager.getInstance().getObserver(namespace);
            if (observer != null) {
                observer.onChanged(configs);
            }
        }

        if (TextUtils.equals(namespace, "app")) {
            SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences("config_sp", Context.MODE_PRIVATE).edit();
            if (!update) {
                // A full replace wipes the entire config_sp file before rewriting the app values.
                editor.clear();
            }
            for (Object c : configs) {
                ConfigEntity ce = (ConfigEntity) c;
                String configKey = buildKey(namespace, ce.getNamespace(), ce.getKey());
                editor.putString(configKey, ce.getValue());
            }
            // commit() blocks until the write is done; it runs on the db executor thread.
            editor.commit();
        }
    }

    public static String buildKey(String namespace, String type, String key) {
        // For example, buildKey("app", "app_config", "theme") gives "app_app_config_theme".
        return namespace + "_" + type + "_" + key;
    }
}

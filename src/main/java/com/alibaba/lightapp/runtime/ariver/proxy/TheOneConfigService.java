/*
 * Layers extra configuration over the Nebula config proxy using two local sources. selfConfigCache
 * is checked first by getConfigWithProcessCache and the listener form of getConfig. It is seeded
 * with built-in values at construction, re-seeded after clearProcessCache, and written through by
 * putConfigCache. presetConfigMap is only a fallback when the parent returns an empty result from
 * the two-argument getConfig, getConfigJSONObject or getConfigJSONArray. getConfigBoolean uses
 * neither source.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alipay.mobile.nebula.util.StringUtils;
import com.alipay.mobile.nebulax.integration.base.proxy.NXConfigServiceProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置服务
 */
public class TheOneConfigService extends NXConfigServiceProxy {

    private static final String TAG = "Ariver:TheOneConfigService";

    private static final String CONFIG_PLUGIN_ISOLATE = "ariver_dingding_plugin_isolate";
    private static final String ARIVER_APP_NODE_ONRESUME = "ariver_app_node_onresume";

    /**
     * Values here override the parent for the cached lookups. Being concurrent, a null key or
     * value throws on put.
     */
    private Map<String, String> selfConfigCache = new ConcurrentHashMap<>();

    /**
     * Written only in the constructor and read afterwards.
     */
    private Map<String, String> presetConfigMap = new HashMap<>();

    public TheOneConfigService() {
        presetConfigMap.put("h5_ignore_waitIfAppPaused_list", "[\"all\"]");
        // 保持小程序定时器在后台也在运行
        presetConfigMap.put("ta_keepTimerAppWhiteList", "*");
        initConfig();
        initAppResumeConfig();
    }

    private void initAppResumeConfig() {
        selfConfigCache.put(ARIVER_APP_NODE_ONRESUME, "true");
    }

    private void initConfig() {
        // 开关未打开时启用插件隔离
        if (!SwitchManager.isFeatureOpen("ra_5121x_diable_dd_plugin_android")) {
            // With the switch closed, plugin isolation is forced to "1" ahead of any parent value.
            selfConfigCache.put(CONFIG_PLUGIN_ISOLATE, "1");
        }
    }

    @Override
    public String getConfigWithProcessCache(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        String value = selfConfigCache.get(key);
        // A stored empty string is returned as is; only an absent key falls through to the parent.
        if (value != null) {
            return value;
        }
        return super.getConfigWithProcessCache(key, defValue);
    }

    @Override
    public void clearProcessCache() {
        // Re-seeding happens right after the clear, so the built-in entries survive a cache clear.
        selfConfigCache.clear();
        initConfig();
        initAppResumeConfig();
        super.clearProcessCache();
    }

    @Override
    public void putConfigCache(String key, String value) {
        // Writes both layers, so the value is seen by the parent and by the local overrides.
        selfConfigCache.put(key, value);
        super.putConfigCache(key, value);
    }

    @Override
    public String getConfig(String key, String defaultValue) {
        String ret = super.getConfig(key, defaultValue);
        // Example: if the parent returns "" for "ta_keepTimerAppWhiteList", the preset "*" is
        // returned. For a key with no preset, the default value is returned.
        if (StringUtils.isEmpty(ret)) {
            //fall back to the preset config
            ret = presetConfigMap.get(key);
        }
        return StringUtils.isEmpty(ret) ? defaultValue : ret;
    }

    @Override
    public String getConfig(String key, String defaultValue, RVConfigService.OnConfigChangeListener listener) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String value = selfConfigCache.get(key);
        if (value != null) {
            return value;
        }
        // The listener reaches the parent only when the local cache misses.
        return super.getConfig(key, defaultValue, listener);
    }

    @Override
    public boolean getConfigBoolean(String key, boolean defValue) {
        return super.getConfigBoolean(key, defValue);
    }

    @Override
    public JSONObject getConfigJSONObject(String key) {
        JSONObject ret = super.getConfigJSONObject(key);
        // An empty object counts as missing. If the preset fails to parse, the error is logged and
        // the parent's result is returned unchanged.
        if (ret == null || ret.size() == 0) {
            String cfgStr = presetConfigMap.get(key);
            try {
                if (!StringUtils.isEmpty(cfgStr)) {
                    ret = JSONUtils.parseObject(cfgStr);
                }
            } catch (Exception e) {
                RVLogger.e("getConfigJSONObject", e.getMessage());
            }
        }
        return ret;
    }

    @Override
    public JSONArray getConfigJSONArray(String key) {
        JSONArray ret = super.getConfigJSONArray(key);
        // Example: an empty parent result for "h5_ignore_waitIfAppPaused_list" parses the preset
        // into an array holding "all".
        if (ret == null || ret.size() == 0) {
            String cfgStr = presetConfigMap.get(key);
            try {
                if (!StringUtils.isEmpty(cfgStr)) {
                    ret = JSONUtils.parseArray(cfgStr);
                }
            } catch (Exception e) {
                RVLogger.e("getConfigJSONArray", e.getMessage());
            }
        }
        return ret;
    }

}

/*
 * Stand-in for the Ariver RVConfigService (outside mini-app container SDK, no registry serves it): the
 * container's remote config, read by key. NXConfigServiceProxy is the base implementation.
 */
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface RVConfigService {
    interface OnConfigChangeListener {
        void onChange(String value);
    }

    String getConfig(String key, String defaultValue);

    String getConfig(String key, String defaultValue, OnConfigChangeListener listener);

    String getConfigWithProcessCache(String key, String defaultValue);

    boolean getConfigBoolean(String key, boolean defaultValue);

    JSONObject getConfigJSONObject(String key);

    JSONArray getConfigJSONArray(String key);

    void putConfigCache(String key, String value);

    void clearProcessCache();
}

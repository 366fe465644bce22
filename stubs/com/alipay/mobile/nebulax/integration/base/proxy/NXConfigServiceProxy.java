/*
 * Stand-in for NXConfigServiceProxy of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulax.integration.base.proxy;

import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVConfigService.OnConfigChangeListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class NXConfigServiceProxy {
    public String getConfigWithProcessCache(String key, String defValue) {
        return null;
    }

    public void clearProcessCache() {
    }

    public void putConfigCache(String key, String value) {
    }

    public String getConfig(String key, String defaultValue) {
        return null;
    }

    public String getConfig(String key, String defaultValue, RVConfigService.OnConfigChangeListener listener) {
        return null;
    }

    public boolean getConfigBoolean(String key, boolean defValue) {
        return false;
    }

    public JSONObject getConfigJSONObject(String key) {
        return null;
    }

    public JSONArray getConfigJSONArray(String key) {
        return null;
    }
}

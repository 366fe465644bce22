/*
 * Stand-in for the Nebula-X config service (outside mini-app container SDK): config values by key. There is no
 * config server here: values are those put with putConfigCache, the process cache keeps what was read, and a
 * listener is told when a value it asked for is put.
 */
package com.alibaba.ariver.integration.proxy.impl;

import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NXConfigServiceProxy implements RVConfigService {
    private final Map<String, String> configs = new HashMap<>();
    private final Map<String, String> processCache = new HashMap<>();
    private final Map<String, List<OnConfigChangeListener>> listeners = new HashMap<>();

    @Override
    public synchronized String getConfig(String key, String defaultValue) {
        String value = configs.get(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public String getConfig(String key, String defaultValue, OnConfigChangeListener listener) {
        if (listener != null) {
            synchronized (this) {
                List<OnConfigChangeListener> list = listeners.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    listeners.put(key, list);
                }
                list.add(listener);
            }
        }
        return getConfig(key, defaultValue);
    }

    @Override
    public synchronized String getConfigWithProcessCache(String key, String defaultValue) {
        if (processCache.containsKey(key)) {
            String cached = processCache.get(key);
            return cached != null ? cached : defaultValue;
        }
        String value = configs.get(key);
        processCache.put(key, value);
        return value != null ? value : defaultValue;
    }

    @Override
    public boolean getConfigBoolean(String key, boolean defaultValue) {
        String value = getConfig(key, null);
        return value == null ? defaultValue : "true".equalsIgnoreCase(value.trim());
    }

    @Override
    public JSONObject getConfigJSONObject(String key) {
        String value = getConfig(key, null);
        try {
            return value == null ? null : JSON.parseObject(value);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public JSONArray getConfigJSONArray(String key) {
        String value = getConfig(key, null);
        try {
            return value == null ? null : JSON.parseArray(value);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void putConfigCache(String key, String value) {
        List<OnConfigChangeListener> toTell;
        synchronized (this) {
            configs.put(key, value);
            processCache.remove(key);
            List<OnConfigChangeListener> list = listeners.get(key);
            toTell = list == null ? new ArrayList<OnConfigChangeListener>() : new ArrayList<>(list);
        }
        for (OnConfigChangeListener listener : toTell) {
            listener.onChange(value);
        }
    }

    @Override
    public synchronized void clearProcessCache() {
        processCache.clear();
    }
}

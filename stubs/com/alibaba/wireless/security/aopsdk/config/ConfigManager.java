/*
 * Stand-in for the maker's privacy AOP SDK: its strategy configuration, as the app hands it in.
 */
package com.alibaba.wireless.security.aopsdk.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<String, String> config = new HashMap<>();
    private volatile boolean forceEnabled;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onConfigChanged(Map<String, String> values) {
        if (values != null) {
            config.putAll(values);
        }
    }

    public synchronized String getConfig(String key) {
        return config.get(key);
    }

    public void forceEnable() {
        forceEnabled = true;
    }

    public boolean isForceEnabled() {
        return forceEnabled;
    }
}

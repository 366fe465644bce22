package com.alibaba.lightapp.runtime.module.plugin.runtime;

/**
 * Key-based lookup of config strings and of gray and feature switches.
 */
public interface SwitchManagerPlugin {

    String getConfigStr(String key, String defaultValue);

    boolean isGrayOpen(String key);

    /**
     * Overload with a caller-given fallback value.
     */
    boolean isGrayOpen(String key, boolean defaultValue);

    boolean isFeatureOpen(String key);
}

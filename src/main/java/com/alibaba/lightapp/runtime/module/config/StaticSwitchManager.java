/*
 * Local overrides for runtime switches, consulted by SwitchManager before the remote
 * configuration when no SwitchManagerPlugin is registered. An override is set as a JVM system
 * property "lightapp.switch.rollback.<key>" or "lightapp.switch.gray.<key>" with the value
 * "true" or "false"; a key without such a property has no override (null).
 */
package com.alibaba.lightapp.runtime.module.config;

public class StaticSwitchManager {

    private static final String ROLLBACK_PREFIX = "lightapp.switch.rollback.";
    private static final String GRAY_PREFIX = "lightapp.switch.gray.";

    public static Boolean getRollbackSwitchValue(String key) {
        return read(ROLLBACK_PREFIX, key);
    }

    public static Boolean getGraySwitchValue(String key) {
        return read(GRAY_PREFIX, key);
    }

    private static Boolean read(String prefix, String key) {
        if (key == null) {
            return null;
        }
        String value = System.getProperty(prefix + key);
        if (value == null) {
            return null;
        }
        return Boolean.valueOf(value.trim());
    }
}

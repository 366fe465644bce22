/*
 * Reads the runtime's remote config switches and string values by module and key, with the
 * caller's default when the key is not configured. The values come from the same config center
 * as SwitchManager's.
 */
package com.alibaba.lightapp.runtime.feature;

public class RuntimeConfigSwitchManager {
    private static final RuntimeConfigSwitchManager INSTANCE = new RuntimeConfigSwitchManager();

    public static RuntimeConfigSwitchManager getInstance() {
        return INSTANCE;
    }

    public boolean isConfigSwitchEnableLemon(String module, String key, boolean defaultValue) {
        return SwitchManager.isGrayOpen(module, key, defaultValue);
    }

    public String getLemonStringValue(String module, String key, String defaultValue) {
        return SwitchManager.getConfigStr(module, key, defaultValue);
    }
}

/*
 * Gray-release (staged rollout) switches of the runtime. Feature switches are on unless the
 * configuration turns them off, gray switches are off unless it turns them on; both are read
 * through SwitchManager. The "Lemon" variants read the same keys from the string configuration,
 * where a gray release is written as "true"/"false".
 */
package com.alibaba.lightapp.runtime.feature;

import android.text.TextUtils;

public class RuntimeGrayReleaseManager {

    private static final String LEMON_GROUP = "hybrid";

    private static final RuntimeGrayReleaseManager INSTANCE = new RuntimeGrayReleaseManager();

    public static RuntimeGrayReleaseManager getInstance() {
        return INSTANCE;
    }

    public boolean isFeatureOpen(String key) {
        return SwitchManager.isFeatureOpen(key);
    }

    public boolean isGrayOpen(String key) {
        return SwitchManager.isGrayOpen(key);
    }

    public boolean isGrayOpen(String key, boolean defaultValue) {
        return SwitchManager.isGrayOpen(key, defaultValue);
    }

    public boolean isGrayReleaseEnable(String key, boolean defaultValue, boolean useCache) {
        return SwitchManager.isGrayOpen(key, defaultValue);
    }

    public boolean isEAppGrayReleaseEnable(String key, boolean defaultValue) {
        return SwitchManager.isGrayOpen(key, defaultValue);
    }

    public boolean isMicroGrayReleaseEnable(String key, boolean defaultValue) {
        return SwitchManager.isGrayOpen(key, defaultValue);
    }

    public boolean isGrayReleaseEnableByLemon(String key) {
        return isEAppGrayReleaseEnableByLemon(key, false);
    }

    /**
     * A "true" or "false" string set for the key decides; anything else keeps the default.
     */
    public boolean isEAppGrayReleaseEnableByLemon(String key, boolean defaultValue) {
        String value = getStringConfigFromLemon(key, null);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        value = value.trim();
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    public String getStringConfigFromLemon(String key, String defaultValue) {
        // The config reader takes no null default: an absent default reads as "" and answers defaultValue.
        String value = SwitchManager.getConfigStr(LEMON_GROUP, key, defaultValue == null ? "" : defaultValue);
        if (defaultValue == null && TextUtils.isEmpty(value)) {
            return null;
        }
        return value != null ? value : defaultValue;
    }
}

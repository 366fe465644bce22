/*
 * Reads two privacy settings from ConfigResolver: whether the privacy-agreement style is shown,
 * and which privacy version applies. Each setting tries two keys in turn and then falls back to a
 * fixed default, which is false or the empty string. Also reads the privacy monitor settings from
 * the configured ConfigProvider, using defaults when there is none.
 */
package taurus;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class PrivacyConfig {
    public static boolean isPrivacyStyleShown() {
        return getBooleanSetting(R.string.show_dialog_privacy_agreement_style,
                R.string.launch_privacy_switch, false);
    }

    public static String getPrivacyVersion() {
        return getStringSetting(R.string.show_dialog_privacy_version,
                R.string.launch_privacy_version, "");
    }

    private static String getStringSetting(int key, int fallbackKey, String defValue) {
        // The fallbackKey argument is resolved first, and key is tried only when that result is
        // empty. For getPrivacyVersion this means launch_privacy_version takes precedence over
        // show_dialog_privacy_version.
        String value = ConfigResolver.resolve(fallbackKey);
        if (TextUtils.isEmpty(value)) {
            value = ConfigResolver.resolve(key);
            if (TextUtils.isEmpty(value)) {
                value = defValue;
            }
        }
        return value;
    }

    private static boolean getBooleanSetting(int key, int fallbackKey, boolean defValue) {
        Boolean value = readBooleanSetting(fallbackKey);
        if (value == null) {
            value = readBooleanSetting(key);
            if (value == null) {
                value = defValue;
            }
        }
        return value;
    }

    /**
     * @return true/false 是获取到的结果，null表示未获取到有效数据
     */
    @Nullable
    private static Boolean readBooleanSetting(int key) {
        String v = ConfigResolver.resolve(key);
        // The match is case-insensitive, so "TRUE" and "False" both count. Any other text,
        // including null, gives null, and the caller then tries the next key.
        if (Boolean.FALSE.toString().equalsIgnoreCase(v)) {
            return false;
        } else if (Boolean.TRUE.toString().equalsIgnoreCase(v)) {
            return true;
        }
        return null;
    }

    public static String getPrivacyMonitorConfig() {
        ConfigProvider provider = EntranceGuard.getInstance().getConfigProvider();
        return provider != null ? provider.getString("privacy_monitor_config", "") : "";
    }

    public static boolean isPrivacyMonitorEnabled() {
        ConfigProvider provider = EntranceGuard.getInstance().getConfigProvider();
        if (provider != null) {
            // Only a case-insensitive "true" enables it. A missing or empty value, or no provider,
            // gives false.
            return Boolean.parseBoolean(provider.getString("enable_privacy_monitor", ""));
        } else {
            return false;
        }
    }
}

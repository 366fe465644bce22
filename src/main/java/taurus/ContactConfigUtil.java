/*
 * Reads the contact module's remote (gaea) settings, with the caller's default when a setting is
 * absent or not a number.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

public class ContactConfigUtil {

    private static final String MODULE = "contact";

    public static int getConfigInt(String key, int defaultValue) {
        try {
            GaeaConfigInterface config = GaeaConfigInterface.getInstance();
            if (config == null) {
                return defaultValue;
            }
            return Integer.parseInt(config.getStringValue(MODULE, key, String.valueOf(defaultValue), false).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}

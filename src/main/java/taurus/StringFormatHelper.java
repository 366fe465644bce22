/*
 * Whether Bluetooth event values are sent to the page as strings ("true") rather than JSON
 * booleans, as the general config switch ble_available_string_format asks.
 */
package taurus;

import com.alibaba.lightapp.runtime.feature.SwitchManager;

public final class StringFormatHelper {

    private StringFormatHelper() {
    }

    public static boolean isStringFormat() {
        return SwitchManager.isFeatureOpen("general", "ble_available_string_format");
    }
}

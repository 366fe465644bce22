/*
 * Decides whether the Tangle marker and its encryption are enabled. Each check first requires the
 * Tangle SDK to be loaded and its own SDK switch to read true, defaulting to true. It then reads
 * Gaea config under the "hybrid" module, where every key also defaults to true.
 */
package com.alibaba.lightapp.runtime;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

import taurus.ConfSwitchReader;
import taurus.TangleSwitches;

public class TangleManager {
    public static final String GRAY_SWITCH_MODULE_NAME = "hybrid";

    public static final String GRAY_SWITCH_MARKER_KEY = "ga_5140x_tangle_marker_android";
    public static final String GRAY_SWITCH_MARKER_V2_KEY = "ga_600x_tangle_marker_v2_android";
    public static final String GRAY_SWITCH_ENCRYPT_KEY = "ga_5140x_tangle_marker_encrypt_android";

    /**
     * Either the original or the v2 marker key is enough: with the SDK ready, the marker key false
     * and the v2 key true, this returns true.
     */
    public static boolean isGrayOpen() {
        return isSDKReadyAndCanUse(TangleSwitches.switches.is_tangle_marker_enable)
                && (GaeaConfigInterface.getInstance().getBooleanValue(GRAY_SWITCH_MODULE_NAME, GRAY_SWITCH_MARKER_KEY, true)
                || GaeaConfigInterface.getInstance().getBooleanValue(GRAY_SWITCH_MODULE_NAME, GRAY_SWITCH_MARKER_V2_KEY, true));
    }

    public static boolean isEncryptOpen() {
        return isSDKReadyAndCanUse(TangleSwitches.switches.is_tangle_marker_encrypt_on)
                && GaeaConfigInterface.getInstance().getBooleanValue(GRAY_SWITCH_MODULE_NAME, GRAY_SWITCH_ENCRYPT_KEY, true);
    }

    private static boolean isSDKReadyAndCanUse(int sdkSwitch) {
        return taurus.TangleManager.isLoaded() && ConfSwitchReader.readSwitch(sdkSwitch, true);
    }

}

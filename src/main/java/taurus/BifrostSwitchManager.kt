/*
 * Makes Bifrost's wake-lock use follow the enable_bifrost_use_wakelock feature flag, which
 * defaults to off.
 */
package taurus

import com.dingtalk.mobile.common.amnetcore.DftAmnetSwitchManager

class BifrostSwitchManager : DftAmnetSwitchManager() {
    override
    fun enableBifrostUseWakeLock(): Boolean {
        return FeatureConfig.getBoolean("enable_bifrost_use_wakelock", false)
    }

}

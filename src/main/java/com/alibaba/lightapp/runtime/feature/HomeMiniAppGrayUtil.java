/*
 * Decides whether the home mini-app menu shows. A registered TitleBarMenuPlugin's answer is final;
 * otherwise either switch, together with its paired version condition, is enough.
 */
package com.alibaba.lightapp.runtime.feature;

import android.os.Build;

import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.plugin.runtime.TitleBarMenuPlugin;

import taurus.ActivityUtils;
import taurus.StringHelper;

public class HomeMiniAppGrayUtil {
    /**
     * 是否灰度到小程序
     * ra_6030x_home_mini_app_android: 需同时满足版本比较结果大于 6.3.0
     * ra_6310x_pull_down_android: 需 API 23 及以上
     */
    public static boolean isOpen() {
        TitleBarMenuPlugin plugin = ModuleProxy.get(TitleBarMenuPlugin.class);
        if (plugin != null) {
            return plugin.showHomeMiniAppMenu();
        }
        // Short-circuiting means each version or SDK check runs only when its switch reports open.
        return (SwitchManager.isFeatureOpen("ra_6030x_home_mini_app_android") && StringHelper.compareVersion(ActivityUtils.getAppVersion(null), "6.3.0") > 0)
            || (SwitchManager.isFeatureOpen("ra_6310x_pull_down_android") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }
}

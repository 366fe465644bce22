/*
 * Decides whether a URL should open as a Weex app and, if so, launches it. It returns false when
 * WML support is turned off in resources, when the rollback gray switch is open, when the host is
 * outside the allowed suffix while that check is on, or when the URL's dd_version does not pass
 * the version check against the app version. Any exception during parsing or launch also gives
 * false.
 */
package com.alibaba.lightapp.runtime.weex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;

import taurus.StringHelper;
import taurus.ConfigResolver;
import taurus.ActivityUtils;

/**
 * WMLUrlHandler
 */
public class WMLUrlHandler {

    private static final String PARAM_DD_INSTANCE = "dd_instance";
    private static final String PARAM_DD_VERSION = "dd_version";

    /**
     * 尝试以Weex应用打开该URL，成功时返回true
     */
    public static boolean handle(Context context, String urlString) {

        // The resource value decides whether WML is supported, with true as the default when it is
        // not set.
        if (!ConfigResolver.getBoolean(R.string.is_support_wml, true)) {
            return false;
        }

        // 回滚开关
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_4711x_android_enable_windmill_close")) {
            return false;
        }

        // Parsing, the checks and the launch are all inside this try block, so a failure in any of
        // them ends in false instead of throwing.
        try {
            Uri uri = Uri.parse(urlString);

            // 特性开关控制，仅允许指定域名
            if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_windmill_allow_host_dingtalk")) {
                // A URL with no host fails this check. Hosts are lowercased before the suffix
                // match, so letter case does not matter.
                if (uri.getHost() == null || !uri.getHost().toLowerCase().endsWith(".corp.example")) {
                    return false;
                }
            }

            // 使用dd_version判断App版本号
            String ddVersion = uri.getQueryParameter(PARAM_DD_VERSION);
            // Only URLs that carry dd_version are checked; launch stops unless
            // isVersionEqualOrGreater accepts the app version against it.
            if (!TextUtils.isEmpty(ddVersion)) {
                String appVersion = ActivityUtils.getAppVersion(null);
                if (!StringHelper.isVersionEqualOrGreater(appVersion, ddVersion)) {
                    return false;
                }
            }

            // The return value comes from WeexInterface, so false can also mean the launch itself
            // declined the URL.
            return WeexInterface.getInterfaceImpl().startWeexApp(context, uri, urlString);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
}

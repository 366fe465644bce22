/*
 * Decides which pages and APIs get special treatment. The exclusive JS API gate passes for
 * debuggable builds or exclusive packages. A URL is forced to full screen either by the current
 * domain storage config or, for realm users, by a configured host list. A second host list turns
 * on forced location replacement. Both host lists are read from the general config once, on first
 * use, split on commas, and then cached in static fields for the life of the process. URLs are
 * matched by host suffix.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.android.rimet.realm.RealmInterface;

import java.util.ArrayList;
import java.util.List;

import taurus.DomainConfig;
import taurus.DomainStorageConfigManager;
import taurus.AppContextHolder;
import taurus.LongParser;
import taurus.CollectionUtils3;
import taurus.Logger3;

/**
 * 专属钉钉的工具类
 */
public class ExclusiveUtils {

    /**
     * True only for non-empty names starting with the literal prefix "exclusive.", including the
     * dot.
     */
    public static boolean isExclusiveApi(String apiName) {
        return !TextUtils.isEmpty(apiName) && apiName.startsWith("exclusive.");
    }

    public static boolean isExclusiveApp() {
        return ExclusiveInterface.getInterfaceImpl().isExclusivePackage();
    }


    public static boolean isSupportExclusiveJsApi() {
        // Debuggable builds always allow exclusive JS APIs. Otherwise the answer comes from the
        // exclusive package check.
        int debugableFlag = AppContextHolder.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
        if (debugableFlag != 0) {
            return true;
        }
        return isExclusiveApp();
    }

    private static List<String> sFullScreenHosts;
    public static boolean isForceFullScreen(String url) {
        DomainConfig domainConfig = DomainStorageConfigManager.getInstance().getCurrentConfig();

        // The domain config entry wins when the URL is not in WhiteListConsts' link list and its
        // value for the URL parses as true. The host list is only consulted for realm users when
        // this first test fails.
        if (domainConfig != null
            && !WhiteListConsts.isUrlInWhiteLinkList(url, url)
            && LongParser.parseBoolean(domainConfig.getValue(url), false)) {

            Logger3.log("lightapp", "", url + " force fullscreen.");
            return true;

        } else if(RealmInterface.getInterfaceImpl().isRealmUser()) {
            // The host list is loaded at most once. Later config changes are not seen until the
            // process restarts.
            initFullScreenHosts();
            return isWhiteHosts(url, sFullScreenHosts);
        }
        return false;
    }

    private static void initFullScreenHosts() {
        if (sFullScreenHosts != null) {
            return;
        }
        // The list is assigned before parsing. If reading the config throws, it stays empty and is
        // not retried, so no host matches from then on.
        sFullScreenHosts = new ArrayList<>();
        try {
            parseHosts(
                    GaeaConfigInterface.getInstance().getStringValue(Module.GENERAL.getValue(), "h5_compat_fullscreen_white_hosts_android", "", false),
                    sFullScreenHosts);
        } catch (Throwable e) {
            Logger3.log("realm", "", "[h5] force fullscreen config exception:" + e.getMessage());
        }
    }

    private static List<String> sEnableLocationReplaceHosts;
    /**
     * Only realm users can get forced location replacement. The host list is lazily loaded and
     * cached the same way as the full-screen list.
     */
    public static boolean isForceEnableLocationReplace(String url) {
        if (!RealmInterface.getInterfaceImpl().isRealmUser()) {
            return false;
        }

        if (sEnableLocationReplaceHosts == null) {
            sEnableLocationReplaceHosts = new ArrayList<>();
            try {
                parseHosts(GaeaConfigInterface.getInstance().getStringValue(Module.GENERAL.getValue(), "h5_compat_force_location_replace_android", "", false),
                        sEnableLocationReplaceHosts);
            } catch (Throwable e) {
                Logger3.log("realm", "", "[h5] isEnableLocationReplace exception:" + e.getMessage());
            }
        }
        return isWhiteHosts(url, sEnableLocationReplaceHosts);
    }

    private static void parseHosts(String hostString, List<String> result) {
        if (!TextUtils.isEmpty(hostString)) {
            // Splits the config string on commas and adds each non-empty piece trimmed. For
            // example, "a.example, b.example" adds "a.example" and "b.example". An empty config
            // leaves the list unchanged.
            String[] hosts = hostString.split(",");
            if (hosts != null && hosts.length > 0) {
                for (String host : hosts) {
                    if (!TextUtils.isEmpty(host.trim())) {
                        result.add(host.trim());
                    }

                }
            }
        }
    }

    private static boolean isWhiteHosts(String url, List<String> whiteList) {
        if (!CollectionUtils3.isEmpty(whiteList) &&  !TextUtils.isEmpty(url)) {
            try {
                String host = Uri.parse(url).getHost();
                if (!TextUtils.isEmpty(host)) {
                    for (String h : whiteList) {
                        // Matching is by suffix, so the entry "b.example" matches the host
                        // "m.b.example". An empty list, an empty URL or a URL with no host gives
                        // false, and so does any parsing exception.
                        if (host.endsWith(h)) {
                            Logger3.log("realm", "", "[h5] white host url:" + url);
                            return true;
                        }
                    }
                }
            } catch (Throwable e) {
                Logger3.log("realm", "", "[h5] is white host exception:" + e.getMessage());
            }

        }
        return false;
    }

}

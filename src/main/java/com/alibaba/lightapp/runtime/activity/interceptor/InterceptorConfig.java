/*
 * Declares the live URL interceptors and fills the UrlInterceptor table with them. Each constant
 * carries a fixed path. When a constant also has a group and a dynamic key, its constructor reads
 * remote config right away and registers extra paths for the same interceptor instance.
 * registerInterceptors must be called separately to add the fixed paths.
 */
package com.alibaba.lightapp.runtime.activity.interceptor;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

import taurus.Logger3;

public enum  InterceptorConfig {
    //公开群直播拦截器
    LIVE_PUBLIVE_INTERCEPTOR("https://h5.dingtalk.com/group-live-share/index.htm", new PublicLiveInterceptor(), "live", "https_h5_dingtalk_com_group_live_share_index_htm"),
    //观看直播拦截器
    LIVE_ROOM_INTERCEPTOR("https://n.dingtalk.com/dingding/live-room/index.html", new LiveRoomInterceptor(), "live", "https_n_dingtalk_com_dingding_live_room_index_html");

    public final String path;
    private final IInterceptor mInterceptor;
    private final String mDynamicKey;

    InterceptorConfig(String path, IInterceptor interceptor) {
        this(path, interceptor, "", "");
    }

    public String getDynamicKey() {
        return mDynamicKey;
    }

    InterceptorConfig(String path, IInterceptor interceptor, String group, String dynamicKey) {
        this.path = path;
        mInterceptor = interceptor;
        mDynamicKey = dynamicKey;
        // This runs during enum initialization, so the dynamic registration happens when the enum
        // class is first touched, before registerInterceptors can run.
        if (!TextUtils.isEmpty(dynamicKey) && !TextUtils.isEmpty(group)) {
            InterceptorConfig.registerDynamicInterceptors(group, dynamicKey, interceptor);
        }
    }

    public static void registerInterceptors() {
        for (InterceptorConfig interceptorConfig : InterceptorConfig.values()) {
            UrlInterceptor.registerInterceptor(interceptorConfig.path, interceptorConfig.mInterceptor);
        }
    }

    public static void registerDynamicInterceptors(String group, String lemonKey, IInterceptor interceptor) {
        if (TextUtils.isEmpty(lemonKey)) {
            Logger3.log("H5", null, "reg dyn lemonKey empty");
            return;
        }
        UrlInterceptor.registerInterceptor(lemonKey, interceptor);
        // The value is a comma-separated list of config key names, not URLs, and each name is
        // resolved again below. Example: the value "live_a,live_b" in group "live" leads to two
        // lookups, for keys "a" and "b".
        String path = getLemonValue(group, lemonKey);
        if (TextUtils.isEmpty(path)) {
            Logger3.log("H5", null, "reg path empty");
            return;
        }
        String[] arr = path.split(",");
        // 表示只有一个url
        if (arr.length == 1) {
            registerDynamicInterceptor(group, path, interceptor);
        } else {
            for (String p : arr) {
                if (!TextUtils.isEmpty(p)) {
                    registerDynamicInterceptor(group, p, interceptor);
                }
            }
        }
    }

    private static String getLemonValue(String group, String lemonKey) {
        try {
            return GaeaConfigInterface.getInstance().getStringValue(group, lemonKey, "");
        } catch (Throwable e) {
            Logger3.log("H5", null, "getLemon failed: " + e.getMessage());
            return null;
        }
    }

    public static void registerDynamicInterceptor(String group, String lemonKey, IInterceptor interceptor) {
        if (TextUtils.isEmpty(lemonKey)) {
            Logger3.log("H5", null, "reg dyn interceptor key empty");
            return;
        }
        String prefix = group + "_";
        // Strips the group prefix, so "live_a" becomes the key "a". A key without the prefix is
        // looked up as given.
        lemonKey = lemonKey.startsWith(prefix)?lemonKey.substring(prefix.length()):lemonKey;
        String path = getLemonValue(group, lemonKey);
        if (TextUtils.isEmpty(path)) {
            Logger3.log("H5", null, "reg dyn interceptor url empty");
            return;
        }
        // The resolved config value itself becomes the table key, so it must equal the query-less
        // URL exactly.
        UrlInterceptor.registerInterceptor(path, interceptor);
    }
}

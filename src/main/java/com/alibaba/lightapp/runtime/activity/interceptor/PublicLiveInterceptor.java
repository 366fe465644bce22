/*
 * Routes group-live share links to the native slide page. intercept tries three cases in a fixed
 * order, each behind its own switch: public live (type=2 with liveUuid, not uniform), classroom
 * (type=3 with liveUuid and roomId), and uniform live (type=2 with liveUuid and liveFromType=6).
 * The first match opens the native page with the full URL and returns true. Otherwise false lets
 * the web page load.
 */
package com.alibaba.lightapp.runtime.activity.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import taurus.StringUtils2;
import taurus.Logger3;

public class PublicLiveInterceptor extends BaseLiveInterceptor {
    private static final String MODULE_LIVE = "live";
    private static final String KEY_ENABLE_UNIFORM_LIVE_NATIVE = "enable_uniform_live_native_android";
    private static final String PUBLIC_TYPE = "2";
    private static final String CLASSROOM_TYPE = "3";

    private static final String LIVE_FROM_TYPE ="liveFromType";
    //liveFromType=6 表示是统一直播
    private static final String LIVE_FROM_TYPE_UNIFORM = "6";
    private static final String TYPE = "type";
    private static final String LIVE_UUID = "liveUuid";

    private static final String ROOM_ID = "roomId";
    @Override
    public boolean intercept(String path, String url) {
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");

        // No lifecycle artifact means no interception at all.
        if (monitor == null) {
            Logger3.log(MODULE_LIVE, null, "monitor null");
            return false;
        }
        Logger3.log(MODULE_LIVE, null, StringUtils2.concat(new String[]{"jump2 ", SCHEME_SLIDE}));

        //是否是公开直播
        if (LiveInterface.getInterfaceImpl().isPublicLiveInterceptorEnable()) {
            if (isPublicLive(url)) {
                Logger3.log(MODULE_LIVE, null, "public live intercept");
                jumpToNativePage(url);
                return true;
            }
        }

        // The three cases are mutually exclusive by type and liveFromType, so at most one can
        // match a given URL and the order does not change the outcome.
        if (LiveInterface.getInterfaceImpl().isClassroomInterceptorEnable()) {
            if (isClassroom(url)) {
                Logger3.log(MODULE_LIVE, null, "classroom intercept");
                jumpToNativePage(url);
                return true;
            }
        }

        // Unlike the other two switches, this one is read straight from remote config and defaults
        // to true when the key is missing.
        boolean enableUniformLiveNativeAndroid = GaeaConfigInterface.getInstance().getBooleanValue(MODULE_LIVE, KEY_ENABLE_UNIFORM_LIVE_NATIVE, true);
        if (enableUniformLiveNativeAndroid) {
            if (isUniformLive(url)) {
                Logger3.log(MODULE_LIVE, null, "uniform live intercept");
                jumpToNativePage(url);
                return true;
            }
        }
        return false;
    }
    private boolean isPublicLive(String url) {
        boolean ret = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The parameters stay null if Uri parsing throws, and then the check below fails.
        String type = null, liveUuid = null, liveFromType = null;
        try {
            Uri uri = Uri.parse(url);
            type = uri.getQueryParameter(TYPE);
            liveUuid = uri.getQueryParameter(LIVE_UUID);
            liveFromType = uri.getQueryParameter(LIVE_FROM_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //type=2 且 liveUuid有值
        if (!TextUtils.isEmpty(liveUuid) && TextUtils.equals(type, PUBLIC_TYPE) && !TextUtils.equals(liveFromType, LIVE_FROM_TYPE_UNIFORM)) {
            ret = true;
        }
        return ret;
    }

    /**
     * 判断是否是课堂直播
     */
    private boolean isClassroom(String url) {
        boolean ret = false;
        if (TextUtils.isEmpty(url)) {
            return ret;
        }
        String type = null, liveUuid = null, roomId = null;
        try {
            Uri uri = Uri.parse(url);
            type = uri.getQueryParameter(TYPE);
            liveUuid = uri.getQueryParameter(LIVE_UUID);
            roomId = uri.getQueryParameter(ROOM_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //type=3 且 liveUuid有值 且 roomId也有值
        if (!TextUtils.isEmpty(liveUuid) && TextUtils.equals(type, CLASSROOM_TYPE) && !TextUtils.isEmpty(roomId)) {
            ret = true;
        }
        return ret;
    }

    /**
     * 统一直播目前仅针对type=2
     */
    private boolean isUniformLive(String url) {
        boolean ret = false;
        if (TextUtils.isEmpty(url)) {
            return ret;
        }
        String type = null, liveUuid = null, liveFromType = null;
        try {
            Uri uri = Uri.parse(url);
            type = uri.getQueryParameter(TYPE);
            liveUuid = uri.getQueryParameter(LIVE_UUID);
            liveFromType = uri.getQueryParameter(LIVE_FROM_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //type=2 且 liveUuid有值 且 liveFromType等于统一直播标记
        if (!TextUtils.isEmpty(liveUuid) && TextUtils.equals(type, PUBLIC_TYPE) && TextUtils.equals(liveFromType, LIVE_FROM_TYPE_UNIFORM)) {
            ret = true;
        }
        return ret;
    }

    @Override
    public String getName() {
        // UrlInterceptor puts this name in its trace message when this interceptor claims a URL.
        return "PublicLiveInterceptor";
    }
}

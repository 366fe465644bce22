/*
 * Sends live-room web links to the native slide page when the live-room upgrade switch is on and
 * the URL carries a non-empty roomId query parameter; otherwise it returns false and the web page
 * loads.
 */
package com.alibaba.lightapp.runtime.activity.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import taurus.StringUtils2;
import taurus.Logger3;

public class LiveRoomInterceptor extends BaseLiveInterceptor {
    private static final String TAG = "LiveRoomInterceptor";
    private static final String ROOM_ID = "roomId";
    @Override
    public boolean intercept(String path, String url) {
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");

        // Without the lifecycle artifact nothing is intercepted, whatever the URL.
        if (monitor == null) {
            Logger3.log("live", TAG, "monitor null");
            return false;
        }
        Logger3.log("live", TAG, StringUtils2.concat(new String[]{"jump2 ", SCHEME_SLIDE}));

        // When this switch is off, every URL falls through with false.
        if (LiveInterface.getInterfaceImpl().enableLiveRoomUpgrade()) {
            if (isLiveRoom(url)) {
                Logger3.log("live", TAG, "live room intercept");
                jumpToNativePage(url);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是直播间
     */
    private boolean isLiveRoom(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Stays null if parsing or the query lookup throws, for example on a non-hierarchical URI,
        // so the result is then false. Example: "...?roomId=42" gives true, and "...?roomId="
        // gives false.
        String roomId = null;
        try {
            Uri uri = Uri.parse(url);
            roomId = uri.getQueryParameter(ROOM_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(roomId);
    }

    @Override
    public String getName() {
        return TAG;
    }
}

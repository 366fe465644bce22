/*
 * The runtime's process-wide settings of the web kernel (video full screen, network proxy, page
 * cache size, per-business host lists), handed on to the kernel's GlobalSettings and
 * UCSettings.
 */
package com.alibaba.lightapp.runtime.ddweb;

import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.UCSettings;

public class DDUCSettings {

    private static final String KEY_ENABLE_VIDEO_FULLSCREEN = "EnableUCVideoViewFullscreen";
    private static final String KEY_GLOBAL_ENABLE_PROXY = "GlobalEnableUCProxy";
    private static final String KEY_PAGE_CACHE_CAPACITY = "PageCacheCapacity";

    public static void setEnableUCVideoViewFullscreen(boolean enable) {
        GlobalSettings.set(KEY_ENABLE_VIDEO_FULLSCREEN, enable);
    }

    public static void setGlobalEnableUCProxy(boolean enable) {
        GlobalSettings.set(KEY_GLOBAL_ENABLE_PROXY, enable);
    }

    /** 0 turns the page cache off. */
    public static void setPageCacheCapacity(int capacity) {
        GlobalSettings.set(KEY_PAGE_CACHE_CAPACITY, capacity);
    }

    public static void updateBussinessInfo(int type, int op, String key, Object value) {
        UCSettings.updateBussinessInfo(type, op, key, value);
    }
}

/*
 * Central constants for setting up the UC WebView core: switches, setting keys, load and verify
 * policy values, and codes for preload resource kinds and connection modes. Most are compile-time
 * constants. The flags that call Doraemon or BuildFlags, and the key array, are computed once when
 * the class is initialized, so they reflect the running mode at that moment and never change
 * afterwards.
 */
package com.alibaba.lightapp.runtime.core;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.R;

import taurus.AppContextHolder;
import taurus.BuildFlags;

public class CoreConfig {
    public static final int STATE_CACHE_PAGES = 0;

    /**
     * True only in debug running mode and only when the build flag asks for the system WebView;
     * any other mode always gets false.
     */
    public static final boolean USE_SYSTEM_WEBVIEW = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG && BuildFlags.useSystemWebView;
    public static final boolean USE_UC_WEBVIEW = true;
    public static final boolean USE_UC_PRELOAD = !BuildFlags.disablePreload;
    public static final boolean PRINT_LOG = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    /**
     * Outside debug mode this is always true; in debug mode it follows BuildFlags.disableProxy.
     */
    public static final boolean DISABLE_UC_PROXY = Doraemon.getRunningMode() != Doraemon.MODE_DEBUG || BuildFlags.disableProxy;

    public static final String ENABLE_EMBEDVIEW_MIXED_RENDER = "1";
    public static final String DISABLE_EMBEDVIEW_MIXED_RENDER = "0";
    public static final String CONFIG_UC_DISABLE_INIT_LOG = "uc_init_log_disable";
    public static final String CLOUD_SETTING_UC_PRELOAD_ENABLE = "uc_preload_enable";
    public static final String CLOUD_SETTING_UC_CORE_ENABLE = "uc_core_enable";
    public static final String CLOUD_SETTING_UC_CORE_ENABLE_V2 = "uc_core_enable_v2";
    public static final String CLOUD_SETTING_UC_CONFIG = "uc_core_config";


    public static final String OPTION_LOAD_POLICY = "SPECIFIED_ONLY";
    /**
     * 4000 milliseconds, that is four seconds.
     */
    public static final int OPTION_WEBVIEW_POLICY_WAIT_MILLIS = 4000;


    public static final boolean OPTION_INIT_IN_SETUP_THREAD = true;

    /**
     * Both entries are read from string resources in the static initializer, release key first and
     * debug key second, so AppContextHolder must already hold a context before anything first
     * touches CoreConfig, or class initialization fails.
     */
    public static final String[] OPTION_PROVIDED_KEYS = new String[]{
            AppContextHolder.getInstance().getContext().getString(R.string.uc_core_release_key),
            AppContextHolder.getInstance().getContext().getString(R.string.uc_core_debug_key)
    };

    public static final int UC_CORE_DEGRADE_BY_RUNTIME = 1;
    public static final int UC_CORE_DEGRADE_BY_SYSTEM = 2;

    public static final boolean SETTING_ENABLE_VIDEO_FULL_SCREEN = false;

    public static final boolean OPTION_VIDEO_HARDWARE_ACCELERATED = true;
    public static final boolean OPTION_MULTI_CORE_TYPE = true;
    public static final boolean OPTION_HARDWARE_ACCELERATED = true;
    public static final int OPTION_DELETE_ALL_CORE_POLICY = 63;
    public static final int OPTION_DELETE_NONE_CORE_POLICY = 0;
    public static final int OPTION_NONE_VERIFY_POLICY = 0;
    public static final int OPTION_SO_LENGTH_VERIFY_POLICY = 1073741864;
    public static final int OPTION_DEX_VERIFY_POLICY = 7;
    public static final int OPTION_ALL_VERIFY_POLICY = 1073741855;
    public static final int OPTION_WEBVIEW_POLICY = 2;
    public static final boolean OPTION_USE_UC_PLAYER = true;
    public static final boolean OPTION_MULTI_UNKNOWN_CRASH_DISABLE = true;

    /**
     * These values index resource kinds from 0 (HTML) to 5 (AJAX).
     */
    public static final int PRE_LOAD_HTML_RES = 0;
    public static final int PRE_LOAD_IMAGE_RES = 1;
    public static final int PRE_LOAD_CSS_RES = 2;
    public static final int PRE_LOAD_JS_RES = 3;
    public static final int PRE_LOAD_FONT_RES = 4;
    public static final int PRE_LOAD_AJAX_RES = 5;

    /**
     * CLEAR_DNS_CACHE and PRE_LOAD_AUTO both equal 1, so an int alone cannot tell them apart;
     * compare only within the group a caller expects.
     */
    public static final int CLEAR_DNS_CACHE = 1;
    public static final int PRE_LOAD_AUTO = 1;
    public static final int PRE_LOAD_PROXY = 2;
    public static final int PRE_DIRECT_CONNECT = 3;


}

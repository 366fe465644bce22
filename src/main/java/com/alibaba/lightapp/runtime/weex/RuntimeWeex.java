/*
 * Sets up the Weex SDK once per process and exposes remote-debug toggles. init is synchronized and
 * guarded by sIsInited: it chooses single- or multi-process bridge mode, sets environment options,
 * builds an InitConfig with HTTP, image, drawable and optional user-track adapters, initializes
 * the engine with the application, starts error reporting, then registers modules and components,
 * many behind feature or gray switches. The flag is set only at the end, and is never set when no
 * application is available. startDebug and stopDebug change the shared debug fields through
 * initDebug and then reload the engine.
 */
package com.alibaba.lightapp.runtime.weex;

import android.text.TextUtils;

import com.alibaba.aliweex.adapter.component.MiniappComponent;
import com.alibaba.aliweex.adapter.component.WXMask;
import com.alibaba.aliweex.adapter.component.WXTabbar;
import com.alibaba.aliweex.adapter.component.WXTitleBar;
import com.alibaba.aliweex.adapter.component.richtext.WXRichText;
import com.alibaba.aliweex.adapter.module.WXDINGCookieModule;
import com.alibaba.aliweex.adapter.module.WXUserTrackModule;
import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.icbu.iwb.element.module.IWBEventModule;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.eapp.core.platform.UniWeexBridge;
import com.alibaba.lightapp.runtime.eapp.core.platform.WeexNebulaBridge;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.weex.adapter.DDDefaultWXHttpAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.DoreamonDrawableLoader;
import com.alibaba.lightapp.runtime.weex.adapter.ImageAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WeexUserTrackAdapter;
import com.alibaba.lightapp.runtime.weex.extend.component.DDMiniDXWidget;
import com.alibaba.lightapp.runtime.weex.extend.component.DDRichText;
import com.alibaba.lightapp.runtime.weex.extend.component.DDRimetWXWeb;
import com.alibaba.lightapp.runtime.weex.extend.component.DDSysWXWeb;
import com.alibaba.lightapp.runtime.weex.extend.module.DDClipboardModule;
import com.alibaba.lightapp.runtime.weex.extend.module.DDMapModule;
import com.alibaba.lightapp.runtime.weex.extend.module.DDMtopModule;
import com.alibaba.lightapp.runtime.weex.extend.module.DDPackageModule;
import com.alibaba.lightapp.runtime.weex.extend.module.NuvaJspiBridge;
import com.alibaba.lightapp.runtime.weex.extend.module.WXEventModule;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.alibaba.motu.tbrest.SendService;
import com.alibaba.weex.plugin.gcanvas.GCanvasLightningModule;
import com.alibaba.weex.plugin.gcanvas.WXGCanvasLigntningComponent;
import com.taobao.tbliveweexvideo.TBLiveWeexVideoComponent;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.amap.component.WXMapCircleComponent;
import com.taobao.weex.amap.component.WXMapInfoWindowComponent;
import com.taobao.weex.amap.component.WXMapMarkerComponent;
import com.taobao.weex.amap.component.WXMapPolyLineComponent;
import com.taobao.weex.amap.component.WXMapPolygonComponent;
import com.taobao.weex.amap.component.WXMapViewComponent;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXWeb;
import com.taobao.weex.ui.config.AutoScanConfigRegister;
import com.taobao.weex.utils.WXLogUtils;

import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.AppInfoUtils;
import taurus.ConfSwitchReader;
import taurus.WeexExceptionManager;
import taurus.FeatureSwitchManager;
import taurus.UserProfileEngine;

public class RuntimeWeex {
    /**
     * Volatile so the fast check in init sees the value written by another thread; init is
     * synchronized, so concurrent first calls run the setup only once.
     */
    private static volatile boolean sIsInited = false;
    /**
     * Written only by initDebug and read by isDebug.
     */
    private static boolean sDebug;

    private static final String APP_NAME = "DingTalk";
    /**
     * 1 × 60 × 60 × 1000 = 3,600,000 milliseconds.
     */
    private static final long ONE_HOUR = 1 * 60 * 60 * 1000l;

    public static synchronized void init() {
        // 初始化
        if (sIsInited) {
            return;
        }

        // 检测是否开启多进程, 6.0 及以上降级为单进程
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_enable_multi_progress_degrade_from_m", true) && ActivityUtils.getSdkVersion() >= 23) {
            WXBridgeManager.getInstance().setUseSingleProcess(true);
        }
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_enable_multi_progress_degrade_all", false)) {
            // 降级到单进程
            WXBridgeManager.getInstance().setUseSingleProcess(true);
        }

        // 设置组件配置变化扫描时间间隔
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_enable_delay_auto_scan", true)) {
            // With the switch open, component configuration scanning is delayed by one hour
            // (3,600,000 ms).
            AutoScanConfigRegister.setScanDelay(ONE_HOUR);
        }

        // Environment options are added before WXSDKEngine.initialize below.
        WXEnvironment.addCustomOptions("env_exclude_x86", "true");

        // 竖屏模式
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_weex_force_vertical_screen", true)) {
            WXEnvironment.SETTING_FORCE_VERTICAL_SCREEN = true;
        }
        // enable common  useragent
        boolean isWeexEnvUseUAsetting = RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_weex_env_dingtalk", true);
        if (isWeexEnvUseUAsetting) {
            WXEnvironment.addCustomOptions("appName", APP_NAME);
        }

        // The appType option is added only when the configured string is non-empty.
        String appType = ConfSwitchReader.getString(R.string.is_global_container_ua);
        if (!TextUtils.isEmpty(appType)) {
            WXEnvironment.addCustomOptions("appType", appType);
        }

        // init
        InitConfig.Builder builder = new InitConfig.Builder();
        builder.setHttpAdapter(new DDDefaultWXHttpAdapter()).setImgAdapter(new ImageAdapter()).setDrawableLoader(new DoreamonDrawableLoader());

        // The user-track adapter is optional; the HTTP, image and drawable adapters are always
        // set.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_weex_enable_set_user_track", true)) {
            builder.setUtAdapter(new WeexUserTrackAdapter());
        }
        InitConfig initConfig = builder.build();
        // Returning here leaves sIsInited false, so a later init call repeats the whole setup,
        // including the environment options above.
        if (AppContextHolder.getInstance().getApplication() == null) {
            MiniLogger.traceWidget("RuntimeWeex", "DingtalkBase.getInstance().getApplication() is null");
            return;
        }

        // Engine initialization precedes the error reporter and all registrations below.
        WXSDKEngine.initialize(AppContextHolder.getInstance().getApplication(), initConfig);
        initWeexErrorReporter();

        // 初始化一些钉钉的 module
        try {
            WXLogUtils.setLogWatcher(new WXLogUtils.LogWatcher() {
                @Override
                public void onLog(String format, String arg, String message) {
                    WeexLogger.traceCore(arg, message);
                }
            });

            // Module 初始化
            WXSDKEngine.registerModule("nuvajs-exec", NuvaJspiBridge.class);
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("mtop", DDMtopModule.class);
            WXSDKEngine.registerModule("userTrack", WXUserTrackModule.class);
            WXSDKEngine.registerModule("cookie", WXDINGCookieModule.class);
            // 组件扩展
            WXSDKEngine.registerComponent("titlebar", WXTitleBar.class);
            WXSDKEngine.registerComponent("mask", WXMask.class);
            WXSDKEngine.registerComponent("tabbar", WXTabbar.class);
            // Both richtext registrations can run: WXRichText when the SDK-richtext switch is
            // closed, then DDRichText under the same name when the emotion switch is open.
            if (!FeatureSwitchManager.getInstance().isFeatureOpen("f_weex_richtext_switch_to_sdk")){
                WXSDKEngine.registerComponent("richtext", WXRichText.class);
            }
            if (FeatureSwitchManager.getInstance().isFeatureOpen("f_weex_rich_text_support_emotion")){
                WXSDKEngine.registerComponent("richtext", DDRichText.class);
            }
            if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4731x_enable_weex_dx_widget")) {
                WXSDKEngine.registerComponent("dd-dx-mw", DDMiniDXWidget.class);
            }
            WXSDKEngine.registerComponent("video", TBLiveWeexVideoComponent.class);
            WXSDKEngine.registerComponent("dd-sys-web", DDSysWXWeb.class);
            WXSDKEngine.registerComponent("dd-web", DDRimetWXWeb.class);
            if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_470x_dd_web_2_weex_component")) {
                WXSDKEngine.registerComponent("dd-web2", WXWeb.class);
            }

            // GCanvas 插件注册
            WXSDKEngine.registerModule("gcanvas", GCanvasLightningModule.class);
            WXSDKEngine.registerComponent("gcanvas", WXGCanvasLigntningComponent.class);

            // amap and clipboard modules depend on this switch, while the weex-amap components
            // below are registered unconditionally.
            if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_weex_add_dd_module", true)){
                WXSDKEngine.registerModule("amap", DDMapModule.class);
                WXSDKEngine.registerModule("clipboard", DDClipboardModule.class);
            }
            WXSDKEngine.registerComponent("weex-amap", WXMapViewComponent.class);
            WXSDKEngine.registerComponent("weex-amap-marker", WXMapMarkerComponent.class);
            WXSDKEngine.registerComponent("weex-amap-info-window", WXMapInfoWindowComponent.class);
            WXSDKEngine.registerComponent("weex-amap-circle", WXMapCircleComponent.class);
            WXSDKEngine.registerComponent("weex-amap-polyline", WXMapPolyLineComponent.class);
            WXSDKEngine.registerComponent("weex-amap-polygon", WXMapPolygonComponent.class);

            // Dingtalk IWB Event Module
            WXSDKEngine.registerModule("iwb_event", IWBEventModule.class);

            // register bridge and event for weex eapp
            WXSDKEngine.registerModule("eAppJsApi", UniWeexBridge.class);
            WXSDKEngine.registerModule("wxNbBridge", WeexNebulaBridge.class);

            // IM 底部菜单栏开启时注册
            if (isIMBottomMenuBarEnabled()) {
                WXSDKEngine.registerComponent("dthybridview", MiniappComponent.class);
            }

            WXSDKEngine.registerModule("ddpackage", DDPackageModule.class);
            BindingX.register();
        } catch (Throwable e) {
            WeexLogger.traceApp("RuntimeWeex", e.getMessage());
        }

        sIsInited = true;
    }

    public static boolean isIMBottomMenuBarEnabled() {
        return IMInterface.getInterfaceImpl().isIMBottomMenuBarEnabled();
    }

    /**
     * weex 报警上报
     */
    private static void initWeexErrorReporter() {
        // The switch defaults to closed, so reporting is set up unless explicitly disabled.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_disable_weex_error_reporter", false)) return;

        long uid = UserProfileEngine.getInstance().getCurrentUid();
        String channelId = AppInfoUtils.getChannel(AppContextHolder.getInstance().getApplication());
        String appKey = AppInfoUtils.getAppKey(AppContextHolder.getInstance().getApplication());
        // A uid of zero or below is sent as an empty string.
        String uidStr = uid > 0 ? String.valueOf(uid) : "";

        // The reporter app name is the app key with "@android" appended, e.g. key "k" gives
        // "k@android".
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append(appKey);
        builder.append("@android");
        String appName = builder.toString();
        String version = getVersionName();
        SendService.getInstance().init(AppContextHolder.getInstance().getApplication(), appName, appKey, version, channelId, uidStr);
        WeexExceptionManager.getInstance().setupExceptionAdapter(AppContextHolder.getInstance().getApplication());
    }

    /**
     * Falls back to "1.0.0" on any throwable, including a missing application or package lookup
     * failure.
     */
    private static String getVersionName() {
        try {
            return AppContextHolder.getInstance().getApplication().getPackageManager().getPackageInfo(AppContextHolder.getInstance().getApplication().getPackageName(), 0).versionName;
        } catch (Throwable e) {
            return "1.0.0";
        }
    }

    public static boolean isDebug() {
        return RuntimeWeex.sDebug;
    }

    /**
     * Sets the debug fields first, then reloads the engine.
     */
    public static void startDebug(String remoteDebugProxyUrl) {
        enableNetworkEventReporter();
        initDebug(true, remoteDebugProxyUrl);
        WXSDKEngine.reload();
    }

    private static void enableNetworkEventReporter() {
    }

    public static void stopDebug() {
        // Passing null leaves the previously set proxy URL in WXEnvironment; only the debug mode
        // flags are turned off.
        initDebug(false, null);
        WXSDKEngine.reload();
    }

    private static void initDebug(boolean debug, String remoteDebugProxyUrl) {
        sDebug = debug;
        WXEnvironment.sRemoteDebugMode = debug;
        // The proxy URL is only overwritten for a non-empty value.
        if (!TextUtils.isEmpty(remoteDebugProxyUrl)) {
            WXEnvironment.sRemoteDebugProxyUrl = remoteDebugProxyUrl;
        }
    }
}

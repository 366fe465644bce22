/*
 * Bootstraps the mini-app runtime and launches mini-apps from URLs. init registers providers,
 * JS-API plugins and embedded-view configs on the H5Service, and sets up caches, statistics and
 * the bundle manager. handleMiniAppUrl parses a launch URL on a worker thread and runs org,
 * authorization, version and core checks; each failing check ends by giving an OpenMiniResult to
 * the caller's callback. After the checks it merges extra parameters into the bundle and moves to
 * the main thread. There doOpenMiniApp either brings a running task to the front or restarts or
 * starts it through startMiniApp and doStartMiniApp, which hand the bundle to handleBundle. The
 * singleton holds shared state for the loading dialog used by the authorization check, plus a
 * static flag that records when provider initialisation has finished.
 */
package com.alibaba.lightapp.runtime.miniapp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.MiniappUrlHelper;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.ariver.TheOneLauncher;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneLoggerManager;
import com.alibaba.lightapp.runtime.ariver.proxy.TheOnePerfDataReporter;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.AspectAppAuthIService;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.GetAppAuthStatusRequest;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.GetAppAuthStatusResponse;
import com.alibaba.lightapp.runtime.core.Core;
import com.alibaba.lightapp.runtime.core.CoreConfig;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.component.MiniEmbedCameraView;
import com.alibaba.lightapp.runtime.miniapp.component.MiniEmbedScanCameraView;
import com.alibaba.lightapp.runtime.miniapp.component.MiniEmbedVideoViewV2;
import com.alibaba.lightapp.runtime.miniapp.component.MiniEmbedWebView;
import com.alibaba.lightapp.runtime.miniapp.component.map.MiniEmbedMapView;
import com.alibaba.lightapp.runtime.miniapp.debug.TheOneRemoteDebugProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppLaunchPathStatusManager;
import com.alibaba.lightapp.runtime.miniapp.model.MiniAppTaskModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.plugin.ChooseImagePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.CompressImagePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.H5SnapshotPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.ImageInfoPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.InternalPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniAppBaseInfoPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniAppCustomMenuPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniAppDebugPanelPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniAppMemoryPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniAppMenuParamPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniAppSessionPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniAppSessionTabBarPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniAppUrlInterceptPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniDataPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniDownloadPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniGyroscopePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniHttpPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniNavBarPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniPagePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniRequestPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniSensorPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniUploadPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniUtdidPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniWebViewUrlChangePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappAudioPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappAuthPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappBackgroundAudioPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappBrowserPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappFilePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappGetUserInfoPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappKeyboardPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappNuvaBridgePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappNuvaBridgeSessionPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappOpenAppPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappOpenDataPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappPerfPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappRecordPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappRecordRecoPluginProxy;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappSecurityPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappSharePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappSnapshotPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappSystemInfoPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappVideoPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappWarnPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.PreviewImagePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.WatchShakeInterceptPlugin;
import com.alibaba.lightapp.runtime.miniapp.provider.H5ThreadPoolProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppActivityProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppApiManagerImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppBaseAppProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppBizRpcProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppCenterPresetProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppConfigProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppConsoleProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppEnvProvider;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppExternalDownloadManagerImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppLoadingManagerProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppLoadingViewProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppPageHandlerProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppUCInitProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppUCProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppUaProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppViewProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniLogProviderImpl;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniResourceHandlerImpl;
import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppIService;
import com.alibaba.lightapp.runtime.miniapp.util.ErrorPageUtil;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEncryptUtil;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppLoadingViewCache;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.module.ServiceFactoryWrapper;
import com.alibaba.lightapp.runtime.module.plugin.runtime.MiniappRuntimePlugin;
import com.alibaba.lightapp.runtime.monitor.DTStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigatorUtil;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.android.LWP;
import com.uc.webview.export.WebView;

import dingtalk.alipay.mobile.context.H5GlobalApplication;
import dingtalk.alipay.mobile.h5container.api.H5Bundle;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5PluginManager;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.appcenter.apphandler.loadingview.H5LoadingManager;
import dingtalk.alipay.mobile.nebula.appcenter.download.H5ExternalDownloadManager;
import dingtalk.alipay.mobile.nebula.config.H5EmbedViewConfig;
import dingtalk.alipay.mobile.nebula.config.H5PluginConfig;
import dingtalk.alipay.mobile.nebula.provider.H5ActivityProvider;
import dingtalk.alipay.mobile.nebula.provider.H5AppBizRpcProvider;
import dingtalk.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import dingtalk.alipay.mobile.nebula.provider.H5AppLogProvider;
import dingtalk.alipay.mobile.nebula.provider.H5AppProvider;
import dingtalk.alipay.mobile.nebula.provider.H5ConfigProvider;
import dingtalk.alipay.mobile.nebula.provider.H5EnvProvider;
import dingtalk.alipay.mobile.nebula.provider.H5LoadingViewProvider;
import dingtalk.alipay.mobile.nebula.provider.H5LogProvider;
import dingtalk.alipay.mobile.nebula.provider.H5PageHandlerProvider;
import dingtalk.alipay.mobile.nebula.provider.H5ThreadPoolProvider;
import dingtalk.alipay.mobile.nebula.provider.H5TinyAppProvider;
import dingtalk.alipay.mobile.nebula.provider.H5UCProvider;
import dingtalk.alipay.mobile.nebula.provider.H5UaProvider;
import dingtalk.alipay.mobile.nebula.provider.H5UcInitProvider;
import dingtalk.alipay.mobile.nebula.provider.H5ViewProvider;
import dingtalk.alipay.mobile.nebula.resourcehandler.H5ResourceHandler;
import dingtalk.alipay.mobile.nebula.tinypermission.H5ApiManager;
import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebula.wallet.H5WalletLog;
import dingtalk.alipay.mobile.nebulacore.Nebula;
import dingtalk.alipay.mobile.nebulacore.debug.TheOneRemoteDebugProvider;
import dingtalk.alipay.mobile.nebulacore.manager.H5ProviderManagerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.MainHandler;
import taurus.AppContextHolder;
import taurus.LoadCallback;
import taurus.ActivityUtils;
import taurus.StringHelper;
import taurus.StringUtils2;
import taurus.BooleanCallback2;

/**
 * Process-wide singleton with a private constructor, so every caller shares the dialog fields and
 * the provider flag. Initialisation and launching both go through getInstance().
 */
public class MiniappRuntime {

    private final static String TAG = "MiniappRuntime";

    // 内核初始化失败时的错误页
    public static final String OPEN_MINI_CORE_INIT_ERROR_URL = "https://h5.dingtalk.com/eapp/error.html";
    // 初始化失败场景，其他为原因。
    public static final String OPEN_MINI_CORE_INIT_ERROR_URL_NEW =
            OPEN_MINI_CORE_INIT_ERROR_URL + "?type=uc-fail";
    // 初始化失败场景， 当前环境不支持。对应 type = non-uc
    public static final String OPEN_MINI_NOT_SUPPORT_CPU_URL =
            OPEN_MINI_CORE_INIT_ERROR_URL + "?type=non-uc";

    private static final int START_CHECK_SESSION_INDEX = 2;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static MiniappRuntime sInstance = new MiniappRuntime();
    /**
     * Written by showLoadingDialog on the main thread and set back to null by tryOpenAppAuthPage
     * before each authorization check. The RPC callbacks read it to decide whether to dismiss.
     */
    private DDProgressDialog mProgressDialog;
    /**
     * Holds the pending delayed loading-dialog runnable for the current authorization check. A new
     * check stops any previous instance before replacing it, and a successful RPC response stops
     * it and clears it.
     */
    private MiniappSharePlugin.DelayShowDialog mDelayShowDialog;

    /**
     * Volatile because initProvider and the readers of hasProviderInit may run on different
     * threads. It only becomes true at the end of initProvider, and only when the preload switch
     * is open.
     */
    private static volatile boolean sHasProviderInit = false;

    private MiniappRuntime() {
    }

    public static MiniappRuntime getInstance() {
        return sInstance;
    }

    /**
     * A lighter setup than init: it repeats init's cache, statistics, bundle-manager, ORMLite and
     * colour-theme steps. It does not register providers, plugins or embedded views, and it does
     * not start the Ariver launcher.
     */
    public void initMiniBiz() {
        RVLogger.d(TAG, "MiniappRuntime.initMiniAppBiz");
        MiniAppLoadingViewCache.initViewCache();
        RuntimeStatistics.initMiniAppStatistics();
        RuntimeStatistics.initCommonWebStatistics();
        MiniAppBundleManager.getInstance().init();
        configOrmliteLogLevel();
        // The colour theme helper is initialised only while this gray-release feature reports
        // open. With the feature closed, ColorThemeHelper is never touched here.
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_android_darkmode_change_4716x")) {
            ColorThemeHelper.init();
        }
    }

    /**
     * Full startup. Providers are registered first, then global and scoped plugins, then
     * embedded-view components, all on the same H5Service. Then the Ariver launcher is started
     * asynchronously and the shared caches and statistics are prepared. Calling both init and
     * initMiniBiz runs their common tail steps twice.
     */
    public void init() {
        RVLogger.d(TAG, "MiniappRuntime.init");
        initProvider();
        initPlugin();
        initComponent();
        // Runs asynchronously, so init can return before the Ariver launcher is ready.
        // handleBundle falls back to MiniAppUtil.launchMiniApp whenever startAriverMiniApp returns
        // false.
        TheOneLauncher.getInstance().initAriverAsync();
        MiniAppLoadingViewCache.initViewCache();
        RuntimeStatistics.initMiniAppStatistics();
        RuntimeStatistics.initCommonWebStatistics();
        MiniAppBundleManager.getInstance().init();
        configOrmliteLogLevel();
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_android_darkmode_change_4716x")) {
            ColorThemeHelper.init();
        }
    }

    public void initProvider() {
        RVLogger.d(TAG, "MiniappRuntime.initProvider");
        H5GlobalApplication.a(AppContextHolder.getInstance().getApplication());
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        // Without an H5Service nothing is registered and the method returns early. In that case
        // sHasProviderInit stays false and the afterInitProvider callback is never invoked.
        if (h5Service == null) {
            if (CoreConfig.PRINT_LOG) {
                Log.e("ProviderInit", "h5Service == null");
            }
            return;
        }
        h5Service.getProviderManager().setProvider(H5AppBizRpcProvider.class.getName(),
                new MiniAppBizRpcProviderImpl());
        h5Service.getProviderManager().setProvider(H5AppProvider.class.getName(),
                new MiniAppBaseAppProviderImpl());
        h5Service.getProviderManager().setProvider(H5ApiManager.class.getName(),
                new MiniAppApiManagerImpl());
        // Cloud settings given a default of true keep the provider registered unless the setting
        // is explicitly turned off. The same pattern guards the loading, log, loading-view and
        // resource-handler providers below.
        if (RuntimeUtil.isCloudSettingEnabled("mini_download_provider", true)) {
            h5Service.getProviderManager().setProvider(H5ExternalDownloadManager.class.getName(),
                    new MiniAppExternalDownloadManagerImpl());
        }
        h5Service.getProviderManager().setProvider(H5UaProvider.class.getName(),
                new MiniAppUaProviderImpl());
        h5Service.getProviderManager().setProvider(H5ConfigProvider.class.getName(),
                new MiniAppConfigProviderImpl());
        h5Service.getProviderManager().setProvider(H5AppCenterPresetProvider.class.getName(),
                new MiniAppCenterPresetProviderImpl());
        h5Service.getProviderManager().setProvider(H5EnvProvider.class.getName(),
                new MiniAppEnvProvider());
        // The UC init provider and UC provider are kept in local variables before registration.
        // Otherwise they follow the same setProvider keying by interface class name as the other
        // providers.
        MiniAppUCInitProviderImpl ucInitProvider = new MiniAppUCInitProviderImpl();
        h5Service.getProviderManager().setProvider(H5UcInitProvider.class.getName(),
                ucInitProvider);
        MiniAppUCProviderImpl ucProvider = new MiniAppUCProviderImpl();
        h5Service.getProviderManager().setProvider(H5UCProvider.class.getName(),
                ucProvider);
        h5Service.getProviderManager().setProvider(H5ActivityProvider.class.getName(),
                new MiniAppActivityProviderImpl());
        h5Service.getProviderManager().setProvider(H5PageHandlerProvider.class.getName(),
                new MiniAppPageHandlerProviderImpl());
        h5Service.getProviderManager().setProvider(H5ViewProvider.class.getName(),
                new MiniAppViewProviderImpl());
        if (RuntimeUtil.isCloudSettingEnabled("mini_loading_provider", true)) {
            h5Service.getProviderManager().setProvider(H5LoadingManager.class.getName(),
                    new MiniAppLoadingManagerProviderImpl());
        }
        if (RuntimeUtil.isCloudSettingEnabled("mini_log_provider", true)) {
            h5Service.getProviderManager().setProvider(H5LogProvider.class.getName(),
                    new MiniLogProviderImpl());
        }
        if (RuntimeUtil.isCloudSettingEnabled("mini_loading_view_provider", true)) {
            h5Service.getProviderManager().setProvider(H5LoadingViewProvider.class.getName(),
                    new MiniAppLoadingViewProviderImpl());
        }
        if (RuntimeUtil.isCloudSettingEnabled("mini_resource_handler", true)) {
            h5Service.getProviderManager().setProvider(H5ResourceHandler.class.getName(),
                    new MiniResourceHandlerImpl());
        }
        h5Service.getProviderManager().setProvider(H5TinyAppProvider.class.getName(),
                new MiniAppConsoleProviderImpl());

        // The thread-pool provider depends on a runtime feature with no default argument. Its
        // state therefore comes entirely from RuntimeFeatureManager, unlike the cloud settings
        // above.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_h5_threadpool_provider")) {
            h5Service.getProviderManager().setProvider(H5ThreadPoolProvider.class.getName(),
                    new H5ThreadPoolProviderImpl());
        }
        // The SDK log provider is installed only outside Doraemon debug mode and while its cloud
        // setting (default true) is on. In debug mode H5WalletLog keeps whatever provider it
        // already had.
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG && RuntimeUtil.isCloudSettingEnabled(
                "CLOUD_SETTING_ENABLE_SDK_LOG_PROVIDER", true)) {
            H5WalletLog.setAppLogProvider(new H5AppLogProvider() {
                @Override
                public void d(String tag, String msg) {
                    TheOneLoggerManager instance = TheOneLoggerManager.getInstance();
                    // Debug lines are forwarded only when TheOneLoggerManager allows level D.
                    // Warnings and errors below are always forwarded, with the throwable reduced
                    // to its message, or null when absent.
                    if (instance.shouldLog(TheOneLoggerManager.LEVEL.D)) {
                        MiniLogger.traceSDKLog("[DEBUG]", tag, msg);
                    }
                }

                @Override
                public void w(String s, String s1, Throwable throwable) {
                    MiniLogger.traceSDKLog("[WARNING]", s, s1, throwable != null ?
                            throwable.getMessage() : null);
                }

                @Override
                public void e(String s, String s1, Throwable throwable) {
                    MiniLogger.traceSDKLog("[ERROR]", s, s1, throwable != null ?
                            throwable.getMessage() : null);
                }

            });
        }

        h5Service.getProviderManager().setProvider(TheOneRemoteDebugProvider.class.getName(),
                new TheOneRemoteDebugProviderImpl());

        // Hook for an externally registered MiniappRuntimePlugin callback. It runs after every
        // provider above is set, so it can read or replace them on the same service instance.
        MiniappRuntimePlugin.Callback callbak = MiniappRuntimePlugin.getCallbak();
        if (callbak != null) {
            callbak.afterInitProvider(h5Service);
        }

        // The initialisation flag and the preload notification happen only under this switch. With
        // it closed, hasProviderInit keeps returning false even after a full initProvider.
        if (SwitchManager.isFeatureOpen("ga_6330x_fix_preload_miniapp_android")) {
            // 标识provider初始化完成
            sHasProviderInit = true;
            MiniAppPreloadHelper.getInstance().onMiniProviderInit();
        }
    }

    /**
     * Reports the static flag, which initProvider sets at its very end and only when its switch is
     * open.
     */
    public boolean hasProviderInit() {
        return sHasProviderInit;
    }

    /**
     * Registers global plugin instances directly on the plugin manager. It then adds declarative
     * configs for plugins scoped to a session or a page. Nothing happens when the service or its
     * plugin manager is missing.
     */
    public void initPlugin() {
        RVLogger.d(TAG, "MiniappRuntime.initPlugin");
        H5Service h5Service = getH5Service();
        if (null != h5Service) {
            H5PluginManager pluginManager = h5Service.getPluginManager();
            if (null != pluginManager) {
                pluginManager.register(new MiniappNuvaBridgePlugin());

                pluginManager.register(new MiniappSharePlugin());
                pluginManager.register(new MiniappAuthPlugin());
                pluginManager.register(new MiniappPerfPlugin());

                pluginManager.register(new MiniAppMenuParamPlugin());
                pluginManager.register(new MiniUploadPlugin());
                pluginManager.register(new MiniDownloadPlugin());
                pluginManager.register(new MiniHttpPlugin());
                pluginManager.register(new ChooseImagePlugin());
                pluginManager.register(new CompressImagePlugin());
                pluginManager.register(new ImageInfoPlugin());
                pluginManager.register(new PreviewImagePlugin());

                pluginManager.register(new MiniappGetUserInfoPlugin());
                pluginManager.register(new MiniappSystemInfoPlugin());
                pluginManager.register(new MiniappWarnPlugin());
                pluginManager.register(new MiniDataPlugin());

                pluginManager.register(new MiniAppDebugPanelPlugin());
                pluginManager.register(new MiniNavBarPlugin());
                pluginManager.register(new MiniPagePlugin());
                pluginManager.register(new MiniAppBaseInfoPlugin());
                pluginManager.register(new MiniAppMemoryPlugin());

                // Optional plugins are registered only when their cloud setting or feature is on.
                // The two-argument feature checks default to open; gray-release checks have no
                // default.
                if (RuntimeUtil.isCloudSettingEnabled
                        ("CLOUD_SETTING_BACKGROUND_AUDIO_PLUGIN", true)) {
                    pluginManager.register(new MiniappBackgroundAudioPlugin());
                }

                if (RuntimeFeatureManager.getInstance().isFeatureOpen
                        ("f_lightapp_mini_new_api_file_4511",
                                true)) {
                    pluginManager.register(new MiniappFilePlugin());
                }

                if (RuntimeFeatureManager.getInstance().isFeatureOpen
                        ("f_lightapp_new_api_video_4511", true)) {
                    pluginManager.register(new MiniappVideoPlugin());
                }

                if (RuntimeFeatureManager.getInstance().isFeatureOpen
                        ("hybrid_e_app_new_api_open_app", true)) {
                    pluginManager.register(new MiniappOpenAppPlugin());
                }

                if (RuntimeFeatureManager.getInstance()
                        .isFeatureOpen("hybrid_e_app_new_api_open_data", true)) {
                    pluginManager.register(new MiniappOpenDataPlugin());
                }

                pluginManager.register(new MiniWebViewUrlChangePlugin());

                if (RuntimeFeatureManager.getInstance()
                        .isFeatureOpen("hybrid_e_app_new_api_security", true)) {
                    pluginManager.register(new MiniappSecurityPlugin());
                }

                pluginManager.register(new MiniUtdidPlugin());
                pluginManager.register(new MiniappSnapshotPlugin());

                if (RuntimeFeatureManager.getInstance()
                        .isFeatureOpen("hybrid_enable_new_jsapi_internal", true)) {
                    pluginManager.register(new InternalPlugin());
                }
                if (RuntimeFeatureManager.getInstance()
                        .isFeatureOpen("hybrid_enable_new_jsapi_screenshot", true)) {
                    pluginManager.register(new H5SnapshotPlugin());
                }

                if (RuntimeGrayReleaseManager.getInstance()
                        .isFeatureOpen("ra_508x_open_browser_api")) {
                    pluginManager.register(new MiniappBrowserPlugin());
                }
                // The scoped plugin configs are added after all global plugins have been
                // registered on the same service.
                addSessionPlugins(h5Service);
                addPagePlugins(h5Service);
            }
        }
    }

    /**
     * Collects configs whose third field is "session" and whose fourth field is a pipe-separated
     * list of JS-API events the plugin class handles. The whole list is handed to the service in a
     * single call at the end.
     */
    private void addSessionPlugins(H5Service h5Service) {
        List<H5PluginConfig> sessionPlugins = new ArrayList<>();
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_e_app_new_api_audio", true)) {
            // With the audio feature on, one plugin class is bound to every synchronous getter and
            // setter plus the play, pause, stop, seek and destroy events for audio.
            sessionPlugins.add(new H5PluginConfig(null, MiniappAudioPlugin.class.getName(),
                    "session",
                    "setAudioSrcSync" +
                            "|getAudioSrcSync" +
                            "|setAudioStartTimeSync" +
                            "|getAudioStartTimeSync" +
                            "|setAudioAutoPlaySync" +
                            "|getAudioAutoPlaySync" +
                            "|setAudioLoopSync" +
                            "|getAudioLoopSync" +
                            "|getAudioDurationSync" +
                            "|getAudioCurrentTimeSync" +
                            "|getAudioPausedSync" +
                            "|playAudio" +
                            "|pauseAudio" +
                            "|stopAudio" +
                            "|seekAudio" +
                            "|destroyAudio"));
        }

        if (RuntimeFeatureManager.getInstance()
                .isFeatureOpen("hybrid_enable_session_tab_bar", true)) {
            sessionPlugins.add(new H5PluginConfig(null, MiniAppSessionTabBarPlugin.class.getName(),
                    "session",
                    "switchTab"
                            + "|setTabBar"
            ));
        }

        if (RuntimeGrayReleaseManager.getInstance()
                .isFeatureOpen("rollback_479X_android_mini_app_support_pop_to")) {
            sessionPlugins.add(new H5PluginConfig(null, MiniAppSessionPlugin.class.getName(),
                    "session",
                    "popTo"));
        }

        // The gyroscope and sensor configs depend on different gray-release keys. When both are
        // open, two session configs list the watchShake event.
        if (RuntimeGrayReleaseManager.getInstance()
                .isFeatureOpen("rollback_android_jsapi_gyroscope_4715x")) {
            sessionPlugins.add(new H5PluginConfig(null, MiniGyroscopePlugin.class.getName(),
                    "session",
                    "watchShake"
            ));
        }

        if (RuntimeGrayReleaseManager.getInstance()
                .isFeatureOpen("rollback_android_jsapi_sensor_bugfix_4715x")) {
            sessionPlugins.add(new H5PluginConfig(null, MiniSensorPlugin.class.getName(),
                    "session",
                    "watchShake"
            ));
        }
        // The request plugin is always configured, independent of any switch, for the request and
        // operateRequestTask events.
        sessionPlugins.add(new H5PluginConfig(null, MiniRequestPlugin.class.getName(),
                "session", "request|operateRequestTask"));

        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5119x_app_bridge_plugin_android")) {
            sessionPlugins.add(new H5PluginConfig(null, MiniappNuvaBridgeSessionPlugin.class.getName(),
                    "session",
                    "ddExecApp"));
        }
        h5Service.addH5PluginConfigList(sessionPlugins);
    }

    /**
     * Same scheme as addSessionPlugins, but with the scope "page". The keyboard listener,
     * recording, shake interception, title handling and custom menu events are bound here.
     */
    private void addPagePlugins(H5Service h5Service) {
        List<H5PluginConfig> pagePlugins = new ArrayList<>();

        if (RuntimeFeatureManager.getInstance()
                .isFeatureOpen("f_lightapp_new_api_keyboard_4511x", true)) {
            pagePlugins.add(new H5PluginConfig(null, MiniappKeyboardPlugin.class.getName(),
                    "page", "addKeyboardShowListener"
                    + "|offKeyboardShowListener"
                    + "|addKeyboardHideListener"
                    + "|offKeyboardHideListener"));
        }

        if (RuntimeFeatureManager.getInstance()
                .isFeatureOpen("hybrid_e_app_new_api_record", true)) {
            pagePlugins.add(new H5PluginConfig(null, MiniappRecordPlugin.class.getName(),
                    "page", "startRecord"
                    + "|stopRecord"));
        }

        if (RuntimeFeatureManager.getInstance()
                .isFeatureOpen("hybrid_e_app_new_api_record_reco", true)) {
            pagePlugins.add(new H5PluginConfig(null, MiniappRecordRecoPluginProxy.class.getName(),
                    "page", "startRecordReco"
                    + "|stopRecordReco"));
        }
        // Uses the same gray-release key as the MiniSensorPlugin session config, so the page-level
        // watchShake interceptor appears together with that session plugin.
        if (RuntimeGrayReleaseManager.getInstance()
                .isFeatureOpen("rollback_android_jsapi_sensor_bugfix_4715x")) {
            pagePlugins.add(new H5PluginConfig(null, WatchShakeInterceptPlugin.class.getName(),
                    "page",
                    "watchShake"
            ));
        }

        // Always configured, so the h5PageReceivedTitle event reaches MiniAppUrlInterceptPlugin on
        // every page regardless of switches.
        pagePlugins.add(new H5PluginConfig(null, MiniAppUrlInterceptPlugin.class.getName(),
                "page", "h5PageReceivedTitle"));
        if (RuntimeGrayReleaseManager.getInstance()
                .isFeatureOpen("ra_516x_allow_custom_pop_list_android")) {
            pagePlugins.add(new H5PluginConfig(null, MiniAppCustomMenuPlugin.class.getName(),
                    "page", "setCustomPopMenu"));
        }
        h5Service.addH5PluginConfigList(pagePlugins);
    }

    /**
     * Registers embedded native views by the tag name in the third constructor argument. Any
     * Throwable is printed and swallowed, so a failure here leaves the components unregistered
     * without stopping init.
     */
    public void initComponent() {
        try {
            RVLogger.d(TAG, "MiniappRuntime.initComponent");
            H5Service h5Service = getH5Service();

            if (h5Service != null) {
                List<H5EmbedViewConfig> embedViewConfig = new ArrayList<>();

                // Video, web-view and scanner components are always added; camera and map depend
                // on features that default to open.
                embedViewConfig.add(new H5EmbedViewConfig("",
                        MiniEmbedVideoViewV2.class.getName(), "video"));

                embedViewConfig.add(new H5EmbedViewConfig("",
                        MiniEmbedWebView.class.getName(), "dd-web-view"));

                if (RuntimeFeatureManager.getInstance()
                        .isFeatureOpen("hybrid_e_app_new_component_camera", true)) {
                    embedViewConfig.add(new H5EmbedViewConfig("",
                            MiniEmbedCameraView.class.getName(), "camera"));
                }

                if (RuntimeFeatureManager.getInstance()
                        .isFeatureOpen("hybrid_e_app_new_component_map", true)) {
                    embedViewConfig.add(new H5EmbedViewConfig("",
                            MiniEmbedMapView.class.getName(), "map"));
                }

                embedViewConfig.add(new H5EmbedViewConfig("",
                        MiniEmbedScanCameraView.class.getName(), "scanner"));

                h5Service.addEmbedViewConfig(embedViewConfig);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the ORMLite logger level through a JVM system property: DEBUG in Doraemon debug mode,
     * ERROR otherwise.
     */
    private void configOrmliteLogLevel() {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            System.setProperty("com.j256.ormlite.logger.level",
                    com.j256.ormlite.logger.Log.Level.DEBUG.name());
        } else {
            System.setProperty("com.j256.ormlite.logger.level",
                    com.j256.ormlite.logger.Log.Level.ERROR.name());
        }
    }

    /**
     * Receives the single outcome of a launch attempt. Results may arrive on the calling thread,
     * the worker thread, the main thread or an RPC callback thread, depending on which step ends
     * the launch.
     */
    public interface HandleMiniAppCallback {
        void openMiniResult(OpenMiniResult openMiniResult);
    }

    /**
     * Entry point for opening a mini-app from a URL. Checks run in order and any failing check
     * reports an OpenMiniResult and stops. The order is: empty URL, bundle parse, org checks,
     * authorization page, app id, core type, panel target, then the debug/trial permission check
     * or the direct open. Some paths never call the callback, such as a permission exception or an
     * unhandled ddStatus.
     */
    public void handleMiniAppUrl(final Context context, final String originUrl,
            Bundle extraBundle, final HandleMiniAppCallback callback) {

        // An empty URL is the only case reported synchronously on the caller's thread, with code
        // 403 and an empty app id.
        if (TextUtils.isEmpty(originUrl)) {
            if (callback != null) {
                callback.openMiniResult(initOpenMiniResult("", OpenMiniResult.OPEN_FAIL_URL_NULL,
                        originUrl));
            }
            MiniLogger.traceTask(TAG, "handleMiniAppUrl", "url == null");
            return;
        }

        // Captured before the worker thread starts, so the time between scheduling and running can
        // be committed as thread-scheduling statistics.
        final long scheduleTime = System.currentTimeMillis();
        // 在dt线程池中执行，避免主线程阻塞
        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                DTStatistics.commitDoraemonThreadScheduleTime(TAG, scheduleTime);
                // The whole launch URL is turned into a Bundle. A null result reports 406 with the
                // original URL as fallback.
                final Bundle miniAppBundle = MiniappUrlHelper.getMiniAppBundleFromUrl(originUrl);
                if (miniAppBundle == null) {
                    if (callback != null) {
                        callback.openMiniResult(initOpenMiniResult("",
                                OpenMiniResult.OPEN_FAIL_NO_BUNDLE_FROM_URL, originUrl));
                    }
                    MiniLogger.traceTask(TAG, "handleMiniAppUrl",
                            "miniAppBundle == null, url=>", originUrl);
                    return;
                }
                // miniAppBundle不为null, 则用miniAppId作为追踪标识和返回值
                final String miniAppId = miniAppBundle.getString("appId");
                String ddAppType = miniAppBundle.getString("ddAppType");
                String appTypeOrgStr = "org";
                // Only bundles whose ddAppType equals "org" go through the org, authorization and
                // ddVersion checks. All other types skip straight to the generic app-id check.
                if (TextUtils.equals(ddAppType, appTypeOrgStr)) {
                    // 0, 校验企业，appId, agentId是否正确，是否有权限打开应用
                    final String corpId = miniAppBundle.getString("ddCorpId");
                    final String appId = miniAppBundle.getString("ddAppId");
                    final String ddAgentId = miniAppBundle.getString("ddAgentId");
                    final String pageUrl = miniAppBundle.getString("page");
                    final String ddFallbackUrl = miniAppBundle.getString("ddFallbackUrl");
                    final String ddQuery = miniAppBundle.getString("query");
                    final String runEnv = miniAppBundle.getString("source");
                    final String nbVersion = miniAppBundle.getString("version");
                    final String deployVersion = miniAppBundle.getString("deployVersion");
                    final String protocol = miniAppBundle.getString("protocol");
                    final String pVersion = miniAppBundle.getString("pVersion");
                    final String packageType = miniAppBundle.getString("packageType");
                    final String isRemoteX = miniAppBundle.getString("isRemoteX");
                    final String isRemoteDebug = miniAppBundle.getString("isRemoteDebug");
                    final String channelId = miniAppBundle.getString("channelId");

                    // Fails with 402 when the corp is not one of the user's orgs and no virtual
                    // org resolves for it. The error page URL carries all the bundle fields
                    // through callbackFailWebPage.
                    if (RuntimeUtil.isNotMyOrg(corpId) && RuntimeNavigatorUtil.getVirtualOrg(corpId,
                            appId, ddAgentId, false) == null) {
                        if (callback != null) {
                            callbackFailWebPage(miniAppId,
                                    callback,
                                    OpenMiniResult.OPEN_FAIL_ORG_WRONG,
                                    ErrorPageUtil.getMiniOrgWrongUrl() /*errorPageBaseUrl*/,
                                    ddAgentId, appId, corpId, ddQuery, pageUrl, ddFallbackUrl,
                                    runEnv, nbVersion, deployVersion, protocol, pVersion, packageType, isRemoteX, isRemoteDebug, channelId);
                        }
                        MiniLogger.traceTask(TAG, "handleMiniAppUrl app not in my org, miniAppId =", miniAppId, "corpId = ", corpId, "appId = ", appId, "agentId = ", ddAgentId);
                        return;
                    }

                    // 用户主动打开小程序授权页面，展示小程序授权提示
                    if (GrayUtil.checkAppAuthPageReleaseOpen()) {
                        // This call blocks the worker thread for up to APP_AUTH_RPC_TIMEOUT
                        // seconds while the authorization RPC runs. A true result means the app
                        // was not confirmed as authorized, and the auth page may have been opened.
                        // The launch then stops with 411 and the original URL.
                        if (tryOpenAppAuthPage(originUrl,context,corpId,extraBundle)) {
                            if (callback != null) {
                                callback.openMiniResult(initOpenMiniResult(miniAppId,
                                        OpenMiniResult.OPEN_FAIL_UNKNOWN_LAUNCH,
                                        originUrl));
                            }
                            return;
                        }
                    }

                    // 已经不是我的组织，且应用无法找到。
                    if (!OAInterface.getInterfaceImpl().isOrgBind(corpId, appId, ddAgentId)
                            && RuntimeNavigatorUtil.getVirtualOrg(corpId, appId, ddAgentId,
                                false) == null) {
                        // Reached when the org binding check fails and no virtual org matches. The
                        // result is the same error page as above but with code 401.
                        if (callback != null) {
                            callbackFailWebPage(miniAppId, callback,
                                    OpenMiniResult.OPEN_FAIL_APP_NO_OPENED,
                                    ErrorPageUtil.getMiniOrgWrongUrl(), /*errorPageBaseUrl*/
                                    ddAgentId, appId, corpId, ddQuery, pageUrl, ddFallbackUrl,
                                    runEnv, nbVersion, deployVersion, protocol, pVersion, packageType, isRemoteX, isRemoteDebug, channelId);
                        }
                        MiniLogger.traceTask(TAG, "handleMiniAppUrl app not bind, miniAppId =", miniAppId, "corpId = ", corpId, "appId = ", appId, "agentId = ", ddAgentId);
                        return;
                    }

                    // For org apps an empty appId yields 405 with ddFallbackUrl, or with the
                    // original URL when ddFallbackUrl is empty, so the caller can fall back to H5.
                    if (TextUtils.isEmpty(miniAppId)) {
                        if (callback != null) {
                            String targetUrl = TextUtils.isEmpty(ddFallbackUrl) ? originUrl : ddFallbackUrl;
                            callback.openMiniResult(initOpenMiniResult(miniAppId,
                                    OpenMiniResult.OPEN_FAIL_NEED_H5, targetUrl));
                        }
                        MiniLogger.traceTask(TAG, "handleMiniAppUrl", "miniappId is null");
                        return;
                    }

                    String ddVersion = miniAppBundle.getString("ddVersion");
                    // 传递的参数中有ddversion, 检测下钉钉版本
                    if (!TextUtils.isEmpty(ddVersion) && !StringHelper.isVersionEqualOrGreater(ActivityUtils.getVersionName(context), ddVersion)) {
                        // 如果ddversion比较大，需要返回失败，统一跳转到h5
                        if (callback != null) {
                            // Taken when ddVersion is present and
                            // StringHelper.isVersionEqualOrGreater(installed version name,
                            // ddVersion) is false. The fallback URL is chosen as in the 405 case,
                            // but the code is 408.
                            String targetUrl = TextUtils.isEmpty(ddFallbackUrl) ? originUrl : ddFallbackUrl;
                            callback.openMiniResult(initOpenMiniResult(miniAppId,
                                    OpenMiniResult.OPEN_FAIL_NO_WRONG_VERSION, targetUrl));
                        }
                        MiniLogger.traceTask(TAG, "handleMiniAppUrl", "ddversion is greater than " +
                                "currentVersion");
                        return;
                    }
                }
                // Non-org bundles without an appId end here with 407. Org bundles without one have
                // already been answered with 405.
                if (TextUtils.isEmpty(miniAppId)) {
                    if (callback != null) {
                        callback.openMiniResult(initOpenMiniResult(miniAppId,
                                OpenMiniResult.OPEN_FAIL_NO_MINI_APP_ID, originUrl));
                    }
                    MiniLogger.traceTask(TAG, "handleMiniAppUrl", "miniAppId == null");
                    return;
                }
                // 开启追踪，并且统一对齐miniAppId
                MiniAppLaunchPathStatusManager.getInstance().registerUniqueTraceId(miniAppId);
                // The trace id is registered under miniAppId before any later failure, so the
                // core-type and permission outcomes below are attributed to this app.
                RuntimeStatistics.commitMiniCoreType(miniAppId); // 提交分阶段的core统计
                // 当前内核不是 UC 内核
                if (WebView.getCoreType() == 2) {
                    // Taken when WebView.getCoreType() returns 2. The error URL depends on
                    // Core.sPhoneCPUSupportUC: false keeps OPEN_MINI_NOT_SUPPORT_CPU_URL, and true
                    // picks the "uc-fail" URL when the gray switch is open or the base error URL
                    // otherwise. The code is always 409.
                    uniTraceUCFail(miniAppId);
                    String failUrl = OPEN_MINI_NOT_SUPPORT_CPU_URL;
                    if (Core.sPhoneCPUSupportUC) {
                        if (RuntimeGrayReleaseManager.getInstance()
                                .isGrayOpen("ga_515x_new_uc_err_page_android")) {
                            failUrl = OPEN_MINI_CORE_INIT_ERROR_URL_NEW;
                        } else {
                            failUrl = OPEN_MINI_CORE_INIT_ERROR_URL;
                        }
                    }
                    if (callback != null) {
                        callback.openMiniResult(
                                initOpenMiniResult(miniAppId, OpenMiniResult.OPEN_FAIL_UC_FAIL,
                                        failUrl));
                    }
                    MiniLogger.traceTask(TAG, "handleMiniAppUrl", "core is not uc core");
                    return;
                }
                // Org ids are gathered here on the worker thread and later passed to the
                // debug/trial permission check. Null entries are skipped, and an empty list is
                // used when fetchOAData returns null.
                List<OrgMicroAPPObject> orgMicroAPPObjects = OAInterface.getInterfaceImpl()
                        .fetchOAData();
                final List<Long> orgIds = new ArrayList<>();
                if (orgMicroAPPObjects != null) {
                    for (OrgMicroAPPObject orgObj : orgMicroAPPObjects) {
                        if (orgObj != null) {
                            orgIds.add(Long.valueOf(orgObj.orgId));
                        }
                    }
                }

                // 用户主动打开小程序授权页面，如果是target=panel，则返回且不首次进入小程序
                if (GrayUtil.checkAppAuthPageReleaseOpen()) {
                    // An extra bundle with target "panel" reports 200 without opening anything.
                    // This lets the caller show the authorization panel without first entering the
                    // mini-app.
                    if (extraBundle != null) {
                        String target = extraBundle.getString("target");
                        if (TextUtils.equals("panel", target)) {
                            MiniLogger.traceApp(TAG, "handleMiniAppUrl target=panel to return ", originUrl);
                            if (callback != null) {
                                callback.openMiniResult(initOpenMiniResult(miniAppId,
                                        OpenMiniResult.OPEN_SUCCESS, originUrl));
                            }
                            return;
                        }
                    }
                }

                // 额外参数存入miniAppBundle
                mergeExtraBundleWithMiniAppBundle(miniAppId, miniAppBundle, extraBundle);
                // Everything after the merge runs on the main thread, because the task lookup,
                // session reordering and activity start that follow touch UI state.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        final String miniAppSource = miniAppBundle.getString("source");
                        // Sources other than "debug" and "trial", including a missing source, open
                        // directly. Only debug and trial versions need the temporary-version
                        // permission RPC.
                        if (!TextUtils.equals(miniAppSource, "debug")
                                && !TextUtils.equals(miniAppSource, "trial")) {
                            doOpenMiniApp(context, originUrl, miniAppBundle, miniAppId, callback);
                            return;
                        }
                        final MiniAppIService miniAppIService =
                                ServiceFactoryWrapper.get(MiniAppIService.class);
                        List<Long> orgIdList = orgIds;
                        // 灰度打开时从通讯录获取组织列表
                        if (RuntimeGrayReleaseManager.getInstance()
                                .isGrayReleaseEnableByLemon("mini_app_fetch_orglist_from_oa")) {
                            orgIdList = ContactInterface.getInterfaceImpl()
                                    .getCurrentUserOrgIdList();
                        }
                        if (orgIdList == null) {
                            orgIdList = new ArrayList<>();
                        }
                        // The version is read from the lower-case "nbversion" key, which differs
                        // from the "version" key read in the org branch.
                        String version = miniAppBundle.getString("nbversion");
                        miniAppIService.checkPermission4TmpVersion(miniAppId, version,
                                orgIdList, new LoadCallback<Void>() {
                                    @Override
                                    public void onLoadSuccess(Void unused) {
                                        // When enabled, every running task with the same mini-app
                                        // id is finished before the debug or trial version starts.
                                        // This keeps the temporary version from running next to an
                                        // existing task.
                                        boolean isNeedExit = RuntimeFeatureManager
                                                .getInstance()
                                                .isFeatureOpen
                                                        ("f_lightapp_mini_enable_finish_exit_activity",
                                                                true);
                                        boolean checkOpenType = false;
                                        if (isNeedExit) {
                                            List<MiniAppTaskModel> tasks = TheOneContainerTaskManager
                                                    .getInstance()
                                                    .getRunningMiniAppTaskInfo(context);
                                            if (tasks != null && !tasks.isEmpty()) {
                                                for (MiniAppTaskModel task : tasks) {
                                                    if (task == null) {
                                                        continue;
                                                    }
                                                    if (TextUtils.equals(miniAppId, task.getMiniAppId()) ) {
                                                        // Each matching task's base activity is finished.
                                                        // checkOpenType records that at least one was found,
                                                        // so the start below is posted to a later
                                                        // main-thread message instead of running
                                                        // immediately.
                                                        MultiTaskManager.handleMultiTaskFinish(task.getBaseActivity());
                                                        checkOpenType = true;
                                                    }
                                                }
                                            }
                                        }
                                        if (checkOpenType) {
                                            MainHandler.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    doStartMiniApp(originUrl, miniAppBundle, miniAppId, true, callback);
                                                }
                                            });
                                        } else {
                                            // Both branches call doStartMiniApp with checkOpenType
                                            // true, which skips startMiniApp's ddStatus handling
                                            // for debug and trial launches.
                                            doStartMiniApp(originUrl, miniAppBundle, miniAppId,
                                                    true, callback);
                                        }
                                    }

                                    @Override
                                    public void onException(String errorCode, String errorMessage,
                                                            Throwable throwable) {
                                        // A failed permission check only shows a dialog with the
                                        // server message or a default text. The caller's callback
                                        // is not invoked on this path.
                                        showCheckPermissionDenyDialog(errorMessage, miniAppSource);
                                    }
                                });
                    }
                });
            }
        });
    }

    /*
     生成授权落地页地址，回调地址需两次编码
     */
    private String getAuthJumpPageUrl(String authPageUrl, String originUrl) {
        // The callback URL is encoded twice because it travels nested inside another URL. For
        // example "a=b&c" first becomes "a%3Db%26c" and then "a%253Db%2526c". The page receiving
        // it must decode it twice.
        if (authPageUrl == null) {
            return null;
        }
        String oriUrl = Uri.encode(Uri.encode(originUrl));
        // The placeholder "$CALLBACK_URL$" is replaced everywhere it occurs. An authPageUrl
        // without it is returned unchanged.
        String jumpPageUrl = authPageUrl.replace("$CALLBACK_URL$", oriUrl);
        return jumpPageUrl;
    }

    /**
     * Maximum wait, in seconds, that tryOpenAppAuthPage blocks for the authorization RPC before it
     * continues with the current result.
     */
    private static int APP_AUTH_RPC_TIMEOUT = 10; // s

    /**
     * Copies the values read from the URL query into the RPC request one to one; any of them may
     * be null when the query lacks the parameter.
     */
    private GetAppAuthStatusRequest wrapperGetAppAuthStatusRequest(String corpId,
            String bizParamObj,
            String appId, String scenarioInstance, String coolAppCode, String extInfo) {
        GetAppAuthStatusRequest appAuthStatusRequest = new GetAppAuthStatusRequest();
        appAuthStatusRequest.corpId = corpId;
        appAuthStatusRequest.bizParamObj = bizParamObj;
        appAuthStatusRequest.appId = appId;
        appAuthStatusRequest.scenarioInstance = scenarioInstance;
        appAuthStatusRequest.coolAppCode = coolAppCode;
        appAuthStatusRequest.extInfo = extInfo;
        return appAuthStatusRequest;
    }

    /**
     * Emits an error behaviour event tagged "ucFail" under a trace id generated from miniAppId.
     * Any Throwable is swallowed, so tracking never stops the 409 result from being reported.
     */
    private void uniTraceUCFail(String miniAppId) {
        try {
            String sessionId = TheOnePerfDataReporter.generateTraceId(miniAppId);
            Event.Behavior behavior = new Event.Behavior("OpenAction");
            behavior.setType("err");
            behavior.putAttr("sessionId", sessionId);
            behavior.putAttr("ph", "i");
            JSONObject extraInfo = new JSONObject();
            extraInfo.put("reason", "ucFail");
            behavior.putAttr("extraInfo", extraInfo.toJSONString());
            RVProxy.get(EventTracker.class).event(null, behavior);
        } catch (Throwable t) {
        }

    }

    /*
     合并目标miniapp和额外的参数Bundle
     */
    private void mergeExtraBundleWithMiniAppBundle(String miniAppId,Bundle miniAppBundle, Bundle extraBundle) {
        // Merging happens only when both bundles exist. With a null extra bundle the mini-app
        // bundle stays exactly as parsed from the URL.
        if (miniAppBundle != null && extraBundle != null) {
            // 此处不在miniAppBundle中放链接
            Bundle param = (Bundle)extraBundle.clone();
            param.remove("url");
            // 将是否发送广播
            boolean enable = extraBundle.getBoolean("mini_app_launch_broadcast_enable", true);
            miniAppBundle.putBoolean("mini_app_launch_broadcast_enable", enable);
            String ddCid = param.getString("cid");
            // getInt yields 0 when "ding_content_type" is absent, so frameworkSceneId is always
            // written, as 0 in that case.
            miniAppBundle.putInt("frameworkSceneId", param.getInt("ding_content_type"));
            miniAppBundle.putString("cid", ddCid);
            String appOwnerOrgId = "";
            H5AppProvider provider = (H5AppProvider) H5ProviderManagerImpl.getInstance()
                    .getProvider(H5AppProvider.class.getName());
            // The owner org is read from the provider's extra JSON for the app's current version.
            // A parse failure is printed and leaves appOwnerOrgId empty.
            String extraJo = provider.getExtraJo(miniAppId, provider.getVersion(miniAppId));
            try{
                JSONObject extraInfo = JSONObject.parseObject(extraJo);
                if( extraInfo!= null ){
                    appOwnerOrgId = extraInfo.getString("appOwnerOrgId");
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // referrerInfo is produced only when both the cid and the owner org id are non-empty;
            // otherwise the bundle gets no referrerInfo key.
            if( TextUtils.isEmpty(ddCid) || TextUtils.isEmpty(appOwnerOrgId) ){
                // DO NOTHING
            }else {
                // The cid and owner org are joined with an underscore before encryption. For
                // example cid "c1" and org "o9" give "c1_o9", whose encrypted form becomes openCid
                // in a small JSON string.
                String openCid = MiniAppEncryptUtil.staticEncrypt(StringUtils2.concat(new String[]{ddCid, "_", appOwnerOrgId}));
                JSONObject referrerInfo = new JSONObject();
                referrerInfo.put("openCid",openCid);
                miniAppBundle.putString("referrerInfo",referrerInfo.toJSONString());
            }
            // The raw cid and content type are removed because they were already stored under
            // their own keys. On any key clash in the final putAll, the remaining extra values
            // overwrite those parsed from the URL.
            param.remove("cid");
            param.remove("ding_content_type");
            miniAppBundle.putAll(param);
        }
    }


    /**
     * 进行小程序打开
     */
    private void doOpenMiniApp(final Context context, final String originUrl,
            final Bundle miniAppBundle,
            final String miniAppId,
            final HandleMiniAppCallback callback) {
        // Runs on the main thread. An empty id or missing bundle ends with 407. Otherwise a live
        // task for the same id is refocused or restarted, and with no live task the app starts
        // fresh with launch path 2000.
        if (miniAppBundle == null || TextUtils.isEmpty(miniAppId)) {
            if (callback != null) {
                callback.openMiniResult(initOpenMiniResult(miniAppId, OpenMiniResult
                        .OPEN_FAIL_NO_MINI_APP_ID, originUrl));
            }
            MiniLogger.traceTask(TAG, "doOpenMiniApp", "miniAppBundle null or miniappid null");
            return;
        }

        // miniappId有效, 判断应用是否还在，在的话更新到前台，不在启动
        List<MiniAppTaskModel> taskInfoList = TheOneContainerTaskManager.getInstance()
                .getRunningMiniAppTaskInfo(context);

        boolean isTaskAlive = false;
        final MiniAppTaskModel finalMiniAppTaskModel;
        MiniAppTaskModel tmpMiniAppTaskModel = null;
        // The first non-null task whose mini-app id matches wins; later matches are ignored.
        if (taskInfoList != null && !taskInfoList.isEmpty()) {
            for (MiniAppTaskModel taskModel : taskInfoList) {
                if (taskModel == null) {
                    continue;
                }
                if (TextUtils.equals(miniAppId, taskModel.getMiniAppId())) {
                    tmpMiniAppTaskModel = taskModel;
                    isTaskAlive = true;
                    break;
                }
            }
        }
        finalMiniAppTaskModel = tmpMiniAppTaskModel;
        MiniLogger.traceTask(TAG, "open", "isTaskAlive=", String.valueOf(isTaskAlive));
        if (isTaskAlive) {
            // Reordering the Nebula session stack is on by default, because this cloud setting
            // defaults to false.
            if (!RuntimeUtil.isCloudSettingEnabled("miniapp_move_session_disable", false)) {
                moveSessionToTop(miniAppId);
            }
            if (finalMiniAppTaskModel == null || TextUtils.isEmpty(finalMiniAppTaskModel.getMiniAppId())) {
                miniAppBundle.putInt("mini_app_launch_path", 2004);
                finishAndRestartMiniApp(null, originUrl, miniAppBundle, miniAppId, callback);
                return;
            }
            // Restart is decided by the first of four checks that sets the flag. The checks are,
            // in order: a changed query, keepAlive "false" in the new bundle, a non-empty page,
            // and keepAlive "false" stored with the old task.
            boolean isShouldRestart = false;
            boolean isNeedPostUpdateToFront = false;

            // query参数有变化，直接走重启流程
            if (finalMiniAppTaskModel.getExtras() != null && miniAppBundle != null) {
                String oldQuerry = finalMiniAppTaskModel.getExtras().getString("query");
                String newQuerry = miniAppBundle.getString("query");
                // Query values are compared with TextUtils.equals. Old "a=1" against new "a=2"
                // forces a restart, while two null queries count as equal.
                if (!TextUtils.equals(oldQuerry, newQuerry)){
                    isShouldRestart = true;
                }
            }

            if (!isShouldRestart && RuntimeUtil.isCloudSettingEnabled("miniapp_enable_no_keepalive_restart", true)
                    && miniAppBundle != null) { // 需要确保检查云控的情况下这个miniappBundle不为null
                // The restart applies only when keepAlive is exactly the string "false". Any other
                // value, or none, keeps the existing task.
                String keepAlive = miniAppBundle.getString("keepAlive");
                if (TextUtils.equals("false", keepAlive)) {
                    // 需要重启
                    isShouldRestart = true;
                }
            }

            // A target page normally means a restart. With the page-restart feature closed, one
            // cloud setting instead marks the task only to be moved forward and another requests a
            // restart.
            if (!isShouldRestart && miniAppBundle != null && !TextUtils
                    .isEmpty(miniAppBundle.getString("page"))) {

                if (RuntimeFeatureManager.getInstance()
                        .isFeatureOpen("hybrid_enable_page_restart", true)) {
                    // 默认情况下所有的页面跳转均重启
                    isNeedPostUpdateToFront = false;
                    isShouldRestart = true;
                } else {
                    if (RuntimeUtil.isCloudSettingEnabled
                            ("DISABLE_ENTER_PAGE_UPDATE_TASK_V468", true)) {
                        //仅更新应用页面位置
                        isNeedPostUpdateToFront = true;
                    } else if (RuntimeUtil.isCloudSettingEnabled("miniapp_enable_page_restart", true)) {
                        // 需要重启
                        isShouldRestart = true;
                    }
                }
            }

            // 根据存活状态判断是否要重启
            if (!isShouldRestart && finalMiniAppTaskModel.getExtras() != null &&
                    RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_check_alive_status",
                            true)) {
                // The stored extras of the running task can also demand a restart, again only for
                // the exact string "false".
                String keepAlive = finalMiniAppTaskModel.getExtras().getString("keepAlive");
                isShouldRestart = TextUtils.equals(keepAlive, "false");
            }
            MiniLogger.traceTask(TAG, "open", "isShouldRestart=",
                    String.valueOf(isShouldRestart));
            // The base activity identifies the task to finish on restart or to move forward
            // otherwise.
            final Activity activity = finalMiniAppTaskModel.getBaseActivity();

            if (isShouldRestart) { // 需要重启
                // Launch path 2002 is stored in the bundle. doStartMiniApp later reads it as the
                // launch type for statistics.
                miniAppBundle.putInt("mini_app_launch_path", 2002);
                finishAndRestartMiniApp(activity, originUrl, miniAppBundle, miniAppId, callback);
            } else { // 不需要重启，更新到前台
                // Before moving the task forward, the top page of the first session with this
                // appId is set INVISIBLE. It is hidden only when that page has a content view.
                if (isNeedPostUpdateToFront) {
                    // 隐藏该应用当前顶部页面
                    H5Page h5Page = null;
                    Stack<H5Session> stack = null;
                    if (Nebula.getService() != null) {
                        stack = Nebula.getService().getSessions();
                    }
                    if (stack != null && !stack.isEmpty()) {
                        for (H5Session session : stack) {
                            if (session != null && TextUtils.equals(miniAppId,
                                    H5Utils.getString(session.getParams(), "appId"))) {
                                h5Page = session.getTopPage();
                                break;
                            }
                        }
                        if (h5Page != null && h5Page.getContentView() != null) {
                            h5Page.getContentView().setVisibility(View.INVISIBLE);
                        }
                    }
                }
                boolean isMoveTaskToFrontSuccess = false;
                // On API 16 and above the bundle is passed along with the move; older levels call
                // moveTaskToFont with the activity alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    isMoveTaskToFrontSuccess = MultiTaskManager.moveTaskToFront(activity, context, miniAppBundle);
                } else {
                    isMoveTaskToFrontSuccess = MultiTaskManager.moveTaskToFont(activity);
                }
                MiniLogger.traceTask(TAG, "open", "isMoveTaskToFrontSuccess=",
                        String.valueOf(isMoveTaskToFrontSuccess));
                // If the task cannot be brought to the front, the existing app is finished and
                // started again with launch path 2003.
                if (!isMoveTaskToFrontSuccess) { // 不成功，需要重启
                    miniAppBundle.putInt("mini_app_launch_path", 2003);
                    finishAndRestartMiniApp(activity, originUrl, miniAppBundle, miniAppId, callback);
                } else {
                    // 成功把task更新到了前台
                    long time = System.currentTimeMillis() - miniAppBundle.getLong("navi_to_open_mini_app");
                    RuntimeStatistics.commitMiniappLaunchType(miniAppId, 2001, time);
                }
            }

        } else {
            // No running task: tag the bundle with launch path 2000 and go through the normal
            // startMiniApp status handling.
            miniAppBundle.putInt("mini_app_launch_path", 2000);
            startMiniApp(originUrl, miniAppBundle, miniAppId, callback);
        }
    }

    /**
     * 结束之前的miniApp，500ms后再启动
     */
    private void finishAndRestartMiniApp(Activity baseActivity,
            final String originUrl,
            final Bundle miniAppBundle,
            final String miniAppId,
            final HandleMiniAppCallback callback) {
        // Errors while finishing the old task are logged but do not cancel the restart. A null
        // activity, as in the 2004 path, is passed through unchanged.
        try {
            MultiTaskManager.handleMultiTaskFinish(baseActivity);
        } catch (Exception e) {
            e.printStackTrace();
            MiniLogger.traceTask(TAG, "finishAndRestartMiniApp", "finish activity fail=",
                    e.getMessage());
        }
        // Waits 500 ms on the main handler before starting again, leaving the finish call time to
        // take effect before a new instance of the same app opens.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMiniApp(originUrl, miniAppBundle, miniAppId, callback);
            }
        }, 500);
    }

    /**
     * 触发miniapp启动逻辑
     */
    private void startMiniApp(final String originUrl, final Bundle miniAppBundle, final String miniAppId,
            final HandleMiniAppCallback callback) {
        // A null bundle ends with 410; this is the only result code that startMiniApp produces
        // itself.
        if (miniAppBundle == null) {
            if (callback != null) {
                callback.openMiniResult(initOpenMiniResult(miniAppId, OpenMiniResult
                        .OPEN_FAIL_NO_BUNDLE, originUrl));
            }
            return;
        }
        String ddAppType = miniAppBundle.getString("ddAppType");
        String appTypeOrgStr = "org";
        if (TextUtils.equals(ddAppType, appTypeOrgStr)) {
            // getInt returns 0 when ddStatus is absent. That case takes status 0: doStartMiniApp
            // with checkOpenType false, which reports 411 with the fallback URL instead of
            // launching.
            final int status = miniAppBundle.getInt("ddStatus");
            String corpId;
            switch (status) {
                case 0:
                    doStartMiniApp(originUrl, miniAppBundle, miniAppId, false, callback);
                    break;
                case 1:
                    // Status 1 asks the reverse interface whether the app may open. The answer is
                    // posted back to the main thread and used as checkOpenType.
                    corpId = miniAppBundle.getString("ddCorpId");
                    LightAppRuntimeReverseInterface.getInterfaceImpl()
                            .isOpenApp4MiniApp(corpId, miniAppId, new BooleanCallback2() {
                                @Override
                                public void callback(final boolean checkOpenType) {
                                    MiniLogger.traceTask(TAG, "startMiniApp", "checkOpenType=", checkOpenType);
                                    MainHandler.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            doStartMiniApp(originUrl, miniAppBundle, miniAppId, checkOpenType,
                                                    callback);
                                        }
                                    });
                                }
                            });
                    break;
                case 2:
                    doStartMiniApp(originUrl, miniAppBundle, miniAppId, true, callback);
                    break;
                // Any other status starts nothing and never calls the callback; only the status is
                // traced.
                default:
                    break;
            }
            MiniLogger.traceTask(TAG, "startMiniApp", "status= ", status);
        } else { // 非组织内应用
            // Apps outside the org type are always started with checkOpenType true.
            doStartMiniApp(originUrl, miniAppBundle, miniAppId, true, callback);
        }

    }

    /**
     * 启动MiniAppActivity
     */
    private void doStartMiniApp(String originUrl, Bundle miniAppBundle, final String miniAppId,
            boolean checkOpenType, HandleMiniAppCallback callback) {
        MiniLogger.traceTask("doStartMiniApp", "miniAppId=", miniAppId, "isOpenApp4MiniApp=",
                checkOpenType, "miniAppBundle=", miniAppBundle);
        // An empty id reports 407 with ddFallbackUrl, or with the original URL when ddFallbackUrl
        // is empty.
        if (TextUtils.isEmpty(miniAppId)) {
            if (callback != null) {
                String fallbackUrl = miniAppBundle.getString("ddFallbackUrl");
                callback.openMiniResult(initOpenMiniResult(miniAppId, OpenMiniResult
                        .OPEN_FAIL_NO_MINI_APP_ID, TextUtils.isEmpty(fallbackUrl) ? originUrl :
                        fallbackUrl));
            }
            return;
        }
        if (checkOpenType) {
            // 上报总时间
            long time = System.currentTimeMillis() - miniAppBundle.getLong("navi_to_open_mini_app");

            // -1 marks a bundle without a launch path. The launch-path manager receives it as is,
            // along with the elapsed time.
            int missingOrMinMiniAppIndex = miniAppBundle.getInt("mini_app_launch_path", -1);
            MiniAppLaunchPathStatusManager.getInstance()
                    .processStandardMiniAppLaunchType(miniAppId, missingOrMinMiniAppIndex, time);
            // Success is reported only when handleBundle returns true. A false result is only
            // traced, and the callback receives nothing.
            if (handleBundle(miniAppBundle)) {
                if (callback != null) {
                    callback.openMiniResult(initOpenMiniResult(miniAppId, OpenMiniResult
                            .OPEN_SUCCESS, originUrl));
                }
            } else {
                MiniLogger.traceTask(TAG, "doStartMiniApp", "handleMiniAppUrl=false");
            }
        } else {
            // checkOpenType返回false, miniapp停止使用，打开fallbackurl
            // 上报总时间
            long time = System.currentTimeMillis() - miniAppBundle.getLong("navi_to_open_mini_app");
            int missingOrMinMiniAppIndex = miniAppBundle.getInt("mini_app_launch_path", -1);
            // A missing launch path is reported as 3 on the fallback route. For example a status-0
            // org app that was never tagged commits launch type 3.
            if (missingOrMinMiniAppIndex == -1) {
                missingOrMinMiniAppIndex = 3;
            }
            RuntimeStatistics.commitMiniappLaunchType(miniAppId, missingOrMinMiniAppIndex, time);
            if (callback != null) {
                String fallbackUrl = miniAppBundle.getString("ddFallbackUrl");
                callback.openMiniResult(initOpenMiniResult(miniAppId, OpenMiniResult
                        .OPEN_FAIL_UNKNOWN_LAUNCH, TextUtils.isEmpty(fallbackUrl) ? originUrl :
                        fallbackUrl));
            }
        }
    }

    /**
     * Posts to the main thread and shows the dialog only on the top activity tracked by
     * TheOneContainerTaskManager, and only while that activity is still alive; otherwise the error is
     * dropped.
     */
    private void showCheckPermissionDenyDialog(final String permissionErrMsg,
            final String miniAppSource) {
        MiniLogger.traceTask(TAG, "showCheckPermissionDenyDialog");
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Activity topActivity =
                        TheOneContainerTaskManager.getInstance().getTopActivity();
                if (topActivity != null) {
                    // 如果当前托管的topActivity没有finish, 弹框提示
                    if (ActivityUtils.isActivityAlive(topActivity)) {
                        MiniLogger.traceTask(TAG, "topActivity in showCheckPermissionDenyDialog=>",
                                topActivity.getComponentName().getClassName());
                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog
                                .Builder(topActivity);
                        // With no server message, the text depends on the source: "debug" and
                        // "trial" each have their own string. Any other source leaves the dialog
                        // without a message.
                        if (TextUtils.isEmpty(permissionErrMsg)) {
                            if (TextUtils.equals(miniAppSource, "debug")) {
                                builder.setMessage(topActivity.getString(
                                        R.string.dd_mini_check_permission_deny_debug_confirm));
                            } else if (TextUtils.equals(miniAppSource, "trial")) {
                                builder.setMessage(topActivity.getString(
                                        R.string.dd_mini_check_permission_deny_msg));
                            }
                        } else {
                            builder.setMessage(permissionErrMsg);
                        }
                        // The confirm button has no listener, so it only dismisses the dialog.
                        builder.setPositiveButton(
                                topActivity.getString(R.string.dd_mini_check_permission_deny_confirm),
                                null);
                        builder.show();
                    }
                }
            }
        });
    }

    /**
     * Moves the first session whose params carry this appId to the top of the Nebula stack.
     * Nothing changes with one session or none. For example, target A in [A, B, C] gives [B, C,
     * A].
     */
    private void moveSessionToTop(String miniAppId) {
        if (Nebula.getService() != null) {
            Stack<H5Session> sessions = Nebula.getService().getSessions();
            if (sessions != null && sessions.size() > 1) {
                H5Session hideSession = null;
                for (H5Session session : sessions) {
                    if (session != null && TextUtils.equals(miniAppId, H5Utils.getString(
                            session.getParams(),
                            "appId"))) {
                        hideSession = session;
                        break;
                    }
                }
                if (hideSession != null) {
                    sessions.remove(hideSession);
                    sessions.push(hideSession);
                }
            }
        }
    }

    /**
     * miniAppBundle中appId字段不可缺少
     */
    private boolean handleBundle(Bundle miniAppBundle) {
        // Returns true when a start was issued. The only false case with a non-null bundle is
        // debug mode with a "debug" key and no H5Service.
        boolean isResultSuccess = false;
        if (miniAppBundle != null) {
            // In Doraemon debug mode a non-empty "debug" value sends the bundle through
            // H5Service.startPage wrapped in an H5Bundle, bypassing the Ariver launcher.
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG
                    && !TextUtils.isEmpty(miniAppBundle.getString("debug"))) {
                H5Bundle h5Bundle = new H5Bundle();
                h5Bundle.a(miniAppBundle);
                H5Service h5Service = getH5Service();
                if (h5Service != null) {
                    h5Service.startPage(null, h5Bundle);
                    isResultSuccess = true;
                }
            } else {
                String miniAppId = miniAppBundle.getString("appId");
                // Tries the Ariver launcher first; a false result falls back to
                // MiniAppUtil.launchMiniApp with the same id and bundle.
                if (!TheOneLauncher.getInstance()
                        .startAriverMiniApp(miniAppId, miniAppBundle)) {
                    // Ariver 启动失败时走旧的启动方式
                    MiniAppUtil.launchMiniApp(miniAppId, miniAppBundle);
                }
                // This branch always reports success once one of the two launchers has been
                // called, whatever happens inside them.
                isResultSuccess = true;
            }
        }

        return isResultSuccess;
    }

    /**
     * 拼接个人版小程序打开链接
     */
    public String wrapperPersonalOpenUrlByMiniAppId(String miniAppId) {
        // The id is appended as is, without URL encoding, to the fixed open_mini_app scheme
        // prefix.
        return DDStringBuilderProxy.getDDStringBuilder()
                .append("dingtalk://dingtalkclient/action/open_mini_app?miniAppId=").append(miniAppId).toString();
    }

    /**
     * Builds the personal open URL and appends the query, page and ddMode parameters when they are
     * non-empty. Returns null for an empty id, and returns the bare URL if parsing or building
     * throws.
     */
    public String wrapperPersonalOpenUrl(String miniAppId, String query, String page, String ddMode) {
        if (TextUtils.isEmpty(miniAppId)) { // 非个人版免登不处理
            return null;
        }
        String tempUrl = wrapperPersonalOpenUrlByMiniAppId(miniAppId);
        if (!TextUtils.isEmpty(tempUrl)) {
            try {
                Uri uri = Uri.parse(tempUrl);
                // appendQueryParameter encodes values. For example id "m1", query "x=1" and page
                // "pages/a" give "?miniAppId=m1&query=x%3D1&page=pages%2Fa".
                if (uri != null && uri.buildUpon() != null) {
                    Uri.Builder builder = uri.buildUpon();
                    if (!TextUtils.isEmpty(query)) {
                        builder.appendQueryParameter("query", query);
                    }
                    if (!TextUtils.isEmpty(page)) {
                        builder.appendQueryParameter("page", page);
                    }

                    if (!TextUtils.isEmpty(ddMode)) {
                        builder.appendQueryParameter("ddMode", ddMode);
                    }
                    if (builder.build() != null) {
                        tempUrl = builder.build().toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return tempUrl;
    }


    /**
     * Extends the four-argument form. mainTask is appended only when true, as "true", and
     * keepAlive only when non-empty; any failure keeps the URL produced so far.
     */
    public String wrapperPersonalOpenUrl(String miniAppId, String query, String page, String ddMode, boolean mainTask, String keepAlive) {
        if (TextUtils.isEmpty(miniAppId)) { // 非个人版免登不处理
            return null;
        }
        // 使用现有的wrapperPersonalOpenUrl方法，然后重置keepAlive
        String tempUrl = wrapperPersonalOpenUrl(miniAppId,query,page,ddMode);
        if (!TextUtils.isEmpty(tempUrl)) {
            try {
                Uri uri = Uri.parse(tempUrl);
                if (uri != null && uri.buildUpon() != null) {
                    Uri.Builder builder = uri.buildUpon();
                    if(mainTask){
                        builder.appendQueryParameter("mainTask",String.valueOf(mainTask));
                    }
                    if (!TextUtils.isEmpty(keepAlive)) { // 重置keepAlive
                        builder.appendQueryParameter("keepAlive", keepAlive);
                    }
                    if (builder.build() != null) {
                        tempUrl = builder.build().toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return tempUrl;
    }

    /**
     * Adds a nested open_micro_app scheme as the "micro_app_scheme" parameter of originUrl. The
     * URL comes back unchanged when the corp id is empty, when both app id and agent id are empty,
     * or on any Throwable.
     */
    public String wrapperMicroOpenUrl(String originUrl, String virtualAppId, String virtualAgentId,
                                               String virtualCorpId) {
        if (TextUtils.isEmpty(virtualCorpId)) {
            return originUrl;
        }

        if (TextUtils.isEmpty(virtualAgentId) && TextUtils.isEmpty(virtualAppId)) {
            // appId, agentId不能同时为空
            return originUrl;
        }
        String virtualEnterOpenMiniAppUrl = originUrl;
        try {
            // 企业应用
            Uri uri = Uri.parse(originUrl);
            // The inner scheme is built from the same arguments. Its own null checks mirror the
            // ones above, so here it is non-empty unless building failed.
            String microAppSchemeUrl = wrapperMicroOpenDingtalkSchemeUrl(
                    virtualAppId,
                    virtualAgentId,
                    virtualCorpId);
            if (!TextUtils.isEmpty(microAppSchemeUrl)) {
                if (uri != null && uri.buildUpon() != null) {
                    virtualEnterOpenMiniAppUrl = uri.buildUpon()
                            .appendQueryParameter("micro_app_scheme", microAppSchemeUrl
                            ).build().toString();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return virtualEnterOpenMiniAppUrl;

    }

    /**
     * Builds the open_micro_app scheme with corpId, appId and/or agentId, and a query of
     * "corpId=<corp>". It returns null under the same empty-argument rules as wrapperMicroOpenUrl.
     */
    public String wrapperMicroOpenDingtalkSchemeUrl(String virtualAppId, String virtualAgentId,
                                                    String virtualCorpId) {
        if (TextUtils.isEmpty(virtualCorpId)) {
            return null;
        }

        if (TextUtils.isEmpty(virtualAgentId) && TextUtils.isEmpty(virtualAppId)) {
            // appId, agentId不能同时为空
            return null;
        }
        String open_micro_app = "dingtalk://dingtalkclient/action/open_micro_app";
        try {
            Uri uri = Uri.parse(open_micro_app);
            if (uri != null && uri.buildUpon() != null) {
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("corpId", virtualCorpId);
                // When appId is present, agentId is added only if also present. Without appId, the
                // earlier check guarantees a non-empty agentId, which is then added alone.
                if (!TextUtils.isEmpty(virtualAppId)) {
                    builder.appendQueryParameter("appId", virtualAppId);
                    if (!TextUtils.isEmpty(virtualAgentId)) {
                        builder.appendQueryParameter("agentId", virtualAgentId);
                    }
                } else {
                    builder.appendQueryParameter("agentId", virtualAgentId);
                }
                // The query value is encoded by the builder. For example corp "c1" becomes
                // "query=corpId%3Dc1".
                return builder.appendQueryParameter("query", DDStringBuilderProxy.getDDStringBuilder()
                        .append("corpId=")
                        .append(virtualCorpId).toString()
                ).build().toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when building threw, in which case the bare scheme without any parameters
        // is returned.
        return open_micro_app;
    }

    // 回调错误页面，目前默认从URL定义
    private void callbackFailWebPage(String miniAppId, HandleMiniAppCallback callback,
            int openFailErrorCode, String errorPageBaseUrl, String ddAgentId, String appId,
            String corpId, String query, String page, String fallbackUrl,
            String runEnv, String appVersion, String deployVersion, String protocol, String pVersion, String packageType, String isRemoteX, String isRemoteDebug, String channelId) {
        // Appends each non-empty field to the error page URL and reports it with the given code.
        // The callback must be non-null, and both callers check it first. If anything throws, only
        // a trace is written and no result is delivered.
        try {
            Uri uri = Uri.parse(errorPageBaseUrl);
            Uri.Builder uriBuilder = uri.buildUpon();
            if (!TextUtils.isEmpty(ddAgentId)) {
                uriBuilder.appendQueryParameter("agentId", ddAgentId);
            }
            if (!TextUtils.isEmpty(appId)) {
                uriBuilder.appendQueryParameter("appId", appId);
            }
            if (!TextUtils.isEmpty(corpId)) {
                uriBuilder.appendQueryParameter("corpId", corpId);
            }
            if (!TextUtils.isEmpty(page)) {
                uriBuilder.appendQueryParameter("page", page);
            }
            if (!TextUtils.isEmpty(query)) {
                uriBuilder.appendQueryParameter("query", query);
            }
            if (!TextUtils.isEmpty(fallbackUrl)) {
                uriBuilder.appendQueryParameter("fallbackUrl", fallbackUrl);
            }
            // Source, versions, protocol, package type, remote flags and channel id are appended
            // only while this switch is open. Otherwise the page gets only the ids, page, query
            // and fallback.
            if (SwitchManager.isFeatureOpen("ra_6320x_noorg_params_android")) {
                if (!TextUtils.isEmpty(runEnv)) {
                    uriBuilder.appendQueryParameter("source", runEnv);
                }
                if (!TextUtils.isEmpty(appVersion)) {
                    uriBuilder.appendQueryParameter("version", appVersion);
                }
                if (!TextUtils.isEmpty(deployVersion)) {
                    uriBuilder.appendQueryParameter("deployVersion", deployVersion);
                }
                if (!TextUtils.isEmpty(protocol)) {
                    uriBuilder.appendQueryParameter("protocol", protocol);
                }
                if (!TextUtils.isEmpty(pVersion)) {
                    uriBuilder.appendQueryParameter("pVersion", pVersion);
                }
                if (!TextUtils.isEmpty(packageType)) {
                    uriBuilder.appendQueryParameter("packageType", packageType);
                }
                if (!TextUtils.isEmpty(isRemoteX)) {
                    uriBuilder.appendQueryParameter("isRemoteX", isRemoteX);
                }
                if (!TextUtils.isEmpty(isRemoteDebug)) {
                    uriBuilder.appendQueryParameter("isRemoteDebug", isRemoteDebug);
                }
                if (!TextUtils.isEmpty(channelId)) {
                    uriBuilder.appendQueryParameter("channelId", channelId);
                }
            }
            OpenMiniResult openMiniResult = initOpenMiniResult(miniAppId, openFailErrorCode,
                    uriBuilder.build().toString());
            callback.openMiniResult(openMiniResult);
        } catch (Throwable e) {
            // fallback url非法
            MiniLogger.traceTask(TAG, "gen error url fail", e.getMessage());
        }
    }

    /**
     * Fills a result object. The errorCode goes into openStatus, and fallbackUrl holds whichever
     * URL the caller should open: the original URL, a fallback, or an error page.
     */
    private OpenMiniResult initOpenMiniResult(String miniAppId, int errorCode, String fallbackUrl) {
        OpenMiniResult result = new OpenMiniResult();
        result.miniAppId = miniAppId;
        result.openStatus = errorCode;
        result.fallbackUrl = fallbackUrl;
        return result;
    }

    /**
     * 获取 H5Service
     */
    private H5Service getH5Service() {
        // Looked up on every call rather than cached, so a service that becomes available later is
        // still found.
        return (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
    }

    /**
     * Inner, non-static result holder. 200 means a launch was issued or deliberately skipped, as
     * for the panel target. 401–411 identify which check ended the attempt, with fallbackUrl
     * pointing where the caller should go instead.
     */
    public class OpenMiniResult {
        public String miniAppId;
        public String fallbackUrl;
        public int openStatus;
        public static final int OPEN_SUCCESS = 200;

        public static final int OPEN_FAIL_ORG_WRONG = 402;
        public static final int OPEN_FAIL_APP_NO_OPENED = 401;
        public static final int OPEN_FAIL_UC_FAIL = 409;
        public static final int OPEN_FAIL_PARSE_MINI = 404;
        public static final int OPEN_FAIL_URL_NULL = 403;
        public static final int OPEN_FAIL_NEED_H5 = 405;
        public static final int OPEN_FAIL_NO_BUNDLE_FROM_URL = 406;
        public static final int OPEN_FAIL_NO_MINI_APP_ID = 407;
        public static final int OPEN_FAIL_NO_WRONG_VERSION = 408;
        public static final int OPEN_FAIL_NO_BUNDLE = 410;
        public static final int OPEN_FAIL_UNKNOWN_LAUNCH = 411;
        public static final int OPEN_FAIL_UNKOWN = 499;
    }

    /**
     * Shows a non-cancelable-on-touch progress dialog only when the context is an Activity.
     * Exceptions from showing are swallowed, leaving mProgressDialog unchanged.
     */
    private void showLoadingDialog(Context context) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof Activity)) {
                    return;
                }

                try {
                    mProgressDialog = DDProgressDialog.show(context, null,
                            context.getString(R.string.and_miniapp_loading), false, true);
                } catch (Throwable t) {

                }
            }
        });
    }

    /** Stops a loading dialog still waiting to show, so it never appears, and drops it. */
    private void stopDelayShowDialog() {
        if (mDelayShowDialog != null) {
            mDelayShowDialog.stop();
            mDelayShowDialog = null;
        }
    }

    /**
     * Posted to the main thread so it runs after any pending showLoadingDialog post; with no
     * dialog it does nothing.
     */
    private void dismissLoadingDialog() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Checks the app's authorization status over RPC when the URL carries appAuth=true and the
     * gray switch is open. It blocks the calling thread until the reply or the timeout. It returns
     * true when authorization was not confirmed; in that case the auth page is opened after 300 ms
     * if the server gave a page URL.
     */
    public boolean tryOpenAppAuthPage(final String originUrl, final Context context, final String corpId, final Bundle bundle) {
        String appAuth = null;
        String bizParamObj = null;
        String appId = null;
        String scenarioInstance = null;
        String coolAppCode = null;
        String extInfo = null;
        // Query parameters are read defensively. A parse failure is traced and leaves them null,
        // so appAuth is not "true" and the method returns false.
        try {
            Uri uri = Uri.parse(originUrl);
            appAuth = uri.getQueryParameter("appAuth");
            bizParamObj = uri.getQueryParameter("bizParamObj");
            appId = uri.getQueryParameter("appId");
            scenarioInstance = uri.getQueryParameter("scenarioInstance");
            coolAppCode = uri.getQueryParameter("coolAppCode");
            extInfo = uri.getQueryParameter("extInfo");
        } catch (Throwable e) {
            MiniLogger.traceApp(TAG, "handleMiniAppUrl appAuthPage,throw: "+e.getMessage());
        }
        if (GrayUtil.checkAppAuthPageReleaseOpen() && "true".equals(appAuth)) {


            // The previous dialog reference is cleared and any earlier delayed show is stopped, so
            // this check starts with fresh dialog state.
            mProgressDialog = null;
            if (mDelayShowDialog != null) {
                mDelayShowDialog.stop();
            }
            // The loading dialog is not shown immediately; DelayShowDialog runs the show later, on
            // the foreground top activity, or on the given context when there is none.
            mDelayShowDialog = new MiniappSharePlugin.DelayShowDialog(new Runnable() {
                @Override
                public void run() {
                    try {
                        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon
                                .getArtifact("LIFECYCLE");
                        Context topActivity = lifecycleMonitor.getForegroundTopActivity();
                        Context ctx = (topActivity != null) ? topActivity : context;
                        showLoadingDialog(ctx);
                    } catch (Throwable t) {
                        // 获取前台页面失败时不展示加载框
                    }
                }
            });
            mDelayShowDialog.start();

            // The latch lets this thread wait for the RPC running on the network executor; either
            // callback counts it down once.
            final CountDownLatch lock = new CountDownLatch(1);
            final AspectAppAuthIService authIService = ServiceFactory
                    .get(AspectAppAuthIService.class);
            final GetAppAuthStatusRequest appAuthRequest = wrapperGetAppAuthStatusRequest(
                    corpId, bizParamObj, appId, scenarioInstance, coolAppCode, extInfo);
            // Single-element array so the anonymous callback can write the result; it starts
            // false, so any path without a success reply counts as unauthorized.
            final Boolean[] res = new Boolean[]{false};
            ExecutorUtils.runNotOnMain(ExecutorType.NETWORK,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Server time is used for both ends of the request, and their
                            // difference is committed as the RPC duration.
                            final long startTime = LWP.currentServerTime();
                            authIService.getAppAuthStatus(appAuthRequest,
                                    new LoadCallback<GetAppAuthStatusResponse>() {
                                        @Override
                                        public void onLoadSuccess(
                                                GetAppAuthStatusResponse getAppAuthStatusResponse) {
                                            final long endTime = LWP.currentServerTime();
                                            stopDelayShowDialog();
                                            // Dismisses when no dialog was created yet or the one
                                            // created is showing. The dismiss is posted, so it
                                            // also runs after a show that was already queued.
                                            if (mProgressDialog == null || (mProgressDialog != null && mProgressDialog.isShowing())) {
                                                dismissLoadingDialog();
                                            }
                                            // The boxed authed flag is stored in res[0] and
                                            // unboxed by the check below.
                                            final Boolean authed = getAppAuthStatusResponse.authed;
                                            final String authPageUrl = getAppAuthStatusResponse.authPageUrl;
                                            res[0] = authed;
                                            MiniLogger.traceApp(TAG, "handleMiniAppUrl getAppAuthStatus: res[0]",res[0]);

                                            // Counted down before any navigation, so the waiting
                                            // thread resumes without waiting for the auth page to
                                            // open.
                                            lock.countDown();
                                            if (!authed) {
                                                String source;
                                                // The extra bundle's "url" entry wins as the
                                                // callback target; with no extra bundle, or an empty
                                                // value, the original launch URL is used.
                                                if (bundle != null) {
                                                    source = bundle.getString("url");
                                                } else {
                                                    source = "";
                                                }
                                                if (TextUtils.isEmpty(source)) {
                                                    source = originUrl;
                                                }
                                                String authJumpPageUrl = getAuthJumpPageUrl(authPageUrl,source);
                                                MiniLogger.traceApp(TAG, "handleMiniAppUrl authJumpPageUrl: ",authJumpPageUrl," oriUrl: ",originUrl);
                                                if (!TextUtils.isEmpty(authJumpPageUrl)) {
                                                    final Bundle h5Params = new Bundle();
                                                    h5Params.putString("url",
                                                            authJumpPageUrl);
                                                    // The auth page opens on the main thread 300 ms
                                                    // later, through the reverse interface's common web
                                                    // view.
                                                    ExecutorUtils.runOnMain(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LightAppRuntimeReverseInterface
                                                                    .getInterfaceImpl()
                                                                    .navToCommonWebView(context, h5Params);
                                                        }
                                                    },300L);
                                                }
                                            }
                                            // Success statistics record the authed flag and
                                            // duration with empty error fields.
                                            RuntimeStatistics.commitAppAuthRequestStatus(
                                                    true,authed,endTime-startTime,"","");
                                        }

                                        @Override
                                        public void onException(String errorCode,
                                                                String errorMessage,
                                                                Throwable throwable) {
                                            final long endTime = LWP.currentServerTime();
                                            // On an RPC error the result stays false, so the
                                            // method returns true and the launch is stopped
                                            // without opening an auth page. For example a network
                                            // failure after 2 s returns true after those 2 s.
                                            stopDelayShowDialog();
                                            dismissLoadingDialog();
                                            MiniLogger.traceApp(TAG, "handleMiniAppUrl getAppAuthStatus onException: ",errorCode,errorMessage,
                                                    throwable != null ? throwable.getMessage() : "");

                                            lock.countDown();
                                            RuntimeStatistics.commitAppAuthRequestStatus(
                                                    false,false,endTime-startTime,errorCode,errorMessage
                                            );

                                        }
                                    });
                        }
                    });

            try {
                // Waits at most APP_AUTH_RPC_TIMEOUT seconds. On timeout or interruption res[0]
                // keeps its current value, which is false unless a success reply already arrived.
                lock.await(APP_AUTH_RPC_TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // 等待被中断时按当前结果处理
            }
            MiniLogger.traceApp(TAG, "handleMiniAppUrl auth app : " + "oriUrl", originUrl, " res[0]: ",res[0]);
            // An unconfirmed authorization makes the caller stop the launch; only a confirmed
            // authorization lets handleMiniAppUrl continue.
            if (!res[0]) {
                // 主动打开小程序未授权，展示授权页，不跳转小程序；
                return true;
            }
            return false;
        }
        // Reached when appAuth is not "true" or the gray switch is closed; no RPC is made and the
        // launch continues.
        return false;
    }
}

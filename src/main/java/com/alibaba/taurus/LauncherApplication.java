/*
 * Drives process startup in two stages. attachBaseContext wraps the context for language and sets
 * up app context, main-process crash reporting and logging, the plugin layer, storage, routing and
 * patching. It then asks the safe-mode manager whether to stop, and only if not goes on to the
 * MpaasBootstrap, lifecycle plugins, bundles and guard. onCreate repeats the safe-mode check,
 * registers intent processors, starts the bootstrap and launch flow, and branches on whether the
 * user agreement was accepted.
 */
package com.alibaba.taurus;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.CursorWindow;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.android.dingtalk.extension.plugin.LifecyclePlugin;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dinggov.bundle.foundation.storage.StorageActivator;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.framework.flavor.FlavorLaunchService;
import com.alibaba.taurus.safemode.SafeModeManager;
import com.alibaba.taurus.service.AppTraceActivator;
import com.alibaba.taurus.web.core.processor.OpenAppProcessor;

import java.lang.reflect.Field;
import java.util.List;

import taurus.AgreementUtils;
import taurus.AppConfig;
import taurus.AppConfigSwitches;
import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.AppInitializer;
import taurus.AppUtils2;
import taurus.BaseApplication;
import taurus.BundleAppPlugin;
import taurus.BundleManager;
import taurus.ConfigManager2;
import taurus.ConfigReader2;
import taurus.ConfigResolver;
import taurus.CrashServiceImpl;
import taurus.CrashServiceProvider;
import taurus.CSpaceApplication;
import taurus.DeepLinkProcessor;
import taurus.DingGuardManager;
import taurus.DocProcessor;
import taurus.ExternalIntentProcessor;
import taurus.ExternalIntentProcessor2;
import taurus.GuideService;
import taurus.GuideServiceImpl;
import taurus.IMIntentProcessor;
import taurus.InstantPatchManager2;
import taurus.IntentProcessor;
import taurus.LanguageManager;
import taurus.LaunchManager;
import taurus.LaunchMonitor;
import taurus.LiveMeetingProcessor;
import taurus.LockCheckProcessor;
import taurus.LogServiceProvider;
import taurus.LoginCheckProcessor;
import taurus.MpaasBootstrap;
import taurus.PadLandModeProcessor;
import taurus.PerformanceMonitor2;
import taurus.PeriodicVersionCheckProcessor;
import taurus.PluginRegistry;
import taurus.PopWindowProcessor;
import taurus.PreloadProcessor;
import taurus.PrivacyAgreedProcessor;
import taurus.PrivatePermissionProcessor;
import taurus.PushNotificationProcessor;
import taurus.Router;
import taurus.ScanProcessor;
import taurus.ServiceLocator2;
import taurus.ShareExternalIntentProcessor;
import taurus.SplashProcessor;
import taurus.StatelessConfigService;
import taurus.TaurusApplication;
import taurus.TaurusLog3;
import taurus.VersionCheckBeforeLoginProcessor;
import taurus.WebAppProcessor;
import taurus.WebViewHelper;

public class LauncherApplication extends Application {

    private static final String TAG = "GovDingApplication";

    @Override
    protected void attachBaseContext(Context base) {
        TaurusLog3.logError(TAG, "---attachBaseContext start---");
        long startTime = SystemClock.elapsedRealtime();
        Log.e("Alpha", "LauncherApplication attachBaseContext: ");
        noop();
        // Uses uptimeMillis, unlike the elapsedRealtime measures elsewhere in this method, so this
        // value is on a different clock from the attach time.
        LaunchMonitor.INSTANCE.setProcessCreateTime(SystemClock.uptimeMillis());
        // Wrapped before super.attachBaseContext, so the context this Application delegates to
        // already carries the language wrapping, and later uses of base below see the wrapped one
        // too.
        base = LanguageManager.INSTANCE.wrapContext(base);
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so this Application has a base context when
        // AppContext2 receives it. createAppConfig needs that context for getString.
        AppContext2.init(this, createAppConfig());
        if (AppUtils2.isMainProcess(base)) {
            CrashServiceProvider.Companion.getInstance().addCrashService(new CrashServiceImpl());
            CrashServiceProvider.Companion.getInstance().init(this);
            long cost = SystemClock.elapsedRealtime() - startTime;
            TaurusLog3.logError(TAG, "crashService init success;cost: " + cost + "ms");
        }
        Log.e("Alpha", "LauncherApplication attachBaseContext: ");
        initPluginSystem(base);

        new CSpaceApplication(this, false);
        ServiceLocator2.setApplication(AppContext2.getContext());
        new StorageActivator().start(null);
        ServiceLocator2.registerService(ConfigReader2.class, new StatelessConfigService());

        Router.setExecutor(ThreadPool.getInstance().getExecutor());
        Router.init(this);
        // 主进程日志初始化
        if (AppUtils2.isMainProcess(this)) {
            LogServiceProvider.COMPANION.getInstance().init(this);
        }

        AppTraceActivator appTraceActivator = new AppTraceActivator();
        appTraceActivator.start(null);
        InstantPatchManager2.getInstance().start7(this);

        // ✅ 安全模式：在业务初始化前介入
        SafeModeManager.INSTANCE.enterPhase1(this);
        // When enterPhase1 has turned safe mode on, the rest of attach is skipped, including the
        // attach-time record. onCreate checks the same flag, so in safe mode only the work above
        // this point runs.
        if (SafeModeManager.INSTANCE.isSafeModeActive()) {
            return; // 安全模式，阻止后续业务初始化
        }

        WebViewHelper.clearGpuCacheIfNeeded(this);

        Router.getInstance().build("/mpaas/mpaasLogProvider").navigation();
        MpaasBootstrap bootstrap = ServiceLocator2.getService(MpaasBootstrap.class);
        // MpaasBootstrap is optional, and without a registered service the init is skipped.
        // Otherwise it receives the current agreement state, the agreement key string and the
        // public key resolved from resources.
        if (bootstrap != null) {
            bootstrap.init(this, AgreementUtils.isAgreed(this), "com.alibaba.taurus.user.agreement.done", ConfigResolver.resolveString(R.string.h5_public_key));
        }
        ExtensionLifecycleContainer container = CSpaceApplication.getInstance().getKeyValueStore().getService(ExtensionLifecycleContainer.class);
        // Every LifecyclePlugin in the container gets onAttachBaseApplication here. A missing
        // container or a null plugin list means no callbacks.
        if (container != null) {
            List<LifecyclePlugin> plugins = container.getPlugins();
            if (plugins != null) {
                for (LifecyclePlugin plugin : plugins) {
                    plugin.onAttachBaseApplication(this);
                }
            }
        }
        BundleManager.getInstance().init(this);
        BundleAppPlugin.Companion.getInstance().onStart(AppContext2.getContext());

        DingGuardManager.getInstance().init(this);
        LaunchMonitor.INSTANCE.setApplicationAttachTime(SystemClock.elapsedRealtime() - startTime);
        TaurusLog3.logError(TAG, "LauncherApplication attachBaseContext cost: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }

    @Override
    public Context getApplicationContext() {
        Context context = super.getApplicationContext();
        // Falls back to this Application when the base returns null, so this override never hands
        // null to callers.
        return context == null ? this : context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ✅ 安全模式：不初始化业务逻辑
        if (SafeModeManager.INSTANCE.isSafeModeActive()) {
            // Safe mode stops onCreate right after super.onCreate, so no processors are registered
            // and the bootstrap never starts.
            return;
        }
        registerServiceProviders();
        MpaasBootstrap bootstrap = ServiceLocator2.getService(MpaasBootstrap.class);
        if (bootstrap != null) {
            bootstrap.start(this, AgreementUtils.isAgreed(this));
        }
        LanguageManager.INSTANCE.wrapContext(this);
        // for dark mode
        ThemeHelper.setThemeMode("light");
        if (AppUtils2.isMainProcess(this)) {
            AppStateTracker.getInstance().register(this);
        }
        // With the agreement accepted, the bootstrap (if present) is told so; without a bootstrap,
        // or without the agreement, LaunchManager runs the launch tasks.
        if (AgreementUtils.isAgreed(this)) {
            if (bootstrap != null) {
                bootstrap.setAgreed(true);
            } else {
                LaunchManager.getInstance().start();
            }
        } else {
            LaunchManager.getInstance().start();
        }

        // The flavor launch service is looked up through the router and run only in the main
        // process. A null result skips it.
        if (AppUtils2.isMainProcess(AppContext2.getContext())) {
            FlavorLaunchService launchService = (FlavorLaunchService) Router.getInstance().build("/flavor/launch_service").navigation();
            if (launchService != null) {
                launchService.launch();
            }
        }
        // With launch optimisation off, the watermark initializer and performance monitor always
        // start. With it on, the watermark initializer is skipped and the monitor starts only
        // after the agreement is accepted.
        if (!AppConfigSwitches.isLaunchOptimizeEnabled()) {
            AppInitializer watermarkProvider = (AppInitializer) Router.getInstance().build("/docOfficeDoc/Watermark/Provider").navigation();
            if (watermarkProvider != null) {
                watermarkProvider.initialize(this);
            }
            PerformanceMonitor2.getInstance().start(this, AppUtils2.isDebug(this));
        } else {
            if (AgreementUtils.isAgreed(this)) {
                PerformanceMonitor2.getInstance().start(this, AppUtils2.isDebug(this));
            }
        }

        fixCursorWindowSize();
        // The app delegate set in attachBaseContext now counts as created (pages that wait for
        // the app's onCreate, such as the share entry page, read this).
        BaseApplication delegate = AppContextHolder.getInstance().getBaseDDContext();
        if (delegate != null) {
            delegate.runMethodOnCreate();
        }
    }

    /**
     * Order matters here. ConfigManager2 gets the context first, then the TaurusApplication is
     * bound to this Application and attached, and only then is it published through
     * AppContextHolder.
     */
    private void initPluginSystem(Context context) {
        ConfigManager2.Companion.getInstance().initContext(context);
        TaurusApplication app = new TaurusApplication();
        app.setApplication(this);
        app.attachBaseContext();
        AppContextHolder.getInstance().set(app);
    }

    private AppConfig createAppConfig() {
        AppConfig app = new AppConfig();
        // env is "debug" or "release" from the debug check. timeout is kept as the string
        // "600000", and scheme comes from the app_scheme string resource.
        app.env = AppUtils2.isDebug(this) ? "debug" : "release";
        app.timeout = "600000";
        app.scheme = getString(R.string.app_scheme);
        app.tag = "dinggov";
        return app;
    }

    private void fixCursorWindowSize() {
        boolean isopen = false;
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService == null) {
            TaurusLog3.logError(TAG, "compatibleHandler-->configService is null");
        } else {
            isopen = configService.getBooleanConfig("app_config", "is_close_android9_dblimit", false);
            TaurusLog3.logError(TAG, "compatibleHandler-->isopen = " + isopen);
        }
        // Runs only on API level 28, and only when the config switch is false (it defaults to
        // false). The size is read in megabytes: the default "80" gives 80 * 1024 * 1024 =
        // 83886080 bytes, written by reflection into CursorWindow's static sCursorWindowSize. Any
        // exception in the block, such as a non-numeric size or a missing field, is logged and
        // startup continues.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && !isopen) {
            try {
                int dbSize = Integer.parseInt(configService == null ? "80" : configService.getStringForKey("app_config", "android9_dbcursor_size", "80"));
                Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
                field.setAccessible(true);
                field.set(null, dbSize * 1024 * 1024);
                TaurusLog3.logError(TAG, "compatibleHandler-->set 80M success");
            } catch (Exception e) {
                TaurusLog3.logException(TAG, "compatibleHandler fail: " , e);
            }
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        // Any Throwable from starting a service is printed and swallowed, and null is returned, so
        // callers must treat null as failure.
        try {
            return super.startService(service);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public PackageManager getPackageManager() {
        return super.getPackageManager();
    }

    /**
     * Register service providers
     */
    private void registerServiceProviders() {
        //startup plugins
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new PrivacyAgreedProcessor());
        // Together with the PrivacyAgreedProcessor line above, these register the startup
        // IntentProcessor chain in a fixed sequence, beginning with the agreement, version, login
        // and lock checks. Each processor is a new instance.
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new VersionCheckBeforeLoginProcessor());
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new LoginCheckProcessor());
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new LockCheckProcessor());
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new PopWindowProcessor());
        // The guide that the pop-up stage shows: the guide notices pushed to the app.
        ServiceLocator2.register(GuideService.class, new GuideServiceImpl(this));
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new SplashProcessor());
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new PrivatePermissionProcessor());
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new PeriodicVersionCheckProcessor());
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new ExternalIntentProcessor2());
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new IMIntentProcessor());
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new PadLandModeProcessor());
        PluginRegistry.INSTANCE.register(IntentProcessor.class, new PreloadProcessor());

        // 第三方跳转时的处理逻辑
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, OpenAppProcessor.INSTANCE);
        // External-intent handlers are shared INSTANCE singletons, except PushNotificationProcessor
        // and DeepLinkProcessor, which get new instances. They are added after OpenAppProcessor in
        // this sequence.
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, WebAppProcessor.INSTANCE);
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, DocProcessor.INSTANCE);
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, ShareExternalIntentProcessor.INSTANCE);
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, LiveMeetingProcessor.INSTANCE);
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, ScanProcessor.INSTANCE);
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, new PushNotificationProcessor());
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, new DeepLinkProcessor());
    }

    private void noop() {
        // No operation
    }
}

/*
 * Implements the runtime's reverse interface, registered as plugin "module_lightapp_impl", through
 * which the host app drives light-app, mini-app, web view, attendance, widget and home-page
 * features. Startup comes in stages: init and initCore, then either the eager initBiz chain
 * (initBizV2, initMiniAppBiz) or the lazy initBizV3, which most public methods reach first through
 * LightAppLazyLoadHelper.checkInit. The inside framework (TinyInit) is built once, either by the
 * static initInsideFramework or by setupInsideSDK followed by setupRun, and its post-init
 * callbacks mark the framework ready. Registration preload runs only once both the framework is
 * ready and an LWP session exists, whichever comes second. Static flags and AtomicBooleans keep
 * each stage to one run; most other methods forward to singleton managers.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.alipayinterface.AlipayAccountInterface;
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;
import com.alibaba.android.dingtalk.smartwork.idl.model.DingAtmInfoModel;
import com.alibaba.android.dingtalk.smartwork.idl.model.SecurityInfoModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.runtimebase.CustomWebViewDialogLogic;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppBadgeInfoObject;
import com.alibaba.dingtalk.runtimebase.idl.HpmPushModel;
import com.alibaba.dingtalk.runtimebase.models.MiniAppActivityBizInfo;
import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.dingtalk.runtimebase.object.CheckInRemindCorpObject;
import com.alibaba.dingtalk.runtimebase.web.WarmupWebBiz;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.activity.CustomWebViewDialogActivity;
import com.alibaba.lightapp.runtime.activity.DragDropOnlineActivity;
import com.alibaba.lightapp.runtime.activity.WebViewDialogActivity;
import com.alibaba.lightapp.runtime.activity.delegate.StickPageDelegate;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.activity.interceptor.InterceptorConfig;
import com.alibaba.lightapp.runtime.app.api.AppInfoModel;
import com.alibaba.lightapp.runtime.app.api.AppInfoService;
import com.alibaba.lightapp.runtime.app.api.AppInfoServiceImpl;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.TheOneLauncher;
import com.alibaba.lightapp.runtime.ariver.manager.IWarmupWeb;
import com.alibaba.lightapp.runtime.ariver.manager.RimetWebTaskManager;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneLoggerManager;
import com.alibaba.lightapp.runtime.ariver.manager.WarmUpWebManager;
import com.alibaba.lightapp.runtime.ariver.proxy.InsideLoggerProxyImpl;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.cache.request.StatisticsRequestCacheManager;
import com.alibaba.lightapp.runtime.config.FastHpmConfigHandler;
import com.alibaba.lightapp.runtime.config.FastWebConfigHandler;
import com.alibaba.lightapp.runtime.constant.RuntimeConstants;
import com.alibaba.lightapp.runtime.coop.commonreddot.AppBadgeInfoManager;
import com.alibaba.lightapp.runtime.coop.commonreddot.AppCardInfoManager;
import com.alibaba.lightapp.runtime.coop.commonreddot.sync.AppBadgeSyncHandler;
import com.alibaba.lightapp.runtime.coop.commonreddot.sync.AppCardSyncHandler;
import com.alibaba.lightapp.runtime.core.Core;
import com.alibaba.lightapp.runtime.core.UcCoreInitController;
import com.alibaba.lightapp.runtime.core.util.FileUtil;
import com.alibaba.lightapp.runtime.ddweb.DDCookieManager;
import com.alibaba.lightapp.runtime.device.beacon.LightBeaconManager;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.KaoQinManager;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.BleCheckCacheHelper;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.push.DeviceSyncHandler;
import com.alibaba.lightapp.runtime.dinamicx.RuntimeDinamicX;
import com.alibaba.lightapp.runtime.eapp.core.channel.UniChannelManager;
import com.alibaba.lightapp.runtime.entry.RuntimeEntry;
import com.alibaba.lightapp.runtime.fastcheckin.FCUtils;
import com.alibaba.lightapp.runtime.fastcheckin.core.FCLifeCycleManager;
import com.alibaba.lightapp.runtime.fastcheckin.core.FCRemindManager;
import com.alibaba.lightapp.runtime.fastcheckin.errorcode.FCErrorCodeManager;
import com.alibaba.lightapp.runtime.fastcheckin.errorcode.FCInfoManager;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fragment.ImmerseCtnrInstance;
import com.alibaba.lightapp.runtime.home.fragment.HomeH5Fragment;
import com.alibaba.lightapp.runtime.home.fragment.HomeMiniAppFragment;
import com.alibaba.lightapp.runtime.home.navbar.HomeWebViewNavBar;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.immerse.IImmerseCtnrDelegate;
import com.alibaba.lightapp.runtime.inside.impl.DCustomUCProviderImp;
import com.alibaba.lightapp.runtime.inside.impl.DH5AliAppUaProvider;
import com.alibaba.lightapp.runtime.inside.impl.DInsidePresetProviderImpl;
import com.alibaba.lightapp.runtime.inside.impl.DTUserInfoProviderImpl;
import com.alibaba.lightapp.runtime.inside.impl.DUcSdkSetupProvider;
import com.alibaba.lightapp.runtime.inside.impl.TheOneH5InsideCustomProvider;
import com.alibaba.lightapp.runtime.inside.impl.TinyInsideEnvProviderImpl;
import com.alibaba.lightapp.runtime.isolate.plugin.PluginIsolate;
import com.alibaba.lightapp.runtime.location.auto.AutoAttendanceManager;
import com.alibaba.lightapp.runtime.login.uic.UICLogin;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppBackgroundAudioManager;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppPackagePrepareListener;
import com.alibaba.lightapp.runtime.miniapp.IMiniWidget;
import com.alibaba.lightapp.runtime.miniapp.MiniAppPreloadHelper;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniAppMainComponentActivity;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.miniapp.datasource.IMiniAppListIconDataChangeListener;
import com.alibaba.lightapp.runtime.miniapp.datasource.MiniAppOpenTypeCallback;
import com.alibaba.lightapp.runtime.miniapp.datasource.impl.MiniAppInfoSPAccessor;
import com.alibaba.lightapp.runtime.miniapp.datasource.impl.MiniAppOpenTypeSPLocalDataAccessor;
import com.alibaba.lightapp.runtime.miniapp.debug.DebugInstruction;
import com.alibaba.lightapp.runtime.miniapp.handler.MiniAppHotpatchHandler;
import com.alibaba.lightapp.runtime.miniapp.handler.MiniAppRegPreloadHandler;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBackgroundAudioManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppInstanceManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppListDataManager;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.miniapp.rpc.OrgMicroAPPIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppOpenTypeModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.OrgAgentModel;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppFileUtil;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.miniwidget.MiniDXWidget;
import com.alibaba.lightapp.runtime.miniwidget.MiniWidget;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;
import com.alibaba.lightapp.runtime.miniwidget.jsi.JSIExecutor;
import com.alibaba.lightapp.runtime.miniwidget.jsi.MetaDataDetector;
import com.alibaba.lightapp.runtime.miniwidget.jsi.WidgetJSIReporter;
import com.alibaba.lightapp.runtime.module.ModuleManifest;
import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigatorUtil;
import com.alibaba.lightapp.runtime.notification.LightNotificationCenter;
import com.alibaba.lightapp.runtime.offlineattend.core.AtManager;
import com.alibaba.lightapp.runtime.offlineattend.core.sync.AtPlanSyncHandler;
import com.alibaba.lightapp.runtime.permission.JsapiDataSource;
import com.alibaba.lightapp.runtime.permission.JsapiDataSourceImpl;
import com.alibaba.lightapp.runtime.permission.JsapiModel;
import com.alibaba.lightapp.runtime.plugin.PhotoPickHelper;
import com.alibaba.lightapp.runtime.plugin.biz.Util;
import com.alibaba.lightapp.runtime.plugin.sensor.StepCountManager;
import com.alibaba.lightapp.runtime.plugin.util.DomainStorageUtils;
import com.alibaba.lightapp.runtime.preload.PreloadManager;
import com.alibaba.lightapp.runtime.preload.resource.PreloadResourceHandler;
import com.alibaba.lightapp.runtime.pull.IGlobalMiniProgMgr;
import com.alibaba.lightapp.runtime.pull.IMiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniProgramProvider;
import com.alibaba.lightapp.runtime.push.H5SyncHandler;
import taurus.HpmNoticePushHandler;
import com.alibaba.lightapp.runtime.push.OAAtmPushHandler;
import com.alibaba.lightapp.runtime.push.OACheckInPushHandler;
import com.alibaba.lightapp.runtime.push.OAHostPushHandler;
import com.alibaba.lightapp.runtime.push.OANotifyPushHandler;
import com.alibaba.lightapp.runtime.rpc.OapiAPIImpl;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.safeTunnel.authHelper.UidTokenDataSource;
import com.alibaba.lightapp.runtime.service.LightAppService;
import com.alibaba.lightapp.runtime.stability.EAppExceptionTipsManager;
import com.alibaba.lightapp.runtime.stability.EAppPackagePushRecompenseManager;
import com.alibaba.lightapp.runtime.sync.DevToolsSyncHandler;
import com.alibaba.lightapp.runtime.sync.MiniAppIDESyncHandler;
import com.alibaba.lightapp.runtime.synergy.activity.TangleCanvasViewController;
import com.alibaba.lightapp.runtime.synergy.manager.TangleContainerManager;
import com.alibaba.lightapp.runtime.tangle.ITangleCanvasView;
import com.alibaba.lightapp.runtime.tangle.TangleConstants;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.DeviceInfoUtils;
import com.alibaba.lightapp.runtime.util.FoldableBizUtils;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.util.LightAppContext;
import com.alibaba.lightapp.runtime.util.MiniAppShareHelper;
import com.alibaba.lightapp.runtime.util.OfflineOptUtils;
import com.alibaba.lightapp.runtime.util.RecentUrls;
import com.alibaba.lightapp.runtime.util.ShortCutUtil;
import com.alibaba.lightapp.runtime.util.WhiteListConsts;
import com.alibaba.lightapp.runtime.webview.DingSystemWebView;
import com.alibaba.lightapp.runtime.webview.RimetWebViewWrapper;
import com.alibaba.lightapp.runtime.webview.SchemeHelper;
import com.alibaba.lightapp.runtime.webview.offline.H5OfflinePreload;
import com.alibaba.lightapp.runtime.weex.ICommonWeexActivity;
import com.alibaba.lightapp.runtime.weex.IWeexButler;
import com.alibaba.lightapp.runtime.weex.WeexInterface;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.crash.ThrowableListener;
import com.alipay.mobile.common.transport.TransportStrategy;
import com.alipay.mobile.nebula.provider.H5AliAppUaProvider;
import com.alipay.mobile.nebula.provider.H5EnvProvider;
import com.alipay.mobile.nebula.provider.H5InsideCustomProvider;
import com.alipay.mobile.nebula.provider.H5UCProvider;
import com.alipay.mobile.nebula.provider.InsideUserInfoProvider;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.alipay.mobile.nebulauc.provider.UcSdkSetupProvider;
import com.alipay.mobile.nebulax.inside.TinyHelper;
import com.alipay.mobile.nebulax.inside.TinyInit;
import com.alipay.mobile.nebulax.inside.extension.JumpToAlipayManager;
import com.alipay.mobile.nebulax.inside.visuallog.InsideTraceLogEvent;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.android.LWP;
import com.ta.utdid2.device.UTUtdid;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.DingAtmListener;
import taurus.WifiInfo2;
import taurus.JsDebugConfig;
import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.LoadCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.LwpStatusDispatcher;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.ClickItem;
import taurus.FlutterPageHost;
import taurus.ProgressCallback;
import taurus.WarningReporter;
import taurus.BooleanCallback2;
import taurus.BadgeInfoListener;
import taurus.LinkTextItem;
import taurus.ResourceInfo2;
import taurus.CacheKey;
import taurus.BaseItem;
import taurus.RuntimeComponent;
import taurus.PluginContextFactory;
import taurus.ResourceMessageHandler;
import taurus.MainThreadHandler3;
import taurus.Ut4Helper;

@RegisterPlugin("module_lightapp_impl")
public class LightAppRuntimeReverseInterfaceImpl extends LightAppRuntimeReverseInterface {

    /**
     * Delay before initBizV2 starts fetching OA check-in tasks: 10 * 1000 = 10000 ms after
     * initBizV2 posts it to the main thread.
     */
    private static final int FETCH_OA_CHECK_IN_DATA_DELAY_MILLIS = 10 * 1000;

    /**
     * Set true by the first initInsideFramework call and by initBizV3 after setupRun; once true,
     * initInsideFramework returns at once, so only one TinyInit path is ever set up.
     */
    private static volatile boolean initInsideFrameworked;

    /**
     * Placeholder that the private eight-argument navToCommonWebView replaces with the corp id
     * string; the encoded form below is only tried when this raw form is absent from the URL.
     */
    private static final String TOWER_CORPID_PLACEHOLDER = "$CORPID$";
    // URL 编码后的形式
    private static final String TOWER_CORPID_DECODE_PLACEHOLDER = "%24CORPID%24";
    /**
     * Application given to init; null before init runs, in which case getApplication falls back to
     * the global context.
     */
    private Application mApp;
    private static final String TAG = "LightAppRuntime";

    /**
     * Preference key holding the whitelist as a JSON array string; setWhiteList writes it and
     * restoreWhiteList reads it back.
     */
    private static final String LIGHT_APP_WHITE_LIST = "light_app_white_list";
    /**
     * Taken from JsapiDataSourceImpl in the constructor; handleJsapiConfigData replaces its whole
     * jsapi list.
     */
    private JsapiDataSource mJsapiDataSource;
    /**
     * Lets initMiniAppBiz run its body at most once per instance, even when called from both
     * initBiz and the async post-init callback.
     */
    private AtomicBoolean hasInitMiniAppBiz = new AtomicBoolean(false);

    /**
     * Lets initBizV2 run its body at most once per instance; initBiz and the async post-init
     * callback may both call it.
     */
    private AtomicBoolean hasInitinitBizV2 = new AtomicBoolean(false);

    /**
     * TinyInit built by setupInsideSDK with setupWithoutRun; initBizV3 later calls setupRun on it,
     * and a second setupInsideSDK call replaces it.
     */
    private TinyInit mInsideTiny;
    private IGlobalMiniProgMgr mGlobalMiniProgMgr;
    /**
     * Guard so initAriverDefaultLogImpl installs its RVLogger proxy only once, however many init
     * paths call it.
     */
    private volatile boolean mInitAriverDefaultLogImpl;
    /**
     * Set by the LWP listener registered in initCore once a session id exists;
     * onInsideFrameworkInit reads it so that registration preload happens when whichever of LWP
     * connect and framework init comes second.
     */
    private static volatile boolean sIsLwpConnected;

    /**
     * Static guard for initSyncV2, so its three sync handlers are created once per process even if
     * several instances or paths call it.
     */
    private static AtomicBoolean sBoolean = new AtomicBoolean(false);

    public LightAppRuntimeReverseInterfaceImpl() {
        mJsapiDataSource = JsapiDataSourceImpl.getInstance();
    }

    /**
     * Returns the stored Application when init has run, otherwise the global context, so callers
     * that arrive before init still get a usable context.
     */
    private Application getApplication() {
        if (mApp != null) {
            return mApp;
        } else {
            return AppContext2.getApplication();
        }
    }

    @Override
    public void init(Application application) {
        // Stored first; if the caller passed null, the fallback below fills it from the global
        // context.
        mApp = application;
        LightAppContext.setLightAppInitTime(System.currentTimeMillis());
        // Installed before the RVLogger calls below so these early log lines go through the
        // MiniLogger proxy rather than a missing framework logger.
        initAriverDefaultLogImpl();
        RVLogger.d("LightAppRuntimeReverseInterfaceImpl created");
        RVLogger.d(TAG, "inside framework init");
        if(mApp==null){
            mApp = AppContext2.getApplication();
        }

        // Attendance is started here only when the main module does not start it on its own and
        // SchemeHelper enables it; otherwise initKaoQin is left for another caller.
        if(!MainModuleInterface.getInterfaceImpl().kaoQinInitSingle()) {
            if (SchemeHelper.isEnableKaoQin()) {
                initKaoQin();
            }
        }

        // The feature preload runs only in the main process and when the cloud setting is on; any
        // Throwable is logged so init still reaches the interceptor registration.
        try {
            if (AppContextHolder.getInstance().getProcessHelper().isMainProcess()) {
                if (RuntimeUtil.isCloudSettingEnabled("CLOUD_SETTING_RUNTIME_FEATURE_MANAGER", true)) {
                    RuntimeFeatureManager.getInstance().preload();
                }
            }
        }catch(Throwable throwable){
            Logger3.log("lightapp", "Lightapp_feature_preload_fail","throwable= "+throwable.getMessage());
        }

        InterceptorConfig.registerInterceptors();
    }

    @Override
    public void initKaoQin(){
        AutoAttendanceManager.getInstance().registerAppStateListener();
        KaoQinManager.getInstance().init();
    }

    @Override
    public void initCore() {
        // With this switch on, registration preload is driven by LWP connection: each connect runs
        // on a worker, stops if there is no session id, adds the SID cookie on KITKAT and above,
        // and runs regPreloadWork only if the framework is already up.
        if (SwitchManager.isFeatureOpen("ga_637x_reg_preload_android")) {
            LwpStatusDispatcher.getInstance().addListener(new LwpStatusDispatcher.LwpListener() {
                @Override
                public void onLwpConnect() {
                    ActivityUtils.getWorker("NetWorkStatusManager").start(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(LWP.getSessionId())) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                RuntimeUtil.addSIDToCookie();
                            }
                            // Recorded only after a session id was seen, so a connect without a
                            // session leaves the flag false and onInsideFrameworkInit will not
                            // preload either.
                            sIsLwpConnected = true;
                            if (TheOneLauncher.getInstance().isFrameworkInited()) {
                                regPreloadWork();
                            } else {
                                MiniLogger.traceApp(TAG, "lwp ready but framework not init, don't do reg preload");
                            }
                        }
                    });
                }

                @Override
                public void onLwpDisConnect() {
                }

                @Override
                public void onNetworkFail() {
                }

                @Override
                public void onNetworkAvailable() {
                }
            });
        }

        // Core.init receives the application context of getApplication, which works before or
        // after init has stored mApp.
        initCore(getApplication());
    }

    @Override
    public void initBiz() {
        // Eager start path: the context holder is set first because the inside framework setup
        // reads ContextHolder, and the log proxy is installed before any step logs.
        ContextHolder.setContext(AppContextHolder.getInstance().getContext());
        LightAppContext.setLightAppInitTime(System.currentTimeMillis());
        initAriverDefaultLogImpl();
        initCore(getApplication());
        // Opens the gate before the synchronous initInsideFramework(false), so the initMiniAppBiz
        // and initBizV2 guards pass once this method reaches them.
        enableInitAfterInsideFramework = true;
        initInsideFramework(false);

        initMiniApp();

        initWeex();

        initDX();
        // Runs last, after the gate is open; its own compareAndSet makes a later call from the
        // async post-init callback a no-op.
        initBizV2();
    }

    @Override
    public void initBizV2() {
        // Returns silently until the gate is opened by initBiz or by the async postInit callback;
        // the CAS below then allows a single run.
        if (!enableInitAfterInsideFramework) {
            return;
        }
        if (!hasInitinitBizV2.compareAndSet(false, true)) {
            return;
        }

        // Has its own static guard, so running it here and again from initSync creates the sync
        // handlers only once.
        initSyncV2();

        RVLogger.d(TAG, "initBizV2");

        UICLogin.getInstance().init(getApplication());
        LightNotificationCenter.getInstance();
        // Push and sync handlers are created with their topic strings and the instances are not
        // kept here; a repeated initBizV2 is blocked by the CAS above.
        new OANotifyPushHandler("biz/oa_notify");
        new OACheckInPushHandler("biz/oa_check_in");
        new OAAtmPushHandler("biz/oa_atm");
        new OAHostPushHandler("biz/oa_host");
        new HpmNoticePushHandler("biz/hpm");
        new DevToolsSyncHandler();
        new MiniAppIDESyncHandler();
        new AppBadgeSyncHandler();
        new AppCardSyncHandler();
        SafeTunnelManager.getInterfaceImpl();
        LightBeaconManager.getInstance();
        // The logout receiver has a null-check guard, but the lifecycle and step monitors below do
        // not, so each run of initBizV2 or initSync adds another callback.
        registerLogoutReceiver();
        registerActivityLifecycle();
        registerMonitorForStep();

        //10秒后同步进出通
        MainThreadHandler3.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                thread.start("auto_attend_manager", new Runnable() {
                    @Override
                    public void run() {
                        AutoAttendanceManager.getInstance().fetchOACheckInTaskFromServer();
                    }
                });
            }
        }, FETCH_OA_CHECK_IN_DATA_DELAY_MILLIS);

        //精品快速打卡初始化逻辑
        FCLifeCycleManager.INSTANCE.init();
        // UT4 tracking is set up only when RuntimeUtil allows it; initBizV3 sets it up without
        // this check.
        if (RuntimeUtil.isEnableUt4Aplus()) {
            Ut4Helper.init(getApplication(), "ut4aplus_dd");
        }

        // With the LWP-driven preload switch off, this older path runs preload right away on a
        // worker whether or not the framework is ready, and its LWP listener only refreshes the
        // SID cookie on later connects.
        if (!SwitchManager.isFeatureOpen("ga_637x_reg_preload_android")) {
            ActivityUtils.getWorker("NetWorkStatusManager").start(new Runnable() {
                @Override
                public void run() {
                    // The cookie is added only with a session id on KITKAT and above; the else log
                    // says the session id is null even when only the SDK check failed.
                    if (!TextUtils.isEmpty(LWP.getSessionId()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        RuntimeUtil.addSIDToCookie();
                        MiniLogger.traceApp(TAG, "addSIDToCookie success");
                    } else {
                        MiniLogger.traceApp(TAG, "addSIDToCookie fail sessionid null");
                    }

                    // Runs even when the cookie step was skipped, unlike the switch-on path, which
                    // stops when the session id is empty.
                    MiniAppRegPreloadHandler.getInstance().handleRegPreloadAction();
                    MiniAppHotpatchHandler.getInstance().handleAction();
                }
            });

            LwpStatusDispatcher.getInstance().addListener(new LwpStatusDispatcher.LwpListener() {
                @Override
                public void onLwpConnect() {
                    ActivityUtils.getWorker("NetWorkStatusManager").start(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(LWP.getSessionId())) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                RuntimeUtil.addSIDToCookie();
                                MiniLogger.traceApp(TAG, "2 addSIDToCookie success");
                            } else {
                                MiniLogger.traceApp(TAG, "2 addSIDToCookie fail sessionid null");
                            }
                        }
                    });
                }

                @Override
                public void onLwpDisConnect() {
                }

                @Override
                public void onNetworkFail() {
                }

                @Override
                public void onNetworkAvailable() {
                }
            });
        }
        // The gray result is written to preferences on every run so the stored flag always matches
        // the latest value; the local-domain whitelist is enabled only when it is on.
        boolean grayOpen = RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_5128_enable_local_domain_whitelist_android");
        PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), "h5EnableLocalDomainWhiteList", grayOpen);
        if (grayOpen) {
            WhiteListConsts.enableLocalDomainWhiteList();
            RuntimeTrace.trace("H5", "", TAG, new Object[]{"enable local domain whitelist by gray switch"});
        }
    }

    @Override
    public void initMiniAppBiz() {
        // Same gate as initBizV2: nothing runs until initBiz or the async postInit has opened it,
        // and the CAS limits it to one run.
        if (!enableInitAfterInsideFramework) {
            return;
        }
        if (!hasInitMiniAppBiz.compareAndSet(false, true)) {
            return;
        }
        final MiniappRuntime instance = MiniappRuntime.getInstance();
        instance.initMiniBiz();
    }

    @Override
    public void initMiniAppProvider() {
        // Forwards with no guard of its own, like the component and plugin variants below, so any
        // once-only rule must live in MiniappRuntime.
        final MiniappRuntime instance = MiniappRuntime.getInstance();
        instance.initProvider();

    }

    @Override
    public void initMiniAppComponent() {
        final MiniappRuntime instance = MiniappRuntime.getInstance();
        instance.initComponent();

    }

    @Override
    public void initMiniAppPlugin() {
        final MiniappRuntime instance = MiniappRuntime.getInstance();
        instance.initPlugin();

    }

    @Override
    public void initMiniAppAriver() {
        // Starts the river framework asynchronously, then sets up the inside framework, whose sync
        // or async mode comes from a gray switch.
        TheOneLauncher.getInstance().initAriverAsync();
        // 初始化内侧框架，是否异步由灰度决定
        initInsideFramework(GrayUtil.isAsyncInitInsideFramework());
    }

    /**
     * Static gate that initBizV2 and initMiniAppBiz check; opened by initBiz before synchronous
     * setup, or by postInit when setup is async.
     */
    private static volatile boolean enableInitAfterInsideFramework;

    /**
     * Static so the async post-init path can reach it without an instance; the flag is set before
     * setup so a re-entrant call during setup returns at once.
     */
    public static void initInsideFramework(final boolean isAsync) {
        if (initInsideFrameworked) {
            return;
        }
        initInsideFrameworked = true;
        RVLogger.d(TAG, "inside framework init start");

        ContextHolder.setContext(AppContextHolder.getInstance().getContext());
        boolean isDiplayer = SwitchManager.isFeatureOpen("ra_6027x_aplipay_idpi_android");
        boolean preloadSwitch = SwitchManager.isFeatureOpen("ra_6030x_config_preload_android");

        // This TinyInit is not stored in mInsideTiny and is run at once by setup(); config delay
        // is the inverse of the preload switch, and the display switch delays container init.
        new TinyInit(AppContextHolder.getInstance().getContext())
                .setChannelId("official")
                .setTraceLogger(new InsideLoggerProxyImpl())
                .setCustomProviders(getInsideProviders())
                .setExtDeviceId(UTUtdid.instance(Doraemon.getContext()).getValue())
                .setAppCenterPresetProvider(new DInsidePresetProviderImpl())
                .setConfigDelayInit(!preloadSwitch)
                .setAsync(isAsync)
                .setOnInitListener(new TinyInit.OnInitListener() {
                    @Override
                    public void postInit() {
                        // Only the async path opens the gate here, since the sync path already
                        // opened it in initBiz; with launch optimisation on, the deferred stages
                        // run now on the registered interface instance.
                        if (isAsync) {
                            enableInitAfterInsideFramework = true;
                            if (MainModuleInterface.getInterfaceImpl().isLaunchOptEnable()) {
                                LightAppRuntimeReverseInterfaceImpl.getInterfaceImpl().initMiniAppBiz();
                                LightAppRuntimeReverseInterfaceImpl.getInterfaceImpl().initBizV2();
                            }
                        }
                        // Marked ready before onInsideFrameworkInit, so an LWP connect after this
                        // point sees isFrameworkInited and runs the preload itself.
                        TheOneLauncher.getInstance().setFrameworkInited(true);
                        onInsideFrameworkInit();
                        RVLogger.d(TAG, "inside framework post init");
                    }

                    @Override
                    public void postInitLazy() {
                        RVLogger.d(TAG, "inside framework lazy post init");
                        afterInsideFrameworkInit();
                    }
                }).setDelayInitContainer(isDiplayer)
                .setup();

        // Privacy consent is set after setup returns, and again in afterInsideFrameworkInit, so
        // both setup paths end with it set.
        PrivacyUtil.setAgreed(ContextHolder.getContext(), true);
        DynamicSoHelper.prelaod();
    }

    /**
     * Runs from postInit; turns on the transport cookie cache when its switch is open, and runs
     * registration preload only if LWP already connected, otherwise leaving it to the LWP
     * listener.
     */
    private static void onInsideFrameworkInit() {
        if (SwitchManager.isFeatureOpen("ra_6030x_pay_code_3_android")) {
            TransportStrategy.setUseCookieCache(true);
        }

        if (SwitchManager.isFeatureOpen("ga_637x_reg_preload_android")) {
            if(sIsLwpConnected){
                regPreloadWork();
            } else {
                MiniLogger.traceApp(TAG, "framework init but lwp not, don't do reg preload");
            }
        }
    }

    /**
     * 内侧框架手动post init
     */
    public static void doInsideFrameworkPostInitManual(){
        if(TheOneLauncher.getInstance().isFrameworkInited()){
            RVLogger.d(TAG, "inside framework do post lazy by manual");
            TinyInit.getInstance().doPostInit();
        } else {
            RVLogger.d(TAG, "Inside framework not init, can not do post lazy");
        }
    }

    /**
     * "Delayed"
     */
    private static void afterInsideFrameworkInit() {
        PrivacyUtil.setAgreed(ContextHolder.getContext(), true);

        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        monitor.registerAppStateListener(new APPStateListener() {
            @Override
            public void onEnterBackground() {
                try {
                    TinyHelper.notifyGoToBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnterForeground() {
                try {
                    TinyHelper.notifyGoToForeground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Account setup runs after the lifecycle listener is in place.
        AlipayAccountInterface.getInterfaceImpl().initAlipayAccount();

        JumpToAlipayManager jumpToAlipayManager = JumpToAlipayManager.getInstance();
        jumpToAlipayManager.setSchemeUrlBuilder(new JumpToAlipayManager.SchemeUrlBuilder() {
            // The callback URL is the fixed jump-back scheme plus callbackAfterStartTiny as its
            // query; callbackArgs is not used. buildTargetUrl returns null, leaving the target URL
            // to the manager.
            @Override
            public String buildCallbackUrl(String callbackArgs, String callbackAfterStartTiny) {
                return "dingtalk://platformapi/tinyapp_jumpback?" + callbackAfterStartTiny;
            }

            @Override
            public String buildTargetUrl(String targetArgs, String targetAfterStartTiny) {
                return null;
            }
        });
    }

    /**
     * Keyed by the provider interface class name; each call builds new provider instances, so the
     * two setup paths never share provider objects.
     */
    private static Map<String, Object> getInsideProviders() {
        Map<String, Object> providers = new HashMap<>();
        providers.put(H5EnvProvider.class.getName(), new TinyInsideEnvProviderImpl());
        providers.put(H5UCProvider.class.getName(), new DCustomUCProviderImp());
        providers.put(UcSdkSetupProvider.class.getName(), new DUcSdkSetupProvider());
        providers.put(H5AliAppUaProvider.class.getName(), new DH5AliAppUaProvider());
        providers.put(InsideUserInfoProvider.class.getName(), new DTUserInfoProviderImpl());
        providers.put(H5InsideCustomProvider.class.getName(), new TheOneH5InsideCustomProvider());
        return providers;
    }

    /**
     * 步数统计
     */
    private void registerMonitorForStep() {
        try {
            LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            monitor.registerAppStateListener(new APPStateListener() {
                @Override
                public void onEnterBackground() {
                    MainThreadHandler3.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StepCountManager.getInstance(getApplication())
                                    .flushSensor(false);
                        }
                    }, 2000);
                }

                @Override
                public void onEnterForeground() {
                    MainThreadHandler3.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StepCountManager.getInstance(getApplication())
                                    .flushSensor(true);
                        }
                    }, 2000);
                }
            });
        } catch (Throwable throwable) {
            MiniLogger.traceApi(TAG, "registerMonitorForStep error");
        }
    }


    @Override
    public List<String> getDingtalkAppLinkPaths() {
        // Returns the shared constant list itself, so a caller that modifies it changes it for
        // every later caller.
        return RuntimeConstants.sAppLinkPathsList;
    }

    @Override
    public void initHpm() {
        LightAppLazyLoadHelper.checkInit();
        HpmAccessor.getInstance();

        // SmartWork FastCheckIn performance and reliability
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("isSuccess");
        dimensionSet.addDimension("orgId");
        dimensionSet.addDimension("dtErrorCode");
        dimensionSet.addDimension("serverCode");
        dimensionSet.addDimension("distance");
        dimensionSet.addDimension("fuzzyMatch");
        dimensionSet.addDimension("wifiEnable");
        dimensionSet.addDimension("checkTimes");
        dimensionSet.addDimension("miniDistance");
        dimensionSet.addDimension("hasFuzzyMatched");
        dimensionSet.addDimension("hasMatched");
        dimensionSet.addDimension("longitude");
        dimensionSet.addDimension("latitude");
        dimensionSet.addDimension("planId");
        dimensionSet.addDimension("locationType");
        dimensionSet.addDimension("accuracy");
        MeasureSet measureSet = MeasureSet.create();
        Measure measure = new Measure("checkin_time");
        measure.setRange(0, 30000);
        measureSet.addMeasure(measure);
        Tracker2.getInstance()
                .register("SmartWork", "fast_checkin_performance",
                        dimensionSet, measureSet);

        // SmartWork BeaconCheckIn performance and reliability
        DimensionSet dimensionSet1 = DimensionSet.create();
        dimensionSet1.addDimension("isSuccess");
        dimensionSet1.addDimension("orgId");
        dimensionSet1.addDimension("dtErrorCode");
        dimensionSet1.addDimension("serverCode");
        MeasureSet measureSet1 = MeasureSet.create();
        measureSet1.addMeasure("checkin_time");
        Tracker2.getInstance()
                .register("SmartWork", "beacon_checkin_performance",
                        dimensionSet1, measureSet1);
    }

    @Override
    public void hpmCheckUpdate() {
        // checkInit is called first, as in most public methods here, before any runtime singleton
        // is used.
        LightAppLazyLoadHelper.checkInit();
        HpmAccessor.getInstance().checkUpdate();
    }

    @Override
    public Intent getWebViewIntent() {
        LightAppLazyLoadHelper.checkInit();
        // The intent targets CommonWebViewActivity with the application as context; the caller
        // supplies extras and any task flags.
        return new Intent(getApplication(), CommonWebViewActivity.class);
    }

    @Override
    public com.alibaba.dingtalk.runtimebase.web.WebViewWrapper createWebViewWrapper(Context context) {
        LightAppLazyLoadHelper.checkInit();
        return new RimetWebViewWrapper(context);
    }

    @Override
    public IRuntimeEntry createRuntimeEntry(Context context) {
        LightAppLazyLoadHelper.checkInit();
        return new RuntimeEntry(context);
    }

    /**
     * 构造一个WebView并预置常用的设置
     */
    @Override
    public WebView createSystemWebView(Context context) {
        LightAppLazyLoadHelper.checkInit();
        WebView webView = new DingSystemWebView(context);
        boolean noLayer = ActivityUtils.hasFlag(16);
        if (!noLayer) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setHorizontalScrollBarEnabled(false);// 去掉滚动条
        webView.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removed here and again near the end together with two more names; both removals run
            // only on HONEYCOMB and above.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // 设置一个很低透明度的背景
            webView.setBackgroundColor(0x01000000);
        }

        // 设置相关属性
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);

        webSettings.setDatabaseEnabled(true);

        // 启用Appcache
        webSettings.setAppCacheEnabled(true);// appCache

        webSettings.setAllowFileAccess(true);

        // 配置缓存
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小，8M
        // The developer-options preference switches the cache mode to LOAD_NO_CACHE; otherwise the
        // default mode is used.
        if(PreferenceStore.getBoolean(AppContextHolder.getInstance().getContext(), "pref_key_settings_developer_options_smartapp_cache")) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 调试使用
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // App cache lives in the app-private "cache" dir, the same dir that clearWebViewCache
        // empties.
        String appCachePath = context.getDir("cache", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setAppCachePath(appCachePath);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);// 不需要经过用户交互就能播放视频
        }

        webSettings.setPluginState(WebSettings.PluginState.ON);

        // 隐藏webview 缩放按钮，仅支持双指缩放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }

        //设定userAgent
        String userAgent = MainModuleInterface.getInterfaceImpl().getUserAgent();
        // Appends the host agent after the default one with a trailing space; for a default "A"
        // and host agent "B" the result is "A B ".
        webSettings.setUserAgentString(String.format("%1$s %2$s ", webSettings.getUserAgentString(),
                userAgent));

        String skiaMethodName = "setHardwareAccelSkiaEnabled";
        Method setSkiaMethod = null;
        // The Skia method is looked up on the imported export WebSettings class; if it does not
        // exist the exception is printed and the setting is skipped.
        try {
            setSkiaMethod = com.uc.webview.export.WebSettings.class.getMethod(skiaMethodName,
                    boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (null != setSkiaMethod) {
            try {
                // Invoked on the platform settings object; access, argument and target exceptions
                // are logged and the WebView is still returned.
                setSkiaMethod.invoke(webSettings, true);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                Log.i("systemWebView", "call setHardwareAccelSkiaEnabled error");
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        return webView;
    }

    @Override
    public void setWhiteList(List<String> whiteLinkList) {
        if (whiteLinkList == null) {
            MiniLogger.traceApi(TAG, "setWhiteList list is null");
            return;
        } else {
            // The static list now refers to the caller's list, so the local entries appended next
            // also end up in the caller's list and in the JSON persisted below.
            WhiteListConsts.whiteLinkList = whiteLinkList;
            WhiteListConsts.whiteLinkList.addAll(WhiteListConsts.mLocalWhiteLinkList);
            WhiteListConsts.isLoaded = true;

            String listString = Plugin.listToJsonArray(whiteLinkList).toString();
            PreferenceStore.putString(getApplication(), LIGHT_APP_WHITE_LIST, listString);
        }
    }

    @Override
    public void restoreWhiteList(String whiteList) {
        String jsonString = PreferenceStore.getString(getApplication(), LIGHT_APP_WHITE_LIST);
        JSONArray jsonArray = null;
        List<String> list = null;
        try {
            jsonArray = new JSONArray(jsonString);
            list = Plugin.jsonArrayToList(jsonArray);
            WhiteListConsts.whiteLinkList.addAll(list);
            WhiteListConsts.isLoaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //control by experiment
        boolean experiment = GaeaConfigInterface.getInstance().getBooleanValue("hybrid", "ra_5128x_restore_white_list_crash_android", true);

        // When the experiment value is false, reports an event whose isbackup is 1 if a non-empty
        // list was restored and 0 otherwise.
        if(!experiment) {
            Map<String, String> params = new HashMap<String, String>();
            int isbackup = (list != null && !list.isEmpty()) ? 1 : 0;
            params.put("error_code", "code");
            params.put("isbackup", Integer.toString(isbackup));
            Tracker2.getInstance().ctrlClicked(null, "open_micro_whitelist_error", params);
        }
    }

    @Override
    public boolean handleJsapiConfigData(JSONArray jsonArray) {
        boolean result = false;
        if (jsonArray != null) {
            List<JsapiModel> list = new ArrayList<JsapiModel>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    JsapiModel model = JsapiModel.fromJson(json);
                    list.add(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
            }
            // 有配置则替换原有配置
            mJsapiDataSource.setJsapis(list);
            result = true;
        }
        return result;
    }

    @Override
    public void navToLocationPage(Context context, Bundle bundle) {
        LightAppLazyLoadHelper.checkInit();
        final Bundle _bundle;
        if (bundle == null) {
            _bundle = new Bundle();
        } else {
            _bundle = bundle;
        }

        if (TextUtils.isEmpty(_bundle.getString("poi_biz_type_key")) && context != null) {
            _bundle.putString("poi_biz_type_key", context.getClass().getSimpleName());
        }

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/map/location_v2.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtras(_bundle);
                return intent;
            }
        });
    }

    @Override
    public void navToLocationBrowserPage(Context context, Bundle bundle) {
        LightAppLazyLoadHelper.checkInit();
        final Bundle _bundle;
        if (bundle == null) {
            _bundle = new Bundle();
        } else {
            _bundle = bundle;
        }

        if (TextUtils.isEmpty(_bundle.getString("poi_biz_type_key")) && context != null) {
            _bundle.putString("poi_biz_type_key", context.getClass().getSimpleName());
        }

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/map/location_browser.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtras(_bundle);
                return intent;
            }
        });
    }

    @Override
    public void navToCommonWebView(Context context, Bundle bundle) {
        LightAppLazyLoadHelper.checkInit();
        RuntimeNavigator.open(context, bundle);
    }

    @Override
    public void navToNoLoginCommonWebView(Context context, final Bundle bundle) {
        LightAppLazyLoadHelper.checkInit();
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/no_login_common_webview.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtras(bundle);
                return intent;
            }
        });
    }

    @Override
    public void navToCommonWebView(Context context, final Bundle bundle, final int intentFlag) {
        LightAppLazyLoadHelper.checkInit();
        // With the fix feature off, doc-page URLs are diverted before any page is chosen; with it
        // on, the same check runs later and is skipped for online-edit sources.
        if (!GrayUtil.isFix35351148FeatureOn() && bundle != null) {
            String url = bundle.getString("url");
            MiniLogger.traceTask(TAG, "navToCommonWebView", "url = ", url);
            if (RuntimeNavigatorUtil.enableDocPage(url)) {
                RuntimeNavigatorUtil.openDocPage(context, url);
                MiniLogger.traceTask(TAG, "navToCommonWebView", "enableDocPage");
                return;
            }
        }

        boolean isFullScreen = FoldableBizUtils.isCommonWebViewFullScreen(bundle);
        String address;
        if (DokodemoDoorUtil.isSupportSwipeBackNew()) {
            if (isFullScreen) {
                address = "https://qr.dingtalk.com/common_webview_fullscreen_swipe.html";
            } else {
                address = "https://qr.dingtalk.com/common_webview_swipe.html";
            }

        } else {
            if (isFullScreen) {
                address = "https://qr.dingtalk.com/common_webview_fullscreen.html";
            } else {
                address = "https://qr.dingtalk.com/common_webview.html";
            }
        }
        // For example, swipe supported, not full screen, flags containing NEW_TASK and the feature
        // open gives the single-task swipe page, unless the source is online edit.
        if ((intentFlag & Intent.FLAG_ACTIVITY_NEW_TASK) > 0 &&
                RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_singletask_activity", true)) {
            if (DokodemoDoorUtil.isSupportSwipeBackNew()) {
                address = "https://qr.dingtalk.com/singletask_webview_swipe.html";
            } else {
                address = "https://qr.dingtalk.com/singletask_webview.html";
            }
        }
        if (bundle != null && TextUtils.equals(bundle.getString("common_webview_source"), "source_space_online_edit")) {
            address = "https://qr.dingtalk.com/online_edit_webview.html";
        } else {
            if (GrayUtil.isFix35351148FeatureOn() && bundle != null) {
                String url = bundle.getString("url");
                MiniLogger.traceTask(TAG, "navToCommonWebView", "url = ", url);
                if (RuntimeNavigatorUtil.enableDocPage(url)) {
                    RuntimeNavigatorUtil.openDocPage(context, url);
                    MiniLogger.traceTask(TAG, "navToCommonWebView", "enableDocPage");
                    return;
                }
            }
        }

        final String finalAddress = address;
        Navigator navigator = (Navigator) Doraemon
                .getArtifact("NAVIGATOR");
        navigator.from(context).to(finalAddress, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtras(bundle);
                // setFlags replaces all intent flags with the caller's intentFlag rather than
                // adding to them.
                intent.setFlags(intentFlag);
                return intent;
            }
        });
    }

    @Override
    public void navToCommonWebView(final Context context,final long corpId, String url, final List<Message> list, final String conversationName, final String conversationId) {
        LightAppLazyLoadHelper.checkInit();
        // An empty or null list returns before any lookup, so no page is opened.
        if (list == null || list.size() <= 0) {
            return;
        }
        final Map<Long,String> uc2UserIdMap = new HashMap<Long, String>();
        List<Long> uidArray = new ArrayList<Long>();
        for(Message message : list){
            if(message != null) {
                MessageContent messageContent = message.messageContent();
                if (messageContent != null) {
                    switch (messageContent.type()) {
                        case 1:
                            Map<Long, String> longLongMap = message.atOpenIds();
                            if (longLongMap != null) {
                                uidArray.addAll(longLongMap.keySet());
                            }
                            break;
                    }
                }
            }
        }

        String corpIdString = OAInterface.getInterfaceImpl().getCorpIdByOid(corpId);
        final List<Long> uids = uidArray;
        ContactInterface.getInterfaceImpl().getOrgEmpInfoByUids(corpIdString, uidArray, new DataCallback<List<OrgEmployeeObject>>() {

            @Override
            public void onDataReceived(List<OrgEmployeeObject> result) {
                if(result != null && result.size() > 0) {
                    for(OrgEmployeeObject object : result){
                        if(object != null){
                            long uid = object.uid;
                            // Only uids that were requested are mapped; records for other uids are
                            // ignored.
                            if(uids.contains(uid)){
                                uc2UserIdMap.put(uid, object.orgStaffId);
                            }
                        }
                    }
                }
                navToCommonWebView(context,corpId,url,list,conversationName,conversationId,uc2UserIdMap);
            }

            @Override
            public void onException(String code, String reason) {
                // On lookup failure the page still opens, with whatever the map holds, which is
                // empty unless onDataReceived ran first.
                navToCommonWebView(context,corpId,url,list,conversationName,conversationId,uc2UserIdMap);
            }

            @Override
            public void onProgress(Object object, int progress) {

            }
        });
    }

    @Override
    public void navToWebViewDialog(Context context, String url) {
        LightAppLazyLoadHelper.checkInit();
        if(context==null||TextUtils.isEmpty(url)){
            return;
        }

        Intent intent = new Intent(context, WebViewDialogActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.lightapp_alpha_in,
                    R.anim.alpha_out);
        }
    }

    @Override
    public void navToWebViewDialogForResult(Context context, String url,int requestCode) {
        LightAppLazyLoadHelper.checkInit();
        if(context==null||!(context instanceof Activity)||TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(context, WebViewDialogActivity.class);
        intent.putExtra("url", url);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.lightapp_alpha_in,
                R.anim.alpha_out);
    }

    @Override
    public void receiveHpmNotify(HpmPushModel data) {
        LightAppLazyLoadHelper.checkInit();
        HpmAccessor.getInstance().receiveNotify(data);
    }

    @Override
    public void preloadResource(String url) {
        LightAppLazyLoadHelper.checkInit();
        HpmAccessor.getInstance().preloadResource(url);
    }

    @Override
    public void messageActionACK(long messageId, String ackData, DataCallback<String> dataCallback) {
        LightAppLazyLoadHelper.checkInit();
        OapiAPIImpl apiImpl = new OapiAPIImpl();
        apiImpl.messageActionACK(messageId, ackData, dataCallback);
    }

    @Override
    public void getCidTokenForOrg(String appId, String orgId, DataCallback<String> dataCallback) {
        LightAppLazyLoadHelper.checkInit();
        OapiAPIImpl apiImpl = new OapiAPIImpl();
        apiImpl.getCidTokenForOrg(appId, orgId, dataCallback);
    }

    @Override
    public void getPermanentEncryptedCid(String appId, String orgId, DataCallback<String> dataCallback) {
        LightAppLazyLoadHelper.checkInit();
        OapiAPIImpl apiImpl = new OapiAPIImpl();
        apiImpl.getPermanentEncryptedCid(appId, orgId, dataCallback);
    }

    @Override
    public boolean handleHpmConfigData(JSONObject jsonData) {
        LightAppLazyLoadHelper.checkInit();
        return HpmAccessor.getInstance().handleHpmConfigData(jsonData);
    }

    @Override
    public WarningReporter getAlarmInterface() {
        LightAppLazyLoadHelper.checkInit();
        return AlarmManager.getInstance();
    }

    @Override
    public void getAuthCode(String appId, String orgId, DataCallback<String> dataCallback) {
        LightAppLazyLoadHelper.checkInit();
        OapiAPIImpl apiImpl = new OapiAPIImpl();
        apiImpl.authorize(orgId, appId, dataCallback);
    }

    @Override
    public void getAuthCodeWithMiniApp(String appId, String orgId,DataCallback<String> dataCallback) {
        LightAppLazyLoadHelper.checkInit();
        OapiAPIImpl apiImpl = new OapiAPIImpl();
        apiImpl.authorize4MicroappWithMiniApp(orgId, appId, dataCallback);
    }


    @Override
    public void navToAttendRoutePage(Context context, final Bundle bundle) {
        LightAppLazyLoadHelper.checkInit();
        Navigator navigator = (Navigator) Doraemon
                .getArtifact("NAVIGATOR");
        navigator.from(context)
                .to("https://qr.dingtalk.com/map/route.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (bundle != null) {
                            intent.putExtras(bundle);
                        }
                        return intent;
                    }
                });

    }

    @Override
    public void startStepCountService() {
        startService(getApplication());
    }

    @Override
    public void stopStepCount(Context context) {
        if (StepCountManager.isSwitchOpened() &&
                StepCountManager.getInstance(context).isStepCountingStarted()) {
            StepCountManager.getInstance(context).stopStepCount();
        }
    }

    @Override
    public boolean showSticky(String url) {
        LightAppLazyLoadHelper.checkInit();
        return StickPageDelegate.showSticky(url);
    }

    @Override
    public void updateWebConfigData(String data) {
        // Called without checkInit, unlike most methods, so config handlers can receive data
        // before the lazy init runs.
        FastWebConfigHandler.getInstance().handleConfig(data);
    }

    @Override
    public void updateHpmFastConfigData(String data) {
        FastHpmConfigHandler.getInstance().handleConfig(data);
    }

    @Override
    public void saveSWFastConfigData(String data) {
        AutoAttendanceManager.getInstance().saveFastConfig("sw_attendance_loc_config", data);
    }

    @Override
    public void handleLanguageChanged() {
        LightAppLazyLoadHelper.checkInit();
        TheOneContainerTaskManager.getInstance().finishAndRemoveBackgroundMiniTasks();
        TheOneContainerTaskManager.getInstance().finishAndRemoveBackgroundMiniTasks();
        MiniAppInstanceManager.getInstance().notifyGlobalEnvironmentChanged();
    }

    @Override
    public void saveSWAppsFastConfigData(String data) {
        AutoAttendanceManager.getInstance().saveFastConfig("sw_attendance_apps_config", data);
    }

    /**
     * Builds two forms of the messages: plain text of type-1 messages joined by newlines, and a
     * JSON array with one item per message whose content is not null, then opens the page.
     */
    private void navToCommonWebView(final Context context, long corpId, String url, final List<Message> list, final String conversationName, final String conversationId, Map<Long, String> uc2UserIdMap) {
        if (list == null || list.size() <= 0) {
            return;
        }
        int count = list.size();
        StringBuilder textMessageBuilder = new StringBuilder();
        JSONArray msgList = new JSONArray();
        for (int i = 0; i < count; i++) {
            Message message = list.get(i);
            if (message != null) {
                MessageContent messageContent = message.messageContent();
                JSONArray uidArray = new JSONArray();
                String mediaAccessToken = "";
                String content = "";
                if (messageContent != null) {
                    switch (messageContent.type()) {
                        case 1:
                            MessageContent.TextContent textContent = (MessageContent.TextContent) messageContent;
                            Map<Long, String> atOpenIds = message.atOpenIds();
                            content = StringUtils2.replaceAtOpenIds(textContent.text(), atOpenIds);
                            textMessageBuilder.append(content);
                            // The newline depends only on the position in the whole list, so for
                            // text "a" then an image the text is "a\n", while text "a", image,
                            // text "b" gives "a\nb".
                            if (i < count - 1) {
                                textMessageBuilder.append("\n");
                            }
                            uidArray = fetchUidArray(atOpenIds, uc2UserIdMap);
                            break;
                        case 2:
                            MessageContent.ImageContent imageContent = (MessageContent.ImageContent) messageContent;
                            content = imageContent.url();
                            // Each image message gets a fresh random UUID as its mediaAccessToken;
                            // other types get none and the key is left out.
                            mediaAccessToken = UUID.randomUUID().toString();
                            break;
                        case 102:
                            MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) messageContent;
                            JSONObject takItem = new JSONObject();
                            try {
                                takItem.put("text", linkedContent.text());
                                takItem.put("title", linkedContent.title());
                                takItem.put("url", linkedContent.url());
                                takItem.put("picUrl", linkedContent.picUrl());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            content = takItem.toString();
                            break;
                    }
                    // Types other than 1, 2 and 102 still produce an item, with empty content and
                    // an empty atList.
                    try {
                        JSONObject item = new JSONObject();
                        item.put("msgType", messageContent.type());
                        item.put("msgId", message.messageId());
                        item.put("content", content);
                        if (!TextUtils.isEmpty(mediaAccessToken)) {
                            item.put("mediaAccessToken", mediaAccessToken);
                        }
                        item.put("atList", uidArray);
                        msgList.put(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // The list is non-empty here, so the first message's id is always used.
        navToCommonWebView(context, corpId, url, textMessageBuilder.toString(), conversationName, conversationId, list.size() > 0 ? list.get(0).messageId() : 0, msgList.toString());

    }

    /**
     * An empty url returns before anything is stored. The corp id placeholder is replaced in raw
     * form first, or in encoded form only if the raw one is absent.
     */
    private void navToCommonWebView(final Context context, long corpId, String url, String content, String conversationName, String conversationId, final long messageId, String messagesInfoList) {
        if(TextUtils.isEmpty(url)){
            return;
        }

        String corpIdString = OAInterface.getInterfaceImpl().getCorpIdByOid(corpId);
        if (url.contains(TOWER_CORPID_PLACEHOLDER)) {
            url = url.replace(TOWER_CORPID_PLACEHOLDER, corpIdString);
        } else if (url.contains(TOWER_CORPID_DECODE_PLACEHOLDER)) {
            url = url.replace(TOWER_CORPID_DECODE_PLACEHOLDER, corpIdString);
        }

        // The message data goes into preferences under fixed EXTRA_IM keys instead of intent
        // extras; the opened page has to read it from there, and a later call overwrites it.
        PreferenceStore.putString(context.getApplicationContext(), "EXTRA_IM_MESSAGE_CONTENT", content);
        PreferenceStore.putString(context.getApplicationContext(), "EXTRA_IM_CONVERSATION_NAME", conversationName);
        PreferenceStore.putString(context.getApplicationContext(), "EXTRA_IM_CONVERSATION_ID", conversationId);
        PreferenceStore.putLong(context.getApplicationContext(), "EXTRA_IM_ORGID", corpId);
        PreferenceStore.putLong(context.getApplicationContext(), "EXTRA_IM_MESSAGE_ID", messageId);
        PreferenceStore.putString(context.getApplicationContext(), "EXTRA_IM_MESSAGES_INFO", messagesInfoList);

        final boolean isEnableSingleTask = MultiTaskManager.enableRuntimeSingleTask(null);
        Navigator navigator = (Navigator) Doraemon
                .getArtifact("NAVIGATOR");
        navigator.from(context).to(url, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // With single-task mode on, the flags make each open start its own new task.
                if (isEnableSingleTask) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                return intent;
            }
        });
    }

    /**
     * Builds one JSON object per at-mention with the display name and the looked-up userId. When
     * the uid was not resolved, org.json drops a null value, so that entry has only "name".
     */
    private JSONArray fetchUidArray(Map<Long, String> atOpenIds, Map<Long, String> uc2UserIdMap) {
        JSONArray uidArray = new JSONArray();
        if (atOpenIds != null && uc2UserIdMap != null) {
            for (Map.Entry<Long, String> entry : atOpenIds.entrySet()) {
                try {
                    JSONObject atObj = new JSONObject();
                    atObj.put("userId", uc2UserIdMap.get(entry.getKey()));
                    atObj.put("name", entry.getValue());
                    uidArray.put(atObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return uidArray;
    }

    /**
     * Core is always given the application context, whatever context is passed.
     */
    private void initCore(Context context) {
        RVLogger.d("initCore start");
        Core.init(context.getApplicationContext());
    }

    /**
     * No guard here; initBiz and initBizV3 both call it.
     */
    private void initMiniApp() {
        MiniappRuntime instance = MiniappRuntime.getInstance();
        instance.init();
    }

    @Override
    public void initWeex() {
        RVLogger.d("initWeex start");
        boolean initWeexWhenLightAppLaunchOpen = RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_enable_init_weex_launch_lightapp", true);
        if (initWeexWhenLightAppLaunchOpen) {
            WeexInterface.getInterfaceImpl().initRuntimeWeex();
        }
    }

    @Override
    public void initDX() {
        RVLogger.d("initDX start");
        RuntimeDinamicX.init(getApplication());
    }

    /**
     * Starts LightAppService only when step counting is supported; a start exception is traced
     * with its message and the success trace is skipped.
     */
    private void startService(Context context) {
        if (StepCountManager.isSupportStepCount(context)) {
            Intent intent = new Intent(context, LightAppService.class);
            try {
                context.startService(intent);
            } catch (Exception e) {
                RuntimeTrace.trace("lightapp", "stepcount", StringUtils2.join(
                        new String[] { "Exception start service", e.getMessage() }));
                return;
            }
            RuntimeTrace.trace("lightapp", "stepcount", "LightAppService started");
        } else {
            RuntimeTrace.trace("lightapp", "stepcount", "not support");
        }
    }

    @Override
    public void onLogin() {
        LightAppLazyLoadHelper.checkInit();
        super.onLogin();
        Logger3.log("lightapp", AutoAttendanceManager.TAG, "onLogin");
        AutoAttendanceManager.getInstance().start();
        KaoQinManager.getInstance().onLogin();
        LightBeaconManager.getInstance().onLogin();
        AtManager.getInstance().onLogin();
        BleCheckCacheHelper.getInstance().onLogin();
        AppBadgeInfoManager.getInstance().onLogin();
        AppCardInfoManager.getInstance().onLogin();

        // 发送登录消息给内侧框架
        TinyHelper.sendLoginBroadcastToInsideSDK(Doraemon.getContext(), true);

        // With the first-launch preload switch on, preload runs on a worker right after login,
        // even if the SID cookie could not be added.
        if (SwitchManager.isFeatureOpen("ra_630x_first_launch_preload_android")) {
            ActivityUtils.getWorker("NetWorkStatusManager").start(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(LWP.getSessionId()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        RuntimeUtil.addSIDToCookie();
                        MiniLogger.traceApp(TAG, "addSIDToCookie success");
                    } else {
                        MiniLogger.traceApp(TAG, "addSIDToCookie fail sessionid null");
                    }

                    regPreloadWork();
                }
            });
        }

        // Runs last, after the managers are reset for the new account.
        injectDingCookie();
    }

    @Override
    public void onLogout() {
        LightAppLazyLoadHelper.checkInit();
        super.onLogout();
        RuntimeTrace.trace("lightapp", AutoAttendanceManager.TAG, "onLogout");
        UICLogin.getInstance().onLogout();

        AutoAttendanceManager.getInstance().clear();
        KaoQinManager.getInstance().onLogout();
        // The beacon manager is disabled only when it reports availability.
        if (LightBeaconManager.checkAvailability()) {
            LightBeaconManager.getInstance().disable();
        }

        MiniAppInstanceManager.getInstance().notifyGlobalEnvironmentChanged();
        AtManager.getInstance().onLogOut();
        FCErrorCodeManager.getInstance().onLogout();
        FCInfoManager.getInstance().onLogout();
        BleCheckCacheHelper.getInstance().onLogout();
        // Background mini-app tasks are closed on logout only under this gray switch;
        // handleLanguageChanged closes them unconditionally.
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_517x_clear_mini_app_log_out_android")) {
            TheOneContainerTaskManager.getInstance().finishAndRemoveBackgroundMiniTasks();
            TheOneContainerTaskManager.getInstance().finishAndRemoveBackgroundMiniTasks();
        }
        MiniAppBackgroundAudioManager.getInstance().destroy();
        AppBadgeInfoManager.getInstance().onLogout();
        AppCardInfoManager.getInstance().onLogout();

        this.clearRequestCache();
        if (IWarmupWeb.Companion.isGrayOpen()) {
            // 退出清理预加载资源
            RimetWebTaskManager.INSTANCE.onLogout();
            WarmUpWebManager.INSTANCE.onLogout();
        }
    }

    @Override
    public void onHomeTabSeleceted(int position) {
        super.onHomeTabSeleceted(position);
        RuntimeUtil.onHomeTabSelected(position);
        LightAppLazyLoadHelper.checkInit();
        if (position == 2) {
            UICLogin.getInstance().onOATabSeleceted();
        }
    }
    @Override
    public void clearWebViewCache() {
        LightAppLazyLoadHelper.checkInit();
        Cache cache = (Cache) Doraemon.getArtifact("LIGHTAPPCACHE");
        if (cache != null) {
            cache.clear();
        }

        Cache persistCache = (Cache) Doraemon.getArtifact("PERSISTCACHE");
        if (persistCache != null) {
            persistCache.clear();
        }

        FileUtil.cleanPath(AppContextHolder.getInstance().getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
    }

    @Override
    public void clearRequestCache() {
        LightAppLazyLoadHelper.checkInit();
        // Request cache clearing happens only when offline cache support is available.
        if (OfflineOptUtils.checkOfflineCacheAvailable()) {
            StatisticsRequestCacheManager.getInstance().clearAll();
        }
    }

    /**
     * 风控检测模拟器
     */
    @Override
    public void initSecurityGuard(final Context context) {
        ActivityUtils.getWorker("LightAppInterface").start(new Runnable() {
            @Override
            public void run() {
                SecurityGuard.getInstance().checkSimulator(context, null);
            }
        });
    }

    @Override
    public void motuCommitStatus(String traceId, String pageName, boolean situation) {
        LightAppLazyLoadHelper.checkInit();
        RuntimeStatistics.commitStatus(traceId, pageName, situation);
    }

    @Override
    public void toggleWebviewDebug(boolean enable) {
        LightAppLazyLoadHelper.checkInit();
        if (com.uc.webview.export.WebView.getCoreType() == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                android.webkit.WebView.setWebContentsDebuggingEnabled(enable);
            }
        } else { // 魔改
            com.uc.webview.export.WebView.setWebContentsDebuggingEnabled(enable);
        }
    }

    @Override
    public void startAutoAttendance() {
        super.startAutoAttendance();
        LightAppLazyLoadHelper.checkInit();
        if (!AuthService.getInstance().isLogin()) {
            return;
        }
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        RuntimeTrace.trace("lightapp", AutoAttendanceManager.TAG, StringUtils2.join(new String[] { "startAutoAttendance background=", String.valueOf(monitor.isBackground()) }));
        if (!monitor.isBackground()) {
            AutoAttendanceManager.getInstance().start();
        }
    }

    @Override
    public int preloadPage(PreloadModel preloadModel) {
        LightAppLazyLoadHelper.checkInit();
        return PreloadManager.getInstance().preloadPage(preloadModel);
    }

    @Override
    public int navToPreloadPage(Context context, PreloadModel preloadModel) {
        LightAppLazyLoadHelper.checkInit();
        return PreloadManager.getInstance().navToPreloadPage(context,preloadModel);
    }

    @Override
    public boolean recyclePreloadPage(PreloadModel preloadModel) {
        LightAppLazyLoadHelper.checkInit();
        return PreloadManager.getInstance().recyclePreloadPage(preloadModel);
    }

    @Override
    public int getPageStatus(Object webView) {
        LightAppLazyLoadHelper.checkInit();
        return PreloadManager.getInstance().getPageStatus(webView);
    }

    /**
     * Created once by registerLogoutReceiver and never cleared, so later calls neither rebuild nor
     * re-register it.
     */
    private BroadcastReceiver mLogoutReceiver;

    private void registerLogoutReceiver() {
        if (mLogoutReceiver == null) {
            mLogoutReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LightAppLazyLoadHelper.checkInit();
                    // On the logout broadcast, cookies and the uid-token cache are cleared with
                    // any Throwable swallowed, so preloaded pages are still cleared afterwards.
                    if ("com.workapp.user.logout".equals(intent.getAction())) {
                        try {
                            DDCookieManager.removeAllCookie();
                            //通道授权缓存释放
                            UidTokenDataSource.getInstance().clear();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        // 退出登录清理预加载数据
                        PreloadManager.getInstance().clearPreloadPage();

                    }
                }
            };
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.workapp.user.logout");
                getApplication().registerReceiver(mLogoutReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only onActivityResumed acts: the most recently resumed activity becomes the context of
     * cached page instances.
     */
    private void registerActivityLifecycle() {
        AppContext2.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                MiniAppInstanceManager.getInstance().updateCachedPageInstanceContext(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }



    @Override
     public IMiniWidget getMiniWidgetInstance(Context context) {
        LightAppLazyLoadHelper.checkInit();
        return new MiniWidget(context);
    }

    @Override
    public void preloadMiniWidget(String appId) {
        preloadMiniApp(appId, null);
    }

    @Override
    public int checkPreloadMiniWidget(String appId) {
        LightAppLazyLoadHelper.checkInit();
        return checkPreloadMiniApp(appId, null);
    }

    @Override
    public int checkPreloadMiniApp(String appId, Bundle params) {
        LightAppLazyLoadHelper.checkInit();
        if (TextUtils.isEmpty(appId)) {
            MiniLogger.traceData(TAG, "preloadMiniApp empty, appId =", appId);
            return -1;
        }

        boolean available = MiniAppBundleManager.getInstance().isAvailable(appId, null);
        if (available) {
            MiniLogger.traceWidget(TAG, "preloadMiniApp, app available, appId =", appId);
            return 1;
        }

        if (!MiniAppUtil.enablePreload(appId)) {
            MiniLogger.traceWidget(TAG, "preloadMiniApp, not able appId =", appId);
            return -1;
        }

        return 0;
    }

    @Override
    public void preloadMiniApp(String appId, Bundle params) {
        if (SwitchManager.isFeatureOpen("ga_6330x_fix_preload_miniapp_android")) {
            MiniAppPreloadHelper.getInstance().preloadMiniAppLaunchFriendly(appId, params);
        } else if (MainModuleInterface.getInterfaceImpl().isLightAppLazyLoad()) {
            MiniAppPreloadHelper.getInstance().preloadMiniAppLaunchFriendly(appId, params);
        } else {
            MiniAppPreloadHelper.getInstance().preloadMiniApp(appId, params);
        }
    }

    @Override
    public void preloadAriverMiniApp(String appId, Bundle params) {
        MiniAppPreloadHelper.getInstance().preloadAriverMiniAppLaunchFriendly(appId, params);
    }

    @Override
    public IMiniWidget getMiniWidgetInstance(Context context, Bundle params) {
        LightAppLazyLoadHelper.checkInit();
        if (params != null && TextUtils.equals(params.getString("renderMode"), "dx")) {
            return new MiniDXWidget(context);
        }


        return new MiniWidget(context);
    }

    @Override
    public void nav2CustomWebViewDialogActivity(Activity activity, CustomWebViewDialogLogic logic, Bundle bundle) {
        LightAppLazyLoadHelper.checkInit();
        if (activity == null) {
            return;
        }

        if (logic == null) {
            return;
        }

        Intent intent = new Intent(activity, CustomWebViewDialogActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("custom_web_view_dialog_logic", logic);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.lightapp_alpha_in, R.anim.alpha_out);
    }

    @Override
    public void getDomainStorageItem(String domain,String key,final Callback<String> listener){
        LightAppLazyLoadHelper.checkInit();
        DomainStorageUtils.getItem(domain,key,new Callback<String>(){

            @Override
            public void onSuccess(final String result) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }
                });

            }

            @Override
            public void onException(final String errorCode, final String errorInfo) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onException(errorCode, errorInfo);
                        }
                    }
                });

            }

            @Override
            public void onProgress(String data, int progress) {

            }
        });
    }

    @Override
    public void setDomainStorageItem(String domain,String key,String value,boolean persistence,final Callback<Void> listener){
        LightAppLazyLoadHelper.checkInit();
        DomainStorageUtils.setItem(domain,key,value,persistence,new Callback<Void>(){

            @Override
            public void onSuccess(final Void result) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }
                });

            }

            @Override
            public void onException(final String errorCode, final String errorInfo) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onException(errorCode, errorInfo);
                        }
                    }
                });

            }

            @Override
            public void onProgress(Void data, int progress) {

            }
        });
    }

    @Override
    public void removeDomainStorageItem(String domain,String key,final Callback<Void> listener){
        LightAppLazyLoadHelper.checkInit();
        DomainStorageUtils.removeItem(domain,key,new Callback<Void>(){

            @Override
            public void onSuccess(final Void result) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }
                });

            }

            @Override
            public void onException(final String errorCode, final String errorInfo) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onException(errorCode, errorInfo);
                        }
                    }
                });

            }

            @Override
            public void onProgress(Void data, int progress) {

            }
        });
    }

    @Override
    public void updateAllMicroAppsOpenType() {
        LightAppLazyLoadHelper.checkInit();
        boolean disableUpdateAll = RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_disable_update_all_eapp_open_type", true);
        if (disableUpdateAll) {
            return;
        }
        ActivityUtils.getWorker("LightAppRuntime").start(new Runnable() {
            @Override
            public void run() {
                List<OrgAgentModel> reqOrgAgentModels = buildOrgAgentModels();
                if (reqOrgAgentModels == null || reqOrgAgentModels.isEmpty()) {
                    return;
                }

                OrgMicroAPPIService orgMicroAPPIService = ServiceFactory.get(OrgMicroAPPIService.class);
                MiniLogger.traceApp("updateAllMicroAppsOpenType", "OrgMicroAPPIService.getDefaultOpenType", "reqOrgAgentModels=", reqOrgAgentModels);
                orgMicroAPPIService.getDefaultOpenType(reqOrgAgentModels, new LoadCallback<List<OrgAgentModel>>() {
                    @Override
                    public void onLoadSuccess(List<OrgAgentModel> orgAgentModels) {
                        MiniLogger.traceApp("updateAllMicroAppsOpenType", "onLoadSuccess", "resOrgAgentModels=", orgAgentModels);
                        // A successful reply is written to the local open-type store; failures are
                        // only logged, leaving cached values as they were.
                        saveOrgAgentModels(orgAgentModels);
                    }

                    @Override
                    public void onException(String s, String s1, Throwable throwable) {
                        MiniLogger.traceApp("updateAllMicroAppsOpenType", "onException", "code=", s,"reasone=", s1);
                    }
                });
            }
        });
    }

    @Override
    public void updateMicroAppOpenType(String corpId, String microMiniAppId) {
        LightAppLazyLoadHelper.checkInit();
        if (TextUtils.isEmpty(microMiniAppId)) {
            return;
        }

        OrgMicroAPPObject orgMicroAPPObject = OAInterface.getInterfaceImpl().getOrgInfoByCorpId(corpId);
        if (orgMicroAPPObject == null){
            return;
        }

        // 根据打开的应用从缓存的组织信息获取agentId供服务器获取打开模式
        MicroAPPObject targetMicroAPPObject = null;
        List<MicroAPPObject> microAPPObjectList = orgMicroAPPObject.microAPPList;
        if (microAPPObjectList != null) {
            for (MicroAPPObject microAPPObject : microAPPObjectList) {
                if (microAPPObject != null && (TextUtils.equals(microMiniAppId, microAPPObject.miniAppId) || TextUtils.equals(microMiniAppId, microAPPObject.miniAppIdV2))) {
                    targetMicroAPPObject = microAPPObject;
                }
            }
        }

        if (targetMicroAPPObject != null) {
            OrgAgentModel reqOrgAgentModel = new OrgAgentModel();
            reqOrgAgentModel.miniAppId = microMiniAppId;
            reqOrgAgentModel.agentId = targetMicroAPPObject.agent;
            reqOrgAgentModel.orgId = orgMicroAPPObject.orgId;

            List<OrgAgentModel> reqOrgAgentModels = new ArrayList<>();
            reqOrgAgentModels.add(reqOrgAgentModel);

            OrgMicroAPPIService orgMicroAPPIService = ServiceFactory.get(OrgMicroAPPIService.class);
            MiniLogger.traceApp("updateMicroAppOpenType", "OrgMicroAPPIService.getDefaultOpenType", "reqOrgAgentModels=", reqOrgAgentModels);
            orgMicroAPPIService.getDefaultOpenType(reqOrgAgentModels, new LoadCallback<List<OrgAgentModel>>() {
                @Override
                public void onLoadSuccess(List<OrgAgentModel> orgAgentModels) {
                    MiniLogger.traceApp("updateAllMicroAppsOpenType", "onLoadSuccess", "resOrgAgentModels=", orgAgentModels);
                    if (orgAgentModels == null || orgAgentModels.isEmpty()) {
                        return;
                    }

                    // Only the first returned model is stored, matching the single-model request.
                    OrgAgentModel orgAgentModel = orgAgentModels.get(0);
                    updateOrgAgentModel(orgAgentModel);
                }

                @Override
                public void onException(String s, String s1, Throwable throwable) {
                    MiniLogger.traceApp("updateAllMicroAppsOpenType", "onException", "code=", s,"reasone=", s1);
                }
            });
        }
    }

    @Override
    public void openMiniApp(Context context, String appId) {
        LightAppLazyLoadHelper.checkInit();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Bundle bundle = new Bundle();
        String url = MiniappRuntime.getInstance().wrapperPersonalOpenUrlByMiniAppId(appId);
        bundle.putString("url", url);
        RuntimeNavigator.open(context, bundle);
    }

    @Override
    public void openMiniApp(Context context, String appId, String pagePath, String pageQuery) {
        LightAppLazyLoadHelper.checkInit();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Bundle bundle = new Bundle();
        String url = MiniappRuntime.getInstance().wrapperPersonalOpenUrl(appId, pagePath, pageQuery, null);
        bundle.putString("url", url);
        RuntimeNavigator.open(context, bundle);
    }

    @Override
    public void openMiniApp(Context context, String appId, String pagePath, String pageQuery, String subShortcutItemId) {
        LightAppLazyLoadHelper.checkInit();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Bundle bundle = new Bundle();
        String url = MiniappRuntime.getInstance().wrapperPersonalOpenUrl(appId, pagePath, pageQuery, subShortcutItemId);
        bundle.putString("url", url);
        RuntimeNavigator.open(context, bundle);
    }

    @Override
    public void openMiniAppWithMainTaskMode(Context context, String appId, String pagePath, String pageQuery) {
        LightAppLazyLoadHelper.checkInit();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Bundle bundle = new Bundle();
        // Uses the six-argument wrapper, passing pageQuery before pagePath followed by "push",
        // true and "false".
        String url = MiniappRuntime.getInstance().wrapperPersonalOpenUrl(appId, pageQuery, pagePath, "push", true, "false");
        bundle.putString("url", url);
        RuntimeNavigator.open(context, bundle);
    }

    /**
     * 从缓存的打开模式来获取应用的打开模式
     * @param corpId
     * @param miniAppId
     */
    @Override
    public void isOpenApp4MiniApp(String corpId, String miniAppId, final BooleanCallback2 callback) {
        LightAppLazyLoadHelper.checkInit();
        // An empty id answers false at once and skips the refresh.
        if (TextUtils.isEmpty(miniAppId)) {
            if (callback != null) {
                callback.callback(false);
            }
            return;
        }

        MiniAppOpenTypeSPLocalDataAccessor.getInstance().getMiniAppOpenTypeModel(corpId, miniAppId, new MiniAppOpenTypeCallback() {
            @Override
            public void callback(MiniAppOpenTypeModel miniAppOpenTypeModel) {
                MiniLogger.traceApp(TAG, "isOpenApp4MiniApp", "miniAppOpenTypeModel=", miniAppOpenTypeModel != null ? miniAppOpenTypeModel.toString() : "");
                if (miniAppOpenTypeModel == null || miniAppOpenTypeModel.orgAgentModel == null || miniAppOpenTypeModel.orgAgentModel.openType == null) {
                    if (callback != null) {
                        callback.callback(false);
                    }
                } else {
                    if (miniAppOpenTypeModel.orgAgentModel.openType.intValue() == 1) {
                        if (callback != null) {
                            callback.callback(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.callback(false);
                        }
                    }
                }

                // 刷新缓存的打开方式
                LightAppRuntimeReverseInterface.getInterfaceImpl().updateMicroAppOpenType(corpId, miniAppId);
            }
        });

    }

    @Override
    public void updateAllMiniAppBizType() {
        LightAppLazyLoadHelper.checkInit();
        boolean enableUpdate = !RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_disable_update_miniapp_biztype", true);
        if (!enableUpdate) {
            return;
        }

        List<String> appIds = buildMiniAppIds();
        MiniAppInfoSPAccessor.getInstance().updateMiniAppBizTypeById(appIds);
    }

    @Override
    public void navToMiniAppList(Context context, final Bundle bundle) {
        LightAppLazyLoadHelper.checkInit();
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/miniapp_list.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                return intent;
            }
        });
    }

    @Override
    public String wrapperMicroMiniAppUrl(String corpId, String agentId, String miniAppId, String params) {
        LightAppLazyLoadHelper.checkInit();
        return MiniappRuntime.getInstance().wrapperMicroOpenUrl(corpId, agentId, miniAppId, params);
    }

    @Override
    public boolean isRuntimeEntryInstanceofWeex(IRuntimeEntry runtimeEntry) {
        LightAppLazyLoadHelper.checkInit();
        if (runtimeEntry != null) {
            if (runtimeEntry instanceof IWeexButler) {
                return true;
            } else if (runtimeEntry instanceof RuntimeEntry) {
                RuntimeEntry r = (RuntimeEntry) runtimeEntry;
                IRuntimeEntry currentEntry = r.getCurrentEntry();
                if (currentEntry != null && currentEntry instanceof IWeexButler) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects miniAppId (not miniAppIdV2) of every app in every cached org, skipping nulls and
     * empty ids; the same id in two orgs appears twice.
     */
    private List<String> buildMiniAppIds() {
        List<String> miniAppIds = new ArrayList<>();
        List<OrgMicroAPPObject> orgMicroAPPObjects = OAInterface.getInterfaceImpl().fetchOAData();
        if (orgMicroAPPObjects == null || orgMicroAPPObjects.isEmpty()) {
            return miniAppIds;
        }

        for (OrgMicroAPPObject org : orgMicroAPPObjects) {
            if (org == null) {
                continue;
            }

            List<MicroAPPObject> microAPPObjects = org.microAPPList;
            if (microAPPObjects == null || microAPPObjects.isEmpty()) {
                continue;
            }

            for (MicroAPPObject microApp : microAPPObjects) {
                if (microApp == null || TextUtils.isEmpty(microApp.miniAppId)) {
                    continue;
                }
                miniAppIds.add(microApp.miniAppId);
            }
        }

        return miniAppIds;
    }

    /**
     * One request model per app. An app with a V2 id is included only when migrationStatus is 1,
     * using the V2 id; without a V2 id the app is included by miniAppId if not empty.
     */
    private List<OrgAgentModel> buildOrgAgentModels() {
        List<OrgAgentModel> orgAgentModelList = new ArrayList<>();
        List<OrgMicroAPPObject> orgMicroAPPObjects = OAInterface.getInterfaceImpl().fetchOAData();
        if (orgMicroAPPObjects == null || orgMicroAPPObjects.isEmpty()) {
            return orgAgentModelList;
        }

        for (OrgMicroAPPObject org : orgMicroAPPObjects) {
            if (org == null) {
                continue;
            }

            List<MicroAPPObject> microAPPObjects = org.microAPPList;
            if (microAPPObjects == null || microAPPObjects.isEmpty()) {
                continue;
            }

            for (MicroAPPObject microApp : microAPPObjects) {
                if (microApp == null) {
                    continue;
                }

                // For example, an app with V2 "v" and status 0 is skipped even if its old
                // miniAppId is set, and with status 1 it is sent as "v".
                if (!TextUtils.isEmpty(microApp.miniAppIdV2)) {
                    if (microApp.migrationStatus == 1) {
                        OrgAgentModel orgAgentModel = new OrgAgentModel();
                        orgAgentModel.agentId = microApp.agent;
                        orgAgentModel.orgId = org.orgId;
                        orgAgentModel.miniAppId = microApp.miniAppIdV2;
                        orgAgentModelList.add(orgAgentModel);
                    }
                } else {
                    if (TextUtils.isEmpty(microApp.miniAppId)) {
                        continue;
                    }
                    OrgAgentModel orgAgentModel = new OrgAgentModel();
                    orgAgentModel.agentId = microApp.agent;
                    orgAgentModel.orgId = org.orgId;
                    orgAgentModel.miniAppId = microApp.miniAppId;
                    orgAgentModelList.add(orgAgentModel);
                }

            }
        }
        return orgAgentModelList;
    }

    /**
     * A null or empty reply writes nothing; null entries are skipped and the rest are written in
     * one batch.
     */
    private void saveOrgAgentModels(List<OrgAgentModel> orgAgentModels) {
        ArrayList<MiniAppOpenTypeModel> mainOpenTypeModels;
        if (orgAgentModels != null && !orgAgentModels.isEmpty()) {
            mainOpenTypeModels = new ArrayList<>();

            for(OrgAgentModel orgAgentModel : orgAgentModels) {
                if (orgAgentModel != null) {
                    MiniAppOpenTypeModel miniAppOpenTypeModel = new MiniAppOpenTypeModel();
                    miniAppOpenTypeModel.miniAppId = orgAgentModel.miniAppId;
                    miniAppOpenTypeModel.orgAgentModel = orgAgentModel;
                    mainOpenTypeModels.add(miniAppOpenTypeModel);
                }
            }

            MiniAppOpenTypeSPLocalDataAccessor.getInstance().batchUpdateMiniAppOpenTypeModels(mainOpenTypeModels);
        }
    }

    private void updateOrgAgentModel(OrgAgentModel orgAgentModel) {
        if (orgAgentModel == null) {
            return;
        }

        MiniAppOpenTypeModel miniAppOpenTypeModel = new MiniAppOpenTypeModel();
        miniAppOpenTypeModel.miniAppId = orgAgentModel.miniAppId;
        miniAppOpenTypeModel.orgAgentModel = orgAgentModel;
        MiniAppOpenTypeSPLocalDataAccessor.getInstance().updateMiniAppOpenTypeModel(miniAppOpenTypeModel);
    }

    @Override
    public void fetchMiniAppIconListByType(String params, IMiniAppListIconDataChangeListener listener) {
        LightAppLazyLoadHelper.checkInit();
        if (TextUtils.isEmpty(params)) {
            return;
        }

        boolean isGrayOpen = RuntimeGrayReleaseManager.getInstance().
                isGrayOpen("ga_4726x_disable_query_mini_app_icon");

        if(isGrayOpen){
            if(listener!=null) {
                listener.onIconListDataChanged(new ArrayList<>());
            }
            MiniLogger.traceApi(TAG,"fetchMiniAppIconListByType is offline by global switch");
            return;
        }

        try {
            JSONObject data = new JSONObject(params);
            String type = data.optString("mini_app_list_type");
            switch (type) {
                case "applications_in_chat":
                    String conversationId = data.optString("conversation_id");
                    if (!TextUtils.isEmpty(conversationId)) {
                        MiniAppListDataManager.getInstance().fetchMiniAppsInChatIconDataFromNet(conversationId, listener);
                    }
                    break;
                case "my_applications":
                    MiniAppListDataManager.getInstance().fetchMyAppsIconDataFromNet(listener);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also passed to the superclass in the setter; the getter returns this copy.
     */
    private OnLightAppNotificationListener mOnLightAppNotificationListener;

    @Override
    public void setOnLightAppNotificationListener(OnLightAppNotificationListener listener) {
        super.setOnLightAppNotificationListener(listener);
        mOnLightAppNotificationListener = listener;
    }

    @Override
    public OnLightAppNotificationListener getOnLightAppNotificationListener() {
        return mOnLightAppNotificationListener;
    }

    @Override
    public void playBackgroundAudio() {
        MiniAppBackgroundAudioManager.getInstance().play();
    }

    @Override
    public void pauseBackgroundAudio() {
        MiniAppBackgroundAudioManager.getInstance().pause();
    }

    @Override
    public IMiniAppBackgroundAudioManager getMiniAppBackgroundAudioManager() {
        return MiniAppBackgroundAudioManager.getInstance();
    }

    @Override
    public void getPageErrorTipsView(Context context, String pageUrl, LoadCallback<View> callback) {
        LightAppLazyLoadHelper.checkInit();
        EAppExceptionTipsManager.getPageErrorTipsView(context, pageUrl, callback);
    }

    @Override
    public IMiniAppInstance getMiniAppInstance(Context context, Bundle params) {
        LightAppLazyLoadHelper.checkInit();
        if (context == null || params == null) {
            return null;
        }

        IMiniAppInstance miniAppInstance = TheOneLauncher.getInstance().getTheOneAppInstance(context, params);
        if (miniAppInstance == null) {
            miniAppInstance = MiniAppInstanceManager.getInstance().getMiniAppInstance(context, params);
        }

        return miniAppInstance;
    }

    @Override
    public void reportAppMalfunction(String appId) {
        LightAppLazyLoadHelper.checkInit();
        EAppExceptionTipsManager.reportAppMalfunction(appId);
    }

    @Override
    public void prepareTargetEApp(Bundle params, IMiniAppPackagePrepareListener listener) {
        LightAppLazyLoadHelper.checkInit();
        super.prepareTargetEApp(params, listener);
        if (!RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_4711x_android_enable_package_reload")) {
            return;
        }
        MiniAppBundleManager.getInstance().prepareTargetApp(params, listener);
    }

    @Override
    public boolean isMiniAppComponentFeatureActived() {
        LightAppLazyLoadHelper.checkInit();
        return RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_the_one_new_instance_active", true);
    }

    @Override
    public void showPrivacyDialog(Activity activity) {
        LightAppLazyLoadHelper.checkInit();
        FCRemindManager.INSTANCE.showPrivacyDialog(activity, null, false);
    }

    @Override
    public void getCheckInRemindPlan(DataCallback<Set<CheckInRemindCorpObject>> dataCallback) {
        LightAppLazyLoadHelper.checkInit();
        FCRemindManager.INSTANCE.getCheckInRemindPlan(dataCallback);
    }

    @Override
    public void setCheckInListener(ProgressCallback listener) {
        LightAppLazyLoadHelper.checkInit();
        FCRemindManager.INSTANCE.setCheckInListener(listener);
    }

    @Override
    @Deprecated
    public void navToGraphicLiteracyFromIM(Context context, List<String> filePaths) {
        navToGraphicLiteracyFromIM(context, "2018050202619108", "pages/scan/index", filePaths);
    }

    @Override
    public void navToGraphicLiteracyFromIM(final Context context, final String miniAppId, final String pageUrl, final List<String> filePaths) {
        LightAppLazyLoadHelper.checkInit();
        if (context == null) {
            MiniLogger.traceApp(TAG, "context null");
            return;
        }

        if (filePaths != null && !filePaths.isEmpty()) {
            ActivityUtils.getWorker(TAG,1).start(new Runnable() {
                @Override
                public void run() {
                    String resFilePath = MiniAppFileUtil.getResFilePath(filePaths.get(0));
                    // An empty resource path stops here without opening anything.
                    if (TextUtils.isEmpty(resFilePath)) {
                        MiniLogger.traceApp(TAG, "resFilePath is null && realFilePath is: ", filePaths.get(0));
                        return;
                    }
                    String pageUrlWithFile = null;
                    try {
                        pageUrlWithFile = Uri.parse(pageUrl).buildUpon()
                                .appendQueryParameter("filePath", resFilePath)
                                .build().toString();
                    } catch (Exception ignore) {}

                    String finalUrl = MiniappRuntime.getInstance().wrapperPersonalOpenUrl(miniAppId, null, pageUrlWithFile, null);
                    try {
                        finalUrl = Uri.parse(finalUrl).buildUpon()
                                .appendQueryParameter("ddMode", "push")
                                .appendQueryParameter("keepAlive", "false")
                                .build().toString();
                    } catch (Exception ignore) {}
                    final Bundle bundle = new Bundle();
                    bundle.putString("url", finalUrl);
                    bundle.putString("ddJointNavi", "1001");
                    MainThreadHandler3.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                             RuntimeNavigator.open(context, bundle);
                        }
                    });
                }
            });


        } else {
            MiniLogger.traceApp(TAG, "filePaths null");
        }
    }

    @Override
    public boolean isH5Activity(Activity activity) {
        LightAppLazyLoadHelper.checkInit();
        return activity instanceof H5Activity;
    }

    @Override
    public IUniqueChannel getUniqueChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }

        return UniChannelManager.getInstance().getChannel(channelId);
    }

    @Override
    public boolean enableOpenMiniApp(String miniAppId, Context context) {
        LightAppLazyLoadHelper.checkInit();
        return RuntimeNavigatorUtil.enableOpenMiniApp(miniAppId, context);
    }

    @Override
    public void setLazyInitUcCore(boolean value) {
        UcCoreInitController.getInstance().setLazyInitUcCore(value);
    }

    @Override
    public boolean isLazyInitUcCore() {
        return UcCoreInitController.getInstance().isLazyInitUcCore();
    }

    @Override
    public void tryInitUcCore() {
        UcCoreInitController.getInstance().tryInitUcCore();
    }

    @Override
    public boolean isUcCoreInitDone() {
        LightAppLazyLoadHelper.checkInit();
        return UcCoreInitController.getInstance().isUcCoreInitDone();
    }

    @Override
    public void doAfterUcCoreInitDone(Activity activity, Runnable runnable) {
        LightAppLazyLoadHelper.checkInit();
        UcCoreInitController.getInstance().doAfterUcCoreInitDone(activity, runnable);
    }

    @Override
    public void prepareAppInfoAndPKG(final Bundle bundle, final IMiniAppPackagePrepareListener listener) {
        LightAppLazyLoadHelper.checkInit();
        if (bundle == null) {
            return;
        }
        if (!RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_4711x_android_enable_package_reload")) {
            return;
        }
        String appId = bundle.getString("miniAppId");
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        AppInfoServiceImpl.getInstance().prepare(appId, null, null, null, new AppInfoService.PrepareListener() {
            @Override
            public void onSuccess(AppInfoModel infoModel) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                if (listener != null) {
                    listener.onFail(code, reason);
                }
            }
        });
    }

    @Override
    public void microEAppRecompense(long corpId) {
        LightAppLazyLoadHelper.checkInit();
        EAppPackagePushRecompenseManager.microEAppRecompense(corpId);
    }


    @Override
    public void startTCPDevtools(String port) {
    }

    @Override
    public void registerPreloadHandler(long createUniqueId, ResourceMessageHandler handler) {
        PreloadResourceHandler.getInstance().register(createUniqueId,handler);
    }

    @Override
    public void getPreloadResource(CacheKey cacheKey, Callback<Object> callback) {
        PreloadResourceHandler.getInstance().handleGetResourceMessage(cacheKey,callback);
    }

    @Override
    public void updateStickPageTestData(String data) {
    }

    @Override
    public IGlobalMiniProgMgr getGlobalMiniProgMgr() {
        return null;
    }

    /**
     * ---------------------------------------------考勤--------------------------------------------------
     */

    @Override
    @Deprecated
    public void initBeacon() {
        // do nothing
    }

    /**
     * Always reports manual Bluetooth check as enabled.
     */
    @Override
    public boolean isEnableBlueToothManualCheck() {
        return true;
    }

    @Override
    public List<DeviceModelBean> findDevicesManualWay() {
        return KaoQinManager.getInstance().findDevicesManualWay();
    }

    @Override
    public void uploadBeacon(DeviceModelBean bean, String checkWay) {
        KaoQinManager.getInstance().uploadBeacon(bean, checkWay);
    }

    @Override
    public void uploadBeacon(DeviceModelBean bean, Map<String, String> params, DataCallback<Boolean> callback) {
        String checkWay = null;
        if (params != null){
            checkWay = params.get("checkWay");
        }
        KaoQinManager.getInstance().uploadBeacon(bean,checkWay,callback);
    }

    @Override
    @Deprecated
    public void beaconListUpdate() {
        // Do nothing
    }

    @Override
    public boolean addShortcut(Context context, final String appId, long microAppId, final String title, Bitmap bitmap) {
        LightAppLazyLoadHelper.checkInit();
        if (context == null) {
            return false;
        }

        String key = ShortCutUtil.getSaveKey(appId, microAppId);
        String iconPath = PreferenceStore.getString(AppContextHolder.getInstance().getContext(), key);

        Bitmap iconBitmap = null;
        if (!TextUtils.isEmpty(iconPath)) {
            iconBitmap = ShortCutUtil.getBitmapFromUri(context, new File(iconPath));
        } else {
            iconBitmap = bitmap;
        }

        Intent intent = ShortCutUtil.getShortCutIntent(context, appId, microAppId);
        return ShortCutUtil.addShortcut(context, intent, title, false, iconBitmap);
    }

    @Override
    public void execMiniAppJS(Collection<BaseItem> inputItems, final Callback<Collection<BaseItem>> finishListener) {
        // Without a listener there is nowhere to report results, so no work starts.
        if (finishListener == null) {
            return;
        }

        LightAppLazyLoadHelper.checkInit();
        final long startTime = ActivityUtils.currentTime();

        final Map<String, List<BaseItem>> reqGroupByAppId = MiniDXWidgetUtil.prepareFormatInput(inputItems);
        // Copy-on-write because executor callbacks may add results from other threads while the
        // detector callback waits.
        final CopyOnWriteArrayList<BaseItem> result = new CopyOnWriteArrayList<>();
        final Callback<Map<String, Integer>> statusListener = new Callback<Map<String, Integer>>() {
            @Override
            public void onSuccess(final Map<String, Integer> appIdToStatus) {
                WidgetJSIReporter.INSTANCE.reportEvent(null, null, "meta_detect",
                        true, ActivityUtils.currentTime() - startTime);
                WidgetJSIReporter.INSTANCE.reportEventTimes("meta_detect", 0, 0, reqGroupByAppId.size(), appIdToStatus.size());
                // One count per app in the detector's answer; each branch below counts down
                // exactly once, on success or failure.
                final CountDownLatch countDownLatch = new CountDownLatch(appIdToStatus.size());

                for (Map.Entry<String, Integer> appItem : appIdToStatus.entrySet()) {
                    final String appId = appItem.getKey();
                    int jsState = appItem.getValue();
                    // State 2 runs the app's JS over its items; the executor's success adds its
                    // returned items, and its failure adds nothing for that app.
                    if (jsState == 2) {
                        //开始执行js
                        final JSIExecutor executor = new JSIExecutor(appId, reqGroupByAppId.get(appId), new Callback<List<BaseItem>>() {
                            @Override
                            public void onSuccess(List<BaseItem> data) {
                                result.addAll(data);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onException(String errorCode, String errorMessage) {
                                MiniLogger.traceApp(TAG, "code=", errorCode, " reason=", errorMessage);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onProgress(List<BaseItem> data, int progress) {

                            }
                        });
                        executor.doBatchExec();
                    } else if (jsState == 1) {
                        //无js文件，存储卡片需要渲染的数据内容
                        List<BaseItem> waitingExec = reqGroupByAppId.get(appId);
                        if (waitingExec != null) {
                            for (BaseItem item : waitingExec) {
                                if (item != null) {
                                    // State 1 items are marked state 3 and returned as they are.
                                    item.state = 3;
                                }
                            }
                            result.addAll(waitingExec);
                        }
                        countDownLatch.countDown();
                    } else {
                        //信息缺失等错误，直接返回请求数据内容
                        result.addAll(reqGroupByAppId.get(appId));
                        countDownLatch.countDown();
                    }
                }

                try {
                    // Waits up to 10000 ms; on timeout it only logs and still reports whatever
                    // results have arrived, so some apps' items may be missing.
                    if (!countDownLatch.await(10000L, TimeUnit.MILLISECONDS)) {
                        MiniLogger.traceApp(TAG, "execMiniAppJS timeout: ");
                    }

                    //回调结果
                    finishListener.onSuccess(result);
                    WidgetJSIReporter.INSTANCE.reportEvent(null, null, "exec_js",
                            true, ActivityUtils.currentTime() - startTime);
                    WidgetJSIReporter.INSTANCE.reportEventTimes("meta_detect", appIdToStatus.size(), result.size());
                } catch (Throwable e) {
                    finishListener.onException("-1", e.getMessage());
                    MiniLogger.traceApp(TAG, "execMiniAppJS fail: ", e.getMessage());
                    WidgetJSIReporter.INSTANCE.reportEvent(null, null, "exec_js", false,
                            0L,
                            "0", e.getMessage());
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                finishListener.onException(errorCode, errorMessage);
                MiniLogger.traceApp(TAG, "code=", errorCode, " reason=", errorMessage);
                WidgetJSIReporter.INSTANCE.reportEvent(null, null, "meta_detect",
                        false, 0L,
                        errorCode, errorMessage);
            }

            @Override
            public void onProgress(Map<String, Integer> data, int progress) {

            }
        };

        // Detection is started only after the status listener is built, since the listener holds
        // the grouped request it needs.
        final MetaDataDetector detector = new MetaDataDetector(reqGroupByAppId.keySet(), statusListener);
        detector.doStart();
    }

    @Override
    public ResourceInfo2 getResFromUrl(String url) {
        LightAppLazyLoadHelper.checkInit();
        String localId = LocalResManager.urlToLocalId(url);
        if (TextUtils.isEmpty(localId)) {
            return null;
        }

        LocalResModel model = LocalResManager.getInstance().getRes(localId);
        if (model != null) {
            ResourceInfo2 info = new ResourceInfo2();
            info.appId = model.appId;
            info.corpId = model.corpId;
            info.extras = model.extras;
            info.fileName = model.fileName;
            info.filePath = model.filePath;
            info.fileType = model.fileType;
            info.fileSize = model.fileSize;
            info.localId = model.localId;
            return info;
        } else {
            return null;
        }
    }

    @Override
    public String transRealPath2FakePath(String s) {
        LightAppLazyLoadHelper.checkInit();
        LocalResManager resManager = LocalResManager.getInstance();
        LocalResModel model = null;
        try {
            model = resManager.addRes(s, LocalResManager.FileType.FILE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (model == null) {
            return null;
        }
        return resManager.localResModelToUrl(model);
    }

    @Override
    public boolean isOpenBlueToothManualCheck() {
        return KaoQinManager.getInstance().isOpenBlueToothManualCheck();
    }

    @Override
    public String getBluetoothCheckValuePageUrl() {
        return KaoQinManager.getInstance().getBluetoothCheckValuePageUrl();
    }

    @Override
    public boolean isEnhancedShareCallbackEnabled() {
        return Util.isEnhancedShareCallback();
    }

    @Override
    public LinkTextItem getBluetoothCheckValuePageModel() {
        return KaoQinManager.getInstance().getBluetoothCheckValuePageModel();
    }

    @Override
    public void registerDingAtmListener(DingAtmListener listener) {
        KaoQinManager.getInstance().registerDingAtmListener(listener);
    }

    @Override
    public void unregisterDingAtmListener(DingAtmListener listener) {
        KaoQinManager.getInstance().unregisterDingAtmListener(listener);
    }

    @Override
    public List<WifiInfo2> getWifiList(Context context){
        return DeviceInfoUtils.getWifiListV2(context);
    }

    @Override
    public List<DeviceModelBean> findDevices() {
        return KaoQinManager.getInstance().findDevices();
    }

    @Override
    public DingAtmInfoModel findRangeDeviceByModelBean(DeviceModelBean bean) {
        return KaoQinManager.getInstance().findRangeDeviceByModelBean(bean);
    }

    /**
     * 获取安全检测信息
     *
     */
    @Override
    public void getSecurityInfo(String token, Callback<SecurityInfoModel> callback){
        FCUtils.getSecurityInfo(token, callback);
    }

    @Override
    public String getUTUtdid(){
        return FCUtils.getDeviceId();
    }
    /**
     * ---------------------------------------------考勤--------------------------------------------------
     */

    @Override
    public boolean isPunchEventDevice(long deviceId) {
        return KaoQinManager.getInstance().isPunchEventDevice(deviceId);
    }

    /**
     * 用于判断蓝牙打卡信号是否可以用于事件蓝牙打卡 (通过业务逻辑)
     */
    @Override
    public boolean isEnableEventPunch(String corpId,
                                      String orgStaffId, String deviceId, String planCheckTypes) {
        return BleCheckCacheHelper.getInstance()
                .isEnableEventPunch(corpId, orgStaffId, deviceId, planCheckTypes);
    }

    @Override
    public int getDeviceCountByCorpId(String corpId) {
        return KaoQinManager.getInstance().getDeviceCountByCorpId(corpId);
    }

    @Override
    public IWebViewNavBar createHomeWebViewNavBar(Activity activity){
        LightAppLazyLoadHelper.checkInit();
       return new HomeWebViewNavBar(activity);
    }

    @Override
    public Fragment createHomeH5Fragment(String url, Object nuvaAdapter) {
        LightAppLazyLoadHelper.checkInit();
        HomeH5Fragment fragment = HomeH5Fragment.newInstance(url);
        fragment.setNuvaProvider(nuvaAdapter);
        return fragment;
    }

    @Override
    public Fragment createHomeMiniAppFragment(String url, Object nuvaAdapter) {
        LightAppLazyLoadHelper.checkInit();
        HomeMiniAppFragment fragment = HomeMiniAppFragment.newInstance(url);
        fragment.setNuvaProvider(nuvaAdapter);
        return fragment;
    }

    @Override
    public MiniAppActivityBizInfo getMiniAppActivityBizInfo(Activity activity) {
        LightAppLazyLoadHelper.checkInit();
        MiniAppActivityBizInfo miniAppActivityBizInfo = null;
        try {
            if (activity instanceof CommonWebViewActivity) {
                CommonWebViewActivity webViewActivity = (CommonWebViewActivity) activity;
                String originalUrl = webViewActivity.getOriginalUrl();
                miniAppActivityBizInfo = new MiniAppActivityBizInfo(MiniAppActivityBizInfo.InfoType.H5, originalUrl, null);
            } else if (activity instanceof TheOneActivityBase) {
                TheOneActivityBase ent = (TheOneActivityBase) activity;
                String originalUrl = ent.getOriginalUrl();
                miniAppActivityBizInfo = new MiniAppActivityBizInfo(MiniAppActivityBizInfo.InfoType.MINIAPP, originalUrl, null);
            } else {
                miniAppActivityBizInfo = new MiniAppActivityBizInfo(MiniAppActivityBizInfo.InfoType.UNKNOW, null, null);
            }
        } catch (Throwable t) {
            MiniLogger.traceApp("getMiniAppActivityBizInfo error ", t.getMessage());
            miniAppActivityBizInfo = new MiniAppActivityBizInfo(MiniAppActivityBizInfo.InfoType.UNKNOW, null, null);
        }
        return miniAppActivityBizInfo;
    }

    @Override
    public ITangleCanvasView getTangleCanvasView(Context context, Map<String, String> initOptions) {
        LightAppLazyLoadHelper.checkInit();
        if (context == null) {
            return null;
        }
        TangleCanvasViewController tangleCanvasViewController = new TangleCanvasViewController(context,initOptions);
        return tangleCanvasViewController.getView();
    }

    @Override
    public void disposeAllTangleContainer(TangleConstants.TangleScene scheme) {
        LightAppLazyLoadHelper.checkInit();
        TangleContainerManager.getInstance().destroyAll();
    }

    @Override
    public void registerBadgeInfoChangeListener(BadgeInfoListener listener) {
        AppBadgeInfoManager.getInstance().registerBadgeInfoChangeListener(listener);
    }

    @Override
    public void unregisterBadgeInfoChangeListener(BadgeInfoListener listener) {
        AppBadgeInfoManager.getInstance().unregisterBadgeInfoChangeListener(listener);
    }

    @Override
    public void queryBadgeInfoList(long orgId, List<String> keys, Callback<List<AppBadgeInfoObject>> callback) {
        AppBadgeInfoManager.getInstance().queryBadgeInfoList(orgId, keys, callback);
    }

    @Override
    public RuntimeComponent newFlutterPluginManagerInstance(FlutterPageHost host) {
        LightAppLazyLoadHelper.checkInit();
        return FlutterPluginManager.newInstance(host);
    }

    @Override
    public IMiniProgramProvider getMiniProgramProviderInstance() {
        return MiniProgramProvider.INSTANCE;
    }

    @Override
    synchronized public void initBizV3() {
        if (LightAppLazyLoadHelper.isInit()) {
            return;
        }
        initAriverDefaultLogImpl();
        RVLogger.d("initBizV3 start");
        LightAppLazyLoadHelper.markInit();
        LightAppLazyLoadHelper.beforeInit();
        LightAppContext.setLightAppInitTime(System.currentTimeMillis());
        initCore(getApplication());
        // Builds the inside SDK if initSync has not already done so; if it is still null,
        // framework setup is skipped and only logged.
        if (mInsideTiny == null) {
            setupInsideSDK();
            MiniLogger.traceApp(TAG, "initBizV3 and mInsideTiny is null and reset");
        }
        if (mInsideTiny == null) {
            MiniLogger.traceApp(TAG, "initBizV3 and mInsideTiny is still null");
        } else {
            mInsideTiny.setupRun();
            // Setting the static flag keeps a later initInsideFramework call from building a
            // second framework.
            initInsideFrameworked = true;
            MiniLogger.traceApp(TAG, "initBizV3 and mInsideTiny set up run");
        }
        DynamicSoHelper.prelaod();
        initMiniApp();
        initWeex();
        initDX();
        Ut4Helper.init(getApplication(), "ut4aplus_dd");
        LightAppLazyLoadHelper.addCookieAndMiniAppRegPreload("init");
        LightAppLazyLoadHelper.observerLwpConnect();
        LightAppLazyLoadHelper.afterInitFinish();
        injectDingCookie();
    }

    @Deprecated
    @Override
    public boolean isInit() {
        return LightAppLazyLoadHelper.isInit();
    }

    @Override
    public void initSync() {
        initSyncV2();
        ContextHolder.setContext(AppContextHolder.getInstance().getContext());
        setupInsideSDK();
        UICLogin.getInstance().init(getApplication());
        LightNotificationCenter.getInstance();
        new OANotifyPushHandler("biz/oa_notify");
        new OACheckInPushHandler("biz/oa_check_in");
        new OAAtmPushHandler("biz/oa_atm");
        new OAHostPushHandler("biz/oa_host");
        new HpmNoticePushHandler("biz/hpm");
        new DevToolsSyncHandler();
        new MiniAppIDESyncHandler();
        new AppBadgeSyncHandler();
        new AppCardSyncHandler();
        SafeTunnelManager.getInterfaceImpl();
        LightBeaconManager.getInstance();
        registerLogoutReceiver();
        registerActivityLifecycle();
        registerMonitorForStep();

        FCLifeCycleManager.INSTANCE.init();

        boolean grayOpen = RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_5128_enable_local_domain_whitelist_android");
        PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), "h5EnableLocalDomainWhiteList", grayOpen);
        if (grayOpen) {
            WhiteListConsts.enableLocalDomainWhiteList();
            RuntimeTrace.trace("H5", "",TAG, new Object[]{"enable local domain whitelist by gray switch"});
        }
    }

    @Override
    public void initSyncV2() {
        if (sBoolean.compareAndSet(false, true)) {
            new AtPlanSyncHandler();
            new DeviceSyncHandler();
            new H5SyncHandler();
        }
    }

    /**
     * Each call replaces mInsideTiny. Its postInit marks the framework ready, notifies the preload
     * helper and injects cookies, but does not call onInsideFrameworkInit, so regPreloadWork is
     * not triggered from here.
     */
    private void setupInsideSDK() {
        MiniLogger.traceApp(TAG, "setupInsideSDK");
        boolean isDiplayer = SwitchManager.isFeatureOpen("ra_6027x_aplipay_idpi_android");
        boolean preloadSwitch = SwitchManager.isFeatureOpen("ra_6030x_config_preload_android");
        mInsideTiny = new TinyInit(AppContextHolder.getInstance().getContext());
        mInsideTiny.setChannelId("official")
                .setTraceLogger(new InsideLoggerProxyImpl())
                .setCustomProviders(getInsideProviders())
                .setExtDeviceId(UTUtdid.instance(Doraemon.getContext()).getValue())
                .setAppCenterPresetProvider(new DInsidePresetProviderImpl())
                .setConfigDelayInit(!preloadSwitch)
                .setOnInitListener(new TinyInit.OnInitListener() {
                    @Override
                    public void postInit() {
                        TheOneLauncher.getInstance().setFrameworkInited(true);
                        if (SwitchManager.isFeatureOpen("ra_6030x_pay_code_3_android")) {
                            TransportStrategy.setUseCookieCache(true);
                        }
                        MiniAppPreloadHelper.getInstance().onInsideFrameworkInit();
                        MiniLogger.traceApp(TAG, "setupInsideSDK inside framework post init");
                        injectDingCookie();

                    }

                    @Override
                    public void postInitLazy() {
                        MiniLogger.traceApp(TAG, "setupInsideSDK inside framework lazy post init");
                        afterInsideFrameworkInit();
                    }
                }).setDelayInitContainer(isDiplayer)
                .setupWithoutRun();
        PrivacyUtil.setAgreed(ContextHolder.getContext(), true);
    }

    /**
     * Runs registration preload and hotpatch handling, then H5 offline preload when its gray
     * switch is open.
     */
    private static void regPreloadWork() {
        MiniAppRegPreloadHandler.getInstance().handleRegPreloadAction();
        MiniAppHotpatchHandler.getInstance().handleAction();

        if (SwitchManager.isGrayOpen("ga_6535x_h5_offline_on_start_android")) {
            H5OfflinePreload.INSTANCE.preload(AppContextHolder.getInstance().getContext());
        }
    }

    @Override
    public boolean enableJsDebug(boolean enable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return false;
        LightAppLazyLoadHelper.checkInit();
        JsDebugConfig.enabled = enable;
        if (com.uc.webview.export.WebView.getCoreType() == 2) {
            try {
                android.webkit.WebView.setWebContentsDebuggingEnabled(enable);
            }catch (Exception e) {
                return false;
            }
        } else { // 魔改
            com.uc.webview.export.WebView.setWebContentsDebuggingEnabled(enable);
        }
        return true;
    }

    @Override
    public void checkInit() {
        LightAppLazyLoadHelper.checkInit();
    }

    @Override
    public void addToDokodemo(Context activity, String id, String schemeUrl, String title, String subTitle, String label, String imageUrl) {
        if(!TextUtils.isEmpty(schemeUrl) && activity instanceof FragmentActivity) {
            ClickItem clickItem = new ClickItem();
            clickItem.label = id;
            clickItem.extra = schemeUrl;
            clickItem.subtitle = title;
            clickItem.badge = subTitle;
            clickItem.targetUrl = label;
            clickItem.iconUrl = imageUrl;

            DokodemoDoorUtil.send(activity, clickItem);
        }
    }

    @Override
    public void getImmerseCtnrDelegate(Context context, Bundle bundle, Callback<IImmerseCtnrDelegate> callback) {
        ImmerseCtnrInstance.newInstanceAsync(context, bundle, callback);
    }

    /**
     * 内侧框架初始化之前，ariver 日志走 MiniLogger 输出
     */
    private void initAriverDefaultLogImpl() {
        if (mInitAriverDefaultLogImpl) {
            return;
        }
        mInitAriverDefaultLogImpl = true;
        MiniLogger.traceApp(TAG, "LightAppRuntimeReverseInterfaceImpl.initAriverDefaultLogImpl");
        RVLogger.setDefaultImpl(new RVLogger.Proxy() {
            // Shadows the outer TAG, so proxy output is tagged "TheOneRiver".
            private static final String TAG = "TheOneRiver";

            @Override
            public void debug(String tag, String msg) {
                LogEvent logEvent = new InsideTraceLogEvent(tag, LogEvent.Level.DEBUG, msg, null);
                printTheOneRiverLog(TheOneLoggerManager.LEVEL.W, tag, logEvent.toString(), null);
            }

            @Override
            public void e(String tag, String msg, Throwable throwable) {
                try {
                    LogEvent logEvent = new InsideTraceLogEvent(tag, LogEvent.Level.ERROR, msg, null);
                    printTheOneRiverLog(TheOneLoggerManager.LEVEL.E, tag, logEvent.toString(), throwable);
                } catch (Exception e) {
                    MiniLogger.trace(TAG, "[before fw init] e:", e);
                }
            }

            @Override
            public void w(String tag, String msg, Throwable throwable) {
                // Warnings also hand the throwable's text to ThrowableListener before logging it.
                String throwableString = LoggingUtil.throwableToString(throwable);
                ThrowableListener.processThrowable(throwableString);
                LogEvent logEvent = new InsideTraceLogEvent(tag, LogEvent.Level.WARN, msg, throwableString);
                printTheOneRiverLog(TheOneLoggerManager.LEVEL.W, tag, logEvent.toString(), null);
            }

            @Override
            public void d(String tag, String msg) {
                LogEvent logEvent = new InsideTraceLogEvent(tag, LogEvent.Level.DEBUG, msg, null);
                printTheOneRiverLog(TheOneLoggerManager.LEVEL.W, tag, logEvent.toString(), null);
            }

            // The level argument is not read, so every level ends in the same trace call; a
            // throwable's stack trace is appended after "&throwable:", and the method returns true
            // even when tracing fails.
            private boolean printTheOneRiverLog(TheOneLoggerManager.LEVEL level, String tag, String msg, Throwable throwable) {
                try {
                    String content = throwable != null
                            ? StringUtils2.join(new String[]{msg, "&throwable:", Log.getStackTraceString(throwable)})
                            : msg;
                    MiniLogger.trace(TAG, "[before fw init] " + tag, content);
                    return true;
                } catch (Exception e) {
                    MiniLogger.trace(TAG, "[before fw init] ", e);
                    return true;
                }
            }
        });
    }

    @Override
    public PluginContextFactory newPluginIsolate(PluginContextFactory.ErrorListener listener) {
        return new PluginIsolate(listener);
    }

    @Override
    public String getRecentWebLinks() {
        return RecentUrls.getRecentWebLinks();
    }

    @Override
    public void doShareCustomAction(String appId, int idx) {
        MiniAppShareHelper.OnCustomCallback customCallback = MiniAppShareHelper.removeCustomCallback(appId);
        MiniLogger.traceApi(TAG, "doShareCustomAction", "check customCallback null: ", customCallback == null, ", customKey: ", idx);
        if (customCallback != null) {
            customCallback.onCustomAction(idx);
        }
    }

    @Override
    public String getDisplayingH5Url() {
        Activity activity = RimetWebTaskManager.INSTANCE.getTopActivity();
        if (activity != null && activity instanceof CommonWebViewActivity) {
            return ((CommonWebViewActivity) activity).getUrl();
        }
        return null;
    }

    @Override
    public void warmup(WarmupWebBiz biz) {
        MiniLogger.tracePerf("Ariver:WarmUpWebManager", "warmup by lightAppInterface");
        WarmUpWebManager.INSTANCE.warmup(biz, "native");
    }

    @Override
    public void dispose(WarmupWebBiz biz) {
        MiniLogger.tracePerf("Ariver:WarmUpWebManager", "dispose by lightAppInterface");
        WarmUpWebManager.INSTANCE.dispose(biz, "native");
    }

    @Override
    public void requestAuthCode(String receiverOpenCid, String productCode, DataCallback<String> callback) {
        if (callback == null) {
            return;
        }

        final DataCallback originalCallback = callback;
        OapiAPIImpl apiImpl = new OapiAPIImpl();
        apiImpl.authorize(receiverOpenCid, productCode, new DataCallback<String>() {
            @Override
            public void onDataReceived(String dt) {
                originalCallback.onDataReceived(dt);
            }

            @Override
            public void onException(String code, String msg) {
                originalCallback.onException(code, msg);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });
    }

    @Override
    public void clearMiniApp(String appId, String flag, boolean isVersion, String env) {
        MiniLogger.traceApp(TAG, " clearMiniApp " + appId + " " + flag + " " + isVersion + " " + env);
        DebugInstruction.handleClearApp(appId, flag, isVersion, env);
    }

    @Override
    public String getWebUrlFromActivityOrFragment(Object object) {
        String url = "";
        if (object instanceof CommonWebViewActivity) {
            url = ((CommonWebViewActivity) object).getOriginalUrl();
        } else if (object instanceof TheOneActivityBase) {
            url = ((TheOneActivityBase) object).getOriginalUrl();
        } else if (object instanceof ICommonWeexActivity) {
            url = ((ICommonWeexActivity) object).getUrl();
        } else if (object instanceof DragDropOnlineActivity) {
            url = ((DragDropOnlineActivity) object).getOriUrl();
        } else if (object instanceof WebViewDialogActivity) {
            url = ((WebViewDialogActivity) object).getUrl();
        } else if (object instanceof MiniAppMainComponentActivity) {
            MiniAppMainComponentActivity mActivity = (MiniAppMainComponentActivity) object;
            String mUrl = mActivity.getUrl();
            if (TextUtils.isEmpty(mUrl)) {
                url = mActivity.getAppId() + "_" + mActivity.getPage();
            } else {
                url = mUrl;
            }
        } else {
            url = "";
        }
        return url;
    }

    @Override
    public boolean isShortcutUrlSupportNewPanel() {
        return SwitchManager.isFeatureOpen("ra_6530x_immerse_config_android") &&
                GrayUtil.checkImmerseCtnrOptReleaseOpen();
    }

    @Override
    public void savePhotoPickCacheData(String dirPath, boolean isEnd, List<String> photoList) {
        PhotoPickHelper.getInstance().savePhotoPickCacheData(dirPath, isEnd, photoList);
    }

    @Override
    public String getOfflinePackagePath(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return "";
        }

        AppModel model = TheOneAppUtils.getAllAppModel(appId);
        RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        if (model == null || resourceManager == null) {
            return "";
        }

        String result = resourceManager.getInstallPath(model);
        if (TextUtils.isEmpty(result)) {
            return "";
        }

        File dirFile = new File(result);
        if (!dirFile.exists()) {
            return "";
        }

        return result;
    }

    @Override
    public String getOfflinePackageVersion(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return "";
        }

        AppModel model = TheOneAppUtils.getAllAppModel(appId);
        if (model == null) {
            return "";
        }

        return model.getAppVersion();
    }

    @Override
    public <T> void regModuleProxyBuilder(Class<T> interfaceClz, ModuleProxyBuilder moduleProxyBuilder) {
        ModuleManifest.regProxyBuilder(interfaceClz, moduleProxyBuilder);
    }

    @Override
    public <T> boolean unRegModuleProxyBuilder(Class<T> interfaceClz) {
        return ModuleManifest.unRegProxyBuilder(interfaceClz);
    }

    /**
     * Cookie injection happens only when the contact interface reports isDisableSetUserCookies; it
     * also registers a check that runs again each time the app returns to the foreground.
     */
    private void injectDingCookie() {
        if (ContactInterface.getInterfaceImpl().isDisableSetUserCookies()) {
            DingtalkUserCookieManager.checkAndUpdateCookie();
            // 回到前台时也检查一次cookie
            DingtalkUserCookieManager.regOnEnterForeground();
        }
    }
}

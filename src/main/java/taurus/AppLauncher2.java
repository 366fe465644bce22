/*
 * Loads a mini-app package on a background thread, builds a script runtime for it and reports the
 * outcome to a LaunchCallback on the main thread. launch picks one of four paths by the code
 * model's run mode to get app info plus a ResourceLoader2 for the package. It then reads
 * app.config.json, creates an AppInstance for the configured app type, evaluates app.js and parses
 * the manifest. Every result, good or bad, is posted through mainHandler, so callbacks never run
 * on the loader thread. Most failures in non-preview, non-debug modes are also sent to
 * TrackingHelper alarm and stat reports before the task returns.
 */
package taurus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLPageObject;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AppLauncher2 {

    private Context context;
    /**
     * Bound to the main looper so that every callback, including those raised from doInBackground,
     * runs on the UI thread.
     */
    private Handler mainHandler;
    private AppInstance runtime;
    /**
     * Holds only the most recent task; a second launch call replaces it, and cancel then reaches
     * only the newer one.
     */
    private AsyncTask<Void, Void, Void> loadTask;
    /**
     * Passed unchanged to every tracking report and to AppInstanceManager when the runtime is
     * created.
     */
    private WmlPerfMetrics pageStack;
    /**
     * Set only when the context itself implements WMLAppHost; when it stays null, every addPerLog
     * milestone and every launch-value memory-storage write is skipped.
     */
    private WMLAppHost host;

    /**
     * onLaunched fires once on success and onErrorDialog fires once per failure. onError is the
     * channel that postAppHeader uses to deliver the app name and icon, possibly more than once
     * before the final result.
     */
    public interface LaunchCallback {
        void onLaunched(LaunchInfo info);
        void onErrorDialog(String title, String content, String code, String detail, AppInfoModel info);
        void onError(String name, String icon);
    }

    /**
     * A fresh Handler is made per launcher, and the host link is decided here once from the
     * context's runtime type.
     */
    public AppLauncher2(Context context, AppInstance runtime, WmlPerfMetrics pageStack) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.runtime = runtime;
        this.pageStack = pageStack;
        if (context instanceof WMLAppHost) {
            this.host = (WMLAppHost) context;
        }
    }

    /**
     * A null callback makes the call a silent no-op: no task is created and no error is posted.
     * Each call starts a new AsyncTask, and the whole pipeline runs inside doInBackground.
     */
    public void launch(final AppCodeModel codeModel, final LaunchCallback callback) {
        if (callback == null) {
            return;
        }

        // All work and all early returns happen in doInBackground; the task never overrides
        // onPostExecute, so results reach the caller only through the posted runnables.
        loadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                RunMode runMode = codeModel.runMode;

                // A missing loader throws out of doInBackground, so no error callback is posted
                // for this case.
                AppLoader loader = WindmillManager.getInstance().getAppLoader();

                if (loader == null) {
                    throw new IllegalStateException("com.taobao.windmill.bundle.WML.Config.appAdapter must initialed");
                }

                AppInfoModel appInfoModel = null;
                ResourceLoader2 resourceLoader = null;

                // ONLINE_PLUS first tries the package stored under the code model's cache key and
                // passes no zip URL. Only a failure of that lookup falls back to the remote
                // app-info query.
                if (runMode == RunMode.ONLINE_PLUS) {
                    AppLoader.AppResult<File> appResult = loader.downLoadApp(context, codeModel.getAppId(), codeModel.getZCacheKey(), null);
                    // Cache miss: the zcache event is reported, then app info is fetched by
                    // appCode so that a zip URL is known for a second download.
                    if (!appResult.success) {
                        TrackingHelper.AlarmTracker.reportZcacheEvent(codeModel.getAppId(), "", codeModel.getVersion(), appResult.errorCode, appResult.errorMessage);

                        AppLoader.AppResult<AppInfoModel> appInfoResult = new AppLoader.AppResult<>();
                        appInfoResult.success = false;
                        if (loader != null) {
                            appInfoResult = loader.getAppCodeInfo(codeModel.appCode);
                        }
                        // Any of three gaps counts as a failure here: an unsuccessful result, no
                        // data, or data without appInfo. The error code gets the "AI_" prefix and
                        // the tracking code gets the "FAIL_MTOP_" prefix.
                        if (!appInfoResult.success || appInfoResult.data == null || appInfoResult.data.appInfo == null) {
                            postError(callback, "AI_" + appInfoResult.errorCode, appInfoResult.errorMessage, appInfoResult.data);
                            TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), "", codeModel.getVersion(), "FAIL_MTOP_" + appInfoResult.errorCode, appInfoResult.errorMessage);
                            TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_MTOP_" + appInfoResult.errorCode, appInfoResult.errorMessage);
                            WMLLogUtils.PackageLog.logMtopFail(codeModel.getAppId(), appInfoResult.errorCode, appInfoResult.errorMessage);
                            return null;
                        } else {
                            AppInfoModel infoModel = appInfoResult.data;
                            // The header is posted before the download, so the caller can show the
                            // name and logo while the zip is still loading.
                            notifyAppInfo(callback, infoModel.appInfo);

                            // The retry skips the cache key and downloads straight from the zipUrl
                            // in the fetched info.
                            appResult = loader.downLoadApp(context, codeModel.getAppId(), null, infoModel.appInfo.zipUrl);
                            if (!appResult.success) {
                                postError(callback, appResult.errorCode, appResult.errorMessage);
                                TrackingHelper.AlarmTracker.reportLaunchRaw(infoModel.appInfo.appId, infoModel.appInfo.templateAppId, infoModel.appInfo.version, "FAIL_DOWNLOAD_" + appResult.errorCode, appResult.errorMessage);
                                TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_DOWNLOAD_" + appResult.errorCode, appResult.errorMessage);
                                return null;
                            } else {
                                resourceLoader = ResourceLoaderFactory.create(context, appResult.data);
                                WMLLogUtils.PackageLog.logMtopSuccess(appInfoResult.data);
                                appInfoModel = appInfoResult.data;
                            }
                        }
                    } else {
                        // Cache hit: app info has to come from app.info.json inside the package,
                        // because no remote query has run.
                        TrackingHelper.AlarmTracker.reportZcacheSuccess(codeModel.getAppId(), "", codeModel.getVersion());
                        resourceLoader = ResourceLoaderFactory.create(context, appResult.data);

                        String appInfo = resourceLoader.loadAppInfo();
                        // An empty app.info.json marks the cached package as damaged under this
                        // app id through setDamage, in addition to posting the error.
                        if (TextUtils.isEmpty(appInfo)) {
                            postError(callback, WMLError.ErrorType.APP_INFO_NOT_FOUND.errorCode, "\u672a\u627e\u5230app.info.json");
                            TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), "", codeModel.getVersion(), "FAIL_APPINFO_EMPTY", "");
                            TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_APPINFO_EMPTY", "");
                            WMLLogUtils.PackageLog.logInfoFail(codeModel.getAppId(), "EMPTY", "", appInfo);
                            loader.setDamage(codeModel.getAppId(), "", WMLError.ErrorType.APP_INFO_NOT_FOUND.errorCode);
                            return null;
                        }
                        AppInfoModel.InfoModel infoModel = null;
                        try {
                            // fastjson can both return null and throw, so null and the exception
                            // are reported as separate failure codes (PARSE and EXCEPTION).
                            infoModel = JSON.parseObject(appInfo, AppInfoModel.InfoModel.class);
                            if (infoModel == null) {
                                postError(callback, WMLError.ErrorType.JSON_PARSE_ERROR.errorCode, "app.info.json\u89e3\u6790\u5931\u8d25");
                                TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), "", codeModel.getVersion(), "FAIL_APPINFO_PARSE", "");
                                TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_APPINFO_PARSE", "");
                                WMLLogUtils.PackageLog.logInfoFail(codeModel.getAppId(), "PARSE", "", appInfo);
                                return null;
                            }
                        } catch (Exception e) {
                            postError(callback, WMLError.ErrorType.JSON_PARSE_ERROR.errorCode, "app.info.json parse error" + e.getMessage());
                            TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), "", codeModel.getVersion(), "FAIL_APPINFO_EXCEPTION", e.getMessage());
                            TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_APPINFO_EXCEPTION", e.getMessage());
                            WMLLogUtils.PackageLog.logInfoFail(codeModel.getAppId(), "EXCEPTION", e.getMessage(), appInfo);
                            return null;
                        }

                        // The header from the local file is posted first; if the remote info below
                        // is fetched, a second header may follow.
                        notifyAppInfo(callback, infoModel);
                        // When the package's minSdkVersion is above 2, the cached copy is not
                        // used. App info is fetched again by appCode, and the package is
                        // downloaded from the new zipUrl, which replaces resourceLoader.
                        if (infoModel.minSdkVersion > 2) {
                            AppLoader.AppResult<AppInfoModel> appInfoResult = new AppLoader.AppResult<>();
                            appInfoResult.success = false;
                            if (loader != null) {
                                appInfoResult = loader.getAppCodeInfo(codeModel.appCode);
                            }
                            if (!appInfoResult.success || appInfoResult.data == null || appInfoResult.data.appInfo == null) {
                                postError(callback, "AI_" + appInfoResult.errorCode, appInfoResult.errorMessage, appInfoResult.data);
                                TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), "", codeModel.getVersion(), "FAIL_MTOP_" + appInfoResult.errorCode, appInfoResult.errorMessage);
                                TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_MTOP_" + appInfoResult.errorCode, appInfoResult.errorMessage);
                                WMLLogUtils.PackageLog.logMtopFail(codeModel.getAppId(), appInfoResult.errorCode, appInfoResult.errorMessage);
                                return null;
                            } else {
                                // From here infoModel refers to the remote info, so the
                                // AppInfoModel built below carries the remote fields and not the
                                // ones from the cached file.
                                infoModel = appInfoResult.data.appInfo;
                                notifyAppInfo(callback, infoModel);
                                appResult = loader.downLoadApp(context, codeModel.getAppId(), null, infoModel.zipUrl);
                                if (!appResult.success) {
                                    postError(callback, appResult.errorCode, appResult.errorMessage);
                                    TrackingHelper.AlarmTracker.reportLaunchRaw(infoModel.appId, infoModel.templateAppId, infoModel.version, "FAIL_DOWNLOAD_" + appResult.errorCode, appResult.errorMessage);
                                    TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_DOWNLOAD_" + appResult.errorCode, appResult.errorMessage);
                                    return null;
                                } else {
                                    resourceLoader = ResourceLoaderFactory.create(context, appResult.data);
                                    WMLLogUtils.PackageLog.logMtopSuccess(appInfoResult.data);
                                }
                            }
                        }
                        // The cache path always ends with a new AppInfoModel that wraps only the
                        // InfoModel, whichever source it came from.
                        appInfoModel = new AppInfoModel();
                        appInfoModel.appInfo = infoModel;
                    }

                } else if (runMode == RunMode.PREVIEW) {
                    // PREVIEW always asks for preview info by appCode and never reports to
                    // TrackingHelper on failure.
                    AppLoader.AppResult<AppInfoModel> previewInfoResult = new AppLoader.AppResult<>();
                    previewInfoResult.success = false;
                    if (loader != null) {
                        previewInfoResult = loader.getPreViewAppCodeInfo(codeModel.appCode);
                    }
                    if (!previewInfoResult.success || previewInfoResult.data == null || previewInfoResult.data.appInfo == null) {
                        postError(callback, "AI_" + previewInfoResult.errorCode, previewInfoResult.errorMessage, previewInfoResult.data);
                        WMLLogUtils.PackageLog.logMtopFail(codeModel.getAppId(), previewInfoResult.errorCode, previewInfoResult.errorMessage);
                        return null;
                    } else {
                        appInfoModel = previewInfoResult.data;
                        notifyAppInfo(callback, appInfoModel.appInfo);
                        AppLoader.AppResult<File> previewResult;
                        // An empty key from resolveCacheKey is turned into a null argument, so
                        // downLoadApp never receives "" as a cache key.
                        String cacheKey = resolveCacheKey(appInfoModel.appInfo);
                        if (!TextUtils.isEmpty(cacheKey)) {
                            previewResult = loader.downLoadApp(context, appInfoModel.appInfo.appId, cacheKey, appInfoModel.appInfo.zipUrl);
                        } else {
                            previewResult = loader.downLoadApp(context, appInfoModel.appInfo.appId, null, appInfoModel.appInfo.zipUrl);
                        }
                        if (!previewResult.success) {
                            postError(callback, previewResult.errorCode, previewResult.errorMessage);
                            return null;
                        } else {
                            resourceLoader = ResourceLoaderFactory.create(context, previewResult.data);
                            WMLLogUtils.PackageLog.logMtopSuccess(previewInfoResult.data);
                        }
                    }

                } else if (runMode == RunMode.DEBUG) {
                    // DEBUG downloads straight from orgUrl with no cache key. app.info.json is
                    // optional here and its gaps are filled from the code model.
                    AppLoader.AppResult<File> debugResult = loader.downLoadApp(context, codeModel.getAppId(), null, codeModel.orgUrl);
                    if (!debugResult.success) {
                        postError(callback, debugResult.errorCode, debugResult.errorMessage);
                        return null;
                    } else {
                        resourceLoader = ResourceLoaderFactory.create(context, debugResult.data);
                        String appInfo = resourceLoader.loadAppInfo();

                        if (!TextUtils.isEmpty(appInfo)) {
                            AppInfoModel.InfoModel infoModel = null;
                            try {
                                infoModel = JSON.parseObject(appInfo, AppInfoModel.InfoModel.class);
                            } catch (Exception e) {
                                WindmillLog.logError("", "", e);
                                WMLLogUtils.PackageLog.logInfoFail(codeModel.getAppId(), "EXCEPTION", e.getMessage(), appInfo);
                                infoModel = new AppInfoModel.InfoModel();
                            }
                            notifyAppInfo(callback, infoModel);
                            appInfoModel = new AppInfoModel();
                            appInfoModel.appInfo = infoModel;
                            // parseObject can return null without throwing; appInfo then stays
                            // null, and the defaults below are skipped.
                            if (appInfoModel.appInfo != null) {
                                if (TextUtils.isEmpty(infoModel.appName)) {
                                    // Each field is filled only when blank, so values in
                                    // app.info.json win over the code model. For example, an empty
                                    // appName becomes codeModel.getAppName().
                                    infoModel.appName = codeModel.getAppName();
                                }
                                if (TextUtils.isEmpty(infoModel.appId)) {
                                    infoModel.appId = codeModel.getAppId();
                                }
                                if (TextUtils.isEmpty(infoModel.appLogo)) {
                                    infoModel.appLogo = codeModel.getAppLogo();
                                }
                                if (TextUtils.isEmpty(infoModel.frameTempType)) {
                                    infoModel.frameTempType = FrameType.a(codeModel.getFrameTempType());
                                }
                            }
                        }
                        // appInfoModel is still null only when app.info.json was empty, and then a
                        // full default info is built from the code model with drawer and favor on
                        // and footprint off.
                        if (appInfoModel == null) {
                            appInfoModel = new AppInfoModel();
                            appInfoModel.appInfo = new AppInfoModel.InfoModel();
                            appInfoModel.appInfo.appId = codeModel.getAppId();
                            appInfoModel.appInfo.appName = codeModel.getAppName();
                            appInfoModel.appInfo.appLogo = codeModel.getAppLogo();
                            appInfoModel.appInfo.frameTempType = FrameType.a(codeModel.getFrameTempType());
                            appInfoModel.appInfo.drawerEnable = true;
                            appInfoModel.appInfo.footPrintEnable = false;
                            appInfoModel.appInfo.favorEnable = true;
                        }
                    }
                } else {
                    // Every other run mode takes the normal online path: fetch info by appCode,
                    // then download using the key from resolveCacheKey along with the zip URL.
                    AppLoader.AppResult<AppInfoModel> appInfoResult = new AppLoader.AppResult<>();
                    appInfoResult.success = false;
                    if (loader != null) {
                        appInfoResult = loader.getAppCodeInfo(codeModel.appCode);
                    }
                    // Unlike the other branches, this one also checks for a null result and
                    // reports it with the fixed "RESULT_NULL" codes.
                    if (appInfoResult == null || !appInfoResult.success || appInfoResult.data == null || appInfoResult.data.appInfo == null) {
                        if (appInfoResult != null) {
                            postError(callback, "AI_" + appInfoResult.errorCode, appInfoResult.errorMessage, appInfoResult.data);
                            TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), "", codeModel.getVersion(), "FAIL_MTOP_" + appInfoResult.errorCode, appInfoResult.errorMessage);
                            TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_MTOP_" + appInfoResult.errorCode, appInfoResult.errorMessage);
                            WMLLogUtils.PackageLog.logMtopFail(codeModel.getAppId(), appInfoResult.errorCode, appInfoResult.errorMessage);
                        } else {
                            postError(callback, "AI_RESULT_NULL", "", null);
                            TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), "", codeModel.getVersion(), "FAIL_MTOP_RESULT_NULL", "");
                            TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_MTOP_RESULT_NULL", "");
                            WMLLogUtils.PackageLog.logMtopFail(codeModel.getAppId(), "RESULT_NULL", null);
                        }
                        return null;
                    } else {
                        appInfoModel = appInfoResult.data;
                        notifyAppInfo(callback, appInfoModel.appInfo);
                        AppLoader.AppResult<File> appResult;
                        String cacheKey = resolveCacheKey(appInfoModel.appInfo);
                        // Here the cache key is passed even when it is empty, unlike the preview
                        // branch, which swaps an empty key for null.
                        appResult = loader.downLoadApp(context, appInfoModel.appInfo.appId, cacheKey, appInfoModel.appInfo.zipUrl);
                        if (!appResult.success) {
                            postError(callback, appResult.errorCode, appResult.errorMessage);
                            TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, "FAIL_DOWNLOAD_" + appResult.errorCode, appResult.errorMessage);
                            TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_DOWNLOAD_" + appResult.errorCode, appResult.errorMessage);
                            TrackingHelper.AlarmTracker.reportZcacheEvent(codeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, appResult.errorCode, appResult.errorMessage);
                            return null;
                        } else {
                            resourceLoader = ResourceLoaderFactory.create(context, appResult.data);
                            TrackingHelper.AlarmTracker.reportZcacheSuccess(codeModel.getAppId(), appInfoModel.appInfo.templateAppId, codeModel.getVersion());
                            WMLLogUtils.PackageLog.logMtopSuccess(appInfoResult.data);
                        }
                    }
                }

                // Every branch that reaches this point has set both resourceLoader and
                // appInfoModel; each failure path has already returned.
                if (host != null) {
                    host.addPerLog("appLoaded");
                }

                WMLLogUtils.PackageLog.logInfoSuccess(codeModel.getAppId(), appInfoModel);

                // app.config.json is required in every mode. An empty file also marks the package
                // damaged, but is tracked only outside preview and debug.
                String appConfig = resourceLoader.loadAppConfig();
                if (TextUtils.isEmpty(appConfig)) {
                    postError(callback, WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode, "\u672a\u627e\u5230app.config.json");
                    loader.setDamage(codeModel.getAppId(), "", WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode);
                    WMLLogUtils.PackageLog.logConfigFail(codeModel.getAppId(), "EMPTY", "");
                    // Preview and debug failures are shown to the user but kept out of the alarm
                    // and stat reports.
                    if (runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
                        TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, "FAIL_APPCONFIG_EMPTY", "");
                        TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_APPCONFIG_EMPTY", "");
                    }
                    return null;
                }
                AppConfigModel configModel = null;
                try {
                    configModel = JSON.parseObject(appConfig, AppConfigModel.class);
                } catch (Exception e) {
                    WindmillLog.logError("", "", e);
                }
                // A config that parses to null or throws while parsing reuses the not-found error
                // code and the FAIL_APPCONFIG_EMPTY tracking code, so the two cases look alike in
                // the reports.
                if (configModel == null) {
                    postError(callback, WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode, "app.config.json\u89e3\u6790\u5931\u8d25");
                    WMLLogUtils.PackageLog.logConfigFail(codeModel.getAppId(), "EMPTY", "");
                    if (runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
                        TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, "FAIL_APPCONFIG_EMPTY", "");
                        TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_APPCONFIG_EMPTY", "");
                    }
                    return null;
                }

                AppInstance appInstance = null;
                String init = null;
                // configModel.appType picks the runtime. "webview" gives WEB with the web worker
                // script, "vue" gives WEEX with the vue worker, "gcanvas" gives a host-bound
                // GCANVAS instance, and anything else, including null, gives WEEX with the rax
                // worker.
                if ("webview".equals(configModel.appType)) {
                    appInstance = AppInstanceManager.getInstance().createAppInstance(context, WMLAppType.WEB, pageStack, new PageEventListener() {
                        @Override
                        public void onPageEvent(Context context, WMLPageObject pageObject, String event, String errorMsg) {
                            TrackingHelper.StatTracker.reportPagePerformance(context, pageObject, event, errorMsg);
                        }
                    });

                    init = FileUtils4.readAsset("windmill.web.worker.js", context);

                } else if ("vue".equals(configModel.appType)) {
                    appInstance = AppInstanceManager.getInstance().createAppInstance(context, WMLAppType.WEEX, pageStack, new PageEventListener() {
                        @Override
                        public void onPageEvent(Context context, WMLPageObject pageObject, String event, String errorMsg) {
                            TrackingHelper.StatTracker.reportPagePerformance(context, pageObject, event, errorMsg);
                        }
                    });

                    init = FileUtils4.readAsset("windmill.vue.worker.js", context);

                } else if ("gcanvas".equals(configModel.appType)) {
                    // The gcanvas branch gets no page listener and no worker asset, so init stays
                    // null when it is passed to initWorker.
                    appInstance = AppInstanceManager.getInstance().createInstanceWithHost(context, WMLAppType.GCANVAS, pageStack);

                } else {
                    appInstance = AppInstanceManager.getInstance().createAppInstance(context, WMLAppType.WEEX, pageStack, new PageEventListener() {
                        @Override
                        public void onPageEvent(Context context, WMLPageObject pageObject, String event, String errorMsg) {
                            TrackingHelper.StatTracker.reportPagePerformance(context, pageObject, event, errorMsg);
                        }
                    });

                    init = FileUtils4.readAsset("windmill.rax.worker.js", context);
                }

                // Copied into a final local so the anonymous listener below can read it.
                final AppCodeModel insideCodeModel = codeModel;

                // Runtime error events are always logged under the app id, but a toast with the
                // raw code, function and exception appears only when DeviceUtils2 reports a
                // debuggable build.
                appInstance.setStateListener(new WindmillPageListener.EventCallback() {
                    @Override
                    public void onEventReceivedWithData(String s, String s1, String s2) {
                        if (DeviceUtils2.isDebuggable()) {
                            Toast.makeText(context, "errorCode:" + s + ",function:" + s1 + ", exception:" + s2, Toast.LENGTH_LONG).show();
                        }
                        WMLLogUtils.RenderLog.logWorkerFail(insideCodeModel.getAppId(), s, "function:" + s1 + ", exception:" + s2);
                    }

                    @Override
                    public void onEventReceived(String s, String s1) {
                        if (DeviceUtils2.isDebuggable()) {
                            Toast.makeText(context, "errorCode:" + s + ",errorMsg:" + s1, Toast.LENGTH_LONG).show();
                        }
                        WMLLogUtils.RenderLog.logWorkerFail(insideCodeModel.getAppId(), s, s1);
                    }
                });

                // The worker script is set up before app.js is loaded, so the bundle runs inside a
                // worker that is already initialised.
                appInstance.initWorker(init);
                String appJs = null;
                // Only in DEBUG with an appJsUrl in the config is app.js fetched remotely. An
                // empty or null download falls back to the copy inside the package.
                if (codeModel.runMode == RunMode.DEBUG && !TextUtils.isEmpty(configModel.appJsUrl)) {
                    UrlFetcher fetcher = new UrlFetcher();
                    byte[] appJsData = fetcher.fetchBytes(configModel.appJsUrl);
                    if (appJsData != null && appJsData.length > 0) {
                        appJs = new String(appJsData);
                    } else {
                        appJs = resourceLoader.loadAppJs();
                    }
                } else {
                    appJs = resourceLoader.loadAppJs();
                }
                // An empty app.js skips bundle evaluation entirely; the launch still goes on to
                // the "appActivated" milestone and the manifest.
                if (!TextUtils.isEmpty(appJs)) {
                    if (host != null) {
                        host.addPerLog("appJSLoaded");
                    }
                    // loadBundle reports back through a callback, so the latch turns it into a
                    // blocking wait on this background thread. LoadResult carries the outcome
                    // across.
                    final LoadResult r = new LoadResult();
                    final CountDownLatch latch = new CountDownLatch(1);
                    appInstance.loadBundle(appJs, "", new AppInstance.ResultCallback() {
                        @Override
                        public void onSuccess() {
                            r.success = true;
                            latch.countDown();
                        }

                        @Override
                        public void onError(String s, String s1) {
                            r.success = false;
                            r.errorCode = s1;
                            r.errorMessage = s;
                            latch.countDown();
                        }
                    });
                    // Block for at most 10 seconds while app.js is evaluated
                    try {
                        // If neither callback fires within 10 seconds, await just returns false
                        // and r.success stays at its default false, so a timeout is treated as a
                        // failure with errorCode null, giving "AJ_null".
                        latch.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        WindmillLog.logError("[AppLauncher]", "thread dispatch error", e);
                    }

                    // Bundle failures use the "AJ_" prefix for the dialog and "FAIL_APPJS_" for
                    // tracking.
                    if (!r.success) {
                        postError(callback, "AJ_" + r.errorCode, r.errorMessage);
                        WMLLogUtils.RenderLog.logAppFail(codeModel.getAppId(), r.errorCode, r.errorMessage);
                        if (runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
                            TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, "FAIL_APPJS_" + r.errorCode, r.errorMessage);
                            TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_APPJS_" + r.errorCode, r.errorMessage);
                        }
                        return null;
                    } else {
                        WMLLogUtils.RenderLog.logRenderSuccess(codeModel.getAppId());
                    }

                }
                if (host != null) {
                    host.addPerLog("appActivated");
                }

                // Each non-empty launch value is put into the runtime's launch params and, when
                // there is a host, also into its memory storage under the same key. schemaData is
                // stored under the key "schemeData".
                JSONObject initParam = new JSONObject();

                if (!TextUtils.isEmpty(codeModel.query)) {
                    putLaunchValue(initParam, "query", codeModel.query);
                }
                if (!TextUtils.isEmpty(codeModel.startPath)) {
                    putLaunchValue(initParam, "path", codeModel.startPath);
                }
                if (!TextUtils.isEmpty(codeModel.orgUrl)) {
                    putLaunchValue(initParam, "url", codeModel.orgUrl);
                }

                // appInfo is checked for null here because the debug path can leave it null.
                if (null != appInfoModel.appInfo && !TextUtils.isEmpty(appInfoModel.appInfo.schemaData)) {
                    putLaunchValue(initParam, "schemeData", appInfoModel.appInfo.schemaData);
                }

                appInstance.getAppContext().setLaunchParams(initParam);
                // Extra params are cleared on every launch so that values from an earlier launch
                // on this AppInstance do not carry over.
                appInstance.getAppContext().setExtraParams(null);

                // The manifest is derived from the parsed config; a null manifest is the only
                // failure signal, with the reason in errorMsg and errorCode.
                AppConfigLoader.LoadResult result = AppConfigLoader.load(configModel);
                if (result.manifest != null) {
                    // LaunchInfo hands the caller everything the launch built: runtime, manifest,
                    // app info, package loader and the config's loading flag.
                    final LaunchInfo launchInfo = new LaunchInfo();
                    launchInfo.useLauncherLoading = configModel.useLauncherLoading;
                    launchInfo.runtime = appInstance;
                    launchInfo.manifest = result.manifest;
                    launchInfo.appInfo = appInfoModel;
                    launchInfo.bundle = resourceLoader;

                    WMLLogUtils.PackageLog.logConfigSuccess(codeModel.getAppId(), result);

                    // onLaunched is the final step and always goes through the main handler, after
                    // every background step has finished.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLaunched(launchInfo);
                        }
                    });
                } else {
                    postError(callback, result.errorMsg, result.errorCode);

                    // Manifest failures follow the same rule as the other late failures: tracked
                    // only outside preview and debug.
                    if (runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
                        TrackingHelper.AlarmTracker.reportLaunchRaw(codeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, "FAIL_MANIFEST_" + result.errorMsg, result.errorCode);
                        TrackingHelper.StatTracker.reportAppLaunch(context, host, pageStack, "FAIL_MANIFEST_" + result.errorMsg, result.errorCode);
                    }

                    WMLLogUtils.PackageLog.logConfigFail(codeModel.getAppId(), result.errorMsg, result.errorCode);
                }

                return null;
            }

        };
        loadTask.execute();
    }

    /**
     * cancel(true) interrupts the worker thread if it is running. Runnables already posted to
     * mainHandler are not removed and will still reach the callback.
     */
    public void cancel() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Puts one launch value into the runtime's launch params and, when there is a host, also into
     * its memory storage under the same key.
     */
    private void putLaunchValue(JSONObject initParam, String key, String value) {
        initParam.put(key, value);
        if (host != null) {
            host.putMemoryStorage(key, value);
        }
    }

    /**
     * A header is posted only when the info exists and has a name or a logo. An info with both
     * blank posts nothing.
     */
    private void notifyAppInfo(final LaunchCallback callback, AppInfoModel.InfoModel appInfoModel) {
        if (appInfoModel != null && (!TextUtils.isEmpty(appInfoModel.appName) || !TextUtils.isEmpty(appInfoModel.appLogo))) {
            postAppHeader(callback, appInfoModel.appName, appInfoModel.appLogo);
        }
    }

    /**
     * Fields are written on the thread that runs the loadBundle callback and read after
     * latch.await returns; countDown happening before await returns makes the writes visible.
     */
    class LoadResult {
        boolean success;
        String errorCode;
        String errorMessage;

        private LoadResult() {}
    }

    /**
     * This variant always shows the same fixed message as the dialog content and passes no app
     * info, so the caller gets only the code and detail.
     */
    private void postError(final LaunchCallback callback, String errorCode, String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onErrorDialog(context.getResources().getString(R.string.wml_default_error_title), "\u4e00\u5b9a\u662f\u54ea\u91cc\u51fa\u4e86\u95ee\u9898\uff0c\u8bf7\u7a0d\u540e\u8bd5\u8bd5", errorCode, errorMessage, null);
            }
        });
    }

    /**
     * The error message serves as both the content and the detail, and the app info, which may be
     * null, is passed through to the dialog.
     */
    private void postError(final LaunchCallback callback, final String errorCode, final String errorMessage, final AppInfoModel appInfoModel) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onErrorDialog(context.getResources().getString(R.string.wml_default_error_title), errorMessage, errorCode, errorMessage, appInfoModel);
            }
        });
    }

    private void postFailure(final LaunchCallback listener, final String errorCode, final String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onErrorDialog(context.getResources().getString(R.string.wml_default_error_title), errorMessage, errorCode, errorMessage, null);
            }
        });
    }

    /**
     * Name and icon reach the caller through onError, on the main thread.
     */
    private void postAppHeader(final LaunchCallback listener, final String appName, final String appIcon) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(appName, appIcon);
            }
        });
    }

    /**
     * type "1" and any unrecognised or null type return zCacheKey; only type "2" returns
     * templateZcacheKey. For example, type "2" with templateZcacheKey "k" yields "k".
     */
    private String resolveCacheKey(AppInfoModel.InfoModel infoModel) {
        if ("1".equals(infoModel.type)) {
            return infoModel.zCacheKey;
        }
        if ("2".equals(infoModel.type)) {
            return infoModel.templateZcacheKey;
        }
        return infoModel.zCacheKey;
    }

}

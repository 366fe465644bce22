/*
 * Boots the UC WebView core (U4 engine) for the light-app runtime and reports how it went. init
 * applies fixed and cloud-supplied global settings. It then picks either a core directory that an
 * earlier launch downloaded or the bundled compressed core, and starts the engine. Both the
 * success and the failure callbacks end by notifying UcCoreInitController on the main thread. A
 * dynamic core is downloaded, MD5-checked and extracted in the background, and its directory is
 * remembered in preferences keyed by its URL, so only a later init uses it. The remaining helpers
 * cover Apollo player updates, V8 extraction, cloud switches, resource preloading and failure
 * counters.
 */
package com.alibaba.lightapp.runtime.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.ariver.TheOneLauncher;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.core.util.CoreDynamicReportManager;
import com.alibaba.lightapp.runtime.core.util.FileUtil;
import com.alibaba.lightapp.runtime.ddweb.DDUCCore;
import com.alibaba.lightapp.runtime.ddweb.DDUCSettings;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.inside.impl.UcCoreUtils;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppUcInitCallbackProviderImpl;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.plugin.runtime.LightAppExtPlugin;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.net.Utils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.base.klog.ILogger;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.ICoreVersion;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.SettingKeys;
import com.uc.webview.export.extension.U4Engine;
import com.uc.webview.export.extension.UCPlayer;

import dingtalk.alipay.mobile.h5container.api.H5Flag;
import dingtalk.alipay.mobile.nebula.provider.H5UcInitCallbackProvider;
import dingtalk.alipay.mobile.nebula.util.H5FileUtil;
import dingtalk.alipay.mobile.nebula.util.H5IOUtils;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.CollectionUtils3;
import taurus.DomainStorageConfigManager;
import taurus.FeatureSwitchManager;
import taurus.FlutterSwitch;
import taurus.DomainStorageConfigManager.InitCallback;
import taurus.ActivityUtils;
import taurus.BackgroundTaskFactory;
import taurus.MainThreadHandler3;
import taurus.Md5Util;
import taurus.PreferenceStore;
import taurus.StringUtils4;

/**
 * Static-only holder; every entry point is a static method and the only shared state is
 * preferences, GlobalSettings and a few static fields.
 */
public class Core {

    public static final String APOLLO_URL_32 = "https://cdn.example/miniapp/ApolloSo_V2.17.4.115_release32_Build220622144550.zip";
    public static final String APOLLO_URL_64 = "https://cdn.example/miniapp/ApolloSo_V2.17.4.115_release64_Build220622144550.zip";
    private static final String TAG = Core.class.getSimpleName();

    /**
     * Together with CORE_EXTRACT_LIB_DIR_NAME and CORE_FILE_NAME this locates the asset-deployed
     * core, at <app dir "core">/uccore, unzipped from <app dir "core">/uccore.zip by deployUCCore.
     */
    private static final String CORE_DATA_DIR_NAME = "core";
    private static final String CORE_EXTRACT_LIB_DIR_NAME = "uccore";
    private static final String CORE_FILE_NAME = "uccore.zip";
    private static final String CORE_ASSET_DIR = "core";
    /**
     * Preference key for the number of init attempts in a row that did not end on the UC core;
     * getHasFailedCount resets it on success and increments it on failure.
     */
    private static final String SP_CONTINUOUS_FAIL_COUNT_KEY = "uc_init_continuous_fail_count";

    /**
     * Appended with a timestamp to a download's file name so a partly written zip never sits at
     * its final name; the suffix is stripped by rename only after the MD5 matches.
     */
    private static final String TMP_FILE_SUFFIX = "__TMPFILE__";
    /**
     * Static and non-final; it serves both as the page cache capacity given to DDUCSettings (0,
     * which disables the cache) and as the "no known type" result of parseResourceType.
     */
    private static int NO_CACHE_PAGE = 0;
    /**
     * Values passed to RuntimeStatistics.commitUCCoreVerifyPolicy by the two enable* checks; PART
     * is what both report when their switch is off.
     */
    private static final int VERIFY_POLICY_ALL = 1;
    private static final int VERIFY_POLICY_PART = 2;
    private static final int VERIFY_POLICY_SO_LENGTH = 3;
    public static final int SO_FILE_LENGTH_MISMATCH = 1008;
    public static final int PAK_FILE_LENGTH_MISMATCH = 1014;
    public static boolean sPhoneCPUSupportUC = true;
    /**
     * Synchronized on the class so two callers cannot configure GlobalSettings and start the
     * engine at the same time. A null context falls back to the application context, and if that
     * is also null nothing at all is initialised and no completion is signalled.
     */
    public static synchronized void init(Context context) {
       if (context == null) {
           context = AppContextHolder.getInstance().getContext();
           if (context == null) {
               return;
           }
       }

       //日志输出
        ILogger.Instance.set(new ILogger() {
           // Each log level of the UC core is forwarded to RuntimeTrace under the "UCCore"
           // category, with the level name as the second argument, so engine logs land in the same
           // trace as the runtime's own.
           @Override
           public void d(String tag, String msg, Throwable tr) {
               RuntimeTrace.traceAndLog("UCCore", "debug", tag, msg, tr);
           }

           @Override
           public void i(String tag, String msg, Throwable tr) {
               RuntimeTrace.traceAndLog("UCCore", "info", tag, msg, tr);
           }

           @Override
           public void w(String tag, String msg, Throwable tr) {
               RuntimeTrace.traceAndLog("UCCore", "warn", tag, msg, tr);
           }

           @Override
           public void e(String tag, String msg, Throwable tr) {
               RuntimeTrace.traceAndLog("UCCore", "error", tag, msg, tr);
           }
       });

       // Runtime日志
       RuntimeTrace.trace("UCCore", null, "uc_core_init begin");

       // These fixed settings are applied before loadCloudGlobalSettings, so a cloud entry with
       // the same key string replaces the value set here.
       GlobalSettings.set(SettingKeys.IsInternationalVersion, FlutterSwitch.isOn());
       GlobalSettings.set(SettingKeys.UBISiVersion, ActivityUtils.getVersionName(Doraemon.getContext()));
       GlobalSettings.set(SettingKeys.IsHardwareAC, true);
       GlobalSettings.set(SettingKeys.VideoUseStandardMode, true);
       GlobalSettings.set(SettingKeys.SdkUseUCPlayer, true);
       GlobalSettings.set(SettingKeys.SdkInitFailedAndFallbackSystem, true);
       GlobalSettings.set(SettingKeys.SdkInitWebViewMaxWaitMillis, 15000);
       GlobalSettings.set(SettingKeys.SdkEnableReuseLastCore, true);
       GlobalSettings.set(SettingKeys.SdkEnableCorruptionDetector, true);
       GlobalSettings.set(SettingKeys.PrivateDataDirSuffix, "1");
       GlobalSettings.set(SettingKeys.RenderProcMode,1);
       GlobalSettings.set(SettingKeys.GpuProcMode,2);

        // Runs after the hard-coded settings and before the initializer is created, so cloud
        // overrides are in place when the engine starts.
        loadCloudGlobalSettings();
        // An empty URL (switch not configured) means the dynamic-core branch is skipped entirely
        // and the bundled core is used.
        String dynamicCoreUrl = getDynamicCoreUrl();
        CoreDynamicReportManager.recordFirstFetch(dynamicCoreUrl); // 记录获取开关的时间
        String dynamicCoreDir = null;
        // Preferences map the download URL to the extracted directory. If a previous launch
        // finished download and extraction, that directory is used now. Otherwise the download
        // starts on a background thread and this launch still uses the bundled core; the directory
        // is only picked up by a later init.
        if (!TextUtils.isEmpty(dynamicCoreUrl)){
            //如果能够使用动态加载UC内核,从SP获取本地路径
            SharedPreferences sharedPreferences = PreferenceStore.getSharedPreferences(AppContextHolder.getInstance().getContext());
            dynamicCoreDir = sharedPreferences.getString(dynamicCoreUrl, "");
            if (!TextUtils.isEmpty(dynamicCoreDir)) {
                RuntimeTrace.trace("UCCore", null, "uc_core_init", "use dynamicCore, url", dynamicCoreUrl, "dynamicCoreDir:", dynamicCoreDir);
            }else {
                RuntimeTrace.trace("UCCore", null, "uc_core_init", "dynamicCoreUrl", dynamicCoreUrl, "try to downloadAndExtraCore");
                BackgroundTaskFactory.newThread(TAG).start(new Runnable() {
                    @Override
                    public void run() {
                        downloadAndExtraCore(dynamicCoreUrl);
                    }
                });
            }
        }
       // Any exception while building or starting the initializer still ends in
       // onInitUcCoreComplete, so waiters in UcCoreInitController are released on every path.
       try {
           // 触发U4 SDK初始化
           final U4Engine.Initializer initializer = U4Engine.createInitializer().setContext(context);
           LightAppExtPlugin lightAppExtPlugin = ModuleProxy.get(LightAppExtPlugin.class);
           // Without the LightAppExtPlugin module the keys come from CoreConfig; with it, the key
           // is read from the app string resource UCSDKAppKey.
           if (lightAppExtPlugin == null) {
                initializer.setAuthKey(CoreConfig.OPTION_PROVIDED_KEYS);
           } else {
               initializer.setAuthKey(AppContextHolder.getInstance().getContext().getString(R.string.UCSDKAppKey));
           }

           // Bundled path: the engine decompresses the core file from DynamicCoreSoManager.
           // Dynamic path: the engine is pointed at the already-extracted directory, so no
           // extraction happens.
           if (TextUtils.isEmpty(dynamicCoreDir)){
               initializer.setCompressedFile(DynamicCoreSoManager.getCoreSoPath(context)).setSpecifiedDir(null);
           }else {
               initializer.setDecompressedDir(new File(dynamicCoreDir));
           }
           // Captured as final so the callbacks below report dynamic-core results only when a
           // dynamic core was actually tried.
           final boolean useDynamicCore = !TextUtils.isEmpty(dynamicCoreDir);
           initializer.setClient(new U4Engine.InitializerClient() {
               @Override
               public void onInitStart(IRunningCoreInfo info) {
                   RuntimeTrace.trace("UCCore", null, "uc_core_init", "init onInitStart");
               }

               @Override
               public boolean onExtractStart(File source, File target) {
                   RuntimeTrace.trace("UCCore", null, "uc_core_init", "init onExtractStart");
                   return true;
               }

               @Override
               public void onExtractFinish(File target) {
                   RuntimeTrace.trace("UCCore", null, "uc_core_init", "init onExtractStart");
               }

               @Override
               public void onDexReady(ClassLoader dex) {
                   RuntimeTrace.trace("UCCore", null, "uc_core_init", "init onDexReady");
               }

               @Override
               public void onNativeReady(File libraryDir) {
                   RuntimeTrace.trace("UCCore", null, "uc_core_init", "init onNativeReady");
               }

               // Success is judged by the core type rather than by this callback alone; only type
               // 3 marks the UC core as running. It applies UC settings, records the core version
               // and type, and notifies the mini-app provider, whose errors are swallowed so they
               // cannot break the rest of this callback. It signals completion on the main thread
               // and, with a dynamic core, reports code 0. It then extracts V8 and applies the AX
               // service list.
               @Override
               public void onSuccess(IRunningCoreInfo info) {
                   int coreType = WebView.getCoreType();
                   RuntimeTrace.trace("UCCore", null, "uc_core_init", "init onSuccess,uc_core_type=", coreType);
                   UcCoreUtils.setIsUcCoreInitSuccess(WebView.getCoreType() == 3);
                   UcCoreUtils.finishWatchUc();
                   initUCSettings();
                   WPKConfig.initWPKConfig();
                   H5Flag.a = true;
                   H5Flag.b = true;
                   try {
                       getHasFailedCount(coreType == 3);
                   } catch (Throwable t) {
                       RuntimeTrace.trace("UCCore", null, "getHasFailedCount throws", t.getMessage());
                   }
                   saveUCCoreImplVersion(ICoreVersion.Instance.get());
                   RuntimeTrace.trace("UCCore", null, "async UcInitCallback");
                   try {
                       H5UcInitCallbackProvider h5UcInitCallbackProvider = new MiniAppUcInitCallbackProviderImpl();
                       h5UcInitCallbackProvider.onInitUcSuccess();
                       h5UcInitCallbackProvider.preLoadAppX();
                   }catch (Throwable e){
                   }

                   H5Utils.runOnMain(new Runnable() {
                       @Override
                       public void run() {
                           UcCoreInitController.getInstance().onInitUcCoreComplete();
                       }
                   });
                   saveUCCoreType(coreType);
                   RuntimeTrace.trace("UCCore", null, "uc_core_init_success", "uc_core_type=", coreType);
                   RuntimeStatistics.commitUCCoreInit(true, "", "", TheOneLauncher.getInstance().getUCCoreVersion());
                   RuntimeStatistics.commitUCCoreInitCoreType(WebView.getCoreType(), 2,0);
                   //只有延迟加载才允许执行去上报
                    if (useDynamicCore){
                        CoreDynamicReportManager.report(0);
                    }
                   //提取UC内核的V8
                   extractUcCoreV8(Doraemon.getContext());
                   //设置AX API需要支持的服务
                   setAXSupportServiceList();
               }

               // Only a non-empty value of the cloud switch is written, so an unset switch leaves
               // the engine's AX default untouched.
               private void setAXSupportServiceList() {
                   String value = SwitchManager.getConfigStr("7035x_config_uc_ax_android", "");
                   if (!TextUtils.isEmpty(value)) {
                       RuntimeTrace.trace("UCCore", null, "setAXSupportServiceList", value);
                       GlobalSettings.set(SettingKeys.AXSupportServiceList, value);
                   }
               }

               // The engine may report failure yet still run on core type 3; that case is treated
               // as success for the counter and skips the failure alarm. Settings are applied and
               // completion is signalled just as on success, so callers proceed on whatever core
               // is active.
               @Override
               public void onFailed(IRunningCoreInfo info) {
                   int coreType = WebView.getCoreType();
                   boolean isUcCore = coreType == 3;
                   RuntimeTrace.trace("UCCore", null, "uc_core_init", "init onFailed,info=",
                       info.failedInfo() == null ? "null" : info.failedInfo().errorCode(),
                       info.failedInfo() == null ? "null" : info.failedInfo().reason(),
                       "isSuccess:", isUcCore);

                   // getHasFailedCount both reads and updates the counter; the value it returns is
                   // the count before this attempt. If it throws, 0 is used.
                   int hasFailedCount = 0;
                   try {
                       hasFailedCount = getHasFailedCount(isUcCore);
                   } catch (Throwable t) {
                       RuntimeTrace.trace("UCCore", null, "getHasFailedCount throws", t.getMessage());
                   }

                   if (!isUcCore) {
                       alarmCoreInitFail(true, hasFailedCount);
                       RuntimeStatistics.commitUCCoreInit(false, info.failedInfo() == null ? null : String.valueOf(info.failedInfo().errorCode()), info.failedInfo() == null ? "null" : info.failedInfo().reason(), null);
                   }
                   UcCoreUtils.setIsUcCoreInitSuccess(isUcCore);
                   UcCoreUtils.finishWatchUc();
                   RuntimeStatistics.commitUCCoreInitCoreType(WebView.getCoreType(),2, hasFailedCount);
                    if (useDynamicCore){
                        CoreDynamicReportManager.report(3);
                    }
                   initUCSettings();
                   WPKConfig.initWPKConfig();
                   H5Utils.runOnMain(new Runnable() {
                       @Override
                       public void run() {
                           UcCoreInitController.getInstance().onInitUcCoreComplete();
                       }
                   });
               }
           }).start();
       } catch (final Exception ex) {
           RuntimeTrace.trace("UCCore", null, "uc_core_init", "init exception:", ex.getMessage());
           H5Utils.runOnMain(new Runnable() {
               @Override
               public void run() {
                   UcCoreInitController.getInstance().onInitUcCoreComplete();
               }
           });
       }

       // Everything from here runs as soon as start() returns, whether or not the engine has
       // finished or succeeded.
       RuntimeTrace.trace("UCCore", null, "uc_core_init", "nativeLibraryDir=", context.getApplicationInfo().nativeLibraryDir);

       initApollo(context);
       initUCCoreSandBoxProcessBindMotu();

       // Registered callbacks are invoked in list order once per init call; null entries are
       // skipped and an empty or null list does nothing.
       List<InitCallback> initCallbackList = DomainStorageConfigManager.getInstance().getInitCallbacks();
       if (!CollectionUtils3.isEmpty(initCallbackList)) {
           for (InitCallback type : initCallbackList) {
               if (type != null) {
                   type.onInit();
               }
           }
       }
    }
    /**
     * Chooses the cloud-configured core URL by process ABI; returns "" when the switch is not set,
     * which disables the dynamic core in init.
     */
    private static String getDynamicCoreUrl(){
        String url;
        if (ActivityUtils.is64Bit()) {
            url = SwitchManager.getConfigStr("7115x_core_so_url_64_android", "");
        }else {
            url = SwitchManager.getConfigStr("7115x_core_so_url_32_android", "");
        }
        RuntimeTrace.trace("UCCore", null, "uc_core_init getDynamicCoreUrl:", url);
        return url;
    }
    /**
     * Chains handleDownload into handleExtra. Only a successful extraction into an existing
     * directory stores URL to directory in preferences, which is what init checks on the next
     * launch. Download failure reports code 1, extraction failure reports code 2.
     */
    private static void downloadAndExtraCore(final String downloadUrl) {
        handleDownload(downloadUrl,new Callback<String>() {
            @Override
            public void onSuccess(String downloadFile) {
               handleExtra(downloadFile, new Callback<File>() {
                   @Override
                   public void onSuccess(File dirFile) {
                       if (dirFile != null && dirFile.exists() && dirFile.isDirectory()) {
                           PreferenceStore.getSharedPreferences(AppContextHolder.getInstance().getContext())
                                   .edit().putString(downloadUrl, dirFile.getAbsolutePath()).apply();
                           MiniLogger.traceData(TAG, "downloadAndExtraCore success,dirFile:" + dirFile.getAbsolutePath());
                       } else {
                           MiniLogger.traceData(TAG, "downloadAndExtraCore fail ,dirFile error");
                       }
                   }

                   @Override
                   public void onException(String code, String msg) {
                       CoreDynamicReportManager.report(2);
                   }

                   @Override
                   public void onProgress(File file, int progress) {

                   }
               });
            }

            @Override
            public void onException(String code, String msg) {
                CoreDynamicReportManager.report(1);
            }

            @Override
            public void onProgress(String file, int progress) {
            }
        });
    }
    /**
     * The URL's last path segment must look like "<name>_<md5>.<ext>". For example,
     * "dl/core_v1_ab12.zip" gives fileName "core_v1_ab12.zip"; splitting on "." gives
     * "core_v1_ab12", and splitting that on "_" gives md5 "ab12", the last piece. A zip already
     * recorded under "<url>_zipFile" that still exists is returned at once without downloading.
     */
    private static void handleDownload(final String downloadUrl, final Callback<String> callback) {
        if (callback == null){
            return;
        }
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            MiniLogger.traceData(TAG, "Invalid download URL.");
            callback.onException(null, null);
            return;
        }
        try {
            SharedPreferences sharedPreferences = PreferenceStore.getSharedPreferences(AppContextHolder.getInstance().getContext());
            String downloadFile = sharedPreferences.getString(downloadUrl + "_zipFile", "");
            if (!TextUtils.isEmpty(downloadFile)) {
                File file = new File(downloadFile);
                if (file.exists()) {
                    MiniLogger.traceData(TAG, "handleDownload already downloadFile:" + downloadFile);
                    callback.onSuccess(downloadFile);
                    return;
                }
            }
            // A URL with no "/" splits into one element and is rejected before any file name is
            // taken from it.
            String[] temp = downloadUrl.split("/");
            if (temp.length < 2) {
                MiniLogger.traceData(TAG, "Invalid download URL format.");
                callback.onException(null, null);
                return;
            }
            final String fileName = temp[temp.length - 1];
            String[] fileNameTemp = fileName.split("\\.");
            if (fileNameTemp.length < 2) {
                MiniLogger.traceData(TAG, "Invalid file name format.");
                callback.onException(null, null);
                return;
            }
            String[] md5Temp = fileNameTemp[0].split("_");
            if (md5Temp.length < 2) {
                MiniLogger.traceData(TAG, "Invalid md5 format.");
                callback.onException(null, null);
                return;
            }
            final String md5 = md5Temp[md5Temp.length - 1];
            MiniLogger.traceData(TAG, "downloadUrl:" + downloadUrl + "File Name:" + fileName + "MD5:" + md5);
            if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(md5)) {
                MiniLogger.traceData(TAG, "invalid downloadUrl, fileName or md5 is null.");
                callback.onException(null, null);
                return;
            }
            final long startDownloadTime = System.currentTimeMillis();
            final Request request = (Request) Doraemon.getArtifact("REQUEST");
            // 设置请求属性
            request.setRequestUrl(downloadUrl);
            request.setResponseReceiver(new ResponseReceiver() {
                @Override
                public void onRequestStarted(Request r) {
                   //日志打印
                    MiniLogger.traceData(TAG, "onRequestStarted ");
                }

                @Override
                public void onRequestFinsh(Request r, Response response) {
                    if (response == null) {
                        MiniLogger.traceData(TAG, "onRequestFinish response is null");
                        callback.onException(null, null);
                        return;
                    }
                    MiniLogger.traceData(TAG, "onRequestFinish code==>", response.getStatusCode(), "url:", downloadUrl);

                    if (response.getStatusCode() == 200 && response.isSuccess()) {
                        InputStream inputStream = response.getResponseBody();
                        if (inputStream == null) {
                            MiniLogger.traceData(TAG, "onRequestFinish inputStream is null, errorMsg is: ", response.getErrorDescription());
                            callback.onException(null,null);
                            return;
                        }

                        try {
                            // Downloads go to files/uc_so; mkdir is single-level, which is enough
                            // since getFilesDir already exists.
                            File destDir = new File(Doraemon.getContext().getFilesDir()+ File.separator+"uc_so");
                            if (!destDir.exists()) {
                                destDir.mkdir();
                            }
                            StringBuilder tmp = new StringBuilder(TMP_FILE_SUFFIX);
                            tmp.append(System.currentTimeMillis());
                            File tmpFile = new File(destDir.getAbsolutePath() + File.separator + fileName + tmp.toString());
                            if (H5FileUtil.create(tmpFile.getAbsolutePath())) {
                                byte[] bytes = H5IOUtils.getBuf(1024);
                                FileOutputStream fileOutputStream = null;
                                try {
                                    fileOutputStream = new FileOutputStream(tmpFile.getAbsolutePath());
                                    int nLength;
                                    while ((nLength = inputStream.read(bytes)) != -1) {
                                        fileOutputStream.write(bytes, 0, nLength);
                                    }

                                    // The MD5 of the written temp file must equal the one parsed
                                    // from the file name; on mismatch the temp file is deleted so
                                    // it cannot be reused.
                                    String zipFileMd5= Md5Util.getFileMd5(tmpFile);
                                    if(!md5.equals(zipFileMd5)){
                                        MiniLogger.traceData(TAG,"download file md5 error");
                                        tmpFile.delete();
                                        callback.onException(null, null);
                                        return;
                                    }

                                    // Stripping the exact suffix string gives the final path.
                                    // Whether the rename worked is decided by the existence check
                                    // below, not by renameTo's return value.
                                    File file = new File(tmpFile.getAbsolutePath().replace(tmp.toString(), ""));
                                    try {
                                        tmpFile.renameTo(file);
                                    } catch (Exception e) {
                                        MiniLogger.traceData(TAG, "onRequestFinish rename tmpFile to file error==>", e.getMessage());
                                    }

                                    if (!file.exists()) {
                                        MiniLogger.traceData(TAG, "download file:", file.getAbsolutePath() + " not exist!");
                                        callback.onException(null, null);
                                        return;
                                    }
                                    // The zip path is recorded only after it exists at its final
                                    // name, so the early-return cache check at the top never sees
                                    // a partial download.
                                    sharedPreferences.edit().putString(downloadUrl + "_zipFile", file.getAbsolutePath()).apply();
                                    CoreDynamicReportManager.recordDownloadDuration(startDownloadTime);
                                    callback.onSuccess(file.getAbsolutePath());
                                    MiniLogger.traceData(TAG, "onRequestFinish download so file success,path==>",file.getAbsolutePath());
                                    return;
                                } catch (Exception e) {
                                    MiniLogger.traceData(TAG, "onRequestFinish write file error:",e.getMessage());
                                } finally {
                                    H5IOUtils.returnBuf(bytes);
                                    H5IOUtils.closeQuietly(fileOutputStream);
                                    H5IOUtils.closeQuietly(inputStream);
                                }
                            }
                        } catch (Exception e) {
                            MiniLogger.traceData(TAG, "onRequestFinish error:",e.getMessage());
                        }
                        // Reached when temp-file creation fails or writing throws; both end as a
                        // download failure.
                        H5IOUtils.closeQuietly(inputStream);
                        callback.onException(null,null);
                    } else {
                        H5IOUtils.closeQuietly(response.getResponseBody());
                        callback.onException(null, null);
                    }
                }

                @Override
                public void onProgressChange(Request r, long totalSize, long len) {
                    //日志打印
                    MiniLogger.traceData(TAG, "onProgressChange ,totalSize:",totalSize,"downloadSize:",len);
                }
            });
            request.start();
        } catch (Exception e) {
            MiniLogger.traceData(TAG, "handleDownload error:", e.getMessage());
        }
    }

    /**
     * Extraction goes into a fresh "<zipname>_<millis>_dir" next to the zip, so repeated attempts
     * never share a target directory. Forced verification makes the engine check the contents.
     * Both onSuccess and onExists hand a directory to the caller, so an already-extracted core
     * counts as success.
     */
    private static void handleExtra(final String downloadFile,final Callback<File> callback){
        if (callback == null){
            return;
        }
        try {
            final long startExtractTime = System.currentTimeMillis();
            File downloadDir = new File(downloadFile);
            File outDir = new File(downloadDir.getParentFile() + File.separator + downloadDir.getName()+"_"+System.currentTimeMillis() + "_dir");
            U4Engine.createExtractor()
                    .setContext(Doraemon.getContext())
                    .setCompressedFile(downloadDir)
                    .setSpecifiedDir(outDir)
                    .setForceVerification(true)
                    .setASync(true)
                    .setClient(new U4Engine.Extractor.Client(){
                                   // Returning true lets the extraction proceed.
                                   @Override
                                   public boolean onStart(File sourceFile, File dstDir) {
                                       return true;
                                   }

                                   @Override
                                   public void onSuccess(File outputDir) {
                                       MiniLogger.traceData(TAG,"handleExtra onSuccess:", outputDir);
                                       CoreDynamicReportManager.recordExtractDuration(startExtractTime);
                                       callback.onSuccess(outputDir);
                                   }

                                   @Override
                                   public void onExists(File sourceFile, File localDir) {
                                       MiniLogger.traceData(TAG,"handleExtra onExists:", localDir);
                                       callback.onSuccess(localDir);
                                   }

                                   @Override
                                   public void onFailed(UCKnownException e) {
                                       MiniLogger.traceData(TAG,"handleExtra onFailed:", e.getMessage());
                                       callback.onException(null,null);
                                   }
                               }
                    ).start();

        } catch (UCKnownException e) {
            MiniLogger.traceData(TAG, "handleExtra", e.getMessage());
        }
    }


    /**
     * The cloud value is a JSON object whose keys are GlobalSettings keys, for example {"k":"v"}
     * calls GlobalSettings.set("k","v"). Values are always set as strings, and empty keys are
     * skipped. Invalid JSON is logged and leaves all earlier settings as they were.
     */
    private static void loadCloudGlobalSettings() {
        String json = SwitchManager.getConfigStr("7040x_load_uc5.0_cfg_and", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                for (String string : jsonObject.keySet()) {
                    if(!TextUtils.isEmpty(string)) {
                        GlobalSettings.set(string, jsonObject.getString(string));
                        RuntimeTrace.trace("UCCore", null, "uc_core_init GlobalSettings.set:", string, jsonObject.getString(string));
                    }
                }
            }catch (Exception e){
                RuntimeTrace.trace("UCCore", null, "uc_core_init GlobalSettings.set error,", e.getMessage());
            }
        }
    }

    /**
     * Runs only for the UC WebView build, only when isDisableUpdateApollo is false, and only in
     * the main process, so other processes never start a second updater.
     */
    private static void initApollo(final Context context) {
        if (!CoreConfig.USE_SYSTEM_WEBVIEW){
            if (isDisableUpdateApollo()) {
                RuntimeTrace.trace("UCCore", null, "updateUCPlayer", "isDisableUpdateApollo to return！");
                return;
            }
            // 获取本云端配置的下载地址
            String apolloUrl = getApolloUrl();
            GlobalSettings.set(SettingKeys.SdkUseUCPlayer, true);

            // Wi-Fi state is sampled once here; a network change before the download callback
            // fires is not seen.
            final boolean isWifi = ActivityUtils.isWifi(context.getApplicationContext());
            final boolean isMainProcess = RuntimeUtil.isMainProcess();
            if (isMainProcess){
                UCPlayer.createUpdater().setContext(context)
                        .setUrl(apolloUrl)
                        .setDownloader(null)
                        .setClient(new UCPlayer.UpdaterClient() {
                                   // Returning true lets the updater download. The gray switch
                                   // allows any network; otherwise the download proceeds only if
                                   // the device was on Wi-Fi at init time.
                                   @Override
                                   public boolean onDownloadStart(String url, U4Engine.IDownloadHandle handle) {
                                       if (SwitchManager.isGrayOpen("ga_7021x_apollo_net_android")){
                                           RuntimeTrace.trace("UCCore", null, "apollo onDownloadStart", "ignore wifi=", isWifi);
                                           return true;
                                       }
                                       RuntimeTrace.trace("UCCore", null, "apollo onDownloadStart", "start loading?", isWifi);
                                       return isWifi;
                                   }

                                   @Override
                                   public void onDownloadProgress(int progress) {
                                   }

                                   @Override
                                   public void onDownloadFinish(String s, File file) {
                                       RuntimeTrace.trace("UCCore", null, "apollo onDownloadFinish", s);
                                   }

                                   @Override
                                   public void onSuccess(String dirPath) {
                                       RuntimeTrace.trace("UCCore", null, "apollo onSuccess,dirPath=", dirPath);
                                   }

                                   @Override
                                   public void onFailed(UCKnownException e) {
                                       RuntimeTrace.trace("UCCore", null, "apollo onFailed,ex=", e.getMessage());
                                   }
                               }
                        ).start();
                RuntimeTrace.trace("UCCore", null, "apollo download starting");
            }else {
                RuntimeTrace.trace("UCCore", null, "apollo download canceled,is not mainprocess");
            }
        }

    }

    /**
     * Idempotent by directory: if the output directory exists, nothing is extracted again. The
     * source is a fixed library file in the app's native library directory.
     */
    public static void extractUcCoreV8(Context context) {
        if (context == null) {
            RuntimeTrace.trace("UCCore", null, "extractUcCoreV8", "context is null");
            return;
        }
        File outDir = DynamicCoreSoManager.getExtractedUcCoreV8Dir();
        if (outDir.exists()) {
            RuntimeTrace.trace("UCCore", null, "extractUcCoreV8", " outDir exist:", outDir.getAbsolutePath());
            return;
        }
        try {
            String nativeLibDir = context.getApplicationInfo().nativeLibraryDir;
            File jscZipFile = new File(StringUtils4.concat(nativeLibDir, File.separator, "libWebViewCore_7z_uc_jsi_255.so"));
            RuntimeTrace.trace("UCCore", null, "extractUcCoreV8", "zipFile:", jscZipFile.getAbsolutePath(), " outDir:", outDir.getAbsolutePath());
            U4Engine.extractFile(context, jscZipFile, outDir, false);
        } catch (Exception e) {
            RuntimeTrace.trace("UCCore", null, "extractUcCoreV8 error:", e.getMessage());
            // A failed extraction may leave a partial directory that the existence check above
            // would treat as done. It is first moved to a unique "_tmp_<millis>" name, so the
            // original path is free for the next attempt, and then deleted.
            try {
                if (outDir.exists()) {
                    String dstPath = outDir.getAbsolutePath() + "_tmp_" + System.currentTimeMillis();
                    FileUtil.move(outDir.getAbsolutePath(), dstPath, true);
                    FileUtil.delete(dstPath);
                    RuntimeTrace.trace("UCCore", null, "extractUcCoreV8 error remove dir:", dstPath);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Because && binds tighter than ||, updates are disabled when the API-26 manufacturer check
     * and CheckJNI both hold, or when this is the international build and its gray switch is not
     * open.
     */
    private static boolean isDisableUpdateApollo() {
        boolean isNeedJni = isNokiaApi26() && isCheckJniOpen();
        return isNeedJni || FlutterSwitch.isOn() && !SwitchManager.isGrayOpen("ga_7050x_gp_disable_apollo_android");
    }

    /**
     * Returns the stored count before this attempt and writes the new one. For example, with 2
     * stored, a failure writes 3 and returns 2, and a success writes 0 and returns 2. The first
     * failure therefore reports 0.
     */
    private static int getHasFailedCount(boolean isUseUCCoreWebView) {
        SharedPreferences spf = PreferenceStore.getSharedPreferences(AppContextHolder.getInstance().getContext());
        int failedCount = spf.getInt(SP_CONTINUOUS_FAIL_COUNT_KEY, 0);
        if (isUseUCCoreWebView){
            spf.edit().putInt(SP_CONTINUOUS_FAIL_COUNT_KEY, 0).apply();
        }else {
            spf.edit().putInt(SP_CONTINUOUS_FAIL_COUNT_KEY, (failedCount+1)).apply();
        }
        RuntimeTrace.trace("UCCore", null, "core has continuous failed times:", failedCount);
        return failedCount;
    }

    /**
     * Raises a VIP alarm carrying the current core type, the flag passed in and the prior failure
     * count as string arguments.
     */
    private static void alarmCoreInitFail(boolean isUseUCCoreWebView, int hasFailedCount) {
        Map<String,String> args = new HashMap<>();
        args.put("coreType",String.valueOf(WebView.getCoreType()));
        args.put("isUseUCCoreWebView",String.valueOf(isUseUCCoreWebView));
        args.put("hasFailedCount",String.valueOf(hasFailedCount));
        MiniVipAlarm.alarm(205600012, "UCInitFail", args);
    }

    private static void handleCoreException(int code) {
        if (!enableVerifyPolicySoLength()) {
            return;
        }
    }

    /**
     * The so-length switch is checked first, so when both switches are on its value wins. Each
     * enable* call also commits a verify-policy statistic, so one call here can record up to two
     * entries.
     */
    private static int getVerifyPolicy() {
        if (enableVerifyPolicySoLength()) {
            // 校验so文件长度等部分项
            return 1073741864;
        } else if (enableVerifyPolicyAll()) {
            // 全部校验
            return 1073741855;
        } else {
            return 0;
        }
    }

    /**
     * Non-zero only when the full verification switch is on; this also records a statistic through
     * enableVerifyPolicyAll.
     */
    private static int getDeleteOption() {
        if (enableVerifyPolicyAll()) {
            return 63;
        } else {
            return 0;
        }
    }

    /**
     * Every call commits a statistic, ALL when the feature is open and PART otherwise, so callers
     * should not call it more often than they mean to record.
     */
    private static boolean enableVerifyPolicyAll() {
        boolean ret = RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_enable_verify_policy_all", false);
        // If allow to extractor schedule with policy all.
        if (ret) {
            RuntimeStatistics.commitUCCoreVerifyPolicy(VERIFY_POLICY_ALL);
            return true;
        } else {
            RuntimeStatistics.commitUCCoreVerifyPolicy(VERIFY_POLICY_PART);
            return false;
        }
    }

    /**
     * Same pattern as enableVerifyPolicyAll but backed by a gray-release flag; off reports PART as
     * well, so PART counts come from both checks.
     */
    private static boolean enableVerifyPolicySoLength() {
        boolean ret = RuntimeGrayReleaseManager.getInstance().isEAppGrayReleaseEnable("hybrid_enable_verify_policy_so_length", false);
        // If allow to extractor schedule with policy so file length.
        if (ret) {
            RuntimeStatistics.commitUCCoreVerifyPolicy(VERIFY_POLICY_SO_LENGTH);
            return true;
        } else {
            RuntimeStatistics.commitUCCoreVerifyPolicy(VERIFY_POLICY_PART);
            return false;
        }
    }

    /**
     * Reads a system property through reflection on the hidden SystemProperties class. It returns
     * null on any failure, which callers treat as "not set".
     */
    private static String getSystemProperty(String key) {
        String value = null;

        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String) (get.invoke(null, key));
        } catch (Exception e) {
            RuntimeTrace.trace("LightApp", "Core", "getSystemProperty error: " + Log.getStackTraceString(e));
        }

        return value;
    }

    /**
     * Debug builds always count as CheckJNI on. Otherwise any one of three properties with its
     * enabling value ("1", "true", "1") is enough.
     */
    private static boolean isCheckJniOpen() {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return true;
        }

        String theMode = getSystemProperty("debug.checkjni");
        if (!TextUtils.isEmpty(theMode) && TextUtils.equals(theMode, "1")) {
            return true;
        }

        theMode = getSystemProperty("dalvik.vm.checkjni");
        if (!TextUtils.isEmpty(theMode) && TextUtils.equals(theMode, "true")) {
            return true;
        }

        theMode = getSystemProperty("ro.kernel.android.checkjni");
        if (!TextUtils.isEmpty(theMode) && TextUtils.equals(theMode, "1")) {
            return true;
        }

        return false;
    }

    /**
     * Matches one manufacturer string, case-insensitively, on API level 26 only.
     */
    private static boolean isNokiaApi26() {
        return !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.equalsIgnoreCase("HMD Global") && Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    /**
     * 获取是否开启UCWebView的配置状态
     */
    public static boolean checkUseUCCoreCloudSetting() {
        // In debug mode the cloud value is ignored and the build constant decides. Otherwise only
        // the exact value "disable" turns the UC core off; a missing setting or any other value
        // keeps it on.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            RuntimeTrace.trace("UCCore", null, "checkUseUCCoreCloudSetting", "runtimeMode = debug");
            return !CoreConfig.USE_SYSTEM_WEBVIEW;
        }
        CloudSettingService SettingService = IMEngine.getIMService(CloudSettingService.class);
        CloudSetting CloudSetting = SettingService.getSetting("dt_function", "uc_core_enable_v2");
        if (CloudSetting != null) {
            String value = CloudSetting.getValue();
            RuntimeTrace.trace("UCCore", null, "checkUseUCCoreCloudSetting", "value =", value);
            if (TextUtils.equals(value, "disable")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取预热功能是否开启的开关
     */
    private static boolean checkPreloadCloudSetting() {
        // Same rule as checkUseUCCoreCloudSetting: debug uses the build constant, and only
        // "disable" turns preloading off.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            RuntimeTrace.trace("UCCore", null, "checkPreloadCloudSetting", "runtimeMode = debug");
            return CoreConfig.USE_UC_PRELOAD;
        }
        CloudSettingService SettingService = IMEngine.getIMService(CloudSettingService.class);
        CloudSetting CloudSetting = SettingService.getSetting("dt_function", "uc_preload_enable");
        if (CloudSetting != null) {
            String value = CloudSetting.getValue();
            RuntimeTrace.trace("UCCore", null, "checkPreloadCloudSetting", "value =", value);
            if (TextUtils.equals(value, "disable")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取影响UCWebView的ColudSetting配置，无配置或解析失败时返回0
     */
    public static int checkUCCoreConfigCloudSetting() {
        // The setting value is parsed as a decimal int, so "12" gives 12 while "abc" throws and
        // gives 0, just as a missing setting does.
        CloudSettingService SettingService = IMEngine.getIMService(CloudSettingService.class);
        CloudSetting CloudSetting = SettingService.getSetting("dt_function", "uc_core_config");
        if (CloudSetting != null) {
            String value = CloudSetting.getValue();
            RuntimeTrace.trace("UCCore", null, "checkUCCoreConfigCloudSetting", "value =", value);
            try {
                return Integer.valueOf(value).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    //url-资源地址，resType-类型（1=图片 2=CSS 3=JS）
    public static void preload(final String url, final int resType, final int cache ,final ValueCallback<WebResourceResponse> callback) {
        // Preloading needs both the UC core switch and the preload switch; otherwise the callback
        // is never invoked. The actual preload is posted to the main thread.
        if (checkUseUCCoreCloudSetting() && checkPreloadCloudSetting()) {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DDUCCore.preloadResource(url, resType, cache, callback);
                }
            });
        }
    }

    /**
     * Preloads only for a mini app known to the temp info cache that has an agent id or an app id.
     * It always passes cache=1, and its result callback does nothing.
     */
    public static void preloadRes(String tinyAppId, String url) {
        RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(tinyAppId);
        if (tempMicroAppInfo != null) {
            String appId = tempMicroAppInfo.appId;
            if (!TextUtils.isEmpty(tempMicroAppInfo.agentId) || !TextUtils.isEmpty(appId)) {
                final int resType = parseResourceType(url);
                preload(url, resType, 1, new ValueCallback<WebResourceResponse>() {
                    @Override
                    public void onReceiveValue(WebResourceResponse webResourceResponse) {

                    }
                });
            }
        }
    }

    /**
     * Builds a five-slot config: two flags, a log callback and two "[all]" filters. The callback
     * ignores arrays shorter than 7. It joins items 1, 2 and 5 as ":a:b:c", uses item 4 as the
     * trace tag and item 3 as the level, and reads item 6 as a Throwable only when it is non-null.
     */
    private static Object[] initLogConfig() {
        Object[] logConfig = new Object[5];
        try {
            logConfig[0] = true;
            logConfig[1] = false;
            logConfig[2] = new ValueCallback<Object[]>() {
                @Override
                public void onReceiveValue(Object[] params) {
                    if (params != null && params.length >= 7) {
                        String logs = DDStringBuilderProxy.getDDStringBuilder().append(":").append(params[1]).append(":").append(params[2]).append(":").append(params[5]).toString();
                        if (params[6] != null) {
                            RuntimeTrace.trace("UCCore", "", String.valueOf(params[4]), "log level=", String.valueOf(params[3]), "logs=", logs, "throwable=", ((Throwable) params[6]).getMessage());
                        } else {
                            RuntimeTrace.trace("UCCore", "", String.valueOf(params[4]), "log level=", String.valueOf(params[3]), "logs=", logs);
                        }
                    }
                }
            };
            logConfig[3] = "[all]";
            logConfig[4] = "[all]";
        } catch (Throwable t) {
            t.printStackTrace();
            RuntimeTrace.trace("UCCore", "", "initLogConfig exception=>", t.getMessage());
        }
        return logConfig;
    }

    /**
     * Maps the MIME type of a URL to the preload type codes. "image/png" gives 1, "text/css" gives
     * 2, "application/javascript" gives 3, and "text/html" or a value without "/" gives 0.
     */
    private static int parseResourceType(String url) {
        int ret = NO_CACHE_PAGE;
        String mimeType = Utils.getMimeTypeByUrl(url);
        String[] args = mimeType.split("/");
        if (args == null || args.length < 2) {
            return NO_CACHE_PAGE;
        }
        String media = args[0];
        String type = args[1];
        if (TextUtils.equals(media, "image")) {
            return 1;
        } else {
            switch (type) {
                case "css":
                    return 2;

                case "javascript":
                    return 3;

                default:
                    break;
            }
        }
        return ret;
    }

    private static void initUCSettings() {
        // Disable video fullscreen
        DDUCSettings.setEnableUCVideoViewFullscreen(false);
        // 全局是否允许UC网络加速
        DDUCSettings.setGlobalEnableUCProxy(!CoreConfig.DISABLE_UC_PROXY);
        // set page cache, 0 represents disable
        DDUCSettings.setPageCacheCapacity(NO_CACHE_PAGE);
        // 关闭小视频SDK硬解
        DDUCSettings.updateBussinessInfo(1, 2, "video_fixed_sw_hostlist", new String[]{"*"});
        // Same business-info call shape as the line above, applied to all hosts via the "*"
        // pattern.
        DDUCSettings.updateBussinessInfo(1, 2, "crsp_sp_rc", new String[]{"*"});

        // Embedded-view settings are set unconditionally on every success or failure callback,
        // since both call this method.
        GlobalSettings.set(SettingKeys.EmbedViewEmbedSurfaceEnableList,"0");
        GlobalSettings.set(SettingKeys.EmbedViewReattachList,"map");
        // 开启SameSite Cookie降级
        if (SwitchManager.isFeatureOpen("ra_6325x_enable_same_site_android")) {
            GlobalSettings.set(SettingKeys.EnableSameSiteCookieDegradation, true);
            RuntimeTrace.trace("UCCore", null, "EnableSameSiteCookieDegradation : true");
        }

        // Runs after every local setting in this method.
        CoreRemoteConfig.apply();
    }

    /**
     * When f_lightapp_disable_uc_core_degrade is open (its default), it always returns false.
     * Otherwise it returns true only when the Android P feature is closed and the device is API 27
     * with release "P" or any API above 27.
     */
    private static boolean checkDegradeSystemCore() throws Throwable {
        if (FeatureSwitchManager.getInstance().isFeatureOpen("f_lightapp_disable_uc_core_degrade", true)) {
            return false;
        }
        if (!RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_enable_anroid_p_use_uc_core", true)
            && ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && "P".equalsIgnoreCase(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.VERSION.getRELEASE()))
            || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)) {
            return true;
        }
        return false;
    }

    /**
     * Deploys the bundled core from assets when <core>/uccore is missing: it copies uccore.zip out
     * and unzips it into uccore. On IllegalStateException both the zip and the whole core
     * directory are deleted, so the next call starts again from scratch.
     */
    private static void deployUCCore(Context context) {
        String coreDir = context.getDir(CORE_DATA_DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath();
        if (!FileUtil.exists(coreDir + "/" + CORE_EXTRACT_LIB_DIR_NAME)) {
            log("init need to dump");
            try {
                long start = System.currentTimeMillis();
                FileUtil.dump(context, CORE_ASSET_DIR, coreDir, CORE_FILE_NAME);
                log("dump cost: " + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();
                FileUtil.unzip(coreDir + "/" + CORE_FILE_NAME, coreDir, CORE_EXTRACT_LIB_DIR_NAME);
                log("unzip cost: " + (System.currentTimeMillis() - start));
                log("init finished");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                log("init exception: " + e.getMessage());
                FileUtil.delete(coreDir + "/" + CORE_FILE_NAME);
                FileUtil.delete(coreDir);
            }
        } else {
            log("init don't need to dump");
        }
    }

    private static String getCoreDir(Context context) {
        return context.getDir(CORE_DATA_DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath() + "/" + CORE_EXTRACT_LIB_DIR_NAME;
    }

    /**
     * Writes to logcat only when CoreConfig.PRINT_LOG is set.
     */
    private static void log(String msg) {
        if (CoreConfig.PRINT_LOG) {
            Log.e("RuntimeCore", msg);
        }
    }


    /**
     * Stores "<version>_<buildTimestamp>" on TheOneLauncher. For version "v" and timestamp "t" the
     * stored string is "v_t". init's success path reads it back for statistics just after this
     * call.
     */
    private static void saveUCCoreImplVersion(ICoreVersion ucCoreVersion) {
        if (ucCoreVersion == null) {
            RuntimeTrace.trace("UCCore", null, "saveUCCoreImplVersion error:coreVersion null");
            return;
        }
        try {
            String buildTimestamp = ucCoreVersion.buildTimestamp();
            String ucVersion = ucCoreVersion.version();
            String ucCoreVersionStr = ucVersion + "_" + buildTimestamp;
            TheOneLauncher.getInstance().setUCCoreVersion(ucCoreVersionStr);
            RuntimeTrace.trace("UCCore", null, "saveUCCoreImplVersion: ", ucCoreVersionStr);
        } catch (Exception e) {
            RuntimeTrace.trace("UCCore", null, "saveUCCoreImplVersion error:", e.getMessage());
        }
    }

    private static void saveUCCoreType(int coreType) {
        TheOneLauncher.getInstance().setUCCoreType(coreType);
    }

    /**
     * Stores the gray flag in preferences under "UCBindMotu", refreshed on every init.
     */
    private static void initUCCoreSandBoxProcessBindMotu() {
        boolean isOpen = RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_517x_bind_motu_on_render_process_android");
        PreferenceStore.setBoolean(AppContextHolder.getInstance().getContext(), "UCBindMotu", isOpen);
    }

    /**
     * Uses the cloud-configured Apollo URL for the process ABI and falls back to the built-in
     * constant when the switch is empty, so this never returns an empty string.
     */
    public static String getApolloUrl() {
        String url;
        if (ActivityUtils.is64Bit()){
            url = SwitchManager.getConfigStr("ga_7021x_apollo_fb_64_android", "");
            if (TextUtils.isEmpty(url)){
                // fb下载地址
                url = APOLLO_URL_64;
            }
        } else {
            url = SwitchManager.getConfigStr("ga_7021x_apollo_fb_32_android", "");
            if (TextUtils.isEmpty(url)){
                // fb下载地址
                url = APOLLO_URL_32;
            }
        }
        return url;
    }
}

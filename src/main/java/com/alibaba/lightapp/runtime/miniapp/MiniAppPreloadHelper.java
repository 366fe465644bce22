/*
 * Downloads and installs mini-app packages ahead of launch by two paths: one through
 * MiniAppBundleManager and one through the Ariver resource manager. Requests that arrive before
 * the needed runtime is ready are stored in two lists and replayed when the host calls
 * onMiniProviderInit or onInsideFrameworkInit. The Ariver path resolves the app model, either
 * locally or by a blocking update request, then downloads and installs the package on background
 * threads. Every outcome is reported to RuntimeStatistics with its elapsed time.
 */
package com.alibaba.lightapp.runtime.miniapp;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.ariver.TheOneLauncher;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.selrovel.protocol.android.LWP;

import dingtalk.alipay.mobile.nebulax.resource.biz.appinfo.NebulaAppUpdater;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MiniAppPreloadHelper {
    private static final String TAG = "LightAppRuntime";
    /**
     * The field is volatile so the double-checked lazy creation in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile MiniAppPreloadHelper sInstance = null;
    /**
     * Holds deferred requests for the MiniAppBundleManager path. Copy-on-write lists let replay
     * loops iterate a snapshot while re-queued requests are added, without a
     * ConcurrentModificationException. Each replay removes the entry before running it.
     */
    private final List<PreloadReq> requests = new CopyOnWriteArrayList<>();
    /**
     * Holds deferred requests for the Ariver path, which only onInsideFrameworkInit replays.
     */
    private final List<PreloadReq> ariverRequests = new CopyOnWriteArrayList<>();
    //请求appModle超时时间
    private final int RPC_APPMODEL_TIME_OUT_SECONDS = 30;

    public static MiniAppPreloadHelper getInstance() {
        if (sInstance == null) {
            synchronized (MiniAppPreloadHelper.class) {
                if (sInstance == null) {
                    sInstance = new MiniAppPreloadHelper();
                }
            }
        }
        return sInstance;
    }

    public void preloadMiniAppLaunchFriendly(String appId, Bundle option) {
        // The feature switch picks which readiness signal gates this path. With it on, the request
        // waits for the mini-app provider and is replayed by onMiniProviderInit. With it off, it
        // waits for the framework and is replayed by onInsideFrameworkInit.
        if (SwitchManager.isFeatureOpen("ga_6330x_fix_preload_miniapp_android")) {
            if (!MiniappRuntime.getInstance().hasProviderInit()) {
                PreloadReq req = new PreloadReq(appId, option);
                requests.add(req);
                return;
            }
        } else if (!TheOneLauncher.getInstance().isFrameworkInited()) {
            PreloadReq req = new PreloadReq(appId, option);
            requests.add(req);
            return;
        }
        preloadMiniApp(appId, option);
    }

    public void preloadMiniApp(String appId, Bundle option) {
        //统一检查
        int err = LightAppRuntimeReverseInterface.getInterfaceImpl().checkPreloadMiniApp(appId, option);
        // Any nonzero code from the shared pre-check drops the request silently, without a
        // statistic.
        if (err != 0) {
            return;
        }
        MiniLogger.traceWidget(TAG, "start preloadMiniApp", appId);
        // Records a wall-clock start so both callbacks can report the elapsed milliseconds.
        final long startTime = System.currentTimeMillis();
        MiniAppBundleManager.getInstance().prepareTargetApp(appId, null, false, false,
            1, new IMiniAppPackagePrepareListener() {
                @Override
                public void onSuccess() {
                    long cost = System.currentTimeMillis() - startTime;
                    MiniLogger.traceData(TAG, "preloadMiniApp, preload success", appId, ", cost:", cost);
                    RuntimeStatistics.commitMiniAppPreload(appId, true, cost, null, null);
                }

                @Override
                public void onFail(String errCode, String errMsg) {
                    MiniLogger.traceData(TAG, "preloadMiniApp, preload fail, appId =", appId,
                        ", errCode =", errCode, ", errMsg =", errMsg);
                    long cost = System.currentTimeMillis() - startTime;
                    RuntimeStatistics.commitMiniAppPreload(appId, false, cost, errCode, errMsg);
                }
            }, null);
    }

    public void preloadAriverMiniAppLaunchFriendly(String appId, Bundle option) {
        if (!TheOneLauncher.getInstance().isFrameworkInited()) {
            //框架还没初始化成功，把预下载请求缓存 等框架初始化成功后在执行
            PreloadReq req = new PreloadReq(appId, option);
            ariverRequests.add(req);
            return;
        } else {
            // With the switch on, the eligibility check is deferred into the IO task so it runs
            // off the calling thread. With it off, the check runs here first and only eligible
            // apps get a task.
            if (SwitchManager.isFeatureOpen("ra_6515x_preload_ariver_anr_android") || enablePreloadAriverMiniApp(appId, option)) {
                ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        if (SwitchManager.isFeatureOpen("ra_6515x_preload_ariver_anr_android")) {
                            // The check is repeated here because, with the switch on, the caller
                            // posted the task without checking first.
                            if (!enablePreloadAriverMiniApp(appId, null)) {
                                return;
                            }
                        }
                        preloadAriverMiniApp(appId);
                    }
                });
            }
        }

    }

    /**
     * Returns true only when the appId is non-empty, preloading is enabled for it, and no
     * already-available local package exists. The last case is logged as a successful preload with
     * zero cost, so it still appears in the statistics.
     */
    private boolean enablePreloadAriverMiniApp(String appId, Bundle option) {
        if (TextUtils.isEmpty(appId)) {
            MiniLogger.traceData(TAG, "preloadMiniApp empty, appId =", appId);
            return false;
        }

        if (!MiniAppUtil.enablePreload(appId)) {
            MiniLogger.traceData(TAG, "preloadMiniApp, not able appId =", appId);
            return false;
        }

        AppModel appModel = TheOneAppUtils.getAllAppModel(appId);
        RVResourceManager rvResourceManager = RVProxy.get(RVResourceManager.class);
        if (appModel != null && rvResourceManager.isAvailable(appModel)) {
            RuntimeStatistics.commitAriverMiniAppPreload(appId, true, true,
                0, null, "enablePreloadAriverMiniApp : isAvailable");
            MiniLogger.traceData(TAG, "enablePreloadAriverMiniApp , isAvailable to return :", appId);
            return false;
        }
        return true;
    }

    public void preloadAriverMiniApp(final String appId) {
        MiniLogger.traceData(TAG, "preloadAriverMiniApp, start :", appId);
        // Server time, not the device clock, measures the cost reported in every branch below.
        final long start = LWP.currentServerTime();
        // This call may block the thread for up to 30 seconds when the model has to be fetched.
        final AppModel preAppModel = reqPreAppModel(appId);
        final RVResourceManager rvResourceManager = RVProxy.get(RVResourceManager.class);
        if (preAppModel != null && rvResourceManager.isAvailable(preAppModel)) {
            //有缓存的包不用下载
            RuntimeStatistics.commitAriverMiniAppPreload(appId, true, true,
                LWP.currentServerTime() - start, null, "preloadAriverMiniApp : isAvailable");
            MiniLogger.traceData(TAG, "preloadAriverMiniApp, isAvailable to return :", appId);

        } else {
            if (preAppModel == null) {
                MiniLogger.traceData(TAG, "preloadAriverMiniApp, preAppModel is null :", appId);
                // No statistic is recorded here, because reqPreAppModel has already recorded why
                // no model came back.
                return;
            }
            rvResourceManager.downloadApp(preAppModel, true, new PackageDownloadCallback() {
                @Override
                public void onPrepare (String appId) {
                }

                @Override
                public void onProgress (String appId, int process) {
                }
                /**
                 * App downloading finished.
                 *
                 * @param url download url
                 */
                @Override
                public void onFinish(final String url) {
                    MiniLogger.traceData(TAG, "preloadAriverMiniApp, downloadApp finish :", appId, ", url :", url);
                    //在子线程安装
                    ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                        @Override
                        public void run() {

                            rvResourceManager.installApp(preAppModel, new PackageInstallCallback() {
                                @Override
                                public void onResult(boolean success, String path) {
                                    MiniLogger.traceData(TAG, "install onResult " + success);
                                    long cost = LWP.currentServerTime() - start;
                                    // The third argument stays true in both branches because a
                                    // model was found. An install failure reports error code "-1".
                                    if (success) {
                                        MiniLogger.traceData(TAG, "preloadAriverMiniApp, installApp success :", appId , ", path :", path);
                                        RuntimeStatistics.commitAriverMiniAppPreload(appId, true, true, cost, null, null);
                                    } else {
                                        MiniLogger.traceData(TAG, "preloadAriverMiniApp, installApp fail :", appId, ", path :", path);
                                        RuntimeStatistics.commitAriverMiniAppPreload(appId, false, true, cost, "-1", null);
                                    }
                                }
                            });
                        }
                    });


                }

                @Override
                public void onFailed(String failedAppId, int statusCode, String error) {
                    long cost = LWP.currentServerTime() - start;
                    MiniLogger.traceData(TAG, "preloadAriverMiniApp, downloadApp onfail :", appId, ", msg:", error);
                    // A download failure reports the status code as a string along with the error
                    // text. preAppModel is never null at this point, since the null case returned
                    // earlier.
                    RuntimeStatistics.commitAriverMiniAppPreload(appId, false, (preAppModel != null), cost, String.valueOf(statusCode), error);
                }

                @Override
                public void onCancel(String appId) {
                }
            });
        }
    }

    /**
     * Searches the list linearly by appId. It returns null for a null list or when no entry
     * matches, and the first match wins when there are duplicates.
     */
    private AppModel findTargetInfo(List<AppModel> list, String targetAppId) {
        if (null != list) {
            for (AppModel info : list) {
                if (TextUtils.equals(info.getAppInfoModel().getAppId(), targetAppId)) {
                    return info;
                }
            }
        }
        return null;
    }

    private AppModel reqPreAppModel(final String appId) {
        // A model already known locally is returned at once, with no request or statistic.
        AppModel appModel = TheOneAppUtils.getAllAppModel(appId);
        // One-element arrays let the anonymous callback hand its result and error back to this
        // method, because captured locals must be effectively final.
        final AppModel[] appInfoRes = new AppModel[1];
        if (appModel != null) {
            appInfoRes[0] = appModel;
        } else {
            long start = LWP.currentServerTime();
            NebulaAppUpdater nebulaAppUpdater = new NebulaAppUpdater();
            UpdateAppParam param = new UpdateAppParam(appId, null);
            // The count is one, so whichever of onSuccess or onError fires first releases the
            // waiting thread.
            final CountDownLatch syncLock = new CountDownLatch(1);
            final UpdateAppException[] exceptions = new UpdateAppException[1];

            nebulaAppUpdater.updateApp(param, new UpdateAppCallback() {
                @Override
                public void onSuccess(List<AppModel> appModels) {
                    appInfoRes[0] = findTargetInfo(appModels, appId);
                    syncLock.countDown();
                    MiniLogger.traceData(TAG, "preloadAriverMiniApp, getPreAppModel success :", appId, ", model :", (appInfoRes[0] != null ? appInfoRes[0].toString() : "null"));
                }

                @Override
                public void onError(UpdateAppException e) {
                    exceptions[0] = e;
                    syncLock.countDown();
                    MiniLogger.traceData(TAG, "preloadAriverMiniApp, getPreAppModel error :", appId, ", UpdateAppException :", e.getMessage());
                }
            });
            try {
                // Waits at most 30 seconds. The return value is not checked, so a timeout is
                // detected only by the result slot still being empty.
                syncLock.await(RPC_APPMODEL_TIME_OUT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException ignore) {
                // After an interrupt the method carries on with whatever the slots hold. Catching
                // the exception clears the thread's interrupt flag.
                RVLogger.e(TAG, "sync lock await error!");
            }
            if (null == appInfoRes[0]) {
                //rpc请求 超时了 或者 rpc请求出错
                UpdateAppException exception = exceptions[0];
                // An error callback supplies its code and message. A timeout, or a success whose
                // list lacks this appId, leaves the exception slot empty and is reported as
                // "timeOut".
                RuntimeStatistics.commitAriverMiniAppPreload(
                    appId, false, false, LWP.currentServerTime() - start,
                    (exception != null ? exception.getCode() : "timeOut"), (exception != null ? exception.getMessage() : "timeOut"));
            }
        }
        // A callback that arrives after this return writes into the array too late to change the
        // returned value.
        return appInfoRes[0];
    }

    public void onInsideFrameworkInit() {
        // With the switch on, bundle-path requests wait for onMiniProviderInit instead, so only
        // the Ariver list is replayed unconditionally here.
        if (!SwitchManager.isFeatureOpen("ga_6330x_fix_preload_miniapp_android")) {
            for (PreloadReq req : requests) {
                requests.remove(req);
                // Replay goes back through the launch-friendly entry point, so a request is
                // re-checked and re-queued if its runtime is still not ready.
                preloadMiniAppLaunchFriendly(req.mAppId, req.mConfig);
            }
        }

        for (PreloadReq req : ariverRequests) {
            ariverRequests.remove(req);
            preloadAriverMiniAppLaunchFriendly(req.mAppId, req.mConfig);
        }
    }

    public void onMiniProviderInit() {
        // Each stored request is taken out before replay and re-queued only if still not ready.
        for (PreloadReq req : requests) {
            requests.remove(req);
            preloadMiniAppLaunchFriendly(req.mAppId, req.mConfig);
        }
    }

    /**
     * Holds the appId and option Bundle of a deferred preload until it is replayed.
     */
    static class PreloadReq {
        public String mAppId;
        public Bundle mConfig;

        public PreloadReq(String appId, Bundle bundle) {
            this.mAppId = appId;
            this.mConfig = bundle;
        }
    }
}

/*
 * Implements the taurus AppLoader by turning asynchronous app-info and download callbacks into
 * blocking results. getAppCodeInfo and getPreViewAppCodeInfo both go through getResponse, which
 * waits up to 30 seconds for AppInfoService.prepare and turns the package URL and version into an
 * AppInfoModel. downLoadApp either downloads a debug app through DownloadManager, waiting up to 10
 * seconds, or returns the installed path from AppInfoService. Each wait uses a CountDownLatch
 * checked under a lock on the result holder, so the first of success, error or timeout decides the
 * outcome and later callbacks are ignored. Query outcomes and non-debug download outcomes are
 * reported to statistics and alarms.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.app.api.AppInfoService;
import com.alibaba.lightapp.runtime.app.api.AppInfoServiceImpl;
import com.alibaba.lightapp.runtime.app.install.impl.Callback;
import com.alibaba.lightapp.runtime.app.install.impl.DownloadManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeWeexStatistics;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.AppLoader;

public class WMLAppAdapter implements AppLoader{
    private static final String TAG = "WMLAppAdapter";
    private static final String ERR_NO_RESULT = "ERR_NO_RESULT";
    private static final String ERR_TIME_OUT = "ERR_TIME_OUT";
    //本地调试应用id以debug_app_开头
    public static final String DEBUG_APP_ID_PREFIX = "debug_app";
    /**
     * Shared AppInfoService singleton used to prepare, locate and delete app installs.
     */
    private AppInfoService mAppInfoService;

    public WMLAppAdapter() {
        mAppInfoService = AppInfoServiceImpl.getInstance();
    }

    @Override
    public AppResult<AppInfoModel> getAppCodeInfo(String appCode) {
        WeexLogger.traceApp(TAG, "getAppCodeInfo", appCode);
        return getResponse(appCode);
    }

    @Override
    public AppResult<AppInfoModel> getPreViewAppCodeInfo(String appCode) {
        WeexLogger.traceApp(TAG, "getPreViewAppCodeInfo", appCode);
        return getResponse(appCode);
    }

    @Override
    public AppResult<File> downLoadApp(Context context, String appId, String appName, String zCacheKey) {
        WeexLogger.traceApp(TAG, "downLoadApp",  appId, appName, zCacheKey);

        // Starts as a failed ERR_NO_RESULT result, so a path that never fills it still returns a
        // failure.
        final AppResult<File> result = buildEmptyReponse();
        // 如果本地调试，需要先下载app
        if (isDebugApp(appId)) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // Debug apps need a zCacheKey to download; without one the method fails at once,
            // without waiting and without monitoring.
            if (TextUtils.isEmpty(zCacheKey)) {
                result.success = false;
                result.errorMessage = WMLError.ErrorType.INVALID_ZCACHEKEY_AND_APP_URL.errorMsg;
                result.errorCode = WMLError.ErrorType.INVALID_ZCACHEKEY_AND_APP_URL.errorCode;
                return result;
            }

            DownloadManager.getInstance().download(appId, zCacheKey, new Callback<String>() {
                @Override
                public void onSuccess(String extra) {
                    // The lock plus the count check make the first outcome final. Once the latch
                    // is at zero, whether from an earlier callback or from the timeout below, a
                    // late callback returns without touching result.
                    synchronized (result) {
                        if (countDownLatch.getCount() == 0) {
                            return;
                        }
                        // extra is used as the local file path of the downloaded app.
                        File file = new File(extra);
                        result.success = true;
                        result.data = file;
                        countDownLatch.countDown();
                    }
                }

                @Override
                public void onException(String code, String msg, Throwable throwable) {
                    WeexLogger.traceApp(TAG, "downLoadApp", "download debug app failed", code, msg);
                    synchronized (result) {
                        if (countDownLatch.getCount() == 0) {
                            return;
                        }
                        result.success = false;
                        result.errorCode = code;
                        result.errorMessage = msg;
                        countDownLatch.countDown();
                    }
                }
            });

            try {
                // Whether the wait timed out is judged from the latch count under the lock below,
                // so an interrupted wait is treated the same as a timeout.
                countDownLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            synchronized (result) {
                // A non-zero count means no callback arrived in time; counting down here stops any
                // later callback from overwriting the timeout error.
                if (countDownLatch.getCount() != 0) {
                    result.success = false;
                    result.errorCode = WMLError.ErrorType.ZCACHE_TIMEOUT_ERROR.errorCode;
                    result.errorMessage = WMLError.ErrorType.ZCACHE_TIMEOUT_ERROR.errorMsg;
                    countDownLatch.countDown();
                }
            }

            WeexLogger.traceApp(TAG, "downLoadApp", "download debug app", result.data);
        } else {
            // Non-debug apps must already be installed. A null install path is treated as a failed
            // unzip: the record is deleted before APP_UNZIP_ERROR is reported.
            String installPath = mAppInfoService.getInstallPath(appId);
            WeexLogger.traceApp(TAG, "downLoadApp", "installPath", installPath);
            if (installPath != null) {
                File file = new File(installPath);
                result.success = true;
                result.data = file;
                //download success, commit to monitor.
                downloadAppInfoMonitor(appId, result);
            } else {
                mAppInfoService.delete(appId);
                result.success = false;
                result.errorCode = WMLError.ErrorType.APP_UNZIP_ERROR.errorCode;
                result.errorMessage = WMLError.ErrorType.APP_UNZIP_ERROR.errorMsg;
                //download fail, commit to monitor.
                downloadAppInfoMonitor(appId, result);
            }
        }

        return result;
    }

    @Override
    public void closeApp(String appId, String appName) {
        WeexLogger.traceApp(TAG, "closeApp", appId, appName);
        // Only debug app records are removed on close; regular installs stay, and a null id is
        // ignored.
        if (appId != null) {
            if (isDebugApp(appId)) {
                mAppInfoService.delete(appId);
            }
        }
    }

    @Override
    public void setDamage(String appId, String appName, String zCacheKey) {
        WeexLogger.traceApp(TAG, "setDamage", appId, appName, zCacheKey);
        // The record of a damaged app is deleted whether or not it is a debug app.
        mAppInfoService.delete(appId);
    }

    @Override
    public void commitVisit(String appId, String appName) {
        WeexLogger.traceApp(TAG, "commitVisit", appId, appName);
    }

    private boolean isDebugApp(String appId) {
        // Matches on the debug_app prefix alone; a null appId throws NullPointerException here.
        return appId.startsWith(DEBUG_APP_ID_PREFIX);
    }

    private AppResult<AppInfoModel> getResponse(String appCode) {
        // A one-element array lets the anonymous listener replace the result, and the same array
        // is the lock shared with the timeout handling. Raw AppResult is used because the builders
        // return raw types.
        final AppResult[] response = new AppResult[] { buildEmptyReponse() };
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        // The model built from appCode supplies the app id that prepare looks up and the identity
        // fields of a success result.
        final AppCodeModel appCodeModel = new AppCodeModel(appCode);
        mAppInfoService.prepare(appCodeModel.getAppId(),  new AppInfoService.PrepareListener() {
            @Override
            public void onSuccess(com.alibaba.lightapp.runtime.app.api.AppInfoModel appInfo) {
                synchronized (response) {
                    if (countDownLatch.getCount() == 0) {
                        return;
                    }
                    // Success needs a non-null info with both package_url and version non-empty;
                    // otherwise the callback still ends the wait, but with ERR_NO_RESULT.
                    if (appInfo != null && !TextUtils.isEmpty(appInfo.package_url) && !TextUtils.isEmpty(appInfo.version)) {
                        WeexLogger.traceApp(TAG, "getResponse", "onSuccess", "appCode=", appCode,
                                "package_url=", appInfo.package_url,
                                "version=", appInfo.version);
                        response[0] = buildSuccessReponse(appCodeModel, appInfo.package_url, appInfo.version);
                    } else {
                        WeexLogger.traceApp(TAG, "getResponse", "onSuccess", appInfo != null ? (appInfo.package_url+":"+appInfo.version) : "appInfo = null");
                        response[0] = buildErrorReponse(ERR_NO_RESULT, "either packageUrl or version is empty");
                    }

                    countDownLatch.countDown();
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage, Throwable throwable) {
                WeexLogger.traceApp(TAG, "getResponse", "onException",
                        "errorCode=", errorCode,
                        "errorMessage=", errorMessage,
                        "throwable=", throwable != null ? throwable.getMessage() : "null");
                synchronized (response) {
                    if (countDownLatch.getCount() == 0) {
                        return;
                    }
                    response[0] = buildErrorReponse(errorCode, errorMessage);
                    countDownLatch.countDown();
                }
            }
        });

        try {
            // await returns false when 30 seconds pass without a countDown; the re-check under the
            // lock avoids overwriting a result set by a callback that arrived just after the wait
            // ended.
            boolean timeout = !countDownLatch.await(30, TimeUnit.SECONDS);
            if (timeout) {
                synchronized (response) {
                    if (countDownLatch.getCount() != 0) {
                        response[0] = buildErrorReponse(ERR_TIME_OUT, "time out");
                        countDownLatch.countDown();
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait becomes an ERR_NO_RESULT error carrying the interruption
            // message, unless a callback has already completed it.
            synchronized (response) {
                if (countDownLatch.getCount() != 0) {
                    response[0] = buildErrorReponse(ERR_NO_RESULT, "interrupted " + e.getMessage());
                    countDownLatch.countDown();
                }
            }
        }

        //query response is ready, commit to monitor
        queryAppInfoMonitor(appCodeModel.getAppId(), appCodeModel.getAppName(), response[0]);
        return response[0];
    }

    /**
     * monitor weex mini pkg download info
     * @param miniAppId
     * @param result
     */
    private void downloadAppInfoMonitor(String miniAppId, AppResult<File> result) {
        // A successful download only commits a positive status. A failure also raises a VIP alarm
        // keyed queryAppInfoError with the id and error details, records an AlarmManager download
        // error and commits a negative status. A null result is ignored.
        if (result != null) {
            if (result.success) {
                RuntimeWeexStatistics.commitDownloadPackageStatus(miniAppId, result.errorCode, true);
            } else {
                Map<String, String> errorMap = new HashMap<String, String>();
                errorMap.put("miniAppId", miniAppId);
                errorMap.put("errorCode", result.errorCode);
                errorMap.put("errorMsg", result.errorMessage);
                MiniVipAlarm.vipAlarmPerf("queryAppInfoError", errorMap);
                AlarmManager.getInstance().downloadWXMiniPackageError(result.errorCode, result.errorMessage, miniAppId);
                RuntimeWeexStatistics.commitDownloadPackageStatus(miniAppId, result.errorCode, false);
            }
        }
    }

    /**
     * monitor weex mini pkg info
     * @param miniAppId
     * @param miniAppName
     * @param result
     */
    private void queryAppInfoMonitor(String miniAppId, String miniAppName, AppResult<AppInfoModel> result) {
        // Same reporting as downloadAppInfoMonitor but for the app-info query, adding the app name
        // to the alarm map and calling the query-specific AlarmManager method.
        if (result != null) {
            if (result.success) {
                RuntimeWeexStatistics.commitQueryPackageStatus(miniAppId, result.errorCode, true);
            } else {
                Map<String, String> errorMap = new HashMap<String, String>();
                errorMap.put("miniAppId", miniAppId);
                errorMap.put("appName", miniAppName);
                errorMap.put("errorCode", result.errorCode);
                errorMap.put("errorMsg", result.errorMessage);
                MiniVipAlarm.vipAlarmPerf("queryAppInfoError", errorMap);
                AlarmManager.getInstance().queryWXMiniPackageError(result.errorCode, result.errorMessage, miniAppId, miniAppName);
                RuntimeWeexStatistics.commitQueryPackageStatus(miniAppId, result.errorCode, false);
            }
        }
    }

    /**
     * Builds the model handed to the container: identity fields come from appCodeModel, the zip
     * URL and version come from prepare, every feature flag is switched on and the frame template
     * is priArea.
     */
    private AppResult<AppInfoModel> buildSuccessReponse(final AppCodeModel appCodeModel, String packageUrl, String version) {
        AppResult<AppInfoModel> result = new AppResult<>();
        result.success = true;
        AppInfoModel info = new AppInfoModel();
        AppInfoModel.InfoModel infoModel = new AppInfoModel.InfoModel();
        info.appInfo = infoModel;

        infoModel.appId = appCodeModel.getAppId();
        infoModel.appLogo = appCodeModel.getAppLogo();
        infoModel.appName = appCodeModel.getAppName();
        infoModel.version = appCodeModel.getVersion();
        infoModel.zCacheKey = appCodeModel.getZCacheKey();
        // When appCodeModel carries no zCacheKey, the prepared version string is used as the key
        // instead.
        if (TextUtils.isEmpty(infoModel.zCacheKey)) {
            infoModel.zCacheKey = version;
        }
        infoModel.frameTempType = "priArea";
        infoModel.drawerEnable = true;
        infoModel.favorEnable = true;
        infoModel.footPrintEnable = true;
        infoModel.licenseEnable = true;
        infoModel.userAuthEnable = true;
        infoModel.zipUrl = packageUrl;
        // This overwrites the version copied from appCodeModel above, so the version returned by
        // prepare is the one reported.
        infoModel.version = version;

        result.data = info;
        return result;
    }

    private AppResult buildErrorReponse(String errorCode, String errorMsg) {
        AppResult result = new AppResult();
        result.success = false;
        result.errorCode = errorCode;
        result.errorMessage = errorMsg;
        return result;
    }

    /**
     * Used as the starting value, so a result that no callback or timeout fills in still reads as
     * ERR_NO_RESULT with the message empty.
     */
    private AppResult buildEmptyReponse() {
        AppResult result = new AppResult();
        result.success = false;
        result.errorCode = ERR_NO_RESULT;
        result.errorMessage = "empty";
        return result;
    }
}

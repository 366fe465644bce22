/*
 * Fetches mini-app package metadata, plugin lists and package files, and reports each outcome to
 * statistics and alarms. The RPC entry points build request models from the caller's query and
 * fire an asynchronous service call. They then block the calling thread on a one-shot
 * CountDownLatch until the callback writes a JSON string into a one-element array, or until
 * checkRpcTimeout substitutes an error code. handlePackageDownload streams a package from its URL
 * into a file under the download root, optionally trying the XCDN downloader first and falling
 * back to a plain request. It returns this object as a Future whose isDone reads the shared
 * mPackageDownloadStatus field.
 */
package com.alibaba.lightapp.runtime.ariver.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.p2p.CdnP2PDownloadParam;
import com.alibaba.doraemon.impl.p2p.CdnP2PDownloader;
import com.alibaba.doraemon.impl.p2p.CdnP2PListener;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverDevelopPackageDownloadRequest;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverDevelopPackageDownloadResult;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverDevelopPackageIService;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginIService;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadRequest;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadResult;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverProtocol;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverStartAppModel;
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppQueryRequest;
import com.alibaba.lightapp.runtime.ariver.utils.TheOnePrepareUtils;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.helper.SubPackageHelper;
import com.alibaba.lightapp.runtime.miniapp.debug.DebugInstruction;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppMetaDataQueryModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPackageModel;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.ServiceFactoryWrapper;
import com.alibaba.lightapp.runtime.module.widget.MiniWidgetResourcePlugin;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.NetworkDetector;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.util.LightAppContext;
import com.alibaba.lightapp.runtime.util.NetHelper;
import com.alibaba.wukong.WKManager;
import com.selrovel.idl.client.ServiceFactory;

import dingtalk.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;
import dingtalk.alipay.mobile.nebula.util.H5FileUtil;
import dingtalk.alipay.mobile.nebula.util.H5IOUtils;
import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebulax.resource.api.NXResourcePathProxy;
import dingtalk.alipay.mobile.nebulax.resource.api.appinfo.AppReq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.HeaderFilter;
import taurus.JsonUtils3;
import taurus.LoadCallback;
import taurus.NetInspector;
import taurus.ResourceLoader;

/**
 * 应用包部分
 */
public class TheOnePackageNetworkManager implements Future {
    private static final String TAG = "Ariver:TheOnePackageNetworkManager";
    /**
     * States written into mPackageDownloadStatus. handleDownload sets PROCESSING just before
     * starting the request, and its response callback sets SUCCESS or FAIL. isDone and isCancelled
     * compare against these values.
     */
    private static final int DOWNLOAD_UNKNOWN = -1;
    private static final int DOWNLOAD_FAIL = 0;
    private static final int DOWNLOAD_SUCCESS = 1;
    private static final int DOWNLOAD_CACHE = 2;
    private static final int DOWNLOAD_CANCLED = 3;
    private static final int DOWNLOAD_PROCESSING = 4;

    /**
     * Business id handed to the CdnP2PDownloadParam constructor for every XCDN package download in
     * handleXcdnDownload.
     */
    private static final int BIZID_BUNDLE = 19;

    /**
     * Codes passed to monitorDownloadFailed, where they go to the alarm manager and the download
     * statistics. They are separate from the RESPONSE_* codes below, which are the ones the
     * caller's PackageDownloadCallback.onFailed receives.
     */
    private static final int ERR_CODE_EMPTY_CALLBACK = 1001;
    private static final int ERR_CODE_EMPTY_REQUEST = 1002;
    private static final int ERR_CODE_EMPTY_URL = 1003;
    private static final int ERR_CODE_DOWNLOAD_IO_ERROR = 1004;
    private static final int ERR_CODE_STATUS_CODE_ERR = 1005;
    private static final int ERR_CODE_EMPTY_RES = 1006;
    private static final int ERR_CODE_CREATE_FILE_FAIL = 1007;
    private static final int ERR_CODE_INPUT_STREAM_NULL = 1008;
    private static final int ERR_CODE_RESPONSE_FAIL = 1009;

    /**
     * Codes handed to PackageDownloadCallback.onFailed. PARSE covers exceptions while writing or
     * renaming, and FILE_CREATE a target that can't be created. ERROR covers a non-200 status, an
     * unsuccessful 200 or a null body, INVALID a null response, and REQUEST_INVALID a null request
     * or empty URL.
     */
    private static final int RESPONSE_PARSE_CODE = 6666;
    private static final int RESPONSE_FILE_CREATE_CODE = 5555;
    private static final int RESPONSE_ERROR_CODE = 7777;
    private static final int RESPONSE_INVALID_CODE = 8888;
    private static final int REQUEST_INVALID_CODE = 9999;

    /**
     * Successful downloads that take longer than this (10 * 1000 = 10 000 ms) raise a
     * "miniDownloadLong" performance alarm in monitorDownloadSuccess.
     */
    private static final long LONG_DOWNLOAD_THRESHOLD = 10 * 1000L;

    /**
     * Fixed bundle id sent by wrapperDevPluginRequest. wrapperAriverRequestParams also sends it
     * when its gray feature is on; otherwise it uses the caller's bundle id.
     */
    private static final String PRC_DEBUG_BUNDLE_ID = "com.alibaba.android.rimet";

    /**
     * Keys of the JSON strings returned to callers. resultCode holds one of the RPC_APP_METADATA_*
     * values, and lwpErrorCode carries the service's own error code string on failure.
     */
    private static final String PRC_RESULT_STAT = "stat";
    private static final String PRC_RESULT_STAT_SUCCESS = "success";

    private static final String RPC_RESULT_CODE = "resultCode";
    private static final String RPC_RESULT_DATA = "data";
    private static final String RPC_RESULT_CONFIG = "config";
    private static final String RPC_RESULT_REMOVE_API_LIST = "removeAppIdList";
    private static final String LWP_RPC_ERROR_CODE = "lwpErrorCode";

    /**
     * Latch wait limits used by requestNebulaRpc and checkRpcTimeout. The wait is 30 s when the
     * eapp thread-timeout feature is off, and 30 * 1000 + 1000 = 31 000 ms when it is on. It drops
     * to 2000 ms on the main thread when the gray switch in checkRpcTimeout is open.
     */
    private static final int RPC_TIME_OUT_SECONDS = 30;
    private static final long RPC_TIME_OUT_MILLISECONDS_IN_MAIN = 2000;
    private static final long RPC_TIME_OUT_MILLISECONDS = RPC_TIME_OUT_SECONDS * 1000L + 1000L;

    /**
     * resultCode values written into returned JSON. monitorBizRpc treats any code other than 100
     * as a failure and reports it.
     */
    private static final int RPC_APP_METADATA_SUCCESS = 100;
    private static final int RPC_APP_METADATA_FAIL = 400;
    private static final int RPC_APP_METADATA_PARSE_DATA_ERROR = 300;
    private static final int RPC_APP_METADATA_THREAD_SYNC_ERROR = 500;
    private static final int RPC_APP_METADATA_REQ_NULL = 600;
    private static final int RPC_APP_METADATA_ORGLIST_NULL = 700;
    private static final int RPC_APP_METADATA_MINIAPP_ID_NULL = 800;
    private static final int RPC_APP_METADATA_TIME_OUT = 900;

    /**
     * Send timeout of 40 000 ms, attached through a HeaderFilter to the metadata RPC when its
     * custom-timeout feature is open. It exceeds the 31 000 ms latch wait, so the caller can give
     * up with code 900 before the transport times out.
     */
    private static final long DEFAULT_SEND_TIMEOUT = 40 * 1000L;

    /**
     * Static, so the counter is shared by all instances and threads. Each download attempt takes
     * the next value, so two concurrent downloads of the same package write to different temporary
     * files, such as "<path>_tmp_3" and "<path>_tmp_4".
     */
    private static AtomicInteger sTmpFileRandomIndex = new AtomicInteger(0);

    /**
     * A plugin version starting with this prefix routes handlePluginRpcCall to the
     * development-package service. handleDevPluginRpcCall keeps only the part after the first
     * colon as the version sent.
     */
    public static final String RPC_DEV_PLUGIN_START = "dev:";

    /**
     * One field shared by every download started on this instance. It is written by handleDownload
     * and its response callback, and read by isDone and isCancelled, so it reflects whichever
     * download last wrote it.
     */
    private int mPackageDownloadStatus = DOWNLOAD_UNKNOWN;



    /**
     * Answers a package metadata query with a JSON string and blocks until the service replies or
     * the wait limit passes. A null request returns {"resultCode":600} at once and is counted as a
     * failed package-manage result. Every other outcome is produced and monitored inside
     * requestAriverRpc or requestNebulaRpc.
     */
    public String handleRpcCall(AppReq appReq) {

        long startTime = System.currentTimeMillis();
        MiniLogger.traceApp(TAG, "appReq=", appReq + " start time : " + startTime);

        if(appReq == null){
            JSONObject retResult = new JSONObject();
            retResult.put(RPC_RESULT_CODE, RPC_APP_METADATA_REQ_NULL);
            RuntimeStatistics.commitPackageManageResult(0, RPC_APP_METADATA_REQ_NULL);
            return retResult.toJSONString();
        }
        String retResult = "";
        // Both conditions must hold to use the development-package service: a non-empty protocol
        // and a DEBUG or TRIAL scene. An ONLINE request that carries a protocol, or a DEBUG
        // request without one, still takes the metadata path.
        if(!TextUtils.isEmpty(appReq.protocol)
                && (appReq.scene == AppInfoScene.DEBUG || appReq.scene == AppInfoScene.TRIAL)){
            retResult = requestAriverRpc(appReq, startTime, true);
            MiniLogger.traceApp(TAG, "handleRpcCall", " requestAriverRpc ");
        }else{
            retResult = requestNebulaRpc(appReq, startTime);
            MiniLogger.traceApp(TAG, "handleRpcCall", " requestNebulaRpc ");
        }

        return retResult;
    }


    /**
     * 主动加载小程序的插件时, 通过RPC，拉取插件
     * @param appId
     * @param pluginId
     * @param pluginVersion
     */
    public String handlePluginRpcCall(final String appId, final String pluginId, String pluginVersion) {

        // A missing host or plugin id returns "{}", an empty object with no plugins key and no
        // resultCode, and nothing is reported to monitoring.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(pluginId)){
            MiniLogger.traceApp(TAG, "illegal plugin rpc call : hostAppId or pluginId is null");
            return new JSONObject().toJSONString();
        }

        // A version such as "dev:abc" goes to the development service, but only while the top
        // activity is the host accepted by checkHostAvailable. In any other context the method
        // returns null without sending a request.
        if (!TextUtils.isEmpty(pluginVersion) && pluginVersion.startsWith(RPC_DEV_PLUGIN_START)) {
            if (checkHostAvailable()) {
                return handleDevPluginRpcCall(appId, pluginId, pluginVersion);
            }
            return null;
        } else {
            // The one-element array lets the callback, which may run on another thread, hand its
            // string back. Counting the latch down before await returns makes that write visible
            // to this thread.
            final String[] resultStr = new String[1];
            long startTime = System.currentTimeMillis();
            MiniLogger.traceApp(TAG, "hostAppId=", appId + " pluginId=" + pluginId + " start time : " + startTime);

            final CountDownLatch waitSignal = new CountDownLatch(1);
            // The request carries this app's package name as bundle id and passes pluginVersion
            // unchanged, so "*" or an empty version is sent as is.
            MiniAppAriverPluginPackageDownloadRequest request = this.wrapperAriverPluginRequestParams(pluginId, pluginVersion);

            final long startTime2 = startTime;
            LoadCallback<MiniAppAriverPluginPackageDownloadResult> loadCallback = new LoadCallback<MiniAppAriverPluginPackageDownloadResult>() {
                @Override
                public void onLoadSuccess(MiniAppAriverPluginPackageDownloadResult result) {
                    MiniLogger.traceApp(TAG, "handlePluginRpcCall success : cost : " + (System.currentTimeMillis() - startTime2));
                    resultStr[0] = parseAriverPluginReqResult(result);
                    waitSignal.countDown();
                }

                @Override
                public void onException(String code, String errorMsg, Throwable exp) {
                    MiniLogger.traceApp(TAG, "handlePluginRpcCall onException:  code : " + code + " errMsg : " + errorMsg);
                    // On exception nothing is written to resultStr, so the method returns null
                    // unless checkRpcTimeout reports a timeout or interrupt.
                    waitSignal.countDown();
                }
            };

            // When the widget module is registered it serves the plugin request; otherwise the
            // plugin RPC service is called directly. Both paths are given the same callback, which
            // must count the latch down, or the caller waits for the full timeout.
            MiniWidgetResourcePlugin miniWidgetResourcePlugin = ModuleProxy.get(MiniWidgetResourcePlugin.class);
            if(miniWidgetResourcePlugin != null) {
                miniWidgetResourcePlugin.getPluginPackage(request, loadCallback);
            } else {
                MiniAppAriverPluginIService iService = ServiceFactory.get(MiniAppAriverPluginIService.class);
                iService.getPluginPackage(request, loadCallback);
            }

            // checkRpcTimeout blocks until the callback releases the latch or the limit passes. It
            // returns null when released in time, so only an interrupt or timeout error replaces
            // what the callback wrote. Passing null as the request skips monitorBizRpc for plugin
            // calls.
            String rpcTimeoutRet = checkRpcTimeout(null, waitSignal);
            if(rpcTimeoutRet != null){
                resultStr[0] = rpcTimeoutRet;
            }
            return resultStr[0];
        }
    }

    /**
     * Returns true only when the top container activity is a TheOneActivityBase whose start
     * parameters hold exactly this fixed appId. Any other activity type, a missing top activity or
     * a different appId gives false.
     */
    private boolean checkHostAvailable() {
        Activity topActivity = TheOneContainerTaskManager.getInstance().getTopActivity();
        if (topActivity instanceof TheOneActivityBase) {
            TheOneActivityBase activityBase = (TheOneActivityBase) topActivity;
            if ("5000000000103787".equals(MiniAppUtil.getAriverStartParams(activityBase).getString("appId"))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 主动加载小程序的插件时, 通过RPC，拉取插件
     * @param appId
     * @param pluginId
     * @param pluginVersion
     */
    private String handleDevPluginRpcCall(final String appId, final String pluginId, String pluginVersion) {

        final String[] resultStr = new String[1];
        long startTime = System.currentTimeMillis();
        MiniLogger.traceApp(TAG, "hostAppId=", appId + " pluginId=" + pluginId + " start time : " + startTime);

        final CountDownLatch waitSignal = new CountDownLatch(1);
        // Strips the prefix: "dev:abc" splits into ["dev", "abc"] and the version becomes "abc".
        // Extra segments are ignored, so "dev:a:b" gives "a". A bare "dev:" splits into just
        // ["dev"], because split drops trailing empty strings, and the version keeps its prefix.
        final String[] sss = pluginVersion.split(":");
        if (sss.length > 1) {
            pluginVersion = sss[1];
        }
        // The request is a single-app DEBUG-scene query with the fixed debug bundle id and the
        // current user's org ids.
        MiniAppAriverDevelopPackageDownloadRequest request = this.wrapperDevPluginRequest(pluginId, pluginVersion);

        MiniAppAriverDevelopPackageIService iService = ServiceFactory.get(MiniAppAriverDevelopPackageIService.class);

        final long startTime2 = startTime;
        iService.getPackage(request, new LoadCallback<MiniAppAriverDevelopPackageDownloadResult>() {
            @Override
            public void onLoadSuccess(MiniAppAriverDevelopPackageDownloadResult result) {
                MiniLogger.traceApp(TAG, "DevelopPackageIService.getPackage onLoadSuccess cost : " + (System.currentTimeMillis() - startTime2));
                resultStr[0] = parseAriverDevPluginReqResult(result);
                waitSignal.countDown();
            }

            @Override
            public void onException(String code, String errorMsg, Throwable exp) {
                MiniLogger.traceApp(TAG, "DevelopPackageIService.getPackage", "errorCode=", code, "errorMsg=", errorMsg);
                // On failure the result carries resultCode 400 plus the service's code under
                // lwpErrorCode. This differs from the plugin path, which leaves the result null.
                resultStr[0] = createErrorMsg(RPC_APP_METADATA_FAIL, code);
                waitSignal.countDown();
            }
        });


        String rpcTimeoutRet = checkRpcTimeout(null, waitSignal);
        if(rpcTimeoutRet != null){
            resultStr[0] = rpcTimeoutRet;
        }
        return resultStr[0];
    }

    /**
     * Builds a one-entry query for the development service: a fixed debug bundle id, DEBUG scene,
     * null protocol and org ids in extendedJson. Unlike wrapperAriverQueryParams, the version is
     * copied even when it is "*" or empty.
     */
    private MiniAppAriverDevelopPackageDownloadRequest wrapperDevPluginRequest(String miniAppId, String version){
        MiniAppAriverDevelopPackageDownloadRequest request = new MiniAppAriverDevelopPackageDownloadRequest();
        request.extendedJson = this.generateExtendedInfo();
        request.bundleId = PRC_DEBUG_BUNDLE_ID;
        request.scene = AppInfoScene.DEBUG.name();
        request.protocol = null;
        List<MiniAppQueryRequest> miniAppQueryRequestList = new ArrayList<>();
        MiniAppQueryRequest miniAppQueryRequest = new MiniAppQueryRequest();
        miniAppQueryRequest.miniAppId = miniAppId;
        miniAppQueryRequest.version = version;
        miniAppQueryRequestList.add(miniAppQueryRequest);
        request.miniAppQueryRequests = miniAppQueryRequestList;
        return request;
    }


    /**
     * 包下载，灰度开启时优先走 xcdn 下载，失败后走普通请求下载
     * @param h5DownloadRequest
     * @param callback
     * @return
     */
    public Future handlePackageDownload(final PackageDownloadRequest h5DownloadRequest, final PackageDownloadCallback callback){

        // With no callback there is nobody to notify, so the failure goes only to monitoring and
        // null is returned instead of a Future. The later checks also call onFailed before
        // reporting.
        if (callback == null) {
            MiniLogger.traceData(TAG, "callback is null");
            monitorDownloadFailed(false, ERR_CODE_EMPTY_CALLBACK, "callback is null", "", "");
            return null;
        }

        if (h5DownloadRequest == null) {
            MiniLogger.traceData(TAG, "download failed, h5DownloadRequest is null");
            callback.onFailed(null, REQUEST_INVALID_CODE, "download failed, PackageDownloadRequest is null");
            monitorDownloadFailed(false, ERR_CODE_EMPTY_REQUEST, "h5DownloadRequest is null", "", "");
            return null;
        }

        // Final copies are captured by the anonymous loader callback below, which may run after
        // this method returns.
        final PackageDownloadRequest packageDownloadRequest = h5DownloadRequest;
        final String downloadUrl = h5DownloadRequest.getDownloadUrl();
        final PackageDownloadCallback packageDownloadCallback = callback;
        final String version = h5DownloadRequest.getVersion();
        final boolean isUrgent = h5DownloadRequest.isUrgentResource();

        if (TextUtils.isEmpty(downloadUrl)) {
            MiniLogger.traceData(TAG, "download failed,the url is empty");
            callback.onFailed(downloadUrl, REQUEST_INVALID_CODE, "download failed, the url is empty");
            monitorDownloadFailed(isUrgent, ERR_CODE_EMPTY_URL, "url is empty", "", version);
            return null;
        }

        // Start time and the NetHelper.getTotalRxKBytes reading are taken before any network work.
        // createDownloadInfo later subtracts them to get duration and kilobytes received; an XCDN
        // fallback keeps these original values.
        final long downloadStartTime = System.currentTimeMillis();
        final long startTotalRxKBytes = NetHelper.getTotalRxKBytes();

        MiniLogger.traceData(TAG, "downloadUrl==>", downloadUrl, " fileName==>", h5DownloadRequest.getFileName(), " miniAppId==>", h5DownloadRequest.getAppId());

        // With the XCDN gray switch on, the "XcdnEngine" module is loaded first. A successful load
        // downloads through handleXcdnDownload. A load failure reported through onException, or an
        // exception thrown by loadModule itself, falls back to handleDownload. All three routes
        // return this object as the Future.
        if (GrayUtil.isEnableXCdnForThePackage()) {
            try{
                ResourceLoader.getInstance().loadModule("XcdnEngine",  new ResourceLoader.LoadCallback<Void>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(Void ctx, int process) {
                    }

                    @Override
                    public void onSuccess(Void ctx) {
                        MiniLogger.traceData(TAG, "the one pacage using xcdn download");
                        handleXcdnDownload(packageDownloadRequest, packageDownloadCallback, downloadUrl, version, isUrgent, downloadStartTime, startTotalRxKBytes);
                    }

                    @Override
                    public void onException(String msg, String msg1) {
                        handleDownload(packageDownloadRequest, packageDownloadCallback, downloadUrl, version, isUrgent, downloadStartTime, startTotalRxKBytes);
                    }
                });
            } catch (Exception e) {

                MiniLogger.traceData(TAG, "the one pacage using request download: "+ e.getMessage());
                handleDownload(h5DownloadRequest, packageDownloadCallback, downloadUrl, version, isUrgent, downloadStartTime, startTotalRxKBytes);
            }
            return this;
        }

        MiniLogger.traceData(TAG, "the one pacage using request download");
        handleDownload(h5DownloadRequest, packageDownloadCallback, downloadUrl, version, isUrgent, downloadStartTime, startTotalRxKBytes);
        return this;
    }

    /**
     * Downloads straight to the final path from getDownloadPatch, with HTTP support and backup
     * storage enabled. Success hands the path to the callback without calling
     * monitorDownloadSuccess or touching mPackageDownloadStatus. Any error code restarts the
     * download with handleDownload, reusing the original start time and byte counter, so reported
     * time and size include the failed XCDN attempt.
     */
    private void handleXcdnDownload(
            final PackageDownloadRequest packageDownloadRequest,
            final PackageDownloadCallback packageDownloadCallback,
            final String downloadUrl,
            final String version,
            final boolean isUrgent,
            final long downloadStartTime,
            final long startTotalRxKBytes
    ) {

        CdnP2PDownloader cdnp2pFileDownloader = (CdnP2PDownloader) Doraemon.getArtifact("XCDNFILEDOWNLOADER");
        final String url = packageDownloadRequest.getDownloadUrl();
        final String filePath = getDownloadPatch(packageDownloadRequest);
        final File file = new File(filePath);
        CdnP2PDownloadParam cdnp2pDownloadParam = new CdnP2PDownloadParam(BIZID_BUNDLE).httpSupport(true).useBackupStorage(true);
        cdnp2pFileDownloader.download(url, file.getPath(), cdnp2pDownloadParam,  new CdnP2PListener() {
            @Override
            public void onStart() {
                MiniLogger.traceData(TAG, "xcdn download start"+ url);
            }
            @Override
            public void onDownloadSuccess() {
                MiniLogger.traceData(TAG, "xcdn download success"+ url);
                packageDownloadCallback.onFinish(file.getPath());
            }
            @Override
            public void onDownloadError(int i) {
                MiniLogger.traceData(TAG, "the one pacage using request download after xcnd failed");
                handleDownload(packageDownloadRequest, packageDownloadCallback, downloadUrl, version, isUrgent, downloadStartTime, startTotalRxKBytes);

            }

            @Override
            public void onProgress(int i) {
            }
        });
    }

    /**
     * Plain request download that streams the response body to a file and tells the callback
     * either the final path or an error code. All result handling runs in onRequestFinsh. Each
     * outcome calls the callback at most once and reports success or failure to monitoring.
     */
    private void handleDownload(
            final PackageDownloadRequest packageDownloadRequest,
            final PackageDownloadCallback packageDownloadCallback,
            final String downloadUrl,
            final String version,
            final boolean isUrgent,
            final long downloadStartTime,
            final long startTotalRxKBytes) {

        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.setRequestUrl(downloadUrl);

        request.setResponseReceiver(new ResponseReceiver() {
            @Override
            public void onRequestStarted(Request request) {}

            @Override
            public void onRequestFinsh(Request request, Response response) {

                // Measured when the request finishes, whatever the outcome, and committed as the
                // app's download time before the status is examined.
                DownloadInfo downloadInfo = createDownloadInfo(downloadStartTime, startTotalRxKBytes);

                long downloadTime = (downloadInfo != null) ? downloadInfo.downloadTime : 0;
                RuntimeStatistics.commitMiniappDownLoadTime(packageDownloadRequest.getAppId(), downloadTime);

                if(response != null) {
                    MiniLogger.traceData(TAG, "onRequestFinish code==>", response.getStatusCode());
                    // Only status 200 goes on to read the body, and response.isSuccess() must also
                    // be true. A 200 the response still marks unsuccessful reports
                    // RESPONSE_ERROR_CODE to the caller and ERR_CODE_RESPONSE_FAIL to monitoring.
                    if(response.getStatusCode() == 200) {
                        if(!response.isSuccess()) {
                            mPackageDownloadStatus = DOWNLOAD_FAIL;
                            if(null != packageDownloadCallback) {
                                packageDownloadCallback.onFailed(downloadUrl, RESPONSE_ERROR_CODE, "response failed");
                            }
                            monitorDownloadFailed(isUrgent, ERR_CODE_RESPONSE_FAIL, "response failed" + "status code=" + response.getStatusCode() + " errorMsg= " + response.getErrorDescription() , packageDownloadRequest.getAppId(), version);
                            MiniLogger.traceData(TAG, "response failed, statusCode=200, errorMsg=", response.getErrorDescription());
                        } else {

                            //文件已存在，不下载
                            String filePath = getDownloadPatch(packageDownloadRequest);
                            File file = new File(filePath);
                            // A file already present at the target path counts as downloaded. The
                            // body is never read; the path is reported and success is recorded
                            // with the cached flag set.
                            if(H5FileUtil.exists(file)) {
                                MiniLogger.traceData(TAG, "onRequestFinish file exists and path==>", filePath);
                                mPackageDownloadStatus = DOWNLOAD_SUCCESS;
                                if(packageDownloadCallback != null) {
                                    packageDownloadCallback.onFinish(filePath);
                                }
                                monitorDownloadSuccess(packageDownloadRequest.getAppId(), true, downloadInfo, version);
                                return;
                            }

                            InputStream inputStream = response.getResponseBody();

                            // A null body fails here only while this feature is open. With it
                            // closed, the file is still created and the first read throws, which
                            // lands in the catch below with RESPONSE_PARSE_CODE.
                            if (inputStream == null && RuntimeFeatureManager.getInstance().isFeatureOpen(
                                    "hybrid_enable_handle_null_inputstream", true)) {
                                // add nullable check
                                mPackageDownloadStatus = DOWNLOAD_FAIL;
                                if(packageDownloadCallback != null) {
                                    packageDownloadCallback.onFailed(downloadUrl, RESPONSE_ERROR_CODE, "download failed, inputStream is null");
                                }
                                monitorDownloadFailed(isUrgent, ERR_CODE_INPUT_STREAM_NULL, "status code=" + response.getStatusCode() + " errorMsg= " + response.getErrorDescription() , packageDownloadRequest.getAppId(), version);
                                MiniLogger.traceData(TAG, "onRequestFinish inputStream is null, errorMsg is: ", response.getErrorDescription());
                                return;
                            }

                            // Temporary naming: for a target ".../pkg" and counter value 7 the
                            // data goes to ".../pkg_tmp_7" and is renamed afterwards. This keeps a
                            // half-written file away from the final path, which the exists check
                            // above accepts without reading it. With the switch closed, the stream
                            // is written straight to the final path.
                            String newFileSuffix = "_tmp_"+sTmpFileRandomIndex.incrementAndGet();
                            String newFilePath = filePath+newFileSuffix;
                            File newFile = new File(newFilePath);
                            String downloadTmpFilePath = newFilePath;
                            if(!SwitchManager.isFeatureOpen("ra_608x_pkg_tmpfile_android")) {
                                //如果开关不开，则走原来的逻辑
                                downloadTmpFilePath = filePath;
                            }

                            // If the file cannot be created, the callback gets
                            // RESPONSE_FILE_CREATE_CODE naming the final path, and nothing is read
                            // from the response.
                            if(H5FileUtil.create(downloadTmpFilePath)){
                                FileOutputStream fileOutputStream = null;
                                // Pooled 1024-byte buffer, borrowed from H5IOUtils and returned in
                                // the finally block on every path.
                                byte[] bytes = H5IOUtils.getBuf(1024);
                                try{
                                    fileOutputStream = new FileOutputStream(downloadTmpFilePath);
                                    int length = -1;
                                    while((length = inputStream.read(bytes)) != -1) {
                                        fileOutputStream.write(bytes, 0, length);
                                    }
                                    // The switch is read again here rather than reused, and the
                                    // rename happens only in temp-file mode. File.renameTo signals
                                    // failure by returning false rather than throwing. The exists
                                    // check that follows is what turns a failed rename into an
                                    // exception and sends it down the failure path.
                                    if(SwitchManager.isFeatureOpen("ra_608x_pkg_tmpfile_android")) {
                                        try{
                                            newFile.renameTo(file);
                                        } catch (Exception e) {
                                            MiniLogger.traceData(TAG, "onRequestFinish rename tmpFile to file error==>", e.getMessage());
                                        }
                                        //再次检查是否真的存在
                                        if(!file.exists()){
                                            throw new RuntimeException(file.getAbsolutePath() + " not exist!");
                                        }
                                    }
                                    MiniLogger.traceData(TAG, "onRequestFinish download and path==>", filePath);
                                    // The status and the callback are set only after the data is
                                    // at the final path, so onFinish never sees a temporary name.
                                    mPackageDownloadStatus = DOWNLOAD_SUCCESS;
                                    if(packageDownloadCallback != null) {
                                        packageDownloadCallback.onFinish(filePath);
                                    }

                                    monitorDownloadSuccess(packageDownloadRequest.getAppId(), false, downloadInfo, version);
                                } catch (Exception e){
                                    e.printStackTrace();
                                    H5IOUtils.closeQuietly(fileOutputStream);
                                    new File(downloadTmpFilePath).delete();
                                    mPackageDownloadStatus = DOWNLOAD_FAIL;
                                    if(packageDownloadCallback != null) {
                                        packageDownloadCallback.onFailed(downloadUrl, RESPONSE_PARSE_CODE, "download failed, parse error msg=>" + e.getMessage());
                                    }
                                    monitorDownloadFailed(isUrgent, ERR_CODE_DOWNLOAD_IO_ERROR, "onRequestFinish fail and reason=" + e.getMessage(), packageDownloadRequest.getAppId(), version);
                                } finally {
                                    // Runs after success and failure alike: releases the buffer,
                                    // closes both streams, and logs the final file's size when the
                                    // file exists.
                                    H5IOUtils.returnBuf(bytes);
                                    H5IOUtils.closeQuietly(fileOutputStream);
                                    H5IOUtils.closeQuietly(inputStream);
                                    if(H5FileUtil.exists(file)) {
                                        MiniLogger.traceData(TAG, "onRequestFinish package size==>", file.length());
                                    }
                                }

                            }else {
                                mPackageDownloadStatus = DOWNLOAD_FAIL;
                                if(packageDownloadCallback != null) {
                                    packageDownloadCallback.onFailed(downloadUrl, RESPONSE_FILE_CREATE_CODE, " can't create new file : " + filePath);
                                }
                                monitorDownloadFailed(isUrgent, ERR_CODE_CREATE_FILE_FAIL, "file path =" + filePath, packageDownloadRequest.getAppId(), version);
                                MiniLogger.traceData(TAG, "onRequestFinish : can't create new file ==>", filePath);
                            }
                        }
                    } else {
                        // Any status other than 200 fails, with the status code in the caller's
                        // message and the status and error description in the monitoring message.
                        mPackageDownloadStatus = DOWNLOAD_FAIL;
                        if(null != packageDownloadCallback) {
                            packageDownloadCallback.onFailed(downloadUrl, RESPONSE_ERROR_CODE, "download failed, status code=>" + response.getStatusCode());
                        }
                        monitorDownloadFailed(isUrgent, ERR_CODE_STATUS_CODE_ERR, "status code=" + response.getStatusCode() + " errorMsg= " + response.getErrorDescription(), packageDownloadRequest.getAppId(), version);
                    }
                }else {
                    // A null response is reported as RESPONSE_INVALID_CODE to the caller and
                    // ERR_CODE_EMPTY_RES to monitoring.
                    mPackageDownloadStatus = DOWNLOAD_FAIL;
                    if(null != packageDownloadCallback){
                        packageDownloadCallback.onFailed(downloadUrl, RESPONSE_INVALID_CODE, "download failed,response is null");

                    }
                    monitorDownloadFailed(isUrgent, ERR_CODE_EMPTY_RES, "response is null", packageDownloadRequest.getAppId(), version);
                    MiniLogger.traceData(TAG, "onRequestFinsh response is null");
                }
            }

            @Override
            public void onProgressChange(Request request, long l, long l1) {}
        });

        // Set before start so the status reads PROCESSING while the request runs. The response
        // callback then replaces it.
        mPackageDownloadStatus = DOWNLOAD_PROCESSING;
        request.start();
    }

    /**
     * Builds the absolute package path: root plus "/" + file name, or, with no file name, the
     * URL's last segment including its leading slash. For example, URL ".../pkg/abc.zip" with no
     * file name gives root + "/abc.zip". A URL with no "/" makes substring(-1) throw. The root
     * comes from NXResourcePathProxy when it returns a non-empty path, otherwise from the default
     * download dir.
     */
    private String getDownloadPatch(PackageDownloadRequest packageDownloadRequest) {
        String fileName = packageDownloadRequest.getFileName();
        String filePath = null;
        if(!TextUtils.isEmpty(fileName)) {
            filePath = "/"+fileName;
        } else {
            filePath = packageDownloadRequest.getDownloadUrl().substring(packageDownloadRequest.getDownloadUrl().lastIndexOf("/"));
        }

        Context context = H5Utils.getContext();
        if(context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        String rootPath = null;
        NXResourcePathProxy provider = RVProxy.get(NXResourcePathProxy.class);
        if(provider != null) {
            rootPath = provider.getDownloadRootPath(context);
        }
        if(TextUtils.isEmpty(rootPath)){
            rootPath = H5DownloadRequest.getDefaultDownloadDir(context);
        }
        return rootPath + filePath;
    }


    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return mPackageDownloadStatus == DOWNLOAD_CANCLED;
    }

    /**
     * Only SUCCESS and FAIL count as done. The shared field does not say which download it belongs
     * to.
     */
    @Override
    public boolean isDone() {
        return mPackageDownloadStatus == DOWNLOAD_SUCCESS || mPackageDownloadStatus == DOWNLOAD_FAIL;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return null;
    }

    @Override
    public Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return null;
    }


    /**
     * Example: createErrorMsg(900) gives {"resultCode":900}, the shape monitorBizRpc reads back.
     */
    private String createErrorMsg(int errCode){
        JSONObject retResult = new JSONObject();
        retResult.put(RPC_RESULT_CODE, errCode);

        return retResult.toJSONString();
    }

    /**
     * Adds the service error code under lwpErrorCode, which selects the detailed statistics call
     * in monitorBizRpc. For example, (400, "x") gives {"resultCode":400,"lwpErrorCode":"x"}.
     */
    private String createErrorMsg(int errCode, String lwpErrorCode){
        JSONObject retResult = new JSONObject();
        retResult.put(RPC_RESULT_CODE, errCode);
        retResult.put(LWP_RPC_ERROR_CODE, lwpErrorCode);

        return retResult.toJSONString();
    }

    /**
     * Reports one RPC result string. An empty or null result is ignored; this includes the null
     * that checkRpcTimeout returns on success and a metadata success with a null model. Any
     * resultCode other than 100 counts as a failure, including a missing key, which getIntValue
     * reads as 0. JSON parse errors are only printed.
     */
    private void monitorBizRpc(String result, String request, AppReq appReq) {
        if (TextUtils.isEmpty(result)) {
            // do nothing
            return;
        }

        try {
            JSONObject retObj = JsonUtils3.parseObject(result);
            if (retObj != null) {
                int resultCode = retObj.getIntValue(RPC_RESULT_CODE);
                if (resultCode != 100) {
                    //上报相关信息
                    AlarmManager.getInstance().fetchAlipayPackageConfigError(resultCode);
                    String lwpErrorCode = retObj.getString(LWP_RPC_ERROR_CODE);
                    // Statistics use the detailed form, with error code and request mode, only
                    // when the service supplied an lwpErrorCode.
                    if(TextUtils.isEmpty(lwpErrorCode)){
                        RuntimeStatistics.commitPackageManageResult(0, resultCode);
                    }else{
                        RuntimeStatistics.commitPackageManageResult(lwpErrorCode, appReq != null ? appReq.reqmode : "", 0, resultCode);
                    }
                    // The alarm carries the query, the long-connection state, the time since the
                    // light app's init, and network info. Any error while building or sending it
                    // is printed and does not affect the returned result.
                    try{
                        Map<String, String> domainParams = new HashMap<>();
                        domainParams.put(LWP_RPC_ERROR_CODE, lwpErrorCode);
                        domainParams.put(RPC_RESULT_CODE, String.valueOf(resultCode));
                        domainParams.put("query", request);
                        domainParams.put("lwpConnectStatus", String.valueOf(WKManager.isConnected()));
                        domainParams.put("processRunTime", String.valueOf(System.currentTimeMillis() - LightAppContext.getLightAppInitTime()));
                        domainParams.put("netInfo", ActivityUtils.getNetInfo(AppContextHolder.getInstance().getContext()));

                        // A sync alarm is raised when reqmode contains "syncforce"; any other or
                        // null reqmode, or a null appReq, is reported as async.
                        boolean forceSync = appReq != null && appReq.reqmode != null && appReq.reqmode.contains("syncforce");

                        if (forceSync) {
                            MiniVipAlarm.alarm(205600000, "BizRpcFailSync", domainParams);
                        } else {
                            MiniVipAlarm.alarm(205600001, "BizRpcFailAsync", domainParams);
                        }
                    }catch(Throwable t){
                        t.printStackTrace();
                    }
                } else {
                    RuntimeStatistics.commitPackageManageResult(1, resultCode);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one metadata query. Empty or "*" versions leave model.version unset. Null org ids are
     * dropped and the rest go into extendedJson as {"orgIdList":[...]}. localVersion comes from
     * appReq.existed, a JSON object keyed by app id: {"A":{"version":"1.0.2"}} gives "1.0.2" for
     * app A. Parse failures there, or a null appReq, are only logged. Sub-packages are always
     * requested.
     */
    private MiniAppMetaDataQueryModel wrapperQueryParams(String miniAppId, String version, List<Long> orgIdList, AppReq appReq) {
        MiniAppMetaDataQueryModel model = new MiniAppMetaDataQueryModel();
        model.miniAppId = miniAppId;
        if (!TextUtils.isEmpty(version) && !TextUtils.equals("*", version)) {
            model.version = version;
        }

        JSONArray orgList = new JSONArray();
        if (orgIdList != null) {
            for (Long orgId : orgIdList) {
                if (orgId != null) {
                    orgList.add(orgId);
                }
            }
        }

        JSONObject extendParam = new JSONObject();
        extendParam.put("orgIdList", orgList);
        model.extendedJson = extendParam.toJSONString();
        model.querySource = 0;
        try {
            JSONObject existedObj = JSONObject.parseObject(appReq.existed);
            if (existedObj != null) {
                JSONObject appExistInfo = existedObj.getJSONObject(miniAppId);
                if (appExistInfo != null) {
                    model.localVersion = appExistInfo.getString("version");
                }
            }
        } catch (Exception e) {
            MiniLogger.traceApp(TAG, "MiniAppIService.getMiniAppMetaData", "existed parseObject exception=", e.getMessage());
        }
        model.supportSubPackages = true;

        return model;
    }

    /**
     * Duration in milliseconds and kilobytes received for one download, filled by
     * createDownloadInfo and read by monitorDownloadSuccess.
     */
    class DownloadInfo{
        long downloadTime;
        long appTotalKBytes;
    }

    /**
     * Reports a failed download to the alarm manager, download statistics and bundle update
     * status, then runs a network inspection. The inspection callback raises a sync alarm for
     * urgent resources and an async one otherwise, with network details attached. Process run time
     * is computed before inspecting, so it reflects when the failure happened.
     */
    private void monitorDownloadFailed(boolean isUrgent, int errorCode, String errorMsg, String miniAppId, String version) {
        AlarmManager.getInstance().downloadAlipayPackageError(errorCode, errorMsg, miniAppId);
        RuntimeStatistics.commitMiniappDownLoadStatus(miniAppId, 0, errorCode);
        MiniAppBundleManager.getInstance().updateBundleUpdateStatus(false, miniAppId, version, true);

        try {
            final long processTime = System.currentTimeMillis() - LightAppContext.getLightAppInitTime();
            NetInspector.inspect(AppContextHolder.getInstance().getContext().getBaseContext(), new NetInspector.NetInspectCallback() {

                @Override
                public void callback(NetInspector.NetInspectInfo netInspectInfo) {

                    Map<String, String> domainParams = new HashMap<>();
                    NetworkDetector.addNetInspectParams(domainParams, netInspectInfo);
                    domainParams.put("appId", miniAppId);
                    domainParams.put("errorCode", String.valueOf(errorCode));
                    domainParams.put("errorDetail", errorMsg);
                    domainParams.put("processRunTime", String.valueOf(processTime));

                    if (isUrgent) {
                        MiniVipAlarm.alarm(205600003,"MiniDownloadFailSync", domainParams);
                    } else {
                        MiniVipAlarm.alarm(205600002,"MiniDownloadFailAsync", domainParams);
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Counts the success with the cached flag as 1 or 0 and marks the bundle as updated. Only
     * downloads over 10 000 ms raise the perf alarm. A null DownloadInfo reads as zero time and
     * size, so it never crosses the threshold.
     */
    private void monitorDownloadSuccess(String miniAppId, boolean isCached, DownloadInfo downloadInfo, String version) {

        RuntimeStatistics.commitMiniappDownLoadStatus(miniAppId, 1, isCached?1:0);
        MiniAppBundleManager.getInstance().updateBundleUpdateStatus(true, miniAppId, version, true);

        long downloadTime = (downloadInfo != null) ? downloadInfo.downloadTime : 0;
        long appTotalKBytes = (downloadInfo != null) ? downloadInfo.appTotalKBytes : 0;

        if(downloadTime > LONG_DOWNLOAD_THRESHOLD){
            try{
                Map<String, String> domainParams = new HashMap<>();
                domainParams.put("appId", miniAppId);
                domainParams.put("time", String.valueOf(downloadTime));
                domainParams.put("cached", String.valueOf(isCached));
                domainParams.put("network", ActivityUtils.getNetInfo(null));
                // Speed in KB per second. For example, 2048 KB in 16 000 ms gives 2048 * 1000 /
                // 16000 = 128. The downloadTime > 0 guard avoids a division by zero.
                domainParams.put("netSpeed", String.valueOf(downloadTime > 0 ? appTotalKBytes * 1000 / downloadTime : 0));
                domainParams.put("processRunTime", String.valueOf(System.currentTimeMillis() - LightAppContext.getLightAppInitTime()));

                MiniVipAlarm.vipAlarmPerf("miniDownloadLong", domainParams);
            }catch(Throwable t){
                t.printStackTrace();
            }
        }

        MiniLogger.tracePerf(TAG, "miniDownload", miniAppId, downloadTime, appTotalKBytes);
    }

    /**
     * Always returns a new object, so callers' null checks never take the zero branch. Example: a
     * start time of 1000 and a current time of 4500 give a downloadTime of 3500 ms.
     */
    private DownloadInfo createDownloadInfo(long downloadStartTime, long startTotalRxKBytes) {

        long downloadTime = System.currentTimeMillis() - downloadStartTime;
        long appTotalKBytes = NetHelper.getTotalRxKBytes() - startTotalRxKBytes;

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.downloadTime = downloadTime;
        downloadInfo.appTotalKBytes = appTotalKBytes;

        return downloadInfo;
    }

    /**
     * Turns appReq.query, a JSON object whose values each hold app_id and version, into metadata
     * queries. It calls MiniAppIService and blocks for the answer. On success it returns
     * resultCode 100, stat "success", data, config and removeAppIdList. Interrupts, timeouts and
     * service errors become 500, 900 and 400, and every outcome goes through monitorBizRpc.
     */
    private String requestNebulaRpc(AppReq appReq, long startTime){
        final List<MiniAppMetaDataQueryModel> miniAppMetaDataQueryModels = new ArrayList<>();

        final String request = appReq.query;
        try {
            // A null or malformed query fails here and is only logged. The RPC is still sent with
            // the queries built so far, possibly none.
            JSONObject queryObject = JSONObject.parseObject(request);
            for (Map.Entry<String, Object> entry : queryObject.entrySet()) {
                final String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                JSONObject result = queryObject.getJSONObject(key);
                if (result != null) {
                    String appId = result.getString("app_id");
                    if (TextUtils.isEmpty(appId)) {
                        continue;
                    } else {

                        // APPX开关
                        if (DebugInstruction.isAppxUpdateDisabled() &&
                                TextUtils.equals(appId, "5000000000438374")) {
                            // While the debug switch is on, this one fixed app id is left out of
                            // the query, so no metadata is fetched for it.
                            MiniLogger.traceDebug(TAG, "exclude appx update");
                            continue;
                        }

                        // The org id list is fetched again for every app entry, and each query
                        // carries the same list.
                        List<Long> orgIdList = ContactInterface.getInterfaceImpl().getCurrentUserOrgIdList();
                        MiniAppMetaDataQueryModel queryModel =
                                wrapperQueryParams(appId, result.getString("version"), orgIdList, appReq);
                        miniAppMetaDataQueryModels.add(queryModel);
                    }
                }
            }
            MiniLogger.traceApp(TAG, "MiniAppIService.getMiniAppMetaData", "miniAppMetaDataQueryModels=", miniAppMetaDataQueryModels);
        } catch (Exception e) {
            e.printStackTrace();
            MiniLogger.traceApp(TAG, "MiniAppIService.getMiniAppMetaData", "parseObject exception=", e.getMessage());
        }

        final String[] resultStr = new String[1];
        final CountDownLatch waitSignal = new CountDownLatch(1);
        LoadCallback<MiniAppPackageModel> callback = new LoadCallback<MiniAppPackageModel>() {
            @Override
            public void onLoadSuccess(MiniAppPackageModel miniAppPackageModel) {
                MiniLogger.traceApp(TAG, "MiniAppIService.getMiniAppMetaData", "miniAppPackageModel=", miniAppPackageModel);

                // A null model writes nothing, so the method returns null. The latch is still
                // released, and monitorBizRpc skips the empty result.
                if (miniAppPackageModel != null) {
                    String configJson = miniAppPackageModel.configJson;
                    String dataJson = miniAppPackageModel.dataJson;
                    // data comes from SubPackageHelper's output rather than the raw dataJson, and
                    // it must parse as a JSON array. A parse failure in data, config or
                    // removeAppIdList turns the whole result into resultCode 300.
                    String checkAndSetPackageUrl = SubPackageHelper.checkAndSetPackageUrl(miniAppMetaDataQueryModels, dataJson);
                    String removeAppIdListJson = miniAppPackageModel.removeAppIdList;
                    try {
                        JSONObject retResult = new JSONObject();
                        retResult.put(RPC_RESULT_CODE, RPC_APP_METADATA_SUCCESS);
                        retResult.put(PRC_RESULT_STAT, PRC_RESULT_STAT_SUCCESS);

                        JSONArray data = JSONArray.parseArray(checkAndSetPackageUrl);
                        retResult.put(RPC_RESULT_DATA, data);

                        Object config = JSONObject.parse(configJson);
                        retResult.put(RPC_RESULT_CONFIG, config);

                        Object removeAppIdList = JSONArray.parse(removeAppIdListJson);
                        retResult.put(RPC_RESULT_REMOVE_API_LIST, removeAppIdList);

                        resultStr[0] = retResult.toJSONString();

                        // The config is saved only after every field parsed, so a 300 result
                        // leaves the stored config unchanged.
                        TheOnePrepareUtils.saveResourceConfigInfo(configJson);
                        MiniLogger.tracePerf(TAG, "bizRpc success", (System.currentTimeMillis() - startTime));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        resultStr[0] = createErrorMsg(RPC_APP_METADATA_PARSE_DATA_ERROR);
                    }
                }

                waitSignal.countDown();
            }

            @Override
            public void onException(String errorCode, String errorMsg, Throwable throwable) {
                MiniLogger.traceApp(TAG, "MiniAppIService.getMiniAppMetaData", "errorCode=", errorCode, "errorMsg=", errorMsg);
                resultStr[0] = createErrorMsg(RPC_APP_METADATA_FAIL, errorCode);
                waitSignal.countDown();

                MiniLogger.tracePerf(TAG, "bizRpc fail", (System.currentTimeMillis() - startTime));
            }
        };

        // Attaches the 40 s send timeout to this call only while the feature is open; otherwise
        // the transport's own timeout applies.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen(
                "hybrid_enable_mini_package_rpc_custom_timeout", true)) {
            HeaderFilter headerFilter = new HeaderFilter();
            headerFilter.setTimeout(DEFAULT_SEND_TIMEOUT);
            callback.addBeforeFiler(headerFilter);
        }

        MiniAppIService miniAppIService = ServiceFactoryWrapper.get(MiniAppIService.class);

        miniAppIService.getMiniAppMetaData(miniAppMetaDataQueryModels, callback);

        try {
            // Same limits as checkRpcTimeout, without its main-thread branch: 31 000 ms with the
            // feature open, 30 s otherwise.
            if (RuntimeFeatureManager.getInstance().isFeatureOpen(
                    "hybrid_enable_modify_eapp_rpc_thread_timeout", true)) {
                waitSignal.await(RPC_TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS);
            } else {
                waitSignal.await(RPC_TIME_OUT_SECONDS, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            resultStr[0] = createErrorMsg(RPC_APP_METADATA_THREAD_SYNC_ERROR);
        }

        // A count above zero means neither callback ran in time. Code 900 then replaces any
        // earlier value, including the 500 set on interrupt.
        if(waitSignal.getCount() > 0){
            resultStr[0] = createErrorMsg(RPC_APP_METADATA_TIME_OUT);
        }

        // Monitored with the raw query string, so failure alarms carry the original request.
        monitorBizRpc(resultStr[0], request, appReq);

        return resultStr[0];
    }


    /**
     * Sends a development or trial package request and blocks for the answer. The service is
     * called only when isDev is true, and the call in handleRpcCall always passes true. Success is
     * parsed by parseAriverReqResult, and a service error becomes resultCode 400 with the
     * service's code.
     */
    private String requestAriverRpc(final AppReq appReq, final long startTime, final boolean isDev){

        MiniAppAriverDevelopPackageDownloadRequest request = wrapperAriverRequestParams(appReq, isDev);

        final CountDownLatch waitSignal = new CountDownLatch(1);
        final String[] resultStr = new String[1];

        LoadCallback<MiniAppAriverDevelopPackageDownloadResult> callback = new LoadCallback<MiniAppAriverDevelopPackageDownloadResult>() {
            @Override
            public void onLoadSuccess(MiniAppAriverDevelopPackageDownloadResult result) {
                MiniLogger.traceApp(TAG, "DevelopPackageIService.getPackage onLoadSuccess cost : " + (System.currentTimeMillis() - startTime));
                resultStr[0] = parseAriverReqResult(result, isDev);
                waitSignal.countDown();
            }

            @Override
            public void onException(String code, String errorMsg, Throwable exp) {
                MiniLogger.traceApp(TAG, "DevelopPackageIService.getPackage", "errorCode=", code, "errorMsg=", errorMsg);
                resultStr[0] = createErrorMsg(RPC_APP_METADATA_FAIL, code);
                waitSignal.countDown();
            }
        };

        if (isDev) {
            MiniAppAriverDevelopPackageIService iService = ServiceFactoryWrapper.get(MiniAppAriverDevelopPackageIService.class);
            iService.getPackage(request, callback);
        }

        // Passing appReq makes checkRpcTimeout monitor the outcome. Because it returns null when
        // the callback was in time, only timeouts and interrupts reach monitorBizRpc from here.
        String rpcTimeoutRet = checkRpcTimeout(appReq, waitSignal);
        if(rpcTimeoutRet != null){
            resultStr[0] = rpcTimeoutRet;
        }
        return resultStr[0];
    }

    /**
     * Returns {"plugins":[...]} with empty entries dropped: ["p1","","p2"] gives
     * {"plugins":["p1","p2"]}. A null or empty list gives {"plugins":[]}, and a null result gives
     * "{}".
     */
    private String parseAriverPluginReqResult(MiniAppAriverPluginPackageDownloadResult packageDownloadResult){

        JSONObject retResult = new JSONObject();

        if(packageDownloadResult != null){
            JSONArray resultDataArray = new JSONArray();

            List<String> pluginList = packageDownloadResult.plugins;
            if (pluginList != null && !pluginList.isEmpty()){
                for(String plugin : pluginList){
                    if(TextUtils.isEmpty(plugin)){
                        continue;
                    }
                    resultDataArray.add(plugin);
                }

            } else {
                MiniLogger.traceApp(TAG, "plugin packageDownloadResult is null");
            }

            retResult.put("plugins", resultDataArray);
        } else {
            MiniLogger.traceApp(TAG, "parseAriverPluginReqResult is null");
        }

        return retResult.toJSONString();
    }

    /**
     * Reads the plugins array from the first app's appInfoJson only; further entries are ignored.
     * A null or empty appInfoList, or unparsable JSON, throws inside the try and leaves "{}" with
     * no plugins key.
     */
    private String parseAriverDevPluginReqResult(MiniAppAriverDevelopPackageDownloadResult packageDownloadResult){

        JSONObject retResult = new JSONObject();

        if(packageDownloadResult != null){

            JSONArray resultDataArray = new JSONArray();

            try {
                JSONObject appInfoJsonObject = JsonUtils3.parseObject(packageDownloadResult.appInfoList.get(0).appInfoJson);
                JSONArray pluginArray = appInfoJsonObject.getJSONArray("plugins");
                retResult.put("plugins", pluginArray);
            } catch (Throwable t) {
                MiniLogger.traceApp(TAG, "parseAriverDevPluginReqResult parse fail : " + t.getMessage());
            }

        } else {
            MiniLogger.traceApp(TAG, "parseAriverDevPluginReqResult is null");
        }

        return retResult.toJSONString();
    }

    /**
     * Converts a development-package result into resultCode 100, a protocol object with its
     * version, an appInfoList of entries with appInfo, container, extendInfo and permission, and a
     * removeAppIdList with empty ids dropped. Protocol version defaults to "1.0" when absent. A
     * null result gives "{}", which monitorBizRpc would read as code 0, a failure.
     */
    private String parseAriverReqResult(MiniAppAriverDevelopPackageDownloadResult packageDownloadResult, boolean isDev){

        JSONObject retResult = new JSONObject();

        if(packageDownloadResult != null){
            retResult.put(RPC_RESULT_CODE, RPC_APP_METADATA_SUCCESS);
        }

        if(packageDownloadResult != null){
            MiniAppAriverProtocol protocol = packageDownloadResult.protocol;
            JSONObject resultProtocol = new JSONObject();
            if(protocol != null){
                resultProtocol.put("version", protocol.version);
            }else{
                resultProtocol.put("version", "1.0");
            }
            retResult.put("protocol", resultProtocol);

            JSONArray resultDataArray = new JSONArray();

            List<MiniAppAriverStartAppModel> appInfoList = packageDownloadResult.appInfoList;
            if(appInfoList != null && !appInfoList.isEmpty()){
                for(MiniAppAriverStartAppModel tmp : appInfoList){
                    if(tmp == null){
                        continue;
                    }
                    JSONObject resultData = new JSONObject();
                    resultData.put("appInfo", tmp.appInfoJson);
                    resultData.put("container", tmp.containerJson);
                    resultData.put("extendInfo", tmp.extendInfoJson);
                    resultData.put("permission", tmp.permissionJson);

                    resultDataArray.add(resultData);
                }
            }

            retResult.put("appInfoList", resultDataArray);

            // Resource config is stored only for non-dev results, so debug requests never
            // overwrite the saved config.
            if (!isDev) {
                TheOnePrepareUtils.saveResourceConfigInfo(packageDownloadResult.configJson);
            }

            List<String> removeAppIdList = packageDownloadResult.removeAppIdList;
            JSONArray removeAppIdJsonArray = new JSONArray();
            if (removeAppIdList != null && !removeAppIdList.isEmpty()){
                for(String removeAppId : removeAppIdList){
                    if(TextUtils.isEmpty(removeAppId)){
                        continue;
                    }
                    removeAppIdJsonArray.add(removeAppId);
                }

            }
            retResult.put(RPC_RESULT_REMOVE_API_LIST, removeAppIdJsonArray);
        }

        return retResult.toJSONString();
    }

    /**
     * Waits on the latch and returns null when the callback released it in time; otherwise it
     * returns error JSON, 500 on interrupt and 900 when the count is still above zero. With the
     * feature closed it waits 30 s. With it open it waits 31 000 ms, or 2000 ms on the main thread
     * while the gray switch is open, where debug builds throw instead of blocking.
     */
    private String checkRpcTimeout(AppReq appReq, CountDownLatch waitSignal){
        String resultStr = null;
        String request = null;
        if(appReq != null){
            request = appReq.query;
        }
        try {
            if (RuntimeFeatureManager.getInstance().isFeatureOpen(
                    "hybrid_enable_modify_eapp_rpc_thread_timeout", true)) {
                if (SwitchManager.isGrayOpen("ga_6550x_rpc_call_thread_android")) {
                    if (ExecutorUtils.isMainThread()) {
                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            // 危险！
                            throw new RuntimeException("can not request RPC in main thread");
                        }
                        waitSignal.await(RPC_TIME_OUT_MILLISECONDS_IN_MAIN, TimeUnit.MILLISECONDS);
                    } else {
                        waitSignal.await(RPC_TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS);
                    }
                } else {
                    waitSignal.await(RPC_TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS);
                }
            } else {
                waitSignal.await(RPC_TIME_OUT_SECONDS, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            resultStr = createErrorMsg(RPC_APP_METADATA_THREAD_SYNC_ERROR);
            MiniLogger.traceApp(TAG, "checkRpcTimeout exception","request=", request, "exception=", e.getMessage());
        }

        if(waitSignal.getCount() > 0){
            resultStr = createErrorMsg(RPC_APP_METADATA_TIME_OUT);
            MiniLogger.traceApp(TAG, "checkRpcTimeout ","request=", request);
        }

        // Only callers that pass an AppReq are monitored. The plugin paths pass null, so their
        // timeouts are only logged.
        if(appReq != null) {
            monitorBizRpc(resultStr, request, appReq);
        }

        return resultStr;
    }

    /**
     * The bundle id is the fixed debug id while the gray feature is open, otherwise the caller's
     * bundleid. The scene follows appReq.scene, falling back to DEBUG for dev requests and ONLINE
     * otherwise. An empty query gives null miniAppQueryRequests, and protocol is always sent as
     * null.
     */
    private MiniAppAriverDevelopPackageDownloadRequest wrapperAriverRequestParams(AppReq appReq, boolean isDev){

        MiniAppAriverDevelopPackageDownloadRequest request = new MiniAppAriverDevelopPackageDownloadRequest();
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_55110x_debug_use_default_id_android")) {
            request.bundleId = PRC_DEBUG_BUNDLE_ID;
        } else {
            request.bundleId = appReq.bundleid;
        }
        request.extendedJson = this.generateExtendedInfo();
        request.miniAppQueryRequests = this.generateAppQueryInfo(appReq.query);
        request.protocol = null;
        if (appReq.scene != null) {
            request.scene = appReq.scene.name();

        } else if (isDev){
            request.scene = AppInfoScene.DEBUG.name();
        } else {
            request.scene = AppInfoScene.ONLINE.name();
        }
        return request;
    }

    /**
     * Plugin requests use the running app's package name as bundle id, unlike the debug path's
     * fixed id. The version is passed unchanged, even when it is "*".
     */
    private MiniAppAriverPluginPackageDownloadRequest wrapperAriverPluginRequestParams(String miniAppId, String version) {

        MiniAppAriverPluginPackageDownloadRequest request = new MiniAppAriverPluginPackageDownloadRequest();
        request.bundleId = AppContextHolder.getInstance().getContext().getPackageName();
        request.extendedJson = this.generateExtendedInfo();
        List<MiniAppQueryRequest> miniAppQueryRequestList = new ArrayList<>();
        MiniAppQueryRequest miniAppQueryRequest = new MiniAppQueryRequest();
        miniAppQueryRequest.miniAppId = miniAppId;
        miniAppQueryRequest.version = version;
        miniAppQueryRequestList.add(miniAppQueryRequest);
        request.miniAppQueryRequests = miniAppQueryRequestList;
        return request;
    }

    /**
     * Example: org ids [12, null, 34] give {"orgIdList":[12,34]}, and a null list gives
     * {"orgIdList":[]}, so the key is always present.
     */
    private String generateExtendedInfo(){

        List<Long> orgIdList = ContactInterface.getInterfaceImpl().getCurrentUserOrgIdList();
        JSONArray orgList = new JSONArray();
        if (orgIdList != null) {
            for(Long tmp : orgIdList){
                if(tmp != null){
                    orgList.add(tmp);
                }
            }
        }

        JSONObject extendParam = new JSONObject();
        extendParam.put("orgIdList", orgList);
        return extendParam.toJSONString();
    }

    /**
     * Parses the query the same way requestNebulaRpc does but produces lightweight query requests.
     * An empty query returns null, while a parse failure returns the list built so far, possibly
     * empty. Example: {"k":{"app_id":"A","version":"*"}} yields one request for A with no version.
     * Entries without app_id, and the debug-excluded app id, are skipped.
     */
    private List<MiniAppQueryRequest> generateAppQueryInfo(String query){
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        List<MiniAppQueryRequest> queryRequestList = new ArrayList<>();

        try {
            JSONObject queryObject = JSONObject.parseObject(query);
            for (Map.Entry<String, Object> entry : queryObject.entrySet()) {
                final String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                JSONObject result = queryObject.getJSONObject(key);
                if (result != null) {
                    String appId = result.getString("app_id");
                    if (TextUtils.isEmpty(appId)) {
                        continue;
                    } else {

                        // APPX开关
                        if (DebugInstruction.isAppxUpdateDisabled() &&
                                TextUtils.equals(appId, "5000000000438374")) {
                            MiniLogger.traceDebug(TAG, "generateAppQueryInfo exclude appx update");
                            continue;
                        }

                        MiniAppQueryRequest miniAppQueryRequest = this.wrapperAriverQueryParams(appId, result.getString("version"));
                        queryRequestList.add(miniAppQueryRequest);
                    }
                }
            }
            MiniLogger.traceApp(TAG, "generateAppQueryInfo=", queryRequestList);
        } catch (Exception e) {
            MiniLogger.traceApp(TAG, "generateAppQueryInfo exception=", e.getMessage());
        }
        return queryRequestList;
    }

    /**
     * An empty or "*" version leaves the request's version null, so no specific version is named.
     */
    private MiniAppQueryRequest wrapperAriverQueryParams(String miniAppId, String version) {
        MiniAppQueryRequest model = new MiniAppQueryRequest();
        model.miniAppId = miniAppId;
        if (!TextUtils.isEmpty(version) && !TextUtils.equals("*", version)) {
            model.version = version;
        }
        return model;
    }


}

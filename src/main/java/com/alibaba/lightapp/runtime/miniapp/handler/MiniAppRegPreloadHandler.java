/*
 * Runs a one-time background preload of mini apps. It reads the locally saved whitelist, launch
 * times and a top-N count. It builds query models only for apps that have local AppInfo, then
 * calls the preloadInWhiteList RPC, but only once the stored expiry time has passed. On success it
 * wraps the returned package data in a metadata-style JSON envelope, saves it through H5Service
 * (and the TheOne store when that gray switch is on), and downloads the listed apps in parallel or
 * one after another. Only after the package is saved are the new whitelist and expiry time
 * persisted. Every failure clears sHasLoaded so a later call can retry.
 */
package com.alibaba.lightapp.runtime.miniapp.handler;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.ariver.TheOneLauncher;
import com.alibaba.lightapp.runtime.ariver.utils.TheOnePrepareUtils;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppPackagePrepareListener;
import com.alibaba.lightapp.runtime.miniapp.callback.MiniAppBundlePreloadExpireTimeCallback;
import com.alibaba.lightapp.runtime.miniapp.callback.MiniAppQueryPreloadListCallback;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.permission.MiniAppPermissionDataManager;
import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppMetaDataQueryModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPackageModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPreloadModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPreloadQueryModel;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppPreloadUtil;
import com.alibaba.lightapp.runtime.module.ServiceFactoryWrapper;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.util.LightAppSPUtil;
import com.google.gson.reflect.TypeToken;

import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.LoadCallback;
import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.JsonUtils5;
import taurus.PreferenceStore;
import taurus.StringUtils2;

/**
 * 小程序注册预申请处理: 查询本地预申请列表与活跃应用, 通过 RPC 获取白名单与小程序包信息,
 * 保存包信息并下载安装需要预申请的小程序.
 */
public class MiniAppRegPreloadHandler {

    private static final String TAG = "MiniAppRegPreloadHandler";

    /**
     * Lazily created by the synchronized getInstance and never reset here, so the constructor and
     * its gray-switch read run once.
     */
    private static MiniAppRegPreloadHandler mInstance;

    /**
     * Guards the one-shot run: set before any work starts and cleared from RPC and worker
     * callbacks on failure. It is volatile because those callbacks run on other threads than the
     * one holding the handleRegPreloadAction lock.
     */
    private static volatile boolean sHasLoaded = false;

    /**
     * Preference key under which the server whitelist is stored as a JSON array of app ids.
     */
    public static final String REG_PRELOAD_APP_LIST = "reg_preload_app_list";
    /**
     * Preference key holding an absolute epoch-millisecond time before which no new preload RPC is
     * sent.
     */
    private static final String REG_PRELOAD_EXPIRE_TIME = "reg_preload_expire_time";

    /**
     * Keys and values of the synthesized envelope passed to H5Service.savePackJson, shaped like a
     * successful metadata query response.
     */
    private static final String RPC_RESULT_CODE = "resultCode";

    private static final int RPC_APP_METADATA_SUCCESS = 100;

    private static final String PRC_RESULT_STAT = "stat";
    private static final String PRC_RESULT_STAT_SUCCESS = "success";
    private static final String RPC_RESULT_DATA = "data";
    private static final String RPC_RESULT_CONFIG = "config";
    private static final String RPC_RESULT_REMOVE_API_LIST = "removeAppIdList";
    /**
     * Keys read from metaConfigJson by checkPermissionOverdue; all three must be present under
     * permissionGroupConfig.
     */
    private static final String PRC_RESULT_PERMISSION_CONFIG = "permissionGroupConfig";
    private static final String PRC_RESULT_PERMISSION_TS = "publishTs";
    private static final String PRC_RESULT_PERMISSION_MD5 = "md5";
    private static final String PRC_RESULT_PERMISSION_URL = "url";

    /**
     * Evaluated once, in the constructor, and read by both download paths and
     * updatePreloadMiniAppPackage to choose the TheOne route.
     */
    private static boolean mCheckAriver;

    private MiniAppRegPreloadHandler() {
        mCheckAriver = RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4724x_reg_update_check_ariver");
    }

    /**
     * Synchronized lazy singleton; the first call also reads the gray switch into mCheckAriver.
     */
    public static synchronized MiniAppRegPreloadHandler getInstance() {
        if (mInstance == null) {
            mInstance = new MiniAppRegPreloadHandler();
        }
        return mInstance;
    }

    /**
     * 注册微应用预申请触发
     */
    public synchronized void handleRegPreloadAction() {
        // 判断功能开关
        if (!SwitchManager.isFeatureOpen("ra_630x_reg_pre_mini_android")) {
            MiniLogger.traceApp(TAG, "gray switch is off");
            return;
        }
        // 仅做一次申请
        if (sHasLoaded) {
            MiniLogger.traceApp(TAG, "has loaded");
            return;
        }
        sHasLoaded = true;

        // The callback fires on a worker thread, so the RPC below is built and sent after this
        // method has returned and released its lock.
        queryPreloadAppIdList(new MiniAppQueryPreloadListCallback() {
            @Override
            public void onResult(final List<String> appIdList, final Map<String, Long> lastLaunchTimeMap, final int topN) {
                // 查询 RPC 参数构造
                final List<MiniAppMetaDataQueryModel> metaQueryList = new ArrayList<>();
                final MiniAppPreloadQueryModel preloadQueryModel = new MiniAppPreloadQueryModel();
                // One extended-JSON object is built here and shared by every query model; each
                // model serializes its own string copy of it.
                JSONObject object = getExtendedJson();
                preloadQueryModel.extendedJson = object.toJSONString();
                preloadQueryModel.supportSubPackages = true;

                // 保存的微应用预申请白名单为空
                if (appIdList == null || appIdList.isEmpty()) {
                    preloadQueryModel.localMiniAppMetaQueryList = null;
                } else {
                    // Empty ids and apps without local AppInfo are skipped, because
                    // fulfillQueryModelInfo returns null for them.
                    for (int i=0; i<appIdList.size(); i++) {
                        String miniAppId = appIdList.get(i);
                        if (TextUtils.isEmpty(miniAppId)) {
                            continue;
                        }
                        MiniAppMetaDataQueryModel model = fulfillQueryModelInfo(miniAppId, object);
                        if (model != null) {
                            if (lastLaunchTimeMap != null) {
                                // Map.get yields null for an app that has never been launched, so
                                // its lastLaunchTime is taken from that lookup.
                                model.lastLaunchTime = lastLaunchTimeMap.get(miniAppId);
                            }
                            metaQueryList.add(model);
                        }
                    }
                    preloadQueryModel.localMiniAppMetaQueryList = metaQueryList;
                    // The top-N active apps are chosen from the same launch-time map, so an app
                    // can appear in both the local and active lists.
                    preloadQueryModel.activeMiniAppMetaQueryList = getActiveAppTopList(lastLaunchTimeMap, topN, object);
                }
                // Expiry is read only after the query has been built; the RPC goes out only when
                // enablePreloadAppList allows it. When it refuses, sHasLoaded stays set and later
                // calls return early.
                queryPreloadExpireTime(new MiniAppBundlePreloadExpireTimeCallback() {
                    @Override
                    public void onResult(String expireTimeStr) {
                        if (!enablePreloadAppList(expireTimeStr)) {
                            return;
                        }
                        // 执行预申请操作
                        MiniAppIService service = ServiceFactoryWrapper.get(MiniAppIService.class);
                        // Catches exceptions thrown synchronously while starting the RPC,
                        // including a null service from ServiceFactoryWrapper, and clears the flag
                        // so the next call retries.
                        try {
                            service.preloadInWhiteList(preloadQueryModel, new LoadCallback<MiniAppPreloadModel>() {
                                @Override
                                public void onLoadSuccess(final MiniAppPreloadModel miniAppPreloadModel) {
                                    // A null body counts as a failure: it is logged with its own
                                    // statistic code and the one-shot flag is cleared.
                                    if (miniAppPreloadModel == null) {
                                        MiniLogger.traceApp(TAG, "preloadInWhiteList failed : miniAppPreloadModel is null");
                                        // 无返回结果埋点
                                        RuntimeStatistics.commitMiniAppRegRpcStatusCheck(PRE_LOAD_RPC_ERROR_CODE_RESULT_NULL, PRE_LOAD_RPC_ERROR_MSG_RESULT_NULL);
                                        // 重置标识符
                                        sHasLoaded = false;
                                        return;
                                    }
                                    // Package parsing, saving and downloads run on a fresh worker.
                                    // The success statistic below is committed as soon as the
                                    // thread starts, before the package result is known.
                                    ActivityUtils.createThread(TAG).start(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 存储活跃应用数量
                                            MiniAppPreloadUtil.saveTopN(LongParser.unboxInt(miniAppPreloadModel.topActiveMiniAppThreshold));

                                            // 预申请操作
                                            if (updatePreloadMiniAppPackage(miniAppPreloadModel)) {
                                                // 本地白名单 与 过期时间存储
                                                updatePreloadWhiteList(miniAppPreloadModel);
                                                // Whitelist and expiry are persisted only after the
                                                // package was saved. On failure neither is written,
                                                // so the old expiry still gates the next attempt.
                                                updateExpireTime(miniAppPreloadModel);
                                            } else {
                                                // 失败后不再做白名单/过期时间存储, 重置标识符做下次处理
                                                sHasLoaded = false;
                                            }
                                        }
                                    });
                                    // 成功埋点
                                    RuntimeStatistics.commitMiniAppRegRpcStatusCheck(PRE_LOAD_RPC_ERROR_CODE_SUCCESS, PRE_LOAD_RPC_ERROR_MSG_SUCCESS);
                                }

                                @Override
                                public void onException(String code, String msg, Throwable throwable) {
                                    // Server or transport errors are reported with the server's
                                    // code and message, then the flag is cleared for a retry.
                                    MiniLogger.traceApp(TAG, "preloadInWhiteList failed : " + code+" errMsg : "+msg);
                                    RuntimeStatistics.commitMiniAppRegRpcStatusCheck(code, msg);
                                    // 重置标识符
                                    sHasLoaded = false;
                                }
                            });
                        } catch (Exception e) {
                            MiniLogger.traceApp(TAG, "preloadInWhiteList fatal error : " + e);
                            // RPC 接口出错埋点
                            RuntimeStatistics.commitMiniAppRegRpcStatusCheck(PRE_LOAD_RPC_ERROR_CODE_UNKNOWN, e.toString());
                            // 重置标识符
                            sHasLoaded = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the whitelist, the app-to-last-launch-time map and the top-N count from
     * MiniAppPreloadUtil on a worker and hands them to the callback. A null callback returns
     * without loading anything.
     */
    private void queryPreloadAppIdList(final MiniAppQueryPreloadListCallback callback) {
        if (callback == null) {
            return;
        }
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                List<String> preloadAppList = MiniAppPreloadUtil.getPreloadAppList();
                Map<String, Long> miniAppStartTimeMap = MiniAppPreloadUtil.getMiniAppStartTimeMap();
                int topN = MiniAppPreloadUtil.getTopN();
                callback.onResult(preloadAppList, miniAppStartTimeMap, topN);
            }
        });
    }

    /**
     * Reads the expiry string from PreferenceStore, falling back to the LightAppSPUtil copy when
     * it is empty. Any exception is reported as null, which enablePreloadAppList treats as having
     * no saved time.
     */
    private void queryPreloadExpireTime(final MiniAppBundlePreloadExpireTimeCallback callback) {
        if (callback == null) {
            return;
        }
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                try {
                    String expireTime = PreferenceStore.getString(REG_PRELOAD_EXPIRE_TIME);
                    if (TextUtils.isEmpty(expireTime)) {
                        expireTime = LightAppSPUtil.getString(TAG, REG_PRELOAD_EXPIRE_TIME);
                    }
                    callback.onResult(expireTime);
                } catch (Exception e) {
                    callback.onResult(null);
                    MiniLogger.traceApp(TAG, "queryPreloadExpireTime : " + e);
                }
            }
        });
    }

    /**
     * Stores the server whitelist as Gson-typed JSON, or null for a null or empty list. Both
     * branches write null to the LightAppSPUtil copy, so only the PreferenceStore value is kept.
     */
    private void savePreloadAppIdList(final List<String> appIdList) {
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                if (appIdList == null || appIdList.isEmpty()) {
                    PreferenceStore.putString(REG_PRELOAD_APP_LIST,(String) null);
                    LightAppSPUtil.setString(TAG, REG_PRELOAD_APP_LIST, null);
                } else {
                    PreferenceStore.putString(REG_PRELOAD_APP_LIST, JsonUtils5.toJson(appIdList, new TypeToken<List<String>>() {
                    }.getType()));
                    LightAppSPUtil.setString(TAG, REG_PRELOAD_APP_LIST, null);
                }
            }
        });
    }

    /**
     * Turns the server's relative expireTime into an absolute time. For example, now=1,000,000 and
     * expireTime=3,600,000 stores "4600000". A null expireTime stores the current time, so the
     * next check passes once the clock has moved on.
     */
    private void saveExpireTime(final Long expireTime) {
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                long currentTime = ActivityUtils.currentTimeMillis();
                long expireTime2 = currentTime + (expireTime != null ? expireTime : 0);
                PreferenceStore.putString(REG_PRELOAD_EXPIRE_TIME, String.valueOf(expireTime2));
                LightAppSPUtil.setString(TAG, REG_PRELOAD_EXPIRE_TIME, null);
            }
        });
    }

    /**
     * Builds query models for the top-N ids that MiniAppPreloadUtil ranks from the launch-time
     * map. Each model gets its lastLaunchTime from that map, and the result keeps the ranking
     * order.
     */
    private List<MiniAppMetaDataQueryModel> getActiveAppTopList(Map<String, Long> lastLaunchTimeMap, int topN, JSONObject object) {
        List<String> topNActiveApp = MiniAppPreloadUtil.getTopNActiveApp(lastLaunchTimeMap, topN);
        List<MiniAppMetaDataQueryModel> list = new ArrayList<>();
        for (int i=0; i<topNActiveApp.size(); i++) {
            String miniAppId = topNActiveApp.get(i);
            MiniAppMetaDataQueryModel model = fulfillQueryModelInfo(miniAppId, object);
            if (model != null) {
                model.lastLaunchTime = lastLaunchTimeMap.get(miniAppId);
            }
            list.add(model);
        }
        return list;
    }

    /**
     * Returns null for an empty id or an app with no local AppInfo, so only installed apps are
     * reported with their local version.
     */
    private MiniAppMetaDataQueryModel fulfillQueryModelInfo(String miniAppId, JSONObject object) {
        if (TextUtils.isEmpty(miniAppId)) {
            MiniLogger.traceApp(TAG, "no input app id");
            return null;
        }

        AppInfo targetAppInfo = MiniAppBundleManager.getInstance().getTargetAppInfo(miniAppId);
        if (targetAppInfo == null) {
            MiniLogger.traceApp(TAG, "no app info of " + miniAppId);
            return null;
        }
        MiniAppMetaDataQueryModel metaDataQueryModel = new MiniAppMetaDataQueryModel();

        metaDataQueryModel.miniAppId = miniAppId;
        // A null shared object makes a fresh extended JSON per call, so callers passing null pay
        // one contact lookup per app.
        JSONObject extendedJsonObj = object == null ? getExtendedJson() : object;
        if (extendedJsonObj != null) {
            metaDataQueryModel.extendedJson = extendedJsonObj.toJSONString();
        }
        metaDataQueryModel.querySource = 3;
        // Marked as a secondary query with sub-package support, matching the flag set on the outer
        // preload query.
        metaDataQueryModel.isMainQuery = false;
        metaDataQueryModel.localVersion = targetAppInfo.version;
        metaDataQueryModel.supportSubPackages = true;

        return metaDataQueryModel;
    }

    /**
     * Produces {"orgIdList":[...]} from the current user's organization ids. Null ids are dropped,
     * and a null list yields an empty array.
     */
    private JSONObject getExtendedJson() {
        // 当前用户所在组织 id 列表
        List<Long> ownerOrgIdLongList = ContactInterface.getInterfaceImpl().getCurrentUserOrgIdList();
        JSONArray jsonArray = new JSONArray();
        if( null != ownerOrgIdLongList ){
            for (Long onwnerOrgIdLong : ownerOrgIdLongList) {
                if( null != onwnerOrgIdLong ){
                    jsonArray.add(onwnerOrgIdLong);
                }
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orgIdList", jsonArray);
        return jsonObject;
    }

    /**
     * Pulls permissionGroupConfig from the meta config and asks MiniAppPermissionDataManager to
     * compare its publish time, URL and MD5. It does nothing unless all three keys are present.
     * Parse errors are logged and swallowed, so the package save that calls this is not aborted.
     */
    private void checkPermissionOverdue(String metaConfig){
        if(StringUtils2.isEmpty(metaConfig)){
            return;
        }
        try{
            JSONObject metaConfigJsonObj = JSONObject.parseObject(metaConfig);
            JSONObject permissionObj = metaConfigJsonObj.getJSONObject(PRC_RESULT_PERMISSION_CONFIG);
            if(permissionObj != null && permissionObj.containsKey(PRC_RESULT_PERMISSION_TS)
                    && permissionObj.containsKey(PRC_RESULT_PERMISSION_MD5)
                    && permissionObj.containsKey(PRC_RESULT_PERMISSION_URL)){
                MiniAppPermissionDataManager.checkDataOverdue(permissionObj.getLongValue(PRC_RESULT_PERMISSION_TS),
                        permissionObj.getString(PRC_RESULT_PERMISSION_URL),
                        permissionObj.getString(PRC_RESULT_PERMISSION_MD5));
            }
        } catch (Exception e){
            MiniLogger.traceApp(TAG, "MiniAppRegPreloadHandler check meta config error", "errorMsg=", e.toString());
        }
    }

    /**
     * Returns true once the envelope has been saved and downloads have been started, not when the
     * downloads finish. It returns false if the package model or H5Service is missing, or if any
     * parse or save step throws. Only a true result lets the caller persist the whitelist and
     * expiry.
     */
    private boolean updatePreloadMiniAppPackage(MiniAppPreloadModel preloadModel) {
        MiniAppPackageModel packageModel = preloadModel.miniAppPackageModel;
        if (packageModel == null) {
            MiniLogger.traceApp(TAG, "preloadInWhiteList failed : miniAppPackageModel is null");
            return false;
        }
        final String configJson = packageModel.configJson;
        final String dataJson = packageModel.dataJson;
        final String removeApiList = packageModel.removeAppIdList;
        final String metaConfig = packageModel.metaConfigJson;

        try {
            final String[] packJson = new String[1];
            // The envelope always claims success code 100, because the RPC has already succeeded
            // by this point; data, config and removeAppIdList are parsed from the server strings.
            JSONObject resultObject = new JSONObject();
            resultObject.put(RPC_RESULT_CODE, RPC_APP_METADATA_SUCCESS);
            resultObject.put(PRC_RESULT_STAT, MiniAppRegPreloadHandler.PRC_RESULT_STAT_SUCCESS);
            resultObject.put(RPC_RESULT_DATA, JSONArray.parseArray(dataJson));
            resultObject.put(RPC_RESULT_CONFIG, JSONObject.parse(configJson));
            resultObject.put(RPC_RESULT_REMOVE_API_LIST, JSONArray.parse(removeApiList));
            // 如果开启权限组, 检查权限数据是否过期
            if(RuntimeUtil.isEnablePermissionGroup()){
                checkPermissionOverdue(metaConfig);
            }
            // The permission check runs before serialization but does not change the envelope;
            // only the five fields above are saved.
            packJson[0] = resultObject.toJSONString();
            // 通过 H5Service 存储包信息
            H5Service service = H5Utils.findServiceByInterface(H5Service.class.getName());
            if (service == null) {
                MiniLogger.traceApp(TAG, "preloadInWhiteList failed : h5Service is null");
                return false;
            }
            service.savePackJson(packJson[0]);

            // 特性开启时, 同时保存 TheOne 需要结构
            if (mCheckAriver) {
                // The same envelope and the raw config are also written to the TheOne store, so
                // either launcher path finds the metadata.
                TheOnePrepareUtils.saveAppInfo(packJson[0]);
                TheOnePrepareUtils.saveResourceConfigInfo(configJson);
            }

            // Under this gray switch, downloads run one at a time on a new worker; otherwise every
            // download is started at once from the current worker.
            if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_4723x_preload_serial_download")) {
                ActivityUtils.createThread(TAG).start(new CheckAndDownloadPreloadAppRunnable(preloadModel));
            } else {
                checkAndDownloadPreloadApp(preloadModel);
            }
            return true;
        } catch (Throwable t) {
            // Throwable is caught so that malformed JSON or a failure in the save calls becomes a
            // false result rather than killing the worker thread.
            MiniLogger.traceApp(TAG, "preloadInWhiteList failed : parse miniAppPackageModel error");
            return false;
        }
    }

    /**
     * Starts a download for every listed id without waiting, so all of them run at once. Callbacks
     * only log, and no statistics are committed on this path.
     */
    private void checkAndDownloadPreloadApp(MiniAppPreloadModel preloadModel) {
        List<String> preloadMiniAppIdList = preloadModel.needCheckDownloadMiniAppIdList;
        if (preloadMiniAppIdList == null || preloadMiniAppIdList.isEmpty()) {
            MiniLogger.traceApp(TAG, "checkAndDownloadPreloadApp failed : no needCheckDownloadMiniAppIdList");
            return;
        }
        for (int i = 0; i < preloadMiniAppIdList.size(); i++) {
            final String appId = preloadMiniAppIdList.get(i);
            if (TextUtils.isEmpty(appId)) {
                continue;
            }
            // Apps that match a TheOne gray switch are installed through TheOnePrepareUtils, but
            // only when mCheckAriver is on; all others go through MiniAppBundleManager.
            if (mCheckAriver && TheOneLauncher.getInstance().isMatchAnyGraySwitch(appId)) {
                TheOnePrepareUtils.downloadAndInstall(appId, new PackageInstallCallback() {
                    @Override
                    public void onResult(boolean success, String path) {
                        MiniLogger.traceApp(TAG, "CheckAndDownloadPreloadAppRunnable success : " + success + " path : " + path);
                    }
                });
            } else {
                MiniAppBundleManager.getInstance().downloadAndInstallApp(appId, null, 6, new IMiniAppPackagePrepareListener() {
                    @Override
                    public void onSuccess() {
                        MiniLogger.traceApp(TAG, "checkAndDownloadPreloadApp success : " + appId);
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        MiniLogger.traceApp(TAG, "checkAndDownloadPreloadApp failed : " + appId + " err : " + errCode + " errMsg : " + errMsg);
                    }
                });
            }
        }
    }

    /**
     * Wrappers that pass the model's whitelist and relative expiry to the asynchronous save
     * helpers.
     */
    private void updatePreloadWhiteList(MiniAppPreloadModel MiniAppPreloadModel) {
        savePreloadAppIdList(MiniAppPreloadModel.preloadMiniAppIdWhiteList);
    }

    private void updateExpireTime(MiniAppPreloadModel MiniAppPreloadModel) {
        saveExpireTime(MiniAppPreloadModel.expireTime);
    }

    /**
     * Returns true only when the current time is strictly after the saved expiry. For example,
     * saved 1000 and now 1500 gives delta 500 and the RPC proceeds; saved 2000 and now 1500 gives
     * -500 and it is skipped. A non-numeric value throws, and it blocks too.
     */
    private boolean enablePreloadAppList(String expireTimeStr) {
        if (!TextUtils.isEmpty(expireTimeStr)) {
            long currentTimeMill = ActivityUtils.currentTimeMillis();
            try {
                Long longLastTime = Long.valueOf(expireTimeStr);
                currentTimeMill -= longLastTime;
                boolean status = currentTimeMill > 0;
                if (!status) {
                    MiniLogger.traceApp(TAG, "longLastTime: "+longLastTime+" currentTime : " + (currentTimeMill + longLastTime) + " delta : " + currentTimeMill);
                }
                return status; // 返回是否过期
            } catch (Exception e) {
                MiniLogger.traceApp(TAG, "illegal saved expire time : " + e);
                return false;
            }
        }
        // No saved expiry, as on first run or after a failed read, always allows the RPC.
        boolean status = true;
        MiniLogger.traceApp(TAG, "no saved expire time : default status : " + status);
        return status;
    }

    /**
     * Codes and messages for RuntimeStatistics. The RPC-success and preload-success entries share
     * code "1" and differ only by message.
     */
    private static final String PRE_LOAD_RPC_ERROR_CODE_SUCCESS = "1";
    private static final String PRE_LOAD_RPC_ERROR_MSG_SUCCESS = "rpcSuccess";

    private static final String PRE_LOAD_RPC_ERROR_CODE_RESULT_NULL = "-10001";
    private static final String PRE_LOAD_RPC_ERROR_MSG_RESULT_NULL = "resultNull";

    private static final String PRE_LOAD_RPC_ERROR_CODE_UNKNOWN = "-10000";

    private static final String PRE_LOAD_RPC_ERROR_CODE_DOWNLOAD_INSTALL_FAIL = "-101";
    private static final String PRE_LOAD_RPC_ERROR_MSG_DOWNLOAD_INSTALL_FAIL = "download or install fail";

    private static final String PRE_LOAD_RPC_ERROR_CODE_PRELOAD_SUCCESS = "1";
    private static final String PRE_LOAD_RPC_ERROR_MSG_PRELOAD_SUCCESS = "preloadSuccess";

    /**
     * Downloads the server's list serially: each completion callback starts the next app. The
     * instance field index holds the chain's position, so one instance serves exactly one chain.
     */
    class CheckAndDownloadPreloadAppRunnable implements Runnable {
        /**
         * Upper bound on chain length; the 31st call stops, because index has reached 31 by then.
         */
        private static final int MAX_COUNT = 30;
        private MiniAppPreloadModel miniAppPreloadModel;
        /**
         * Starts at 0 and is incremented before each app is handled. After handling list item k it
         * equals k+1, the position of the next item.
         */
        private int index;

        public CheckAndDownloadPreloadAppRunnable(MiniAppPreloadModel preloadModel) {
            miniAppPreloadModel = preloadModel;
        }

        @Override
        public void run() {
            // A missing model or empty list ends the run before any download or statistic.
            if (miniAppPreloadModel == null || miniAppPreloadModel.needCheckDownloadMiniAppIdList == null || miniAppPreloadModel.needCheckDownloadMiniAppIdList.isEmpty()) {
                MiniLogger.traceApp(TAG, "CheckAndDownloadPreloadAppRunnable failed : no needCheckDownloadMiniAppIdList");
                return;
            }
            MiniLogger.traceApp(TAG, "CheckAndDownloadPreloadAppRunnable need preload : ", miniAppPreloadModel.needCheckDownloadMiniAppIdList);
            // Only the first id is started here; the rest are reached through the callbacks.
            checkAndDownloadPreloadApp(miniAppPreloadModel.needCheckDownloadMiniAppIdList.get(0));
        }

        // 串行下载: 每个小程序完成后再处理下一个, 最多 MAX_COUNT 个
        private void checkAndDownloadPreloadApp(final String appId) {
            // Trace for [a,b,c]: a makes index 1, its callback reads b at 1 and index becomes 2,
            // then c makes it 3, and the callback stops because 3 is not less than 3.
            index++;
            // An empty id or the count limit returns without starting a download, so no callback
            // runs and the chain ends here.
            if (TextUtils.isEmpty(appId) || index > MAX_COUNT) {
                MiniLogger.traceApp(TAG, "CheckAndDownloadPreloadAppRunnable till max count : ", index);
                return;
            }
            if (mCheckAriver && TheOneLauncher.getInstance().isMatchAnyGraySwitch(appId)) {
                TheOnePrepareUtils.downloadAndInstall(appId, new PackageInstallCallback() {
                    @Override
                    public void onResult(boolean success, String path) {
                        MiniLogger.traceApp(TAG, "CheckAndDownloadPreloadAppRunnable success : " + success + " path : " + path);
                        // A success needs both the flag and a non-empty install path; anything
                        // else is counted as a download or install failure.
                        if (success && !TextUtils.isEmpty(path)) {
                            RuntimeStatistics.commitMiniAppRegRpcStatusCheck(PRE_LOAD_RPC_ERROR_CODE_PRELOAD_SUCCESS, PRE_LOAD_RPC_ERROR_MSG_PRELOAD_SUCCESS);
                        } else {
                            RuntimeStatistics.commitMiniAppRegRpcStatusCheck(PRE_LOAD_RPC_ERROR_CODE_DOWNLOAD_INSTALL_FAIL, PRE_LOAD_RPC_ERROR_MSG_DOWNLOAD_INSTALL_FAIL);
                        }
                        try {
                            // Reads index as advanced by the call that just finished, which is
                            // exactly the next list position.
                            int i = index;
                            if (i < miniAppPreloadModel.needCheckDownloadMiniAppIdList.size()) {
                                checkAndDownloadPreloadApp(miniAppPreloadModel.needCheckDownloadMiniAppIdList.get(i));
                            }
                        } catch (Exception e) {
                            MiniLogger.traceApp(TAG, "checkAndDownloadPreloadApp onResult : " + e.getMessage());
                        }
                    }
                });
            } else {
                // On this path success and failure both continue the chain, and no statistics are
                // committed.
                MiniAppBundleManager.getInstance().downloadAndInstallApp(appId, null, 6, new IMiniAppPackagePrepareListener() {
                    @Override
                    public void onSuccess() {
                        // The next download is started before the log line, so each callback
                        // begins the following app first.
                        nextCheck();
                        MiniLogger.traceApp(TAG, "CheckAndDownloadPreloadAppRunnable success : " + appId);
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        nextCheck();
                        MiniLogger.traceApp(TAG, "CheckAndDownloadPreloadAppRunnable failed : " + appId + " err : " + errCode + " errMsg : " + errMsg);
                    }

                    // Shared by onSuccess and onFail. Exceptions from the next call, such as a
                    // list that has changed meanwhile, are logged so they do not escape into
                    // MiniAppBundleManager's callback.
                    private void nextCheck() {
                        try {
                            int i = index;
                            if (i < miniAppPreloadModel.needCheckDownloadMiniAppIdList.size()) {
                                checkAndDownloadPreloadApp(miniAppPreloadModel.needCheckDownloadMiniAppIdList.get(i));
                            }
                        } catch (Exception e) {
                            MiniLogger.traceApp(TAG, "checkAndDownloadPreloadApp nextCheck : " + e.getMessage());
                        }
                    }
                });
            }
        }
    }
}

/*
 * Fetches metadata for mini-widget app ids from a remote RPC when the in-memory type cache lacks
 * any of them. It saves the returned app and plugin records to local storage and records each
 * returned id's kind in the chain output: 1 for an app, 2 for a plugin. execute checks the cache,
 * locks the controller and arms a timeout, then calls doExecute, moving it to the "type-chain"
 * executor if it was called on the main thread. doExecute builds a request for at most ten ids,
 * and its RPC callback leads to doSave, which runs saveAppModel and then savePluginModel before
 * releasing the lock. The isMainThread field, set in execute, decides whether the unlock and the
 * next or error transition are posted back to the main thread.
 */
package com.alibaba.lightapp.runtime.miniwidget.meta;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.chain.BaseChain;
import com.alibaba.lightapp.runtime.chain.ChainException;
import com.alibaba.lightapp.runtime.chain.IChainCallback;
import com.alibaba.lightapp.runtime.chain.IChainContext;
import com.alibaba.lightapp.runtime.chain.IChainController;
import com.alibaba.lightapp.runtime.helper.SubPackageHelper;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppAriverPluginPackageDownloadResultV2;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppHybridQueryModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppHybridQueryRequest;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPackageModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.object.MiniAppHybridPackageResultObject;
import com.alibaba.lightapp.runtime.miniwidget.MiniWidgetSwitch;
import com.alibaba.lightapp.runtime.miniwidget.jsi.WidgetJSIReporter;

import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppRes;
import dingtalk.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import dingtalk.alipay.mobile.nebula.util.H5Log;
import dingtalk.alipay.mobile.nebula.util.H5ServiceUtils;
import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebula.wallet.H5WalletWrapper;
import dingtalk.alipay.mobile.nebulax.resource.api.appinfo.AppReq;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppStatusStorage;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.PluginStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.ActivityUtils;
import taurus.DataCallback;
import taurus.JsonUtils3;

/**
 * Input is the collection of app ids to resolve; output maps each returned app id to its kind
 * code.
 */
public class RemoteMetaChain extends BaseChain<Collection<String>, Map<String, Integer>> {

    private static final String TAG = "RemoteMetaChain";

    /**
     * Written into the envelope that saveAppModel rebuilds and compared again in
     * handlerNebulaJson, so the rebuilt result is always read as a success.
     */
    private static final int RPC_APP_METADATA_SUCCESS = 100;
    private static final String PRC_RESULT_STAT = "stat";
    private static final String PRC_RESULT_STAT_SUCCESS = "success";
    private static final String RPC_RESULT_CODE = "resultCode";
    private static final String RPC_RESULT_DATA = "data";
    private static final String RPC_RESULT_CONFIG = "config";
    private static final String RPC_RESULT_REMOVE_API_LIST = "removeAppIdList";

    /**
     * Set in execute before any asynchronous work and read by both unlock helpers, so the final
     * transition runs on the same kind of thread that started the chain.
     */
    private boolean isMainThread = false;

    @Override
    public ChainType getType() {
        return ChainType.REMOTE;
    }

    @Override
    public void execute(final IChainController<Collection<String>, Map<String, Integer>> controller, final IChainContext<Collection<String>, Map<String, Integer>> context, final IChainCallback<Collection<String>, Map<String, Integer>> callback) throws ChainException {
        // When every input id already has a cached type, no RPC is made and the chain moves on at
        // once.
        if (CacheManager.INSTANCE.mMiniTypeMap.keySet().containsAll(context.getInput())) {
            unlockAndMoveNext(controller);
            return;
        }
        // The lock keeps the controller waiting for the asynchronous RPC. Every later path must
        // end in unlockAndMoveNext or unlockAndMoveError, or the chain waits until the timeout
        // posted next.
        controller.lock(RemoteMetaChain.this);
        controller.postTimeOut(context.getTimeout());
        //rpc query
        if (ExecutorUtils.isMainThread()) {
            isMainThread = true;
            ActivityUtils.obtainExecutor("type-chain").start(new Runnable() {
                @Override
                public void run() {
                    doExecute(context, controller);
                }
            });
        } else {
            isMainThread = false;
            doExecute(context, controller);
        }
    }

    private void doExecute(final IChainContext<Collection<String>, Map<String, Integer>> context, final IChainController<Collection<String>, Map<String, Integer>> controller) {
        // rpc 请求
        MiniAppHybridQueryRequest hybridQueryRequest;
        // at most the first 10 ids are queried
        if (null != context.getInput() && context.getInput().size() > 10) {
            List<String> batchWidgets = new ArrayList<>(10);
            Iterator<String> iterator = context.getInput().iterator();
            for (int i = 0; i < 10 && iterator.hasNext(); i++) {
                batchWidgets.add(iterator.next());
            }
            hybridQueryRequest = parseRpcMetaModel(batchWidgets);
        } else {
            // parseRpcMetaModel returns null for a null or empty input, and that null request is
            // passed on to getMetaList unchanged.
            hybridQueryRequest = parseRpcMetaModel(context.getInput());
        }
        final long startTime = ActivityUtils.currentTimeMillis();
        // Final copy so the anonymous callback can pass the request on to doSave.
        final MiniAppHybridQueryRequest miniAppHybridQueryRequest1 = hybridQueryRequest;
        MiniWidgetSwitch.getMetaList(hybridQueryRequest, new DataCallback<MiniAppHybridPackageResultObject>() {
            @Override
            public void onDataReceived(final MiniAppHybridPackageResultObject object) {
                // A null result ends the chain with error code "2" and no latency report.
                if (object == null) {
                    unlockAndMoveError(controller, "2", "rpc result is null");
                    return;
                }
                // Success latency is the elapsed milliseconds since the request was built.
                WidgetJSIReporter.INSTANCE.reportEvent(null, null,"meta_rpc",true, ActivityUtils.currentTimeMillis() - startTime);
                final MiniAppAriverPluginPackageDownloadResultV2 plugins = object.getPlugins();
                final MiniAppPackageModel miniAppPackageModel = object.getApps();
                //commit to local
                if (ExecutorUtils.isMainThread()) {
                    ActivityUtils.obtainExecutor("type-chain").start(new Runnable() {
                        @Override
                        public void run() {
                            doSave(plugins, miniAppPackageModel, controller, miniAppHybridQueryRequest1, context);
                        }
                    });
                } else {
                    doSave(plugins, miniAppPackageModel, controller, miniAppHybridQueryRequest1, context);
                }

            }

            @Override
            public void onException(String code, String reason) {
                // A failure is reported with zero duration, and its code and reason become the
                // ChainException passed to moveToError.
                WidgetJSIReporter.INSTANCE.reportEvent(null, null,"meta_rpc",false, 0L, code, reason);
                unlockAndMoveError(controller, code, reason);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * Ends in error only when both parts are missing. Apps are saved before plugins, so an id
     * present in both ends with kind 2. Both save methods swallow their own parse errors, so the
     * chain still moves to next after a partial failure.
     */
    private void doSave(final MiniAppAriverPluginPackageDownloadResultV2 plugins, final MiniAppPackageModel miniAppPackageModel, final IChainController<Collection<String>, Map<String, Integer>> controller, final MiniAppHybridQueryRequest hybridQueryRequest, final IChainContext<Collection<String>, Map<String, Integer>> context) {
        if (null == plugins && null == miniAppPackageModel) {
            unlockAndMoveError(controller, "2", "rpc result is empty");
            return;
        }
        //save app model to local
        saveAppModel(miniAppPackageModel, hybridQueryRequest, context);
        //save plugin model to local
        savePluginModel(plugins, context);
        unlockAndMoveNext(controller);
    }

    private void savePluginModel(MiniAppAriverPluginPackageDownloadResultV2 plugins, final IChainContext<Collection<String>, Map<String, Integer>> context) {
        if (null == plugins || null == plugins.dataJson) {
            return;
        }
        // dataJson is a JSON array; each element is read as a string and parsed again into a
        // PluginModel.
        JSONArray pluginData = JsonUtils3.parseArray(plugins.dataJson);
        if (pluginData == null || pluginData.size() == 0) {
            return;
        }
        int length = pluginData.size();
        List<PluginModel> pluginModels = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // The try covers one element at a time, so a malformed entry is logged and skipped
            // without losing the others.
            try {
                byte[] data = pluginData.getString(i).getBytes();
                PluginModel pluginModel = JSONUtils.parseObject(data, PluginModel.class);
                if (null != pluginModel && !TextUtils.isEmpty(pluginModel.getAppId())) {
                    pluginModels.add(pluginModel);
                    // Kind 2 marks a plugin. The id is also added to the cache's no-query list.
                    context.getOutput().put(pluginModel.getAppId(), 2);
                    CacheManager.INSTANCE.mNoNeedQueryAppList.add(pluginModel.getAppId());
                }
            } catch (Throwable throwable) {
                MiniLogger.traceWidget(TAG, "parse pluginModel error!", throwable);
            }
        }
        // The whole list is saved in one call, even when no entry was valid and the list is empty.
        PluginStorage.getInstance().savePluginModelList(pluginModels);
    }

    /**
     * Rebuilds the RPC response envelope (resultCode, stat, data, config, removeAppIdList) in the
     * shape handlerNebulaJson expects, then gives the parsed AppRes to the app-center service.
     */
    private void saveAppModel(MiniAppPackageModel miniAppPackageModel, MiniAppHybridQueryRequest hybridQueryRequest, final IChainContext<Collection<String>, Map<String, Integer>> context) {
        if (null == miniAppPackageModel) {
            return;
        }
        String config = miniAppPackageModel.configJson;
        String data = miniAppPackageModel.dataJson;
        // The app data string is passed through SubPackageHelper, with the request's query
        // entries, before it is parsed.
        data = SubPackageHelper.checkAndSetHybridPackageUrl(hybridQueryRequest.miniAppQueryRequests, data);
        String removeApiList = miniAppPackageModel.removeAppIdList;
        // Any parse or service error is caught here, so malformed app data never stops doSave from
        // moving the chain on.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(RPC_RESULT_CODE, RPC_APP_METADATA_SUCCESS);
            jsonObject.put(PRC_RESULT_STAT, PRC_RESULT_STAT_SUCCESS);
            jsonObject.put(RPC_RESULT_DATA, JSONArray.parseArray(data));
            jsonObject.put(RPC_RESULT_CONFIG, JSONObject.parse(config));
            jsonObject.put(RPC_RESULT_REMOVE_API_LIST, JSONArray.parse(removeApiList));
            String resultStr = jsonObject.toJSONString();
            // Without an app-center service nothing is saved and no app ids are added to the
            // output.
            if (H5ServiceUtils.getAppCenterService() != null) {
                AppRes nebulaAppRes = handlerNebulaJson(resultStr);
                H5ServiceUtils.getAppCenterService().setUpInfo(nebulaAppRes, true, false, false, "");
                // handlerNebulaJson never returns null here, because the rebuilt envelope always
                // holds resultCode and stat; data can still be null when the envelope has no data
                // array.
                if (nebulaAppRes.data != null) {
                    for (AppInfo item : nebulaAppRes.data) {
                        if (null != item && !TextUtils.isEmpty(item.app_id)) {
                            // Kind 1 marks an app and may later be overwritten by kind 2 from
                            // savePluginModel.
                            context.getOutput().put(item.app_id, 1);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            MiniLogger.traceWidget(TAG, "parse appModel error!", throwable);
        }
    }

    /**
     * When execute started on the main thread, unlock and moveToNext are posted to the main thread
     * together, so the controller sees them in that order on the thread that locked it.
     */
    private void unlockAndMoveNext(final IChainController<Collection<String>, Map<String, Integer>> controller) {
        if (isMainThread) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    controller.unlock(RemoteMetaChain.this);
                    controller.moveToNext();
                }
            });
        } else {
            controller.unlock(RemoteMetaChain.this);
            controller.moveToNext();
        }
    }

    /**
     * Same threading as unlockAndMoveNext; the code and reason are wrapped in a ChainException for
     * moveToError.
     */
    private void unlockAndMoveError(final IChainController<Collection<String>, Map<String, Integer>> controller, final String code, final String reason) {
        if (isMainThread) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    controller.unlock(RemoteMetaChain.this);
                    controller.moveToError(new ChainException(code, reason));
                }
            });
        } else {
            controller.unlock(RemoteMetaChain.this);
            controller.moveToError(new ChainException(code, reason));
        }
    }

    /**
     * Builds one query model per id, each asking for version "*" and carrying the installed-app
     * snapshot, and adds an extended JSON that lists the user's org ids.
     */
    private static MiniAppHybridQueryRequest parseRpcMetaModel(Collection<String> widgets) {
        if (null == widgets || widgets.isEmpty()) {
            return null;
        }
        final List<Long> currentUserOrgIdList = ContactInterface.getInterfaceImpl().getCurrentUserOrgIdList();
        final MiniAppHybridQueryRequest rpcRequestParams = new MiniAppHybridQueryRequest();
        rpcRequestParams.miniAppQueryRequests = new ArrayList<>(widgets.size());
        Iterator<String> iterator = widgets.iterator();
        while (iterator.hasNext()) {
            String miniAppId = iterator.next();
            AppReq appReq = new AppReq();
            // The installed-app map is read again for every id. It becomes an object keyed by app
            // id, e.g. {"a":"1.2"} gives {"a":{"app_id":"a","version":"1.2"}}.
            final Map<String, String> installedAppMap = AppStatusStorage.getInstance().getInstalledApp();
            JSONObject obj = new JSONObject();
            if (null != installedAppMap && !installedAppMap.isEmpty()) {
                Set<Map.Entry<String, String>> set = installedAppMap.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    JSONObject mobj = new JSONObject();
                    mobj.put("app_id", entry.getKey());
                    mobj.put("version", entry.getValue());
                    obj.put(entry.getKey(), mobj);
                }
            }
            // existed stays unset when nothing is installed, so wrapperQueryParams finds no local
            // version.
            if (!obj.isEmpty()) {
                appReq.existed = obj.toJSONString();
            }
            final MiniAppHybridQueryModel queryParams = wrapperQueryParams(miniAppId, "*", appReq);
            rpcRequestParams.miniAppQueryRequests.add(queryParams);
        }
        // Null org ids are dropped and a null list yields an empty array, e.g. [12, null, 34]
        // gives {"orgIdList":[12,34]}.
        final JSONArray objA = new JSONArray();
        if (currentUserOrgIdList != null) {
            for (Long userOrgId : currentUserOrgIdList) {
                if (userOrgId != null) {
                    objA.add(userOrgId);
                }
            }
        }
        JSONObject extendObj = new JSONObject();
        extendObj.put("orgIdList", objA);
        rpcRequestParams.extendedJson = extendObj.toJSONString();
        return rpcRequestParams;
    }

    /**
     * Fills one query entry: the id, the requested version, querySource 0, the local version taken
     * from the existed snapshot, and sub-package support.
     */
    private static MiniAppHybridQueryModel wrapperQueryParams(String appId, String versionId, AppReq appReq) {
        MiniAppHybridQueryModel queryParams = new MiniAppHybridQueryModel();
        queryParams.miniAppId = appId;
        // Together with the "*" check below, version is set to any non-empty versionId, whether
        // concrete or "*", and left unset when versionId is empty.
        if (!TextUtils.isEmpty(versionId) && !TextUtils.equals("*", versionId)) {
            queryParams.version = versionId;
        }
        if ("*".equals(versionId)) {
            queryParams.version = versionId;
        }
        queryParams.querySource = 0;
        try {
            // The local version comes from this app's entry in existed, e.g. appId "a" with
            // existed {"a":{"version":"1.2"}} gives "1.2". It stays unset when the app has no
            // entry.
            final JSONObject butObj = JSONObject.parseObject(appReq.existed);
            if (butObj != null) {
                final JSONObject appBut = butObj.getJSONObject(appId);
                if (appBut != null) {
                    queryParams.localVersion = appBut.getString("version");
                }
            }
            // Set only when parsing existed did not throw; after an exception isMainQuery keeps
            // its default.
            queryParams.isMainQuery = true;
        } catch (Exception ex) {
            MiniLogger.traceApp(TAG, "MiniAppIService.getMiniAppMetaData", "existed parseObject exception=", ex.getMessage());
        }
        queryParams.supportSubPackages = true;
        return queryParams;
    }

    /**
     * Turns the rebuilt result JSON into an AppRes. The string "limit" gives a result marked
     * "limit", an unparsable or empty object gives null, and a resultCode other than 100 gives a
     * result marked "result_code_not_100".
     */
    public AppRes handlerNebulaJson(String discardResult) {
        if ("limit".equals(discardResult)) {
            AppRes rpcResult = new AppRes();
            rpcResult.rpcFailDes = "limit";
            return rpcResult;
        }
        JSONObject result = H5Utils.parseObject(discardResult);
        if (result != null && !result.isEmpty()) {
            H5Log.d(TAG, "result:" + result);
            int resultCode = H5Utils.getInt(result, "resultCode", 0);
            AppRes rpcResult = new AppRes();
            if (resultCode == RPC_APP_METADATA_SUCCESS) {
                JSONArray data = H5Utils.getJSONArray(result, "data", null);
                if (data != null) {
                    List<AppInfo> appInfoList = new ArrayList<AppInfo>();
                    // Each data element is cast to JSONObject. A non-object element throws, and
                    // saveAppModel catches the error, so nothing from that response is saved.
                    for (int i = 0; i <= data.size() - 1; i++) {
                        AppInfo appInfo = H5AppUtil.toAppInfo((JSONObject) data.get(i));
                        if (appInfo != null) {
                            appInfoList.add(appInfo);
                        }
                    }
                    H5Log.d(TAG, "get rpc result appInfo size:" + appInfoList.size());
                    rpcResult.data = appInfoList;
                }
                JSONArray removeList = H5Utils.getJSONArray(result, "removeAppIdList", null);
                H5Log.d(TAG, "removeAppIdList:" + removeList);
                if (removeList != null && !removeList.isEmpty()) {
                    List<String> appIdList = new ArrayList<String>();
                    for (int index = 0; index <= removeList.size() - 1; index++) {
                        // Only string entries are kept; ids of any other JSON type are skipped
                        // silently.
                        if (removeList.get(index) instanceof String) {
                            String id = (String) removeList.get(index);
                            appIdList.add(id);
                        }

                    }
                    rpcResult.removeAppIdList = appIdList;
                }
                // discardData is parsed unless this config value is "no" in any case. The envelope
                // rebuilt by saveAppModel has no discardData key, so this finds nothing on that
                // path.
                String handleDiscardData = H5WalletWrapper.getConfig("h5_handleDiscardData");
                if (!"no".equalsIgnoreCase(handleDiscardData)) {
                    JSONObject discardData = H5Utils.getJSONObject(result, "discardData", null);
                    H5Log.d(TAG, "discardData: " + discardData);
                    if (discardData != null && discardData.size() > 0) {
                        Map<String, List<String>> discardDataMap = new HashMap<String, List<String>>();
                        for (String key : discardData.keySet()) {
                            JSONArray array = H5Utils.getJSONArray(discardData, key, null);
                            // Keys whose arrays are missing or empty are left out of
                            // discardDataMap.
                            if (array != null && array.size() > 0) {
                                List<String> arr = H5Utils.toStringArray(array);
                                discardDataMap.put(key, arr);
                            }
                        }
                        rpcResult.discardData = discardDataMap;
                    }
                }

                // The config section of the result is applied to rpcResult by H5AppUtil.setConfig,
                // only on the success branch.
                H5AppUtil.setConfig(result, rpcResult);
            } else {
                rpcResult.rpcFailDes = "result_code_not_100";
                H5Log.d(TAG, "resultCode !== 100");
            }
            return rpcResult;
        } else {
            return null;
        }
    }
}

/*
 * Prepare-side helpers of the TheOne (Ariver) mini-app container: saves the app-info records of a
 * metadata envelope (resultCode, stat, data, config, removeAppIdList) into the Ariver app-info
 * store as app models, keeps the last resource config the server sent, and downloads then installs one app's
 * package through the Ariver resource manager. The callback hears onResult(false, null) when the app
 * has no record or no resource manager is there.
 */
package com.alibaba.lightapp.runtime.ariver.utils;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

import taurus.PreferenceStore;

public class TheOnePrepareUtils {
    private static final String TAG = "TheOnePrepareUtils";
    private static final String RESOURCE_CONFIG_INFO = "theone_resource_config_info";

    private TheOnePrepareUtils() {
    }

    /**
     * Saves every app record of the envelope's data array (the app-center records: app_id, name,
     * version, icon_url, vhost, extend_info_jo) as Ariver app models.
     */
    public static void saveAppInfo(String packJson) {
        if (TextUtils.isEmpty(packJson)) {
            return;
        }
        JSONObject envelope = JSON.parseObject(packJson);
        JSONArray data = envelope == null ? null : envelope.getJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject item = data.getJSONObject(i);
            if (item == null || TextUtils.isEmpty(item.getString("app_id"))) {
                continue;
            }
            AppInfoModel infoModel = new AppInfoModel();
            infoModel.setAppId(item.getString("app_id"));
            infoModel.setName(item.getString("name"));
            infoModel.setVersion(item.getString("version"));
            infoModel.setLogo(item.getString("icon_url"));
            infoModel.setVhost(item.getString("vhost"));
            AppModel appModel = new AppModel();
            appModel.setAppInfoModel(infoModel);
            Object extendInfo = item.get("extend_info_jo");
            if (extendInfo instanceof JSONObject) {
                appModel.setExtendInfos((JSONObject) extendInfo);
            } else if (extendInfo instanceof String && !TextUtils.isEmpty((String) extendInfo)) {
                appModel.setExtendInfos(JSON.parseObject((String) extendInfo));
            }
            AppInfoStorage.getInstance().saveAppInfo(appModel);
        }
    }

    public static void saveResourceConfigInfo(String configJson) {
        if (configJson == null) {
            return;
        }
        PreferenceStore.putString(RESOURCE_CONFIG_INFO, configJson);
    }

    public static void downloadAndInstall(String appId, final PackageInstallCallback callback) {
        final AppModel appModel = TextUtils.isEmpty(appId) ? null : AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId));
        final RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        if (appModel == null || resourceManager == null) {
            MiniLogger.traceApp(TAG, "downloadAndInstall no app info or resource manager: " + appId);
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        if (resourceManager.isDownloaded(appModel)) {
            resourceManager.installApp(appModel, callback);
            return;
        }
        resourceManager.downloadApp(appModel, false, new PackageDownloadCallback() {
            @Override
            public void onCancel(String downloadURL) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onFailed(String downloadURL, int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onFinish(String downloadURL) {
                resourceManager.installApp(appModel, callback);
            }

            @Override
            public void onPrepare(String downloadURL) {
            }

            @Override
            public void onProgress(String downloadURL, int total) {
            }
        });
    }
}

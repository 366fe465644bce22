/*
 * AppInfoService over the mini-app metadata RPC (MiniAppIService.getMiniAppMetaData): the answer's
 * data array holds the app records (app_id, name, version, package_url); the record of the asked app
 * is saved in AppInfoDBServiceImpl and its package installed by AppInfoInstallServiceImpl before the
 * listener hears onSuccess. Errors of the RPC, of a missing record and of the install reach
 * onException.
 */
package com.alibaba.lightapp.runtime.app.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.app.db.impl.AppInfoDBServiceImpl;
import com.alibaba.lightapp.runtime.app.install.impl.AppInfoInstallServiceImpl;
import com.alibaba.lightapp.runtime.app.install.impl.Callback;
import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppMetaDataQueryModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPackageModel;
import com.alibaba.lightapp.runtime.module.ServiceFactoryWrapper;

import java.util.ArrayList;
import java.util.List;

import taurus.LoadCallback;

public class AppInfoServiceImpl implements AppInfoService {
    public static final String ERR_NO_SERVICE = "ERR_NO_SERVICE";
    public static final String ERR_NO_APP_INFO = "ERR_NO_APP_INFO";
    public static final String ERR_PARSE = "ERR_PARSE";

    private static final AppInfoServiceImpl INSTANCE = new AppInfoServiceImpl();

    public static AppInfoServiceImpl getInstance() {
        return INSTANCE;
    }

    private AppInfoServiceImpl() {
    }

    @Override
    public void prepare(String appId, PrepareListener listener) {
        prepare(appId, null, null, null, listener);
    }

    @Override
    public void prepare(final String appId, String version, String localVersion, String extendedJson, final PrepareListener listener) {
        MiniAppIService service = ServiceFactoryWrapper.get(MiniAppIService.class);
        if (TextUtils.isEmpty(appId) || service == null) {
            notifyException(listener, ERR_NO_SERVICE, "no app id or metadata service", null);
            return;
        }
        MiniAppMetaDataQueryModel query = new MiniAppMetaDataQueryModel();
        query.miniAppId = appId;
        query.version = version;
        query.localVersion = localVersion;
        query.extendedJson = extendedJson;
        query.isMainQuery = true;
        List<MiniAppMetaDataQueryModel> queries = new ArrayList<>();
        queries.add(query);
        service.getMiniAppMetaData(queries, new LoadCallback<MiniAppPackageModel>() {
            @Override
            public void onLoadSuccess(MiniAppPackageModel result) {
                final AppInfoModel appInfo;
                try {
                    appInfo = findAppInfo(appId, result);
                } catch (Exception e) {
                    notifyException(listener, ERR_PARSE, e.getMessage(), e);
                    return;
                }
                if (appInfo == null) {
                    notifyException(listener, ERR_NO_APP_INFO, "no app info of " + appId, null);
                    return;
                }
                AppInfoDBServiceImpl.getImpl().save(appInfo);
                AppInfoInstallServiceImpl.getImpl().install(appInfo, new Callback<String>() {
                    @Override
                    public void onSuccess(String path) {
                        if (listener != null) {
                            listener.onSuccess(appInfo);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage, Throwable error) {
                        notifyException(listener, errorCode, errorMessage, error);
                    }
                });
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                notifyException(listener, code, reason, throwable);
            }
        });
    }

    @Override
    public String getInstallPath(String appId) {
        return AppInfoInstallServiceImpl.getImpl().getInstallPath(appId);
    }

    @Override
    public void delete(String appId) {
        AppInfoInstallServiceImpl.getImpl().delete(appId);
        AppInfoDBServiceImpl.getImpl().delete(appId);
    }

    private static AppInfoModel findAppInfo(String appId, MiniAppPackageModel result) {
        if (result == null || TextUtils.isEmpty(result.dataJson)) {
            return null;
        }
        JSONArray data = JSON.parseArray(result.dataJson);
        if (data == null) {
            return null;
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject item = data.getJSONObject(i);
            if (item != null && TextUtils.equals(appId, item.getString("app_id"))) {
                AppInfoModel model = new AppInfoModel();
                model.app_id = appId;
                model.name = item.getString("name");
                model.version = item.getString("version");
                model.package_url = item.getString("package_url");
                return model;
            }
        }
        return null;
    }

    private static void notifyException(PrepareListener listener, String code, String message, Throwable t) {
        if (listener != null) {
            listener.onException(code, message, t);
        }
    }
}

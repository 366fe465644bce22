/*
 * Keeps the open types of micro apps in the runtime's SharedPreferences, one JSON entry per mini
 * app id and organisation of the current user. Reads and writes run on a worker thread; reads
 * answer through the callback there.
 */
package com.alibaba.lightapp.runtime.miniapp.datasource.impl;

import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.lightapp.runtime.miniapp.datasource.MiniAppOpenTypeCallback;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppOpenTypeModel;
import com.alibaba.lightapp.runtime.util.LightAppSPUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import taurus.UserProfileEngine;

public class MiniAppOpenTypeSPLocalDataAccessor {

    private static final String SP_NAME = "MiniAppOpenTypeSPLocalDataAccessor";

    private static volatile MiniAppOpenTypeSPLocalDataAccessor sInstance;

    public static MiniAppOpenTypeSPLocalDataAccessor getInstance() {
        if (sInstance == null) {
            synchronized (MiniAppOpenTypeSPLocalDataAccessor.class) {
                if (sInstance == null) {
                    sInstance = new MiniAppOpenTypeSPLocalDataAccessor();
                }
            }
        }
        return sInstance;
    }

    public void getMiniAppOpenTypeModel(final String corpId, final String miniAppId, final MiniAppOpenTypeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MiniAppOpenTypeModel model = null;
                Long orgId = orgIdOf(corpId);
                String json = orgId == null ? null : LightAppSPUtil.getString(SP_NAME, key(miniAppId, orgId));
                if (!TextUtils.isEmpty(json)) {
                    try {
                        model = new Gson().fromJson(json, MiniAppOpenTypeModel.class);
                    } catch (Exception e) {
                        LightAppSPUtil.remove(SP_NAME, key(miniAppId, orgId));
                    }
                }
                if (callback != null) {
                    callback.callback(model);
                }
            }
        }, SP_NAME).start();
    }

    public void updateMiniAppOpenTypeModel(MiniAppOpenTypeModel model) {
        List<MiniAppOpenTypeModel> models = new ArrayList<>();
        models.add(model);
        batchUpdateMiniAppOpenTypeModels(models);
    }

    public void batchUpdateMiniAppOpenTypeModels(final List<MiniAppOpenTypeModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                for (MiniAppOpenTypeModel model : models) {
                    if (model == null || TextUtils.isEmpty(model.miniAppId) || model.orgAgentModel == null
                            || model.orgAgentModel.orgId == null) {
                        continue;
                    }
                    LightAppSPUtil.setString(SP_NAME, key(model.miniAppId, model.orgAgentModel.orgId), gson.toJson(model));
                }
            }
        }, SP_NAME).start();
    }

    private static Long orgIdOf(String corpId) {
        if (TextUtils.isEmpty(corpId)) {
            return null;
        }
        OrgMicroAPPObject org = OAInterface.getInterfaceImpl().getOrgInfoByCorpId(corpId);
        return org == null ? null : org.orgId;
    }

    private static String key(String miniAppId, Long orgId) {
        return miniAppId + "_" + orgId + "_" + UserProfileEngine.getInstance().getCurrentUid();
    }
}

/*
 * Keeps the business type of mini apps in the runtime's SharedPreferences, one entry per mini app
 * id. updateMiniAppBizTypeById takes each app's "biz_type" from the extend infos of its installed
 * app model (where TheOneActivityBase reads it too) on a worker thread; apps without a model or
 * type keep their earlier entry.
 */
package com.alibaba.lightapp.runtime.miniapp.datasource.impl;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.util.LightAppSPUtil;

import java.util.ArrayList;
import java.util.List;

public class MiniAppInfoSPAccessor {

    private static final String SP_NAME = "MiniAppInfoSPAccessor";
    private static final String KEY_BIZ_TYPE = "biz_type";

    private static volatile MiniAppInfoSPAccessor sInstance;

    public static MiniAppInfoSPAccessor getInstance() {
        if (sInstance == null) {
            synchronized (MiniAppInfoSPAccessor.class) {
                if (sInstance == null) {
                    sInstance = new MiniAppInfoSPAccessor();
                }
            }
        }
        return sInstance;
    }

    public void updateMiniAppBizTypeById(List<String> appIds) {
        if (appIds == null || appIds.isEmpty()) {
            return;
        }
        final List<String> ids = new ArrayList<>(appIds);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String appId : ids) {
                    if (appId == null) {
                        continue;
                    }
                    AppModel appModel = TheOneAppUtils.getAllAppModel(appId);
                    JSONObject extendInfos = appModel == null ? null : appModel.getExtendInfos();
                    Integer bizType = extendInfos == null ? null : extendInfos.getInteger(KEY_BIZ_TYPE);
                    if (bizType != null) {
                        LightAppSPUtil.setString(SP_NAME, KEY_BIZ_TYPE + "_" + appId, String.valueOf(bizType));
                    }
                }
            }
        }, SP_NAME).start();
    }
}

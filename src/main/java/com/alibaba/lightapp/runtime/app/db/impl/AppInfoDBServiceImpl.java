/*
 * The saved app-info records of Weex mini apps, every version of each app kept in the app's
 * preferences as JSON. getHighestAppVersion gives the record with the highest version (null when none
 * is saved).
 */
package com.alibaba.lightapp.runtime.app.db.impl;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.app.api.AppInfoModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import taurus.JsonUtils5;
import taurus.PreferenceStore;
import taurus.StringHelper;

public class AppInfoDBServiceImpl {
    private static final String KEY_PREFIX = "weex_app_info_";
    private static final AppInfoDBServiceImpl INSTANCE = new AppInfoDBServiceImpl();

    public static AppInfoDBServiceImpl getImpl() {
        return INSTANCE;
    }

    private AppInfoDBServiceImpl() {
    }

    public synchronized void save(AppInfoModel appInfo) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.app_id)) {
            return;
        }
        List<AppInfoModel> list = read(appInfo.app_id);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).version, appInfo.version)) {
                list.remove(i);
            }
        }
        list.add(appInfo);
        PreferenceStore.putString(KEY_PREFIX + appInfo.app_id, JsonUtils5.toJson(list, new TypeToken<List<AppInfoModel>>() {
        }.getType()));
    }

    public synchronized AppInfoModel getHighestAppVersion(String appId) {
        AppInfoModel highest = null;
        for (AppInfoModel model : read(appId)) {
            if (highest == null || StringHelper.isVersionGreater(model.version, highest.version)) {
                highest = model;
            }
        }
        return highest;
    }

    public synchronized void delete(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            PreferenceStore.putString(KEY_PREFIX + appId, (String) null);
        }
    }

    private List<AppInfoModel> read(String appId) {
        String json = TextUtils.isEmpty(appId) ? null : PreferenceStore.getString(KEY_PREFIX + appId);
        List<AppInfoModel> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = JsonUtils5.fromJson(json, new TypeToken<List<AppInfoModel>>() {
                }.getType());
            } catch (Exception ignored) {
                // a broken entry counts as none
            }
        }
        return list == null ? new ArrayList<AppInfoModel>() : list;
    }
}

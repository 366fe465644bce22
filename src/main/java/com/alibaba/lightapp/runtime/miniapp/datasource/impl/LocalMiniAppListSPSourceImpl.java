/*
 * Keeps lists of MyMiniAppModel as JSON strings in shared preferences through LightAppSPUtil, one
 * entry for each caller key and current user. Every write, delete and read runs in the Runnable
 * passed to ActivityUtils.newThread(...).start, not in the caller. Reads report through
 * MyMiniAppListCallback rather than a return value, and insert and delete give no signal when they
 * finish.
 */
package com.alibaba.lightapp.runtime.miniapp.datasource.impl;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.miniapp.datasource.LocalMiniAppListSource;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MyMiniAppModel;
import com.alibaba.lightapp.runtime.util.LightAppSPUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import taurus.ActivityUtils;
import taurus.JsonUtils5;
import taurus.UserProfileEngine;

public class LocalMiniAppListSPSourceImpl implements LocalMiniAppListSource {

    private static final String TAG = "LocalMiniAppListSPSourceImpl";

    private static LocalMiniAppListSPSourceImpl sInstance;

    public static synchronized LocalMiniAppListSPSourceImpl getInstance() {
        if (sInstance == null) {
            sInstance = new LocalMiniAppListSPSourceImpl();
        }
        return sInstance;
    }

    @Override
    public void insert(final String key, final List<MyMiniAppModel> myMiniAppModelList) {
        // A null list is ignored and never clears a stored entry. An empty list is saved as an
        // empty JSON array and read back later as an empty list.
        if (myMiniAppModelList == null) {
            return;
        }
        ActivityUtils.newThread(LocalMiniAppListSPSourceImpl.class.getName(), 2).start(
                new Runnable() {

                    @Override
                    public void run() {
                        // Serialization or storage errors are only printed, and whatever was
                        // stored before stays in place.
                        try {
                            String json = JsonUtils5.toJson(myMiniAppModelList, new TypeToken<List<MyMiniAppModel>>() {
                            }.getType());
                            LightAppSPUtil.setString(TAG, generatePreferenceKey(key), json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void delete(final String key) {
        ActivityUtils.newThread(LocalMiniAppListSPSourceImpl.class.getName(), 1).start(
                new Runnable() {

                    @Override
                    public void run() {
                        // Writes an empty string rather than removing the entry; fetchAllMiniApps
                        // treats empty as absent and reports null.
                        LightAppSPUtil.setString(TAG, generatePreferenceKey(key), "");
                    }
                });
    }

    /**
     * The callback is never invoked here, so a caller waiting on it gets no reply.
     */
    @Override
    public void fetchMiniAppsByIndex(String key, int offset, int limit, MyMiniAppListCallback callback) {
        //不做任何事情
    }

    @Override
    public void fetchAllMiniApps(final String key, final MyMiniAppListCallback callback) {
        ActivityUtils.newThread(TAG, 1).start(
                new Runnable() {

                    @Override
                    public void run() {
                        // 解析
                        String spKey = generatePreferenceKey(key);
                        String jsonData = LightAppSPUtil.getString(TAG, spKey);
                        if (TextUtils.isEmpty(jsonData)) {
                            if (callback != null) {
                                callback.callback(null);
                            }
                            return;
                        }
                        try {
                            List<MyMiniAppModel> data = JsonUtils5.fromJson(jsonData, new TypeToken<List<MyMiniAppModel>>() {
                            }.getType());
                            // A null parse result clears the stored entry so later reads take the
                            // empty path, and the callback still receives null.
                            if (data == null) {
                                LightAppSPUtil.remove(TAG, spKey);
                            }

                            if (callback != null) {
                                callback.callback(data);
                            }
                        } catch (Exception e) {
                            //移除掉json数据
                            LightAppSPUtil.remove(TAG, spKey);
                            // Unparseable JSON is removed the same way and reported as null, so
                            // callers cannot tell corrupt data from no data.
                            if (callback != null) {
                                callback.callback(null);
                            }
                        }
                    }
                });
    }

    /**
     * Appends the current uid to the caller key, so key myApps with uid 42 becomes myApps42 and
     * each user on a device gets a separate entry.
     */
    private String generatePreferenceKey(String key) {
        return DDStringBuilderProxy.getDDStringBuilder().append(key).append(
                UserProfileEngine.getInstance().getCurrentUid()).toString();
    }

}

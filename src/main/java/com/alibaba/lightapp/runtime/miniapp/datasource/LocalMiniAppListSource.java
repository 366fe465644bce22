/*
 * The local copy of a mini-app list (the user's apps, the apps of a chat), stored under a key:
 * replace it, clear it, and read it whole or a slice of it; reads answer through a callback.
 */
package com.alibaba.lightapp.runtime.miniapp.datasource;

import com.alibaba.lightapp.runtime.miniapp.rpc.model.MyMiniAppModel;

import java.util.List;

public interface LocalMiniAppListSource {

    void insert(String key, List<MyMiniAppModel> myMiniAppModelList);

    void delete(String key);

    void fetchMiniAppsByIndex(String key, int offset, int limit, MyMiniAppListCallback callback);

    void fetchAllMiniApps(String key, MyMiniAppListCallback callback);

    interface MyMiniAppListCallback {
        void callback(List<MyMiniAppModel> models);
    }
}

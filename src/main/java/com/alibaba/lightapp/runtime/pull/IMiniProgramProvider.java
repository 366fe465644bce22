/*
 * The pull-down mini-program list ("mine" favourites and recently used apps): paged and home
 * reads that answer from the local copy or the server, adds and removes, and listeners that hear
 * when the home lists change.
 */
package com.alibaba.lightapp.runtime.pull;

import android.content.Context;

import java.util.List;

public interface IMiniProgramProvider {

    enum DataType {
        MINE,
        RECENT,
        HISTORY
    }

    interface OnActionCallback<T> {
        void onSuccess(T result);

        void onError(String errorCode, String errorMsg);
    }

    interface HomeDataChangeListener {
        void onDataChange(List<MiniPullBean> beanList, boolean hasMore);
    }

    void init(Context context);

    void destroy();

    void get(long cursor, long pageSize, DataType dataType, OnActionCallback<ScreenPullDownResultObject> callback);

    void getHome(long pageSize, OnActionCallback<ScreenPullDownResultObject> callback);

    void add(List<MiniPullBean> dataList, DataType dataType, OnActionCallback<Void> callback);

    void remove(List<MiniPullBean> dataList, DataType dataType, OnActionCallback<Void> callback);

    void registerHomeListener(HomeDataChangeListener listener, DataType dataType);

    void unregisterHomeListener(HomeDataChangeListener listener, DataType dataType);
}

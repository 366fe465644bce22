/*
 * Contract for a view-backed widget that renders a mini app inside a host screen. The host calls
 * init with app info and config, then update with new data, and forwards resume, pause and
 * destroy. It receives progress, size, error and data events through an ICallback.
 */
package com.alibaba.lightapp.runtime.miniapp;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import taurus.WidgetInfo;

public interface IMiniWidget {

    void init(WidgetInfo appInfo, JSONObject config);

    void update(WidgetInfo appInfo, JSONObject json);

    View getView();

    /**
     * widget状态，外边不关心，外边可能传入空的回调
     */
    void setCallback(ICallback callback);

    void resume();

    void pause();

    void destroy();

    /**
     * 显示Loading页面
     */
    void showLoadingView();

    /**
     * 显示错误页面
     *
     * @param errorDesc 错误描述信息
     * @param isNetError 是否为网络错误
     * @param retryListener 重试的Listener
     */
    void showErrorView(String errorDesc, boolean isNetError, View.OnClickListener retryListener);

    /**
     * settings about miniapp widget.
     */
    default void setExtra(Map<String, String> extra) {

    }

    /**
     * Reports whether the widget is in its NEW state or has switched to FALLBACK.
     */
    STATE getState();


    interface ICallback {
        void onProcess(int percent);

        void onFinish();

        void onSizeChange(String appId, float width, float height);

        void onException(String category , int errorCode, String errorMsg , boolean isMiniApp);

        void onCallbackData(String event, JSONObject data);

        /**
         * Empty by default, so implementers only override it when they handle this data.
         */
        default void onNewFormatData(long seq, long miniId, JSONObject action, int compatible) {

        }
    }

    // status of miniapp widget
    enum STATE {
        NEW,
        FALLBACK
    }

}

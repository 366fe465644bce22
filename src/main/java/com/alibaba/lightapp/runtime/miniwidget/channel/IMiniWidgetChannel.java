/*
 * The message line between a card widget's native view and the mini-app code that renders it: native
 * posts actions ("update", "dxUIEvent") with the widget name, instance id and data; the widget side
 * reports its size, data, render progress and errors to the registered callback. Each line has its
 * own event ids (shared, native side, front-end side).
 */
package com.alibaba.lightapp.runtime.miniwidget.channel;

import com.alibaba.fastjson.JSONObject;

import taurus.WidgetInfo;

public interface IMiniWidgetChannel {

    interface ICallback {
        void onSizeChange(String uniqueId, double width, double height);

        void onCallbackData(JSONObject data, String uniqueId);

        void onException(String uniqueId, String errorCode, String errorMessage);

        void onFirstRenderFinish(String uniqueId);

        void onUpdateRenderFinish(String uniqueId);
    }

    void postMessage(String action, String componentName, String uniqueId, JSONObject data);

    void registerCallback(ICallback callback);

    void unregisterCallback(ICallback callback);

    String getEventId();

    String getNativeEventId();

    String getFrontEndEventId();

    void setWidgetInfo(WidgetInfo info);

    void destroy();
}

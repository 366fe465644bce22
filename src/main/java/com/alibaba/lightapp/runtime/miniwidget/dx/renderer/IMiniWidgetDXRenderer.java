/*
 * Contract for a DX-based mini widget renderer: staged view creation, data updates, and pause,
 * resume and destroy. Its delegate lets the renderer report render success or failure, hand over
 * the root view, send data out and call JS functions.
 */
package com.alibaba.lightapp.runtime.miniwidget.dx.renderer;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import taurus.WidgetInfo;

public interface IMiniWidgetDXRenderer {
    void destroy();

    View getView();

    boolean initCreateDXView();

    void pause();

    void resume();

    void setData(JSONObject jSONObject);

    void setWidgetInfo(WidgetInfo widgetInfo, boolean fallbackZip);

    boolean tryCreateDXView();

    boolean updateCreateDXView();

    boolean updateNewData();

    public interface IDelegate {
        void callJsFunc(Object funcName, Object[] params);

        void callbackRenderFail(DXTemplateItem dXTemplateItem, String errorMsg);

        void callbackRenderSuccess(DXTemplateItem dXTemplateItem, String bizType, long totalCost);

        void onCreateDXRootView(View view);

        void sendOutData(JSONObject jSONObject);
    }
}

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

    void setWidgetInfo(WidgetInfo widgetInfo, boolean z);

    boolean tryCreateDXView();

    boolean updateCreateDXView();

    boolean updateNewData();

    public interface IDelegate {
        void callJsFunc(Object obj, Object[] objArr);

        void callbackRenderFail(DXTemplateItem dXTemplateItem, String str);

        void callbackRenderSuccess(DXTemplateItem dXTemplateItem, String str, long j);

        void onCreateDXRootView(View view);

        void sendOutData(JSONObject jSONObject);
    }
}

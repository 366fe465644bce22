/*
 * Renders a mini widget through a DX renderer. init stores the widget info and data, builds the
 * renderer input with a fixed scale of "1", and creates the view on the UI thread. update acts as
 * init when no info is set yet, and ignores calls whose info and data both match. Otherwise it
 * rebuilds the view when the widget name changes, or only pushes the new data to the existing
 * view.
 */
package com.alibaba.lightapp.runtime.miniwidget;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;

import taurus.WidgetInfo;

/**
 * 使用DX渲染的mini组件
 */
public class DXWidget extends MiniDXWidget {

    private static final String TAG = "DXWidget";

    private static final String DX_TEMPLATE_IN_DATA_SCALE = "scale";

    public DXWidget(Context context) {
        super(context);
    }

    @Override
    public void init(final WidgetInfo info, final JSONObject data) {
        MiniLogger.traceWidget(TAG, "[init] info =", info, ", data =", data);

        setInfo(info);
        mData = data;

        mDXRenderer.setWidgetInfo(mInfo, false);

        JSONObject dxData = MiniDXWidgetUtil.prepareDXData(mInfo, mData);
        // The scale is always the string "1", overriding any scale value that prepareDXData put in
        // the map.
        dxData.put(DX_TEMPLATE_IN_DATA_SCALE, "1");

        mDXRenderer.setData(dxData);

        // Data is prepared on the calling thread, and only view creation is posted to the UI
        // thread.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDXRenderer.initCreateDXView();
            }
        });
    }

    @Override
    public void update(WidgetInfo info, JSONObject data) {
        MiniLogger.traceWidget(TAG, "[update] info =", info, ", data =", data, ", prevInfo =", mInfo);

        // An update before any init is treated as the first init.
        if (mInfo == null) {
            init(info, data);
            return;
        }

        // The call is skipped only when both info and data are equal; if either differs, the
        // renderer is refreshed.
        if (MiniWidgetUtil.isWidgetInfoEquals(mInfo, info) && MiniWidgetUtil.isInfoDataEquals(mData, data)) {
            MiniLogger.traceWidget(TAG, "update same info & data");
            return;
        }

        // Read before setInfo replaces mInfo, or the old name would be lost. info must not be null
        // here, or this line throws.
        boolean isChangeWidgetName = !TextUtils.equals(info.widgetName, mInfo.widgetName);

        setInfo(info);
        mData = data;

        mDXRenderer.setWidgetInfo(info, false);

        JSONObject dxData = MiniDXWidgetUtil.prepareDXData(mInfo, mData);
        dxData.put(DX_TEMPLATE_IN_DATA_SCALE, "1");

        mDXRenderer.setData(dxData);

        // A new widget name means a different template, so the view is recreated; otherwise the
        // existing view only gets new data.
        if (isChangeWidgetName) {
            // 结构发生变化，刷新模板
            MiniLogger.traceWidget(TAG, "update widgetName change");
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDXRenderer.updateCreateDXView();
                }
            });
        } else {
            MiniLogger.traceWidget(TAG, "just update data");
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDXRenderer.updateNewData();
                }
            });
        }
    }

}

package com.alibaba.lightapp.runtime.module.widget;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import taurus.WidgetInfo;
import taurus.RenderResultError;

/**
 * Widget 插件渲染监控扩展点
 */
public abstract class MiniWidgetReportPlugin {
    /**
     * 上报页面（DX框架）UI渲染
     */
    public abstract void commitDXRenderSuccess(WidgetInfo widgetInfo, DXTemplateItem templateItem, String pageCode, long costTime);
    /**
     * 上报页面（DX渲染结果不为正确范围）
     */
    public abstract void commitDXRenderResultError(WidgetInfo widgetInfo, DXTemplateItem templateItem, RenderResultError error);
    /**
     * 上报页面（DX渲染失败）
     */
    public abstract void commitDXRenderFail(WidgetInfo widgetInfo, DXTemplateItem templateItem, String errorMsg);

}

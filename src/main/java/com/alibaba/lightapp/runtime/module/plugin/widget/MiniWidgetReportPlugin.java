/*
 * Declares the reporting hooks a widget host implements to record DX template rendering outcomes:
 * success with a page code and elapsed time, a result outside the expected range, or an outright
 * failure with a message.
 */
package com.alibaba.lightapp.runtime.module.plugin.widget;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import taurus.WidgetInfo;
import taurus.RenderResultError;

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

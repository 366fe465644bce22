/*
 * Reports the outcome of DinamicX widget rendering to the log and the trace systems, and the
 * runtime calls one of the three commit methods per render. Success and plain failure each emit a
 * lightapp_dx_render_result trace. A result error is only written to the error log. build hands
 * out this same object as the report plugin.
 */
package com.alibaba.taurus.lightapp.plugin

import com.alibaba.fastjson.JSON
import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.lightapp.runtime.module.widget.MiniWidgetReportPlugin
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import taurus.RenderResultError
import taurus.TaurusLog4
import taurus.TraceLogger2
import taurus.WidgetInfo

class TaurusMiniWidgetReportPluginImpl: MiniWidgetReportPlugin(), ModuleProxyBuilder {

    override fun build(): Any {
        return asMiniWidgetReportPlugin();
    }

    override fun commitDXRenderSuccess(
        widgetInfo: WidgetInfo,
        item: DXTemplateItem?,
        templateName: String?,
        templateVersion: Long
    ) {
        TaurusLog4.logVerbose("TaurusMiniWidgetReportPluginImpl", "commitDXRenderSuccess,${JSON.toJSONString(widgetInfo)},$templateName,$templateVersion")

        val perfData = HashMap<String, String>()
        // The template version is recorded under the renderTime key.
        perfData["renderTime"] = templateVersion.toString()
        TraceLogger2.logTagged("LightApp","lightapp_dx_render_result",perfData)
    }

    override fun commitDXRenderFail(widgetInfo: WidgetInfo, item: DXTemplateItem?, templateName: String?) {
        val errorInfo = HashMap<String, String>()
        TaurusLog4.logError("TaurusMiniWidgetReportPluginImpl", "commitDXRenderFail,${JSON.toJSONString(widgetInfo)},$templateName")
        errorInfo["widgetInfo"] = JSON.toJSONString(widgetInfo)
        // templateName is passed in both positions, and the widget info JSON goes in the extra
        // map. A null templateName is passed on as it is.
        TraceLogger2.logEvent("LightApp","lightapp_dx_render_result",templateName,templateName,errorInfo)
    }

    override fun commitDXRenderResultError(widgetInfo: WidgetInfo, item: DXTemplateItem?, error: RenderResultError?) {
        TaurusLog4.logError("TaurusMiniWidgetReportPluginImpl", "commitDXRenderResultError,${JSON.toJSONString(widgetInfo)},${error?.errorCode}")

        // Each error info entry, which may itself be null, gets its own log line with its code and
        // message. A null error or a null list logs only the summary line above.
        if (error?.errorInfos != null) {
            error?.errorInfos?.forEach {

                TaurusLog4.logError("TaurusMiniWidgetReportPluginImpl", "commitDXRenderResultError info = ${it?.code},${it?.message}")
            }
        }
    }

    fun asMiniWidgetReportPlugin(): MiniWidgetReportPlugin {
        return this;
    }
}

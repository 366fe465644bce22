/*
 * Static reporting helpers for DX widget cards. Each commit method writes a statistics record
 * through RuntimeStatistics and a trace through MiniLogger. The DX render commits also forward to
 * a MiniWidgetReportPlugin when ModuleProxy provides one. Alarm methods take the info map from
 * MiniWidgetUtil.getAlarmInfoMap, add event fields, and raise it with a numeric code through
 * MiniVipAlarm or MiniWidgetUtil.vipAlarm. Failure and abnormal records put -1 in every duration
 * slot. MiniDXWidgetPerfReporter drives the first-render success, failure and downgrade paths.
 */
package com.alibaba.lightapp.runtime.miniwidget.dx;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniwidget.MiniWidgetUtil;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.widget.MiniWidgetReportPlugin;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.Map;

import taurus.RenderResultError;
import taurus.StringUtils2;
import taurus.WidgetInfo;

/**
 * 小程序卡片监控统计
 */
public class MiniDXWidgetReportUtil {
    private static final String TAG = "MiniDXWidgetReportUtil";

    /**
     * 提交 DX 渲染成功
     *
     * @param info 记录卡片基本信息
     * @param templateItem 渲染成功后的 DX item
     * @param state 渲染状态
     * @param time 耗时
     */
    public static void commitDXRenderSuccess(WidgetInfo info, DXTemplateItem templateItem, String state, long time) {
        // The template is reduced to a string by MiniDXWidgetUtil.safeTemplateToString. The state
        // goes into the statistics' code slot with the measured time.
        RuntimeStatistics.commitMiniDXWidgetDXPerf(info, "dxRenderSuccess", time, state, MiniDXWidgetUtil.safeTemplateToString(templateItem));
        MiniLogger.traceWidget(TAG, "commitDXRenderSuccess, info =", info, ", templateItem", templateItem, ", errCode =", state, ", time =", time);
        // The plugin is optional. When ModuleProxy returns null, only the statistics record and
        // the trace are produced.
        MiniWidgetReportPlugin reportPlugin = ModuleProxy.get(MiniWidgetReportPlugin.class);
        if (reportPlugin != null) {
            reportPlugin.commitDXRenderSuccess(info, templateItem, state, time);
        }
    }

    /**
     * 提交 DX 渲染失败
     * @param info 记录卡片基本信息
     * @param templateItem 渲染失败的 DX item
     * @param errCode 具体失败原因
     */
    public static void commitDXRenderFail(WidgetInfo info, DXTemplateItem templateItem, String errCode) {
        // Computed once and reused for both the statistics record and the trace.
        final String template = MiniDXWidgetUtil.safeTemplateToString(templateItem);
        // -1 marks the time as unmeasured for a failure.
        RuntimeStatistics.commitMiniDXWidgetDXPerf(info, "dxRenderFail", -1L, errCode, template);
        MiniLogger.traceWidget(TAG, "commitDXRenderFail, info =", info, ", template =", template, ", errCode =", errCode);
        MiniWidgetReportPlugin reportPlugin = ModuleProxy.get(MiniWidgetReportPlugin.class);
        if (reportPlugin != null) {
            reportPlugin.commitDXRenderFail(info, templateItem, errCode);
        }
    }

    /**
     * 提交 DX 渲染 Result Error
     *
     * @param info 记录卡片基本信息
     * @param templateItem 渲染失败的 DX item
     * @param dxError {@link RenderResultError}
     */
    public static void commitDXRenderResultError(WidgetInfo info, DXTemplateItem templateItem, RenderResultError dxError) {
        // Joins the template string with the error's text through StringUtils2.join. A null
        // dxError adds an empty string instead of the text "null".
        final String template = StringUtils2.join(new String[]{MiniDXWidgetUtil.safeTemplateToString(templateItem), dxError == null ? "" : dxError.toString()});
        // The codes pulled from the error are reported as the state, and the joined text is
        // reported as the detail.
        String codes = MiniDXWidgetUtil.getDXErrorCodes(dxError);
        RuntimeStatistics.commitMiniDXWidgetDXPerf(info, "dxResultError", -1L, codes, template);
        MiniLogger.traceWidget(TAG, "commitDXRenderResultError, info =", info, ", templateItem =", templateItem, ", dxError =", dxError, ", codes =", codes);
        MiniWidgetReportPlugin reportPlugin = ModuleProxy.get(MiniWidgetReportPlugin.class);
        if (reportPlugin != null) {
            reportPlugin.commitDXRenderResultError(info, templateItem, dxError);
        }
    }

    @Deprecated
    public static void commitFirstRenderSuccess(WidgetInfo info, long total, String whoFirst, long miniAppReady, long dxShow, long jsReady) {
        // Older signature. It forwards with startDelay 0, so callers that lack a start time still
        // report.
        commitFirstRenderSuccess(info, total, whoFirst, miniAppReady, dxShow, jsReady, 0L);
    }
    /**
     * 提交，首次渲染成功
     * @param info 记录卡片基本信息
     * @param total 首次渲染总耗时
     * @param whoFirst 状态，标明最后完成的一方
     * @param miniAppReady miniApp 就绪耗时
     * @param dxShow DX 展示出来
     * @param jsReady js 准备就绪
     * @param startDelay 从创建到调用 start 的时长
     */
    public static void commitFirstRenderSuccess(WidgetInfo info, long total, String whoFirst, long miniAppReady, long dxShow, long jsReady, long startDelay) {
        // Argument order is the result, total, the three per-signal times, startDelay, the state,
        // then a message slot. Success leaves the message null, while the fail path fills it.
        RuntimeStatistics.commitMiniDXWidgetPerf(info, "success", total, miniAppReady, dxShow, jsReady, startDelay, whoFirst, null);
        MiniLogger.traceWidget(TAG, "commitFirstRenderSuccess, info =", info, ", total =", total, ", app =", miniAppReady, ", dx =", dxShow, ", js =", jsReady, ", state =", whoFirst);
    }

    /**
     * 提交，首次渲染失败
     * @param info 记录卡片基本信息
     * @param errCode 失败的原因，如："miniApp", "dx", "js", "dataNull"
     * @param errMsg 失败的具体错误信息
     */
    public static void commitFirstRenderFail(WidgetInfo info, String errCode, String errMsg) {
        // All five time slots are -1 because no measurement completed. errCode names the failing
        // stage and errMsg carries the detail.
        RuntimeStatistics.commitMiniDXWidgetPerf(info, "fail", -1L, -1L, -1L, -1L, -1L, errCode, errMsg);
        MiniLogger.traceWidget(TAG, "commitFirstRenderFail, info =", info, ", errCode =", errCode, ", errMsg =", errMsg);
    }

    /**
     * 提交，异常情况
     * @param info 记录卡片基本信息
     * @param state 异常状态
     */
    public static void commitAbnormalState(WidgetInfo info, String state) {
        // Same shape as a failure record, with the state in the code slot and no message.
        RuntimeStatistics.commitMiniDXWidgetPerf(info, "abnormal", -1L, -1L, -1L, -1L, -1L, state, null);
        MiniLogger.traceWidget(TAG, "commitAbnormalState, info =", info, ", state =", state);
    }

    /**
     * 提交重试次数
     *
     * @param info 记录卡片基本信息
     * @param type 重试类型
     * @param times 重试的次数
     */
    public static void commitRetryTimes(WidgetInfo info, String type, int times) {
        RuntimeStatistics.commitMiniDXWidgetRetry(info, type, times);
        MiniLogger.traceWidget(TAG, "commitRetryTimes, info =", info, ", state =", type, ", retry times =", times);
    }

    /**
     * 提交高度
     *
     * @param info 记录卡片基本信息
     * @param height 视图高度
     * @param heightDiff 高度差值
     */
    public static void commitSize(WidgetInfo info, double height, double heightDiff) {
        RuntimeStatistics.commitMiniDXWidgetSize(info, height, heightDiff);
        MiniLogger.traceWidget(TAG, "commitSize, info =", info, ", height =", height, ", heightDiff =", heightDiff);
    }


    /**
     * Builds a WidgetInfo whose only set field is appId "-1".
     */
    public static WidgetInfo mockInfo() {
        WidgetInfo info = new WidgetInfo();
        info.appId = "-1";
        return info;
    }

    /**
     * DX 渲染失败
     */
    public static void alarmDXRenderFail(WidgetInfo info, DXTemplateItem item, String errCode) {
        MiniLogger.traceWidget(TAG, "alarmDXRenderFail, info =", info, ", templateItem =", item, ", errCode =", errCode);
        // The event fields are put into the map returned for this card before the alarm is raised.
        Map<String, String> getAlarmInfoMap = MiniWidgetUtil.getAlarmInfoMap(info);
        getAlarmInfoMap.put("errorCode", errCode);
        getAlarmInfoMap.put("templateItem", MiniDXWidgetUtil.safeTemplateToString(item));
        // The template is passed through safeTemplateToString, like the commit methods do.
        MiniVipAlarm.alarm(205600016, "dxRenderFail", getAlarmInfoMap);
    }

    /**
     * 上报
     */
    public static void alarmDXWidget(WidgetInfo info, String state) {
        MiniLogger.traceWidget(TAG, "alarmDXWidget, info =", info, ", state =", state);
        // Adds no extra fields; the caller's state is the alarm's event name.
        MiniVipAlarm.alarm(205600017, state, MiniWidgetUtil.getAlarmInfoMap(info));
    }

    /**
     * 大小不对
     */
    public static void alarmDXWidgetSize(WidgetInfo info, int width, int height) {
        MiniLogger.traceWidget(TAG, "alarmDXWidgetSize, info =", info, ", width =", width, ", height =", height);
        Map<String, String> getAlarmInfoMap = MiniWidgetUtil.getAlarmInfoMap(info);
        getAlarmInfoMap.put("width", String.valueOf(width));
        getAlarmInfoMap.put("height", String.valueOf(height));
        // Raised through MiniWidgetUtil.vipAlarm rather than MiniVipAlarm directly, with the sizes
        // stored as strings.
        MiniWidgetUtil.vipAlarm(2142, "dxSizeError", getAlarmInfoMap);
    }

    public static void alarmDXWidgetDowngrade(WidgetInfo info, String state) {
        // Default code used by the perf reporter's null-data path. Other callers can pass their
        // own code to the overload below.
        alarmDXWidgetDowngrade(info, state, 2143);
    }

    public static void alarmDXWidgetDowngrade(WidgetInfo info, String state, int code) {
        MiniLogger.traceWidget(TAG, "alarmDXWidgetDowngrade, info =", info, ", state =", state);
        MiniWidgetUtil.vipAlarm(code, state, MiniWidgetUtil.getAlarmInfoMap(info));
    }
}

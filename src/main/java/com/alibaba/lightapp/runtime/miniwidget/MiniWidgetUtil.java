/*
 * Helpers of the mini widgets (a mini-app page or DinamicX card shown inside a host page): the
 * page url a widget is loaded from, comparing widget infos and data to decide on reuse, turning
 * the widget's height from Weex units into dp, the snapshot switch, and the alarms and statistics
 * raised when a widget fails to load or reports a bad size.
 */
package com.alibaba.lightapp.runtime.miniwidget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;

import java.util.HashMap;
import java.util.Map;

import taurus.WidgetInfo;

public class MiniWidgetUtil {
    private static final String TAG = "MiniWidgetUtil";

    /** The alarm code of the mini widget; the state names the kind of failure. */
    private static final int ALARM_CODE_MINI_WIDGET = 2141;
    /** Width of the Weex viewport the widget's sizes are given in. */
    private static final int DEFAULT_VIEWPORT_WIDTH = 750;
    private static final String DEFAULT_PAGE = "index";
    private static final String SNAPSHOT_SWITCH = "mini_widget_enable_snapshot_all";
    private static final String SNAPSHOT_BLACK_LIST = "mini_widget_snapshot_black_list";

    /**
     * The page of the widget (its widget name, or index) with the event id, the unique id and the
     * data as query parameters.
     */
    public static String generatePageUrl(WidgetInfo info, String eventId, String uniqueId, JSONObject data) {
        String page = info != null && !TextUtils.isEmpty(info.widgetName) ? info.widgetName : DEFAULT_PAGE;
        Uri.Builder builder = new Uri.Builder().path(page);
        if (!TextUtils.isEmpty(eventId)) {
            builder.appendQueryParameter("eventId", eventId);
        }
        if (!TextUtils.isEmpty(uniqueId)) {
            builder.appendQueryParameter("uniqueId", uniqueId);
        }
        if (data != null) {
            builder.appendQueryParameter("data", data.toJSONString());
        }
        return builder.build().toString();
    }

    public static boolean isWidgetInfoEquals(WidgetInfo info1, WidgetInfo info2) {
        return info1 == null ? info2 == null : info1.equals(info2);
    }

    public static boolean isInfoDataEquals(JSONObject data1, JSONObject data2) {
        if (data1 == null || data2 == null) {
            return data1 == data2;
        }
        return TextUtils.equals(data1.toJSONString(), data2.toJSONString());
    }

    /**
     * Two infos belong to the same mini app when their app ids are equal.
     */
    public static boolean isSameMiniApp(WidgetInfo info1, WidgetInfo info2) {
        return info1 != null && info2 != null && !TextUtils.isEmpty(info1.appId)
                && TextUtils.equals(info1.appId, info2.appId);
    }

    /**
     * With several widgets per app, the same mini app also needs the same widget.
     */
    public static boolean isSameMiniAppV2(WidgetInfo info1, WidgetInfo info2) {
        return isSameMiniApp(info1, info2) && TextUtils.equals(info1.widgetName, info2.widgetName);
    }

    /**
     * The widget's height given in units of a viewport viewportWidth wide (750 when unknown),
     * in dp of this screen.
     */
    public static float normalizeHeight(Context context, double height, int viewportWidth) {
        if (context == null) {
            return (float) height;
        }
        int viewport = viewportWidth > 0 ? viewportWidth : DEFAULT_VIEWPORT_WIDTH;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double heightPx = height * metrics.widthPixels / viewport;
        return (float) (heightPx / metrics.density);
    }

    /**
     * Snapshots of all widgets are kept when the switch is on, except for apps on the black list
     * (app ids separated by commas).
     */
    public static boolean isBlackListEnableSnapshotAll(String appId) {
        if (TextUtils.isEmpty(appId) || !SwitchManager.isGrayOpen(SNAPSHOT_SWITCH, false)) {
            return false;
        }
        String blackList = SwitchManager.getConfigStr(SwitchManager.MODULE, SNAPSHOT_BLACK_LIST, "");
        if (!TextUtils.isEmpty(blackList)) {
            for (String id : blackList.split(",")) {
                if (TextUtils.equals(appId, id.trim())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isEnableDebug() {
        return Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    }

    /**
     * Whether an update reused the running widget page or loaded a new one.
     */
    public static void reportReuse(WidgetInfo info, boolean reuse) {
        MiniLogger.traceWidget(TAG, "reportReuse, reuse =", String.valueOf(reuse), ", info =", String.valueOf(info));
        RuntimeStatistics.commitMiniWidgetPerf(info, reuse ? "reuse" : "create", -1L, null, null);
    }

    public static Map<String, String> getAlarmInfoMap(WidgetInfo info) {
        Map<String, String> map = new HashMap<>();
        if (info != null) {
            map.put("appId", info.appId);
            map.put("widgetName", info.widgetName);
            map.put("version", info.version);
            map.put("uniqueId", info.uniqueId);
        }
        return map;
    }

    public static void vipAlarm(int code, String state, Map<String, String> info) {
        MiniLogger.traceWidget(TAG, "alarm", String.valueOf(code), state, String.valueOf(info));
        MiniVipAlarm.alarm(code, state, info);
    }

    public static void alarmInvalidInfo(WidgetInfo info) {
        vipAlarm(ALARM_CODE_MINI_WIDGET, "invalidInfo", getAlarmInfoMap(info));
    }

    public static void alarmPageInitFail(WidgetInfo info, String code, String errMsg) {
        Map<String, String> map = getAlarmInfoMap(info);
        map.put("errorCode", code);
        map.put("errorMsg", errMsg);
        vipAlarm(ALARM_CODE_MINI_WIDGET, "pageInitFail", map);
    }

    public static void alarmPageContainerViewNull(WidgetInfo info, String pageUrl) {
        Map<String, String> map = getAlarmInfoMap(info);
        map.put("pageUrl", pageUrl);
        vipAlarm(ALARM_CODE_MINI_WIDGET, "containerViewNull", map);
    }

    public static void alarmWeexRenderFail(WidgetInfo info, String code, String errMsg) {
        Map<String, String> map = getAlarmInfoMap(info);
        map.put("errorCode", code);
        map.put("errorMsg", errMsg);
        vipAlarm(ALARM_CODE_MINI_WIDGET, "weexRenderFail", map);
    }

    public static void alarmInvalidSize(WidgetInfo info, String width, String height, String viewHeight) {
        Map<String, String> map = getAlarmInfoMap(info);
        map.put("width", width);
        map.put("height", height);
        map.put("viewHeight", viewHeight);
        vipAlarm(ALARM_CODE_MINI_WIDGET, "invalidSize", map);
    }

    /** The widget still shows nothing at the first white-screen check. */
    public static void alarmFirstWhite(WidgetInfo info) {
        vipAlarm(ALARM_CODE_MINI_WIDGET, "firstWhite", getAlarmInfoMap(info));
    }

    /** The widget still shows nothing at the second white-screen check. */
    public static void alarmSecondWhite(WidgetInfo info) {
        vipAlarm(ALARM_CODE_MINI_WIDGET, "secondWhite", getAlarmInfoMap(info));
    }
}

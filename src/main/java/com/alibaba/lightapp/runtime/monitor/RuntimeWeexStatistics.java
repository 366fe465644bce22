/*
 * Reports Weex page timings and mini-app package results to the Statistics artifact obtained from
 * Doraemon under module WEEX. The static block runs once, at class initialization, before any
 * commit from this class. It registers Load, with url, appId, agentId and errorCode dimensions and
 * five timing measures, and QueryPackage and DownLoadPackage with a shared miniAppId and errorCode
 * schema and one status measure. The static helpers each commit a single record.
 * WeexStatTransaction keeps timestamps for one page: a page ends with a Load record from
 * renderSuccess or exception, and destroy supplies one if neither ran.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;

import java.util.HashMap;
import java.util.Map;

import taurus.JsonUtils3;

public class RuntimeWeexStatistics {
    public static final String MODULE_NAME = "WEEX";

    public static final String MEASURE_LOAD_TIME_KEY = "loadTime";
    public static final String MEASURE_TOTAL_TIME_KEY = "totalTime";
    public static final String MEASURE_VIEW_CREATE_TIME_KEY = "viewCreateTime";
    public static final String MEASURE_RENDER_SUCCESS_TIME_KEY = "renderSuccessTime";
    public static final String MEASURE_EXCEPTION_TIME_KEY = "exceptionTime";

    public static final String DIMENSION_URL_KEY = "url";
    public static final String DIMENSION_APPID_KEY = "appId";
    public static final String DIMENSION_AGENTID_KEY = "agentId";
    public static final String DIMENSION_ERROR_CODE_KEY = "errorCode";
    public static final String DIMENSION_MINI_APPID_KEY = "miniAppId";

    public static final String MEASURE_MTOP_TYPE_KEY = "type";
    /**
     * 1表示成功，0表示失败
     */
    public static final String MEASURE_PACKAGE_STATUS = "status";
    public static final String MEASURE_MTOP_TIME_KEY = "time";
    public static final String MTOP_TYPE_TB = "tb";
    public static final String MTOP_TYPE_DD = "dd";

    public static final String MONITOR_POINT_MTOP_LOAD_NAME = "MtopLoad";
    private static String MONITOR_POINT_LOAD_NAME = "Load";
    private static String MONITOR_POINT_QUERY_PACKAGE = "QueryPackage";
    private static String MONITOR_POINT_DOWNLOA_PACKAGE = "DownLoadPackage";

    static {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

        DimensionSet loadWeexDimension = DimensionSet.create();
        loadWeexDimension.addDimension(DIMENSION_URL_KEY);
        loadWeexDimension.addDimension(DIMENSION_APPID_KEY);
        loadWeexDimension.addDimension(DIMENSION_AGENTID_KEY);
        loadWeexDimension.addDimension(DIMENSION_ERROR_CODE_KEY);

        MeasureSet loadWeexMeasure = MeasureSet.create();
        loadWeexMeasure.addMeasure(MEASURE_VIEW_CREATE_TIME_KEY);
        loadWeexMeasure.addMeasure(MEASURE_RENDER_SUCCESS_TIME_KEY);
        loadWeexMeasure.addMeasure(MEASURE_EXCEPTION_TIME_KEY);
        loadWeexMeasure.addMeasure(MEASURE_LOAD_TIME_KEY);
        loadWeexMeasure.addMeasure(MEASURE_TOTAL_TIME_KEY);
        statistics.register(MODULE_NAME, MONITOR_POINT_LOAD_NAME, loadWeexDimension, loadWeexMeasure);

        // The same dimension and measure objects are registered for both package points, so query
        // and download records share a schema and differ only in point name.
        DimensionSet packageDimension = DimensionSet.create();
        packageDimension.addDimension(DIMENSION_MINI_APPID_KEY);
        packageDimension.addDimension(DIMENSION_ERROR_CODE_KEY);

        MeasureSet packageMeasure = MeasureSet.create();
        packageMeasure.addMeasure(MEASURE_PACKAGE_STATUS);
        statistics.register(MODULE_NAME, MONITOR_POINT_QUERY_PACKAGE, packageDimension, packageMeasure);
        statistics.register(MODULE_NAME, MONITOR_POINT_DOWNLOA_PACKAGE, packageDimension, packageMeasure);
    }

    /**
     * Commits one timing under the type dimension. The time value is stored as given, with no unit
     * conversion.
     */
    public static void mtopLoadTime(String type, long time) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue(MEASURE_MTOP_TYPE_KEY, type);
        MeasureValueSet value = MeasureValueSet.create();
        value.setValue(MEASURE_MTOP_TIME_KEY, time);
        statistics.commit(MODULE_NAME, MONITOR_POINT_MTOP_LOAD_NAME, dimension, value);
    }

    /**
     * Success maps to status 1 and failure to 0. errCode is stored as given, even when success is
     * true.
     */
    public static void commitQueryPackageStatus(String miniAppid, String errCode, boolean success) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue(DIMENSION_MINI_APPID_KEY, miniAppid);
        dimension.setValue(DIMENSION_ERROR_CODE_KEY, errCode);
        MeasureValueSet value = MeasureValueSet.create();
        value.setValue(MEASURE_PACKAGE_STATUS, success ? 1d : 0d);
        statistics.commit(MODULE_NAME, MONITOR_POINT_QUERY_PACKAGE, dimension, value);
    }

    /**
     * Same shape as the query commit, but recorded under the DownLoadPackage point.
     */
    public static void commitDownloadPackageStatus(String miniAppid, String errCode, boolean success) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue(DIMENSION_MINI_APPID_KEY, miniAppid);
        dimension.setValue(DIMENSION_ERROR_CODE_KEY, errCode);
        MeasureValueSet value = MeasureValueSet.create();
        value.setValue(MEASURE_PACKAGE_STATUS, success ? 1d : 0d);
        statistics.commit(MODULE_NAME, MONITOR_POINT_DOWNLOA_PACKAGE, dimension, value);
    }

    /**
     * Timer for one page. The call order is the constructor, then initAppContext, then
     * startLoadPage (needed only for load and total times), startRender, viewCreated, then
     * renderSuccess or exception, and destroy last. Timestamps are wall-clock milliseconds, and
     * zero means not set.
     */
    public static class WeexStatTransaction {
        private static final String TAG = "WeexStatTransaction";
        /**
         * Error code that destroy reports when the page is left before either outcome was
         * recorded.
         */
        public static String ERR_QUIT_BEFORE_FINISHED = "11000";
        /**
         * 开始渲染时间
         */
        private long mStartRenderTime = 0;
        /**
         * View创建耗时
         */
        private long mViewCreatedTime = 0;
        /**
         * 开始加载时间
         */
        private long mStartLoadTime = 0;
        /**
         * 是否已经完成
         */
        private boolean mFinished = false;

        private String mUrl;
        private String mAppId;
        private String mMiniAppId;
        private String mPagePath;
        private String mAgentId;

        public WeexStatTransaction(String weexUrl) {
            mUrl = weexUrl;
        }

        public void initAppContext(String appId, String agentId, String miniAppid, String pagePath) {
            mAppId = appId;
            mAgentId = agentId;
            mMiniAppId = miniAppid;
            mPagePath = pagePath;
        }

        /*
         * 开始渲染
         * */
        public void startRender() {
            mStartRenderTime = System.currentTimeMillis();
        }

        /*
         * 开始加载页面
         * */
        public void startLoadPage() {
            mStartLoadTime = System.currentTimeMillis();
        }

        /*
         * View创建完成时间
         * */
        public void viewCreated() {
            // Stores a duration, not a timestamp. If startRender was never called,
            // mStartRenderTime is 0 and the stored value is the whole current epoch time.
            mViewCreatedTime = System.currentTimeMillis() - mStartRenderTime;
        }

        public void renderSuccess() {
            // The page is marked finished before the commit so that destroy does not add a second,
            // failing record.
            mFinished = true;
            long renderCost = System.currentTimeMillis() - mStartRenderTime;
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            DimensionValueSet dimension = DimensionValueSet.create();
            dimension.setValue(DIMENSION_URL_KEY, mUrl);
            dimension.setValue(DIMENSION_APPID_KEY, mAppId);
            dimension.setValue(DIMENSION_AGENTID_KEY, mAgentId);
            dimension.setValue(DIMENSION_MINI_APPID_KEY, mMiniAppId);
            // Error code "0" marks a successful render in the Load point.
            dimension.setValue(DIMENSION_ERROR_CODE_KEY, "0");
            MeasureValueSet value = MeasureValueSet.create();
            value.setValue(MEASURE_VIEW_CREATE_TIME_KEY, mViewCreatedTime);
            value.setValue(MEASURE_RENDER_SUCCESS_TIME_KEY, renderCost);
            // Load and total times are measured only for mini-app pages whose load start was
            // recorded. Example: load starts at 1000, render starts at 1300, success at 2000. That
            // gives loadTime 300, renderSuccessTime 700 and totalTime 1000.
            if (!TextUtils.isEmpty(mMiniAppId) && mStartLoadTime > 0) {
                value.setValue(MEASURE_LOAD_TIME_KEY, mStartRenderTime - mStartLoadTime);
                value.setValue(MEASURE_TOTAL_TIME_KEY, System.currentTimeMillis() - mStartLoadTime);

                // renderCost is passed as the severity value, so the mini-app timing carries the
                // render time in milliseconds.
                miniAppStatistics(mMiniAppId, "pageLoaded", true, mPagePath, renderCost);
                // A render longer than 5000 ms also raises a longWeexPageLoad performance alarm.
                // For example, a 6200 ms render raises it with time "6200" and the page path.
                if (renderCost > 5000) {
                    vipAlarm("longWeexPageLoad", mMiniAppId, renderCost, mPagePath);
                }
            }
            // The commit comes after the alarm calls. Those calls catch their own failures, so the
            // commit is still reached.
            statistics.commit(MODULE_NAME, MONITOR_POINT_LOAD_NAME, dimension, value);
        }

        public void exception(String errorCode) {
            mFinished = true;
            // Elapsed time is measured from render start. Without startRender it equals the whole
            // epoch time.
            long time = System.currentTimeMillis() - mStartRenderTime;
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            DimensionValueSet dimension = DimensionValueSet.create();
            dimension.setValue(DIMENSION_URL_KEY, mUrl);
            dimension.setValue(DIMENSION_APPID_KEY, mAppId);
            dimension.setValue(DIMENSION_AGENTID_KEY, mAgentId);
            dimension.setValue(DIMENSION_MINI_APPID_KEY, mMiniAppId);
            dimension.setValue(DIMENSION_ERROR_CODE_KEY, errorCode);
            MeasureValueSet value = MeasureValueSet.create();
            value.setValue(MEASURE_VIEW_CREATE_TIME_KEY, mViewCreatedTime);
            value.setValue(MEASURE_EXCEPTION_TIME_KEY, time);
            // The alarm manager is notified before the statistic is committed, with the same
            // elapsed time and view-create duration.
            AlarmManager.getInstance().weexErrorWarn(mUrl, time, mViewCreatedTime, errorCode);
            statistics.commit(MODULE_NAME, MONITOR_POINT_LOAD_NAME, dimension, value);
        }

        public void destroy() {
            // Only a page with neither outcome recorded gets the quit-before-finished error. Later
            // destroy calls add nothing, because exception sets mFinished.
            if (!mFinished) {
                exception(ERR_QUIT_BEFORE_FINISHED);
            }
        }

        private void vipAlarm(String subType, String appId, long time, String page) {
            try {
                // page is added only when non-null, and time is turned into a string. Any failure
                // is printed and swallowed so it cannot stop the commit in renderSuccess.
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("appId", appId);
                hashMap.put("time", String.valueOf(time));
                if (page != null) {
                    hashMap.put("page", page);
                }
                MiniVipAlarm.vipAlarmPerf(subType, hashMap);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        /**
         * Gated by the hybrid_weex_miniapp_statistics feature, which defaults to open. It reads
         * package_nick from the extend_info_jo JSON of the mini-app and of a fixed companion app
         * id. Each value stays an empty string when the app info or the JSON is missing, and
         * becomes whatever getString returns when only the field is absent.
         */
        private void miniAppStatistics(String appId, String eventType, boolean isSuccess, String pagePath, long severityValue) {
            if (!RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_weex_miniapp_statistics", true)) {
                return;
            }

            String miniAppPementiticy = "";
            AppInfo appInfo = MiniAppBundleManager.getInstance().getTargetAppInfo(appId);
            if (appInfo != null) {
                String extendInfo = appInfo.extend_info_jo;
                if (!TextUtils.isEmpty(extendInfo)) {
                    JSONObject jsonObject = JsonUtils3.parseObject(extendInfo);
                    if (jsonObject != null) {
                        miniAppPementiticy = jsonObject.getString("package_nick");
                    }
                }
            }

            String appxPementiticy = "";
            // Fixed app id whose package nick is reported alongside the mini-app's own.
            String APPX_ID = "5000000000438374";
            AppInfo appAppInfo = MiniAppBundleManager.getInstance().getTargetAppInfo(APPX_ID);
            if (appAppInfo != null) {
                String extendIfo = appAppInfo.extend_info_jo;
                if (!TextUtils.isEmpty(extendIfo)) {
                    JSONObject jsonObject = JsonUtils3.parseObject(extendIfo);
                    if (jsonObject != null) {
                        appxPementiticy = jsonObject.getString("package_nick");
                    }
                }
            }

            // Forwards the timing with the current time and fixed flags, then writes a matching
            // perf trace line through MiniLogger.
            RuntimeStatistics.commitMiniappTimingOnAppPerf(appId, eventType, miniAppPementiticy, appxPementiticy,
                    isSuccess, pagePath, severityValue,
                    true, System.currentTimeMillis(), false, false);
            MiniLogger.tracePerf(TAG, "appId=", appId, "state=",
                    eventType, "packageNick=", miniAppPementiticy, "appxPackageNick=",
                    appxPementiticy, "isFirst=", isSuccess, "page=",
                    pagePath, "loadTime=", severityValue);
        }
    }

}

/*
 * Runtime statistics: every commit sends one stat event of the module "Runtime" to the Statistics
 * artifact, named after the method (commitH5PageLoad gives the point "H5PageLoad"). Numbers become
 * measures and every other value a dimension, under the name of the argument it came from. Also
 * holds the JS API report model, the UC core download report model and the per-page H5
 * transaction that sums the traffic of one page until it ends.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

public class RuntimeStatistics {

    public static final String MODULE = "Runtime";

    private static boolean sCommonWebInited;
    private static boolean sMiniAppInited;

    /**
     * One JS API call of a mini app, reported by commitMiniappJsApi.
     */
    public static class MiniJsApi {
        public String miniAppId;
        public String jsApiName;
        public boolean success;
        public int authType;
        public String corpId;
    }

    /**
     * Outcome of one dynamic UC core download, reported by commitUCCoreDynamic.
     */
    public static class UCCoreDynamicReportData {
        public int dynamicStatus;
        public long firstFetchTime;
        public long downloadDuration;
        public long extractDuration;
        public long dynamicDuration;
        public int isSatisfied;
        public String fileName;
    }

    /**
     * Traffic of one H5 page: commit adds the bytes of each resource, end reports the page once.
     */
    public static class H5StatTransaction {
        private final String mUrl;
        private final long mStartTime = System.currentTimeMillis();
        private long mTotalBytes;
        private int mResourceCount;
        private boolean mEnded;

        H5StatTransaction(String url) {
            mUrl = url;
        }

        public synchronized void commit(String url, long length) {
            if (mEnded || length <= 0) {
                return;
            }
            mTotalBytes += length;
            mResourceCount++;
        }

        public synchronized void end() {
            if (mEnded) {
                return;
            }
            mEnded = true;
            RuntimeStatistics.commit("H5Traffic", "url", mUrl, "totalBytes", mTotalBytes,
                    "resourceCount", mResourceCount, "duration", System.currentTimeMillis() - mStartTime);
        }
    }

    public static H5StatTransaction createH5StatTransaction(String url) {
        return new H5StatTransaction(url);
    }

    /**
     * Marks the web statistics as started; commits made before still go out.
     */
    public static synchronized void initCommonWebStatistics() {
        if (!sCommonWebInited) {
            sCommonWebInited = true;
            commit("CommonWebStatisticsInit");
        }
    }

    public static synchronized void initMiniAppStatistics() {
        if (!sMiniAppInited) {
            sMiniAppInited = true;
            commit("MiniAppStatisticsInit");
        }
    }

    public static void commitMiniappJsApi(MiniJsApi api) {
        if (api == null) {
            return;
        }
        commit("MiniappJsApi", "miniAppId", api.miniAppId, "jsApiName", api.jsApiName,
                "success", api.success, "authType", api.authType, "corpId", api.corpId);
    }

    public static void commitUCCoreDynamic(UCCoreDynamicReportData data) {
        if (data == null) {
            return;
        }
        commit("UCCoreDynamic", "dynamicStatus", data.dynamicStatus, "firstFetchTime", data.firstFetchTime,
                "downloadDuration", data.downloadDuration, "extractDuration", data.extractDuration,
                "dynamicDuration", data.dynamicDuration, "isSatisfied", data.isSatisfied, "fileName", data.fileName);
    }

    public static void commitAppAuthRequestStatus(boolean success, Object authed, Object value3, Object errorCode, Object errorMessage) {
        commit("AppAuthRequestStatus", "success", success, "authed", authed, "value3", value3, "errorCode", errorCode, "errorMessage", errorMessage);
    }

    public static void commitAppLinkFallbackCache(Object value1, Object appId, Object value3, Object message, Object key, Object dataSize, Object cacheSizeAfterAction, Object cacheProportion, Object costTime) {
        commit("AppLinkFallbackCache", "value1", value1, "appId", appId, "value3", value3, "message", message, "key", key, "dataSize", dataSize, "cacheSizeAfterAction", cacheSizeAfterAction, "cacheProportion", cacheProportion, "costTime", costTime);
    }

    public static void commitAppScheme(Object value1, Object value2, Object appId, Object value4, Object value5, Object value6) {
        commit("AppScheme", "value1", value1, "value2", value2, "appId", appId, "value4", value4, "value5", value5, "value6", value6);
    }

    public static void commitAriverContainerSetupParamsError(Object message) {
        commit("AriverContainerSetupParamsError", "message", message);
    }

    public static void commitAriverErrorStatusForNewUser(Object appId, Object errCode, Object errMsg) {
        commit("AriverErrorStatusForNewUser", "appId", appId, "errCode", errCode, "errMsg", errMsg);
    }

    public static void commitAriverMiniAppPreload(Object appId, boolean success, boolean flag3, Object cost, Object value5, Object error) {
        commit("AriverMiniAppPreload", "appId", appId, "success", success, "flag3", flag3, "cost", cost, "value5", value5, "error", error);
    }

    public static void commitAriverStatusForLaunch(Object appId, boolean success) {
        commit("AriverStatusForLaunch", "appId", appId, "success", success);
    }

    public static void commitBlackAlert(boolean success) {
        commit("BlackAlert", "success", success);
    }

    public static void commitDXDownload(Object templateUrl, Object item, Object byteList, Object message) {
        commit("DXDownload", "templateUrl", templateUrl, "item", item, "byteList", byteList, "message", message);
    }

    public static void commitDXInitPerf(boolean success, Object costTime, Object message) {
        commit("DXInitPerf", "success", success, "costTime", costTime, "message", message);
    }

    public static void commitEmbedVideoViewInfo(Object value1, Object appId, Object mSrc, Object mUseCache, Object costTime, Object errorCode, Object errorMessage) {
        commit("EmbedVideoViewInfo", "value1", value1, "appId", appId, "mSrc", mSrc, "mUseCache", mUseCache, "costTime", costTime, "errorCode", errorCode, "errorMessage", errorMessage);
    }

    public static void commitH5OfflineRegStatus(Object miniAppId, Object errCode, Object msg) {
        commit("H5OfflineRegStatus", "miniAppId", miniAppId, "errCode", errCode, "msg", msg);
    }

    public static void commitH5OfflineStatus(Object miniAppId, Object firstMainDocUrl, Object url) {
        commit("H5OfflineStatus", "miniAppId", miniAppId, "firstMainDocUrl", firstMainDocUrl, "url", url);
    }

    public static void commitH5PageLoad(Object failingUrl, Object value2, Object description, boolean success) {
        commit("H5PageLoad", "failingUrl", failingUrl, "value2", value2, "description", description, "success", success);
    }

    public static void commitH5PageLoadHttpError(Object requestUrl, Object value2, Object foreground) {
        commit("H5PageLoadHttpError", "requestUrl", requestUrl, "value2", value2, "foreground", foreground);
    }

    public static void commitH5PageLoadStarted(Object url) {
        commit("H5PageLoadStarted", "url", url);
    }

    public static void commitH5PageOnError(Object requestUrl, Object value2, Object reasonPhrase) {
        commit("H5PageOnError", "requestUrl", requestUrl, "value2", value2, "reasonPhrase", reasonPhrase);
    }

    public static void commitH5Perf(Object url, Object status, Object loadTime, Object resourceTime) {
        commit("H5Perf", "url", url, "status", status, "loadTime", loadTime, "resourceTime", resourceTime);
    }

    public static void commitH5ReloadByError(Object value1) {
        commit("H5ReloadByError", "value1", value1);
    }

    public static void commitHpmResFind(Object appId, Object mCurrentUrl, Object url, Object value4, Object isHpm, Object shouldUseHttpOverLwp, Object shouldInSafePaths) {
        commit("HpmResFind", "appId", appId, "mCurrentUrl", mCurrentUrl, "url", url, "value4", value4, "isHpm", isHpm, "shouldUseHttpOverLwp", shouldUseHttpOverLwp, "shouldInSafePaths", shouldInSafePaths);
    }

    public static void commitHttpOverLwpStatus(Object pageUrl, Object url, boolean success) {
        commit("HttpOverLwpStatus", "pageUrl", pageUrl, "url", url, "success", success);
    }

    public static void commitHttpOverLwpStatus(Object pageUrl, Object url, Object errorCode, boolean success) {
        commit("HttpOverLwpStatus", "pageUrl", pageUrl, "url", url, "errorCode", errorCode, "success", success);
    }

    public static void commitJSEngineForceClearStatus(Object deleteResult) {
        commit("JSEngineForceClearStatus", "deleteResult", deleteResult);
    }

    public static void commitJSEngineSoPathStatus(Object jsEngineStatus, Object statusCode) {
        commit("JSEngineSoPathStatus", "jsEngineStatus", jsEngineStatus, "statusCode", statusCode);
    }

    public static void commitJsApiStatus(Object moduleName, Object jsapi, Object errorCode, Object msg, Object url, Object authType, boolean success) {
        commit("JsApiStatus", "moduleName", moduleName, "jsapi", jsapi, "errorCode", errorCode, "msg", msg, "url", url, "authType", authType, "success", success);
    }

    public static void commitJsError(Object mCurrentUrl) {
        commit("JsError", "mCurrentUrl", mCurrentUrl);
    }

    public static void commitLwpRequestInfo(Object miniAppId, Object url, Object value3, Object succ, Object costTime, Object errorCode, Object msg, Object cacheStrategyType, Object cacheTime, Object fromCache, Object reqUrl, Object hasJsapiReturn) {
        commit("LwpRequestInfo", "miniAppId", miniAppId, "url", url, "value3", value3, "succ", succ, "costTime", costTime, "errorCode", errorCode, "msg", msg, "cacheStrategyType", cacheStrategyType, "cacheTime", cacheTime, "fromCache", fromCache, "reqUrl", reqUrl, "hasJsapiReturn", hasJsapiReturn);
    }

    public static void commitMiniAppLaunchStatus(Object miniAppId, Object value2, Object value3) {
        commit("MiniAppLaunchStatus", "miniAppId", miniAppId, "value2", value2, "value3", value3);
    }

    public static void commitMiniAppPreload(Object appId, boolean success, Object cost, Object errCode, Object errMsg) {
        commit("MiniAppPreload", "appId", appId, "success", success, "cost", cost, "errCode", errCode, "errMsg", errMsg);
    }

    public static void commitMiniAppRegRpcStatusCheck(Object code, Object msg) {
        commit("MiniAppRegRpcStatusCheck", "code", code, "msg", msg);
    }

    public static void commitMiniAppTypeCheckError(Object miniAppId, Object isAppLink, Object appType) {
        commit("MiniAppTypeCheckError", "miniAppId", miniAppId, "isAppLink", isAppLink, "appType", appType);
    }

    public static void commitMiniCoreType(Object miniAppId) {
        commit("MiniCoreType", "miniAppId", miniAppId);
    }

    public static void commitMiniDXWidgetDXPerf(Object info, Object value2, Object time, Object state, Object template) {
        commit("MiniDXWidgetDXPerf", "info", info, "value2", value2, "time", time, "state", state, "template", template);
    }

    public static void commitMiniDXWidgetDataValid(Object mInfo, boolean success, Object monitorSubDimension) {
        commit("MiniDXWidgetDataValid", "mInfo", mInfo, "success", success, "monitorSubDimension", monitorSubDimension);
    }

    public static void commitMiniDXWidgetPerf(Object info, Object value2, Object total, Object miniAppReady, Object dxShow, Object jsReady, Object startDelay, Object whoFirst, Object errMsg) {
        commit("MiniDXWidgetPerf", "info", info, "value2", value2, "total", total, "miniAppReady", miniAppReady, "dxShow", dxShow, "jsReady", jsReady, "startDelay", startDelay, "whoFirst", whoFirst, "errMsg", errMsg);
    }

    public static void commitMiniDXWidgetRetry(Object info, Object type, Object times) {
        commit("MiniDXWidgetRetry", "info", info, "type", type, "times", times);
    }

    public static void commitMiniDXWidgetSize(Object info, Object height, Object heightDiff) {
        commit("MiniDXWidgetSize", "info", info, "height", height, "heightDiff", heightDiff);
    }

    public static void commitMiniWidgetPerf(Object mInfo, Object value2, Object duration, Object errorMessage, Object bundleJS) {
        commit("MiniWidgetPerf", "mInfo", mInfo, "value2", value2, "duration", duration, "errorMessage", errorMessage, "bundleJS", bundleJS);
    }

    public static void commitMiniWidgetSize(Object mInfo, Object detailWidth, Object detailHeight) {
        commit("MiniWidgetSize", "mInfo", mInfo, "detailWidth", detailWidth, "detailHeight", detailHeight);
    }

    public static void commitMiniappDownLoadStatus(Object miniAppId, Object value2, Object errorCode) {
        commit("MiniappDownLoadStatus", "miniAppId", miniAppId, "value2", value2, "errorCode", errorCode);
    }

    public static void commitMiniappDownLoadTime(Object appId, Object downloadTime) {
        commit("MiniappDownLoadTime", "appId", appId, "downloadTime", downloadTime);
    }

    public static void commitMiniappLaunchType(Object miniAppId, Object missingOrMinMiniAppIndex, Object time) {
        commit("MiniappLaunchType", "miniAppId", miniAppId, "missingOrMinMiniAppIndex", missingOrMinMiniAppIndex, "time", time);
    }

    public static void commitMiniappRequestCache(Object appId, Object value2, Object message, Object key, Object action, Object requestType, Object dataSize, Object cacheSizeAfterAction, Object cacheProportion, Object costTime) {
        commit("MiniappRequestCache", "appId", appId, "value2", value2, "message", message, "key", key, "action", action, "requestType", requestType, "dataSize", dataSize, "cacheSizeAfterAction", cacheSizeAfterAction, "cacheProportion", cacheProportion, "costTime", costTime);
    }

    public static void commitMiniappSnapshotStatus(Object mAppId, Object value2, Object value3) {
        commit("MiniappSnapshotStatus", "mAppId", mAppId, "value2", value2, "value3", value3);
    }

    public static void commitMiniappSnapshotStatus(Object mAppId, Object value2, Object value3, Object message) {
        commit("MiniappSnapshotStatus", "mAppId", mAppId, "value2", value2, "value3", value3, "message", message);
    }

    public static void commitMiniappTimingOnAppPerf(Object appId, Object eventType, Object miniAppPementiticy, Object appxPementiticy, Object isSuccess, Object pagePath, Object severityValue, boolean success, Object currentTimeMillis, boolean flag10, boolean flag11) {
        commit("MiniappTimingOnAppPerf", "appId", appId, "eventType", eventType, "miniAppPementiticy", miniAppPementiticy, "appxPementiticy", appxPementiticy, "isSuccess", isSuccess, "pagePath", pagePath, "severityValue", severityValue, "success", success, "currentTimeMillis", currentTimeMillis, "flag10", flag10, "flag11", flag11);
    }

    public static void commitNajsCommunicatorUse(Object mCurrentUrl, Object value2) {
        commit("NajsCommunicatorUse", "mCurrentUrl", mCurrentUrl, "value2", value2);
    }

    public static void commitNotAriverReason(Object appId, Object status) {
        commit("NotAriverReason", "appId", appId, "status", status);
    }

    public static void commitOAAriverStatusForLaunch(boolean success, Object tmpFinalRes, Object isMiniappFrameWorkInited) {
        commit("OAAriverStatusForLaunch", "success", success, "tmpFinalRes", tmpFinalRes, "isMiniappFrameWorkInited", isMiniappFrameWorkInited);
    }

    public static void commitOALongRender(Object url) {
        commit("OALongRender", "url", url);
    }

    public static void commitOpenWebContextNull(Object url) {
        commit("OpenWebContextNull", "url", url);
    }

    public static void commitPackageManageResult(Object value1, Object resultCode) {
        commit("PackageManageResult", "value1", value1, "resultCode", resultCode);
    }

    public static void commitPackageManageResult(Object lwpErrorCode, Object reqMode, Object value3, Object resultCode) {
        commit("PackageManageResult", "lwpErrorCode", lwpErrorCode, "reqMode", reqMode, "value3", value3, "resultCode", resultCode);
    }

    public static void commitRuntimeNavigatorLaunchMiniApp(boolean success, Object miniAppId, Object openStatus, Object fallbackUrl, Object originUrl) {
        commit("RuntimeNavigatorLaunchMiniApp", "success", success, "miniAppId", miniAppId, "openStatus", openStatus, "fallbackUrl", fallbackUrl, "originUrl", originUrl);
    }

    public static void commitSSLStatus(Object pageUrl, Object url, boolean success) {
        commit("SSLStatus", "pageUrl", pageUrl, "url", url, "success", success);
    }

    public static void commitSafeTunnelResFrom(Object appId, Object mCurrentUrl, Object url, Object safeTunnelFlag) {
        commit("SafeTunnelResFrom", "appId", appId, "mCurrentUrl", mCurrentUrl, "url", url, "safeTunnelFlag", safeTunnelFlag);
    }

    public static void commitSnapshotAutoRemove(Object mMiniAppId, Object mSnapshotName) {
        commit("SnapshotAutoRemove", "mMiniAppId", mMiniAppId, "mSnapshotName", mSnapshotName);
    }

    public static void commitStatus(Object traceId, Object pageName, Object situation) {
        commit("Status", "traceId", traceId, "pageName", pageName, "situation", situation);
    }

    public static void commitTheOneLoadStatus(Object value1, Object appId) {
        commit("TheOneLoadStatus", "value1", value1, "appId", appId);
    }

    public static void commitUCBlack(Object value1, Object value2, Object url, Object detail, Object value5, Object value6, Object value7) {
        commit("UCBlack", "value1", value1, "value2", value2, "url", url, "detail", detail, "value5", value5, "value6", value6, "value7", value7);
    }

    public static void commitUCBlankPage(Object value1, Object url, boolean success, Object elapsed, Object enableOfflineIntercept) {
        commit("UCBlankPage", "value1", value1, "url", url, "success", success, "elapsed", elapsed, "enableOfflineIntercept", enableOfflineIntercept);
    }

    public static void commitUCCoreGrayUpdate(Object value1) {
        commit("UCCoreGrayUpdate", "value1", value1);
    }

    public static void commitUCCoreInit(boolean success, Object value2, Object value3, Object value4) {
        commit("UCCoreInit", "success", success, "value2", value2, "value3", value3, "value4", value4);
    }

    public static void commitUCCoreInitCoreType(Object coreType, Object value2, Object hasFailedCount) {
        commit("UCCoreInitCoreType", "coreType", coreType, "value2", value2, "hasFailedCount", hasFailedCount);
    }

    public static void commitUCCorePV(Object coreType) {
        commit("UCCorePV", "coreType", coreType);
    }

    public static void commitUCCoreVerifyPolicy(Object value1) {
        commit("UCCoreVerifyPolicy", "value1", value1);
    }

    public static void commitUCLoadTimeT0(Object url, Object elapsedStart) {
        commit("UCLoadTimeT0", "url", url, "elapsedStart", elapsedStart);
    }

    public static void commitUCLoadTimeT1(Object url, Object elapsedScreen) {
        commit("UCLoadTimeT1", "url", url, "elapsedScreen", elapsedScreen);
    }

    public static void commitUCLoadTimeT2(Object url, Object elapsedInteractive) {
        commit("UCLoadTimeT2", "url", url, "elapsedInteractive", elapsedInteractive);
    }

    public static void commitUCLoadTimeT3(Object url, Object elapsedFullload) {
        commit("UCLoadTimeT3", "url", url, "elapsedFullload", elapsedFullload);
    }

    public static void commitWarmUpHit(Object isHitWarmupWeb) {
        commit("WarmUpHit", "isHitWarmupWeb", isHitWarmupWeb);
    }

    public static void commitWarmUpMatchFail(Object status) {
        commit("WarmUpMatchFail", "status", status);
    }

    public static void commitWarmUpStackState(Object isBackground, Object isReady, Object isStack) {
        commit("WarmUpStackState", "isBackground", isBackground, "isReady", isReady, "isStack", isStack);
    }

    public static void commitWarmupMatchUrl(Object url, Object toString) {
        commit("WarmupMatchUrl", "url", url, "toString", toString);
    }

    public static void commitWebViewDead(Object errorUrl) {
        commit("WebViewDead", "errorUrl", errorUrl);
    }

    public static void doCommitBleFacePerformanceFailed(Object mHasFace, Object errorCode) {
        commit("DoCommitBleFacePerformanceFailed", "mHasFace", mHasFace, "errorCode", errorCode);
    }

    public static void doCommitBleFacePerformanceSuccess(Object mHasFace, Object startFaceTime, Object retryCount) {
        commit("DoCommitBleFacePerformanceSuccess", "mHasFace", mHasFace, "startFaceTime", startFaceTime, "retryCount", retryCount);
    }

    public static void statisticImmerseContainerLaunch(boolean success, Object start, Object toString, Object exceptionCode, Object exceptionMsg, Object fromDoor, Object url) {
        commit("StatisticImmerseContainerLaunch", "success", success, "start", start, "toString", toString, "exceptionCode", exceptionCode, "exceptionMsg", exceptionMsg, "fromDoor", fromDoor, "url", url);
    }

    public static void statisticKeepAliveReused(Object cls, Object appId, Object reuse, Object keepAliveDuration) {
        commit("StatisticKeepAliveReused", "cls", cls, "appId", appId, "reuse", reuse, "keepAliveDuration", keepAliveDuration);
    }

    public static void statisticLowMemoryFinishAliveApp(Object value1, Object count, Object value3) {
        commit("StatisticLowMemoryFinishAliveApp", "value1", value1, "count", count, "value3", value3);
    }

    /**
     * Sends name/value pairs as one stat event: numbers as measures, anything else (null as "")
     * as dimensions. Does nothing when no Statistics artifact is registered.
     */
    static void commit(String point, Object... keyValues) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }
        Map<String, String> dimensions = new HashMap<>();
        Map<String, Double> measures = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = String.valueOf(keyValues[i]);
            Object value = keyValues[i + 1];
            if (value instanceof Number) {
                measures.put(key, ((Number) value).doubleValue());
            } else {
                dimensions.put(key, value == null ? "" : String.valueOf(value));
            }
        }
        try {
            statistics.commitStatEvent(MODULE, point, dimensions, measures);
        } catch (Throwable t) {
            RuntimeTrace.trace("lightapp", "RuntimeStatistics", point, t.getMessage());
        }
    }
}

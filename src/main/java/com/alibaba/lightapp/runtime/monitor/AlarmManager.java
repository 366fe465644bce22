/*
 * Builds alarm reports for web page, mini app and package failures, and uploads each one as a log
 * entry. Every warn method fills an insertion-ordered map with a type code and details. Most then
 * call addExtentionParams to add network type, host, cached app identity and a possibly
 * desensitized URL before passing the map to warn. warn flattens the map into tab-separated
 * key=value text and hands it to log, which adds device and user fields and uploads it. Several
 * methods report only from a network inspection callback, so the inspection results land in the
 * same map; mCurrentUrl carries the last URL into those callbacks.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.idl.LogObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.NetInspectUtils;
import taurus.DataCallback;
import taurus.LogUploader;
import taurus.ActivityUtils;
import taurus.JsonUtils3;
import taurus.StringUtils2;
import taurus.WarningReporter;

/**
 * 报警管理类,对报警处理进行统一处理.
 * <p>
 * 1.统一报警上报.
 * 2.url敏感信息脱敏.
 * 3.上报信息添加额外信息,如net、host、触发页面url path.
 * 4.safeTunnel异常添加基础信息
 *
 */

public class AlarmManager extends WarningReporter {

    /**
     * Report keys for the agent, corp and app identifiers; addExtentionParams writes them, and
     * warnAppOpen overwrites the corp key afterwards.
     */
    private static final String CORP_ID_KEY = "corpId";
    private static final String AGENT_ID_KEY = "agentId";
    private static final String APP_ID_KEY = "dingtalkAppId";
    private static final String APP_NAME_KEY = "appName";
    /**
     * Single instance created lazily by getInstance and held as the base WarningReporter type.
     */
    private static WarningReporter sInstance;
    /**
     * Last non-empty URL given to addExtentionParams. The inspection callbacks read it when they
     * run, so their traces use whichever report set it most recently.
     */
    private String mCurrentUrl;

    /**
     * Creates the instance on the first call and returns the same object afterwards; the private
     * constructor leaves this as the only way to get one.
     */
    public static WarningReporter getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmManager();
        }
        return sInstance;
    }

    private AlarmManager() {

    }

    /**
     * Reports a tunnel failure as type m with error_desc jsapi_error_7. The app id goes under
     * SafeTunnelAppId, kept apart from the dingtalkAppId that addExtentionParams may fill from the
     * cache.
     */
    @Override
    public void warnSafeTunnelLwpError(String urlSecurity, String path, String appId) {
        Map<String, String> extras = new LinkedHashMap();
        addExtentionParams(extras, path, null);
        extras.put("type", "m");
        extras.put("error_desc", "jsapi_error_7");
        extras.put("errorSource", urlSecurity);
        extras.put("SafeTunnelAppId", appId);
        warn(extras);

    }

    /**
     * Sends the same report as the three-argument form; the error code and message go only to the
     * trace, not into the uploaded text.
     */
    @Override
    public void warnSafeTunnelLwpError(String urlSecurity, String path, String appId, String errorCode, String errorMsg) {
        warnSafeTunnelLwpError(urlSecurity, path, appId);
        RuntimeTrace.trace("WebException", path, "warnSafeTunnelLwpError", "errorCode=", errorCode, "errorMsg=", errorMsg);
    }

    /**
     * Unlike the tunnel variant, the code and message are stored in the report as errorCode and
     * errorDesc and are also traced.
     */
    @Override
    public void warnLwpError(String urlSecurity, String path, String errorCode, String errorMsg) {
        Map<String, String> extras = new LinkedHashMap();
        addExtentionParams(extras, path, null);
        extras.put("type", "m");
        extras.put("errorSource", urlSecurity);
        extras.put("errorCode", errorCode);
        extras.put("errorDesc", errorMsg);
        warn(extras);
        RuntimeTrace.trace("WebException", path, "warnLwpError", "errorCode=", errorCode, "errorMsg=", errorMsg);
    }

    /**
     * No URL is involved, so the report holds only type 8 and the error description, with no net,
     * host or app fields.
     */
    @Override
    public void warnUnauthorized() {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "8");
        extras.put("error_desc", "jsapi_error_7");
        warn(extras);
    }

    /**
     * Same report as the no-argument form; the code and message reach only the trace, which has an
     * empty URL.
     */
    @Override
    public void warnUnauthorized(String errorCode, String errorMsg) {
        warnUnauthorized();
        RuntimeTrace.trace("WebException", "", "warnUnauthorized", "errorCode=", errorCode, "errorMsg=", errorMsg);
    }

    /**
     * corpId is put after addExtentionParams, so the caller's value replaces any cached corp id
     * under the same key. The finished map then goes to warn, to the VIP alarm and to the web
     * logger, which also gets the app id that HpmAccessor resolves from the URL.
     */
    @Override
    public void warnAppOpen(String appId, String corpId, String wealexUrl, String errorDesc, String occasion) {
        Map<String, String> extras = new LinkedHashMap();
        addExtentionParams(extras, wealexUrl, null);
        extras.put(CORP_ID_KEY, corpId);
        extras.put("appId", appId);
        extras.put("type", "1");
        extras.put("occasion", occasion);
        extras.put("errorDesc", errorDesc);
        warn(extras);
        MiniVipAlarm.alarm(205600033, "warnAppOpen", extras);
        String currentAppId = HpmAccessor.getInstance().getAppIdByUrl(wealexUrl);
        WebLogger.getInstance().logMiddle(wealexUrl, wealexUrl, TAG, extras, "warnAppOpen", "appId=", currentAppId);
    }

    /**
     * Returns early for an empty URL or about:blank. Type 3 is set only when there was a resource
     * error, so without one the report has no type key. The map is filled synchronously, but warn
     * and the VIP alarm run only inside the inspection callback, while the blankpage trace at the
     * end does not wait for it.
     */
    @Override
    public void openWebViewBlankWarn(String url, boolean hasResError) {
        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            return;
        }
        // Declared final so the inspection callback can add network fields to this same map and
        // send it.
        final Map<String, String> extras = new LinkedHashMap();
        if (hasResError) {
            extras.put("type", "3");
        }
        addExtentionParams(extras, url, null);
        RuntimeLog.getInstance().addRuntimeLog(extras);
        PageAnomalyDetector.getInstance().addDetectorParams(extras);

        NetInspectUtils.inspect(AppContextHolder.getInstance().getContext().getBaseContext(), new NetInspectUtils.Callback() {
            @Override
            public void callback(NetInspectUtils.NetInspectResult netInspectResult) {
                NetworkDetector.addNetInspectParams(extras, netInspectResult);
                warn(extras);
                MiniVipAlarm.alarm(205600032, "blankpage", extras);
                // Converting the inspection result to JSON can throw; the catch loses only the
                // trace, because warn has already run.
                try {
                    RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", JsonUtils3.toJson(netInspectResult));
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });

        RuntimeTrace.trace("WebException", url, "blankpage");
    }

    /**
     * The runtime log goes in before the extension params, and otherInfo is merged last, so any of
     * its keys, url for example, overrides the values set earlier. otherInfo must not be null,
     * because putAll would throw. Unlike openWebViewBlankWarn, this sends no VIP alarm and writes
     * no WebException trace.
     */
    @Override
    public void openWebViewNewBlankWarn(String url, boolean hasResError, Map<String, String> otherInfo) {
        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            return;
        }
        final Map<String, String> extras = new LinkedHashMap();
        if (hasResError) {
            extras.put("type", "3");
        }
        RuntimeLog.getInstance().addRuntimeLog(extras);
        addExtentionParams(extras, url, null);
        extras.putAll(otherInfo);
        NetInspectUtils.inspect(AppContextHolder.getInstance().getContext().getBaseContext(), new NetInspectUtils.Callback() {
            @Override
            public void callback(NetInspectUtils.NetInspectResult netInspectResult) {
                NetworkDetector.addNetInspectParams(extras, netInspectResult);
                warn(extras);
                try {
                    RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", JsonUtils3.toJson(netInspectResult));
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });
    }

    /**
     * The int code becomes text by concatenation with an empty string, for example -2 becomes
     * "-2". failingUrl is stored only as description; url drives the host and app lookup.
     */
    @Override
    public void openWebViewFailWarn(int errorCode, String failingUrl, String url) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "4");
        extras.put("errorCode", "" + errorCode);
        extras.put("description", failingUrl);
        addExtentionParams(extras, url, null);
        warn(extras);
        RuntimeTrace.trace("WebException", url, "openWebViewFailWarn", "errorCode=", errorCode, "errorMsg=", failingUrl);
    }

    /**
     * Only targetUrl passes through addExtentionParams; sourceUrl is stored as given under resUrl,
     * and the SSL error number is stored as text under resType.
     */
    @Override
    public void warnSslError(String sourceUrl, String targetUrl, int sslError) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("resUrl", sourceUrl);
        extras.put("type", "2");
        extras.put("resType", "" + sslError);
        addExtentionParams(extras, targetUrl, null);
        warn(extras);
        RuntimeTrace.trace("WebException", targetUrl, "warnSslError", "resUrl=", sourceUrl);
    }

    @Override
    public void jsErrorWarn(String url, String message, String line, int column) {

    }

    /**
     * recentUrls reaches addExtentionParams, which adds them only when it keeps the full URL. warn
     * runs in the callback, but the statistics, middle log and VIP alarm below get the map as it
     * stands now, without network fields unless the inspection has already called back.
     */
    @Override
    public void warnWebViewDead(final String errorUrl, List<String> recentUrls) {
        final Map<String, String> extras = new LinkedHashMap();
        extras.put("BlankDetector", "BlankDetector");
        addExtentionParams(extras, errorUrl, recentUrls);

        NetInspectUtils.inspect(AppContextHolder.getInstance().getContext().getBaseContext(), new NetInspectUtils.Callback() {
            @Override
            public void callback(NetInspectUtils.NetInspectResult netInspectResult) {
                NetworkDetector.addNetInspectParams(extras, netInspectResult);
                warn(extras);
                // Traces the whole extras map, network fields included, rather than the inspection
                // result as JSON.
                RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", extras);
            }
        });


        RuntimeStatistics.commitWebViewDead(errorUrl);
        WebLogger.getInstance().logMiddle(errorUrl, errorUrl, "BlankDetector", extras);
        WebLogger.getInstance().vipAlarm(errorUrl, 205600014, "BlankDetector", extras, false);
        RuntimeTrace.trace("WebException", errorUrl, "warnWebViewDead");
    }

    /**
     * Shares type b with configNoAuthWarn, so the two reports differ only in the fields their URLs
     * produce.
     */
    @Override
    public void jsConfigFailWarn(String path) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "b");
        addExtentionParams(extras, path, null);
        warn(extras);
    }

    @Override
    public void jsConfigFailWarn(String path, String errorCode, String errorMsg) {
        // Same report as the one-argument form; only the trace carries the error code and message.
        jsConfigFailWarn(path);
        RuntimeTrace.trace("WebException", path, "jsConfigFailWarn", "errorCode=", errorCode, "errorMsg=", errorMsg);
    }

    /**
     * Type g report built from the path's extension params alone.
     */
    @Override
    public void jsReportWarn(String path, String reason) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "g");
        addExtentionParams(extras, path, null);
        warn(extras);
    }

    /**
     * Type c report; callers with error details go through the three-argument form, which adds a
     * trace.
     */
    @Override
    public void authFailWarn(String path) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "c");
        addExtentionParams(extras, path, null);
        warn(extras);
    }

    /**
     * content is used as the report path, while the trace is written with an empty URL.
     */
    @Override
    public void authFailWarn(String content, String errorCode, String errorMsg) {
        authFailWarn(content);
        RuntimeTrace.trace("WebException", "", "authFailWarn", "errorCode=", errorCode, "errorMsg=", errorMsg);
    }

    /**
     * Type b report built from the URL's extension params.
     */
    @Override
    public void configNoAuthWarn(String url) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "b");
        addExtentionParams(extras, url, null);
        warn(extras);
    }

    /**
     * Type k report, sent only once the network inspection has called back with its results.
     */
    @Override
    public void pageExceptionWarn(String url) {
        final Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "k");
        addExtentionParams(extras, url, null);

        NetInspectUtils.inspect(AppContextHolder.getInstance().getContext().getBaseContext(), new NetInspectUtils.Callback() {
            @Override
            public void callback(NetInspectUtils.NetInspectResult netInspectResult) {
                NetworkDetector.addNetInspectParams(extras, netInspectResult);
                warn(extras);
                try {
                    RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", JsonUtils3.toJson(netInspectResult));
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });
    }

    /**
     * The HTTP status code is traced under uc_core_4xx_5xx but not added to the uploaded report.
     */
    @Override
    public void pageExceptionWarn(String path, int code) {
        pageExceptionWarn(path);
        RuntimeTrace.trace("WebException", path, "uc_core_4xx_5xx", "httpCode", code);
    }

    /**
     * Type f report without a time field; the timed overload adds the duration.
     */
    @Override
    public void longRenderWarn(String url) {
        final Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "f");
        addExtentionParams(extras, url, null);

        NetInspectUtils.inspect(AppContextHolder.getInstance().getContext().getBaseContext(), new NetInspectUtils.Callback() {
            @Override
            public void callback(NetInspectUtils.NetInspectResult netInspectResult) {
                NetworkDetector.addNetInspectParams(extras, netInspectResult);
                warn(extras);
                try {
                    RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", JsonUtils3.toJson(netInspectResult));
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });


    }

    /**
     * Durations outside 0 to 300000 inclusive are dropped, for example 300000 is reported, while
     * 300001 and -1 are not.
     */
    @Override
    public void longRenderWarn(String url, long time) {
        if (time > 300000 || time < 0) { // ignore time > 5min or time < 0
            return;
        }

        final Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "f");
        extras.put("time", String.valueOf(time));
        addExtentionParams(extras, url, null);

        NetInspectUtils.inspect(AppContextHolder.getInstance().getContext().getBaseContext(), new NetInspectUtils.Callback() {
            @Override
            public void callback(NetInspectUtils.NetInspectResult netInspectResult) {

                NetworkDetector.addNetInspectParams(extras, netInspectResult);
                warn(extras);
                RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", extras);
            }
        });


        // Written at once, without waiting for the inspection callback that sends the report.
        RuntimeTrace.trace("WebException", url, "LongRenderDetector");
    }

    /**
     * Type n report that is sent at once, with no network inspection.
     */
    @Override
    public void microAppUsabilityWarn(String url) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "n");
        addExtentionParams(extras, url, null);
        warn(extras);
        RuntimeTrace.trace("WebException", url, "microAppUsabilityWarn");
    }

    /**
     * Both times are stored as decimal strings, and jsSource plays the URL role for the extension
     * params. The trace joins everything into one string, for example
     * errorCode:E1&exceptionTime:100&viewCreatedTime:40.
     */
    @Override
    public void weexErrorWarn(String jsSource, long exceptionTime, long viewCreatedTime, String errcode) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "p");
        extras.put("exceptionTime", String.valueOf(exceptionTime));
        extras.put("viewCreatedTime", String.valueOf(viewCreatedTime));
        extras.put("errCode", errcode);
        addExtentionParams(extras, jsSource, null);
        warn(extras);

        RuntimeTrace.trace("WebException", jsSource, "weexErrorWarn", StringUtils2.join("errorCode:", errcode, "&exceptionTime:", exceptionTime, "&viewCreatedTime:", viewCreatedTime));
    }

    /**
     * Type r report without extension params; the data is stored under info and also traced.
     */
    @Override
    public void hpmUpload(String hpmData) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "r");
        extras.put("info", hpmData);
        warn(extras);
        RuntimeTrace.trace("WebException", "", "hpmUpload", "info=", hpmData);
    }

    /**
     * Shares type s with downloadWXMiniPackageError; the method key tells the two reports apart.
     */
    @Override
    public void queryWXMiniPackageError(String errorCode, String errorMsg, String appId, String version) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "s");
        extras.put("method", "queryWXMiniPackageError");
        extras.put("errorCode", errorCode);
        extras.put("errorMsg", errorMsg);
        extras.put("appId", appId);
        extras.put("appName", version);
        warn(extras);
        WeexLogger.traceData("queryWXMiniPackageError", "errorCode=", errorCode, "errorMsg=", errorMsg, "appId=", appId, "appName=", version);
    }

    @Override
    public void downloadWXMiniPackageError(String errorCode, String errorMsg, String appId) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "s");
        extras.put("method", "downloadWXMiniPackageError");
        extras.put("errorCode", errorCode);
        extras.put("errorMsg", errorMsg);
        extras.put("appId", appId);
        warn(extras);
        WeexLogger.traceData("downloadWXMiniPackageError", "errorCode=", errorCode, "errorMsg=", errorMsg, "appId=", appId);
    }

    /**
     * Type t_core report; stage is stored as errorType and no URL fields are added.
     */
    @Override
    public void ucFailWhenOpenMiniApp(String miniAppId, String stage) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "t_core");
        extras.put("method", "ucFailWhenOpenMiniApp");
        extras.put("errorType", stage);
        extras.put("miniAppId", miniAppId);
        warn(extras);
        MiniLogger.traceTask("ucFailWhenOpenMiniApp", "errorType=", stage, "miniAppId=", miniAppId);
    }

    /**
     * isSubPackage is "1" when MiniAppUtil reports a sub-package app and "0" otherwise; the same
     * value goes to the report and the trace.
     */
    @Override
    public void miniAppBlankError(String miniAppId, String errorCode, String errorType) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "t");
        extras.put("method", "miniAppBlankError");
        extras.put("errorCode", errorCode);
        extras.put("errorType", errorType);
        extras.put("miniAppId", miniAppId);
        String isSubPackage = MiniAppUtil.isSubPackageApp(miniAppId) ? "1" : "0";
        extras.put("isSubPackage", isSubPackage);
        warn(extras);
        MiniLogger.traceTask("miniAppBlankError", "errorCode=", errorCode, "errorType=", errorType, "miniAppId=", miniAppId, " isSubPackage=", isSubPackage);
    }

    /**
     * The int error code is stored as text; this type u report carries no app id.
     */
    @Override
    public void fetchAlipayPackageConfigError(int errorCode) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "u");
        extras.put("method", "fetchAlipayPackageConfigError");
        extras.put("errorCode", String.valueOf(errorCode));
        warn(extras);
        MiniLogger.traceApp("fetchAlipayPackageConfigError", "errorCode=", errorCode);
    }

    /**
     * Type v report holding the mini app id next to the stringified code and the message.
     */
    @Override
    public void downloadAlipayPackageError(int errorCode, String errorMsg, String miniAppId) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "v");
        extras.put("method", "downloadAlipayPackageError");
        extras.put("errorCode", String.valueOf(errorCode));
        extras.put("errorMsg", errorMsg);
        extras.put("miniAppId", miniAppId);
        warn(extras);
        MiniLogger.traceApp("downloadAlipayPackageError", "errorCode=", errorCode, "errorMsg", errorMsg, "miniAppId", miniAppId);
    }

    /**
     * Type w report, built like the package download error but with its own type and method keys.
     */
    @Override
    public void miniAppHttpRequestApiError(int errorCode, String errorMsg, String miniAppId) {
        Map<String, String> extras = new LinkedHashMap();
        extras.put("type", "w");
        extras.put("method", "miniAppHttpRequestApiError");
        extras.put("errorCode", String.valueOf(errorCode));
        extras.put("errorMsg", errorMsg);
        extras.put("miniAppId", miniAppId);
        warn(extras);
        MiniLogger.traceApp("miniAppHttpRequestApiError", "errorCode=", errorCode, "errorMsg", errorMsg, "miniAppId", miniAppId);
    }

    /**
     * Every report built in this class goes out with code 7 and level 1.
     */
    @Override
    public void warn(Map<String, String> detail) {
        warn(7, 1, detail);
    }


    /**
     * A null map is dropped silently. Entries are written in insertion order, each followed by a
     * tab, so {type=4, errorCode=-2} becomes "type=4\terrorCode=-2\t", including a trailing tab.
     */
    @Override
    public void warn(int code, int level, Map<String, String> detail) {

        if (detail == null || detail.keySet() == null) {
            return;
        }

        Iterator<String> iterator = detail.keySet().iterator();
        String key;
        String value;
        // joins the entries as key=value, separated by tabs
        DDStringBuilder urlPrefix = DDStringBuilderProxy.getDDStringBuilder();


        while (iterator.hasNext()) {
            key = iterator.next();
            value = detail.get(key);
            urlPrefix.append(key);
            urlPrefix.append("=");
            urlPrefix.append(value);
            urlPrefix.append("\t");
        }
        log(code, level, urlPrefix.toString());
    }


    /**
     * Wraps the text in a LogObject with user id, app version, OS version, model and manufacturer,
     * then uploads it. The callback ignores success, progress and failure, so upload errors never
     * reach warn or its callers.
     */
    private void log(int code, int level, String message) {

        LogObject logObject = new LogObject();
        logObject.code = code;
        logObject.uid = String.valueOf(MainModuleInterface.getInterfaceImpl().getUid());
        logObject.appVer = ActivityUtils.getAppVersion(AppContextHolder.getInstance().getContext());
        logObject.app = "dd app client";
        logObject.os = "Android";
        logObject.osVer = Build.VERSION.getRELEASE();
        logObject.model = Build.getMODEL();
        logObject.manufacturer = android.os.Build.MANUFACTURER;
        logObject.level = level;
        logObject.message = message;

        DataCallback<Void> callback = new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void data) {

            }

            @Override
            public void onException(String code, String reason) {

            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };
        LogUploader.getInstance().upload(logObject, callback);
    }

    /**
     * Returns null for a null map. For an empty URL it returns the map unchanged, so URL-less
     * reports get no net, host, app or url fields and mCurrentUrl keeps its earlier value.
     */
    private Map<String, String> addExtentionParams(Map<String, String> extras, String url, List<String> recentUrls) {
        if (extras == null) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return extras;
        }
        mCurrentUrl = url;
        extras.put("net", ActivityUtils.getNetworkType(AppContextHolder.getInstance().getContext()));

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                // Uri.getHost returns null when the URL has no authority, such as a relative path,
                // and null is then stored as host.
                extras.put("host", uri.getHost());
            }
        }
        // Cache lookup keyed by the URL; when nothing is cached, all four identity fields stay
        // empty strings.
        RuntimeAppInfoCacheMananger.TempMicroAppInfo appInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(url);

        String appIdServer = "";
        String agentId = "";
        String appName = "";
        String corpId = "";
        if (appInfo != null) {
            appIdServer = appInfo.appId;
            agentId = appInfo.agentId;
            appName = appInfo.appName;
            corpId = appInfo.corpId;
        }

        // An app id of "0" is made distinct with the agent id, for example app id 0 with agent id
        // 123 gives 0_123.
        if (TextUtils.equals("0", appIdServer)) {
            appIdServer = appIdServer + "_" + agentId;
        }

        extras.put(AGENT_ID_KEY, agentId);
        extras.put(CORP_ID_KEY, corpId);
        extras.put(APP_ID_KEY, appIdServer);
        extras.put("dingtalkAppName", appName);

        // The URL is desensitized only when no app id is known and Utils.urlEndsWithDingtalk is
        // false; otherwise the full URL is kept. recentUrls appear only on the full-URL path.
        if (TextUtils.isEmpty(appIdServer) && !Utils.urlEndsWithDingtalk(url)) {
            url = Utils.urlDesensitization(url);
            extras.put("url", url);
            // absolutePath is derived from the already desensitized URL, so it too leaves out what
            // desensitization removed.
            extras.put("absolutePath", Utils.getAbsolutePath(url));
        } else {

            extras.put("url", url);
            extras.put("absolutePath", Utils.getAbsolutePath(url));
            if (recentUrls != null) {
                extras.put("recentUrls", recentUrls.toString());
            }
        }

        return extras;
    }

}

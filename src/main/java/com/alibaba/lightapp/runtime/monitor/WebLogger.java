/*
 * Central entry point for H5 runtime logging at three levels. logLow only echoes to logcat in
 * debug mode. logMiddle also prepares the url and forwards the entry to RuntimeTrace. logHigh does
 * the same and then raises an alarm. The url is masked unless the gray switch is open or checkUrl
 * places the raw url on the allow list, and the singleton caches each check per url. Alarms are
 * built in the NetworkInfoFetcher callback, enriched by several detectors, and sent either to
 * MiniVipAlarm or to the IM alarm service.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.wukong.im.IMEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.AlarmInfo;
import taurus.AppContextHolder;
import taurus.ImLightAppBridge;
import taurus.NetworkInfoFetcher;

/**
 * @desc 统一日志打点引擎
 */
public class WebLogger {

    /**
     * volatile is needed so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile WebLogger mInstance;

    private static final String TAG = "WEBLOG";

    private static final String H5_MODULE_NAME = "H5";

    /**
     * 缓存URL是否属于白名单的检查结果
     */
    private Map<String, Boolean> mCheckedUrlCache = new ConcurrentHashMap<String, Boolean>(100);

    /**
     * Default alarm subtype used by the four-argument vipAlarm.
     */
    private static final int VIP_MICROAPP_FAIL = 2101;
    private static final String LONG_RENDER = "longRender";
    private static final String ALIBABA_TAG = "alibaba-inc";
    private static final String ALIBABA_TAG_COM = "alibaba-inc.com";

    public static WebLogger getInstance() {

        if (mInstance == null) {
            synchronized (WebLogger.class) {
                if (mInstance == null) {
                    mInstance = new WebLogger();
                }
            }
        }

        return mInstance;
    }

    public void logLow(String text, String funcName, Object... params) {
        // text goes into the url slot of log, so it is printed after the params.
        log(text, funcName, params);
    }

    public void logMiddle(String url, String desensitiveUrl, String funcName, Object... params) {
        // 是否不需要脱敏
        if (!SwitchManager.isGrayOpen("ga_7048x_trace_url_android")) {
            if (!checkUrl(url)) { // 非白名单URL才脱敏
                desensitiveUrl = Utils.urlDesensitization(desensitiveUrl);
            }
        }
        log(desensitiveUrl, funcName, params);
        RuntimeTrace.trace(H5_MODULE_NAME, desensitiveUrl, funcName, params);
    }

    public void logHigh(boolean needMiniVipAlarm, String url, String desensitiveUrl, String funcName,
        Map<String, String> extraParams,
        Object... params) {
        // 是否需要脱敏
        if (!SwitchManager.isGrayOpen("ga_7048x_trace_url_android")) {
            if (!checkUrl(url)) {  // 非白名单URL才脱敏
                desensitiveUrl = Utils.urlDesensitization(desensitiveUrl);
            }
        }
        log(desensitiveUrl, funcName, params);
        RuntimeTrace.trace(H5_MODULE_NAME, desensitiveUrl, funcName, params);
        // Alarms always use the default subtype and are raised only after logging and tracing.
        vipAlarm(desensitiveUrl, funcName, extraParams, needMiniVipAlarm);
    }

    private void log(String desensitiveUrl, String funcName, Object... params) {
        // Example: params (a, b), url u and func f print "[f] a, b, u". A null params array would
        // throw here.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            for (Object param : params) {
                sb.append(param).append(", ");
            }
            sb.append(desensitiveUrl);
            Log.e(TAG, "[" + funcName + "] " + sb.toString());
        }
    }

    /**
     * 报警
     */
    public void vipAlarm(String desensitiveUrl, String errDesc, Map<String, String> extraParams, boolean needMiniVipAlarmHighPriority) {
        vipAlarm(desensitiveUrl, VIP_MICROAPP_FAIL, errDesc, extraParams, needMiniVipAlarmHighPriority);
    }

    public void vipAlarm(final String url, final int subtype, final String errDesc, final Map<String, String> extraParams, final boolean needMiniVipAlarmHighPriority) {

        // The real work happens in the callback, so the alarm may be sent after this method
        // returns. extraParams is written inside the callback, so callers must pass a mutable map
        // and should not rely on its contents afterwards.
        NetworkInfoFetcher.fetch(AppContextHolder.getInstance().getApplication().getBaseContext(), new NetworkInfoFetcher.Callback() {
            @Override
            public void callback(NetworkInfoFetcher.NetworkInfo networkInfo) {
                AlarmInfo alarmInfo = new AlarmInfo();
                alarmInfo.moduleName = H5_MODULE_NAME;
                alarmInfo.subtype = subtype;
                alarmInfo.subtypeDesc = errDesc;
                // The url is stored in the reason map, overwriting any "url" entry the caller
                // supplied.
                extraParams.put("url", url);

                // Long-render alarms are dropped for hosts ending in ALIBABA_TAG_COM visited from
                // outside the private network, but only while this rollback feature is open.
                if (LONG_RENDER.equals(errDesc) && RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_4712x_android_long_render_exclude_ali")) {
                    if (checkAlibabaUserVisitUsePrivateNet(url, networkInfo)) {
                        return;
                    }
                }

                // Enrichment runs in order: anomaly detector params, then network inspection data,
                // then the runtime log, and finally the map becomes the alarm reason.
                PageAnomalyDetector.getInstance().addDetectorParams(extraParams);

                NetworkDetector.addNetInspectParams(extraParams, networkInfo);
                RuntimeLog.getInstance().addRuntimeLog(extraParams);

                alarmInfo.reason = extraParams;
                // High-priority alarms go only to MiniVipAlarm, and the IM alarm service is not
                // called for them.
                if (needMiniVipAlarmHighPriority) {
                    MiniVipAlarm.alarmStabilityHigh(errDesc, extraParams);
                    return;
                }
                IMEngine.getIMService(ImLightAppBridge.class).reportAlarm(alarmInfo);
            }
        });

    }

    public void vipAlarm(final String url, final String errDesc, final Map<String, String> extraParams) {
        vipAlarm(url, errDesc, extraParams, false);
    }


    /**
     * 判断指定的URL是否在白名单中（HPM模块的URL或以钉钉域名结尾的URL），
     * 白名单中的URL不做脱敏
     *
     * @param url
     * @return
     */
    private boolean checkUrl(String url) {
        // Empty urls are never cached and always count as off the list, so they are masked.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (mCheckedUrlCache.containsKey(url)) {
            return mCheckedUrlCache.get(url);
        }
        boolean ret = false;

        do {
            // The do/while(false) lets each check stop at the first match. The HPM lookup runs
            // first, then Utils.urlEndsWithDingtalk.
            if (!TextUtils.isEmpty(HpmAccessor.getInstance().getAppIdByUrl(url))) {
                ret = true;
                break;
            }

            if (Utils.urlEndsWithDingtalk(url)) {
                ret = true;
                break;
            }
        } while (false);
        // Both outcomes are cached, so an HPM mapping added after a url's first check is not seen
        // for that url.
        mCheckedUrlCache.put(url, ret);

        return ret;
    }

    /**
     * Returns true only when the url parses, its host ends with ALIBABA_TAG_COM, network info is
     * present and not intranet, and the network tag is absent or differs from ALIBABA_TAG.
     * Example: a host ending with ALIBABA_TAG_COM on a non-intranet network tagged "home" gives
     * true, and the same host on an intranet gives false.
     */
    private boolean checkAlibabaUserVisitUsePrivateNet(String url, NetworkInfoFetcher.NetworkInfo networkInfo) {
        Uri parseUri;
        try {
            parseUri = Uri.parse(url);
        } catch (Exception e) {
            RuntimeTrace.trace(H5_MODULE_NAME, url, "", "checkAlibabaUserVisitUsePrivateNet trans exception");
            return false;
        }
        if (parseUri == null) {
            return false;
        }
        String host = parseUri.getHost();
        if (host == null || !host.endsWith(ALIBABA_TAG_COM)) {
            return false;
        }
        if (networkInfo == null) {
            return false;
        }

        if (networkInfo.intranet) {
            return false;
        }
        // With no network tag at all, the visit counts as outside the private network.
        if (!networkInfo.hasNetworkTag) {
            return true;
        }
        // 网络标记不是阿里时才算作命中
        return !ALIBABA_TAG.equals(networkInfo.networkTag);

    }

}

/*
 * Page actions for the web container's offline-resource interception. getInfo reports the
 * interceptor's state and hit counts. reportPerf forwards load timings for allow-listed hosts to
 * statistics. reportDebugMessage sets a debug flag on the interceptor. Each action first checks
 * its own switch and then the request, and the container-bound ones take the interceptor from the
 * parent view, failing or doing nothing when that view is not a RimetWebView.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.nav.AppLinkUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.offline.H5OfflineInterceptor;

import org.json.JSONObject;

import taurus.JsonUtils3;

/**
 * 代理资源
 */
public class Resource extends Plugin {
    public static final String STATUS_KEY = "status";
    public static final String DETAIL_KEY = "detail";
    public static final String REASON_KEY = "reason";
    public static final String HIT_KEY = "hit";
    /**
     * Config key whose value is a JSON array of host names whose performance reports reportPerf
     * accepts.
     */
    private static final String REPORT_CONFIG = "cg_6526x_report_perf";

    @PluginAction(async = false)
    public ActionResponse getInfo(ActionRequest request) {
        final String gray = "ga_655x_h5_offline_third_part_android";
        // The switch is checked before the request, so with the switch off even a null request
        // gets code 1.
        if (!SwitchManager.isGrayOpen(gray)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "Gray not open"));
        }
        if (null == request) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "Request is null"));
        }
        View view = getParentView();
        if (!(view instanceof RimetWebView)) {
            // This error carries a plain message rather than a buildErrorResult object.
            return new ActionResponse(ActionResponse.Status.ERROR, "only support h5 container");
        }

        H5OfflineInterceptor iterceptor = ((RimetWebView) view).getInterceptor();
        JSONObject result = new JSONObject();
        try {
            // A missing interceptor is reported as the DISABLE status with reason proxyOff, and
            // with no hit counts.
            if (iterceptor == null) {
                result.put(STATUS_KEY, H5OfflineInterceptor.Status.DISABLE.getText());
                JSONObject detail = new JSONObject();
                detail.put(REASON_KEY, H5OfflineInterceptor.Reason.proxyOff);
                result.put(DETAIL_KEY, detail);
            } else {
                H5OfflineInterceptor.Status status = iterceptor.getStatus();
                result.put(STATUS_KEY, status.getText());
                if (status.getDetail() != null) {
                    // detail and bizData are fastjson objects. Passing them through toJSONString
                    // and back turns them into org.json objects that fit the result.
                    result.put(DETAIL_KEY, new JSONObject(status.getDetail().toJSONString()));
                }
                if (status.getBizData() != null) {
                    result.put("bizData", new JSONObject(status.getBizData().toJSONString()));
                }

                // hit reports getShouldInterceptIndex as total and getRealInterceptIndex as local.
                int total = iterceptor.getShouldInterceptIndex();
                int real = iterceptor.getRealInterceptIndex();
                JSONObject hit = new JSONObject();
                hit.put("total", total);
                hit.put("local", real);
                result.put(HIT_KEY, hit);
            }
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (Throwable e) {
            MiniLogger.traceApi(TAG, "getInfo error=", e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "ERR_UNKNOWN"));
        }
    }



    @PluginAction(async = true)
    public ActionResponse reportPerf(final ActionRequest request) {
        if (!SwitchManager.isFeatureOpen("ga_6530x_nuva_perf_android")) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "gray is off"));
        }

        if (null == request || null == request.args) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "req args is null"));
        }

        // url goes through clearQueryAndFragment before both the host check and the report.
        String url = AppLinkUtil.clearQueryAndFragment(request.args.optString("url"));
        // The do/while(false) acts as a block that break can leave. Every path that does not
        // report falls through to the empty-message ERROR below.
        do {
            if (TextUtils.isEmpty(url)) {
                break;
            }

            // A malformed config or any other exception is swallowed here and ends in the same
            // ERROR as an unlisted host.
            try {
                String configStr = SwitchManager.getConfigStr(REPORT_CONFIG, "");
                JSONArray configMap = JsonUtils3.parseArray(configStr);
                String host = Uri.parse(url).getHost();
                if (null != configMap && configMap.contains(host)) {
                    long loadTime = request.args.optLong("load_time");
                    long resourceTime = request.args.optLong("resource_time");
                    String status = request.args.optString("resource_status");

                    RuntimeStatistics.commitH5Perf(url, status, loadTime, resourceTime);
                    return new ActionResponse(ActionResponse.Status.OK);
                }

            } catch (Exception e) {
            }
        } while (false);

        return new ActionResponse(ActionResponse.Status.ERROR, "");
    }

    @PluginAction(async = false)
    public ActionResponse reportDebugMessage(final ActionRequest request) {

        if (!GrayUtil.checkWebviewDebugReleaseOpen()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "gray is off"));
        }

        if (null == request) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "req args is null"));
        }

        // Outside a RimetWebView, or without an interceptor, nothing is flagged, but OK is still
        // returned.
        View view = getParentView();
        if (view instanceof RimetWebView) {
            RimetWebView rimetWebView = (RimetWebView) view;
            final H5OfflineInterceptor iterceptor = rimetWebView.getInterceptor();
            if (iterceptor != null) {
                iterceptor.setDebugFlag2ReportBuffer((NuvaWebView) view);
            }
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }
}

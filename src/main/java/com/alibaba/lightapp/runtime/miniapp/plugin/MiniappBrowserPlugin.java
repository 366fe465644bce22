/*
 * Handles the openBrowser bridge action, which opens a url supplied by the mini-app in an external
 * activity. openBrowser checks in order: params, page, a non-empty url, a parseable host, that
 * host being permitted for the app's id, and the activity. It then builds an ACTION_VIEW intent,
 * optionally aimed at a package or class, checks that it resolves to an exported target, and
 * starts it. Bad input or a disallowed url fails with code 2; a missing page, host, activity or
 * target fails with code 3.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.util.H5UrlHelper;
import dingtalk.alipay.mobile.nebulacore.Nebula;

import taurus.StringUtils2;

public class MiniappBrowserPlugin extends MiniBasePlugin {
    private static final String TAG = "MiniappBrowserPlugin";
    private static final String PARAM_URL = "url";
    private static final String PARAM_PACKAGE_NAME = "packageName";
    private static final String PARAM_CLASS_NAME = "className";

    public static final String OPEN_BROWSER = "openBrowser";

    @Override
    public void onPrepare(final H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(OPEN_BROWSER);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext bridgeContext) {
        // With no event or no context, there is nothing to answer, so the base class handles it.
        if (event == null || bridgeContext == null) {
            return super.handleEvent(event, bridgeContext);
        }
        String action = event.getAction();
        switch (action) {
            case OPEN_BROWSER: {
                openBrowser(event, bridgeContext);
                return true;
            }
            default:
                return super.handleEvent(event, bridgeContext);
        }
    }

    private void openBrowser(H5Event event, H5BridgeContext bridgeContext) {
        JSONObject params = event.getParam();
        if (params == null) {
            MiniLogger.traceApi(TAG, "param null");
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2, "param null");
            return;
        }
        final H5Page page = event.getH5page();
        if (page == null) {
            MiniLogger.traceApi(TAG, "page null");
            MiniAppUtil.callBackErrorBridge(bridgeContext, 3, "page null");
            return;
        }
        String url = params.getString(PARAM_URL);
        if (TextUtils.isEmpty(url)) {
            MiniLogger.traceApi(TAG, "url empty");
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2, "url empty");
            return;
        }
        // A url that fails to parse, or has no host (such as a relative path), fails with code 3
        // and no message.
        Uri uri = H5UrlHelper.parseUrl(url);
        String host;
        if (uri != null) {
            host = uri.getHost();
        } else {
            host = "";
        }
        MiniLogger.traceApi(TAG, "uri =", uri, ", host =", host);
        if (TextUtils.isEmpty(host) || uri == null) {
            //解析 host失败
            MiniAppUtil.callBackErrorBridge(bridgeContext, 3);
            return;
        }
        // The permission key is assembled from pieces. The host must be allowed under that key for
        // this app's id.
        String webviewAllowedDomains = StringUtils2.concat(new String[]{"Webview_Config", "_", "allowedDomain"});
        boolean isHostAllows = Nebula.getH5TinyAppService().hasPermission(MiniAppUtil.getAppId(page), host, webviewAllowedDomains, page);
        if (!isHostAllows) {
            MiniLogger.traceApi(TAG, "url not allowed");
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2, "url now allowed");
            return;
        }
        String packageName = params.getString(PARAM_PACKAGE_NAME);
        String className = params.getString(PARAM_CLASS_NAME);
        Activity activity = event.getActivity();
        if (activity == null) {
            MiniLogger.traceApi(TAG, "activity null");
            MiniAppUtil.callBackErrorBridge(bridgeContext, 3);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // With both names, the intent targets an explicit component. With only a package, it is
        // limited to that package. A class name alone is ignored.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            intent.setClassName(packageName, className);
        } else if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // An unresolvable intent fails here only when RuntimeUtil.isGpTarget30 returns false.
        // Otherwise it continues, and any failure to start is caught below.
        if (intent.resolveActivity(activity.getPackageManager()) == null && !RuntimeUtil.isGpTarget30(activity)) {
            MiniLogger.traceApi(TAG, "internal error");
            MiniAppUtil.callBackErrorBridge(bridgeContext, 3);
            return;
        }
        ActivityInfo targetInfo = intent.resolveActivityInfo(activity.getPackageManager(), 0);
        // A resolved target that is not exported is refused. A null activity info passes this
        // check.
        if (targetInfo != null && !targetInfo.exported) {
            MiniLogger.traceApi(TAG, "target activity not exported");
            MiniAppUtil.callBackErrorBridge(bridgeContext, 3);
            return;
        }
        MiniLogger.traceApi(TAG, "jump to browser, uri =", uri);
        try {
            activity.startActivity(intent);
            callbackSuccess(bridgeContext);
        } catch (Exception e) {
            MiniLogger.traceApi(TAG, "internal error " + e.getMessage());
            MiniAppUtil.callBackErrorBridge(bridgeContext, 3);
        }
    }

    /**
     * On success, replies with {"success": true} to the calling page.
     */
    private void callbackSuccess(H5BridgeContext bridgeContext) {
        JSONObject returnValue = new JSONObject();
        returnValue.put("success", true);
        bridgeContext.sendBridgeResult(returnValue);
    }

}

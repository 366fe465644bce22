/*
 * Weex module that forwards a JS API call from a Weex page into the Nebula H5 bridge of a matching
 * H5Page and returns results through the Weex JSCallback. A gray switch decides how the page is
 * found. It is either read directly from a MiniPageDelegate instance, or found by searching
 * H5Service sessions for a page whose url contains the Weex bundle URL. The event is built and
 * sent on a handler chosen by action name. WeexNebulaBridgeContext carries the client id and
 * callback, and can report one API statistic on its first sendBack.
 */
package com.alibaba.lightapp.runtime.eapp.core.platform;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.eapp.core.container.WeexPageImpl;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.MiniPageDelegate;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniApiInvokeReportManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import dingtalk.alipay.mobile.h5container.api.H5Bridge;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.basebridge.H5BaseBridgeContext;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.Stack;

import taurus.StringUtils2;

public class WeexNebulaBridge extends WXModule{

    private static final String TAG = "WeexNebulaBridge";
    /**
     * Every native-side failure reported by this module puts this value in the "error" field.
     */
    private static final String ERR_NATIVE = "1";

    @JSMethod(uiThread = false)
    public void exec(final JSONObject args, final JSCallback jsCallback) {

        if (jsCallback == null) {
            return;
        }

        final H5Page finalPage;
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("gray_4711x_android_enable_new_nebula_weex_bridge")) {
            finalPage = findTargetPageDirectly(mWXSDKInstance);
        } else {
            finalPage = findTargetPageFromSession();
        }
        if (finalPage == null) {
            jsCallback.invoke(error(ERR_NATIVE, "h5page is null"));
            return;
        }

        final String action = H5Utils.getString(args, "action");

        MiniAppUtil.getHandler(action).post(new Runnable() {
            @Override
            public void run() {
                // A missing data object is passed on as null. A missing clientId is replaced by
                // the current nanoTime string so the context always has a non-empty id.
                JSONObject data = H5Utils.getJSONObject(args, "data", null);
                String cid = H5Utils.getString(args, "clientId", null);
                if (TextUtils.isEmpty(cid)) {
                    cid = Long.toString(System.nanoTime());
                }

                H5Event event;
                // 检查是不是在主线程调用
                if (!H5Utils.isMain()) {
                    event = new H5Event.Builder()
                            .action(action)
                            .param(data)
                            .target(finalPage)
                            .type("call")
                            .id(cid)
                            .keepCallback(false)
                            .dispatcherOnWorkerThread(true)
                            .source("fromWork")
                            .build();
                } else {
                    event = new H5Event.Builder()
                            .action(action)
                            .param(data)
                            .target(finalPage)
                            .type("call")
                            .id(cid)
                            .keepCallback(false)
                            .source("fromWork")
                            .build();
                }
                H5Bridge bridge = finalPage.getBridge();

                // The context is created before the bridge null check. Its app id and API name are
                // filled in only under the stat gray switch, and statApi skips reporting when
                // either is empty.
                WeexNebulaBridgeContext context = new WeexNebulaBridgeContext(cid, jsCallback);
                if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4723x_enable_weex_jsapi_stat")) {
                    setContextInfo(context, finalPage, action, args);
                }
                // A missing bridge is reported through the callback inside the runnable, so exec
                // itself has already returned.
                if (bridge == null) {
                    jsCallback.invoke(error(ERR_NATIVE, "h5bridge is null"));
                    return;
                }
                bridge.sendToNative(event, context);
            }
        });
    }

    /**
     * Example: action "ddExec" with data {"serviceName":"s","actionName":"x"} records API name
     * "s.x". If data is absent, args itself is read. Any other action is recorded unchanged.
     */
    private void setContextInfo(WeexNebulaBridgeContext context, H5Page page, String action, JSONObject args) {
        String appId = H5Utils.getString(page.getParams(), "appId");
        context.setMiniAppId(appId);

        if ("ddExec".equals(action)) {
            try {
                JSONObject data = H5Utils.getJSONObject(args, "data", args);
                String service = H5Utils.getString(data, "serviceName");
                String actionName = H5Utils.getString(data, "actionName");
                action = StringUtils2.concat(new String[] {service, ".", actionName});
            } catch (Throwable t) {
                MiniLogger.traceApi(TAG, "setContextInfo parse h5 jsapi fail", t.getMessage());
            }
        }
        context.setApiName(action);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * Example: error("1", "h5page is null") gives {"error":"1","errorMessage":"h5page is null"}.
     */
    protected JSONObject error(String error, String errorMessage) {
        JSONObject errJson = new JSONObject();
        errJson.put("error", error);
        errJson.put("errorMessage", errorMessage);
        return errJson;
    }

    /**
     * Matches when url contains bundleURL, and an empty value on either side never matches. For a
     * cached WeexPageImpl, both values are first cut to their host part, so only hosts are
     * compared.
     */
    private boolean findTargetPage(H5Page page, String bundleURL, String url) {
        if (TextUtils.isEmpty(bundleURL) || TextUtils.isEmpty(url)) {
            return false;
        }
        if (page instanceof WeexPageImpl && ((WeexPageImpl) page).isCachedPage()) {
            bundleURL = MiniAppUtil.getHostPartFromHostUrl(bundleURL);
            url = MiniAppUtil.getHostPartFromHostUrl(url);
            return url.contains(bundleURL);
        } else {
            return url.contains(bundleURL);
        }
    }

    /**
     * Only a MiniPageDelegate instance yields a page. For anything else exec answers "h5page is
     * null".
     */
    private H5Page findTargetPageDirectly(WXSDKInstance instance) {
        if (instance == null) {
            return null;
        }
        if (instance instanceof MiniPageDelegate) {
            return ((MiniPageDelegate) instance).getMiniPage();
        }
        return null;
    }

    /**
     * Starts from the top H5 page. Only when the feature is on and the bundle URL is non-empty
     * does it check that page and, if it does not match, search the sessions. If nothing matches,
     * the original top page is returned even though it failed the check.
     */
    private H5Page findTargetPageFromSession() {
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        if (h5Service == null) {
            MiniLogger.traceApi(TAG, "findTargetPageFromSession", "h5service is null");
            return null;
        }
        H5Page finalPage = h5Service.getTopH5Page();

        // The feature defaults to open when no setting exists.
        if (mWXSDKInstance != null && RuntimeFeatureManager.getInstance().isFeatureOpen(
                "hybrid_enable_weex_find_page_from_session", true)) {
            String bundleURL = mWXSDKInstance.getBundleUrl();

            if (!TextUtils.isEmpty(bundleURL)) {

                boolean isValid;

                if (finalPage == null) {
                    isValid = false;
                } else {
                    if (finalPage.getParams() == null) {
                        isValid = false;
                    } else {
                        String url = finalPage.getParams().getString("url");
                        if (TextUtils.isEmpty(url)) {
                            isValid = false;
                        } else {
                            // The top page is checked by plain containment, without the host-only
                            // reduction findTargetPage applies to cached pages.
                            isValid = url.contains(bundleURL);
                        }
                    }
                }

                if (!isValid) {
                    Stack<H5Session> sessions = h5Service.getSessions();
                    if (sessions != null) {
                        // Sessions are scanned from index 0, the bottom of the stack, so the
                        // earliest matching session wins.
                        for (int i = 0; i < sessions.size(); i++) {
                            H5Session session = sessions.get(i);
                            if (session != null) {
                                // With this feature on, every page of each session is scanned.
                                // Otherwise only each session's top page is checked.
                                if (RuntimeFeatureManager.getInstance().isFeatureOpen(
                                        "hybrid_enable_470X_weex_bridge_new_dispatch", true)) {
                                    Stack<H5Page> pages = session.getPages();
                                    if (pages != null) {
                                        boolean found = false;
                                        for (int j = 0; j < pages.size(); j++) {
                                            H5Page page = pages.get(j);
                                            if (page != null && page.getParams() != null &&
                                                    findTargetPage(page, bundleURL, page.getParams().getString("url"))) {
                                                found = true;
                                                finalPage = page;
                                                break;
                                            }
                                        }
                                        // Leaves the session loop once a page was found in this
                                        // session.
                                        if (found) {
                                            break;
                                        }
                                    }
                                } else {
                                    H5Page page = session.getTopPage();
                                    if (page != null && page.getParams() != null &&
                                            findTargetPage(page, bundleURL, page.getParams().getString("url"))) {
                                        finalPage = page;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return finalPage;
    }

    /**
     * Declared as an inner class, so each context is tied to the module that created it.
     */
    class WeexNebulaBridgeContext extends H5BaseBridgeContext {
        private JSCallback mCallback;
        private long mStartTime;
        private boolean mHasStat;
        private String mMiniAppId;
        private String mApiName;

        /**
         * The id field is inherited from H5BaseBridgeContext. The start time is taken here, so
         * reported durations include handler queueing as well as native work.
         */
        WeexNebulaBridgeContext(String cid, JSCallback cb) {
            this.id = cid;
            this.mCallback = cb;
            this.mStartTime = System.currentTimeMillis();
            this.mHasStat = false;
        }

        public void setMiniAppId(String miniAppId) {
            this.mMiniAppId = miniAppId;
        }

        public void setApiName(String apiName) {
            this.mApiName = apiName;
        }

        @Override
        public boolean sendBack(JSONObject data, boolean complete) {
            if (mCallback == null) {
                return false;
            }

            if (complete) {
                mCallback.invokeAndKeepAlive(data);
            } else {
                mCallback.invoke(data);
            }

            if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4723x_enable_weex_jsapi_stat")) {
                if (!mHasStat) {
                    statApi(data);
                    mHasStat = true;
                }
            }

            return true;
        }

        /**
         * If reading "success" throws, a non-zero int "error" marks failure and is reported as the
         * code. Examples: {"success":false} gives failure with code 0; {"error":2} gives failure
         * with code 2; data with neither key counts as success with code 0.
         */
        private void statApi(JSONObject data) {
            if (TextUtils.isEmpty(mMiniAppId) || TextUtils.isEmpty(mApiName)) {
                MiniLogger.traceApi(TAG, "statApi, empty appId or Name", mMiniAppId, mApiName);
                return;
            }

            boolean success = true;
            int errCode = 0;
            try {
                success = data.getBoolean("success");
            } catch (Throwable t) {
                MiniLogger.traceApi(TAG, "statApi, no success", data);

                try {
                    errCode = H5Utils.getInt(data, "error");
                    if (errCode != 0) {
                        success = false;
                    }
                } catch (Throwable throwable) { }
            }
            long currentTime = System.currentTimeMillis();
            // The same API name and the same elapsed time since context creation are each passed
            // twice.
            MiniApiInvokeReportManager.reportApiInvokeStatus(
                    mMiniAppId,
                    mApiName,
                    mApiName,
                    1,
                    success,
                    errCode,
                    null,
                    currentTime - mStartTime,
                    currentTime - mStartTime,
                    null,
                    null
                    );
        }
    }
}

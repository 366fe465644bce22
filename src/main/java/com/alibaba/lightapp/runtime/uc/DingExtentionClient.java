/*
 * Extends the UC kernel client to turn kernel events into monitoring data and user prompts.
 * onWebViewEvent records a start timestamp and reports load milestones against it, tracks
 * blank-page ticks in three flags until the 9 tick resets them, and on event 19 logs, alarms,
 * reports and asks UCBlackUtil to offer a restart. Camera and microphone prompts from pages are
 * answered through checkPermission and requestPermission, which write "yes" or "no" under "allow"
 * into one map and pass it to the callback. ProcessReserver keeps one static WebView created and
 * destroyed on a single Handler, and the builder fills each new client's controller before
 * returning it.
 */
package com.alibaba.lightapp.runtime.uc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.lightapp.runtime.ariver.manager.RimetWebTaskManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.monitor.WebLogger;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.uc.webview.export.extension.UCClient;

import java.util.HashMap;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.StringUtils2;

/**
 * UC 内核扩展回调：加载耗时、白屏、BLACK 事件及权限请求的处理
 */
public class DingExtentionClient extends UCClient {

    // Event IDs
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_START = 4;
    /**
     * These constants equal the literal case labels 4 to 8 in onWebViewEvent; the switch uses the
     * literals, so changing a constant does not change the dispatch.
     */
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T0 = 5;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T1 = 6;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2 = 7;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T3 = 8;
    public static final String ALARM_DESC_BLACK = "BLACK";
    String TEST_INFO = "UCClientTestINFO";
    /**
     * Set by the 3, 6 and 9 ticks of event 9 and cleared together on the 9 tick, so one cycle can
     * raise at most one 6-tick report and one 9-tick report.
     */
    private boolean threeSecondsWhitePage = false;
    private boolean sixSecondsWhitePage = false;
    private boolean nineSecondsWhitePage = false;
    /**
     * Start time from event 4, in whatever unit the kernel's "time" string uses; it stays 0 until
     * a start event arrives, which suppresses milestone reports.
     */
    private double startTime = 0;

    /**
     * Filled by DingExtentionClientBuilder through ControlerParams.apply; a client made with the
     * plain constructor keeps the controller's defaults.
     */
    private DingClientControler mControler = new DingClientControler();


    /**
     * Dispatches on the kernel event id inside one try, so a payload of the wrong shape (not a
     * HashMap with a String "time", or a non-numeric tick) throws, is printed and the event is
     * dropped.
     */
    @Override
    public void onWebViewEvent(WebView webview, int eventId, Object data) {
        super.onWebViewEvent(webview, eventId, data);
        // The URL is read once and used as page, key and description for every report below.
        final String url = webview.getUrl();

        try {
            if (ExclusiveInterface.getInterfaceImpl().isExclusivePackage()) {
                SwitchManager.isFeatureOpen("ra_635x_zsd_render_android");
            }

            switch (eventId) {
                case 4:
                    // 记录起点
                    startTime = Double.valueOf((String) ((HashMap) data).get("time"));
                    break;
                case 5:
                    // T0
                    double elapsedStart = Double.valueOf((String) ((HashMap) data).get("time")) - startTime;
                    // Reported only once a positive start was recorded; with startTime still 0 the
                    // difference would be the raw timestamp.
                    if (startTime > 0) {
                        RuntimeStatistics.commitUCLoadTimeT0(url, elapsedStart);
                    }
                    break;

                case 6:
                    // T1
                    double elapsedScreen = Double.valueOf((String) ((HashMap) data).get("time")) - startTime;
                    if (startTime > 0) {
                        RuntimeStatistics.commitUCLoadTimeT1(url, elapsedScreen);
                    }
                    break;

                case 7:
                    // T2
                    double elapsedInteractive = Double.valueOf((String) ((HashMap) data).get("time")) - startTime;
                    if (startTime > 0) {
                        RuntimeStatistics.commitUCLoadTimeT2(url, elapsedInteractive);
                    }
                    break;

                case 8:
                    // T3 fullload
                    double elapsedFullload = Double.valueOf((String) ((HashMap) data).get("time")) - startTime;
                    if (startTime > 0) {
                        RuntimeStatistics.commitUCLoadTimeT3(url, elapsedFullload);
                    }
                    break;

                case 9:
                    // The payload's string form is the tick count; only 3, 6 and 9 change state,
                    // any other value reaches break untouched.
                    int elapsed = Integer.parseInt(data.toString());

                    if (elapsed == 3) {
                        threeSecondsWhitePage = true;
                    }

                    if (elapsed == 6) {
                        sixSecondsWhitePage = true;
                        // A 6 tick reports only if the 3 tick came first in this cycle, so a 6
                        // without a preceding 3 is ignored.
                        if (threeSecondsWhitePage) {
                            // The offline-intercept flag is read from RimetWebView only when the
                            // statistics switch is on; any other view or a closed switch reports
                            // false.
                            if ((webview instanceof RimetWebView) && SwitchManager.isFeatureOpen("ra_6325x_h5_offline_statics_android")) {
                                reportBlank(url, elapsed, ((RimetWebView) webview).isEnableOfflineIntercept());
                            } else {
                                reportBlank(url, elapsed, false);
                            }
                        }
                    }

                    if (elapsed == 9) {
                        nineSecondsWhitePage = true;
                        // Requires the 3 and 6 ticks of this cycle; then it raises the blank-page
                        // warning and sends a second report with elapsed 9.
                        if (threeSecondsWhitePage && sixSecondsWhitePage && nineSecondsWhitePage) {
                            AlarmManager.getInstance().openWebViewBlankWarn(url, true);
                            if ((webview instanceof RimetWebView) && SwitchManager.isFeatureOpen("ra_6325x_h5_offline_statics_android")) {
                                reportBlank(url, elapsed, ((RimetWebView) webview).isEnableOfflineIntercept());
                            } else {
                                reportBlank(url, elapsed, false);
                            }
                        }
                        // The reset runs on every 9 tick whether or not anything was reported, so
                        // the next page starts a fresh cycle.
                        threeSecondsWhitePage = false;
                        sixSecondsWhitePage = false;
                        nineSecondsWhitePage = false;
                    }
                    break;
                case 19:
                    // BLACK 事件
                    String detail = String.valueOf(data);

                    // This single-entry map is passed to both the log call and the alarm call
                    // below.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("detail", detail);

                    // 客户端日志中心标准化上报
                    WebLogger.getInstance().logMiddle(url, url, ALARM_DESC_BLACK, map, "detail", detail);

                    // 紧急报警
                    WebLogger.getInstance().vipAlarm(url, 205600013, ALARM_DESC_BLACK, map, false);

                    // 上报自定义性能统计，app名固定为H5
                    RuntimeStatistics.commitUCBlack("H5", "", url, detail, "", "0", "0");

                    // 让前台提示用户
                    UCBlackUtil.showBlackAlert();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one high-level log and one blank-page statistic; the message joins a fixed prefix, the
     * tick count and an "s" suffix, and elapsed is the tick value 6 or 9.
     */
    private void reportBlank(String url, int elapsed, boolean enableOfflineIntercept) {
        Map<String, String> timeout_map = new HashMap<>();
        timeout_map.put("appId", HpmAccessor.getInstance().getAppIdByUrl(url));
        timeout_map.put("msg", StringUtils2.join(new String[]{"白屏时间超过", String.valueOf(elapsed), "s"}));
        WebLogger.getInstance().logHigh(false,url, url, "UC_BLANKPAGE", timeout_map, "UC_BLANKPAGE", "出现白屏持续", elapsed, "秒");
        RuntimeStatistics.commitUCBlankPage("NewBlankPage", url, true, elapsed, enableOfflineIntercept);
    }

    @Override
    public void onSaveFormDataPrompt(int type, ValueCallback<Boolean> callback) {
        super.onSaveFormDataPrompt(type, callback);
    }

    @Override
    public void onFirstLayoutFinished(boolean state, String url) {
        super.onFirstLayoutFinished(state, url);

    }

    public void onPrereadFinished(WebView view, String url, boolean isCache) {

    }

    @Override
    public void onFirstVisuallyNonEmptyDraw() {
        super.onFirstVisuallyNonEmptyDraw();
    }

    public void onPrereadPageOpened(WebView view, String url) {
    }

    @Override
    public void onGeneralPermissionsShowPrompt(Map<String, String> params, ValueCallback<Map<String, String>> callback) {
        // With the gray switch closed the method returns without calling the callback; a null
        // callback likewise gets no answer.
        if (!SwitchManager.isGrayOpen("ga_6555x_h5_camera_permission_android")) {
            return;
        }

        if (callback == null) {
            return;
        }

        // One map serves both an immediate answer and the later permission listener, which writes
        // "allow" into it and passes it on.
        final Map<String, String> map = new HashMap<>();

        if (params != null) {
            String type = params.get("type");
            String origin = params.get("origin");

            // A foreground Activity is needed to request permissions; without one the prompt is
            // refused with "allow" set to "no".
            Activity topActivity = RimetWebTaskManager.INSTANCE.getTopActivity();
            if (topActivity == null) {
                RuntimeTrace.trace("UCCore", null, "onGeneralPermissionsShowPrompt", "activity is null");
                map.put("allow", "no");
                callback.onReceiveValue(map);
                return;
            }
            RuntimeTrace.trace("UCCore", origin, "onGeneralPermissionsShowPrompt", "type = " + type);
            // Camera asks for both external storage permissions plus CAMERA, microphone for both
            // plus RECORD_AUDIO; for any other type nothing is sent to the callback.
            if (CAMERA.equals(type)) {
                checkPermission(callback, map, topActivity, new String[]{PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE, PERMISSION_CAMERA});
            } else if (MICROPHONE.equals(type)) {
                checkPermission(callback, map, topActivity, new String[]{PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE, PERMISSION_RECORD_AUDIO});
            }
        } else {
            RuntimeTrace.trace("UCCore", null, "onGeneralPermissionsShowPrompt", "params is null");
            map.put("allow", "no");
            callback.onReceiveValue(map);
        }
    }

    private static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    private static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    private static final String CAMERA = "camera";
    private static final String MICROPHONE = "microphone";
    /**
     * Request code handed to PermissionHelper for every camera or microphone request from this
     * client.
     */
    private static final int PERMISSION_REQUEST_CODE = 18;

    /**
     * Answers "yes" at once when every listed permission is already held; otherwise hands the same
     * callback and map to requestPermission, so the answer arrives later from the listener.
     */
    private void checkPermission(ValueCallback<Map<String, String>> callback, Map<String, String> map, Activity topActivity, String[] permissions) {
        if (callback == null || map == null) {
            RuntimeTrace.trace("UCCore", null, "onGeneralPermissionsShowPrompt", "checkPermission null");
            return;
        }
        if (!PermissionHelper.hasPermissions(topActivity, permissions)) {
            requestPermission(callback, map, topActivity, permissions);
        } else {
            map.put("allow", "yes");
            callback.onReceiveValue(map);
        }
    }

    private void requestPermission(final ValueCallback<Map<String, String>> callback, final Map<String, String> result, Activity context, String[] permissions) {
        if (callback == null || result == null) {
            RuntimeTrace.trace("UCCore", null, "onGeneralPermissionsShowPrompt", "requestPermission null");
            return;
        }

        // Each listener outcome writes "allow" and calls the callback once; denial and never-ask
        // both give "no", only grant gives "yes".
        PermissionHelper.requestPermissions(context, PERMISSION_REQUEST_CODE, permissions, new PermissionResultListener() {
            @Override
            public void grant() {
                result.put("allow", "yes");
                callback.onReceiveValue(result);
            }

            @Override
            public void onDenied() {
                RuntimeTrace.trace("UCCore", null, "onGeneralPermissionsShowPrompt", "permission deny");
                result.put("allow", "no");
                callback.onReceiveValue(result);
            }

            @Override
            public void onNeverAsk() {
                RuntimeTrace.trace("UCCore", null, "onGeneralPermissionsShowPrompt", "permission deny never ask");
                result.put("allow", "no");
                callback.onReceiveValue(result);
            }
        });
    }

    @Override
    public void onPageStartedEx(WebView view, String url) {
        // Only RimetWebView instances are forwarded; other views get no page-start handling here.
        if (view instanceof RimetWebView) {
            RimetWebView rimetWebView = (RimetWebView) view;
            // When the switch is on and this start is for the URL held in
            // mLastInterceptUrlByOverrideUrlLoading, the start is skipped once and the marker
            // cleared, so a later load of the same URL is forwarded.
            if (SwitchManager.isFeatureOpen("ra_7040x_startedex_android") && !TextUtils.isEmpty(url) && url.equals(rimetWebView.mLastInterceptUrlByOverrideUrlLoading)) {
                RuntimeTrace.trace("H5", null, "onPageStartedEx", "ignore this onPageStartedEx url:", url);
                rimetWebView.mLastInterceptUrlByOverrideUrlLoading = null;
                return;
            }
            // Forwards to the wrapper's onPageStarted with null as the third argument.
            rimetWebView.getNuvaWebViewClientWrapper().onPageStarted(view, url, null);
        }
    }

    /**
     * Keeps one hidden WebView loaded with a static blank URL; create and release requests are
     * posted to the same Handler, so they run in posting order and never overlap.
     */
    public static class ProcessReserver {

        private static final String STATIC_WEBVIEW_URL = "about:blank?static";

        static class WebViewClientImpl extends WebViewClient {

            private WebViewClientImpl() {
            }

            @Override
            public boolean onRenderProcessGone(final WebView view, RenderProcessGoneDetail detail) {
                if (view == null) {
                    return false;
                }

                LazyInstance.sWorker.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.reload();
                    }
                }, 300);
                return true;
            }
        }

        static class LazyInstance {

            /**
             * Touched only from runnables posted on sWorker, which keeps creation and destruction
             * on one thread.
             */
            private static WebView mStaticWebView;
            private static final Handler sWorker;
            private static final Runnable sCreateRunnable;
            private static final Runnable sDestroyRunnable;

            static {
                // new Handler() binds to the Looper of the thread that first touches LazyInstance,
                // so that thread must have a Looper, and all later create and destroy work runs
                // there.
                sWorker = new Handler();

                sCreateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // A second create while the view exists does nothing.
                        if (mStaticWebView != null) {
                            return;
                        }

                        // Without an Application context nothing is created; a later create call
                        // tries again.
                        Application application = AppContextHolder.getInstance().getApplication();
                        if (application == null) {
                            return;
                        }

                        RuntimeTrace.trace("UCCore", null, "onRenderProcessReady - create static webview");
                        try {
                            mStaticWebView = new WebView(application);
                            mStaticWebView.setWebViewClient(new WebViewClientImpl());
                            mStaticWebView.loadUrl(STATIC_WEBVIEW_URL);
                        } catch (Throwable t) {
                            RuntimeTrace.trace("UCCore", null, "onRenderProcessReady - create static webview failure, context: " + application, t);
                            // A partly built view is destroyed and the field cleared, so the next
                            // create call starts from scratch.
                            if (mStaticWebView != null) {
                                mStaticWebView.destroy();
                                mStaticWebView = null;
                            }
                        }
                    }
                };

                sDestroyRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mStaticWebView == null) {
                            return;
                        }

                        RuntimeTrace.trace("UCCore", null, "onIsolateRenderProcessReady - release old static webview");
                        mStaticWebView.destroy();
                        mStaticWebView = null;
                    }
                };
            }

            private LazyInstance() {
            }
        }

        /**
         * Asynchronous: the view exists only after the worker runs the posted task.
         */
        public static void createStaticWebView() {
            LazyInstance.sWorker.post(LazyInstance.sCreateRunnable);
        }

        public static void releaseStaticWebView() {
            LazyInstance.sWorker.post(LazyInstance.sDestroyRunnable);
        }
    }

    public static class DingExtentionClientBuilder {
        /**
         * Collects settings before the client exists; every create call applies this same params
         * object, so clients from one builder share its values.
         */
        private DingClientControler.ControlerParams P = new DingClientControler.ControlerParams();

        public DingExtentionClientBuilder setWebView(WebView webView) {
            P.mWebView = webView;
            return this;
        }

        public DingExtentionClientBuilder setContext(Context context) {
            P.mContext = context;
            return this;
        }

        public DingExtentionClient createDingExtentionClient() {
            DingExtentionClient client = new DingExtentionClient();
            // The params are written into the new client's controller before the client is
            // returned.
            P.apply(client.mControler);
            return client;
        }
    }
}

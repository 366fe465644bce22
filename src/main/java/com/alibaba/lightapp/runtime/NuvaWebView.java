/*
 * Hosts a web page and connects it to native plugins. Construction creates a native-to-JS bridge,
 * a JS-to-native bridge and two plugin managers, then installs client wrappers that turn page
 * start, finish, error, title, console and prompt callbacks into calls on them. Bridge scripts are
 * read from app assets into a static cache shared by every instance and posted into the page at
 * page start, on title receipt and, if the inject flag is still false, at page finish. Page calls
 * reach native code through callHandler/exec, through console messages carrying the bridge prefix,
 * or through prompt messages aimed at registered secure interfaces. Host lifecycle, key, back and
 * event calls are forwarded to both managers, each behind a null check.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper.SecureJsInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.ddweb.DDWebSettings;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.plugin.runtime.LightAppExtPlugin;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimePerformanceMagician;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.nav.AppLinkUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebView;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.DebugFlags;

/**
 * NuvaWebView
 * <p/>
 * Web容器，负责向页面注入js，作为web页面与客户端通信的桥梁。
 *
 * NuvaWebView 管理了JsToNativeBridge、NativeToJsBridge、PluginManager，
 * 并开放了setNuvaProvider和setPermissionService给使用者。
 */

public class NuvaWebView extends WebViewWrapper implements IPluginManagerContext {

    /**
     * Prefix checked by isEnableInjectNuvaJsViaUcProvider. Only pages whose URL starts with it can
     * use the web core's own injection, and then only while a gray switch is on.
     */
    public static final String ATTEND_INDEX_URL = "https://attend.example/attend/index.html";
    private static final String TAG = "NuvaWebView";
    /**
     * Static, so it is shared by every instance. Together with DebugFlags.debug it decides whether
     * Console output reaches the page.
     */
    private static boolean ENABLE_CONSOLE = false;
    /**
     * Computed once when the class is initialised. Later changes to the feature switch read in
     * getNuvaPath do not change the path for the life of the class.
     */
    private static final String NUVA_JS_PATH = getNuvaPath();
    private static final String DETECTOR_JS_PATH = "lightapp/js/detector.js";
    private static final String GUARD_JS_PATH = "lightapp/js/guard.js";
    /**
     * 新增的跨jsbridge用的h5_bridge
     */
    private static final String H5BRIDGE_JS_PATH = "lightapp/js/h5_bridge.js";

    /**
     * 云控开关：注入js时是否校验页面已加载完成
     */
    private static final String CHECK_PAGE_FINISH = "inject_js_check_page_finish";

    /**
     * 当前页面是否已注入nuva.js
     */
    private volatile boolean hasAlreadyInject = false;
    /**
     * 云控
     */
    private static final String CLOUD_SETTING_UC_INJECT_JS_OPT = "uc_inject_js_opt";
    /**
     * 已读取的asset js内容缓存
     */
    private static final Map<String, String> INJECTED_JS_MAP = new HashMap<>();

    /**
     * Chooses between two bundled asset paths according to a feature switch. It runs only from the
     * static initialiser above.
     */
    private static String getNuvaPath() {
        if (SwitchManager.isFeatureOpen("ga_6530x_nuva_perf_android")) {
            return "lightapp/js/nuva22_0728.js";
        }
        return "lightapp/js/nuva22_0707.js";
    }

    /**
     * Null until setNuvaProvider is called. getNuvaContext returns it unchanged.
     */
    private INuvaContext mNuvaContext;
    private NativeToJsBridge mNativeToJsBridge;
    private JsToNativeBridge mJsToNativeBridge;
    private PluginManager mPluginManager;
    /**
     * Second manager. It receives calls from h5_bridge.js through callApHandler, and it gets named
     * web lifecycle events built by genAPJsApiContext.
     */
    private PluginManager mApPluginManager;
    /**
     * Recorded at page start, and in onPageStarted when a feature switch is on. It serves as the
     * config URL when the gray switch in getCurrentConfigUrl is off, and it is the URL used for
     * traces and lifecycle contexts.
     */
    private String mCurrentUrl;
    /**
     * Starts true. handlePageStarted clears it, and handlePageFinished sets it again only when
     * finish checking is enabled. This lets a second finish callback for the same load be ignored.
     */
    private boolean isPageFinished = true;
    /**
     * Cache for getActivity. update can overwrite it and freeContext clears it. genAPJsApiContext
     * reads it directly, so it can be null there until getActivity or update has filled it.
     */
    private Activity mActivity;
    /**
     * Keyed by the "interface" field of prompt messages. The entries are reachable only through
     * onJsPrompt.
     */
    private Map<String, SecureJsInterface> mSecureJsInterfaces = new HashMap<>();
    /**
     * Null means onJsPrompt accepts every URL for secure interfaces.
     */
    private volatile SecureWebView.Verifier mVerifier;
    private WebViewClientWrapper mNuvaWebViewClientWrapper;

    /**
     * Every constructor calls the matching super constructor first and init afterwards, so the
     * bridges and client wrappers are bound to a fully constructed view.
     */
    public NuvaWebView(Context context, boolean privateBrowsing) {
        super(context, privateBrowsing);
        init();
    }

    @Deprecated
    public NuvaWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    public NuvaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NuvaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NuvaWebView(Context context) {
        super(context);
        init();
    }

    /**
     * Unlike the single-argument overload, this one neither resets the inject flag nor catches a
     * NullPointerException from the load.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        // Clears the flag before navigating. handlePageFinished then reinjects nuva.js on the new
        // page unless some caller sets the flag again in between.
        setInjectStatus(false);
        loadUrlSuper(url);
    }

    /**
     * Unwraps the ContextWrapper chain until it finds an Activity and caches the result. A null
     * result is not cached, because the next call retries. Example: an Activity wrapped twice is
     * found on the third pass. The counter check breaks after at most 11 passes, which also stops
     * the loop when a context is neither an Activity nor a wrapper.
     */
    @Override
    public Activity getActivity() {
        if (mActivity != null) {
            return mActivity;
        }
        Context ctx = this.getContext();
        Activity activity = null;
        int ctxCounter = 10;
        while (ctx != null) {
            if (ctx instanceof Activity) {
                activity = (Activity) ctx;
                break;
            }
            if (ctx instanceof ContextWrapper) {
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
            if (ctxCounter-- <= 0) {
                break;
            }
        }
        mActivity = activity;
        return mActivity;
    }

    /**
     * Package-private entry to the plain load. A NullPointerException from the underlying view is
     * printed rather than thrown to the caller.
     */
    void loadUrlSuper(String url) {
        try {
            super.loadUrl(url);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void addJavascriptInterface(Object object, String name) {
        // The two accessibility names are silently dropped, and so is a null object or an empty
        // name. A NullPointerException from registration is reported through AlarmManager with a
        // category and item, then printed.
        if ("accessibility".equals(name) || "accessibilityTraversal".equals(name)) {
        } else if (object != null && !TextUtils.isEmpty(name)) {
            try {
                super.addJavascriptInterface(object, name);
            } catch (NullPointerException e) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("error_desc", e.getLocalizedMessage());
                params.put("category", "NullPointerException");
                params.put("item", "addJavascriptInterface");
                AlarmManager.getInstance().warn(params);
                e.printStackTrace();
            }
        }
    }

    /**
     * Plugin-facing console. Each level is turned into a JavaScript console call and posted into
     * the page.
     */
    public class Console implements IPluginManagerContext.IConsole {

        @Override
        public void log(final Object... messages) {
            print("log", messages);
        }

        @Override
        public void debug(final Object... messages) {
            print("debug", messages);
        }

        @Override
        public void info(final Object... messages) {
            print("info", messages);
        }

        @Override
        public void warn(Object... messages) {
            print("warn", messages);
        }

        @Override
        public void error(Object... messages) {
            print("error", messages);
        }

        /**
         * Every non-empty message has its double quotes replaced by spaces and is followed by one
         * space, so the result fits inside the double-quoted literal built in print. Example:
         * ("a\"b", null, 3) becomes "a b 3 ".
         */
        private String join(final Object... messages) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            if (messages != null) {
                for (Object message : messages) {
                    if (message != null) {
                        String msg = message.toString();
                        if (!TextUtils.isEmpty(msg)) {
                            sb.append(msg.replaceAll("\"", " ")).append(" ");
                        }
                    }
                }
            }
            return sb.toString();
        }

        /**
         * Emits nothing unless the debug flag or ENABLE_CONSOLE is set. Otherwise it posts an
         * immediately invoked function that calls console.<level>, or console.log when that level
         * is missing. Example: warn("x") posts a call to console.warn with "[app console] x ".
         */
        private void print(String consoleMethod, Object... messages) {
            if (DebugFlags.debug || ENABLE_CONSOLE) {
                final String msg = String.format("(function() { var msg = \"[app console] %s\"; if (console.%s) { console.%s(msg); } else { console.log(msg); }})();", join(messages), consoleMethod, consoleMethod);
                NuvaWebView.this.postJs(msg);
            }
        }

    }

    private Console mConsole = new Console();

    @Override
    public Console console() {
        return mConsole;
    }

    /**
     * Static, so it switches console output for every instance at once.
     */
    public static void enableConsole(boolean enable) {
        ENABLE_CONSOLE = enable;
    }

    /**
     * 通过APBridgePluginManager执行h5与native通信的接口
     *
     * @param api  method name, 命名空间用'.'分隔
     * @param args json serialize parameters
     * @return 函数执行的返回值 ret
     */
    public String callApHandler(String api, String args, String clientId) {
        // Splits at the last dot, and api must not be null. Example: "a.b.c" gives namespace "a.b"
        // and method "c", while "c" gives a null namespace and method "c".
        String namespace = null;
        String method = api;
        int namespaceIndex = api.lastIndexOf('.');
        if (namespaceIndex >= 0) {
            method = api.substring(namespaceIndex + 1);
            namespace = api.substring(0, namespaceIndex);
        }
        // Returns "" when there is no AP manager. Otherwise the call runs with a callback, using
        // the config URL from getCurrentConfigUrl plus the live URL.
        return mApPluginManager != null ? mApPluginManager.exec(getCurrentConfigUrl(), namespace, method, args, clientId, true, 0, null, null, getCurrentUrl(), null) : "";
    }

    /**
     * h5与native通信的接口
     *
     * @param api  method name, 命名空间用'.'分隔
     * @param args json serialize parameters
     * @return 函数执行的返回值 ret
     */
    public String callHandler(String api, String args, String clientId, String url) {
        // Splits the name the same way as callApHandler, then hands off to exec, which may replace
        // the config URL with the caller's page URL.
        String namespace = null;
        String method = api;
        int namespaceIndex = api.lastIndexOf('.');
        if (namespaceIndex >= 0) {
            method = api.substring(namespaceIndex + 1);
            namespace = api.substring(0, namespaceIndex);
        }
        return exec(namespace, method, args, clientId, true, url);
    }

    /**
     * Drops the script silently when no native-to-JS bridge exists.
     */
    void postJs(final String js) {
        if (mNativeToJsBridge != null) {
            mNativeToJsBridge.post(js);
        }
    }

    String exec(String namespace, String method, String args, String clientId, boolean callback, String url) {
        String currentConfigUrl = getCurrentConfigUrl();
        // if the calling page url has a different host from the current config url, use the calling page url
        if (!TextUtils.isEmpty(url) && SwitchManager.isGrayOpen("ga_700x_url_jsapi_android")) {
            try {
                String currentHost = Uri.parse(url).getHost();
                String configHost = Uri.parse(currentConfigUrl).getHost();
                if (!TextUtils.isEmpty(currentHost) && !TextUtils.isEmpty(configHost) && !currentHost.equals(configHost)) {
                    currentConfigUrl = url;
                }
            } catch (Exception e) {
                RuntimeTrace.trace("JsApi", currentConfigUrl, TAG, new Object[]{"parse url error:" + url + e.getMessage()});
            }
        }
        return mPluginManager != null ? mPluginManager.exec(currentConfigUrl, namespace, method, args, clientId, callback, 0, null, null, getCurrentUrl(), null) : "";
    }

    /**
     * With the gray switch on, this is the live URL of the view. Otherwise it is the URL recorded
     * at the last page start.
     */
    private String getCurrentConfigUrl() {
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4720x_webview_use_current_url")) {
            return getCurrentUrl();
        } else {
            return mCurrentUrl;
        }
    }

    @Override
    public INuvaContext getNuvaContext() {
        return mNuvaContext;
    }

    /**
     * Reads the view's live URL, which can differ from mCurrentUrl during a navigation.
     */
    @Override
    public String getCurrentUrl() {
        return getUrl();
    }

    /**
     * @param provider
     */
    public void setNuvaProvider(INuvaContext provider) {
        mNuvaContext = provider;
    }

    /**
     * @param executor
     */
    public void setExecutorService(Executor executor) {
        // Applies to both current managers. update replaces the primary manager with a new one,
        // and this class does not pass an executor set here on to that replacement.
        if (mPluginManager != null) {
            mPluginManager.setExecutorService(executor);
        }

        if (mApPluginManager != null) {
            mApPluginManager.setExecutorService(executor);
        }
    }

    /**
     * @param service
     */
    public void setPermissionService(PermissionService service) {
        if (mPluginManager != null) {
            mPluginManager.setPermissionService(service);
        }

        if (mApPluginManager != null) {
            mApPluginManager.setPermissionService(service);
        }
    }

    /**
     * Records the URL and marks the page unfinished. nuva.js is posted before either manager is
     * told of the start. The AP manager additionally receives an h5PageStarted lifecycle event.
     */
    public void handlePageStarted(String url, Bitmap favicon) {
        mCurrentUrl = url;
        isPageFinished = false;
        injectNuvajs(url);
        if (mPluginManager != null) {
            mPluginManager.handlePageStarted(url, favicon);
        }
        if (mApPluginManager != null) {
            mApPluginManager.handlePageStarted(url, favicon);
            mApPluginManager.handleWebLifeCycle("h5PageStarted", genAPJsApiContext(url));
        }
    }

    /**
     * With finish checking enabled, only the first finish after a start counts and later ones are
     * ignored. With checking disabled, every finish counts.
     */
    public void handlePageFinished(String url) {
        boolean isComplete;
        if (shouldCheckPageFinished()) {
            if (isPageFinished) {
                isComplete = false;
            } else {
                isPageFinished = true;
                isComplete = true;
            }
        } else {
            isComplete = true;
        }
        if (isComplete) {
            // When no caller has flagged the page as injected, the inject time is recorded with a
            // false flag and nuva.js is posted again.
            boolean isInjectSuccess = getInjectStatus();
            if (!isInjectSuccess) {
                RuntimePerformanceMagician.getInstance().setJsInjectTime(url, System.currentTimeMillis(), false);
                injectNuvajs(url);
            }
            RuntimeTrace.trace("JsApi", mCurrentUrl, TAG, new Object[]{"getInjectStatus == " + isInjectSuccess});
            // detector.js is posted on every counted finish while its feature switch is on.
            injectPageRedirectjs();
            // The debug script is posted only when the gray switch is on and the host Activity is
            // a CommonWebViewActivity whose debug flag is set.
            if (GrayUtil.checkWebviewDebugReleaseOpen()) {
                Activity activity = getActivity();
                if (activity instanceof CommonWebViewActivity) {
                    boolean isWebviewDebugOpen = ((CommonWebViewActivity) activity).getWebviewDebugFlag();
                    if (isWebviewDebugOpen) {
                        AppLinkUtil.trace(TAG, "handlePageFinished: do injectWebviewDebugScriptjs");
                        injectWebviewDebugScriptjs();
                    }
                }
            }

            if (mPluginManager != null) {
                mPluginManager.handlePageFinished(url);
            }

            if (mApPluginManager != null) {
                mApPluginManager.handlePageFinished(url);
                mApPluginManager.handleWebLifeCycle("h5PageFinished", genAPJsApiContext(url));
            }
        }
    }

    /**
     * Order: the bridge pauses, then the view, then timers only when the core type reports 2, then
     * both managers. The AP manager also receives h5PagePause.
     */
    public void handlePause() {
        if (mNativeToJsBridge != null) {
            mNativeToJsBridge.onPause();
        }
        super.onPause();
        if (WebView.getCoreType() == 2) {
            super.pauseTimers();
        }
        if (mPluginManager != null) {
            mPluginManager.handlePause();
        }
        if (mApPluginManager != null) {
            mApPluginManager.handlePause();
            mApPluginManager.handleWebLifeCycle("h5PagePause", genAPJsApiContext(mCurrentUrl));
        }
    }

    /**
     * Timers are resumed regardless of core type. The view and its timers resume before the bridge
     * and the managers.
     */
    public void handleResume() {
        super.onResume();
        super.resumeTimers();

        if (mNativeToJsBridge != null) {
            mNativeToJsBridge.onResume();
        }
        if (mPluginManager != null) {
            mPluginManager.handleResume();
        }
        if (mApPluginManager != null) {
            mApPluginManager.handleResume();
            mApPluginManager.handleWebLifeCycle("h5PageResume", genAPJsApiContext(mCurrentUrl));
        }
    }

    /**
     * Forwards creation to both managers. The view itself needs no extra step here.
     */
    public void handleCreate() {
        if (mPluginManager != null) {
            mPluginManager.handleCreate();
        }
        if (mApPluginManager != null) {
            mApPluginManager.handleCreate();
        }
    }

    /**
     * Both managers are notified while the view still exists, and destroy runs last.
     */
    public void handleDestroy() {
        if (mPluginManager != null) {
            mPluginManager.handleDestroy();
        }
        if (mApPluginManager != null) {
            mApPluginManager.handleDestroy();
        }
        destroy();
    }

    public void handleBecomeActive() {
        if (mPluginManager != null) {
            mPluginManager.handleBecomeActive();
        }
        if (mApPluginManager != null) {
            mApPluginManager.handleBecomeActive();
        }
    }

    /**
     * Forwards keep-alive to both managers.
     */
    public void handleKeepAlive() {
        if (mPluginManager != null) {
            mPluginManager.handleKeepALive();
        }
        if (mApPluginManager != null) {
            mApPluginManager.handleKeepALive();
        }
    }

    /**
     * Only the primary manager receives activity results.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mPluginManager != null) {
            mPluginManager.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * When backMode is false, or the primary manager does not consume the press, the view goes
     * back in history and returns true, or returns false when no history is left. When the primary
     * manager consumes it, the AP manager is also told, and the result is true whatever the AP
     * manager does.
     */
    public boolean handleBackPressed(boolean backMode) {
        boolean ret;
        if (!backMode || mPluginManager == null || !mPluginManager.handleBackPressed()) {
            if (canGoBack()) {
                goBack();
                notifyUrlChanged();
                ret = true;
            } else {
                ret = false;
            }
        } else {
            if (mApPluginManager != null) {
                mApPluginManager.handleBackPressed();
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Looks up cached app info for the URL to get the appId. The context always marks the page as
     * not a tiny app.
     */
    private APJsApiContext genAPJsApiContext(String basUrl) {
        RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(basUrl);
        String appId = tempMicroAppInfo.appId;
        return new APJsApiContext.Builder()
                .setActivity(mActivity)
                .setAppId(appId)
                .setUrl(basUrl)
                .setApWebView(this)
                .setTinyApp(false)
                .build();
    }

    /**
     * 根据云控配置判断注入js时是否需要校验页面已加载完成
     *
     * @return
     */
    private static boolean shouldCheckPageFinished() {

        // Always false in debug running mode. Otherwise it is true only when the cloud setting
        // under "dt_function" equals "check". The setting is read on every page finish, and each
        // decision is traced.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return false;
        }
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_function", CHECK_PAGE_FINISH);
        if (setting != null) {
            String value = setting.getValue();
            RuntimeTrace.trace("H5",
                    null, "checkJudgePageFinish", new Object[]{"value =", value});
            if (TextUtils.equals(value, "check")) {
                return true;
            }
        }
        RuntimeTrace.trace("H5",
                null, "checkJudgePageFinish", new Object[]{"no check"});
        return false;
    }

    /**
     * 将当前历史记录项的url通知给监听者
     */
    private void notifyUrlChanged() {

        // Reads the current history entry after goBack has moved it. An empty or missing URL sends
        // no notification.
        String url = "";
        if (copyBackForwardList() != null && copyBackForwardList().getCurrentItem() != null) {
            url = copyBackForwardList().getCurrentItem().getUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            notifyUrlChanged(url);
        }
    }

    /**
     * 通过WebViewBackListener的urlChangedCallback通知url变化
     *
     * @param url
     */
    private void notifyUrlChanged(String url) {

        // No-op until setWebViewBackListener has supplied a listener.
        if (mWebViewBackListener != null) {
            mWebViewBackListener.urlChangedCallback(url);
        }
    }


    /**
     * The primary manager gets the key first. If it consumes the key, the AP manager also sees it
     * and the AP manager's result is ignored. Otherwise only the back key with history left goes
     * back and notifies listeners.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (mPluginManager != null && mPluginManager.handleKeyDown(keyCode, event)) {
            if (mApPluginManager != null) {
                mApPluginManager.handleKeyDown(keyCode, event);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            notifyUrlChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same event and parameter object go to both managers.
     */
    public void dispatchEvent(String eventType, JSONObject jsonParams) {
        if (mPluginManager != null) {
            mPluginManager.dispatchEvent(eventType, jsonParams);
        }
        if (mApPluginManager != null) {
            mApPluginManager.dispatchEvent(eventType, jsonParams);
        }
    }

    /**
     * The same plugin instance is registered under the same name in both managers.
     */
    public void registerPlugin(String name, Plugin plugin) {
        if (mPluginManager != null) {
            mPluginManager.registerPlugin(name, plugin);
        }

        if (mApPluginManager != null) {
            mApPluginManager.registerPlugin(name, plugin);
        }
    }


    public void unregisterPlugin(String name) {
        if (mPluginManager != null) {
            mPluginManager.unregisterPlugin(name);
        }
        if (mApPluginManager != null) {
            mApPluginManager.unregisterPlugin(name);
        }
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public void addSecureJsInterface(SecureJsInterface jsInterface, String name) {
        mSecureJsInterfaces.put(name, jsInterface);
    }

    public void removeSecureJsInterface(String name) {
        mSecureJsInterfaces.remove(name);
    }

    /**
     * Chains only the primary manager; the AP manager is not chained.
     */
    public void bindNextPluginManager(PluginManager nsPluginManager) {
        if (mPluginManager != null) {
            mPluginManager.bindNextPluginManager(nsPluginManager);
        }
    }

    /**
     * Bridges and managers are created before the client wrappers are bound, so callbacks that
     * fire early find them. JavaScript is enabled last, and the injected bridge scripts depend on
     * it.
     */
    private void init() {
        mNativeToJsBridge = new NativeToJsBridge(this);
        mJsToNativeBridge = new JsToNativeBridge(this);
        mPluginManager = new WebViewPluginManager(this);
        mApPluginManager = new APBridgePluginManager(this);

        mNuvaWebViewClientWrapper = new WebViewClientWrapper() {
            // Blocks repeated onPageStarted calls until a finish arrives. Example: start A, start
            // B, then finish runs handlePageStarted only for A. B can still update mCurrentUrl
            // while the feature switch is on.
            private boolean isRepeat;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (SwitchManager.isFeatureOpen("ra_7048x_mcurl_ig_repeat_android")) {
                    mCurrentUrl = url;
                    RuntimeTrace.trace("H5", url, "handlePageStarted", new Object[]{" mCurrentUrl changed "});
                }
                if (isRepeat) {
                    return;
                }
                isRepeat = true;
                handlePageStarted(url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Cleared before handling, so the next start is processed even if
                // handlePageFinished throws. Any throwable is traced instead of propagated.
                isRepeat = false;
                try {
                    handlePageFinished(url);
                    super.onPageFinished(view, url);
                } catch (Throwable t) {
                    RuntimeTrace.trace("H5", null, "onPageFinished", new Object[]{"error=", t.getMessage()});
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    // Throwables from lifecycle handling or the super call are swallowed here.
                    handlePageReceivedError();
                    super.onReceivedError(view, errorCode, description, failingUrl);
                } catch (Throwable t) {
                }
            }
        };

        bindWebViewClient(mNuvaWebViewClientWrapper);
        bindWebChromeClient(new WebChromeClientWrapper() {
            // A prompt message equal to this value marks a call to a secure interface.
            private static final String NUVA_EXEC_PREFIX = "nuva:exec";

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    String msg = consoleMessage.message();
                    RuntimeTrace.trace("JsApi", mCurrentUrl, "jsCall", new Object[]{"onConsoleMessage msg:", msg});
                    handleMsgFromBridgeJs(msg);
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(final WebView view, String title) {
                // Posts nuva.js and h5_bridge.js on each title. The same script can therefore be
                // posted several times per page, at start, title and finish.
                super.onReceivedTitle(view, title);
                injectNuvajs(view.getUrl());
                injectH5BridgeJs();
            }

            @Override
            public boolean onJsPrompt(WebView view, final String url, String message, String defaultValue, final JsPromptResult result) {
                // defaultValue must be JSON with string fields "interface" and "api" and an object
                // "args". Example: {"interface":"foo","api":"bar","args":{}} confirms with the
                // result of foo.invoke("bar", args). A malformed payload, an unknown interface or
                // a URL the verifier rejects cancels the prompt. The method returns true, so no
                // dialog is shown.
                if (NUVA_EXEC_PREFIX.equals(message)) {
                    try {
                        JSONObject json = new JSONObject(defaultValue);
                        String namespace = json.getString("interface");
                        String method = json.getString("api");
                        JSONObject args = json.getJSONObject("args");
                        SecureJsInterface jsInterface = mSecureJsInterfaces.get(namespace);

                        if (args != null && SwitchManager.isGrayOpen("ga_700x_url_jsapi_android")) {
                            // Adds "__realUrl" holding the prompting page's URL, so the interface
                            // can see which page made the call.
                            args.put("__realUrl", url);
                        }
                        if (jsInterface != null && (mVerifier == null || mVerifier.isSecure(url))) {
                            result.confirm(jsInterface.invoke(method, args));
                            return true;
                        }
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }
                    result.cancel();
                    return true;
                }

                // When super does not handle the prompt, a dialog with a text field is shown.
                // Confirm passes the typed text, while the negative button or dismissal cancels.
                // Without an Activity the prompt is cancelled so the page's prompt call can
                // return.
                if (!super.onJsPrompt(view, url, message, defaultValue, result)) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        final EditText input = new EditText(activity);
                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                        builder.setMessage(message);
                        builder.setTitle(url);
                        builder.setView(input);
                        builder.setPositiveButton(activity.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String value = input.getText().toString();
                                result.confirm(value);
                            }
                        });
                        builder.setNegativeButton(activity.getString(android.R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        result.cancel();
                    }
                } else {
                    result.cancel();
                }
                return true;
            }
        });

        // getSetting wraps the current settings in a new DDWebSettings on each call.
        DDWebSettings settings = getSetting();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
        }
    }


    /**
     * 将js桥和插件管理器切换到指定的NuvaWebView上
     */
    public void update(NuvaWebView webView, Activity activity) {
        // Points both bridges and a fresh primary manager at another view. The AP manager is left
        // unchanged. Plugin entries and pending requests are carried over only under the gray
        // switch, and each carried plugin's setup is re-run against the new manager. Without the
        // switch the new manager starts empty.
        if (webView == null) {
            return;
        }
        if (activity != null) {
            mActivity = activity;
        }
        mNativeToJsBridge = new NativeToJsBridge(webView);
        mJsToNativeBridge = new JsToNativeBridge(webView);
        Map<String, ActionRequest> requests = null;
        Map<String, PluginEntry> entries = null;
        if (mPluginManager != null) {
            entries = mPluginManager.getEntries();
            requests = mPluginManager.getRequests();
        }
        mPluginManager = new WebViewPluginManager(webView);
        if (SwitchManager.isGrayOpen("ga_6335x_dokodemo_door_android")) {
            if (entries != null) {
                for (PluginEntry entry : entries.values()) {
                    if (entry != null && entry.getPlugin() != null) {
                        entry.getPlugin().setup(mPluginManager);
                    }
                }
                mPluginManager.putAllEntries(entries);
            }

            if (requests != null) {
                mPluginManager.putAllRequests(requests);
            }
        }
    }

    /**
     * Returns "" when the extension plugin exists and disables the bridge for this URL. Otherwise
     * it returns the path fixed at class load.
     */
    public static String getNuvaJsPath(String url) {
        String nuvaJsPath = "";
        LightAppExtPlugin lightAppExtPlugin = ModuleProxy.get(LightAppExtPlugin.class);
        if (lightAppExtPlugin == null || lightAppExtPlugin.enableJsBridge(url)) {
            nuvaJsPath = NUVA_JS_PATH;
        }
        return nuvaJsPath;
    }


    /**
     * Sends h5PageError to the AP manager; the primary manager gets no error callback from here.
     */
    private void handlePageReceivedError() {
        if (mApPluginManager != null) {
            mApPluginManager.handleWebLifeCycle("h5PageError", genAPJsApiContext(mCurrentUrl));
        }
    }

    /**
     * @Description 为跨jsbridge增加的H5Bridge，用来接收并处理来自基于新jsbridge的消息
     */
    private void injectH5BridgeJs() {
        // Goes straight to the bridge, so nothing is posted before the bridge exists.
        if (mNativeToJsBridge != null) {
            mNativeToJsBridge.post(getJs(H5BRIDGE_JS_PATH));
        }
    }

    /**
     * @Description 处理h5_bridge通过console发来的消息
     */
    private void handleMsgFromBridgeJs(String msg) {
        // Only messages starting with JSMSG_PREFIX are handled. The prefix is removed and the rest
        // is parsed as JSON. Example: {"clientId":"1","func":"a.b","param":{"k":1}} leads to
        // callApHandler("a.b", "{\"k\":1}", "1"). A missing param becomes "{}", and an empty
        // clientId stops with a trace.
        if (TextUtils.isEmpty(msg)) {
            RuntimeTrace.trace("JsApi", mCurrentUrl, "jsCall", new Object[]{"handleMsgFromJs msg is empty"});
            return;
        }

        final String JSMSG_PREFIX = "{bridge_token}h5container.message: ";
        if (msg.startsWith(JSMSG_PREFIX)) {
            msg = msg.replaceFirst("\\{bridge_token\\}h5container\\.message: ", "");
            com.alibaba.fastjson.JSONObject jsonObject = H5Utils.parseObject(msg);
            if (jsonObject == null || jsonObject.isEmpty()) {
                return;
            }
            String uid = H5Utils.getString(jsonObject, "clientId");
            String method = H5Utils.getString(jsonObject, "func");
            H5Utils.getString(jsonObject, "msgType");
            H5Utils.getBoolean(jsonObject, "keepCallback", false);

            if (TextUtils.isEmpty(uid)) {
                RuntimeTrace.trace("JsApi", mCurrentUrl, "jsCall", new Object[]{"handleMsgFromJs clientId is empty"});
                return;
            }
            callApHandler(method,
                    H5Utils.getJSONObject(jsonObject, "param", new com.alibaba.fastjson.JSONObject()).toJSONString(),
                    uid);
        }
    }


    /**
     * 注入 nuva.js
     */
    private void injectNuvajs(String url) {
        // The same enable check as getNuvaJsPath. This method never sets the inject flag itself.
        LightAppExtPlugin lightAppExtPlugin = ModuleProxy.get(LightAppExtPlugin.class);
        if (lightAppExtPlugin == null || lightAppExtPlugin.enableJsBridge(url)) {
            postJs(getJs(NUVA_JS_PATH));
        }
    }

    /**
     * 注入 guard.js
     */
    private void injectGuardjs() {
        // Posts guard.js through the same cache and bridge as the other scripts.
        postJs(getJs(GUARD_JS_PATH));
    }

    /**
     * 开关打开时注入 detector.js
     */
    private void injectPageRedirectjs() {
        // Reads the switch on each call, so a change takes effect on the next counted page finish.
        boolean enable = RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_enable_inject_detector_js", true);
        if (enable) {
            postJs(getJs(DETECTOR_JS_PATH));
        }
    }


    /**
     * Looks up the app model for the fixed id. If its package is available, the package is parsed
     * and the entry under vhost + web_assets/dconsole/index.js is read line by line and posted.
     * Any throwable during reading is swallowed, leaving data null, and the reader is always
     * closed.
     */
    private void injectWebviewDebugScriptjs() {
        final String dconsoleAppId = "YOUR_DCONSOLE_APP_ID";
        AppModel appModel = TheOneAppUtils.getAllAppModel(dconsoleAppId);
        RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        boolean isResourceReady = resourceManager.isAvailable(appModel);
        String data = null;
        if (appModel != null && isResourceReady) {
            BufferedReader reader = null;
            try {
                ParseContext parseContext = new ParseContext();
                parseContext.appId = dconsoleAppId;
                parseContext.packagePath = resourceManager.getInstallPath(appModel);
                parseContext.onlineHost = appModel.getAppInfoModel().getVhost();
                parseContext.needCache = true;
                String publicKeyUri = Uri.parse(appModel.getAppInfoModel().getVhost()).buildUpon()
                        .appendEncodedPath("web_assets").appendEncodedPath("dconsole")
                        .appendEncodedPath("index.js").toString();
                Map<String, Resource> resourceMap = PackageParseUtils.parsePackage(parseContext);
                Resource resource = resourceMap.get(publicKeyUri);
                InputStream in = resource.getStream();
                reader = new BufferedReader(new InputStreamReader(in));
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                for (String line; (line = reader.readLine()) != null; ) {
                    sb.append(line).append('\n');
                }
                data = sb.toString();
            } catch (Throwable ignore) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignore) {
                    }
                }
            }
            postJs(data);
        }
    }

    /**
     * 判断是否使用uc提供的方式注入nuva.js
     *
     * @param pageUrl 当前web页面的地址
     * @return true: 使用uc提供的; false: 使用复制到客户端的
     */
    public boolean isEnableInjectNuvaJsViaUcProvider(String pageUrl) {
        // Returns false when the core type reports 2. Otherwise it returns true only for pages
        // under ATTEND_INDEX_URL while the gray switch is on.
        if (WebView.getCoreType() == 2) {
            return false;
        }
        if (pageUrl != null && pageUrl.startsWith(ATTEND_INDEX_URL)) {
            return RuntimeGrayReleaseManager.getInstance().isGrayOpen("gray_4725x_android_nuva_inject_use_uc");
        }
        return false;
    }

    /**
     * 设置一个标识， 用来标记是否已经为当前的页面inject过nuva.js了
     *
     * @param hasAlreadyInject
     */
    public void setInjectStatus(boolean hasAlreadyInject) {
        // Volatile, so a flag set on one thread is seen by handlePageFinished on another.
        this.hasAlreadyInject = hasAlreadyInject;
    }

    /**
     * @return true: 当前页面已经注入过NuvaJs； false: 当前页面尚未注入过NuvaJs。
     */
    protected boolean getInjectStatus() {
        return hasAlreadyInject;
    }

    /**
     * 从文件生成 js 字符串
     *
     * @param file
     * @return
     */
    public String getJs(String file) {
        // The cache is static and keyed by asset path, so the file is read once per process unless
        // the cached value is empty. The asset comes from the Activity's resources, or from the
        // view's context when a feature switch is on. With neither source the read fails, and null
        // is returned unless something was cached earlier.
        if (!INJECTED_JS_MAP.containsKey(file) || TextUtils.isEmpty(INJECTED_JS_MAP.get(file))) {
            BufferedReader reader = null;
            try {
                InputStreamReader isr = null;
                Activity activity = getActivity();
                if (activity != null) {
                    isr = new InputStreamReader(activity.getResources().getAssets().open(file));
                } else if (SwitchManager.isFeatureOpen("ra_655x_h5_nuva_context_android") && getContext() != null) {
                    isr = new InputStreamReader(getContext().getResources().getAssets().open(file));
                }
                reader = new BufferedReader(isr);
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                for (String line; (line = reader.readLine()) != null; ) {
                    sb.append(line).append('\n');
                }
                // Each line is stored with a trailing newline, so line comments in the script stay
                // confined to their own line.
                INJECTED_JS_MAP.put(file, sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        // Can be null when reading failed and nothing was cached.
        return INJECTED_JS_MAP.get(file);
    }


    /**
     * Returns the URL unchanged.
     */
    @Override
    public String getRealUrl(String url) {
        return url;
    }

    /**
     * 后退导致url变化时的回调
     */
    private WebViewBackListener mWebViewBackListener;

    /**
     * Notified with the current history URL after a back navigation driven by handleBackPressed or
     * handleKeyDown.
     */
    public interface WebViewBackListener {
        void urlChangedCallback(String currentUrl);
    }

    public void setWebViewBackListener(WebViewBackListener webViewBackListener) {
        mWebViewBackListener = webViewBackListener;
    }

    /**
     * getActivity re-resolves the Activity from the context on its next call.
     */
    public void freeContext() {
        mActivity = null;
    }

    /**
     * 以 dtBizBridgeEvent 派发 webview.debug 命名空间下的事件
     *
     * @param eventType
     * @param jsonParams
     */
    public void dispatchWVDebugDtBizBridgeEvent(String eventType, com.alibaba.fastjson.JSONObject jsonParams) {
        // Wraps the parameters as {namespace:"webview.debug", eventName, data} and dispatches them
        // to both managers as "dtBizBridgeEvent". Exceptions are traced, not thrown.
        try {
            JSONObject bizBridgeEventJson = new JSONObject();
            bizBridgeEventJson.put("namespace", "webview.debug");
            bizBridgeEventJson.put("eventName", eventType);
            bizBridgeEventJson.put("data", jsonParams);
            dispatchEvent("dtBizBridgeEvent", bizBridgeEventJson);
        } catch (Exception e) {
            AppLinkUtil.trace(TAG, "dispatch dtBizBridgeEvent exception ", e.getMessage());
        }
    }

    /** Pages this verifier does not trust get no answer from the secure JS interfaces. */
    public void setVerifier(SecureWebView.Verifier verifier) {
        // Read again on every secure prompt, so a replacement applies from the next call.
        mVerifier = verifier;
    }

    /**
     * Creates a new wrapper on each call; changes apply to the underlying settings.
     */
    public DDWebSettings getSetting() {
        return new DDWebSettings(getSettings());
    }

    /**
     * Exposes the client wrapper built in init, so callers can reach the page-event handling it
     * performs.
     */
    public WebViewClientWrapper getNuvaWebViewClientWrapper() {
        return mNuvaWebViewClientWrapper;
    }
}

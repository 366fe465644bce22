/*
 * Routes calls from page JavaScript to plugin objects and sends their results back. exec builds an
 * ActionRequest from the raw strings. doExec first offers it to ExternalPluginManager, then finds
 * or lazily creates the plugin for the service and runs the named annotated method, either on the
 * calling thread or on an executor, optionally gated by a PermissionService and Android runtime
 * permissions. Answers go out through the subclass's doCallbackToJs, and mRequests keeps each
 * request by callbackId so its outcome is reported once. The host forwards page, activity, key and
 * network changes, which are fanned out to every created plugin and turned into page events
 * through dispatchEvent.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.ariver.app.AppUtils;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityHelper;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.helper.NavigationHelper;
import com.alibaba.lightapp.runtime.miniapp.MiniAppContextWrapper;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.plugin.runtime.H5JsApiEventPlugin;
import com.alibaba.lightapp.runtime.module.plugin.runtime.WebPageLifeCyclePlugin;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.security.sensitive.SensitiveActionManagerKt;
import com.alibaba.lightapp.runtime.util.SecurityCheckerUtil;

import dingtalk.alipay.mobile.h5container.api.H5Page;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.StringConcatUtils;
import taurus.MainThreadHandler;

/**
 * Subclasses decide how responses and events actually reach the page by implementing
 * doCallbackToJs and dispatchEvent; everything else in the call pipeline is shared here.
 */
public abstract class PluginManager {
    /**
     * Of these public event names, handleKeyDown and handleBackPressed send backbutton and goBack
     * together whenever the back button is intercepted.
     */
    public static final String EVENT_GO_BACK = "goBack";
    public static final String EVENT_BACK_BUTTON = "backbutton";
    public static final String EVENT_MENU = "navMenu";
    public static final String EVENT_HELP_ICON = "navHelpIcon";
    public static final String EVENT_HOME = "navHome";
    public static final String EVENT_TITLE = "navTitle";
    public static final String EVENT_RIGHT_BUTTON = "navRightButton";
    public static final String EVENT_ACTION = "navActions";


    public static final String STATUS_NO_RESULT = "0";
    public static final String STATUS_WIN = "1";
    public static final String STATUS_FAIL = "2";
    /**
     * Service names of the two built-in plugins, so page code addresses them as runtime.info or
     * runtime.message.post.
     */
    private static final String MESSAGE_PLUGIN = "runtime.message";
    private static final String RUNTIME_PLUGIN = "runtime";
    /**
     * Event names passed to dispatchEvent by the lifecycle handlers and the network receiver
     * below.
     */
    private static final String EVENT_KEEP_ALIVE = "keepAlive";
    private static final String EVENT_BECOME_ACTIVE = "becomeActive";
    private static final String EVENT_ORIENTATION = "deviceOrientationChanged";
    private static final String EVENT_ONLINE = "online";
    private static final String EVENT_OFFLINE = "offline";
    private static final String EVENT_PAUSE = "pause";
    private static final String EVENT_RESUME = "resume";
    /**
     * One request code is shared by every NeedsPermission action, so results cannot be told apart
     * by code alone.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x401;
    /**
     * Fixed code and message sent by reportInvokeSuccess for every successful call.
     */
    private static final String JSAPI_CALL_SUCCESS_CODE = "0";
    private static final String JSAPI_CALL_SUCCESS = "callSuccess";
    protected final IPluginManagerContext mPluginManagerContext;
    /**
     * Prefers the activity, may be replaced by updateContext, and becomes the application context
     * in handleDestroy; read it through getContext, which unwraps the mini-app wrapper.
     */
    private Context mContext;
    private PluginRegistry mRegistry;
    /**
     * Created plugins keyed by service name, filled lazily by getPlugin and iterated by every
     * lifecycle handler; the concurrent map lets executor threads add entries while another thread
     * iterates without ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, PluginEntry> mEntries = new ConcurrentHashMap<>();
    private View mContainerView;
    /**
     * Next manager in a chain; setInterceptBackButton forwards its flag along it.
     */
    private PluginManager mNext;
    private OrientationEventListener mOrientationEventListener;
    private Statistics mStatistics;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Set by runtime.interceptBackButton and cleared at every page start, so each page has to ask
     * again.
     */
    private boolean mShouldInterceptBackButton = false;
    /**
     * Runs unordered asynchronous actions; setExecutorService can replace it.
     */
    private Executor mExecutorService = Executors.newCachedThreadPool();
    /**
     * Single worker with a queue of at most 128 waiting tasks, so actions flagged orderedThread
     * run one at a time in submission order.
     */
    private Executor mOrderedExecutorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(128));
    /**
     * Requests awaiting a callback, keyed by callbackId; a second request with the same id
     * replaces the first, and jsApiInvokeMonitor removes the entry on the first callback.
     */
    private Map<String, ActionRequest> mRequests = new ConcurrentHashMap<>();
    /**
     * When null, actions run without any permission check.
     */
    private PermissionService mPermissionService;


    /**
     * If the host context is itself a View, it doubles as the container view returned by
     * getParentView.
     */
    public PluginManager(IPluginManagerContext context) {
        mPluginManagerContext = context;
        init(context, mPluginManagerContext instanceof View ? (View) context : null);
    }

    public PluginManager(IPluginManagerContext context, View containerView) {
        mPluginManagerContext = context;
        init(context, containerView);
    }


    /**
     * Runs from both constructors; the built-in plugins are registered here, so they resolve
     * before any call arrives.
     */
    private void init(IPluginManagerContext context, View containerView) {
        //担心调用方传进来的是費Activity的Context,以防万一,优先使用getActivity()
        mContext = (context.getActivity() != null ? context.getActivity() : context.getContext());
        mRegistry = new PluginRegistry();
        mContainerView = containerView;
        mStatistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        //注册运行时内置插件
        registerRuntimePlugins();
    }

    /**
     * Delivers a response to the page callback named by callbackId; callers use callbackToJs so
     * the call is also monitored.
     */
    public abstract void doCallbackToJs(ActionResponse response, String callbackId);

    /**
     * Empty by default; subclasses that support the internal bridge context override it.
     */
    public void doCallbackToJsWithInternalBridgeContext(ActionResponse response, String callbackId) {
    }

    /**
     * Sends a named event to the page; params is null for most events sent here.
     */
    public abstract void dispatchEvent(String event, JSONObject params);

    /**
     * Delivers first and only then reports, so statistics follow the actual callback.
     */
    public void callbackToJs(ActionResponse response, String callbackId) {
        doCallbackToJs(response, callbackId);
        jsApiInvokeMonitor(response, callbackId);
    }


    public void callbackToJsWithInternalBridgeContext(ActionResponse response, String callbackId) {
        doCallbackToJsWithInternalBridgeContext(response, callbackId);
        jsApiInvokeMonitor(response, callbackId);
    }

    /**
     * Reports a request at most once: the entry is removed after the first callback even when no
     * request was stored, so a later callback on the same id (a kept callback) is not counted
     * again. Empty ids are skipped.
     */
    private void jsApiInvokeMonitor(ActionResponse response, String callbackId) {
        if (mRequests != null && !TextUtils.isEmpty(callbackId)) {
            ActionRequest request = mRequests.get(callbackId);
            if (request != null) {
                reportInvokeActionResponse(response, request);
            }
            mRequests.remove(callbackId);
        }
    }

    /**
     * Only one successor is kept; a later call replaces it.
     */
    public void bindNextPluginManager(PluginManager next) {
        //避免循环绑定
        if (this != next) {
            mNext = next;
        }
    }

    /**
     * Replaces only the unordered executor; ordered actions keep the single-thread executor.
     */
    public void setExecutorService(Executor executorService) {
        mExecutorService = executorService;
    }

    /**
     * Once set, every action goes through requestAction before running, in both the asynchronous
     * and synchronous paths.
     */
    public void setPermissionService(PermissionService service) {
        mPermissionService = service;
    }

    /**
     * Plain-page entry point: no mini-app data, and the current url is the calling url.
     */
    public String exec(String url, String service, String action, String jsonArgs, String callbackId, boolean async, int fromType) {
        return exec(url, service, action, jsonArgs, callbackId, async, fromType, null, null, url, null);
    }

    /**
     * Builds the request and hands it to doExec. Whatever fails here is answered through the
     * callback when async is true, returning an empty string, or as the returned error text
     * otherwise.
     */
    public String exec(String url, String service, String action, String jsonArgs, String callbackId, boolean async, int fromType, ActionRequest.MiniAppInfo miniAppInfo, H5Page miniAppH5page, String currentUrl, String appxDomain) {
        ActionRequest req = new ActionRequest();
        try {
            req.service = service;
            req.action = action;
            req.async = async;
            req.url = url;
            req.callbackId = callbackId;
            // jsonArgs must be JSON object text; an array or an empty string throws JSONException.
            // The fields set above are already on req, so the failure report still names service
            // and action.
            req.args = new JSONObject(jsonArgs);
            req.appInfo = new ActionRequest.AppInfo();
            req.fromType = fromType;
            req.miniAppInfo = miniAppInfo;
            req.miniAppH5page = miniAppH5page;
            req.currentUrl = currentUrl;
            req.appxDomain = appxDomain;
            // App ids come from a cache keyed by the calling url; with no match AppInfo stays
            // empty.
            RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(url);
            if (tempMicroAppInfo != null) {
                req.appInfo.appId = tempMicroAppInfo.appId;
                req.appInfo.agentId = tempMicroAppInfo.agentId;
                req.appInfo.corpId = tempMicroAppInfo.corpId;
            }
            // Monitoring is on unless the switch is turned off; when off nothing is stored and
            // asynchronous callbacks are not reported.
            if (RuntimeUtil.isConfigSwitchEnabled("hybrid_enable_api_monitor", true)) {
                // A null callbackId makes the concurrent map throw NullPointerException, which the
                // generic catch below turns into a returned error even for async calls.
                mRequests.put(req.callbackId, req);
            }

            RuntimeTrace.trace("JsApi", url, "JsApi_Invoke",
                    new Object[]{"req= ", req.toString()});
            return doExec(req);
        } catch (UnsupportedOperationException e) {
            // Answers with error code 1 and the exception's message, by callback when
            // asynchronous.
            RuntimeTrace.trace("JsApi", req.url, "JsApi_Invoke_Response", new Object[]{e.getMessage()});
            ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR,
                    Plugin.buildErrorResult(1, e.getMessage()));
            if (async) {
                callbackToJs(response, callbackId);
                return "";
            }
            return response.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            if (async) {
                this.callbackToJs(buildExceptionResult(e), callbackId);
                return "";
            } else {
                reportInvokeActionResponse(buildExceptionResult(e), req);
                return buildExceptionResult(e).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportInvokeActionResponse(buildExceptionResult(e), req);
            return buildExceptionResult(e).toString();
        }
    }

    /**
     * Unwraps MiniAppContextWrapper so receiver registration, system services and invokeAction's
     * Activity check see the real base context.
     */
    Context getContext() {
        Context context = mContext;
        if (context instanceof MiniAppContextWrapper) {
            return ((MiniAppContextWrapper) context).getBaseContext();
        } else {
            return context;
        }
    }

    /**
     * Always posts to the main-thread handler, so the runnable runs later even when already called
     * on the main thread.
     */
    void runOnUiThread(Runnable runnable) {
        MainThreadHandler.getHandler().post(runnable);
    }

    /**
     * Reloads the host on the main thread; a plugin may call this from an executor thread.
     */
    void refreshWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPluginManagerContext != null) {
                    mPluginManagerContext.reload();
                }
            }
        });
    }

    String getOriginalUrl(String url) {
        return mPluginManagerContext.getRealUrl(url);
    }

    String getCurrentUrl() {
        return mPluginManagerContext.getCurrentUrl();
    }

    /**
     * Returns a fresh bundle with the host intent extras under "extras_activity_intent"; it is
     * empty when there is no nuva context.
     */
    Bundle getExtras() {
        Bundle extras = new Bundle();
        if (mPluginManagerContext != null && mPluginManagerContext.getNuvaContext() != null) {
            Bundle intentExtras = mPluginManagerContext.getNuvaContext().getExtras();
            extras.putBundle("extras_activity_intent", intentExtras);
        }
        return extras;
    }

    /**
     * Package-level access to the private setter, which also updates every chained manager.
     */
    void inappropriateSetInterceptBackButton(boolean shouldIntercept) {
        setInterceptBackButton(shouldIntercept);
    }

    void reportInvokeSuccess(String moduleName, String jsapi, String url, int authType) {
        RuntimeStatistics.commitJsApiStatus(
                moduleName,
                jsapi,
                PluginManager.JSAPI_CALL_SUCCESS_CODE,
                PluginManager.JSAPI_CALL_SUCCESS,
                url,
                authType,
                true
        );
    }

    /**
     * Same as the full overload with an empty error code.
     */
    void reportInvokeFail(String moduleName, String jsapi, String msg, String url, int authType) {
        reportInvokeFail(moduleName, jsapi, "", msg, url, authType);
    }

    void reportInvokeFail(String moduleName, String jsapi, String errorCode, String msg, String url, int authType) {
        RuntimeStatistics.commitJsApiStatus(
                moduleName,
                jsapi,
                errorCode,
                msg,
                url,
                authType,
                false
        );
    }

    IPluginManagerContext.IConsole console() {
        if (mPluginManagerContext != null) {
            return mPluginManagerContext.console();
        } else {
            return null;
        }
    }

    /**
     * Clearing the intercept flag here means a new page gets default back handling until it calls
     * runtime.interceptBackButton; the flag is cleared on chained managers too.
     */
    void handlePageStarted(String url, Bitmap icon) {
        setInterceptBackButton(false);
        // Keys are read first and looked up again, so an entry removed in between yields null and
        // is skipped.
        for (String name : mEntries.keySet()) {
            PluginEntry pluginEntry = mEntries.get(name);
            if (pluginEntry != null) {
                Plugin plugins = pluginEntry.getPlugin();
                if (plugins != null) {
                    plugins.onPageStarted(url);
                }
            }
        }
    }

    void handlePageFinished(String url) {
        for (String key : mEntries.keySet()) {
            PluginEntry pluginEntry = mEntries.get(key);
            if (pluginEntry != null) {
                Plugin plugins = pluginEntry.getPlugin();
                if (plugins != null) {
                    plugins.onPageFinished(url);
                }
            }
        }
    }

    /**
     * pause is dispatched first, while the page can still react; then the network receiver is
     * dropped, so no online or offline events arrive while paused, and finally every plugin's
     * onPause runs.
     */
    void handlePause() {
        dispatchEvent(EVENT_PAUSE, null);
        try {
            if (mNetworkReceiver != null) {
                getContext().unregisterReceiver(mNetworkReceiver);
                mNetworkReceiver = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (String key : mEntries.keySet()) {
            PluginEntry pluginEntry = mEntries.get(key);
            if (pluginEntry != null) {
                Plugin plugin = pluginEntry.getPlugin();
                if (plugin != null) {
                    plugin.onPause();
                }
            }
        }
    }

    /**
     * Registers the network receiver only when none is held, pairing with its removal in
     * handlePause, then resumes plugins and sends resume with any pending navigation params.
     */
    void handleResume() {
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A connectivity change with an active network produces online, with none
                    // offline; the type of network is not reported.
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        try {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                            if (activeNetInfo != null) {
                                dispatchEvent(EVENT_ONLINE, null);
                            } else {
                                dispatchEvent(EVENT_OFFLINE, null);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.setPriority(Integer.MAX_VALUE);
            // This string is the value of ConnectivityManager.CONNECTIVITY_ACTION, the same action
            // the receiver compares against.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            try {
                // Registration failures are traced, not rethrown, and the field stays set.
                getContext().registerReceiver(mNetworkReceiver, filter);
            } catch (Throwable e) {
                RuntimeTrace.trace("lightapp", "H5", CommonUtils.getStackMsg(e));
            }
        }
        for (String key : mEntries.keySet()) {
            PluginEntry pluginEntry = mEntries.get(key);
            if (pluginEntry != null) {
                Plugin plugins = pluginEntry.getPlugin();
                if (plugins != null) {
                    // The delegate model is bound again before onResume, so a Component picks up
                    // whatever model the nuva context provides now.
                    bindComponentWithDelegate(plugins);
                    plugins.onResume();
                }
            }
        }
        // Params are looked up by the hash code of getContext(); when none are found resume is
        // dispatched with null.
        JSONObject h5Params = null;
        if (getContext() != null) {
            h5Params = NavigationHelper.getH5Param(getContext().hashCode());
        }
        //小程序appResume事件
        if (h5Params != null && mPluginManagerContext instanceof TheOneActivityHelper) {
            App app = ((TheOneActivityHelper) mPluginManagerContext).getApp();
            if (app.getStartParams() != null) {
                com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
                // The org.json params are converted to the fastjson type by a round trip through
                // their string form.
                params.put("data", JSON.parseObject(h5Params.toString()));
                AppUtils.sendToApp(app, "appResume", params, null);
            }
        }
        // Mini apps get appResume before the page gets resume; both carry the same params.
        dispatchEvent(EVENT_RESUME, h5Params);
        MiniLogger.traceApi("navigateBackMiniProgram", "resumeParam: " + h5Params);
    }


    /**
     * Restarts the mini app with the new intent's extras and scene params only when the intent is
     * not a lite move-task and carries no non-empty startParams; any other intent is ignored.
     */
    void handleNewIntent(Intent intent) {
        if (intent != null) {
            if (mPluginManagerContext instanceof TheOneActivityHelper) {
                App app = ((TheOneActivityHelper) mPluginManagerContext).getApp();
                if (app != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        boolean isLiteMoveTask = intent.getBooleanExtra("IS_LITE_MOVE_TASK", false);
                        if (!isLiteMoveTask) {
                            Bundle startParam = (Bundle) BundleUtils.getParcelable(extras, "startParams");
                            if (startParam == null || startParam.isEmpty()) {
                                app.restart(extras, (Bundle) BundleUtils.getParcelable(extras, "sceneParams"));
                            }
                        }
                    }
                }
            }
        }
    }

    void handleBecomeActive() {
        dispatchEvent(EVENT_BECOME_ACTIVE, null);
    }

    void handleKeepALive() {
        dispatchEvent(EVENT_KEEP_ALIVE, null);
    }

    void handleCreate() {

    }

    /**
     * Tears down in order: plugin onDestroy, the lifecycle module, removal of the built-in plugins
     * from the registry, then the activity and view references are dropped. Created plugins stay
     * in mEntries.
     */
    void handleDestroy() {
        for (String key : mEntries.keySet()) {
            PluginEntry pluginEntry = mEntries.get(key);
            if (pluginEntry != null) {
                Plugin plugin = pluginEntry.getPlugin();
                if (plugin != null) {
                    plugin.onDestroy();
                }
            }
        }
        WebPageLifeCyclePlugin webPageLifeCyclePlugin = ModuleProxy.get(WebPageLifeCyclePlugin.class);
        if (webPageLifeCyclePlugin != null) {
            try {
                webPageLifeCyclePlugin.onDestory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unregisterRuntimePlugins();
        if (mContext != null) {
            // Keeps a usable context after destroy while no longer holding the activity.
            mContext = mContext.getApplicationContext();
        }
        mContainerView = null;
    }

    /**
     * Every created plugin receives every result, so each must check requestCode itself.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        for (String key : mEntries.keySet()) {
            PluginEntry pluginEntry = mEntries.get(key);
            if (pluginEntry != null) {
                Plugin plugin = pluginEntry.getPlugin();
                if (plugin != null) {
                    plugin.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
        WebPageLifeCyclePlugin webPageLifeCyclePlugin = ModuleProxy.get(WebPageLifeCyclePlugin.class);
        if (webPageLifeCyclePlugin != null) {
            try {
                webPageLifeCyclePlugin.handleActivityResult(requestCode, resultCode, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first press of a held back key counts; when intercepted, the events are sent and
     * true tells the host the key was consumed, otherwise false leaves it to the host.
     */
    boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                if (mShouldInterceptBackButton) {
                    dispatchEvent(EVENT_BACK_BUTTON, null);
                    dispatchEvent(EVENT_GO_BACK, null);
                    //TODO 是否有必要重构这里，使home也执行这里
                    if (!TextUtils.isEmpty(H5JsApiEventPlugin.getEventBack())) {
                        // Extra back event whose name H5JsApiEventPlugin holds; sent only when
                        // that name is set.
                        dispatchEvent(H5JsApiEventPlugin.getEventBack(), null);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike handleKeyDown, the custom back event is also sent when not intercepting, and false is
     * returned so the host still navigates back.
     */
    boolean handleBackPressed() {
        if (mShouldInterceptBackButton) {
            dispatchEvent(EVENT_BACK_BUTTON, null);
            dispatchEvent(EVENT_GO_BACK, null);
            //TODO 是否有必要重构这里，使home也执行这里
            if (!TextUtils.isEmpty(H5JsApiEventPlugin.getEventBack())) {
                dispatchEvent(H5JsApiEventPlugin.getEventBack(), null);
            }
            return true;
        }
        if (!TextUtils.isEmpty(H5JsApiEventPlugin.getEventBack())) {
            dispatchEvent(H5JsApiEventPlugin.getEventBack(), null);
        }
        return false;
    }

    /**
     * A null context is ignored; the new context is stored as given and unwrapped later by
     * getContext.
     */
    void updateContext(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
    }

    /**
     * Returns the synchronous result text, or an empty string when the answer goes through a
     * callback. Exceptions raised inside are answered like exec's: by callback when req.async,
     * otherwise returned.
     */
    private String doExec(final ActionRequest req) {
        try {
            // An external handler takes precedence; when it claims the request, nothing else runs
            // here.
            if (ExternalPluginManager.getInstance().handle(req, mPermissionService, this)) {
                return "";
            }

            // The first getPlugin call may create and cache the plugin; the second finds the
            // cached entry and binds its delegate model again.
            if (req.service != null && getPlugin(req.service) != null) {
                final Plugin plugin = getPlugin(req.service);
                // A method disabled in the registry fails with an UnsupportedOperationException
                // that becomes an error response.
                if (mRegistry.isPluginMethodDisable(plugin.getClass().getName(), req.action)) {
                    throw new UnsupportedOperationException(req.service + "." + req.action + " is unsupported");
                }
                final Method mtdAction;
                Class<? extends Plugin> pluginClz = plugin.getClass();
                try {
                    // The action must be a public method, inherited ones included, with the
                    // parameter types in Plugin.ACTION_PARAMTYPES; runtime.info, for example,
                    // resolves to Runtime.info(ActionRequest).
                    mtdAction = pluginClz.getMethod(req.action, Plugin.ACTION_PARAMTYPES);
                } catch (NoSuchMethodException e) {
                    throw new Exception(StringConcatUtils.join(new String[]{req.service, ".", req.action, " is invalid"}));
                }
                // The annotation works as the allow-list: any other public method with the right
                // signature is rejected.
                if (!mtdAction.isAnnotationPresent(PluginAction.class)) {
                    throw new Exception("Illegal action");
                }
                final PluginAction annotation = mtdAction.getAnnotation(PluginAction.class);
                final boolean orderedThread = annotation.orderedThread();
                // Either flag makes the call asynchronous; a Runtime.info call sent with async
                // true still runs on an executor and answers by callback.
                if (req.async || annotation.async()) {// 用req.async帮助内联插件实现的时候，可以通过js强制修改同步异步
                    if (mPermissionService != null) {
                        mPermissionService.requestAction(req, new ActionContext() {
                            @Override
                            public void onPermit() {
                                execAsync(mtdAction, plugin, req, orderedThread);
                            }

                            @Override
                            public void onDeny() {
                                // A refusal answers with error code 7; onError passes on the
                                // service's own code and message.
                                AlarmManager.getInstance().warnUnauthorized();
                                callbackToJs(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(7, "Not authorized")), req.callbackId);
                            }

                            @Override
                            public void onError(int errorCode, String errMsg) {
                                AlarmManager.getInstance().warnUnauthorized(String.valueOf(errorCode), errMsg);
                                callbackToJs(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(errorCode, errMsg)), req.callbackId);
                            }
                        });
                    } else {
                        execAsync(mtdAction, plugin, req, orderedThread);
                    }
                    // The empty string tells the bridge the result will come through the callback.
                    return "";
                } else {
                    try {
                        if (mPermissionService != null) {
                            // The permission check and the action run on an executor while this
                            // thread waits; the PermissionService must always end in exactly one
                            // of onPermit, onDeny or onError, because each unlocks the waiting
                            // caller.
                            final SyncActionLock lock = new SyncActionLock();
                            doExecAsync(new Runnable() {
                                @Override
                                public void run() {
                                    mPermissionService.requestAction(req, new ActionContext() {
                                        @Override
                                        public void onPermit() {
                                            try {
                                                lock.response = invokeAction(mtdAction, plugin, req);
                                            } catch (Exception e) {
                                                lock.response = buildExceptionResult(e);
                                                reportInvokeActionResponse(lock.response, req);
                                                e.printStackTrace();
                                            } finally {
                                                // Unlocking in finally wakes the caller even when
                                                // the action throws.
                                                lock.unlock();
                                            }
                                        }

                                        @Override
                                        public void onDeny() {
                                            AlarmManager.getInstance().warnUnauthorized();
                                            // Statistics get the bare message while the caller
                                            // gets error code 7.
                                            reportInvokeActionResponse(new ActionResponse(ActionResponse.Status.ERROR, "Not authorized"), req);
                                            lock.response = new ActionResponse(ActionResponse.Status.ERROR,
                                                    Plugin.buildErrorResult(7, "Not authorized")
                                            );
                                            lock.unlock();
                                        }

                                        @Override
                                        public void onError(int errorCode, String errMsg) {
                                            reportInvokeActionResponse(new ActionResponse(ActionResponse.Status.ERROR, errMsg), req);
                                            lock.response = new ActionResponse(ActionResponse.Status.ERROR,
                                                    Plugin.buildErrorResult(errorCode, errMsg)
                                            );
                                            lock.unlock();
                                        }
                                    });
                                }
                            }, orderedThread);
                            // isLocked starts true, so an unlock that happens before this line is
                            // not lost and lock returns at once.
                            lock.lock();
                            if (lock.response == null) {
                                lock.response = new ActionResponse(ActionResponse.Status.NO_RESULT);
                            }
                            return lock.response.toString();
                        } else {
                            // Without a permission service the action runs on this thread and is
                            // reported here directly.
                            ActionResponse response = this.invokeAction(mtdAction, plugin, req);
                            reportInvokeActionResponse(response, req);
                            return response.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportInvokeActionResponse(buildExceptionResult(e), req);
                        return buildExceptionResult(e).toString();
                    }
                }
            } else {
                // Reached when the registry has no class for the service or creating the plugin
                // failed.
                throw new Exception("cannot find plugin: " + req.service);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (req.async) {
                callbackToJs(buildExceptionResult(e), req.callbackId);
                return "";
            }
            reportInvokeActionResponse(buildExceptionResult(e), req);
            return buildExceptionResult(e).toString();
        }
    }

    /**
     * Marks sensitive actions, then on API 23 and later, unless the switch turns it off, applies
     * runtime permissions for NeedsPermission actions while the context is an Activity. Otherwise
     * the method simply runs and its response is returned.
     */
    private ActionResponse invokeAction(Method action, Plugin plugin, ActionRequest request) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // sensitive action processing
        boolean isAnnotationPresent = action.isAnnotationPresent(SensitiveAction.class);
        if (isAnnotationPresent) {
            SensitiveActionManagerKt.setHandleSensitive(request, plugin);
        }
        // The switch defaults to off, so the permission check normally applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ContactInterface.getInterfaceImpl().getConfigSwitch(
                "light_check_request_permission_disabled_v2", false, true)) {
            if (getContext() instanceof Activity
                    && action.isAnnotationPresent(NeedsPermission.class)) {
                //检验插件对应的api所需的权限
                NeedsPermission annotation = action.getAnnotation(NeedsPermission.class);
                String[] permissions = annotation.value();
                if (permissions != null && permissions.length > 0) {
                    //如果存在ForbidPluginPermissionRequest，查询into参数，如果存在，检查对象是true，如果为true，则无需进行唤醒，直接执行
                    ForbidPluginPermissionRequest forbidPluginPermissionRequest = action.getAnnotation(ForbidPluginPermissionRequest.class);
                    // Lets the caller suppress the permission dialog: with forbidParam "silent"
                    // and args {"silent":true}, a missing permission yields error 4 "no permission
                    // and forbid to request" instead of a prompt.
                    if (forbidPluginPermissionRequest != null
                            && !TextUtils.isEmpty(forbidPluginPermissionRequest.forbidParam())) {
                        String forbidParam = forbidPluginPermissionRequest.forbidParam();
                        boolean forbidPermissionRequest = request.args.optBoolean(forbidParam, false);
                        if (forbidPermissionRequest) {
                            //如果对应的权限都已经拥有，直接进行调用，否则返回错误
                            return PermissionHelper.hasPermissions(getContext(), permissions)
                                    ? (ActionResponse) action.invoke(plugin, request)
                                    : new ActionResponse(ActionResponse.Status.ERROR,
                                            Plugin.buildErrorResult(4,
                                                    "no permission and forbid to request"));
                        }
                    }
                    // The dialog is asynchronous: grant runs the action later and sends its result
                    // through plugin.callback, and a denial sends error 4.
                    PermissionHelper.requestPermissions((Activity) getContext(), PERMISSION_REQUEST_CODE, permissions, new PermissionResultListener() {
                        @Override
                        public void grant() {
                            try {
                                ActionResponse response = (ActionResponse) action.invoke(plugin, request);
                                // Same rule as execAsync: a NO_RESULT that keeps its callback is
                                // not sent, since the plugin answers later itself.
                                if (ActionResponse.Status.NO_RESULT != response.getStatus() || !response.getKeepCallback()) {
                                    plugin.callback(response, request.callbackId);
                                }
                            } catch (Exception e) {
                                // A failure after grant is only reported; no answer goes to the
                                // page.
                                reportInvokeActionResponse(buildExceptionResult(e), request);
                            }
                        }

                        @Override
                        public void onDenied() {
                            super.onDenied();
                            ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR,
                                    Plugin.buildErrorResult(4, "permission onDenied"));
                            plugin.callback(response, request.callbackId);
                        }

                        @Override
                        public void onNeverAsk() {
                            super.onNeverAsk();
                            ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR,
                                    Plugin.buildErrorResult(4, "permission onNeverAsk"));
                            plugin.callback(response, request.callbackId);
                        }
                    });
                    // Returned at once while the dialog is open; the real result comes later
                    // through the listener above.
                    return ActionResponse.furtherResponse();
                }
            }
            return (ActionResponse) action.invoke(plugin, request);
        } else {
            return (ActionResponse) action.invoke(plugin, request);
        }
    }

    /**
     * Builds the name "service.action", for example "runtime.info". Calls with fromType 2 go to
     * the mini-app report, and only while that feature is open; all others go to the status report
     * with the url.
     */
    private void reportInvokeStatus(ActionRequest req, boolean success, String msg) {
        if (req != null) {
            if (SecurityCheckerUtil.isConfigOn()) {
                SecurityCheckerUtil.checkRequest(req);
            }
            String simpleUrl = StringConcatUtils.join(new String[]{req.service, ".", req.action});
            if (req.fromType != 2) {
                //h5与小程序jsapi结果区分上报
                String url = req.url;
                if (success) {
                    reportInvokeSuccess("JsApi", simpleUrl, url, req.authType);
                } else {
                    reportInvokeFail("JsApi", simpleUrl, msg, url, req.authType);
                }
            } else {
                //小程序bridge结果走新上报
                if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_report_dingtalk_bridge_api", false)) {
                    RuntimeStatistics.MiniJsApi miniJsApi = new RuntimeStatistics.MiniJsApi();
                    if (req.miniAppInfo != null) {
                        miniJsApi.miniAppId = req.miniAppInfo.miniAppId;
                    }
                    miniJsApi.jsApiName = simpleUrl;
                    miniJsApi.success = success;
                    miniJsApi.authType = req.authType;
                    // corpId is attached only when the switch is on and the mini-app carries a
                    // non-empty corpId.
                    if (SwitchManager.isFeatureOpen("ra_6540x_jsapi_report_android") && req.miniAppInfo != null && !TextUtils.isEmpty(req.miniAppInfo.corpId)) {
                        miniJsApi.corpId = req.miniAppInfo.corpId;
                    }
                    RuntimeStatistics.commitMiniappJsApi(miniJsApi);
                }
            }
        }
    }

    /**
     * Registers in the registry only; getPlugin creates or fetches the instance on first use.
     */
    void registerPlugin(String name, Plugin plugin) {
        mRegistry.register(plugin, name);
    }

    void unregisterPlugin(String name) {
        mRegistry.unregister(name);
    }

    /**
     * Both built-ins are inner classes, which have no no-argument constructor, so getPlugin falls
     * back to these registered instances.
     */
    private void registerRuntimePlugins() {
        //系统级别的插件,例如：nuva，直接注册
        registerPlugin(RUNTIME_PLUGIN, new Runtime());
        //消息队列的插件
        registerPlugin(MESSAGE_PLUGIN, new Message());
    }

    private void unregisterRuntimePlugins() {
        //系统级别的插件,例如：nuva
        unregisterPlugin(RUNTIME_PLUGIN);
        //消息队列的插件
        unregisterPlugin(MESSAGE_PLUGIN);
    }

    /**
     * Recurses through the chain, so every chained manager ends with the same flag.
     */
    private void setInterceptBackButton(boolean shouldIntercept) {
        mShouldInterceptBackButton = shouldIntercept;
        if (mNext != null) {
            mNext.setInterceptBackButton(shouldIntercept);
        }
    }


    /**
     * Carries only the exception message, which may be null, with no error code.
     */
    protected ActionResponse buildExceptionResult(Exception e) {
        return new ActionResponse(ActionResponse.Status.ERROR,
                e.getMessage());
    }

    /**
     * A null result is treated as NO_RESULT; the callback is skipped only for NO_RESULT with
     * keepCallback set, and a thrown exception is answered with an error callback.
     */
    private void execAsync(final Method mtdAction, final Plugin plugin, final ActionRequest req, boolean orderThread) {
        this.doExecAsync(new Runnable() {

            @Override
            public void run() {
                try {
                    ActionResponse response = invokeAction(mtdAction, plugin, req);
                    if (response == null) {
                        response = new ActionResponse(ActionResponse.Status.NO_RESULT);
                    }
                    if (ActionResponse.Status.NO_RESULT != response.getStatus() || !response.getKeepCallback()) {
                        callbackToJs(response, req.callbackId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackToJs(buildExceptionResult(e), req.callbackId);
                }
            }
        }, orderThread);
    }

    /**
     * OK counts as success and ERROR as failure with its message; any other status is only traced.
     */
    private void reportInvokeActionResponse(ActionResponse response, ActionRequest request) {
        if (null == response || null == request) {
            return;
        }
        ActionResponse.Status status = response.getStatus();
        if (ActionResponse.Status.OK == status) {
            reportInvokeStatus(request, true, "");
        } else if (ActionResponse.Status.ERROR == status) {
            reportInvokeStatus(request, false, null != response.getMessage() ? response.getMessage().toString() : "");
        }
        RuntimeTrace.trace("JsApi", request.url, "JsApi_Invoke_Response",
                new Object[]{"req= ", request.toString(), "pluginResult= ", response.toString()});
    }

    /**
     * Ordered dispatch needs both the action flag and the feature switch, which defaults to on;
     * otherwise the unordered executor runs it. A null executor means the task is not run.
     */
    protected void doExecAsync(Runnable runnable, boolean orderThread) {
        if (orderThread && RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_ordered_thread_jsapi_dispath", true)) {
            if (mOrderedExecutorService != null) {
                mOrderedExecutorService.execute(runnable);
            }
        } else {
            if (mExecutorService != null) {
                mExecutorService.execute(runnable);
            }
        }
    }

    /**
     * Creates plugins lazily: the class name comes from the registry, the class is loaded without
     * running static initialization, then setup, delegate binding and onCreate run before the
     * entry is cached. Any failure is printed and null returned.
     */
    public Plugin getPlugin(String service) {
        boolean bPluginCached = mEntries.keySet().contains(service);
        if (!bPluginCached) {
            ClassLoader loader = this.lookupPluginLoader(service);
            String className = this.lookupPluginClass(service);
            if (className == null) {
                return null;
            }

            try {
                Class<?> clz = Class.forName(className, false, loader);
                Plugin plugin = null;
                try {
                    // Inner classes such as Runtime and Message fail here with
                    // InstantiationException, so the instance registered under the service is
                    // used.
                    plugin = (Plugin) clz.newInstance();
                } catch (IllegalAccessException | InstantiationException ex) {
                    plugin = mRegistry.lookupInstance(service);
                }
                plugin.setup(this);
                bindComponentWithDelegate(plugin);
                plugin.onCreate();
                WebPageLifeCyclePlugin webPageLifeCyclePlugin = ModuleProxy.get(WebPageLifeCyclePlugin.class);
                if (webPageLifeCyclePlugin != null) {
                    webPageLifeCyclePlugin.onCreate();
                }
                // The entry is stored last, so a plugin whose setup or onCreate throws is not
                // cached and creation is tried again next time.
                mEntries.put(service, new PluginEntry(service, plugin));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PluginEntry entry = mEntries.get(service);
        if (entry != null) {
            Plugin plugin = entry.getPlugin();
            // Cached plugins get their delegate model bound again on every lookup.
            if (bPluginCached) {
                bindComponentWithDelegate(plugin);
            }
            return plugin;
        }

        return null;
    }

    /**
     * Only Component plugins take part; each receives the model of its declared type from the nuva
     * context, and nothing happens without one.
     */
    private void bindComponentWithDelegate(Plugin plugin) {
        if (plugin instanceof Component) {
            INuvaContext context = mPluginManagerContext.getNuvaContext();
            if (context != null) {
                Component component = (Component) plugin;
                Object model = context.provideDelegateModel(component.getDelegateModelType());
                component.bindDelegateModel(model);
            }
        }
    }

    /**
     * Ignores the service name and always uses this class's own loader.
     */
    private ClassLoader lookupPluginLoader(String service) {
        return getClass().getClassLoader();
    }

    /**
     * Null for an unregistered service, which makes getPlugin return null.
     */
    private String lookupPluginClass(String service) {
        Class<?> clz = mRegistry.lookupClass(service);
        return clz != null ? clz.getName() : null;
    }

    public View getParentView() {
        return mContainerView;
    }

    public IPluginManagerContext getIPluginManagerContext() {
        return this.mPluginManagerContext;
    }

    /**
     * One-shot latch between the synchronous caller and the permission callbacks. The while loop
     * guards against spurious wakeups, and an interrupt is printed and the wait resumes, so only
     * unlock ends it.
     */
    class SyncActionLock {
        volatile boolean isLocked = true;
        ActionResponse response;

        synchronized void lock() {
            while (isLocked) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        synchronized void unlock() {
            isLocked = false;
            notify();
        }
    }


    /**
     * Built-in plugin registered as "runtime"; every action is synchronous unless the page asks
     * for async.
     */
    public class Runtime extends Plugin {
        @PluginAction(async = false)
        public ActionResponse info(ActionRequest req) {
            JSONObject info = new JSONObject();
            try {
                // Fixed version string reported to the page.
                info.put("ability", "0.1.2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ActionResponse(ActionResponse.Status.OK, info);
        }

        @PluginAction(async = false)
        public ActionResponse getModules(ActionRequest req) {
            return new ActionResponse(ActionResponse.Status.OK, mRegistry.getMappings());
        }

        @PluginAction(async = false)
        public ActionResponse interceptBackButton(ActionRequest req) {
            // Stays set until the next page start clears it in handlePageStarted.
            setInterceptBackButton(true);
            return new ActionResponse(ActionResponse.Status.OK);
        }
    }

    /**
     * Built-in plugin registered as "runtime.message" that passes messages between navigation
     * pages through the nuva context.
     */
    public class Message extends Plugin {

        @PluginAction(async = false)
        public ActionResponse post(ActionRequest req) {
            try {
                if (mPluginManagerContext != null && mPluginManagerContext.getNuvaContext() != null) {
                    JSONArray to = req.args.getJSONArray("to");
                    JSONObject content = req.args.getJSONObject("content");
                    List<String> targets = new ArrayList<>();
                    if (to != null) {
                        int len = to.length();
                        for (int i = 0; i < len; ++i) {
                            try {
                                targets.add(to.getString(i));
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    INuvaContext context = mPluginManagerContext.getNuvaContext();
                    // The message is stamped with the current navigation id as its sender.
                    context.postMessage(targets, NavMessageQueue.NavMessage.create(context.getCurrentNavId(), content));
                }
                return new ActionResponse(ActionResponse.Status.OK);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invalid args"));
            }
        }

        @PluginAction(async = false)
        public ActionResponse fetch(ActionRequest req) {
            if (mPluginManagerContext != null && mPluginManagerContext.getNuvaContext() != null) {
                INuvaContext context = mPluginManagerContext.getNuvaContext();
                String id = context.getCurrentNavId();
                // Messages are fetched for the current navigation id; a null list yields error 3
                // naming that id.
                List<NavMessageQueue.NavMessage> messages = context.fetchMessage(id);
                if (messages != null) {
                    JSONArray result = new JSONArray();
                    for (NavMessageQueue.NavMessage message : messages) {
                        result.put(message.toJSON());
                    }
                    return new ActionResponse(ActionResponse.Status.OK, result);
                } else {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "cannot fetch message from id: " + id));
                }
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "app view or nuva context is null"));
            }
        }

        @PluginAction(async = false)
        public ActionResponse _consume(ActionRequest req) {
            if (mPluginManagerContext != null && mPluginManagerContext.getNuvaContext() != null) {
                // A missing or zero "mid" yields error 2, so a message id of 0 cannot be consumed.
                long messageId = req.args.optLong("mid", 0);
                if (messageId == 0) {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
                } else {
                    mPluginManagerContext.getNuvaContext().consumeMessage(messageId);
                    return new ActionResponse(ActionResponse.Status.OK);
                }
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "app view or nuva context is null"));
            }
        }

        @PluginAction(async = false)
        public ActionResponse _register(ActionRequest req) {
            if (mPluginManagerContext != null && mPluginManagerContext.getNuvaContext() != null) {
                mPluginManagerContext.getNuvaContext().triggerMessage();
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }
    }

    /**
     * Default claims no event; subclasses that handle web lifecycle events override it and return
     * true.
     */
    public boolean handleWebLifeCycle(String event, APJsApiContext context) {
        return false;
    }

    /**
     * Returns the live map itself, so changes made by callers change which plugins receive
     * lifecycle calls.
     */
    public ConcurrentHashMap<String, PluginEntry> getEntries() {
        return mEntries;
    }

    /**
     * Merges entries, replacing ones with the same service; the added plugins are not set up or
     * bound again here.
     */
    public void putAllEntries(Map<String, PluginEntry> entries) {
        if (mEntries != null && entries != null) {
            mEntries.putAll(entries);
        }
    }

    public Map<String, ActionRequest> getRequests() {
        return mRequests;
    }

    /**
     * Merges pending requests, so callbacks sent through this manager can report requests that
     * were started elsewhere.
     */
    public void putAllRequests(Map<String, ActionRequest> requests) {
        if (mRequests != null && requests != null) {
            mRequests.putAll(requests);
        }
    }
}

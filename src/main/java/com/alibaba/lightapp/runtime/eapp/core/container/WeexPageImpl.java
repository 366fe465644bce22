/*
 * Hosts a Weex-rendered mini-app page inside the H5 page container. The constructor builds a Weex
 * instance from the start Bundle, wires its render and fallback callbacks, creates the bridge,
 * registers the container plugins and looks up the session. The page joins its session's page
 * stack only when applyParamsIfNeed runs, which also sends the load-URL and start-parameter
 * events; exit goes through exitPage or doExitPage, and onRelease tears everything down. A delayed
 * timeout runnable is posted at construction and cancelled once render status arrives or the page
 * is released; if it fires, handleDefaultFallbackUrl either opens a fallbackUrl taken from the
 * original link or removes the page and asks the render callback to reload.
 */
package com.alibaba.lightapp.runtime.eapp.core.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.eapp.core.container.plugin.WeexPagePlugin;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.MiniAppContextWrapper;
import com.alibaba.lightapp.runtime.miniapp.callback.MiniPageRenderCallback;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.miniwidget.MiniWidgetWXInstance;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.weex.AbsWeexPageImplWrapper;
import com.alibaba.lightapp.runtime.weex.IWeexButler;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import dingtalk.alipay.mobile.h5container.api.H5Bridge;
import dingtalk.alipay.mobile.h5container.api.H5Context;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5PageData;
import dingtalk.alipay.mobile.h5container.api.H5Plugin;
import dingtalk.alipay.mobile.h5container.api.H5PluginManager;
import dingtalk.alipay.mobile.h5container.api.H5Scenario;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.nebula.process.H5EventHandler;
import dingtalk.alipay.mobile.nebula.provider.H5PageHandlerProvider;
import dingtalk.alipay.mobile.nebula.util.H5Log;
import dingtalk.alipay.mobile.nebula.util.H5ServiceUtils;
import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebulacore.Nebula;
import dingtalk.alipay.mobile.nebulacore.config.H5PluginConfigManager;
import dingtalk.alipay.mobile.nebulacore.core.H5ScenarioImpl;
import dingtalk.alipay.mobile.nebulacore.env.H5Environment;
import dingtalk.alipay.mobile.nebulacore.plugin.H5ActionSheetPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5AlertPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5CameraPreviewSizesPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5DatePlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5EmbedViewPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5HttpPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5JSInjectPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5LoadingPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5NotifyPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5PPDownloadPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5PermissionPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5ScreenBrightnessPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5ShakePlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5StartParamPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5ToastPlugin;
import dingtalk.alipay.mobile.nebulacore.plugin.H5UrlInterceptPlugin;
import dingtalk.alipay.mobile.nebulacore.search.H5SearchPlugin;
import dingtalk.alipay.mobile.nebulacore.util.H5TimeUtil;
import dingtalk.alipay.mobile.nebulacore.wallet.H5AutoClickPlugin;
import dingtalk.alipay.mobile.nebulacore.wallet.H5LoggerPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import taurus.StringUtils2;
import taurus.MainThreadHandler3;

/**
 * Weex 页面容器实现
 */
public class WeexPageImpl extends AbsWeexPageImplWrapper {

    /**
     * Delay in milliseconds before the fallback runnable fires if no render status has arrived: 4
     * * 1000 = 4000 ms, four seconds.
     */
    protected static final int DEFAULT_INIT_TIMEOUT_DURATION = 4 * 1000;

    /**
     * rich weex 页面上下文事件
     */
    public static final String EVENT_PAGE_KEEP_ALIVE = "weex_single_page_will_keep_alive";

    /**
     * Event dispatched to the Weex instance when a kept-alive page is reused for another page
     * path; its data carries the rebuilt URL.
     */
    public static final String EVENT_PAGE_REUSE = "weex_single_page_will_reuse";

    /**
     * The Weex instance behind this page, set once in the constructor. Lifecycle, input and event
     * calls are forwarded to it; onRelease destroys it but keeps the reference.
     */
    private MiniWXInstance mWXButler;

    private Context mContext;

    private Bundle startParams;       // Intent bundle 部分信息

    private H5PageData h5PageData;

    private H5Page.H5PageHandler h5PageHandler;

    private H5Context h5Context;
    private WeexBridgeImpl h5Bridge;

    /**
     * Empty until the constructor reads appId from the start params; used to build the
     * gray-release switch name and in fallback log lines.
     */
    private String mAppId = "";

    /**
     * 是否已经应用过参数
     */
    private boolean hasApplyParams = false;
    private String currentUrl;
    private View contentView;
    private View rootView;

    private H5Session h5Session;

    /**
     * 是否是启动后第一个页面
     */
    private boolean isFirstPage = false;

    /**
     * 是否需要显示loading
     */
    private boolean needShowLoading = true;

    /**
     * 是否正显示loading
     */
    private boolean showingLoading = false;

    /**
     * 自动隐藏loading
     */
    private boolean autoHideLoading = true;
    /**
     * 页面是否已退出
     */
    private boolean exited = false;
    /**
     * Makes sendExitEvent send the beforeunload and beforeDestroy messages at most once, even when
     * exit is attempted repeatedly.
     */
    private boolean hasSendExitEvent = false;

    private MiniPageRenderCallback mRenderCallback;
    /**
     * Set when the page is kept alive or restored for reuse.
     */
    private boolean isCachedPage = false;
    /**
     * Last render status reported through handleRenderStatusCallback.
     */
    private boolean isRenderSuccess = false;

    /**
     * Fires after DEFAULT_INIT_TIMEOUT_DURATION unless handleRenderStatusCallback or onRelease
     * removes it first. It falls back only when the per-app gray-release switch, a fixed prefix
     * joined with mAppId, is open.
     */
    private Runnable mDefaultTimeOutFallbackRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String globalSwitch = StringUtils2.concat(new String[]{"ga_4731x_enable_weex_callback_",
                        mAppId});
                if (RuntimeGrayReleaseManager.getInstance().isGrayOpen(globalSwitch)) {
                    MiniLogger.traceApp("H5CoreTarget", "handleDefaultFallbackUrl[TimeOut]");
                    handleDefaultFallbackUrl();
                } else {
                    MiniLogger.traceApp("H5CoreTarget", "global switch: " + globalSwitch + " is off");
                }
            } catch (Exception e) {
                MiniLogger.traceApp("H5CoreTarget", "ex occur: " + e.getMessage());
            }
        }
    };

    /**
     * Order matters: page data is built first, then the Weex instance, the timeout, the listeners
     * and the view, then the context and bridge, and only then plugins and session, since plugins
     * such as WeexPagePlugin receive this page and initSession reads startParams.
     */
    public WeexPageImpl(Context context, Bundle params) {
        this.mContext = context;
        initPageData(params);

        this.startParams = params;
        // A widget type of miniWidgetWeex selects the widget instance; any other value, including
        // a missing key, selects a plain mini-app instance that also configures its layer type.
        String miniWidgetType = startParams.getString("miniWidgetType");
        if (TextUtils.equals(miniWidgetType, "miniWidgetWeex")) {
            mWXButler = new MiniWidgetWXInstance(mContext, params);
        } else {
            mWXButler = new MiniWXInstance(mContext, params);
            mWXButler.configLayerType();
        }
        mWXButler.registerMiniPage(this);
        mWXButler.handleCreate();
        if (null != startParams) {
            mAppId = startParams.getString("appId");
            // The Weex app context is initialised only when appId is non-empty.
            if (!TextUtils.isEmpty(mAppId)) {
                mWXButler.initAppContext(-1L, -1L, mAppId);
            }

            boolean disableFallback = startParams.getBoolean("disable_default_fallback", false);
            // The timeout fallback is armed only for non-widget pages, and only when
            // disable_default_fallback is absent or false.
            if (!TextUtils.equals(miniWidgetType, "miniWidgetWeex")) {
                if (!disableFallback) {
                    MainThreadHandler3.getInstance().postDelayed(mDefaultTimeOutFallbackRunnable, DEFAULT_INIT_TIMEOUT_DURATION);
                }
            }
        }

        // Each Weex render event is relayed to mRenderCallback when one is registered; events
        // arriving before registerRenderListener is called are dropped.
        mWXButler.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(
                    WXSDKInstance instance, View view) {
                if (null != mRenderCallback) {
                    mRenderCallback.onViewCreated(view);
                }
            }

            @Override
            public void onRenderSuccess(
                    WXSDKInstance instance, int width, int height) {
                if (null != mRenderCallback) {
                    mRenderCallback.onRenderSuccess(width, height);
                }
            }

            @Override
            public void onRefreshSuccess(
                    WXSDKInstance instance,
                    int width, int height) {
                if (null != mRenderCallback) {
                    mRenderCallback.onRefreshSuccess(width, height);
                }
            }

            @Override
            public void onException(WXSDKInstance instance,
                                    String errCode, String msg) {
                if (null != mRenderCallback) {
                    mRenderCallback.onException(errCode, msg);
                }
            }
        });

        // A fallback request from the Weex instance takes the same path as the timeout, but
        // without the gray-release switch check.
        mWXButler.setCallback(new IWeexButler.Callback() {
            @Override
            public void fallback(String reason) {
                MiniLogger.traceApp("H5CoreTarget", "handleDefaultFallbackUrl[ExceptionCallback]");
                handleDefaultFallbackUrl();
            }
        });

        contentView = mWXButler.getView();
        // The root view starts as the Weex content view and can later be replaced through
        // setRootView.
        rootView = contentView;

        // create wrappers
        h5Context = new H5Context(mContext);

        h5Bridge = new WeexBridgeImpl(this);

        setParent(H5ServiceUtils.getH5Service().getItsOwnNode());
        initPlugins();
        initSession();
    }

    @Override
    public H5Session getSession() {
        return h5Session;
    }

    @Override
    public H5Context getContext() {
        return h5Context;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    @Override
    public void setRootView(View view) {
        this.rootView = view;
    }

    @Override
    public void loadUrl(String url) {
        // Scheme URLs claimed by the tiny-app interceptor are handled there and no event is sent;
        // any other URL is broadcast as h5PageLoadUrl with only the url field.
        if (Nebula.interceptSchemeForTiny(url, this)) {
            H5Log.d("H5CoreTarget", "interceptSchemeForTiny " + url);
            return;
        }
        JSONObject params = new JSONObject();
        params.put("url", url);
        sendEvent("h5PageLoadUrl", params);
        H5Log.d("H5CoreTarget", "page loadurl");
    }

    @Override
    public H5Bridge getBridge() {
        return h5Bridge;
    }

    @Override
    public Bundle getParams() {
        return startParams;
    }

    @Override
    public boolean exitPage() {
        try {
            // A page-handler provider may take over exit, and when it does this returns false. Any
            // throwable during exit is logged and reported as true.
            H5PageHandlerProvider h5PageHandlerProvider = Nebula.getProviderManager().getProvider(H5PageHandlerProvider.class.getName());
            if (h5PageHandlerProvider != null
                    && getActivity() != null
                    && h5PageHandlerProvider.handlerPageExit(this, getActivity())) {
                H5Log.d("H5CoreTarget", "exitPage handler by h5PageHandlerProvider");
                return false;
            } else {
                return doExitPage(false);
            }
        } catch (Throwable e) {
            H5Log.e("H5CoreTarget", e);
            return true;
        }
    }

    @Override
    public void setHandler(H5Page.H5PageHandler h5PageHandler) {
        this.h5PageHandler = h5PageHandler;
    }

    @Override
    public H5PageData getPageData() {
        return h5PageData;
    }

    @Override
    public boolean pageIsClose() {
        H5Log.d("H5CoreTarget", "pageIsClose " + exited);
        return exited;
    }

    @Override
    public void sendExitEvent() {
        if (h5Bridge != null && !hasSendExitEvent) {
            hasSendExitEvent = true;
            h5Bridge.sendToWeb("beforeunload", null, null);
            h5Bridge.sendToWeb("beforeDestroy", null, null);
        }
    }

    @Override
    public void applyParamsIfNeed() {
        // Safe to call repeatedly in effect: applyParams returns early after its first run.
        applyParams();
    }

    @Override
    public void onRelease() {
        // Cancels the pending timeout first so it cannot run against the fields cleared below.
        MainThreadHandler3.getInstance().removeCallbacks(mDefaultTimeOutFallbackRunnable);
        if (h5Bridge != null) {
            h5Bridge.onRelease();
        }
        h5Bridge = null;
        startParams = null;
        mContext = null;
        h5Session = null;
        h5Context = null;
        h5PageHandler = null;

        if (mWXButler != null) {
            mWXButler.destroy();
        }

        super.onRelease();
    }

    @Override
    public void registerRenderListener(MiniPageRenderCallback miniPageRenderCallback) {
        this.mRenderCallback = miniPageRenderCallback;
    }

    @Override
    public String getUrl() {
        if (mWXButler != null) {
            // Prefers the Weex instance's original URL; the base-class URL is used only when there
            // is no instance.
            return mWXButler.getOriginalUrl();
        }

        return super.getUrl();
    }

    public void showLoadingView() {
        // Returns early once hideLoadingView has set needShowLoading to false, or while
        // showingLoading is set; otherwise it logs.
        if (!needShowLoading) {
            //只有第一次才显示
            return;
        }
        if (showingLoading) {
            return;
        }
        H5Log.d("H5CoreTarget", "show web loading view");
    }

    public void hideLoadingView() {
        H5Log.d("H5CoreTarget", "hide web loading view");
        needShowLoading = false;

    }

    /**
     * 是否自动隐藏loading
     */
    public boolean getAutoHideLoading() {
        return autoHideLoading;
    }

    @Override
    public MiniWXInstance getWXButler() {
        return mWXButler;
    }

    public Activity getActivity() {
        // Unwraps a MiniAppContextWrapper one level to find an Activity, and uses a plain Activity
        // context directly. Returns null for any other context, including after onRelease clears
        // mContext.
        Activity activity = null;
        if (mContext != null && (mContext instanceof MiniAppContextWrapper)) {
            Context baseContext = ((MiniAppContextWrapper) mContext).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
            }
        } else if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }

        return activity;
    }

    /**
     * 执行退出
     */
    public boolean doExitPage(boolean force) {
        // The host handler can veto exit; a veto returns false before exited is set, so a later
        // call can still exit.
        if (h5PageHandler != null) {
            if (!h5PageHandler.shouldExit()) {
                H5Log.w("H5CoreTarget", "page exit intercepted by host!");
                return false;
            }
        }

        // A second exit attempt returns false without repeating events or destruction.
        if (exited) {
            H5Log.d("H5CoreTarget", "page already exited!");
            return false;
        }

        exited = true;
        logNetworkUnFinish();

        if (h5Bridge != null) {
            sendExitEvent();
        }

        H5Log.d("H5CoreTarget", "exitPage");
        sendEvent("h5PageClosed", null);
        if (mWXButler != null) {
            mWXButler.handleDestroy();
            mWXButler.unregisterMiniPage();
        }
        // The result is whether the session removed this page; h5Session must be non-null here,
        // which holds only if initSession found a session.
        return h5Session.removePage(this);
    }

    private void logNetworkUnFinish() {
    }

    /**
     * 是否支持降级到H5页面
     */
    public boolean isSupportFallbackToH5Page() {
        return true;
    }

    /**
     * 初始化参数
     */
    private void initPageData(Bundle bundle) {
        // Fills page data from the start Bundle; the flags isTinyApp and isPrerender default to
        // false, giving NO and 0 when absent.
        h5PageData = new H5PageData();
        H5PageData.a(System.currentTimeMillis(), 3);
        h5PageData.b(System.currentTimeMillis(), 4);
        h5PageData.n(H5Utils.getString(bundle, "appId"));
        h5PageData.o(H5Utils.getString(bundle, "publicId"));
        String appVersion = H5Utils.getString(bundle, "appVersion");

        h5PageData.p(appVersion);
        h5PageData.w(H5Utils.getString(bundle, "openAppId"));
        h5PageData.x(H5Utils.getString(bundle, "shopId"));
        h5PageData.q(H5Utils.getString(bundle, "customParams"));
        h5PageData.u(H5Utils.getString(bundle, "release_type"));
        h5PageData.C(H5Utils.getString(bundle, "sessionId"));
        if (H5Utils.getBoolean(bundle, "isTinyApp", false)) {
            h5PageData.v("YES");
        } else {
            h5PageData.v("NO");
        }
        if (H5Utils.getBoolean(bundle, "isPrerender", false)) {
            h5PageData.C(1);
        } else {
            h5PageData.C(0);
        }
    }

    private void initPlugins() {
        // Registers the container plugins in a fixed order and logs the elapsed time under
        // create_page and init_plugin.
        long begin = System.currentTimeMillis();
        H5PluginManager pluginManager = getPluginManager();
        pluginManager.register(new H5AlertPlugin());
        pluginManager.register(new H5NotifyPlugin());
        pluginManager.register(new H5ShakePlugin());
        pluginManager.register(new WeexPagePlugin(this));
        pluginManager.register(new H5DatePlugin());
        pluginManager.register(new H5HttpPlugin());
        pluginManager.register(new H5UrlInterceptPlugin());
        // h5插件
        pluginManager.register(new H5PPDownloadPlugin());

        pluginManager.register(new H5ActionSheetPlugin());
        pluginManager.register(new H5PermissionPlugin());
        pluginManager.register(new H5ScreenBrightnessPlugin());
        pluginManager.register(new H5LoggerPlugin());
        pluginManager.register(new H5AutoClickPlugin());
        pluginManager.register(new H5SearchPlugin(this));
        // The loading plugin is wrapped because its constructor may throw; a failure is logged and
        // the remaining plugins still register.
        try {
            pluginManager.register(new H5LoadingPlugin(this));
        } catch (Throwable e) {
            MiniLogger.traceApp("H5CoreTarget", "register throw:", e.getMessage());
        }

        pluginManager.register(new H5StartParamPlugin());
        pluginManager.register(new H5EmbedViewPlugin());
        //register H5CameraPreviewSizesPlugin
        pluginManager.register(new H5CameraPreviewSizesPlugin());

        // The toast plugin is added only outside the wallet environment, the configured page
        // plugin only when the config manager creates one, and the JS inject plugin only in debug
        // builds.
        if (!H5Utils.isInWallet()) {
            pluginManager.register(new H5ToastPlugin());
        }

        // 页面插件 h5插件
        H5Plugin page = H5PluginConfigManager.getInstance().createPlugin("page", pluginManager);
        if (page != null) {
            pluginManager.register(page);
        }

        if (Nebula.DEBUG) {
            pluginManager.register(new H5JSInjectPlugin());
        }
        H5TimeUtil.timeLog("create_page", "init_plugin", begin);
    }

    /**
     * 初始化会话
     */
    private void initSession() {
        // Looks up the session by the sessionId from the start params. When the session exists and
        // has no scenario, a new one is created from a non-empty bizScenario; an existing scenario
        // is never replaced.
        String sessionId = H5Utils.getString(startParams, "sessionId");
        h5Session = Nebula.getService().getSession(sessionId);

        if (h5Session != null) {
            H5Scenario scenario = h5Session.getScenario();
            String bizScenario = H5Utils.getString(startParams, "bizScenario");
            if (!TextUtils.isEmpty(bizScenario) && scenario == null) {
                H5Log.d("H5CoreTarget", "set session scenario " + bizScenario);
                scenario = new H5ScenarioImpl(bizScenario);
                h5Session.setScenario(scenario);
            }
        }
    }

    private void applyParams() {
        H5Log.d("H5CoreTarget", "very important step applyParams!!!!!");
        if (hasApplyParams) {
            H5Log.d("H5CoreTarget", "applyParams only invoke once");
            return;
        }
        hasApplyParams = true;

        // add session first
        h5Session.addPage(this);
        Stack<H5Page> pages = h5Session.getPages();
        if (pages != null && pages.size() == 1) {
            H5Log.d("H5CoreTarget", " is First Page");
            isFirstPage = true;
        }
        // The load event goes out before any loading events, and showTinyLoading relies on
        // isFirstPage set above.
        loadUrlEvent();

        showTinyLoading(startParams);

        // Only showLoading set to true and backgroundColor produce events; url is skipped because
        // loadUrlEvent already sent it, and other keys are ignored.
        for (String key : startParams.keySet()) {
            String eventName = null;
            JSONObject param = new JSONObject();
            if ("url".equals(key)) {
                H5Log.d("H5CoreTarget", key + " already sendEvent use loadUrlEvent");
                continue;
            } else if ("showLoading".equals(key)) {
                if (H5Utils.getBoolean(startParams, key, false)) {
                    eventName = "showLoading";
                }
            } else if ("backgroundColor".equals(key)) {
                eventName = "h5PageBackground";
                // The colour defaults to opaque black and is forced opaque by OR-ing in the alpha
                // byte, so 0x00FFFFFF becomes 0xFFFFFFFF, opaque white.
                int backgroudColor = H5Utils.getInt(startParams, key, 0xFF000000);
                param.put(key, backgroudColor | 0xFF000000);
            }

            if (!TextUtils.isEmpty(eventName)) {
                sendEvent(eventName, param);
            }
        }
        if (null != startParams) {
            // requestPreAuth is dropped after it went out with the load event, so later reads of
            // the params default it to false.
            startParams.remove("requestPreAuth");
        }
        H5Log.d("H5CoreTarget", "H5pageImpl applyParam");
    }

    private void loadUrlEvent() {
        JSONObject param = new JSONObject();
        // bundle_page_weex_tpl wins over url; with neither set, no load event is sent.
        String url = H5Utils.getString(startParams, "bundle_page_weex_tpl");
        if (TextUtils.isEmpty(url)) {
            url = H5Utils.getString(startParams, "url");
        }
        if (!TextUtils.isEmpty(url)) {

            // Tiny apps notify the global event handler before the load; a throwable there is
            // logged and does not stop the event.
            if (H5Utils.getBoolean(startParams, "isTinyApp", false)) {
                H5EventHandler h5EventHandler = Nebula.getH5EventHandler();
                if (h5EventHandler != null) {
                    try {
                        h5EventHandler.onLoadUrlEvent();
                    } catch (Throwable e) {
                        H5Log.e("H5CoreTarget", e);
                    }
                }
            }

            param.put("url", url);
            // requestPreAuth defaults to false, Referer is copied only when the key is present,
            // and publicId defaults to an empty string.
            param.put("requestPreAuth", H5Utils.getBoolean(startParams, "requestPreAuth", false));
            if (startParams.containsKey("Referer")) {
                param.put("Referer", H5Utils.getString(startParams, "Referer"));
            }
            param.put("publicId", H5Utils.getString(startParams, "publicId", ""));

            if (!TextUtils.isEmpty("h5PageLoadUrl")) {
                sendEvent("h5PageLoadUrl", param);
            }
        }
    }

    private void showTinyLoading(Bundle startParams) {
        // Tiny loading shows only in the tiny process, on the session's first page, when
        // showLoading was not given and the page is not a tiny web view. The h5_show_tiny_loading
        // config is parsed as a JSON array of app ids to skip, and an entry of all skips every
        // app.
        if (H5Utils.isInTinyProcess() && TextUtils.isEmpty(H5Utils.getString(startParams, "showLoading"))
                && isFirstPage && !Nebula.isTinyWebView(startParams)) {
            String appId = H5Utils.getString(startParams, "appId");
            JSONArray disabledApps = H5Utils.parseArray(H5Environment.getConfig("h5_show_tiny_loading"));
            if (disabledApps != null && (disabledApps.contains(appId) || disabledApps.contains("all"))) {
                H5Log.d("H5CoreTarget", appId + " not show TinyLoading");
            } else {
                JSONObject param = new JSONObject();
                param.put("isTinyApp", true);
                sendEvent("showLoading", param);
            }

        }
    }

    @Override
    public void notifyPageKeepAliveEvent() {
        if (mWXButler == null) {
            return;
        }

        // Marks the page as cached, then tells the Weex side it will be kept alive, first by an
        // event with empty data and then through the instance's own handler.
        isCachedPage = true;
        Map<String, Object> data = new HashMap<>();
        mWXButler.dispatchEvent(EVENT_PAGE_KEEP_ALIVE, data);
        mWXButler.handlePageKeepAliveEvent();
    }

    @Override
    public void notifyPageRestoreEvent(Bundle bundle) {
        if (mWXButler == null) {
            return;
        }

        // Restore needs both a stored url and a non-empty page from the bundle; otherwise nothing
        // changes, not even isCachedPage.
        if (startParams == null || bundle == null) {
            return;
        }

        String url = startParams.getString("url");
        String page = bundle.getString("page");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(page)) {
            return;
        }

        isCachedPage = true;
        mWXButler.handlePageRestoreEvent();

        // The page path is appended to the stored url, and url and page are written back so later
        // reads of the params reflect the reused page; the new url goes out as both bundleUrl and
        // originalUrl.
        url = MiniAppUtil.appendPagePathToUrl(url, page);

        startParams.putString("url", url);
        startParams.putString("page", page);
        Map<String, Object> data = new HashMap<>();
        data.put("bundleUrl", url);
        data.put("originalUrl", url);
        mWXButler.dispatchEvent(EVENT_PAGE_REUSE, data);

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWXButler != null) {
            mWXButler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (mWXButler != null) {
            return mWXButler.handleBackPressed();
        }
        return false;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (mWXButler != null) {
            return mWXButler.handleKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void handleConfigurationChanged(Configuration newConfig) {
        if (mWXButler != null) {
            mWXButler.handleConfigurationChanged(newConfig);
        }
    }

    @Override
    public void handleRenderStatusCallback(boolean renderSuccess, String url, String customInfo) {
        this.isRenderSuccess = renderSuccess;
        // Any render status, success or failure, cancels the pending timeout, so the timeout acts
        // only for pages that never report.
        MainThreadHandler3.getInstance().removeCallbacks(mDefaultTimeOutFallbackRunnable);
    }

    public boolean isCachedPage() {
        return isCachedPage;
    }

    @Override
    public boolean isRenderSuccess() {
        return this.isRenderSuccess;
    }

    private void handleDefaultFallbackUrl() {
        String miniWidgetType = startParams.getString("miniWidgetType");
        // Widget pages never navigate away: they report error code 11001 through the render
        // callback and stop.
        if (TextUtils.equals(miniWidgetType, "miniWidgetWeex")) {
            MiniLogger.traceWidget("H5CoreTarget", "widget render fail not fallback");
            if (mRenderCallback != null) {
                mRenderCallback.onException(String.valueOf(11001), null);
            }
            return;
        }
        // Both feature switches default to on. A successful fallbackUrl navigation ends the
        // handling here; otherwise the page is removed from its session and the render callback is
        // asked to reload.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_handle_default_weex_fallback", true)) {
            if (doHandleFallbackUrl()) {
                return;
            }
        }
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_page_remove_when_weex_downgrade", true)) {
            doExitPage(false);
        }
        if (mRenderCallback != null) {
            mRenderCallback.applyReload();
        }
    }

    /**
     * 按原始链接中的 fallbackUrl 打开降级页面并关闭当前页面
     */
    protected boolean doHandleFallbackUrl() {
        // The fallback URL is the fallbackUrl query parameter of the ddOriginUrl param, so an
        // original link ending in ?fallbackUrl=X opens X. Params and an Activity are both
        // required; each missing piece is logged and yields false.
        String fallbackUrl = null;
        if (getParams() != null && getActivity() != null){
            String originalUrl = getParams().getString("ddOriginUrl");
            if (!TextUtils.isEmpty(originalUrl)) {
                Uri schemeUri = Uri.parse(originalUrl);
                if (schemeUri != null) {
                    fallbackUrl = schemeUri.getQueryParameter("fallbackUrl");
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        MiniLogger.traceApp("H5CoreTarget", "fallback to : " + fallbackUrl + " for app id : " + mAppId);
                        Bundle params = new Bundle();
                        params.putString("url", fallbackUrl);
                        // The fallback page is opened before the current activity is finished, and
                        // the Weex instance records its timeout statistic in between.
                        RuntimeNavigator.open(getActivity(), params, true);
                        if (mWXButler != null) {
                            mWXButler.handleTimeOutStat();
                        }
                        getActivity().finish();
                        return true;
                    } else {
                        MiniLogger.traceApp("H5CoreTarget", "can't detect fallback url for: " + mAppId);
                    }
                } else {
                    MiniLogger.traceApp("H5CoreTarget", "parse url fail : " + originalUrl + " appId : " + mAppId);
                }
            } else {
                MiniLogger.traceApp("H5CoreTarget", "can't detect original url " + mAppId);
            }
        } else {
            MiniLogger.traceApp("H5CoreTarget", "handle fall back url with no action : params or activity is null" + mAppId);
        }
        return false;
    }
}

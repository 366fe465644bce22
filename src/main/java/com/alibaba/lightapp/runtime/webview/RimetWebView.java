package com.alibaba.lightapp.runtime.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.dingtalk.safeguard.SafeGuardMain;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.fastjson.JSON;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.SecureWebView;
import com.alibaba.lightapp.runtime.WebChromeClientWrapper;
import com.alibaba.lightapp.runtime.WebViewClientWrapper;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.activity.DragDropOnlineActivity;
import com.alibaba.lightapp.runtime.activity.delegate.FileChooserDelegate;
import com.alibaba.lightapp.runtime.activity.listener.IUrlLoadingCallback;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.controller.FunctionController;
import com.alibaba.lightapp.runtime.core.WPKConfig;
import com.alibaba.lightapp.runtime.ddweb.DDCookieManager;
import com.alibaba.lightapp.runtime.ddweb.DDUCExtension;
import com.alibaba.lightapp.runtime.ddweb.DDWebSettings;
import com.alibaba.lightapp.runtime.entry.EntryChooser;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fragment.ImmerseWebViewFragment;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.idl.RiskActionVerifyIService;
import com.alibaba.lightapp.runtime.idl.model.AppMalfunctionConfigModel;
import com.alibaba.lightapp.runtime.idl.model.ClickInfoModel;
import com.alibaba.lightapp.runtime.idl.model.RiskActionModel;
import com.alibaba.lightapp.runtime.idl.model.RiskActionResultModel;
import com.alibaba.lightapp.runtime.idl.model.UrlIdentifyModel;
import com.alibaba.lightapp.runtime.idl.model.UrlSourceModel;
import com.alibaba.lightapp.runtime.idl.model.UrlVerifyService;
import com.alibaba.lightapp.runtime.immerse.IWebviewInnerScrollHelper;
import com.alibaba.lightapp.runtime.immerse.ImmerseWebViewNavBar;
import com.alibaba.lightapp.runtime.login.uic.ICBULoginHelper;
import com.alibaba.lightapp.runtime.login.uic.UICLogin;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniApiInvokeReportManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.moban.override.HandleResult;
import com.alibaba.lightapp.runtime.moban.override.IOverrideUrlHandler;
import com.alibaba.lightapp.runtime.moban.override.OverrideUrlHandlerContainer;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.plugin.runtime.LightAppExtPlugin;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.BlankPageDetector;
import com.alibaba.lightapp.runtime.monitor.LongRenderDetector;
import com.alibaba.lightapp.runtime.monitor.LongRenderDetectorNew;
import com.alibaba.lightapp.runtime.monitor.PageAnomalyDetector;
import com.alibaba.lightapp.runtime.monitor.RuntimeLog;
import com.alibaba.lightapp.runtime.monitor.RuntimePerformanceMagician;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.monitor.TrafficMonitor;
import com.alibaba.lightapp.runtime.monitor.WebLogger;
import com.alibaba.lightapp.runtime.monitor.model.JsError;
import com.alibaba.lightapp.runtime.monitor.model.ReceivedError;
import com.alibaba.lightapp.runtime.monitor.model.ResourceInfo;
import com.alibaba.lightapp.runtime.monitor.warn.UrlStatusManager;
import com.alibaba.lightapp.runtime.nav.AppLinkUtil;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigatorUtil;
import com.alibaba.lightapp.runtime.net.HydroErrorInputStream;
import com.alibaba.lightapp.runtime.net.HydroInputStream;
import com.alibaba.lightapp.runtime.net.HydroNetStack;
import com.alibaba.lightapp.runtime.net.NetCallback;
import com.alibaba.lightapp.runtime.net.Utils;
import com.alibaba.lightapp.runtime.performance.PerfUtil;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionWebView;
import com.alibaba.lightapp.runtime.permission.OAuthAccessor;
import com.alibaba.lightapp.runtime.plugin.device.DialogUtils;
import com.alibaba.lightapp.runtime.rpc.MicroAppStoreIServiceImpl;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelMicroAppInfo;
import com.alibaba.lightapp.runtime.safeTunnel.authHelper.IUidTokenDataSource;
import com.alibaba.lightapp.runtime.safeTunnel.authHelper.UidTokenDataSource;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.uc.DingExtentionClient;
import com.alibaba.lightapp.runtime.util.AliSpecialDomains;
import com.alibaba.lightapp.runtime.util.ExclusiveUtils;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.util.RTLog;
import com.alibaba.lightapp.runtime.util.WhiteListConsts;
import com.alibaba.lightapp.runtime.webview.offline.H5OfflineInterceptor;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.WKAuthProxy;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.internal.interfaces.DownloadExtensionListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.AccountInfoManager;
import taurus.AppContextHolder;
import taurus.ArtifactHelper;
import taurus.CollectionUtils;
import taurus.CommonUtils;
import taurus.ConvertCallback;
import taurus.DataCallback;
import taurus.DomainConfig;
import taurus.DomainConfigManager;
import taurus.FlagHolder;
import taurus.InterfaceRegistry;
import taurus.LoadCallback;
import taurus.LogUtils;
import taurus.MainThreadHandler;
import taurus.PermissionResultListener;
import taurus.PermissionHelper;
import taurus.PreferenceUtils;
import taurus.ResourceUtils;
import taurus.StringUtils;

/**
 * Per-page state is written both by the public loading methods and by the inner clients, so a
 * change to one path usually needs the matching change in the other. The verifier that init adds
 * to JsapiPermissionManager is removed only in handleDestroy. destroy marks the view dead before
 * tearing it down.
 */
public class RimetWebView extends JsapiPermissionWebView implements IWebviewInnerScrollHelper {
    /**
     * Same value as the literal used by makeSureCommunicator and removeCommunicator, which
     * register both the secure interface and NajsCommunicator under this name.
     */
    private static final String KEY_JS_INTERFACE = "dingtalk";
    private static final String TAG = "RimetWebView";
    private static final String DOMAIN = "https://oapi.dingtalk.com";
    public static final String CHOOSE_PHOTO_ACTION = "lightapp.runtime.webview.action.CHOOSE_PHOTO";
    public static final String CHOOSE_FILE_ACTION = "lightapp.runtime.webview.action.CHOOSE_FILE";
    private static final String HEADER_REFERER = "Referer";
    public static final String HEADER_USER_AGENT = "User-Agent";
    private static final String PRE_OAUTH_URL = "https://pre-oapi.dingtalk.com/connect/oauth2/authorize";
    private static final String OAUTH_URL = "https://oapi.dingtalk.com/connect/oauth2/authorize";
    private static final String NORMAL_DEFAULT_DOMAIN = "s.dingtalk.com";
    private static final String KEY_STATUS_HARM = "harm";
    private static final String KEY_STATUS_NORMAL = "normal";
    private static final String KEY_STATUS_SAFE = "safe";
    private static final String KEY_STATUS_DANGER = "danger";
    private static final String KEY_SCHEME_HTTP = "http";
    private static final String KEY_SCHEME_HTTPS = "https";
    private static final String CROSS_ORIGIN_HEADER = "Access-Control-Allow-Origin";
    /**
     * Paired with REDIRECT_MAX_TIME and CountDownClearRunnable. A URL that
     * shouldOverrideUrlLoading sees repeated more than this many times, with less than
     * REDIRECT_MAX_TIME ms between successive counts, is treated as a redirect loop.
     */
    private static final int REDIRECT_MAX_COUNTS = 6;
    /**
     * Window in ms measured from the latest count. CountDownClearRunnable resets both counters
     * only when this long passes with no new count.
     */
    private static final long REDIRECT_MAX_TIME = 1000L;
    private static final String CHOOSE_FILE_ACCEPT_IMAGE_PRE = "image";
    private static final String CHOOSE_FILE_ACCEPT_VIDEO_PRE = "video";
    /**
     * loadUrlImpl matches this with contains against the final URL, so it may appear anywhere in
     * it, for example in the query. A match delays the load until the uid token cookie has been
     * tried.
     */
    private static final String DD_ADD_COOKIE = "dd_addcookie=true";
    private static final String DD_DARKMODE = "dd_darkmode";
    private static final String PREF_LOCALE = "pref_locale";
    private static final String HEADER_CACHE_CONTROL = "Cache-Control";
    /**
     * Messages that NetCallback.onError may carry on the LWP request path. FORCE_RELOAD triggers a
     * plain reload. LWP_DEGRADED, under its gray switch, also marks the URL key so that the reload
     * bypasses LWP.
     */
    public static final String FORCE_RELOAD = "forceReload";
    public static final String LWP_DEGRADED = "lwpDegraded";
    private static final String HEADER_HOST = "Host";
    private static final String ERROR_PAGE_PATH = "lightapp/errorpage/error_page.html";
    /**
     * Used as the base URL for loadDataWithBaseURL in onReceivedError, after createErrorPageHtml
     * appends its query parameters. The page body itself is read from ERROR_PAGE_PATH in the app
     * assets.
     */
    private static final String ERROR_PAGE_URL = "file:///android_asset/" + ERROR_PAGE_PATH;
    private static final String HEADER_X_MICRO_APP_ID = "X-Micro-App-Id";
    private static final String DOC_WEBVIEW = "doc_webview";
    private static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    private static final String STATS_MODULE_NAME = "webview";

    public static final String URL_WARN_URL = "https://page.dingtalk.com/wow/dingtalk/act/report-detail?wh_biz=tm&wh_weex=true";
    public static final String STATUS_SAFE = "SAFE";
    public static final String STATUS_SUSPICIOUS = "SUSPICIOUS";
    public static final String STATUS_NOT_SAFE = "NOT_SAFE";
    public static final String STATUS_UN_KNOWN = "UN_KNOWN";
    /**
     * Created lazily by makeSureCommunicator and dropped by removeCommunicator, which shouldAccess
     * calls on every check. It therefore stays registered only while the loaded URL passes the
     * white-link check or is a javascript: URL.
     */
    private NajsCommunicator mCommunicator = null;
    /**
     * Last URL that shouldOverrideUrlLoading took over by returning true, or null when the
     * navigation was handed back to the core.
     */
    public String mLastInterceptUrlByOverrideUrlLoading;

    /**
     * Set in init only when the core offers a UCExtension. While it is null, doPermissionRequest
     * returns without answering the request.
     */
    DingExtentionClient dingExtentionClient;
    /**
     * Set at the start of destroy. loadUrlImpl, the URL-check callback and the LWP error callback
     * test it, so results that arrive after destruction load nothing.
     */
    private boolean mIsDestroyed = false;

    /**
     * Host allow list filled by initUrlAccessExtensions. Hosts are compared as exact strings with
     * contains, so a listed host does not cover its subdomains.
     */
    private List<String> mNormalUrlList = new ArrayList<String>();
    /**
     * Static, so shared by every instance. Whichever view ran onPageStarted last writes both
     * fields, and checkDTProtectInfo compares a reported risk time against them. mDTTimeStamp
     * stays -1 until the first page start in the process.
     */
    private static String mDTUrl;
    private static long mDTTimeStamp = -1;

    /**
     * Static and synchronized, so keys added by one view affect the requests of all views. Keys
     * come from getLwpDegradedHostAndPath; a present key makes shouldInterceptRequest skip the LWP
     * request, so the URL falls through to the parent client. The destroy of any instance clears
     * the whole set.
     */
    private static Set<String> mLwpDegradedUrls = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Prefix list read by shouldWarnBlank, filled once by the static initializer below.
     */
    private static List<String> mIgnoreWarnUrls = new ArrayList<String>();
    static {
        mIgnoreWarnUrls.add("https://oapi.customer.example/api/oauth2/authorize");
    }
    /**
     * Interfaces passed to addJSInterface before any URL was loaded, keyed by bizName, so a later
     * call with the same name replaces the earlier one. loadUrlImpl flushes them through
     * addPendingInterfaces once a white-listed URL loads.
     */
    private Map<String, WebViewWrapper.SecureJsInterface> mPendingInterfaces = null;

    // 真实 url 与 DNS 改写后 url 的映射
    private Map<String, String> mUrlMap = new HashMap<String, String>();
    /**
     * Start time of the current page load, or -1 when none is pending. onPageFinished records a
     * finish time only while this is set, and onReceivedError clears it, so each start yields at
     * most one finish record.
     */
    private long mPageStart = -1;

    // API 19 以下首次按下时补发一次 onScrollChanged
    private boolean isSync = true;
    /**
     * When true, the BlankPageDetector enter calls in reload and loadUrlImpl are skipped, and
     * shouldOverrideUrlLoading does not try startWeexPage.
     */
    private boolean isCustomized = false;
    /**
     * Read once in init from the developer preference. Besides selecting LOAD_NO_CACHE, it stops
     * shouldInterceptRequest from serving non-LWP resources through HydroNetStack or the ddres
     * path.
     */
    private boolean devNoCache = false;

    private long mLastRedirectTime = 0;
    /**
     * URL of the previous shouldOverrideUrlLoading call that reached the loop guard; a call with
     * an equal URL counts as a redirect repeat. Cleared in onPageFinished and when the loop limit
     * is hit.
     */
    private String mRedirectUrl;
    /**
     * Set only on the app-link early exit of getAppMalfunctionConfig. Once it is true, later calls
     * under the same gray switch skip the fetch.
     */
    private boolean hasCheckPageStatus = false;
    private IRimetWebViewCallback mRimetWebViewCallback;
    private IRimetWebViewPageCallBack mRimetWebViewPageCallback;
    /**
     * Logical URL of the current page. loadUrlImpl sets it before the DNS rewrite, and
     * onPageStarted overwrites it with the URL the core reports. Both skip login URLs, so the page
     * that started a login stays current. Referer headers, session keys and most traces read this
     * field.
     */
    private String mCurrentUrl = null;
    /**
     * Host of mCurrentUrl, refreshed in loadUrlImpl and onPageStarted. shouldInterceptRequest
     * compares resource hosts against it to decide whether the same-host HydroNetStack path
     * applies.
     */
    private String mCurrentHost = null;

    /**
     * Set by reload. From then on, initHeaders, webResfromHttpOverLwp and the ddres path add
     * Cache-Control max-age=0 to their requests.
     */
    private boolean isRefreshing = false;
    private InnerAgentWebViewClient mInnerAgentWebViewClient;
    private InnerAgentWebChromeClient mInnerAgentWebChromeClient;
    /**
     * Counts redirect repeats and forced reloads for the loop guard in shouldOverrideUrlLoading;
     * see CountDownClearRunnable for when the counts reset.
     */
    private CountDownClearRunnable mClearRunnable = new CountDownClearRunnable();
    private ImmerseWebViewNavBar.ImmerseGoBackCallback mImmerseGoBackCallback;
    private ImmerseWebViewFragment.IImmerseCtnrController mImmerseCtnrController;
    /**
     * True when the last URL verification returned the result POST_SRC. onPageFinished then posts
     * the page source if its feature switch is on.
     */
    private boolean mShouldPostSource = false;
    private HydroNetStack.ReportListener mHydroReporter;
    private HydroNetStack.TrafficListener mHydroTrafficListener;
    private LongRenderDetectorNew mLongRenderDetectorNew;
    private WebView mSecureView;
    /**
     * Traffic statistics transaction for the current page. It is created in loadUrlImpl and
     * onPageStarted, fed by mHydroReporter, and ended in onPageStarted and destroy.
     */
    private RuntimeStatistics.H5StatTransaction mStatisticSession;
    private Statistics mStatistics;
    /**
     * Final user agent produced by setUserAgentString. It is also sent as the User-Agent header of
     * HydroNetStack and LWP requests, and in the click info of the V2 URL check.
     */
    private String mUserAgent;
    /**
     * Adds this view's white-link check to the shared JsapiPermissionManager. init registers it
     * and handleDestroy removes it, so the manager stops calling into a finished view.
     */
    private JsapiPermissionManager.LegacyUrlVerifier mLegacyVerifier = new JsapiPermissionManager.LegacyUrlVerifier() {
        @Override
        public boolean isVerified(String url) {
            return isUrlInWhiteLinkList(url);
        }
    };

    /**
     * Every constructor runs init right after the super constructor, so the core view and its
     * settings already exist when init configures them.
     */
    @Deprecated
    public RimetWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init(context);
    }

    public RimetWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RimetWebView(Context context, boolean p) {
        super(context, p);
        init(context);
    }

    public RimetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RimetWebView(Context context) {
        super(context);
        init(context);
    }
    /**
     * True for about one second after an over-scroll past the top. isCurrentScrollTopInner reads
     * it, and a delayed runnable in coreOverScrollBy resets it.
     */
    private boolean mCurrentScroll2Top = false;

    @Override
    public boolean isCurrentScrollTopInner() {
        return mCurrentScroll2Top;
    }

    /**
     * Configures the view once per construction. The order is: inner clients, verifiers, settings,
     * user agent, cookies, JS interfaces, listeners. Most later methods assume these objects
     * exist.
     */
    private void init(Context context)
    {
        // Loads the configuration that shouldInterceptRequest later consults through
        // DocSafeDomainHelper.isSafeDomain.
        DocSafeDomainHelper.initConfig();

        // The inner clients carry the navigation, request and dialog logic defined later in this
        // class.
        mInnerAgentWebViewClient = new InnerAgentWebViewClient();
        bindWebViewClient(mInnerAgentWebViewClient);


        mInnerAgentWebChromeClient = new InnerAgentWebChromeClient();
        bindWebChromeClient(mInnerAgentWebChromeClient);


        if (!CommonUtils.isSdkVersionAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes the searchBoxJavaBridge_ object that older system web views expose to page
            // scripts. removeJavascriptInterface exists from API 11.
            this.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }

        mLongRenderDetectorNew = new LongRenderDetectorNew();

        // Both overloads ignore the headers and answer from isUrlInWhiteLinkList, so the wrapper's
        // secure checks follow the same rule as the rest of this class.
        setVerifier(new SecureWebView.Verifier() {
            @Override
            public boolean isSecure(String url) {
                return isUrlInWhiteLinkList(url);
            }

            @Override
            public boolean isSecure(String url, Map<String, String> headers) {
                return isUrlInWhiteLinkList(url);
            }
        });
        // Fills mNormalUrlList before any URL can be loaded.
        initUrlAccessExtensions();
        JsapiPermissionManager.getInstance().addVerifier(mLegacyVerifier);

        // 规范化配置
        DDWebSettings settings = getSetting();
        if (settings != null) {
            settings.setDomStorageEnabled(true);
            settings.setSavePassword(false);
            settings.setDatabaseEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setAllowFileAccess(true);

            // 开发态下且开启了关闭smartapp缓存的开发者选项
            devNoCache = PreferenceUtils.getBoolean(AppContextHolder.getInstance().getContext(), "pref_key_settings_developer_options_smartapp_cache");
            if (devNoCache) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
            settings.setAppCachePath(context.getDir("cache", Context.MODE_PRIVATE).getPath());
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setUseWideViewPort(true);

            settings.setDefaultTextEncodingName("utf-8");
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
            settings.setSupportZoom(true); // 支持缩放
            settings.setTextSize(WebSettings.TextSize.NORMAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setPluginState(WebSettings.PluginState.ON);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                settings.setDisplayZoomControls(false);
            }
            // File access stays enabled for asset pages, but a page loaded from a file URL may not
            // read other file URLs or content from any other origin.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);

            // Applies only when getCoreType() is 2 and the core view is a system
            // android.webkit.WebView; mixed content then follows the compatibility mode of the
            // system settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getCoreType() == 2) {
                View view = getCoreView();
                if (view != null && view instanceof android.webkit.WebView) {
                    android.webkit.WebSettings systemSettings = ((android.webkit.WebView) view).getSettings();
                    if (systemSettings != null) {
                        systemSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }
                }
            }

            // The user agent is built as the core's default, a space, the app's user agent and,
            // when enabled, the UT4Aplus token. setUserAgentString then appends or replaces
            // further parts and stores the result in mUserAgent.
            if (RuntimeUtil.isEnableUt4Aplus()) {
                setUserAgentString(context, StringUtils.concat(new String[]{settings.getUserAgentString(), " ", MainModuleInterface.getInterfaceImpl().getUserAgent(), " ", "UT4Aplus/0.2.25"}));
            }else{
                setUserAgentString(context, StringUtils.concat(new String[]{settings.getUserAgentString(), " ", MainModuleInterface.getInterfaceImpl().getUserAgent()}));
            }
            // setHardwareAccelSkiaEnabled is looked up by reflection because the core's
            // WebSettings class may not declare it. When it is absent, or the call throws, only a
            // log line is written.
            Method setHardwareAccelSkiaEnabled = null;
            try {
                setHardwareAccelSkiaEnabled = WebSettings.class.getMethod("setHardwareAccelSkiaEnabled", boolean.class);
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "the setHardwareAccelSkiaEnabled is not defined");

            }
            if (setHardwareAccelSkiaEnabled != null) {
                Log.i(TAG, "the setHardwareAccelSkiaEnabled is defined");
                try {
                    setHardwareAccelSkiaEnabled.invoke(settings, true);
                } catch (IllegalAccessException e) {
                    Log.i(TAG, "call setHardwareAccelSkiaEnabled error");
                } catch (InvocationTargetException e) {
                    Log.i(TAG, "call setHardwareAccelSkiaEnabled error");
                }
            }
            // Runs only inside the settings branch, so a view without settings leaves
            // accessibility untouched.
            disableAccessibility();
        }


        // 开关打开时强制允许第三方 Cookie
        if (SwitchManager.isFeatureOpen("ra_7035x_cookie_third_android")) {
            // Exceptions from the cookie manager are traced and swallowed, so a core without this
            // call still finishes init.
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(this, true);
                RuntimeTrace.trace("H5", null, "SDk version above android L so forcibaly enabling ThirdPartyCookies ");
            } catch (Exception e) {
                RuntimeTrace.trace("H5", null, "SDk version above android L so forcibaly enabling ThirdPartyCookies ", new Object[]{e.getMessage()});
            }
        }

        // mStatistics is only tested for null later, in onReceivedSslError, before the SSL status
        // is committed.
        mStatistics = (Statistics) Doraemon.getArtifact("STATISTICS");

        // The executor and the permission service are handed to the parent web view, which runs
        // JS-API work with them.
        setExecutorService(NuvaExecutor.getInstance());
        setPermissionService(JsapiPermissionManager.getInstance());

        // Handles the reportPageSuccess call of the statistics interface: the page reports its URL
        // and whether it looked blank. Every call returns an empty string at once; the rest
        // continues in the status callback, and a JSON error is only printed.
        addSecureJsInterface(new WebViewWrapper.SecureJsInterface() {
            @Override
            public String invoke(String bizName, final JSONObject param) {
                if ("reportPageSuccess".equals(bizName)) {
                    try {
                        final String url = param.getString("url");
                        final boolean isBlank = param.optBoolean("isBlank", false);
                        // A status of false means the service reports the page as unavailable, and
                        // showTelErrorDig shows its contact number. A status of true with isBlank
                        // raises the blank warning and traces the reported HTML. Unless the config
                        // disables it, it then looks up the app's contact through showErrorDialog.
                        UrlStatusManager.getInstance().checkUrlStatus(url, getActivity(), new UrlStatusManager.Callback() {
                            @Override
                            public void onSuccess(UrlStatusManager.UrlStatus urlStatus) {
                                boolean status = urlStatus.status;
                                if (!status) {
                                    showTelErrorDig(urlStatus);
                                } else {
                                    if (isBlank) {
                                        AlarmManager.getInstance().openWebViewBlankWarn(url, true);
                                        String html = param.optString("html", "");
                                        RuntimeTrace.trace("H5", null, "reportPageBlank", new Object[]{"url=", url, "html=", html});
                                        if (!RuntimeUtil.isDisableBlankPageShowErrorDialog()) {
                                            showErrorDialog(url);
                                        }
                                        // isBlank is true in this branch, so the committed value
                                        // is always false.
                                        RuntimeStatistics.commitStatus("BlankPage", url, isBlank == false);
                                    }
                                }
                            }

                            @Override
                            public void onError(String error) {
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }
        }, "statistics");
        // Attributes the traffic of each finished HydroNetStack request to the current page's
        // statistics session; nothing is recorded while no session exists.
        mHydroReporter = new HydroNetStack.ReportListener() {
            @Override
            public void reportTrafficLength(String url, long length) {
                if (mStatisticSession != null) {
                    mStatisticSession.commit(url, length);
                }
            }
        };
        // Both callbacks read mCurrentUrl when they fire. Statistics are therefore keyed by the
        // domain of the page that is current at that moment, not when the request started.
        mHydroTrafficListener = new HydroNetStack.TrafficListener() {
            @Override
            public void startStats(String pageID) {
                HydroNetStack.getInstance().startNetworkMonitorStats(pageID, RuntimeUtil.getDomain(mCurrentUrl));
            }

            @Override
            public void endStats(String pageID) {
                HydroNetStack.getInstance().endNetworkMonitorStats(pageID, RuntimeUtil.getDomain(mCurrentUrl));
            }
        };
        // dingExtentionClient stays null when the core has no extension, and doPermissionRequest
        // then does nothing.
        if (getUCExtension() != null) {
            dingExtentionClient = new DingExtentionClient.DingExtentionClientBuilder()
                    .setWebView(this).createDingExtentionClient();
            getUCExtension().setClient(dingExtentionClient);
        }
        RuntimeLog.getInstance().addRuntimeLifeCycle("webview_init");

        // Under the keep-alive gray switch the view sits on a MutableContextWrapper. The download
        // listener then gets the wrapped base context instead of the wrapper, so its intents start
        // from that context.
        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android") && context instanceof MutableContextWrapper){
            setDownloadListener(((MutableContextWrapper) context).getBaseContext());
        } else {
            setDownloadListener(context);
        }
        RuntimeStatistics.commitUCCorePV(getCoreType());
        // Conversation id captured once, at construction, and sent with the V2 URL check. It is
        // not refreshed later.
        mCid = IMInterface.getInterfaceImpl().getCurrentConversationId();

        if (SwitchManager.isGrayOpen("ga_6555x_dtprotect_monitor_android")){
            initDTProtect(context);
        }
        // Records when init finished, for the business timestamp report.
        if(SwitchManager.isFeatureOpen("ra_7010x_biz_timestamps_android")){
            RuntimePerformanceMagician.getInstance().setInitEndTime(System.currentTimeMillis());
        }
    }

    /**
     * Creates a SafeGuardMain on the given context and asks it to report monitoring data; init
     * calls this under its gray switch.
     */
    public void initDTProtect(Context context){
        SafeGuardMain safeGuardMain = new SafeGuardMain(context);
        safeGuardMain.reportMonitor();
    }

    /**
     * Reports a risk event when riskTime, a decimal string in ms, is strictly after the last page
     * start and less than 2000 ms after it. Example: with a page start at 10000, riskTime 11500
     * gives a difference of 1500 and is reported, while 12500 or 9000 are not. A riskTime that is
     * not a number makes Long.parseLong throw out of this method. Nothing is reported before any
     * page has started.
     */
    public static void checkDTProtectInfo(String risk_info, String riskTime){
        if(mDTTimeStamp != -1 && !TextUtils.isEmpty(mDTUrl)){

            long riskTimeL = Long.parseLong(riskTime);

            //小于2s认为有风险
            if((riskTimeL-mDTTimeStamp) < 2*1000 && riskTimeL > mDTTimeStamp){

                // The model carries the security token, the current uid, and the page URL and time
                // recorded by onPageStarted. The version fields go out as empty strings.
                final RiskActionModel model = new RiskActionModel();
                model.umid_token = getSecurityToken(AppContextHolder.getInstance().getContext());
                model.uid = String.valueOf(AccountInfoManager.getInstance().getCurrentUid());
                model.app_version = "";
                model.os_version = "";
                model.risk_type = 1;
                model.cur_url = mDTUrl;
                model.url_time = mDTTimeStamp;
                model.risk_info = risk_info;
                model.risk_time = riskTimeL;
                model.sdk_ver = 240;
                model.reserve = "";
                // The IDL call runs on a new background thread, and its result is only traced.
                CommonUtils.newThread("PostDTRiskInfo").start(new Runnable() {
                    @Override
                    public void run() {
                        ServiceFactory.get(RiskActionVerifyIService.class).checkAndProcessRiskAction(model, new LoadCallback<RiskActionResultModel>(){
                            @Override
                            public void onLoadSuccess(RiskActionResultModel o) {
                                RuntimeTrace.trace("lwp", mDTUrl, TAG, new Object[]{"post risk success, risk_value: " + o.risk_value + " is_block: " + o.is_block});
                            }
                            @Override
                            public void onException(String code, String reason, Throwable exception) {
                                RuntimeTrace.trace("lwp", mDTUrl, TAG, new Object[]{"post risk fail, code: " + code + "reason: " + reason});
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Moves a reused view to a new host context. It swaps the MutableContextWrapper base, rebinds
     * the download listener, and for an Activity calls the inherited update(WebView, Activity). A
     * null context changes nothing.
     */
    public void update(Context context){
        if (context == null){
            return;
        }
        if (getContext() instanceof MutableContextWrapper){
            ((MutableContextWrapper) getContext()).setBaseContext(context);
        }
        setDownloadListener(context);
        if (context instanceof Activity){
            update(this, (Activity) context);
        }
    }

    /**
     * Runs only for exclusive app builds. It copies each non-empty domain of each domain config
     * into mNormalUrlList, skipping null configs, empty lists and duplicates.
     */
    private void initUrlAccessExtensions() {
        if (!ExclusiveUtils.isExclusiveApp()){
            return;
        }
        List<DomainConfig> domainConfigs = DomainConfigManager.getInstance().getDomainConfigs();
        if (domainConfigs == null) {
            return;
        }
        for (DomainConfig config : domainConfigs) {
            if (config == null) {
                continue;
            }
            List<String> domains = config.getDomains();
            if (CollectionUtils.isEmpty(domains)) {
                continue;
            }
            for (String domain : domains) {
                if (!TextUtils.isEmpty(domain) && !mNormalUrlList.contains(domain)) {
                    mNormalUrlList.add(domain);
                    LogUtils.log("extensionSdk", "extensionSdk", "append white host " + domain);
                }
            }
        }
    }

    private GestureDetector mGestureDetector;

    /**
     * Both the normal key handling and the offline interceptor see every key event; the event
     * counts as handled if either of them handles it.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event){
        boolean result = super.onKeyDown(keyCode, event);
        boolean offlineResult = false;
        if (mInterceptor != null){
            offlineResult = mInterceptor.handleKeyDown(getActivity(), keyCode, event);
        }
        return result || offlineResult;
    }

    /**
     * Registers a JS provider with the core extension for this URL when the WPK config is on. The
     * provider answers two callback types: type 16 returns meta tags and type 1 returns the script
     * to inject; any other type gets an empty string. Whether nuva JS is injected is decided on
     * each callback by isEnableInjectNuvaJsViaUcProvider for the URL captured here. Any exception
     * is traced.
     */
    private void initWPKBizConfig(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (WPKConfig.isWPKConfigOpen()) {
            try {
                UCExtension extension = getUCExtension();
                if (extension != null) {
                    extension.setInjectJSProvider(new DDUCExtension.InjectJSProvider() {
                        @Override
                        public String getJS(int type, String data) {
                            boolean isInject = isEnableInjectNuvaJsViaUcProvider(url);
                            if (type == 16) {  //此时还未创建DOM对象, 因此无法通过js注入js代码, 只能通过meta标签告诉kernel
                                StringBuilder dom = new StringBuilder();
                                // With the switch on, the business id goes into the low-priority
                                // meta tag; otherwise the builder is replaced by the high-priority
                                // tag. In both cases the nuva_forward tag is appended only when
                                // injection is enabled.
                                if(SwitchManager.isFeatureOpen("ra_5135_disable_wpk_degrade_android")){
                                    dom.append("<meta name=\"wpk-bid_lowpri\" content=\"").append(WPKConfig.getWPKBusinessIDByUrl(url)).append("\"> ");
                                } else{
                                    dom = new StringBuilder("<meta name=\"wpk-bid_highpri\" " +
                                            "content=\"" + WPKConfig.getWPKBusinessIDByUrl(url) + "\"> ");
                                }

                                if (isInject) {
                                    dom.append("\n<meta name=\"nuva_forward\" content=\"true\"> ");
                                }
                                return dom.toString();
                            } else if (type == 1) {
                                String js = "";
                                if (isInject) {
                                    RuntimePerformanceMagician.getInstance().setJsInjectTime(url, System.currentTimeMillis(), true);
                                    setInjectStatus(true);
                                    RuntimeTrace.trace("JsApi", mCurrentUrl, TAG, new Object[]{"inject nuvaJs in UC Provider", url});
                                    js = getJs(getNuvaJsPath(url));
                                } else {
                                    setInjectStatus(false);
                                    RuntimeTrace.trace("JsApi", mCurrentUrl, TAG, new Object[]{"inject nuvaJs not in UC Provider", url});
                                    js = SchemeHelper.getHeadStartInjectJs(mCurrentUrl);
                                }
                                return js;
                            }
                            return "";
                        }
                    }, 17);
                }
            }catch (Throwable e){
                RuntimeTrace.trace("WPK", "", TAG, new Object[]{"initWPKBizConfig exception: ", e.getMessage()});
            }
        }
    }

    /**
     * Fetches the app malfunction config only for URLs starting with http (which includes https)
     * whose host does not end with one of the special domains. Both success and failure call
     * notifyPageStatusCheckDone, so waiters are released either way. Under the gray switch, an
     * app-link page that has a type but no app id skips the fetch and is marked done at once. Any
     * exception is traced.
     */
    private void getAppMalfunctionConfig(final String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            // 特殊域名不做检测
            try {
                String host = RuntimeUtil.getDomain(url);
                if (TextUtils.isEmpty(host)) {
                    return;
                }
                for (String domain:AliSpecialDomains.sAliSpecialDomains) {
                    if (host.endsWith(domain)) {
                        return;
                    }
                }

                if (SwitchManager.isGrayOpen("ga_6320x_h5_new_about_android")) {
                    if (!hasCheckPageStatus) {
                        if (getActivity() instanceof CommonWebViewActivity) {
                            String appLinkAppId = ((CommonWebViewActivity) getActivity()).getAppLinkAppId();
                            int appLinkAppType = ((CommonWebViewActivity) getActivity()).getAppLinkAppType();
                            if (TextUtils.isEmpty(appLinkAppId) && appLinkAppType > 0) {
                                hasCheckPageStatus = true;
                                notifyPageStatusCheckDone();
                                return;
                            }
                        }
                        UrlStatusManager.getInstance().getAppMalfunctionConfig(new LoadCallback<AppMalfunctionConfigModel>() {
                            @Override
                            public void onLoadSuccess(AppMalfunctionConfigModel model) {
                                notifyPageStatusCheckDone();
                            }

                            @Override
                            public void onException(String s, String s1, Throwable throwable) {
                                notifyPageStatusCheckDone();
                            }
                        });
                    }
                } else{
                    UrlStatusManager.getInstance().getAppMalfunctionConfig(new LoadCallback<AppMalfunctionConfigModel>() {
                        @Override
                        public void onLoadSuccess(AppMalfunctionConfigModel model) {
                            notifyPageStatusCheckDone();
                        }

                        @Override
                        public void onException(String s, String s1, Throwable throwable) {
                            notifyPageStatusCheckDone();
                        }
                    });
                }
            } catch (Throwable e) {
                RuntimeTrace.trace("RuntimeStart", url, TAG, new Object[]{"getAppMalfunctionConfig exception: ", e.getMessage()});
            }
        }
    }

    /**
     * Acts only on API 17. If accessibility is enabled, it calls the private setState method of
     * AccessibilityManager by reflection with 0. Any failure, including the method being absent,
     * is logged and ignored.
     */
    private void disableAccessibility() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am == null) {
                return;
            }
            if (!am.isEnabled()) {
                return;
            }
            Class accessibilityManager = am.getClass();
            if (accessibilityManager == null) {
                return;
            }
            Method setState = accessibilityManager.getDeclaredMethod("setState", int.class);
            if (setState == null) {
                return;
            }
            setState.setAccessible(true);
            setState.invoke(am, 0);
        } catch (Exception e) {
            Log.i(TAG, "disableAccessibility error");
        }
    }

    /**
     * Returns true only in debug mode and only when url starts with one of mIgnoreWarnUrls. An
     * empty url or release mode gives false.
     */
    private boolean shouldWarnBlank(boolean isDebug, String url) {
        boolean shouldWarn = false;
        if (isDebug) {
            for (String ignoredUrl : mIgnoreWarnUrls) {
                if (!TextUtils.isEmpty(url) && url.startsWith(ignoredUrl)) {
                    shouldWarn = true;
                    break;
                }
            }
        }
        return shouldWarn;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in. A toast is shown when
     * MultiTaskManager cannot start it.
     */
    private void createSystemCall(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!MultiTaskManager.jumpActivity(getActivity(), intent)) {
            CommonUtils.showToast(R.string.system_call_fail_tip);
        }
    }

    /**
     * Implemented by the hosting screen. The file chooser methods receive wrapped callbacks that
     * turn a null result into Uri.EMPTY. showChooseFileDialog or openCamera is called only after
     * the callback is registered.
     */
    public interface IRimetWebViewCallback {
        public void showCloseButton();

        public void showNavBar();

        public void showChooseFileDialog(boolean acceptVideo, boolean acceptImage);

        public void onShowFileChooser(ValueCallback<Uri[]> uploadFile);

        public void openCamera();

        public void openFileChooser(ValueCallback<Uri> uploadFile);
    }

    /**
     * Called through the long-render detectors started in onPageStarted when a page takes too long
     * to render.
     */
    public interface IRimetWebViewPageCallBack {
        public void afterLongRender();
    }

    public void setRimetWebViewCallback(IRimetWebViewCallback rimetWebViewCallback) {
        this.mRimetWebViewCallback = rimetWebViewCallback;
    }

    public void setRimetWebViewPageCallback(IRimetWebViewPageCallBack rimetWebViewPageCallback) {
        this.mRimetWebViewPageCallback = rimetWebViewPageCallback;
    }

    /**
     * Only drops the reference. freeContext calls it so that a kept-alive view stops calling into
     * the old screen.
     */
    public void removeRimetWebViewCallback() {
        if (mRimetWebViewCallback != null) {
            mRimetWebViewCallback = null;
        }
    }

    public void removeRimetWebViewPageCallback() {
        if (mRimetWebViewPageCallback != null) {
            mRimetWebViewPageCallback = null;
        }
    }

    /**
     * Looks up the micro app id for url and asks the store service for its contact info; the
     * contactInfo entry is shown by showTelErrorDig. A missing or non-numeric app id makes
     * parseLong throw, which is printed and ends the method without a dialog.
     */
    private void showErrorDialog(String url) {
        RuntimeAppInfoCacheMananger.TempMicroAppInfo tmi = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(url);
        String appId = tmi != null ? tmi.appId : "";

        long id = Long.MAX_VALUE;
        try {
            id = Long.parseLong(appId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (Long.MAX_VALUE == id) {
            return;
        }

        MicroAppStoreIServiceImpl impl = new MicroAppStoreIServiceImpl();
        // The callback is wrapped by the event butler together with the current Activity. Progress
        // and failures are ignored, so no dialog appears when the lookup fails.
        impl.isvContactInfoByApp(id, ArtifactHelper.getEventButler().newCallback(new DataCallback<Map<String, String>>() {
            @Override
            public void onDataReceived(Map<String, String> data) {
                if (data != null) {
                    String tel = data.get("contactInfo");
                    showTelErrorDig(tel);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {

            }
        }, DataCallback.class, getActivity()));
    }

    /**
     * Both download callbacks go to doDownLoadStart with the URL and the MIME type; in the
     * extended callback the type is its fifth argument.
     */
    private void setDownloadListener(final Context context) {
        setDownloadListener(new DownloadExtensionListener() {
            @Override
            public void onDownloadStart(String src, String s, String s1, String fileType, long expectedByteSize) {
                doDownLoadStart(context, src, fileType);
            }

            @Override
            public void onDownloadStartEx(String data, String data1, String data2, String extension,
                                          String extension2, long extension3, boolean canShowProgress, boolean b3, String s6, String s7, ArrayList<String> arrayList) {
                doDownLoadStart(context, data, extension2);
            }
        });
    }

    /**
     * Handles a download started by the page. The long-render detector is told first. Then image
     * types may open the in-app picture preview, types the space module can preview open there,
     * and anything else becomes an ACTION_VIEW intent. The intent uses getRealUrl, so a
     * DNS-rewritten address is mapped back to the original URL.
     */
    public void doDownLoadStart(Context context, String url, String fileType) {
        String realUrl = getRealUrl(url);

        if (SwitchManager.isFeatureOpen("ra_5176x_new_long_render_android") && mLongRenderDetectorNew != null ) {
            mLongRenderDetectorNew.downloadStart(url);
        } else {
            LongRenderDetector.getInstance().downloadStart(url);
        }
        Intent intent = null;
        // Video and audio set an explicit type on the intent. Other types leave the intent typed
        // only by its URL.
        if (fileType.startsWith(CHOOSE_FILE_ACCEPT_VIDEO_PRE)
                || fileType.startsWith("audio")) { // 视频或者音频
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(realUrl), fileType);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(realUrl));
        }
        // Under this gray switch the preview receives the real URL and the method ends, so no
        // intent is sent for images.
        if (GrayUtil.enableInterceptImagePreview()
                && fileType.startsWith(CHOOSE_FILE_ACCEPT_IMAGE_PRE)) { // 图片
            PhotoObject photoObject = new PhotoObject();
            photoObject.url = realUrl;
            PhotoObject[] photoList = {photoObject};
            MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(getActivity(),
                    new Bundle(), true, false, photoList);
            return;
        }
        // This branch receives the original download URL, not the mapped one.
        if(SpaceInterface.getInterfaceImpl().supportWpsPreview(fileType)){
            SpaceInterface.getInterfaceImpl().navToWpsPreview(context, fileType, url);
            return;
        }
        try {
            // The intent is started when some Activity resolves it, or, without resolving, when
            // isGpTarget30 holds. Failures are traced.
            ComponentName component = intent.resolveActivity(context.getPackageManager());
            if(component != null || RuntimeUtil.isGpTarget30(context)){
                MultiTaskManager.jumpActivity(context, intent);
            }
        } catch (Exception e) {
            RuntimeTrace.trace("H5", url, TAG, new Object[]{"doDownLoadStart: ", e.getMessage()});
        }
    }

    /**
     * Exceptions from the core during focus changes are printed and swallowed instead of reaching
     * the host. onDetachedFromWindow below does the same.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True once destroy has run. */
    public boolean isDestroied() {
        return mIsDestroyed;
    }

    /**
     * Ends the statistics and JS-API sessions, then sets mIsDestroyed before any teardown, so
     * asynchronous callbacks arriving meanwhile load nothing. The view is then hidden, stopped,
     * removed from its parent and the core destroyed. Any Throwable during teardown is printed and
     * swallowed.
     */
    @Override
    public void destroy() {
        if(mStatisticSession != null) {
            mStatisticSession.end();
        }
        JsapiPermissionManager.getInstance().endSession(hashCode(), getUrl());
        mIsDestroyed = true;

        // After this, getRealUrl returns its input unchanged because the map is null.
        if (mUrlMap != null) {
            mUrlMap.clear();
            mUrlMap = null;
        }

        // The set is static, so this also clears entries added by other views.
        mLwpDegradedUrls.clear();

        try {
            HydroNetStack.getInstance().cancel();
            setVisibility(View.GONE);
            stopLoading();
            DDWebSettings settings = getSetting();
            if (settings != null) {
                settings.setSupportZoom(false);
                settings.setDisplayZoomControls(false);
            }
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            removeAllViews();
            if (mInterceptor != null){
                mInterceptor.clean();
                mInterceptor = null;
            }
            super.destroy();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every measure pass also requests a redraw before the parent measures.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Below API 19, the first ACTION_DOWN also sends one onScrollChanged with equal old and new
     * positions, and isSync keeps it to once per view. A Throwable from the core is printed and
     * the event is reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    if (isSync) {
                        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                        isSync = false;
                    }
                }
            }
            return super.onTouchEvent(ev);
        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * The detector set by setGestureDetector observes every event but never consumes it; dispatch
     * always continues to the parent.
     */
    @Override
    public boolean coreDispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.coreDispatchTouchEvent(ev);
    }

    /**
     * Calls handleResume rather than super.onResume; onSuperResume does the plain resume. The
     * network stack is resumed and both listeners registered.
     */
    @Override
    public void onResume() {
        super.handleResume();
        HydroNetStack.getInstance().resume();
        HydroNetStack.getInstance().registerTrafficListener(mHydroTrafficListener);
        HydroNetStack.getInstance().registerReportListener(mHydroReporter);
        RuntimeLog.getInstance().addRuntimeLifeCycle("webview_onResume");

        if (mLongRenderDetectorNew != null){
            mLongRenderDetectorNew.onResume();
        }
        String originalUrl = "";
        Activity activity = getActivity();
        if (activity instanceof CommonWebViewActivity) {
            originalUrl = ((CommonWebViewActivity) activity).getOriginalUrl();
        } else if (activity instanceof DragDropOnlineActivity){
            originalUrl = ((DragDropOnlineActivity) activity).getOriUrl();
        }
        // A new stay-time helper is made on every resume. It uses the original URL of a hosting
        // CommonWebViewActivity or DragDropOnlineActivity, or an empty string for other hosts.
        mH5StayTimeHelper = new H5StayTimeHelper(getActivity(), originalUrl);
        mH5StayTimeHelper.pageOpen();
    }

    public void onSuperResume() {
        super.onResume();
    }

    /**
     * Reverses onResume: listeners are unregistered and the network stack paused before
     * handlePause, then the stay-time helper records mCurrentUrl.
     */
    @Override
    public void onPause() {
        HydroNetStack.getInstance().unregisterTrafficListener(mHydroTrafficListener);
        HydroNetStack.getInstance().unregisterReportListener(mHydroReporter);
        HydroNetStack.getInstance().pause();
        RuntimeLog.getInstance().addRuntimeLifeCycle("webview_onPause");
        if (mLongRenderDetectorNew != null){
            mLongRenderDetectorNew.onPause();
        }
        super.handlePause();
        if (mH5StayTimeHelper != null) {
            mH5StayTimeHelper.pagePause(mCurrentUrl);
        }
    }

    /**
     * Removes the legacy verifier added in init and releases the long-render detector before the
     * parent's handleDestroy. Which detector is released follows the same feature switch that
     * chose it during loading.
     */
    @Override
    public void handleDestroy() {
        JsapiPermissionManager.getInstance().removeVerifier(mLegacyVerifier);
        BlankPageDetector.getInstance().exitWebView();
        if(SwitchManager.isFeatureOpen("ra_5176x_new_long_render_android") && mLongRenderDetectorNew != null){
            mLongRenderDetectorNew.release();
            mLongRenderDetectorNew = null;
        }else{
            LongRenderDetector.getInstance().exitWebView();
        }
        RuntimeLog.getInstance().addRuntimeLifeCycle("webview_onDestroy");
        super.handleDestroy();
    }

    public void onSuperPause() {
        super.onPause();
    }

    /**
     * Registers NajsCommunicator under both the secure interface and the plain JavaScript
     * interface named dingtalk, once while mCommunicator is set. The secure interface answers
     * getAccount and setAccount and returns an empty string for other names or bad params. The
     * whole step is skipped under the disabling gray switch.
     */
    private void makeSureCommunicator() {
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_511x_disable_msc_func_android")) {
            return;
        }
        if (mCommunicator == null) {
            mCommunicator = new NajsCommunicator();
            WebViewWrapper.SecureJsInterface jsInterface = new WebViewWrapper.SecureJsInterface() {
                @Override
                public String invoke(String bizName, JSONObject param) {
                    if ("getAccount".equals(bizName)) {
                        try {
                            String key = param.getString("key");
                            return mCommunicator.getAccount(key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("setAccount".equals(bizName)) {
                        try {
                            String key = param.getString("key");
                            String json = param.getString("json");
                            mCommunicator.setAccount(key, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return "";
                }
            };
            addSecureJsInterface(jsInterface, "dingtalk");
            if (mCommunicator != null) {
                addJavascriptInterface(mCommunicator, "dingtalk");
            }
        }
    }

    /**
     * Removes both registrations and drops the communicator. Below API 11 nothing is removed.
     */
    private void removeCommunicator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("dingtalk");
            removeSecureJsInterface("dingtalk");
            mCommunicator = null;
        }
    }

    /**
     * When a URL is already loaded, the interface is added only if that URL passes the white-link
     * check, wrapped in CommonJavascriptInterfaceProxy. For a page that is not white-listed, the
     * interface is neither added nor kept. Before any URL it is queued in mPendingInterfaces until
     * loadUrlImpl loads a white-listed URL.
     */
    public void addJSInterface(WebViewWrapper.SecureJsInterface js, final String bizName) {
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (isUrlInWhiteLinkList(url)) {
                CommonJavascriptInterfaceProxy realJs = new CommonJavascriptInterfaceProxy(js);
                this.addSecureJsInterface(realJs, bizName);
            }
        } else {
            if (mPendingInterfaces == null) {
                mPendingInterfaces = new HashMap<String, WebViewWrapper.SecureJsInterface>();
            }
            mPendingInterfaces.put(bizName, js);
        }
    }

    /**
     * Entry point for most loads. WPK config uses the raw URL, handleSpecialUrl normalises it, and
     * the access check plus the load are posted to the main thread. The malfunction config fetch
     * starts immediately. When shouldAccess returns false, the load happens later from the
     * URL-check callback.
     */
    @Override
    public void loadUrl(String url) {
        RuntimeLog.getInstance().addUrlForward(url);
        if (!TextUtils.isEmpty(url)) { // 传空的url时会crash
            initWPKBizConfig(url);

            final String urlString = handleSpecialUrl(url);

            // Set before the posted load runs, so the view already has the common background
            // colour when the page starts.
            if (enableDarkmode(urlString)) {
                this.setBackgroundColor(ResourceUtils.getColor(R.color.ui_common_bg_color));
            }
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (shouldAccess(urlString)) {
                        loadUrlImpl(urlString);
                    }
                }
            });
            getAppMalfunctionConfig(urlString);
        }
    }

    /**
     * Unlike loadUrl(String), this checks access on the calling thread and skips handleSpecialUrl,
     * WPK config, dark mode and the malfunction fetch. If shouldAccess defers, the later load from
     * the check callback carries no extra headers.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        RuntimeLog.getInstance().addUrlForward(url);
        if (shouldAccess(url)) {
            loadUrlImpl(url, additionalHttpHeaders);
        }
    }

    /**
     * Marks the view as refreshing, which makes later intercepted requests send Cache-Control
     * max-age=0. Unless the view is customized, it also starts the blank-page check for
     * mCurrentUrl.
     */
    @Override
    public void reload() {
        isRefreshing = true;
        final String url = this.mCurrentUrl;
        WebLogger.getInstance().logLow("", "reload", url);
        if (getActivity() != null && !isCustomized()) {
            BlankPageDetector.getInstance().enterReload(getActivity(), url);
        }
        super.reload();
    }

    /**
     * Under the scroll-top fix, a downward pull at scrollY 0 (deltaY below 0) lets a
     * DragDropOnlineActivity intercept layout and sets mCurrentScroll2Top; a posted runnable
     * clears the flag after 1000 ms. Any other over-scroll clears both at once. Each pull posts
     * another runnable, so an earlier one can clear the flag less than a second after a later
     * pull.
     */
    @Override
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        Activity activity = getActivity();
        if(DragDropOnlineActivity.checkScrollTopFixEnable() && ((scrollY == 0) && deltaY < 0)){
            if (activity instanceof DragDropOnlineActivity){
                ((DragDropOnlineActivity) activity).setLayoutIntercept(true);
                RuntimeTrace.trace("H5", null, "coreOverScrollBy", new Object[]{"setLayoutIntercept true, deltaY : ", deltaY});
            }
            mCurrentScroll2Top = true;
            RuntimeTrace.trace("H5", null, "coreOverScrollBy", new Object[]{"set mCurrentScroll2Top true, deltaY : ", deltaY});
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurrentScroll2Top = false;
                    RuntimeTrace.trace("H5", null, "coreOverScrollBy", new Object[]{"set mCurrentScroll2Top false -delay"});
                }
            },1000);
        } else if (DragDropOnlineActivity.checkScrollTopFixEnable()) {
            if (activity instanceof DragDropOnlineActivity){
                ((DragDropOnlineActivity) activity).setLayoutIntercept(false);
                RuntimeTrace.trace("H5", null, "coreOverScrollBy", new Object[]{"setLayoutIntercept false"});
            }
            mCurrentScroll2Top = false;
            RuntimeTrace.trace("H5", null, "coreOverScrollBy", new Object[]{"set mCurrentScroll2Top false"});
        }
        return super.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /*
     * 设置办公webview的UA
     */
    private void setUserAgentString(Context context, String UA) {
        // Appends colorScheme/<theme> when that feature is open, then the global container part.
        // An installed LightAppExtPlugin may then rewrite the whole string. The result is stored
        // in the settings and in mUserAgent.
        UA = MiniAppUtil.appendGlobalContainerUA(RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_android_darkmode_ua_4716x")
                ? StringUtils.concat(new String[]{UA, " ", "colorScheme", "/", RuntimeUtil.getColorTheme()}) : UA);
        LightAppExtPlugin themeWebViewImpl = ModuleProxy.get(LightAppExtPlugin.class);
        if (themeWebViewImpl != null) {
            UA = themeWebViewImpl.replaceUserAgent(context, UA);
        }
        if (getSetting() != null) {
            getSetting().setUserAgentString(UA);
        }
        mUserAgent =  UA;
    }

    /**
     * Decides whether url may load now. true means the caller loads it. false means
     * checkRequestingUrl has taken over and will load either the URL or the warning page once
     * verification answers. Not-logged-in users (under a switch) and hosts with a
     * LightAppExtPlugin skip all checks.
     */
    private boolean shouldAccess(String url) {
        String host = RuntimeUtil.getDomain(url);

        // Runs on every check, so the account communicator is gone unless a branch below re-adds
        // it for this URL.
        removeCommunicator();

        Map<String, String> urlMap = new HashMap<String, String>();
        urlMap.put("url", url);
        ArtifactHelper.getStatistics().ctrlClicked("RimetWebView", STATS_MODULE_NAME, urlMap);

        // 未登陆,不做checkApp
        boolean notLogin = SwitchManager.isFeatureOpen("ra_5135x_nologin_h5_check_android") && MainModuleInterface.getInterfaceImpl().getUid() <= 0;
        if (notLogin) {
            return true;
        }

        if (ModuleProxy.get(LightAppExtPlugin.class) != null) {
            return true;
        }

        if (SwitchManager.isFeatureOpen("ga_6325x_fix_url_check_android")) {

            if (FlagHolder.skipUrlCheck || isSafeLocalUrl(url)) {
                return true;
            }
            if (SchemeHelper.isDingtalkHost(url)) {
                return true;
            }
            checkRequestingUrl(url, true);
            return false;
        }

        if (url.startsWith("javascript:") || isUrlInWhiteLinkList(url)) {
            makeSureCommunicator();
            return true;
        }

        if (mNormalUrlList.contains(host) || isSafeLocalUrl(url)) {
            return true;
        }
        checkRequestingUrl(url, true);
        return false;
    }

    /**
     * Adds each queued interface wrapped in CommonJavascriptInterfaceProxy, skipping empty names
     * and null values, then discards the queue so it runs only once.
     */
    private void addPendingInterfaces() {
        if (mPendingInterfaces != null) {
            for (String bizName : mPendingInterfaces.keySet()) {
                if (!TextUtils.isEmpty(bizName)) {
                    WebViewWrapper.SecureJsInterface js = mPendingInterfaces.get(bizName);
                    if (js != null) {
                        CommonJavascriptInterfaceProxy realJs = new CommonJavascriptInterfaceProxy(js);
                        addSecureJsInterface(realJs, bizName);
                    }
                }
            }
            mPendingInterfaces.clear();
            mPendingInterfaces = null;
        }
    }

    /**
     * A cached safe verdict from URLCheckCache avoids the network; otherwise checkRequestUrl asks
     * the verification service. With onFinishLoad false, the check only produces a verdict (and
     * caches it) without loading anything.
     */
    private void checkRequestingUrl(final String url, final boolean onFinishLoad) {
           if(URLCheckCache.checkCacheSafe(url)){
               if (onFinishLoad) {
                   loadUrlImpl(url);
               }
               return ;
           }
           checkRequestUrl(url, onFinishLoad);
    }

    /**
     * Skips verification and loads directly when a LightAppExtPlugin is present, or when the
     * current page is on the host of URL_WARN_URL, so links from the warning page are not checked
     * again. Otherwise the URL is sent with the uid and security token to the V1 or V2 check; V2
     * adds the conversation id and user agent.
     */
    private void checkRequestUrl(final String url, final boolean onFinishLoad) {
        LightAppExtPlugin proxy = ModuleProxy.get(LightAppExtPlugin.class);
        // 外部app环境，不再校验dt
        if (proxy != null) {
            WebLogger.getInstance().logMiddle(mCurrentUrl, url, "checkRequestUrl", "no checkRequestUrl");
            if (onFinishLoad) {
                loadUrlImpl(url);
            }
            return;
        }

        if (mCurrentUrl != null) {
            String host = RuntimeUtil.getDomain(mCurrentUrl);
            if (host != null) {
                String reportDetailHost = RuntimeUtil.getDomain(URL_WARN_URL);
                if (host.equals(reportDetailHost)) {
                    //在report页面不校验URL
                    if (onFinishLoad) {
                        loadUrlImpl(url);
                    }
                    return;
                }
            }
        }

        ConvertCallback<UrlIdentifyModel, UrlIdentifyModel> urlIdentifyCallback = getRequestHandlerExt(url, onFinishLoad);
        long uid = AccountInfoManager.getInstance().getCurrentUid();
        String token = getSecurityToken(AppContextHolder.getInstance().getContext());

        if(!GrayUtil.useCheckAndProcessUrlV2()) {
            ServiceFactory.get(UrlVerifyService.class).checkAndProcessUrl(url, String.valueOf(uid), token, urlIdentifyCallback);
        } else {
            ClickInfoModel clickInfo = new ClickInfoModel();
            clickInfo.cid = mCid;
            clickInfo.ua = mUserAgent;
            ServiceFactory.get(UrlVerifyService.class).checkAndProcessUrlV2(url, String.valueOf(uid), token, clickInfo, urlIdentifyCallback);
        }

    }

    private String mCid;

    /**
     * Builds the callback for the URL check. A result that arrives after destroy is dropped. The
     * verdict comes from Utils.isForbiddenLink, which also receives mNormalUrlList and the URL
     * host. It is cached under its switch, and when onFinishLoad is set it loads either the URL or
     * the warning page.
     */
    private ConvertCallback<UrlIdentifyModel, UrlIdentifyModel> getRequestHandlerExt(final String url, final boolean onFinishLoad) {
        DataCallback<UrlIdentifyModel> dataCallback = new DataCallback<UrlIdentifyModel>() {
            @Override
            public void onDataReceived(UrlIdentifyModel model) {
                String host = RuntimeUtil.getDomain(url);

                if (mIsDestroyed) {
                    return;
                }

                if (model != null){
                    // Remembered for onPageFinished, which posts the page source when the verdict
                    // asked for it.
                    mShouldPostSource = TextUtils.equals(model.result, "POST_SRC");
                }
                boolean forbidden = Utils.isForbiddenLink(model, mNormalUrlList, host);

                if(SwitchManager.isFeatureOpen("ga_6330x_h5_safe_cache_android")){
                    URLCheckCache.cacheResult(url, !forbidden);
                }

                if (onFinishLoad) {
                    if (forbidden) {
                        LogUtils.log("lightapp", "checkUrlSafe", StringUtils.concat(new String[]{"result", model.result}));
                        // The warning page receives the blocked URL and the verdict as query
                        // parameters, both encoded by appendQueryParameter. Example: a forbidden
                        // URL u with result R loads URL_WARN_URL with &url=<encoded
                        // u>&resultType=R appended.
                        String reportUrl = Uri.parse(URL_WARN_URL)
                                .buildUpon()
                                .appendQueryParameter("url", url)
                                .appendQueryParameter("resultType", model.result)
                                .toString();
                        loadUrlImpl(reportUrl);
                    } else {
                        loadUrlImpl(url);
                    }
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            // A failed check raises an alarm and a statistics event marked as backup. It then
            // still loads the URL when onFinishLoad is set, so a failed check does not block
            // navigation.
            @Override
            public void onException(String code, String reason) {
                Map<String, String> arg = new HashMap<String, String>();
                arg.put("type", "7");
                arg.put("error_desc", "white_domain_download_error");
                AlarmManager.getInstance().warn(arg);

                Map<String, String> params = new HashMap<String, String>();
                params.put("net_type", CommonUtils.getNetworkType(getActivity()));
                params.put("error_code", code);
                params.put("isbackup", "1");
                ArtifactHelper.getStatistics().ctrlClicked("RimetWebView", STATS_MODULE_NAME, params);
                if (onFinishLoad) {
                    loadUrlImpl(url);
                }
            }
        };
        // The converter passes the model through unchanged; it only adapts the DataCallback to the
        // ConvertCallback type the service takes.
        return new ConvertCallback<UrlIdentifyModel, UrlIdentifyModel>(dataCallback) {

            @Override
            public UrlIdentifyModel convertDo(UrlIdentifyModel model) {
                return model;
            }
            };
    }

    /**
     * Returns the token from the security guard component. When the manager is missing or throws,
     * the default declared above is returned, and the exception is only printed.
     */
    public static String getSecurityToken(Context context) {
        String umid = "000000000000000000000000";
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if (securityGuardManager != null) {
                umid = securityGuardManager.getUMIDComp().getSecurityToken(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return umid;
    }


    private void loadUrlImpl(String url) {
        loadUrlImpl(url, null);
    }

    /**
     * The single step where a URL reaches the core. It returns when the view is destroyed or the
     * URL is empty, then rewrites and trims the URL. For http(s) or allowed file URLs it ends the
     * previous JS-API session, updates mCurrentUrl and mCurrentHost, starts a statistics session,
     * flushes pending interfaces, adds headers, applies the DNS rewrite and cookies, and loads.
     * Any other scheme goes to SchemeHelper as a business URL.
     */
    private void loadUrlImpl(String url, Map<String, String> map) {
        if (mIsDestroyed) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebLogger.getInstance().logLow("", "loadUrl:", url);

        RuntimeLog.getInstance().addRuntimeLifeCycle("webview_loadUrl");
        if (SwitchManager.isFeatureOpen("ra_6526x_offline_stat_android")){
            if (mInterceptor != null){
                RuntimeStatistics.commitH5OfflineStatus(mInterceptor.getMiniAppId(), mInterceptor.getFirstMainDocUrl(), url);
            }
        }
        RuntimePerformanceMagician.getInstance().setRuntimeLoadUrlTime(mCurrentUrl, System.currentTimeMillis());
        // The rewrites run before the scheme check, so isUrlSchemeLegal judges the rewritten URL.
        url = UrlRewriteHelper.rewriteWebViewURL(url);
        url = UrlRewriteHelper.rewritePrepub(url);

        // Trimming is on unless the config turns it off; surrounding spaces would otherwise make
        // the prefix checks below fail.
        if (RuntimeUtil.isConfigSwitchEnabled("url_trim_enable", true)){
            url = url.trim();
        }
        if (isUrlSchemeLegal(url)) {
            if (mCurrentUrl != null) {
                // Ends the permission session keyed by this view's hashCode and the outgoing URL
                // before the new URL replaces it.
                JsapiPermissionManager.getInstance().endSession(hashCode(), mCurrentUrl);
            }
            //停留时间/切换URL时  不重置  URL地址
            if (UICLogin.getInstance().isLoginUrl(url) || ICBULoginHelper.isLoginUrl(url)) {
                // A login URL becomes mCurrentUrl only when nothing was loaded yet, so the page
                // that started the login stays current.
                if (TextUtils.isEmpty(mCurrentUrl)) {
                    mCurrentUrl = url;
                }
            } else {
                mCurrentUrl = url;
            }

            mCurrentHost = Uri.parse(mCurrentUrl).getHost();

            mStatisticSession = RuntimeStatistics.createH5StatTransaction(mCurrentUrl);
            // Pending interfaces are attached only when the URL being loaded is white-listed;
            // otherwise they stay queued.
            if (isUrlInWhiteLinkList(url)) {
                addPendingInterfaces();
            }
            if (map == null) {
                map = new HashMap<String, String>();
            }
            // addHeaders runs after mCurrentUrl was updated and before the DNS rewrite, so its
            // headers describe the original URL.
            addHeaders(url, map);
            // DNS 改写
                String ipurl = UrlRewriteHelper.rewriteDns(url);
                WebLogger.getInstance().logMiddle(mCurrentUrl, url, "loadUrl:", ";ipurl=", ipurl);
                // When the DNS rewrite changed the URL, the rewritten form is loaded, but mUrlMap
                // maps it back so getRealUrl and the white-link check still see the original. Auth
                // cookies are set for the rewritten host, and a Host header carries the original
                // host unless the caller supplied one.
                if (!url.equals(ipurl)) {
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        //根据url设置cookie
                        addCookies(uri, ipurl);
                        mUrlMap.put(ipurl, url);
                        //SmartDns优化的情况下,手动设置host
                        if (!map.containsKey("Host")) {
                            String host = uri.getHost();
                            if (uri != null && map != null) {
                                // getPort returns -1 when the URL has no explicit port, and the
                                // header is then the bare host. Example: port 8443 gives
                                // host:8443.
                                int port = uri.getPort();
                                if (port < 0) {
                                    map.put("Host", host);
                                } else {
                                    map.put("Host", host + ":" + port);
                                }
                            }
                        }
                    }
                    url = ipurl;
                }

            // The blank-page detector receives the URL actually loaded, which may be the rewritten
            // one.
            if (getActivity() != null && !isCustomized()) {
                BlankPageDetector.getInstance().enterLoadUrl(getActivity(), url);
            }
            // The load waits until UidTokenDataSource has tried to set the token cookie, and then
            // runs on success and failure alike. RimetWebView.super.loadUrl bypasses this class's
            // loadUrl override, so the access check is not repeated.
            if (url.contains(DD_ADD_COOKIE)) {
                final Map<String, String> finalMap = map;
                final String finalUrl = url;
                UidTokenDataSource.getInstance().setUidTokenCookie(url, new IUidTokenDataSource.Callback() {
                    @Override
                    public void onSuccess(String token) {
                        RimetWebView.super.loadUrl(finalUrl, finalMap);
                        if (!SwitchManager.isFeatureOpen("ra_637x_rm_anr_code_android")) {
                            LogUtils.log("lightapp", "uidTokenCookie", StringUtils.concat(new String[]{"setUidTokenCookie===success===", DDCookieManager.getCookie(finalUrl)}));
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                        console().error("setUidTokenCookie fail");
                        RimetWebView.super.loadUrl(finalUrl, finalMap);
                        if (!SwitchManager.isFeatureOpen("ra_637x_rm_anr_code_android")) {
                            LogUtils.log("lightapp", "uidTokenCookie", StringUtils.concat(new String[]{"setUidTokenCookie===fail===", DDCookieManager.getCookie(finalUrl)}));
                        }
                    }
                });
            } else {
                super.loadUrl(url, map);
             }
        } else {
            // For other schemes, the business handler receives the current page URL and the
            // target. When it handles the URL, the hosting Activity finishes, except inside an
            // immersive container under its switch.
            boolean result = SchemeHelper.getInstance().handleBusinessUrl(getActivity(), this.getUrl(), url);
            WebLogger.getInstance().logMiddle(mCurrentUrl, url, "loadUrlImpl:", ";result=", result);
            if (SwitchManager.isFeatureOpen("ra_6550x_immerse_jump_out_android") && getImmerseCtnrController() != null) {
            //沉浸容器内不关闭页面
            } else {
                if (getActivity() != null && result) {
                    getActivity().finish();
                }
            }
        }
    }

    private boolean isUrlSchemeLegal(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }
        if(RuntimeUtil.isConfigSwitchEnabled("url_check_enable", true)){
            if (url.startsWith("file:///android_asset")) {
                return true;
            }
        }else{
            if (url.startsWith("file://")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only for hosts ending in the suffix checked below. The auth cookie is set on the
     * rewritten host so that requests to it still carry the cookie. The app key is included when
     * the config says so; if reading the config throws, enable stays false and the cookie is set
     * without the key.
     */
    private void addCookies(Uri uri, String ipurl) {

        if (uri != null) {
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host) && host.endsWith(".dingtalk.com")) {
                Uri ipuri = Uri.parse(ipurl);
                if (ipuri != null) {
                    boolean enable = false;
                    try {
                        enable = MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(
                                "hybrid", "miniapp_cookie_appkey_enabled", true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (enable) {
                        CommonUtils.setAuthCookie(ipuri.getHost(), WKAuthProxy.getAccessToken(), WKAuthProxy.getDeviceId(), WKManager.getAppKey(AppContextHolder.getInstance().getContext()));
                    } else {
                        CommonUtils.setAuthCookie(ipuri.getHost(), WKAuthProxy.getAccessToken(), WKAuthProxy.getDeviceId());
                    }
                }
            }
        }
    }

    /**
     * Adds Accept-Language unless the caller set it, and always sets Referer. Exceptions are
     * printed and leave the map as far as it got.
     */
    private void addHeaders(String url, Map<String, String> map) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri.parse(url);
                // 设置语言标识
                if (!map.containsKey(HEADER_ACCEPT_LANGUAGE)) {
                    Locale locale = Locale.getDefault();
                    String language = locale.getLanguage();
                    String country = locale.getCountry();
                    SharedPreferences settingsPreferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getInstance().getContext());
                    //对于 zh-TW 存储为的zh_TW map->zh-TW
                    String l = settingsPreferences.getString(PREF_LOCALE, "");
                    if (!TextUtils.isEmpty(l)) {
                        final String[] split = l.split("_");
                        // The saved locale is used only when it splits into exactly two parts.
                        // Example: a stored en_US gives en-US, while a value without an underscore
                        // keeps the device locale.
                        if(split.length == 2) {
                            language = split[0];
                            country = split[1];
                        }
                    }

                    DDStringBuilder strAcceptLanguage = DDStringBuilderProxy.getDDStringBuilder();
                    strAcceptLanguage.append(language).append('-').append(country);
                    map.put(HEADER_ACCEPT_LANGUAGE, strAcceptLanguage.toString());
                }

                // Under the feature (default on), Referer is getUrl(), the page the core currently
                // shows. Otherwise it is mCurrentUrl, which loadUrlImpl has already set to the new
                // URL.
                if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_web_referer_change", true)){
                    String refer = getUrl();
                    map.put(HEADER_REFERER, refer);
                }else{
                    map.put(HEADER_REFERER, mCurrentUrl);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a DNS-rewritten URL back to the URL loadUrlImpl was given. Any other URL, or any URL
     * after destroy, is returned unchanged.
     */
    @Override
    public String getRealUrl(String url) {
        if (mUrlMap != null && mUrlMap.containsKey(url)) {
            url = mUrlMap.get(url);
        }
        return url;
    }

    public void setmImmerseGoBackCallback(ImmerseWebViewNavBar.ImmerseGoBackCallback immerseGoBackCallback){
        mImmerseGoBackCallback = immerseGoBackCallback;
    }

    /**
     * Adds a scheme and the www prefix to the few forms of the root host listed below. The first
     * matching prefix wins, and only its first occurrence is replaced. Bare forms get http, https
     * keeps https, and other URLs are returned as they are.
     */
    private String handleSpecialUrl(String url) {
        String newUrl = url;
        if (url.startsWith("dingtalk.com")) {
            newUrl = url.replaceFirst("dingtalk.com", "http://www.dingtalk.com");
        } else if (url.startsWith("http://dingtalk.com")) {
            newUrl = url.replaceFirst("http://dingtalk.com", "http://www.dingtalk.com");
        } else if (url.startsWith("www.dingtalk.com")) {
            newUrl = url.replaceFirst("www.dingtalk.com", "http://www.dingtalk.com");
        } else if (url.startsWith("https://dingtalk.com")) {
            newUrl = url.replaceFirst("https://dingtalk.com", "https://www.dingtalk.com");
        }
        return newUrl;
    }

    /**
     * Set once onReceivedError has shown the custom error page.
     */
    private boolean mHasShownErrorPage = false;

    public boolean hasShownErrorPage() {
        return mHasShownErrorPage;
    }

    /**
     * Shows the message with one button that finishes the hosting Activity; without an Activity
     * nothing is shown.
     */
    private void showNotSafeMessage(String notSafeMsg) {
        final Activity activity = getActivity();
        if (activity != null) {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
            builder.setMessage(notSafeMsg);

            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            builder.show();
        }
    }

    private void showPerfData() {
        PerfUtil.webViewLoadPerf(this);
    }

    /**
     * Builds the asset URL used as the error page's base, carrying the encoded failing URL, a
     * language tag, the error code and the description as query parameters. A saved locale with
     * two parts wins. A saved value of another shape leaves lang at en, and with nothing saved the
     * device locale is converted. Example: a saved zh_TW gives language=zh-Hant.
     */
    private String createErrorPageHtml(int errorCode, String description, String failingUrl) {

        String target = URLEncoder.encode(failingUrl);
        String lang = "en";
        Locale locale = Locale.getDefault();
        SharedPreferences settingsPreferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getInstance().getContext());
        String l = settingsPreferences.getString(PREF_LOCALE, "");
        if (!l.equals("")) {
            final String[] split = l.split("_");
            if(split.length == 2) {
               lang = convertLocale(split[0], split[1]);
            }
        } else {
            lang = convertLocale(locale.getLanguage(), locale.getCountry());
        }
        DDStringBuilder urlBuilder = DDStringBuilderProxy.getDDStringBuilder();
        urlBuilder.append(ERROR_PAGE_URL).append("?target=").append(target)
                .append("&language=").append(lang)
                .append("&errorcode=").append(errorCode)
                .append("&description=").append(description);
        return urlBuilder.toString();
    }

    /**
     * English becomes en whatever the country. Chinese becomes zh-Hant for TW and zh-Hans for
     * every other country. Other languages are returned without a country, for example pt with BR
     * returns pt.
     */
    private String convertLocale(String language, String country) {
        if ("en".equals(language)) {
            return "en";
        }
        if ("zh".equals(language)) {
            if ("TW".equals(country)) {
                language += "-Hant";
            } else {
                language += "-Hans";
            }
        }
        return language;
    }

    /**
     * Reads the error page asset line by line, adding a newline after each line. Without an
     * Activity, the view's own context is used only under its switch. When no context is found,
     * the resulting exception is caught and an empty string is returned.
     */
    private String readErrorPageContent() {
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            Context context = null;
            if (getActivity() != null) {
                context = getActivity();
            } else if (SwitchManager.isFeatureOpen("ra_655x_h5_nuva_context_android") && getContext() != null) {
                context = getContext();
            }
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(ERROR_PAGE_PATH));
            reader = new BufferedReader(inputStreamReader);
            String tempString;
            // 一次读入一行，直到读入null为文件结束
            DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            while ((tempString = reader.readLine()) != null) {
                stringBuilder.append(tempString).append('\n');
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops everything from the last question mark on. A mark at index 0, or no mark, leaves the
     * URL unchanged. Example: a/b?x=1 gives a/b; empty input gives an empty string.
     */
    private String simplifyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.lastIndexOf('?');
        if (index > 0) {
            return url.substring(0, index);
        }
        return url;
    }

    /**
     * Hands the host a callback that turns a null result into a one-element array holding
     * Uri.EMPTY before passing it on. The callback is registered only when a host callback and an
     * Activity exist.
     */
    private void registerOnShowFileChooserCallback(final ValueCallback<Uri[]> uploadFile) {
        if (mRimetWebViewCallback != null && getActivity() != null) {
            mRimetWebViewCallback.onShowFileChooser(new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] uris) {
                    Uri[] result = uris == null ? new Uri[]{Uri.EMPTY} : uris;
                    uploadFile.onReceiveValue(result);
                }
            });
        }
    }

    /**
     * Registers the result callback first and only then asks the host to show the chooser, so an
     * immediate result still finds the callback.
     */
    private void onShowFileChooser(ValueCallback<Uri[]> callback, boolean acceptVideo, boolean acceptImage) {
        registerOnShowFileChooserCallback(callback);
        if (mRimetWebViewCallback != null && getActivity() != null) {
            mRimetWebViewCallback.showChooseFileDialog(acceptVideo, acceptImage);
        }
    }

    /**
     * Uses the same null-to-Uri.EMPTY wrapping, then asks the host to open the camera.
     */
    private void onOpenCamera(final ValueCallback<Uri[]> uploadFile) {
        if (mRimetWebViewCallback != null && getActivity() != null) {
            mRimetWebViewCallback.onShowFileChooser(new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] uris) {
                    Uri[] result = uris == null ? new Uri[]{Uri.EMPTY} : uris;
                    uploadFile.onReceiveValue(result);
                }
            });
            mRimetWebViewCallback.openCamera();
        }
    }

    /**
     * Legacy single-file variant: the wrapped callback turns null into Uri.EMPTY, then the chooser
     * dialog is shown with the accepted types.
     */
    private void openFileChoose(final ValueCallback<Uri> uploadFile, boolean acceptVideo, boolean acceptImage) {
        if (mRimetWebViewCallback != null && getActivity() != null) {
            mRimetWebViewCallback.openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    Uri result = uri == null ? Uri.EMPTY : uri;
                    uploadFile.onReceiveValue(result);
                }
            });
            mRimetWebViewCallback.showChooseFileDialog(acceptVideo, acceptImage);
        }
    }

    /**
     * Web view client installed by init. It decides which navigations the app takes over, reports
     * the page lifecycle to detectors and statistics, and serves intercepted resources from
     * app-side sources before the core.
     */
    class InnerAgentWebViewClient extends WebViewClientWrapper {
        /**
         * Created in onPageStarted and ended in onPageFinished with the finished URL.
         */
        private TrafficMonitor mMonitor;

        private InnerAgentWebViewClient() {
        }

        /**
         * Returns true when the app takes over the navigation and false when the core should load
         * it. The checks run in a fixed order: special schemes, the URL-loading callback, override
         * handlers, login interceptions, RuntimeUtil.interceptUrl, the error-page retry, OAuth,
         * safe-tunnel paths, the loop guard, business and weex pages, then the white-link and
         * verification rules. mLastInterceptUrlByOverrideUrlLoading records the decision.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

            String originalUrl = url;
            // The stay-time helper sees every navigation, including ones that are intercepted
            // later.
            if(mH5StayTimeHelper != null){
                mH5StayTimeHelper.pageReloadUrl(mCurrentUrl, url);
            }
            if (SwitchManager.isFeatureOpen("ra_7010x_biz_timestamps_android")) {
                RuntimePerformanceMagician.getInstance().setFinalRedirectTime(System.currentTimeMillis());
            }

            //拦截百度网盘scheme
            if (SwitchManager.isGrayOpen("ga_6015x_dbnetdisk_android") &&
                    !TextUtils.isEmpty(url) && url.startsWith("bdnetdisk://")) {
                // URLs of this scheme are swallowed: reported as handled, with nothing loaded or
                // started.
                mLastInterceptUrlByOverrideUrlLoading = url;
                return true;
            }
            // Under this switch, javascript: and chrome: URLs, compared case-insensitively, go
            // straight back to the core.
            if (SwitchManager.isFeatureOpen("ra_6545x_uc_npe_android") &&
                    !TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("javascript:") || url.toLowerCase().startsWith("chrome:"))) {
                mLastInterceptUrlByOverrideUrlLoading = null;
                return false;
            }
            // The callback is only notified; its return value does not affect the decision.
            if(mUrlLoadingCallback != null){
                mUrlLoadingCallback.shouldOverrideUrlLoading(view, url);
            }
            boolean enable = GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.LIGHT_APP_OVERRIDE_INTERCEPT_ENABLE, true);
            if (enable) {
                // Runs the registered override handlers. A handler may ask to finish the Activity
                // and, independently, to stop further processing; in the second case the
                // navigation is consumed.
                HandleResult handleResult = startOverrideUrlIntercept(view, url);
                if (handleResult != null) {
                    if (handleResult.needFinish()) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                    if (!handleResult.handleNext()) {
                        RuntimeTrace.trace("H5", mCurrentUrl, TAG, new Object[]{"override url intercepted"});
                        mLastInterceptUrlByOverrideUrlLoading = url;
                        return true;
                    }
                }
            }


            BlankPageDetector.getInstance().enterShouldOverrideUrlLoading(url);
            RuntimeLog.getInstance().addRuntimeLifeCycle("webview_override");
            RuntimeLog.getInstance().addUrlForward(url);

            //UIC登录拦截
            if (UICLogin.getInstance().shouldInterceptUrl(url)) {
                // The navigation is consumed and the session refreshed first. On success the
                // current page, not the target, is reloaded through the view; on failure the
                // target is loaded through loadUrlImpl.
                UICLogin.getInstance().refreshTbSession(new UICLogin.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        view.loadUrl(mCurrentUrl);
                        RuntimeTrace.trace("H5", mCurrentUrl, TAG, new Object[]{"UICLogin.onSuccess"});
                    }

                    @Override
                    public void onException(String code, String reason) {
                        loadUrlImpl(url);
                    }
                });
                mLastInterceptUrlByOverrideUrlLoading = url;
                return true;
            }

            // If RuntimeUtil.interceptUrl handles the URL, the navigation is consumed; a non-null
            // result URL from the listener is loaded later through loadUrlImpl.
            if (RuntimeUtil.interceptUrl(getActivity(), url, new RuntimeUtil.AlipayInterceptListener() {
                @Override
                public void onResult(String resultUrl) {
                    if (resultUrl != null) {
                        loadUrlImpl(resultUrl);
                    }
                }
            })) {
                mLastInterceptUrlByOverrideUrlLoading = url;
                return true;
            }

            //iCBU登录拦截
            if (ICBULoginHelper.shouldInterceptUrl(url)) {
                // Follows the same pattern as the session refresh above: on success the current
                // page is reloaded, on failure the target URL is loaded.
                ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
                contactInterface.icbuLoginWithDingtalkUserToken(getActivity(), new DataCallback<Boolean>() {
                    @Override
                    public void onDataReceived(Boolean aBoolean) {
                        view.loadUrl(mCurrentUrl);
                        RuntimeTrace.trace("H5", mCurrentUrl, TAG, new Object[]{"UICLogin.onSuccess"});
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }

                    @Override
                    public void onException(String s, String s1) {
                        loadUrlImpl(url);
                    }
                });
                mLastInterceptUrlByOverrideUrlLoading = url;
                return true;
            }

            // A navigation to the current http page while the custom error page is enabled, such
            // as a retry from that page, is decided only by the parent client.
            if (TextUtils.equals(mCurrentUrl, url) && !TextUtils.isEmpty(url) &&
                    url.startsWith("http") && FunctionController.checkCustomErrorPage()) {
                boolean errorPageResult = super.shouldOverrideUrlLoading(view, url);
                mLastInterceptUrlByOverrideUrlLoading = errorPageResult ? originalUrl : null;
                return errorPageResult;
            }

            boolean result;
            if (!TextUtils.isEmpty(url)) {
                // Only URLs of at least 50 characters are tested for OAuth. The first 25
                // characters, which cover the scheme and host of OAUTH_URL, are lower-cased and
                // the rest kept, so the host compares case-insensitively while the path stays
                // case-sensitive. A match is resolved by OAuthAccessor, and the returned location
                // goes through loadUrl and its normal access check.
                if (url.length() >= 50) {
                    String protocol = url.substring(25, url.length());
                    String urlHead = url.substring(0, 25);
                    urlHead = urlHead.toLowerCase();
                    urlHead += protocol;
                    if (urlHead.startsWith(OAUTH_URL)) {
                        final Statistics stats = (Statistics) Doraemon.getArtifact("STATISTICS");
                        OAuthAccessor authAccessor = OAuthAccessor.getInstance();
                        authAccessor.requestAuthByUrl(url, new OAuthAccessor.UrlCallback() {
                            @Override
                            public void onUrlReceived(String locationUrl) {
                                RimetWebView.this.loadUrl(locationUrl);
                                stats.commitRateSuccess("OAuth", "302.oauth");
                                WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldOverrideUrlLoading:", ";loadUrl=======0");
                            }

                            @Override
                            public void onException(String code, String reason) {
                                CommonUtils.showToast(reason);
                                stats.commitRateFail("OAuth", "302.oauth", code, reason);
                                AlarmManager.getInstance().authFailWarn(url, code, reason);
                            }
                        });
                        WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldOverrideUrlLoading:", ";result=", "true");
                        mLastInterceptUrlByOverrideUrlLoading = url;
                        return true;
                    }
                }
                //如果这个app是安全拨号app,并且当前页面属于安全拨号app的白名单再做拦截
                SafeTunnelMicroAppInfo microAppInfo = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(mCurrentUrl);
                if (null != microAppInfo) {
                    if (!SafeTunnelManager.getInterfaceImpl().isInSafePaths(url, microAppInfo)) {
                        console().error("insecure link");
                        CommonUtils.showToast("insecure link");
                        mLastInterceptUrlByOverrideUrlLoading = url;
                        return true;
                    }
                }

                // 允许最多6次重定向
                if (url.equals(mRedirectUrl)) {
                    // Example: the same URL overridden eight times, each within a second of the
                    // last, gives counts 1 to 7 from the second call on. At count 7, which exceeds
                    // REDIRECT_MAX_COUNTS, mRedirectUrl is reset and the URL is loaded once more
                    // and consumed. The load counter allows two such reloads before the timer
                    // resets; after that, repeats are only consumed.
                    mClearRunnable.startCounting();
                    if (mClearRunnable.isRestricted()) {
                        mRedirectUrl = null;
                        if (!mClearRunnable.isLoadedRestricted()) {
                            mClearRunnable.startLoadedCounting();
                            RimetWebView.this.loadUrl(url);
                            WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldOverrideUrlLoading:", "loadUrlImpl=======>0");
                        }
                        WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldOverrideUrlLoading:", ";result=", "true");
                        mLastInterceptUrlByOverrideUrlLoading = url;
                        return true;
                    }
                } else {
                    mRedirectUrl = url;
                }

                Uri uri = Uri.parse(url);
                if (uri != null) {
                    boolean needFinish = false;
                    try {
                        // needFinish=true in the query, in any letter case, finishes the hosting
                        // Activity once business and weex handling have been tried; other values
                        // leave it open.
                        String needFinishStr = uri.getQueryParameter("needFinish");
                        if (!TextUtils.isEmpty(needFinishStr)) {
                            needFinish = Boolean.parseBoolean(needFinishStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Business URL handling gets the first try. startWeexPage is tried only when
                    // it declines and the view is not customized, using the base context under the
                    // keep-alive switch.
                    boolean businessResult = SchemeHelper.getInstance().handleBusinessUrl(getActivity(), RimetWebView.this.getUrl(), url);
                    boolean nativeResult = false;
                    if (!businessResult) {
                        if (!isCustomized) {
                            Context context = getContext();
                            if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android") && context instanceof MutableContextWrapper){
                                context = ((MutableContextWrapper) context).getBaseContext();
                            }
                            nativeResult = EntryChooser.startWeexPage(context, url);
                        }
                    }
                    WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldoverrideurlloading:", ";isHandleBusinessUrlSuccess=", businessResult, ";isHandleWeexUrlSuccess=", nativeResult);

                    if (needFinish && getActivity() != null) {
                        getActivity().finish();
                    }

                    //调用钉钉AppLink，实现无缝式跳转
                    if (SwitchManager.isGrayOpen("ga_6525x_applink_opt_android") && SwitchManager.isGrayOpen("ga_6315x_app_link_android") && AppLinkUtil.isAppLink(url)) {
                        // Under both switches, app links go to the navigator and are consumed even
                        // if business or weex handling already ran.
                        RuntimeNavigatorUtil.handleAppLink(getContext(), url, null);
                        return true;
                    }

                    if (businessResult || nativeResult) {
                        mLastInterceptUrlByOverrideUrlLoading = url;
                        return true;
                    }
                }

                // 未登陆的情况
                if (SwitchManager.isFeatureOpen("ra_5135x_nologin_h5_check_android")) {
                    // When no one is logged in, under this switch, the core loads the URL without
                    // any verification.
                    boolean isLogin = MainModuleInterface.getInterfaceImpl().getUid() > 0;
                    if (!isLogin) {
                        mLastInterceptUrlByOverrideUrlLoading = null;
                        return false;
                    }
                }

                // The parent client's decision is the starting point; the rules below may override
                // it.
                result = super.shouldOverrideUrlLoading(view, url);
                WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldOverrideUrlLoading:", "super.shouldOverrideUrlLoading=======>1 ", result);
                String host = RuntimeUtil.getDomain(url);

                // Location replacement is enabled by dd_enable_replace=true in the query, by
                // ExclusiveUtils, or by an exact host match in the comma-separated config list.
                // Example: config a.example,b.example with host b.example enables it, but host
                // sub.b.example does not.
                boolean enableLocationReplace = false;
                try {
                    if (uri != null) {
                        String enableDdReplace = uri.getQueryParameter("dd_enable_replace");
                        if (!TextUtils.isEmpty(enableDdReplace) && "true".equals(enableDdReplace)) {
                            enableLocationReplace = true;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (ExclusiveUtils.isForceEnableLocationReplace(url)) {
                    enableLocationReplace = true;
                }
                try {
                    // 域名命中下发的白名单(逗号分隔)时允许使用dd替换逻辑
                    String domainWhiteListStr = SwitchManager.getConfigStr("7115_url_replace_domain_cfg_android", "");
                    WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldOverrideUrlLoading:", "enableLocationReplace domainWhiteListStr:", domainWhiteListStr);
                    //解析白名单配置
                    if (!TextUtils.isEmpty(domainWhiteListStr)) {
                        String[] protocolAndDomainPair = domainWhiteListStr.split(",");
                        if (protocolAndDomainPair != null) {
                            for (String value : protocolAndDomainPair) {
                                if (!TextUtils.isEmpty(value)) {
                                    if (value.equals(host)) {
                                        WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldOverrideUrlLoading:", "enableLocationReplace by domain whiteList:");
                                        enableLocationReplace = true;
                                        break;//找到解析即可,结束
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldOverrideUrlLoading:", "domainWhiteList", e.getMessage());
                }

                // Under this gray switch the verification rules are skipped. Only the communicator
                // is added for white-listed URLs the parent left alone, and, under a further
                // switch, URLs with an unsupported scheme are consumed.
                boolean disableSafeUC50Check = SwitchManager.isGrayOpen("ga_7048x_disable_safe_uc5.0_check_android");
                if (disableSafeUC50Check) {
                    if (!result && isUrlInWhiteLinkList(url)) {
                        makeSureCommunicator();
                    }

                    if (SwitchManager.isFeatureOpen("ra_7045x_url_check_uc5.0_android")) {
                        if (!isUrlSchemeLegal(url)) {
                            WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldOverrideUrlLoading:", "isUrlSchemeLegal=false");
                            result = true;
                        }
                    }
                } else {
                    if (!result && !isSafeLocalUrl(url)) {
                        result = true;

                        boolean isUrlInWhiteLinkList = isUrlInWhiteLinkList(url);
                        if (isUrlInWhiteLinkList || mNormalUrlList.contains(host)) {
                            if (isUrlInWhiteLinkList) {
                                makeSureCommunicator();
                            }
                            WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldOverrideUrlLoading:", "loadUrlImpl=======>1");
                            if (enableLocationReplace) {
                                result = false;
                            } else {
                                loadUrlImpl(url);
                            }
                        } else if (RuntimeUtil.isEnableUrlDDReplace() && enableLocationReplace) {
                            checkRequestingUrl(url, false);
                            result = false;
                        } else {
                            if (exemptUrl(url)) {
                                WebLogger.getInstance().logMiddle(mCurrentUrl, url, " exemptUrl");
                                mLastInterceptUrlByOverrideUrlLoading = null;
                                return false;
                            }
                            checkRequestingUrl(url, true);
                        }
                    }
                }
            } else {
                result = false;
            }

            WebLogger.getInstance().logMiddle(mCurrentUrl, url, "shouldOverrideUrlLoading:", ";result=", result);
            mLastInterceptUrlByOverrideUrlLoading = result ? originalUrl : null;
            return result;
        }

        /**
         * Runs the registered handlers in order, merging each non-null result into one that starts
         * as continue and not finish. It stops at the first merged result that says not to
         * continue. Returns null when no handlers are registered, which shouldOverrideUrlLoading
         * treats as no interception.
         */
        private HandleResult startOverrideUrlIntercept(WebView view, String url) {
            List<IOverrideUrlHandler> handleList = OverrideUrlHandlerContainer.getInstance().getOverrideUrlHandlerList();
            if (handleList == null || handleList.isEmpty()) {
                return null;
            }
            HandleResult jointHandleResult = new HandleResult(true, false);
            for (IOverrideUrlHandler handler : handleList) {
                HandleResult handleResult = handler.handlerOverrideUrl(view, url);
                if (handleResult == null) {
                    continue;
                }
                jointHandleResult.merge(handleResult);
                if (!jointHandleResult.handleNext()) {
                    break;
                }
            }
            return jointHandleResult;
        }

        /**
         * Under the switch, exempts downloads from verification: a path ending in .apk in any
         * case, or a host found as a substring of the configured host string. Example: config
         * a.example,b.example matches host b.example and also host a.exam. Parse errors are
         * printed and give false.
         */
        private boolean exemptUrl(String url) {
            boolean result = false;
            if (!TextUtils.isEmpty(url)){
                if(SwitchManager.isFeatureOpen("ra_5135x_down_url_anr_android")) {
                    try {
                        Uri uri = Uri.parse(url);
                        if(uri != null){
                            if (!TextUtils.isEmpty(uri.getPath()) && uri.getPath().toUpperCase().endsWith(".APK")) {
                                return true;
                            }
                            String hostStr = SwitchManager.getConfigStr("ga_5135_download_url_host_str_android", "");
                            if (!TextUtils.isEmpty(hostStr)) {
                                if (!TextUtils.isEmpty(uri.getHost()) && hostStr.contains(uri.getHost())) {
                                    return true;
                                }
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
            return result;
        }

        /**
         * Reports status codes from 400 to 599 with the app id, reason and URLs, and raises a
         * MiniVipAlarm when the failing request is the page itself. Every HTTP error, whatever its
         * status, also goes to the long-render detector and the mini-API status channel before the
         * parent handler runs.
         */
        @TargetApi(23)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (errorResponse != null) {

                int statusCode = errorResponse.getStatusCode();
                String reasonPhrase = errorResponse.getReasonPhrase();
                String originUrl = (view == null) ? "" : view.getUrl();
                String requestUrl = (request == null || request.getUrl() == null) ? "" : request.getUrl().toString();
                if (SwitchManager.isFeatureOpen("ra_6535x_main_frame_report_android") && request != null
                        && request.isForMainFrame()) {
                    RuntimeStatistics.commitH5PageOnError(requestUrl, String.valueOf(statusCode), errorResponse.getReasonPhrase());
                }
                if (SwitchManager.isFeatureOpen("ra_5176x_new_long_render_android") && mLongRenderDetectorNew !=null){
                    mLongRenderDetectorNew.receivedHttpError(originUrl);
                } else {
                    LongRenderDetector.getInstance().receivedHttpError(originUrl);
                }
                if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST && statusCode <= 599) {
                    Map<String, String> arg = new HashMap<>();
                    arg.put("appId", HpmAccessor.getInstance().getAppIdByUrl(originUrl));
                    arg.put("statusCode", String.valueOf(statusCode));
                    arg.put("reasonPhrase", reasonPhrase);
                    arg.put("requestUrl", requestUrl);
                    arg.put("originUrl", originUrl);
                    WebLogger.getInstance().logMiddle(originUrl, requestUrl, "onReceivedHttpError", arg);

                    // Counts as foreground when the request URL equals the URL the view reports,
                    // that is, when the main document failed rather than a sub-resource.
                    boolean foreground = !TextUtils.isEmpty(originUrl) && TextUtils.equals(originUrl, requestUrl);
                    if (foreground) {
                        MiniVipAlarm.alarm(205600031, "onReceivedHttpError", arg);
                    }
                    RuntimeStatistics.commitH5PageLoadHttpError(requestUrl, String.valueOf(statusCode), foreground);

                }
                WebLogger.getInstance().logMiddle(
                        mCurrentUrl,
                        originUrl,
                        "onReceivedHttpError:",
                        ", code =", statusCode,
                        ", reasonPhrase =", reasonPhrase,
                        "url =", originUrl,
                        ", requestUrl =", requestUrl);
                //处理statechange
                try {
                    com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
                    info.put("frame", mCurrentUrl == null ? null : mCurrentUrl.hashCode());
                    info.put("status", errorResponse.getStatusCode());
                    info.put("headers", errorResponse.getResponseHeaders());
                    info.put("url", requestUrl);
                    MiniApiInvokeReportManager.reportH5Status(view, "ResourceReceivedData", "e", "resource", info);
                } catch (Throwable e) {
                }

            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * Opens the per-page bookkeeping. It starts the long-render and blank-page detectors,
         * records the performance start time and resets the anomaly detector. It also replaces the
         * statistics session, ends the previous JS-API session, sets the static DT fields and
         * starts a traffic monitor. mCurrentUrl is updated here too, except for login URLs.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            if (SwitchManager.isFeatureOpen("ra_5176x_new_long_render_android") && mLongRenderDetectorNew != null) {
                mLongRenderDetectorNew.enterOnPageStarted(url, new LongRenderDetector.LongRenderCallback() {
                    @Override
                    public void afterLongRender() {
                        if (mRimetWebViewPageCallback != null) {
                            mRimetWebViewPageCallback.afterLongRender();
                        }
                    }
                });
            } else {
                LongRenderDetector.getInstance().enterOnPageStarted(url, new LongRenderDetector.LongRenderCallback() {
                    @Override
                    public void afterLongRender() {
                        if (mRimetWebViewPageCallback != null) {
                            mRimetWebViewPageCallback.afterLongRender();
                        }
                    }
                });
            }
            BlankPageDetector.getInstance().enterOnPageStarted();
            RuntimePerformanceMagician.getInstance().setPageStartTime(url, System.currentTimeMillis(), isCustomized());
            RuntimeLog.getInstance().addRuntimeLifeCycle("webview_pageStart");
            WebLogger.getInstance().logMiddle(mCurrentUrl, url, "onPageStarted");

            //处理statechange
            try {
                com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
                info.put("frame", mCurrentUrl == null ? null : mCurrentUrl.hashCode());
                info.put("url", url);
                MiniApiInvokeReportManager.reportH5Status(view, "NavigationStart", "s", info);
            } catch (Throwable e) {
            }
            RuntimeStatistics.commitH5PageLoadStarted(url);
            PageAnomalyDetector.getInstance().reset();
            PageAnomalyDetector.getInstance().setCurrentUrl(url);
            PageAnomalyDetector.getInstance().setCustomized(isCustomized());

            if (mStatisticSession != null) {
                mStatisticSession.end();
            }
            if (mCurrentUrl != null) {
                JsapiPermissionManager.getInstance().endSession(RimetWebView.this.hashCode(), mCurrentUrl);
            }

            //登录页不更新当前 URL
            if (!UICLogin.getInstance().isLoginUrl(url) && !ICBULoginHelper.isLoginUrl(url)) {
                mCurrentUrl = url;
            }

            // Parsed from mCurrentUrl rather than url, so a login URL keeps the host of the page
            // that led to it.
            mCurrentHost = Uri.parse(mCurrentUrl).getHost();

            mStatisticSession = RuntimeStatistics.createH5StatTransaction(mCurrentUrl);
            mPageStart = System.currentTimeMillis();
            // These are static, so checkDTProtectInfo compares against the latest page start of
            // any instance.
            mDTTimeStamp = mPageStart;
            mDTUrl = url;
            mMonitor = new TrafficMonitor();
            mMonitor.start();
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Closes the bookkeeping opened in onPageStarted. Clearing mRedirectUrl here means
         * redirect repeats are counted only within one page load. The finish time is recorded once
         * per start, with the offline status when an interceptor exists.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (SwitchManager.isFeatureOpen("ra_705x_hoffline_refer_android")){
                if(mInterceptor != null) {
                    mInterceptor.checkHeaderXResId(url);
                }
            }
            BlankPageDetector.getInstance().enterOnPageFinished(url);
            mRedirectUrl = null;
            if (mImmerseGoBackCallback != null){
                mImmerseGoBackCallback.onPageFinished(canGoBack());
            }
            if (SwitchManager.isFeatureOpen("ra_5176x_new_long_render_android") && mLongRenderDetectorNew != null) {
                mLongRenderDetectorNew.enterOnPageFinished(url);
            }else{
                LongRenderDetector.getInstance().enterOnPageFinished(url);
            }
            WebLogger.getInstance().logMiddle(mCurrentUrl, url, "onPageFinished");

            //处理statechange
            try {
                com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
                info.put("frame", "");
                info.put("isMainFrame", true);
                info.put("url", url);
                MiniApiInvokeReportManager.reportH5Status(view, "NavigationEnd", "f", info);
            } catch (Throwable e) {
            }
            RuntimeLog.getInstance().addRuntimeLifeCycle("webview_pageFinish");

            if (mPageStart != -1) {
                if (mInterceptor != null){
                    H5OfflineInterceptor.Status status = mInterceptor.getStatus();
                    if (status!=null) {
                        RuntimePerformanceMagician.getInstance().setPageFinishTime( url, System.currentTimeMillis(), mInterceptor.getMiniAppId(), status.getText(), status.getDetail());
                    } else {
                        RuntimePerformanceMagician.getInstance().setPageFinishTime( url, System.currentTimeMillis(), mInterceptor.getMiniAppId(), null, null);
                    }
                }else {
                    RuntimePerformanceMagician.getInstance().setPageFinishTime( url, System.currentTimeMillis(), null, null, null);
                }
                mPageStart = -1;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //只在活跃页面展示
                if (isAttachedToWindow()) {
                    showPerfData();
                }
            }
            if (mMonitor != null) {
                mMonitor.end(url);
            }
            // Under the gray switch, the close button appears when there is history to go back
            // through.
            boolean isGrayEnabled = RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4730x_h5_show_close_btn");
            if (isGrayEnabled && canGoBack() && mRimetWebViewCallback != null) {
                mRimetWebViewCallback.showCloseButton();
            }
            // Posts the page source when the last verification asked for it.
            if (SwitchManager.isFeatureOpen("ra_7010x_post_source_code_android")) {
                if (mShouldPostSource) {
                    postUrlSourceCode(view);
                }
            }
            super.onPageFinished(view, url);
        }

        /**
         * Resources whose host equals the fixed address in the check are not passed to the parent.
         * Malformed URLs are printed and passed on.
         */
        @Override
        public void onLoadResource(WebView paramWebView, String paramString) {
            try {
                URL localURL = new URL(paramString);
                if (TextUtils.equals(localURL.getHost(), "203.0.113.202")) {
                    return;
                }
            } catch (MalformedURLException localMalformedURLException) {
                localMalformedURLException.printStackTrace();
            }
            super.onLoadResource(paramWebView, paramString);
        }

        /**
         * Reads the page's HTML on the main thread and Base64-encodes the returned string's bytes
         * without line breaks. It then posts the result with mCurrentUrl on a new thread. An empty
         * result is sent as an empty source, and outcomes are only traced.
         */
        private void postUrlSourceCode(final WebView webView) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("(function(){var content=document.getElementsByTagName(\"html\")[0].innerHTML;" +
                            "return\"<html>\"+content+\"</html>\"})();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                            final UrlSourceModel urlSourceModel = new UrlSourceModel();
                            urlSourceModel.url = mCurrentUrl;
                            if (TextUtils.isEmpty(value)) {
                                urlSourceModel.source = "";
                            } else {
                                urlSourceModel.source = Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
                            }


                            CommonUtils.newThread("PostUrlSource").start(new Runnable() {
                                @Override
                                public void run() {
                                    ServiceFactory.get(UrlVerifyService.class).PostUrlSource(urlSourceModel, new LoadCallback<Void>() {
                                        @Override
                                        public void onLoadSuccess(Void v) {
                                            RuntimeTrace.trace("lwp", mCurrentUrl, TAG, new Object[]{"post source success"});
                                        }

                                        @Override
                                        public void onException(String code, String reason, Throwable exception) {
                                            RuntimeTrace.trace("lwp", mCurrentUrl, TAG, new Object[]{"post source fail"});
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        }

        /**
         * Requests the URL over LWP with the current user agent, the page URL as referer and the
         * micro app id; after a reload it also sends max-age=0.
         */
        private WebResourceResponse webResfromHttpOverLwp(final String url,final String microAppId){
            Map<String, String> headers = new HashMap<>();
            headers.put(HEADER_USER_AGENT, mUserAgent);
            headers.put(HEADER_REFERER, mCurrentUrl);
            headers.put(HEADER_X_MICRO_APP_ID, microAppId);

            if (isRefreshing) {
                headers.put(HEADER_CACHE_CONTROL, "max-age=0");
            }

            WebResourceResponse localRe = HydroNetStack.getInstance().requestHttpOverLwp(url, headers);
           return localRe;
        }
        /**
         * Applies only when the current page belongs to a safe-tunnel micro app; otherwise it
         * returns null. Non-http schemes are returned as null for the caller. An HPM hit is served
         * first. With no hit, and when the URL is outside the third-party or common paths and
         * interception is on, the URL is either fetched over LWP or answered with an error stream.
         * null tells the caller to keep looking.
         */
        private WebResourceResponse shouldInterceptRequestBySafeTunnel(WebView view, String url, String appId)
        {
            boolean isHpm = !TextUtils.isEmpty(appId);
            SafeTunnelMicroAppInfo microAppInfo = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(RimetWebView.this.mCurrentUrl);
            WebResourceResponse localRe = null;
            if (null != microAppInfo) {
                try{
                    String scheme = Uri.parse(url).getScheme();
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)){
                        RTLog.d("Sandbox", "BLOB", "url=", url);
                        console().info("BLOB", "url=:", url);
                        return null;
                    }
                }catch (Throwable t){
                    t.printStackTrace();
                }

                // URLs in the third-party or common paths skip the LWP or forbid step. When
                // interception is disabled the URL is traced, and URLs outside those paths are
                // also committed as not intercepted.
                boolean shouldUseHttpOverLwp = SafeTunnelManager.getInterfaceImpl().isInSafeThirdORCommonPaths(microAppInfo, url);
                boolean enableSafeTunnel = microAppInfo.isIntercept();
                if (!enableSafeTunnel) {
                    SafeTunnelManager.getInterfaceImpl().safeTunnelTrace(url, "safe_tunnel_no_intercept");
                    if (!shouldUseHttpOverLwp) {
                        SafeTunnelManager.getInterfaceImpl().motuCommit(microAppInfo.appId, url, "safe_tunnel_no_intercept");
                    }
                }
                boolean onlyHpm = microAppInfo.isOnlyHpm();
                String safeTunnelFlag = "safeTunnel_http";
                // HPM serves the resource when an app id is known for the URL and HPM is not
                // disabled globally. A miss is logged and falls through.
                if (!FlagHolder.hpmDisabled && isHpm) {
                    //走到这里说明是hpm资源 从hpm加载
                    localRe = HpmAccessor.getInstance().getHpmResource(url, appId);
                    if (null != localRe) {
                        RTLog.d("Sandbox", "HPM", "url=", url);
                        console().info("HPM", "url=:", url);
                        SafeTunnelManager.getInterfaceImpl().motuCommit(microAppInfo.appId, url, "safeTunnel_hpm");
                        safeTunnelFlag = "safeTunnel_hpm";
                    } else {
                        console().warn("HPM load but not hit", "url:", url);
                        RTLog.d("Sandbox", "HPM load but not hit", "url=", url);
                    }
                }

                boolean shouldInSafePaths = true;
                //hpm未找到且不在安全白名单列表中
                if (null == localRe && !shouldUseHttpOverLwp && enableSafeTunnel) {
                    shouldInSafePaths = SafeTunnelManager.getInterfaceImpl().isInSafePaths(url, microAppInfo);
                    // isOnHttpOverLwp decides, from the safe-path result and the HPM-only flag,
                    // whether the tunnel fetch is allowed.
                    if (SafeTunnelManager.getInterfaceImpl().isOnHttpOverLwp(microAppInfo.appId, url, shouldInSafePaths, onlyHpm)) {
                        RTLog.d("Sandbox", "LWP", "url=", url);
                        console().info("Tunnel", "url:", url);
                        localRe = webResfromHttpOverLwp(url, microAppInfo.appId);
                        SafeTunnelManager.getInterfaceImpl().motuCommit(microAppInfo.appId, url, "safeTunnel_lwp");
                        safeTunnelFlag = "safeTunnel_lwp";
                    } else {
                        RTLog.d("Sandbox", "FORBID", "url=", url);
                        console().warn("Forbid", "url:", url);
                        //安全拨号黑名单返回错误流
                        HydroInputStream localHydroInputStream = new HydroInputStream(url);
                        // A blocked URL still gets a response, built on an input stream bound to
                        // an error stream, so the core does not fetch it on its own.
                        HydroErrorInputStream localHydroErrorInputStream = new HydroErrorInputStream(url);
                        localHydroInputStream.bind(localHydroErrorInputStream);
                        localRe = new WebResourceResponse(null, null, new BufferedInputStream(localHydroInputStream));
                        safeTunnelFlag = "safeTunnel_forbid";
                    }
                }
                // safeTunnelFlag stays safeTunnel_http when nothing here served the request. It
                // and the HPM flags feed the statistics.
                SafeTunnelManager.getInterfaceImpl().safeTunnelTrace(url, safeTunnelFlag);
                RuntimeStatistics.commitSafeTunnelResFrom(microAppInfo.appId,mCurrentUrl, url, safeTunnelFlag);
                RuntimeStatistics.commitHpmResFind(microAppInfo.appId,mCurrentUrl, url, TextUtils.equals("safeTunnel_hpm", safeTunnelFlag), isHpm, shouldUseHttpOverLwp, shouldInSafePaths);
                if(null == localRe){
                    RTLog.d("Sandbox", "HTTP", "url=", url);
                    console().info("HTTP", "url:", url);
                }

            }
            return localRe;
        }

        /**
         * Serves a request from the first source that answers, in this order: safe tunnel; LWP for
         * URLs HydroNetStack routes that way (unless degraded); the local resource loader; HPM;
         * HydroNetStack for same-host or opted-in URLs; the ddres media path; the parent client.
         * fromType records the source for tracing.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
            String appId = HpmAccessor.getInstance().getUrlToAppId(url);
            boolean isHpm = !TextUtils.isEmpty(appId);

            WebResourceResponse localRe = shouldInterceptRequestBySafeTunnel(view, url, appId);
            String fromType = "";

            if (null == localRe) {
                boolean hpmDisable = false;
                try {
                    // dd_hpm_disable=true on the current page URL turns off HPM for that page's
                    // resources.
                    hpmDisable = !TextUtils.isEmpty(mCurrentUrl) && "true".equals(Uri.parse(mCurrentUrl).getQueryParameter("dd_hpm_disable"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (HydroNetStack.isRequestViaLwp(url)) {
                    final String originUrl = getLwpDegradedHostAndPath(url);

                    // A degraded key leaves localRe null, so the request ends at the parent client
                    // without LWP.
                    if (!mLwpDegradedUrls.contains(originUrl)) {
                        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                        Context context = getContext();
                        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android") && context instanceof MutableContextWrapper) {
                            context = ((MutableContextWrapper) context).getBaseContext();
                        }
                        // The callback is bound to the host Activity through the event butler.
                        // FORCE_RELOAD reloads the page. LWP_DEGRADED, under its gray switch,
                        // marks the key and reloads so the retry bypasses LWP. Errors after
                        // destroy are only traced.
                        NetCallback callback = eventButler.newCallback(new NetCallback() {
                            @Override
                            public void onSuccess(InputStream inputStream) {
                            }

                            @Override
                            public void onError(String code, String msg) {
                                if (mIsDestroyed) {
                                    RuntimeTrace.trace("Resource", url, "RimetWebView onError but is destroyed");
                                } else {
                                    if (FORCE_RELOAD.equals(msg)) {
                                        RuntimeTrace.trace("Resource", url, "RimetWebView reloaded due to LWP force reload");
                                        RimetWebView.this.reload();
                                    } else if (LWP_DEGRADED.equals(msg) && RuntimeGrayReleaseManager.getInstance().isGrayReleaseEnable("hybrid_enable_rocket_lwp_degraded", true, false)) {
                                        RuntimeTrace.trace("Resource", url, "RimetWebView reloaded due to LWP fail");
                                        mLwpDegradedUrls.add(originUrl);
                                        RimetWebView.this.reload();
                                    }
                                }
                            }
                        }, NetCallback.class, (Activity) context);

                        // Under the immersive switch the request also tells HydroNetStack whether
                        // the view sits in an immersive container.
                        if (SwitchManager.isFeatureOpen("ra_705x_rocket_immerse_android")) {
                            localRe = HydroNetStack.getInstance().request(url, initHeaders(), false, callback, getImmerseCtnrController() != null);
                        } else {
                            localRe = HydroNetStack.getInstance().request(url, initHeaders(), false, callback);
                        }
                    }

                } else if (GrayUtil.isFeatureOn(GrayUtil.FEATURE_LOCAL_RES_LOADER) && LocalResManager.isLocalResUrl(url)) {
                    localRe = HydroNetStack.getInstance().request(url, initHeaders(), false);
                } else {
                    if (!hpmDisable && isHpm && !FlagHolder.hpmDisabled) {
                        //走到这里说明是hpm资源 从hpm加载
                        localRe = HpmAccessor.getInstance().getHpmResource(url, appId);
                        if (null != localRe) {
                            fromType = "HPM";
                        }
                        //记录下不走flydata的urls
                        addNoHydrodResInfo(url, fromType);
                    }
                    // Developer mode 1, or the no-cache option, disables the HydroNetStack and
                    // ddres branches below.
                    int devMode = InterfaceRegistry.getInstance().getInterface(ContactInterface.class).getDevMode();
                    if (!(devMode == 1 || devNoCache) && localRe == null) {
                        boolean isBaseUrl = false;
                        String scheme = null, schemeSpecificPart = null, host = null;

                        try {
                            Uri uri = Uri.parse(url);
                            if (uri != null) {
                                scheme = uri.getScheme();
                                schemeSpecificPart = uri.getSchemeSpecificPart();
                                host = uri.getHost();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        boolean isConvertedMediaUrl = "ddres".equals(scheme);
                        // Same-host resources use HydroNetStack, and so does any resource while
                        // mCurrentHost is unknown. A cross-host resource does so only in two
                        // cases: the persistent cloud setting is on and the URL contains
                        // dd_cache=true, or, without that setting, this is the doc web view and
                        // the domain is a safe domain.
                        if (!TextUtils.isEmpty(url) && RimetWebView.this.mCurrentHost != null && !RimetWebView.this.mCurrentHost.equals(host)) {
                            if (HydroNetStack.checkPersistenCloudSetting()) {
                                isBaseUrl = url.contains("dd_cache=true");
                            } else {
                                isBaseUrl = DOC_WEBVIEW.equals(RimetWebView.this.getTag()) && DocSafeDomainHelper.isSafeDomain(url);
                            }
                        } else {
                            isBaseUrl = true;
                        }
                        if (isBaseUrl) {
                            localRe = HydroNetStack.getInstance().request(url, initHeaders(), false);
                            if (localRe != null) {
                                // For safe domains, the response headers are copied into a new map
                                // that gets Access-Control-Allow-Origin * when missing, so scripts
                                // from other origins can read the resource.
                                if (DocSafeDomainHelper.isSafeDomain(url)) {
                                    HashMap<String, String> copyHeaders = new HashMap<String, String>();
                                    Map<String, String> responseHeaders = localRe.getResponseHeaders();

                                    if (responseHeaders != null) {
                                        copyHeaders.putAll(responseHeaders);
                                    }
                                    if (!copyHeaders.containsKey(CROSS_ORIGIN_HEADER)) {
                                        copyHeaders.put(CROSS_ORIGIN_HEADER, "*");
                                    }
                                    localRe.setResponseHeaders(copyHeaders);
                                }
                                fromType = "HYDRO";
                            }
                        } else if (isConvertedMediaUrl && !TextUtils.isEmpty(schemeSpecificPart) && schemeSpecificPart.startsWith("//")) {
                            String ticket = schemeSpecificPart.substring("//".length());
                            String httpUrl = "";
                            try {
                                httpUrl = MediaIdManager.transferToHttpUrl(ticket);
                            } catch (MediaIdEncodingException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(httpUrl)) {
                                Map<String, String> headers = new HashMap<>();
                                headers.put(HEADER_USER_AGENT, mUserAgent);
                                if (isRefreshing) {
                                    headers.put(HEADER_CACHE_CONTROL, "max-age=0");
                                }
                                localRe = HydroNetStack.getInstance().request(httpUrl, headers, false);
                                if (localRe != null) {
                                    fromType = "HYDRO";
                                }

                            }
                        }
                    }
                }
            }

            // Falls back to the parent client. fromType becomes System even when the parent also
            // returns null.
            if (null == localRe) {
                localRe = super.shouldInterceptRequest(view, url);
                fromType = "System";
                addNoHydrodResInfo(url, fromType);
            }
            RuntimeTrace.trace("Resource", url, "shouldInterceptRequest:", new Object[]{"fromType=", fromType, "pageUrl=", mCurrentUrl});
            return localRe;
        }
        /**
         * Records in RuntimeLog how a resource of the current page was loaded.
         */
        private void addNoHydrodResInfo(String url, String type){
            ResourceInfo resourceInfo = new ResourceInfo();
            resourceInfo.setLoadType(type);
            resourceInfo.setResUrl(url);
            RuntimeLog.getInstance().updateResInfo(mCurrentUrl, resourceInfo);
        }

        /**
         * Fresh header map per request: user agent, mCurrentUrl as referer, and max-age=0 after a
         * reload.
         */
        private Map<String, String> initHeaders(){
            final Map<String, String> headers = new HashMap<String, String>();
            headers.put(HEADER_USER_AGENT, mUserAgent);
            headers.put(HEADER_REFERER, mCurrentUrl);
            if (isRefreshing) {
                headers.put(HEADER_CACHE_CONTROL, "max-age=0");
            }
            return headers;
        }

        /**
         * API 21 path. It reports the request to the mini-API status channel, then lets the
         * offline interceptor answer first. Any error there is traced, and the parent then handles
         * the request.
         */
        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){
            if (SwitchManager.isFeatureOpen("ra_6515x_offline_web_statics_android")) {
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG){
                    RuntimeTrace.trace("Resource", "", "shouldInterceptRequest:", new Object[]{"pageUrl=", mCurrentUrl});
                }
            } else {
                RuntimeTrace.trace("Resource", "", "shouldInterceptRequest:", new Object[]{"pageUrl=", mCurrentUrl});
            }

            if(request!=null){
                try{
                    //处理statechange
                    com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
                    info.put("frame", mCurrentUrl == null ? null : mCurrentUrl.hashCode());
                    info.put("url", request.getUrl());
                    info.put("method", request.getMethod());
                    info.put("headers", request.getRequestHeaders());
                    MiniApiInvokeReportManager.reportH5Status(view, "ResourceSendRequest", "b", "resource", info);
                    // H5OfflineInterceptor处理
                    if(mInterceptor != null){
                        WebResourceResponse response = mInterceptor.getOfflineResponse(request);
                        if(response != null){
                            return response;
                        }
                    }
                }catch (Throwable e){
                    AppLinkUtil.trace(TAG,"shouldInterceptRequest error=",e.getMessage());
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Clears the pending start time so no finish time is recorded for the failed load. With
         * the custom error page enabled, the asset page is loaded with the failing URL as history
         * URL, and the nav bar and close button may be shown; otherwise the parent handles the
         * error. Logging, alarms and statistics run in both cases.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mPageStart != -1) {
                RuntimePerformanceMagician.getInstance().clearPageStartTime(mCurrentUrl);
                mPageStart = -1;
            }
            if (FunctionController.checkCustomErrorPage()) {
                String url = createErrorPageHtml(errorCode, description, failingUrl);
                view.loadDataWithBaseURL(url, readErrorPageContent(), "text/html", "UTF-8", failingUrl);
                RuntimeTrace.trace("Resource", "", "onReceivedError:", new Object[]{"pageUrl=", url, " errorCode:", errorCode, " description:", description});
                if (SwitchManager.isGrayOpen("ga_6320x_web_err_show_nav_android")
                        && mRimetWebViewCallback != null) {
                    mRimetWebViewCallback.showNavBar();
                    mRimetWebViewCallback.showCloseButton();
                }
                mHasShownErrorPage = true;
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            WebLogger.getInstance().logMiddle(
                    mCurrentUrl,
                    failingUrl,
                    "onReceivedError:",
                    ";desc=", description,
                    ";errCode=", errorCode);
            PageAnomalyDetector.getInstance().setReceiverErrorCode(errorCode);
            PageAnomalyDetector.getInstance().setReceiverErrorDescription(description);
            AlarmManager.getInstance().openWebViewFailWarn(errorCode, description, failingUrl);

            ReceivedError receivedError = new ReceivedError();
            receivedError.setDescription(description);
            receivedError.setErrorCode(errorCode);
            receivedError.setFailingUrl(failingUrl);
            RuntimeLog.getInstance().addReceivedErrors(receivedError);
            RuntimeStatistics.commitH5PageLoad(failingUrl, String.valueOf(errorCode), description, true);
            if (SwitchManager.isFeatureOpen("ra_6535x_main_frame_report_android")){
                RuntimeStatistics.commitH5PageOnError(failingUrl, String.valueOf(errorCode), description);
            }
            if (mH5StayTimeHelper != null) {
                mH5StayTimeHelper.pageDDError();
            }

        }

        /**
         * Decided in a runnable posted to the view. An error for the main page asks the user. An
         * error for any other resource, or one with missing URLs, is cancelled. In the dialog, YES
         * sits in the negative slot and proceeds, and NO sits in the positive slot and cancels.
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            if (view != null) {
                view.post(new Runnable() {

                    @Override
                    public void run() {
                        if ((view != null) && (view.getUrl() != null)) {
                            if ((error != null) && (error.getUrl() != null)) {
                                RuntimeLog.getInstance().addSslErrors(view.getUrl(), error);
                                String url = error.getUrl();
                                String pageUrl = view.getUrl();
                                if (mStatistics != null) {
                                    RuntimeStatistics.commitSSLStatus(pageUrl, url, false);
                                }

                                WebLogger.getInstance().logMiddle(
                                        mCurrentUrl,
                                        url,
                                        "onReceivedSslError",
                                        "appId=", HpmAccessor.getInstance().getAppIdByUrl(url),
                                        ";errMsg=", error.toString());

                                //处理statechange
                                try {
                                    com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
                                    info.put("frame", mCurrentUrl == null ? null : mCurrentUrl.hashCode());
                                    info.put("url", url);
                                    info.put("statusText", error.toString());
                                    MiniApiInvokeReportManager.reportH5Status(view, "ResourceReceivedData",
                                            "e", null, info);
                                } catch (Throwable e) {
                                }

                                if (pageUrl.equals(url)) {
                                    AlarmManager.getInstance().warnSslError(url, pageUrl, 1);
                                    PageAnomalyDetector.getInstance().setSSLErrorUrl(url);
                                    DDAppCompatAlertDialog.Builder dialog = new DDAppCompatAlertDialog.Builder(getActivity());
                                    dialog.setMessage(StringUtils.concat(new String[]{"SSL error:", url, "\n", "\n", "Continue to proceed?"}));
                                    dialog.setTitle("Warning: Invalid CERT Authority");
                                    dialog.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            handler.proceed();
                                        }
                                    });
                                    dialog.setPositiveButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            handler.cancel();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    AlarmManager.getInstance().warnSslError(error.getUrl(), view.getUrl(), 2);
                                    handler.cancel();
                                }
                            } else {
                                handler.cancel();
                            }
                        } else {
                            handler.cancel();
                        }
                    }
                });
            }
        }
    }

    /**
     * Implemented by the host to show and hide full-screen video views. Without it, the
     * custom-view callbacks below do nothing.
     */
    public interface IVideoInterface {
        public void onShowCustomView(View view,
                                     WebChromeClient.CustomViewCallback callback);

        public void onHideCustomView();
    }

    private IVideoInterface mIVideoInterface;

    public void setIVideoInterface(IVideoInterface videoInterface) {
        mIVideoInterface = videoInterface;
    }

    /**
     * Chrome client installed by init. It handles console errors, media permissions, JS dialogs,
     * file choosers, geolocation prompts and full-screen video.
     */
    class InnerAgentWebChromeClient extends WebChromeClientWrapper {
        /**
         * Kept so that onGeolocationPermissionsHidePrompt can dismiss the prompt it belongs to.
         */
        private AlertDialog mGeolocationPermissionDialog;
        private static final String CONSOLE_TRACE_PREFIX = "__nuvatrace__";

        private InnerAgentWebChromeClient() {
        }

        /**
         * Console messages beginning with __nuvatrace__ are traced without the prefix. Error-level
         * messages are always traced, and they also go to statistics, alarms and the JS error log
         * when the current URL maps to an app with an app id or agent id.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null) {
                String message = consoleMessage.message();
                if (message != null && message.startsWith(CONSOLE_TRACE_PREFIX)) {
                    RuntimeTrace.trace("H5", null, "console trace", new Object[]{message.substring(CONSOLE_TRACE_PREFIX.length())});
                }
            }
            if (consoleMessage != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                String errorMsg = consoleMessage.message();
                String sourceId = consoleMessage.sourceId();
                int endLine = consoleMessage.lineNumber();
                RuntimeAppInfoCacheMananger.TempMicroAppInfo appInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(mCurrentUrl);
                if (null != appInfo && (!TextUtils.isEmpty(appInfo.appId) || !TextUtils.isEmpty(appInfo.agentId))) {
                    RuntimeStatistics.commitJsError(mCurrentUrl);
                    AlarmManager.getInstance().jsErrorWarn(mCurrentUrl, errorMsg, sourceId, endLine);
                    JsError error = new JsError();
                    error.setErrorMsg(errorMsg);
                    error.setSourceId(sourceId);
                    error.setLineNumber(endLine);
                    RuntimeLog.getInstance().updateJsError(mCurrentUrl, error);
                }
                RuntimeTrace.trace("WebException", mCurrentUrl, "jsError", new Object[]{"errorMsg=", errorMsg, "sourceId=", sourceId, "lineNumber", endLine});
            }
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Under the switch, media permission requests are put to the user through the extension
         * client, and an exception is only traced. Otherwise the parent decides.
         */
        @TargetApi(21)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (SwitchManager.isFeatureOpen("ra_7115x_uc_video_permission_android")
                    && request != null
                    && request.getResources() != null) {
                try {
                    doPermissionRequest(request, new ArrayList<String>(Arrays.asList(request.getResources())));
                } catch (Exception e) {
                    RuntimeTrace.trace("H5", mCurrentUrl, "onPermissionRequest ", new Object[]{e.getMessage()});
                }
            } else {
                super.onPermissionRequest(request);
            }
        }

        /**
         * Prompts for the first resource and recurses on the rest: each yes removes the head and
         * prompts for the next, and the yes for the last one grants every resource of the original
         * request. Any no, or a head that is neither audio nor video capture, denies the whole
         * request. Example: audio then video asks for the microphone, then the camera, then grants
         * both.
         */
        private void doPermissionRequest(final PermissionRequest request,
                                 final List<String> resourceList) {
            if(request == null || resourceList == null || resourceList.isEmpty()){
                return;
            }
            if (dingExtentionClient == null) {
                return;
            }
            final String resource = resourceList.get(0);
            RuntimeTrace.trace("H5", mCurrentUrl, "onPermissionRequest", new Object[]{resource, request.getResources().length});
            final Map<String, String> arg = new HashMap<>();
            if ("android.webkit.resource.AUDIO_CAPTURE".equals(resource)) {
                arg.put("type", "microphone");
            } else if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
                arg.put("type", "camera");
            } else {
                request.deny();
                return;
            }
            dingExtentionClient.onGeneralPermissionsShowPrompt(arg, new ValueCallback<Map<String, String>>() {
                @Override
                public void onReceiveValue(Map<String, String> map) {
                    RuntimeTrace.trace("H5", mCurrentUrl, "onGeneralPermissionsShowPrompt", new Object[]{JSON.toJSONString(map)});
                    try {
                        if (map != null && "yes".equals(map.get("allow"))) {
                            if (resourceList.size() == 1) {
                                RuntimeTrace.trace("H5", mCurrentUrl, "onGeneralPermissionsShowPrompt", new Object[]{"grant"});
                                request.grant(request.getResources());
                            } else if (resourceList.size() > 1) {
                                resourceList.remove(0);
                                doPermissionRequest(request, resourceList);
                            }
                        } else {
                            RuntimeTrace.trace("H5", mCurrentUrl, "onGeneralPermissionsShowPrompt", new Object[]{"deny"});
                            request.deny();
                        }
                    } catch (Exception e) {
                        RuntimeTrace.trace("H5", mCurrentUrl, "onGeneralPermissionsShowPrompt", new Object[]{e.getMessage()});
                    }
                }
            });
        }

        /**
         * Falls back to an empty full-size FrameLayout when the parent provides no progress view.
         */
        @TargetApi(16)
        @Override
        public View getVideoLoadingProgressView() {
            View progressView = super.getVideoLoadingProgressView();
            if (progressView == null) {
                FrameLayout frameLayout = new FrameLayout(getActivity());
                progressView = frameLayout;
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            }
            return progressView;
        }

        /**
         * When the parent does not handle the alert, a dialog titled with the page URL is shown:
         * OK confirms and back cancels. When isUnsafeForDialog holds, false is returned so the
         * core applies its default handling.
         */
        @Override
        public boolean onJsAlert(WebView webView, String url, final String message,
                                 final JsResult jsResult) {

            if (!super.onJsAlert(webView, url, message, jsResult)) {
                if (isUnsafeForDialog()) {
                    return false;
                }
                if (getActivity() != null) {
                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
                    builder.setMessage(message);
                    builder.setTitle(url);
                    builder.setPositiveButton(getActivity().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jsResult.confirm();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            jsResult.cancel();
                        }
                    });
                    builder.show();
                }
            }
            return true;
        }

        /**
         * Works like onJsAlert with a second button: yes confirms, while no and back both cancel.
         */
        @Override
        public boolean onJsConfirm(WebView webView, String url, final String message,
                                   final JsResult jsResult) {
            if (!super.onJsConfirm(webView, url, message, jsResult)) {
                if (isUnsafeForDialog()) {
                    return false;
                }

                if (getActivity() != null) {
                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
                    builder.setMessage(message);
                    builder.setTitle(url);
                    builder.setPositiveButton(getActivity().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jsResult.confirm();
                        }
                    });
                    builder.setNegativeButton(getActivity().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jsResult.cancel();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            jsResult.cancel();

                        }
                    });

                    builder.show();
                }
            }
            return true;
        }

        /**
         * Derives video and image acceptance from the accept types, then picks a path. Images with
         * capture requested go to the camera once permissions are granted. Video with capture
         * requested goes to video capture. Anything else shows the host's chooser dialog. It
         * always returns true, so the core waits for filePathCallback.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            boolean acceptVideo = false;
            boolean acceptImage = false;
            if (fileChooserParams != null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    for (String acceptType : acceptTypes) {
                        if (!TextUtils.isEmpty(acceptType)) {
                            if(SwitchManager.isFeatureOpen("ra_6535x_input_choose_android")){
                                //当video, image 都选择时可以让用户都进行选择
                                acceptVideo = acceptVideo || acceptType.startsWith(CHOOSE_FILE_ACCEPT_VIDEO_PRE);
                                acceptImage = acceptImage || acceptType.startsWith(CHOOSE_FILE_ACCEPT_IMAGE_PRE);
                            }else{
                                acceptVideo = acceptType.startsWith(CHOOSE_FILE_ACCEPT_VIDEO_PRE);
                                acceptImage = acceptType.startsWith(CHOOSE_FILE_ACCEPT_IMAGE_PRE);
                            }
                            if (acceptVideo && acceptImage) {
                                break;
                            }
                        }
                    }
                }
            }

            boolean canEnableCaptureEnabled = fileChooserParams.isCaptureEnabled();
            RuntimeTrace.trace("H5", mCurrentUrl, TAG, new Object[]{"onShowFileChooser acceptVideo=>", acceptVideo, " accept Image :", acceptImage, " isCaptureEnabled: ", canEnableCaptureEnabled});
            // Denied permissions answer the page with Uri.EMPTY so the input is released.
            if (SwitchManager.isFeatureOpen("ra_600x_input_camera_android") && acceptImage && canEnableCaptureEnabled) {
                checkPermissions(new PermissionResultListener() {
                    @Override
                    public void grant() {
                        onOpenCamera(new ValueCallback<Uri[]>() {
                            @Override
                            public void onReceiveValue(Uri[] uris) {
                                if (filePathCallback != null) {
                                    filePathCallback.onReceiveValue(uris);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDenied() {
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
                        }
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (SwitchManager.isFeatureOpen("ra_6545x_input_capture_video_android") && acceptVideo && canEnableCaptureEnabled) {
                // The callback is registered before video capture starts, and any failure is
                // swallowed.
                try {
                    RimetWebView.this.registerOnShowFileChooserCallback(new ValueCallback<Uri[]>() {
                        @Override
                        public void onReceiveValue(Uri[] uris) {
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(uris);
                            }
                        }
                    });
                    FileChooserDelegate.checkPermission2TakeVideo(getActivity());
                } catch (Throwable e) {

                }
            } else {
                RimetWebView.this.onShowFileChooser(new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] uris) {
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(uris);
                        }
                    }
                }, acceptVideo, acceptImage);
            }

            return true;
        }

        /**
         * Legacy chooser with a capture argument, which is ignored. Image acceptance needs its
         * switch; video acceptance does not.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            boolean acceptVideo = false;
            if (!TextUtils.isEmpty(acceptType)) {
                acceptVideo = acceptType.startsWith(CHOOSE_FILE_ACCEPT_VIDEO_PRE);
            }
            boolean acceptImage = false;
            if (SwitchManager.isFeatureOpen("ra_6515x_input_image_android") && !TextUtils.isEmpty(acceptType)) {
                acceptImage = acceptType.startsWith(CHOOSE_FILE_ACCEPT_IMAGE_PRE);
            }
            RuntimeTrace.trace("H5", mCurrentUrl, TAG, new Object[]{"openFileChooser with capture acceptVideo=>", acceptVideo, " accept Image :", acceptImage});
            openFileChoose(valueCallback, acceptVideo, acceptImage);
        }

        /**
         * Same as the overload above, without the capture argument.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            boolean acceptVideo = false;
            if (!TextUtils.isEmpty(acceptType)) {
                acceptVideo = acceptType.startsWith(CHOOSE_FILE_ACCEPT_VIDEO_PRE);
            }
            boolean acceptImage = false;
            if (SwitchManager.isFeatureOpen("ra_6515x_input_image_android") && !TextUtils.isEmpty(acceptType)) {
                acceptImage = acceptType.startsWith(CHOOSE_FILE_ACCEPT_IMAGE_PRE);
            }
            RuntimeTrace.trace("H5", mCurrentUrl, TAG, new Object[]{"openFileChooser acceptVideo=>", acceptVideo, " accept Image :", acceptImage});
            openFileChoose(valueCallback, acceptVideo, acceptImage);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
            if (mGeolocationPermissionDialog != null) {
                mGeolocationPermissionDialog.dismiss();
            }
        }

        /**
         * Shows an agree/cancel dialog naming the origin. Agreeing grants the permission and
         * remembers it; cancel and back deny without remembering. The dialog is kept for
         * onGeolocationPermissionsHidePrompt.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            final Activity activity = getActivity();
            if (activity != null) {
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                builder.setMessage(StringUtils.concat(new String[]{origin, getContext().getString(R.string.dt_webview_geo_req_msg)}));
                builder.setTitle(R.string.dt_permission_request_title);
                builder.setPositiveButton(R.string.and_action_agree, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, true);
                    }
                });
                builder.setNegativeButton(R.string.and_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                });
                mGeolocationPermissionDialog = builder.show();
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (mIVideoInterface != null) {
                mIVideoInterface.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (mIVideoInterface != null) {
                mIVideoInterface.onHideCustomView();
            }
        }
    }

    /**
     * Returns false, allowing dialogs, when the switch is off, or when the unwrapped context is a
     * live Activity whose current tab index is one of the listed values. Any other context or
     * index blocks the dialog and is traced.
     */
    private boolean isUnsafeForDialog() {
        if (!SwitchManager.isFeatureOpen("ra_6526x_ban_alert_back_android")) {
            return false;
        }
        Context context = getContext();
        if (context instanceof MutableContextWrapper) {
            context = TheOneAppUtils.getBaseContextFromWrapper((MutableContextWrapper) context);
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (CommonUtils.isActivityAlive(activity)) {
                int index = MainModuleInterface.getInterfaceImpl().getCurrentTabIndex(activity);
                if (index == 2 || index == -1) {
                    //放行
                    return false;
                } else if (index == 1) {
                    //放行
                    return false;
                } else if (index == 11 || index == 13) {
                    //放行
                    return false;
                }
            }
        }

        RuntimeTrace.trace("H5", mCurrentUrl, TAG, new Object[]{"ret false, ctx =: ", context});
        return true;
    }

    public String getRimetCurrentUrl(){
        return mCurrentUrl;
    }

    /**
     * Object exposed to page scripts as dingtalk. Both methods act only while mCurrentUrl, read at
     * call time, passes the white-link check. Both prefix the key with KEY_PREFIX, so pages reach
     * only these entries of the contact store.
     */
    public class NajsCommunicator {
        private final String KEY_PREFIX = "oa_account_";

        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        public String getAccount(String key) {
            // Usage is counted before the white-link check, so rejected calls are counted too.
            RuntimeStatistics.commitNajsCommunicatorUse(mCurrentUrl, "getAccount");
            if(isUrlInWhiteLinkList(mCurrentUrl)) {
                String accountKey = KEY_PREFIX + key;
                ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
                String value = contactInterface.getJsonContentByKey(accountKey);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
            return "";
        }

        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        public void setAccount(String key, String json) {
            RuntimeStatistics.commitNajsCommunicatorUse(mCurrentUrl, "setAccount");
            if(isUrlInWhiteLinkList(mCurrentUrl)) {
                String accountKey = KEY_PREFIX + key;
                try {
                    ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
                    contactInterface.insertOrReplaceJson(accountKey, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isCustomized() {
        return isCustomized;
    }

    /**
     * Passes both the given URL and its DNS-mapped original to the white list, so a rewritten URL
     * is judged by the URL it stands for.
     */
    public boolean isUrlInWhiteLinkList(String url) {
        String realUrl = getRealUrl(url);
        return WhiteListConsts.isUrlInWhiteLinkList(url, realUrl);
    }

    private boolean isSafeLocalUrl(String url) {
        if (url.startsWith("file:///")) {
            return true;
        }
        return false;
    }

    public void setCustomized(boolean customized) {
        isCustomized = customized;
    }

    /**
     * True only when an interceptor exists and reports itself enabled.
     */
    public boolean isEnableOfflineIntercept(){
        return mInterceptor != null && mInterceptor.isEnable();
    }

    /**
     * Builds the status text: the phone message followed by the number when there is one,
     * otherwise the no-number message. The title needs an Activity.
     */
    private void showTelErrorDig(final String tel) {
        UrlStatusManager.UrlStatus urlStatus = UrlStatusManager.getInstance().new UrlStatus();
        urlStatus.tel = tel;
        urlStatus.title = getActivity().getString(R.string.dt_lightapp_webview_exception_title);
        if (!TextUtils.isEmpty(tel)) {
            urlStatus.content = StringUtils.concat(new String[]{AppContextHolder.getInstance().getContext().getResources().getString(R.string.dt_lightapp_webview_exception_tel_msg), tel});
        } else {
            urlStatus.content = "  " + AppContextHolder.getInstance().getContext().getResources().getString(R.string.dt_lightapp_webview_exception_no_tel_msg);
        }
        showTelErrorDig(urlStatus);
    }

    /**
     * Posted to the main thread. The dialog gets one cell with title, icon and text. Without a
     * number it shows a single acknowledge button; with a number it shows Cancel and Dial, and
     * button index 1 dials.
     */
    private void showTelErrorDig(final UrlStatusManager.UrlStatus urlStatus) {
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DialogUtils dialogUtils = new DialogUtils(getActivity());
                JSONObject params = new JSONObject();
                JSONObject cell = new JSONObject();
                JSONArray buttonLabels = new JSONArray();
                JSONArray cells = new JSONArray();
                final String tel = urlStatus.tel;
                try {
                    cells.put(cell);
                    params.put("cells", cells);
                    params.put("buttonLabels", buttonLabels);
                    cell.put("title", urlStatus.title);
                    cell.put("resource", R.drawable.webview_exception_icon);
                    if (TextUtils.isEmpty(tel)) {
                        cell.put("content", "  " + urlStatus.content);
                        buttonLabels.put(getActivity().getString(R.string.dt_lightapp_webview_exception_no_tel_button_text));
                        dialogUtils.popExtendModalDialog(params, new DialogUtils.DialogCallback() {
                            @Override
                            public void dialogCallbackFail(Exception e) {
                            }

                            @Override
                            public void dialogCallbackSuccess(int index, String text) {
                            }
                        });
                    } else {
                        cell.put("content", urlStatus.content);
                        buttonLabels.put(getActivity().getString(android.R.string.cancel));
                        buttonLabels.put(getActivity().getString(R.string.dt_lightapp_webview_exception_dial_text));
                        dialogUtils.popExtendModalDialog(params, new DialogUtils.DialogCallback() {
                            @Override
                            public void dialogCallbackSuccess(int index, String text) {
                                // 第二个按钮为拨号
                                if (index == 1) {
                                    createSystemCall(tel);
                                }
                            }

                            @Override
                            public void dialogCallbackFail(Exception e) {
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    private String getLwpDegradedHostAndPath(String url) {
        if (!RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_508x_hy_lwp_check_host_path_android")) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }
        String host = uri.getHost();
        String path = uri.getPath();

        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return url;
        }

        return StringUtils.concat(new String[]{host, path});
    }

    /**
     * Dark mode applies under the gray switch when the dd_darkmode query parameter equals true in
     * any case, or when the whole URL matches the configured pattern (String.matches needs a full
     * match). Parse or pattern errors are traced and give false.
     */
    private boolean enableDarkmode(String url) {
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_5115x_h5_url_darkmode_android")) {
            try {
                if (!TextUtils.isEmpty(url)){
                    String darkmodeParam = Uri.parse(url).getQueryParameter(DD_DARKMODE);
                    if ("true".equalsIgnoreCase(darkmodeParam)){
                        return true;
                    }
                }

                if (SwitchManager.isFeatureOpen("ra_7020x_doc_dm_android")
                        && !TextUtils.isEmpty(url)) {
                    String reg = SwitchManager.getConfigStr("cfg_7020x_dm_regex_arr_android", "");
                    if (!TextUtils.isEmpty(reg)) {
                        return url.matches(reg);
                    }
                }
            } catch (Exception e) {
                RuntimeTrace.trace("H5", url, TAG, new Object[]{"errorMSg=", e.getMessage()});
            }
        }
        return false;
    }

    /**
     * On API 23 and later with an Activity base context, the permissions are requested with code
     * 1001 and the listener answers. Otherwise grant is called at once.
     */
    private void checkPermissions(PermissionResultListener callback, String... permissions) {
        Context baseContext = getContext();
        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android") && baseContext instanceof MutableContextWrapper) {
            baseContext = ((MutableContextWrapper) baseContext).getBaseContext();
        }
        if (baseContext instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestPermissions((Activity) baseContext, 1001, permissions, callback);
        } else {
            callback.grant();
        }
    }

    /**
     * Notified by shouldOverrideUrlLoading but cannot change its decision.
     */
    private IUrlLoadingCallback mUrlLoadingCallback;

    public void setUrlLoadingCallback(IUrlLoadingCallback callback){
        mUrlLoadingCallback = callback;
    }

    /**
     * Created anew on each onResume and told about navigations, errors and pauses.
     */
    private H5StayTimeAction mH5StayTimeHelper;

    public String getMiniAppId(){
        return mInterceptor == null ? null : mInterceptor.getMiniAppId();
    }

    public H5OfflineInterceptor getInterceptor(){
        return mInterceptor;
    }

    private H5OfflineInterceptor mInterceptor;

    /**
     * Creates and initialises the offline interceptor only once; later calls with another app id
     * change nothing.
     */
    public void initInterceptor(String appId){
        if (mInterceptor == null){
            mInterceptor = new H5OfflineInterceptor();
            mInterceptor.init(getContext(), appId);
        }
    }

    /**
     * Without the gray switch, prepare runs only when the interceptor is created. With it, prepare
     * runs on every call, whether the interceptor is new or existing.
     */
    public void prepareInterceptor(String appId, H5OfflineInterceptor.PrepareCallback prepareCallback){
        if (mInterceptor == null){
            mInterceptor = new H5OfflineInterceptor();

            if (!SwitchManager.isGrayOpen("ga_7010x_h5_offline_prepare_android")){
                mInterceptor.prepare(getContext(), appId, prepareCallback);
            }
        }
        if (SwitchManager.isGrayOpen("ga_7010x_h5_offline_prepare_android")) {
            mInterceptor.prepare(getContext(), appId, prepareCallback);
        }
    }

    public void setImmerseCtnrController(ImmerseWebViewFragment.IImmerseCtnrController immerseCtnrController) {
            mImmerseCtnrController = immerseCtnrController;
    }

    public ImmerseWebViewFragment.IImmerseCtnrController getImmerseCtnrController() {
        return mImmerseCtnrController;
    }

    /**
     * Releases the host after the parent does. The wrapper's base becomes the application context
     * under the switch, or null otherwise. The page callback is dropped, and the stay-time helper
     * frees its context.
     */
    @Override
    public void freeContext(){
        super.freeContext();
        if(getContext() instanceof MutableContextWrapper){
            if (SwitchManager.isFeatureOpen("ra_6535x_h5_alive_npe_android")){
                ((MutableContextWrapper) getContext()).setBaseContext(AppContextHolder.getInstance().getContext());
            }else {
                ((MutableContextWrapper) getContext()).setBaseContext(null);
            }
        }
        removeRimetWebViewCallback();
        if(mH5StayTimeHelper instanceof H5StayTimeHelper){
            ((H5StayTimeHelper) mH5StayTimeHelper).freeContext();
        }
    }

    /**
     * Executor handed to the parent for JS-API work. Each execute adds the task to the
     * nuva_executor thread group and sets the group's concurrency to NUVA_EXECUTOR_CONCURRENT
     * before starting it.
     */
    static class NuvaExecutor implements Executor {
        private static NuvaExecutor sInstance = new NuvaExecutor();

        private NuvaExecutor() {
        }

        private static Executor getInstance() {
            return sInstance;
        }

        private static final String NUVA_EXECUTOR_GROUP_NAME = "nuva_executor";
        private static final int NUVA_EXECUTOR_CONCURRENT = 10;

        @Override
        public void execute(Runnable command) {
            com.alibaba.doraemon.threadpool.Thread threadSvc = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            threadSvc.addThread2Group(NUVA_EXECUTOR_GROUP_NAME);
            threadSvc.setGroupConcurrents(NUVA_EXECUTOR_CONCURRENT);
            threadSvc.start(command);
        }
    }

    /**
     * Wraps interfaces added through addJSInterface. invoke returns an empty string at once and
     * runs the real interface later on the main thread, only if mCurrentUrl is white-listed at
     * that moment. The real return value is discarded.
     */
    class CommonJavascriptInterfaceProxy implements WebViewWrapper.SecureJsInterface {

        private WebViewWrapper.SecureJsInterface real = null;

        public CommonJavascriptInterfaceProxy(WebViewWrapper.SecureJsInterface real) {
            this.real = real;
        }

        @Override
        public String invoke(final String method, final JSONObject args) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (real != null) {
                        if (isUrlInWhiteLinkList(mCurrentUrl)) {
                            real.invoke(method, args);
                        }
                    }
                }
            });

            return "";
        }

    }

    /***
     * 统计 1 秒内连续重定向与重新加载的次数
     */
    class CountDownClearRunnable implements Runnable {

        /**
         * mRedirectCounts counts repeats of the same overridden URL, and mLoadedCount counts
         * reloads forced by the loop guard. Both reset together when run fires.
         */
        private int mRedirectCounts = 0;
        private int mLoadedCount = 0;

        private CountDownClearRunnable() {
        }

        @Override
        public void run() {
            mLoadedCount = 0;
            mRedirectCounts = 0;
        }

        /**
         * Each count pushes the pending reset REDIRECT_MAX_TIME ms further out, so the counters
         * clear only after a full quiet window.
         */
        public void startCounting() {
            mRedirectCounts++;
            MainThreadHandler.getHandler().removeCallbacks(this);
            MainThreadHandler.getHandler().postDelayed(this, REDIRECT_MAX_TIME);
        }

        public void startLoadedCounting() {
            mLoadedCount++;
            MainThreadHandler.getHandler().removeCallbacks(this);
            MainThreadHandler.getHandler().postDelayed(this, REDIRECT_MAX_TIME);

        }

        /**
         * Restricted from the seventh counted repeat on, because the count must exceed
         * REDIRECT_MAX_COUNTS.
         */
        public boolean isRestricted() {
            return mRedirectCounts > REDIRECT_MAX_COUNTS ? true : false;
        }

        /**
         * Allows two forced reloads per window, because the check happens before
         * startLoadedCounting increments the count.
         */
        public boolean isLoadedRestricted() {
            return mLoadedCount > 1 ? true : false;
        }
    }
}

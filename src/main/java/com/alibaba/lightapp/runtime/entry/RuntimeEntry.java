/*
 * Hosts one embedded page inside a full-size FrameLayout and loads each URL through one of three
 * child runtimes: a Weex butler, a mini-app entry, or a web view wrapper. Every load first records
 * the URL and size in shared static state. It then picks and swaps in the right child through
 * setupCurrentEntry and forwards the load. When a mini-app load arrives before the framework and
 * web core are ready, the URL is parked in sPendingUrl, and the static checkAndLoadMiniapp,
 * postLoadUrl and fallback runnable later replay it on the most recent instance. The lifecycle
 * callbacks are passed to the active child, and a local broadcast receiver plus resume and pause
 * checks decide when a stalled web page triggers a sync broadcast.
 */
package com.alibaba.lightapp.runtime.entry;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.ariver.TheOneLauncher;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstanceInitListener;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.entry.MiniAppRuntimeEntry;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppInstanceManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigatorUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.RimetWebViewWrapper;
import com.alibaba.lightapp.runtime.weex.IWeexButler;
import com.alibaba.lightapp.runtime.weex.WeexInterface;
import com.uc.webview.export.WebView;
import com.uc.webview.internal.interfaces.DownloadExtensionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

import taurus.AppContextHolder;
import taurus.JsonUtils3;
import taurus.PreferenceStore;
import taurus.StringResolver;
import taurus.MainThreadHandler3;

public class RuntimeEntry implements IRuntimeEntry {
    private static final String TAG = "RuntimeEntry";
    private static final int LIMIT = 5;
    private static boolean sMiniappFrameWorkInitFail = false;
    /**
     * Most recent instance that called resetUrl; static replays target it, and the weak reference
     * does not keep a destroyed instance alive.
     */
    private static WeakReference<RuntimeEntry> sTopRuntimeEntry;
    /**
     * Size from the most recent resetUrl, reused by postLoadUrl so a replayed load keeps the
     * original width and height (-1 for the one-argument loads).
     */
    private static int sTopRuntimeEntryWidth;
    private static int sTopRuntimeEntryHeight;
    /**
     * URL of a mini-app load parked until the framework is ready; only one is held, so a later
     * parked load overwrites an earlier one.
     */
    private static String sPendingUrl;
    private static final int MAX_INIT_TIME_LIMIT = 7000;
    /**
     * Posted at most once per process, MAX_INIT_TIME_LIMIT (7000 ms) after the first parked load.
     * If the framework is still not ready it sets the failure flag, so createCurrentEntry stops
     * choosing the mini-app, and it force-loads the parked URL into the web view. Otherwise it
     * replays any parked URL through checkAndLoadMiniapp(null).
     */
    private static Runnable sFallbackCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isMiniappFrameWorkInited()) {
                sMiniappFrameWorkInitFail = true;
                if (!TextUtils.isEmpty(sPendingUrl)) {
                    MiniLogger.traceApp(TAG, "mFallbackCheckRunnable load sPendingUrl:" + sPendingUrl);
                    RuntimeEntry runtimeEntry = (sTopRuntimeEntry != null) ? sTopRuntimeEntry.get() : null;
                    // A destroyed instance has a null context, so a stale top entry is skipped and
                    // the parked URL is kept.
                    if (runtimeEntry != null && runtimeEntry.mContext != null) {
                        runtimeEntry.loadUrl(sPendingUrl, true);
                        sPendingUrl = null;
                    }
                }
            } else {
                RuntimeEntry.checkAndLoadMiniapp(null);
            }
        }
    };
    private Context mContext;

    private FrameLayout mContainer;
    private IRuntimeEntry mCurrentEntry;
    private MiniAppRuntimeEntry mMiniAppView;
    private RimetWebViewWrapper mWebView;
    private IWeexButler mWxView;
    private EntryClient mEntryClient;
    private OnPageStatusCheckListener mOnPageStatusCheckListener;
    private OnScrollListener mOnScrollListener;
    private String mUrl;
    private boolean mOnFailretry;
    /**
     * -1 when loaded through the one-argument loadUrl; these values are reused by the mini-app
     * onFail retry.
     */
    private int width = 0;
    private int height = 0;

    //H5加载重试相关变量
    private int checkDelayMillis = 5000;
    /**
     * Start of the current load, reset by resetUrl; handleResume and handlePause compare against
     * checkDelayMillis from this time.
     */
    private long startLoadTime = System.currentTimeMillis();
    /**
     * Counts deferrals made by checkAndPostLoadUrl for this instance; it is never reset, so at
     * most three deferrals happen over the instance's life.
     */
    private AtomicInteger mRetryCount = new AtomicInteger(0);
    private static boolean sOALaunchReportFlag = false;

    /**
     * Builds the container and registers for the "work_tab_index_loaded" local broadcast;
     * handleDestroy must run to unregister it.
     */
    public RuntimeEntry(Context context) {
        mContext = context;
        mContainer = new FrameLayout(mContext);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(rootParams);
        if (GrayUtil.checkColorSchemeDarkmodeReleaseOpen()) {//OA工作台暗黑模式
            mContainer.setBackgroundColor(StringResolver.getColor(R.color.ui_common_bg_color));
        } else {
            mContainer.setBackgroundColor(Color.WHITE);
        }

        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(mForceRebuildReceiver, new IntentFilter("work_tab_index_loaded"));
    }

    @Override
    public View getView() {
        return mContainer;
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return getWebView();
    }

    /**
     * Plain load path: unlike the three-argument overload it applies no duplicate filter and no
     * mini-app readiness gating, and it passes no size.
     */
    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Frees the preloaded resources of the previous URL before preloading the new one; the
            // comparison is by reference, so an equal string held in a different object still
            // triggers the release.
            if (mUrl != url) HpmAccessor.getInstance().releaseResource(mUrl);
            resetUrl(url, -1, -1);
            HpmAccessor.getInstance().preloadResource(url);
            mCurrentEntry = setupCurrentEntry(url);
            mCurrentEntry.loadUrl(url);
        }
    }

    /**
     * Besides the per-instance reset, this makes the instance the static replay target, so any
     * later postLoadUrl or fallback load lands on whichever entry loaded last.
     */
    private void resetUrl(String url, int width, int height) {
        mUrl = url;
        mWebLoadSuccess = false;
        this.width = width;
        this.height = height;
        startLoadTime = System.currentTimeMillis();
        sTopRuntimeEntry = new WeakReference<>(RuntimeEntry.this);
        sTopRuntimeEntryWidth = width;
        sTopRuntimeEntryHeight = height;
    }

    private static volatile String sLastLoadUrl;
    private static volatile long sLastLoadTimestamp = 0L;

    /**
     * When the launch switch and the repeat switch are both on, a URL equal to the previous one
     * within 3000 ms is dropped. For example, a second load of the same URL 1200 ms later returns
     * here, but one containing "newRetail=true" always passes. The time window is static, so it
     * applies across instances.
     */
    @Override
    public void loadUrl(final String url, final int width, final int height) {
        if (SwitchManager.isFeatureOpen("ra_6510x_oa_launch_fix_0526_android")) {
            if (TextUtils.isEmpty(url)) {
                MiniLogger.traceApp(TAG, "RuntimeEntry loadUrl is null");
                return;
            }

            // 多次loadUrl时，拦截短时间相同的url
            if (SwitchManager.isFeatureOpen("ra_6510x_oa_repeat_0526_android")) {
                if (url.equals(sLastLoadUrl) && (System.currentTimeMillis() - sLastLoadTimestamp <= 3000L) && !url.contains("newRetail=true")) {
                    MiniLogger.traceApp(TAG, "RuntimeEntry deny LoadUrl: " + url);
                    return;
                } else {
                    sLastLoadUrl = url;
                    sLastLoadTimestamp = System.currentTimeMillis();
                    MiniLogger.traceApp(TAG, "RuntimeEntry allow LoadUrl:" + url);
                }
            }
        }
        doLoadUrl(url, width, height);
    }

    /**
     * Three strategies depend on switches. With the launch switch on, mini-app loads wait for
     * framework readiness. Otherwise, with the delay switch on, every load is posted 1500 ms
     * later. Otherwise a load is re-posted up to three times at 3000 ms intervals while the
     * framework is not initialized. The entry is always set up immediately, before any deferral.
     */
    private void doLoadUrl(final String url, final int width, final int height) {
        if (!TextUtils.isEmpty(url)) {
            if (mUrl != url) HpmAccessor.getInstance().releaseResource(mUrl);
            resetUrl(url, width, height);
            HpmAccessor.getInstance().preloadResource(url);
            mCurrentEntry = setupCurrentEntry(url);
            if (SwitchManager.isFeatureOpen("ra_6510x_oa_launch_fix_0526_android")) {//总开关
                if (mCurrentEntry instanceof MiniAppRuntimeEntry) {
                    // A false result means the URL was either parked until the framework is ready
                    // or handed to postLoadUrl, which will call doLoadUrl again; either way this
                    // call must not load.
                    if (!RuntimeEntry.checkAndLoadMiniapp(url)) {
                        MiniLogger.traceApp(TAG, "loadUrl pending:" + url);
                        return;// 挂起load，等待小程序框架初始化完成再load
                    }else{
                        MiniLogger.traceApp(TAG, "run loadUrl:" + url);
                        mCurrentEntry.loadUrl(url, width, height);
                    }
                } else {
                    MiniLogger.traceApp(TAG, "run loadUrl h5:" + url);
                    mCurrentEntry.loadUrl(url, width, height);
                }
            }else if (SwitchManager.isFeatureOpen("ra_6516x_on_fb_delayload_android")) {//降级时延迟load Web
                // The runnable reads mCurrentEntry when it runs, so a load that switched entries
                // in the 1.5 s gap receives this URL.
                MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext == null) return;
                        MiniLogger.traceApp(TAG, "fallback delay run loadUrl:" + url);
                        mCurrentEntry.loadUrl(url, width, height);
                    }
                }, 1500);
            }else {
                if (checkAndPostLoadUrl()) {
                    // Re-enters the public loadUrl. This branch is reached only when the launch
                    // switch is off, so the duplicate filter there does not block the repeat.
                    MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext == null) return;
                            MiniLogger.traceApp(TAG, "post run loadUrl:" + url);
                            loadUrl(url, width, height);
                        }
                    }, 3000);
                } else {
                    MiniLogger.traceApp(TAG, "run loadUrl:" + url);
                    mCurrentEntry.loadUrl(url, width, height);
                }
            }
        }
    }

    /**
     * Returns true only when the mini-app framework and web core are both ready and nothing is
     * parked. If ready with a parked URL, it posts a replay of url, or of the parked URL when url
     * is empty, and returns false. If not ready, it parks a non-empty url, starts the one-time
     * fallback timer, and returns false. With the launch switch off it always returns false.
     * Synchronized on the class so parking and replay do not interleave.
     */
    public synchronized static boolean checkAndLoadMiniapp(String url) {
        if (SwitchManager.isFeatureOpen("ra_6510x_oa_launch_fix_0526_android")) {
            if (isMiniappFrameWorkInited()) {
                // The launch status statistic is committed once per process, either here on a
                // ready launch or in the delayed report below.
                if (!sOALaunchReportFlag) {
                    sOALaunchReportFlag = true;
                    RuntimeStatistics.commitOAAriverStatusForLaunch(true, 0, false);
                }
                if (!TextUtils.isEmpty(sPendingUrl)) {
                    postLoadUrl(url);
                    return false;
                }
                return true;// 小程序框架已初始化
            } else {
                if (!TextUtils.isEmpty(url)) {
                    sPendingUrl = url;// 避免重复loadUrl
                    MiniLogger.traceApp(TAG, "checkAndLoadMiniapp sPendingUrl:" + sPendingUrl);
                    if (RuntimeEntry.sFallbackCheckRunnable != null) {//确保回调延时任务只初始化一次
                        MainThreadHandler3.getHandler().postDelayed(RuntimeEntry.sFallbackCheckRunnable, MAX_INIT_TIME_LIMIT);//超时Fallback延迟检测
                        sFallbackCheckRunnable = null;
                    }
                    if (!sOALaunchReportFlag) {
                        sOALaunchReportFlag = true;
                        int finalRes = 0;
                        // Bit 0 flags the framework not initialized and bit 1 flags the web core
                        // not ready; for example, both unready gives 1 + 2 = 3.
                        finalRes += TheOneLauncher.getInstance().isFrameworkInited() ? 0 : (1 << 0);
                        finalRes += (isUcReadyForMiniapp()) ? 0 : (1 << 1);
                        final int tmpFinalRes = finalRes;
                        // Reported after the same 7000 ms window, with the readiness at that
                        // moment, so the statistic shows whether the framework recovered.
                        MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RuntimeStatistics.commitOAAriverStatusForLaunch(false, tmpFinalRes, isMiniappFrameWorkInited());
                                }
                            }
                            , MAX_INIT_TIME_LIMIT);
                    }
                }
            }
        }
        return false;
    }

    private static boolean isMiniappFrameWorkInited() {
        return TheOneLauncher.getInstance().isFrameworkInited() && isUcReadyForMiniapp();
    }

    //uc core ready
    private static boolean isUcReadyForMiniapp() {
        // The switch chooses which source of the core type is checked; both must equal 3 to count
        // as ready.
        return SwitchManager.isFeatureOpen("ra_6515x_uc_ready_android") ? (TheOneLauncher.getInstance().getUCCoreType() == 3) : (WebView.getCoreType() == 3);
    }

    /**
     * Clears the parked URL before posting, so the replayed doLoadUrl finds nothing parked and
     * checkAndLoadMiniapp returns true. Example: parked "A", then ready; checkAndLoadMiniapp(null)
     * posts A, clears sPendingUrl, and doLoadUrl(A) then loads directly.
     */
    private static void postLoadUrl(String url) {
        final String tmpUrl = TextUtils.isEmpty(url) ? sPendingUrl : url;
        sPendingUrl = null;
        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                RuntimeEntry runtimeEntry = (sTopRuntimeEntry != null) ? sTopRuntimeEntry.get() : null;
                // The replay is dropped, not re-parked, if the top instance is gone or destroyed.
                if (runtimeEntry != null && runtimeEntry.mContext != null) {
                    MiniLogger.traceApp(TAG, "postLoadUrl:" + tmpUrl + " " + sTopRuntimeEntryWidth + " " + sTopRuntimeEntryHeight);
                    runtimeEntry.doLoadUrl(tmpUrl, sTopRuntimeEntryWidth, sTopRuntimeEntryHeight);
                }
            }
        });
    }

    /**
     * Each run bumps the static refreshCount, so isUCReady stops scheduling it after three runs.
     */
    private Runnable refreshOATask = new Runnable() {
        @Override
        public void run() {
            refreshCount++;
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(new Intent("com.workapp.org.sync"));
            RuntimeStatistics.commitTheOneLoadStatus("isUCReadyFalse", "2018121962624311");
            MiniLogger.traceApp(TAG, "isUCReady false and refreshOATask run ");

        }
    };
    private static int refreshCount = 0;
    /**
     * Static, so the five resume-triggered refreshes allowed in handleResume are shared by all
     * instances.
     */
    private static int mErrorRefreshCount = 0;
    /**
     * Decremented by getWeexView on calls that do not rebuild; reaching 0 forces a fresh Weex
     * butler and resets it to 5.
     */
    private int mCnt = 5;//兼容逻辑
    //H5加载重试相关变量
    private boolean mWebLoadSuccess = false;


    /**
     * True for the first three calls made while the framework is not initialized and the async
     * switch is on (counts 0, 1 and 2), false from the fourth; false at once whenever the
     * framework is ready.
     */
    private boolean checkAndPostLoadUrl() {
        if (SwitchManager.isFeatureOpen("ra_6030x_async_worktab_android")) {//总开关
            if (!TheOneLauncher.getInstance().isFrameworkInited()) {
                int count = mRetryCount.getAndIncrement();
                if (count < 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds only when the URL is for Weex and an entry already exists; otherwise it returns
     * false and loads nothing.
     */
    @Override
    public boolean reloadEntry(String url) {
        if (EntryChooser.shouldLoadByWeex(url) && mCurrentEntry != null) {
            mCurrentEntry = setupCurrentEntry(url);
            mCurrentEntry.loadUrl(url);
            return true;
        }
        return false;
    }

    @Override
    public void handleCreate() {
        if (mCurrentEntry != null) mCurrentEntry.handleCreate();
    }

    public IRuntimeEntry getCurrentEntry() {
        return mCurrentEntry;
    }


    /**
     * Used for fallbacks: rebuildForced skips the Weex and mini-app branches, so the URL always
     * goes to the web view. It also skips resource release and preload.
     */
    private void loadUrl(String url, boolean rebuildForced) {
        if (!TextUtils.isEmpty(url)) {
            resetUrl(url, -1, -1);
            mCurrentEntry = setupCurrentEntry(url, rebuildForced);
            mCurrentEntry.loadUrl(url);

        }
    }

    private IRuntimeEntry setupCurrentEntry(String url) {
        return setupCurrentEntry(url, false);
    }

    /**
     * Exactly one child is kept alive: each branch destroys and drops the other two before getting
     * or creating its own. The mini-app branch also requires that the framework did not time out
     * in the fallback runnable.
     */
    private void createCurrentEntry(String url, boolean rebuildForced) {
        if (!rebuildForced && EntryChooser.shouldLoadByWeex(url)) {
            // 释放不使用的资源
            if (mWebView != null) {
                mWebView.handleDestroy();
                mWebView = null;
            }
            if (mMiniAppView != null) {
                mMiniAppView.handleDestroy();
                mMiniAppView = null;
            }
            mCurrentEntry = getWeexView();
        } else if (!rebuildForced && RuntimeNavigatorUtil.enableOpenMiniApp(url, mContext) && isUCReady() && !sMiniappFrameWorkInitFail) {
            if (mWebView != null) {
                mWebView.handleDestroy();
                mWebView = null;
            }
            if (mWxView != null) {
                mWxView.handleDestroy();
                mWxView = null;
            }
            mCurrentEntry = getMiniAppView();
        } else {
            if (mMiniAppView != null) {
                mMiniAppView.handleDestroy();
                mMiniAppView = null;
            }
            if (mWxView != null) {
                mWxView.handleDestroy();
                mWxView = null;
            }
            mCurrentEntry = getWebView();
        }
    }

    /**
     * 之前 UC 或者 小程序环境就绪检查
     */
    @Deprecated
    private boolean isUCReady() {
        // With the launch switch on, readiness is decided by checkAndLoadMiniapp instead, so this
        // always passes.
        if (SwitchManager.isFeatureOpen("ra_6510x_oa_launch_fix_0526_android")) {
            return true;
        }
        if (!RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_miniapp_oa_check_ucready", true)) {
            return WebView.getCoreType() != 2;
        }
        if (refreshCount < 3) {
            // Removing a pending task first keeps repeated checks from queuing several refreshes.
            MainThreadHandler3.getHandler().removeCallbacks(refreshOATask);
        }
        // Without the fail switch, the mini-app controller must also be ready; a core type of 2
        // counts as not ready in both cases.
        boolean isNotReady = SwitchManager.isFeatureOpen("ra_6510x_oa_launch_fail_0526_android") ? WebView.getCoreType() == 2 :
            WebView.getCoreType() == 2 || !MiniAppInstanceManager.getInstance().getMiniAppControllerReady();
        if (isNotReady) {
            MiniLogger.traceApp(TAG, "isUCReady false and getCoreType :", String.valueOf(WebView.getCoreType()));
            if (refreshCount < 3) {
                // Schedules a sync broadcast one second later, up to three times in total because
                // refreshCount only grows.
                MainThreadHandler3.getHandler().postDelayed(refreshOATask, 1000);
            }
            return false;
        }
        return true;
    }

    /**
     * Delegates the choice to createCurrentEntry under the feature flag. Otherwise it picks only
     * between Weex and the web view, leaving any mini-app entry untouched. The container child is
     * replaced only when the chosen entry object changes, so reloading within the same child keeps
     * its view attached.
     */
    private IRuntimeEntry setupCurrentEntry(String url, boolean rebuildForced) {
        IRuntimeEntry oldEntry = mCurrentEntry;
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_e_app_oa_enable_v2", true)) {
            createCurrentEntry(url, rebuildForced);
        } else {
            if (!rebuildForced && EntryChooser.shouldLoadByWeex(url)) {
                destroyWebViewWhenLoadWeex();
                mCurrentEntry = getWeexView();
            } else {
                mCurrentEntry = getWebView();
            }
        }
        if (oldEntry != mCurrentEntry) {
            mContainer.removeAllViews();
            mContainer.addView(mCurrentEntry.getView());
        }
        return mCurrentEntry;
    }

    private void destroyWebViewWhenLoadWeex() {
        if (mWebView != null) {
            mWebView.handleDestroy();
            mWebView = null;
        }
    }

    /**
     * Creates the mini-app entry once and reuses it until createCurrentEntry destroys it. Its
     * failure listener is the path that downgrades to the web view.
     */
    private IRuntimeEntry getMiniAppView() {
        if (mMiniAppView != null) return mMiniAppView;
        mMiniAppView = new MiniAppRuntimeEntry(mContext);
        mMiniAppView.setMiniAppInstanceInitListener(new IMiniAppInstanceInitListener() {

            @Override
            public void onSuccess(IMiniPageInstance pageInstance) {
            }

            @Override
            public void onFail(final String errorName, final String errorInfo) {
                // Retries the same URL and size once per instance when the retry switch is on;
                // mOnFailretry is never reset, so the second failure always downgrades.
                if (SwitchManager.isFeatureOpen("ra_6028x_workapp_retry_android") && !mOnFailretry) {
                    mOnFailretry = true;
                    MiniLogger.traceApp(TAG, "onFail retry ", errorName, errorInfo);
                    try {
                        mCurrentEntry.loadUrl(mUrl, width, height);
                    } catch (Exception e) {
                        MiniLogger.traceApp(TAG, "onFail retry error:", e.getMessage());
                    }
                } else {
                    if (mContext != null) {
                        // Forced rebuild sends the last URL to the web view; after handleDestroy
                        // the context is null and nothing is loaded.
                        loadUrl(mUrl, true);//降级到H5容器，加载上次指定的URL
                    } else {
                        MiniLogger.traceApp(TAG, "cur runtime entry is destroyed; context is null");
                    }
                    MiniLogger.traceApp(TAG, errorName, errorInfo);
                    RuntimeStatistics.commitTheOneLoadStatus("onFailToLoadUrl", "2018121962624311");
                }
            }
        });
        mMiniAppView.setOnScrollListener(mOnScrollListener);
        return mMiniAppView;
    }

    /**
     * Lazily builds the web view and attaches only the listeners set before creation; setting a
     * client or listener later does not reach an existing web view.
     */
    private RimetWebViewWrapper getWebView() {
        if (mWebView == null) {
            mWebView = new RimetWebViewWrapper(mContext);
            if (mEntryClient != null) mWebView.setClient(mEntryClient);
            if (mOnPageStatusCheckListener != null) mWebView.setOnPageStatusCheckListener(mOnPageStatusCheckListener);
            if (mOnScrollListener != null) mWebView.setOnScrollListener(mOnScrollListener);
            mWebView.setDownloadListener(new DownloadExtensionListener() {
                @Override
                public void onDownloadStartEx(String url, String userAgent, String contentDisposition, String mimetype, String extra, long length, boolean flag, boolean otherFlag, String extraName, String extraValue, ArrayList<String> extraList) {
                    Intent intent;
                    // Audio and video get an explicit MIME type so a media player can match them;
                    // other downloads are opened as a plain view of the URL.
                    if (mimetype.startsWith("video") || mimetype.startsWith("audio")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setDataAndType(uri, mimetype);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    try {
                        // Starts the activity only when one resolves, or unconditionally when
                        // RuntimeUtil.isGpTarget30 returns true; any exception from the start is
                        // caught and printed.
                        if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0 || RuntimeUtil.isGpTarget30(mContext)) {
                            mContext.startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Intent intent;
                    if (mimetype.startsWith("video") || mimetype.startsWith("audio")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setDataAndType(uri, mimetype);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    try {
                        if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0 || RuntimeUtil.isGpTarget30(mContext)) {
                            mContext.startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mWebView.addSecureJsInterface(new WebViewWrapper.SecureJsInterface() {
                @Override
                public String invoke(final String api, final org.json.JSONObject args) {
                    MainThreadHandler3.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if ("callHandler".equals(api)) {
                                try {
                                    String api = args.getString("api");
                                    String jsonArgs = args.getString("jsonArgs");
                                    String callbackId = args.getString("callbackId");
                                    // The web view may have been destroyed or replaced by the time
                                    // the posted task runs.
                                    if (mWebView != null)
                                        mWebView.callHandler(api, jsonArgs, callbackId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    return "";
                }
            }, WebViewWrapper.WVJB);
        }
        return mWebView;
    }

    private IRuntimeEntry getWeexView() {
        // Rebuilds when the existing butler was opened for a different URL, or every sixth call
        // counted by mCnt. The mCnt decrement runs only when the URL test is false, so from mCnt 5
        // the sixth such call sees 0 and rebuilds.
        if (mWxView != null && !TextUtils.isEmpty(mWxView.getOriginalUrl()) && !mWxView.getOriginalUrl().equals(mUrl) || mCnt-- == 0) {
            if (mWxView != null) {
                mWxView.destroy();
            }
            mWxView = WeexInterface.getInterfaceImpl().createWeexButler(mContext);
            if (mWxView != null) {
                mWxView.setCallback(new IWeexButler.Callback() {
                    @Override
                    public void fallback(String newUrl) {
                        // Weex fallback forces the URL into the web view.
                        loadUrl(newUrl, true);
                    }
                });
            }
            mCnt = 5;
        }
        // Creates a butler when none exists yet, or when the factory returned null during a
        // rebuild above.
        if (mWxView == null) {
            mWxView = WeexInterface.getInterfaceImpl().createWeexButler(mContext);
            if (mWxView != null) {
                mWxView.setCallback(new IWeexButler.Callback() {
                    @Override
                    public void fallback(String newUrl) {
                        loadUrl(newUrl, true);
                    }
                });
            }

        }
        return mWxView;
    }

    @Override
    public void handleDestroy() {
        if (null != mCurrentEntry) {
            HpmAccessor.getInstance().releaseResource(mUrl);
            mCurrentEntry.handleDestroy();
        }
        if (mWxView != null && mWxView != mCurrentEntry) mWxView.handleDestroy();
        mContext = null;
        mContainer = null;
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(mForceRebuildReceiver);
    }

    @Override
    public void handleStart() {
        if (mCurrentEntry != null) mCurrentEntry.handleStart();
    }

    @Override
    public void handleStop() {
        if (mCurrentEntry != null) mCurrentEntry.handleStop();
    }

    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an int.
     */
    public static final int THREE_DAY = 3 * 24 * 60 * 60 * 1000;
    public static final String H5_DINGTALK_COM_INDUSTRY_VERSATILITY = "h5.dingtalk.com/industry_versatility/";
    private BroadcastReceiver mForceRebuildReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_oafragment_refresh_by_error", true)) {
                String data = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject obj = JsonUtils3.parse(data);
                    // Unparseable data is ignored.
                    if (obj == null) return;
                    String corpId = obj.getString("corpId");
                    if (mUrl != null && mUrl.contains(corpId)) {
                        //当前工作台是该企业
                        Boolean isHTMLLoaded = obj.getBoolean("isHTMLLoaded");
                        if (!Boolean.TRUE.equals(isHTMLLoaded)) {
                            return;
                        }
                        MiniLogger.traceApp(TAG, "oafragment refresh load success");
                        mWebLoadSuccess = true;
                        PreferenceStore.putLong("key_forcerebuild_receiver_time", System.currentTimeMillis());
                    }
                }
            }
        }
    };

    @Override
    public void handleResume() {
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_oafragment_refresh_by_error", true)) {
            if (mCurrentEntry instanceof RimetWebViewWrapper && !TextUtils.isEmpty(mUrl)) {
                //当前做降级处理的onResume h5.dingtalk.com/industry_versatility 开头网页
                if (mUrl.contains(H5_DINGTALK_COM_INDUSTRY_VERSATILITY) && !mWebLoadSuccess && System.currentTimeMillis() - startLoadTime > checkDelayMillis) {
                    Long lastTime = PreferenceStore.getLong("key_forcerebuild_receiver_time", 0L);
                    //定时间间隔内网页刷新
                    if (lastTime > 0L && System.currentTimeMillis() - lastTime < THREE_DAY && mErrorRefreshCount++ < 5) {
                        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(new Intent("com.workapp.org.sync"));
                        MiniLogger.traceApp(TAG, "oa h5 refresh by handleResume");
                        RuntimeStatistics.commitH5ReloadByError("handleResumeToRefresh");
                    }
                }
            }
        }
        if (mCurrentEntry != null) mCurrentEntry.handleResume();
    }

    @Override
    public void handlePause() {
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_oafragment_refresh_by_error", true)) {
            if (mCurrentEntry instanceof RimetWebViewWrapper && !mWebLoadSuccess && System.currentTimeMillis() - startLoadTime < checkDelayMillis) {
                mWebLoadSuccess = true;
                RuntimeStatistics.commitH5ReloadByError("handlePauseSetSuccess");
            }
        }
        if (mCurrentEntry != null) mCurrentEntry.handlePause();
        // Under this gray switch a pause also stops the child, so the child may receive stop twice
        // when handleStop follows.
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5119x_oa_stop_android")) {
            if (mCurrentEntry != null) mCurrentEntry.handleStop();
        }
    }

    @Override
    public boolean canGoBack() {
        if (mCurrentEntry != null) {
            return mCurrentEntry.canGoBack();
        }
        return false;
    }

    @Override
    public void goBack() {
        if (mCurrentEntry != null) mCurrentEntry.goBack();
    }

    @Override
    public void setClient(EntryClient client) {
        mEntryClient = client;
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void setOnPageStatusCheckListener(OnPageStatusCheckListener onPageStatusCheckListener) {
        mOnPageStatusCheckListener = onPageStatusCheckListener;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentEntry != null) mCurrentEntry.handleActivityResult(requestCode, resultCode, data);
    }


}

/*
 * Embeds a mini app page in one FrameLayout that callers show through getView, and turns a URL
 * into a launch or a refresh of that app. loadUrl calls render, which parses the URL directly if
 * its scheme is dingtalk, or else from a nested mini_app_scheme query parameter, and builds a
 * start Bundle. It then either creates a page at once, destroys and recreates it through a shared
 * CreatePageRunnable after 600 ms, or asks the running app to refresh itself through a JS event.
 * createNewPage gets an app instance and starts its page; on success it puts the page view in the
 * container and reports to the init listener. A local broadcast receiver, registered in the
 * constructor and removed in handleDestroy, can force up to three rebuilds from the last URL and
 * size.
 */
package com.alibaba.lightapp.runtime.miniapp.entry;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.ariver.instance.TheOnePageInstance;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstanceInitListener;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstanceInitListener;
import com.alibaba.lightapp.runtime.miniapp.MiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.nav.impl.AlipayHandleUrlImpl;
import com.alibaba.lightapp.runtime.nav.impl.AlipayMiniParseUrlImpl;
import com.alibaba.lightapp.runtime.nav.model.AliPayMiniParseUrlResult;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.Set;

import taurus.FeatureSwitchManager;
import taurus.JsonUtils3;
import taurus.StringUtils2;
import taurus.StringResolver;
import taurus.MainThreadHandler3;

/**
 * 小程序Runtime的实现
 *
 * @ClassName: MiniAppRuntimeEntry
 */
public class MiniAppRuntimeEntry implements IRuntimeEntry {

    /**
     * Tag passed to every MiniLogger trace in this class.
     */
    private static final String TAG = "MiniAppRuntimeEntry";
    /**
     * Separator that appendCorpId looks for to choose between appending "&corpId=" or "?corpId=".
     */
    public static final String QUERYSTRING_SPLIT = "?";

    private final Context mContext;
    /**
     * App instance set by createNewPage; it is also the target of the eappoa refresh event in
     * render.
     */
    private IMiniAppInstance iMiniAppInstance;
    /**
     * Set in the onPrepare callback of createNewPage and cleared when delayCreatePage destroys the
     * page; render reads a snapshot of it, and the handle methods forward lifecycle calls to it.
     */
    private IMiniPageInstance iMiniPageInstance;
    private FrameLayout mContainer;
    /**
     * Receives onSuccess with the page instance, or onFail; failures found in this class always
     * use the code "-1".
     */
    private IMiniAppInstanceInitListener mMiniAppInstanceInitListener;//初始化监听回调

    private OnScrollListener mOnScrollListener;

    /**
     * Counts forced rebuilds from the receiver; nothing shown resets it, so it caps rebuilds over
     * the whole life of this entry.
     */
    private int rebuildCount = 0;
    /**
     * url, width and height hold the arguments of the last render call, so the receiver can replay
     * that call.
     */
    private String url;
    private int width;
    private int height;
    /**
     * Page path of the last prepared page; render compares it with the new path to choose between
     * a refresh event and a recreation.
     */
    private String page;
    /**
     * Handles "sw_error_need_refresh" local broadcasts whose "data" extra is a JSON object
     * carrying miniAppId and errorMsg.
     */
    BroadcastReceiver mForceRebuildReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && FeatureSwitchManager.getInstance().isFeatureOpen("hybrid_refresh_oa_oatab_forcerebuild", true)){
                String appInfoJson = intent.getStringExtra("data");
                if (TextUtils.isEmpty(appInfoJson)){
                    return;
                }

                JSONObject jsonObject = JsonUtils3.parseJsonObject(appInfoJson);
                if (jsonObject == null){
                    return;
                }

                String appId = jsonObject.getString("miniAppId");
                // The load status is recorded for every parsed broadcast, before the app id filter
                // below.
                RuntimeStatistics.commitTheOneLoadStatus(jsonObject.getString("errorMsg"), appId);
                // Broadcasts for any other app id are ignored after being recorded.
                if (!TextUtils.equals(appId, "YOUR_MINI_APP_ID")) {
                    return;
                }
                MiniLogger.traceApp(TAG, appId, jsonObject.getString("errorMsg"));
                // Post-increment: the first three matching broadcasts see 0, 1 and 2 and rebuild;
                // the fourth sees 3 and reports failure instead.
                if (rebuildCount++ < 3) {
                    // forceRefresh true skips the event-refresh branch of render, so the page is
                    // always destroyed and recreated.
                    render(url, width, height, true);
                } else {
                    if (mMiniAppInstanceInitListener != null) {
                        mMiniAppInstanceInitListener.onFail(String.valueOf(-1), "forceRebuildReceiver");
                    }
                }
            }
        }
    };

    /**
     * One runnable is reused so that removeCallbacks in delayCreatePage can cancel a pending
     * creation; only the latest arguments run.
     */
    private CreatePageRunnable mCreateRunable = new CreatePageRunnable();
    /**
     * Builds the container first, then registers the receiver; it stays registered until
     * handleDestroy.
     */
    public MiniAppRuntimeEntry(Context context) {
        mContext = context;

        initContainer();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mForceRebuildReceiver, new IntentFilter("sw_error_need_refresh"));
    }

    /**
     * 初始化Container
     */
    private void initContainer() {
        mContainer = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(layoutParams);
        // The background follows the dark mode release switch: a theme color when it is open,
        // plain white otherwise.
        if (GrayUtil.checkColorSchemeDarkmodeReleaseOpen()) {
            mContainer.setBackgroundColor(StringResolver.getColor(R.color.ui_common_bg_color));
        } else {
            mContainer.setBackgroundColor(Color.WHITE);
        }
    }


    @Override
    public View getView() {
        return mContainer;
    }

    @Override
    public boolean reloadEntry(String url) {
        // Always false: this entry never reloads in place, and getWebViewWrapper below returns
        // null because no WebView is exposed.
        return false;
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return null;
    }

    /**
     * 内部处理加载URL
     *
     * @param url
     */
    private void render(String url, int width, int height, boolean forceRefresh) {
        // Stored before the empty check, so a forced rebuild replays the exact last call, even one
        // with an empty URL.
        this.url = url;
        this.width = width;
        this.height = height;
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Uri uri = Uri.parse(url);

            if (uri != null) {

                // The corpId of the outer URL is only a fallback, used when the parsed mini app
                // URL carries none.
                String corpId = uri.getQueryParameter("corpId");
                String miniAppScheme;
                Uri uriScheme = null;
                if (TextUtils.equals(uri.getScheme(), "dingtalk")) {
                    uriScheme = uri;
                } else {
                    miniAppScheme = uri.getQueryParameter("mini_app_scheme");
                    if (!TextUtils.isEmpty(miniAppScheme)) {
                        uriScheme = Uri.parse(miniAppScheme);
                    }
                }

                if (uriScheme != null) {
                    // The parameter names are only used as a non-null gate for building the
                    // bundle.
                    Set<String> queryParameterNameSet = uriScheme.getQueryParameterNames();
                    AliPayMiniParseUrlResult miniParseUrlResult = new AlipayMiniParseUrlImpl().parseUrl(uriScheme.toString());
                    if(miniParseUrlResult == null) {
                        if (mMiniAppInstanceInitListener != null) {
                            mMiniAppInstanceInitListener.onFail(String.valueOf(-1), "render exception miniParseUrlResult == null");
                        }
                        return;
                    }
                    if(TextUtils.isEmpty(miniParseUrlResult.ddCorpId)) {
                        miniParseUrlResult.ddCorpId = corpId;
                    }
                    if (queryParameterNameSet != null) {
                        // Starts empty; it is replaced by the bundle built from the parse result
                        // when the org mini app switch is open.
                        Bundle bundle = new Bundle();

                        if (FeatureSwitchManager.getInstance().isFeatureOpen("hybrid_enable_oa_support_org_mini_app")) {
                            AlipayHandleUrlImpl alipayHandleUrl = new AlipayHandleUrlImpl();
                            bundle = alipayHandleUrl.initBundleFromHandleUrlResult(miniParseUrlResult);
                        }

                        // appId is put last so it always wins; it is later read back from the page
                        // intent to detect an app change.
                        bundle.putString("appId", miniParseUrlResult.miniAppId);

                        // OA标签页不可见时标记 ddFocus
                        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                        // Falls back to the context when it is an Activity and no foreground
                        // activity is known.
                        Activity top = lifecycleMonitor.getForegroundTopActivity();
                        if(top == null && mContext instanceof Activity) {
                            top = (Activity) mContext;
                        }
                        boolean isVisibilityChangedToTrue = RuntimeUtil.isOATabVisible(top);
                        // A hidden OA tab marks the launch with ddFocus.
                        if (!isVisibilityChangedToTrue) {
                            bundle.putBoolean("ddFocus", true);
                        }
                        // A local snapshot: the field can be replaced later by onPrepare, while
                        // this render keeps deciding on the old instance.
                        final IMiniPageInstance iMiniPageInstance = this.iMiniPageInstance;

                        String originUrl = this.page;
                        String newUrl = miniParseUrlResult.page;

                        // When this switch is open, the hidden-tab path to recreation is turned
                        // off, but ddFocus was already set from the real visibility.
                        if (FeatureSwitchManager.getInstance().isFeatureOpen("hybrid_refresh_oa_oatab_visible", false)) {
                            isVisibilityChangedToTrue = true;
                        }

                        boolean isVisibilityChanged = isVisibilityChangedToTrue;

                        // newRetail=true always recreates after the delay, even when no page
                        // exists yet.
                        if ("true".equals(uri.getQueryParameter("newRetail"))) {
                            delayCreatePage(width, height, miniParseUrlResult, bundle, iMiniPageInstance);
                            MiniLogger.traceApp(TAG, "newRetail refresh by delayCreatePage");
                        } else if (forceRefresh || !isVisibilityChanged || iMiniPageInstance == null || !FeatureSwitchManager.getInstance().isFeatureOpen("hybrid_enable_refresh_oa_by_event")) {

                            // Reached when the rebuild is forced, the tab is hidden, no page
                            // exists yet, or event refresh is switched off: an existing page is
                            // recreated after the delay, otherwise one is created now.
                            if(iMiniPageInstance != null) {
                                delayCreatePage(width, height, miniParseUrlResult, bundle, iMiniPageInstance);
                                MiniLogger.traceApp(TAG, "refresh by delayCreatePage");
                            } else {
                                createNewPage(width, height, miniParseUrlResult, bundle);
                                MiniLogger.traceApp(TAG, "createNewPage");
                            }

                        } else {
                            // Reached only when the tab is visible, a page exists and event
                            // refresh is on; an empty originAppId never equals a real app id, so
                            // it leads to recreation.
                            String originAppId = "";

                            if (iMiniPageInstance != null && iMiniPageInstance.getIntent() != null) {
                                originAppId = H5Utils.getString(iMiniPageInstance.getIntent().getExtras(), "appId");
                            }

                            // Recreates when the app id changed, or when either instance is
                            // missing or the page has no main page to refresh.
                            if (!TextUtils.equals(originAppId, miniParseUrlResult.miniAppId)
                                    || iMiniAppInstance == null || iMiniPageInstance == null
                                    || !(iMiniPageInstance instanceof MiniPageInstance) || ((MiniPageInstance) iMiniPageInstance).getMainPage() == null) {
                                delayCreatePage(width, height, miniParseUrlResult, bundle, iMiniPageInstance);
                                MiniLogger.traceApp(TAG, "createNewPage on appid change");
                            } else if (!TextUtils.equals(newUrl, originUrl)) {
                                // Same app but a different page path, so the page is rebuilt
                                // rather than refreshed.
                                MiniLogger.traceApp(TAG, "delayCreatePage by diff Page");
                                delayCreatePage(width, height, miniParseUrlResult, bundle, iMiniPageInstance);
                            } else {
                                // Same app and same page: nothing is rebuilt, and the app's JS
                                // gets a refresh event carrying the corpId.
                                JSONObject posJson = new JSONObject();
                                posJson.put("corpId", miniParseUrlResult.ddCorpId);
                                iMiniAppInstance.callExternalJS("eappoa", "refresh", posJson);
                                MiniLogger.traceApp(TAG, "refresh by eappoa event");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including URL parsing errors, is reported as a failure with code "-1"
            // and the exception message.
            if (mMiniAppInstanceInitListener != null) {
                mMiniAppInstanceInitListener.onFail(String.valueOf(-1), e.getMessage());
            }

        }


    }

    /**
     * Destroys the old page at once, clears the container (the switch defaults to open), then
     * posts createNewPage 600 ms later. Example: two calls 200 ms apart remove the first post, so
     * only the second set of arguments runs, 800 ms after the first call.
     */
    private void delayCreatePage(int width, int height, AliPayMiniParseUrlResult miniParseUrlResult, Bundle bundle, IMiniPageInstance iMiniPageInstance) {
        if(iMiniPageInstance != null) {
            iMiniPageInstance.onDestroy();
        }
        this.iMiniPageInstance = null;
        if(FeatureSwitchManager.getInstance().isFeatureOpen("hybrid_refresh_oa_oatab_removeallviews", true) && this.mContainer != null) {
            this.mContainer.removeAllViews();
        }
        mCreateRunable.setArgs(width, height, miniParseUrlResult, bundle);
        MainThreadHandler3.getHandler().removeCallbacks(mCreateRunable);
        MainThreadHandler3.getHandler().postDelayed(mCreateRunable, 600);
    }

    private void createNewPage(int width, int height, AliPayMiniParseUrlResult miniParseUrlResult, Bundle bundle) {
        // A creation still pending from delayCreatePage is dropped, so only this page is made.
        MainThreadHandler3.getHandler().removeCallbacks(mCreateRunable);
        // If no instance is returned, nothing follows and the listener gets no callback.
        iMiniAppInstance = LightAppRuntimeReverseInterface.getInterfaceImpl().getMiniAppInstance(mContext, bundle);
        if (iMiniAppInstance != null) {
            iMiniAppInstance.updateInstanceVersion(miniParseUrlResult.nbversion);
            iMiniAppInstance.updateInstanceStartParams(bundle);
            // The page URL gets the corpId appended when it has none.
            iMiniAppInstance.initPageInstance(mContext, appendCorpId(miniParseUrlResult.page, miniParseUrlResult.ddCorpId), new IMiniPageInstanceInitListener() {

                @Override
                public void onPrepare(IMiniPageInstance miniPageInstance) {
                    MiniLogger.traceApp(TAG, "MiniAppRuntimeEntry.createNewPage callback onPrepare " + (miniParseUrlResult != null ? miniParseUrlResult.miniAppId : "null"));
                    // Stores the new page and its path so later render calls compare against them.
                    iMiniPageInstance = miniPageInstance;
                    page = miniParseUrlResult.page;
                }

                @Override
                public void onSuccess() {
                    MiniLogger.traceApp(TAG, "MiniAppRuntimeEntry.createNewPage callback onSuccess " + (miniParseUrlResult != null ? miniParseUrlResult.miniAppId : "null"));
                    if (iMiniPageInstance != null) {

                        // A missing content view is reported as a failure only when the switch,
                        // which defaults to open, is closed; the page is not attached either way.
                        if (iMiniPageInstance.getMainContentView() == null) {
                            if (mMiniAppInstanceInitListener != null) {
                                if (!RuntimeFeatureManager
                                        .getInstance().isFeatureOpen("hybrid_disable_exception_oa_run_fail", true)) {
                                    mMiniAppInstanceInitListener.onFail(String.valueOf(-1), "getMainContentView == null");

                                }
                            }
                            MiniLogger.traceApp(TAG, "getMainContentView == null");
                            return;
                        }

                        // width and height may be MATCH_PARENT (-1) from loadUrl.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                        // Clearing first keeps only one page view in the container.
                        mContainer.removeAllViews();
                        mContainer.addView(iMiniPageInstance.getMainContentView(), layoutParams);
                        // Order: attach the view, launch, start, and only then tell the listener
                        // about the success.
                        iMiniPageInstance.launchPage();
                        iMiniPageInstance.onStart();
                        mContainer.postInvalidate();

                        if (mMiniAppInstanceInitListener != null) {
                            mMiniAppInstanceInitListener.onSuccess(iMiniPageInstance);
                        }


                        // Scroll forwarding is wired only for TheOnePageInstance, with a listener
                        // already set and the switch open; the callback reads the current listener
                        // on each scroll.
                        if (iMiniPageInstance instanceof TheOnePageInstance && mOnScrollListener != null && SwitchManager.isFeatureOpen("ra_6515x_enable_scroll_event_android")) {
                            Page page = ((TheOnePageInstance) iMiniPageInstance).getPage();
                            if (page != null && page.getRender() != null) {
                                page.getRender().setScrollChangedCallback(new ScrollChangedCallback() {
                                    @Override
                                    public void onScroll(int currentX, int currentY) {
                                        if (mOnScrollListener != null) {
                                            mOnScrollListener.onScroll(currentX, currentY);
                                        }
                                    }
                                });
                            }
                        }


                    } else {
                        if (mMiniAppInstanceInitListener != null) {
                            mMiniAppInstanceInitListener.onFail(String.valueOf(-1), "iMiniPageInstance == null");

                        }
                    }
                }

                @Override
                public void onFail(String resultCode, String resultMsg) {
                    MiniLogger.traceApp(TAG, "MiniAppRuntimeEntry.createNewPage callback onFail " + resultCode + " " + resultMsg + (miniParseUrlResult != null ? miniParseUrlResult.miniAppId : "null"));
                    if (mMiniAppInstanceInitListener != null) {
                        mMiniAppInstanceInitListener.onFail(resultCode, resultMsg);
                    }
                }
            });
        }
    }

    /**
     * Examples with ddCorpId "123": "pages/a" gives "pages/a?corpId=123", and "pages/a?x=1" gives
     * "pages/a?x=1&corpId=123". A URL containing the text "corpId" anywhere, or an empty ddCorpId,
     * returns the URL unchanged.
     */
    public static String appendCorpId(String pageUrl, String ddCorpId) {
        if (TextUtils.isEmpty(pageUrl)) {
            return pageUrl;
        }

        if (pageUrl.contains("corpId") || TextUtils.isEmpty(ddCorpId)) {
            return pageUrl;
        } else if (pageUrl.contains(QUERYSTRING_SPLIT)) {
            return StringUtils2.concat(pageUrl, "&corpId=", ddCorpId);
        } else {
            return StringUtils2.concat(pageUrl, "?corpId=", ddCorpId);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Full size, not forced, so an existing page may be refreshed by the JS event instead of
        // rebuilt.
        render(url, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
    }

    @Override
    public void loadUrl(String url, int width, int height) {
        // A zero dimension or the switch falls back to full size; for example loadUrl(u, 0, 300)
        // renders at MATCH_PARENT for both.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_disable_eapp_oa_loadurl_by_hw") || width == 0 || height == 0) {
            render(url, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        } else {
            render(url, width, height, false);
        }
    }

    @Override
    public void handleCreate() {

    }

    @Override
    public void handleDestroy() {

        // Destroys the current page and stops listening for forced-rebuild broadcasts.
        MainThreadHandler3.getHandler().removeCallbacks(mCreateRunable);
        if (iMiniPageInstance != null) {
            iMiniPageInstance.onDestroy();
        }

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mForceRebuildReceiver);
    }

    @Override
    public void handleStart() {
        if (iMiniPageInstance != null) {
            iMiniPageInstance.onStart();
        }
    }

    @Override
    public void handleStop() {
        if (iMiniPageInstance != null) {
            iMiniPageInstance.onStop();
        }
    }

    @Override
    public void handleResume() {
        if (iMiniPageInstance != null) {
            iMiniPageInstance.onResume();
            // After resuming, tells the container's view tree that the window is visible.
            mContainer.dispatchWindowVisibilityChanged(View.VISIBLE);
        }
    }

    @Override
    public void handlePause() {
        if (iMiniPageInstance != null) {
            iMiniPageInstance.onPause();
        }
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void goBack() {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setClient(EntryClient client) {

    }

    /**
     * Callbacks check for null, so outcomes reported before this listener is set are dropped.
     */
    public void setMiniAppInstanceInitListener(IMiniAppInstanceInitListener miniAppInstanceInitListener) {
        this.mMiniAppInstanceInitListener = miniAppInstanceInitListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Read when a page succeeds; it is only wired for pages created after it is set.
        this.mOnScrollListener = listener;
    }

    @Override
    public void setOnPageStatusCheckListener(OnPageStatusCheckListener listener) {

    }

    /**
     * Inner class, so run calls the enclosing entry's createNewPage with the arguments from the
     * last setArgs.
     */
    public class CreatePageRunnable implements Runnable {
        private int width;
        private int height;
        private AliPayMiniParseUrlResult miniParseUrlResult;
        private Bundle bundle;

        @Override
        public void run() {
            createNewPage(width, height, miniParseUrlResult, bundle);
        }

        /**
         * Overwrites the previous arguments; because one instance is shared, a still-pending post
         * runs with these newest values.
         */
        public void setArgs(int width, int height, AliPayMiniParseUrlResult miniParseUrlResult, Bundle bundle) {
            this.width = width;
            this.height = height;
            this.miniParseUrlResult = miniParseUrlResult;
            this.bundle = bundle;
        }
    }

}

/*
 * Hosts one RimetWebView inside a pull-to-refresh layout and passes the host screen's lifecycle,
 * back key, activity results and context swaps on to it. A host calls setWebViewModel to fix the
 * start URL and nav id, then initWebView, which builds the view, loads that URL and wires the
 * page, download, JS-bridge and plugin callbacks; handleActivityDestroy tears it all down again.
 * The page callbacks, the Legacy plugin and the stay-time statistics all share mCurrentUrl,
 * mCurrentLoadUrlId and mIWebViewListener, so every event goes to the host under the current nav
 * id and URL. When the keep-alive gray switch is on, the context may be a MutableContextWrapper,
 * and most methods unwrap it before testing for an Activity. updateContext and freeContext let one
 * layout move between hosts without rebuilding the web view.
 */
package com.alibaba.lightapp.runtime.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.NuvaContextWrapper;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.WebViewWrapper;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.activity.DragDropOnlineActivity;
import com.alibaba.lightapp.runtime.activity.delegate.PageDefaultQueryHelper;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.ariver.manager.RimetWebTaskManager;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.core.Core;
import com.alibaba.lightapp.runtime.ddweb.DDUCCore;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.helper.ClientContainerHelper;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.idl.model.AppStatementModel;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigResponse;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.plugin.runtime.LightAppExtPlugin;
import com.alibaba.lightapp.runtime.monitor.LongRenderDetector;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.plugin.delegate.InputModel;
import com.alibaba.lightapp.runtime.plugin.delegate.PullToRefreshModel;
import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;
import com.alibaba.lightapp.runtime.rpc.proxy.MessageNotificationProxy;
import com.alibaba.lightapp.runtime.rpc.proxy.TeleConfDataProxy;
import com.alibaba.lightapp.runtime.rpc.proxy.TeleFloatingConfProxy;
import com.alibaba.lightapp.runtime.stability.EAppExceptionTipsManager;
import com.alibaba.lightapp.runtime.sync.DebugWebViewOrder;
import com.alibaba.lightapp.runtime.util.AliSpecialDomains;
import com.alibaba.lightapp.runtime.util.FullScreenTransitionsState;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.offline.H5OfflineInterceptor;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.WKAuthProxy;
import com.google.gson.reflect.TypeToken;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.internal.interfaces.DownloadExtensionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.DebugFlags;
import taurus.ServiceLocator;
import taurus.DataCallback;
import taurus.LoadCallback;
import taurus.ActivityUtils;
import taurus.CommonUtils;
import taurus.Tracker2;
import taurus.JsonUtils5;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.RuntimeEventListener;
import taurus.MainThreadHandler3;

/**
 * The two interfaces feed this layout from the web view: WebViewBackListener supplies
 * urlChangedCallback, and IVideoInterface supplies onShowCustomView and onHideCustomView for
 * full-screen video.
 */
public class RuntimeWebViewLayout extends SwipeRefreshLayout implements NuvaWebView.WebViewBackListener,
    RimetWebView.IVideoInterface {

    /**
     * Query parameter read in onPageStarted. dd_progress=false suppresses the refresh spinner for
     * that page and dd_progress=true forces it on.
     */
    public static final String PARAM_PROGRESS = "dd_progress";
    /**
     * If the current URL contains this text, handleRightClickForShare skips the share-manager path
     * and uses the LightAppExtPlugin share instead.
     */
    private static final String NO_PARSE_SHARE_KEY = "dd_share=false";

    /**
     * Optional key in the JS bridge params. When it is absent, optString yields an empty string,
     * and that is what callHandler forwards as the URL.
     */
    public static final String KEY_REAL_URL = "__realUrl";

    /**
     * initWebView registers the Legacy plugin under this name and handleActivityDestroy
     * unregisters it, so both must use the same key.
     */
    private static final String PLUGIN_LEGACY = "legacy";
    // 导航栏颜色参数，下拉刷新颜色按 0.4 的比例计算透明色
    private static final String ACTION_BAR_COLOR = "dd_nav_bgcolor";
    /**
     * Scale applied by alpha() to the first hex byte of the nav colour. For example, FF (255)
     * becomes 255 × 0.4 = 102, which is 66 in hex.
     */
    private static final float COLOR_ALPHA_RATIO = 0.4f;

    /**
     * webview页面停留时间埋点的key
     */
    private static final String WEBVIEW_STAY_TIME_STATISTICS_KEY = "open_micro_log_record_client";
    /**
     * These are the visityType values sent with the stay-time record: enter records carry stayTime
     * 0, leave records carry the elapsed milliseconds.
     */
    private static final String WEBVIEW_STAY_TIME_STATISTIC_ENTER_KEY = "enter";
    private static final String WEBVIEW_STAY_TIME_STATISTIC_LEAVE_KEY = "leave";

    /**
     * The host context. It is either an Activity or, under keep-alive, a MutableContextWrapper
     * around one. updateContext replaces it and freeContext sets it to null.
     */
    private Context mContext;
    /**
     * Container from the inflated layout. It holds the web view, a non-full-screen custom video
     * view and at most one tips view.
     */
    private RelativeLayout mWebViewFrame;
    /**
     * Null until initWebView runs and null again after handleActivityDestroy, which is why nearly
     * every public method checks it first.
     */
    private RimetWebView mWebView;
    private IWebViewCallback mIWebViewListener;
    /**
     * Delegate provider attached to the web view only between onResume and onPause. It is rebuilt
     * whenever the context changes so that it wraps the current INuvaContext.
     */
    private WebViewLayoutNuvaContext mLayoutNuvaContext;

    /**
     * Starts as the model URL and follows page callbacks. Statistics, error tips, the stability
     * banner, sharing and the debug host check all key on it.
     */
    private String mCurrentUrl = null;
    /**
     * Keeps the start URL even after navigation, so that releaseResource on destroy gets the same
     * URL that preloadResource got in initWebView.
     */
    private String mHpmLoadUrl = null;
    private boolean mAttachedToWidnow = false;
    /**
     * Stays true until the first onPageStarted or onStop. While it is true, onPageStarted writes
     * no leave/enter pair, so the first enter record is left to onResume.
     */
    private boolean mIsFristLoad = true;
    /**
     * Nav id sent back with every IWebViewCallback call so the host can tell which page the event
     * belongs to. setGroupNavId can replace it.
     */
    private String mCurrentLoadUrlId;
    private String mPostDingCallbackId;
    /**
     * Timestamp of the last enter record. The next leave record subtracts it to get stayTime.
     */
    private long mWebViewEnterUrlTime;
    private long mWebViewExitUrlTime;
    private WebViewModel mWebViewModel;
    private PreloadModel mPreloadModel;
    /**
     * 视频全屏时的回调
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * The full-screen video view currently shown. While it is non-null, another onShowCustomView
     * is ignored.
     */
    private View mCustomView;
    /**
     * The single tips banner inside mWebViewFrame. A page-error view replaces it, while the
     * stability banner is added only when this is null.
     */
    private View mTipsView;
    /**
     * Created by onShowCustomView when full-screen video is allowed, and cleared by
     * onHideCustomView. onResume and onPause enter and exit it only while it exists.
     */
    private FullScreenTransitionsState mFullScreenTransitionsState;

    // 输入框
    private View mInputView;
    /**
     * Y position of the latest ACTION_DOWN, in this layout's coordinates, as recorded by
     * onInterceptTouchEvent and returned by getLastDownY.
     */
    private int mLastDownY = 0;
    private static final Set<String> ALI_INTERNAL_HOST = new HashSet<String>();
    static {
        ALI_INTERNAL_HOST.add("dingtalk.com");
        ALI_INTERNAL_HOST.add("dingtalkapps.com");
        ALI_INTERNAL_HOST.add("corp-internal.example");
        ALI_INTERNAL_HOST.add("1688.com");
        ALI_INTERNAL_HOST.add("taobao.com");
        ALI_INTERNAL_HOST.add("tmall.com");
        ALI_INTERNAL_HOST.add("alicdn.com");
        ALI_INTERNAL_HOST.add("alipay.com");
        ALI_INTERNAL_HOST.add("cainiao.com");
        ALI_INTERNAL_HOST.add("cloud-internal.example");
    }

    /**
     * Both constructors hand off to init, which inflates the content and builds the delegate
     * provider. The web view itself is created later by initWebView.
     */
    public RuntimeWebViewLayout(Context context) {
        super(context);
        init(context);
    }

    public RuntimeWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only observes the gesture and always returns the parent's decision. On ACTION_UP it clears
     * the DragDropOnlineActivity intercept flag so the next gesture starts unlocked.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastDownY = (int) ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            //重置标记位
            if (DragDropOnlineActivity.checkScrollTopFixEnable() && mWebView != null) {
                Activity activity = mWebView.getActivity();
                if (activity instanceof DragDropOnlineActivity) {
                    ((DragDropOnlineActivity) activity).setLayoutIntercept(false);
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public int getLastDownY() {
        return mLastDownY;
    }

    /**
     * Must run before initWebView, because createNormalWebView loads mCurrentUrl. The model must
     * be non-null. It resets both the live URL and the resource URL, and returns this so calls can
     * be chained.
     */
    public RuntimeWebViewLayout setWebViewModel(WebViewModel webViewModel) {
        mWebViewModel = webViewModel;

        mCurrentUrl = mWebViewModel.getUrl();
        mCurrentLoadUrlId = mWebViewModel.getId();
        mPreloadModel = mWebViewModel.getPreloadModel();
        mHpmLoadUrl = mCurrentUrl;
        return this;
    }

    /**
     * The provider is attached before the web view resumes, so delegate lookups made during resume
     * already find it. Page enter is reported only when RuntimeUtil.isEnableUt4Aplus is false.
     */
    public void onResume() {
        if (mWebView != null) {
            mWebView.setNuvaProvider(mLayoutNuvaContext);
            mWebView.onResume();
        }

        RuntimeTrace.trace("RuntimeStart", mCurrentUrl, "RuntimeWebViewLayout onResume",
            new Object[]{"mWebView isNull?", (mWebView == null ? "true" : "false")});
        Map<String, String> args = new HashMap<String, String>();
        args.put("url", mCurrentUrl);
        if (!RuntimeUtil.isEnableUt4Aplus()) {
            Tracker2.b().enterPage(mContext, mContext.getClass().getSimpleName(), args);
        }

        // KeepAlive 灰度
        Context tmpContext = mContext;
        // Under the keep-alive switch the context can be a MutableContextWrapper. Unwrapping one
        // level lets the Activity check below see the real host.
        boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
        if (bKeepAlive) {
            if (tmpContext instanceof MutableContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) tmpContext;
                tmpContext = wrapper.getBaseContext();
            }
        }

        // Re-enters full-screen mode when the page is shown again. mFullScreenTransitionsState
        // exists only after a video has gone full screen.
        if (RuntimeUtil.isEnableWebVideoFullScreen(mCurrentUrl) && tmpContext instanceof Activity) {
            if (mFullScreenTransitionsState != null) {
                mFullScreenTransitionsState.enter();
            }
        }

        // Opens a new stay-time period. The matching leave record comes from onPause or from the
        // next navigation in onPageStarted.
        statisticsWebViewEnterUrl();
    }

    /**
     * Mirrors onResume in reverse: the web view pauses first, and then the provider is detached so
     * no delegate lookup reaches this layout while it is hidden.
     */
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.setNuvaProvider(null);
        }
        RuntimeTrace.trace("RuntimeStart", mCurrentUrl, "RuntimeWebViewLayout onPause",
            new Object[]{"mWebView isNull?", (mWebView == null ? "true" : "false")});
        Map<String, String> args = new HashMap<String, String>();
        args.put("url", mCurrentUrl);
        if (!RuntimeUtil.isEnableUt4Aplus()) {
            if (mContext != null && mContext.getClass() != null) {
                Tracker2.b().leavePage(mContext, mContext.getClass().getSimpleName(), args);
            }
        }

        // KeepAlive 灰度
        Context tmpContext = mContext;
        boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
        if (bKeepAlive) {
            if (tmpContext instanceof MutableContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) tmpContext;
                tmpContext = wrapper.getBaseContext();
            }
        }

        // Leaves full-screen mode while hidden but keeps the state object, so onResume can enter
        // it again.
        if (RuntimeUtil.isEnableWebVideoFullScreen(mCurrentUrl) && tmpContext instanceof Activity) {
            if (mFullScreenTransitionsState != null) {
                mFullScreenTransitionsState.exit();
            }
        }

        // The leave record's stayTime is now minus the last enter time. For example, enter at 1000
        // and pause at 4500 gives "3500".
        statisticsWebViewExitUrl();
    }

    /**
     * Once the screen has stopped, the next onPageStarted is treated as a navigation and writes
     * its own leave/enter pair.
     */
    public void onStop() {
        mIsFristLoad = false;
    }

    public void onStart() {

    }

    public void onDestroyView() {
    }

    /**
     * Refresh colours come from mCurrentUrl, so setWebViewModel must already have been called.
     */
    public void onCreateView() {
        changeRefreshColor();
    }

    /**
     * The plugin and both callbacks are removed before handleDestroy so teardown cannot call back
     * into this layout. The view is then detached and the field set to null, which makes later
     * calls no-ops.
     */
    public void handleActivityDestroy() {
        if (mWebView != null) {
            mWebView.unregisterPlugin(PLUGIN_LEGACY);
            mWebView.removeRimetWebViewCallback();
            mWebView.removeRimetWebViewPageCallback();
            mWebView.handleDestroy();
            if (mWebViewFrame != null) {
                mWebViewFrame.removeView(mWebView);
            }
            mWebView = null;
        }
        // Pairs with preloadResource in initWebView. When mHpmLoadUrl is empty it falls back to
        // the model URL, so mWebViewModel must be set.
        HpmAccessor.getInstance().releaseResource(!TextUtils.isEmpty(mHpmLoadUrl) ? mHpmLoadUrl : mWebViewModel
                .getUrl());

        // The share manager is dismissed and dropped, so the next share request builds a new one.
        if (mShareManager != null) {
            mShareManager.onDismiss();
        }
        mShareManager = null;

        RuntimeTrace.trace("RuntimeStart", mCurrentUrl, "RuntimeWebViewLayout handleActivityDestroy",
            new Object[]{"mWebView isNull?", (mWebView == null ? "true" : "false")});
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            mWebView.handleActivityResult(requestCode, resultCode, data);
        }

        RuntimeTrace.trace("RuntimeStart", mCurrentUrl, "RuntimeWebViewLayout handleActivityResult",
            new Object[]{"mWebView isNull?", (mWebView == null ? "true" : "false")});
    }

    /**
     * A full-screen video takes the back press first, asking the page to hide it. Without a web
     * view the method returns false and the host handles back itself.
     */
    public boolean handleBackPressed(boolean isSecondaryPressed) {
        if (RuntimeUtil.isEnableWebVideoFullScreen(mCurrentUrl)) {
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                return true;
            }
        }

        boolean handled = false;
        if (mWebView != null) {
            handled = mWebView.handleBackPressed(isSecondaryPressed);
        } else {
            handled = false;
        }

        return handled;
    }

    public boolean webviewCanGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return mWebView != null && mWebView.handleKeyDown(keyCode, event);
    }

    /**
     * Built by initShareManager. Under keep-alive it is rebuilt on each call; otherwise it is
     * reused until handleActivityDestroy sets it to null.
     */
    RuntimeEventListener mShareManager = null;
    /**
     * Gray key that decides whether handleRightClickForShare adds the feedback and about entries.
     */
    static final String NEW_ABOUT_KEY = "ga_6320x_h5_new_about_android";

    /**
     * Fills extra with app, corp, feedback/about and dokodemo entries, then passes it to the share
     * manager. It falls back to the LightAppExtPlugin share when there is no manager, no web view,
     * an empty URL, or a URL carrying dd_share=false.
     */
    public void handleRightClickForShare(Bundle extra) {
        initShareManager();

        LightAppExtPlugin shareHelper = ModuleProxy.get(LightAppExtPlugin.class);
        if (mShareManager != null && mWebView != null && !TextUtils.isEmpty(mCurrentUrl)
            && !mCurrentUrl.contains(NO_PARSE_SHARE_KEY)) {
            RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo = RuntimeAppInfoCacheMananger
                .getInstance().getTempMicroAppInfo(mCurrentUrl);
            // agentId is preferred and appId is used only when agentId is empty. corpid is written
            // even when it is null.
            if (tempMicroAppInfo != null) {
                String appId = tempMicroAppInfo.agentId;
                if (TextUtils.isEmpty(appId)) {
                    appId = tempMicroAppInfo.appId;
                }
                if (!TextUtils.isEmpty(appId)) {
                    extra.putString("appid", appId);
                }
                extra.putString("corpid", tempMicroAppInfo.corpId);
            }
            // KeepAlive 灰度
            boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
            Context tmpContext = mContext;
            if (bKeepAlive) {
                if (tmpContext instanceof MutableContextWrapper) {
                    ContextWrapper wrapper = (ContextWrapper) tmpContext;
                    Context baseContext = wrapper.getBaseContext();
                    if (baseContext instanceof CommonWebViewActivity) {
                        tmpContext = baseContext;
                    }
                }
            }

            // Only a CommonWebViewActivity host, possibly unwrapped from the keep-alive wrapper
            // above, supplies the app id and type used to build the key.
            if (SwitchManager.isGrayOpen(NEW_ABOUT_KEY) && tmpContext instanceof CommonWebViewActivity) {
                CommonWebViewActivity activity = (CommonWebViewActivity) tmpContext;
                String appId = activity.getAppLinkAppId();
                int appType = activity.getAppLinkAppType();
                // For example, app id "123" with type 0 gives the key
                // RUNTIME_APP_ERROR_INFO_KEY_V2_123_0.
                String key = "RUNTIME_APP_ERROR_INFO_KEY_V2_" + DDStringBuilderProxy.getDDStringBuilder()
                    .append(appId).append("_").append(appType).toString();
                String value = PreferenceStore.getString(key);
                GetMicroAppConfigResponse info =
                    (GetMicroAppConfigResponse) JsonUtils5.a(value, new TypeToken<GetMicroAppConfigResponse>() {
                    }.getType());
                // When no config is obtained, no feedback or about entries are added. Each entry
                // is added only when its show flag is set.
                if (info != null) {
                    if (info.showFeedBack) {
                        extra.putBoolean("dt_show_h5_feedback", true);
                        extra.putString("dt_h5_feedback_url", info.feedBackUrl);
                    }
                    if (info.showAppAbout) {
                        extra.putBoolean("dt_show_h5_abuout", true);
                        extra.putString("dt_h5_abuout_url", info.appAboutUrl);
                    }
                }
            }
            // A missing target reads as "", so only an explicit "panel" reaches the branches
            // below.
            String target = extra.getString("target", "");

            // 传递微应用的链接，不传递链接时参数中的url用空字符串替代
            if (DokodemoDoorUtil.isGrayOpen()) {
                extra.putString("dokodemoUrl", mCurrentUrl);
            }

            // Both branches apply only to "panel". With the immerse release open a type is added;
            // otherwise any dokodemoUrl set above is replaced by an empty string.
            if (GrayUtil.checkImmerseDokodemoReleaseOpen() && "panel".equals(target)) {
                extra.putString("dokodemoType", "immerse_ctnr_H5");
            } else if (!GrayUtil.checkImmerseDokodemoReleaseOpen() && "panel".equals(target)) {
                extra.putString("dokodemoUrl", "");
            }

            // Uses the web view's live URL rather than mCurrentUrl, which can lag behind during a
            // redirect.
            mShareManager.onEvent(mWebView.getUrl(), extra);

        } else if (shareHelper != null && mContext != null) {
            try {
                shareHelper.share(mContext, mWebView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every later IWebViewCallback call and menu toggle uses the new id.
     */
    public void setGroupNavId(String navId) {
        mCurrentLoadUrlId = navId;
    }

    public String getGroupNavId() {
        return mCurrentLoadUrlId;
    }

    public String getUrl() {
        return mCurrentUrl;
    }

    /**
     * The model's title takes precedence, then the page's own title. Returns "" when neither is
     * available, never null.
     */
    public String getTitle() {
        if (mWebViewModel != null && !TextUtils.isEmpty(mWebViewModel.getTitle())) {
            return mWebViewModel.getTitle();
        } else if (mWebView != null) {
            return mWebView.getTitle();
        }
        return "";
    }

    public void setIWebViewListener(IWebViewCallback listener) {
        mIWebViewListener = listener;
    }

    /**
     * Runs from both constructors before any model is set, so mCurrentUrl is still null in the
     * trace at the end.
     */
    private void init(Context context) {
        mContext = context;
        Context tmpContext = mContext;
        boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
        if (bKeepAlive) {
            if (tmpContext instanceof MutableContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) tmpContext;
                tmpContext = wrapper.getBaseContext();
            }
        }

        // The provider wraps the unwrapped host only if that host is an INuvaContext; otherwise it
        // wraps null.
        mLayoutNuvaContext = new WebViewLayoutNuvaContext(tmpContext instanceof INuvaContext
            ? (INuvaContext) tmpContext : null);
        View view = null;
        // Under keep-alive the content is inflated with a fresh MutableContextWrapper, so
        // updateContext can later rebase the child views onto a new host.
        if (bKeepAlive) {
            view = View.inflate(new MutableContextWrapper(context), R.layout.common_webview_layout, null);
        } else {
            view = View.inflate(context, R.layout.common_webview_layout, null);
        }

        mWebViewFrame = (RelativeLayout) view.findViewById(R.id.webview_frame);
        // 暗黑模式灰度下设置背景色
        if (SwitchManager.isFeatureOpen("ra_7048x_def_enable_darkmode_android")) {
            try {
                mWebViewFrame.setBackgroundColor(Color.parseColor("#FFF2F2F6"));
            } catch (Exception e) {
                RuntimeTrace.trace("H5", e.getMessage());
            }
        }

        mInputView = view.findViewById(R.id.input_layout);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        setEnabled(true);
        // Returning true tells the swipe layout the child can still scroll, which blocks the pull.
        // So a pull starts only when the model is enabled, the core view exists and scrollY is 0;
        // at scrollY 120 the pull is refused.
        setChildScrollupListener(new ChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp() {
                return mProgressBarModel == null || !mProgressBarModel.isEnabled() || mWebView == null
                    || mWebView.getCoreView() == null || mWebView.getCoreView().getScrollY() > 0;
            }
        });
        // Pull-to-refresh is handed to the page side through the delegate model; this layout does
        // not reload on its own.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mProgressBarModel != null) {
                    mProgressBarModel.onRefresh();
                }
            }
        });

        RuntimeTrace.trace("RuntimeStart", mCurrentUrl, "RuntimeWebViewLayout init",
            new Object[]{"mWebView isNull?", (mWebView == null ? "true" : "false")});
    }

    /**
     * 未开启 UC 内核云配置时使用系统内核
     */
    private boolean isSystemCore() {
        if (Core.checkUseUCCoreCloudSetting()) {
            return false;
        }
        return true;
    }

    /**
     * mAttachedToWidnow gates the title and URL-change callbacks, so a detached layout does not
     * report them to the host.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWidnow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachedToWidnow = false;
    }

    /**
     * For example, x = 540 with width 1080 gives 0.5. Before layout, when width is 0, the raw x is
     * returned instead of dividing by zero.
     */
    public float getXFraction() {
        return getWidth() != 0 ? getX() / getWidth() : getX();
    }

    /**
     * With width 1080, fraction 1 puts x at 1080. With no width yet, the view is moved to
     * -Integer.MAX_VALUE, far off-screen to the left.
     */
    public void setXFraction(float fraction) {
        final int width = getWidth();
        if (width <= 0) {
            setX(-Integer.MAX_VALUE);
        } else {
            setX((width > 0) ? (fraction * width) : 0);
        }
    }

    public float getYFraction() {
        return getHeight() != 0 ? getY() / getHeight() : getY();
    }

    /**
     * Same scheme on the vertical axis. Before layout the view is parked at -Integer.MAX_VALUE on
     * y.
     */
    public void setYFraction(float fraction) {
        final int height = getHeight();
        if (height <= 0) {
            setY(-Integer.MAX_VALUE);
        } else {
            setY((height > 0) ? (fraction * height) : 0);
        }
    }

    public float getShadow() {
        return 0;
    }

    public void setShadow(float shadow) {

    }

    /**
     * Events sent before initWebView or after destroy are dropped silently.
     */
    public void dispatchEvent(String eventName, JSONObject eventJson) {
        if (mWebView != null) {
            mWebView.dispatchEvent(eventName, eventJson);
        }
    }

    /**
     * The contains() check skips URI parsing for URLs without the colour parameter. Any parse
     * failure, including a missing or malformed value, falls back to the resource colours.
     */
    private void changeRefreshColor() {
        if (!TextUtils.isEmpty(mCurrentUrl) && mCurrentUrl.contains(ACTION_BAR_COLOR)) {
            try {
                Uri uri = Uri.parse(mCurrentUrl);
                String actionBarColor = uri.getQueryParameter(ACTION_BAR_COLOR);
                // For example, dd_nav_bgcolor=FF3296FA gives a full colour of #FF3296FA and a
                // faded colour of #663296FA. The scheme then alternates faded and full.
                int color = Color.parseColor(StringUtils2.a(new String[]{"#", actionBarColor}));
                int alphaColor = Color.parseColor(StringUtils2.a(new String[]{"#",
                    alpha(actionBarColor, COLOR_ALPHA_RATIO)}));

                setColorSchemeColors(alphaColor, color, alphaColor, color);
            } catch (Exception e) {
                e.printStackTrace();

                setColorScheme(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2,
                    R.color.swipe_refresh_color1, R.color.swipe_refresh_color2);
            }
        } else {
            setColorScheme(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2,
                R.color.swipe_refresh_color1, R.color.swipe_refresh_color2);
        }
    }

    /**
     * Expects at least two uppercase hex digits. Only the first byte is scaled and the rest is
     * copied as is; a shorter string throws, and the caller's catch handles it.
     */
    private String alpha(String color, float ratio) {
        char r1 = color.charAt(0);
        char r2 = color.charAt(1);

        // 将前两位十六进制转为十进制后按比例缩放，其余部分保持不变
        int newDec = Math.round(((hex2Dec(r1) << 4) + hex2Dec(r2)) * ratio);
        // Tracing "FF3296FA": (15 << 4) + 15 = 255, and round(255 × 0.4) = 102. Then 102 >> 4 = 6
        // and 102 & 0xF = 6, so the result is "663296FA".
        return "" + dec2Hex(newDec >> 4) + dec2Hex(newDec & 0xF) + color.substring(2);
    }

    /**
     * Covers 0 to 15 only, giving '0'–'9' and then 'A'–'F'. For example, 11 gives 'B'.
     */
    private char dec2Hex(int dec) {
        if (dec > 9) {
            return (char) ('A' + (dec - 10));
        } else {
            return (char) ('0' + dec);
        }
    }

    /**
     * Anything above '9' is read as an uppercase letter. For example, 'C' gives 12.
     */
    private int hex2Dec(char hex) {
        if (hex > '9') {
            return hex - 'A' + 10;
        } else {
            return hex - '0';
        }
    }

    private boolean checkWebViewTitle(final String currentUrl, final String webViewTitle) {
        boolean result = true;

        if (TextUtils.isEmpty(webViewTitle)) {
            result = false;
        } else if (currentUrl.equals(webViewTitle)) {
            result = false;
        } else if (URLUtil.isValidUrl(webViewTitle)) {
            result = false;
        } else if (URLUtil.isHttpsUrl(currentUrl)) {
            String newUrl = currentUrl.substring(8);
            if (newUrl.equals(webViewTitle)) {
                result = false;
            }
        } else if (URLUtil.isHttpUrl(currentUrl)) {
            String newUrl = currentUrl.substring(7);
            if (newUrl.equals(webViewTitle)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * setWebViewModel must come first. Creating the view already starts loading mCurrentUrl;
     * client, cookie, download and JS settings are applied afterwards on the same instance.
     */
    public void initWebView() {
        mWebView = createNormalWebView();
        mWebViewFrame.addView(mWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setIVideoInterface(this);
        mWebView.setWebViewBackListener(this);

        // After the page status check, and on every redirect, the error tips are checked again for
        // the affected URL.
        mWebView.setOnPageStatusListener(new WebViewWrapper.OnPageStatusListener() {
            @Override
            public void onPageStatusCheckDone() {
                addPageErrorView(mCurrentUrl);
            }

            @Override
            public void onPageRedirect(String url) {
                addPageErrorView(url);
            }
        });

        // registerForContextMenu needs an Activity. Here the wrapper is unwrapped only when its
        // base is a CommonWebViewActivity.
        Context tmpContext = mContext;
        boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
        if (bKeepAlive) {
            if (tmpContext instanceof MutableContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) tmpContext;
                Context baseContext = wrapper.getBaseContext();
                if (baseContext instanceof CommonWebViewActivity) {
                    tmpContext = baseContext;
                }
            }
        }
        if (tmpContext instanceof Activity) {
            ((Activity) tmpContext).registerForContextMenu(mWebView);
        }

        // Core notification and debug switching run once per web view, after it has been created.
        setUCCoreSetting();
        setWebViewDebug();

        // The callback comes from the view's own context, fixed at construction, which under
        // keep-alive may be the wrapper around the host.
        if (getContext() instanceof RimetWebView.IRimetWebViewCallback) {
            mWebView.setRimetWebViewCallback((RimetWebView.IRimetWebViewCallback) getContext());
        } else if (bKeepAlive && getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper wrapper = (MutableContextWrapper) getContext();
            Context baseContext = wrapper.getBaseContext();
            if (baseContext instanceof RimetWebView.IRimetWebViewCallback) {
                mWebView.setRimetWebViewCallback((RimetWebView.IRimetWebViewCallback) baseContext);
            }
        }
        // When the web view detects a long render, it stops any spinner still running.
        mWebView.setRimetWebViewPageCallback(new RimetWebView.IRimetWebViewPageCallBack() {
            @Override
            public void afterLongRender() {
                // finish refreshing progressBar when onPageStarted long-render timeout arrives
                if (isRefreshing()) {
                    setRefreshing(false);
                }
            }
        });
        mWebView.handleCreate();
        // This client replaces any client set during handleCreate, so page events reach this
        // layout.
        mWebView.setWebViewClient(new WebViewClient() {
            // Pull-to-refresh is disabled while a page loads. The spinner defaults to
            // PageDefaultQueryHelper's value, or on when that value is null, and dd_progress can
            // override it. Any parse error shows the spinner.
            @Override
            public void onPageStarted(WebView webView, final String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                setEnabled(false);

                boolean newShow = false;
                try {
                    Uri uri = Uri.parse(url);
                    Boolean defaultValue = PageDefaultQueryHelper.getBooleanDefaultBoolean(uri, PARAM_PROGRESS);
                    if (defaultValue == null) {
                        newShow = true;
                    } else {
                        newShow = defaultValue;
                    }

                    // getBooleanQueryParameter treats "false" or "0", ignoring case, as false and
                    // any other present value as true. The legacy branch accepts only exact "true"
                    // or "false", so dd_progress=0 hides the spinner only on the new path.
                    if (SwitchManager.isFeatureOpen("ra_6022X_boolean_query_refactor")) {

                        newShow = uri.getBooleanQueryParameter(PARAM_PROGRESS, newShow);
                    } else {
                        String value = uri.getQueryParameter(PARAM_PROGRESS);
                        if (TextUtils.equals(value, "false")) {
                            newShow = false;
                        } else if (TextUtils.equals(value, "true")) {
                            newShow = true;
                        }
                    }

                    setRefreshing(newShow);
                } catch (Throwable e) {
                    e.printStackTrace();
                    setRefreshing(true);
                }

                // H5页面长时间渲染保护
                if (!SwitchManager.isFeatureOpen("ra_5176x_new_long_render_android")) {
                    // The detector path runs only while the newer long-render feature is off. Its
                    // timeout clears the spinner the same way the page callback does.
                    LongRenderDetector.getInstance().enterOnPageStarted(url,
                        new LongRenderDetector.LongRenderCallback() {
                        @Override
                        public void afterLongRender() {
                            // finish refreshing progressBar when onPageStarted long-render timeout arrives
                            if (isRefreshing()) {
                                RuntimeWebViewLayout.this.setRefreshing(false);
                            }
                        }
                    });
                }
                // The leave record is written before mCurrentUrl changes, so it carries the old
                // URL; the enter record that follows carries the new one.
                if (!mIsFristLoad) {
                    statisticsWebViewExitUrl();
                }
                mCurrentUrl = url;
                if (mIWebViewListener != null) {
                    mIWebViewListener.onPageStatusChanged(mCurrentLoadUrlId, mCurrentUrl, 0, null);
                }
                if (mIsFristLoad) {
                    mIsFristLoad = false;
                } else {
                    statisticsWebViewEnterUrl();
                }
            }

            // Status 1 means finished. The title is pushed only while attached, and only when
            // checkWebViewTitle accepts it.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                setRefreshing(false);

                mCurrentUrl = url;
                if (!SwitchManager.isFeatureOpen("ra_5176x_new_long_render_android")) {
                    LongRenderDetector.getInstance().enterOnPageFinished(url);
                }
                if (mIWebViewListener != null) {
                    mIWebViewListener.onPageStatusChanged(mCurrentLoadUrlId, mCurrentUrl, 1, null);
                    if (mWebView != null && mIWebViewListener != null && mAttachedToWidnow) {
                        if (checkWebViewTitle(url, mWebView.getTitle())) {
                            mIWebViewListener.changeTitle(mCurrentLoadUrlId, mWebView.getTitle());
                        }
                    }
                }
            }

            // Only observes the URL and returns the parent's decision. It updates mCurrentUrl
            // depending on dd_orientation and the current orientation value, reports the URL
            // change, and then re-checks the tips.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                int orientation = getResources().getConfiguration().orientation;
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    // Opaque URIs such as mailto: are skipped, because getQueryParameter throws on
                    // them.
                    if (uri != null && !uri.isOpaque()) {
                        String value = uri.getQueryParameter("dd_orientation");
                        if (TextUtils.equals(value, "landscape")) {
                            if (orientation != 2) {
                                mCurrentUrl = url;
                            }
                        } else {
                            if (orientation != 1) {
                                mCurrentUrl = url;
                            }
                        }
                    }
                }
                // The URL change is forwarded only while attached, the same gating used by
                // urlChangedCallback.
                if (mIWebViewListener != null && mAttachedToWidnow) {
                    mIWebViewListener.changeUrl(mCurrentLoadUrlId, url);
                }
                addPageErrorView(url);
                checkAndShowStability();
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Reports status -1 with a JSON error holding code, message and failing URL. The
            // status is reported against mCurrentUrl, not against failingUrl.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (!SwitchManager.isFeatureOpen("ra_5176x_new_long_render_android")) {
                    LongRenderDetector.getInstance().receivedHttpError(null);
                }
                if (mIWebViewListener != null) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("errorCode", errorCode);
                        error.put("errorMessage", description);
                        error.put("failingUrl", failingUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mIWebViewListener.onPageStatusChanged(mCurrentLoadUrlId, mCurrentUrl, -1, error);
                }

                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });

        // 设置Cookie、下载监听并打开JS
        setCookie();
        setDownload();
        enableJS();

        // Password saving is turned off, the Legacy plugin is registered, and the JsOperation
        // bridge is exposed under the WVJB name.
        if (mWebView != null && mWebView.getSetting() != null) {
            mWebView.getSetting().setSavePassword(false);
            mWebView.registerPlugin(PLUGIN_LEGACY, new Legacy());
            mWebView.addSecureJsInterface(new JsOperation(),
                com.alibaba.dingtalk.runtimebase.web.WebViewWrapper.WVJB);
        }

        // Same URL choice as the release call in handleActivityDestroy, so preload and release
        // stay paired.
        HpmAccessor.getInstance().preloadResource(!TextUtils.isEmpty(mHpmLoadUrl) ? mHpmLoadUrl : mCurrentUrl);
        addPageErrorView(mCurrentUrl);
        checkAndShowStability();

        RuntimeTrace.trace("RuntimeStart", mCurrentUrl, "RuntimeWebViewLayout initWebView",
            new Object[]{"mWebView isNull?", (mWebView == null ? "true" : "false")});
        RuntimeTrace.trace("UCCore", mCurrentUrl, "RuntimeWebViewLayout initWebView",
            new Object[]{"webview_core=", (WebView.getCoreType())});
    }

    /**
     * An empty URL falls back to mCurrentUrl. Tips are requested from the host Activity when it is
     * unwrapped.
     */
    private void addPageErrorView(String url) {
        String pageUrl = url;
        if (TextUtils.isEmpty(url)) {
            pageUrl = mCurrentUrl;
        }

        Context context = getContext();
        boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
        if (bKeepAlive) {
            if (context instanceof MutableContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) context;
                context = wrapper.getBaseContext();
            }
        }

        final String tempUrl = pageUrl;
        EAppExceptionTipsManager.getPageErrorTipsView(context, pageUrl, new LoadCallback<View>() {
            @Override
            public void onLoadSuccess(View data) {
                try {
                    // Only views tagged with an Integer 0 or 1 are shown; any other tag, or none,
                    // ignores the result. Exceptions are traced rather than thrown.
                    if (data != null && mWebViewFrame != null && data.getTag() != null && data.getTag() instanceof Integer) {
                        final View loadSuccessView = data;
                        final int tag = (Integer) data.getTag();
                        if (tag == 0 || tag == 1) {
                            // Posted through the frame so that the view change happens on the UI
                            // thread, whichever thread the callback came on.
                            mWebViewFrame.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != mWebViewFrame) {
                                        if (null != mTipsView) {
                                            mWebViewFrame.removeView(mTipsView);
                                        }
                                        // Tag 0 adds ALIGN_PARENT_TOP to the frame's params before
                                        // adding the view; tag 1 adds it with the params
                                        // unchanged.
                                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) mWebViewFrame.getLayoutParams());
                                        if (tag == 0) {
                                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                        }
                                        mWebViewFrame.addView(loadSuccessView, params);
                                        mTipsView = loadSuccessView;

                                        // A malfunction report is sent each time a page-error view
                                        // is actually shown.
                                        EAppExceptionTipsManager.reportAppMalfunction(tempUrl);
                                    }
                                }
                            });
                        }
                    }
                } catch (Throwable e) {
                    RuntimeTrace.trace("RuntimeStart", mCurrentUrl, "RuntimeWebViewLayout addPageErrorView exception: ", new Object[]{e.getMessage()});
                }
            }

            @Override
            public void onException(String code, String message, Throwable info) {
                RuntimeTrace.trace("RuntimeStart", mCurrentUrl, "RuntimeWebViewLayout addPageErrorView exception: ", new Object[]{"code= ", code, "reason= ", message});
            }
        });

    }

    /**
     * Returns immediately unless the hybrid_show_loading_tips_and_announce feature is open. The
     * lookup work runs in the Runnable started through ActivityUtils.
     */
    private void checkAndShowStability() {
        RuntimeFeatureManager runtimeFeatureManager = RuntimeFeatureManager.getInstance();
        if (!runtimeFeatureManager.isFeatureOpen("hybrid_show_loading_tips_and_announce")) {
            return;
        }

        // 异步查询应用的稳定性声明，并过滤特殊域名
        ActivityUtils.createThread("RuntimeWebViewLayout").start(new Runnable() {
            @Override
            public void run() {
                // Pages with no domain, or whose domain ends with one of the special suffixes,
                // never get a stability banner.
                String domain = RuntimeUtil.getDomain(mCurrentUrl);
                if (TextUtils.isEmpty(domain)) {
                    return;
                }
                //过滤掉特殊域名
                for (String aliSpecialDomain : AliSpecialDomains.sAliSpecialDomains) {
                    if (domain.endsWith(aliSpecialDomain)) {
                        return;
                    }
                }
                RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo = RuntimeAppInfoCacheMananger
                    .getInstance().getTempMicroAppInfo(mCurrentUrl);
                if (tempMicroAppInfo == null) {
                    return;
                }
                // App type is 0 when an agentId exists and 2 when falling back to appId. No banner
                // is shown when both ids are empty.
                String appId = tempMicroAppInfo.agentId;
                int appType = 0;
                if (TextUtils.isEmpty(appId)) {
                    appId = tempMicroAppInfo.appId;
                    appType = 2;
                }
                if (TextUtils.isEmpty(appId)) {
                    return;
                }
                // The statement is looked up with the main corp id, not with any corp id from the
                // cached app info.
                String corpId = ClientContainerHelper.getMainCorpId();
                final AppStatementModel appStatement = ClientContainerHelper.getAppStatement(corpId, appId,
                        appType);
                // A banner is shown only if the statement exists and showStability converts to
                // true.
                if (appStatement == null || !RuntimeUtil.convertBoolean(appStatement.showStability)) {
                    return;
                }

                // The view work is posted via MainThreadHandler3 once the statement is known.
                MainThreadHandler3.a().post(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getContext();
                        boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
                        if (bKeepAlive) {
                            if (context instanceof MutableContextWrapper) {
                                ContextWrapper wrapper = (ContextWrapper) context;
                                context = wrapper.getBaseContext();
                            }
                        }
                        View floatTipsView = EAppExceptionTipsManager.getFloatWarnTipsView(context, appStatement.stability);
                        // Added only when no tips view exists, so a page-error view already shown
                        // keeps priority over the stability banner.
                        if (null != mWebViewFrame && null != floatTipsView && null == mTipsView) {
                            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) mWebViewFrame.getLayoutParams());
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            mWebViewFrame.addView(floatTipsView, params);
                            mTipsView = floatTipsView;
                        }
                    }
                });
            }
        });
    }

    /**
     * Always returns a view that is already loading or about to load mCurrentUrl. Under keep-alive
     * the view's context is always a MutableContextWrapper, so updateContext can rebase it later.
     */
    private RimetWebView createNormalWebView() {
        // KeepAlive 灰度
        RimetWebView nweView = null;
        boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
        if (bKeepAlive) {
            if (!(mContext instanceof MutableContextWrapper)) {
                MutableContextWrapper wrapper = new MutableContextWrapper(mContext);
                nweView = new RimetWebView(wrapper, isSystemCore());
            } else {
                nweView = new RimetWebView(mContext, isSystemCore());
            }
        } else {
            nweView = new RimetWebView(mContext, isSystemCore());
        }

        // With the offline-prepare gray switch on, loading waits until the interceptor is
        // prepared; otherwise the interceptor is set up first and the load starts at once.
        if (SwitchManager.isGrayOpen("ga_705x_offline_prepare_v2_android")) {
            final RimetWebView rimetWebView = nweView;
            nweView.prepareInterceptor(mCurrentUrl, new H5OfflineInterceptor.PrepareCallback() {
                @Override
                public void onAvailable(boolean available) {
                    // The URL is loaded whether or not available is true. The value of mCurrentUrl
                    // is read at callback time, not at creation time.
                    rimetWebView.loadUrl(mCurrentUrl);
                }
            });
        } else {
            nweView.initInterceptor(mCurrentUrl);
            nweView.loadUrl(mCurrentUrl);
        }
        return nweView;
    }

    private void setUCCoreSetting() {
        int notifyType = Core.checkUCCoreConfigCloudSetting();
        // Only the lowest bit is tested. For example, notifyType 3 fires the core event and 2 does
        // not.
        if ((notifyType & 1) > 0) {
            DDUCCore.notifyCoreEvent(0, null);
        }
    }

    /**
     * Posted to the web view, so the debug flag is applied on the UI thread once the view runs its
     * message queue.
     */
    private void setWebViewDebug() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                boolean enableDebug = isEnableWebViewDebug();
                // 系统内核与 UC 内核分别设置调试开关
                if (WebView.getCoreType() == 2) {
                    // setWebContentsDebuggingEnabled exists on the platform WebView only from
                    // KitKat on, and any exception is printed, not thrown. This branch is taken
                    // when getCoreType returns 2; other core types use the UC WebView's own
                    // switch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            android.webkit.WebView.setWebContentsDebuggingEnabled(enableDebug);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    WebView.setWebContentsDebuggingEnabled(enableDebug);
                }
            }
        });
    }

    /**
     * 是否开启 WebView 调试：调试包或调试模式直接打开；灰度 ga_6545x_webview_debug_android 打开；
     * 开发者选项中的小程序调试打开；灰度下 WebView 调试设置打开；调试协议下发的指令满足条件时打开。
     */
    private boolean isEnableWebViewDebug() {
        // Conditions are checked in order and the first true one wins. A parsed debug order
        // enables debugging for devType 0, and for any other devType only when the page host is
        // not in ALI_INTERNAL_HOST.
        if (DebugFlags.enabled || Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return true;
        }
        if (SwitchManager.isGrayOpen("ga_6545x_webview_debug_android")) {
            return true;
        }
        if (PreferenceStore.getBoolean(AppContextHolder.a().c(), "pref_key_settings_developer_options_smartapp_debugging")) {
            return true;
        }
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5110x_open_web_view_debug_android")) {
            if (PreferenceStore.getBoolean(AppContextHolder.a().c(), "pref_key_settings_webview_debug")) {
                return true;
            }
        }
        if(PreferenceStore.getBoolean("WEBVIEW_DEBUG_START_SWITCH_KEY")) {
            String psEventBeanStr = PreferenceStore.getString("WEBVIEW_DEBUG_INFO_KEY");
            DebugWebViewOrder psEventBean = JsonUtils5.a(psEventBeanStr, DebugWebViewOrder.class);
            if (psEventBean != null) {
                if (psEventBean.devType == 0) {
                    return true;
                }
                Uri uri = Uri.parse(mCurrentUrl);
                if (uri != null) {
                    String host = uri.getHost();
                    // The host comparison is exact, so for a non-zero devType any host outside the
                    // list, including a subdomain of a listed one, turns debugging on.
                    if (!ALI_INTERNAL_HOST.contains(host)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 离开页面打一次，进入页面打一次。两个子参数：页面URL，访问时间
    // ut:open_micro_log_record_client
    // enter{visityType,url,stayTime}
    // leave{visityType,url,stayTime}

    private void statisticsWebViewEnterUrl() {
        // Enter records always carry stayTime "0". The timestamp set here is the start point for
        // the next leave record.
        mWebViewEnterUrlTime = System.currentTimeMillis();
        Tracker2.b().ctrlClicked(WEBVIEW_STAY_TIME_STATISTICS_KEY,
            appendWebViewStayTimeStatistics(mCurrentUrl, WEBVIEW_STAY_TIME_STATISTIC_ENTER_KEY, String.valueOf(0)));
    }

    private void statisticsWebViewExitUrl() {
        mWebViewExitUrlTime = System.currentTimeMillis();
        // With no enter recorded yet, mWebViewEnterUrlTime is 0, so stayTime equals the current
        // epoch milliseconds.
        String stayTime = String.valueOf(mWebViewExitUrlTime - mWebViewEnterUrlTime);
        Tracker2.b().ctrlClicked(WEBVIEW_STAY_TIME_STATISTICS_KEY,
            appendWebViewStayTimeStatistics(mCurrentUrl, WEBVIEW_STAY_TIME_STATISTIC_LEAVE_KEY, stayTime));
    }

    private String appendPageStatistics(String url) {
        return StringUtils2.a(new String[]{"url=", url});
    }

    /**
     * corpId and agentId come from the JSAPI permission session for the URL and are null when
     * there is no session. visitTime is the moment the record is built.
     */
    private Map appendWebViewStayTimeStatistics(String currentUrl,
                                                String type,
                                                String stayTime) {
        JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(currentUrl);
        String corpId = null;
        String agentId = null;
        if (session != null) {
            corpId = session.getCorpId();
            agentId = session.getAgentId();
        }
        Map<String, String> args = new HashMap<String, String>();
        args.put("url", currentUrl);
        args.put("clickType", "1");
        args.put("corpId", corpId);
        args.put("agentId", agentId);
        args.put("visitTime", String.valueOf(System.currentTimeMillis()));
        args.put("stayTime", stayTime);
        args.put("visityType", type);
        return args;
    }

    /**
     * A view that already has a parent, a second full screen, or a layout without web view or
     * frame is ignored. Otherwise the web view is hidden and the video view is attached either to
     * the activity's decor view or inside the frame.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        /**
         * 判空 view 和 mCustomView，防止同时出现多个全屏界面。
         */
        if (view != null && view.getParent() != null) {
            return;
        }
        if (mCustomView != null) {
            return;
        }

        if (mWebView == null || mWebViewFrame == null) {
            return;
        }
        mCustomView = view;
        mWebView.setVisibility(View.GONE);

        // KeepAlive 灰度
        Context tmpContext = mContext;
        boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
        if (bKeepAlive) {
            if (tmpContext instanceof MutableContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) tmpContext;
                tmpContext = wrapper.getBaseContext();
            }
        }

        // In the full-screen path, the callback is kept so that handleBackPressed can ask the page
        // to leave full screen. The black background covers the decor view behind the video.
        if (RuntimeUtil.isEnableWebVideoFullScreen(mCurrentUrl) && tmpContext instanceof Activity) {
            Activity activity = (Activity) tmpContext;
            mFullScreenTransitionsState = new FullScreenTransitionsState(activity);
            mFullScreenTransitionsState.enter();
            mCustomViewCallback = callback;
            mCustomView.setBackgroundColor(Color.BLACK);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(mCustomView);
        } else {
            // When full screen is not allowed, or the host is not an Activity, the video plays
            // inside the frame instead.
            mWebViewFrame.addView(mCustomView);
        }

        RuntimeTrace.trace("RuntimeStart", mCurrentUrl, "RuntimeWebViewLayout onShowCustomView",
            new Object[]{"mCustomView isNull?", (mCustomView == null ? "true" : "false")});
    }

    /**
     * Reverses onShowCustomView. The full-screen branch expects mFullScreenTransitionsState to
     * have been set there, and it clears the state and callback so the back key no longer
     * intercepts.
     */
    @Override
    public void onHideCustomView() {
        if (mCustomView == null || mWebView == null || mWebViewFrame == null) {
            return;
        }

        mWebView.setVisibility(View.VISIBLE);
        mCustomView.setVisibility(View.GONE);

        // KeepAlive 灰度
        Context tmpContext = mContext;
        boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
        if (bKeepAlive) {
            if (tmpContext instanceof MutableContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) tmpContext;
                tmpContext = wrapper.getBaseContext();
            }
        }
        // The same URL and context test as in onShowCustomView chooses the branch, so the video
        // view is removed from whichever parent it was added to.
        if (RuntimeUtil.isEnableWebVideoFullScreen(mCurrentUrl) && tmpContext instanceof Activity) {
            mFullScreenTransitionsState.exit();
            mFullScreenTransitionsState = null;
            mCustomViewCallback = null;
            if (mCustomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
            }
        } else {
            mWebViewFrame.removeView(mCustomView);
        }

        mCustomView = null;

        RuntimeTrace.trace("RuntimeStart", mCurrentUrl, "RuntimeWebViewLayout onHideCustomView",
            new Object[]{"mCustomView isNull?", (mCustomView == null ? "true" : "false")});
    }

    /**
     * Called by the web view when its URL changes. Forwarded only while attached.
     */
    @Override
    public void urlChangedCallback(String url) {
        if (mIWebViewListener != null && mAttachedToWidnow) {
            mIWebViewListener.changeUrl(mCurrentLoadUrlId, url);
        }
    }

    /**
     * The lemon switch defaults to true, but if reading it throws, it stays false and the call
     * without the app key is used. Failures are printed and swallowed so setup continues.
     */
    private void setCookie() {
        boolean miniapp_cookie_appkey_enabled = false;
        try {
            miniapp_cookie_appkey_enabled = MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("hybrid",
                "miniapp_cookie_appkey_enabled", true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (miniapp_cookie_appkey_enabled) {
                String appKey = WKManager.getAppKey(AppContextHolder.a().c());
                CommonUtils.setAuthCookie(".dingtalk.com", WKAuthProxy.getAccessToken(), WKAuthProxy.getDeviceId(), appKey);
            } else {
                CommonUtils.setAuthCookie(".dingtalk.com", WKAuthProxy.getAccessToken(), WKAuthProxy.getDeviceId());
            }
            // Runs after CommonUtils.setAuthCookie in the same try block, so it is skipped if that call
            // throws.
            RuntimeUtil.addSIDToCookie();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void enableJS() {
        if (mWebView != null && mWebView.getSetting() != null) {
            mWebView.getSetting().setJavaScriptEnabled(true);
        }
    }

    /**
     * Installed only when the download gray feature is open. Each download start hands off to
     * doDownLoadStart with mContext and stops the spinner, since no page finish will follow.
     */
    private void setDownload() {
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5110x_download_hide_loading_android")) {
            if (mWebView != null) {
                mWebView.setDownloadListener(new DownloadExtensionListener() {
                    @Override
                    public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                        mWebView.doDownLoadStart(mContext, s, s3);
                        setRefreshing(false);
                    }

                    @Override
                    public void onDownloadStartEx(String s, String s1, String s2, String s3, String s4, long l,
                            boolean b, boolean b1, String s5, String s6, ArrayList<String> arrayList) {
                        mWebView.doDownLoadStart(mContext, s, s4);
                        setRefreshing(false);
                    }
                });
            }
        }
    }

    private void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Both getters return the same object; this one exposes it as the UC WebView type.
     */
    public WebView getWebView() {
        return mWebView;
    }

    public RimetWebView getWebViewWrapper() {
        return mWebView;
    }

    /**
     * Shows the input bar with the placeholder and optional prefill, placing the cursor at the end
     * of the prefill. Send returns the text through mInputModel, clears the field and hides the
     * bar; the back key hides it without any callback.
     */
    private void showInputBox(String placeholder, String text) {
        setInputViewVisible(View.VISIBLE);

        final LoseFocusEditText ev = (LoseFocusEditText) mInputView.findViewById(R.id.edittext);
        ev.setHint(placeholder);
        if (!TextUtils.isEmpty(text)) {
            ev.setText(text);
            Editable editable = ev.getText();
            if (editable instanceof Spannable) {
                Selection.setSelection((Spannable) editable, editable.length());
            }
        }

        // The click listener is replaced on each call, so only the latest box's text is delivered.
        mInputView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject result = new JSONObject();
                mInputModel.callbackResult(ev.getText().toString());
                ev.setText("");
                hideInputMethodBoard(ev);
                setInputViewVisible(View.GONE);
            }
        });
        ev.setKeyBackClickListener(new LoseFocusEditText.KeyBackClickListener() {
            @Override
            public void onKeyBackClick() {
                hideInputMethodBoard(ev);
                setInputViewVisible(View.GONE);
            }
        });

        showInputMethodBoard(ev);
    }

    private void setInputViewVisible(int visibility) {
        if (mInputView != null) {
            mInputView.setVisibility(visibility);
        }
    }

    private void hideInputMethodBoard(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when no input method is active. A null view falls back to the
        // activity's focused view.
        if (imm.isActive()) {
            View view = v == null ? ((Activity) mContext).getCurrentFocus() : v;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A null argument uses the host activity's focused view. toggleSoftInput flips the keyboard
     * state, so it shows the keyboard only if it was hidden.
     */
    private void showInputMethodBoard(View v) {
        Context tmpContext = mContext;
        boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
        if (bKeepAlive) {
            if (tmpContext instanceof MutableContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) tmpContext;
                tmpContext = wrapper.getBaseContext();
            }
        }

        View view = v == null ? ((Activity) tmpContext).getCurrentFocus() : v;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Resolves delegate models in order: its own pull-to-refresh and input models first, then the
     * host listener for the current nav id, and finally the wrapped context.
     */
    class WebViewLayoutNuvaContext extends NuvaContextWrapper {
        public WebViewLayoutNuvaContext(INuvaContext wrappedContext) {
            super(wrappedContext);
        }

        @Override
        public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> model) {
            if (model.equals(PullToRefreshModel.class)) {
                return mProgressBarModel;
            } else if (model.equals(InputModel.class)) {
                return mInputModel;
            }
            if (mIWebViewListener != null) {
                Component.DelegateModel delegateModel = mIWebViewListener.provideDelegateModel(mCurrentLoadUrlId, model);
                if (delegateModel != null) {
                    return delegateModel;
                }
            }
            return super.provideDelegateModel(model);
        }
    }

    /**
     * Host-side callbacks, each given the nav id of this layout. onPageStatusChanged uses status 0
     * for started, 1 for finished and -1 for error; error is non-null only for -1.
     */
    public interface IWebViewCallback {

        void setMenuShow(String navId, boolean show);

        void onPageStatusChanged(String navId, String url, int status, JSONObject error);

        void changeTitle(String navId, String newTitle);

        void changeUrl(String navId, String newUrl);

        Component.DelegateModel provideDelegateModel(String navId, Class<? extends Component.DelegateModel> model);
    }

    /**
     * Bridge plugin registered under PLUGIN_LEGACY, giving pages ding creation, UT keys,
     * conference, share and menu actions.
     */
    public class Legacy extends Plugin {

        /**
         * Asynchronous: it stores the callback id and answers with furtherResponse instead of a
         * final result.
         */
        @PluginAction(async = true)
        public ActionResponse postDing(ActionRequest request) {
            mPostDingCallbackId = request.callbackId;
            initDataCreateDing(request.args);
            return ActionResponse.furtherResponse();
        }

        /**
         * Only a non-empty key is recorded. Always answers OK.
         */
        @PluginAction(async = false)
        public ActionResponse ut(ActionRequest request) {
            if (!TextUtils.isEmpty(request.args.optString("key"))) {
                String key = request.args.optString("key");
                Tracker2.b().ctrlClicked(key);
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }

        /**
         * When a conference is already running, it switches to that conference and shows its
         * floating window; otherwise it navigates to the conference record page from the unwrapped
         * context.
         */
        @PluginAction(async = false)
        public ActionResponse createConference(ActionRequest request) {
            TeleConfDataProxy confDataProxy = ProxyFactory2.get(TeleConfDataProxy.class);
            if (confDataProxy.isConfOnGoing()) {
                // 直接跳转到进行中的会议界面
                ProxyFactory2.get(MessageNotificationProxy.class).switchToOngoing();
                ProxyFactory2.get(TeleFloatingConfProxy.class).startShowFloating();
            } else {
                // 打开视频语音会议页面
                Context context = getContext();
                // KeepAlive 灰度
                Context tmpContext = context;
                boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
                if (bKeepAlive) {
                    if (tmpContext instanceof MutableContextWrapper) {
                        ContextWrapper wrapper = (ContextWrapper) tmpContext;
                        tmpContext = wrapper.getBaseContext();
                    }
                }
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(tmpContext).to(TelConfInterface.getInterfaceImpl().getTelConfRecordPageUri());
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }

        /**
         * All four keys, url, img, title and content, are required. A missing key throws
         * JSONException, nothing is shared, and the response is still OK.
         */
        @PluginAction(async = false)
        public ActionResponse invokeShare(ActionRequest request) {
            try {
                // 根据不同的情况创建分享的实例
                initShareManager();

                if (mShareManager != null) {
                    JSONObject args = request.args;
                    String url = args.getString("url");
                    String img = args.getString("img");
                    String title = args.getString("title");
                    String content = args.getString("content");

                    mShareManager.onMessage(url, img, title, content);
                    mShareManager.onRefresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }

        /**
         * A missing or non-boolean show value leaves the menu unchanged but still answers OK.
         */
        @PluginAction(async = false)
        public ActionResponse showMenu(ActionRequest request) {
            try {
                boolean show = request.args.getBoolean("show");
                if (show) {
                    setMenuShow(true);
                } else {
                    setMenuShow(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return new ActionResponse(ActionResponse.Status.OK);
        }

        private void initDataCreateDing(JSONObject request) {
            if (request != null) {
                try {
                    List<Long> staffIds = new ArrayList<Long>();
                    TextUtils.isEmpty(request.getString("type"));
                    // Every id must be a long. Any missing key or bad value jumps to the catch
                    // block and opens the ding page without preset members.
                    JSONArray staffIdArray = request.getJSONArray("ids");
                    if (staffIdArray != null) {
                        int length = staffIdArray.length();
                        for (int i = 0; i < length; i++) {
                            staffIds.add(staffIdArray.getLong(i));
                        }
                    }

                    String textContent = request.getString("text");

                    createDing(staffIds, textContent);

                } catch (JSONException e) {
                    // Fallback navigation uses this layout's mContext with ding_source 10 and no
                    // preset members.
                    Bundle args = new Bundle();
                    args.putInt("ding_source", 10);
                    DingInterface.getInterfaceImpl().nav2DingPage(RuntimeWebViewLayout.this.mContext, args);
                }
            }
        }

        /**
         * An empty id list does nothing. Otherwise the profiles are fetched asynchronously; errors
         * and progress are ignored, and navigation happens only when identities are found.
         */
        private void createDing(List<Long> staffIds, final String textContent) {
            if (staffIds != null && !staffIds.isEmpty()) {
                // 获取用户信息后跳转到创建DING页面
                ContactInterface.getInterfaceImpl().getUserProfileList(staffIds,
                    new DataCallback<List<UserProfileObject>>() {
                        @Override
                        public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                            if (userProfileObjects != null && !userProfileObjects.isEmpty()) {
                                List<UserIdentityObject> userIdentityObjects = UserIdentityObject
                                    .getUserIdentityObjectList(userProfileObjects);
                                if (userIdentityObjects != null && !userIdentityObjects.isEmpty()) {
                                    Bundle args = new Bundle();
                                    args.putInt("ding_source", 10);
                                    args.putParcelableArrayList("seleced_members",
                                        (ArrayList<? extends Parcelable>) userIdentityObjects);
                                    args.putString("ding_text_content", textContent);
                                    Context tmpContext = Legacy.this.getContext();
                                    // KeepAlive 灰度
                                    boolean bKeepAlive = SwitchManager
                                        .isGrayOpen("ga_6335x_web_keep_alive_2_android");
                                    if (bKeepAlive) {
                                        if (tmpContext instanceof MutableContextWrapper) {
                                            ContextWrapper wrapper = (ContextWrapper) tmpContext;
                                            tmpContext = wrapper.getBaseContext();
                                        }
                                    }

                                    // The selected members and text travel in the Bundle under the
                                    // keys set above.
                                    DingInterface.getInterfaceImpl().nav2DingPage(tmpContext, args);
                                }
                            }
                        }

                        @Override
                        public void onException(String s, String s1) {
                        }

                        @Override
                        public void onProgress(Object data, int progress) {
                        }
                    });
            }
        }

        /**
         * Forwarded with the current nav id. Nothing happens when no host listener is set.
         */
        public void setMenuShow(boolean show) {
            if (mIWebViewListener != null) {
                mIWebViewListener.setMenuShow(mCurrentLoadUrlId, show);
            }
        }
    }

    /**
     * Bridge entry point: only the callHandler method is handled. It always returns "", and a
     * missing api, jsonArgs or callbackId key stops the call.
     */
    class JsOperation implements com.alibaba.dingtalk.runtimebase.web.WebViewWrapper.JsInvoker {
        @Override
        public String invoke(String method, JSONObject params) {
            if ("callHandler".equals(method)) {
                try {
                    callHandler(params.getString("api"), params.getString("jsonArgs"),
                        params.getString("callbackId"), params.optString(KEY_REAL_URL));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        /**
         * The call is handed to MainThreadHandler3. An empty API name, or a web view destroyed in
         * the meantime, drops the call.
         */
        public void callHandler(final String apiName, final String jsonArgs, final String callbackId,
                final String url) {
            // 切换到主线程调用 JSAPI
            MainThreadHandler3.a().post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(apiName) && mWebView != null) {
                        mWebView.callHandler(apiName, jsonArgs, callbackId, url);
                    }
                }
            });
        }
    }

    /**
     * Pull-to-refresh delegate that pages reach through WebViewLayoutNuvaContext. Each call is
     * sent either through ExecutorUtils.runOnMain or through Activity.runOnUiThread, and the
     * latter requires mContext to be an Activity.
     */
    public PullToRefreshModel mProgressBarModel = new PullToRefreshModel() {
        @Override
        public boolean setEnabled(final boolean enabled) {
            // Returns false without acting once freeContext has cleared mContext.
            if (mContext != null) {
                if (SwitchManager.isFeatureOpen("ra_655x_h5_pull_refresh_android")) {
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            RuntimeWebViewLayout.this.setEnabled(enabled);
                        }
                    });
                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RuntimeWebViewLayout.this.setEnabled(enabled);
                        }
                    });
                }

                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean setColors(int... colorsResId) {
            if (colorsResId == null || colorsResId.length <= 0) {
                return false;
            }
            // Missing colours repeat the last one given. For example, [a, b] becomes a, b, b, b.
            // An empty array returns false.
            final int color = colorsResId[0];
            final int color2 = colorsResId.length > 1 ? colorsResId[1] : color;
            final int color3 = colorsResId.length > 2 ? colorsResId[2] : color2;
            final int color4 = colorsResId.length > 3 ? colorsResId[3] : color3;

            if (mContext != null) {
                if (SwitchManager.isFeatureOpen("ra_655x_h5_pull_refresh_android")) {
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            RuntimeWebViewLayout.this.setColorSchemeColors(color, color2, color3, color4);
                        }
                    });
                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RuntimeWebViewLayout.this.setColorSchemeColors(color, color2, color3, color4);
                        }
                    });
                }
            }
            return true;
        }

        // Lets the page start or stop the spinner. It returns true when the call was dispatched
        // and false when there is no context.
        @Override
        public boolean setRefreshing(final boolean refreshing) {
            if (mContext != null) {
                if (SwitchManager.isFeatureOpen("ra_655x_h5_pull_refresh_android")) {
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            RuntimeWebViewLayout.this.setRefreshing(refreshing);
                        }
                    });
                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RuntimeWebViewLayout.this.setRefreshing(refreshing);
                        }
                    });
                }

                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Input delegate: a page request to show the input box goes to showInputBox on this layout.
     */
    public InputModel mInputModel = new InputModel() {

        @Override
        public void showInputBox(String placeholder, String defaultValue) {
            RuntimeWebViewLayout.this.showInputBox(placeholder, defaultValue);
        }
    };

    /**
     * Under keep-alive a new manager replaces the old one on each call, built from the unwrapped
     * Activity. If no Activity is found the old manager is kept and the fact is traced.
     */
    private void initShareManager() {
        // KeepAlive 灰度
        boolean bKeepAlive = SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android");
        if (bKeepAlive) {
            if (mContext instanceof MutableContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) mContext;
                Context baseContext = wrapper.getBaseContext();
                if (baseContext instanceof Activity) {
                    mShareManager = ServiceLocator.a().a(ShareReverseInterface.class).
                        newShareManager((Activity) baseContext, mWebView);
                } else {
                    DokodemoDoorUtil.trace("baseContext not instanceof Activity");
                }

            } else if (mContext instanceof Activity) {
                mShareManager = ServiceLocator.a().a(ShareReverseInterface.class).
                    newShareManager((Activity) mContext, mWebView);
            }
        } else {
            // Without keep-alive the manager is created once, and mContext must be an Activity.
            if (mShareManager == null) {
                mShareManager = ServiceLocator.a().a(ShareReverseInterface.class).
                    newShareManager((Activity) mContext, mWebView);
            }
        }

    }

    /**
     * Moves the layout to a new host. It rebases the wrapper contexts of the layout and its
     * children, rebuilds the provider, and rebinds the web view's context, context menu, callback
     * and download listener. With no web view yet, it falls back to initWebView.
     */
    public void updateContext(Context context) {
        mContext = context;
        Context tmpContext = mContext;
        // The base is unwrapped only when the leak-fix switch is on; otherwise the given context
        // is used as is.
        if (RimetWebTaskManager.INSTANCE.enableFixLeak()) {
            if (tmpContext instanceof MutableContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) tmpContext;
                tmpContext = wrapper.getBaseContext();
            }
        }

        if (getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) getContext()).setBaseContext(tmpContext);
        }
        mLayoutNuvaContext = new WebViewLayoutNuvaContext(tmpContext instanceof INuvaContext
            ? (INuvaContext) tmpContext : null);

        // The child views are rebased onto the context as passed in, not onto the unwrapped one.
        if (mWebViewFrame.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) mWebViewFrame.getContext()).setBaseContext(context);
        }
        if (mInputView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) mInputView.getContext()).setBaseContext(context);
        }

        if (mWebView instanceof RimetWebView) {
            // 保证webview更新上下文的时机与webViewLayout相同
            mWebView.update(tmpContext);
            if(tmpContext instanceof Activity) {
                ((Activity) tmpContext).registerForContextMenu(mWebView);
            }
            if (tmpContext instanceof RimetWebView.IRimetWebViewCallback) {
                mWebView.setRimetWebViewCallback((RimetWebView.IRimetWebViewCallback) tmpContext);
            }
            // With the leak fix the existing web view is resumed; otherwise handleCreate runs on
            // it again.
            if (RimetWebTaskManager.INSTANCE.enableFixLeak()) {
                mWebView.handleResume();
            } else {
                mWebView.handleCreate();
            }
            final Context finalBaseContext = tmpContext;
            // The listener is rebuilt so downloads start from the new host context instead of the
            // old one captured earlier.
            mWebView.setDownloadListener(new DownloadExtensionListener() {
                @Override
                public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                    mWebView.doDownLoadStart(finalBaseContext, s, s3);
                    setRefreshing(false);
                }

                @Override
                public void onDownloadStartEx(String s, String s1, String s2, String s3, String s4, long l,
                        boolean b, boolean b1, String s5, String s6, ArrayList<String> arrayList) {
                    mWebView.doDownLoadStart(finalBaseContext, s, s4);
                    setRefreshing(false);
                }
            });
            // Tips are re-checked for the new host, since any earlier tips view was built against
            // the old context.
            addPageErrorView(mCurrentUrl);
            checkAndShowStability();
        } else {
            initWebView();
        }
    }

    /**
     * Drops the host reference while the layout is parked. mContext stays null until
     * updateContext, and methods such as onResume dereference it.
     */
    public void freeContext() {
        mContext = null;
        if (mWebView != null) {
            mWebView.freeContext();
        }
    }
}

/*
 * Hosts a single Weex page in an activity. onCreate reads the url, app ids and page from the
 * intent, builds the nav bar delegate and a WeexButler, adds the butler's view to the container
 * and starts loading. Every lifecycle, back, key and result callback is forwarded to the butler,
 * which onDestroy sets to null, so later callbacks check it for null first. Loading takes one of
 * two paths: a direct url load, or, for a mini-app id with the package-loading feature on, an
 * async package prepare followed by unzip-and-render. Two delayed runnables on a shared handler
 * guard that second path and send the user to a fallback url when preparing or rendering takes too
 * long.
 */
package com.alibaba.lightapp.runtime.weex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.NavMessageQueue;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.delegate.NavBarDelegate;
import com.alibaba.lightapp.runtime.activity.toolbar.IToolBarControler;
import com.alibaba.lightapp.runtime.app.api.AppInfoModel;
import com.alibaba.lightapp.runtime.app.api.AppInfoService;
import com.alibaba.lightapp.runtime.app.api.AppInfoServiceImpl;
import com.alibaba.lightapp.runtime.app.db.impl.AppInfoDBServiceImpl;
import com.alibaba.lightapp.runtime.entry.EntryChooser;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.home.navbar.NavBarListener;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeWeexStatistics;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigatorUtil;
import com.alibaba.lightapp.runtime.nav.impl.AlipayMiniParseUrlImpl;
import com.alibaba.lightapp.runtime.nav.model.AliPayMiniParseUrlResult;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.util.SoftKeyboardUtil;
import com.alibaba.lightapp.runtime.weex.ICommonWeexActivity;
import com.alibaba.lightapp.runtime.weex.IWeexButler;
import com.alibaba.lightapp.runtime.weex.WeexButler;
import com.alibaba.lightapp.runtime.weex.WeexInterface;
import com.alibaba.lightapp.runtime.weex.extend.view.WMLAppLoadingFrame;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.alibaba.lightapp.runtime.weex.util.CommonUtil;
import com.alibaba.lightapp.runtime.weex.util.ScreenUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import taurus.FeatureSwitchManager;
import taurus.ServiceLocator;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.MainThreadHandler3;
import taurus.StatusBarUtils;
import taurus.LongParser;

public class CommonWeexActivity extends DingtalkBaseActivity implements INuvaContext, IToolBarControler, NavBarListener, ICommonWeexActivity {

    private static final String UT_WEEX_KEY = "ut_weex_view";

    private static final String TAG = "CommonWeexActivity";

    private WeexButler mWXButler;
    private String mOriginalUrl;
    private long mAppId;
    private long mAgentId;

    private LocalBroadcastManager mLocalBroadcastManager;

    private NavBarDelegate mActionBarDelegate;
    private String mUTPageName;

    private String mMiniAppId;
    private String mPage;

    private WeexInterface.KeyBoardUnregister mSoftKeyboardUnregister;

    private static final String PREF_KEY_WEEX_LOADING_TIMEOUT_COUNT = "weex_loading_timeout_count";
    /**
     * Number of consecutive loading timeouts after which the current app version name is recorded
     * as needing fallback.
     */
    private static final int DEFAULT_LOADING_TIMEOUT_COUNT = 8;
    /**
     * Delay in milliseconds between the package prepare finishing and the loading timeout runnable
     * firing, unless a render success or exception removes it first.
     */
    private static final int DEFAULT_LOADING_TIMEOUT = 4000;

    private RuntimeWeexStatistics.WeexStatTransaction mStat;
    private WMLAppLoadingFrame mLoadingFrameLayout;

    /* 是否在包准备超时后强制降级 */
    private boolean mForcePrepareFallback = false;
    /**
     * Delay in milliseconds for the prepare timeout. It is set in initPrepareTimeoutConfig and is
     * used only when mForcePrepareFallback is true.
     */
    private long mDefaultPrepareFallbackTime = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Order matters: the layout must be set before the nav bar delegate and the container
        // lookup, and the prepare timeout config must be read before loadUrl can post the prepare
        // runnable.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_weex);
        hideToolbar();
        mOriginalUrl = getIntent().getStringExtra("url");
        // Long.MAX_VALUE marks an absent id. statistics() tests for it and may then fill mAppId
        // and mAgentId.
        mAppId = getIntent().getLongExtra("micro_app", Long.MAX_VALUE);
        mAgentId = getIntent().getLongExtra("micro_agent", Long.MAX_VALUE);
        mMiniAppId = getIntent().getStringExtra("appId");
        mPage = getIntent().getStringExtra("page");
        // A missing page defaults to "app.js", and any query is cut off, so "pages/index?x=1"
        // becomes "pages/index". The page name is used for the butler and for statistics.
        if (TextUtils.isEmpty(mPage)) {
            mPage = "app.js";
        }
        if (mPage.contains("?")) {
            mPage = mPage.substring(0, mPage.indexOf("?"));
        }

        mActionBarDelegate = new NavBarDelegate(this);
        mActionBarDelegate.setListener(this);
        mActionBarDelegate.setIToolBarControler(this);
        mActionBarDelegate.onCreate();
        mActionBarDelegate.updateNavBarByUrl(mOriginalUrl);

        initPrepareTimeoutConfig();

        mWXButler = new WeexButler(this);
        mWXButler.configLayerType();
        mWXButler.handleCreate();

        final ViewGroup group = findViewById(R.id.container);
        if (group != null) {
            // The butler's view is added only if the container exists; loading still goes ahead
            // without it.
            group.addView(mWXButler.getView());
        }

        //预加载 bundle 资源
        HpmAccessor.getInstance().preloadResource(EntryChooser.getBundleUrl(mOriginalUrl));

        // Runs before loadUrl because it may resolve mAppId and mAgentId, and loadUrl passes those
        // values to the butler's app context.
        statistics();

        loadUrl();

        // 注册软键盘事件
        registerKeyboardEventListener();
    }

    private void registerKeyboardEventListener() {
        // When this switch is open, no listener is registered and mSoftKeyboardUnregister stays
        // null, so onDestroy skips the unregister.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen(
                "f_lightapp_disable_weex_register_keyboard_event", false)) {
            return;
        }
        mSoftKeyboardUnregister = SoftKeyboardUtil
                .registerKeyboardEventListener(this, new SoftKeyboardUtil.OnKeyboardEventListener() {
                    @Override
                    public void onKeyboardEvent(boolean isShow, int heightDifference) {
                        // Each keyboard change is sent to the page as a Will/Did pair, back to
                        // back. A hide with heightDifference 0 is a full hide; a hide with a
                        // nonzero difference is reported as a frame change.
                        if (!isShow) {
                            if (heightDifference == 0) {
                                WeexInterface.getInterfaceImpl().sendWBEventModuleKeyboardEvent(
                                        CommonWeexActivity.this, "KeyboardWillHide", heightDifference);
                                WeexInterface.getInterfaceImpl().sendWBEventModuleKeyboardEvent(
                                        CommonWeexActivity.this, "KeyboardDidHide", heightDifference);
                            } else {
                                WeexInterface.getInterfaceImpl().sendWBEventModuleKeyboardEvent(
                                        CommonWeexActivity.this, "KeyboardWillChangeFrame", heightDifference);
                                WeexInterface.getInterfaceImpl().sendWBEventModuleKeyboardEvent(
                                        CommonWeexActivity.this, "KeyboardDidChangeFrame", heightDifference);
                            }
                        } else {
                            WeexInterface.getInterfaceImpl().sendWBEventModuleKeyboardEvent(
                                    CommonWeexActivity.this, "KeyboardWillShow", heightDifference);
                            WeexInterface.getInterfaceImpl().sendWBEventModuleKeyboardEvent(
                                    CommonWeexActivity.this, "KeyboardDidShow", heightDifference);
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        mWXButler.handleStart();
    }

    @Override
    public void onStop() {
        mWXButler.handleStop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The butler holds this activity as its context only between onResume and onPause; onPause
        // clears it again.
        mWXButler.setNuvaContext(this);

        mWXButler.handleResume();

        StatusBarUtils.setLightStatusBar(CommonWeexActivity.this, !ThemeHelper.isDarkMode());
    }

    @Override
    public void onPause() {
        mWXButler.handlePause();
        mWXButler.setNuvaContext(null);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // 根据开关决定在销毁实例之前还是之后结束会话
        if (JsapiPermissionManager.checkMutiWebSessionFix()) {
            JsapiPermissionManager.getInstance().endSession(
                    mWXButler.getInstanceHashCode(), EntryChooser.getDomainUrl(mOriginalUrl));
        }

        Integer instanceHashCode = mWXButler.getInstanceHashCode();
        mWXButler.handleDestroy();
        mWXButler = null;

        if (!JsapiPermissionManager.checkMutiWebSessionFix()) {
            JsapiPermissionManager.getInstance().endSession(
                    instanceHashCode, EntryChooser.getDomainUrl(mOriginalUrl));
        }

        // Releases the bundle resource preloaded in onCreate, using the same bundle url derived
        // from mOriginalUrl.
        HpmAccessor.getInstance().releaseResource(EntryChooser.getBundleUrl(mOriginalUrl));

        if (mSoftKeyboardUnregister != null) {
            mSoftKeyboardUnregister.execute();
        }
        MainThreadHandler3.getInstance().removeCallbacks(mLoadingTimeOutRunnable);
        MainThreadHandler3.getInstance().removeCallbacks(mPrepareTimeOutRunnable);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The butler is null after onDestroy, so finish and the other forwarders check it before
        // use.
        if (mWXButler != null) {
            mWXButler.dispatchEvent("weex_single_page_will_quit", null);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWXButler != null) {
            mWXButler.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The butler gets the first chance to consume back; the default behaviour runs only when
        // it declines or is gone.
        if (mWXButler == null || !mWXButler.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWXButler != null && mWXButler.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fires when rendering has not succeeded or failed within DEFAULT_LOADING_TIMEOUT after the
     * package prepare. It counts consecutive timeouts in preferences and always ends in a
     * fallback. If the stored fallback version equals the running version name, it falls back at
     * once without counting. Otherwise the count is raised; at eight stored timeouts, the ninth
     * records the version instead. For example, counts 0 to 7 become 1 to 8, and then the version
     * is saved.
     */
    private Runnable mLoadingTimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing()) return;
            // The statistics transaction is created lazily here, since no other path in this class
            // sets mStat.
            if (mStat == null) {
                mStat = new RuntimeWeexStatistics.WeexStatTransaction(mOriginalUrl);
                mStat.initAppContext(String.valueOf(mAppId), String.valueOf(mAgentId),
                        mMiniAppId, mPage);
            }
            try {
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                String fallbackVersion = PreferenceStore.getString(
                        "pref_key_last_weex_need_fallback_version");
                if (!TextUtils.isEmpty(versionName) && versionName.equals(fallbackVersion)) {
                    gotoFallbackUrl(mOriginalUrl);
                    mStat.exception("11001");
                    return;
                }
                int timeOutCount = PreferenceStore
                        .getInt(PREF_KEY_WEEX_LOADING_TIMEOUT_COUNT, 0);
                if (timeOutCount >= DEFAULT_LOADING_TIMEOUT_COUNT) {
                    PreferenceStore.putString(
                            "pref_key_last_weex_need_fallback_version", versionName);
                } else {
                    PreferenceStore.putInt(PREF_KEY_WEEX_LOADING_TIMEOUT_COUNT, timeOutCount + 1);
                }
                gotoFallbackUrl(mOriginalUrl);
                mStat.exception("11001");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * A successful render or an exception resets the consecutive-timeout count to 0, so only
     * uninterrupted runs of timeouts reach the threshold. When finishing, neither the callback
     * removal nor the reset happens.
     */
    private void removeLoadingTimeoutCallback() {
        if (!isFinishing()) {
            MainThreadHandler3.getInstance().removeCallbacks(mLoadingTimeOutRunnable);
            PreferenceStore.putInt(PREF_KEY_WEEX_LOADING_TIMEOUT_COUNT, 0);
        }
    }


    /**
     * Fires when the package prepare has not called back within mDefaultPrepareFallbackTime. It is
     * posted only when mForcePrepareFallback is set, and it reports exception code 11002, unlike
     * the loading timeout's 11001.
     */
    private Runnable mPrepareTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            if (mStat == null) {
                mStat = new RuntimeWeexStatistics.WeexStatTransaction(mOriginalUrl);
                mStat.initAppContext(String.valueOf(mAppId), String.valueOf(mAgentId),
                        mMiniAppId, mPage);
            }
            try {
                gotoFallbackUrl(mOriginalUrl);
                mStat.exception("11002");
            } catch (Exception ex) {
                MiniLogger.traceApp(TAG,"prepare time out : " + ex.getMessage());
            }
        }
    };




    private void loadUrl() {
        int screenWidth = ScreenUtil.getDisplayWidth(this);
        // The render height excludes the customized toolbar height, so the page fits the area
        // below the toolbar.
        int screenHeight = ScreenUtil.getDisplayHeight(this) - ScreenUtil.getCustomizedToolbarHeight(this);

        if(mWXButler != null) {
            mWXButler.initAppContext(mAppId, mAgentId, mMiniAppId);

            boolean isFeatureOpen = RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_weex_page_package_loading");
            // Direct path: used when the package-loading feature is off or there is no mini-app
            // id. Its fallback rewrites "_tpl=" to "_tpl_invaild=" in the url and opens it as a
            // web page, and only when a second feature is open.
            if (!isFeatureOpen || TextUtils.isEmpty(mMiniAppId)) {
                mWXButler.setCallback(new IWeexButler.Callback() {
                    @Override
                    public void fallback(String url) {
                        if (RuntimeFeatureManager.getInstance().isFeatureOpen(
                                "hybrid_enable_common_weex_fallback") && !TextUtils.isEmpty(url)) {
                            String newUrl = url.replaceAll("_tpl=", "_tpl_invaild=");
                            Bundle options = new Bundle();
                            options.putString("url", newUrl);
                            RuntimeNavigatorUtil.openWebPage(CommonWeexActivity.this, options);
                            CommonWeexActivity.this.finish();
                        }
                    }
                });
                mWXButler.loadUrl(mOriginalUrl, screenWidth, screenHeight);
            } else {
                // Package path. The render listener, fallback callback and loading frame are set
                // up before the async prepare, so they are in place when unZipAndRender runs.
                mWXButler.setPageName(mPage);
                mWXButler.statStartLoad();

                if (FeatureSwitchManager.getInstance().isFeatureOpen("f_switch_weex_loading_timeout_check_enable")) {
                    //loading 超时计数
                    mWXButler.registerRenderListener(new IWXRenderListener() {
                        @Override
                        public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {

                        }

                        @Override
                        public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
                            removeLoadingTimeoutCallback();
                        }

                        @Override
                        public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

                        }

                        @Override
                        public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
                            removeLoadingTimeoutCallback();
                        }
                    });
                }
                //监听fallback事件
                mWXButler.setCallback(new IWeexButler.Callback() {
                    @Override
                    public void fallback(String url) {
                        gotoFallbackUrl(url);
                    }
                });
                mLoadingFrameLayout = new WMLAppLoadingFrame(this);
                mWXButler.setLoadingFrameLayout(mLoadingFrameLayout);
                ((FrameLayout) findViewById(android.R.id.content)).addView(mLoadingFrameLayout,
                        new FrameLayout.LayoutParams(-1, -1));
                mLoadingFrameLayout.setVisibility(View.VISIBLE);
                //异步获取应用简要信息
                ActivityUtils
                        .obtainThread("CommonWeexActivity")
                        .start(new Runnable() {
                            @Override
                            public void run() {
                                // The prepare timeout is posted before the local lookup and the
                                // remote prepare, so it covers both.
                                postPackagePrepareTimeOutRunnable();
                                // The highest locally stored version is read first, so that
                                // onException can still render from it when the remote prepare
                                // fails.
                                final AppInfoModel localAppInfo = AppInfoDBServiceImpl.getImpl()
                                        .getHighestAppVersion(mMiniAppId);
                                AppInfoService infoService = AppInfoServiceImpl.getInstance();
                                infoService.prepare(mMiniAppId, null, null, null, new AppInfoService.PrepareListener(){
                                    @Override
                                    public void onSuccess(AppInfoModel remoteAppInfo) {
                                        // The butler may already be null if the activity was
                                        // destroyed while prepare was in flight. The timeout
                                        // bookkeeping below still runs in that case.
                                        if (null != mWXButler) {
                                            mWXButler.unZipAndRender(mOriginalUrl, remoteAppInfo, localAppInfo, mPage);
                                        }
                                        // Prepare has finished, so the prepare timeout is removed
                                        // and the loading timeout starts. Both prepare outcomes
                                        // swap the runnables in the same way.
                                        removePackagePrepareTimeOutRunnable();
                                        postTimeOutRunnable();
                                    }

                                    @Override
                                    public void onException(String errorCode, String errorMessage, Throwable throwable) {
                                        if (null != mWXButler) {
                                            // On failure, a null remote info is passed, leaving
                                            // only the local package for the butler to render
                                            // from.
                                            mWXButler.unZipAndRender(mOriginalUrl, null, localAppInfo, mPage);
                                        }
                                        removePackagePrepareTimeOutRunnable();
                                        postTimeOutRunnable();
                                        WeexLogger.traceApp(CommonWeexActivity.TAG, "getResponse", "onException", "errorCode=", errorCode, "errorMessage=", errorMessage,
                                                "throwable=", throwable != null ? throwable.getMessage() : "null");
                                    }
                                });
                            }
                        });
            }

        }
    }

    private void postTimeOutRunnable() {
        // Gated by the same switch that registers the render listener, so a posted timeout always
        // has a listener that can remove it.
        if (FeatureSwitchManager.getInstance().isFeatureOpen("f_switch_weex_loading_timeout_check_enable")) {
            MainThreadHandler3.getInstance().postDelayed(mLoadingTimeOutRunnable, DEFAULT_LOADING_TIMEOUT);
        }
    }


    private void initPrepareTimeoutConfig() {
        // Forced prepare fallback requires the gray key to be open and also the
        // "ra_4731x_disable_force_prepare_fallback" feature to be open; if either is closed, it
        // stays off.
        mForcePrepareFallback = RuntimeGrayReleaseManager.getInstance().isGrayOpen(StringUtils2.concat(
                new String[]{"ga_4731x_tango_ppf_", "2019010362721990"}));

        if (!RuntimeGrayReleaseManager.getInstance().isFeatureOpen(
                "ra_4731x_disable_force_prepare_fallback")) {
            mForcePrepareFallback = false;
        }
        mDefaultPrepareFallbackTime = MiniAppUtil.getCommonTimeoutSwitchKey(
                "ga_4731x_common_timeout_switch");
        // A configured value of zero or less falls back to 8000 ms.
        if (mDefaultPrepareFallbackTime <= 0) {
            mDefaultPrepareFallbackTime = 8000;
        }

    }

    private void postPackagePrepareTimeOutRunnable() {
        if (mForcePrepareFallback) {
            MainThreadHandler3.getInstance().postDelayed(mPrepareTimeOutRunnable, mDefaultPrepareFallbackTime);
        }
    }

    private void removePackagePrepareTimeOutRunnable() {
        if (mForcePrepareFallback) {
            MainThreadHandler3.getInstance().removeCallbacks(mPrepareTimeOutRunnable);
        }
    }

    /**
     * Does nothing unless the url parses to a non-empty ddFallbackUrl and the activity is not
     * finishing. Otherwise it opens that url and finishes this activity. The finishing check keeps
     * the two timeouts and the butler callback from opening the fallback twice.
     */
    public void gotoFallbackUrl(String url) {
        AlipayMiniParseUrlImpl parseUrl = new AlipayMiniParseUrlImpl();
        final AliPayMiniParseUrlResult result = parseUrl.parseUrl(url);
        if (result != null && !TextUtils.isEmpty(result.ddFallbackUrl) &&
                !isFinishing()) {
            final Bundle mBundle = new Bundle();
            mBundle.putString("url", result.ddFallbackUrl);
            RuntimeNavigator.open(CommonWeexActivity.this, mBundle);
            finish();
        }
    }

    /**
     * Reports a page-open event. Any Throwable is caught, so a failed lookup never stops onCreate.
     */
    private void statistics() {
        try {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("clickType", "1");
            paramMap.put("url", mOriginalUrl);
            // If the intent had no app id, one is looked up by the bundle url. The agent id is
            // then resolved from the current org only when the app id is known and the agent id is
            // still absent.
            if (mAppId == Long.MAX_VALUE) {
                String bundleUrl = EntryChooser.getBundleUrl(mOriginalUrl);
                if (!TextUtils.isEmpty(bundleUrl)) {
                    Long appId = LongParser.parseLong(HpmAccessor.getInstance().getAppIdByUrl(bundleUrl), Long.MAX_VALUE);
                    if (appId != Long.MAX_VALUE) {
                        mAppId = appId;
                    }
                }
            }
            if (mAppId != Long.MAX_VALUE && mAgentId == Long.MAX_VALUE) {
                OAInterface oaInterface = ServiceLocator.getInstance().getService(OAInterface.class);
                long orgId = oaInterface.getCurrentOrgId(this);
                MicroAPPObject microObject = oaInterface
                        .getMicroAppByScene(orgId, mAppId, 15);
                if (microObject != null) {
                    mAgentId = microObject.agent;
                }
            }
            // Absent ids are reported as the decimal text of Long.MAX_VALUE.
            paramMap.put("appId", "" + mAppId);
            paramMap.put("agentId", "" + mAgentId);
            Tracker2.getInstance()
                    .ctrlClicked(UT_WEEX_KEY, paramMap);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> delegateClass) {
        // Only NavigationModel is supplied, taken from the nav bar delegate; every other delegate
        // class gets null.
        if (NavigationModel.class.equals(delegateClass)) {
            return mActionBarDelegate.provideDelegateModel();
        }

        return null;
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject jsonObject) {
        if (mWXButler != null) {
            // The JSON payload is converted to a map before dispatch. After onDestroy the event is
            // dropped.
            mWXButler.dispatchEvent(eventName, CommonUtil.jsonToMap(jsonObject));
        }
    }

    @Override
    public String getUrl() {
        return mOriginalUrl;
    }

    @Override
    public String getActionTitle() {
        return getTitle() != null ? getTitle().toString() : "";
    }

    @Override
    public long getAppId() {
        // Reads the intent extra again, so the value statistics() may have filled into mAppId is
        // not returned here.
        return getIntent().getLongExtra("micro_app", Long.MAX_VALUE);
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public List<NavMessageQueue.NavMessage> fetchMessage(String query) {
        return null;
    }

    @Override
    public void postMessage(List<String> messageIds, NavMessageQueue.NavMessage message) {

    }

    @Override
    public void consumeMessage(long messageId) {

    }

    @Override
    public boolean isFixedOrientation() {
        return true;
    }

    @Override
    public String getCurrentNavId() {
        return null;
    }

    @Override
    public void stickPage() {
    }

    @Override
    public void triggerMessage() {
    }

    @Override
    public String getPageName() {
        // A page name set through setPageName takes precedence; when it is empty, the base
        // activity's name is used.
        if (TextUtils.isEmpty(mUTPageName)) {
            return super.getPageName();
        }
        return mUTPageName;
    }

    public void setPageName(String pageName) {
        this.mUTPageName = pageName;
    }

    @Override
    public Bundle getExtras() {
        return null;
    }

}

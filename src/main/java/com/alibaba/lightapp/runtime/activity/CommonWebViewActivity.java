/*
 * Hosts a web container screen that stacks web-view fragments under nav ids, driven both by the
 * Android lifecycle and by plugin calls that arrive through the NavModel and TabModel adapters. On
 * create it takes the URL from saved state, the extras or the intent data, may reject it, then
 * builds the delegates and pushes the home page fragment. Later pushes, preloads, tab groups and
 * pops keep mAllFrags, mPreloadLists, mNewBornList and mStack in step with the platform fragment
 * back stack, whose entry names equal the nav ids. Back and key events pass through the live
 * delegate, the current fragment and the back stack before the task is finished or moved back.
 * Broadcasts, nav messages and drawer events are routed to whichever page is current.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.Dt3rdPartyAuthObject;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.dingtalk.flashminiutesinterface.FlashMinutesInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.dingtalk.runtimebase.web.WarmupWebBiz;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.IH5TrackAuto;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.NavMessageQueue;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.delegate.CommentDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.DelegateProvider;
import com.alibaba.lightapp.runtime.activity.delegate.DrawerDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.FileChooserDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.FloatingLayerDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.KeyBoardDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.LiveDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.NavBarDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.PhotoDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.ScreenshotDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.StickPageDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.TransitionDelegate;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.activity.floating.SwipeListenerHelper;
import com.alibaba.lightapp.runtime.activity.interceptor.UrlInterceptor;
import com.alibaba.lightapp.runtime.activity.toolbar.IToolBarControler;
import com.alibaba.lightapp.runtime.ariver.manager.IWarmupWeb;
import com.alibaba.lightapp.runtime.ariver.manager.RimetWebTaskManager;
import com.alibaba.lightapp.runtime.ariver.manager.WarmUpWebManager;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.config.TabConfiguration;
import com.alibaba.lightapp.runtime.core.Core;
import com.alibaba.lightapp.runtime.eapp.core.platform.UT4AplusBridge;
import com.alibaba.lightapp.runtime.entry.EntryChooser;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragmentV4;
import com.alibaba.lightapp.runtime.fragment.FragmentFactory;
import com.alibaba.lightapp.runtime.fragment.ImmerseWebViewFragment;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.fragment.ViewPagerFragment;
import com.alibaba.lightapp.runtime.fragment.ViewPagerFragmentFactory;
import com.alibaba.lightapp.runtime.fragment.WebViewFragmentFactory;
import com.alibaba.lightapp.runtime.helper.ClientContainerHelper;
import com.alibaba.lightapp.runtime.home.navbar.NavBarListener;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.idl.model.AppStatementModel;
import com.alibaba.lightapp.runtime.immerse.IImmerseContainer;
import com.alibaba.lightapp.runtime.immerse.ImmerseCtnrUtils;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeLog;
import com.alibaba.lightapp.runtime.monitor.RuntimePerformanceMagician;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.nav.AppLinkUtil;
import com.alibaba.lightapp.runtime.performance.PerfUtil;
import com.alibaba.lightapp.runtime.plugin.delegate.DrawerModel;
import com.alibaba.lightapp.runtime.plugin.delegate.NavModel;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.plugin.delegate.TabModel;
import com.alibaba.lightapp.runtime.plugin.device.DialogUtils;
import com.alibaba.lightapp.runtime.preload.PTrace;
import com.alibaba.lightapp.runtime.preload.PreloadManager;
import com.alibaba.lightapp.runtime.preload.resource.PreloadResourceHandler;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.AliSpecialDomains;
import com.alibaba.lightapp.runtime.util.ComponentCallbackHelper;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.util.NavBarThemeHelper;
import com.alibaba.lightapp.runtime.util.RecentUrls;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.RimetWebViewWrapper;
import com.alibaba.lightapp.runtime.webview.SchemeHelper;
import com.alibaba.wukong.Callback;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.FeatureSwitchManager;
import taurus.MainThreadHandler3;
import taurus.PreferenceStore;
import taurus.ServiceLocator;
import taurus.StickShareListener;
import taurus.StringUtils2;
import taurus.TrackInfoProvider;
import taurus.Tracker2;

/**
 * Fragments, delegates and plugin models call back into these interfaces. Most of the
 * implementations only forward to the current fragment or to one delegate, so this activity is the
 * single router between them and the fragment stack.
 */
public class CommonWebViewActivity extends WebViewBaseActivity implements IH5TrackAuto, INuvaContext, NavMessageQueue.INavMessageContext, IFragmentCallback, DelegateProvider, DrawerDelegate.Listener, TransitionDelegate.Listener, IToolBarControler, NavBarListener, RimetWebView.IRimetWebViewCallback, TrackInfoProvider, StickShareListener {
    private static final String NAV_TAG = "Nav";

    /**
     * Serves as both the nav id and the back stack tag of the first page. Preload and push
     * requests that use this id are ignored, so the home page can never be replaced or duplicated.
     */
    private static final String HOME_PAGE_ID = "home_page";

    /**
     * Key in the saved-instance bundle under which mUrl is stored, so a recreated activity reloads
     * the page that was last shown.
     */
    private static final String URL_DESTROY_KEY = "url_destroy_key";

    /**
     * Lengths of NavAnimInfo.res or TabAnimInfo.res that pick a setCustomAnimations overload: 2
     * gives enter and exit, 4 also gives popEnter and popExit, and any other length sets no
     * animation.
     */
    private static final int FRAGMENT_CUSTOM_ANIMATION_WITH_ENTER = 2;

    private static final int FRAGMENT_CUSTOM_ANIMATION_WITH_ENTER_POP = 4;

    protected RimetWebView mWebView;

    protected NavBarDelegate mActionBarDelegate;

    private TransitionDelegate mTransitionDelegate;

    private DrawerDelegate mDrawerDelegate;

    private FileChooserDelegate mFileChooserDelegate;

    private LiveDelegate mLiveDelegate;

    private CommentDelegate mCommentDelegate;

    private PhotoDelegate mPhotoDelegate;

    private ScreenshotDelegate mScreenshotDelegate;

    private KeyBoardDelegate mKeyBoardDelegate;

    /**
     * Starts as an empty bundle and is replaced by the webview_extras bundle of the launch intent,
     * when present. It is handed to share handling and returned by getExtras.
     */
    private Bundle mExtras = new Bundle();

    protected String mUrl = null;

    private String mOriginalUrl = null;

    private String mAppLinkAppId = null;

    private int mAppLinkAppType = 0;

    private int mCurrentThemeId = -1;

    private int mTag = 0;

    /**
     * Read from webview_extras. The finish_activity broadcast closes this screen only when this
     * flag is true.
     */
    private boolean mIsFinishActivity = false;

    /**
     * Set from the from_work_stat extra. When true, onDestroy sends the exit_work_stat_webview
     * local broadcast.
     */
    private boolean mIsFromWorkStat = false;

    /**
     * Read from add_to_dokodemo_door only while the keep-alive gray switch is open. It selects the
     * reusable fragment path in initWebViewFragment and the hand-back of the top fragment in
     * onDestroy.
     */
    private boolean mInDokodemo = false;

    /**
     * True only after the home fragment was taken from WarmUpWebManager. onDestroy then returns
     * that fragment to the manager instead of destroying it.
     */
    private boolean mIsWarmWeb = false;

    private LocalBroadcastManager mLocalBroadcastManager;

    private ImageView mMiniAppIcon;

    private TextView mTipsText;

    private RelativeLayout mRLLoading;

    private String mAppName = "";

    private boolean mWebviewDebugFlag = false;

    /**
     * Every page this activity knows, keyed by nav id. It holds shown pages, preloaded pages and
     * tab groups that are not yet on screen. Being concurrent lets destroyFragments remove entries
     * while it iterates the key set.
     */
    protected Map<String, BaseRuntimeFragment> mAllFrags = new ConcurrentHashMap<>();

    /**
     * Maps a parent nav id to the ids it preloaded. recyclePage follows these lists to recycle
     * children with their parent, and checkAndRecycle keeps any id listed here alive.
     */
    protected Map<String, List<String>> mPreloadLists = new ConcurrentHashMap<>();

    /**
     * Ids created by preload or initTabs but not yet shown. pauseFragments walks only this list,
     * and an id leaves it when execTransaction or startTabs adds it to the screen.
     */
    protected List<String> mNewBornList = new ArrayList<>();

    private FragmentManager mFragmentManager;

    /**
     * Nav ids in display order, with the current page on top. It mirrors the fragment back stack,
     * and handlePopBackStack uses search on it to find how many frames lie above a target.
     */
    private Stack<String> mStack = new Stack<>();

    private NavMessageQueue mNavMessageQueue;

    private StickPageDelegate mStickPageDelegate;

    private FloatingLayerDelegate mFloatingLayerDelegate;

    private SwipeListenerHelper mSwipeListenerHelper;

    private Callback<String> mColorChangeListener = null;

    /**
     * Handles the three actions registered in initLocalBroadcast. Events are dropped once the
     * activity is destroyed, and the H5 event is delivered only to the page on top of the back
     * stack.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isDestroyed()) {
                return;
            }
            // A finish request is honoured only when webview_extras enabled it; otherwise the
            // broadcast is ignored.
            if ("finish_activity".equals(intent.getAction())) {
                if (mIsFinishActivity) {
                    finish();
                }
            } else if ("auto_check_in".equals(intent.getAction())) {
                BaseRuntimeFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.dispatchEvent("autoCheckIn", new JSONObject());
                }
            } else if ("webview_send_h5_event".equals(intent.getAction())) {
                // A missing or malformed event_data makes the JSONObject constructor throw, and
                // the catch drops the event without dispatching it.
                try {
                    BaseRuntimeFragment fragment = getCurrentFragment();
                    String eventName = intent.getStringExtra("event_name");
                    String eventValue = intent.getStringExtra("event_data");
                    JSONObject data = new JSONObject(eventValue);
                    if (fragment != null) {
                        fragment.dispatchEvent(eventName, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Adapter that plugins obtain through provideDelegateModel. Each call forwards to the activity
     * method of the same role, most of which are synchronized so that the page maps and mStack
     * change under one lock.
     */
    private NavModel mNavModel = new NavModel() {

        @Override
        public void preloadPages(List<WebViewModel> models) {
            CommonWebViewActivity.this.preloadPages(models);
        }

        @Override
        public void recyclePage(String id) {
            CommonWebViewActivity.this.recyclePage(id);
        }

        @Override
        public void closePage() {
            CommonWebViewActivity.this.closePage();
        }

        @Override
        public void goPage(String id, NavAnimInfo animInfo) {
            CommonWebViewActivity.this.goPage(id, animInfo);
        }

        @Override
        public void pushPage(WebViewModel model, NavAnimInfo animInfo) {
            CommonWebViewActivity.this.pushPage(model, animInfo);
        }

        @Override
        public void popPage(String id) {
            CommonWebViewActivity.this.popPage(id);
        }

        @Override
        public boolean hasPage(String id) {
            return CommonWebViewActivity.this.hasPage(id);
        }

        @Override
        public String getCurrentId() {
            return CommonWebViewActivity.this.getCurrentId();
        }
    };

    /**
     * Tab plugin adapter: initTabs builds a ViewPager group fragment, startTabs shows it, and
     * config and select reach the group only when it is a ViewPagerFragment.
     */
    private TabModel mTabModel = new TabModel() {
        @Override
        public void init(TabConfiguration config) {
            CommonWebViewActivity.this.initTabs(config);
        }

        @Override
        public void start(String groupId, boolean animated, TabAnimInfo animInfo) {
            CommonWebViewActivity.this.startTabs(groupId, animated, animInfo);
        }

        @Override
        public void config(TabConfiguration config) {
            CommonWebViewActivity.this.configTabs(config);
        }

        @Override
        public void select(String groupId, String pageId) {
            CommonWebViewActivity.this.selectTab(groupId, pageId);
        }
    };

    /**
     * Order matters here: the URL must be validated and app info parsed before super.onCreate, the
     * delegates must exist before the first fragment is added, and mNavMessageQueue must exist
     * before any fragment can be destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With UT4Aplus enabled the statistics artifact is told to skip this page, and page
        // tracking runs through trackPageEnter and the JS bridge instead.
        if (RuntimeUtil.isEnableUt4Aplus()) {
            ((Statistics) Doraemon.getArtifact("STATISTICS")).skipPage(this);
        }
        WebViewController.open();
        // validateDataFromIntent fills mUrl as a side effect, so every later step that reads mUrl
        // depends on this call coming first.
        if (!validateDataFromIntent(getIntent(), savedInstanceState)) {
            // super.onCreate still runs on the failure path because Android requires it before an
            // activity can finish.
            super.onCreate(savedInstanceState);
            RuntimeTrace.trace("RuntimeStart", mUrl, "activity onCteate", "intent data validate fail");
            finish();
            return;
        }
        RuntimePerformanceMagician.getInstance().setRuntimeOnCreateTime(mUrl, System.currentTimeMillis());

        // Runs before super.onCreate, so mAppName, the cached app info and the URL preload are
        // ready before any fragment asks for them.
        parseMicroAppInfo();
        if (PreferenceStore.getBoolean("pref_key_attend_preload_switch", false)) {
            PreloadResourceHandler.getInstance().handlePreloadMessage(getAppId(), mUrl);
        } else {
            PTrace.trace("RuntimeStart", "is not enable preload attend resource");
        }
        // Called only after validation and app parsing succeed, so the base class sets up its
        // window for a URL that will really be shown.
        super.onCreate(savedInstanceState);
        setUseBaseUt(false);
        if (DokodemoDoorUtil.isSupportSwipeBackNew() && DokodemoDoorUtil.isInSwipeWhiteContext(this)) {
            mSwipeListenerHelper = new SwipeListenerHelper(this);
            mSwipeListenerHelper.init();
        }
        setContentView(R.layout.activity_drawer_common_webview);

        mRLLoading = (RelativeLayout) findViewById(R.id.rl_loading);
        mMiniAppIcon = (ImageView) findViewById(R.id.miniapp_icon);
        mTipsText = (TextView) findViewById(R.id.tv_tips);
        // The stick-page and floating-layer delegates are created first because the nav bar
        // delegate built next takes both of them.
        mStickPageDelegate = new StickPageDelegate(this, this);
        mStickPageDelegate.onCreate();
        mFloatingLayerDelegate = new FloatingLayerDelegate(this);
        mFloatingLayerDelegate.onCreate();
        mActionBarDelegate = createNavBarDelegate().setStickPageDelegate(mStickPageDelegate).setFloatingLayerDellegate(mFloatingLayerDelegate);
        mActionBarDelegate.setListener(this);
        mActionBarDelegate.setIToolBarControler(this);
        mActionBarDelegate.onCreate();
        mActionBarDelegate.forceUnspecifiedOrientation(RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4731x_enable_h5_unspecified_orientation"));
        mActionBarDelegate.initNavBarUrl(mUrl);
        mActionBarDelegate.updateNavBarByUrl(mUrl);

        if(GrayUtil.isReleaseGrayOpen("ga_6550x_nav_color_change_listen_android")) {
            registerColorChangeListener();
        }

        // Comes from an overridable factory method, so a subclass may supply its own chooser; the
        // delegate still receives onCreate, onActivityResult and onDestroy from this class.
        mFileChooserDelegate = getFileChooserDelegate(this);
        mFileChooserDelegate.onCreate();

        mDrawerDelegate = new DrawerDelegate(this);
        mDrawerDelegate.setListener(this);
        mDrawerDelegate.onCreate();

        mTransitionDelegate = new TransitionDelegate(this);
        mTransitionDelegate.setListener(this);
        mTransitionDelegate.onCreate();

        mPhotoDelegate = new PhotoDelegate(this);
        mPhotoDelegate.onCreate();

        mCommentDelegate = new CommentDelegate(this);
        mCommentDelegate.onCreate();

        mLiveDelegate = new LiveDelegate(this);

        mScreenshotDelegate = new ScreenshotDelegate(this);
        mScreenshotDelegate.onCreate();

        // The keyboard delegate exists only while this gray switch is open; onWebViewInit checks
        // the same switch and null before using it.
        if (SwitchManager.isGrayOpen("ga_7010x_support_common_keyboard_event_android")) {
            mKeyBoardDelegate = new KeyBoardDelegate(this);
            mKeyBoardDelegate.onCreate();
        }

        mNavMessageQueue = new NavMessageQueue(this);
        initBottomLayout();
        // The fragment manager must be set before initWebViewFragment, which commits the home page
        // on it. The back-stack listener is added afterwards, so that first commit never triggers
        // handleNavResume from the listener.
        mFragmentManager = getFragmentManager();
        initWebViewFragment();
        addPopBackStackListener();
        // Clears the image memory cache with a limit of 0 before the page starts loading.
        ImageMagician imm = (ImageMagician) Doraemon.getArtifact("IMAGE");
        imm.clearMemoryCache(0L);
        initLocalBroadcast();
        RuntimeTrace.trace("RuntimeStart", mUrl, "activity onCteate", "activity onCreate completed");
        RuntimeLog.getInstance().clearRuntimeLog();
        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onCreate");
        // The loading tips and announcement check works on a background thread, so onCreate
        // returns without waiting for it.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_show_loading_tips_and_announce")) {
            checkAndShowLoadingInfo();
        }
    }

    /**
     * When the nav bar theme reports a color change, the bar is repainted for the current mUrl.
     * The listener is kept in a field so that onDestroy can remove the same instance.
     */
    private void registerColorChangeListener(){
        NavBarThemeHelper.init();
        mColorChangeListener = new Callback() {
            @Override
            public void onSuccess(Object data) {
                if(mActionBarDelegate!=null){
                    mActionBarDelegate.updateNavBarByUrl(mUrl);
                }
            }

            @Override
            public void onException(String reason, String detail) {

            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };
        NavBarThemeHelper.registerColorChangeListener(mColorChangeListener);
    }

    /**
     * 子类可覆盖以提供自定义的NavBarDelegate
     */
    protected NavBarDelegate createNavBarDelegate() {
        return new NavBarDelegate(this);
    }

    /**
     * 给子类扩展
     */
    protected FileChooserDelegate getFileChooserDelegate(Activity activity) {
        return new FileChooserDelegate(activity);
    }

    /**
     * Resume goes to the drawer when it is active, otherwise to the current page, so only the
     * visible surface gets handleNavResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mFloatingLayerDelegate != null) {
            mFloatingLayerDelegate.onResume();
        }
        if (mDrawerDelegate.isActive()) {
            mDrawerDelegate.onResume();
        } else {
            BaseRuntimeFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.handleNavResume();
            }
        }
        // Runs a script in the web view that calls the page-show hook, when the page defines it,
        // and fires the ut4aplusReady event. Errors inside the page are swallowed by the script's
        // own try block.
        if (RuntimeUtil.isEnableUt4Aplus()) {
            UT4AplusBridge.nativeToJs(UT4AplusBridge.getIWebView(mWebView),
                "(function() {try { if (window.Aplus4UT && window.Aplus4UT.onPageShow) {window.Aplus4UT.onPageShow();} var event = new CustomEvent('ut4aplusReady', {'detail':{status:'complete'}}); document.dispatchEvent(event); } catch (e) {}})()");
        }
        RuntimeTrace.trace("RuntimeStart", mUrl, "activity onResume", "activity onResume completed");
        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onResume");
    }

    /**
     * Looks up the app statement for the page's cached app info and may show a loading overlay, an
     * announcement, or both. URLs with no domain, or whose domain ends with one of the special
     * domains, skip the whole check.
     */
    private void checkAndShowLoadingInfo() {
        String domain = RuntimeUtil.getDomain(mUrl);
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        // Matching uses endsWith, so any subdomain of a listed domain is also excluded.
        for (String d : AliSpecialDomains.sAliSpecialDomains) {
            if (domain.endsWith(d)) {
                return;
            }
        }
        // Runs on a separate thread because the cache and statement lookups may block. All UI work
        // is posted back to the main thread afterwards.
        ActivityUtils.createThread(NAV_TAG).start(new Runnable() {
            @Override
            public void run() {
                RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(mUrl);
                if (tempMicroAppInfo == null) {
                    return;
                }
                String appId;
                int appType;
                // A non-empty agentId is preferred and queried as app type 0; otherwise appId is
                // used as type 2. If both are empty the check stops here.
                if (!TextUtils.isEmpty(tempMicroAppInfo.agentId)) {
                    appId = tempMicroAppInfo.agentId;
                    appType = 0;
                } else {
                    appId = tempMicroAppInfo.appId;
                    appType = 2;
                }
                if (TextUtils.isEmpty(appId)) {
                    return;
                }
                String corpId = ClientContainerHelper.getMainCorpId();
                AppStatementModel model = ClientContainerHelper.getAppStatement(corpId, appId, appType);
                // The overlay is shown only when the statement asks for loading, the value
                // converts to true and the expiry check passes. In every other case, including a
                // null model, the code goes straight to the announcement check.
                if (model != null && RuntimeUtil.convertBoolean(model.showLoading) && ClientContainerHelper.checkLoadingExpire(corpId, appId, appType)) {
                    // Without a logo in the statement, the icon of the micro app found by agent
                    // id, or failing that by corp and app id, is used instead.
                    if (TextUtils.isEmpty(model.logo)) {
                        MicroAPPObject microAPPObject = OAInterface.getInterfaceImpl().getMicroAppByAgentId(tempMicroAppInfo.agentId);
                        if (microAPPObject == null) {
                            microAPPObject = OAInterface.getInterfaceImpl().getMicroAppByAppId(tempMicroAppInfo.corpId, tempMicroAppInfo.appId);
                        }
                        if (microAPPObject != null) {
                            model.logo = microAPPObject.icon;
                        }
                    }
                    handleUIAndCheckAnnounce(tempMicroAppInfo, corpId, appId, appType, model);
                } else {
                    checkAndShowAnnounce(model, corpId, appId, appType);
                }
            }
        });
    }

    /**
     * On the main thread it shows the loading overlay with the app icon and a localized tip, then
     * after 1000 ms hides it and moves on to the announcement, but only if the activity is still
     * valid by then.
     */
    private void handleUIAndCheckAnnounce(RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo, String corpId, String appId, int appType, AppStatementModel model) {
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    mRLLoading.setVisibility(View.VISIBLE);
                    // Converts the logo media id to an HTTP URL; when the result is empty the icon
                    // view stays hidden and only the tip text is shown.
                    String url = MediaIdManager.transferToHttpUrl(model.logo);
                    if (!TextUtils.isEmpty(url)) {
                        ImageMagician imm = (ImageMagician) Doraemon.getArtifact("IMAGE");
                        imm.setImageDrawable(mMiniAppIcon, url, null);
                        mMiniAppIcon.setVisibility(View.VISIBLE);
                    }
                    mTipsText.setText(RuntimeUtil.getValueByLanguage(model.loading));
                    MainThreadHandler3.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(ActivityUtils.isActivityValid(CommonWebViewActivity.this)){
                                mRLLoading.setVisibility(View.GONE);
                                checkAndShowAnnounce(model, corpId, appId, appType);
                            }
                        }
                    }, 1000L);
                } catch (MediaIdEncodingException e) {
                    mRLLoading.setVisibility(View.GONE);
                    checkAndShowAnnounce(model, corpId, appId, appType);
                }
            }
        });
    }

    /**
     * Shows the announcement dialog only when the statement asks for it and the helper allows it
     * for this corp, app and type. The JSON is built on the calling thread and only the dialog is
     * posted to the main thread.
     */
    private void checkAndShowAnnounce(AppStatementModel model, String corpId, String appId, int appType) {
        if (model != null && RuntimeUtil.convertBoolean(model.showAnnounce)) {
            if (ClientContainerHelper.checkShowAnnounce(corpId, appId, appType)) {
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message", RuntimeUtil.getValueByLanguage(model.announce));
                    jsonObject.put("title", getString(R.string.miniapp_disclaimer_title));
                    jsonObject.put("buttonName", getString(R.string.dd_mini_check_permission_deny_confirm));
                    MainThreadHandler3.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance(CommonWebViewActivity.this).popAlertDialog(jsonObject, new DialogUtils.DialogCallback() {
                                @Override
                                public void dialogCallbackSuccess(int btnIndex, String btnName) {

                                }

                                @Override
                                public void dialogCallbackFail(Exception e) {

                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Pauses preloaded pages that are not yet shown, and stops preloading resources for this app
     * when the preload switch is on, so hidden work does not run in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mFloatingLayerDelegate != null) {
            mFloatingLayerDelegate.onPause();
        }
        hideInputMethod();
        // Only ids in mNewBornList get handleActivityOnPause here; the shown page is not in that
        // list.
        pauseFragments();
        mDrawerDelegate.onPause();
        if (RuntimeUtil.isEnableUt4Aplus()) {
            UT4AplusBridge.nativeToJs(UT4AplusBridge.getIWebView(mWebView),
                "if(window.Aplus4UT && window.Aplus4UT.onPageHide) {window.Aplus4UT.onPageHide();}");
        }
        RuntimeTrace.trace("RuntimeStart", mUrl, "activity onPause", "activity onPause completed");
        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onPause");
        if (PreferenceStore.getBoolean("pref_key_attend_preload_switch", false)) {
            PreloadResourceHandler.getInstance().stopLoadResource(getAppId());
        } else {
            PTrace.trace("RuntimeStart", "is not enable preload attend resource");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onStop");
    }

    /**
     * mUrl may have been replaced by the back-stack listener or by updateActionBarByUrl, so the
     * saved value is the page last shown, not the launch URL.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(URL_DESTROY_KEY, mUrl);
        RuntimeTrace.trace("RuntimeStart", mUrl, "activity onSaveInstanceState", "activity onSaveInstanceState completed");
    }

    /**
     * Gives warm-up and keep-alive fragments back to their managers before destroyFragments runs,
     * then tears down the message queue, the delegates, the logs and the listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WebViewController.close();

        // The home fragment is removed from mAllFrags first, so destroyFragments does not destroy
        // it after it has been handed back to the warm-up manager.
        if (IWarmupWeb.Companion.isGrayOpen() && mFragmentManager != null && mIsWarmWeb) {
            BaseRuntimeFragment fragment = mAllFrags.remove(HOME_PAGE_ID);
            if (fragment instanceof RuntimeWebViewFragment) {
                WarmupWebBiz warmupBiz = ((RuntimeWebViewFragment) fragment).getWarmupBiz();
                WarmUpWebManager.INSTANCE.handleWarmupOnDestroy(warmupBiz);
            }
        }

        // In the keep-alive case the fragment whose id is on top of mStack is removed from the map
        // and handed to the task manager for reuse; any other page is destroyed as usual.
        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android") && mInDokodemo) {
            if (!mStack.empty()) {
                String lastPageId = mStack.peek();
                BaseRuntimeFragment fragment = mAllFrags.remove(lastPageId);
                RimetWebTaskManager.INSTANCE.handleDestroyKeepAliveWebFragment(mUrl, fragment);
            }
        }
        // Must run before mNavMessageQueue.clearAll, because destroyFragment clears each page's
        // queued messages by nav id.
        destroyFragments();
        SafeTunnelManager.getInterfaceImpl().destroyCache();
        WEDocInterface.getInterfaceImpl().onWebViewContainerDestroyed(this);
        FlashMinutesInterface.getInterfaceImpl().destroyFlashMeetingBottomPanel(this);
        if (mNavMessageQueue != null) {
            mNavMessageQueue.clearAll();
        }

        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.onDestroy();
        }

        if (mDrawerDelegate != null) {
            mDrawerDelegate.onDestroy();
        }

        if (mPhotoDelegate != null) {
            mPhotoDelegate.onDestroy();
        }

        if (mCommentDelegate != null) {
            mCommentDelegate.onDestroy();
        }

        if (mLiveDelegate != null) {
            mLiveDelegate.onDestroy();
        }

        if (mStickPageDelegate != null) {
            mStickPageDelegate.onDestroy();
        }

        if (mFloatingLayerDelegate != null) {
            mFloatingLayerDelegate.onDestroy();
        }

        if (mScreenshotDelegate != null) {
            mScreenshotDelegate.onDestroy();
        }

        RuntimeTrace.trace("RuntimeStart", mUrl, "activity onDestroy", "activity onDestroy completed");
        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onDestroy");

        RuntimePerformanceMagician.getInstance().clearRuntimeOnCreateTime(mUrl);
        RuntimeAppInfoCacheMananger.getInstance().resetMicroAppInfo();
        PerfUtil.webViewHidePerf();

        if (mIsFromWorkStat) {
            sendWorkStatBroadcast();
        }
        // The receiver and manager are set to null after unregistering, so a second pass through
        // this code cannot unregister twice.
        if (mLocalBroadcastManager != null && mReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
            mLocalBroadcastManager = null;
            mReceiver = null;
        }
        RuntimeLog.getInstance().clearRuntimeLog();
        if (SwitchManager.isFeatureOpen("ra_6330x_component_cross_android")) {
            ComponentCallbackHelper.sendComponentErrorBroadcast(this);
        }
        if(GrayUtil.isReleaseGrayOpen("ga_6550x_nav_color_change_listen_android")) {
            NavBarThemeHelper.removeColorChangeListener(mColorChangeListener);
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish, so a preload model that came with the intent goes back to
        // PreloadManager whichever path leads to finishing.
        recyclePreloadPage();
        super.finish();
    }

    private void recyclePreloadPage() {
        Intent intent = getIntent();

        if (intent != null && intent.hasExtra("intent_key_preload_model")) {
            PreloadModel preloadModel = (PreloadModel) intent.getSerializableExtra("intent_key_preload_model");
            PreloadManager.getInstance().recyclePreloadPage(preloadModel);
        }
    }

    private void sendWorkStatBroadcast() {
        Intent workStatIntent = new Intent("exit_work_stat_webview");
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.sendBroadcast(workStatIntent);
        }
    }

    /**
     * For back, the nav bar shows its close button and the live delegate may consume the key
     * first. Otherwise the current fragment, then the base class, get the key, and a handled back
     * key is also reported to the nav bar.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        BaseRuntimeFragment fragment = getCurrentFragment();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mActionBarDelegate != null) {
                mActionBarDelegate.showCloseButton();
            }
            if (mLiveDelegate != null && mLiveDelegate.onBackPressed()) {
                RuntimeTrace.trace("RuntimeStart", mUrl, "activity onKeyDown",
                    "activity onKeyDown handled by live");
                return true;
            }
        }

        RuntimeTrace.trace("RuntimeStart", mUrl, "activity onKeyDown", "activity onKeyDown completed");
        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onKeyDown");

        // The current fragment gets the key before the base class; super.onKeyDown runs only if
        // the fragment returns false.
        if ((fragment != null && fragment.handleKeyDown(keyCode, event))
            || super.onKeyDown(keyCode, event)) {
            handled = true;
        }

        if (handled && keyCode == KeyEvent.KEYCODE_BACK) {
            if (mActionBarDelegate != null) {
                mActionBarDelegate.onBackPressed();
            }
        }

        return handled;
    }

    /**
     * Back is offered in turn to the live delegate, the current fragment, the V4 immersive
     * fragment and the fragment back stack. Only when none of them consumes it does the task move
     * back or finish.
     */
    @Override
    public void onBackPressed() {
        if (isDestroyed()) {
            return;
        }
        RuntimeTrace.trace("RuntimeStart", mUrl, "activity onBackPressed", "activity onBackPressed");
        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_obBackPress");

        if (mActionBarDelegate != null) {
            mActionBarDelegate.showCloseButton();
        }

        if (mLiveDelegate != null && mLiveDelegate.onBackPressed()) {
            RuntimeTrace.trace("RuntimeStart", mUrl, "activity onBackPressed",
                "activity onBackPressed handled by live");
            return;
        }

        BaseRuntimeFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }
        //dokodemo-door走一波V4
        if (GrayUtil.checkImmerseDokodemoReleaseOpen()) {
            BaseRuntimeFragmentV4 runtimeFragmentV4 = getCurrentFragmentV4();
            if (runtimeFragmentV4 != null && runtimeFragmentV4.handleBackPressed()) {
                ImmerseCtnrUtils.immerseTrace("CommonWebview onBackPressed runtimeFragmentV4.handleBackPressed url:", mUrl);
                return;
            }
        }
        // More than one back-stack entry means a pushed page is showing, so back pops it; the home
        // entry alone falls through to leaving the screen.
        if (mFragmentManager.getBackStackEntryCount() > 1) {
            handlePopBackStack(null);
            return;
        }

        RuntimeTrace.trace("RuntimeStart", mUrl, "activity onBackPressed", "activity onBackPressed completed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // A stuck page sends the user to the home activity with new-task and clear-top flags
            // and moves this task back, instead of finishing it.
            if (mStickPageDelegate != null && mStickPageDelegate.isOnStick()) {
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(getContext()).to(MainModuleInterface.getInterfaceImpl().getHomeActivityScheme(), new IntentRewriter() {

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                    }
                });
                MultiTaskManager.moveTaskToBack(this , true , true);
                RuntimeTrace.trace("H5", "stickPage===", "mStickPageDelegate != null && mStickPageDelegate.isOnStick()");
            } else {
                // With the preload switch extra set, the screen is kept alive: the preload model
                // is refreshed from the extras and the task is moved back rather than finished.
                if (isNeedKeepLive()) {
                    PreloadManager.getInstance().updatePreloadModel(this, getIntent().getExtras());
                    PreloadManager.getInstance().postPreloadPageKeepAlive(getIntent().getExtras());
                    MultiTaskManager.moveTaskToBack(this , true , true);
                } else {
                    // Finishing is preceded by notifyUserCancel, so a pending third-party auth
                    // started from this screen is told the user backed out.
                    notifyUserCancel();
                    MultiTaskManager.handleTaskWhenActivityFinish(this);
                }
            }
        } else {
            RuntimeTrace.trace("H5", "stickPage===", "Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
            notifyUserCancel();
            MultiTaskManager.handleTaskWhenActivityFinish(this);
        }
    }

    private void notifyUserCancel() {
        Intent intent = getIntent();

        // getInt returns 0 for a missing key, so only an explicit nav_webview_from_model of 1
        // reports a cancel, which is sent with error code -2.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getInt("nav_webview_from_model") == 1) {
            Dt3rdPartyAuthObject dt3rdPartyAuthObject = new Dt3rdPartyAuthObject();
            dt3rdPartyAuthObject.setErrorCode(-2);
            IMInterface.getInterfaceImpl().notifyDt3rdPartyAuthResult(this, dt3rdPartyAuthObject);
        }
    }

    /**
     * The current fragment sees the result first, then the file chooser delegate. Both receive
     * every result, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseRuntimeFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.handleActivityResult(requestCode, resultCode, data);
        }
        RuntimeTrace.trace("RuntimeStart", mUrl, "activity onActivityResult", "activity onActivityResult completed");
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        if (mPhotoDelegate != null) {
            mPhotoDelegate.releaseResource();
        }
        RuntimeTrace.trace("RuntimeStart", mUrl, "activity onContextMenuClosed", "activity onContextMenuClosed completed");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (mPhotoDelegate != null) {
            try {
                // A failing context-menu build is caught; an Exception is reported to AlarmManager
                // with its message, and any other Throwable is only printed.
                mPhotoDelegate.createContextMenu(menu, v, menuInfo);
            } catch (Exception e) {
                Map<String, String> params = new HashMap<>();
                params.put("error_desc", e.getLocalizedMessage());
                params.put("category", "NullPointerException");
                params.put("item", "onCreateContextMenu");
                params.put("boolean", mPhotoDelegate != null ? "true" : "false");
                AlarmManager.getInstance().warn(params);
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        RuntimeTrace.trace("RuntimeStart", mUrl, "activity onCreateContextMenu", "activity onCreateContextMenu completed");
    }

    /**
     * The top fragment's URL comes first, then the V4 immersive fragment's URL when that release
     * is open, and mUrl is used only when neither exists.
     */
    @Override
    public String getUrl() {
        if (getCurrentFragment() != null) {
            return getCurrentFragment().getUrl();
        }
        if (GrayUtil.checkImmerseDokodemoReleaseOpen()
            && null != getCurrentFragmentV4()) {
            return getCurrentFragmentV4().getUrl();
        }
        return mUrl;
    }

    /**
     * The micro app name found in parseMicroAppInfo comes first, then the nav bar title, and last
     * the current fragment's title.
     */
    @Override
    public String getActionTitle() {
        if (!TextUtils.isEmpty(mAppName)) {
            return mAppName;
        }
        if (mActionBarDelegate != null && !TextUtils.isEmpty(mActionBarDelegate.getActionBarTitle())) {
            return mActionBarDelegate.getActionBarTitle();
        }
        BaseRuntimeFragment fragment = getCurrentFragment();
        return fragment != null ? fragment.getTitle() : "";
    }

    @Override
    public long getAppId() {
        // Long.MAX_VALUE stands for no app id throughout this class, matching the sentinel checks
        // in parseMicroAppInfo.
        return getIntent().getLongExtra("micro_app", Long.MAX_VALUE);
    }

    public String getAppLinkAppId() {
        return mAppLinkAppId;
    }

    public int getAppLinkAppType() {
        return mAppLinkAppType;
    }

    public LiveDelegate getLiveDelegate() {
        return mLiveDelegate;
    }

    private boolean isNeedKeepLive() {
        return getIntent().getBooleanExtra("intent_key_preload_switch", false);
    }

    private void updateUrl(String url) {
        mUrl = url;
    }

    public void setInDokodemo(boolean isIn) {
        mInDokodemo = isIn;
    }

    /**
     * Returns false when the screen must not open: the URL is empty, is a dev-tool or Weex URL,
     * was consumed by a business URL handler, or is blocked by UrlInterceptor. It also reads the
     * work-stat, keep-alive and debug flags from the extras.
     */
    private boolean validateDataFromIntent(Intent intent, Bundle savedInstanceState) {
        Uri uri = intent.getData();
        Bundle bundle = intent.getExtras();

        // Source priority is saved state, then the url extra, then the intent data URI. This only
        // runs while mUrl is still empty, so a value already set is never replaced.
        if (intent != null && TextUtils.isEmpty(mUrl)) {
            if (savedInstanceState != null) {
                mUrl = savedInstanceState.getString(URL_DESTROY_KEY);
            } else if (bundle != null) {
                if (bundle.containsKey("url")) {
                    mUrl = bundle.getString("url");
                }

                PreferenceStore.putString(getApplicationContext(), "url", mUrl);

                if (bundle.containsKey("webview_extras")) {
                    mExtras = bundle.getBundle("webview_extras");
                    mIsFinishActivity = mExtras.getBoolean("is_finish_activity", false);
                }
            } else if (uri != null) {
                mUrl = uri.toString();
            }
        }
        // The URL before any later rewrite is kept as mOriginalUrl and recorded as a recent H5
        // URL.
        mOriginalUrl = mUrl;
        RecentUrls.addRecentH5Url(mOriginalUrl);

        // If the business URL handler takes the URL, this screen does not open it at all, and
        // onCreate finishes.
        if (SchemeHelper.getInstance().handleBusinessUrl(this, getUrl(), mUrl)) {
            return false;
        }

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("from_work_stat")) {
            mIsFromWorkStat = intent.getExtras().getBoolean("from_work_stat");
        }

        if (intent != null && intent.getExtras() != null && SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            mInDokodemo = intent.getExtras().getBoolean("add_to_dokodemo_door", false);
        }

        if (GrayUtil.checkWebviewDebugReleaseOpen() && null != intent && null != intent.getExtras()) {
            String webviewDebug = intent.getExtras().getString("webview_debug", "");
            if ("true".equals(webviewDebug)) {
                AppLinkUtil.trace("CommonWebViewActivity validateDataFromIntent ", "set mWebviewDebugFlag true");
                mWebviewDebugFlag = true;
            }
        }

        // The checks run in order: an empty URL shows a toast, a dev-tool URL shows a toast, and a
        // URL that Weex can open is handed to Weex; each of these returns false.
        if (TextUtils.isEmpty(mUrl)) {
            ActivityUtils.showToast(R.string.url_not_null_tip);
            return false;
        } else if (EntryChooser.checkDevTool(mUrl)) {
            ActivityUtils.showToastText("examplecorp weex devtool");
            return false;
        } else if (EntryChooser.startWeexPage(this, mUrl, getIntent())) {
            RuntimeTrace.trace("RuntimeStart", mUrl, "activity onCteate", "should start with weex");
            return false;
        }
        // When the feature switch is on and the launch did not pass a from value of 1 (a missing
        // key reads as -1), a URL starting with either listed prefix is replaced by the fixed
        // default page, and UrlInterceptor is skipped.
        if (FeatureSwitchManager.getInstance().isFeatureOpen("f_qr_login_only_from_scan") &&
            bundle != null && bundle.getInt("from", -1) != 1 && !TextUtils.isEmpty(mUrl) &&
            (mUrl.startsWith("https://wsdebug.examplecorp.example/client.html") || mUrl.startsWith("https://oapi.examplecorp.example/connect/qrcommit"))) {
            mUrl = "https://www.examplecorp.example/";
            return true;
        }
        // The no_intercept_url extra skips the interceptor; otherwise the screen opens only when
        // intercept returns false.
        if (!intent.getBooleanExtra("no_intercept_url", false)) {
            return !UrlInterceptor.intercept(mUrl);
        }
        return true;
    }

    /**
     * Only read when the about-page gray switch is open in onWebViewInit. Missing keys give an
     * empty app id and type 0.
     */
    private void handleAppLinkFromIntent(Intent intent) {
        if (null != intent) {
            Bundle intentExtras = intent.getExtras();
            if (null != intentExtras) {
                mAppLinkAppId = intentExtras.getString("appId", "");
                mAppLinkAppType = intentExtras.getInt("appType", 0);
            }
        }
    }

    /**
     * Intent extras win over the URL query: dd_appid and dd_agentid are used only when the
     * matching extra is absent. For example, with no micro_app extra and ?dd_appid=123 the appId
     * becomes 123, while dd_appid=abc fails to parse and stays Long.MAX_VALUE.
     */
    private void parseMicroAppInfo() {
        long appId = getIntent().getLongExtra("micro_app", Long.MAX_VALUE);
        long agentId = getIntent().getLongExtra("micro_agent", Long.MAX_VALUE);

        if (!TextUtils.isEmpty(mUrl)) {
            Uri uri = Uri.parse(mUrl);
            String microAppIdStr = null;
            String microAgentIdStr = null;
            // getQueryParameter throws UnsupportedOperationException for opaque URIs such as a
            // mailto: link. Both ids then keep their intent values.
            try {
                microAppIdStr = uri.getQueryParameter("dd_appid");
                microAgentIdStr = uri.getQueryParameter("dd_agentid");
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
            if (appId == Long.MAX_VALUE && !TextUtils.isEmpty(microAppIdStr)) {
                try {
                    appId = Long.valueOf(microAppIdStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    appId = Long.MAX_VALUE;
                }
            }
            if (agentId == Long.MAX_VALUE && !TextUtils.isEmpty(microAgentIdStr)) {
                try {
                    agentId = Long.valueOf(microAgentIdStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    agentId = Long.MAX_VALUE;
                }
            }
        }
        // A name is looked up only for a real app id; the sentinel and 0 both clear mAppName, so
        // getActionTitle falls back to the nav bar title.
        if (Long.MAX_VALUE != appId && appId != 0) {
            long orgId = OAInterface.getInterfaceImpl().getCurrentOrgId(AppContextHolder.getInstance().getCurrentUid());
            MicroAPPObject microAppObj = ServiceLocator.getInstance().getService(OAInterface.class).getMicroAppByScene(orgId, appId, 1);
            if (microAppObj != null) {
                mAppName = microAppObj.name;
            }
        } else {
            mAppName = "";
        }
        // The ids are cached and used for preloading even when they are still the sentinel;
        // preLoadUrl decides on its own whether to fetch.
        cacheMicroAppInfo(appId, agentId);
        preLoadUrl(appId, agentId);
    }

    private void cacheMicroAppInfo(long appId, long agentId) {
        boolean fromOa = getIntent().getBooleanExtra("micro_from_oa", false);
        // cache safeTunnel data
        cacheSafeTunnelAppInfo(appId);
        RuntimeAppInfoCacheMananger.getInstance().packageMicroAppInfo(mUrl, appId, agentId, fromOa);
    }

    private void preLoadUrl(long appId, long agentId) {
        // The page is preloaded when at least one of the two ids is known. The callback ignores
        // the response, so only the fetch side effect is wanted.
        if (Long.MAX_VALUE != appId || Long.MAX_VALUE != agentId) {
            Core.preload(mUrl, 0, 1, new ValueCallback<WebResourceResponse>() {
                @Override
                public void onReceiveValue(WebResourceResponse webResourceResponse) {
                    //do nothing
                }
            });
        }

    }

    private void cacheSafeTunnelAppInfo(long appId) {
        SafeTunnelManager.getInterfaceImpl().setSafeTunnelAppInfoByAppId(mUrl, String.valueOf(appId));
    }

    /**
     * Registered with the local broadcast manager, so only broadcasts sent within this app arrive.
     * onDestroy unregisters the same receiver.
     */
    private void initLocalBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_activity");
        filter.addAction("auto_check_in");
        filter.addAction("webview_send_h5_event");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    public int getCurrentThemeId() {
        return mCurrentThemeId;
    }

    private void initBottomLayout() {
        // The bottom bar is shown only when the launch intent asks for it. Tapping it opens the
        // create-organization page and finishes this screen.
        if (getIntent().getBooleanExtra("show_bottom_botton", false)) {
            findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bottom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker2.getInstance().ctrlClicked("org_register_enter");
                    Bundle params = new Bundle();
                    params.putBoolean("fromSighUp", false);
                    ContactInterface.getInterfaceImpl().nav2CreateOrgPage(CommonWebViewActivity.this, params);
                    CommonWebViewActivity.this.finish();
                }
            });
        }
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * The share action goes to the top platform fragment, or, when there is none and the immersive
     * release is open, to the V4 fragment, each time with mExtras.
     */
    protected void onRightMenuClick() {
        BaseRuntimeFragment baseRuntimeFragment = getCurrentFragment();
        if (baseRuntimeFragment != null) {
            baseRuntimeFragment.handleRightClickForShare(mExtras);
        } else if (GrayUtil.checkImmerseDokodemoReleaseOpen()) {
            BaseRuntimeFragmentV4 runtimeFragmentV4 = getCurrentFragmentV4();
            if (runtimeFragmentV4 != null) {
                runtimeFragmentV4.handleRightClickForShare(mExtras);
            }
        }
    }

    private void pauseFragments() {
        BaseRuntimeFragment fragment;
        for (String id : mNewBornList) {
            fragment = mAllFrags.get(id);

            if (fragment != null) {
                fragment.handleActivityOnPause();
            }
        }
    }

    /**
     * Destroys every known page and empties the three bookkeeping collections. Pages removed from
     * mAllFrags earlier, as in onDestroy, escape the destroy call.
     */
    protected void destroyFragments() {
        for (String id : mAllFrags.keySet()) {
            destroyFragment(mAllFrags.get(id));
            mAllFrags.remove(id);
        }
        mAllFrags.clear();
        mPreloadLists.clear();
        mNewBornList.clear();
    }

    /**
     * Queued nav messages for the page are dropped before it is destroyed, so nothing is delivered
     * to a dead fragment.
     */
    protected void destroyFragment(BaseRuntimeFragment fragment) {
        if (fragment != null) {
            String id = fragment.getNavId();
            mNavMessageQueue.clear(id);

            fragment.handleActivityOnDestroy();
        }
    }

    /**
     * After any back-stack change the new top fragment resumes and its URL becomes mUrl, so mUrl
     * follows the page shown after each pop or push.
     */
    private void addPopBackStackListener() {
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BaseRuntimeFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.handleNavResume();
                    mUrl = fragment.getUrl();
                }
            }
        });
    }

    /**
     * A null id pops one entry. A target id pops down to that frame, using mStack.search, which
     * counts 1 for the top. The last frame and the current frame cannot be popped, and every
     * outcome is reported through mNavModel.
     */
    private void handlePopBackStack(String id) {
        if (mFragmentManager.getBackStackEntryCount() <= 1) {
            mNavModel.callbackPopFail("Cannot pop the last frame");
        } else {
            if (TextUtils.isEmpty(id)) {
                // 默认，pop到上一个entry
                mNavModel.callbackPopSuccess();
                fragmentManagerPopBackStack(null, 0);
                popFrame();
            } else {
                int position;
                // Example: mStack is [home, a, b, c] and the target is a, so search gives 3.
                // popBackStack to tag a pops b and c, popFrame removes c, and the loop runs once
                // to pop and recycle b, leaving a on top.
                if (-1 != (position = mStack.search(id))) {
                    // pop到目标
                    if (position > 1) {
                        mNavModel.callbackPopSuccess();
                        fragmentManagerPopBackStack(findTag(id), 0);

                        popFrame();

                        for (int i = 1; i < position - 1; i++) {
                            checkAndRecycle(popFrame());
                        }
                    } else if (1 == position){
                        mNavModel.callbackPopFail("Cannot pop to the current frame");
                    }
                } else {
                    mNavModel.callbackPopFail("Cannot find the specified target frame with id: " + id);
                }
            }
        }

        // After any pop attempt the id of the page now on top is passed to checkAndRecycle.
        BaseRuntimeFragment fragment = getCurrentFragment();
        if (fragment != null) {
            String nid = fragment.getNavId();
            checkAndRecycle(nid);
        }
    }

    /**
     * Returns an empty string when mStack is empty. The popped fragment gets handleNavPause but
     * stays in mAllFrags; recycling is the caller's choice.
     */
    private synchronized String popFrame() {
        String poppedId = "";

        if (!mStack.empty()) {
            poppedId = mStack.pop();

            BaseRuntimeFragment fragment = mAllFrags.get(poppedId);
            if (fragment != null) {
                fragment.handleNavPause();
            }
        }

        return poppedId;
    }

    /**
     * The top back-stack entry name is the fragment tag, and findTag makes tags equal to nav ids.
     * Fragments committed to the support manager are not seen here and need getCurrentFragmentV4.
     */
    private BaseRuntimeFragment getCurrentFragment() {
        if (mFragmentManager != null) {
            int count = mFragmentManager.getBackStackEntryCount();
            if (count > 0) {
                FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(count - 1);
                return (BaseRuntimeFragment) mFragmentManager.findFragmentByTag(entry.getName());
            }
        }
        return null;
    }

    /**
     * The same lookup on the support fragment manager. Any Throwable, including a cast failure,
     * results in null.
     */
    private BaseRuntimeFragmentV4 getCurrentFragmentV4() {
        try {
            androidx.fragment.app.FragmentManager fmV4 = getSupportFragmentManager();
            if (fmV4 != null) {
                int count = fmV4.getBackStackEntryCount();
                if (count > 0) {
                    androidx.fragment.app.FragmentManager.BackStackEntry entry = fmV4.getBackStackEntryAt(count - 1);
                    if (null != entry) {
                        return (BaseRuntimeFragmentV4) fmV4.findFragmentByTag(entry.getName());
                    }
                }
            }
        } catch (Throwable t){
        }
        return null;
    }

    /**
     * Chooses the home fragment in order: a ready warm-up fragment, a reusable V4 immersive
     * fragment, a reusable keep-alive fragment, or a fresh RuntimeWebViewFragment. It then commits
     * it synchronously under the home tag and pushes the home id.
     */
    private void initWebViewFragment() {
        BaseRuntimeFragment fragment = null;
        WebViewModel model = new WebViewModel();
        appendTimestampToUrl();
        model.setUrl(mUrl);
        if (getIntent().hasExtra("intent_key_preload_model")) {
            PreloadModel preloadModel = (PreloadModel) getIntent().getSerializableExtra("intent_key_preload_model");
            model.setPreloadModel(preloadModel);
        }

        // Only a warm-up biz matched to this URL and reported ready gives a fragment; mIsWarmWeb
        // marks that onDestroy must hand it back.
        if (IWarmupWeb.Companion.isGrayOpen()) {
            WarmupWebBiz warmupBiz = WarmUpWebManager.INSTANCE.matchWarmBiz(mUrl);
            if (warmupBiz != null) {
                if (WarmUpWebManager.INSTANCE.isWarmupReady(warmupBiz, true)) {
                    fragment = WarmUpWebManager.INSTANCE.handleWarmupOnCreate(warmupBiz, mUrl);
                    mIsWarmWeb = true;
                }
            }
        }
        // 仅在未走warmup流程时，走dokodemo-door流程
        if (!mIsWarmWeb || fragment == null) {
            if (GrayUtil.checkImmerseDokodemoReleaseOpen()
                && SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")
                && mInDokodemo) {
                // A reused V4 fragment goes to the support fragment manager under HOME_PAGE_ID,
                // and the method returns early. It is not put into mAllFrags, so the platform-side
                // navigation methods do not see it.
                BaseRuntimeFragmentV4 runtimeWebViewFragmentV4 = RimetWebTaskManager.INSTANCE.getWebFragmentV4(mUrl);
                if (runtimeWebViewFragmentV4 != null) {
                    runtimeWebViewFragmentV4.setFragmentCallback(this);
                    runtimeWebViewFragmentV4.preLoad(this);

                    // For immersive containers the immersive bar's action bar is hidden on the
                    // main thread, after the fragment is attached.
                    if (runtimeWebViewFragmentV4 instanceof IImmerseContainer) {
                        ExecutorUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (((ImmerseWebViewFragment) runtimeWebViewFragmentV4).getImmerseBarView() != null) {
                                    ((ImmerseWebViewFragment) runtimeWebViewFragmentV4).getImmerseBarView().setActionBarVisibility(false);
                                }
                            }
                        });
                    }
                    androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(R.id.fragment_container, runtimeWebViewFragmentV4, HOME_PAGE_ID);
                    ft.addToBackStack(HOME_PAGE_ID);
                    // commitAllowingStateLoss followed by executePendingTransactions adds the
                    // fragment at once, so the back-stack lookups right after this already see it.
                    ft.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();

                    mStack.push(HOME_PAGE_ID);
                    return;
                }
            }

            // With the keep-alive switch open and the flag set, a fragment held by the task
            // manager for this URL is reused; otherwise a new one is built from the model.
            if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android") && mInDokodemo) {
                fragment = RimetWebTaskManager.INSTANCE.getWebFragment(mUrl);
                if (fragment == null) {
                    fragment = RuntimeWebViewFragment.newInstance(model);
                }
            } else {
                fragment = RuntimeWebViewFragment.newInstance(model);
            }
        }
        // preLoad runs before the fragment is added, and addInitFragment registers it as
        // HOME_PAGE_ID in mAllFrags.
        fragment.setFragmentCallback(this);
        fragment.preLoad(this);
        addInitFragment(fragment);

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        String tag = findTag(HOME_PAGE_ID);
        // id 和find时一致
        ft.add(R.id.fragment_container, fragment, tag);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();

        mStack.push(HOME_PAGE_ID);
    }

    private void appendTimestampToUrl() {
        if (!TextUtils.isEmpty(mUrl) && HpmAccessor.getInstance().isHpmResource(mUrl)) {
            int qIndex = mUrl.indexOf("?");
            if (qIndex == -1) {
                mUrl = StringUtils2.concat(new String[]{mUrl, "?dd_web_timestamp=",
                    String.valueOf(System.currentTimeMillis())});
            } else if (qIndex < mUrl.length()) {
                String prevUrl = mUrl.substring(0, qIndex + 1);
                String nextUrl = mUrl.substring(qIndex + 1, mUrl.length());
                mUrl = StringUtils2.concat(new String[]{prevUrl, "dd_web_timestamp=",
                    String.valueOf(System.currentTimeMillis()), "&", nextUrl});
            } else {
                mUrl = StringUtils2.concat(new String[]{mUrl, "&dd_web_timestamp=",
                    String.valueOf(System.currentTimeMillis())});
            }
        }
    }

    private void addInitFragment(BaseRuntimeFragment fragment) {
        fragment.setNavId(HOME_PAGE_ID);
        mAllFrags.put(HOME_PAGE_ID, fragment);
    }

    /**
     * Builds fragments for the given models ahead of time under the current page. They are cached
     * in mAllFrags and mNewBornList but not shown, and their ids are appended to the current
     * page's list in mPreloadLists.
     */
    private void preloadPages(List<WebViewModel> modelList) {
        BaseRuntimeFragment fragment = getCurrentFragment();

        if (fragment != null) {
            String id = fragment.getNavId();
            if (!TextUtils.isEmpty(id)) {
                List<String> currentList = new ArrayList<>();
                FragmentFactory<WebViewModel> factory = new WebViewFragmentFactory();

                for (WebViewModel model : modelList) {
                    if (model == null) {
                        continue;
                    }

                    String preloadId = model.getId();
                    // id为空或与保留的id重复时忽略
                    if (!TextUtils.isEmpty(preloadId)&&
                        !preloadId.equals(HOME_PAGE_ID) && !preloadId.equals(id)) {
                        currentList.add(preloadId);
                        // Preloading an id again pauses the older fragment still waiting in the
                        // new-born list, then a fresh fragment replaces it in mAllFrags. The id is
                        // added to mNewBornList again, so the list can hold it twice.
                        BaseRuntimeFragment preloadFragment = mAllFrags.get(preloadId);
                        // 暂停那些尚在preload而未show的fragment
                        if (preloadFragment != null && mNewBornList.contains(preloadId)) {
                            preloadFragment.handleActivityOnPause();
                        }
                        // cache now，show last
                        preloadFragment = factory.factory(model);
                        preloadFragment.setFragmentCallback(this);
                        preloadFragment.preLoad(this);

                        preloadFragment.setNavId(preloadId);
                        mNewBornList.add(preloadId);
                        mAllFrags.put(preloadId, preloadFragment);
                    }
                }

                // Lists accumulate per parent: a second preload call from the same page appends to
                // the list instead of replacing it.
                List<String> list = mPreloadLists.get(id);
                if (list == null) {
                    list = currentList;
                } else {
                    list.addAll(currentList);
                }

                mPreloadLists.put(id, list);
            }
        }
    }

    /**
     * Creates a tab group fragment keyed by the config's group id without showing it. It fails
     * when a page with that id already exists, and does nothing when there is no current page with
     * a nav id or the config is null.
     */
    private void initTabs(TabConfiguration config) {
        BaseRuntimeFragment sourceFragment = getCurrentFragment();
        if (sourceFragment == null) {
            return;
        }
        String sourceId = sourceFragment.getNavId();
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }

        if (config == null) {
            return;
        }
        String targetId = config.getGroupId();
        if (mAllFrags.get(targetId) != null) {
            if (mTabModel != null) {
                mTabModel.callbackInitFail("tabs exits");
            }
            return;
        }
        FragmentFactory<TabConfiguration> factory = new ViewPagerFragmentFactory();

        BaseRuntimeFragment targetFragment = factory.factory(config);
        targetFragment.setFragmentCallback(this);
        targetFragment.preLoad(this);

        targetFragment.setNavId(targetId);
        mNewBornList.add(targetId);
        mAllFrags.put(targetId, targetFragment);
    }

    /**
     * Destroys a page that is not on mStack, then recursively recycles the pages it preloaded and
     * removes its id from every other page's preload list. Ids on the stack are only logged and
     * kept.
     */
    private synchronized void recyclePage(String id) {
        if (!TextUtils.isEmpty(id) && mAllFrags.containsKey(id)) {
            if (mStack.contains(id)) {
                Log.e(NAV_TAG, "Trying to recycling a frame in the stack");
            } else {
                BaseRuntimeFragment recycleFragment = mAllFrags.remove(id);

                if (recycleFragment != null) {
                    recycleFragment.handleActivityOnDestroy();
                }

                mNewBornList.remove(id);
                List<String> currentList = mPreloadLists.get(id);
                // 无论successful与否，先去除
                mPreloadLists.remove(id);

                // 回收preload的子fragments
                if (currentList != null) {
                    // Recursion stops on ids already gone from mAllFrags, because the containsKey
                    // check fails for them.
                    for (String recycleId : currentList) {
                        recyclePage(recycleId);
                    }
                }

                // 移出parent preload lists
                for (String preloadKey : mPreloadLists.keySet()) {
                    List<String> preloadList = mPreloadLists.get(preloadKey);
                    if (preloadList != null) {
                        boolean recycled;

                        // List.remove(Object) drops only the first match, so the loop repeats
                        // until no copy of the id is left in the list.
                        do {
                            recycled = preloadList.remove(id);
                        } while (recycled);
                    }
                }
            }
        }
    }

    /**
     * A page listed in any preload list is still owned by its parent and is kept; only an unlisted
     * id is passed to recyclePage, which also spares ids on mStack.
     */
    private synchronized void checkAndRecycle(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        boolean needRecycle = true;

        for (String key : mPreloadLists.keySet()) {
            List<String> currentList = mPreloadLists.get(key);

            int size = currentList.size();
            for (int i = 0; i < size; i++) {
                String value = currentList.get(i);

                if (id.equals(value)) {
                    needRecycle = false;
                    break;
                }
            }

            if (!needRecycle) {
                break;
            }
        }

        if (needRecycle) {
            recyclePage(id);
        }
    }

    /**
     * With more than one back-stack entry the top page is popped; with only the home entry the
     * whole activity finishes.
     */
    private synchronized void closePage() {
        if (mFragmentManager.getBackStackEntryCount() > 1) {
            popPage(null);
        } else {
            finish();
        }
    }

    private synchronized boolean hasPage(String id) {
        return mAllFrags.containsKey(id);
    }

    private synchronized String getCurrentId() {
        BaseRuntimeFragment fragment = getCurrentFragment();

        if (fragment != null) {
            return fragment.getNavId();
        }

        return "";
    }

    /**
     * Fails at once while a transition is running. An animation type of 3 hands the switch to the
     * transition delegate, which calls execTransaction from onTransitionFinished; any other type
     * switches directly.
     */
    private synchronized void goPage(String id, NavModel.NavAnimInfo animInfo) {
        if (mTransitionDelegate != null && mTransitionDelegate.isInTransition()) {
            if (mNavModel != null) {
                mNavModel.callbackGoFail("nav model is in transition");
            }
            return;
        }
        BaseRuntimeFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {

            if (animInfo != null && animInfo.type == 3 && mTransitionDelegate != null) {
                mTransitionDelegate.transit(currentFragment, id, animInfo);
            } else {
                execTransaction(id, animInfo);
            }
        }
    }

    /**
     * Unlike goPage, a page not yet preloaded is built here from the model and registered in
     * mAllFrags. It then goes through the same transition-or-transaction switch.
     */
    private synchronized void pushPage(WebViewModel model, NavModel.NavAnimInfo animInfo) {
        if (mTransitionDelegate != null && mTransitionDelegate.isInTransition()) {
            if (mNavModel != null) {
                mNavModel.callbackGoFail("nav model is in transition");
            }
            return;
        }
        if (model == null) {
            return;
        }

        String id = model.getId();
        BaseRuntimeFragment currentFragment = getCurrentFragment();

        // Empty ids, the home id and the id of the current page are ignored without a callback.
        if (!TextUtils.isEmpty(id) && !id.equals(HOME_PAGE_ID)
            && currentFragment != null && !id.equals(currentFragment.getNavId())) {
            BaseRuntimeFragment fragment = mAllFrags.get(id);
            if (fragment == null) {
                FragmentFactory<WebViewModel> factory = new WebViewFragmentFactory();
                fragment = factory.factory(model);
                fragment.setFragmentCallback(this);
                fragment.preLoad(this);

                fragment.setNavId(id);
                mAllFrags.put(id, fragment);
            }

            if (currentFragment != null) {
                if (animInfo != null && animInfo.type == 3 && mTransitionDelegate != null) {
                    mTransitionDelegate.transit(currentFragment, id, animInfo);
                } else {
                    execTransaction(id, animInfo);
                }
            }
        }
    }

    private synchronized void popPage(String id) {
        handlePopBackStack(id);
    }

    /**
     * Shows a preloaded page: hides the current fragment, adds the target under its tag on the
     * back stack, pushes its id and drops it from the new-born list. Any missing piece, such as no
     * current page, a destroyed activity, an unknown id or an already added fragment, reports
     * failure.
     */
    private void execTransaction(String id, NavModel.NavAnimInfo animInfo) {
        boolean success = false;
        BaseRuntimeFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && !isDestroyed()) {
            List<String> preloadList = mPreloadLists.get(currentFragment.getNavId());
            BaseRuntimeFragment fragment = mAllFrags.get(id);
            // isAdded rejects a page already on screen, so going to a page that is shown lower in
            // the stack fails instead of adding it twice.
            if (fragment != null && !fragment.isAdded()) {
                currentFragment.handleNavPause();

                String tag = fragment.getTag();
                if (TextUtils.isEmpty(tag)) {
                    tag = findTag(id);
                }

                FragmentTransaction ft = mFragmentManager.beginTransaction();

                // Custom animations are set only for a 2-element or a 4-element resource array;
                // any other length falls back to the default transition.
                if (animInfo != null) {
                    if (animInfo.res != null && animInfo.res.length > 0) {
                        if (animInfo.res.length ==
                            FRAGMENT_CUSTOM_ANIMATION_WITH_ENTER) {
                            ft.setCustomAnimations(animInfo.res[0], animInfo.res[1]);
                        } else if (animInfo.res.length ==
                            FRAGMENT_CUSTOM_ANIMATION_WITH_ENTER_POP) {
                            ft.setCustomAnimations(animInfo.res[0], animInfo.res[1],
                                animInfo.res[2], animInfo.res[3]);
                        }
                    }
                }

                // The current fragment is hidden, not removed, so popping this entry shows it
                // again with its state intact.
                ft.hide(currentFragment)
                    .add(R.id.fragment_container, fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
                // Running pending transactions synchronously makes getCurrentFragment return the
                // new page before the success callback is sent.
                mFragmentManager.executePendingTransactions();

                mStack.push(id);
                removeFragmentFromNewBornList(id);

                success = true;
            }
        }

        goPageCallback(success, id);
    }

    /**
     * Shows a tab group built by initTabs. When animated, the current page is popped from the back
     * stack, inclusive of its own entry, before the group is added; otherwise it is hidden like a
     * normal push. Success or failure is reported only when a current page exists.
     */
    private synchronized void startTabs(String groupId, boolean animated, TabModel.TabAnimInfo animInfo) {
        boolean success = false;
        BaseRuntimeFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            BaseRuntimeFragment targetFragment = mAllFrags.get(groupId);
            if (targetFragment != null && !targetFragment.isAdded()) {
                currentFragment.handleNavPause();

                String tag = targetFragment.getTag();
                if (TextUtils.isEmpty(tag)) {
                    tag = findTag(groupId);
                }

                FragmentTransaction ft = mFragmentManager.beginTransaction();

                if (animInfo != null) {
                    if (animInfo.res != null && animInfo.res.length > 0) {
                        if (animInfo.res.length ==
                            FRAGMENT_CUSTOM_ANIMATION_WITH_ENTER) {
                            ft.setCustomAnimations(animInfo.res[0], animInfo.res[1]);
                        } else if (animInfo.res.length ==
                            FRAGMENT_CUSTOM_ANIMATION_WITH_ENTER_POP) {
                            ft.setCustomAnimations(animInfo.res[0], animInfo.res[1],
                                animInfo.res[2], animInfo.res[3]);
                        }
                    }
                }

                if (animated) {
                    // 连同当前页一起出栈
                    String toTag = currentFragment.getTag();
                    // Popping by the current tag with the inclusive flag removes that entry
                    // itself; without a tag only the top entry is popped.
                    if (!TextUtils.isEmpty(toTag)) {
                        fragmentManagerPopBackStack(toTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        fragmentManagerPopBackStack(null, 0);
                    }
                    checkAndRecycle(popFrame());

                    ft.add(R.id.fragment_container, targetFragment, tag)
                        .addToBackStack(tag)
                        .commitAllowingStateLoss();
                } else {
                    ft.hide(currentFragment)
                        .add(R.id.fragment_container, targetFragment, tag)
                        .addToBackStack(tag)
                        .commitAllowingStateLoss();
                }
                mFragmentManager.executePendingTransactions();

                mStack.push(groupId);
                removeFragmentFromNewBornList(groupId);

                success = true;
            }

            startTabsCallback(success, groupId);
        }
    }

    /**
     * Applies a new configuration only to an existing group that is a ViewPagerFragment; unknown
     * ids and other fragment types are ignored.
     */
    private synchronized void configTabs(TabConfiguration configuration) {
        if (configuration != null) {
            String groupId = configuration.getGroupId();
            BaseRuntimeFragment fragment = mAllFrags.get(groupId);
            if (fragment != null) {
                if (fragment instanceof ViewPagerFragment) {
                    ((ViewPagerFragment) fragment).config(configuration);
                }
            }
        }
    }

    private synchronized void selectTab(String groupId, String pageId) {
        BaseRuntimeFragment fragment = mAllFrags.get(groupId);
        if (fragment != null) {
            if (fragment instanceof ViewPagerFragment) {
                ((ViewPagerFragment) fragment).select(pageId);
            }
        }
    }

    private void removeFragmentFromNewBornList(String id) {
        mNewBornList.remove(id);
    }

    /**
     * Tags are the nav ids themselves, which is what lets getCurrentFragment map a back-stack
     * entry name straight to a page.
     */
    private synchronized String findTag(String id) {
        return id;
    }

    /**
     * The failure message assumes the usual cause, a page that was never preloaded, although
     * execTransaction also fails for a page that is already added or when there is no current
     * page.
     */
    private void goPageCallback(boolean success, String id) {
        if (mNavModel != null) {
            if (success) {
                mNavModel.callbackGoSuccess(id);
            } else {
                mNavModel.callbackGoFail(new DDStringBuilder()
                    .append("failed (id [")
                    .append(id)
                    .append("] might not be preloaded)")
                    .toString());
            }
        }
    }

    private void startTabsCallback(boolean success, String id) {
        if (mTabModel != null) {
            if (success) {
                mTabModel.callbackStartSuccess(id);
            } else {
                mTabModel.callbackStartFail(new DDStringBuilder()
                    .append("failed (id [")
                    .append(id)
                    .append("] might not be preloaded)")
                    .toString());
            }
        }
    }

    /**
     * IRimetWebViewCallback
     */
    @Override
    public void onWebViewInit(RimetWebView webView) {
        // Called by each web view as it is created, so mWebView is the latest web view to
        // initialize, not necessarily the visible one. The JS bridge, the meeting panel, the
        // document hooks and the keyboard delegate are all bound to it.
        mWebView = webView;
        mLiveDelegate.onWebViewInit(webView);
        if (RuntimeUtil.isEnableUt4Aplus()) {
            mWebView.addJavascriptInterface(new UT4AplusBridge(mWebView), "UT4Aplus");
        }
        RimetWebViewWrapper wewrapper = new RimetWebViewWrapper(this, mWebView);
        FlashMinutesInterface.getInterfaceImpl().createFlashMeetingBottomPanel(this, mUrl, wewrapper);
        WEDocInterface.getInterfaceImpl().onWebViewContainerCreated(this, wewrapper);

        if (SwitchManager.isGrayOpen("ga_6320x_h5_new_about_android")) {
            handleAppLinkFromIntent(getIntent());
        }

        // The keyboard delegate is bound only when it was created under the same switch in
        // onCreate.
        if (SwitchManager.isGrayOpen("ga_7010x_support_common_keyboard_event_android")
            && mKeyBoardDelegate != null) {
            mKeyBoardDelegate.setWebView(mWebView);
        }
    }

    /**
     * Pages report navigation here; mUrl and the nav bar follow the new URL, and the stick-page
     * delegate is told the URL changed.
     */
    @Override
    public void updateActionBarByUrl(String url) {
        mUrl = url;
        if (mActionBarDelegate != null) {
            mActionBarDelegate.updateNavBarByUrl(url);
        }
        if (mStickPageDelegate != null) {
            mStickPageDelegate.changeUrl();
        }
    }

    /**
     * Status from a page other than the current one is reported as a preload result; the live
     * delegate receives every status.
     */
    @Override
    public void onPageStatusChanged(String sourcePId, String targetPId, int status, JSONObject result) {
        BaseRuntimeFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && sourcePId != null && !sourcePId.equals(currentFragment.getNavId())) {
            mNavModel.callbackPreloadSuccess(sourcePId, status, result);
        }

        if (mLiveDelegate != null) {
            mLiveDelegate.onPageStatusChanged(status);
        }
    }

    /**
     * Reports the tab group's init result whenever a current page exists and the source id is not
     * empty.
     */
    @Override
    public void onTabPageStatusChanged(String sourceId, String targetPId, int status, JSONObject result) {
        BaseRuntimeFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && !TextUtils.isEmpty(sourceId)) {
            mTabModel.callbackInitSuccess(sourceId, status, result);
        }
    }

    @Override
    public void setMenuShow(boolean show) {
        if (mActionBarDelegate != null) {
            mActionBarDelegate.setMenuShow(show);
        }
    }

    /**
     * DelegateProvider
     */
    @Override
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> modelClass) {
        // Nav and tab models are the adapters held here, navigation and drawer models come from
        // their delegates, and any other class gets null.
        if (NavModel.class.equals(modelClass)) {
            return mNavModel;
        } else if (TabModel.class.equals(modelClass)) {
            return mTabModel;
        } else if (NavigationModel.class.equals(modelClass)) {
            return mActionBarDelegate.provideDelegateModel();
        } else if (DrawerModel.class.equals(modelClass)) {
            return mDrawerDelegate.provideDelegateModel();
        }

        return null;
    }

    /**
     * INavMessageContext
     */
    @Override
    public String getCurrentNavId() {
        // An active drawer takes the nav id, so triggered messages go to it rather than to the
        // page beneath.
        if (mDrawerDelegate != null && mDrawerDelegate.isActive()) {
            return mDrawerDelegate.getNavId();
        } else {
            BaseRuntimeFragment fragment = getCurrentFragment();
            if (fragment != null) {
                return fragment.getNavId();
            }
        }

        return "";
    }

    /**
     * Messages are queued by target and delivered later through triggerMessage or when a page
     * fetches them.
     */
    @Override
    public void postMessage(List<String> targets, NavMessageQueue.NavMessage message) {
        mNavMessageQueue.push(targets, message);
    }

    @Override
    public List<NavMessageQueue.NavMessage> fetchMessage(String id) {
        return mNavMessageQueue.fetch(id);
    }

    @Override
    public void consumeMessage(long msgId) {
        mNavMessageQueue.consume(msgId);
    }

    @Override
    public void triggerMessage() {
        mNavMessageQueue.trigger(getCurrentNavId());
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    @Override
    public boolean isValidTarget(String targetId) {
        // By Java precedence this reads as non-empty and either the drawer's nav id (with a drawer
        // present) or a key of mAllFrags, so preloaded pages that are not yet shown are valid
        // targets too.
        return !TextUtils.isEmpty(targetId) &&
            (mDrawerDelegate != null &&
                targetId.equals(mDrawerDelegate.getNavId()) ||
                mAllFrags.containsKey(targetId));
    }

    @Override
    public void tryDeliver(String targetId, NavMessageQueue.NavMessage message) {
        if (message != null && !TextUtils.isEmpty(targetId)) {
            // The drawer is checked first; any other target must be a known page, which receives
            // the message as a message event.
            if (targetId.equals(mDrawerDelegate.getNavId())) {
                mDrawerDelegate.deliverMessage(message);
            } else {
                BaseRuntimeFragment fragment = mAllFrags.get(targetId);
                if (fragment != null) {
                    fragment.dispatchEvent("message", message.toJSON());
                }
            }
        }
    }

    /**
     * 文件选择tips
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.updateFileChooser(filePathCallback);
        }
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.onShowFileChooser(filePathCallback);
        }
    }

    @Override
    public void showChooseFileDialog(boolean needImage, boolean needFile) {
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.showChooseFileDialog(needImage, needFile);
        }
    }

    /**
     * 显示close按钮
     */
    @Override
    public void showCloseButton() {
        if (mActionBarDelegate != null) {
            mActionBarDelegate.showCloseButton();
        }
    }

    /**
     * 显示navBar
     */
    @Override
    public void showNavBar() {
        if (mActionBarDelegate != null) {
            mActionBarDelegate.setActionBarVisibilty(true);
        }
    }

    @Override
    public void openCamera() {
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.openCamera();
        }
    }

    /**
     * State 0 resumes the current page and state 1 pauses it; every state, including others, is
     * also sent to the page as a drawer event.
     */
    @Override
    public void onDrawerStateChanged(int state) {
        BaseRuntimeFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (state == 0) {
                // handle fragment innerNav Resume/Pause logic
                fragment.handleNavResume();
            } else if (state == 1) {
                // handle fragment innerNav Resume/Pause logic
                fragment.handleNavPause();
            }

            JSONObject data = new JSONObject();
            try {
                data.put("state", state);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            fragment.dispatchEvent("drawer", data);
        }
    }

    /**
     * Second half of an animated goPage or pushPage: the real fragment switch runs only after the
     * transition ends.
     */
    @Override
    public void onTransitionFinished(String targetId, NavModel.NavAnimInfo animInfo) {
        execTransaction(targetId, animInfo);
    }

    @Override
    public void dispatchEvent(String event, JSONObject data) {
        BaseRuntimeFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.dispatchEvent(event, data);
        }
    }

    @Override
    public void onRightClick() {
        onRightMenuClick();
    }

    /**
     * Like back, but without the live delegate: the page may handle it, then one back-stack entry
     * is popped, and with only the home entry left the task finishes.
     */
    @Override
    public void goBack() {
        if (isDestroyed()) {
            return;
        }

        BaseRuntimeFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (fragment.handleGoBack()) {
                return;
            }
        }

        if (mFragmentManager.getBackStackEntryCount() > 1) {
            fragmentManagerPopBackStack(null, 0);
            popFrame();
            return;
        }

        MultiTaskManager.handleTaskWhenActivityFinish(this);
    }

    /**
     * Popping is skipped while mSaveInstanceState, kept by the base class, is set, because a
     * fragment transaction after state save throws IllegalStateException.
     */
    private void fragmentManagerPopBackStack(String name, int flags) {
        if (mFragmentManager != null && !mSaveInstanceState) {
            mFragmentManager.popBackStack(name, flags);
        }
    }

    @Override
    public void share(String type) {
        if ("stick_page_unit".equals(type)) {
            stickPage();
        }
    }

    @Override
    public boolean isOnStick() {
        if (mStickPageDelegate != null) {
            return mStickPageDelegate.isOnStick();
        }
        return false;
    }

    /**
     * With the new swipe-back support and a helper, the page is added to the quick-access list
     * from its parsed share metadata, or from the current URL and title if parsing fails.
     * Otherwise the stick-page delegate pins the page, and a toast follows when pinning did not
     * stick.
     */
    @Override
    public void stickPage() {
        if (DokodemoDoorUtil.isSupportSwipeBackNew()) {
            if (mSwipeListenerHelper != null) {
                // Parsing reports back asynchronously, so the method returns right after starting
                // it; a null share model adds nothing.
                mSwipeListenerHelper.parseUrlOGP(getUrl(), new Callback<ShareModel>() {
                    @Override
                    public void onSuccess(ShareModel shareModel) {
                        if (shareModel != null) {
                            LightAppRuntimeReverseInterface.getInterfaceImpl().addToDokodemo(CommonWebViewActivity.this, null, shareModel.url, shareModel.title, shareModel.content, shareModel.mediaId, "H5");
                        }
                    }

                    @Override
                    public void onException(String type, String msg) {
                        LightAppRuntimeReverseInterface.getInterfaceImpl().addToDokodemo(CommonWebViewActivity.this, null, getUrl(), getActionTitle(), getUrl(), "@lALPBbCc1b-sYDJYWA", "H5");
                    }

                    @Override
                    public void onProgress(ShareModel data, int progress) {

                    }
                });
                return;
            }
        }
        if (mStickPageDelegate != null) {
            mStickPageDelegate.stickPage();
            if (!mStickPageDelegate.isOnStick()) {
                ActivityUtils.showToast(R.string.dt_open_application_tost);
            }
        }
    }

    /**
     * Pushes the new configuration into this activity's Resources, so later resource lookups use
     * the new values.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Resources resources = getResources();
        if (resources != null) {
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
    }

    // No supertype declares this accessor; it is the activity's own.
    public NavBarDelegate getNavBarDelegate() {
        return mActionBarDelegate;
    }

    /**
     * IH5TrackAuto
     */
    @Override
    public void trackPageEnter() {
        // With UT4Aplus enabled the entry is tracked with the extra flag set; in both cases the
        // page spm and args are then updated.
        Bundle bundle = getIntent().getExtras();
        if (RuntimeUtil.isEnableUt4Aplus()) {
            DoraemonUT.trackPageEnter(this, getPageName(), bundle, true);
        } else {
            DoraemonUT.trackPageEnter(this, getPageName(), bundle);
        }
        DoraemonUT.updatePageSpmCnt(this, getPageSpmCnt(), getPageArgs());
    }

    @Override
    public void h5trackPageEnter(String name) {
        Bundle bundle = getIntent().getExtras();
        RuntimeTrace.trace("RuntimeStart", mUrl, "h5trackPageEnter", "pageName", name);
        if (RuntimeUtil.isEnableUt4Aplus()) {
            DoraemonUT.trackPageEnter(this, name, bundle, true);
        } else {
            DoraemonUT.trackPageEnter(this, name, bundle);
        }
    }

    /**
     * The ut-map extra is copied first and the caller's args second, so args win on equal keys. A
     * null args map makes putAll throw, which is only traced.
     */
    @Override
    public void h5trackPageLeave(String name, Map<String,String> args) {
        Bundle bundle = getIntent().getExtras();
        Map<String, String> allArgs = new HashMap<>();
        RuntimeTrace.trace("RuntimeStart", mUrl, "h5trackPageEnter", "pageName", name);
        if (bundle != null && bundle.containsKey("ut-map") && bundle.get("ut-map") instanceof Map){
            try{
                allArgs.putAll((HashMap<String, String>)bundle.get("ut-map"));
            } catch(Throwable t){
                RuntimeTrace.trace("RuntimeStart", mUrl, "h5trackPageLeave", t.getMessage());
            }
        }
        try {
            allArgs.putAll(args);
        } catch(Throwable t){
            RuntimeTrace.trace("RuntimeStart", mUrl, "h5trackPageLeave", t.getMessage());
        }
        ((Statistics)Doraemon.getArtifact("STATISTICS")).leavePage(this, TextUtils.isEmpty(name) ? null : name, allArgs);
    }

    @Override
    public String getPageName() {
        return StringUtils2.concat(new String[]{"Page_", "Common_Webview_H5"});
    }

    /**
     * Returns null until a web view has been initialized. The title falls back to the web view's
     * own title when the nav bar title is missing or empty.
     */
    @Override
    public Bundle getTrackInfo() {
        if (mWebView != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("container_type", 2);

            if (mActionBarDelegate != null) {
                bundle.putString("title", mActionBarDelegate.getActionBarTitle());
            }
            if (TextUtils.isEmpty(bundle.getString("title"))) {
                bundle.putString("title", mWebView.getTitle());
            }
            bundle.putString("url", mWebView.getUrl());
            return bundle;
        }
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WEDocInterface.getInterfaceImpl().onWebViewContainerWindowFocusChanged(this, hasFocus);
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    @Override
    public String getPageSpmCnt() {
        return "a2o5v.24860753";
    }

    public boolean getWebviewDebugFlag() {
        return mWebviewDebugFlag;
    }

    /**
     * Both context accessors return this activity, so callers get the same object for context and
     * for the container interface.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public INuvaContext getNuvaContext() {
        return this;
    }
}

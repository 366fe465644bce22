/*
 * Hosts a RuntimeWebViewLayout inside a fragment and forwards lifecycle, navigation, key, share
 * and activity-result calls to it, returning false or null whenever the layout is absent. preLoad
 * builds the layout in one of three ways: it takes it from PreloadManager, reuses it across
 * openings when the ga_6335x_web_keep_alive_2_android switch is on, or creates it fresh.
 * onCreateView then detaches the layout from any old parent and returns it as the fragment's view.
 * For warm-up pages the fragment also talks to the page over a unique channel. registerWarmupEvent
 * listens for clientReady and ack, dispatchOpenDocEvent and dispatchCloseWinEvent send requests
 * wrapped as dtChannelEvent, and 3000 ms main-thread timers clear isWarmupReady when no ack comes
 * back, while a white cover is laid over the page on first draw and removed after the open ack.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WarmupWebBiz;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.IFragmentCallback;
import com.alibaba.lightapp.runtime.ariver.manager.IWarmupWeb;
import com.alibaba.lightapp.runtime.ariver.manager.RimetWebTaskManager;
import com.alibaba.lightapp.runtime.ariver.manager.WarmUpWebManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.monitor.WarmUpMonitor;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.preload.PreloadManager;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

import taurus.LongParser;
import taurus.MainThreadHandler;
import taurus.StringUtils2;
import taurus.StringResolver;
import taurus.MemStatusMonitor;

public class RuntimeWebViewFragment extends BaseRuntimeFragment implements RuntimeWebViewLayout.IWebViewCallback {

    private static final String TAG = RuntimeWebViewFragment.class.getName();

    /**
     * Config key read in onCreateView; a value that parses to a positive integer replaces
     * mCoverMaintainTime.
     */
    public static final String CONFIG_COVER_TIME = "cg_6535x_warm_cover_time";


    /**
     * Bundle key under which newInstance stores the serialized WebViewModel that preLoad reads
     * back from getArguments().
     */
    protected static final String WEBVIEW_MODEL_KEY = "webview_model_key";

    /**
     * Owned layout; it stays null until preLoad runs with a non-null context, so every forwarding
     * method checks for null before use.
     */
    protected RuntimeWebViewLayout mRuntimeWebViewLayout;
    /**
     * Context used to build or rebind the layout; set by preLoad, cleared by freeContext and,
     * under the keep-alive switch, by handleActivityOnDestroy.
     */
    private Context mContext;
    private IFragmentCallback mFragmentCallback;

    /**
     * Wrapper around the host's NavigationModel, built in setFragmentCallback; stays null when the
     * host offers none.
     */
    private FrameNavigationModel mFragmentNavigationModel;
    /**
     * Starts true so the first handleNavResume does its resume work; both nav handlers act only on
     * a real change of state, so repeated calls do nothing.
     */
    private boolean isPaused = true;

    /**
     * Set by the clientReady event and cleared when an openDoc or closeWin ack times out; it gates
     * addCover and decides whether onDestroy disposes the warm-up biz.
     */
    private boolean isWarmupReady = false;
    /**
     * Set by the host through setHitWarmupWeb and committed to statistics in
     * handleActivityOnDestroy.
     */
    private boolean isHitWarmupWeb = false;
    /**
     * Single subscriber for both channel events; once non-null it also marks registerWarmupEvent
     * as done.
     */
    private IUniSubscriber mUniSubscriber;
    /**
     * Warm-up biz handed to WarmUpWebManager for counting, recreate checks and disposal; may stay
     * null if setWebBiz is never called.
     */
    private WarmupWebBiz mWarmupBiz;


    /**
     * Current cover view, attached to the layout's parent rather than to the layout; addCover
     * replaces it and removeCover clears it.
     */
    private View mCover;

    /**
     * Defaults to 300 and changes only through CONFIG_COVER_TIME in onCreateView; removeCover
     * passes it to ExecutorUtils.runOnMain together with the removal task.
     */
    private int mCoverMaintainTime = 300;

    public static RuntimeWebViewFragment newInstance(WebViewModel webViewModel) {
        RuntimeWebViewFragment fragment = new RuntimeWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(WEBVIEW_MODEL_KEY, webViewModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run before onCreateView can return a view. With a null context the layout is not built,
     * yet the trace still records the model's URL, so onCreateView later retries with mContext.
     */
    @Override
    public void preLoad(Context context) {
        mContext = context;
        WebViewModel webViewModel = (WebViewModel) getArguments().getSerializable(WEBVIEW_MODEL_KEY);
        if (context != null) {
            initRuntimeWebViewLayout(webViewModel);
        }
        RuntimeTrace.trace("RuntimeStart", webViewModel != null ? webViewModel.getUrl() : "", "RuntimeWebViewFragment preLoad", new Object[]{"RuntimeWebViewFragment preLoad completed"});
    }

    /**
     * Under the keep-alive switch an existing layout is rebound to the new context instead of
     * rebuilt; otherwise every call builds a new one. The callback then receives the web view
     * wrapper, and the layout reports URL, title and page status back through this fragment.
     */
    private void initRuntimeWebViewLayout(WebViewModel webViewModel) {

        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            if (mRuntimeWebViewLayout == null) {
                mRuntimeWebViewLayout = createWebViewLayout(webViewModel);
            } else {
                updateWebViewLayout(webViewModel);
            }
        } else {
            mRuntimeWebViewLayout = createWebViewLayout(webViewModel);
        }

        // One pre-draw listener is added per call; it removes itself after its first run, so the
        // cover is tried once for each layout init.
        if (SwitchManager.isGrayOpen("ga_6535x_warm_cover_android")) {
            mRuntimeWebViewLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        // The callback only hears onWebViewInit if setFragmentCallback ran before preLoad.
        if (mFragmentCallback != null) {
            mFragmentCallback.onWebViewInit(mRuntimeWebViewLayout.getWebViewWrapper());
        }
        mRuntimeWebViewLayout.setIWebViewListener(this);
    }

    /**
     * Prefers the view preloaded for the model's preload model and points its
     * MutableContextWrapper at mContext. If the preloaded view's context is not that type, the
     * cast throws: its web view is destroyed and a fresh layout is built. A null preload result or
     * a model without a preload model also gets a fresh layout.
     */
    private RuntimeWebViewLayout createWebViewLayout(WebViewModel webViewModel) {
        RuntimeWebViewLayout runtimeWebViewLayout;
        if (isWbeViewLayoutPreload(webViewModel)) {
            runtimeWebViewLayout = PreloadManager.getInstance().getPreloadView(webViewModel.getPreloadModel());
            if (runtimeWebViewLayout != null) {
                try {
                    ((MutableContextWrapper) runtimeWebViewLayout.getContext()).setBaseContext(mContext);
                } catch (Exception e) {
                    // The failed preloaded web view is destroyed before being dropped, so only the
                    // replacement layout keeps a live web view.
                    e.printStackTrace();
                    WebView webView = runtimeWebViewLayout.getWebView();
                    if (webView != null) {
                        webView.destroy();
                    }
                    runtimeWebViewLayout = configRuntimeWebViewLayout(webViewModel);
                }
            } else {
                runtimeWebViewLayout = configRuntimeWebViewLayout(webViewModel);
            }
        } else {
            runtimeWebViewLayout = configRuntimeWebViewLayout(webViewModel);
        }
        return  runtimeWebViewLayout;
    }

    /**
     * Reuses the kept-alive layout: its context is replaced, wrapped in a new
     * MutableContextWrapper when RimetWebTaskManager enables that. The web view is recreated if
     * its wrapper is gone. Any exception discards the layout, destroying its web view, and falls
     * back to createWebViewLayout.
     */
    private void updateWebViewLayout(WebViewModel webViewModel) {
        if (mRuntimeWebViewLayout != null) {
            try {
                if (RimetWebTaskManager.INSTANCE.enableFixLeak()) {
                    mRuntimeWebViewLayout.updateContext(new MutableContextWrapper(mContext));
                } else {
                    mRuntimeWebViewLayout.updateContext(mContext);
                }
                // For a preloaded model the wrapper's base context is pointed at mContext as well;
                // the instanceof check skips this when the layout holds a plain context.
                if (isWbeViewLayoutPreload(webViewModel) && mRuntimeWebViewLayout.getContext() instanceof MutableContextWrapper) {
                    ((MutableContextWrapper) mRuntimeWebViewLayout.getContext()).setBaseContext(mContext);
                }
                if (mRuntimeWebViewLayout.getWebViewWrapper() == null) {
                    mRuntimeWebViewLayout.initWebView();
                }
            } catch (Exception e) {
                WebView webView = mRuntimeWebViewLayout.getWebView();
                if (webView != null) {
                    webView.destroy();
                }
                mRuntimeWebViewLayout = createWebViewLayout(webViewModel);
            }
        } else {
            mRuntimeWebViewLayout = createWebViewLayout(webViewModel);
        }
    }

    /**
     * Builds a new layout; under the keep-alive switch its context is a MutableContextWrapper, the
     * type the reuse and preload paths rebind. The web view is only initialized when a model is
     * present, so a null model leaves an empty layout.
     */
    private RuntimeWebViewLayout configRuntimeWebViewLayout(WebViewModel webViewModel) {
        RuntimeWebViewLayout runtimeWebViewLayout;
        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            MutableContextWrapper contextWrapper = new MutableContextWrapper(mContext);
            runtimeWebViewLayout = new RuntimeWebViewLayout(contextWrapper);
        } else {
            runtimeWebViewLayout = new RuntimeWebViewLayout(mContext);
        }
        runtimeWebViewLayout.setWebViewModel(webViewModel);
        if (webViewModel != null) {
            runtimeWebViewLayout.initWebView();
        }
        return runtimeWebViewLayout;
    }

    /**
     * A model counts as preloaded only when it carries a preload model; a null model never does.
     */
    private boolean isWbeViewLayoutPreload(WebViewModel webViewModel) {
        return webViewModel != null && webViewModel.getPreloadModel() != null;
    }

    /**
     * Also derives mFragmentNavigationModel from the callback's context. It is left unchanged when
     * the callback, its context or a NavigationModel delegate is missing.
     */
    @Override
    public void setFragmentCallback(IFragmentCallback fragmentCallback) {
        this.mFragmentCallback = fragmentCallback;
        if (mFragmentCallback != null && mFragmentCallback.getNuvaContext() != null) {
            Component.DelegateModel delegateModel = mFragmentCallback.getNuvaContext().provideDelegateModel(NavigationModel.class);
            if (delegateModel != null && delegateModel instanceof NavigationModel) {
                mFragmentNavigationModel = new FrameNavigationModel((NavigationModel) delegateModel);
            }
        }
    }

    /**
     * Returns the layout itself as the fragment's view. An Android view can have only one parent,
     * so a layout kept from an earlier host is detached first. If it is still attached after that,
     * it is paused and preLoad rebinds or rebuilds it; when no layout exists yet, preLoad runs
     * here with mContext.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRuntimeWebViewLayout != null) {
            ViewGroup webParent = (ViewGroup) mRuntimeWebViewLayout.getParent();
            if(webParent != null){
                webParent.removeView(mRuntimeWebViewLayout);
                if (mRuntimeWebViewLayout.getParent() != null) {

                    RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"cannot be removed from parent: ", mRuntimeWebViewLayout.getUrl()}));
                    mRuntimeWebViewLayout.onPause();
                    mRuntimeWebViewLayout = null;
                    preLoad(mContext);

                }
            }
        } else {
            preLoad(mContext != null ? mContext : inflater.getContext());
        }

        // Example: a config value of 500 sets the cover time to 500, while a value that parses to
        // 0 or less keeps the 300 default.
        int coverTime = LongParser.parseIntOrDefault(SwitchManager.getConfigStr(CONFIG_COVER_TIME, ""), 0);
        if (coverTime > 0) {
            mCoverMaintainTime = coverTime;
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onCreateView", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
        return mRuntimeWebViewLayout;
    }

    /**
     * The layout's onCreateView hook runs here, during fragment creation, and only if preLoad
     * already built the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fragment, and with it the layout field, across
        // recreation of the host activity.
        if (SwitchManager.isGrayOpen("ga_7010x_fragment_restrain_android")) {
            setRetainInstance(true);
        }
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.onCreateView();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onCreate", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
    }

    /**
     * A warm-up biz that never got clientReady is disposed before the fragment goes away; a ready
     * one is left in place.
     */
    @Override
    public void onDestroy() {
        if (IWarmupWeb.Companion.isGrayOpen() && mWarmupBiz != null) {
            if (!isWarmupReady) {
                MiniLogger.tracePerf("Ariver:WarmUpWebManager", "dispose by !isWarmupReady onDestroy");
                WarmUpWebManager.INSTANCE.dispose(mWarmupBiz, "not ready");
            }
        }
        super.onDestroy();
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onDestroy", new Object[]{"RuntimeWebViewFragment onDestroy completed"});
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.onStart();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onStart", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.onStop();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onStop", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
    }

    @Override
    public void onResume() {
        super.onResume();
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onResume", new Object[]{"RuntimeWebViewFragment onResume completed"});
    }

    /**
     * Fragment pause goes through handleNavPause and shares its isPaused guard; onResume does not
     * resume the layout, which is left to handleNavResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        handleNavPause();
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onPause", new Object[]{"RuntimeWebViewFragment onPause completed"});
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.onDestroyView();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onDestroyView", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
    }

    /**
     * Pauses the navigation model and the layout only on the first call after a resume; the trace
     * is written on every call.
     */
    @Override
    public void handleNavPause() {
        if (!isPaused) {
            isPaused = true;
            if (mFragmentNavigationModel != null) {
                mFragmentNavigationModel.handleNavPause();
            }

            if (mRuntimeWebViewLayout != null) {
                mRuntimeWebViewLayout.onPause();
            }
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleNavPause", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false"), "isPaused=", (isPaused ? "true" : "false")});
    }

    /**
     * Refreshes the action bar from the current URL before resuming the layout; while already
     * resumed nothing happens but the trace.
     */
    @Override
    public void handleNavResume() {
        if (isPaused) {
            isPaused = false;
            if (mFragmentNavigationModel != null) {
                mFragmentNavigationModel.handleNavResume();
            }

            if (mRuntimeWebViewLayout != null) {
                if (mFragmentCallback != null) {
                    mFragmentCallback.updateActionBarByUrl(getUrl());
                }
                mRuntimeWebViewLayout.onResume();
            }
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleNavResume", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false"), "isPaused=", (isPaused ? "true" : "false")});
    }

    @Override
    public void handleRightClickForShare(Bundle shareParams) {
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.handleRightClickForShare(shareParams);
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleRightClickForShare", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
    }

    @Override
    public void dispatchEvent(String event, JSONObject data) {
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.dispatchEvent(event, data);
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment dispatchEvent", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
    }

    /**
     * Null without a layout; the layout's getter runs twice, once for the trace and once for the
     * result.
     */
    @Override
    public String getTitle() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment getTitle", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false"), "title=", (mRuntimeWebViewLayout != null ? mRuntimeWebViewLayout.getTitle() : null)});
        return mRuntimeWebViewLayout != null ? mRuntimeWebViewLayout.getTitle() : null;
    }

    @Override
    public String getUrl() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment getUrl", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false"), "url=", (mRuntimeWebViewLayout != null ? mRuntimeWebViewLayout.getUrl() : null)});
        return mRuntimeWebViewLayout != null ? mRuntimeWebViewLayout.getUrl() : null;
    }

    /**
     * False without a layout, so the caller handles the key itself.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleKeyDown", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
        return mRuntimeWebViewLayout != null && mRuntimeWebViewLayout.handleKeyDown(keyCode, event);
    }

    /**
     * Both back handlers delegate to the layout's handleBackPressed and differ only in the flag,
     * true here and false in handleGoBack; without a layout neither consumes the event.
     */
    @Override
    public boolean handleBackPressed() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleBackPressed", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
        return mRuntimeWebViewLayout != null && mRuntimeWebViewLayout.handleBackPressed(true);
    }

    @Override
    public boolean handleGoBack() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleGoBack", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
        return mRuntimeWebViewLayout != null && mRuntimeWebViewLayout.handleBackPressed(false);
    }

    @Override
    public boolean webviewCanGoBack() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment webviewCanGoBack", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
        return mRuntimeWebViewLayout != null && mRuntimeWebViewLayout.webviewCanGoBack();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleActivityResult", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Ignored while no layout exists, so getNavId keeps returning null until an id is set on a
     * built layout.
     */
    @Override
    public void setNavId(String navId) {
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.setGroupNavId(navId);
        }
    }

    @Override
    public String getNavId() {
        if (mRuntimeWebViewLayout != null) {
            return mRuntimeWebViewLayout.getGroupNavId();
        }
        return null;
    }

    /**
     * Both getters return the same layout object, which is also the fragment's view.
     */
    @Override
    public ViewGroup getRootView() {
        return mRuntimeWebViewLayout;
    }

    @Override
    public ViewGroup getCurrentWebViewFrame() {
        return mRuntimeWebViewLayout;
    }

    public boolean isWarmupReady() {
        return isWarmupReady;
    }

    /**
     * Pauses the layout directly without changing isPaused, so a later handleNavResume is still
     * gated by the navigation state alone.
     */
    @Override
    public void handleActivityOnPause() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleActivityOnPause", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.onPause();
        }
    }

    /**
     * Tears down per-activity state. The layout is told the activity is gone, and mContext is
     * dropped under keep-alive so the kept layout no longer references it. The warm-up hit flag is
     * committed and the channel subscriber is unsubscribed from both events.
     */
    @Override
    public void handleActivityOnDestroy() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleActivityOnDestroy", new Object[]{"mRuntimeWebViewLayout isNull=", (mRuntimeWebViewLayout == null ? "true" : "false")});
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.handleActivityDestroy();
        }
        if (SwitchManager.isGrayOpen("ga_6335x_web_keep_alive_2_android")) {
            mContext = null;
        }
        RuntimeStatistics.commitWarmUpHit(isHitWarmupWeb);

        if (IWarmupWeb.Companion.isGrayOpen()) {
            final String LIFE_COLLABORATION_NS = "alidocs-turbo";
            IUniqueChannel ktUc = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(LIFE_COLLABORATION_NS);
            if (ktUc != null && mUniSubscriber != null) {
                ktUc.unsubscribe("clientReady", mUniSubscriber);
                ktUc.unsubscribe("ack", mUniSubscriber);
            }

            // Pending ack timers are cancelled only when this feature is open; otherwise they keep
            // running and fire as usual.
            if (SwitchManager.isFeatureOpen("ra_655x_warm_cancel_ack_android")) {
                cancelOpenDocCheck();
                cancelCloseWinCheck();
            }
        }

    }

    /**
     * Layout callback that keeps the action bar in step with navigation inside the page.
     */
    @Override
    public void changeUrl(String oldUrl, String newUrl) {
        if (this.mFragmentCallback != null) {
            this.mFragmentCallback.updateActionBarByUrl(newUrl);
        }
    }

    @Override
    public void changeTitle(String oldTitle, String newTitle) {
        if (this.mFragmentNavigationModel != null) {
            this.mFragmentNavigationModel.setActionBarTitle(newTitle, false, false, true);
        }
    }

    @Override
    public void onPageStatusChanged(String url, String status, int progress, JSONObject title) {
        // Read once into a local so the null check and the call use the same reference.
        IFragmentCallback fragmentCallback = mFragmentCallback;
        if (fragmentCallback != null) {
            fragmentCallback.onPageStatusChanged(url, status, progress, title);
        }
    }

    @Override
    public void setMenuShow(String url, boolean real) {
        if (mFragmentCallback != null) {
            mFragmentCallback.setMenuShow(real);
        }
    }

    /**
     * Only NavigationModel is served, and it may be null when setFragmentCallback found none;
     * delegateUrl plays no part.
     */
    @Override
    public Component.DelegateModel provideDelegateModel(String delegateUrl, Class<? extends Component.DelegateModel> clazz) {
        if (NavigationModel.class.equals(clazz)) {
            return mFragmentNavigationModel;
        }
        return null;
    }

    @Override
    public WebView getCurrentWebView() {
        if (mRuntimeWebViewLayout != null) {
            return mRuntimeWebViewLayout.getWebView();
        }
        return null;
    }

    /**
     * Drops this fragment's and the layout's context references; preLoad must run again with a
     * context before a new layout can be built.
     */
    @Override
    public void freeContext() {
        mContext = null;
        if (mRuntimeWebViewLayout != null) {
            mRuntimeWebViewLayout.freeContext();
        }
    }

    /**
     * One-shot listener: adds the cover just before the layout's first draw, then unregisters.
     * Removing from an observer that is no longer alive throws, hence the isAlive check; returning
     * true lets the draw go ahead.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            addCover();
            if (mRuntimeWebViewLayout.getViewTreeObserver().isAlive()) {
                mRuntimeWebViewLayout.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            return true;
        }
    };

    /**
     * Subscribes one listener to clientReady and ack, and returns early once mUniSubscriber
     * exists, so repeated calls never subscribe twice. clientReady marks the page ready. ackId 100
     * answers openDoc by removing the cover and stopping its timer; ackId 200 answers closeWin by
     * stopping its timer. Both clientReady and ack 200 record physical memory in MB.
     */
    public void registerWarmupEvent() {
        if (mUniSubscriber != null) {
            return;
        }

        MiniLogger.tracePerf("Ariver:WarmUpWebManager", "registerWarmupEvent");
        final String LIFE_COLLABORATION_NS = "alidocs-turbo";
        IUniqueChannel ktUc = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(LIFE_COLLABORATION_NS);
        mUniSubscriber = new IUniSubscriber() {
            @Override
            public void handleEvent(String ns, String eventName, boolean isCached, String cacheTs, com.alibaba.fastjson.JSONObject args) {
                if (TextUtils.equals(ns, LIFE_COLLABORATION_NS)) {
                    switch (eventName) {
                        case "clientReady":
                            MiniLogger.tracePerf("Ariver:WarmUpWebManager", "receive clientReady");
                            isWarmupReady = true;
                            // Memory in KB divided by 1024 gives MB; for example 2097152 KB is
                            // recorded as 2048.
                            WarmUpMonitor.INSTANCE.setOpenDocAckMemMb((int) (MemStatusMonitor.INSTANCE.getPhysicMem().getAvailKb() / 1024L));
                            break;
                        case "ack":
                            if (args != null) {
                                int ackType = args.getIntValue("ackId");
                                MiniLogger.tracePerf("Ariver:WarmUpWebManager", "receive ackId=", ackType);
                                if (ackType == 100) {
                                    removeCover();
                                    cancelOpenDocCheck();
                                } else if (ackType == 200) {
                                    cancelCloseWinCheck();
                                    WarmUpMonitor.INSTANCE.setCloseWinAckMemMb((int) (MemStatusMonitor.INSTANCE.getPhysicMem().getAvailKb() / 1024L));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // With no channel nothing is subscribed, but mUniSubscriber is still kept, so later calls
        // still return early.
        if (ktUc != null) {
            ktUc.subscribe("clientReady", false, mUniSubscriber);
            ktUc.subscribe("ack", false, mUniSubscriber);
        }
    }


    public boolean isHitWarmupWeb() {
        return isHitWarmupWeb;
    }

    public void setHitWarmupWeb(boolean hitWarmupWeb) {
        isHitWarmupWeb = hitWarmupWeb;
    }

    /**
     * Counts one more warm-up use, then sends openDoc with the URL, ackId 100 and an onOpen time
     * in milliseconds. The check timer is restarted rather than stacked: the pending one is
     * removed before a new 3000 ms check is posted, and that check clears isWarmupReady unless ack
     * 100 cancels it first. JSON errors are logged and swallowed.
     */
    public void dispatchOpenDocEvent(String url) {
        try {
            MiniLogger.tracePerf("Ariver:WarmUpWebManager", "dispatchOpenDocEvent url=", url);
            WarmUpWebManager.INSTANCE.increaseWarmupCount(mWarmupBiz);
            JSONObject event = new JSONObject();
            event.put("url", url);
            event.put("ackId", 100); //100点位是打开文档返回的结果 200点位是关闭文档通知退出小程序的结果
            JSONObject performanceTiming = new JSONObject();
            performanceTiming.put("onOpen", System.currentTimeMillis());
            event.put("performanceTiming", performanceTiming);

            dispatchDtChannelEvent("openDoc", event);

            MainThreadHandler.getHandler().removeCallbacks(openDocCheckRunnable);
            MainThreadHandler.getHandler().postDelayed(openDocCheckRunnable, 3000);


        } catch (Exception e) {
            MiniLogger.tracePerf("Ariver:WarmUpWebManager", "dispatchOpenDocEvent exception", e.getMessage());
        }

    }

    /**
     * Records memory before closing, sends closeWin with ackId 200 and restarts a 3000 ms check;
     * unless ack 200 cancels it, the check disposes the warm-up biz. The recreate check on the biz
     * follows the dispatch.
     */
    public void dispatchCloseWinEvent() {
        try {
            WarmUpMonitor.INSTANCE.setBeforeCloseWinMemMb((int) (MemStatusMonitor.INSTANCE.getPhysicMem().getAvailKb() / 1024L));
            MiniLogger.tracePerf("Ariver:WarmUpWebManager", "dispatchCloseWinEvent");
            JSONObject event = new JSONObject();
            event.put("ackId", 200); //100点位是打开文档返回的结果 200点位是关闭文档通知退出小程序的结果

            dispatchDtChannelEvent("closeWin", event);
            MainThreadHandler.getHandler().removeCallbacks(closeWinCheckRunnable);
            MainThreadHandler.getHandler().postDelayed(closeWinCheckRunnable, 3000);
            WarmUpWebManager.INSTANCE.checkNeedRecreate(mWarmupBiz);
        } catch (Exception e) {
            MiniLogger.tracePerf("Ariver:WarmUpWebManager", "dispatchCloseWinEvent exception", e.getMessage());
        }

    }

    /**
     * Wraps a payload in the envelope fields namespace, eventName, isCached false, a millisecond
     * cacheTimestamp as a string, and data. It goes through dispatchEvent, so nothing is sent
     * while the layout is null.
     */
    private void dispatchDtChannelEvent(String eventName, JSONObject args) {
        try {
            JSONObject event = new JSONObject();
            event.put("namespace", "alidocs-turbo");
            event.put("eventName", eventName);
            event.put("isCached", false);
            event.put("cacheTimestamp", String.valueOf(System.currentTimeMillis()));
            event.put("data", args);
            this.dispatchEvent("dtChannelEvent", event);
        } catch (Exception e) {
            MiniLogger.tracePerf("Ariver:WarmUpWebManager", "dispatchDtChannelEvent exception", e.getMessage());
        }
    }

    /**
     * Runs on the main thread 3000 ms after openDoc if no ack 100 came; it only clears readiness
     * and keeps the biz.
     */
    private final Runnable openDocCheckRunnable = new Runnable() {
        @Override
        public void run() {
            MiniLogger.tracePerf("Ariver:WarmUpWebManager", "Not received openDoc ack after", 3000, "ms");
            isWarmupReady = false;
        }
    };

    private void cancelOpenDocCheck() {
        MainThreadHandler.getHandler().removeCallbacks(openDocCheckRunnable);
    }

    /**
     * Runs 3000 ms after closeWin if no ack 200 came; besides clearing readiness it disposes the
     * warm-up biz.
     */
    private final Runnable closeWinCheckRunnable = new Runnable() {
        @Override
        public void run() {
            MiniLogger.tracePerf("Ariver:WarmUpWebManager", "Not received closeWin ack after", 3000, "ms");
            isWarmupReady = false;
            WarmUpWebManager.INSTANCE.dispose(mWarmupBiz, "close ack");
        }
    };

    private void cancelCloseWinCheck() {
        MainThreadHandler.getHandler().removeCallbacks(closeWinCheckRunnable);
    }

    /**
     * Must be set before the dispatch methods or onDestroy need it, or they pass a null biz to
     * WarmUpWebManager.
     */
    public void setWebBiz(WarmupWebBiz bizContext) {
        this.mWarmupBiz = bizContext;
    }

    public WarmupWebBiz getWarmupBiz() {
        return mWarmupBiz;
    }

    /**
     * Skipped unless warm-up is ready and the layout has a context. On the main thread any earlier
     * cover is detached. A white view sized to the layout's current width and height is then added
     * to the layout's parent at index 0 and brought to the front, so it sits above the page.
     */
    private void addCover() {
        if (!isWarmupReady) {
            return;
        }

        if (mRuntimeWebViewLayout == null || mRuntimeWebViewLayout.getContext() == null) {
            return;
        }

        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {

                if (mCover != null && mCover.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mCover.getParent()).removeView(mCover);
                    mCover = null;
                }

                mCover = new View(mRuntimeWebViewLayout.getContext());
                mCover.setBackgroundColor(StringResolver.getColor(R.color.ui_common_white1_color));
                int width = mRuntimeWebViewLayout.getWidth();
                int height = mRuntimeWebViewLayout.getHeight();

                if (mRuntimeWebViewLayout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mRuntimeWebViewLayout.getParent()).addView(mCover, 0, new FrameLayout.LayoutParams(width, height));
                    mCover.bringToFront();
                }
            }
        });

    }

    /**
     * Nothing is scheduled when there is no cover; otherwise the detach-and-forget task goes to
     * the main thread together with mCoverMaintainTime.
     */
    private void removeCover() {
        if (mCover == null) {
            return;
        }
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCover != null && mCover.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mCover.getParent()).removeView(mCover);
                }
                mCover = null;
            }
        }, mCoverMaintainTime);
    }
}

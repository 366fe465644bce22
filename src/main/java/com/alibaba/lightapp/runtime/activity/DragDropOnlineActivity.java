/*
 * Shows one web page in a bottom sheet that slides up over a dimmed background, and closes it when
 * the user taps the cover, drags the sheet down, or finish is called. onCreate reads the "url"
 * extra and embeds a web-view fragment for it. It then wires the cover tap and the drag layout,
 * and behind a feature switch it adds file-chooser and long-press photo delegates to the
 * fragment's web view. Whether the drag layout intercepts touches is shared state, set by the web
 * view's scroll position, by the page-arrive and page-leave channel events, and by
 * setLayoutIntercept. Lifecycle callbacks forward to the fragment and tell the page's analytics
 * script when it is shown or hidden.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;

import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalkui.widget.DragToBottomFinishLayout;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.IH5TrackAuto;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.delegate.CoverViewDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.FileChooserDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.PhotoDelegate;
import com.alibaba.lightapp.runtime.eapp.core.platform.UT4AplusBridge;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.ComponentCallbackHelper;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.RimetWebViewWrapper;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.IWebView;
import taurus.Logger3;

public class DragDropOnlineActivity extends WebViewBaseActivity implements IH5TrackAuto, IFragmentCallback, RimetWebView.IRimetWebViewCallback {

    private BaseRuntimeFragment mFragment;
    private FragmentManager mFragmentManager;
    private CoverViewDelegate mCoverViewDelegate;
    private WebView mWebView;
    private String mUrl = null;
    private View mRootLayout;
    private View mDragContainer;
    /**
     * Background alpha while the sheet is fully up; the scroll listener in initDragView scales it
     * down as the sheet is dragged away.
     */
    public final static int DEFAULT_ALPHA = 0xaa;
    private DragToBottomFinishLayout bottomFinishLayout;
    private static final String CHANNEL_NAME = "channelNameDragDrop";
    private static final String EVENT_NAME_PAGE_ARRIVE = "pageArriveUpper";
    private static final String EVENT_NAME_PAGE_LEAVE = "pageLeaveUpper";
    private IUniqueChannel mChannel;
    private IUniSubscriber mSubscriber;
    /**
     * Set at the start of onCreate; finish compares against it to skip the slide-out animation
     * during the first second.
     */
    private long mStartTime;
    /**
     * Caches the gray-switch result once per process; null means the switch has not been read yet.
     */
    private static Boolean sScrollTopFix;
    private FileChooserDelegate mFileChooserDelegate;
    private PhotoDelegate mPhotoDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((Statistics)Doraemon.getArtifact("STATISTICS")).skipPage(this);
        mStartTime = System.currentTimeMillis();
        // Zero transitions, so only the sheet's own slide-in animation from initDragView is
        // visible.
        overridePendingTransition(0, 0);
        // Read here because initWebViewFragment builds its model from mUrl, so it must be known
        // before the fragment is created.
        mUrl = this.getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);
        if (SwitchManager.isFeatureOpen("ra_6320x_drag_ut_android")) {
            setUseBaseUt(false);
        }
        setContentView(R.layout.activity_online_drag_drop_layout);
        mFragmentManager = getFragmentManager();
        // Order matters: initDragView reads the fragment's current web view, so the fragment must
        // be added first.
        initWebViewFragment();
        initCoverView();
        initDragView();
        // The delegates exist only when this switch is open and the web view is a RimetWebView.
        // Otherwise the fields stay null and every forwarding method below does nothing.
        if (SwitchManager.isFeatureOpen("ra_650x_input_longclick_android")) {
            if (mWebView instanceof RimetWebView) {
                com.alibaba.lightapp.runtime.webview.RimetWebView webView = (RimetWebView)mWebView;
                webView.setRimetWebViewCallback(this);
                mFileChooserDelegate = genFileChooserDelegate();
                mFileChooserDelegate.onCreate();
                // Registering for a context menu makes a long press on the web view reach
                // onCreateContextMenu, which hands off to the photo delegate.
                registerForContextMenu(mWebView);
                mPhotoDelegate = genPhotoDelegate();
                mPhotoDelegate.onCreate();
            }
        }
    }

    private PhotoDelegate genPhotoDelegate() {
        return new PhotoDelegate(this);
    }

    private FileChooserDelegate genFileChooserDelegate() {
        return new FileChooserDelegate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFragment != null) {
            mFragment.handleNavResume();
        }
        // The handle is null when the web view has no bridge; the page-show notification is then
        // only logged.
        IWebView handle = UT4AplusBridge.getIWebView(mWebView);
        if (handle != null) {
            // Calls Aplus4UT.onPageShow if the page defines it, then dispatches the
            // 'ut4aplusReady' event; any script error is swallowed by the try block.
            String mUt4AplusJs = "(function() {" +
                    "try {" +
                    " if (window.Aplus4UT && window.Aplus4UT.onPageShow) {" +
                    "window.Aplus4UT.onPageShow();" +
                    "} var event = new CustomEvent('ut4aplusReady', {'detail':{status:'complete'}}); document.dispatchEvent(event); " +
                    "} catch (e) {}" +
                    "})()";
            UT4AplusBridge.nativeToJs(handle, mUt4AplusJs);
        } else {
            Logger3.log("lightapp", "", "try call onPageShow for statistic, iWebView is null");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFragment != null) {
            mFragment.handleNavPause();
        }
        IWebView handle = UT4AplusBridge.getIWebView(mWebView);
        if (handle != null) {
            // Counterpart of the onResume script; it only runs onPageHide when the page defines
            // it.
            UT4AplusBridge.nativeToJs(handle, "if(window.Aplus4UT && window.Aplus4UT.onPageHide) {window.Aplus4UT.onPageHide();}");
        } else {
            Logger3.log("lightapp", "", "try call onPageHide for statistic, iWebView is null");
        }
    }


    @Override
    public void onDestroy() {
        // Removes both subscriptions, because the subscriber changes bottomFinishLayout when
        // channel events arrive.
        mChannel.unsubscribe(EVENT_NAME_PAGE_ARRIVE, mSubscriber);
        mChannel.unsubscribe(EVENT_NAME_PAGE_LEAVE, mSubscriber);
        super.onDestroy();
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.onDestroy();
        }
        if (mPhotoDelegate != null) {
            mPhotoDelegate.onDestroy();
        }
        // Pairs with onWebViewContainerCreated in onWebViewInit.
        WEDocInterface.getInterfaceImpl().onWebViewContainerDestroyed(this);
        if (SwitchManager.isFeatureOpen("ra_6330x_component_cross_android")) {
            ComponentCallbackHelper.sendComponentErrorBroadcast(this);
        }
        if (mFragment !=null){
            mFragment.handleActivityOnDestroy();
        }
    }

    private void initWebViewFragment() {
        WebViewModel model = new WebViewModel();
        model.setUrl(mUrl);
        mFragment = RuntimeWebViewFragment.newInstance(model);
        mFragment.setFragmentCallback(this);
        // preLoad runs before the fragment is added to the container.
        mFragment.preLoad(this);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.add(R.id.webview_container, mFragment);
        ft.commit();
        // Forces the add to complete now, so the fragment's web view exists when initDragView
        // calls getCurrentWebView.
        mFragmentManager.executePendingTransactions();
    }


    private void initCoverView() {
        mCoverViewDelegate = new CoverViewDelegate(this);
        mCoverViewDelegate.initCoverView(R.id.cover_view);
        // Any touch on the cover, even the first down event, finishes the activity; returning true
        // consumes the event.
        mCoverViewDelegate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }

    private void initDragView() {
        mRootLayout = findViewById(R.id.root_layout);
        mDragContainer = findViewById(R.id.drag_container);
        // Slide-in for the sheet; doFinishAfterAnim plays the matching slide-out on the same
        // container.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_e_app_slide_bottom_in);
        mDragContainer.startAnimation(animation);
        bottomFinishLayout = (DragToBottomFinishLayout) findViewById(R.id.layout);
        // With the scroll-top fix off, interception starts on; with it on, this call is skipped
        // and the layout keeps its own setting until a channel event or setLayoutIntercept changes
        // it.
        if (!checkScrollTopFixEnable()) {
            bottomFinishLayout.setIsWantInterceptEvent(true);
        }
        bottomFinishLayout.setOnFinishListener(new DragToBottomFinishLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                // finishAfterTransition exists only from API 21; older versions call finish
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DragDropOnlineActivity.this.finishAfterTransition();
                } else {
                    DragDropOnlineActivity.this.finish();
                }
            }
        });
        bottomFinishLayout.setOnScrollOriginListener(new DragToBottomFinishLayout.OnScrollOriginListener() {
            @Override
            public void onOrigin() {
                // When the sheet springs back to its origin, interception is turned off so touches
                // go to the web page again.
                bottomFinishLayout.setIsWantInterceptEvent(false);
            }
        });
        // Read here, not in onCreate, because the fragment's web view only exists after
        // initWebViewFragment; onCreate checks its type right after this method.
        mWebView = mFragment.getCurrentWebView();
        bottomFinishLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Without the fix, interception follows the page scroll: when scrollY is greater
                // than 0, touches stay with the web page, and at the top the layout may take the
                // drag.
                if (!checkScrollTopFixEnable() && mWebView != null && mWebView.getCoreView() != null) {
                    if (mWebView.getCoreView().getScrollY() > 0) {
                        bottomFinishLayout.setIsWantInterceptEvent(false);
                    } else {
                        bottomFinishLayout.setIsWantInterceptEvent(true);
                    }
                }
                if (bottomFinishLayout != null) {
                    // fade the background as the container is dragged down
                    int scrollY = ((ViewGroup) bottomFinishLayout.getParent()).getScrollY();
                    int originHeight = mDragContainer.getMeasuredHeight();
                    int alpha = DEFAULT_ALPHA;
                    if (originHeight != 0) {
                        // Integer math. For example, with a height of 1000 and scrollY of -400,
                        // alpha is 170*600/1000 = 102. A zero height keeps the default and avoids
                        // dividing by zero.
                        alpha = DEFAULT_ALPHA * (originHeight - Math.abs(scrollY)) / originHeight;
                    }
                    // Dragging past the container height makes the factor negative, so alpha is
                    // clamped to 0.
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    // mutate keeps the alpha change from reaching other views that share the same
                    // drawable state.
                    mRootLayout.getBackground().mutate().setAlpha(alpha);
                }
            }
        });
        // The channel is looked up by name. Page-leave turns interception off, page-arrive turns
        // it on, and any other event name is ignored.
        mChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(CHANNEL_NAME);
        mSubscriber = new IUniSubscriber() {
            @Override
            public void handleEvent(String s, String s1, boolean b, String s2, JSONObject jsonObject) {
                if (EVENT_NAME_PAGE_LEAVE.equals(s1)) {
                    bottomFinishLayout.setIsWantInterceptEvent(false);
                } else if (EVENT_NAME_PAGE_ARRIVE.equals(s1)) {
                    bottomFinishLayout.setIsWantInterceptEvent(true);
                }
            }
        };
        mChannel.subscribe(EVENT_NAME_PAGE_ARRIVE, false, mSubscriber);
        mChannel.subscribe(EVENT_NAME_PAGE_LEAVE, false, mSubscriber);
    }


    /**
     * Lets callers set interception directly; the value holds until the scroll listener or a
     * channel event sets it again.
     */
    public void setLayoutIntercept(boolean enable) {
        bottomFinishLayout.setIsWantInterceptEvent(enable);
    }

    @Override
    public void finish() {
        // Calls after the activity is no longer alive are ignored, so a second tap or drag finish
        // does nothing.
        if (!isActive()) return;
        // When the flicker option is on and the activity is not resumed, it finishes at once.
        // Otherwise age decides: at 600 ms it finishes at once, and at 1500 ms the slide-out plays
        // first.
        if (GrayUtil.isFloatFlickerOptEnable() && !mResumed) {
            doFinish();
        } else if (System.currentTimeMillis() - mStartTime > 1000) {
            if (GrayUtil.isFloatFlickerOptEnable()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may die before the posted runnable runs, so liveness is
                        // checked again.
                        if (!isActive()) return;
                        doFinishAfterAnim();
                    }
                });
            } else {
                doFinishAfterAnim();
            }
        } else {
            doFinish();
        }
    }

    private boolean isActive() {
        return ActivityUtils.isActivityAlive(this);
    }

    /**
     * Plays the slide-out and finishes when it ends. Any exception while loading or starting the
     * animation falls back to finishing at once.
     */
    private void doFinishAfterAnim() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_e_app_slide_bottom_out);
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    doFinish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            animation.setAnimationListener(listener);
            // Stops a slide-in that may still be running so the slide-out starts cleanly.
            mDragContainer.clearAnimation();
            mDragContainer.startAnimation(animation);
        } catch (Exception ex) {
            doFinish();
        }
    }

    private void doFinish() {
        // super.finish skips the checks in the overridden finish, and the zero transition drops
        // the system exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the web view first, then to the file chooser only under the switch;
        // instanceof also rules out null.
        if (mWebView != null && mWebView instanceof RimetWebView) {
            ((RimetWebView) mWebView).handleActivityResult(requestCode, resultCode, data);
        }

        if (SwitchManager.isFeatureOpen("ra_6515x_input_camera_result_android")) {
            if (mFileChooserDelegate != null) {
                mFileChooserDelegate.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Left empty, so URL changes have no effect on this activity.
     */
    @Override
    public void updateActionBarByUrl(String url) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public INuvaContext getNuvaContext() {
        return null;
    }

    @Override
    public boolean isFixedOrientation() {
        // Always reports a fixed orientation to the fragment.
        return true;
    }

    @Override
    public void onTabPageStatusChanged(String pageId, String statusId, int index, org.json.JSONObject extData) {
    }

    @Override
    public void onPageStatusChanged(String bizType, String pageTag, int tag, org.json.JSONObject data) {
    }

    @Override
    public void showNavBar() {
    }

    @Override
    public void setMenuShow(boolean visible) {
    }

    @Override
    public void showCloseButton() {
    }

    @Override
    public void onWebViewInit(RimetWebView webView) {
        // Registers this container with the document interface, which is undone in onDestroy. It
        // then exposes a UT4AplusBridge to page scripts under the name "UT4Aplus".
        WEDocInterface.getInterfaceImpl().onWebViewContainerCreated(this, new RimetWebViewWrapper(this, webView));
        if (webView != null) {
            webView.addJavascriptInterface(new UT4AplusBridge(webView), "UT4Aplus");
        } else {
            Logger3.log("lightapp", "", "try addJavascriptInterface for statistic, webView is null");
        }
    }


    @Override
    public void trackPageEnter() {
        Bundle b = getIntent().getExtras();
        // Records page entry under the base class's page name and intent extras, then updates the
        // SPM value and page arguments.
        DoraemonUT.trackPageEnter(this, getPageName(), b, true);
        DoraemonUT.updatePageSpmCnt(this, this.getPageSpmCnt(), this.getPageArgs());
    }

    @Override
    public void h5trackPageEnter(String pageName) {
        // Both h5 tracking methods do nothing unless the same switch that calls
        // setUseBaseUt(false) in onCreate is open.
        if (!SwitchManager.isFeatureOpen("ra_6320x_drag_ut_android")) {
            return;
        }

        Bundle b = getIntent().getExtras();
        RuntimeTrace.trace(
                "RuntimeStart",
                mUrl,
                "DragDropOnlineActivity : h5trackPageEnter",
                new Object[]{"pageName", pageName});
        // With Ut4Aplus enabled, the overload with the extra true flag is used.
        if (RuntimeUtil.isEnableUt4Aplus()) {
            DoraemonUT.trackPageEnter(this, pageName, b, true);
        } else {
            DoraemonUT.trackPageEnter(this, pageName, b);
        }
    }

    @Override
    public void h5trackPageLeave(String pageName, Map<String, String> map) {
        if (!SwitchManager.isFeatureOpen("ra_6320x_drag_ut_android")) {
            return;
        }

        Bundle intentBundle = getIntent().getExtras();
        HashMap<String, String> params = new HashMap<>();

        RuntimeTrace.trace(
                "RuntimeStart",
                mUrl,
                "DragDropOnlineActivity : h5trackPageEnter",
                new Object[]{"pageName", pageName});

        // The intent's "ut-map" is merged first and the page map second, so page keys win: ut-map
        // {a:1} plus map {a:2} gives a=2. A cast failure is caught and traced, and params keeps
        // what was merged before it.
        if (intentBundle != null && intentBundle.containsKey("ut-map")) {
            if (intentBundle.get("ut-map") instanceof Map) {
                try {
                    HashMap<String, String> utMap = (HashMap<String, String>) intentBundle.get("ut-map");
                    params.putAll(utMap);
                } catch (Throwable throwable) {
                    RuntimeTrace.trace(
                            "RuntimeStart",
                            mUrl,
                            "h5trackPageLeave",
                            new Object[]{throwable.getMessage()});
                }
            }
        }
        try {
            // A null map throws in putAll; the error is traced, and leave tracking goes on with
            // the intent values only.
            params.putAll(map);
        } catch (Throwable throwable) {
            RuntimeTrace.trace(
                    "RuntimeStart",
                    mUrl,
                    "h5trackPageLeave",
                    new Object[]{throwable.getMessage()});
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        // An empty page name is passed as null.
        statistics.leavePage(this, TextUtils.isEmpty(pageName) ? null : pageName, params);
    }

    public String getOriUrl() {
        return mUrl;
    }

    /**
     * Returns true in any non-release running mode; in release it reads the gray switch once and
     * then returns the cached value.
     */
    public static Boolean checkScrollTopFixEnable() {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            return true;
        }
        if (sScrollTopFix == null) {
            sScrollTopFix = SwitchManager.isGrayOpen("ga_650x_drag_scroll_fix_android");
        }
        return sScrollTopFix;
    }

    /**
     * The file-chooser forwarders do nothing when onCreate did not create the delegate.
     */
    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.onShowFileChooser(filePathCallback);
        }
    }


    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.updateFileChooser(uploadMsg);
        }
    }

    @Override
    public void showChooseFileDialog(boolean isAllowSystemImg, boolean isAllowVideo) {
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.showChooseFileDialog(isAllowSystemImg, isAllowVideo);
        }
    }

    @Override
    public void openCamera() {
        if (mFileChooserDelegate != null) {
            mFileChooserDelegate.openCamera();
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        if (mPhotoDelegate != null) {
            // Frees what the photo delegate holds once the menu closes, which pairs with
            // createContextMenu below.
            mPhotoDelegate.releaseResource();
        }

        RuntimeTrace.trace(
                "RuntimeStart",
                mUrl,
                "DragDropOnlineActivity onContextMenuClosed",
                new Object[]{"activity onContextMenuClosed completed"});
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (mPhotoDelegate != null) {
            try {
                // Errors from the delegate are swallowed, so the trace below still runs.
                mPhotoDelegate.createContextMenu(menu, v, menuInfo);
            } catch (Throwable e) {

            }
        }

        RuntimeTrace.trace(
                "RuntimeStart",
                mUrl,
                "DragDropOnlineActivity onCreateContextMenu",
                new Object[]{"activity onCreateContextMenu completed"});
    }
}

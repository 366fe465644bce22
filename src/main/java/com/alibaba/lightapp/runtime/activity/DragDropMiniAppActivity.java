/*
 * Shows a mini app page in a bottom sheet that slides up over a dimmed cover, and closes it when
 * the user drags it down, taps the cover, or the mini app sends a close event. onCreate builds the
 * cover and then initDragView, which wires everything else. A view-tree scroll listener decides
 * whether the drag layout or the web content gets vertical drags, and fades the background as the
 * sheet moves. Page-arrive and page-leave channel events and tab switches also change that choice.
 * Every close path ends in finish(), which either plays the slide-out animation before doFinish or
 * finishes at once, and onDestroy removes the subscriptions made in initDragView.
 */
package com.alibaba.lightapp.runtime.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.android.dingtalkui.widget.DragToBottomFinishLayout;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.delegate.CoverViewDelegate;
import com.alibaba.lightapp.runtime.ariver.node.TheOneH5PageNode;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppCallExternalNativeListener;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppExternalNativeCallback;
import com.alibaba.lightapp.runtime.miniapp.MiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.MiniTabChangeListener;
import com.alibaba.lightapp.runtime.miniapp.MiniappInstance;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniAppMainComponentActivity;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.util.ComponentCallbackHelper;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.uc.webview.export.WebView;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.webview.APWebView;
import dingtalk.alipay.mobile.nebulacore.core.H5PageImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.MainThreadHandler3;

/**
 * 拖拽弹窗，小程序容器
 */
public class DragDropMiniAppActivity extends MiniAppMainComponentActivity {
    /**
     * Key for the unique channel that carries the page arrive and leave events; the same channel
     * is subscribed in initDragView and unsubscribed in onDestroy.
     */
    private static final String CHANNEL_NAME = "channelNameDragDrop";
    /**
     * Background alpha of the root layout while the sheet is fully shown; it is scaled down toward
     * 0 as the sheet is dragged away.
     */
    public static final int DEFAULT_ALPHA = 170;
    private DragToBottomFinishLayout bottomFinishLayout;
    private WebView mWebView;
    private View mRootLayout;
    private View mDragContainer;
    private IUniSubscriber mSubscriber;
    private IUniqueChannel mChannel;
    // 小程序tab切换时的监听
    private MiniTabChangeListener mMiniTabChangeListener;
    // 涂层View委托
    private CoverViewDelegate mCoverViewDelegate;
    private static final String EVENT_RESIZE = "resize";
    private static final String WIDGET_CHANNEL_NAME = "widget";
    private static final String EVENT_CLOSE = "close";
    private static final String PARAM_ANIMATE = "animated";
    private long mStartTime;
    private static final String EVENT_NAME_PAGE_ARRIVE = "pageArriveUpper";
    private static final String EVENT_NAME_PAGE_LEAVE = "pageLeaveUpper";
    /**
     * Read by finish() to choose an animated or immediate close; a widget close event can change
     * it when the feature switch is on.
     */
    private boolean mFinishWithAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Open time, so finish() can skip the exit animation if the sheet is closed within its
        // first second.
        mStartTime = System.currentTimeMillis();
        // Turns off the system window transition; the drag container's own slide-in animation in
        // initDragView is used instead.
        overridePendingTransition(0, 0);
        initCoverView();
        initDragView();
        // Closes are animated unless a close event turns this off.
        mFinishWithAnimator = true;
    }

    @Override
    public void processDefaultContainerParams(){
        super.processDefaultContainerParams();
        // Applied after the base defaults, so the container title bar is always hidden for this
        // sheet.
        mStartParams.putString("ddTitleBarDisplay", "0");
    }

    private void initCoverView(){
        mCoverViewDelegate = new CoverViewDelegate(this);
        mCoverViewDelegate.initCoverView(R.id.cover_view);
        // Any touch on the cover outside the sheet closes it; returning true consumes the event so
        // it does not reach anything beneath.
        mCoverViewDelegate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_eapp_drag_drop;
    }

    @Override
    public boolean isFixedOrientation() {
        return true;
    }

    private void initDragView() {
        mRootLayout = findViewById(R.id.root_layout);
        mDragContainer = findViewById(R.id.drag_container);

        // Slide-in animation that stands in for the window transition disabled in onCreate.
        Animation animIn = AnimationUtils.loadAnimation(this, R.anim.activity_e_app_slide_bottom_in);
        mDragContainer.startAnimation(animIn);
        bottomFinishLayout = (DragToBottomFinishLayout) findViewById(R.id.layout);
        // The drag layout starts out taking drags, so a downward drag dismisses the sheet until
        // scrolled web content or a page-leave event turns this off.
        bottomFinishLayout.setIsWantInterceptEvent(true);
        bottomFinishLayout.setOnFinishListener(new DragToBottomFinishLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                // A completed drag goes through finishPage, which ignores repeats while the
                // activity is already finishing.
                finishPage();
            }
        });
        // 初始化Webview
        initActiveWebView();

        // Tab pages swap the visible web view, so the listener re-points mWebView at the new tab
        // and resets interception, keeping the scroll check below tied to the visible tab.
        if (iMiniPageInstance instanceof MiniPageInstance) {
            // 增加tab切换监听
            if (((MiniPageInstance) iMiniPageInstance).isTabPage()) {
                mMiniTabChangeListener = new MiniTabChangeListener() {
                    @Override
                    public void notifyTabChanged(H5Page activePage) {
                        bottomFinishLayout.setIsWantInterceptEvent(true);
                        APWebView apWebView = activePage.getWebView();
                        if (apWebView == null) {
                            return;
                        }
                        View webView = apWebView.getView();
                        if (webView != null && webView instanceof WebView) {
                            mWebView = (WebView) webView;
                        }
                    }
                };
                iMiniAppInstance.registerTabChangeListener(mMiniTabChangeListener);
            }
        }

        ViewTreeObserver observer = bottomFinishLayout.getViewTreeObserver();
        observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                initActiveWebView();
                // When the web content is scrolled down, drags go to the page so it can scroll
                // back up; only at its top does dragging dismiss the sheet.
                if (mWebView != null && !mWebView.isDestroied()) {
                    if (mWebView.getCoreView().getScrollY() > 0) {
                        bottomFinishLayout.setIsWantInterceptEvent(false);
                    } else {
                        bottomFinishLayout.setIsWantInterceptEvent(true);
                    }
                }

                if (bottomFinishLayout != null) {
                    // topHeight is how far the parent has scrolled, that is, how far the sheet has
                    // been dragged. Example: totalHeight 1000 and topHeight -400 give (1000 - 400)
                    // * 170 / 1000 = 102. Dragging past the full height gives a negative value,
                    // which is clamped to 0. A container not yet measured (0) keeps 170.
                    int topHeight = ((ViewGroup) bottomFinishLayout.getParent()).getScrollY();
                    int totalHeight = mDragContainer.getMeasuredHeight();
                    int alpha = DEFAULT_ALPHA;
                    if (totalHeight != 0) {
                        alpha = (totalHeight - Math.abs(topHeight)) * DEFAULT_ALPHA / totalHeight;
                    }
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    // mutate() lets the alpha change without altering other drawables that share
                    // the same state.
                    mRootLayout.getBackground().mutate().setAlpha(alpha);
                }
            }
        });


        mChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(CHANNEL_NAME);
        mSubscriber = new IUniSubscriber() {
            @Override
            public void handleEvent(String channel, String event, boolean send, String appId, JSONObject data) {
                // Page-leave hands drags to the content; page-arrive gives them back to the drag
                // layout.
                if (EVENT_NAME_PAGE_LEAVE.equals(event)) {
                    bottomFinishLayout.setIsWantInterceptEvent(false);
                } else if (EVENT_NAME_PAGE_ARRIVE.equals(event)) {
                    bottomFinishLayout.setIsWantInterceptEvent(true);
                }
            }
        };

        mChannel.subscribe(EVENT_NAME_PAGE_ARRIVE, false, mSubscriber);
        mChannel.subscribe(EVENT_NAME_PAGE_LEAVE, false, mSubscriber);

        if (iMiniAppInstance != null) {
            // 监听widget频道
            Map channelEventMap = new HashMap<>();
            // Only the close and resize events on the widget channel are routed to the listener
            // below.
            channelEventMap.put(WIDGET_CHANNEL_NAME, Arrays.asList(EVENT_CLOSE, EVENT_RESIZE));

            iMiniAppInstance.setCallExternalNativeListener(channelEventMap, new IMiniAppCallExternalNativeListener() {
                @Override
                public void onCallNative(String channel, final String event, final JSONObject data, IMiniAppExternalNativeCallback callback) {

                    if (TextUtils.equals(EVENT_CLOSE, event)) {
                        // 关闭弹窗
                        if (data != null) {
                            // Only with this switch on can the "animated" flag turn off the exit
                            // animation; true is passed as the fallback value.
                            if (SwitchManager.isFeatureOpen("ra_600x_drag_activity_close_animate_android")) {
                                mFinishWithAnimator = LongParser.getBoolean(data.getBoolean(PARAM_ANIMATE), true);
                            }
                        }
                        // finish is posted to the main-thread handler instead of being called
                        // inside the callback.
                        MainThreadHandler3.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if (TextUtils.equals(EVENT_RESIZE, event)) {
                        // 更改遮挡层高度
                        if (data != null) {
                            MainThreadHandler3.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing or zero height leaves the cover size unchanged.
                                    int height = data.getIntValue("height");
                                    if (height != 0 && mCoverViewDelegate != null) {
                                        mCoverViewDelegate.resize(height);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean needExitAnimation() {
        // The base exit animation is off because this class plays its own slide-out in
        // doFinishAfterAnim.
        return false;
    }

    @Override
    public void onDestroy() {
        // mChannel and mSubscriber are set in initDragView, so these calls depend on onCreate
        // having reached that point.
        mChannel.unsubscribe(EVENT_NAME_PAGE_ARRIVE, mSubscriber);
        mChannel.unsubscribe(EVENT_NAME_PAGE_LEAVE, mSubscriber);
        // The listener is non-null only when the page was a tab page, so unregistering happens
        // only after a registration.
        if (mMiniTabChangeListener != null) {
            iMiniAppInstance.unregisterTabChangeListener(mMiniTabChangeListener);
        }

        if (SwitchManager.isFeatureOpen("ra_6330x_component_cross_android")){
            ComponentCallbackHelper.sendComponentErrorBroadcast(this);
        }
        super.onDestroy();
    }

    private void finishPage() {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Ignores calls once the activity is no longer alive, so repeated close paths do not
        // finish twice.
        if (!isActive()) {
            return;
        }
        //这里可以直接走后台回退逻辑，不需要管动画
        if (GrayUtil.isFloatFlickerOptEnable() && !mResumed) {
            doFinish();
            return;
        }

        // 如果非关闭动画，且相距初始化时间很短的话，不再执行关闭动画
        if (System.currentTimeMillis() - mStartTime > 1000 && mFinishWithAnimator) {
            if (GrayUtil.isFloatFlickerOptEnable()) {
                // The animation is posted to the UI thread, and liveness is checked again because
                // the activity may have died before the runnable runs.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isActive()) {
                            return;
                        }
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

    private void initActiveWebView() {
        if (mWebView != null) {
            return;
        }
        // The web view is taken only from these two page types; for any other main page, mWebView
        // stays null and the scroll listener does not toggle interception.
        if (mMainPage instanceof H5PageImpl || mMainPage instanceof TheOneH5PageNode) {
            APWebView apWebView = mMainPage.getWebView();
            if (apWebView == null) {
                return;
            }
            View webView = apWebView.getView();
            if (webView != null && webView instanceof WebView) {
                mWebView = (WebView) webView;
            }
        }
    }

    /**
     * Plays the slide-out on the drag container and finishes when it ends; if loading or starting
     * the animation throws, it finishes at once so the activity still closes.
     */
    private void doFinishAfterAnim() {
        try {
            Animation animOut = AnimationUtils.loadAnimation(this, R.anim.activity_e_app_slide_bottom_out);
            animOut.setAnimationListener(new Animation.AnimationListener() {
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
            });
            // Cancels the slide-in if it is still running so the slide-out starts cleanly.
            mDragContainer.clearAnimation();
            mDragContainer.startAnimation(animOut);
        } catch (Exception e) {
            doFinish();
        }
    }

    private void doFinish() {
        // Calls the base finish directly, bypassing the checks in the overridden finish(), then
        // disables the system closing transition since the sheet's own animation has already run.
        super.finish();
        overridePendingTransition(0, 0);
    }
}

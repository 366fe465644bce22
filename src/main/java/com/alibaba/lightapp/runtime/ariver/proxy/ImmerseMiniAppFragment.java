/*
 * Hosts a mini app as an embedded fragment inside an immersive container and lets the container's
 * navigation bar control it. Instances must come from newInstance, where init stores the context
 * and app record, sets the arguments, registers a local broadcast receiver and, when the context
 * is a FragmentActivity, creates and starts a TheOneActivityHelper. Broadcasts carrying a finish
 * message go to handleClose, and minimize or maximize messages go to the IImmerseNavUICallback
 * that setImmerseCtnrUICallback stores. handleClose tears everything down. It notifies the
 * callback, unregisters the receiver, closes the active page's immersive title bar and removes the
 * app's fragments and then this one. The IImmerseContainer queries read the active page through
 * the inherited mActivityHelper, and when that fails they return null, white or false.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityHelper;
import com.alibaba.lightapp.runtime.ariver.node.TheOneH5PageNode;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.immerse.IImmerseContainer;
import com.alibaba.lightapp.runtime.immerse.IImmerseNavBar;
import com.alibaba.lightapp.runtime.immerse.IImmerseNavUICallback;
import com.alibaba.lightapp.runtime.immerse.IWebviewInnerScrollHelper;
import com.alibaba.lightapp.runtime.immerse.ImmerseCtnrUtils;
import com.alibaba.lightapp.runtime.immerse.ImmerseMiniAppNavBar;
import com.alibaba.lightapp.runtime.miniapp.plugin.TheOneRotateScreenExtension;
import com.alipay.mobile.nebulax.inside.ui.InsideEmbedAppContext;
import com.alipay.mobile.nebulax.inside.ui.InsideEmbedFragmentBase;
import com.alipay.mobile.nebulax.integration.mpaas.R;
import com.uc.webview.export.WebView;

import dingtalk.alipay.mobile.nebula.webview.APWebView;

import java.util.Set;

import taurus.AppContextHolder;
import taurus.CompatFlags;

/**
 * 小程序包裹页面
 */
public class ImmerseMiniAppFragment extends InsideEmbedFragmentBase.InsideEmbedFragment implements IImmerseContainer {
    private static final String TAG = "ImmerseMiniAppFragment";
    private RelativeLayout mRootView;
    private Context mContext;
    private RVAppRecord mRvAppRecord;
    /**
     * Holds the receiver registered in init, so that handleClose unregisters this same instance.
     */
    private BroadcastReceiver mMiniAppMsgReceiver;  // 广播接收消息
    // 方便UI效果反馈
    private IImmerseNavUICallback mImmerseNavUICallback;

    /**
     * Created only when the context given to newInstance is a FragmentActivity. For any other
     * context it stays null, and getTheOneActivityHelper returns null.
     */
    protected TheOneActivityHelper mTheOneActivityHelper;

    /**
     * Context, app record, receiver and helper are all set up here through init and not in any
     * lifecycle callback, so an instance built with the plain constructor has none of them.
     */
    public static ImmerseMiniAppFragment newInstance(Context context, RVAppRecord rvAppRecord, Bundle params) {
        ImmerseMiniAppFragment immerseMiniAppFragment = new ImmerseMiniAppFragment();
        immerseMiniAppFragment.init(context, rvAppRecord, params);
        return immerseMiniAppFragment;
    }

    private void init(Context context, RVAppRecord rvAppRecord, Bundle params) {
        this.mContext = context;
        this.mRvAppRecord = rvAppRecord;

        setArguments(params); // set arguments first;
        // 避免一次性退出多个小程序
        if (SwitchManager.isFeatureOpen("ra_6545x_immerse_mini_exit_android") && rvAppRecord != null) {
            // With the switch on and a non-null record, this receiver acts only on broadcasts
            // tagged with this app's id, so closing one app leaves other immersive apps running.
            // With the switch off or a null record, every instance acts on every broadcast on the
            // channel.
            initBroadcastWithAppId(rvAppRecord.getAppId());
        } else {
            initBroadcast();
        }
        // The helper is created after the receiver is registered; both happen before the fragment
        // is attached.
        initTheOneActivityHelper();

    }

    /**
     * Registers a receiver on the shared channel that ignores any appId extra, so a single finish
     * broadcast closes every instance registered this way.
     */
    private void initBroadcast() {
        // 接收点击 外层关闭单个导航栏，关闭所有实例的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_key_immerse_action_app_channel");
        mMiniAppMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                final String action = intent.getAction();
                if ("intent_key_immerse_action_app_channel".equals(action)) {
                    String msg = intent.getStringExtra("immerse_app_msg_key");
                    ImmerseCtnrUtils.immerseTrace(TAG , " onReceive; action:",action,
                            " msg:",msg);
                    // A missing message extra or an unrecognized message value is ignored.
                    if (msg != null) {
                        switch (msg) {
                            case "immerse_app_finish":
                                // Finish runs the full close, which also unregisters this
                                // receiver, so later broadcasts no longer reach this instance.
                                ImmerseMiniAppFragment.this.handleClose();
                                break;
                            case "immerse_app_minimize":
                                ImmerseMiniAppFragment.this.doUICallbackMin();
                                break;
                            case "immerse_app_maximize":
                                ImmerseMiniAppFragment.this.doUICallbackMax();
                                break;
                        }

                    }
                }
            }
        };
        // LocalBroadcastManager优于其单独的BroadCastReceiver，提供保密(本app才可见)，安全(不能发送/接受其他程序的同名广播)和效率优势。
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplication()).registerReceiver(mMiniAppMsgReceiver, filter);
    }

    /**
     * 根据appId过滤，只影响当前小程序资源，防止资源释放错误
     *
     * @param appId
     */
    private void initBroadcastWithAppId(final String appId) {
        // 接收点击 外层关闭单个导航栏，关闭所有实例的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_key_immerse_action_app_channel");
        mMiniAppMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                final String action = intent.getAction();
                if ("intent_key_immerse_action_app_channel".equals(action)) {
                    // 过滤掉非本小程序资源
                    if (!TextUtils.isEmpty(appId) && appId.equals(intent.getStringExtra("appId"))) {
                        // Reached only when the captured appId is non-empty and equal to the
                        // intent's appId extra. For example, an intent for another app, or a null
                        // or empty appId captured at init, leaves this receiver silent.
                        String msg = intent.getStringExtra("immerse_app_msg_key");
                        ImmerseCtnrUtils.immerseTrace(TAG , " onReceive; action:",action,
                        " msg:",msg);
                        if (msg != null) {
                            switch (msg) {
                                case "immerse_app_finish":
                                    ImmerseMiniAppFragment.this.handleClose();
                                    break;
                                case "immerse_app_minimize":
                                    ImmerseMiniAppFragment.this.doUICallbackMin();
                                    break;
                                case "immerse_app_maximize":
                                    ImmerseMiniAppFragment.this.doUICallbackMax();
                                    break;
                            }

                        }
                    }
                }
            }
        };
        // LocalBroadcastManager优于其单独的BroadCastReceiver，提供保密(本app才可见)，安全(不能发送/接受其他程序的同名广播)和效率优势。
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplication()).registerReceiver(mMiniAppMsgReceiver, filter);
    }
    /**
     * Does nothing for a context that is not a FragmentActivity. doubleCheckFrameworkStatus is
     * called before onCreate on the new helper.
     */
    private void initTheOneActivityHelper() {
        if (mContext instanceof FragmentActivity) {
            mTheOneActivityHelper = new TheOneActivityHelper((FragmentActivity) mContext);
            mTheOneActivityHelper.doubleCheckFrameworkStatus();
            mTheOneActivityHelper.onCreate();
        }
    }

    /**
     * Skipped when no UI callback is set, so a minimize broadcast that arrives before
     * setImmerseCtnrUICallback has no effect; maximize behaves the same way below.
     */
    private void doUICallbackMin() {
        if (mImmerseNavUICallback != null) {
            ImmerseCtnrUtils.immerseTrace(TAG," doUICallbackMin");
            mImmerseNavUICallback.onMinimize();
        }
    }

    private void doUICallbackMax() {
        if (mImmerseNavUICallback != null) {
            ImmerseCtnrUtils.immerseTrace(TAG," doUICallbackMax");
            mImmerseNavUICallback.onMaximize();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        unregisterMiniAppMsgReceiver();
        super.onDestroy();
    }

    private void unregisterMiniAppMsgReceiver() {
        if (mMiniAppMsgReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplication()).unregisterReceiver(mMiniAppMsgReceiver);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the content in a transparent, full-size RelativeLayout, so anything behind the
        // fragment shows through wherever the inflated layout does not draw.
        mRootView = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(lp);
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without attaching to the container, so it can be added at index 0 of the
        // wrapper with its own full-width, wrap-height RelativeLayout params.
        View rootLayout = inflater.inflate(R.layout.layout_nebulax_main, container,
                false);
        mRootView.addView(rootLayout, 0, relativeLayout);
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When rotation is blocked, the configuration change is ignored entirely after the base
        // handling.
        if (CompatFlags.isRotateBlocked()) {
            return;
        }
        if (SwitchManager.isFeatureOpen("ra_6535x_mini_rotate_fix_android")) {
            // The rotate extension's static flag is read once. Only when it is false does a
            // landscape or portrait change close the container and then request that orientation
            // on the activity; undefined orientations are ignored.
            final boolean sMiniRotateInvoke = TheOneRotateScreenExtension.sMiniRotateInvoke;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                    newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!sMiniRotateInvoke) {
                    // Both tasks are posted to the main thread, the close at once and the
                    // orientation request 300 ms later, so the close is queued to run first.
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            handleClose();
                        }
                    });
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).setRequestedOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Exposes the ActivityHelper inherited from the embed fragment base; handleClose and the
     * container queries reach the running App through it.
     */
    public ActivityHelper getActivityHelper() {
        return mActivityHelper;
    }

    public RVAppRecord getRvAppRecord() {
        return mRvAppRecord;
    }

    public TheOneActivityHelper getTheOneActivityHelper() {
        return mTheOneActivityHelper;
    }

    // implements IImmerseContainer

    @Override
    public void setImmerseCtnrUICallback(IImmerseNavUICallback immerseCtnrUICallback) {
        // The stored callback receives onClose, onMinimize and onMaximize. Setting null turns
        // those notifications off, and a new value replaces the old one.
        this.mImmerseNavUICallback = immerseCtnrUICallback;
    }

    @Override
    public void handleClose() {
        ImmerseCtnrUtils.immerseTrace(TAG,"ImmerseWebViewFragment handleClose");
        // The callback is told before any teardown, while the app and its fragments still exist.
        if (mImmerseNavUICallback != null) {
            mImmerseNavUICallback.onClose();
        }
        // 注销广播
        unregisterMiniAppMsgReceiver();

        // Skipped when there is no helper or no running app, in which case only this fragment is
        // removed below.
        if (mActivityHelper != null && mActivityHelper.getApp() != null) {
            App app = mActivityHelper.getApp();
            AppContext appContext = app.getAppContext();
            Page activePage = app.getActivePage();
            if (activePage != null && activePage.getPageContext() != null) {
                TitleBar titleBar = activePage.getPageContext().getTitleBar();
                // Only a title bar of the immersive mini app type is told to close; other title
                // bars are left as they are.
                if (titleBar instanceof ImmerseMiniAppNavBar) {
                    ((ImmerseMiniAppNavBar) titleBar).handleClose();
                }
            }
            // 释放fragment
            if (appContext instanceof InsideEmbedAppContext) {
                InsideEmbedAppContext appCtx = (InsideEmbedAppContext) appContext;
                // All RVFragments tracked by the embed app context are removed in one transaction.
                // It is committed allowing state loss, so the commit goes ahead even after the
                // activity has saved its state.
                Set<RVFragment> rvFragmentSet = appCtx.getFragmentManager().getFragments();
                if (mContext instanceof FragmentActivity) {
                    FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                    FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                    for (Fragment fragment : rvFragmentSet) {
                        beginTransaction.remove(fragment);
                    }
                    beginTransaction.commitAllowingStateLoss();
                }

            }

        }
        // This fragment is removed in its own transaction, and any Throwable from that removal is
        // swallowed.
        if(mContext instanceof FragmentActivity){
            try {
                FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                beginTransaction.remove(this);
                beginTransaction.commitAllowingStateLoss();
            }catch (Throwable e){
            }
        }
    }

    /**
     * Titles are not applied by this container, so the call has no effect.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public WebView getImmerseWebView() {
        try {
            // A null helper or app throws here; the catch below turns that into the logged null
            // result.
            Page activePage = mActivityHelper.getApp().getActivePage();
            if (activePage instanceof TheOneH5PageNode) {
                APWebView apWebView = ((TheOneH5PageNode) activePage).getWebView();
                if (apWebView == null) {
                    return null;
                }
                View coreView = apWebView.getView();
                // Returns only a core view that is a WebView. Any other page type or view type, or
                // any failure, logs and returns null.
                if (coreView != null && coreView instanceof WebView) {
                    return (WebView) coreView;
                }
            }
        } catch (Throwable t) {
            // ignore
        }
        ImmerseCtnrUtils.immerseTrace(TAG," getImmerseWebView is null!");
        return null;
    }

    /**
     * Container maximize and minimize requests are accepted but do nothing here; UI reactions come
     * through the broadcast path instead.
     */
    @Override
    public void handleCtnrMaximize() {
        // TODO 扩展点
    }

    @Override
    public void handleCtnrMinimize() {
        // TODO 扩展点
    }

    @Override
    public int getCtnrNavBarBackgroundColor() {
        try {
            // A null anywhere along helper, app, page or page context throws and is caught, so the
            // result falls back to white.
            Page page = mActivityHelper.getApp().getActivePage();
            TitleBar titleBar = page.getPageContext().getTitleBar();
            if (titleBar instanceof IImmerseNavBar) {
                return ((IImmerseNavBar) titleBar).getCtnrNavBarBackgroundColor();
            }
        } catch (Throwable t) {
            // ignore
        }
        ImmerseCtnrUtils.immerseTrace(TAG," getCtnrNavBarBackgroundColor default");
        return Color.WHITE;
    }

    /**
     * A web view that implements the inner-scroll helper answers directly, and being not at its
     * inner top means it can scroll to top. Otherwise the core view is asked whether it can scroll
     * up (direction -1). With no web view or no core view the answer is false.
     */
    @Override
    public boolean canScrollToTop() {
        WebView webView = getImmerseWebView();
        if (webView instanceof IWebviewInnerScrollHelper) {
            return !((IWebviewInnerScrollHelper) webView).isCurrentScrollTopInner();
        } else if (webView != null) {
            View coreView = webView.getCoreView();
            if (coreView == null) {
                return false;
            }
            return coreView.canScrollVertically(-1);
        }
        return false;
    }
}

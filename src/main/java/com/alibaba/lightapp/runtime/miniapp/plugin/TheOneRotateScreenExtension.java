/*
 * Serves the rotateView and resetView bridge actions on the UI thread for pages whose app context
 * is an Activity. rotateView shows or hides the status bar through the window fullscreen flag,
 * shows or hides the title bar content and requests landscape or reverse landscape. resetView
 * restores the status bar and title bar and requests portrait. When a feature switch is on, both
 * also tell an immersive nav bar to switch to its maximized full-screen type or its minimized
 * original type after a delay. The static sMiniRotateInvoke flag records that rotateView ran with
 * the switch on.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.ariver.view.TheOneTitleBar;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.immerse.ImmerseMiniAppNavBar;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.plugin.device.Screen;

import dingtalk.alipay.mobile.h5container.api.H5EventFilter;

import taurus.MainThreadHandler3;

public class TheOneRotateScreenExtension implements BridgeExtension {
    private static final String TAG = TheOneRotateScreenExtension.class.getName();

    private static final String ACTION_ROTATEVIEW = "rotateView";
    private static final String ACTION_RESETVIEW = "resetView";
    /**
     * Static and public, so it is shared by all instances. Only rotateView sets it, with the
     * switch on; resetView does not clear it, and only onFinalized resets it.
     */
    public static boolean sMiniRotateInvoke = false;

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
        sMiniRotateInvoke = false;
    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Registers the same two action names that the annotated methods serve.
     */
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(ACTION_ROTATEVIEW);
        filter.addAction(ACTION_RESETVIEW);
    }

    /*
    * Rotates the screen to landscape and shows or hides the status bar and the title bar
    */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse rotateView(@BindingNode(Page.class) Page page, @BindingNode(App.class) App app, @BindingParam(value = "showStatusBar") boolean showStatusBar,
                                     @BindingParam(value = "showNavBar") boolean showNavBar, @BindingParam("clockwise") boolean clockwise) {
        // The app context must hold an Activity; otherwise nothing changes and UNKNOWN_ERROR is
        // returned.
        if (app != null && app.getAppContext() != null && app.getAppContext().getContext() instanceof Activity) {
            Activity activity = (Activity) app.getAppContext().getContext();

            if (showStatusBar) {
                showStatusBar(activity);
            } else {
                hideStatusBar(activity);
            }

            setTitlebarVisible(showNavBar, page);

            // clockwise true requests SCREEN_ORIENTATION_LANDSCAPE; false requests
            // SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
            activity.setRequestedOrientation(clockwise ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

            // The immersive nav-bar change and the static flag depend on this feature switch. With
            // it off, only the bars and orientation change.
            if (SwitchManager.isFeatureOpen("ra_6535x_immerse_rotate_android")) {
                trySetImmerseCtnrType(activity, page, "full_screen");
                sMiniRotateInvoke = true;
            }

            return BridgeResponse.SUCCESS;
        } else {
            MiniLogger.traceApi(TAG, "only support in standard miniapp");
            return BridgeResponse.UNKNOWN_ERROR;
        }
    }

    /*
    * Restores the status bar, the title bar and portrait orientation
    */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse resetView(@BindingNode(Page.class) Page page, @BindingNode(App.class) App app) {
        // Same Activity requirement as rotateView; otherwise UNKNOWN_ERROR with no changes.
        if (app != null && app.getAppContext() != null && app.getAppContext().getContext() instanceof Activity) {
            Activity activity = (Activity) app.getAppContext().getContext();

            //Show the status bar
            showStatusBar(activity);

            // Always shows the title bar content, whatever rotateView set.
            setTitlebarVisible(true, page);

            //move back to portrait mode
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Returns the immersive nav bar to its original type under the same switch, but leaves
            // sMiniRotateInvoke unchanged.
            if (SwitchManager.isFeatureOpen("ra_6535x_immerse_rotate_android")) {
                trySetImmerseCtnrType(activity, page, "half_screen");
            }

            return BridgeResponse.SUCCESS;
        } else {
            MiniLogger.traceApi(TAG, "only support in standard miniapp");
            return BridgeResponse.UNKNOWN_ERROR;
        }
    }

    private void showStatusBar(Activity activity) {
        if (activity.getWindow() != null) {
            // Clearing FLAG_FULLSCREEN brings the status bar back; nothing happens when the window
            // is null.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        MiniLogger.traceApi(TAG, "showStatusBar");
    }

    private void hideStatusBar(Activity activity) {
        if (activity.getWindow() != null) {
            // The mask equals the value, so only the fullscreen bit is turned on and other window
            // flags are kept.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        MiniLogger.traceApi(TAG, "hideStatusBar");
    }

    /**
     * Returns null unless the page context's title bar is a TheOneTitleBar, which makes both
     * callers do nothing.
     */
    private TheOneTitleBar getTitleBar(Page page) {
        if (page == null || page.getPageContext() == null) {
            return null;
        }

        TitleBar titleBar = page.getPageContext().getTitleBar();
        if (titleBar instanceof TheOneTitleBar) {
            return (TheOneTitleBar) titleBar;
        }

        return null;
    }

    private void setTitlebarVisible(boolean showNavBar, Page page) {
        TheOneTitleBar titleBar = getTitleBar(page);
        // Any missing link in the title bar, title view or content view chain makes this a silent
        // no-op. GONE also frees the bar's layout space.
        if (titleBar != null && titleBar.getTheOneTitleView() != null && titleBar.getTheOneTitleView().getContentView() != null) {
            titleBar.getTheOneTitleView().getContentView().setVisibility(showNavBar ? View.VISIBLE : View.GONE);
            MiniLogger.traceApi(TAG, "setTitlebarVisible " + showNavBar);
        }
    }

    /**
     * Acts only when the title bar is an ImmerseMiniAppNavBar. The nav-bar calls are posted with
     * Screen.sRotateTypeChangeDelay, so they run after the orientation request that the callers
     * make just before.
     */
    private void trySetImmerseCtnrType(Activity activity, Page page, String containerType) {
        TheOneTitleBar titleBar = getTitleBar(page);
        if (titleBar instanceof ImmerseMiniAppNavBar) {
            final ImmerseMiniAppNavBar navBar = (ImmerseMiniAppNavBar) titleBar;
            // Only "full_screen" and "half_screen" are handled; any other value does nothing.
            switch (containerType) {
                case "full_screen":
                    MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navBar.handleActionMaximize();
                            navBar.handleUIFullScreenType();
                        }
                    }, Screen.sRotateTypeChangeDelay);
                    break;
                case "half_screen":
                    // The status bar background color is set at once, ahead of the delayed
                    // minimize, and only for BaseUIActivity hosts.
                    if (activity instanceof BaseUIActivity) {
                        ((BaseUIActivity) activity).setImmersiveStatusBarBackgroundColor(ContextCompat.getColor(activity, R.color.bottom_sheet_floating_window_bg_dark));
                    }
                    MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navBar.handleActionMinimize();
                            navBar.handleUIOriginalType();
                        }
                    }, Screen.sRotateTypeChangeDelay);
                    break;
            }
        }
    }
}

/*
 * Wires a web-view page's immersive navigation bar together. The constructor builds a controller
 * that performs back, close, minimize and maximize. It also builds a standard bar view, which is
 * given this object, and a data model, but the data model only when the immersive full-screen gray
 * check passes. Button presses arrive as handle* calls, which adjust the view or data model,
 * forward to the controller and then notify the UI callback if one is set. The current
 * RimetWebView reports each finished page so the back button follows canGoBack, and
 * updateImmerseNavBarByUrl reads URL markers to recolor the bar and disable buttons.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragmentV4;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

import taurus.StringUtils2;

/**
 * webview导航栏
 */
public class ImmerseWebViewNavBar implements IImmerseNavBar {

    private static final String TAG = "ImmerseWebViewNavBar";
    protected BaseRuntimeFragmentV4 mFragment;
    private Context mCtx;
    private IImmerseNavBarView      mBarView;
    /**
     * Null unless the gray check passed at construction; handleBack writes to it only under that
     * same check.
     */
    private ImmerseNavBarDataModel mNavBarDataModel;
    private IImmerseNavController   mController;
    /**
     * Set by setUICallback and may stay null, so each action handler notifies it only when
     * present.
     */
    private IImmerseNavUICallback   mUICallback;

    public ImmerseWebViewNavBar(Context ctx, BaseRuntimeFragmentV4 aFragment) {
        mCtx = ctx;
        mFragment = aFragment;
        // Runs in the constructor because most handlers use mController and mBarView without a
        // null check.
        initNavBar();
    }

    /**
     * 初始化导航栏
     */
    private void initNavBar() {
        mController = new ImmerseWebviewNavController(mFragment, mCtx);
        // 导航栏view初始化
        mBarView = new ImmerseStandardNavBarView(mCtx, this);


        if (GrayUtil.checkImmerseFullScreenOpen()) {
            // 沉浸灰度开启时才创建数据对象
            mNavBarDataModel = new ImmerseNavBarDataModel();
        }
        if (mFragment != null) {
            WebView currentWebView = mFragment.getCurrentWebView();
            // Only a RimetWebView exposes the go-back hook; other WebView types leave the back
            // button unchanged by page loads.
            if (currentWebView instanceof RimetWebView) {
                ((RimetWebView) currentWebView).setmImmerseGoBackCallback(new ImmerseGoBackCallback() {
                    @Override
                    public void onPageFinished(boolean canGoBack) {
                        ImmerseCtnrUtils.immerseTrace(TAG,
                            "currentWebView url:", ((RimetWebView) currentWebView).getUrl(), "; canGoBack : " , canGoBack);
                        // Passes canGoBack straight to the view on every finished page.
                        mBarView.showBackButton(canGoBack);
                    }
                });
            }
        }
    }

    /**
     * URL seen at the previous handleBack, compared at the next one to detect a back press that
     * did not leave the page.
     */
    private String mLastBackUrl;
    @Override
    public void handleBack() {
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleBack");
        if (GrayUtil.checkImmerseFullScreenOpen()) {
            //后退时当前url与上次后退时的url相同，需要显式展示close按钮
            if (mFragment != null) {
                WebView currentWebView = mFragment.getCurrentWebView();
                if (currentWebView instanceof RimetWebView) {
                    String rimetCurrentUrl = ((RimetWebView) currentWebView).getRimetCurrentUrl();
                    ImmerseCtnrUtils.immerseTrace(TAG, "do handleBack checkForceShowBack, "
                            + "rimetCurrentUrl: ", rimetCurrentUrl, " mLastBackUrl: ", mLastBackUrl);
                    if (!TextUtils.isEmpty(rimetCurrentUrl)) {
                        // Two presses in a row while the current URL keeps the same value make
                        // force true on the second press and show close; any different URL resets
                        // the flag to false.
                        boolean force = rimetCurrentUrl.equals(mLastBackUrl);
                        mNavBarDataModel.mForceShowClose = force;
                        if (force) {
                            mBarView.showCloseButton(true);
                        }
                    }
                    // Recorded even when empty, so an empty URL makes the next comparison false.
                    mLastBackUrl = rimetCurrentUrl;
                }
            }
        }

        // Runs whatever the gray switch or web-view type; the check above comes first so it reads
        // the URL of the page being left.
        mController.doBack();
    }

    @Override
    public void handleClose() {
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleClose");
        mController.doClose();
        // The controller has already acted before the callback is told, and
        // checkMainThreadDebugMode runs just before the callback.
        if (mUICallback != null) {
            ImmerseCtnrUtils.checkMainThreadDebugMode();
            mUICallback.onClose();
        }
    }

    @Override
    public void handleActionMinimize() {
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleActionMinimize");
        mController.doMinimize();
        if (mUICallback != null) {
            ImmerseCtnrUtils.checkMainThreadDebugMode();
            mUICallback.onMinimize();
        }
    }

    @Override
    public void handleActionMaximize() {
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleActionMaximize");
        mController.doMaximize();
        if (mUICallback != null) {
            ImmerseCtnrUtils.checkMainThreadDebugMode();
            mUICallback.onMaximize();
        }
    }

    @Override
    public void handleUIMinimize() {
        // UI-only variants change the bar view's layout and never call the controller, unlike the
        // handleAction* methods.
        mBarView.showMinimizeType();
    }

    @Override
    public void handleUIMaximize() {
        mBarView.showMaximizeType();
    }

    @Override
    public void handleUIFullScreenType() {
        mBarView.showFullScreenType();
    }

    @Override
    public void handleUIOriginalType() {
        mBarView.showOriginalType();
    }

    @Override
    public void handleRightClickForShare() {
        if(mFragment != null){
            // target=panel is the only business data handed to the fragment's share handling.
            Bundle bizData = new Bundle();
            bizData.putString("target", "panel");
            mFragment.handleRightClickForShare(bizData);
        }
    }

    @Override
    public void dispatchEvent(String event, JSONObject params) {
        if(mFragment != null){
            mFragment.dispatchEvent(event, params);
        }
    }

    @Override
    public ImmerseNavBarDataModel getNavBarDataModel() {
        return mNavBarDataModel;
    }

    @Override
    public IImmerseNavBarView getImmerseBarView() {
        return mBarView;
    }

    @Override
    public void setTitle(String title) {
        mBarView.setTitle(title);
    }

    @Override
    public void setUICallback(IImmerseNavUICallback callback) {
        this.mUICallback = callback;
    }

    @Override
    public View getContentView() {
        if(mBarView != null){
            return mBarView.getContentView();
        }
        return null;
    }

    @Override
    public int getCtnrNavBarBackgroundColor() {
        if(mBarView != null){
            return mBarView.getCtnrNavBarBackgroundColor();
        }
        // White is the fallback color when no bar view exists.
        return Color.WHITE;
    }

    @Override
    public void setActionBarVisibility(boolean visible) {
        if(mBarView != null){
            mBarView.setActionBarVisibility(visible);
        }
    }

    public void updateImmerseNavBarByUrl(String url) {
        // The color is updated only for a non-empty URL; the button check runs only under the
        // feature switch and ignores empty URLs itself.
        if (!TextUtils.isEmpty(url)) {
            changeActionBarBackgroundColor(url);
        }
        if (SwitchManager.isFeatureOpen("ra_6530x_immerse_config_android")) {
            changeActionBarButtonEnable(url);
        }
    }

    /**
     * 根据当前url控制分享、放大按钮是否可用
     */
    private void changeActionBarButtonEnable(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle data = new Bundle();
            // Each flag is a plain substring test, so dd_share=false anywhere in the URL, even
            // inside another parameter's value, disables sharing.
            data.putBoolean("noShareKey", url.contains("dd_share=false"));
            data.putBoolean("noAmplifyKey", url.contains("dd_amplify=false"));
            mBarView.updateButtonDisable(data);
        }

    }

    /**
     * 根据当前url控制背景颜色值的运行时下发
     */
    private void changeActionBarBackgroundColor(final String url) {
        // Stays empty when the marker is absent, the URI is opaque or parsing throws, and that
        // empty value still reaches updateViewColor.
        String colorValue = "";
        try {
            if (url.contains("dd_nav_bgcolor")) {
                Uri uri = Uri.parse(url);
                // getQueryParameter works only on hierarchical URIs, so opaque ones are skipped.
                if (!uri.isOpaque()) {
                    colorValue = StringUtils2.concat("#", uri.getQueryParameter("dd_nav_bgcolor"));
                }
            }
        } catch (Throwable thr) {
        }
        if (!TextUtils.isEmpty(colorValue)) {
            // A trailing slash is dropped: dd_nav_bgcolor=FF0000/ first gives #FF0000/, which
            // becomes #FF0000.
            if (colorValue.endsWith("/")) {
                colorValue = colorValue.substring(0, colorValue.length() - 1);
            }
        }
        mBarView.updateViewColor(colorValue);
    }


    //页面加载完毕的回调，检查当前是否允许展示返回按钮
    public interface ImmerseGoBackCallback{
        /**
         * Called by RimetWebView when a page finishes loading, with whether it can go back.
         */
        void onPageFinished(boolean canGoBack);
    }
}

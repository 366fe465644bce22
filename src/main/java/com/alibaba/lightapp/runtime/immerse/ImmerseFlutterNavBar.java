/*
 * Drives an immersive navigation bar for a Flutter page. The constructor builds an
 * ImmerseStandardNavBarView that calls back into this object, and later calls either forward UI
 * state changes to that view or pass close, minimize and maximize on to the registered
 * IImmerseNavUICallback. Query markers in the page URL set the bar's background color and which
 * buttons are disabled. Sharing and event dispatch go through the share and Flutter interfaces,
 * and only when a fragment was supplied.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.dingtalk.flutterinterface.FlutterInterface;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.sharebase.model.ShareTitleInfoModel;
import com.alibaba.laiwang.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import org.json.JSONObject;

import taurus.StringUtils2;

public class ImmerseFlutterNavBar implements IImmerseNavBar {

    private static final String TAG = "ImmerseWebViewNavBar";
    private final Context mCtx;
    protected Fragment mFragment;
    /**
     * Created by initNavBar during construction, so every method can use it right after the
     * constructor returns.
     */
    private IImmerseNavBarView mBarView;
    /**
     * Stays null unless the immerse full-screen gray check passes in initNavBar, so
     * getNavBarDataModel can return null.
     */
    private ImmerseNavBarDataModel mNavBarDataModel;
    /**
     * Null until setUICallback is called; the close, minimize and maximize handlers then only log
     * the trace.
     */
    private IImmerseNavUICallback mUICallback;
    private String mUrl;

    public ImmerseFlutterNavBar(Context ctx, String url, Fragment fragment) {
        this.mCtx = ctx;
        this.mFragment = fragment;
        this.mUrl = url;
        // Must run in the constructor: the update, title and handle methods dereference mBarView
        // without a null check.
        initNavBar();
    }

    /**
     * The color update runs only for a non-empty URL. The button update is gated only by the
     * feature switch, but changeActionBarButtonEnable ignores empty URLs itself.
     */
    public void updateImmerseNavBarByUrl(String url){
        if (!TextUtils.isEmpty(url)) {
            //根据URL参数设置导航栏背景色
            changeActionBarBackgroundColor(url);
        }
        if (SwitchManager.isFeatureOpen("ra_6530x_immerse_config_android")) {
            changeActionBarButtonEnable(url);
        }
    }

    private void changeActionBarButtonEnable(String url){
        if(!TextUtils.isEmpty(url)){
            String shareNoShareKey = "dd_share=false";
            boolean noShare = url.contains(shareNoShareKey);

            String amplifyNoShareKey = "dd_amplify=false";
            boolean noAmButton = url.contains(amplifyNoShareKey);

            Bundle extras = new Bundle();
            extras.putBoolean("noShareKey", noShare);
            extras.putBoolean("noAmplifyKey", noAmButton);

            mBarView.updateButtonDisable(extras);
        }
    }

    private void changeActionBarBackgroundColor(String url){
        String colorByUrl = "";
        try{
            // The cheap substring test skips URI parsing for URLs that cannot carry the parameter.
            if (url.contains("dd_nav_bgcolor")) {
                Uri uri = Uri.parse(url);
                // Android's Uri.getQueryParameter throws on opaque URIs such as "mailto:x", so
                // those are skipped and the color stays empty.
                if (!uri.isOpaque()) {
                    String bgColor = uri.getQueryParameter("dd_nav_bgcolor");
                    colorByUrl = StringUtils2.concat(new String[]{"#",bgColor});
                }
            }
        }catch (Throwable t){

        }

        // A value captured before a trailing slash, such as "ff0000/", becomes "#ff0000" here.
        if (!TextUtils.isEmpty(colorByUrl) && colorByUrl.endsWith("/")){
            colorByUrl = colorByUrl.substring(0,colorByUrl.length()-1);
        }
        mBarView.updateViewColor(colorByUrl);
    }

    private void initNavBar() {
        mBarView = new ImmerseStandardNavBarView(mCtx, this);
        if (GrayUtil.checkImmerseFullScreenOpen()) {
            mNavBarDataModel = new ImmerseNavBarDataModel();
        }
    }

    @Override
    public void handleBack() {
        // Only records a trace; this bar performs no back navigation and does not notify the UI
        // callback.
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleBack");
    }

    @Override
    public void handleClose() {
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleClose");
        if (mUICallback != null) {
            // The main-thread debug check runs just before the callback, so the callback is
            // invoked on the caller's thread.
            ImmerseCtnrUtils.checkMainThreadDebugMode();
            mUICallback.onClose();
        }
    }

    @Override
    public void handleActionMinimize() {
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleActionMinimize");
        if (mUICallback != null) {
            ImmerseCtnrUtils.checkMainThreadDebugMode();
            mUICallback.onMinimize();
        }
    }

    @Override
    public void handleActionMaximize() {
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleActionMaximize");
        if (mUICallback != null) {
            ImmerseCtnrUtils.checkMainThreadDebugMode();
            mUICallback.onMaximize();
        }
    }

    @Override
    public void handleUIMinimize() {
        // The handleUI methods only switch the view's display mode; unlike the handleAction
        // methods, they never reach mUICallback.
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
        // Without a fragment there is no activity to host the share manager, so the click does
        // nothing.
        if (mFragment != null) {
            ShareTitleInfoModel titleInfoModel = new ShareTitleInfoModel();
            titleInfoModel.title = "分享Flutter页面";
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle("Flutter页面");
            shareInfo.setLinkUrl(mUrl);
            Bundle bundle = new Bundle();
            // The share call receives only mUrl and an empty bundle.
            ShareReverseInterface.getInterfaceImpl().newShareManager(mFragment.getActivity(), null).onEvent(mUrl ,bundle);
        }
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject data) {
        // The fragment only gates the call; the event goes to the global Flutter interface and is
        // not routed through the fragment.
        if (mFragment != null) {
            FlutterInterface.getInterfaceImpl().dispatchEvent(eventName, data);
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
    public void setUICallback(IImmerseNavUICallback uiCallback) {
        this.mUICallback = uiCallback;
    }

    @Override
    public View getContentView() {
        if (mBarView != null) {
            return mBarView.getContentView();
        }
        return null;
    }

    @Override
    public int getCtnrNavBarBackgroundColor() {
        if (mBarView != null) {
            return mBarView.getCtnrNavBarBackgroundColor();
        }
        // White is the fallback color when no bar view exists.
        return Color.WHITE;
    }

    @Override
    public void setActionBarVisibility(boolean visible) {
        if (mBarView != null) {
            mBarView.setActionBarVisibility(visible);
        }
    }

    /**
     * Callback that receives whether the page can go back once it has finished loading.
     */
    public interface ImmerseGoBackCallback {
        void onPageFinished(boolean canGoBack);
    }

}

/*
 * Adapts the immersive standard navigation bar to the TitleView interface so it can be used
 * wherever a title view is expected. At construction it picks the full-screen or the original
 * layout from the nav bar's data model. After that, only two TitleView methods do real work:
 * getContentView returns the inherited content view, and resetTitleColor recolours through
 * updateViewColor behind a feature switch. Every other TitleView setter does nothing and every
 * other getter returns null, so callers cannot get titles, option menus or dividers from this
 * view.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.view.baseinterface.TitleView;
import com.alibaba.lightapp.runtime.feature.SwitchManager;

public class ImmerseMiniStandardNavBarView extends ImmerseStandardNavBarView implements TitleView {

    public ImmerseMiniStandardNavBarView(Context context, IImmerseNavBar navBar) {
        super(context, navBar);
        // Runs after super, so the layout choice is applied on top of whatever the superclass
        // constructor set up.
        changeUIType(context, navBar);
    }

    private void changeUIType(Context context, IImmerseNavBar navBar) {
        // When navBar or its data model is null, neither layout is applied and the superclass
        // setup stays; ImmerseWebViewNavBar creates a model only when the full-screen gray switch
        // is on.
        if (navBar != null) {
            ImmerseNavBarDataModel dataModel = navBar.getNavBarDataModel();
            if (dataModel != null) {
                String status = dataModel.mDisplayStatus;
                // Only the exact value full_screen selects the full-screen layout; the default
                // half_screen, any other string or an empty one falls back to the original layout.
                if (!TextUtils.isEmpty(status) && status.equals(ImmerseNavBarDataModel.DisplayStatus.STATUS_FULL_SCREEN)) {
                    showFullScreenType();
                } else {
                    showOriginalType();
                }
            }
        }
    }

    @Override
    public View getContentView() {
        return mNavBarContentView;
    }

    @Override
    public void resetTitleColor(int resId) {
        // Without this switch the call is ignored and the title colour is left as it was.
        if (SwitchManager.isFeatureOpen("ra_6530x_immerse_config_android")) {
            updateViewColor(resId, true);
        }
    }

    @Override
    public void setTitleTextColor(int color) {
    }

    @Override
    public void setPage(Page page) {
    }

    @Override
    public void setImgTitle(Bitmap bitmap, String url) {
    }

    @Override
    public void setImgTitle(Bitmap bitmap) {
    }

    @Override
    public TextView getMainTitleView() {
        // Returns null like the other view getters in this class, so callers need a null check.
        return null;
    }

    @Override
    public void setSubTitle(String subTitle) {
    }

    @Override
    public TextView getSubTitleView() {
        return null;
    }

    @Override
    public void setBackCloseButtonImage(String icon) {
    }

    @Override
    public View getPopAnchor() {
        return null;
    }

    @Override
    public void setOptionType(OptionType type) {
    }

    @Override
    public void setOptionType(OptionType type, int alias, boolean isContain) {
    }

    @Override
    public void setButtonIcon(Bitmap buttonIcon, int inputIndex) {
    }

    @Override
    public void setOptionMenuBadge(JSONObject params) {
    }

    @Override
    public void showCloseButton(boolean show) {
    }

    @Override
    public void performLastSegItemChecked(boolean isNeedAnimation) {
    }

    @Override
    public void showTitleLoading(boolean show) {
    }

    @Override
    public void releaseViewList() {
    }

    @Override
    public void showTitleDisclaimer(boolean show) {
    }

    @Override
    public void setOptionMenu(String button, String icon, String showType, boolean reset, String filter, boolean hasMore, JSONArray menuData, String checkUrl, String dataUrl, String resultCb, JSONObject params) {
    }

    @Override
    public void showOptionMenu(boolean show) {
    }

    @Override
    public void removeOptionMenuBadge(JSONObject params) {
    }

    @Override
    public View getOptionMenuContainer() {
        return null;
    }

    @Override
    public void showOptionMenuRedDot(JSONObject params) {
    }

    @Override
    public void hideOptionMenuRedDot(JSONObject params) {
    }

    @Override
    public ColorDrawable getContentBackgroundView() {
        return null;
    }

    @Override
    public View getDivider() {
        return null;
    }

    @Override
    public void openTranslucentStatusBarSupport(int statusBarHeight) {
    }

    @Override
    public void initTitleSegControl(JSONObject params) {
    }

    @Override
    public void switchToBlueTheme() {
    }

    @Override
    public void enableTitleSegControl(boolean enable) {
    }

    @Override
    public void switchToWhiteTheme() {
    }

    @Override
    public void expandTitleBarTop() {
    }
}

/*
 * Base of the title views of the mini-app (TheOne) container (TheOneStandardTitleView): it inflates
 * the nav bar (the_one_title_bar: back, title and subtitle, the page's option menu, more and close),
 * holds the activity, the page it is attached to (mCurrentPage, and the same page as the H5 page that
 * the title bar is registered with), and the TitleBarController that carries out the bar's actions:
 * app info, feedback, close, minimize and back to the chat home.
 * handleBack goes back one page, handleTask moves the container's task to the back once the user has
 * left it (minimize, back to chat), and the page's exitApp JS API closes the app through
 * closeMicroAppByJSAPI without the close confirmation the close button may ask for.
 * The title, subtitle, option menu (text or icon, badge, red dot), back and close buttons, the bar
 * colour with the status bar tint and the dark (blue) / light (white) theme are set through the
 * TitleView methods a subclass takes from here; a subclass gives the colours of each theme.
 */
package com.alibaba.lightapp.runtime.ariver.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneUIUtil;
import com.alibaba.lightapp.runtime.controller.TitleBarController;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEventDispatchManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.view.GestureDetectorTextView;
import com.alibaba.lightapp.runtime.weex.util.ScreenUtil;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.view.H5TitleView;

public abstract class TheOneBaseTitleView implements H5TitleView {

    protected Activity mActivity;
    protected Page mCurrentPage;
    protected H5Page mH5Page;
    protected View mNavBarContentView;
    protected GestureDetectorTextView mTitleTextView;
    protected TitleBarController mTitleBarController;

    /** The views of the_one_title_bar; a subclass looks up the ones it styles and wires. */
    protected ViewGroup mTitleWrapperView;
    protected TextView mSubTitleView;
    protected RelativeLayout mBackViewGroup;
    protected TextView mBackView;
    protected RelativeLayout mMoreViewGroup;
    protected TextView mMoreTextView;
    protected TextView mCloseView;
    protected View mRightDivider;
    protected View mHorizontalLine;
    protected View mOptionMenuGroup;
    protected TextView mOptionMenuTextView;
    protected ImageView mOptionMenuIconView;
    private ImageView mTitleImageView;
    private View mTitleLoadingView;
    private View mTitleDisclaimerView;
    private View mOptionMenuRedDot;
    private TextView mOptionMenuBadge;

    /** The bar's colour as last set; the status bar is tinted after it. */
    protected ColorDrawable mContentBgView;
    /** True once the page gave the bar its own colour (resetTitleColor): the themes then use the bar's own palette. */
    protected boolean mTitleBarCustom;
    /** The page asked to always show the back button (showBackButton), whatever the page stack. */
    protected boolean mShowLeftAlways;
    protected H5TitleView.OptionType mOptionType;

    public TheOneBaseTitleView(Context context) {
        mActivity = context instanceof Activity ? (Activity) context : null;
        mTitleBarController = new TitleBarController(this);
        mNavBarContentView = LayoutInflater.from(context).inflate(R.layout.the_one_title_bar, null);
        mTitleImageView = (ImageView) mNavBarContentView.findViewById(R.id.title_image);
        mTitleLoadingView = mNavBarContentView.findViewById(R.id.title_loading);
        mTitleDisclaimerView = mNavBarContentView.findViewById(R.id.title_disclaimer);
        mOptionMenuGroup = mNavBarContentView.findViewById(R.id.option_menu_layout);
        mOptionMenuTextView = (TextView) mNavBarContentView.findViewById(R.id.option_menu_text);
        mOptionMenuIconView = (ImageView) mNavBarContentView.findViewById(R.id.option_menu_icon);
        mOptionMenuRedDot = mNavBarContentView.findViewById(R.id.option_menu_red_dot);
        mOptionMenuBadge = (TextView) mNavBarContentView.findViewById(R.id.option_menu_badge);
        // A tap on the option menu goes to the page, which set it up.
        mOptionMenuGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiniAppEventDispatchManager.dispatchEvent(mH5Page, "optionMenu", null);
            }
        });
    }

    public TitleBarController getController() {
        return mTitleBarController;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Page getPage() {
        return mCurrentPage;
    }

    public H5Page getH5Page() {
        return mH5Page;
    }

    @Override
    public View getContentView() {
        return mNavBarContentView;
    }

    /** The page the bar now belongs to; a page that is also an H5 page is kept as mH5Page. */
    public void setPage(Page page) {
        mCurrentPage = page;
        mH5Page = page instanceof H5Page ? (H5Page) page : null;
    }

    public String getTitle() {
        return mTitleTextView == null || mTitleTextView.getText() == null ? null : mTitleTextView.getText().toString();
    }

    /** Goes back one page (TitleBarController.handleBack hides the keyboard first). */
    public void handleBack() {
        if (mCurrentPage != null) {
            mCurrentPage.backPressed();
        }
    }

    /** Moves the container's task behind the one the user went to. */
    public void handleTask() {
        if (mActivity != null) {
            TheOneContainerTaskManager.getInstance().moveTaskToBack(mActivity, true, false);
        }
    }

    /** The close button: the page's leave confirmation, when it asked for one, comes first. */
    public void closeMicroApp() {
        if (!mTitleBarController.closeConfirm(mActivity)) {
            mTitleBarController.closeApp();
        }
    }

    /** The page itself asked to close (exitApp): no confirmation. */
    public void closeMicroAppByJSAPI() {
        mTitleBarController.closeApp();
    }

    public void miniMizeApp() {
        mTitleBarController.miniMizeApp();
    }

    public void backIm() {
        mTitleBarController.backIm();
    }

    public void showAppInfo() {
        mTitleBarController.showAppInfo();
    }

    public void showFeedback() {
        mTitleBarController.showFeedback();
    }

    /** The back button: the page's leave confirmation, when it asked for one, comes first. */
    protected void backClick() {
        if (!mTitleBarController.backConfirm(mActivity)) {
            mTitleBarController.handleBack();
        }
    }

    protected void closeClick() {
        closeMicroApp();
    }

    /** The page shares itself (onDDShare); the tap is counted. */
    protected void share() {
        TheOneAppUtils.customActionShare(mH5Page, mActivity);
    }

    /** The page decides how to go to its home page (onBackHomeClick). */
    protected void backMiniAppHome() {
        TheOneAppUtils.customActionBackMiniAppHome(mH5Page);
    }

    /** Minimize is offered for a kept-alive app outside the main task, unless the cloud setting turns it off. */
    protected boolean showMinimize() {
        return !TheOneUIUtil.isMainTask(mH5Page) && TheOneUIUtil.isBizKeepAlive(mH5Page)
                && RuntimeUtil.isCloudSettingEnabled("miniapp_minimize_disable", true);
    }

    /** In a debug-container build the bar says so under the title, so that a tester knows which container runs the app. */
    protected void handleDebugContainerConfig() {
        if (MiniAppUtil.isSupportDebugContainer() && mActivity != null) {
            setSubTitle(mActivity.getString(R.string.dt_conf_debug));
        }
    }

    /** Tints the status bar with the bar's colour, with dark status-bar content on a light bar. */
    protected void setStatusBarTint() {
        if (mActivity instanceof TheOneActivityBase && mContentBgView != null) {
            int color = mContentBgView.getColor();
            ((TheOneActivityBase) mActivity).setImmersiveStatusBarBackgroundColor(color, TheOneUIUtil.isShowOrigin(color));
        }
    }

    /** The colours of the dark (blue) and the light (white) bar. */
    abstract void doSwitchToDarkTheme();

    abstract void doSwitchToLightTheme();

    void showBackView() {
        if (mBackViewGroup != null) {
            mBackViewGroup.setVisibility(View.VISIBLE);
        }
    }

    void hideBackView() {
        if (mBackViewGroup != null) {
            mBackViewGroup.setVisibility(View.GONE);
        }
    }

    public void showBackButton(boolean show) {
        mShowLeftAlways = show;
        if (show) {
            showBackView();
        } else {
            hideBackView();
        }
    }

    /** The page gave the bar a colour: the bar takes it, with the theme whose content reads on it. */
    public void resetTitleColor(int color) {
        mTitleBarCustom = true;
        if (TheOneUIUtil.isShowOrigin(color)) {
            doSwitchToLightTheme();
        } else {
            doSwitchToDarkTheme();
        }
        mContentBgView = new ColorDrawable(color);
        mNavBarContentView.setBackgroundDrawable(mContentBgView);
        setStatusBarTint();
    }

    public void setTitleTextColor(int color) {
        mTitleTextView.setTextColor(color);
        if (mSubTitleView != null) {
            mSubTitleView.setTextColor(color);
        }
    }

    /** A title image (a bitmap, else loaded from url) takes the place of the text title. */
    public void setImgTitle(Bitmap bitmap, String url) {
        if (bitmap != null) {
            mTitleImageView.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(url)) {
            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(mTitleImageView, url, null);
        } else {
            mTitleImageView.setVisibility(View.GONE);
            mTitleTextView.setVisibility(View.VISIBLE);
            return;
        }
        mTitleImageView.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.GONE);
    }

    public void setImgTitle(Bitmap bitmap) {
        setImgTitle(bitmap, null);
    }

    public TextView getMainTitleView() {
        return mTitleTextView;
    }

    /** An empty subtitle hides the line under the title. */
    public void setSubTitle(String subTitle) {
        if (mSubTitleView == null) {
            return;
        }
        mSubTitleView.setText(subTitle);
        mSubTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    public TextView getSubTitleView() {
        return mSubTitleView;
    }

    /** The back and close buttons are icon-font glyphs of the bar; a page's image for them is not shown. */
    public void setBackCloseButtonImage(String icon) {
    }

    /** Pop-up menus open under the more button. */
    public View getPopAnchor() {
        return mMoreViewGroup;
    }

    public void setOptionType(H5TitleView.OptionType optionType) {
        mOptionType = optionType;
    }

    public void setOptionType(H5TitleView.OptionType optionType, int visibility, boolean disable) {
        mOptionType = optionType;
        mOptionMenuGroup.setVisibility(visibility);
        mOptionMenuGroup.setEnabled(!disable);
        mOptionMenuGroup.setAlpha(disable ? 0.4f : 1f);
    }

    public void setBtIcon(Bitmap btIcon, int visibility) {
        mOptionMenuIconView.setImageBitmap(btIcon);
        mOptionMenuIconView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mOptionMenuTextView.setVisibility(View.GONE);
            mOptionMenuGroup.setVisibility(View.VISIBLE);
        }
    }

    /** A new option menu replaces the old one: the bar shows it empty until its text or icon is set. */
    public void setOptionMenu(JSONObject optionMenu) {
        if (optionMenu == null) {
            return;
        }
        mOptionMenuTextView.setVisibility(View.GONE);
        mOptionMenuIconView.setVisibility(View.GONE);
        mOptionMenuGroup.setVisibility(View.VISIBLE);
    }

    public void setOptionMenuText(String text) {
        mOptionMenuTextView.setText(text);
        mOptionMenuTextView.setVisibility(View.VISIBLE);
        mOptionMenuIconView.setVisibility(View.GONE);
    }

    /** The icon is loaded from its url. */
    public void setOptionMenuIcon(String icon) {
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(mOptionMenuIconView, icon, null);
        mOptionMenuIconView.setVisibility(View.VISIBLE);
        mOptionMenuTextView.setVisibility(View.GONE);
    }

    /**
     * The option menu as the page's setOptionMenu gives it: a title (in titleColor when given), else the icon of
     * the first option config, else the icon at titleURL; defaultShow shows it at once.
     */
    public void setOptionMenu(String title, String titleColor, String titleURL, boolean defaultShow,
                              String buttonConfig, boolean hideTitle, JSONArray optionConfigs, String highlightType,
                              String optionMenuTtitle, String pattern, JSONObject navUnivBtn) {
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                mOptionMenuTextView.setTextColor(Color.parseColor(titleColor));
            } catch (IllegalArgumentException e) {
                // not a colour: the text keeps the theme's colour
            }
        }
        JSONObject firstConfig = optionConfigs == null || optionConfigs.isEmpty() ? null : optionConfigs.getJSONObject(0);
        String configIcon = firstConfig == null ? null : firstConfig.getString("icon");
        if (!TextUtils.isEmpty(title)) {
            setOptionMenuText(title);
        } else if (!TextUtils.isEmpty(configIcon)) {
            setOptionMenuIcon(configIcon);
        } else if (!TextUtils.isEmpty(titleURL)) {
            setOptionMenuIcon(titleURL);
        }
        if (defaultShow) {
            mOptionMenuGroup.setVisibility(View.VISIBLE);
        }
    }

    /** A badge with the text of params' "text" on the option menu. */
    public void setOptionMenuBadge(JSONObject params) {
        String text = params == null ? null : params.getString("text");
        mOptionMenuBadge.setText(text);
        mOptionMenuBadge.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void removeOptionMenuBadge(JSONObject params) {
        mOptionMenuBadge.setVisibility(View.GONE);
    }

    public void showOptionMenuRedDot(JSONObject params) {
        mOptionMenuRedDot.setVisibility(View.VISIBLE);
    }

    public void hideOptionMenuRedDot(JSONObject params) {
        mOptionMenuRedDot.setVisibility(View.GONE);
    }

    public View getOptionMenuContainer() {
        return mOptionMenuGroup;
    }

    /** Without the close button the divider between more and close goes too. */
    public void showCloseButton(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mNavBarContentView.findViewById(R.id.close_layout).setVisibility(visibility);
        if (mRightDivider != null) {
            mRightDivider.setVisibility(visibility);
        }
    }

    public void showTitleLoading(boolean show) {
        mTitleLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTitleDisclaimer(boolean show) {
        mTitleDisclaimerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The standard bar has no segment control: a page's segment titles are not shown on it. */
    public void initTitleSegControl(JSONObject params) {
    }

    public void enableTitleSegControl(boolean enable) {
    }

    public void performLastSegItemChecked(boolean isNeedAnimation) {
    }

    public void releaseViewList() {
    }

    public ColorDrawable getContentBackgroundView() {
        return mContentBgView;
    }

    public View getDivider() {
        return mHorizontalLine;
    }

    /** Under a translucent status bar the bar's content moves down by the status bar's height. */
    public void openTranslucentStatusBarSupport(int statusBarHeight) {
        mNavBarContentView.setPadding(mNavBarContentView.getPaddingLeft(), statusBarHeight,
                mNavBarContentView.getPaddingRight(), mNavBarContentView.getPaddingBottom());
        ViewGroup.LayoutParams params = mNavBarContentView.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            mNavBarContentView.setLayoutParams(params);
        }
    }

    /** The bar reaches up under the status bar (its content stays below it). */
    public void expandTitleBarTop() {
        openTranslucentStatusBarSupport(ScreenUtil.getStatusBarHeight(mNavBarContentView.getContext()));
    }

    public void switchToBlueTheme() {
        doSwitchToDarkTheme();
    }

    public void switchToWhiteTheme() {
        doSwitchToLightTheme();
    }
}

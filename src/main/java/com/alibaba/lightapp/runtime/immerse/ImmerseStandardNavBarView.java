/*
 * Builds the top navigation bar of an immersive container and keeps it in step with the page. The
 * constructor inflates a layout and wires back, close, resize and menu clicks to the
 * IImmerseNavBar callback. The bar then switches between a half-screen and a full-screen look.
 * Almost every method branches on GrayUtil.checkImmerseFullScreenOpen(): when it is true, iconfont
 * buttons, a size-change button, an item slot and a "more" slot are used; when it is false, the
 * ImageView back, close and minimize icons are used and the close button slides sideways. The
 * display state lives in the nav bar's ImmerseNavBarDataModel (mDisplayStatus, mPageCanGoBack,
 * mForceShowClose), which this view both reads and writes. Menus arrive through the
 * NavigationModel delegate and are split across the item slot, the more slot and an action-sheet
 * list, and clicks are routed back by reading tags stored on the clicked views.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneUIUtil;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fragment.ImmerseCtnrInstance;
import com.alibaba.lightapp.runtime.home.navbar.NavBarUtils;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEventDispatchManager;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation.ItemModel;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.ActivityUtils;

/**
 * setBgCorners checks for the subclass ImmerseMiniStandardNavBarView and gives it a plain
 * background colour instead of the tinted drawable.
 */
public class ImmerseStandardNavBarView implements IImmerseNavBarView {

    private static final String   TAG          = "ImmerseStandardNavBarView";

    /**
     * Not always an Activity: tryGetInitContext may fall back to the application context. It is
     * used for inflation, resources, dp conversion and the action-sheet dialog.
     */
    private Context               mActivity;

    /**
     * Receives every user action and owns the shared data model. Most call sites use it without a
     * null check, so the constructor needs a non-null navBar.
     */
    private IImmerseNavBar        mNavBar;

    protected RelativeLayout      mBackViewGroup;

    protected IconFontTextView    mCloseIconfont;
    protected IconFontTextView    mBackIconfont;
    protected IconFontTextView    mMaximizeIconfont;
    protected IconFontTextView    mMinimizeIconfont;
    protected RelativeLayout      mCloseViewGroup;

    @Deprecated
    protected ImageView           mCloseView;
    @Deprecated
    protected ImageView           mBackView;
    @Deprecated
    protected ImageView           mMinimizeView;
    protected RelativeLayout      mSizeChangeLayout;
    /**
     * Starts as ui_common_fg_color when the full-screen flag is on, and is overwritten by every
     * updateViewColor call. It is reused as the full-screen background, as the tint of the rounded
     * original-mode background, and to pick the setting drawable for menu buttons.
     */
    protected int                 mBackgroundColor;

    protected RelativeLayout      mMoreLayout;
    protected ImageView           mMoreIcon;
    protected TextView            mMoreTextView;
    /**
     * Stays null until the first setMenu, when clearMenus creates it. When three or more menu
     * items arrive it holds every item after the first, and showActionSheet lists these items.
     */
    protected List<ItemModel>     mMenuDropItems = null;
    protected TextView            mTitleView;
    /**
     * Read once in initViews. Only setMenuItemViewByModel asks ThemeHelper again, so the other
     * icon choices follow the theme as it was at construction.
     */
    protected boolean             mIsDarkMode    = false;

    protected ImageView           mItemImageView;
    protected TextView            mItemTextView;
    protected RelativeLayout      mItemViewMenuGroup;
    /**
     * Model shown in the left menu slot (mItemViewMenuGroup); null hides that slot in
     * updateItemMenu.
     */
    protected ItemModel           mItemViewMenuGroupItemModel;
    /**
     * Model shown in the rightmost slot (mMoreLayout) when it holds a single button; when it is
     * null, addMenu either hides that slot or turns it into the drop-list opener.
     */
    protected ItemModel           mMoreViewMenuGroupItemModel;
    /**
     * Last value given to showBackButton. setBackClickable and setBackUnclickable do nothing while
     * it is false.
     */
    private boolean               mBackVisible   = false;
    protected View                mNavBarContentView;
    /**
     * True means the close group has no translation. closeMoveLeft and closeMoveRight flip it, so
     * showBackButton shifts the group only when the side actually changes and never adds the
     * offset twice.
     */
    private boolean               mCloseAtRight  = true;

    /**
     * Width of the reference design, used with sDesignedHeight as a ratio for the bar's minimum
     * height when the rotate switch is off.
     */
    private static final int      sDesignedWidth  = 400;

    private static final int      sDesignedHeight = 56;

    /**
     * Distance in dp that closeMoveLeft shifts the close group to the left while the back button
     * is hidden.
     */
    private static final int      sMoveButton     = 39;

    /**
     * initViews must run before initActions, because initActions only attaches listeners to the
     * views that initViews found.
     */
    public ImmerseStandardNavBarView(Context context, IImmerseNavBar navBar) {
        mActivity = tryGetInitContext(context);
        mNavBar = navBar;
        initViews();
        initActions();
    }

    /**
     * Picks a usable context. A null context falls back first to the top mini-app activity and
     * then to the application context, and the fallback is both traced and reported. A non-null
     * context that is not an Activity is kept as it is; it is only reported, and only when the
     * feature switch is on.
     */
    private Context tryGetInitContext(Context context) {
        if (context == null) {
            context = TheOneContainerTaskManager.getInstance().getTopActivity();
            if (context == null) {
                context = AppContextHolder.getInstance().getContext();
            }
            ImmerseCtnrUtils.immerseTrace("ImmerseStandardNavBarView ", " context is null! set to ",
                    context != null ? context.getClass().getName() : "null");
            ImmerseCtnrUtils.reportImmerseCtnrException(0, ImmerseCtnrInstance.LaunchType.WEBVIEW, true, "",
                    ImmerseCtnrUtils.ERRCODE_CONTEXT_TYPE, "context is null");
        } else if (SwitchManager.isFeatureOpen("ra_705x_immerse_view_init_report_android") && !(context instanceof Activity)) {
            ImmerseCtnrUtils.immerseTrace("ImmerseStandardNavBarView ", " context is not instanceof Activity!",
                    context.getClass().getName());
            ImmerseCtnrUtils.reportImmerseCtnrException(0, ImmerseCtnrInstance.LaunchType.WEBVIEW, true, "",
                    ImmerseCtnrUtils.ERRCODE_CONTEXT_TYPE, "context is not instanceof Activity: " + context.getClass().getName());
        }
        return context;
    }

    private void initViews() {
        mIsDarkMode = ThemeHelper.isDarkMode();
        // The view is inflated with no parent; the caller gets it from getContentView and attaches
        // it.
        mNavBarContentView = View.inflate(mActivity, R.layout.immerse_standard_navbar_layout, null);
        int mScreenWidth = ActivityUtils.getScreenWidth(mActivity);
        if (mNavBarContentView != null) {
            try {
                // With the switch on, the height is a fixed 56 dp. Otherwise it scales with screen
                // width: a 1080 px screen gives 1080 / 400.0 * 56 = 151.2, truncated to 151 px.
                if (SwitchManager.isFeatureOpen("ra_6530x_rotate_close_panel_android")) {
                    mNavBarContentView.setMinimumHeight(ActivityUtils.dp2px(null, sDesignedHeight));
                    mNavBarContentView.findViewById(R.id.title_wrapper_view)
                            .setMinimumHeight(ActivityUtils.dp2px(null, sDesignedHeight));
                } else {
                    mNavBarContentView.setMinimumHeight((int) (mScreenWidth / (double) sDesignedWidth * sDesignedHeight));
                    mNavBarContentView.findViewById(R.id.title_wrapper_view)
                            .setMinimumHeight((int) (mScreenWidth / (double) sDesignedWidth * sDesignedHeight));
                }

                mNavBarContentView.setBackgroundColor(
                        mActivity.getResources().getColor(R.color.ui_common_bg_z1_color));

                //返回
                mBackViewGroup = (RelativeLayout) mNavBarContentView.findViewById(R.id.back_layout);
                mCloseViewGroup = (RelativeLayout) mNavBarContentView.findViewById(R.id.close_layout);
                mCloseView = (ImageView) mNavBarContentView.findViewById(R.id.close_icon);
                mBackView = (ImageView) mNavBarContentView.findViewById(R.id.back_icon);

                //最小化
                mMinimizeView = (ImageView) mNavBarContentView.findViewById(R.id.minimize_icon);
                //标题
                mTitleView = (TextView) mNavBarContentView.findViewById(R.id.title_bar_name);
                // The views found in this block exist only when the flag is on. If it is off,
                // mMoreLayout, mSizeChangeLayout, the item slot and all iconfont fields stay null,
                // and every later use of them relies on the same flag check or a catch.
                if (GrayUtil.checkImmerseFullScreenOpen()) {
                    //最大化
                    mMaximizeIconfont = mNavBarContentView.findViewById(R.id.maximize_iconfont);
                    mMaximizeIconfont.setVisibility(View.VISIBLE);
                    mSizeChangeLayout = mNavBarContentView.findViewById(R.id.size_change_layout);
                    mSizeChangeLayout.setVisibility(View.VISIBLE);

                    //分享
                    mMoreLayout = (RelativeLayout) mNavBarContentView.findViewById(R.id.more_layout);
                    mMoreLayout.setVisibility(View.VISIBLE);
                    mMoreIcon = (ImageView) mNavBarContentView.findViewById(R.id.more_icon);
                    mMoreIcon.setVisibility(View.VISIBLE);
                    mMoreTextView = (TextView) mNavBarContentView.findViewById(R.id.more_text);

                    //item menu
                    mItemViewMenuGroup = (RelativeLayout) mNavBarContentView.findViewById(R.id.menu_right_item_layout);
                    mItemImageView = (ImageView) mNavBarContentView.findViewById(R.id.item_icon);
                    mItemTextView = (TextView) mNavBarContentView.findViewById(R.id.item_text);

                    //back iconfont
                    mBackIconfont = mNavBarContentView.findViewById(R.id.back_iconfont);
                    mBackIconfont.setVisibility(View.VISIBLE);

                    //close iconfont
                    mCloseIconfont = mNavBarContentView.findViewById(R.id.close_iconfont);
                    mCloseIconfont.setVisibility(View.VISIBLE);

                    //mini iconfont
                    mMinimizeIconfont = mNavBarContentView.findViewById(R.id.minimize_iconfont);
                    // Default background for the full-screen and rounded modes, used until
                    // updateViewColor supplies a colour from the container.
                    mBackgroundColor = mActivity.getResources().getColor(R.color.ui_common_fg_color);

                    // The iconfont views replace the ImageView back and close icons in this mode,
                    // so the images are hidden to avoid drawing both.
                    mCloseView.setVisibility(View.GONE);
                    mBackView.setVisibility(View.GONE);
                } else {
                    mMinimizeView.setVisibility(View.GONE);
                }
                // Applies the initial state (false). With the flag on, this hides back and shows
                // close; with it off, back becomes invisible and close shifts left.
                showBackButton(mBackVisible);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The listeners are attached only if all four back and close views were found. The flag branch
     * inside assumes that the more, item and size-change views were found as well.
     */
    private void initActions() {
        if (mBackViewGroup != null && mCloseViewGroup != null && mBackView != null && mCloseView != null) {
            mBackViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNavBar.handleBack();
                }
            });
            mCloseViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNavBar.handleClose();
                }
            });
            if (mIsDarkMode) {
                mBackView.setImageResource(R.drawable.immerse_navbar_back_dark);
                mCloseView.setImageResource(R.drawable.immerse_navbar_close_dark);
            } else {
                mBackView.setImageResource(R.drawable.immerse_navbar_back_light);
                mCloseView.setImageResource(R.drawable.immerse_navbar_close_light);
            }
            if (GrayUtil.checkImmerseFullScreenOpen()) {
                mMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemSelected(view);
                    }
                });
                mItemViewMenuGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemSelected(view);
                    }
                });
                // Toggles the size using the stored status: "half_screen" goes to full screen and
                // asks the nav bar to maximize, "full_screen" does the reverse. A missing, empty
                // or other status ignores the tap.
                mSizeChangeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImmerseNavBarDataModel dataModel = mNavBar.getNavBarDataModel();
                        if (dataModel != null && !TextUtils.isEmpty(dataModel.mDisplayStatus)) {
                            switch (dataModel.mDisplayStatus) {
                                case "half_screen":
                                    showFullScreenType();
                                    mNavBar.handleActionMaximize();
                                    break;
                                case "full_screen":
                                    showOriginalType();
                                    mNavBar.handleActionMinimize();
                                    break;
                            }
                        }
                    }
                });
                if (mIsDarkMode) {
                    mMoreIcon.setImageResource(R.drawable.h5_bar_more_dark);
                } else {
                    mMoreIcon.setImageResource(R.drawable.h5_bar_more_icon_def);
                }
            }
        }
        // With the flag on, the back button only needs its clickable state restored. Without it,
        // showMaximizeType installs the first listener of the minimize/maximize ping-pong.
        if (GrayUtil.checkImmerseFullScreenOpen()) {
            setBackClickable();
        } else {
            showMaximizeType();
        }
    }

    /**
     * Fallback right-button action, used for the "-4" id, for a "-2" item that is not controlled
     * by the page, and for any click without an Integer group tag.
     */
    private void doClickRightDefault() {
        if (mNavBar != null) {
            mNavBar.handleRightClickForShare();
        }
    }

    @Override
    public String getTitle() {
        // Returns null rather than an empty string when the title view was not found.
        if (mTitleView != null && mTitleView.getText() != null) {
            return mTitleView.getText().toString();
        }
        return null;
    }

    @Override
    public void setTitle(String title) {
        // An empty or null title is ignored, so the previous title stays on screen.
        if (mTitleView != null && !TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    @Override
    public View getContentView() {
        return mNavBarContentView;
    }

    /**
     * Also records the value in the data model as mPageCanGoBack, so that other code sees whether
     * the page can go back.
     */
    @Override
    public void showBackButton(boolean isShow) {
        mBackVisible = isShow;
        boolean forceShowClose = false;
        if (GrayUtil.checkImmerseFullScreenOpen() && mNavBar.getNavBarDataModel() != null) {
            mNavBar.getNavBarDataModel().mPageCanGoBack = isShow;
            forceShowClose = mNavBar.getNavBarDataModel().mForceShowClose;
        }
        // With the flag on, close is hidden while back is shown unless forceShowClose is set. For
        // example, isShow=true and force=false gives back VISIBLE and close GONE; isShow=false
        // gives back GONE and close VISIBLE.
        if (GrayUtil.checkImmerseFullScreenOpen()) {
            if (mBackViewGroup != null) {
                mBackViewGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
                mCloseViewGroup.setVisibility((isShow && !forceShowClose) ? View.GONE : View.VISIBLE);
            }
        } else {
            if (mBackViewGroup != null) {
                // INVISIBLE keeps the back button's space in the layout. The close group is then
                // shifted left by sMoveButton to fill that space, and shifted back once back is
                // visible again.
                mBackViewGroup.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
            if (!mBackVisible && mCloseAtRight) {
                closeMoveLeft();
            }
            if (mBackVisible && !mCloseAtRight) {
                closeMoveRight();
            }
        }
    }

    @Override
    public void showCloseButton(boolean isShow) {
        mCloseViewGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // With the switch on, showing close caps the title at 6 ems to leave room for it; hiding
        // close does not lift the cap.
        if (SwitchManager.isFeatureOpen("ra_6555x_immerse_title_ems_android")) {
            if (mTitleView != null && isShow) {
                mTitleView.setMaxEms(6);
            }
        }
    }

    private void closeMoveRight() {
        // A translation of 0 dp puts the close group back at its laid-out position.
        mCloseViewGroup.setTranslationX(ActivityUtils.dp2px(null, 0));
        mCloseAtRight = true;
    }

    private void closeMoveLeft() {
        mCloseViewGroup.setTranslationX(ActivityUtils.dp2px(null, -sMoveButton));
        mCloseAtRight = false;
    }

    /**
     * Shows the normal themed back arrow and makes the group clickable again. It undoes
     * setBackUnclickable, and it does nothing while the back button is meant to be hidden.
     */
    @Override
    public void setBackClickable() {
        if (mBackVisible) {
            if (mBackViewGroup != null && mBackView != null) {
                mBackViewGroup.setVisibility(View.VISIBLE);
                if (mIsDarkMode) {
                    mBackView.setImageResource(R.drawable.immerse_navbar_back_dark);
                } else {
                    mBackView.setImageResource(R.drawable.immerse_navbar_back_light);
                }
                mBackViewGroup.setClickable(true);
            }
        }
    }

    @Deprecated
    @Override
    public void setBackUnclickable() {
        // Swaps in the failure arrow and blocks clicks. showMinimizeType uses it to disable back
        // while the container is minimized.
        if (mBackVisible) {
            if (mBackViewGroup != null && mBackView != null) {
                mBackViewGroup.setVisibility(View.VISIBLE);
                if (mIsDarkMode) {
                    mBackView.setImageResource(R.drawable.icon_arrow_failure_dark);
                } else {
                    mBackView.setImageResource(R.drawable.icon_arrow_failure);
                }
                mBackViewGroup.setClickable(false);
            }
        }
    }

    /**
     * Shows the arrow that minimizes. Its listener tells the nav bar to minimize and then calls
     * showMinimizeType, whose listener calls back here, so the two methods alternate on each tap.
     * It does nothing when the image view is missing.
     */
    @Override
    public void showMaximizeType() {
        if (mMinimizeView != null) {
            setBackClickable();
            mMinimizeView.setImageResource(R.drawable.immerse_navbar_towbar_arrow);
            mMinimizeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNavBar.handleActionMinimize();
                    showMinimizeType();
                }
            });
        }
    }

    /**
     * The UI change is posted to the main thread but the status is written at once. A caller off
     * the main thread can therefore see "full_screen" before the views have changed.
     */
    @Override
    public void showFullScreenType() {
        changeUI2FullScreen();
        ImmerseNavBarDataModel dataModel = mNavBar.getNavBarDataModel();
        if (dataModel != null) {
            dataModel.mDisplayStatus = "full_screen";
        }
    }

    /**
     * Full-screen look: 17 dp text, 24 dp icons and a 44 dp bar height. The maximize control is
     * swapped for minimize, and with the opt-release flag the background becomes a plain
     * mBackgroundColor rather than the rounded drawable.
     */
    private void changeUI2FullScreen() {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    if (GrayUtil.checkImmerseFullScreenOpen()) {
                        // 切换为全面屏模式
                        mMaximizeIconfont.setVisibility(View.GONE);
                        mCloseView.setVisibility(View.GONE);
                        mMinimizeView.setVisibility(View.GONE);
                        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        mBackIconfont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                        mCloseIconfont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                        mMinimizeIconfont.setVisibility(View.VISIBLE);
                        mMinimizeIconfont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                        mItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        mMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        setImageIconSize(mMoreIcon, 24);
                        setImageIconSize(mItemImageView, 24);
                    }

                    // 没有菜单时恢复默认的更多图标
                    boolean hasMenuDropItems = (mMenuDropItems != null && mMenuDropItems.size() > 0);
                    if (mMoreViewMenuGroupItemModel == null && !hasMenuDropItems && mMoreIcon != null) {
                        mMoreIcon.setImageResource(mIsDarkMode ? R.drawable.h5_bar_more_dark : R.drawable.h5_bar_more_icon_def);
                    }

                    mNavBarContentView.setMinimumHeight(ActivityUtils.dp2px(null, 44));
                    mNavBarContentView.findViewById(R.id.title_wrapper_view).setMinimumHeight(ActivityUtils.dp2px(null, 44));
                    if (GrayUtil.checkImmerseCtnrOptReleaseOpen()) {
                        mNavBarContentView.setBackgroundColor(mBackgroundColor);
                    }
                } catch (Throwable e) {
                    ImmerseCtnrUtils.immerseTrace(TAG, "changeUI2FullScreen throw ", e.getMessage());
                }
            }
        });
    }

    /**
     * Same ordering as showFullScreenType: the status becomes "half_screen" at once, and the views
     * change later on the main thread.
     */
    @Override
    public void showOriginalType() {
        changeUI2OriginalType();
        ImmerseNavBarDataModel dataModel = mNavBar.getNavBarDataModel();
        if (dataModel != null) {
            dataModel.mDisplayStatus = "half_screen";
        }
    }

    @Override
    public Component.DelegateModel getDelegateModel() {
        return mNavigationModel;
    }

    /**
     * Delegate given to the container through getDelegateModel. Only setActionBarTitle, setMenu
     * and goBack do anything; the other overrides are empty.
     */
    private NavigationModel mNavigationModel = new NavigationModel() {

        @Override
        public void setActionBarTitle(final String title, boolean enable, boolean show, boolean clear) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The text size is set each time, so a title that arrives after a mode switch
                    // matches it: 17 dp in full screen, 15 dp otherwise.
                    if (!TextUtils.isEmpty(title)) {
                        if (mTitleView != null) {
                            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getCtnrTextSize());
                            mTitleView.setText(title);
                        }
                    }
                }
            });
        }

        @Override
        public void setActionBarSubTitle(String s, String s1, boolean b) {

        }

        @Override
        public void setActionBarColor(int i) {

        }

        @Override
        public void setActions(List<ItemModel> list, boolean b) {

        }

        @Override
        public void setLeft(boolean b, boolean b1, boolean b2, String s) {

        }

        @Override
        public void setRight(boolean b, boolean b1, boolean b2, String s, String s1) {

        }

        @Override
        public void setTitleIcon(boolean b, int i, String s, List<String> list) {

        }

        @Override
        public void setHelpIcon(boolean b, int i) {

        }

        @Override
        public void hideActionBar(boolean b) {

        }

        @Override
        public void setMenu(final List<ItemModel> menus, String theme, String iconfont) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread and touches mMoreLayout and mMoreTextView only when
                    // they exist, which is only when the full-screen flag is on.
                    if (mMoreLayout != null && mMoreTextView != null) {
                        mMoreLayout.setClickable(true);
                        mMoreLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                        //如果mTitleView 颜色是ui_common_level1_base_color 则字体颜色改为ui_common_theme_icon_bg_v2，不是黑白色时使用ui_common_fg_color
                        if (mTitleView.getCurrentTextColor() == mActivity.getResources().getColor(
                                R.color.ui_common_level1_base_color)) {
                            // The more text follows the title colour: a default-coloured title gives
                            // the theme icon colour, and any title that is not white or black gives
                            // the foreground colour. White and black titles leave the colour that
                            // updateViewColor set.
                            mMoreTextView.setTextColor(mActivity.getResources().getColor(
                                    R.color.ui_common_theme_icon_bg_v2));
                        } else if (mTitleView.getCurrentTextColor() != mActivity.getResources().getColor(
                                R.color.white) && mTitleView.getCurrentTextColor() != mActivity.getResources().getColor(
                                R.color.black)) {
                            mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_fg_color));
                        }
                    }

                    // setMenuItemModels must fill the slot models and the drop list before addMenu
                    // reads them.
                    setMenuItemModels(menus);
                    addMenu();
                }
            });

        }

        // Distributes items over the slots. No items clear both slots. One item goes to the more
        // slot. Two items fill the item slot and then the more slot. Three or more put the first
        // item in the item slot and the rest in the drop list; for example, [a,b,c,d] gives item a
        // and drop [b,c,d]. A single null element reaches the last branch and ends with both slots
        // null and an empty drop list.
        private void setMenuItemModels(List<ItemModel> items) {
            // 初始化
            clearMenus();
            List<ItemModel> menuItems = copyMenus(items);
            if (menuItems == null || menuItems.size() == 0) {
                // do nothing only clear
                mItemViewMenuGroupItemModel = null;
                mMoreViewMenuGroupItemModel = null;
                return;
            }

            if (menuItems.size() == 1 && menuItems.get(0) != null) {
                mItemViewMenuGroupItemModel = null;
                mMoreViewMenuGroupItemModel = menuItems.get(0);

                //默认显示的都是设置图标
                if (mMoreViewMenuGroupItemModel.getId().equals("-2")
                        && TextUtils.isEmpty(mMoreViewMenuGroupItemModel.getText())) {
                    mMoreViewMenuGroupItemModel.setDrawableId(NavBarUtils.getSettingDrawableId(mBackgroundColor));
                }
            } else if (menuItems.size() == 2) {
                mItemViewMenuGroupItemModel = menuItems.get(0);
                mMoreViewMenuGroupItemModel = menuItems.get(1);
            } else {
                mItemViewMenuGroupItemModel = menuItems.get(0);
                mMoreViewMenuGroupItemModel = null;
                mMenuDropItems.addAll(menuItems.subList(1, menuItems.size()));
            }
        }

        @Override
        public void setPullGesture(boolean b) {

        }

        @Override
        public void goBack() {
            // Routed to the nav bar only when the opt-release flag is on; otherwise the request is
            // dropped.
            if (GrayUtil.checkImmerseCtnrOptReleaseOpen()) {
                mNavBar.handleBack();
            }
        }

        @Override
        public void showTitleDropListMenu(List<ItemModel> list) {

        }

    };

    /**
     * Creates the list lazily, so after any setMenu it is non-null and addMenu can call size() on
     * it.
     */
    private void clearMenus() {
        if (mMenuDropItems == null) {
            mMenuDropItems = new ArrayList<>();
        } else {
            mMenuDropItems.clear();
        }
    }

    // 做一次浅拷贝
    private List<ItemModel> copyMenus(List<ItemModel> menus) {
        // Always returns a new, possibly empty list. A null or empty input gives an empty list, so
        // the null test in setMenuItemModels never matches, and changes to the returned list do
        // not reach the caller's list.
        List<ItemModel> copyMenus = new ArrayList<>();
        if (menus != null && !menus.isEmpty()) {
            copyMenus.addAll(menus);
        }
        return copyMenus;
    }

    /**
     * Original look: 15 dp text, 20 dp icons and a 56 dp bar height. With the opt-release flag,
     * the rounded background is tinted with mBackgroundColor; a non-null colour is always passed
     * here, so the tint always applies.
     */
    private void changeUI2OriginalType() {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    if (GrayUtil.checkImmerseFullScreenOpen()) {
                        // 切换为原始模式
                        mMinimizeIconfont.setVisibility(View.GONE);
                        mMaximizeIconfont.setVisibility(View.VISIBLE);
                        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        mBackIconfont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        mCloseIconfont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        mMaximizeIconfont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        mItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        mMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        setImageIconSize(mMoreIcon, 20);
                        setImageIconSize(mItemImageView, 20);
                    }
                    // 没有菜单时恢复默认的更多图标
                    boolean hasMenuDropItems = (mMenuDropItems != null && mMenuDropItems.size() > 0);
                    if (mMoreViewMenuGroupItemModel == null && !hasMenuDropItems && mMoreIcon != null) {
                        mMoreIcon.setImageResource(mIsDarkMode ? R.drawable.h5_bar_more_dark : R.drawable.h5_bar_more_icon_def);
                    }

                    mNavBarContentView.setMinimumHeight(ActivityUtils.dp2px(null, 56));
                    mNavBarContentView.findViewById(R.id.title_wrapper_view).setMinimumHeight(ActivityUtils.dp2px(null, 56));
                    if (GrayUtil.checkImmerseCtnrOptReleaseOpen()) {
                        setBgCorners(mBackgroundColor);
                    }
                } catch (Throwable e) {
                    ImmerseCtnrUtils.immerseTrace(TAG, "changeUI2OriginalType throw ", e.getMessage());
                }
            }
        });
    }

    private void addMenu() {
        try {
            // Updates the item slot first; the code below handles only the rightmost more slot.
            updateItemMenu();

            int menuItemsSize = mMenuDropItems.size();
            // Nothing for the more slot, so it is hidden.
            if (mMoreViewMenuGroupItemModel == null && menuItemsSize == 0) {
                mMoreLayout.setVisibility(View.GONE);
            } else if (mMoreViewMenuGroupItemModel != null) {
                mMoreLayout.setVisibility(View.VISIBLE);
                ItemModel item = mMoreViewMenuGroupItemModel;
                if (item != null) {
                    // 只显示一个按钮的时候
                    mMoreLayout.setTag(R.id.item_group, 1);
                    mMoreLayout.setTag(R.id.item_button_id, item.getId());
                    mMoreLayout.setTag(R.id.item_model, item);
                    mMoreLayout.setVisibility(View.VISIBLE);
                    setMenuItemViewByModel(item, mMoreTextView, mMoreIcon, null, null);
                }
            } else if (menuItemsSize > 0) {
                //超过1个的情况，启用最右边的设置按钮
                int px = ActivityUtils.dp2px(mActivity, 20);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMoreIcon.getLayoutParams();
                params.width = px;
                params.height = px;
                mMoreIcon.setLayoutParams(params);

                mMoreLayout.setTag(R.id.item_group, 1);
                mMoreLayout.setTag(R.id.item_button_id, "-5");

                mMoreIcon.setImageResource(NavBarUtils.getSettingDrawableId(mBackgroundColor));
                mMoreLayout.setVisibility(View.VISIBLE);
                mMoreIcon.setVisibility(View.VISIBLE);
                mMoreTextView.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
        }
    }

    private void updateItemMenu() {
        // item可能是图标，也可能是文本
        if (GrayUtil.checkImmerseFullScreenOpen()) {
            // The item slot exists only in flag mode. A null model hides it; otherwise it gets the
            // same three tags as the single more button.
            if (mItemViewMenuGroupItemModel == null) {
                mItemViewMenuGroup.setVisibility(View.GONE);
            } else {
                mItemViewMenuGroup.setTag(R.id.item_group, 1);
                mItemViewMenuGroup.setTag(R.id.item_button_id, mItemViewMenuGroupItemModel.getId());
                mItemViewMenuGroup.setTag(R.id.item_model, mItemViewMenuGroupItemModel);
                setMenuItemViewByModel(mItemViewMenuGroupItemModel, mItemTextView, mItemImageView, null, null);
                mItemViewMenuGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Renders one menu button in a text view or an image view. A URL icon has priority, then a
     * drawable id, then the styled text, and the branch that is used hides the other view. The
     * last two parameters are not read.
     */
    @SuppressWarnings("deprecation")
    private void setMenuItemViewByModel(ItemModel itemModel, TextView vtext, ImageView vimage, TextView vimageText,
            final ImageView vimageImage) {
        String icon = itemModel.getUrl();
        int drawableId = itemModel.getDrawableId();
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        String color = itemModel.getIconColor();
        boolean defaultColor = TextUtils.isEmpty(color);
        // A valid hex iconColor tints the image. If parsing fails, defaultColor stays true, so
        // that case is treated like having no colour.
        if (!defaultColor) {
            try {
                vimage.setColorFilter(Color.parseColor(color));
                defaultColor = false;
            } catch (Exception e) {
                defaultColor = true;
            }
        }
        if (icon != null && icon.length() != 0) {
            int px = ActivityUtils.dp2px(mActivity, 20);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vimage.getLayoutParams();
            params.width = px;
            params.height = px;
            vimage.setLayoutParams(params);

            magician.setImageDrawable(vimage, icon, null, 0, false, false, null);
            // In dark mode a remote icon with no usable colour gets the theme icon tint so that it
            // stays visible.
            if ((TextUtils.isEmpty(color) || defaultColor) && ThemeHelper.isDarkMode()) {
                vimage.setColorFilter(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
            }
            vtext.setVisibility(View.GONE);
            vimage.setVisibility(View.VISIBLE);
        } else if (drawableId != 0) {
            int px = ActivityUtils.dp2px(mActivity, 20);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vimage.getLayoutParams();
            params.width = px;
            params.height = px;
            vimage.setLayoutParams(params);

            vimage.setImageResource(drawableId);
            vtext.setVisibility(View.GONE);
            vimage.setVisibility(View.VISIBLE);
        } else {
            // Below API 19 the text view gets an explicit width from the measured text bounds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                int len = itemModel.getText() == null ? 0 : itemModel.getText().length();
                Paint paint = vtext.getPaint();
                Rect bounds = new Rect();
                paint.getTextBounds(itemModel.getText(), 0, len, bounds);
                vtext.setWidth(ActivityUtils.dp2px(mActivity, bounds.width()));
            }

            String actionBtnType = itemModel.getStyle();
            int _12px = ActivityUtils.dp2px(mActivity, 12);

            // Remaps the style before styling: "0"→"2", "1"→"1", "2"→"0", anything else→"-1". So
            // style "2" reaches the filled-button case, style "1" the blue-text case, and style
            // "0" or an unknown value the plain case.
            switch (actionBtnType) {
                case "0":
                    actionBtnType = "2";
                    break;
                case "1":
                    actionBtnType = "1";
                    break;
                case "2":
                    actionBtnType = "0";
                    break;
                default:
                    actionBtnType = "-1";
                    break;
            }

            switch (actionBtnType) {
                // Filled button: white text on a blue 4 dp rounded background, 28 dp high with 12
                // dp side padding, and margins of 20 dp left and 16 dp right.
                case "0":
                    vtext.setTextColor(mActivity.getResources().getColor(R.color.ui_common_white1_color));
                    int color1 = mActivity.getResources().getColor(R.color.color_blue_selector);
                    int _4px = ActivityUtils.dp2px(mActivity, 4);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(color1);
                    drawable.setCornerRadius(_4px);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        vtext.setBackgroundDrawable(drawable);
                    } else {
                        vtext.setBackground(drawable);
                    }
                    vtext.setPadding(_12px, 0, _12px, 0);
                    vtext.setHeight(ActivityUtils.dp2px(mActivity, 28));
                    // The single-argument setTextSize is in sp, unlike the dip sizes used
                    // elsewhere in this class.
                    vtext.setTextSize(14);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vtext.getLayoutParams();
                    params.setMargins(ActivityUtils.dp2px(mActivity, 20), 0, ActivityUtils.dp2px(mActivity, 16), 0);
                    vtext.setLayoutParams(params);
                    break;
                case "1":
                    vtext.setTextColor(mActivity.getResources().getColor(R.color.ui_common_blue1_color));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        vtext.setBackgroundDrawable(null);
                    } else {
                        vtext.setBackground(null);
                    }
                    vtext.setTextSize(getCtnrTextSize());
                    vtext.setHeight(ActivityUtils.dp2px(mActivity, 28));
                    vtext.setPadding(_12px, 0, _12px, 0);
                    break;
                default:
                    // Plain style: container text size, no background, no padding.
                    vtext.setTextSize(getCtnrTextSize());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        vtext.setBackgroundDrawable(null);
                    } else {
                        vtext.setBackground(null);
                    }
                    // mMoreTextView's colour is owned by setMenu and updateViewColor, so the plain
                    // style keeps it.
                    if (vtext != mMoreTextView) {
                        // mMoreTextView的颜色不在这里设置
                        vtext.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    }
                    vtext.setPadding(0, 0, 0, 0);
                    break;
            }
            vtext.setText(itemModel.getText());
            vtext.setVisibility(View.VISIBLE);
            vimage.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the tags that addMenu and updateItemMenu put on the view. A missing model still goes
     * through. A model tag of another type stops the click, which still returns true.
     */
    private boolean onItemSelected(View view) {
        Object group1 = null;
        Object id = null;
        Object buttonItemObj = null;

        group1 = view.getTag(R.id.item_group);
        id = view.getTag(R.id.item_button_id);
        buttonItemObj = view.getTag(R.id.item_model);

        if (buttonItemObj == null || buttonItemObj instanceof ItemModel) {
            return onItemSelected(group1, id, (ItemModel) buttonItemObj);
        }
        return true;
    }

    /**
     * A click is handled only when the group is the Integer 1. A null or non-Integer group falls
     * back to doClickRightDefault, and an Integer group other than 1 does nothing. The method
     * always returns true.
     */
    private boolean onItemSelected(Object group, Object id, ItemModel buttonMode) {
        boolean showOneButton;
        if (group != null && group instanceof Integer) {
            showOneButton = ((Integer) group).intValue() == 1;
            if (showOneButton) {
                if (id != null && id instanceof String) {
                    String buttonId = (String) id;
                    // -5: 更多菜单 -4: 右侧按钮 -2: 分享，其余为自定义菜单
                    switch (buttonId) {
                        case "-5":
                            showActionSheet();
                            break;
                        case "-4":
                            // "-4" always fires the navRightButton event and then the default
                            // right action.
                            dispatchEvent("navRightButton", new JSONObject());
                            doClickRightDefault();
                            break;
                        case "-2":
                            dispatchEvent("navRightButton", new JSONObject());
                            // For "-2", the page's own handler (onRightClick) is used only when
                            // the item is marked as controlled; otherwise the default right action
                            // runs after the event.
                            if (buttonMode != null && buttonMode.isControl()) {
                                mNavigationModel.onRightClick();
                            } else {
                                doClickRightDefault();
                            }
                            break;
                        default:
                            // Any other id is a custom menu. It is sent as navMenu both to the nav
                            // bar and, converted to a fastjson object, to
                            // MiniAppEventDispatchManager, and then to onMenuItemClick. A failure
                            // in the second dispatch is swallowed so that the delegate is still
                            // called.
                            JSONObject action = new JSONObject();
                            try {
                                action.put("id", buttonId);
                            } catch (Throwable t) {
                            }
                            dispatchEvent("navMenu", action);
                            try {
                                MiniAppEventDispatchManager.dispatchEvent("", "navMenu",
                                        com.alibaba.fastjson.JSONObject.parseObject(action.toString()));
                            } catch (Throwable e) {
                            }
                            mNavigationModel.onMenuItemClick(buttonId);
                            break;
                    }
                }
            }
        } else {
            doClickRightDefault();
        }

        return true;
    }

    /**
     * Lists the drop items by text. The chosen item re-enters onItemSelected with group 1, so the
     * same id routing applies as for a direct button. Cancel only closes the sheet.
     */
    private void showActionSheet() {
        if (mMenuDropItems == null) {
            return;
        }
        int size = mMenuDropItems.size();
        String[] items = new String[size];
        final ItemModel[] itemModels = new ItemModel[size];

        for (int i = 0; i < size; i++) {
            ItemModel item = mMenuDropItems.get(i);
            items[i] = item.getText();
            itemModels[i] = item;
        }

        DDAppCompatAlertDialog.Builder b = (DDAppCompatAlertDialog.Builder) new DDAppCompatAlertDialog.Builder(mActivity)
                .setTitle("").setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ItemModel item = itemModels[which];
                if (item != null) {
                    onItemSelected(Integer.valueOf(1), item.getId(), item);
                }
            }

        });
        b.setNegativeButton(RuntimeUtil.getTextFromId(R.string.login_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        b.show();
    }

    public void dispatchEvent(String event, JSONObject action) {
        // Public and null-safe, forwarding to the nav bar's own dispatcher.
        if (mNavBar != null) {
            mNavBar.dispatchEvent(event, action);
        }
    }

    private float getCtnrTextSize() {
        // 15 is the default. "full_screen" gives 17, and a null model or an unknown status keeps
        // 15.
        float textSize = 15;
        ImmerseNavBarDataModel dataModel = mNavBar.getNavBarDataModel();
        if (dataModel != null) {
            switch (dataModel.mDisplayStatus) {
                case "full_screen":
                    textSize = 17;
                    break;
                case "half_screen":
                    textSize = 15;
                    break;
                default:
                    break;
            }
        }
        return textSize;
    }

    @Override
    public void showMinimizeType() {
        // Counterpart of showMaximizeType: it disables back, shows the horizontal-bar image, and
        // its listener maximizes and swaps back.
        if (mMinimizeView != null) {
            setBackUnclickable();
            mMinimizeView.setImageResource(R.drawable.immerse_navbar_towbar_horizon);
            mMinimizeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNavBar.handleActionMaximize();
                    showMaximizeType();
                }
            });
        }
    }

    @Override
    public int getCtnrNavBarBackgroundColor() {
        // With opt-release, reports the colour last stored by updateViewColor (or the fg default);
        // otherwise the fixed bg_z1 resource. It returns 0 only when there is no context.
        if (GrayUtil.checkImmerseCtnrOptReleaseOpen()) {
            return mBackgroundColor;
        } else {
            if (mActivity != null) {
                return mActivity.getResources().getColor(R.color.ui_common_bg_z1_color);
            }
        }
        return 0;
    }

    private void setImageIconSize(ImageView v, float dp) {
        // Failures are swallowed, such as a null view or layout params that are not RelativeLayout
        // params, so a missing icon leaves the size unchanged.
        try {
            int px = ActivityUtils.dp2px(mActivity, dp);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v.getLayoutParams();
            param.width = px;
            param.height = px;
            v.setLayoutParams(param);
        } catch (Throwable t) {
        }
    }

    /**
     * 传入颜色值更新导航栏颜色
     *
     * @param colorFromContainer 容器设置的颜色值，不建议外部直接调用
     */
    @Override
    public void updateViewColor(String colorFromContainer) {
        // An empty string resets to the default fg colour with hasSet false. A string that
        // Color.parseColor rejects throws, is caught and traced, and leaves every colour
        // unchanged; for example, "#FF0000" is applied with hasSet true.
        try {
            int backgroundColor;
            boolean hasSetBackGroundColor = false;
            int defaultBgColor =
                    mActivity.getResources().getColor(R.color.ui_common_fg_color);
            if (!TextUtils.isEmpty(colorFromContainer)) {
                backgroundColor = Color.parseColor(colorFromContainer);
                hasSetBackGroundColor = true;
            } else {
                backgroundColor = defaultBgColor;
            }
            updateViewColor(backgroundColor, hasSetBackGroundColor);
        } catch (Throwable e) {
            ImmerseCtnrUtils.immerseTrace(TAG, "updateViewColor error:", e.getMessage());
        }
    }

    @Override
    public void updateButtonDisable(Bundle mButtonInfo) {
        // Hides the more or size-change controls only. Nothing here shows them again, and the
        // bundle is ignored when the full-screen flag is off.
        if (mButtonInfo != null) {
            if (!GrayUtil.checkImmerseFullScreenOpen()) {
                return;
            }
            boolean noShare = mButtonInfo.getBoolean("noShareKey", false);
            boolean noAmplify = mButtonInfo.getBoolean("noAmplifyKey", false);
            if (noShare) {
                mMoreLayout.setVisibility(View.GONE);
            }
            if (noAmplify) {
                mSizeChangeLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setActionBarVisibility(boolean isVisible) {
        // Hides the whole bar with GONE, so it stops taking layout space.
        if (isVisible) {
            mNavBarContentView.setVisibility(View.VISIBLE);
        } else {
            mNavBarContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleView(View titleView) {
    }

    /**
     * 更新导航栏颜色
     *
     * @param backgroundColor          导航栏背景颜色值
     * @param hasSetBackGroundColor    颜色值是否有效，容器传入背景会更新字体颜色与返回图标颜色
     */
    protected void updateViewColor(int backgroundColor, boolean hasSetBackGroundColor) {
        // Stores the colour before the views are changed, so later mode switches reuse it even if
        // a view update below throws and is swallowed. isShowOrigin picks the dark-content set
        // (black, or defaults when no colour was given) or the light-content set (white and
        // inverse, or defaults).
        try {
            ImmerseCtnrUtils.immerseTrace(TAG, "updateViewColor :", backgroundColor, " hasSetBackGroundColor :",
                    hasSetBackGroundColor);

            mBackgroundColor = backgroundColor;

            if (TheOneUIUtil.isShowOrigin(backgroundColor)) {
                if (hasSetBackGroundColor) {
                    // 容器传入了背景颜色，使用黑色
                    mTitleView.setTextColor(mActivity.getResources()
                            .getColor(R.color.black));
                    mItemTextView.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mBackIconfont.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mCloseIconfont.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mMaximizeIconfont.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mMinimizeIconfont.setTextColor(mActivity.getResources().getColor(R.color.black));
                } else {
                    // 恢复为默认样式
                    mTitleView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
                    mItemTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    mBackIconfont.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    mCloseIconfont.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    mMaximizeIconfont.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    mMinimizeIconfont.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                }
                mMoreIcon.setImageResource(R.drawable.h5_bar_more_icon_def);
                mBackViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mCloseViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mMoreLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mItemViewMenuGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
            } else {
                // 容器传入了背景颜色时设置白色显示
                if (hasSetBackGroundColor) {
                    mTitleView.setTextColor(mActivity.getResources()
                            .getColor(R.color.white));
                    mItemTextView.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mBackIconfont.setTextColor(
                            mActivity.getResources().getColor(R.color.ui_common_inverse_content_fg_color));
                    mCloseIconfont.setTextColor(
                            mActivity.getResources().getColor(R.color.ui_common_inverse_content_fg_color));
                    mMaximizeIconfont.setTextColor(
                            mActivity.getResources().getColor(R.color.ui_common_inverse_content_fg_color));
                    mMinimizeIconfont.setTextColor(
                            mActivity.getResources().getColor(R.color.ui_common_inverse_content_fg_color));
                } else {
                    mTitleView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
                    mItemTextView.setTextColor(
                            mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
                    mMoreTextView.setTextColor(
                            mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
                    mBackIconfont.setTextColor(mActivity.getResources().getColor(R.color.ui_h5_bar_iconfont_color));
                    mCloseIconfont.setTextColor(mActivity.getResources().getColor(R.color.ui_h5_bar_iconfont_color));
                    mMaximizeIconfont.setTextColor(mActivity.getResources().getColor(R.color.ui_h5_bar_iconfont_color));
                    mMinimizeIconfont.setTextColor(mActivity.getResources().getColor(R.color.ui_h5_bar_iconfont_color));
                }
                mMoreIcon.setImageResource(R.drawable.h5_bar_more_dark);
                mBackViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mCloseViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mMoreLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mItemViewMenuGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
            }
        } catch (Throwable e) {
        }
        try {
            // Only a container colour tints the background; the default call passes null so the
            // drawable's own colour is used.
            if (hasSetBackGroundColor) {
                setBgCorners(backgroundColor);
            } else {
                setBgCorners(null);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 设置导航栏背景颜色
     *
     * @param color null 表示恢复默认背景
     */
    private void setBgCorners(Integer color) {
        // The mini subclass takes a plain colour and ignores null, keeping its current background.
        // Other bars load bg_bottom_sheet_dialog and tint it, or clear the tint for null; this
        // happens on API 21 and above, and below that the background is left unchanged.
        if (this instanceof ImmerseMiniStandardNavBarView) {
            if (color != null) {
                mNavBarContentView.setBackgroundColor(color);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.bg_bottom_sheet_dialog).mutate();
            if (color == null) {
                // restore to default
                drawable.setTintList(null);
            } else {
                drawable.setTint(color);
            }
            mNavBarContentView.setBackground(drawable);
        }
    }
}

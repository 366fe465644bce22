/*
 * Runs the toolbar of a web page hosted in a runtime activity. It looks up the toolbar's child
 * views once, then restyles the back, close, help, item and more buttons, the title, the subtitle,
 * the colours, the orientation and the translucency, driven both by the page URL and by calls on
 * the NavigationModel it exposes. Page calls go through mNavigationModel. Most of them hop to the
 * UI thread, write shared menu state (mMenuItems, the two slot item models, mMenuAction) and then
 * render through addMenu or addActions. Button clicks come back through view tags into
 * onItemSelected, which sends named events to the NavBarListener, calls model callbacks, or acts
 * locally, for example by finishing the activity. The activity must already have its layout set
 * when this is built, because initViews looks up every view straight away.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.WebViewWrapper;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoBlackManager;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.activity.toolbar.IToolBarControler;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.home.navbar.NavBarConstants;
import com.alibaba.lightapp.runtime.home.navbar.NavBarListener;
import com.alibaba.lightapp.runtime.home.navbar.NavBarUtils;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEventDispatchManager;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.plugin.device.Screen;
import com.alibaba.lightapp.runtime.util.ExclusiveUtils;
import com.alibaba.lightapp.runtime.util.WhiteListConsts;
import com.alibaba.lightapp.runtime.view.DropListItem;
import com.alibaba.lightapp.runtime.view.GestureDetectorTextView;
import com.alibaba.lightapp.runtime.view.PopupDropListManager;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.OrientationHelper;
import taurus.StringUtils2;
import taurus.IconDrawable;
import taurus.StringResolver;

/**
 * All view work happens on the main thread. Page-facing calls reach it by posting runnables
 * through runOnUiThread; local click listeners are already on it. The fields below are therefore
 * written only from the UI thread, apart from the flags the model sets directly on the caller's
 * thread.
 */
public class NavBarDelegate extends RuntimeActivityDelegate {

    public static final String PARAM_SHOW_MENU = "showmenu";
    /**
     * Fraction of the screen width used for the more icon when the h5 iconfont switch is open. On
     * a screen 1080 px wide this gives (int)(1080 * 0.064) = 69 px.
     */
    private static final double MORE_ICON_RATION = 0.064;
    private RelativeLayout mHelpViewGroup;
    private RelativeLayout mCloseViewGroup;
    private ImageView mHelpIcon;
    private TextView mBackView;
    private TextView mCloseView;
    private LinearLayout mTitleRightIconContainer;
    private View mTitleTextContainerView;
    /**
     * Side length in pixels of the square more icon and of drawable menu items. 70 is only the
     * starting value; initViews replaces it with either the screen-ratio size or 40dp.
     */
    private int mMoreIconSize = 70;
    private GestureDetectorTextView mTitleTextView;

    private View mRedDotBesideTitle;

    private View mSubTitleContentView;
    private TextView mSubTitleTextView;
    private IconFontTextView mSubTitleRightIconView;
    private String mSubTitleIcon;
    private ViewGroup mContent;
    private ImageView mVerticalLine;
    private RelativeLayout mMoreViewGroup;
    private ImageView mMoreImageView;
    private TextView mMoreTextView;
    private RelativeLayout mBackViewGroup;
    private ImageView mItemImageView;
    private TextView mItemTextView;
    private View mWebViewContainer;
    private RimetWebView mWebView;
    private String mUrl;

    /**
     * Two 6dp icon-font drawables built in initViews with the level-1 base colour, one from
     * icon_act_open and one from icon_act_close.
     */
    private IconDrawable mTitleSwitchDown;
    private IconDrawable mTitleSwitchUp;

    private TextView mMoreBadge;
    private ImageView mMoreRedDot;

    private RelativeLayout mItemViewMenuGroup;
    private TextView mItemViewMenuBadge;
    private ImageView mItemViewMenuRedDot;

    private View mActionBarLayout;
    /**
     * Records whether the last menu came from setMenu or setActions. dispatchMenuEvent reads it to
     * choose between the navActions and navMenu event names.
     */
    private NavBarConstants.MenuAction mMenuAction;
    /**
     * Overflow entries listed in the action sheet. It is rebuilt on every generate call. When it
     * is non-empty and the more slot model is null, the more button turns into the "-5" sheet
     * trigger.
     */
    private List<Navigation.ItemModel> mMenuItems;
    private List<DropListItem> mDropListMenuItems;
    /**
     * Integer ids for the fixed buttons, stored under the item_button_id tag together with
     * item_group 0. Buttons in group 1 carry string ids taken from their item models instead.
     */
    public static final int MENU_SETTING = 2;
    public static final int MENU_HELP = 3;
    public static final int MENU_CLOSE = 4;
    private Activity mActivity;
    /**
     * Starts as ui_common_fg_color and is replaced by updateViewColor with the resolved bar
     * colour. NavBarUtils.getSettingDrawableId reads it to pick the overflow icon, so the order of
     * colour updates and menu rebuilds matters.
     */
    private int mBackgroundColor;
    private NavBarListener mListener;
    private StickPageDelegate mStickPageDelegate;
    private FloatingLayerDelegate mFloatingLayerDelegate;
    private IToolBarControler mIToolBarControler;
    /**
     * Background alpha runs from 0 (fully transparent) to 255 (fully opaque). mActionBarBgAphla
     * holds the alpha most recently applied to the toolbar background.
     */
    private static final int FULLY_TRANSPARENT_VALUE = 0;
    private static final int FULLY_OPAQUE_VALUE = 255;
    private int mActionBarBgAphla = FULLY_TRANSPARENT_VALUE;
    private boolean mForceUnspecifiedOrientation;
    /**
     * Set by setLeft. When true, a back click calls the page's onLeftClick and dispatches goBack
     * instead of calling the activity's onBackPressed.
     */
    private boolean mIsH5ControlLeft = false;

    String mMenuTextColor;
    String mOverflowMenuBackgroundColor;
    /**
     * Right-button text sent by setMenuShow. Left empty, it makes setRight fall back to the
     * overflow drawable.
     */
    private String mRightText = "";
    /**
     * Help icon drawable chosen by setHelpIcon. addHelpMenu applies it only when it is positive,
     * so -1 keeps whatever image the layout already has.
     */
    private int mHelpIconResId = -1;
    /**
     * Read from the show_options_menu intent extra in onCreate, defaulting to true. It gates the
     * default "-4" more item and the stick-page button when the overflow is empty.
     */
    private boolean mMoreMenuVisible = true;
    private boolean mHelpIconMenuVisible = false;
    private boolean mRightMenuDisable = false;
    public static final String RIGHT_DEFAULT_STYLE = "0";
    private TextView mSplitScreenView;
    /**
     * Model rendered into the standalone item button (menu_right_item_layout). The next field is
     * the model rendered into the more button. When both are null, the more button shows only if
     * mMenuItems has entries.
     */
    private Navigation.ItemModel mItemViewMenuGroupItemModel;
    private Navigation.ItemModel mMoreViewMenuGroupItemModel;

    /**
     * Returns the close button container found by initViews. It is null when the delegate was
     * built without an activity.
     */
    public RelativeLayout getmCloseViewGroup() {
        return mCloseViewGroup;
    }


    /**
     * View lookups and the default background colour happen only when the activity is non-null.
     * Otherwise every view field stays null and the mActivity guards in later methods skip their
     * work. mNavigationModel is a field initializer, so it already exists before initViews and
     * onCreate use it.
     */
    public NavBarDelegate(Activity activity) {
        super(activity);
        this.mActivity = activity;
        if (mActivity != null) {
            mBackgroundColor = mActivity.getResources().getColor(R.color.ui_common_fg_color);
            initViews();
        }
    }

    /**
     * Both setters return this so that the delegates can be attached in one chained expression
     * after construction.
     */
    public NavBarDelegate setStickPageDelegate(StickPageDelegate delegate) {
        mStickPageDelegate = delegate;
        return this;
    }

    public NavBarDelegate setFloatingLayerDellegate(FloatingLayerDelegate delegate) {
        mFloatingLayerDelegate = delegate;
        return this;
    }

    /**
     * mActionBarLayout must be found before its children, since all child lookups go through it.
     * The fixed buttons get their group-0 tags here, and the web-view scroll hook is posted so it
     * runs after the first layout pass.
     */
    private void initViews() {
        mContent = (ViewGroup) mActivity.findViewById(R.id.content);
        mActionBarLayout = mActivity.findViewById(R.id.toolbar);
        mWebViewContainer = mActivity.findViewById(R.id.container);
        mVerticalLine = (ImageView) mActionBarLayout.findViewById(R.id.vertical_line);
        mMoreViewGroup = (RelativeLayout) mActionBarLayout.findViewById(R.id.more_layout);
        mBackViewGroup = (RelativeLayout) mActionBarLayout.findViewById(R.id.back_layout);
        mCloseViewGroup = (RelativeLayout) mActionBarLayout.findViewById(R.id.close_layout);
        mHelpViewGroup = (RelativeLayout) mActionBarLayout.findViewById(R.id.help_layout);
        mItemViewMenuGroup = (RelativeLayout) mActionBarLayout.findViewById(R.id.menu_right_item_layout);
        mHelpIcon = (ImageView) mActionBarLayout.findViewById(R.id.help_icon);
        mTitleRightIconContainer = (LinearLayout) mActionBarLayout.findViewById(R.id.title_right_icon_container);
        mBackView = (TextView) mActionBarLayout.findViewById(R.id.back_icon);
        mCloseView = (TextView) mActionBarLayout.findViewById(R.id.close_icon);
        mTitleTextView = (GestureDetectorTextView) mActionBarLayout.findViewById(R.id.title);
        mTitleTextContainerView = mActionBarLayout.findViewById(R.id.title_container);
        mTitleTextView.setOnDoubleTapListener(new GestureDetectorTextView.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                // A double tap on the title sends navTitle with a null payload, separately from
                // the single-click navTitleClick event.
                if (mListener != null) {
                    mListener.dispatchEvent(NavBarDelegate.EVENT_TITLE, null);
                }
            }
        });
        // When the title feature switch checked here is open, any layout text is cleared, and
        // onCreate then also skips the app-name fallback title.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("rollback_4711x_android_webview_title_dingding")) {
            mTitleTextView.setText("");
        }
        mRedDotBesideTitle = mActionBarLayout.findViewById(R.id.remind_beside_title);
        mSubTitleContentView = mActionBarLayout.findViewById(R.id.sub_title_view);
        mSubTitleTextView = (TextView) mActionBarLayout.findViewById(R.id.sub_title);
        mSubTitleRightIconView = (IconFontTextView) mActionBarLayout.findViewById(R.id.sub_title_right_icon);
        // Either scales the more icon with the screen width (for example 69 px on a 1080 px
        // screen) or uses a fixed 40dp converted to pixels.
        if (SwitchManager.isFeatureOpen("ra_655x_h5_iconfont_android")) {
            mMoreIconSize = (int) (ActivityUtils.getScreenWidth((Context) mActivity) * MORE_ICON_RATION);
        } else {
            mMoreIconSize = ActivityUtils.dp2px(mActivity, 40.0F);
        }

        mMoreImageView = (ImageView) mActionBarLayout.findViewById(R.id.more_icon);
        mMoreTextView = (TextView) mActionBarLayout.findViewById(R.id.more_text);
        mItemImageView = (ImageView) mActionBarLayout.findViewById(R.id.item_icon);
        mItemTextView = (TextView) mActionBarLayout.findViewById(R.id.item_text);

        // Until addMenu or addActions retags it with group 1, the more button carries
        // MENU_SETTING, which onItemSelected treats as a no-op, so tapping it does nothing.
        mMoreViewGroup.setTag(R.id.item_button_id, MENU_SETTING);
        mMoreViewGroup.setTag(R.id.item_group, 0);
        mMoreViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected(view);
            }
        });
        // The item button gets no tags here. onItemSelected reads a null group and returns without
        // acting until updateItemMenu tags it.
        mItemViewMenuGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected(view);
            }
        });
        mBackViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed only calls the page's onLeftClick in H5 mode. In that mode the
                // goBack event follows and the activity is not popped; otherwise the activity
                // handles back normally.
                onBackPressed();
                if (mIsH5ControlLeft) {
                    if (mListener != null) {
                        mListener.dispatchEvent(EVENT_GO_BACK, null);
                    }
                } else {
                    if (mActivity != null) {
                        mActivity.onBackPressed();
                    }
                }
            }
        });
        // The close button uses group 0 with MENU_CLOSE, so onItemSelected either hands home to
        // the page or finishes the activity.
        mCloseViewGroup.setTag(R.id.item_button_id, MENU_CLOSE);
        mCloseViewGroup.setTag(R.id.item_group, 0);
        mCloseViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected(view);
            }
        });

        mHelpViewGroup.setTag(R.id.item_button_id, MENU_HELP);
        mHelpViewGroup.setTag(R.id.item_group, 0);
        mHelpViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected(view);
            }
        });
        // Posting defers the work until after layout, so getHeight returns the measured toolbar
        // height. That height is captured once; if it is 0 at that moment, the scroll hook never
        // changes the alpha.
        if (mWebViewContainer != null) {
            mWebViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    final int actionBarHeight = mActionBarLayout.getHeight();
                    // Only direct children of webview_frame are searched, and the first
                    // RimetWebView found becomes mWebView. visibleCloseView also reads it later.
                    View webViewFrame = mActivity.findViewById(R.id.webview_frame);
                    if (webViewFrame != null && webViewFrame instanceof RelativeLayout) {
                        RelativeLayout webViewContainer = (RelativeLayout) webViewFrame;
                        final int childCount = webViewContainer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childView = webViewContainer.getChildAt(i);
                            if (childView != null && childView instanceof RimetWebView) {
                                mWebView = (RimetWebView) childView;
                                break;
                            }
                        }
                    }

                    if (mWebView != null) {
                        mWebView.setOnCoreScrollChangeLsitener(new WebViewWrapper.OnCoreScrollChangeLsitener() {
                            // Remembers whether the previous scroll position was past the toolbar
                            // height, so the child colours switch back to gradient styling only
                            // once, when the page scrolls back above that height.
                            boolean scrollYMoreActionBarHeight = false;

                            @Override
                            public void coreOnScrollChanged(final int l, final int t, final int oldl, final int oldt) {
                                // The page URL is checked on every scroll event, so after
                                // navigating to a page without dd_nav_translucent=true the alpha
                                // stops tracking the scroll.
                                if (isSupportGradient(mWebView.getCurrentUrl())) {
                                    if (actionBarHeight > 0) {
                                        // Once scrolled at least a full toolbar height, the bar is
                                        // fully opaque and the children take their opaque
                                        // (non-gradient) colours.
                                        if (t >= actionBarHeight) {
                                            mActionBarBgAphla = FULLY_OPAQUE_VALUE;
                                            scrollYMoreActionBarHeight = true;
                                            updateGradientActionBarChildView(false);
                                        } else {
                                            // Alpha grows linearly with the scroll offset. With a
                                            // height of 150 and t = 60, the result is 60 * 255 /
                                            // 150 = 102. Multiplying before dividing keeps integer
                                            // precision.
                                            mActionBarBgAphla = t * FULLY_OPAQUE_VALUE / actionBarHeight;
                                            if (scrollYMoreActionBarHeight) {
                                                updateGradientActionBarChildView(true);
                                            }
                                            scrollYMoreActionBarHeight = false;
                                        }

                                        if (mActionBarLayout.getBackground() != null) {
                                            // mutate() gives this view its own drawable state, so
                                            // the alpha change does not leak into other views
                                            // sharing the same background resource.
                                            mActionBarLayout.getBackground().mutate().setAlpha(mActionBarBgAphla);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

            });
        }
        // Both drawables use the level-1 base colour and a 6dp square size.
        mTitleSwitchDown = new IconDrawable(mActivity.getString(R.string.icon_act_open), StringResolver.getColor(R.color.ui_common_level1_base_color));
        mTitleSwitchDown.setWidth(ActivityUtils.dp2px(mActivity, 6.0F));
        mTitleSwitchDown.setHeight(ActivityUtils.dp2px(mActivity, 6.0F));
        mTitleSwitchUp = new IconDrawable(mActivity.getString(R.string.icon_act_close), StringResolver.getColor(R.color.ui_common_level1_base_color));
        mTitleSwitchUp.setWidth(ActivityUtils.dp2px(mActivity, 6.0F));
        mTitleSwitchUp.setHeight(ActivityUtils.dp2px(mActivity, 6.0F));

        mItemViewMenuRedDot = (ImageView) mActionBarLayout.findViewById(R.id.red_dot_iv2);
        mItemViewMenuBadge = (TextView) mActionBarLayout.findViewById(R.id.right_badge_tv2);
        mMoreRedDot = (ImageView) mActionBarLayout.findViewById(R.id.red_dot_iv1);
        mMoreBadge = (TextView) mActionBarLayout.findViewById(R.id.right_badge_tv1);

        // Installs the initial listeners so a tap on the bar or on the title sends navTitleClick.
        resetTitleClickEvent(true);

        mSplitScreenView = (TextView) mActionBarLayout.findViewById(R.id.split_screen_icon);

    }

    public void setListener(NavBarListener listener) {
        mListener = listener;
    }

    public void setIToolBarControler(IToolBarControler iToolBarControler) {
        mIToolBarControler = iToolBarControler;
    }

    /**
     * Showing can be blocked in two ways: the rotate switch together with Screen.sIsSetRotate
     * returns early and leaves the current visibility as it is, and a URL on the disable-toolbar
     * list forces GONE. Hiding always applies.
     */
    public void setActionBarVisibilty(boolean visible) {
        if (mActionBarLayout != null) {
            if (visible) {
                if (SwitchManager.isFeatureOpen("ra_6510x_rotate_resume_android") && Screen.sIsSetRotate) {
                    return;
                }
                if (WhiteListConsts.disableShowToolbar(mUrl)) {
                    mActionBarLayout.setVisibility(View.GONE);
                } else {
                    mActionBarLayout.setVisibility(View.VISIBLE);
                }

            } else {
                mActionBarLayout.setVisibility(View.GONE);
            }
        }
    }

    public void forceUnspecifiedOrientation(boolean forceUnspecifiedOrientation) {
        this.mForceUnspecifiedOrientation = forceUnspecifiedOrientation;
    }

    /**
     * An empty subtitle collapses the layout back to a single vertically centred, full-height
     * title. A non-empty one adds a 6dp top margin with wrap-content height. Either way the red
     * dot is re-placed, because its offset depends on whether a subtitle is shown.
     */
    public void updateSubTitle(String title, String icon, boolean showIcon) {
        if (TextUtils.isEmpty(title)) {
            mSubTitleContentView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleTextContainerView.getLayoutParams();
            // addRule with one argument sets the rule to true; the two-argument call below with 0
            // clears it again.
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mTitleTextContainerView.setLayoutParams(lp);
        } else {
            mSubTitleContentView.setVisibility(View.VISIBLE);
            mSubTitleTextView.setText(title);
            if (showIcon && !TextUtils.isEmpty(icon)) {
                // The icon is kept in mSubTitleIcon so showTitleDropList can rotate it while the
                // drop list is open. Clearing it to null disables that rotation.
                mSubTitleIcon = icon;
                mSubTitleRightIconView.setText(icon);
            } else {
                mSubTitleIcon = null;
                mSubTitleRightIconView.setText("");
            }

            int topMargin = ActivityUtils.dp2px(mActivity, 6.0F);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleTextContainerView.getLayoutParams();
            lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mTitleTextContainerView.setLayoutParams(lp);

            // Showing a subtitle turns the floating layer off and re-attaches the bar click that
            // dispatches navTitleClick.
            if (mFloatingLayerDelegate != null) {
                mFloatingLayerDelegate.setEnableFloatingLayer(false);
            }
            mActionBarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchTitleClick();
                }
            });
        }

        if (mRedDotBesideTitle.getVisibility() == View.VISIBLE) {
            placeRedDotBesideTitle();
        }
    }

    /**
     * Adds at most four icons, each width 0 with weight 1 so they share the container width
     * evenly, capped at 14dp wide and 24dp tall, and loaded through the IMAGE artifact. A six-URL
     * list shows only indices 0 to 3.
     */
    private void setRightIconByUrlList(List<String> urlList) {
        if (mActivity == null) {
            return;
        }
        // Equivalent to min(size, 4). An empty list produces no views.
        mTitleRightIconContainer.removeAllViews();
        int times = urlList.size() > 4 ? 4 : urlList.size();
        for (int i = 0; i <= times - 1; i++) {
            final ImageView iconView = new ImageView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = ActivityUtils.dp2px(mActivity, 2.0F);
            params.weight = 1.0f;
            iconView.setMaxHeight(ActivityUtils.dp2px(mActivity, 24.0F));
            iconView.setMaxWidth(ActivityUtils.dp2px(mActivity, 14.0F));
            iconView.setLayoutParams(params);
            mTitleRightIconContainer.addView(iconView);
            String url = urlList.get(i);
            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(iconView, url, null);
        }

    }

    /**
     * Title icon source priority: the URL list first, then the icon-font unicode, then a resource
     * chosen from navIconType. Hiding clears all of them and pulls the red dot in with a -4dp
     * right margin, against 2dp while an icon is shown.
     */
    private void updateTitleRightIcon(boolean showRightIcon, int navIconType, String navIconUnicode, List<String> urlList) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRedDotBesideTitle.getLayoutParams();
        if (showRightIcon) {
            int margin = ActivityUtils.dp2px(mActivity, 2.0F);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, layoutParams.bottomMargin);
            if (urlList != null && urlList.size() > 0) {
                mTitleRightIconContainer.setVisibility(View.VISIBLE);
                setRightIconByUrlList(urlList);
            } else if (!TextUtils.isEmpty(navIconUnicode)) {
                IconDrawable drawable = new IconDrawable(navIconUnicode, StringResolver.getColor(R.color.ui_common_level1_base_color));
                drawable.setWidth(ActivityUtils.dp2px(mActivity, 6.0F));
                drawable.setHeight(ActivityUtils.dp2px(mActivity, 6.0F));
                mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                // A non-positive id from getTitleRightIconResId leaves the title's compound
                // drawables unchanged.
                int drawableId = NavBarUtils.getTitleRightIconResId(navIconType);
                if (drawableId > 0) {
                    Drawable drawable = mActivity.getResources().getDrawable(drawableId);
                    mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }
        } else {
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTitleRightIconContainer.setVisibility(View.GONE);
            int margin = ActivityUtils.dp2px(mActivity, -4.0F);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, layoutParams.bottomMargin);
        }
        mRedDotBesideTitle.setLayoutParams(layoutParams);
    }

    /**
     * Applies to both the whole bar and the title text. Passing false removes both listeners, so
     * taps stop sending navTitleClick.
     */
    private void resetTitleClickEvent(boolean eventEnable) {
        if (eventEnable) {
            mActionBarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchTitleClick();
                }
            });
            mTitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchTitleClick();
                }
            });

        } else {
            mActionBarLayout.setOnClickListener(null);
            mTitleTextView.setOnClickListener(null);
        }
    }

    private void updateRedDotBesideTitle(boolean show) {
        mRedDotBesideTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            placeRedDotBesideTitle();
        }
    }

    /**
     * The red dot sits at a top margin of 0 when a subtitle is shown and 12dp otherwise, which
     * keeps it level with the title line.
     */
    private void placeRedDotBesideTitle() {
        if (mSubTitleContentView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) (mRedDotBesideTitle.getLayoutParams());
            lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
            mRedDotBesideTitle.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) (mRedDotBesideTitle.getLayoutParams());
            int margin = ActivityUtils.dp2px(mActivity, 12.0F);
            lp.setMargins(lp.leftMargin, margin, lp.rightMargin, lp.bottomMargin);
            mRedDotBesideTitle.setLayoutParams(lp);
        }
    }

    /**
     * Query parameter holding the bar colour as hex without "#". changeActionBarBackgroundColor
     * reads it.
     */
    public static final String ACTION_BAR_COLOR = "dd_nav_bgcolor";
    //h5控制导航栏透明度的配置，用于控制是否开启渐变
    public static final String NAV_TRANSLUCENT_KEY = "dd_nav_translucent";

    /**
     * Event names passed to NavBarListener.dispatchEvent. navTitleClick is a literal in
     * dispatchTitleClick rather than a constant here.
     */
    public static final String EVENT_MENU = "navMenu";
    public static final String EVENT_RIGHT_BUTTON = "navRightButton";
    public static final String EVENT_HELP_ICON = "navHelpIcon";
    public static final String EVENT_HOME = "navHome";
    public static final String EVENT_TITLE = "navTitle";
    public static final String EVENT_ACTION = "navActions";
    public static final String EVENT_BACK_BUTTON = "backbutton";
    public static final String EVENT_GO_BACK = "goBack";

    /**
     * Query parameter read by visibleCloseView; for example, dd_close=false hides the close
     * button.
     */
    public static final String CLOSE_MENU_CONFIG = "dd_close";
    public static final String DRAWABLE_PREFIX = "menu_";
    public static final int MIN_TEXT_SIZE = 10;
    /**
     * Matched as a plain substring anywhere in the URL. changeVisibleMoreMenu then starts from "no
     * more menu", which an explicit showmenu parameter can still override.
     */
    public static final String NO_PARSE_SHARE_KEY = "dd_share=false";

    //隐藏actionbar
    public static final String ACTIVITY_FULL_SCREEN_PARAM = "dd_full_screen";
    //转屏配置
    public static final String ACTIVITY_ORIENTATION_PARAM = "dd_orientation";
    public static final String ACTIVITY_ORIENTATION_LANSCAPE = "landscape";//横屏
    public static final String ACTIVITY_ORIENTATION_AUTO = "auto";//自适应

    //渐变
    private boolean isSupportGradient(String url) {
        // Only hierarchical URIs count, and the parameter must equal "true" exactly.
        // "?dd_nav_translucent=true" returns true, "=1" returns false, and opaque URIs such as
        // mailto: always return false.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && !uri.isOpaque()) {
                String isTranslucent = uri.getQueryParameter(NAV_TRANSLUCENT_KEY);
                if (TextUtils.equals(isTranslucent, "true")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Layout goes first so the web container moves under or below the bar, then the background
     * alpha and the child colours follow.
     */
    private void gradientActionBar(boolean isGradient) {
        updateGradientActionBarLayout(isGradient);
        updateGradientActionBarColor(isGradient);

    }

    /**
     * In gradient mode the web container is pinned to the parent top, so page content runs under
     * the translucent bar. Otherwise it sits BELOW the toolbar.
     */
    private void updateGradientActionBarLayout(boolean isGradient) {
        if (mActivity == null || mActionBarLayout == null || mWebViewContainer == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) (mWebViewContainer.getLayoutParams());
        if (isGradient) {
            // removeRule exists only from API 17, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.removeRule(RelativeLayout.BELOW);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            lp.addRule(RelativeLayout.BELOW, mActionBarLayout.getId());
        }
        mWebViewContainer.setLayoutParams(lp);

    }

    private void updateGradientActionBarColor(boolean isGradient) {
        updateGradientActionBarBg(isGradient);
        updateGradientActionBarChildView(isGradient);

    }

    /**
     * Resets the stored alpha to 0 for gradient mode or 255 otherwise, so a later scroll starts
     * from a consistent value.
     */
    private void updateGradientActionBarBg(boolean isGradient) {
        if (mActivity == null) {
            return;
        }

        if (isGradient) {
            mActionBarBgAphla = FULLY_TRANSPARENT_VALUE;
        } else {
            mActionBarBgAphla = FULLY_OPAQUE_VALUE;
        }

        if (mActionBarLayout != null && mActionBarLayout.getBackground() != null) {
            mActionBarLayout.getBackground().mutate().setAlpha(mActionBarBgAphla);
        }
    }


    /**
     * Picks three colours by mode and switch. Gradient mode uses the bar iconfont colour or fg
     * colour for icons and fg for the title; opaque mode uses the theme icon colour and level-1
     * base. It also resizes the more icon to mMoreIconSize.
     */
    private void updateGradientActionBarChildView(boolean isGradient) {
        if (mActivity == null) {
            return;
        }

        int iconFontTextColor;
        int moreIconColor;
        int titleColor;
        if (isGradient) {
            if (SwitchManager.isFeatureOpen("ra_655x_h5_iconfont_android")) {
                iconFontTextColor = mActivity.getResources().getColor(R.color.ui_h5_bar_iconfont_color);
                moreIconColor = R.drawable.h5_bar_more_dark;
            } else {
                iconFontTextColor = mActivity.getResources().getColor(R.color.ui_common_fg_color);
                moreIconColor = R.drawable.ic_actbar_light_white_setting;
            }
            titleColor = mActivity.getResources().getColor(R.color.ui_common_fg_color);
        } else {
            iconFontTextColor = mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2);
            if (SwitchManager.isFeatureOpen("ra_655x_h5_iconfont_android")) {
                moreIconColor = R.drawable.h5_bar_more_icon_def;
            } else {
                moreIconColor = R.drawable.menu_overflow_v2;
            }
            titleColor = mActivity.getResources().getColor(R.color.ui_common_level1_base_color);
        }
        if (mBackView != null) {
            mBackView.setTextColor(iconFontTextColor);
        }

        if (mCloseView != null) {
            mCloseView.setTextColor(iconFontTextColor);
        }

        if (mSplitScreenView != null) {
            mSplitScreenView.setTextColor(iconFontTextColor);
        }
        // The more icon gets its square size and the chosen drawable together, so toggling modes
        // keeps the size consistent.
        if (mMoreImageView != null) {
            int iconWidth = mMoreIconSize;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMoreImageView.getLayoutParams();
            lp.width = iconWidth;
            lp.height = iconWidth;
            mMoreImageView.setLayoutParams(lp);
            mMoreImageView.setImageResource(moreIconColor);
        }

        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(titleColor);
            mMoreTextView.setTextColor(iconFontTextColor);
        }

    }

    /**
     * Acts only when the close button is hidden and the URL allows it. The 200 ms delayed runnable
     * checks that the activity is still alive, shows the close group and its icon, and hides the
     * split-screen icon.
     */
    public void showCloseButton() {
        if (mCloseViewGroup != null && mCloseViewGroup.getVisibility() != View.VISIBLE && visibleCloseView()) {
            mCloseViewGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ActivityUtils.isActivityAlive(mActivity)) {
                        return;
                    }
                    mCloseViewGroup.setVisibility(View.VISIBLE);
                    if (mCloseView != null && mCloseView.getVisibility() != View.VISIBLE) {
                        mCloseView.setVisibility(View.VISIBLE);
                    }

                    if (mSplitScreenView != null) {
                        mSplitScreenView.setVisibility(View.GONE);
                    }
                }
            }, 200);
        }
    }

    /**
     * Defaults to visible. With a URL and the hybrid switch open (default true), dd_close is read,
     * using PageDefaultQueryHelper's value as the default (null means true). Any parse error keeps
     * it visible.
     */
    private boolean visibleCloseView() {
        boolean visible = true;
        if (!TextUtils.isEmpty(mUrl) && RuntimeFeatureManager.getInstance().isFeatureOpen(
                "hybrid_enable_invisible_close_view", true)) {
            try {
                Uri uri = Uri.parse(mUrl);

                Boolean defaultValue = PageDefaultQueryHelper.getBooleanDefaultBoolean(uri, CLOSE_MENU_CONFIG);
                // getBooleanQueryParameter returns false only for "false" or "0", ignoring case.
                // So dd_close=0 hides, any other present value shows, and an absent one uses the
                // default.
                visible = uri.getBooleanQueryParameter(CLOSE_MENU_CONFIG, defaultValue == null ? true : defaultValue);
            } catch (Throwable throwable) {
                visible = true;
            }
        }

        // When the switch checked here is open and the web view has shown its error page, the
        // close button is forced visible regardless of the URL.
        if (SwitchManager.isFeatureOpen("ra_6310x_fix_ep_back_android") && mWebView != null) {
            if (mWebView.hasShownErrorPage()) {
                visible = true;
            }
        }
        return visible;
    }

    /**
     * Reads show_options_menu (default true), then the title extra. An empty title falls back to
     * app_name unless the title switch is open. The title is set with eventEnable true and
     * changeRedDot false.
     */
    @Override
    public void onCreate() {
        Intent intent = mActivity != null ? mActivity.getIntent() : null;
        if (intent != null) {
            mMoreMenuVisible = intent.getBooleanExtra("show_options_menu", true);
            Bundle bundle = intent.getExtras();
            String title = "";
            if (bundle != null && bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (TextUtils.isEmpty(title) && !RuntimeFeatureManager.getInstance().isFeatureOpen("rollback_4711x_android_webview_title_dingding")) {
                title = mActivity != null ? mActivity.getResources().getString(R.string.app_name) : "";
            }
            mNavigationModel.setActionBarTitle(title, false, false, true);
        }
    }

    /**
     * Reads the group, id and model tags. A model tag that is not an ItemModel stops the dispatch.
     * Always returns true, marking the click as consumed.
     */
    private boolean onItemSelected(View view) {
        Object group = view.getTag(R.id.item_group);
        Object id = view.getTag(R.id.item_button_id);
        Object model = view.getTag(R.id.item_model);
        if (model != null && !(model instanceof Navigation.ItemModel)) {
            return true;
        }
        return onItemSelected(group, id, (Navigation.ItemModel) model);
    }

    /**
     * Group 1 holds string ids from item models and group 0 holds the fixed integer buttons. A
     * null or non-Integer group does nothing. The return value is always true.
     */
    private boolean onItemSelected(Object group, Object id, Navigation.ItemModel itemModel) {
        if (group != null && group instanceof Integer) {
            int groupFlag = (Integer) group;
            if (groupFlag == 1) {
                if (id != null && id instanceof String) {
                    String menuId = (String) id;
                    switch (menuId) {
                        // "-5" is the overflow trigger set by addMenu and addActions. It opens the
                        // action sheet built from mMenuItems.
                        case "-5":
                            showActionSheet();
                            break;
                        case "-2":
                            // A "-2" item with control set is handled by the page: the event fires
                            // and then the model's onRightClick runs. Without control, the
                            // listener's onRightClick runs instead.
                            if (itemModel != null && itemModel.isControl()) {
                                if (mListener != null) {
                                    mListener.dispatchEvent(EVENT_RIGHT_BUTTON, new JSONObject());
                                }
                                mNavigationModel.onRightClick();
                            } else {
                                if (mListener != null) {
                                    mListener.dispatchEvent(EVENT_RIGHT_BUTTON, new JSONObject());
                                    mListener.onRightClick();
                                }
                            }
                            break;
                        case "-4":
                            if (mListener != null) {
                                mListener.dispatchEvent(EVENT_RIGHT_BUTTON, new JSONObject());
                                mListener.onRightClick();
                            }
                            break;
                        // "-3" is the stick-page entry from getStickPageButton, handled entirely
                        // by the listener.
                        case "-3":
                            if (mListener != null) {
                                mListener.stickPage();
                            }
                            break;
                        default:
                            // Any other id is a page-defined item, sent as {"id": menuId} through
                            // dispatchMenuEvent and then to the model's onMenuItemClick.
                            JSONObject menuItemEvent = new JSONObject();
                            try {
                                menuItemEvent.put("id", menuId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mListener != null) {
                                dispatchMenuEvent(menuItemEvent);
                            }
                            mNavigationModel.onMenuItemClick(menuId);
                    }
                }
            } else if (groupFlag == 0) {
                if (id != null && id instanceof Integer) {
                    int buttonId = (Integer) id;
                    switch (buttonId) {
                        // MENU_SETTING is the more button's tag before any menu has been set, so
                        // it does nothing.
                        case MENU_SETTING:
                            break;
                        case MENU_HELP:
                            // callback h5 interface
                            if (mNavigationModel != null) {
                                if (mListener != null) {
                                    mListener.dispatchEvent(EVENT_HELP_ICON, new JSONObject());
                                }
                                mNavigationModel.onHelpIconClick();
                            }
                            break;
                        // When the page asked to control home, close sends navHome and
                        // onHomeClick. Otherwise it finishes the activity.
                        case MENU_CLOSE:
                            // callback h5 interface
                            if (mNavigationModel != null && mNavigationModel.getNeedControlHome()) {
                                if (mListener != null) {
                                    mListener.dispatchEvent(EVENT_HOME, new JSONObject());
                                }
                                mNavigationModel.onHomeClick();
                            } else if (mActivity != null) {
                                mActivity.finish();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sticky pages in SetAction mode emit navActions, and everything else emits navMenu. Each
     * event goes to the listener and to the mini-app dispatcher. For the latter, the org.json
     * object is converted to fastjson by re-parsing its string, and conversion errors are only
     * printed.
     */
    private void dispatchMenuEvent(JSONObject event) {
        if (mMenuAction != null && mMenuAction == NavBarConstants.MenuAction.SetAction && isShowSticky()) {
            if (mListener != null) {
                mListener.dispatchEvent(EVENT_ACTION, event);
            }
            try {
                MiniAppEventDispatchManager.dispatchEvent("", EVENT_ACTION,
                        event != null ? com.alibaba.fastjson.JSONObject.parseObject(event.toString()) : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mListener != null) {
                mListener.dispatchEvent(EVENT_MENU, event);
            }
            try {
                MiniAppEventDispatchManager.dispatchEvent("", EVENT_MENU,
                        event != null ? com.alibaba.fastjson.JSONObject.parseObject(event.toString()) : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * While the title drop list popup is showing, bar and title taps do not dispatch
     * navTitleClick.
     */
    private void dispatchTitleClick() {
        final boolean isShowing = PopupDropListManager.getInstance().isShowing();
        if (mListener != null && !isShowing) {
            mListener.dispatchEvent("navTitleClick", null);
        }
    }

    /**
     * Builds parallel arrays of labels and models from mMenuItems, so the index of a tapped row
     * maps straight back to its model. A null list shows nothing.
     */
    private void showActionSheet() {
        if (mMenuItems == null) {
            return;
        }
        List<Navigation.ItemModel> menuItems = new ArrayList<>();
        for (Navigation.ItemModel menuItem : mMenuItems) {
            if (menuItem != null) {
                menuItems.add(menuItem);
            }
        }
        int size = menuItems.size();
        String[] itemStrings = new String[size];
        final Navigation.ItemModel[] itemIds = new Navigation.ItemModel[size];
        for (int i = 0; i < size; i++) {
            Navigation.ItemModel itemModel = menuItems.get(i);
            itemStrings[i] = itemModel.getText();
            itemIds[i] = itemModel;
        }

        showActionSheet(mActivity, "", itemStrings, itemIds, RuntimeUtil.getTextFromId(R.string.login_cancel));
    }

    /**
     * Tapping a row dismisses the dialog and feeds the model back into onItemSelected as group 1,
     * so sheet entries follow the same dispatch as toolbar buttons. The cancel button's listener
     * is empty, and the dialog closes on its own.
     */
    private void showActionSheet(final Activity activity, String title, final String[] strings, final Navigation.ItemModel[] values, String disBtnText) {
        DDAppCompatAlertDialog.Builder customDialog = new DDAppCompatAlertDialog.Builder(mActivity);
        customDialog.setTitle(title).setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Navigation.ItemModel v = values[which];
                if (v != null) {
                    onItemSelected(1, v.getId(), v);
                }
            }
        }).setNegativeButton(disBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Stores the URL consulted by visibleCloseView, the toolbar whitelist, getStickPageButton and
     * setBackArrowVisible. updateNavBarByUrl does not change it.
     */
    public void initNavBarUrl(String url) {
        mUrl = url;
    }

    /**
     * Applies the URL settings in this order: orientation, bar colour (before or after the
     * gradient, depending on the gray switch), the more menu, bar visibility, translucency, then
     * the floating layer. An empty URL changes nothing.
     */
    public void updateNavBarByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            changeActivityOrientationByUrl(url);
            if (!SwitchManager.isGrayOpen("ga_655x_h5_nav_color_android")) {
                changeActionBarBackgroundColor(url);
            }

            changeVisibleMoreMenu(url);
            changeVisibleActionBar(url);
            // A translucent URL always enables the gradient. Otherwise the bar is reset to opaque
            // only when the translucent switch is open; with it closed, the layout and alpha from
            // the previous page stay.
            if (isSupportGradient(url)) {
                gradientActionBar(true);
            } else if (SwitchManager.isFeatureOpen("ra_655x_nav_translucent_android")) {
                gradientActionBar(false);
            }

            // With the gray switch open, the colour is applied last, so its text and icon colours
            // win over the gradient's. However, changeVisibleMoreMenu has then already picked its
            // drawable using the previous mBackgroundColor.
            if (SwitchManager.isGrayOpen("ga_655x_h5_nav_color_android")) {
                changeActionBarBackgroundColor(url);

            }
            if (mFloatingLayerDelegate != null) {
                mFloatingLayerDelegate.updateUrl(url);
            }
        }
    }

    /**
     * Goes through the model's setRight with the default style and mRightText, so an empty text
     * gives an icon-only "-2" button.
     */
    public void setMenuShow(boolean navMenuShow) {
        mNavigationModel.setRight(navMenuShow, false, false, RIGHT_DEFAULT_STYLE, mRightText);
    }

    /**
     * Only notifies the page when it controls the left button. It does not consume the back event
     * itself.
     */
    public void onBackPressed() {
        if (mIsH5ControlLeft) {
            if (mNavigationModel != null) {
                mNavigationModel.onLeftClick();
            }
        }
    }

    private NavigationModel mNavigationModel = new NavigationModel() {
        // Short form: back and close are not separate, and showCloseIcon controls only the home
        // icon inside the close group.
        @Override
        public void setLeft(boolean showBackIcon, boolean showCloseIcon, boolean h5Control, String leftText) {
            setLeft(false, false, showBackIcon, showCloseIcon, h5Control, leftText);
        }

        // The flag is stored on the caller's thread before the view changes run, so a back click
        // in between already routes to the page.
        @Override
        public void setLeft(final boolean isBackCloseSeparate, final boolean isCloseVisible, final boolean isBackArrowVisible, final boolean isHomeIconVisible, final boolean h5Control, String leftText) {
            mIsH5ControlLeft = h5Control;
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBackArrowVisible(isBackCloseSeparate, isCloseVisible, isBackArrowVisible);
                        setActionBarHomeIconVisible(isHomeIconVisible);
                    }
                });
            }
        }

        // Builds at most one "-2" item; with empty text it gets the overflow drawable. setMenu
        // queues a second UI runnable that re-enables the button and then applies the item's own
        // isRightDisable and style.
        @Override
        public void setRight(boolean visible, final boolean needControl, boolean rightMenuDisable, final String rightIconStyle, final String rightText) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRightDisable(rightMenuDisable, rightIconStyle);
                        List<Navigation.ItemModel> menuList = new ArrayList<>();
                        if (visible) {
                            Navigation.ItemModel itemModel = new Navigation.ItemModel().setId(String.valueOf(-2)).setText(rightText).setStyle(rightIconStyle).setControl(needControl);
                            if (TextUtils.isEmpty(rightText)) {
                                menuList.add(itemModel.setDrawableId(R.drawable.menu_overflow_v2));
                            } else {
                                menuList.add(itemModel);
                            }
                        }
                        setMenu(menuList, Navigation.sOverflowMenuBackgroundDefaultColor, "#000000");
                    }
                });
            }
        }

        // Disabled buttons lose both clickability and background. With the style gray switch open
        // and a style other than "0", "1" and "2" get blue or white-on-rounded colours and other
        // styles get size 17. Otherwise the colour falls back to gray or follows the title colour.
        private void setRightDisable(boolean rightMenuDisable, String rightIconStyle) {
            if (rightMenuDisable) {
                mMoreViewGroup.setClickable(false);
                mMoreViewGroup.setBackgroundDrawable(null);
                if (SwitchManager.isGrayOpen("ga_6010x_h5_title_right_style_android") &&
                        !"0".equals(rightIconStyle)) {
                    switch (rightIconStyle) {
                        case "1":
                            mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_blue2_color));
                            break;
                        case "2":
                            int txtCor = mActivity.getResources().getColor(R.color.ui_common_white2_color);
                            mMoreTextView.setTextColor(txtCor);
                            int backCor = mActivity.getResources().getColor(R.color.ui_common_theme_bg_color_alpha_40);
                            int radius = ActivityUtils.dp2px(mActivity, 4.0F);
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(backCor);
                            gd.setCornerRadius(radius);
                            // setBackgroundDrawable is used below API 19, and setBackground from
                            // there on.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                mMoreTextView.setBackgroundDrawable(gd);
                            } else {
                                mMoreTextView.setBackground(gd);
                            }
                            break;
                        default:
                            mMoreTextView.setTextSize(17);
                            break;
                    }
                } else {
                    mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_gray1_color));
                }
            } else {
                mMoreViewGroup.setClickable(true);
                mMoreViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                if (SwitchManager.isGrayOpen("ga_6010x_h5_title_right_style_android") &&
                        !"0".equals(rightIconStyle)) {
                    switch (rightIconStyle) {
                        case "1":
                            mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_blue1_color));
                            break;
                        case "2":
                            int txtCor = mActivity.getResources().getColor(R.color.ui_common_white1_color);
                            mMoreTextView.setTextColor(txtCor);
                            int backCor = mActivity.getResources().getColor(R.color.color_blue_selector);
                            int radius = ActivityUtils.dp2px(mActivity, 4.0F);
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(backCor);
                            gd.setCornerRadius(radius);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                mMoreTextView.setBackgroundDrawable(gd);
                            } else {
                                mMoreTextView.setBackground(gd);
                            }
                            break;
                        default:
                            mMoreTextView.setTextSize(17);
                            break;
                    }
                } else {
                    // Mirrors the title colour: the level-1 base title gives the theme icon
                    // colour, and other non-white, non-black titles give fg. A white or black
                    // title, as set by updateViewColor, leaves the more text as it is.
                    if (mTitleTextView.getCurrentTextColor() == mActivity.getResources().getColor(R.color.ui_common_level1_base_color)) {
                        mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    } else if (mTitleTextView.getCurrentTextColor() != mActivity.getResources().getColor(R.color.white)
                            && mTitleTextView.getCurrentTextColor() != mActivity.getResources().getColor(R.color.black)) {
                        mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_fg_color));
                    }
                }
            }
        }

        // Both values are stored, then addHelpMenu applies them. A non-positive resource id leaves
        // the current help image in place.
        @Override
        public void setHelpIcon(final boolean showHelpIcon, int helpIconType) {
            if (mActivity != null) {
                mActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                mHelpIconMenuVisible = showHelpIcon;
                                mHelpIconResId = NavBarUtils.getTitleRightIconResId(helpIconType);
                                addHelpMenu();
                            }
                        }
                );
            }
        }

        // Sticky pages collect items plus a stick button into the overflow, except that a lone
        // "-4" goes to the more slot. Otherwise 0 items leave both slots empty, 1 fills the more
        // slot, 2 fill both slots, and 3 or more put the first in the item slot and the rest in
        // the overflow.
        private void generateMenuItems(List<Navigation.ItemModel> list) {
            clearMenus();
            List<Navigation.ItemModel> itemModelList = copyMenus(list);
            // getStickPageButton can return null for blacklisted URLs, and that null is added to
            // the list like any entry.
            if (isShowSticky()) {
                if (itemModelList == null || itemModelList.size() == 0) {
                    mItemViewMenuGroupItemModel = null;
                    mMoreViewMenuGroupItemModel = null;
                    if (mMoreMenuVisible) {
                        mMenuItems.add(getStickPageButton());
                    }
                } else if (itemModelList.size() == 1 && itemModelList.get(0) != null
                        && "-4".equals(itemModelList.get(0).getId())) {
                    mItemViewMenuGroupItemModel = null;
                    mMoreViewMenuGroupItemModel = itemModelList.get(0);
                } else {
                    mItemViewMenuGroupItemModel = null;
                    mMoreViewMenuGroupItemModel = null;
                    mMenuItems.addAll(itemModelList);
                    mMenuItems.add(getStickPageButton());
                }

            } else {
                if (itemModelList == null || itemModelList.size() == 0) {
                    mItemViewMenuGroupItemModel = null;
                    mMoreViewMenuGroupItemModel = null;
                } else if (itemModelList.size() == 1 && itemModelList.get(0) != null) {
                    mItemViewMenuGroupItemModel = null;
                    mMoreViewMenuGroupItemModel = itemModelList.get(0);

                    // copyMenus copies only the list, so setting the drawable here also changes
                    // the caller's model object. A text-less "-2" gets the setting icon matched to
                    // mBackgroundColor.
                    if (mMoreViewMenuGroupItemModel.getId().equals(String.valueOf(-2)) && TextUtils.isEmpty(mMoreViewMenuGroupItemModel.getText())) {
                        int drawableId = NavBarUtils.getSettingDrawableId(mBackgroundColor);
                        mMoreViewMenuGroupItemModel.setDrawableId(drawableId);
                    }

                } else if (itemModelList.size() == 2) {
                    mItemViewMenuGroupItemModel = itemModelList.get(0);
                    mMoreViewMenuGroupItemModel = itemModelList.get(1);
                } else {
                    // For example, [A, B, C] puts A in the item button and [B, C] in the overflow,
                    // so the more button becomes the "-5" sheet trigger.
                    mItemViewMenuGroupItemModel = itemModelList.get(0);
                    mMoreViewMenuGroupItemModel = null;
                    mMenuItems.addAll(itemModelList.subList(1, itemModelList.size()));
                }
            }
        }

        // On sticky pages the more slot is always cleared, so addActions shows the "More" text
        // trigger. With hasItemMenu, the first entry goes to the item button. Non-sticky pages
        // hand over to setMenu, whose queued runnable later sets SetMenu and re-renders.
        private void generateMenuItemsByActions(List<Navigation.ItemModel> list, boolean hasItemMenu) {
            clearMenus();
            List<Navigation.ItemModel> itemModelList = copyMenus(list);
            if (isShowSticky()) {
                if (itemModelList == null || itemModelList.size() == 0) {
                    mItemViewMenuGroupItemModel = null;
                    mMoreViewMenuGroupItemModel = null;
                    if (mMoreMenuVisible) {
                        mMenuItems.add(getStickPageButton());
                    }
                } else {
                    if (hasItemMenu) {
                        mItemViewMenuGroupItemModel = itemModelList.get(0) != null ? itemModelList.get(0) : null;
                        mMenuItems.addAll(itemModelList.subList(1, itemModelList.size()));
                    } else {
                        mItemViewMenuGroupItemModel = null;
                        mMenuItems.addAll(itemModelList);
                    }
                    mMoreViewMenuGroupItemModel = null;
                    mMenuItems.add(getStickPageButton());
                }
            } else {
                setMenu(list, Navigation.sOverflowMenuBackgroundDefaultColor, Navigation.sMenuTextDefaultColor);
            }
        }

        // Creates the overflow list on first use and reuses it afterwards, so it is never null
        // after any generate call.
        private void clearMenus() {
            if (mMenuItems == null) {
                mMenuItems = new ArrayList<>();
            } else {
                mMenuItems.clear();
            }
        }

        // Never returns null; a null or empty input gives an empty list.
        private List<Navigation.ItemModel> copyMenus(List<Navigation.ItemModel> list) {
            List<Navigation.ItemModel> itemModelList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                itemModelList.addAll(list);
            }
            return itemModelList;
        }

        // A null list is ignored with no change. Otherwise the button is re-enabled, the mode is
        // marked SetMenu, the items are distributed and rendered, and for a single "-2" item its
        // own disable flag and style are re-applied after rendering, overriding setMenuItemView's
        // text colour.
        @Override
        public void setMenu(final List<Navigation.ItemModel> menuList, String overflowMenuBackgroundColor, String menuTextColor) {
            if (mActivity != null && menuList != null) {
                mActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                setRightDisable(false, RIGHT_DEFAULT_STYLE);
                                mMenuAction = NavBarConstants.MenuAction.SetMenu;
                                generateMenuItems(menuList);
                                mOverflowMenuBackgroundColor = overflowMenuBackgroundColor;
                                mMenuTextColor = menuTextColor;
                                addMenu();
                                final List<Navigation.ItemModel> menuModelList = copyMenus(menuList);
                                if (menuModelList != null && menuModelList.size() == 1) {
                                    Navigation.ItemModel itemModel = menuModelList.get(0);
                                    if (itemModel != null && TextUtils.equals(itemModel.getId(), "-2")) {
                                        boolean rightDisable = itemModel.isRightDisable();
                                        String style = itemModel.getStyle();
                                        setRightDisable(rightDisable, style);
                                    }
                                }
                            }
                        }
                );
            }
        }

        // Marks the mode as SetAction before distributing, so dispatchMenuEvent emits navActions
        // for these items on sticky pages.
        @Override
        public void setActions(final List<Navigation.ItemModel> list, final boolean hasItemMenu) {
            if (mActivity != null && list != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRightDisable(false, RIGHT_DEFAULT_STYLE);
                        mMenuAction = NavBarConstants.MenuAction.SetAction;
                        generateMenuItemsByActions(list, hasItemMenu);
                        addActions();
                    }
                });
            }
        }

        // Unlike its neighbours, this is not posted to the UI thread, so the caller must already
        // be on the main thread.
        @Override
        public void setActionBarColor(final int bgColor) {
            mActionBarLayout.setBackgroundColor(bgColor);
        }

        // The drop list is rebuilt before being shown, so the popup always reflects the latest
        // list.
        @Override
        public void showTitleDropListMenu(final List<Navigation.ItemModel> dropList) {
            if (mActivity != null && dropList != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        generateTitleDropListMenu(dropList);
                        NavBarDelegate.this.showTitleDropList();
                    }
                });
            }
        }

        // The same list instance is refilled instead of replaced, so the popup's selection
        // listener, which iterates mDropListMenuItems, sees the current items.
        private void generateTitleDropListMenu(List<Navigation.ItemModel> list) {
            if (mDropListMenuItems == null) {
                mDropListMenuItems = new ArrayList<>();
            } else {
                mDropListMenuItems.clear();
            }

            for (Navigation.ItemModel itemModel : list) {
                DropListItem item = new DropListItem();
                item.id = itemModel.getId();
                item.iconUrl = itemModel.getUrl();
                item.iconId = itemModel.getIconId();
                item.iconMediaId = itemModel.getMediaId();
                item.iconName = itemModel.getIconName();
                item.title = itemModel.getText();
                item.checked = itemModel.isChecked();
                item.redDot = itemModel.getBadgeJustRedDot();
                item.badge = itemModel.getBadge();
                mDropListMenuItems.add(item);
            }
        }

        // An empty title leaves the text and the red dot untouched, but the click listeners are
        // still reset from eventEnable.
        @Override
        public void setActionBarTitle(final String title, final boolean showRemindBesideTitle, final boolean changeRedDot, final boolean eventEnable) {
            if (mActivity != null) {
                mActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(title)) {
                                    if (mTitleTextView != null) {
                                        // Under this switch the title size is fixed at 17dip
                                        // before the text is set.
                                        if (SwitchManager.isFeatureOpen("ra_655x_bar_set_right_android")) {
                                            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                                        }

                                        mTitleTextView.setText(title);
                                    }
                                    if (changeRedDot) {
                                        updateRedDotBesideTitle(showRemindBesideTitle);
                                    }
                                }
                                resetTitleClickEvent(eventEnable);
                            }
                        }
                );
            }
        }

        // Forwards to updateTitleRightIcon on the UI thread; the same source priority applies.
        @Override
        public void setTitleIcon(final boolean showRightIcon, final int navIconType,
                                 final String navIconUnicode, final List<String> urlList) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTitleRightIcon(showRightIcon, navIconType, navIconUnicode, urlList);
                    }
                });
            }
        }


        @Override
        public void setActionBarSubTitle(final String title, final String rightIcon, final boolean showIcon) {
            if (mActivity != null) {
                mActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                updateSubTitle(title, rightIcon, showIcon);
                            }
                        }
                );
            }
        }


        // Delegates to the toolbar controller if one has been set, and otherwise does nothing.
        @Override
        public void goBack() {
            if (mActivity != null) {
                mActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (mIToolBarControler != null) {
                                    mIToolBarControler.goBack();
                                }
                            }
                        }
                );
            }
        }

        // Inverts the flag; the whitelist and rotate checks in setActionBarVisibilty still apply.
        @Override
        public void hideActionBar(final boolean hide) {
            if (mActivity != null && mActionBarLayout != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setActionBarVisibilty(!hide);
                    }
                });
            }
        }

        // Takes effect only when the org switch is on, the activity was started with
        // FLAG_ACTIVITY_NEW_TASK and a floating delegate exists. Disabling the floating layer
        // restores the title click listeners. The statistic is recorded in every case.
        @Override
        public void setPullGesture(boolean isEnable) {
            if (checkOrgSwitch() && mActivity != null) {
                // A masked test; for example, flags 0x10000000 | 0x04000000 ANDed with NEW_TASK
                // (0x10000000) gives NEW_TASK, so the result is true.
                boolean isContainNewTaskFlag = (mActivity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK;
                if (mFloatingLayerDelegate != null && isContainNewTaskFlag) {
                    mFloatingLayerDelegate.setEnableFloatingLayer(isEnable);
                    if (!isEnable) {
                        resetTitleClickEvent(true);
                    }
                }
            }
            statisticsPullGesture();
        }

        /**
         * 拉起gesture数据埋点
         */
        private void statisticsPullGesture() {
            // The two booleans are logged under open_func_restrain_ena with this class's simple
            // name.
            Map<String, String> parameterMap = new HashMap<>();
            parameterMap.put("checkOrgSwitch", String.valueOf(checkOrgSwitch()));
            parameterMap.put("isContainNewTaskFlag", String.valueOf((mActivity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK));
            Tracker2.getInstance().ctrlClicked(NavBarDelegate.class.getSimpleName(), "open_func_restrain_ena", parameterMap);
        }

        /**
         * 抽屉是否打开由org组织维度的开关控制
         */
        private boolean checkOrgSwitch() {
            return ContactInterface.getInterfaceImpl().getConfigSwitch("dt_func_restrain_box_v420_android_enabled", false);
        }

        // In debug or gray running modes it always returns true. Otherwise it returns false only
        // when the cloud setting's value is exactly "false".
        private boolean checkFloatingLayerCloudSetting() {
            boolean showFloatingLayer = true;
            if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG && Doraemon.getRunningMode() != Doraemon.MODE_GRAY) {
                CloudSetting cloudSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_function", "dt_func_restrain_box_v420_enabled");
                if (cloudSetting != null && TextUtils.equals(cloudSetting.getValue(), "false")) {
                    showFloatingLayer = false;
                }
            }
            return showFloatingLayer;
        }

        // When separate, close follows isCloseVisible and back follows the arrow flag. When
        // combined, both require the arrow flag and visibleCloseView(), unless the page's
        // androidBackCloseSeparate default is true, in which case back follows the arrow alone.
        private void setBackArrowVisible(boolean isBackCloseSeparate, boolean isCloseVisible, boolean isBackArrowVisible) {
            boolean visible = isBackArrowVisible;
            if (mCloseViewGroup != null) {
                if (isBackCloseSeparate) {
                    mCloseViewGroup.setVisibility(isCloseVisible ? View.VISIBLE : View.GONE);
                } else {
                    // For example, combined mode with the arrow on and dd_close=false hides both
                    // the close button and the back button.
                    visible = visibleCloseView() && visible;
                    mCloseViewGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }

            if (mBackViewGroup != null) {
                Boolean defaultValue = PageDefaultQueryHelper.getBooleanDefaultBoolean(mUrl, "androidBackCloseSeparate");
                defaultValue = defaultValue == null ? false : defaultValue;
                if (isBackCloseSeparate || defaultValue) {
                    mBackViewGroup.setVisibility(isBackArrowVisible ? View.VISIBLE : View.GONE);
                } else {
                    mBackViewGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        }

        // Toggles only the close icon inside the close group, so the group can stay visible with
        // its icon hidden.
        private void setActionBarHomeIconVisible(boolean visible) {
            if (mCloseView != null) {
                mCloseView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    };

    private void addHelpMenu() {
        if (mActivity == null || mHelpIcon == null) {
            return;
        }
        // The padding of 23 is in raw pixels, not dp. The image is changed only for a positive
        // resource id.
        mHelpIcon.setPadding(23, 0, 23, 0);
        if (mHelpIconResId > 0) {
            mHelpIcon.setImageResource(mHelpIconResId);
        }
        if (mHelpIconMenuVisible) {
            mHelpViewGroup.setVisibility(View.VISIBLE);
        } else {
            mHelpViewGroup.setVisibility(View.GONE);
        }

    }

    /**
     * Badge text takes priority over the red dot, and with neither both are hidden. Whichever is
     * shown is aligned to the top-right of the anchor view's id.
     */
    private void updateBarItemRemind(View parent, Navigation.ItemModel itemModel, TextView textView, ImageView imageView) {
        if (itemModel == null || parent == null) {
            return;
        }
        RelativeLayout.LayoutParams lp;
        // if text not empty show number
        if (!TextUtils.isEmpty(itemModel.getBadge())) {
            lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
            lp.addRule(RelativeLayout.ALIGN_RIGHT, parent.getId());
            // Multi-character badges get 2dp side padding: "12" is padded, "3" is not.
            if (itemModel.getBadge().length() > 1) {
                int padding = ActivityUtils.dp2px(mActivity, 2.0F);
                textView.setPadding(padding, 0, padding, 0);
            } else {
                textView.setPadding(0, 0, 0, 0);
            }
            textView.setLayoutParams(lp);
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(itemModel.getBadge());
        } else if (itemModel.getBadgeJustRedDot()) {
            lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
            lp.addRule(RelativeLayout.ALIGN_RIGHT, parent.getId());
            imageView.setLayoutParams(lp);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }

    }

    /**
     * Display priority: an image URL (20dp square), then a drawable resource (mMoreIconSize), then
     * styled text. Only the view in use is made visible, and the badge is anchored to it.
     */
    private void setMenuItemView(Navigation.ItemModel itemModel, TextView textView, ImageView imageView, TextView textBadge, ImageView redDotBadge) {
        String imageUrl = itemModel.getUrl();
        int drawableId = itemModel.getDrawableId();

        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        String iconColor = itemModel.getIconColor();
        boolean parseColorError = false;
        // Color.parseColor throws on malformed input such as "red1". The flag then lets the
        // dark-mode fallback tint apply.
        if (!TextUtils.isEmpty(iconColor)) {
            try {
                imageView.setColorFilter(Color.parseColor(iconColor));
                parseColorError = false;
            } catch (Exception e) {
                e.printStackTrace();
                parseColorError = true;
            }
        }
        if (imageUrl != null && imageUrl.length() != 0) {
            int iconWidth = ActivityUtils.dp2px(mActivity, 20.0F);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            lp.width = iconWidth;
            lp.height = iconWidth;
            imageView.setLayoutParams(lp);
            imageMagician.setImageDrawable(imageView, imageUrl, null, 0, false, false, null);
            // Without a usable icon colour, URL icons are tinted with the theme icon colour in
            // dark mode when the menu gray feature is open.
            if ((TextUtils.isEmpty(iconColor) || parseColorError) && (ThemeHelper.isDarkMode() && RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_4724x_h5_dark_mode_menu"))) {
                imageView.setColorFilter(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
            }
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            updateBarItemRemind(imageView, itemModel, textBadge, redDotBadge);
        } else if (drawableId != 0) {
            // Resource icons use the same square size as the more icon, so both buttons line up.
            int iconWidth = mMoreIconSize;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            lp.width = iconWidth;
            lp.height = iconWidth;
            imageView.setLayoutParams(lp);
            imageView.setImageResource(drawableId);

            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            updateBarItemRemind(imageView, itemModel, textBadge, redDotBadge);
        } else {
            // Below API 19 the text width is set explicitly from the measured text bounds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                int len = itemModel.getText() != null ? itemModel.getText().length() : 0;
                Paint paint = textView.getPaint();
                Rect bounds = new Rect();
                paint.getTextBounds(itemModel.getText(), 0, len, bounds);
                textView.setWidth(ActivityUtils.dp2px(mActivity, bounds.width()));
            }
            // Style "2" is white text on a 4dp rounded blue background, 28dp tall at 14sp. Style
            // "1" is plain blue at 17sp. Anything else is 17sp with no background and no padding.
            if (SwitchManager.isGrayOpen("ga_6010x_h5_title_right_style_android")) {
                final String style = itemModel.getStyle();
                int padding = ActivityUtils.dp2px(mActivity, 12.0F);
                switch (style) {
                    case "2":
                        int textColor = mActivity.getResources().getColor(R.color.ui_common_white1_color);
                        textView.setTextColor(textColor);
                        int backColor = mActivity.getResources().getColor(R.color.color_blue_selector);
                        int radius = ActivityUtils.dp2px(mActivity, 4.0F);
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(backColor);
                        gd.setCornerRadius(radius);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            textView.setBackgroundDrawable(gd);
                        } else {
                            textView.setBackground(gd);
                        }
                        textView.setPadding(padding, 0, padding, 0);
                        int height = ActivityUtils.dp2px(mActivity, 28.0F);
                        textView.setHeight(height);
                        textView.setTextSize(14);
                        if (SwitchManager.isFeatureOpen("ra_655x_bar_set_right_android")) {
                            RelativeLayout.LayoutParams paramsRL = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                            paramsRL.setMargins(ActivityUtils.dp2px(mActivity, 20.0F), 0, ActivityUtils.dp2px(mActivity, 16.0F), 0);
                            textView.setLayoutParams(paramsRL);
                        }
                        break;
                    case "1":
                        textView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_blue1_color));
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            textView.setBackgroundDrawable(null);
                        } else {
                            textView.setBackground(null);
                        }
                        textView.setTextSize(17);

                        // height was declared in case "2"; switch cases share one scope, so it is
                        // only assigned here.
                        height = ActivityUtils.dp2px(mActivity, 28.0F);
                        textView.setHeight(height);
                        textView.setPadding(padding, 0, padding, 0);
                        break;
                    default:
                        textView.setTextSize(17);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            textView.setBackgroundDrawable(null);
                        } else {
                            textView.setBackground(null);
                        }
                        // With this switch open, the more text keeps the colour it already has
                        // instead of taking the theme icon colour.
                        if (!SwitchManager.isFeatureOpen("ra_637x_fix_nav_android") || textView != mMoreTextView) {
                            textView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                        }
                        textView.setPadding(0, 0, 0, 0);
                        break;
                }
            }
            textView.setText(itemModel.getText());
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            updateBarItemRemind(textView, itemModel, textBadge, redDotBadge);
        }
    }

    /**
     * The item button is rendered first. The more button is then hidden (nothing to show),
     * rendered from its slot model, or turned into the "-5" overflow icon. An
     * IndexOutOfBoundsException is reported to the alarm manager tagged addMenu.
     */
    private void addMenu() {
        try {
            updateItemMenu();
            final int size = mMenuItems.size();
            if (mMoreViewMenuGroupItemModel == null
                    && size == 0) {
                mMoreViewGroup.setVisibility(View.GONE);
            } else if (mMoreViewMenuGroupItemModel != null) {
                mMoreViewGroup.setVisibility(View.VISIBLE);
                final Navigation.ItemModel itemModel = mMoreViewMenuGroupItemModel;
                final TextView tv = mMoreTextView;
                if (itemModel == null) {
                    return;
                }
                // These tags route a tap on the more button into onItemSelected group 1 with the
                // model's own id and model.
                mMoreViewGroup.setTag(R.id.item_group, 1);
                mMoreViewGroup.setTag(R.id.item_button_id, itemModel.getId());
                mMoreViewGroup.setTag(R.id.item_model, itemModel);
                mMoreViewGroup.setVisibility(View.VISIBLE);
                setMenuItemView(itemModel, tv, mMoreImageView, mMoreBadge, mMoreRedDot);
            } else if (size > 0) {

                int iconWidth = mMoreIconSize;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMoreImageView.getLayoutParams();
                lp.width = iconWidth;
                lp.height = iconWidth;
                mMoreImageView.setLayoutParams(lp);

                // Overflow mode: the "-5" id opens the action sheet, and the icon follows the bar
                // colour through getSettingDrawableId.
                mMoreViewGroup.setTag(R.id.item_group, 1);
                mMoreViewGroup.setTag(R.id.item_button_id, "-5");

                int drawableId = NavBarUtils.getSettingDrawableId(mBackgroundColor);
                mMoreImageView.setImageResource(drawableId);

                mMoreViewGroup.setVisibility(View.VISIBLE);
                mMoreImageView.setVisibility(View.VISIBLE);
                mMoreTextView.setVisibility(View.GONE);
            }
        } catch (IndexOutOfBoundsException e) {
            Map<String, String> parameterMap = new HashMap<>();
            parameterMap.put("error_desc", e.getLocalizedMessage());
            parameterMap.put("category", "IndexOutOfBoundsException");
            parameterMap.put("item", "addMenu");
            AlarmManager.getInstance().warn(parameterMap);
            e.printStackTrace();
        }
    }

    /**
     * Same three cases as addMenu, except the overflow trigger shows the "More" text instead of an
     * icon. Errors are tagged addActions.
     */
    private void addActions() {
        try {
            updateItemMenu();
            final int size = mMenuItems.size();
            if (mMoreViewMenuGroupItemModel == null
                    && size == 0) {
                mMoreViewGroup.setVisibility(View.GONE);
            } else if (mMoreViewMenuGroupItemModel != null) {
                mMoreViewGroup.setVisibility(View.VISIBLE);
                final Navigation.ItemModel itemModel = mMoreViewMenuGroupItemModel;
                final TextView tv = mMoreTextView;
                if (itemModel == null) {
                    return;
                }
                mMoreViewGroup.setTag(R.id.item_group, 1);
                mMoreViewGroup.setTag(R.id.item_button_id, itemModel.getId());
                mMoreViewGroup.setTag(R.id.item_model, itemModel);
                mMoreViewGroup.setVisibility(View.VISIBLE);
                setMenuItemView(itemModel, tv, mMoreImageView, mMoreBadge, mMoreRedDot);
            } else if (size > 0) {
                int iconWidth = mMoreIconSize;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMoreImageView.getLayoutParams();
                lp.width = iconWidth;
                lp.height = iconWidth;
                mMoreImageView.setLayoutParams(lp);

                mMoreViewGroup.setTag(R.id.item_group, 1);
                mMoreViewGroup.setTag(R.id.item_button_id, "-5");


                int drawableId = NavBarUtils.getSettingDrawableId(mBackgroundColor);
                mMoreImageView.setImageResource(drawableId);

                mMoreViewGroup.setVisibility(View.VISIBLE);
                mMoreImageView.setVisibility(View.GONE);
                mMoreTextView.setVisibility(View.VISIBLE);
                mMoreTextView.setText(mActivity.getString(R.string.more));

            }
        } catch (IndexOutOfBoundsException e) {
            Map<String, String> parameterMap = new HashMap<>();
            parameterMap.put("error_desc", e.getLocalizedMessage());
            parameterMap.put("category", "IndexOutOfBoundsException");
            parameterMap.put("item", "addActions");
            AlarmManager.getInstance().warn(parameterMap);
            e.printStackTrace();
        }
    }

    /**
     * A null item model hides the button. Otherwise the tags are set before rendering so a click
     * dispatches the right id.
     */
    private void updateItemMenu() {
        if (mItemViewMenuGroupItemModel == null) {
            mItemViewMenuGroup.setVisibility(View.GONE);
        } else {
            mItemViewMenuGroup.setTag(R.id.item_group, 1);
            mItemViewMenuGroup.setTag(R.id.item_button_id, mItemViewMenuGroupItemModel.getId());
            mItemViewMenuGroup.setTag(R.id.item_model, mItemViewMenuGroupItemModel);

            setMenuItemView(mItemViewMenuGroupItemModel, mItemTextView, mItemImageView, mItemViewMenuBadge, mItemViewMenuRedDot);

            mItemViewMenuGroup.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The subtitle icon is turned 180 degrees while the list is open. Picking an item marks only
     * that item as checked, turns the icon back, and reports the converted item to the model.
     */
    private void showTitleDropList() {
        if (!TextUtils.isEmpty(mSubTitleIcon)) {
            mSubTitleRightIconView.setText(mSubTitleIcon);
            mSubTitleRightIconView.setRotation(180);
        }
        PopupDropListManager.getInstance().show(mActivity, mDropListMenuItems, mActionBarLayout, new PopupDropListManager.OnSelectItemListener() {
            @Override
            public void onSelectItem(DropListItem item) {
                for (DropListItem dropListItem : mDropListMenuItems) {
                    if (dropListItem == item) {
                        dropListItem.checked = true;
                    } else {
                        dropListItem.checked = false;
                    }
                }
                if (!TextUtils.isEmpty(mSubTitleIcon)) {
                    mSubTitleRightIconView.setText(mSubTitleIcon);
                    mSubTitleRightIconView.setRotation(0);
                }
                if (item != null && mNavigationModel != null) {
                    mNavigationModel.onDropListItemClick(item.convert2NavigationModel());
                }
            }
        });
    }

    /**
     * landscape maps to LANDSCAPE, auto to FULL_SENSOR, and otherwise UNSPECIFIED when the
     * orientation helper supports it, or PORTRAIT unless a rotate has been set under the rotate
     * switch. The force flag then overrides everything, even for an empty URL.
     */
    private void changeActivityOrientationByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && !uri.isOpaque()) {
                String orientation = uri.getQueryParameter(ACTIVITY_ORIENTATION_PARAM);
                if (TextUtils.equals(orientation, ACTIVITY_ORIENTATION_LANSCAPE)) {
                    changeActivityOrientantion(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (TextUtils.equals(orientation, ACTIVITY_ORIENTATION_AUTO)) {
                    changeActivityOrientantion(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    if (OrientationHelper.isEnabled() && OrientationHelper.isSupported((Context) mActivity)) {
                        changeActivityOrientantion(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } else {
                        if (SwitchManager.isFeatureOpen("ra_6510x_rotate_resume_android")) {
                            if (Screen.sIsSetRotate) {
                                return;
                            }
                            changeActivityOrientantion(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            changeActivityOrientantion(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                    }
                }
            }
        }
        if (mForceUnspecifiedOrientation) {
            changeActivityOrientantion(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

    }

    /**
     * Posted to the UI thread, with the activity checked again when the runnable runs.
     */
    private void changeActivityOrientantion(final int orientation) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        mActivity.setRequestedOrientation(orientation);
                    }
                }
            });
        }
    }

    /**
     * Six-digit values get an opaque alpha prefix: "1A2B3C" becomes "#ff1a2b3c". Under the
     * title-colour gray switch a trailing "/" is stripped: "#ff1a2b3c/" becomes "#ff1a2b3c". An
     * empty result means the default colour.
     */
    private void changeActionBarBackgroundColor(String url) {
        String bgColor = "";
        if (url.contains(ACTION_BAR_COLOR)) {
            Uri uri = Uri.parse(url);
            String colorValue = uri != null && !uri.isOpaque() ? uri.getQueryParameter(ACTION_BAR_COLOR) : null;
            if (colorValue != null) {
                if (colorValue.length() == 6) {
                    colorValue = "FF" + colorValue;
                    colorValue = colorValue.toLowerCase();
                }
                bgColor = StringUtils2.concat(new String[]{"#", colorValue});
            }

        }


        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5115x_title_bar_color")
                && !TextUtils.isEmpty(bgColor)
                && bgColor.endsWith("/")) {
            bgColor = bgColor.substring(0, bgColor.length() - 1);
        }

        updateViewColor(bgColor);
    }

    /**
     * Measures the distance of the colour from white in the saturation–value plane and treats it
     * as light when the distance is under 0.5. White gives 0 (light); #336699 has V = 0.6 and S =
     * 0.667, giving about 0.78 (dark).
     */
    private boolean isShowOrigin(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        double value = hsv[2];
        double saturation = hsv[1];
        double delta = Math.sqrt(Math.pow(1 - value, 2) + Math.pow(saturation, 2));
        return delta < 0.5;
    }

    /**
     * A parsed colour also tints the status bar with caculateColor(bgColor, 0.85f). Light bars get
     * dark text and dark bars get white text; without a parsed colour, theme colours are used. A
     * parse failure is caught before anything changes.
     */
    private void updateViewColor(String bgColor) {
        try {
            int colorInt = mActivity.getResources().getColor(R.color.ui_common_fg_color);

            boolean parseColor = false;

            if (!TextUtils.isEmpty(bgColor)) {
                colorInt = Color.parseColor(bgColor);
                parseColor = true;
                if (mContent != null) {
                    String colorBarBg = RuntimeUtil.caculateColor(bgColor, 0.85f);
                    int statusColor = Color.parseColor(colorBarBg);
                    setStatusBarTint(statusColor);
                }
            } else {
                if (mContent != null) {
                    setStatusBarTint(colorInt);
                }
            }
            // Stored before the views are styled so later menu rebuilds pick a matching overflow
            // icon through getSettingDrawableId.
            mBackgroundColor = colorInt;
            boolean showDarkTint = isShowOrigin(colorInt);
            if (showDarkTint) {
                if (parseColor) {
                    mTitleTextView.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mItemTextView.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.black));
                    mBackView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_content_fg_color));
                    mCloseView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_content_fg_color));
                    if (mSplitScreenView != null) {
                        mSplitScreenView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_content_fg_color));
                    }
                } else {
                    mTitleTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
                    mItemTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    mBackView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    mCloseView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    if (mSplitScreenView != null) {
                        mSplitScreenView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_theme_icon_bg_v2));
                    }

                }
                int iconWidth = mMoreIconSize;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMoreImageView.getLayoutParams();
                lp.width = iconWidth;
                lp.height = iconWidth;
                mMoreImageView.setLayoutParams(lp);
                if (SwitchManager.isFeatureOpen("ra_655x_h5_iconfont_android")) {
                    mMoreImageView.setImageResource(R.drawable.h5_bar_more_icon_def);
                } else {
                    mMoreImageView.setImageResource(R.drawable.menu_overflow_v2);
                }

                mBackViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mCloseViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mHelpViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mMoreViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mItemViewMenuGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);

            } else {
                if (parseColor) {
                    mTitleTextView.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mItemTextView.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mBackView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_inverse_content_fg_color));
                    mCloseView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_inverse_content_fg_color));
                    if (mSplitScreenView != null) {
                        mSplitScreenView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_inverse_content_fg_color));
                    }

                } else {
                    mTitleTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
                    mItemTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
                    mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
                    if (SwitchManager.isFeatureOpen("ra_655x_h5_iconfont_android")) {
                        mBackView.setTextColor(mActivity.getResources().getColor(R.color.ui_h5_bar_iconfont_color));
                        mCloseView.setTextColor(mActivity.getResources().getColor(R.color.ui_h5_bar_iconfont_color));
                        if (mSplitScreenView != null) {
                            mSplitScreenView.setTextColor(mActivity.getResources().getColor(R.color.ui_h5_bar_iconfont_color));
                        }
                    } else {
                        mBackView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
                        mCloseView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
                        if (mSplitScreenView != null) {
                            mSplitScreenView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
                        }
                    }
                }
                int iconWidth = mMoreIconSize;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMoreImageView.getLayoutParams();
                lp.width = iconWidth;
                lp.height = iconWidth;
                mMoreImageView.setLayoutParams(lp);
                if (SwitchManager.isFeatureOpen("ra_655x_h5_iconfont_android")) {
                    mMoreImageView.setImageResource(R.drawable.h5_bar_more_dark);
                } else {
                    mMoreImageView.setImageResource(R.drawable.ic_actbar_light_white_setting);
                }

                // The vertical divider switches to its white image only on dark bars; the light
                // branch leaves it as it is.
                mVerticalLine.setImageResource(R.drawable.actionbar_line_white);

                mBackViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mCloseViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mHelpViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mMoreViewGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                mItemViewMenuGroup.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
            }
            mActionBarLayout.setBackgroundColor(colorInt);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an activity of the base type checked here can tint its immersive status bar; for any
     * other activity this does nothing.
     */
    public void setStatusBarTint(int statusColor) {
        if (mActivity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) mActivity).setImmersiveStatusBarBackgroundColor(statusColor);
        }
    }

    private void changeVisibleMoreMenu(String url) {
        // The starting value comes from the page default (null means true). A "dd_share=false"
        // substring forces false, and then the showmenu query parameter can override either.
        Boolean more = PageDefaultQueryHelper.getBooleanDefaultBoolean(url, PARAM_SHOW_MENU);
        more = more == null ? Boolean.TRUE : more;
        if (url != null) {
            int index = url.indexOf(NO_PARSE_SHARE_KEY);
            if (index != -1) {
                more = false;
            }
        }

        try {
            Uri uri = Uri.parse(url);

            // The refactored path treats "0" or "false" as false, any other present value as true,
            // and an absent one as unchanged. The legacy path only acts on exactly "true" or
            // "false", so showmenu=0 leaves it true there.
            if (SwitchManager.isFeatureOpen("ra_6022X_boolean_query_refactor")) {
                more = uri.getBooleanQueryParameter(PARAM_SHOW_MENU, more);
            } else {
                String value = uri.getQueryParameter(PARAM_SHOW_MENU);
                if ("false".equals(value)) {
                    more = false;
                } else if ("true".equals(value)) {
                    more = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        List<Navigation.ItemModel> menuList = new ArrayList<>();
        // setMenu is called even with an empty list, which clears the previous menu. On sticky
        // pages a stick button can still be added to the overflow.
        if (mMoreMenuVisible && more) {
            Navigation.ItemModel itemModel = new Navigation.ItemModel().setId("-4").setText("").setDrawableId(NavBarUtils.getSettingDrawableId(mBackgroundColor)).setControl(false);
            menuList.add(itemModel);
        }
        mNavigationModel.setMenu(menuList, Navigation.sOverflowMenuBackgroundDefaultColor, "#000000");
    }

    private void changeVisibleActionBar(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && !uri.isOpaque()) {
                if (mActivity != null && mActionBarLayout != null) {
                    // dd_full_screen=true hides the bar; an exclusive package whose URL is forced
                    // full screen hides it as well.
                    boolean showActionBar = !TextUtils.equals(uri.getQueryParameter(ACTIVITY_FULL_SCREEN_PARAM), "true");
                    if (showActionBar && ExclusiveInterface.getInterfaceImpl().isExclusivePackage()
                            && ExclusiveUtils.isForceFullScreen(url)) {
                        showActionBar = false;
                    }
                    setActionBarVisibilty(showActionBar);
                }
            }
        }
    }

    /**
     * Without a listener there is no URL to check, so pages are treated as not sticky.
     */
    private boolean isShowSticky() {
        if (mListener != null) {
            return StickPageDelegate.showSticky(mListener.getUrl());
        }
        return false;
    }


    /**
     * Always returns the same model instance, so callers can hold on to it.
     */
    public NavigationModel provideDelegateModel() {
        return mNavigationModel;
    }

    public String getActionBarTitle() {
        if (mTitleTextView != null) {
            if (mTitleTextView.getText() != null) {
                return mTitleTextView.getText().toString();
            }
        }
        return null;
    }

    /**
     * Returns null for URLs on the blacklist. The label priority is the swipe-back portal text,
     * then "back to session" while stuck, then the default; the id is always "-3".
     */
    private Navigation.ItemModel getStickPageButton() {
        if (DokodemoBlackManager.INSTANCE.inBlackH5(mUrl)) {
            return null;
        }
        String multiTaskPortalAddText = RuntimeUtil.getTextFromId(R.string.dt_open_application_top);

        if (mStickPageDelegate != null && mStickPageDelegate.isOnStick()) {
            multiTaskPortalAddText = RuntimeUtil.getTextFromId(R.string.dt_back_to_session);
        }
        if (DokodemoDoorUtil.isSupportSwipeBackNew()) {
            multiTaskPortalAddText = RuntimeUtil.getTextFromId(R.string.multitask_portal_add);
        }

        Navigation.ItemModel model = new Navigation.ItemModel().setId("-3").setText(multiTaskPortalAddText);
        return model;
    }

    /**
     * Rejects empty ids and the reserved "-2" to "-5" ids used for built-in buttons; "-1" or
     * "share" pass, while "-3" fails.
     */
    public static final boolean isValidId(String id) {
        return !TextUtils.isEmpty(id) && !"-2".equals(id) && !"-3".equals(id) && !"-4".equals(id) && !"-5".equals(id);
    }
}

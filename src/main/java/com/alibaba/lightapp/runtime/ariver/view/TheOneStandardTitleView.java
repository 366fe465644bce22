/*
 * Builds the standard navigation bar for a mini app page, with back, title, subtitle, "more" and
 * close controls, and routes their taps. The constructor looks up views in the content view that
 * the base class inflated and wires their click listeners. setPage later attaches the H5 page,
 * forces SHOW_BACK_HOME off and recomputes whether the back button shows. A "more" tap either asks
 * the page to share through the "onDDShare" event or opens the share panel directly with integer
 * action ids from createCustomList, and panel picks come back through registerCustomActions into
 * doShareCustomAction. A separate action-sheet path builds Item rows from createDropMenu plus
 * page-supplied custom entries and maps a tapped row back by its index.
 */
package com.alibaba.lightapp.runtime.ariver.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtBottomSheetDialogFragment;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoBlackManager;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneDeveloperSupportManager;
import com.alibaba.lightapp.runtime.ariver.node.TheOneH5PageNode;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneUIUtil;
import com.alibaba.lightapp.runtime.ariver.view.baseinterface.TitleView;
import com.alibaba.lightapp.runtime.feature.HomeMiniAppGrayUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigResponse;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppPermissionHintManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEventDispatchManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.miniapp.view.NavViewDropMenuAdapter;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.plugin.runtime.LightAppExtPlugin;
import com.alibaba.lightapp.runtime.module.plugin.runtime.TitleBarMenuPlugin;
import com.alibaba.lightapp.runtime.pull.IMiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniPullBean;
import com.alibaba.lightapp.runtime.pull.PullWhiteListHelper;
import com.alibaba.lightapp.runtime.util.MiniAppShareHelper;
import com.alibaba.lightapp.runtime.view.GestureDetectorTextView;
import com.google.gson.reflect.TypeToken;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;

import taurus.ServiceLocator;
import taurus.ActivityUtils;
import taurus.JsonUtils5;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.DefaultActionSheetCallback;

/**
 * Title bar used for standard mini app pages. Fields such as mNavBarContentView, mActivity,
 * mH5Page, mCurrentPage and the theme and view fields are not declared here, so they come from
 * TheOneBaseTitleView.
 */
public class TheOneStandardTitleView extends TheOneBaseTitleView implements TitleView {
    private static final String TAG = "TheOneStandardTitleView";

    /**
     * Action ids shared by the share-panel id list (createCustomList), the drop-menu Items
     * (createDropMenu), doShareCustomAction and the action-sheet listener. Id 7 has no constant
     * and is written as a literal wherever it is used.
     */
    public static final int MINIMIZE = 1;
    public static final int BACK_IM = 2;
    public static final int SHARE = 3;
    public static final int CLOSE_APP = 4;
    public static final int BACK_HOME = 5;
    public static final int SHOW_APPINFO = 6;
    public static final int SHOW_FEEDBACK = 8;
    /**
     * 添加到百宝箱
     */
    public static final int DOKODEMO_DOOR = 9;

    /**
     * 添加到我的
     */
    public static final int ADD_MINE = 10;
    /**
     * 移出我的
     */
    public static final int REMOVE_MINE = 11;//移出我的
    private LinearLayout mNavRightGroup;
    /**
     * Holds the more and close buttons together. Both theme methods swap its rounded background,
     * setRightViewGone hides it, and getmMoreAndCloseGroup exposes it to callers.
     */
    private RelativeLayout mMoreAndCloseGroup;
    private RelativeLayout mCloseViewGroup;

    public TheOneStandardTitleView(Context context) {
        super(context);

        // All lookups depend on mNavBarContentView, which super(context) has already set up, so
        // they must stay after the super call.
        mRightDivider = mNavBarContentView.findViewById(R.id.right_divider);
        mHorizontalLine = mNavBarContentView.findViewById(R.id.horizontal_line);
        mNavRightGroup = (LinearLayout) mNavBarContentView.findViewById(R.id.right_layout);
        mMoreAndCloseGroup = (RelativeLayout) mNavBarContentView.findViewById(R.id.more_and_close_layout);

        mMoreViewGroup = (RelativeLayout) mNavBarContentView.findViewById(R.id.more_layout);
        mMoreTextView = (TextView) mNavBarContentView.findViewById(R.id.more_text);
        mCloseViewGroup = (RelativeLayout) mNavBarContentView.findViewById(R.id.close_layout);
        mCloseView = (TextView) mNavBarContentView.findViewById(R.id.close_text);

        mBackViewGroup = (RelativeLayout) mNavBarContentView.findViewById(R.id.back_layout);
        mBackView = (TextView) mNavBarContentView.findViewById(R.id.back_icon);
        mTitleTextView = (GestureDetectorTextView) mNavBarContentView.findViewById(R.id.title_bar_name);
        mSubTitleView = (TextView) mNavBarContentView.findViewById(R.id.sub_title);
        // The title tap is forwarded to the page as a "titleClick" event with no payload. mH5Page
        // is read when the tap happens, so taps made before setPage go to whatever page the base
        // class holds at that moment.
        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiniAppEventDispatchManager.dispatchEvent(mH5Page,"titleClick",null);
            }
        });
        mSubTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiniAppEventDispatchManager.dispatchEvent(mH5Page,"navSubTitleClick",null);
            }
        });
        // The subtitle starts hidden. The layout transition set below animates it if it is shown
        // later.
        mSubTitleView.setVisibility(View.GONE);
        // Turning off the gesture detector leaves the plain click listener above as the only
        // handler of title taps.
        mTitleTextView.disableGestureDetector();

        mTitleWrapperView = (ViewGroup) mNavBarContentView.findViewById(R.id.title_wrapper_view);
        // A default LayoutTransition animates children of the title wrapper as they are added,
        // removed or change visibility, such as the subtitle.
        LayoutTransition  transition = new LayoutTransition();
        mTitleWrapperView.setLayoutTransition(transition);

        mMoreViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMoreViewClick(v);
            }
        });

        mBackViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });

        mCloseViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClick();
            }
        });

        // This returns early unless a page with a session is already known. setPage calls it again
        // once a page is attached.
        setBackViewVisible();
        handleDebugContainerConfig();
    }

    /**
     * Public entry point that performs the same work as a tap on the "more" button, using
     * mMoreViewGroup as the source view.
     */
    public void doMoreViewClick(){
        doMoreViewClick(mMoreViewGroup);
    }

    /**
     * The order matters here. The share flag, the action id list and the extras are captured
     * first. Both callbacks are then registered under the appId, and only after that is the page
     * told to share or the panel opened, so that any reply finds its callback already in place.
     */
    private void doMoreViewClick(View v){
        // Without a page and app there is no appId to key the callbacks on, so the tap is only
        // traced.
        if (getPage() == null || getPage().getApp() == null) {
            MiniLogger.traceApi(TAG, "doMoreViewClick", "getPage().getApp() is null ");
            return;
        }
        final String appId= getPage().getApp().getAppId();
        final boolean share = checkShouldShare();
        final List<Integer> customList = createCustomList();
        final Bundle extra = createMiniShareExtras(appId);
        // The registered callback reuses the customList and extra captured at tap time. It posts
        // to the main thread so the panel is always shown from the UI thread, whatever thread
        // delivers onShare.
        MiniAppShareHelper.registerDDShareCallback(appId, new MiniAppShareHelper.OnDDShareCallback() {
            @Override
            public void onShare(final Context context, final List<BaseShareUnit> shareUnits, final ShareInfo shareInfo) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ShareReverseInterface shareInterface = ServiceLocator.getInstance().get(ShareReverseInterface.class);
                        shareInterface.showMiniAppSharePanel(context, shareUnits, shareInfo, customList, extra);
                    }
                });
            }
        });

        // Behind a gray switch, the favorite tip popup is dismissed before any panel or page event
        // follows.
        if(SwitchManager.isGrayOpen("ga_6310x_guide_when_exit_android")){
            MiniProgramProvider.INSTANCE.dismissFavoriteTipPopupWindow(0L);
        }

        registerCustomActions(appId);

        // share is true only when the page params carry SHOW_SHARE_POP_MENU set to true. In that
        // case the page receives "onDDShare" and is expected to answer through the share callback
        // registered above.
        if (share) {
            MiniAppEventDispatchManager.dispatchEvent(mH5Page, "onDDShare",null);
        } else {
            MiniLogger.traceApi(TAG, "doMoreViewClick", "should not share, appId: ", appId);
            // show the share panel
            final ShareReverseInterface shareInterface = ServiceLocator.getInstance()
                    .get(ShareReverseInterface.class);
            // When no page share is requested, the panel opens directly with null share units and
            // null share info, plus the built-in action ids and the app extras.
            shareInterface.showMiniAppSharePanel(getActivity(), null, null, customList, extra);
        }
    }

    /**
     * Panel picks arrive here as one of the integer action ids and are dispatched by
     * doShareCustomAction. Registration is keyed by appId.
     */
    private void registerCustomActions(String appId) {
        MiniAppShareHelper.registerCustomCallback(appId, new MiniAppShareHelper.OnCustomCallback() {
            @Override
            public void onCustomAction(int actionType) {
                doShareCustomAction(actionType);
            }
        });
    }

    /**
     * Maps an action id from the share panel to its handler. Unknown ids fall through to default
     * and are ignored. Unlike the action-sheet path, SHOW_APPINFO here always calls showAppInfo
     * and does not try TitleBarMenuPlugin first.
     */
    private void doShareCustomAction(int actionType) {
        switch (actionType) {
            case MINIMIZE:
                miniMizeApp();
                break;
            case BACK_IM:
                backIm();
                break;
            case SHARE:
                share();
                break;
            case CLOSE_APP:
                closeMicroApp();
                break;
            case BACK_HOME:
                backMiniAppHome();
                break;
            case SHOW_APPINFO:
                showAppInfo();
                break;
            // Id 7 is added by createCustomList only when generateUpgradeItem returns an item, and
            // it is routed to the developer support manager.
            case 7:
                TheOneDeveloperSupportManager.getInstance().navToContainerUpgradeDevSetting(mH5Page);
                break;
            case SHOW_FEEDBACK:
                showFeedback();
                break;
            case DOKODEMO_DOOR:
                addToDokodemo();
                break;
            case ADD_MINE:
                addMine();
                break;
            case REMOVE_MINE:
                removeMine();
                break;
            default:break;
        }
    }

    /**
     * Both the logo and the name are looked up before the first put. A throw from either lookup,
     * for example a null app model, therefore returns an empty bundle, and the panel still
     * receives a non-null Bundle.
     */
    private Bundle createMiniShareExtras(String appId) {
        final Bundle extra = new Bundle();
        try {
            final String appLogo = TheOneAppUtils.getAllAppModel(appId).getAppInfoModel().getLogo();
            final String appName = TheOneAppUtils.getLocaleTitle(appId);
            extra.putString("appid", appId);
            extra.putString("miniAppIcon", appLogo);
            extra.putString("miniAppTitle", appName);
            extra.putLong("intent_key_menu_seed", 1L);
        } catch (Throwable e) {
            // ignored, the extras stay partly filled
        }
        return extra;
    }

    /**
     * Returns false when there is no page, no params or no SHOW_SHARE_POP_MENU key. Otherwise it
     * returns the stored boolean. createDropMenu reads the same key to decide on the SHARE row.
     */
    private boolean checkShouldShare() {
        if (mH5Page != null) {
            Bundle params = mH5Page.getParams();
            if (params != null && params.containsKey("SHOW_SHARE_POP_MENU")) {
                return params.getBoolean("SHOW_SHARE_POP_MENU");
            }
        }

        return false;
    }

    /**
     * Exposes the more-and-close container so callers can change it directly.
     */
    public RelativeLayout getmMoreAndCloseGroup() {
        return mMoreAndCloseGroup;
    }

    /**
     * mTitleBarCustom selects between a custom-title-bar palette and the common palette. In both
     * cases mContentBgView is replaced with a new ColorDrawable, and setTransparentStatusBar later
     * reads its color. The divider color and the right-group background are set regardless of the
     * palette. setStatusBarTint runs last, after the background drawable has been replaced.
     */
    @Override
    void doSwitchToDarkTheme() {
        if (mTitleBarCustom) {
            mContentBgView = new ColorDrawable(mActivity.getResources().getColor(R.color.the_one_title_bar_bg_dark));
            mNavBarContentView.setBackgroundDrawable(mContentBgView);
            mTitleTextView.setTextColor(mActivity.getResources().getColor(R.color.the_one_title_bar_title_dark));
            mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.the_one_title_bar_menu_dark));
            mOptionMenuTextView.setTextColor(mActivity.getResources().getColor(R.color.the_one_title_bar_menu_dark));
            mBackView.setTextColor(mActivity.getResources().getColor(R.color.the_one_title_bar_title_dark));
            mCloseView.setTextColor(mActivity.getResources().getColor(R.color.the_one_title_bar_close_dark));
        } else {
            mContentBgView = new ColorDrawable(mActivity.getResources().getColor(R.color.ui_common_content_fg_color_alpha_72));
            mNavBarContentView.setBackgroundDrawable(mContentBgView);
            mTitleTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_fg_color));
            mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_fg_color));
            mOptionMenuTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_fg_color));
            mBackView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_fg_color));
            mCloseView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_fg_color));
        }
        mRightDivider.setBackgroundColor(mActivity.getResources().getColor(R.color.ui_common_inverse_content_fg_color_alpha_28));
        mMoreAndCloseGroup.setBackgroundResource(R.drawable.the_one_title_bar_right_corner_bg_dark);
        setStatusBarTint();
    }

    /**
     * Mirrors doSwitchToDarkTheme with the light colors and the light right-group background. In
     * the custom palette the back arrow uses plain black instead of a color resource.
     */
    @Override
    void doSwitchToLightTheme() {
        if (mTitleBarCustom) {
            mContentBgView = new ColorDrawable(mActivity.getResources().getColor(R.color.the_one_title_bar_bg_light));
            mNavBarContentView.setBackgroundDrawable(mContentBgView);
            mTitleTextView.setTextColor(mActivity.getResources().getColor(R.color.the_one_title_bar_title_light));
            mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.the_one_title_bar_close_light));
            mOptionMenuTextView.setTextColor(mActivity.getResources().getColor(R.color.the_one_title_bar_close_light));
            mBackView.setTextColor(Color.BLACK);
            mCloseView.setTextColor(mActivity.getResources().getColor(R.color.the_one_title_bar_close_light));
        } else {
            mContentBgView = new ColorDrawable(mActivity.getResources().getColor(R.color.ui_common_fg_color));
            mNavBarContentView.setBackgroundDrawable(mContentBgView);
            mTitleTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
            mMoreTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
            mOptionMenuTextView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
            mBackView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
            mCloseView.setTextColor(mActivity.getResources().getColor(R.color.ui_common_level1_base_color));
        }
        mRightDivider.setBackgroundColor(mActivity.getResources().getColor(R.color.ui_common_content_fg_color_alpha_12));
        mMoreAndCloseGroup.setBackgroundResource(R.drawable.the_one_title_bar_right_corner_bg_light);
        setStatusBarTint();
    }

    /**
     * Null-guarded, so it can be called before or after the constructor's lookups have succeeded.
     */
    public void setRightViewGone() {
        if (mMoreAndCloseGroup != null) {
            mMoreAndCloseGroup.setVisibility(View.GONE);
        }
    }

    /**
     * After super.setPage, SHOW_BACK_HOME is forced to false in the page params, so
     * createCustomList and createDropMenu omit BACK_HOME unless something sets the flag again
     * later. The back-button state is then recomputed for the new page.
     */
    @Override
    public void setPage(Page page) {
        super.setPage(page);
        if (mH5Page != null) {
            Bundle bundle = mH5Page.getParams();
            if (null != bundle) {
                //默认不显示返回首页按钮
                bundle.putBoolean("SHOW_BACK_HOME", false);
                setBackViewVisible();
            }
            //添加H5TitleBar
            H5Page h5Page = (H5Page) page;
            // The cast assumes any page that yields a non-null mH5Page is an H5Page. Registering
            // this view lets the page drive the title bar through the TitleView methods below.
            h5Page.setH5TitleBar(this);
        }

    }

    /**
     * The back button shows when mShowLeftAlways is set, or when the session holds at least two
     * pages and the top page is not a "subtab" fragment. For example, 1 page gives hidden, 3
     * normal pages give shown, and 3 pages with a subtab on top give hidden unless mShowLeftAlways
     * is set. If the feature switch (default on) is off, the current state is left unchanged.
     */
    void setBackViewVisible() {
        if (mH5Page == null || mH5Page.getSession() == null || mH5Page.getSession().getPages() == null) {
            return;
        }
        if (!RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_mini_app_nav_back_btn_fix", true)) {
            return;
        }

        H5Session session = mH5Page.getSession();
        boolean hasTabContainer = false;
        if (session.getTopPage() != null ) {
            // A missing fragmentType counts as "normal", so only an explicit "subtab" hides the
            // button.
            String fragmentType =  H5Utils.getString(session.getTopPage().getParams(), "fragmentType", "normal");
            // subtab 隐藏返回按钮
            if (TextUtils.equals("subtab", fragmentType)) {
                hasTabContainer = true;
            }
        }
        // Only the number of pages matters. Their order and type are not checked here.
        int pageSize = session.getPages().size();
        if (mBackViewGroup != null) {
            if (mShowLeftAlways || (!hasTabContainer && pageSize >= 2)) {
                showBackView();
            } else {
                hideBackView();
            }
        }
    }

    @Override
    void showBackView() {
        // With the back button shown, the title uses 20 dip when the switch is on and 17 dip
        // otherwise, and the wrapper loses all margins.
        super.showBackView();

        if (mTitleTextView != null && mTitleWrapperView != null) {
            if (SwitchManager.isFeatureOpen("ra_6335x_nav_text_size_android")) {
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            } else {
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
            // The cast requires the wrapper's parent to be a RelativeLayout. Any other parent
            // would throw ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleWrapperView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mTitleWrapperView.setLayoutParams(layoutParams);
        }

    }

    @Override
    void hideBackView() {
        // Without the back button, the title always uses 20 dip and the wrapper gets a 16 dp left
        // margin, converted to pixels by ActivityUtils.dipToPixel.
        super.hideBackView();

        if (mTitleTextView != null && mTitleWrapperView != null) {
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleWrapperView.getLayoutParams();
            layoutParams.setMargins(ActivityUtils.dipToPixel(mActivity, 16.0F), 0, 0, 0);
            mTitleWrapperView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A null type is ignored. Otherwise the TitleView.OptionType is converted to the H5 option
     * type by TheOneUIUtil before the base class handles it.
     */
    @Override
    public void setOptionType(TitleView.OptionType optionType) {
        if (optionType == null) {
            return;
        }
        super.setOptionType(TheOneUIUtil.getH5OptionType(optionType));
    }

    /**
     * After the base class handles the menu, the icon is taken from the first entry of "menus"
     * when that key exists. Without "menus", "title" wins over "icon". For example,
     * {"title":"Done","icon":"x"} shows the text "Done", and {"menus":[{"icon":"a"},{"icon":"b"}]}
     * shows only "a".
     */
    @Override
    public void setOptionMenu(JSONObject optionMenu) {
        super.setOptionMenu(optionMenu);

        if (optionMenu != null) {
            if (optionMenu.containsKey("menus")) {
                // Any exception while reading "menus" is caught and printed, which leaves whatever
                // super.setOptionMenu already applied.
                try {
                    JSONArray menuArray = optionMenu.getJSONArray("menus");

                    if (menuArray != null && !menuArray.isEmpty()) {
                        JSONObject firstMenu = menuArray.getJSONObject(0);

                        if (firstMenu != null) {
                            String icon = firstMenu.getString("icon");
                            setOptionMenuIcon(icon);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (optionMenu.containsKey("title")) {
                    String title = optionMenu.getString("title");
                    setOptionMenuText(title);
                } else if (optionMenu.containsKey("icon")) {
                    String icon = optionMenu.getString("icon");
                    setOptionMenuIcon(icon);
                }
            }
        }
    }

    /**
     * Same null guard and type conversion as the single-argument overload, with visibility and the
     * disabled flag passed through unchanged.
     */
    @Override
    public void setOptionType(TitleView.OptionType optionType, int visibility, boolean disable) {
        if (optionType == null) {
            return;
        }
        super.setOptionType(TheOneUIUtil.getH5OptionType(optionType), visibility, disable);
    }

    /**
     * Forwards to the base class's setBtIcon with the same visibility value.
     */
    @Override
    public void setButtonIcon(Bitmap btIcon, int visibility) {
        super.setBtIcon(btIcon, visibility);
    }

    /**
     * Delegates fully to the base class, then forces the option menu group visible when there is a
     * title, a title color, or an icon in the first option config. This method never hides the
     * group.
     */
    @Override
    public void setOptionMenu(String title, String titleColor, String titleURL, boolean defaultShow,
                              String buttonConfig, boolean hideTitle, JSONArray optionConfigs, String highlightType,
                              String optionMenuTtitle, String pattern, JSONObject navUnivBtn) {
        super.setOptionMenu(title, titleColor, titleURL, defaultShow, buttonConfig, hideTitle, optionConfigs, highlightType, optionMenuTtitle, pattern, navUnivBtn);


        // The group is left alone only when the title and color are empty and there is no first
        // config with a non-empty "icon". For example, title "", color "" and optionConfigs
        // [{"icon":"a.png"}] make it visible.
        if (StringUtils2.isEmpty(title) && StringUtils2.isEmpty(titleColor) && (optionConfigs == null || optionConfigs.isEmpty()
                || optionConfigs.getJSONObject(0) == null || StringUtils2.isEmpty(optionConfigs.getJSONObject(0).getString("icon")))) {
            // do nothing
        } else {
            mOptionMenuGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This needs a TheOneActivityBase host and an existing background drawable, and it returns
     * silently otherwise. On M and later, the second argument passed to the activity follows
     * TheOneUIUtil.isShowOrigin applied to the current bar color.
     */
    public void setTransparentStatusBar() {
        if (mActivity == null || !(mActivity instanceof TheOneActivityBase) || mContentBgView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (TheOneUIUtil.isShowOrigin(mContentBgView.getColor())) {
                    ((TheOneActivityBase)mActivity).setImmersiveStatusBarBackgroundColor(Color.TRANSPARENT, true);
                } else {
                 ((TheOneActivityBase)mActivity).setImmersiveStatusBarBackgroundColor(Color.TRANSPARENT, false);
                }
            }

            // The status bar placeholder view is looked up by the id the activity reports and is
            // assumed to exist.
            View mStatusBar = ((TheOneActivityBase)mActivity).findViewById(((TheOneActivityBase)mActivity).getImmersiveStatusBarPlaceholderId());
            // The bar is moved down by the placeholder's current height, added to its existing
            // translation. For example, a translation of 0 with a 72 px placeholder gives 72. If
            // the placeholder has not been laid out yet, its height is 0 and the bar does not
            // move.
            int statusBarHeight = mStatusBar.getHeight();
            float y = mNavBarContentView.getTranslationY();
            mNavBarContentView.setTranslationY(y + statusBarHeight);
            mStatusBar.setVisibility(View.GONE);
        }
    }
    /**
     * Rows are laid out as an optional non-clickable permission hint row, then the built-in Items,
     * then the page's custom entries. For example, with a hint row, 3 built-ins and 2 custom
     * entries, which=5 gives clickIndex 4, which is at least 3, so "customPopMenuClicked" is sent
     * with index 1. which=2 gives items.get(1).
     */
    private void showMoreActionSheet(){
        // The bottom sheet needs a support fragment manager, so any other activity type only
        // traces the call and shows nothing.
        if (!(this.mActivity instanceof FragmentActivity)) {
            MiniLogger.traceTask(TAG, "showMoreActionSheet mActivity not FragmentActivity", String.valueOf(this.mActivity));
            return;
        }

        final FragmentActivity activity = (FragmentActivity) mActivity;
        List<DtActionSheetItemBuilder> menuItems = new ArrayList<DtActionSheetItemBuilder>();

        final List<NavViewDropMenuAdapter.Item> items = createDropMenu();

        final boolean hasTitle = setActionSheetTitle(activity, menuItems);
        setActionSheetItems(activity, items, menuItems);
        //动态设置自定义的action
        final List<NavViewDropMenuAdapter.Item> customDataList = createCustomActionMenus(items.size());
        if (customDataList != null) {
            setCustomActionSheetItems(activity, customDataList, menuItems);
        }
        DtBottomSheetDialogFragment.Builder sheet = new DtBottomSheetDialogFragment.Builder(activity,
                activity.getSupportFragmentManager());
        sheet.setItems(menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Custom rows are checked first. Only when the tap falls on a built-in row
                        // is the index shifted for the hint row and used to look up items.
                        if (handleCustomMenuClick(which, items.size(), hasTitle, customDataList)) {
                            return;
                        }
                        int clickedIndex = hasTitle ? (which - 1) : which;
                        NavViewDropMenuAdapter.Item clickedItem = items.get(clickedIndex);
                        if (clickedItem != null) {
                            switch (clickedItem.mId) {
                                case TheOneStandardTitleView.MINIMIZE:
                                    miniMizeApp();
                                    break;
                                case TheOneStandardTitleView.BACK_IM:
                                    backIm();
                                    break;
                                case TheOneStandardTitleView.SHARE:
                                    share();
                                    break;
                                case TheOneStandardTitleView.CLOSE_APP:
                                    closeMicroApp();
                                    break;
                                case TheOneStandardTitleView.BACK_HOME:
                                    backMiniAppHome();
                                    break;
                                case TheOneStandardTitleView.SHOW_APPINFO:
                                    // SHOW_APPINFO prefers the TitleBarMenuPlugin screen when the
                                    // plugin and page exist, and falls back to showAppInfo
                                    // otherwise.
                                    TitleBarMenuPlugin titleBarMenuPlugin = ModuleProxy.get(TitleBarMenuPlugin.class);
                                    if (titleBarMenuPlugin != null && mH5Page != null) {
                                        titleBarMenuPlugin.toMiniAppInfoActivity(mH5Page.getParams());
                                    } else {
                                        showAppInfo();
                                    }
                                    break;
                                case TheOneStandardTitleView.SHOW_FEEDBACK:
                                    showFeedback();
                                    break;
                                case TheOneStandardTitleView.DOKODEMO_DOOR:
                                    addToDokodemo();
                                    break;
                                case TheOneStandardTitleView.ADD_MINE:
                                    addMine();
                                    break;
                                case TheOneStandardTitleView.REMOVE_MINE:
                                    removeMine();
                                    break;
                                // Id 7 goes to the developer support manager, the same target used
                                // in doShareCustomAction.
                                case 7:
                                    TheOneDeveloperSupportManager.getInstance().navToContainerUpgradeDevSetting(mH5Page);
                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                }).setCancelable(true);

        // As in doMoreViewClick, the favorite tip is dismissed behind the same gray switch before
        // the sheet appears.
        if(SwitchManager.isGrayOpen("ga_6310x_guide_when_exit_android")){
            MiniProgramProvider.INSTANCE.dismissFavoriteTipPopupWindow(0L);
        }

        sheet.show();
    }
    /**
     * Adds one clickable row per Item, in list order, using the icon-font resource id. The click
     * listener's index mapping depends on this one-to-one order.
     */
    private void setActionSheetItems(FragmentActivity activity, final List<NavViewDropMenuAdapter.Item> items, List<DtActionSheetItemBuilder> menuItems) {
        for (int i = 0; i < items.size(); i++) {
            DtActionSheetItemBuilder itemBuilder = new DtActionSheetItemBuilder(activity);
            itemBuilder.setStyle(new TheOneTitleMoreActionSheetStyle())
                    .setText(items.get(i).mText)
                    .setIconFontResId(items.get(i).mIconFontResId)
                    .setClickable(true);
            menuItems.add(itemBuilder);
        }
    }

    /**
     * Custom rows use the icon-font string rather than a resource id. Null entries are skipped,
     * but createCustomActionMenus never adds null, so the row count still matches the list size.
     */
    private void setCustomActionSheetItems(FragmentActivity activity, final List<NavViewDropMenuAdapter.Item> items, List<DtActionSheetItemBuilder> menuItems) {
        for (int i = 0; i < items.size(); i++) {
            final NavViewDropMenuAdapter.Item item = items.get(i);
            if (item != null) {
                DtActionSheetItemBuilder itemBuilder = new DtActionSheetItemBuilder(activity);
                itemBuilder.setStyle(new TheOneTitleMoreActionSheetStyle())
                        .setText(item.mText)
                        .setIconFont(item.mIconFontRes)
                        .setClickable(true);
                menuItems.add(itemBuilder);
            }
        }
    }

    /**
     * Returns true only when a hint row was added, which tells the click listener to subtract one
     * from every tapped index. No page, app, appId or top permission means no row. This method
     * reads mCurrentPage rather than mH5Page.
     */
    private boolean setActionSheetTitle(final Context context, List<DtActionSheetItemBuilder> menuItems) {
        if (mCurrentPage == null || mCurrentPage.getApp() == null) {
            RVLogger.d(TAG, "setActionSheetTitle cur page or app is null");
            return false;
        }
        String appId = mCurrentPage.getApp().getAppId();
        if (TextUtils.isEmpty(appId)) {
            RVLogger.d(TAG, "setActionSheetTitle cur app id is null");
            return false;
        }
        MiniAppPermissionHintManager.PermissionType type = MiniAppPermissionHintManager.getInstance().getTopPermission(appId);
        if (type == null) {
            return false;
        }
        DtActionSheetItemBuilder itemBuilder = new DtActionSheetItemBuilder(context);
        // The hint row is not clickable and shows the text resource supplied by the top permission
        // type.
        itemBuilder.setStyle(new DefaultActionSheetCallback())
                .setText(context.getString(type.getHintNoteResId())).setClickable(false);
        menuItems.add(itemBuilder);
        return true;
    }

    /**
     * Requests to show or hide the option menu are ignored here. The long setOptionMenu overload
     * sets the group's visibility instead.
     */
    @Override
    public void showOptionMenu(boolean isShow) {
        // do nothing
    }

    /**
     * Adds the app to the Dokodemo portal under the key "MINI_" plus the appId (for example "abc"
     * becomes "MINI_abc"), with type "MINI" and a keep-alive URL built from the page's start
     * params. If no AppInfoModel exists for the appId, nothing is added.
     */
    private void addToDokodemo() {
        if (getPage() == null || getPage().getApp() == null) {
            MiniLogger.traceTask(TAG, "addToDokodemo", " getPage().getApp() is null.");
            return;
        }
        final String appId;
        String url;
        appId = getPage().getApp().getAppId();

        if (getPage() != null) {
            url = TheOneAppUtils.wrapperKeepAliveUrl(appId, getPage().getStartParams());
        } else {
            url = TheOneAppUtils.wrapperKeepAliveUrl(appId, null);
        }

        AppInfoModel appInfoModel = TheOneAppUtils.getAppInfoModel(appId);
        if (appInfoModel != null) {
            LightAppRuntimeReverseInterface interfaceImpl = LightAppRuntimeReverseInterface.getInterfaceImpl();
            interfaceImpl.addToDokodemo(getActivity(), "MINI_" + appId, url, appInfoModel.getName(), appInfoModel.getDesc(), appInfoModel.getLogo(), "MINI");
            return;
        }
    }

    /**
     * Removes the current app from the MINE list. The cast requires mH5Page to be a
     * TheOneH5PageNode, and addMiniPullTag and createDropMenu offer this action only for that
     * type. Success shows nothing, and failures are only logged under "mini_pull".
     */
    private void removeMine() {

        final List<MiniPullBean> miniPullBeanList = new ArrayList<>();
        final MiniPullBean miniPullBean = MiniProgramProvider.INSTANCE.createMiniPullBean(((TheOneH5PageNode) mH5Page).getApp());
        miniPullBeanList.add(miniPullBean);

        MiniProgramProvider.INSTANCE.remove(miniPullBeanList, IMiniProgramProvider.DataType.MINE, new IMiniProgramProvider.OnActionCallback<Void>() {
            @Override
            public void onSuccess(Void t) {

            }

            @Override
            public void onError(String code, String msg) {
                MiniLogger.trace("mini_pull", TAG, "removeMain fail", code, msg);
            }
        });
    }

    private void addMine() {
        // Adds the current app to the MINE list under the same cast rule as removeMine. On success
        // a toast appears only when its feature switch is on, and errors are logged with their
        // code and message.
        final MiniPullBean miniPullBean = MiniProgramProvider.INSTANCE.createMiniPullBean(((TheOneH5PageNode) mH5Page).getApp());
        final List<MiniPullBean> miniPullBeanList = new ArrayList<>();
        miniPullBeanList.add(miniPullBean);

        MiniProgramProvider.INSTANCE.add(miniPullBeanList, IMiniProgramProvider.DataType.MINE, new IMiniProgramProvider.OnActionCallback<Void>() {
            @Override
            public void onSuccess(Void t) {
                if (SwitchManager.isFeatureOpen("ra_6310x_newer_guide_toast_android")) {
                    ActivityUtils.showToast(mActivity.getResources().getString(R.string.dt_mini_pull_down_add_succ));
                }
            }

            @Override
            public void onError(String code, String msg) {
                MiniLogger.trace("mini_pull", TAG, "addMine fail", code, msg);
            }
        });
    }

    /**
     * 分享面板中要展示的内置action
     */
    private List<Integer> createCustomList() {
        // Builds the ids in this order: BACK_HOME, then ADD_MINE or REMOVE_MINE, then
        // DOKODEMO_DOOR or else MINIMIZE, then SHOW_FEEDBACK, SHOW_APPINFO and 7. SHARE is never
        // added here. BACK_HOME depends only on the param and does not ask TitleBarMenuPlugin,
        // unlike createDropMenu.
        boolean showBackHome = false;
        List<Integer> result = new ArrayList<>();
        if (mH5Page != null) {
            Bundle bundle = mH5Page.getParams();
            if (bundle != null && bundle.containsKey("SHOW_BACK_HOME")) {
                showBackHome = bundle.getBoolean("SHOW_BACK_HOME");
            }
        }
        if (showBackHome) {
            result.add(BACK_HOME);
        }

        addMiniPullTag(result);
        boolean showAddToDokodemoDoor = showAddToDokodemoDoor();
        if (showAddToDokodemoDoor()) {
            result.add(DOKODEMO_DOOR);
        }

        boolean showMinimize = showMinimize();
        //加入百宝箱 > 最小化
        if (!showAddToDokodemoDoor && showMinimize) {
            result.add(MINIMIZE);
        }
        Boolean showAppAbout = true;
        Boolean showFeedback = false;
        // The feedback config is read from stored JSON keyed by "RUNTIME_APP_ERROR_INFO_KEY_V2_"
        // plus the appId. When the switch is off or fromJson yields null, the defaults apply:
        // about shown, feedback hidden. A null field in the response compares false in the
        // Boolean.TRUE.equals checks below.
        if (SwitchManager.isGrayOpen("ga_6315x_new_feedback_android") && mCurrentPage != null && mCurrentPage.getApp() != null) {
            String json = PreferenceStore.getString("RUNTIME_APP_ERROR_INFO_KEY_V2_" + mCurrentPage.getApp().getAppId());
            GetMicroAppConfigResponse response = (GetMicroAppConfigResponse) JsonUtils5.fromJson(json, new TypeToken<GetMicroAppConfigResponse>() {
            }.getType());
            if (response != null) {
                showAppAbout = response.showAppAbout;
                showFeedback = response.showFeedBack;
            }
        }
        if (Boolean.TRUE.equals(showFeedback)) {
            result.add(SHOW_FEEDBACK);
        }
        // App info is offered only when the switch (default on) is open, showAppAbout is true and
        // the page params carry a non-empty "appId".
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_nav_show_mini_info", true)
                && Boolean.TRUE.equals(showAppAbout)
                && mH5Page != null && !TextUtils.isEmpty(H5Utils.getString(mH5Page.getParams(), "appId"))) {
            result.add(SHOW_APPINFO);
        }
        if (mH5Page != null) {
            // The returned upgrade Item is used only as a presence test, and the literal id 7 is
            // what goes into the list.
            NavViewDropMenuAdapter.Item upgradeItem = TheOneDeveloperSupportManager.getInstance().generateUpgradeItem(mActivity, mH5Page.getParams(), true);
            if (upgradeItem != null) {
                result.add(7);
            }
        }

        MiniLogger.traceTask(TAG, "createDropMenu", "showMinimize=", showMinimize, "showBackHome", showBackHome);
        return result;
    }

    /**
     * When the whitelist gray switch is on, only whitelisted apps get an entry. Otherwise every
     * app except blacklisted ones does. The entry is REMOVE_MINE when the app is already in MINE,
     * and ADD_MINE otherwise. Any exception is swallowed and leaves the list as it was.
     */
    private void addMiniPullTag(List<Integer> customList) {
        try {
            if (HomeMiniAppGrayUtil.isOpen() && mH5Page instanceof TheOneH5PageNode) {
                final String appId = ((TheOneH5PageNode) mH5Page).getApp().getAppId();
                if (SwitchManager.isGrayOpen("ga_6315x_mini_pull_white_list_android")) {
                    if (PullWhiteListHelper.inWhite(((TheOneH5PageNode) mH5Page).getApp())) {
                        boolean has = MiniProgramProvider.INSTANCE.has(appId, IMiniProgramProvider.DataType.MINE);
                        if (has) {
                            customList.add(REMOVE_MINE);
                        } else {
                            customList.add(ADD_MINE);
                        }
                    } else {
                        MiniLogger.trace("mini_pull", TAG, "app not in White appId=", appId);
                    }
                } else {
                    boolean inBlack = MiniProgramProvider.INSTANCE.getMBlackHelper().inBlack(((TheOneH5PageNode) mH5Page).getApp());
                    if (!inBlack) {
                        boolean has = MiniProgramProvider.INSTANCE.has(appId, IMiniProgramProvider.DataType.MINE);
                        if (has) {
                            customList.add(REMOVE_MINE);
                        } else {
                            customList.add(ADD_MINE);
                        }
                    } else {
                        MiniLogger.trace("mini_pull", TAG, "app in Black appId=", appId);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same decisions as createCustomList but produces labelled Items with drawables and
     * icon fonts. The order is SHARE, BACK_HOME, the pull entry, door or minimize, feedback,
     * about, and the upgrade Item. The list index of each Item is what the action-sheet listener
     * resolves taps against.
     */
    private List<NavViewDropMenuAdapter.Item> createDropMenu() {
        List<NavViewDropMenuAdapter.Item> result = new ArrayList<>();

        boolean showShare = false;
        if (mH5Page != null) {
            Bundle bundle = mH5Page.getParams();
            if (bundle != null && bundle.containsKey("SHOW_SHARE_POP_MENU")) {
                showShare = bundle.getBoolean("SHOW_SHARE_POP_MENU");
            }
        }

        LightAppExtPlugin shareExtPlugin = ModuleProxy.get(LightAppExtPlugin.class);
        // A missing LightAppExtPlugin counts as allowing share, so the SHARE row then depends only
        // on SHOW_SHARE_POP_MENU.
        final boolean miniAppShareEnabled = shareExtPlugin == null || shareExtPlugin.enableMiniAppShare();
        if (showShare) {
            if (miniAppShareEnabled) {
                result.add(new NavViewDropMenuAdapter.Item(SHARE, mActivity.getString(R.string.lightapp_nav_drop_item_share), R.drawable.nav_more_drop_item_share, R.string.icon_share));
            }
        }

        boolean showBackHome = false;
        if (mH5Page != null) {
            Bundle bundle = mH5Page.getParams();
            if (bundle != null && bundle.containsKey("SHOW_BACK_HOME")) {
                showBackHome = bundle.getBoolean("SHOW_BACK_HOME");
            }
        }

        TitleBarMenuPlugin titleBarMenuPlugin = ModuleProxy.get(TitleBarMenuPlugin.class);
        // A missing TitleBarMenuPlugin counts as allowing BACK_HOME, so the row then depends only
        // on the param that setPage resets to false.
        final boolean enableShowBackHome = titleBarMenuPlugin == null || titleBarMenuPlugin.enableShowBackHome();
        if (showBackHome && enableShowBackHome) {
            result.add(new NavViewDropMenuAdapter.Item(BACK_HOME, mActivity.getString(R.string.miniapp_nav_drop_item_back_to_home), R.drawable.nav_more_drop_item_home, R.string.icon_home));
        }

        try {

            // The same whitelist and blacklist gate as addMiniPullTag, here adding a labelled Item
            // through addPullItem. Exceptions are swallowed and the menu is built without the pull
            // entry.
            if (HomeMiniAppGrayUtil.isOpen() && mH5Page instanceof TheOneH5PageNode) {
                final String appId = ((TheOneH5PageNode) mH5Page).getApp().getAppId();
                if (SwitchManager.isGrayOpen("ga_6315x_mini_pull_white_list_android")) {
                    if (PullWhiteListHelper.inWhite(((TheOneH5PageNode) mH5Page).getApp())) {
                        addPullItem(result, appId);
                    } else {
                        MiniLogger.trace("mini_pull", TAG, "app not in White appId=", appId);
                    }

                } else {

                    boolean inBlack = MiniProgramProvider.INSTANCE.getMBlackHelper().inBlack(((TheOneH5PageNode) mH5Page).getApp());
                    if (!inBlack) {
                        addPullItem(result, appId);
                    } else {
                        MiniLogger.trace("mini_pull", TAG, "app in Black appId=", appId);
                    }

                }
            }
        } catch (Exception e) {
        }

        boolean showAddToDokodemoDoor = showAddToDokodemoDoor();
        if (showAddToDokodemoDoor()) {
            result.add(new NavViewDropMenuAdapter.Item(DOKODEMO_DOOR, mActivity.getString(R.string.multitask_portal_add), R.drawable.dokodemo_door, R.string.icon_dimension_door_menu_outlined));
        }

        boolean showMinimize = showMinimize();
        //加入百宝箱 > 最小化
        if (!showAddToDokodemoDoor && showMinimize) {
            result.add(new NavViewDropMenuAdapter.Item(MINIMIZE, mActivity.getString(R.string.lightapp_nav_drop_item_minimize), R.drawable.nav_more_drop_item_minimize, R.string.icon_floating));
        }
        Boolean showAppAbout = true;
        Boolean showFeedback = false;
        // Reads the same stored feedback config as createCustomList, with the same defaults when
        // it is missing.
        if (SwitchManager.isGrayOpen("ga_6315x_new_feedback_android") && mCurrentPage != null && mCurrentPage.getApp() != null) {
            String json = PreferenceStore.getString("RUNTIME_APP_ERROR_INFO_KEY_V2_" + mCurrentPage.getApp().getAppId());
            GetMicroAppConfigResponse response = (GetMicroAppConfigResponse) JsonUtils5.fromJson(json, new TypeToken<GetMicroAppConfigResponse>() {
            }.getType());
            if (response != null) {
                showAppAbout = response.showAppAbout;
                showFeedback = response.showFeedBack;
            }
        }

        if (Boolean.TRUE.equals(showFeedback)) {
            result.add(new NavViewDropMenuAdapter.Item(SHOW_FEEDBACK, mActivity.getString(R.string.dt_miniapp_feedback), R.drawable.menu_file, R.string.icon_XDS_note));
        }

        if (RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_nav_show_mini_info", true)
                && Boolean.TRUE.equals(showAppAbout)
                && mH5Page != null) {
            Bundle bundle = mH5Page.getParams();
            if (!TextUtils.isEmpty(H5Utils.getString(bundle, "appId"))) {
                final String appName = MiniAppUtil.getAppName(bundle);
                // The about row's label joins the "about" string and the app name taken from the
                // page params.
                final String title = StringUtils2.concat(new String[] { mActivity.getString(R.string.miniapp_nav_drop_item_about), appName });
                result.add(new NavViewDropMenuAdapter.Item(SHOW_APPINFO, title, R.drawable.nav_more_drop_item_show_appinfo, R.string.icon_details));
            }
        }
        if (mH5Page != null) {
            NavViewDropMenuAdapter.Item upgradeItem = TheOneDeveloperSupportManager.getInstance().generateUpgradeItem(mActivity, mH5Page.getParams(), true);
            if (upgradeItem != null) {
                // The upgrade Item is appended exactly as the developer support manager returned
                // it.
                result.add(upgradeItem);
            }
        }
        MiniLogger.traceTask(TAG, "createDropMenu", "showMinimize=", showMinimize, "showShare=", showShare, "showBackHome", showBackHome);
        return result;
    }

    private void addPullItem(List<NavViewDropMenuAdapter.Item> result, String appId) {

        // Chooses between the remove and add rows according to whether the appId is already in
        // MINE.
        boolean has = MiniProgramProvider.INSTANCE.has(appId, IMiniProgramProvider.DataType.MINE);
        if (has) {
            result.add(new NavViewDropMenuAdapter.Item(REMOVE_MINE, mActivity.getString(R.string.dt_pull_down_remove_from_collection), R.drawable.remove_from_my_favo_mini, R.string.icon_remove_from_my_mini_programs_line));
        } else {
            result.add(new NavViewDropMenuAdapter.Item(ADD_MINE, mActivity.getString(R.string.dt_pull_down_add_to_collection), R.drawable.add_to_my_favo_mini, R.string.icon_add_to_mini_programs_line));
        }
    }

    /**
     * Reads the page extra "setCustomPopMenu" as a list of JSONObject, and each entry's "name" and
     * "menuIconFont" become an Item. Ids are customMenuIdPlus plus the entry's list position. It
     * returns an empty list, never null, when there is no page or no entries. An element that is
     * not a JSONObject would throw ClassCastException on get.
     */
    private List<NavViewDropMenuAdapter.Item> createCustomActionMenus(int customMenuIdPlus) {
        List<NavViewDropMenuAdapter.Item> result = new ArrayList<>();
        JSONObject customMiniItem;

        if (mH5Page == null) {
            RVLogger.d(TAG, "createCustomActionMenus page is null");
            return result;
        }

        List<JSONObject> developerCustomMenu = (List<JSONObject>) mH5Page.getExtra("setCustomPopMenu");
        if (developerCustomMenu == null || developerCustomMenu.isEmpty()) {
            RVLogger.d(TAG, "createCustomActionMenus developerCustomMenu is empty");
            return result;
        }
        for (int i = 0; i < developerCustomMenu.size(); i++) {
            customMiniItem = developerCustomMenu.get(i);
            if (customMiniItem != null) {
                String itemName = customMiniItem.getString("name");
                String iconFont = customMiniItem.getString("menuIconFont");
                result.add(new NavViewDropMenuAdapter.Item(customMenuIdPlus + i, itemName, iconFont));
            }
        }
        return result;
    }

    /**
     * minSize is the built-in row count. After removing the hint-row offset, any index at or past
     * minSize is a custom row, and its position relative to the first custom row is sent as
     * "index". For example, 4 built-ins, no hint row and which=5 give index 1. An empty custom
     * list always returns false.
     */
    private boolean handleCustomMenuClick(final int which, final int minSize, final boolean hasTitle, List<NavViewDropMenuAdapter.Item> customMenuList) {
        if (customMenuList == null || customMenuList.isEmpty()) {
            return false;
        }
        int clickIndex = hasTitle ? (which - 1) : which;
        if (clickIndex >= minSize) {
            JSONObject params = new JSONObject();
            params.put("index", clickIndex - minSize);
            MiniAppEventDispatchManager.dispatchEvent(mH5Page, "customPopMenuClicked", params);
            return true;
        }
        return false;
    }

    /**
     * 判断是否呈现添加到百宝箱 功能按钮
     */
    private boolean showAddToDokodemoDoor() {
        // Returns true only when the gray switch is open, the activity is not blacklisted, and the
        // appId is non-empty for page nodes. When mH5Page is not a TheOneH5PageNode, the appId
        // check is skipped.
        if (mH5Page instanceof TheOneH5PageNode) {
            if (TextUtils.isEmpty(((TheOneH5PageNode) mH5Page).getApp().getAppId())) {
                return false;
            }
        }
        if (!DokodemoDoorUtil.isGrayOpen()) {
            return false;
        }
        if (DokodemoBlackManager.INSTANCE.inBlack(mActivity)) {
            return false;
        }
        return true;
    }
}

/*
 * Immersive title bar for a mini app container, built on TheOneTitleBar. The constructor creates
 * an ImmerseMiniAppNavController for container-level actions and an ImmerseMiniStandardNavBarView
 * as mTitleView. That view is also appended to a static list shared by every instance. It also
 * registers a local broadcast receiver that toggles the back button when a page finishes loading.
 * Action handlers call the controller first, then the UI callback, then bring the other shared
 * title views into the matching state. attachPage applies start parameters for title, back-button
 * visibility, bar color and disabled buttons, and handleClose tears down the shared static state.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneDeveloperSupportManager;
import com.alibaba.lightapp.runtime.ariver.proxy.ImmerseMiniAppFragment;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneUIUtil;
import com.alibaba.lightapp.runtime.ariver.view.TheOneTitleBar;
import com.alibaba.lightapp.runtime.ariver.view.baseinterface.TitleView;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEventDispatchManager;
import com.alibaba.lightapp.runtime.pull.MiniProgramProvider;
import com.alibaba.lightapp.runtime.util.MiniAppShareHelper;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.ServiceLocator;

public class ImmerseMiniAppNavBar extends TheOneTitleBar implements IImmerseNavBar {

    private static final String TAG = "ImmerseMiniAppNavBar";
    /**
     * Shared by all instances. handleClose sets it to null and the next initTitleView recreates
     * it, so getNavBarDataModel returns null between a close and the next construction.
     */
    private static ImmerseNavBarDataModel sNavBarDataModel = new ImmerseNavBarDataModel();
    /**
     * Collects every title view built by any instance, so minimize and maximize can update bars
     * they do not own; emptied by handleClose.
     */
    private static List<TitleView> sImmerseBarViews = new ArrayList<>();
    private BroadcastReceiver mBroadcastReceiver;
    private IImmerseNavController mController;
    private IImmerseNavUICallback mUICallback;
    protected ImmerseMiniAppFragment mFragment;
    private Context mCtx;
    private App mApp;
    /**
     * Set in attachPage only when the attached page is an H5Page; otherwise it stays null and the
     * share paths pass it as it is.
     */
    protected H5Page mH5Page;

    public ImmerseMiniAppNavBar(Context ctx, App aApp) {
        super(ctx, aApp);
        this.mCtx = ctx;
        this.mApp = aApp;
        // The controller is built before the title view and receiver, so every handler can call it
        // without a null check.
        mController = new ImmerseMiniAppNavController(ctx, aApp);
        initTitleView(ctx, aApp);
        initBroadcast();
    }

    /**
     * Registers on the LocalBroadcastManager of the application context from AppContextHolder;
     * handleClose unregisters from the same manager. A page-finish intent without the
     * immerse_canGoBack extra hides the back button, because the default is false.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_key_immerse_action_page_finish");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // 获取广播的内容
                String action = intent.getAction();
                ImmerseCtnrUtils.immerseTrace(TAG, "onReceive pageFinish, action: ", action);
                if ("intent_key_immerse_action_page_finish".equals(action)) {
                    //显示返回按钮
                    boolean canGoBack = intent.getBooleanExtra("immerse_canGoBack", false);
                    if (mTitleView != null) {
                        mTitleView.showBackButton(canGoBack);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Recreates the shared data model if an earlier handleClose cleared it. Each call also adds a
     * new view to the static list.
     */
    @Override
    public void initTitleView(Context context, App app) {
        if (sNavBarDataModel == null) {
            sNavBarDataModel = new ImmerseNavBarDataModel();
        }
        mTitleView = getImmerseNavBarView(context, app);
    }

    @Override
    public void handleBack() {
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleBack");
        // Back navigation is done entirely by the controller; the UI callback is not notified.
        mController.doBack();
    }

    /**
     * Order matters: the controller's close broadcast and the UI callback run before the receiver,
     * the shared view list, the share custom callback and the shared data model are released.
     * Releasing the static state affects every other instance too.
     */
    @Override
    public void handleClose() {
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleClose");
        mController.doClose();
        if (mUICallback != null) {
            ImmerseCtnrUtils.checkMainThreadDebugMode();
            mUICallback.onClose();
        }
        //退出容器时取消注册广播
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(mBroadcastReceiver);
        }
        sImmerseBarViews.clear();
        if (getPage() != null && getPage().getApp() != null) {
            MiniAppShareHelper.removeCustomCallback(getPage().getApp().getAppId());
        }
        sNavBarDataModel = null;
    }

    /**
     * The controller's minimize broadcast and the UI callback come first. Then every other shared
     * bar returns to its original type, while this bar's own view is skipped by the identity
     * check.
     */
    @Override
    public void handleActionMinimize() {
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleActionMinimize");
        mController.doMinimize();
        if (mUICallback != null) {
            ImmerseCtnrUtils.checkMainThreadDebugMode();
            mUICallback.onMinimize();
        }
        for (TitleView titleView : sImmerseBarViews) {
            if (titleView != this.mTitleView && titleView instanceof IImmerseNavBarView) {
                //容器缩小，所有的titlebar都同步成为原有的状态
                ((IImmerseNavBarView) titleView).showOriginalType();
            }
        }
    }

    /**
     * Mirrors handleActionMinimize: every other shared bar switches to full-screen type, and this
     * bar's own view is left unchanged here.
     */
    @Override
    public void handleActionMaximize() {
        ImmerseCtnrUtils.immerseTrace(TAG, "do handleActionMaximize");
        mController.doMaximize();
        if (mUICallback != null) {
            ImmerseCtnrUtils.checkMainThreadDebugMode();
            mUICallback.onMaximize();
        }
        for (TitleView titleView : sImmerseBarViews) {
            if (titleView != this.mTitleView && titleView instanceof IImmerseNavBarView) {
                //容器放大，所有的titlebar都同步沉浸式的状态
                ((IImmerseNavBarView) titleView).showFullScreenType();
            }
        }
    }

    /**
     * Left empty: this bar changes its view only through the full-screen and original-type
     * handlers below.
     */
    @Override
    public void handleUIMinimize() {
    }

    @Override
    public void handleUIMaximize() {
    }

    @Override
    public void handleUIFullScreenType() {
        if (getImmerseBarView() != null) {
            getImmerseBarView().showFullScreenType();
        }
    }

    @Override
    public void handleUIOriginalType() {
        // Both type handlers do nothing when mTitleView is not an IImmerseNavBarView.
        if (getImmerseBarView() != null) {
            getImmerseBarView().showOriginalType();
        }
    }

    /**
     * Needs an attached page with an app, otherwise it returns at once. When checkShouldShare
     * passes, it sends "onDDShare" to the page and relies on the share callback registered here to
     * open the panel. Otherwise it opens the share panel at once with no share units or info.
     * Either way, a custom-action callback keyed by the app id is registered first.
     */
    @Override
    public void handleRightClickForShare() {
        if (getPage() == null || getPage().getApp() == null) {
            return;
        }
        String miniAppId = getPage().getApp().getAppId();

        boolean shouldShare = TheOneAppUtils.checkShouldShare(mH5Page);
        List<Integer> customList = null;
        // The custom action list is built only when the context is an Activity; otherwise null is
        // passed to the panel.
        if (mCtx instanceof Activity) {
            customList = TheOneAppUtils.createImmerseShareCustomList(mH5Page, mPage, (Activity) mCtx);
        }
        Bundle extras = TheOneAppUtils.createMiniShareExtras(miniAppId);
        ImmerseCtnrUtils.immerseTrace(TAG, "handleRightClickForShare : miniAppId ", miniAppId, " shouldShare ", shouldShare, " customList ");
        // The anonymous class below needs an effectively final variable, and customList is
        // reassigned above, so a final copy is captured instead. extras is assigned once, so it is
        // captured directly.
        final List fCustomList = customList;
        MiniAppShareHelper.registerDDShareCallback(miniAppId, new MiniAppShareHelper.OnDDShareCallback() {
            @Override
            public void onShare(final Context context, final List<BaseShareUnit> shareList, final ShareInfo shareInfo) {
                // The share callback may arrive off the main thread, so the panel is always shown
                // on the main thread with the custom list and extras captured at click time.
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ServiceLocator.getInstance().getService(ShareReverseInterface.class)
                                .showMiniAppSharePanel(context, shareList, shareInfo, fCustomList, extras);
                    }
                });
            }
        });
        if (SwitchManager.isGrayOpen("ga_6310x_guide_when_exit_android")) {
            // Behind the gray switch, any favorite tip popup is dismissed before the share panel
            // appears.
            MiniProgramProvider.INSTANCE.dismissFavoriteTipPopupWindow(0L);
        }
        registerCustomActions(miniAppId);
        if (shouldShare) { //触发事件
            MiniAppEventDispatchManager.dispatchEvent(mH5Page, "onDDShare", null);
        } else {
            MiniLogger.traceApi(TAG, "doMoreViewClick", "should not share, appId: ", miniAppId);
            ServiceLocator.getInstance().getService(ShareReverseInterface.class)
                    .showMiniAppSharePanel(mCtx, null, null, customList, extras);
        }
    }

    private Page getPage() {
        return mPage;
    }

    /**
     * The callback is keyed by app id and removed in handleClose through
     * MiniAppShareHelper.removeCustomCallback.
     */
    private void registerCustomActions(String appId) {
        MiniAppShareHelper.registerCustomCallback(appId, new MiniAppShareHelper.OnCustomCallback() {
            @Override
            public void onCustomAction(int customAction) {
                doShareCustomAction(customAction);
            }
        });
    }

    /**
     * Maps panel action codes to TheOneAppUtils and developer-support actions, for example 10 goes
     * to customActionAddMine and 11 to customActionRemoveMine. Codes not listed are ignored. The
     * branches that cast mCtx require it to be an Activity.
     */
    private void doShareCustomAction(int customAction) {
        switch (customAction) {
            case 10:
                TheOneAppUtils.customActionAddMine(mPage, (Activity) mCtx);
                break;
            case 11:
                TheOneAppUtils.customActionRemoveMine(mPage);
                break;
            case 7:
                TheOneDeveloperSupportManager.getInstance().navToContainerUpgradeDevSetting(mH5Page);
                break;
            case 6:
                TheOneAppUtils.customActionShowAppInfo((Activity) mCtx, mPage, mH5Page);
                break;
            case 9:
                TheOneAppUtils.customActionAddToDokodemo(mPage, (Activity) mCtx);
                break;
            case 8:
                TheOneAppUtils.customActionShowFeedback((Activity) mCtx, mPage);
                break;
            case 3:
                TheOneAppUtils.customActionShare(mH5Page, (Activity) mCtx);
                break;
            case 5:
                TheOneAppUtils.customActionBackMiniAppHome(mH5Page);
                break;
        }
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject data) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public ImmerseNavBarDataModel getNavBarDataModel() {
        return sNavBarDataModel;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public IImmerseNavBarView getImmerseBarView() {
        // Returns null when the title view does not implement IImmerseNavBarView; callers here
        // check for that.
        return mTitleView instanceof IImmerseNavBarView ? (IImmerseNavBarView) mTitleView : null;
    }

    @Override
    public void setUICallback(IImmerseNavUICallback uiCallback) {
        this.mUICallback = uiCallback;
    }

    @Override
    public void setActionBarVisibility(boolean visibility) {
    }

    @Override
    public int getCtnrNavBarBackgroundColor() {
        return mTitleView instanceof IImmerseNavBarView ? ((IImmerseNavBarView) mTitleView).getCtnrNavBarBackgroundColor() : Color.WHITE;
    }

    /**
     * A null page is ignored. The page is stored even when there is no title view yet, but every
     * view update below is then skipped.
     */
    @Override
    public void attachPage(Page page) {
        if (page == null) {
            return;
        }
        this.mPage = page;

        if (this.mTitleView == null) {
            return;
        }

        this.mTitleView.setPage(this.mPage);
        if (mPage instanceof H5Page) {
            mH5Page = (H5Page) mPage;
            Bundle startParams = mPage.getStartParams();

            // A title image takes precedence, and the text title is then not applied at all.
            String titleImage = BundleUtils.getString(startParams, "titleImage");
            if (!TextUtils.isEmpty(titleImage)) {
                setTitle(null, null, titleImage, null, false);
            } else {
                String title = BundleUtils.getString(startParams, "defaultTitle");
                // With the switch open, the locale title comes from the start parameters with
                // defaultTitle as input. With it closed, defaultTitle is replaced by the locale
                // title for the app id. An empty result leaves the current title unchanged.
                if (SwitchManager.isFeatureOpen("ra_6530x_immerse_config_android")) {
                    title = getLocaleTitle(startParams, title);
                } else {
                    if (getPage() != null && getPage().getApp() != null) {
                        title = TheOneAppUtils.getLocaleTitle(getPage().getApp().getAppId());
                    }
                }
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title, null, null, null, false);
                }
            }

            //控制返回是否可用
            if (mH5Page.getSession() != null && mH5Page.getSession().getPages() != null) {
                H5Session session = mH5Page.getSession();
                int pageSize = session.getPages().size();
                int id = 0;
                if (session.getTopPage() != null) {
                    String fragmentType = H5Utils.getString(session.getTopPage().getParams(), "fragmentType", "normal");
                    if (TextUtils.equals("subtab", fragmentType)) { //tabbar页面
                        id = 1;
                    }
                }
                //非tab页且页面栈不少于两页时显示返回按钮
                if (mTitleView instanceof ImmerseMiniStandardNavBarView) {
                    if (id == 0 && pageSize >= 2) {
                        mTitleView.showBackButton(true);
                    } else {
                        mTitleView.showBackButton(false);
                    }
                }
            }

            if (SwitchManager.isFeatureOpen("ra_6530x_immerse_config_android")) {
                //根据手机是否为暗黑模式来设置标题颜色
                int defaultColor = BundleUtils.getInt(startParams, "titleBarColor", -1);
                int darkModeColor = TheOneUIUtil.getRiverDarkModeColorScheme(startParams);
                int barColor = darkModeColor == -1 ? defaultColor : darkModeColor;
                //补全不透明度
                barColor |= 0xFF000000;
                // The color is reset only when the start parameters explicitly contain
                // titleBarColor and the result is not white.
                if (startParams != null && startParams.containsKey("titleBarColor")) {
                    if (mTitleView instanceof ImmerseMiniStandardNavBarView && barColor != Color.WHITE) {
                        mTitleView.resetTitleColor(barColor);
                    }
                }

                IImmerseNavBarView immerseNavBarBar = getImmerseBarView();
                if (immerseNavBarBar != null) {
                    // Passes the whole start-parameter bundle to the view, which reads its
                    // button-disable flags from it.
                    immerseNavBarBar.updateButtonDisable(startParams);
                }
            }

        }
    }

    private TitleView getImmerseNavBarView(Context ctx, App app) {
        TitleView titleView = new ImmerseMiniStandardNavBarView(ctx, this);
        // Every created view stays in the shared static list until a handleClose clears it.
        this.sImmerseBarViews.add(titleView);
        return titleView;
    }

    /**
     * Callback that receives whether the attached page can go back.
     */
    public interface IImmersePageCallback {
        void onAttachPage(boolean canBack);
    }

}

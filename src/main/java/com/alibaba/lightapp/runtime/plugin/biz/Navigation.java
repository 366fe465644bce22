/*
 * Serves the page's JavaScript calls that drive the title bar and page navigation: titles,
 * subtitles, left, right and help buttons, menus, bar visibility and color, and closing, replacing
 * or opening pages. Each setter stores its arguments in fields and pushes them to the
 * NavigationModel returned by getDelegateModel; when that model is null some values are buffered,
 * and onResume replays the stored state so a resumed page shows the latest settings. Setters that
 * return furtherResponse keep their callback id, and the on*Click methods later answer those ids
 * with keep-callback responses so the script can be notified on every click. setRight, setMenu and
 * setActions share and rebuild mMenuItems under the instance lock. The static sReturnUrl carries a
 * return address from createEditor to a later finishEditor across instances.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.delegate.NavBarDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.StickPageDelegate;
import com.alibaba.lightapp.runtime.ariver.legacy.node.ITheOnePage;
import com.alibaba.lightapp.runtime.ariver.view.TheOneTitleBar;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fragment.ImmerseWebViewFragment;
import com.alibaba.lightapp.runtime.helper.NavigationHelper;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.nav.AppLinkUtil;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelMicroAppInfo;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.SchemeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.BackgroundTaskFactory;
import taurus.Logger2;
import taurus.Logger3;
import taurus.MainHandler;
import taurus.ResourceHelper;
import taurus.StringResolver;
import taurus.StringUtils2;

public class Navigation extends Component<NavigationModel> {

    /**
     * Fully qualified class name, used as the tag for Logger2, Logger3 and RuntimeTrace output.
     */
    private static final String TAG = Navigation.class.getName();

    /**
     * 最左边icon是否显示
     */
    private boolean leftShow = true;

    /**
     * left是否进行JS控制
     */
    private boolean leftControl = false;

    /**
     * 是否显示左侧Icon
     */
    private boolean leftShowIcon = true;
    /**
     * Button text passed to setLeft's model call; empty unless the script supplies "text".
     */
    private String leftText = "";

    /**
     * android平台左侧按钮是否由JS设置
     */
    private boolean leftAndroid = false;

    /**
     * Android 表示 返回键关闭网页和app关闭按钮分离。
     */
    private boolean leftBackCloseSeparate = false;
    private boolean leftCloseShow = false;    ///显示左上角关闭按钮

    /**
     * home按钮被点击的弹窗的标题／正文
     */
    private String homeClickText;
    /**
     * When this and homeClickText are both empty, onHomeClick finishes the activity directly
     * instead of showing a confirmation dialog.
     */
    private String homeClickTitle;

    /**
     * Right-button state written by setRight (and partly by controlOptionMenu) and pushed to the
     * model by updateRight during onResume.
     */
    private boolean rightShow = true;
    private boolean rightControl = false;
    private boolean rightDisable = false;
    private String rightText = "";
    /**
     * Style code kept as a string; setRight copies it into the single menu item it builds.
     */
    private String style = "0";

    /**
     * Null until setRight or setMenu runs; setRight always resets it to the static default, while
     * setMenu takes the script's "backgroundColor".
     */
    private String mOverflowMenuBackgroundColor;
    private String mMenuTextColor;

    /**
     * Remembers that the script took over the home button, because onPause turns home control off
     * and onResume must turn it back on.
     */
    private boolean hasSetHomeClick = false;

    /**
     * Set from setActions' "showFirst" argument and passed with the action list to the model's
     * setActions.
     */
    private boolean isShowFirst = false;

    /**
     * actionBar是否隐藏
     * 默认显示
     */
    private boolean isShowActionBar = false;

    /**
     * js接口是否设置过，若没设置，isShowActionBar字段无效
     */
    private boolean hasSetActionBarVisible = false;

    /**
     * Help icon state from setIcon; index -1 is the value used when the script gives no
     * "iconIndex".
     */
    private boolean helpShowIcon = false;
    private int helpIconIndex = -1;

    /**
     * Each callback id below is the callbackId of the JavaScript call that registered a handler,
     * answered later by the matching on*Click method.
     */
    private String mLeftCallbackId;
    private String mHomeCallbackId;
    private String mRightCallbackId;
    private String mHelpIconCallbackId;
    private String mMenuCallbackId;
    /**
     * setMenu and setActions each null the other's id, so after either call only the most recent
     * of the two receives onMenuItemClick results.
     */
    private String mActionsCallbackId;
    private String mDropListMenuCallbackId;

    /**
     * Title buffered by setTitle when no delegate model exists yet; onResume applies it with the
     * two flags below and then clears it.
     */
    private String tempTitle;

    private String tempSubTitle;

    private String tempSubTitleIcon;

    private boolean showRedDotBesideTitle;

    private boolean titleClickEventEnable;

    private boolean showSubTitleIcon;

    /**
     * Shared item list rebuilt by setRight, setMenu and setActions, each clearing it first; those
     * three methods are synchronized so one rebuild cannot interleave with another.
     */
    public List<ItemModel> mMenuItems = new ArrayList<>();

    /**
     * Default overflow menu background and menu text colors; setRight always uses both, and
     * setMenu falls back to the background one.
     */
    public static String sOverflowMenuBackgroundDefaultColor = "#F7F7F7";
    public static String sMenuTextDefaultColor = "#000000";

    private static final String JSON_KEY_RETURNURL = "returnUrl";

    private static final String JSON_KEY_ACTION = "action";

    /**
     * Static, so a return address saved by createEditor on one instance is visible to finishEditor
     * on another; finishEditor clears it after reading.
     */
    private static String sReturnUrl;

    /**
     * Replays stored state onto the delegate model, which lets values set while the model was
     * missing or the page was paused take effect when the page comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Buffered title is applied only once; clearing it stops a later resume from overwriting a
        // title set directly by setTitle in between.
        if (!TextUtils.isEmpty(tempTitle)) {
            updateTitle(tempTitle, showRedDotBesideTitle,titleClickEventEnable);
            tempTitle = "";
        }

        // 补设置delegate就绪前缓存的副标题
        if (!TextUtils.isEmpty(tempSubTitle)) {
            updateSubTitle(tempSubTitle,tempSubTitleIcon,showSubTitleIcon);
            tempSubTitle = "";
        }
        // Bar visibility, left button, help icon, home control and right-side views are all pushed
        // again even if unchanged, since each update method simply forwards the current field
        // values.
        updateActionBar();
        updateLeft();
        updateIcon();
        // Restores the home control that onPause switched off, but only if setHomeClick was ever
        // called.
        updateHome(hasSetHomeClick);
        updateActionBarRightView();
    }

    /**
     * Drops home-button control while paused, presumably so the model does not keep routing home
     * clicks to a page in the background; onResume reinstates it.
     */
    @Override
    public void onPause() {
        super.onPause();
        updateHome(false);
    }

    /**
     * getString throws JSONException when "title" is missing, which becomes an ERROR response with
     * the exception message; the two flags default to no red dot and clickable title.
     */
    @PluginAction(async = false)
    public ActionResponse setTitle(ActionRequest request) {
        try {
            String title = request.args.getString("title");
            boolean showRedDot = request.args.optBoolean("showRedDot", false);
            boolean eventEnable = request.args.optBoolean("eventEnable", true);
            NavigationModel navModel = getDelegateModel();
            // With a model the title is applied now and any older buffered title is discarded;
            // without one the title and flags wait for onResume.
            if (navModel != null) {
                tempTitle = "";
                updateTitle(title, showRedDot,eventEnable);
            } else {
                tempTitle = title;
                showRedDotBesideTitle = showRedDot;
                titleClickEventEnable = eventEnable;
            }

            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR,e.getMessage());
        }
    }

    /**
     * Same buffering pattern as setTitle: a missing "subtitle" gives an ERROR response, a present
     * model is updated directly, otherwise the values wait for onResume.
     */
    @PluginAction(async = false)
    public ActionResponse setSubtitle(final ActionRequest req) {
        try {
            String subTitle = req.args.getString("subtitle");
            boolean showIcon = req.args.optBoolean("showIcon",false);
            String iconUnicode = req.args.optString("iconUnicode","");
            NavigationModel navModel = getDelegateModel();
            if (navModel != null) {
                tempSubTitle = "";
                updateSubTitle(subTitle,iconUnicode,showIcon);
            } else {
                tempSubTitle = subTitle;
                tempSubTitleIcon = iconUnicode;
                showSubTitleIcon = showIcon;
                // When the subtitle gray switch is on and the request comes from an ITheOnePage,
                // the subtitle is also written straight into that page's title bar on the UI
                // thread, reading tempSubTitle at the moment the runnable executes.
                if(GrayUtil.isSubtitleEnabled() && req.miniAppH5page instanceof ITheOnePage){
                    Context context = getContext();
                    if(context != null && context instanceof Activity){
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TheOneTitleBar bar = getTitleBar((Page)req.miniAppH5page);
                                if(bar != null) {
                                    if (bar.getTheOneTitleView() != null) {
                                        bar.getTheOneTitleView().setSubTitle(tempSubTitle);
                                    }
                                }
                            }
                        });
                    }
                }
            }
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR,e.getMessage());
        }
    }

    /**
     * Returns the page's title bar only when the page and its page context exist and the bar is a
     * TheOneTitleBar; any other case yields null, which the caller checks.
     */
    private TheOneTitleBar getTitleBar(Page page){
        if(page !=null && page.getPageContext() != null) {
            TitleBar titleBar = page.getPageContext().getTitleBar();
            if (titleBar instanceof TheOneTitleBar) {
                return (TheOneTitleBar)titleBar;
            }
        }
        return null;
    }

    /**
     * Resolves the icon glyph in three steps: the default is the icon_arrow_more string, a
     * non-empty "iconFontName" is looked up as a string resource of that name, and its resolved
     * text replaces the default only if it is non-empty.
     */
    @PluginAction(async = false)
    public ActionResponse setTitleIcon(ActionRequest request) {
        boolean showIcon = request.args.optBoolean("showIcon",false);
        int iconIndex = request.args.optInt("iconIndex",-1);
        String iconUnicode = request.args.optString("iconUnicode",
                StringResolver.resolve(R.string.icon_arrow_more));
        String iconFontName = request.args.optString("iconFontName", null);
        if (!TextUtils.isEmpty(iconFontName)) {
            int iconFontId = ResourceHelper.getResourceId(getContext(),
                    iconFontName, "string");
            String iconFont = StringResolver.resolve(iconFontId);
            if (!TextUtils.isEmpty(iconFont)) {
                iconUnicode = iconFont;
            }
        }
        final String iconUrl = request.args.optString("iconUrl");

        // Image URLs come from "urlArray"; only when that yields no entries is the single
        // "iconUrl" used, so urlArray absent with iconUrl set gives a one-element list.
        JSONArray array = request.args.optJSONArray("urlArray");
        final List<String> urlArray = new ArrayList<String>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i <= array.length() - 1; i++) {
                urlArray.add(array.optString(i));
            }
        }
        if (urlArray != null &&  urlArray.size() <= 0&&!TextUtils.isEmpty(iconUrl)) {
            urlArray.add(iconUrl);
        }

        // Nothing is buffered here: without a model the call still returns OK, and onResume does
        // not replay the title icon.
        final NavigationModel navModel = getDelegateModel();
        if (navModel != null) {
            navModel.setTitleIcon(showIcon,iconIndex,iconUnicode,urlArray);
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Stores every left-button option, with "show" and "showIcon" defaulting to true and the rest
     * to false or empty, then applies them; furtherResponse keeps mLeftCallbackId open for
     * onLeftClick.
     */
    @PluginAction(async = false)
    public ActionResponse setLeft(ActionRequest request) {
        mLeftCallbackId = request.callbackId;
        leftShow = request.args.optBoolean("show", true);
        leftControl = request.args.optBoolean("control", false);
        leftShowIcon = request.args.optBoolean("showIcon", true);
        leftText = request.args.optString("text", "");
        leftAndroid = request.args.optBoolean("android",false);
        leftBackCloseSeparate = request.args.optBoolean(ANDROID_BACK_CLOSE_SEPARATE, false);
        leftCloseShow = request.args.optBoolean("androidShowClose", false);

        // updateLeft does nothing unless "android" was true, so the other options are stored but
        // ignored in that case.
        updateLeft();
        return ActionResponse.furtherResponse();
    }

    /**
     * Home control is switched on before the dialog texts are read; the texts are only consulted
     * when onHomeClick runs, so the order does not matter for the dialog.
     */
    @PluginAction(async = false)
    public ActionResponse setHomeClick(ActionRequest request) {
        mHomeCallbackId = request.callbackId;
        hasSetHomeClick = true;
        updateHome(true);
        homeClickText = request.args.optString("content");
        homeClickTitle = request.args.optString("title");
        return ActionResponse.furtherResponse();
    }

    /**
     * Rebuilds the menu as at most one item that stands for the right button; synchronized with
     * setMenu and setActions because all three clear and refill mMenuItems.
     */
    @PluginAction(async = false)
    public synchronized ActionResponse setRight(ActionRequest request) {
        mRightCallbackId = request.callbackId;
        rightShow = request.args.optBoolean("show", true);
        rightControl = request.args.optBoolean("control", false);
        rightDisable = request.args.optBoolean("disabled", false);
        // Button text defaults to the localized "more" string when the script sends none.
        rightText = request.args.optString("text", getContext().getResources().getString(R.string.more));
        style = request.args.optString("style", "0");
        // setRight always resets both menu colors to the defaults, discarding colors from an
        // earlier setMenu.
        mOverflowMenuBackgroundColor = sOverflowMenuBackgroundDefaultColor;
        mMenuTextColor = sMenuTextDefaultColor;

        mMenuItems.clear();
        // When "show" is false the list stays empty, and updateMenu then hands the model an empty
        // menu.
        if (rightShow) {
            String iconId = request.args.optString("iconId", "");
            // Looks up a drawable named "menu_" plus the iconId in the app package; getIdentifier
            // returns 0 when no such drawable exists, for example with an empty iconId.
            int drawableId = getContext().getResources().getIdentifier(
                    StringUtils2.concat(new String[]{"menu_", iconId}), "drawable",
                    getContext().getPackageName());

            // The fixed id "-2" marks this item as the right button; the control and disabled
            // flags and the style travel on the item itself.
            ItemModel item = new ItemModel()
                    .setId("-2")
                    .setIconId("")
                    .setControl(rightControl)
                    .setDisable(rightDisable)
                    .setDrawableId(drawableId)
                    .setText(rightText)
                    .setStyle(style)
                    .setUrl(request.args.optString("url",""))
                    .setBadgeJustRedDot(request.args.optBoolean("showRedDot", false))
                    .setBadge(request.args.optString("badge", ""));
            mMenuItems.add(item);
        }

        // The right button is shown through the menu path (updateMenu), not through updateRight.
        updateMenu();

        return ActionResponse.furtherResponse();
    }

    /**
     * Toggles menu visibility without touching mMenuItems: hiding passes a fresh empty list, so a
     * later call with show true brings back the same items and colors.
     */
    @PluginAction(async = false)
    public ActionResponse controlOptionMenu(ActionRequest request) {
        rightShow = request.args.optBoolean("show", true);
        rightControl = request.args.optBoolean("control", false);

        NavigationModel model = getDelegateModel();
        if (model != null) {
            if(rightShow) {
                model.setMenu(mMenuItems, mOverflowMenuBackgroundColor, mMenuTextColor);
            } else {
                model.setMenu(new ArrayList<Navigation.ItemModel>(), mOverflowMenuBackgroundColor, mMenuTextColor);
            }
        }
        return ActionResponse.furtherResponse();
    }


    /**
     * Color arrives as an integer; a String value is replaced by 0xff000000, and the result always
     * gets full alpha ORed in, so 0x3296FA becomes 0xFF3296FA.
     */
    @PluginAction(async = false)
    public ActionResponse setActonBarColor(ActionRequest request) {
        try {
            int color = (request.args.opt("color") instanceof String ? 0xff000000 : request.args.optInt("color"))
                    | 0xff000000;
            // "reset" overrides any given color with opaque white, 0xFFFFFFFF.
            if (request.args.optBoolean("reset", false)) {
                color = Color.parseColor("#ffffff");
            }
            NavigationModel model = getDelegateModel();
            if (model != null) {
                model.setActionBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Stores the help icon visibility and index and keeps mHelpIconCallbackId open for
     * onHelpIconClick.
     */
    @PluginAction(async = false)
    public ActionResponse setIcon(ActionRequest request) {
        mHelpIconCallbackId = request.callbackId;
        helpShowIcon = request.args.optBoolean("showIcon", false);
        helpIconIndex = request.args.optInt("iconIndex", -1);

        updateIcon();
        return ActionResponse.furtherResponse();
    }

    /**
     * Replaces the menu with the script's "items"; taking this callback id clears the actions id,
     * so menu clicks go only to this caller.
     */
    @PluginAction(async = false)
    public synchronized ActionResponse setMenu(ActionRequest request) {
        mMenuItems.clear();
        mMenuCallbackId = request.callbackId;
        mActionsCallbackId = null;

        JSONArray array = request.args.optJSONArray("items");
        // Background falls back to the static default, while text color falls back to the literal
        // "#000000".
        mOverflowMenuBackgroundColor = request.args.optString("backgroundColor", sOverflowMenuBackgroundDefaultColor);
        mMenuTextColor = request.args.optString("textColor", "#000000");
        // An empty or missing item array leaves the list cleared but does not call updateMenu, so
        // the model keeps its previous menu until onResume replays the now empty list.
        if (array != null && array.length() != 0) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jo = array.optJSONObject(i);
                String id = jo.optString("id", "");
                String text = jo.optString("text", "");
                // An id rejected by NavBarDelegate.isValidId, or an empty text, returns ERROR at
                // once; items before it stay in mMenuItems and updateMenu is skipped.
                if (!NavBarDelegate.isValidId(id)) {
                    return new ActionResponse(ActionResponse.Status.ERROR,"invalid Id ");
                }

                if (text.length() == 0) {
                    return new ActionResponse(ActionResponse.Status.ERROR,"every item must contain text");
                }

                String iconId = jo.optString("iconId", "");
                // Same "menu_" drawable lookup as setRight, giving 0 when the icon has no matching
                // drawable.
                int drawableId = getContext().getResources().
                        getIdentifier("menu_" + iconId, "drawable",
                                getContext().getPackageName());
                String iconColor = jo.optString("iconColor");

                ItemModel item = new ItemModel().setId(id).setIconId(iconId).
                        setDrawableId(drawableId).setText(text)
                        .setUrl(jo.optString("url", ""))
                        .setBadgeJustRedDot(jo.optBoolean("showRedDot", false))
                        .setIconColor(iconColor)
                        .setBadge(jo.optString("badge", ""));
                mMenuItems.add(item);
            }
            updateMenu();
        }
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public synchronized ActionResponse setActions(ActionRequest request) {
        mMenuItems.clear();
        mActionsCallbackId = request.callbackId;
        mMenuCallbackId = null;

        JSONArray array = request.args.optJSONArray("actions");
        if (array != null && array.length() != 0) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jo = array.optJSONObject(i);
                String id = jo.optString("id", "");
                String text = jo.optString("text", "");
                // Same validation as setMenu: the first invalid id or empty text aborts with
                // ERROR, leaving earlier items in the list and skipping updateActions.
                if (!NavBarDelegate.isValidId(id)) {
                    return new ActionResponse(ActionResponse.Status.ERROR,"invalid Id ");
                }

                if (text.length() == 0) {
                    return new ActionResponse(ActionResponse.Status.ERROR,"every item must contain text");
                }

                ItemModel item = new ItemModel().setId(id).setText(text);
                mMenuItems.add(item);
            }
        }

        // Unlike setMenu, the model is updated even when "actions" is empty, clearing its action
        // list.
        isShowFirst = request.args.optBoolean("showFirst");

        updateActions();
        return ActionResponse.furtherResponse();
    }

    /**
     * getBoolean throws when "hidden" is absent, giving an ERROR before the field changes; with
     * the field set but no model, ERROR is returned and hasSetActionBarVisible stays false.
     */
    @PluginAction(async = false)
    public ActionResponse hideBar(ActionRequest request) {
        try {
            isShowActionBar = request.args.getBoolean("hidden");
            NavigationModel navigationModel = getDelegateModel();
            if (navigationModel == null) {
                return new ActionResponse(ActionResponse.Status.ERROR,"model null");
            }

            // Marks that the script chose visibility, which updateActionBar requires before
            // replaying it when the ra_6540x switch is open.
            hasSetActionBarVisible = true;
            navigationModel.hideActionBar(isShowActionBar);
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR,e.getMessage());
        }
    }

    /**
     * Forwards the "enable" flag (false by default) to the model; without a model the call fails
     * with "model null".
     */
    @PluginAction(async = false)
    public ActionResponse setPullGesture(ActionRequest request) {
        boolean enablePullGesture = request.args.optBoolean("enable", false);
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.setPullGesture(enablePullGesture);
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR,"model null");
        }
    }

    /**
     * Finishes the current activity unless it shows a home tab; a non-Activity context is a silent
     * no-op that still answers OK.
     */
    @PluginAction(async = false)
    public ActionResponse back(ActionRequest request) {
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            final Activity activity = (Activity)context;

            // 在首页禁用该JSAPI
            int currentTabIndex = MainModuleInterface.getInterfaceImpl().getCurrentTabIndex((Activity)context);
            // A tab index other than -1 means the call came from the home screen, which is refused
            // with error code 3.
            if (currentTabIndex != -1) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(3, "forbid invoke in HomeActivity"));
            }

            // With the rollback feature open the finish goes through MultiTaskManager; otherwise
            // the activity is finished directly.
            if(RuntimeFeatureManager.getInstance().isFeatureOpen("rollback_4711x_android_replace_multitask")) {
                MultiTaskManager.handleTaskWhenActivityFinish(activity);
            } else {
                activity.finish();
            }
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Leaves navigation to the model; the response is OK even when no model exists.
     */
    @PluginAction(async = false)
    public ActionResponse goBack(ActionRequest request) {
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.goBack();
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * @return 如果不应该finish，那么应该返回error，如果finish了，那么应该返回OK
     */
    @PluginAction(async = false)
    public ActionResponse close(ActionRequest request) {
        // Tried first: in an immersive container the container's own close runs on the main thread
        // and OK is returned without the home-tab check below.
        Context context = getContext();

        // close jsapi，在Immerse模式的时候走容器的关闭流程
        if (SwitchManager.isFeatureOpen("ra_650x_immerse_close_android")) {

            View view = getParentView();
            if (view instanceof RimetWebView) {
                final ImmerseWebViewFragment.IImmerseCtnrController immerseCtnrController =
                    ((RimetWebView) view).getImmerseCtnrController();

                if (immerseCtnrController != null) {
                    ExecutorUtils.runOnMain(new Runnable() {

                        @Override
                        public void run() {
                            immerseCtnrController.ctnrClose();
                        }
                    });
                    return new ActionResponse(ActionResponse.Status.OK);
                }
            }
        }

        if (context instanceof Activity) {
            final Activity activity = (Activity)context;

            // 在首页禁用该JSAPI
            int currentTabIndex = MainModuleInterface.getInterfaceImpl().getCurrentTabIndex((Activity)context);
            if (currentTabIndex != -1) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(3, "forbid invoke in HomeActivity"));
            }

            // Keyboard hiding is posted to the main handler so it runs on the UI thread before or
            // alongside the finish.
            if(RuntimeGrayReleaseManager.getInstance().isEAppGrayReleaseEnableByLemon("mini_app_close_app_byjsapi_hidekeyboard_4710x", true)) {
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        RuntimeUtil.hideKeyBoard(activity);
                    }
                });
            }
            // "fromTop" selects a transition-aware finish; otherwise task handling is left to
            // MultiTaskManager. navigateBackPage also reaches this branch with its own request.
            if (request != null && request.args != null && request.args.optBoolean("fromTop")) {
                closeAfterTransition(activity);
            } else {
                MultiTaskManager.handleTaskWhenActivityFinish(activity);
            }

            return new ActionResponse(ActionResponse.Status.OK);

        } else {
            return new ActionResponse(ActionResponse.Status.ERROR,"invalid context");
        }
    }

    /**
     * Posts the finish so it runs on the main thread; BackgroundTaskFactory.isValid is checked
     * inside the runnable because the activity may already be gone when it runs.
     * finishAfterTransition exists from API 21, older devices use finish.
     */
    private void closeAfterTransition(final Activity activity) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // 先确保Activity状态有效
                if (BackgroundTaskFactory.isValid(activity)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.finishAfterTransition();
                    } else {
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * Reloads the web view; finishEditor calls this with a null request, which is accepted because
     * the request is not read.
     */
    @PluginAction(async = false)
    public ActionResponse reload(ActionRequest request) {
        refreshWebView();
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Opens "url" in a new web page and finishes the current activity; getString throws when "url"
     * is missing, reported as error code 2.
     */
    @PluginAction(async = false)
    public ActionResponse replace(ActionRequest request) {
        Context context = getContext();
        if(context == null || !(context instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR,buildErrorResult(3, "context is null or context is not activity"));
        }
        final Activity activity = (Activity)context;

        try {
            final LightAppRuntimeReverseInterface reverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();

            Bundle bundle = new Bundle();

            String url = request.args.getString("url");
            // When the current page maps to secured micro app info, the target must lie in its
            // safe paths or its safe open-link paths; otherwise the call fails with code 15 before
            // anything opens.
            String currentUrl = getOriginalUrl(request.url);
            SafeTunnelMicroAppInfo info = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(currentUrl);
            if (info != null) {
                if (!SafeTunnelManager.getInterfaceImpl().isInSafePaths(url, info)) {
                    boolean isInSafeOpenLinkPaths = SafeTunnelManager.getInterfaceImpl().isInSafeOpenLinkPaths(url, info);
                    if (!isInSafeOpenLinkPaths) {
                        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(15, "unsafe url"));
                    }
                }
            }

            bundle.putString("title", request.args.optString("title"));
            bundle.putString("url", url);
            // Immersive container path: the new page is flagged to open with a panel, the
            // container closes on the main thread, and OK is returned without finishing the
            // activity or checking for the home tab.
            if (GrayUtil.checkImmerseCtnrOptReleaseOpen()) {
                View view = getParentView();
                if (view instanceof RimetWebView) {
                    final ImmerseWebViewFragment.IImmerseCtnrController immerseCtnrController
                        = ((RimetWebView) view).getImmerseCtnrController();

                    if (immerseCtnrController != null) {
                        bundle.putBoolean("intent_key_open_with_panel", true);
                        ExecutorUtils.runOnMain(new Runnable() {

                            @Override
                            public void run() {
                                immerseCtnrController.ctnrClose();
                            }
                        });
                        //stack replace
                        reverseInterface.navToCommonWebView(getContext(), bundle);
                        return new ActionResponse(ActionResponse.Status.OK);
                    }
                }
            }

            // Chooses how the replacement opens: the first three branches start it with NEW_TASK
            // and CLEAR_TASK so it becomes the only page of a fresh task, the last opens it
            // normally; the gray switch ga_6325x decides between the first two.
            if(RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_517x_replace_direct_open_web_android")
                    && !SwitchManager.isGrayOpen("ga_6325x_replace_h5_newtask_android")
                    && MultiTaskManager.isContextSingleTask(activity)) {
                //独占方案
                reverseInterface.navToCommonWebView(getContext(), bundle, Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if (SwitchManager.isGrayOpen("ga_6325x_replace_h5_newtask_android") && MultiTaskManager.isMiniAppSingleTask(activity)) {
                 reverseInterface.navToCommonWebView(getContext(), bundle, Intent.FLAG_ACTIVITY_NEW_TASK
                                                                               | Intent.FLAG_ACTIVITY_CLEAR_TASK);

             } else if(!SchemeHelper.showStickyAfterParseMiniScheme()
                    && StickPageDelegate.showSticky(url) && RuntimeUtil.isConfigSwitchEnabled("replace_api_enable_stick_v451", true)) {
                //吸底方案
                reverseInterface.navToCommonWebView(getContext(), bundle, Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                //普通replace方案
                reverseInterface.navToCommonWebView(getContext(), bundle);
            }

            // 调用者是首页,需要过滤
            int currentTabIndex = MainModuleInterface.getInterfaceImpl().getCurrentTabIndex((Activity) context);
            if (currentTabIndex != -1) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(3, "forbid invoke in HomeActivity"));
            }
            handleActivityFinish(activity);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR,buildErrorResult(2,e.getMessage()));
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * overridePendingTransition(0,0) suppresses the animation for the finish, so the replacement
     * appears without a visible closing transition.
     */
    private void handleActivityFinish(final Activity activity) {
        activity.overridePendingTransition(0,0);
        if(RuntimeFeatureManager.getInstance().isFeatureOpen("rollback_4711x_android_replace_multitask")) {
            MultiTaskManager.handleTaskWhenActivityFinish(activity);
        } else {
            activity.finish();
        }
    }

    /**
     * Saves "action.returnUrl" into the static sReturnUrl for finishEditor and forwards the whole
     * argument object as JSON text in the bundle; with a null request the editor opens with an
     * empty bundle.
     */
    @PluginAction(async = true)
    public ActionResponse createEditor(ActionRequest request) {
        Bundle bundle = new Bundle();
        if(request != null && request.args != null) {
            JSONObject jo = request.args;
            JSONObject action = jo.optJSONObject(JSON_KEY_ACTION);
            if(action != null) {
                sReturnUrl = action.optString(JSON_KEY_RETURNURL);
            }
            Logger2.info(TAG,"sReturnUrl->" + sReturnUrl);
            bundle.putString("json_object", jo.toString());
        }
        OAInterface.getInterfaceImpl().navToCreateEditorPage(getContext(),bundle,Intent.FLAG_ACTIVITY_NEW_TASK);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Broadcasts "finish_editor" within the app, reloads this page, then opens the return URL with
     * CLEAR_TOP; furtherResponse leaves the callback open.
     */
    @PluginAction(async = true)
    public ActionResponse finishEditor(final ActionRequest request) {
        Logger2.info(TAG, "finishEditor success.");
        Intent intent = new Intent("finish_editor");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        reload(null);
        LightAppRuntimeReverseInterface reverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
        String returnUrl = null;
        if(request != null && request.args != null) {
            returnUrl = request.args.optString("returnUrl");
        }
        // 参数取不到，就使用createEditor时保存的returnUrl，并置null
        if(TextUtils.isEmpty(returnUrl)) {
            returnUrl = sReturnUrl;
        }
        sReturnUrl = null;

        Bundle bundle = new Bundle();
        Logger2.info(TAG,"goto->" + returnUrl);
        bundle.putString("url",returnUrl);
        reverseInterface.navToCommonWebView(getContext(), bundle,Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return ActionResponse.furtherResponse();
    }


    /**
     * Builds a separate item list for a drop-down under the title; mMenuItems is not touched, and
     * the callback id is stored before the list is validated.
     */
    @PluginAction(async = false)
    public ActionResponse showPopdownList(ActionRequest request) {
        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, "invalid request");
        }


        List<ItemModel> data = new ArrayList<>();
        mDropListMenuCallbackId = request.callbackId;


        JSONArray array = request.args.optJSONArray("datalist");

        if (array == null || array.length() == 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, "invalid request");
        }

        for (int i = 0; i < array.length(); ++i) {
            ItemModel item = new ItemModel();

            JSONObject jo = array.optJSONObject(i);

            // Icon drawable and media id are set only when present, so missing values stay null
            // and toJson leaves them out.
            String iconId = jo.optString("iconId", "");
            if (!TextUtils.isEmpty(iconId)) {
                int drawableId = getContext().getResources().
                    getIdentifier("menu_" + iconId, "drawable",
                        getContext().getPackageName());

                item.setIconId(iconId)
                    .setDrawableId(drawableId);
            }

            String mediaId = jo.optString("mediaId", "");
            if (!TextUtils.isEmpty(mediaId)) {
                item.setMediaId(mediaId);
            }

            String id = jo.optString("id","");
            // The script's "title" becomes the item text, and toJson writes it back under both
            // "text" and "title".
            String text = jo.optString("title", "");

            item.setId(id).setText(text).setUrl(jo.optString("url", ""))
                .setBadgeJustRedDot(jo.optBoolean("showRedDot", false))
                .setBadge(jo.optString("badge", ""));

            // Only a "status" of exactly 1 marks the entry checked; any other value or absence
            // means unchecked.
            item.setChecked(jo.optInt("status", 0) == 1);
            data.add(item);
        }


        showTitleDropListMenu(data);

        return ActionResponse.furtherResponse();

    }

    /**
     * Opens a mini program from an H5 page: guarded by a feature switch (code 1), a non-null
     * request (code 2) and fromType 0, the only type accepted here.
     */
    @PluginAction(async = false)
    public ActionResponse navigateToMiniProgram(ActionRequest request) {
        if (!SwitchManager.isFeatureOpen("ra_5131x_nav_jsapi_android")) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                buildErrorResult(1, "navigateToMiniProgram is fobidden"));
        }

        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Params is invalid"));
        }

        if(request.fromType != 0) {
            //只提供给h5容器
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invoke app is not h5"));
        }

        String appId = null;
        String page = null;
        JSONObject ddAppParams = null;
        String extraData = null;
        // A missing "appId" makes getString throw, which is traced and leaves appId null, so the
        // empty check below returns code 2.
        try {
            appId = request.args.getString("appId");
            page = request.args.optString("path",null);
            ddAppParams = request.args.optJSONObject("ddAppParams");
            extraData = request.args.optString("extraData", null);
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG, "navigateToMiniProgram error " + e.getMessage());
        }

        if (TextUtils.isEmpty(appId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Params is invalid"));
        }

        JSONObject referrer = new JSONObject();
        try {
            // The referrer sent along carries an app id generated from the calling page's URL and
            // the script's "extraData".
            String fakeAppIdFromH5 = NavigationHelper.generateFakeAppIdByH5(request.url);
            referrer.put("appId", fakeAppIdFromH5);
            referrer.put("extraData", extraData);
        } catch (JSONException e) {
            RuntimeTrace.trace("lightapp", TAG, "navigateToMiniProgram error " + e.getMessage());
        }
        String referrerInfo = referrer.toString();

        // build scheme
        Uri.Builder builder = Uri.parse("dingtalk://dingtalkclient/action/open_mini_app")
            .buildUpon()
            .appendQueryParameter("miniAppId", appId);
        if (!TextUtils.isEmpty(page)) {
            builder.appendQueryParameter("page", page);
        }
        if(ddAppParams != null && ddAppParams.length() > 0) {//params
            Iterator<String> keys = ddAppParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if(!TextUtils.isEmpty(key)) {
                    String tmpV = ddAppParams.optString(key,"");
                    builder.appendQueryParameter(key, tmpV);
                }
            }
        }
        Uri uri = builder.build();
        String scheme = uri.toString();

        Bundle bundle = new Bundle();
        bundle.putString("url", scheme);
        bundle.putString("referrerInfo", referrerInfo);

        // "flagNavigateBack" is set to "1" and the current activity is recorded under appId as an
        // H5 back record before the scheme is opened.
        bundle.putString("flagNavigateBack", "1");
        // 记录H5回退栈

        NavigationHelper.putH5BackRecord(appId, (Activity) getContext());
        RuntimeTrace.trace("lightapp", TAG, "navigateToMiniProgram currentUrl:" + request.url + " scheme:" + scheme);
        RuntimeNavigator.open(getContext(), bundle);
        // Unlike most calls here, success carries the errorCode 0 payload from getCallbackValue.
        return new ActionResponse(ActionResponse.Status.OK, getCallbackValue());
    }



    /**
     * Opens a URL from an H5 page (fromType 0) or a mini program (fromType 2); the context must be
     * an Activity because it is recorded for navigateBackPage.
     */
    @PluginAction(async = false)
    public ActionResponse navigateToPage(ActionRequest request) {
        if (!SwitchManager.isFeatureOpen("ra_6531x_nav_jsapi_android")) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                buildErrorResult(1, "navigateToPage is fobidden"));
        }


        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "params is invalid"));
        }

        if(request.fromType != 0 && request.fromType != 2) {
            //只提供给h5容器及小程序容器
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "api not supported"));
        }

        if(!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "context not supported"));
        }

        String targetUrl = null;
        Uri sourceUri = null;
        Activity activity = (Activity)getContext();
        String referrerInfo = null;
        try {
            targetUrl = request.args.optString("url", "");
            sourceUri = Uri.parse(targetUrl);
        } catch (Exception e) {
            Logger3.error("lightapp", TAG, "navigateToPage error " + e.getMessage());
        }

        if (TextUtils.isEmpty(targetUrl) || sourceUri == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "params is invalid"));
        }

        // Same secured-path rule as replace: a page mapped to micro app info may only open targets
        // in its safe paths or safe open-link paths, otherwise code 15.
        String currentUrl = getOriginalUrl(request.url);
        SafeTunnelMicroAppInfo info = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(currentUrl);
        if (info != null) {
            if (!SafeTunnelManager.getInterfaceImpl().isInSafePaths(targetUrl, info)) {
                boolean isInSafeOpenLinkPaths = SafeTunnelManager.getInterfaceImpl().isInSafeOpenLinkPaths(targetUrl, info);
                if (!isInSafeOpenLinkPaths) {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(15, "unsafe url"));
                }
            }
        }

        // The current activity is recorded under the target's host, so a page on that host can
        // later use navigateBackPage to return here.
        String host = sourceUri.getHost();
        NavigationHelper.putH5BackRecord(host, activity);

        Bundle bundle = new Bundle();
        bundle.putString("url", targetUrl);

        Logger3.error("lightapp", TAG, "navigateToPage referrerInfo:" + referrerInfo + " targetUrl:" + targetUrl);

        RuntimeNavigator.open(getContext(), bundle);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Returns from an H5 page to the activity recorded under its host: a result object is stored
     * for that activity, then this page is closed via close.
     */
    @PluginAction(async = false)
    public ActionResponse navigateBackPage(ActionRequest request) {
        if (!SwitchManager.isFeatureOpen("ra_6531x_nav_jsapi_android")) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                buildErrorResult(1, "navigateToPage is fobidden"));
        }

        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "params is invalid"));
        }

        //只提供给h5使用
        if (request.fromType != 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "api only supported in H5"));
        }

        Uri targetUri = null;
        try {
            // The host comes from request.url, the calling page, not from the arguments; a host
            // with no recorded activity gives code 2.
            targetUri = Uri.parse(request.url);
        } catch (Exception e) {
            Logger3.error("lightapp", TAG, "navigateBackPage error " + e.getMessage());
        }

        if (targetUri == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "params is invalid"));
        }


        String host = targetUri.getHost();
        Activity target = NavigationHelper.getH5BackRecord(host);
        if(target == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "params is invalid"));
        }

        // "source" is the calling URL without query and fragment, "data" the script's "extraData";
        // the record is keyed by the target activity's hashCode.
        com.alibaba.fastjson.JSONObject ext = new com.alibaba.fastjson.JSONObject();
        ext.put("source", AppLinkUtil.clearQueryAndFragment(targetUri.toString()));
        ext.put("data", request.args.optString("extraData"));
        NavigationHelper.putParamsRecord(target.hashCode(), ext.toString());
        try {
            // close's own response is ignored, so a refusal such as the home-tab error still ends
            // in OK here; only an exception gives code 3.
            close(request);
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "close error"));
        }

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Invoked when the left button is tapped; keepCallback lets the same JavaScript callback fire
     * again on later taps.
     */
    public void onLeftClick() {
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, getCallbackValue());
        response.setKeepCallback(true);
        callback(response, mLeftCallbackId);
    }

    /**
     * With no dialog text the activity finishes at once; otherwise a dialog asks first and only
     * its positive button finishes, cancel does nothing.
     */
    public void onHomeClick() {

        if(TextUtils.isEmpty(homeClickText) && TextUtils.isEmpty(homeClickTitle)) {
            Context context = getContext();
            if (context != null && context instanceof Activity) {
                ((Activity)context).finish();
            }
        } else {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());

            if(!TextUtils.isEmpty(homeClickText)) {
                builder.setMessage(homeClickText);
            }
            if(!TextUtils.isEmpty(homeClickTitle)) {
                builder.setTitle(homeClickTitle);
            }
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Context context = getContext();
                    if (context != null && context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        }

        // The script is notified right away in both cases, before the user answers any dialog.
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, getCallbackValue());
        response.setKeepCallback(true);
        callback(response, mHomeCallbackId);
    }

    public void onRightClick() {
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, getCallbackValue());
        response.setKeepCallback(true);
        callback(response, mRightCallbackId);
    }

    public void onHelpIconClick() {
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, getCallbackValue());
        response.setKeepCallback(true);
        callback(response, mHelpIconCallbackId);
    }


    /**
     * Replies with {"id": id}; setMenu and setActions null each other's id, so at most the most
     * recent of those two callers receives it.
     */
    public void onMenuItemClick(String id) {
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, getItemCallbackValue(id));
        response.setKeepCallback(true);
        if (!TextUtils.isEmpty(mMenuCallbackId))
            callback(response, mMenuCallbackId);
        if (!TextUtils.isEmpty(mActionsCallbackId))
            callback(response, mActionsCallbackId);
    }


    /**
     * Sends the tapped entry as built by toJson, including its checked status, to the caller of
     * showPopdownList; a null item is ignored.
     */
    public void onDropListItemClick(ItemModel item) {
        if (item == null) {
            return;
        }
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, item.toJson());
        response.setKeepCallback(true);
        if (!TextUtils.isEmpty(mDropListMenuCallbackId))
            callback(response, mDropListMenuCallbackId);
    }


    /**
     * With the ra_6540x switch open, visibility is replayed only after hideBar succeeded once;
     * with it closed, the field is always pushed, defaulting to false.
     */
    private void updateActionBar() {
        final NavigationModel model = getDelegateModel();
        if (model != null) {
            if (SwitchManager.isFeatureOpen("ra_6540x_h5_nav_visible_android")) {
                if (hasSetActionBarVisible) {
                    model.hideActionBar(isShowActionBar);
                }
            } else {
                model.hideActionBar(isShowActionBar);
            }
        }
    }

    /**
     * The third model argument is always true for titles set through this component.
     */
    private void updateTitle(String title,boolean showRedDot, boolean eventEnable) {
        final NavigationModel model = getDelegateModel();
        if (model != null) {
            model.setActionBarTitle(title,showRedDot,true,eventEnable);
        }
    }

    private void updateSubTitle(String subTitle,String unicodeSubIcon,boolean showSubIcon) {
        final NavigationModel model = getDelegateModel();
        if (model != null) {
            model.setActionBarSubTitle(subTitle, unicodeSubIcon, showSubIcon);
        }
    }

    /**
     * Shared by setHomeClick, onPause and onResume to switch model-side home control on or off.
     */
    private void updateHome(boolean control) {
        final NavigationModel model = getDelegateModel();
        if (model != null) {
            model.setNeedControlHome(control);
        }
    }


    /**
     * Argument key for setLeft's separate back-and-close option; public so other classes can use
     * the same key.
     */
    public static final String ANDROID_BACK_CLOSE_SEPARATE = "androidBackCloseSeparate";

    /**
     * Acts only when the script set "android"; back-button interception follows leftControl even
     * when no model exists yet.
     */
    private void updateLeft() {
        if(leftAndroid) {
            NavigationModel model = getDelegateModel();
            if (model != null) {
                model.setLeft(leftBackCloseSeparate, leftCloseShow, leftShow, leftShowIcon, leftControl, leftText);
            }
            inappropriateSetInterceptBackButton(leftControl);
        }
    }

    private void updateIcon() {
        final NavigationModel model = getDelegateModel();
        if (model != null) {
            model.setHelpIcon(helpShowIcon, helpIconIndex);
        }
    }

    /**
     * Replays each right-side path whose callback id is set; setRight's id survives setMenu and
     * setActions, so after setRight then setMenu both updateRight and updateMenu run, in that
     * order.
     */
    private void updateActionBarRightView() {
        if (!TextUtils.isEmpty(mRightCallbackId))
            updateRight();
        if (!TextUtils.isEmpty(mMenuCallbackId))
            updateMenu();
        if (!TextUtils.isEmpty(mActionsCallbackId))
            updateActions();
    }

    /**
     * Sends the right-button flags, style and text to the model; reached only through onResume.
     */
    private void updateRight() {
        final NavigationModel model = getDelegateModel();
        if(model != null) {
            model.setRight(rightShow, rightControl,rightDisable, style, rightText);
        }
    }

    /**
     * Hands the model the shared list itself together with the current colors.
     */
    private void updateMenu() {
        final NavigationModel model = getDelegateModel();
        if(model!= null) {
            model.setMenu(mMenuItems, mOverflowMenuBackgroundColor, mMenuTextColor);
        }
    }

    /**
     * Hands the model the shared list with the showFirst flag.
     */
    private void updateActions() {
        final NavigationModel model = getDelegateModel();
        if (model != null) {
            model.setActions(mMenuItems, isShowFirst);
        }
    }

    /**
     * Shows the drop-down built by showPopdownList; without a model it is dropped and not
     * replayed.
     */
    private void showTitleDropListMenu(List<ItemModel> dataList) {
        final NavigationModel model = getDelegateModel();
        if (model != null) {
            model.showTitleDropListMenu(dataList);
        }
    }


    /**
     * Success payload {"errorCode": 0, "errorMessage": ""} used by the click callbacks and
     * navigateToMiniProgram.
     */
    private JSONObject getCallbackValue() {
        JSONObject res = new JSONObject();
        try {
            res.put("errorCode", 0);
            res.put("errorMessage", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Payload {"id": id} for menu and action clicks; a null id leaves the object empty, since
     * JSONObject.put with null removes the key.
     */
    private JSONObject getItemCallbackValue(String id) {
        JSONObject res = new JSONObject();
        try {
            res.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public Class<? extends DelegateModel> getDelegateModelType() {
        return NavigationModel.class;
    }

    /**
     * One entry of the right menu, the action list or the title drop-down; setters return this so
     * setRight, setMenu, setActions and showPopdownList can build items in one chained expression.
     */
    public static class ItemModel {
        private String id;
        private String text;
        private String iconId;
        private String iconName;
        /**
         * Defaults to "0", so toJson emits a style for every item unless it is set to empty.
         */
        private String style = "0";
        private String mediaId;
        /**
         * Resource id found by the "menu_" lookup, 0 when none matched or none was looked up.
         */
        private int drawableId;

        private String badge;
        private boolean badgeJustRedDot = false;
        private String url;
        private boolean checked = false;

        /**
         * Copy of setRight's "control" flag for the right-button item.
         */
        private boolean isControl;

        /**
         * Set only through setDisable, which setRight calls with the "disabled" argument.
         */
        private boolean rightDisable = false;
        private String iconColor;

        public String getText() {
            return text;
        }

        public ItemModel setText(String text) {
            this.text = text;
            return this;
        }

        public String getStyle() {
            return style;
        }

        public ItemModel setStyle(String style) {
            this.style = style;
            return this;
        }

        public String getIconId() {
            return iconId;
        }

        public ItemModel setIconId(String icon) {
            this.iconId = icon;
            return this;
        }


        public String getIconName() {
            return iconName;
        }

        public ItemModel setIconName(String name){
            this.iconName = name;
            return this;
        }

        public String getMediaId() {
            return mediaId;
        }

        public ItemModel setMediaId(String media) {
            this.mediaId = media;
            return this;
        }

        public String getId() {
            return id;
        }

        public ItemModel setId(String id) {
            this.id = id;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public ItemModel setUrl(String s) {
            this.url =s;
            return this;
        }

        public boolean isControl() {
            return isControl;
        }

        public ItemModel setControl(boolean control) {
            isControl = control;
            return this;
        }

        public ItemModel setDisable(boolean disable) {
            this.rightDisable = disable;
            return this;
        }

        public boolean isRightDisable() {
            return rightDisable;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public ItemModel setDrawableId(int drawableId) {
            this.drawableId = drawableId;
            return this;
        }

        public boolean getBadgeJustRedDot() {
            return badgeJustRedDot;
        }

        public ItemModel setBadgeJustRedDot(boolean justRedDot) {
            badgeJustRedDot = justRedDot;
            return this;
        }

        public String getBadge() {
            return badge;
        }

        public ItemModel setBadge(String badgeString) {
            badge = badgeString;
            return this;
        }

        public boolean isChecked() {
            return checked;
        }

        public ItemModel setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        /**
         * Serializes the item for drop-down callbacks, skipping empty strings, always writing
         * status and showRedDot as 1 or 0; any exception is swallowed and the object built so far
         * is returned. Example: id "a", text "Mail", checked gives id, text and title "Mail",
         * style "0", status 1, showRedDot 0.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                if (!TextUtils.isEmpty(id)) {
                    json.put("id", id);
                }

                if (!TextUtils.isEmpty(text)) {
                    json.put("text", text);
                    json.put("title", text);
                }

                if (!TextUtils.isEmpty(iconId)) {
                    json.put("iconId", iconId);
                }

                if (!TextUtils.isEmpty(style)) {
                    json.put("style", style);
                }

                if (!TextUtils.isEmpty(mediaId)) {
                    json.put("mediaId", mediaId);
                }

                if (!TextUtils.isEmpty(url)) {
                    json.put("url", url);
                }

                json.put("status", checked ? 1 : 0);

                if (!TextUtils.isEmpty(badge)) {
                    json.put("badge", badge);
                }

                json.put("showRedDot", badgeJustRedDot ? 1 : 0);

            } catch (Exception e) {
            }

            return json;
        }

        /**
         * Holds setMenu's "iconColor", which is an empty string when the script sends none.
         */
        public String getIconColor() {
            return iconColor;
        }

        public ItemModel setIconColor(String itemColor) {
            iconColor = itemColor;
            return this;
        }
    }
}

/*
 * Builds and shows a share panel for a mini app page, together with the custom menu entries shown
 * beside it. showSharePanel stores the page, activity and title-bar controller in fields. It works
 * out an app id, builds the menu action codes and a metadata Bundle, and registers two callbacks
 * with MiniAppShareHelper under that id: one shows the panel, the other routes menu taps to
 * doShareCustomAction. It then fills a MiniAppDo, looks up a nickname on a worker thread, and
 * either uses the caller's imageUrl or captures, crops and uploads a screenshot before launching
 * the panel. Because the fields are overwritten on every call, menu actions always act on the most
 * recent page.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.impl.statistics.fileflowsecurity.FileFlowSecurityStatisticsForUploadAndTransfer;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.MD5Util;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoBlackManager;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneDeveloperSupportManager;
import com.alibaba.lightapp.runtime.ariver.node.TheOneH5PageNode;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneUIUtil;
import com.alibaba.lightapp.runtime.ariver.view.TheOneStandardTitleView;
import com.alibaba.lightapp.runtime.controller.TitleBarController;
import com.alibaba.lightapp.runtime.core.util.FileUtil;
import com.alibaba.lightapp.runtime.feature.HomeMiniAppGrayUtil;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fileflowsecurity.BizNameType;
import com.alibaba.lightapp.runtime.fileflowsecurity.FileFlowSecurityStatisticsUtils;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigResponse;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEncryptUtil;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEventDispatchManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.pull.IMiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniPullBean;
import com.alibaba.lightapp.runtime.pull.PullWhiteListHelper;
import com.alibaba.lightapp.runtime.util.MiniAppShareHelper;
import com.alibaba.lightapp.runtime.weex.util.ScreenUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.upload.UploadParams;
import com.google.gson.reflect.TypeToken;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;
import dingtalk.alipay.mobile.nebula.provider.H5AppProvider;
import dingtalk.alipay.mobile.nebula.util.H5StatusBarUtils;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import taurus.MainHandler;
import taurus.ServiceLocator;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.BitmapSaver;
import taurus.JsonUtils5;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.UploadCallback2;
import taurus.UploadResult2;
import taurus.UploadDelegator;

public class SharePanelHelper {
    private static final String TAG = "MiniappSharePlugin";
    /**
     * Media id used as the share image when neither the arguments nor the screenshot upload supply
     * one; shareAfterGetImageUrl turns it into a URL only if MediaIdManager recognises it as a
     * media id string.
     */
    private static final String DEFAULT_SHARE_BACKGROUND_IMG = "@lALPBbCc1ZiCOUnNAQrNAeA";
    /**
     * Height-to-width ratio of the cropped screenshot: a 1080-pixel-wide window gives (int)(0.5625
     * * 1080) = 607 pixel rows.
     */
    private static final float IMAGE_HEIGHT_WIDTH_RATIO = 9f / 16f;
    /**
     * This is the delay DelayShowDialog really uses, because its constructor overwrites the 1500
     * ms field default with it.
     */
    private static final long NEW_SHARE_PANEL_LOADING_TIME_MILL = 100L;
    private static final long DELAY_SHOW_LOADING_DIALOG_TIME_MILL = 1500L;
    /**
     * initShareInfo replaces this token inside otherAppUrl with a URI-encoded encrypted string
     * built from the app id and the user id.
     */
    public static final String SEC_MINI_APP_ID_PLACE_HOLDER = "$secMiniAppId$";

    private static final String SHOW_BACK_HOME = "SHOW_BACK_HOME";
    /**
     * Action codes shared with the share panel: createCustomList puts them into the menu list, and
     * doShareCustomAction maps a tapped code back to its handler. Code 7 is used inline for the
     * developer upgrade setting, so keep both places in step when adding a code.
     */
    private static final int MINIMIZE = 1;
    private static final int DOKODEMO_DOOR = 9;
    private static final int BACK_IM = 2;
    private static final int SHARE = 3;
    private static final int CLOSE_APP = 4;
    private static final int BACK_HOME = 5;
    private static final int SHOW_APPINFO = 6;
    private static final int SHOW_FEEDBACK = 8;
    private static final int ADD_MINE = 10;
    private static final int REMOVE_MINE = 11;

    /**
     * Crop ratio used instead when the ra_655x_share_pic_ratio_android switch is on: a 1080-pixel
     * width gives 810 rows.
     */
    private static final float IMAGE_HEIGHT_WIDTH_RATIO_3_4 = 0.75F;

    /**
     * Assigned on the main thread by showLoadingDialog; getScreenShotUrl resets it to null so the
     * upload callback can tell whether a dialog was ever shown.
     */
    private DDProgressDialog mProgressDialog;
    /**
     * Only set when the page title bar is a TheOneStandardTitleView. Without it, the
     * controller-based handlers log and return, and createCustomList leaves out the feedback and
     * app-info entries.
     */
    private TitleBarController mController;

    private H5Page mH5Page;
    private Activity mActivity;
    /**
     * Timer for the delayed loading dialog of the current screenshot upload; stopped before a new
     * one replaces it, and cleared when the screenshot share succeeds or fails.
     */
    private DelayShowDialog mDelayShowDialog;
    /**
     * Reports onSuccess after the panel is launched, or onException when the screenshot cannot be
     * saved or uploaded. The body relies on param being present (param.has is called on it) and
     * ends on the UI thread via CallbackUtils.
     */
    public void showSharePanel(final Activity activity, final ActionRequest req, final Callback<Void> callback) {
        // Stays null when the request carries no page; the icon and name lookup is then skipped,
        // and getMiniAppId falls through to the args and the other sources.
        Bundle startParams = null;
        if (null != req.miniAppH5page) {
            startParams = req.miniAppH5page.getParams();
            if(req.miniAppH5page.getH5TitleBar() instanceof TheOneStandardTitleView){
                TheOneStandardTitleView h5TitleBar = (TheOneStandardTitleView)req.miniAppH5page.getH5TitleBar();
                mController = h5TitleBar.getController();
            }
        }
        final String url = req.url;
        final JSONObject param = req.args;
        // Must be assigned before createCustomList and registerCustomActions, which read mH5Page
        // and mActivity.
        mH5Page = req.miniAppH5page;
        mActivity = activity;
        // The same id keys both registered callbacks, so launchMiniSharePanel can only find them
        // if it receives this exact value.
        final String miniAppId = getMiniAppId(req, startParams);
        final List<Integer> customList = createCustomList(miniAppId);
        final Bundle extras = createMiniShareExtras(miniAppId);
        // The share callback is consumed once by launchMiniSharePanel. It posts to the main thread
        // because it is invoked from whichever thread launchMiniSharePanel runs on, including the
        // upload callback.
        MiniAppShareHelper.registerDDShareCallback(miniAppId, new MiniAppShareHelper.OnDDShareCallback() {
            @Override
            public void onShare(final Context context, final List<BaseShareUnit> shareList, final ShareInfo shareInfo) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // customList and extras were computed when showSharePanel started, so the
                        // panel shows the menu state of that moment, not of the tap.
                        ServiceLocator.getInstance().get(ShareReverseInterface.class).showMiniAppSharePanel(context,shareList,shareInfo,customList,extras);
                    }
                });
            }
        });
        registerCustomActions(miniAppId);

        // Share content filled in stages: icon and name here, the nickname on the worker thread,
        // then image, title, link and description in shareAfterGetImageUrl.
        final MiniAppDo mminiAppDo = new MiniAppDo();
        if (null != startParams) {
            // A ddAriver start flag selects RVAppInfoManager as the metadata source; other pages
            // use the H5AppProvider. If either source is missing or returns nothing, icon and name
            // stay null.
            if (startParams.getBoolean("ddAriver")) {
                RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
                if (null != appInfoManager) {
                    AppInfoQuery query = new AppInfoQuery(miniAppId);
                    // With the debug switch on, dev-source launches query using their own scene,
                    // so the app model for that scene is returned rather than the default one.
                    if(SwitchManager.isFeatureOpen("ra_631x_debug_share_miniapp_android")
                            && AppInfoScene.isDevSource(startParams)) {
                        query.scene(AppInfoScene.extractScene(startParams));
                    }
                    AppModel appModel = appInfoManager.getAppModel(query);
                    if (null != appModel && null != appModel.getAppInfoModel()) {
                        mminiAppDo.miniAppIcon = appModel.getAppInfoModel().getLogo();
                        mminiAppDo.miniAppName = appModel.getAppInfoModel().getName();
                    }
                }
            } else {
                H5AppProvider h5AppProvider = (H5AppProvider) H5Utils.getProvider(H5AppProvider.class.getName());
                if (null != h5AppProvider) {
                    AppInfo appInfo = h5AppProvider.getAppInfo(miniAppId);
                    if (null != appInfo) {
                        mminiAppDo.miniAppIcon = appInfo.icon_url;
                        mminiAppDo.miniAppName = appInfo.name;
                    }
                }
            }

        }
        // The nickname lookup runs off the UI thread. The result hops back to the UI thread
        // because the next step may start the dialog timer and draw the decor view.
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                // A non-null nickname replaces the name taken from app info.
                final String title = getMiniAppNickName(param);
                if(title != null){
                    mminiAppDo.miniAppName = title;
                }
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or empty imageUrl triggers the screenshot path; any other
                        // value is used unchanged as the share image.
                        String imageUrl = param.has("imageUrl") ? param.optString("imageUrl") : "";
                       if (TextUtils.isEmpty(imageUrl)) {
                            getScreenShotUrl(activity, miniAppId, mminiAppDo, param, url, callback);
                        } else {
                            mminiAppDo.miniAppImg = param.optString("imageUrl");
                            shareAfterGetImageUrl(activity, miniAppId, mminiAppDo, param, url, callback);
                        }
                    }
                });
            }
        });

    }


    /**
     * Builds the metadata Bundle for showMiniAppSharePanel. All lookups happen before any
     * putString, so if one throws, the Bundle is returned empty rather than half-filled.
     */
    private Bundle createMiniShareExtras(String miniAppId) {
        Bundle bundle = new Bundle();
        try {
            AppModel appModel = TheOneAppUtils.getAllAppModel(miniAppId);
            String miniAppIcon = appModel != null&&appModel.getAppInfoModel() != null ? appModel.getAppInfoModel().getLogo() : "";
            String miniAppTitle = TheOneAppUtils.getLocaleTitle(miniAppId);
            bundle.putString("appid", miniAppId);
            bundle.putString("miniAppIcon", miniAppIcon);
            bundle.putString("miniAppTitle", miniAppTitle);
        } catch (Throwable throwable) {
        }
        return bundle;
    }

    /**
     * Looks the name up first by ddAgentId, then by ddCorpId plus ddAppId. A missing ddAgentId
     * only skips the first lookup; because getString throws when ddCorpId or ddAppId is absent,
     * and the catch turns that into null, both must be present for the second lookup to run.
     */
    private static String getMiniAppNickName(JSONObject param){
        if(param == null){
            return null;
        }
        try {
        MicroAPPObject app = null;
        String agentId = param.optString("ddAgentId");
        if (!TextUtils.isEmpty(agentId)) {
            app = OAInterface.getInterfaceImpl().getMicroAppByAgentId(agentId);
        }
        if(app == null){
            String corpId = param.getString("ddCorpId");
            String appId = param.getString("ddAppId");
            app = OAInterface.getInterfaceImpl().getMicroAppByAppId(corpId, appId);
        }
        if(app == null){
            return null;
        }
        return app.name;
        }catch (Throwable throwable){
            // 妹有啥大不啦
            RuntimeTrace.trace(TAG,"getMiniAppNickName throwable",throwable.getMessage());
        }
        return null;
    }

    /**
     * Takes the first non-empty id from, in order: start params, args, miniAppInfo, appInfo, then
     * the MD5 of the request url. For example, a page with only a url is keyed by the MD5 hex of
     * that url. The result can still be empty when every source is absent.
     */
    protected String getMiniAppId(ActionRequest req, Bundle startParams) {
        String miniAppId = H5Utils.getString(startParams, "appId");
        RuntimeTrace.trace(TAG, "getMiniAppId miniAppId=" + miniAppId + ",startParams=" + startParams);
        if (TextUtils.isEmpty(miniAppId) && null != req.args) {
            miniAppId = req.args.optString("appId");
            RuntimeTrace.trace(TAG, "getMiniAppId miniAppId=" + miniAppId + ",req.args=" + req.args);
        }
        if (TextUtils.isEmpty(miniAppId) && null != req.miniAppInfo) {
            miniAppId = req.miniAppInfo.miniAppId;
            RuntimeTrace.trace(TAG, "getMiniAppId miniAppId=" + miniAppId + ",miniAppInfo=" + req.miniAppInfo);
        }
        if (TextUtils.isEmpty(miniAppId) && null != req.appInfo) {
            miniAppId = req.appInfo.appId;
            RuntimeTrace.trace(TAG, "getMiniAppId miniAppId=" + miniAppId + ",appInfo=" + req.appInfo);
        }
        if (TextUtils.isEmpty(miniAppId) && !TextUtils.isEmpty(req.url)) {
            miniAppId = MD5Util.md5(req.url);
            RuntimeTrace.trace(TAG, "getMiniAppId miniAppId=" + miniAppId + ",url=" + req.url);
        }
        return miniAppId;
    }

    /**
     * Copies title, link and description from the args and marks the content with mdVersion 2. It
     * substitutes and converts the image, launches the panel, then reports success. Success is
     * reported as soon as the launch is attempted, whether or not a panel actually appears.
     */
    private void shareAfterGetImageUrl(Context context, String miniAppId, MiniAppDo miniAppDo, JSONObject param, String url, Callback<Void> callback) {
        String funcName = null;
        if (param.has("funcName")) {
            funcName = param.optString("funcName");
        }
        if (param.has("title")) {
            miniAppDo.miniAppTitle = param.optString("title");
        }
        if (param.has("url")) {
            miniAppDo.miniAppLink = param.optString("url");
        }
        // A url in the args wins; the request url is used only when the args give none, or an
        // empty one.
        if (TextUtils.isEmpty(miniAppDo.miniAppLink) && !TextUtils.isEmpty(url)) {
            miniAppDo.miniAppLink = url;
        }
        if (param.has("desc")) {
            miniAppDo.miniAppContent = param.optString("desc");
        }
        miniAppDo.mdVersion = 2;
        if (TextUtils.isEmpty(miniAppDo.miniAppImg)) {
            miniAppDo.miniAppImg = DEFAULT_SHARE_BACKGROUND_IMG;
        }
        // If conversion throws, the raw media id string is kept as the image value.
        if (MediaIdManager.isMediaIdString(miniAppDo.miniAppImg)) {
            try {
                miniAppDo.miniAppImg = MediaIdManager.convertToUrl(miniAppDo.miniAppImg);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }

        // optString yields an empty string for a missing key, which selects the friend-only share
        // paths downstream.
        final String otherAppUrl = param.optString("otherAppUrl");
        launchMiniSharePanel(context,miniAppId,miniAppDo,otherAppUrl);

        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Removing the callback makes each registration single-use: a second launch for the same id
     * without a new showSharePanel takes the static fallback. With a non-Activity context or a
     * null miniAppDo, the callback is still removed so it does not stay registered.
     */
    private void launchMiniSharePanel(final Context context,final String miniAppId,final MiniAppDo miniAppDo,final String otherAppUrl){
        // 需要兼容升级分享面板，所以先尝试从map中获取一下当前需要显示的面板
        if(context instanceof Activity && miniAppDo != null){
            RuntimeTrace.trace(TAG,"launchMiniSharePanel","do launchMiniSharePanel, miniAppId: ",miniAppId);
            MiniAppShareHelper.OnDDShareCallback ddShareCallback = MiniAppShareHelper.removeDDShareCallback(miniAppId);
            if(ddShareCallback == null){
                RuntimeTrace.trace(TAG,"launchMiniSharePanel","ddShareCallback is null，to newShareAfterGetImageUrl");
                newShareAfterGetImageUrl(context,miniAppId,miniAppDo,otherAppUrl);
            }else{
                // 为了保证实用到的share的取值一直，固定一份shareKey值
                ShareReverseInterface shareService = ServiceLocator.getInstance().get(ShareReverseInterface.class);
                List<BaseShareUnit> shareList = new ArrayList<>();
                BaseShareUnit shareUnit;
                shareUnit = shareService.newDingdingMiniAppFriendShareUnit(context);
                // Every unit gets an explicit share key so the panel can tell the units apart by
                // key.
                shareUnit.getShareUnitInfo().setShareKey("dd");
                shareList.add(shareUnit);
                ShareInfo shareInfo = initShareInfo(context,miniAppId,miniAppDo,otherAppUrl);
                // Only the dd unit is offered when there is no external link, or when the style
                // switch is on and the app is flagged share-only. The flag is cleared here, so it
                // affects just one share.
                if(TextUtils.isEmpty(otherAppUrl) || (SwitchManager.isFeatureOpen("ra_631x_share_miniapp_style_android") && MiniAppShareHelper.checkShareOnlyDT(miniAppId))){
                    MiniAppShareHelper.removeShareOnlyDT(miniAppId);
                }else{
                    // isShareGlobal picks between two sets of three external units. Each branch
                    // creates all three units before adding any, so a throw during creation adds
                    // none of them and leaves only the dd unit.
                    boolean isGlobal = shareService.isShareGlobal();
                    try {
                        if(isGlobal) {
                            BaseShareUnit whatsAppUnit = shareService.newWhatsAppFriendShareUnit(context);
                            whatsAppUnit.getShareUnitInfo().setShareKey("whatsapp");
                            BaseShareUnit lineUnit = shareService.newLineFriendShareUnit(context);
                            lineUnit.getShareUnitInfo().setShareKey("line");
                            BaseShareUnit facebookUnit = shareService.newFacebookFriendShareUnit(context);
                            facebookUnit.getShareUnitInfo().setShareKey("facebook");
                            shareList.add(whatsAppUnit);
                            shareList.add(lineUnit);
                            shareList.add(facebookUnit);
                        } else {
                            BaseShareUnit weixinFriendUnit = shareService.newWeixinFriendShareUnit(context);
                            weixinFriendUnit.getShareUnitInfo().setShareKey("wxhy");
                            BaseShareUnit weixinGroupUnit = shareService.newWeixinGroupShareUnit(context);
                            weixinGroupUnit.getShareUnitInfo().setShareKey("wxpyq");
                            BaseShareUnit aliPayUnit = shareService.newAliPayFriendShareUnit(context);
                            aliPayUnit.getShareUnitInfo().setShareKey("zfbhy");
                            shareList.add(weixinFriendUnit);
                            shareList.add(weixinGroupUnit);
                            shareList.add(aliPayUnit);
                        }
                    } catch (Throwable e) {
                    }
                }
                // Errors from the panel are only logged; the caller still receives onSuccess from
                // shareAfterGetImageUrl.
                try{
                    ddShareCallback.onShare(context, shareList, shareInfo);
                }catch (Throwable throwable){
                    RuntimeTrace.trace(TAG,"launchMiniSharePanel","ddShareCallback.onShare error : ",throwable.getMessage());
                }
            }
        }else{
            RuntimeTrace.trace(TAG, "launchMiniSharePanel", "context not activity or miniAppDo is null");
            MiniAppShareHelper.removeDDShareCallback(miniAppId);
        }
    }

    /**
     * Fallback used when no share callback is registered. The friend-only branch shares directly
     * and needs an Activity. The other branch posts popupSharePanel to the main thread and needs a
     * non-null context and miniAppDo.
     */
    public static void newShareAfterGetImageUrl(Context context, String miniAppId, MiniAppDo miniAppDo, String otherAppUrl) {
        if (TextUtils.isEmpty(otherAppUrl) || (SwitchManager.isFeatureOpen("ra_631x_share_miniapp_style_android") && MiniAppShareHelper.checkShareOnlyDT(miniAppId))) {
            if(context == null){
                RuntimeTrace.trace(TAG, "otherAppUrl is null in newShareAfterGetImageUrl", "context is null");
                return;
            }
            if(!(context instanceof Activity)){
                RuntimeTrace.trace(TAG, "otherAppUrl is null in newShareAfterGetImageUrl", "context is not instanceof Activity");
                return;
            }
            com.alibaba.dingtalk.sharebase.ShareReverseInterface ddShareService = ServiceLocator.getInstance().get(ShareReverseInterface.class);
            ddShareService.shareMiniAppToFriend((Activity) context, miniAppDo);
            // Clears the share-only flag so it applies to this share only.
            MiniAppShareHelper.removeShareOnlyDT(miniAppId);
        } else {
            if(context == null || miniAppDo == null){
                RuntimeTrace.trace(TAG, "newShareAfterGetImageUrl", "context is null or miniAppDo is null");
                return;
            }
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    popupSharePanel(context,miniAppId,miniAppDo,otherAppUrl);
                }
            });
        }
    }

    /**
     * Shows the generic action box with a default unit list that has no share keys, unlike the
     * list built in launchMiniSharePanel.
     */
    private static void popupSharePanel(Context context,String miniAppId,MiniAppDo miniAppDo,String otherAppUrl){
        List<BaseShareUnit> shareList = initShareUnitList(context);
        ShareInfo shareInfo = initShareInfo(context,miniAppId,miniAppDo,otherAppUrl);
        ServiceLocator.getInstance().get(ShareReverseInterface.class).showShareActionBox(context, shareList,shareInfo);
    }

    /**
     * Always returns four units: the dd friend unit first, then three external units chosen by
     * isShareGlobal.
     */
    private static List<BaseShareUnit> initShareUnitList(Context context){
        ShareReverseInterface shareService = ServiceLocator.getInstance().get(ShareReverseInterface.class);
        List<BaseShareUnit> shareList = new ArrayList<>();
        shareList.add(shareService.newDingdingMiniAppFriendShareUnit(context));
        if(shareService.isShareGlobal()) {
            shareList.add(shareService.newWhatsAppFriendShareUnit(context));
            shareList.add(shareService.newLineFriendShareUnit(context));
            shareList.add(shareService.newFacebookFriendShareUnit(context));
        } else {
            shareList.add(shareService.newWeixinFriendShareUnit(context));
            shareList.add(shareService.newWeixinGroupShareUnit(context));
            shareList.add(shareService.newAliPayFriendShareUnit(context));
        }
        return shareList;
    }

    /**
     * The title is the localized prefix, ": ", then the app name; the picture is the app icon. The
     * extension map passes the raw MiniAppDo values through for the in-app unit, and a null
     * otherAppUrl becomes a null link.
     */
    private static ShareInfo initShareInfo(Context context,String miniAppId,MiniAppDo miniAppDo,String otherAppUrl){
        com.alibaba.laiwang.tide.share.business.ShareInfo shareInfo = new com.alibaba.laiwang.tide.share.business.ShareInfo();
        shareInfo.setTitle(StringUtils2.concat(new String[]{context.getString(R.string.dt_miniapp_share_external_title), ": ", miniAppDo.miniAppName}));
        shareInfo.setContent(miniAppDo.miniAppContent);
        shareInfo.setPictureUrl(miniAppDo.miniAppIcon);
        if (null != otherAppUrl) {
            // Replaces every occurrence of the token with the URI-encoded encryption of appId +
            // "_" + uid + "_TOONAIVE". If encryption throws, the link keeps the literal token.
            if(otherAppUrl.contains(SEC_MINI_APP_ID_PLACE_HOLDER)){
                try {
                    otherAppUrl = otherAppUrl.replace(SEC_MINI_APP_ID_PLACE_HOLDER, Uri.encode(MiniAppEncryptUtil.staticEncrypt(StringUtils2.concat(new String[]{miniAppId, "_", String.valueOf(MainModuleInterface.getInterfaceImpl().getUid()), "_", "TOONAIVE"}))));
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
            }
        }
        shareInfo.setLinkUrl(otherAppUrl);
        Map<String, String> map = new HashMap<String, String>();
        map.put("miniAppTitle", miniAppDo.miniAppTitle);
        map.put("miniAppIcon", miniAppDo.miniAppIcon);
        map.put("miniAppUrl", miniAppDo.miniAppLink);
        map.put("miniAppImg", miniAppDo.miniAppImg);
        map.put("miniAppName", miniAppDo.miniAppName);
        shareInfo.setExtention(map);
        return shareInfo;
    }

    /**
     * The loading dialog appears only if the upload is still running 100 ms after the timer
     * starts. The decor view is drawn on the calling UI thread. Cropping, saving and uploading run
     * on a worker thread, and on success sharing continues with the uploaded URL.
     */
    private void getScreenShotUrl(final Activity activity, final String miniAppId, final MiniAppDo miniAppDo, final JSONObject param, final String url, final Callback<Void> callback) {
        // Reset so the success callback sees null if the dialog never got shown.
        mProgressDialog = null;
        stopDelayShowDialog();
        mDelayShowDialog = new DelayShowDialog(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(activity);
            }
        });
        mDelayShowDialog.start();
        // The view is drawn before the thread handoff because View.draw must run on the UI thread.
        final Bitmap tempBitmap = genBitmapFromView(activity.getWindow().getDecorView());
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                int windowWidth = ActivityUtils.getScreenWidth(activity);
                int statusBarHeight = H5StatusBarUtils.getStatusBarHeight(activity); // 状态栏精度
                int toolBarHeight = ScreenUtil.getCustomizedToolbarHeight(activity); //导航栏高度
                int imgHeight;
                if (SwitchManager.isFeatureOpen("ra_655x_share_pic_ratio_android")) {
                    imgHeight = (int) (IMAGE_HEIGHT_WIDTH_RATIO_3_4 * windowWidth);
                } else {
                    imgHeight = (int) (IMAGE_HEIGHT_WIDTH_RATIO * windowWidth);
                }
                // The crop starts below the status and tool bars. Example: with a 1080 width, a 63
                // status bar and a 144 toolbar, and the 16:9 ratio, rows 207 to 813 are kept.
                Bitmap bitmap = tempBitmap == null ? null : Bitmap.createBitmap(tempBitmap, 0, statusBarHeight + toolBarHeight, windowWidth, imgHeight); //裁切截屏
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // Internal storage is tried first, then BitmapSaver. If both return empty, the
                // caller gets code "3" with "no permission" and no upload starts.
                String path = null;
                if (bitmap != null) {
                    path = MiniAppUtil.saveBitmapIntoInternalStorage(activity,bitmap);
                    if(TextUtils.isEmpty(path)){
                        path = BitmapSaver.saveBitmap(bitmap, activity, format, false);
                    }
                }
                if(TextUtils.isEmpty(path)){
                    RuntimeTrace.trace(TAG,"save fail");
                    stopLoading();
                    if(callback != null){
                        callback.onException(String.valueOf(3),"no permission");
                    }
                    return;
                }
                // Registers the file with the file-flow statistics, tagging it with a biz name
                // derived from the app id and the api name shareToChannel, before uploading.
                FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().start(path);
                FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addFileBizName(path, FileFlowSecurityStatisticsUtils.getBizName(miniAppId, BizNameType.MiniAppId));
                FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addApiName(path, "shareToChannel");
                final String finalPath = path;

                UploadParams uploadParams = new UploadParams();
                uploadParams.setFilePath(path);
                uploadParams.setBizType("jsapi");
                UploadDelegator.getInstance().doUploadFile(uploadParams, new UploadCallback2<UploadResult2>() {
                    @Override
                    public void onSuccess(UploadResult2 result) {
                        stopDelayShowDialog();
                        // Proceeds when the dialog is showing, or was never created because the
                        // upload beat the delay. If the dialog was shown and then closed, or the
                        // URL is null or empty, no share happens and the callback is not called.
                        if (mProgressDialog != null && mProgressDialog.isShowing() || mProgressDialog == null) {
                            dismissLoadingDialog();
                            if(result != null) {
                                final String imageUrl = result.getUrl();
                                if(!TextUtils.isEmpty(imageUrl)){
                                    miniAppDo.miniAppImg = imageUrl;
                                    shareAfterGetImageUrl(activity, miniAppId, miniAppDo, param, url, callback);
                                }
                            }
                        }
                        // The temporary file is deleted on every success path, whether or not the
                        // share went ahead.
                        FileUtil.delete(finalPath);
                    }

                    @Override
                    public void onException(int errorCode, String errorMsg) {
                        // On failure the dialog is dismissed, the file deleted, a toast shown and
                        // the error code forwarded to the caller.
                        stopLoading();
                        FileUtil.delete(finalPath);
                        ActivityUtils.showErrorToast(String.valueOf(errorCode), errorMsg);
                        if (null != callback) {
                            callback.onException(String.valueOf(errorCode), errorMsg);
                        }
                    }

                    @Override
                    public void onProgress(long uploadedBytes, long totalBytes, int progress) {

                    }
                });
            }
        });
    }

    /**
     * RGB_565 uses 2 bytes per pixel, half of ARGB_8888; an OutOfMemoryError is logged and null is
     * returned.
     */
    private Bitmap genBitmapFromView(View view) {
        if (null == view) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            Canvas cas = new Canvas(bitmap);
            view.draw(cas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            RuntimeTrace.trace(TAG, "genBitmapFromView", "oom =>", e.getMessage());
        }
        return bitmap;
    }

    /**
     * Posted to the main handler because the timer callback may fire before UI work is allowed;
     * non-Activity contexts get no dialog.
     */
    private void showLoadingDialog(final Context context) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof Activity)) {
                    return;
                }
                try {
                    mProgressDialog = DDProgressDialog.show(context, null, context.getString(R.string.dt_miniapp_share_sharing), false, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dismissal is posted to the main thread so it runs after any pending show. mProgressDialog is
     * left non-null afterwards.
     */
    private void dismissLoadingDialog() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    private void stopLoading() {
        stopDelayShowDialog();
        dismissLoadingDialog();
    }

    /** Stops the timer of the current screenshot upload's loading dialog, if any, and drops it. */
    private void stopDelayShowDialog() {
        if (mDelayShowDialog != null) {
            mDelayShowDialog.stop();
            mDelayShowDialog = null;
        }
    }

    /**
     * Builds the menu in this order: back home, add or remove mine, then the door or minimize
     * (never both), feedback, app info, and 7. Example: a keep-alive page outside the main task,
     * with the door gray switch off, gets MINIMIZE.
     */
    private List<Integer> createCustomList(String miniAppId) {
        List<Integer> menu = new ArrayList<>();
        boolean showBackHomeMenu = false;
        if (null != mH5Page) {
            Bundle params = mH5Page.getParams();
            if (params != null && params.containsKey(SHOW_BACK_HOME)) {
                showBackHomeMenu = params.getBoolean(SHOW_BACK_HOME);
            }
        }
        if (showBackHomeMenu) {
            menu.add(BACK_HOME);
        }

        addMiniPullTag(menu);

        boolean showAddToDokodemo = showAddToDokodemoDoor();
        if (showAddToDokodemoDoor()) {
            menu.add(DOKODEMO_DOOR);
        }

        boolean showMinimize = showMinimize();
        if (!showAddToDokodemo && showMinimize) {
            menu.add(MINIMIZE);
        }

        Boolean showAboutApp = true;
        Boolean showFeedBack = false;
        // Cached gateway config for this app id. Without it, About stays shown and Feedback
        // hidden. A parsed response overrides both values, and a null field counts as hidden
        // because of the Boolean.TRUE.equals checks below.
        String gwConfig = PreferenceStore.getString("RUNTIME_APP_ERROR_INFO_KEY_V2_" + miniAppId);
        if (!TextUtils.isEmpty(gwConfig)) {
            GetMicroAppConfigResponse response = (GetMicroAppConfigResponse) JsonUtils5.fromJson(gwConfig,
                    new TypeToken<GetMicroAppConfigResponse>() {
                    }.getType());
            if (response != null) {
                showAboutApp = response.showAppAbout;
                showFeedBack = response.showFeedBack;
            }
        }
        if (null != mController) {
            if (Boolean.TRUE.equals(showFeedBack)) {
                menu.add(SHOW_FEEDBACK);
            }
            // App info also requires a non-empty appId in the page params, in addition to the
            // controller and the config flag.
            if (null != mH5Page && Boolean.TRUE.equals(showAboutApp) && !TextUtils.isEmpty(H5Utils.getString(mH5Page.getParams(), "appId"))) {
                menu.add(SHOW_APPINFO);
            }
        }

        // 7: container upgrade developer setting
        if (null != mH5Page && null != TheOneDeveloperSupportManager.getInstance().generateUpgradeItem(mActivity, mH5Page.getParams(), true)) {
            // Added only when the developer support manager produces an upgrade item for this
            // page's params.
            menu.add(7);
        }

        RuntimeTrace.trace(TAG, "createDropMenu", "showMinimize=", showMinimize, "showBackHome", showBackHomeMenu);
        return menu;
    }

    /**
     * Runs only when the home feature is on and the page is a TheOneH5PageNode. A gray switch
     * chooses between a whitelist check and a blacklist check. REMOVE_MINE is added when the app
     * is already in the MINE list, otherwise ADD_MINE. Any exception leaves the menu unchanged,
     * since at most one entry is added, at the end.
     */
    private void addMiniPullTag(List<Integer> menu){
        try{
            if(HomeMiniAppGrayUtil.isOpen() && mH5Page instanceof TheOneH5PageNode){
                String miniAppId = ((TheOneH5PageNode)mH5Page).getApp().getAppId();
                if (SwitchManager.isGrayOpen("ga_6315x_mini_pull_white_list_android")) {
                    // 走白名单判断方案
                    if (PullWhiteListHelper.inWhite(((TheOneH5PageNode)mH5Page).getApp())) {
                        if(MiniProgramProvider.INSTANCE.has(miniAppId, IMiniProgramProvider.DataType.MINE)){
                            menu.add(REMOVE_MINE);
                        }else{
                            menu.add(ADD_MINE);
                        }
                    } else {
                        RuntimeTrace.trace(TAG, "app not in White appId=", miniAppId);
                    }
                }else{
                    // 走黑名单方案
                    if(!MiniProgramProvider.INSTANCE.getMBlackHelper().inBlack(((TheOneH5PageNode)mH5Page).getApp())) {
                        if(MiniProgramProvider.INSTANCE.has(miniAppId, IMiniProgramProvider.DataType.MINE)){
                            menu.add(REMOVE_MINE);
                        }else{
                            menu.add(ADD_MINE);
                        }
                    }else{
                        RuntimeTrace.trace(TAG, "app in Black appId=", miniAppId);
                    }
                }
            }
        }catch (Exception ex){}
    }

    /**
     * Returns false for a TheOneH5PageNode with an empty app id. Otherwise the gray switch must be
     * open and the current activity must not be blacklisted.
     */
    private boolean showAddToDokodemoDoor() {
        if (mH5Page instanceof TheOneH5PageNode && TextUtils.isEmpty(((TheOneH5PageNode) mH5Page).getApp().getAppId())) {
            return false;
        }
        return DokodemoDoorUtil.isGrayOpen() && !DokodemoBlackManager.INSTANCE.inBlack(mActivity);
    }

    /**
     * True only when the page is outside the main task, kept alive, and the cloud setting check
     * (default true) passes.
     */
    protected boolean showMinimize() {
        return !TheOneUIUtil.isMainTask(mH5Page) && TheOneUIUtil.isBizKeepAlive(mH5Page) && RuntimeUtil.isCloudSettingEnabled("miniapp_minimize_disable", true);
    }

    /**
     * Registered under the same app id as the share callback, so the panel's menu taps reach this
     * instance and its current fields.
     */
    private void registerCustomActions(String miniAppId) {
        MiniAppShareHelper.registerCustomCallback(miniAppId, new MiniAppShareHelper.OnCustomCallback() {
            @Override
            public void onCustomAction(int action) {
                doShareCustomAction(action);
            }
        });
    }

    /**
     * Codes not listed are ignored; 7 is handled inline by the developer support manager.
     */
    private void doShareCustomAction(int action) {
        switch (action) {
            case CLOSE_APP:
                closeMicroApp();
                break;
            case BACK_IM:
                backIm();
                break;
            case SHARE:
                share();
                break;
            case MINIMIZE:
                miniEApp();
                break;
            case BACK_HOME:
                backMiniAppHome();
                break;
            case SHOW_APPINFO:
                showAppInfo();
                break;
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
        }
    }

    /**
     * Minimizes through the title-bar controller; without one, the tap only logs.
     */
    protected void miniEApp() {
        if (mController == null) {
            RuntimeTrace.trace(TAG, "miniEApp mController == null");
            return;
        }
        mController.miniMizeApp();
    }

    /**
     * Delegates to the controller; a null controller makes the tap a logged no-op.
     */
    protected void backIm() {
        if (mController == null) {
            RuntimeTrace.trace(TAG, "backIm mController == null");
            return;
        }
        mController.backIm();
    }

    /**
     * Closes the app through the controller; with none set, the tap only logs.
     */
    protected void closeMicroApp() {
        if (null == mController) {
            RuntimeTrace.trace(TAG, "closeMicroApp mController == null");
            return;
        }
        mController.closeApp();
    }

    /**
     * Lets the page handle sharing through the onDDShare event, and records a click event with
     * statistics built from the activity.
     */
    private void share() {
        MiniAppEventDispatchManager.dispatchEvent(mH5Page, "onDDShare", null);
        Tracker2.getInstance().customEvent("Page_Home_Tiny_APP_Detail", "open_tiny_app_share_click", MiniAppUtil.initStatisticsProperty(mActivity));
    }

    /**
     * Sends onBackHomeClick to the page, which decides how to navigate home.
     */
    private void backMiniAppHome() {
        MiniAppEventDispatchManager.dispatchEvent(mH5Page, "onBackHomeClick", null);
    }

    /**
     * Delegates to the controller; entries needing it are not added to the menu when it is null.
     */
    private void showAppInfo() {
        if (mController == null) {
            RuntimeTrace.trace(TAG, "showAppInfo mController == null");
            return;
        }
        mController.showAppInfo();
    }

    /**
     * Like showAppInfo, this needs the title-bar controller and otherwise only logs.
     */
    private void showFeedback() {
        if (mController == null) {
            RuntimeTrace.trace(TAG, "showFeedback mController == null");
            return;
        }
        mController.showFeedback();
    }

    /**
     * Only TheOneH5PageNode pages with a non-empty app id are added. The entry key is "MINI_" +
     * appId, with a keep-alive schema built from the page params. Nothing is added when no
     * AppInfoModel is found.
     */
    private void addToDokodemo() {
        if (mH5Page == null || mActivity == null) {
            RuntimeTrace.trace(TAG, "addToDokodemo mH5Page or mActivity  is null.");
            return;
        }
        if (mH5Page instanceof TheOneH5PageNode) {
            String miniAppId = ((TheOneH5PageNode) mH5Page).getApp().getAppId();
            if (TextUtils.isEmpty(miniAppId)) {
                RuntimeTrace.trace(TAG, "addToDokodemo miniAppId is null.");
                return;
            }
            String schema = TheOneAppUtils.wrapperKeepAliveUrl(miniAppId, mH5Page.getParams());
            AppInfoModel appInfoModel = TheOneAppUtils.getAppInfoModel(miniAppId);
            if (null != appInfoModel) {
                LightAppRuntimeReverseInterface lightAppRuntimeService = LightAppRuntimeReverseInterface.getInterfaceImpl();
                lightAppRuntimeService.addToDokodemo(mActivity, "MINI_" + miniAppId, schema, appInfoModel.getName(), appInfoModel.getDesc(), appInfoModel.getLogo(), "MINI");
            }
        }
    }

    /**
     * Wraps the page's app in a one-element list and removes it from the MINE list; failures are
     * only logged.
     */
    private void removeMine() {
        if(mH5Page == null){
            return;
        }
        List<MiniPullBean> miniPullBeans = new ArrayList<>();
        miniPullBeans.add(MiniProgramProvider.INSTANCE.createMiniPullBean(((TheOneH5PageNode) mH5Page).getApp()));
        MiniProgramProvider.INSTANCE.remove(miniPullBeans,IMiniProgramProvider.DataType.MINE, new IMiniProgramProvider.OnActionCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }
            @Override
            public void onError(String errorCode, String errorMsg) {
                RuntimeTrace.trace(TAG,"removeMain fail",errorCode,errorMsg);
            }
        });
    }

    /**
     * Adds the page's app to the MINE list; on success, a toast is shown only when its feature
     * switch is on.
     */
    private void addMine() {
        if(mH5Page == null){
            return;
        }
        MiniPullBean miniPullBean = MiniProgramProvider.INSTANCE.createMiniPullBean(((TheOneH5PageNode) mH5Page).getApp());
        List<MiniPullBean> miniPullBeans = new ArrayList<>();
        miniPullBeans.add(miniPullBean);
        MiniProgramProvider.INSTANCE.add(miniPullBeans,IMiniProgramProvider.DataType.MINE, new IMiniProgramProvider.OnActionCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (SwitchManager.isFeatureOpen("ra_6310x_newer_guide_toast_android")) {
                    ActivityUtils.showToast(mActivity.getResources().getString(R.string.dt_mini_pull_down_add_succ));
                }
            }
            @Override
            public void onError(String errorCode, String errorMsg) {
                RuntimeTrace.trace(TAG,"addMine fail",errorCode,errorMsg);
            }
        });
    }

    /**
     * Runnable posted to the main handler that runs its callback only if it has not been stopped
     * in between. isCounting is volatile because start and stop can be called from different
     * threads. Once stopped, a run already taken from the queue does nothing.
     */
    public static class DelayShowDialog implements Runnable{
        private Runnable mCallback;
        private volatile boolean isCounting = false;
        private long mDelay = DELAY_SHOW_LOADING_DIALOG_TIME_MILL;
        public DelayShowDialog(Runnable run){
            mCallback = run;
            // Replaces the 1500 ms field default, so start always posts with a 100 ms delay.
            mDelay = NEW_SHARE_PANEL_LOADING_TIME_MILL;
        }
        /**
         * Setting the flag and posting happen under the lock, so they cannot interleave with stop.
         */
        public synchronized void start(){
            isCounting = true;
            MainHandler.getInstance().postDelayed(this, mDelay);
        }
        /**
         * Removes any pending post and clears the flag, so the callback will not fire for this
         * instance.
         */
        public synchronized void stop(){
            MainHandler.getInstance().removeCallbacks(this);
            isCounting = false;
        }
        @Override
        public void run() {
            if(isCounting && mCallback != null){
                mCallback.run();
            }
        }
    }
}

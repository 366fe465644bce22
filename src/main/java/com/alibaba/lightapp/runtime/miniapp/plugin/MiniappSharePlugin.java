/*
 * Handles the mini-app share bridge actions and turns a page's share request into a share panel or
 * an IM forward. For shareToChannel and showSharePanel, handleEvent builds a MiniAppDo with the
 * app's name and icon and may replace the name with an alias looked up on a worker thread. It then
 * uses either the caller's imageUrl or a cropped screenshot of the page, which is saved, uploaded
 * and replaced by the uploaded URL. shareAfterGetImageUrl fills the rest of the payload and,
 * depending on feature switches, hands it to a per-app share callback, the default share action
 * box, or the IM forward page. The screenshot flow keeps its loading-dialog state in
 * mProgressDialog and mDelayShowDialog, and a new flow resets both.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.impl.statistics.fileflowsecurity.FileFlowSecurityStatisticsForUploadAndTransfer;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.core.util.FileUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fileflowsecurity.BizNameType;
import com.alibaba.lightapp.runtime.fileflowsecurity.FileFlowSecurityStatisticsUtils;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEncryptUtil;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.util.MiniAppShareHelper;
import com.alibaba.lightapp.runtime.weex.util.ScreenUtil;
import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;
import dingtalk.alipay.mobile.nebula.provider.H5AppProvider;
import dingtalk.alipay.mobile.nebula.util.H5StatusBarUtils;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.BitmapSaver;
import taurus.MainHandler;
import taurus.ServiceLocator;
import taurus.StringUtils2;
import taurus.UploadCallback2;
import taurus.UploadDelegator;
import taurus.UploadResult2;

/**
 * desc   : Miniapp share channel plugin
 */
public class MiniappSharePlugin extends MiniBasePlugin {

    /**
     * Used as the log tag and as the name of the worker threads this plugin starts.
     */
    private static final String TAG = "MiniappSharePlugin";

    /**
     * Bridge action for sharing. It is also recorded as the API name in the file-flow statistics
     * for uploaded screenshots.
     */
    public static final String SHARE_TO_CHANNEL = "shareToChannel";
    /**
     * Registered with SHARE_TO_CHANNEL and handled by exactly the same branch of handleEvent.
     */
    private static final String SHOW_SHARE_CHANNEL = "showSharePanel";

    /**
     * Placeholder that initShareInfo replaces, inside otherAppUrl, with an encrypted and
     * URI-encoded token built from the app id and the current user id.
     */
    public static final String SEC_MINI_APP_ID_PLACE_HOLDER = "$secMiniAppId$";

    /**
     * Only the initial value of DelayShowDialog.mDelay. The constructor replaces it with
     * NEW_SHARE_PANEL_LOADING_TIME_MILL, so the loading dialog is scheduled 100 ms after start.
     */
    private static final long DELAY_SHOW_LOADING_DIALOG_TIME_MILL = 1500L;
    private static final long NEW_SHARE_PANEL_LOADING_TIME_MILL = 100L;
    /**
     * Crop height divided by width, 9/16. On a 1080 px wide screen the crop is (int)(1080 *
     * 0.5625) = 607 px tall.
     */
    private static final float IMAGE_HEIGHT_WIDTH_RATIO = 0.5625f;      //图片高宽比
    /**
     * Chosen instead of the 9/16 ratio when the share picture ratio switch is on. A 1080 px width
     * gives an 810 px tall crop.
     */
    private static final float IMAGE_HEIGHT_WIDTH_RATIO_3_4 = 0.75f;      //图片高宽比

    /**
     * Assigned on the main thread by showLoadingDialog and read by the upload callback to decide
     * whether to go on sharing. It is reset to null at the start of every screenshot flow.
     */
    private DDProgressDialog mProgressDialog;

    //分享图片背景
    private static final String DEFAULT_SHARE_BACKGROUND_IMG = "@lALPBbCc1ZiCOUnNAQrNAeA";

    /**
     * Timer for the current screenshot flow's loading dialog. A new flow stops the previous timer,
     * so an older flow's dialog cannot pop up later.
     */
    private DelayShowDialog mDelayShowDialog;


    /**
     * These registrations are what route the four actions to interceptEvent and handleEvent.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("h5ToolbarMenuBt");
        filter.addAction("startShare");
        filter.addAction(SHARE_TO_CHANNEL);
        filter.addAction(SHOW_SHARE_CHANNEL);
    }

    /**
     * Consumes only toolbar menu button events tagged "shareFriend" whose target is an H5Page.
     * Everything else is passed on.
     */
    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        H5Page page = null;
        if (event.getTarget() instanceof H5Page) {
            page = ((H5Page) event.getTarget());
        }
        if (page == null) {
            return false;
        }
        if ("h5ToolbarMenuBt".equals(event.getAction())) {
            String jsonStr = H5Utils.getString(event.getParam(), "tag");
            return "shareFriend".equals(jsonStr);
        }
        return false;
    }

    /**
     * Returns true for every action it receives. startShare is answered at once with a fixed
     * result. The share actions send no bridge result when the param is null.
     */
    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext bridgeContext) {
        String action = h5Event.getAction();
        if ("startShare".equals(action)) {
            JSONObject result = new JSONObject();
            result.put("channelName", "channelName");
            result.put("shareResult", true);
            result.put("bizType", "bizType");
            bridgeContext.sendBridgeResult(result);
        } else if (SHARE_TO_CHANNEL.equals(action) || SHOW_SHARE_CHANNEL.equals(action)) {
                if (h5Event != null) {
                    JSONObject param = h5Event.getParam();
                    if (param != null) {
                        String miniAppId;
                        final MiniAppDo miniAppDo = new MiniAppDo();
                        // Name and icon are looked up only when the target page has params.
                        // Otherwise they stay unset and only the alias lookup can fill the name.
                        if (h5Event.getTarget() != null && ((H5Page) h5Event.getTarget()).getParams() != null) {
                            Bundle params = ((H5Page) h5Event.getTarget()).getParams();
                            String appId = params.getString("appId");
                            boolean isAriverApp = params.getBoolean("ddAriver");
                            // The page's ddAriver flag decides whether app info comes from the
                            // Ariver app manager or from the older H5 app provider.
                            if (isAriverApp) {
                                RVAppInfoManager manager = RVProxy.get(RVAppInfoManager.class);
                                if (manager != null) {
                                    AppInfoQuery query = new AppInfoQuery(appId);
                                    // For a development source with the debug switch on, the query
                                    // is scoped to the extracted scene so that the matching
                                    // package's info is read.
                                    if (SwitchManager.isFeatureOpen("ra_631x_debug_share_miniapp_android") && AppInfoScene.isDevSource(params)) {
                                        query.scene(AppInfoScene.extractScene(params));
                                    }
                                    AppModel appModel = manager.getAppModel(query);
                                    if (appModel != null && appModel.getAppInfoModel() != null) {
                                        miniAppDo.miniAppIcon = appModel.getAppInfoModel().getLogo();
                                        miniAppDo.miniAppName = appModel.getAppInfoModel().getName();
                                    }
                                }
                            } else {
                                H5AppProvider provider = (H5AppProvider)H5Utils.getProvider(H5AppProvider.class.getName());
                                if (provider != null) {
                                    AppInfo appInfo = provider.getAppInfo(appId);
                                    if (appInfo != null) {
                                        miniAppDo.miniAppIcon = appInfo.icon_url;
                                        miniAppDo.miniAppName = appInfo.name;
                                    }
                                }
                            }
                        }
                        // This switch defaults to on. The alias lookup runs on a worker thread,
                        // and the rest of the work is posted back to the UI thread because it
                        // captures the page and shows dialogs. A non-null alias overrides the name
                        // found above.
                        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_e_app_share_alias", true)) {
                            ActivityUtils.createThread(TAG).start(new Runnable() {
                                @Override
                                public void run() {
                                    String alias = getMiniAppNickName(param);
                                    if (alias != null) {
                                        miniAppDo.miniAppName = alias;
                                    }
                                    CallbackUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The mini-app id is read only after the alias lookup,
                                            // on the UI thread, so both branches reach the share
                                            // step with the same data.
                                            String miniAppId = getMiniAppId(h5Event, bridgeContext);
                                            String imageUrl = "";
                                            if (param.containsKey("imageUrl")) {
                                                imageUrl = param.getString("imageUrl");
                                            }
                                            // A non-empty imageUrl skips the screenshot completely
                                            // and shares straight away.
                                            if (!TextUtils.isEmpty(imageUrl)) {
                                                miniAppDo.miniAppImg = param.getString("imageUrl");
                                                shareAfterGetImageUrl(getTopActivity(h5Event), miniAppId, miniAppDo, param);
                                            } else {
                                                getScreenShotUrl(h5Event, miniAppId, miniAppDo, param, bridgeContext);
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            // The same flow runs synchronously here, without an alias lookup, so
                            // the name stays as found in the app info.
                            miniAppId = getMiniAppId(h5Event, bridgeContext);
                            String imageUrl = param.containsKey("imageUrl") ? param.getString("imageUrl") : "";
                            if (!TextUtils.isEmpty(imageUrl)) {
                                miniAppDo.miniAppImg = param.getString("imageUrl");
                                shareAfterGetImageUrl(getTopActivity(h5Event), miniAppId, miniAppDo, param);
                            } else {
                                getScreenShotUrl(h5Event, miniAppId, miniAppDo, param, bridgeContext);
                            }
                        }
                    }
                }
        }
        return true;
    }

    /**
     * Looks the app up by ddAgentId first and, if that is empty or not found, by ddCorpId plus
     * ddAppId. It returns the app's name, or null when nothing matches or any throwable occurs,
     * which is logged. It is called from a worker thread.
     */
    private String getMiniAppNickName(JSONObject param) {
        if (param == null) {
            return null;
        }
        try {
            String alias = null;
            MicroAPPObject app;
            String agentId = param.getString("ddAgentId");
            if (!TextUtils.isEmpty(agentId)) {
                app = OAInterface.getInterfaceImpl().getMicroAppByAgentId(agentId);
            } else {
                app = null;
            }
            if (app == null) {
                String corpId = param.getString("ddCorpId");
                String appId = param.getString("ddAppId");
                app = OAInterface.getInterfaceImpl().getMicroAppByAppId(corpId, appId);
            }
            if (app == null) {
                return null;
            }
            alias = app.name;
            return alias;
        } catch (Throwable t) {
            MiniLogger.traceApi(TAG, "getMiniAppNickName throwable", t.getMessage());
            return null;
        }
    }

    /**
     * Copies title, url and desc into miniAppDo only when the key is present, so a missing key
     * keeps the existing field. mdVersion is always set to 2. Without an image, the default
     * background image is used.
     */
    private void shareAfterGetImageUrl(Context context, String miniAppId, MiniAppDo miniAppDo,JSONObject param) {
        String funcName;
        if (param.containsKey("funcName")) {
            funcName = param.getString("funcName");
        } else {
            funcName = null;
        }
        if (param.containsKey("title")) {
            miniAppDo.miniAppTitle = param.getString("title");
        }
        if (param.containsKey("url")) {
            miniAppDo.miniAppLink = param.getString("url");
        }
        if (param.containsKey("desc")) {
            miniAppDo.miniAppContent = param.getString("desc");
        }
        miniAppDo.mdVersion = 2;

        if (TextUtils.isEmpty(miniAppDo.miniAppImg)) {
            miniAppDo.miniAppImg = DEFAULT_SHARE_BACKGROUND_IMG;
        }

        // The new-panel path returns here, so the forward-page code below runs only when this
        // switch, which defaults to on, is off.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_new_other_app_share", true)) {
            //增加参数定义为第三方分享跳转url
            String otherAppUrl = H5Utils.getString(param, "otherAppUrl");
            // A media id string is converted to a URL for the panel. If encoding fails, the raw
            // value is kept and sharing still continues.
            if (MediaIdManager.isMediaIdString(miniAppDo.miniAppImg)){
                try {
                    miniAppDo.miniAppImg = MediaIdManager.convertToUrl(miniAppDo.miniAppImg);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            launchMiniSharePanel(context, miniAppId, miniAppDo, otherAppUrl);
            return;
        }

        // The IM pages receive the whole MiniAppDo as a parcelable under this key.
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_key_for_miniapp_msg", miniAppDo);

        if (RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_mini_share_im_new_api", true)) {
            // The new API starts from the given context. The fallback uses the application
            // context, which is not an Activity, so NEW_TASK is required to start an activity from
            // it.
            IMInterface.getInterfaceImpl().nav2MsgForwardPage(context, bundle, null, null, 0);
        } else {
            IMInterface.getInterfaceImpl().nav2Dt3rdPartyShareActivity(AppContextHolder.getInstance().getContext(), bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /**
     * removeDDShareCallback takes the callback out of the helper, so a registered callback is used
     * by one share only. The early return still removes it, so it cannot leak into the next share
     * for the same app. With no callback, the static panel path is used instead.
     */
    private void launchMiniSharePanel(Context context, String miniAppId, MiniAppDo miniAppDo, String otherAppUrl) {
        if (!(context instanceof Activity) || miniAppDo == null) {
            MiniLogger.traceApi(TAG, "launchMiniSharePanel", "context not activity or miniAppDo is null");
            MiniAppShareHelper.removeDDShareCallback(miniAppId);
            return;
        }
        MiniLogger.traceApi(TAG, "launchMiniSharePanel", "do launchMiniSharePanel, miniAppId: ", miniAppId);
        MiniAppShareHelper.OnDDShareCallback ddShareCallback = MiniAppShareHelper.removeDDShareCallback(miniAppId);
        if (ddShareCallback == null) {
            MiniLogger.traceApi(TAG, "launchMiniSharePanel", "ddShareCallback is null，to newShareAfterGetImageUrl");
            newShareAfterGetImageUrl(context, miniAppId, miniAppDo, otherAppUrl);
            return;
        }
        ShareReverseInterface reverseInterface = ServiceLocator.getInstance().get(ShareReverseInterface.class);
        List<BaseShareUnit> shareUnits = new ArrayList<>();
        // The "dd" unit is always first and is always present, even when the other units fail.
        BaseShareUnit unit = reverseInterface.newDingdingMiniAppFriendShareUnit(context);
        unit.getShareUnitInfo().setShareKey("dd");
        shareUnits.add(unit);
        ShareInfo shareInfo = initShareInfo(context, miniAppId, miniAppDo, otherAppUrl);

        // && binds tighter than ||. So only the "dd" unit is offered when otherAppUrl is empty, or
        // when the style switch is on and the app is marked share-only. In both cases the
        // share-only mark is cleared.
        if (TextUtils.isEmpty(otherAppUrl) || SwitchManager.isFeatureOpen("ra_631x_share_miniapp_style_android") && MiniAppShareHelper.checkShareOnlyDT(miniAppId)) {
            MiniAppShareHelper.removeShareOnlyDT(miniAppId);
        } else {
            // The other units are appended according to isShareGlobal. Any throwable while
            // creating them is swallowed, so the callback still receives the list built so far.
            boolean flag = reverseInterface.isShareGlobal();
            try {
                if (flag) {
                    BaseShareUnit whatsApp = reverseInterface.newWhatsAppFriendShareUnit(context);
                    whatsApp.getShareUnitInfo().setShareKey("whatsapp");

                    BaseShareUnit line = reverseInterface.newLineFriendShareUnit(context);
                    line.getShareUnitInfo().setShareKey("line");

                    BaseShareUnit facebook = reverseInterface.newFacebookFriendShareUnit(context);
                    facebook.getShareUnitInfo().setShareKey("facebook");
                    shareUnits.add(whatsApp);
                    shareUnits.add(line);
                    shareUnits.add(facebook);
                } else {
                    BaseShareUnit weixin = reverseInterface.newWeixinFriendShareUnit(context);
                    weixin.getShareUnitInfo().setShareKey("wxhy");

                    BaseShareUnit weixinGroup = reverseInterface.newWeixinGroupShareUnit(context);
                    weixinGroup.getShareUnitInfo().setShareKey("wxpyq");

                    BaseShareUnit aliPay = reverseInterface.newAliPayFriendShareUnit(context);
                    aliPay.getShareUnitInfo().setShareKey("zfbhy");
                    shareUnits.add(weixin);
                    shareUnits.add(weixinGroup);
                    shareUnits.add(aliPay);
                }
            } catch (Throwable t) {}
        }

        try {
            // Failures inside the app's callback are logged and not rethrown, so the bridge flow
            // is not broken by them.
            ddShareCallback.onShare(context, shareUnits, shareInfo);
        } catch (Throwable t) {
            MiniLogger.traceApi(TAG, "launchMiniSharePanel", "ddShareCallback.onShare error : ", t.getMessage());
        }
    }

    /**
     * Uses the same empty-URL or share-only test as launchMiniSharePanel. When the test passes,
     * the payload goes straight to the friend share, which needs an Activity. Otherwise the full
     * action box is posted to the main thread. This method is static, so it uses no plugin state.
     */
    public static void newShareAfterGetImageUrl(final Context context, final String miniAppId,
                                                final MiniAppDo miniAppDo, final String otherAppUrl) {
        if (TextUtils.isEmpty(otherAppUrl) || (SwitchManager.isFeatureOpen("ra_631x_share_miniapp_style_android") && MiniAppShareHelper.checkShareOnlyDT(miniAppId))) {
            if (context == null) {
                MiniLogger.traceApi(TAG, "otherAppUrl is null in newShareAfterGetImageUrl", "context is null");
                return;
            }
            if (!(context instanceof Activity)) {
                MiniLogger.traceApi(TAG, "otherAppUrl is null in newShareAfterGetImageUrl", "context is not instanceof Activity");
                return;
            }
            ShareReverseInterface reverseInterface = ServiceLocator.getInstance().get(ShareReverseInterface.class);
            reverseInterface.shareMiniAppToFriend((Activity)context, miniAppDo);
            // The share-only mark is cleared after one use, so the next share of this app shows
            // the full panel again.
            MiniAppShareHelper.removeShareOnlyDT(miniAppId);
            return;
        }
        // A null miniAppDo is only rejected on this panel branch, because initShareInfo reads its
        // fields.
        if (context == null || miniAppDo == null) {
            MiniLogger.traceApi(TAG, "newShareAfterGetImageUrl", "context is null or miniAppDo is null");
            return;
        }
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                popupSharePanel(context, miniAppId, miniAppDo, otherAppUrl);
            }
        });
    }

    /**
     * Shows the action box with initShareUnitList's units, which carry no share keys, unlike those
     * built in launchMiniSharePanel.
     */
    private static void popupSharePanel(Context context, String miniAppId, MiniAppDo miniAppDo, String otherAppUrl) {
        List<BaseShareUnit> shareUnits = initShareUnitList(context);
        ShareInfo shareInfo = initShareInfo(context, miniAppId, miniAppDo, otherAppUrl);
        ServiceLocator.getInstance().get(ShareReverseInterface.class).showShareActionBox(context, shareUnits, shareInfo);
    }

    //get rootView bitmap, and then cut it, then upload, then got url, then share
    private void getScreenShotUrl(final H5Event h5Event, final String miniAppId, final MiniAppDo miniAppDo, final JSONObject param, final H5BridgeContext bridgeContext) {
        final Activity activity = h5Event.getActivity();

        if (activity != null) {
            //state init
            mProgressDialog = null;
            if (mDelayShowDialog != null) {
                mDelayShowDialog.stop();
            }
            //show empty loading dialog
            mDelayShowDialog = new DelayShowDialog(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(activity);
                }
            });
            mDelayShowDialog.start();

            final DelayShowDialog delayShowDialog = mDelayShowDialog;

            //获取屏幕截图
            final Bitmap tempBitmap = genBitmapFromView(activity.getWindow().getDecorView());
            if (tempBitmap == null) {
                delayShowDialog.stop();
                return;
            }

            ActivityUtils.createThread(TAG)
                    .start(new Runnable() {
                        @Override
                        public void run() {
                            //cut with 16:9 or 3:4
                            int width = ActivityUtils.getScreenWidth(activity);
                            float ratio = SwitchManager.isFeatureOpen("ra_655x_share_pic_ratio_android") ? IMAGE_HEIGHT_WIDTH_RATIO_3_4 : IMAGE_HEIGHT_WIDTH_RATIO;
                            int height = (int) (width * ratio);
                            int statusBarHeight = H5StatusBarUtils.getStatusBarHeight(activity);
                            int titleBarHeight = ScreenUtil.getCustomizedToolbarHeight(activity);
                            width = Math.min(width, tempBitmap.getWidth());
                            height = Math.min(height, tempBitmap.getHeight() - statusBarHeight - titleBarHeight);

                            Bitmap bitmap = Bitmap.createBitmap(tempBitmap, 0, statusBarHeight + titleBarHeight, width, height);

                            //save to file
                            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                            // Internal storage is tried first. BitmapSaver, writing JPEG, is used
                            // only when that yields no path.
                            String filePath = MiniAppUtil.saveBitmapIntoInternalStorage(activity, bitmap);
                            if (TextUtils.isEmpty(filePath)) {
                                filePath = BitmapSaver.saveBitmap(bitmap, activity, compressFormat, false);
                            }
                            // When neither save works, the bridge gets success false with error 3,
                            // and no upload is attempted.
                            if (TextUtils.isEmpty(filePath)) {
                                MiniLogger.traceApi(TAG, "save fail");
                                delayShowDialog.stop();
                                dismissLoadingDialog();
                                JSONObject result = new JSONObject();
                                result.put("success", false);
                                result.put("error", 3);
                                result.put("errorMessage", "no pemission");
                                bridgeContext.sendBridgeResult(result);
                                return;
                            }
                            // Before the upload, the statistics record the file together with a
                            // business name derived from the mini-app id and the API name.
                            FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().start(filePath);
                            FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addFileBizName(filePath, FileFlowSecurityStatisticsUtils.getBizName(miniAppId, BizNameType.MiniAppId));
                            FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addApiName(filePath, "shareToChannel");
                            //upload
                            UploadParams params = new UploadParams();
                            params.setFilePath(filePath);
                            params.setBizType("jsapi");

                            final String finalFilePath = filePath;
                            UploadDelegator.getInstance().doUploadFile(params, new UploadCallback2<UploadResult2>() {
                                @Override
                                public void onProgress(long totalLen, long doneLen, int percentage) {

                                }

                                @Override
                                public void onSuccess(UploadResult2 uploadResult) {
                                    // Stopping the timer first means a dialog that has not yet
                                    // appeared never will.
                                    if (mDelayShowDialog != null) {
                                        mDelayShowDialog.stop();
                                        mDelayShowDialog = null;
                                    }
                                    // The flow continues when no dialog was ever created or when
                                    // it is still showing. If a dialog exists but is no longer
                                    // showing, the share is dropped, though the file is still
                                    // deleted.
                                    if ((mProgressDialog != null && mProgressDialog.isShowing()) || mProgressDialog == null) {
                                        //dismiss Loading Dialog
                                        dismissLoadingDialog();

                                        // A null result or an empty URL ends the flow silently,
                                        // with no share and no bridge result.
                                        if (uploadResult != null) {
                                            String imgUrl = uploadResult.getUrl();
                                            if (!TextUtils.isEmpty(imgUrl)) {
                                                miniAppDo.miniAppImg = imgUrl;
                                                shareAfterGetImageUrl(getTopActivity(h5Event), miniAppId, miniAppDo, param);
                                            }
                                        }
                                    }
                                    //delete new file
                                    FileUtil.delete(finalFilePath);

                                }

                                @Override
                                public void onException(int i, String s) {
                                    // On failure the dialog is dismissed, the file deleted and the
                                    // code and message reported. The page gets no bridge result.
                                    delayShowDialog.stop();
                                    dismissLoadingDialog();
                                    //delete new file
                                    FileUtil.delete(finalFilePath);

                                    ActivityUtils.reportError(String.valueOf(i), s);

                                }
                            });
                        }
                    });
        }
    }

    /**
     * 获取屏幕截图
     */
    private Bitmap genBitmapFromView(View view) {
        if (null == view) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            MiniLogger.traceApi(TAG, "genBitmapFromView", "oom =>", e.getMessage());
        }
        return bitmap;
    }

    /**
     * show progress bar
     */
    private void showLoadingDialog(final Context context) {
        MainHandler.getHandler().post(new Runnable() {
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
     * dismiss progress bar
     */
    private void dismissLoadingDialog() {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Makes the same choice between unit sets as launchMiniSharePanel, but always adds the extra
     * units and sets no share keys.
     */
    private static List<BaseShareUnit> initShareUnitList(Context context) {
        ShareReverseInterface reverseInterface = ServiceLocator.getInstance().get(ShareReverseInterface.class);
        List<BaseShareUnit> shareUnits = new ArrayList<BaseShareUnit>();
        // add dingding friend target
        BaseShareUnit baseShareUnit = reverseInterface.newDingdingMiniAppFriendShareUnit(context);
        shareUnits.add(baseShareUnit);

        boolean flag = reverseInterface.isShareGlobal();
        if (flag) {
            shareUnits.add(reverseInterface.newWhatsAppFriendShareUnit(context));
            shareUnits.add(reverseInterface.newLineFriendShareUnit(context));
            shareUnits.add(reverseInterface.newFacebookFriendShareUnit(context));
        } else {
            // add weixin targets
            shareUnits.add(reverseInterface.newWeixinFriendShareUnit(context));
            shareUnits.add(reverseInterface.newWeixinGroupShareUnit(context));
            //add alipay target
            shareUnits.add(reverseInterface.newAliPayFriendShareUnit(context));
        }

        return shareUnits;
    }

    /**
     * The title is the localized prefix, ": " and the app name. The picture is the icon, not
     * miniAppImg. The extension map carries the full MiniAppDo fields for the targets.
     */
    private static ShareInfo initShareInfo(Context context, String appId, MiniAppDo miniAppDo, String url) {
        ShareInfo shareInfo = new ShareInfo();
        String title = StringUtils2.join(new String[]{context.getString(R.string.dt_miniapp_share_external_title), ": ", miniAppDo.miniAppName});
        shareInfo.setTitle(title);
        shareInfo.setContent(miniAppDo.miniAppContent);
        shareInfo.setPictureUrl(miniAppDo.miniAppIcon);

        //replace secMiniAppId
        if (url != null && url.contains(MiniappSharePlugin.SEC_MINI_APP_ID_PLACE_HOLDER)) {
            try {
                String userId = String.valueOf(MainModuleInterface.getInterfaceImpl().getUid());
                // For app id "123" and user id 456, the joined input is "123_456_TOONAIVE", which
                // is then encrypted.
                String originParam = StringUtils2.join(new String[]{appId, "_", userId, "_", "TOONAIVE"});
                String secureParam = MiniAppEncryptUtil.staticEncrypt(originParam);
                // Uri.encode keeps the token's characters from breaking the URL's structure.
                url = url.replace(MiniappSharePlugin.SEC_MINI_APP_ID_PLACE_HOLDER, Uri.encode(secureParam));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        shareInfo.setLinkUrl(url);

        Map<String, String> dataInfo = new HashMap<String, String>();
        dataInfo.put("miniAppTitle", miniAppDo.miniAppTitle);
        dataInfo.put("miniAppIcon", miniAppDo.miniAppIcon);
        dataInfo.put("miniAppUrl", miniAppDo.miniAppLink);
        dataInfo.put("miniAppImg", miniAppDo.miniAppImg);
        dataInfo.put("miniAppName", miniAppDo.miniAppName);
        shareInfo.setExtention(dataInfo);
        return shareInfo;
    }

    /**
     * With the switch on, which is the default, the top activity from the mini-app task manager is
     * used; otherwise the event's own context.
     */
    private Context getTopActivity(H5Event h5Event) {
        return RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_share_get_top_activity", true) ? TheOneContainerTaskManager.getInstance().getTopActivity() : getContext(h5Event);
    }

    /**
     * Runs mCallback on the main thread after mDelay unless stop is called first. start and stop
     * are synchronized and run posts itself through the main handler.
     */
    public static class DelayShowDialog implements Runnable{
        private volatile boolean isCounting = false;
        private long mDelay = DELAY_SHOW_LOADING_DIALOG_TIME_MILL;
        private Runnable mCallback;

        public DelayShowDialog(Runnable callback) {

            this.mCallback = callback;
            // Whatever the field initializer says, every instance waits 100 ms.
            mDelay = NEW_SHARE_PANEL_LOADING_TIME_MILL;
        }

        public synchronized void start(){
            isCounting = true;
            MainHandler.getHandler().postDelayed(this, mDelay);
        }

        public synchronized void stop(){
            MainHandler.getHandler().removeCallbacks(this);
            isCounting = false;
        }

        @Override
        public void run() {
            // isCounting is volatile, so a run that was already dequeued when stop was called
            // still sees the flag cleared and skips the callback.
            if (isCounting && mCallback != null) {
                mCallback.run();
            }
        }
    }

}

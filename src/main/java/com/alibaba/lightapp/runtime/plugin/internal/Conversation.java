/*
 * Handles two conversation actions for a light-app page: turning the session efficient mode on or
 * off, and saving an edited group icon. switchEffectiveMode answers at once, or it waits for a
 * callback when IMInterface reports that the mode is synced. saveEditGroupIcon can skip the upload
 * and use a mediaId sent by the page. Otherwise it decodes a base64 image on a worker thread,
 * saves it as a PNG in the cache dir and uploads it through doUploadImage. In both cases
 * sendIconEditResult then broadcasts the icon attributes. Replies that come later reach the page
 * through success or fail with the request's callbackId.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.doraemon.impl.statistics.fileflowsecurity.FileFlowSecurityStatisticsForUploadAndTransfer;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.core.util.FileUtil;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fileflowsecurity.FileFlowSecurityStatisticsUtils;
import com.alibaba.lightapp.runtime.fileflowsecurity.JsapiReqForStatistics;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.CustomIconObject;
import com.alibaba.wukong.upload.UploadParams;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.BitmapSaver;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.CacheDirProvider;
import taurus.UploadCallback2;
import taurus.UploadResult2;
import taurus.UploadDelegator;

/**
 * 会话模块
 */
public class Conversation extends Plugin {

    /**
     * 开关会话高效模式
     * <p>
     * req
     * {
     * "isOn" : true
     * }
     */
    @PluginAction(async = true)
    public ActionResponse switchEffectiveMode(final ActionRequest request) {
        // ret is assigned exactly once on every branch, so it can stay final.
        final ActionResponse ret;
        if (request != null && request.args != null) {
            // optBoolean gives false when "isOn" is missing or not a boolean, so a bare request
            // turns the mode off.
            boolean isOn = request.args.optBoolean("isOn");

            // In synced mode the change goes through a callback and the page waits for the
            // outcome. Otherwise the plain setter is called and OK is returned straight away.
            if (IMInterface.getInterfaceImpl().isSyncEfficientModeAndTime()) {
                Callback<Void> sessionEffectCallback = new Callback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        success(request.callbackId);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // The IM layer's string code and reason are passed on as they are, wrapped
                        // by buildErrorResult.
                        JSONObject errorRet = buildErrorResult(code, reason);
                        fail(errorRet, request.callbackId);
                    }

                    @Override
                    public void onProgress(Void data, int progress) {

                    }
                };
                // The callback is wrapped by Tracker2 only when the context is an Activity. In
                // that case the wrapper, not the original, is handed to the IM layer.
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    sessionEffectCallback = Tracker2.getInstance().newCallback(sessionEffectCallback, Callback.class, activity);
                }

                IMInterface.getInterfaceImpl().setSessionEfficientModeOpen(isOn, sessionEffectCallback);
                // The JS reply is deferred, and sessionEffectCallback later completes it through
                // request.callbackId.
                ret = ActionResponse.furtherResponse();
            } else {
                IMInterface.getInterfaceImpl().setSessionEfficientModeOpen(isOn);
                // OK is returned with an empty message, and no result from the setter is awaited.
                ret = new ActionResponse(ActionResponse.Status.OK, "");
            }
        } else {
            JSONObject errorRet = buildErrorResult(3, "req or args is null");
            ret = new ActionResponse(ActionResponse.Status.ERROR, errorRet);
        }
        return ret;
    }


    /**
     * 编辑群图标后保存
     * <p>
     * req
     * {
     * "cid" : "1234567890==",
     * "mediaId" : "xxxxxxxxxxxxxxxxxxxx",
     * "imageStream" : "xxxxxxxxxxxxxxxxxxxx",
     * "iconColor" : "#EC2B2B",
     * "iconContent" : "测试",
     * "iconStyle" : 2,
     * }
     */
    @PluginAction
    public ActionResponse saveEditGroupIcon(final ActionRequest request) {
        ActionResponse ret;
        // The do/while(false) lets each check set ret and break to the single return.
        do {
            if (request == null || request.args == null) {
                JSONObject errorRet = buildErrorResult(3, "req or args is null");
                ret = new ActionResponse(ActionResponse.Status.ERROR, errorRet);
                break;
            }
            final JSONObject args = request.args;

            // The client mediaId path is used only when the feature switch is open and mediaId is
            // non-empty. It then answers OK synchronously with no upload. If the switch is open
            // but mediaId is empty, the imageStream path below still runs.
            if (SwitchManager.isFeatureOpen("ra_6021X_icon_mediaId_android")) {
                String mediaId = args.optString("mediaId");
                if (!TextUtils.isEmpty(mediaId)) {
                    sendIconEditResult(request, mediaId, getContext());
                    ret = new ActionResponse(ActionResponse.Status.OK, "success");
                    break;
                }
            }

            // 获取图片数据
            final String imageStream = args.optString("imageStream");
            // A missing imageStream fails with code 2, while every later failure uses code 3.
            if (TextUtils.isEmpty(imageStream)) {
                final JSONObject errorRet = buildErrorResult(2, "image is null");
                ret = new ActionResponse(ActionResponse.Status.ERROR, errorRet);
                break;
            }

            // Decoding, writing to disk and uploading run on a new thread. The action itself
            // returns furtherResponse below, and this thread reports the result through
            // request.callbackId.
            ActivityUtils.newThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ImageUtil.base64ToBitmap(imageStream);
                    // A null bitmap means the base64 text could not be decoded into an image.
                    if (bitmap == null) {
                        Logger3.log("lightapp", TAG, " saveEditGroupIcon transfer bitmap fail");
                        JSONObject errorRet = buildErrorResult(3, "transfer image fail");
                        fail(errorRet, request.callbackId);
                        return;
                    }
                    Context context = getContext();
                    // The context is read again here, after the decode, and the save stops if the
                    // page context is no longer active.
                    if (!ActivityUtils.isContextActive(context)) {
                        JSONObject errorRet = buildErrorResult(3, "context not active");
                        fail(errorRet, request.callbackId);
                        return;
                    }
                    File rootFile = CacheDirProvider.getCacheDir(context);
                    // The random UUID name, for example "<uuid>.png", keeps concurrent saves in
                    // the same cache dir from overwriting each other.
                    String imageName = StringUtils2.concat(new String[]{UUID.randomUUID().toString(), ".png"});
                    File imageFile = new File(rootFile, imageName);
                    // The bitmap is saved at quality 100. Both the saver's return value and the
                    // file's existence must hold before the upload starts.
                    if (!BitmapSaver.saveBitmap(rootFile.getAbsolutePath(), imageName, bitmap, 100) || !imageFile.exists()) {
                        JSONObject errorRet = buildErrorResult(3, "save image fail");
                        fail(errorRet, request.callbackId);
                        return;
                    }
                    Logger3.log("lightapp", TAG, " saveEditGroupIcon save image success");

                    if (!TextUtils.isEmpty(imageFile.getPath())) {
                        // The saved file is registered with the file-flow statistics before the
                        // upload and tagged with this JSAPI name.
                        FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().start(imageFile.getPath());
                        FileFlowSecurityStatisticsUtils.addByJsapiReqForUploadAndTranferFlow(imageFile.getPath(), JsapiReqForStatistics.build(request, "internal.conversation.saveEditGroupIcon"));
                    }

                    // Passing true deletes the temporary PNG once the upload succeeds or fails.
                    doUploadImage(imageFile.getPath(), true, new Callback<String>() {
                        @Override
                        public void onSuccess(String mediaUrl) {
                            // doUploadImage passes null when the upload result carried no object,
                            // and that case is treated as a failed upload.
                            if (mediaUrl == null) {
                                JSONObject errorRet = buildErrorResult(3, "upload image fail");
                                fail(errorRet, request.callbackId);
                                return;
                            }
                            // The context is checked again because the upload finishes
                            // asynchronously, after the page may have changed.
                            Context context = getContext();
                            if (!ActivityUtils.isContextActive(context)) {
                                JSONObject errorRet = buildErrorResult(3, "context not active");
                                fail(errorRet, request.callbackId);
                                return;
                            }
                            Logger3.log("lightapp", TAG, " saveEditGroupIcon upload image success");
                            // The broadcast goes out before success is reported, so receivers get
                            // the new icon before the page hears the result.
                            sendIconEditResult(request, mediaUrl, context);
                            success(request.callbackId);
                        }

                        @Override
                        public void onException(String errorCode, String reason) {
                            // TODO: 统一dt_image_upload_failed弹窗时机
                            ActivityUtils.showToast(R.string.dt_image_upload_failed);
                            // The toast is shown first, then the page gets the same upload failure
                            // code as for a null URL.
                            JSONObject errorRet = buildErrorResult(3, "upload image fail");
                            fail(errorRet, request.callbackId);
                        }

                        @Override
                        public void onProgress(String data, int progress) {
                        }
                    });
                }
            });

            ret = ActionResponse.furtherResponse();
        } while (false);
        return ret;
    }

    /**
     * Reads cid, iconColor, iconContent and iconStyle from the request args and packs them, with
     * customIconMediaId, into a CustomIconObject. customIconMediaId is either the page's mediaId
     * or the uploaded URL. The object is sent as a local broadcast with action
     * "intent_action_im_save_edit_group_icon". A missing iconStyle becomes 0 through optInt.
     */
    private void sendIconEditResult(ActionRequest request, String customIconMediaId, Context context) {
        String cid = request.args.optString("cid");
        String iconColor = request.args.optString("iconColor");
        String iconContent = request.args.optString("iconContent");
        int iconStyle = request.args.optInt("iconStyle");
        Intent intent = new Intent();
        intent.setAction("intent_action_im_save_edit_group_icon");
        if (null != cid) {
            intent.putExtra("cid", cid);
        }
        CustomIconObject customIconObject = new CustomIconObject();
        customIconObject.customIconColor = iconColor;
        customIconObject.customIconContent = iconContent;
        customIconObject.customIconMediaId = customIconMediaId;
        customIconObject.customIconStyle = iconStyle;
        intent.putExtra("intent_key_custom_group_icon", customIconObject);
        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Uploads the file at path with biz type "im" and hands the resulting URL, or null, to
     * callback.
     */
    private void doUploadImage(final String path, final boolean deleteFileAfterUpload, final Callback<String> callback) {
        UploadParams uploadParams = new UploadParams();
        uploadParams.setFilePath(path);
        uploadParams.setBizType("im");
        // When the gray flag is on, the upload asks for CDN_ONLY auth and V2 media ids. Otherwise
        // the UploadParams defaults apply.
        if (GrayUtil.isGroupChatIconUploadMediaIdV2Enabled()) {
            uploadParams.setAuthType(UploadParams.AuthType.CDN_ONLY);
            uploadParams.setMediaIdVersion(UploadParams.MediaIdVersion.V2);
        }
        UploadDelegator.getInstance().doUploadFile(uploadParams, new UploadCallback2<UploadResult2>() {
            @Override
            public void onSuccess(UploadResult2 uploadResult2) {
                // A null upload result becomes a null URL and is still delivered through
                // onSuccess, where the caller checks for it.
                final String mediaUrl = uploadResult2 != null ? uploadResult2.getUrl() : null;
                // The file is removed only when the caller asked for it.
                if (deleteFileAfterUpload) {
                    FileUtil.delete(path);
                }
                CallbackUtils.onSuccess(callback, mediaUrl);
            }

            @Override
            public void onException(int code, String message) {
                Logger3.log("lightapp", TAG, StringUtils2.concat(new String[]{"do upload image error ", String.valueOf(code), message}));
                if (deleteFileAfterUpload) {
                    FileUtil.delete(path);
                }
                // The integer upload code is turned into a string to fit the String-coded
                // onException of Callback.
                CallbackUtils.onException(callback, String.valueOf(code), message);
            }

            @Override
            public void onProgress(long uploadedBytes, long totalBytes, int progress) {

            }
        });
    }
}

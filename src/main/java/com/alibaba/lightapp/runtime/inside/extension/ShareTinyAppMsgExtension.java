/*
 * Implements the shareTinyAppMsg bridge call, which builds a MiniAppDo share card for the current
 * mini app and passes it to MiniappSharePlugin. shareTinyAppMsg takes one of two paths. It
 * requests a page snapshot through getSnapshotAndShare and sendSnapshotJsapiFromNative, or, when a
 * remote background image was given, it triggers shareCallback at once. Both paths meet in
 * shareCallback, which on an IO thread may rewrite the link and then calls startShare. startShare
 * crops and uploads a local image before sharing, or shares at once when the image is remote or
 * absent. The MiniAppDo and the link builder are captured and changed across these asynchronous
 * steps, and the bridge callback receives the outcome.
 */
package com.alibaba.lightapp.runtime.inside.extension;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.doraemon.impl.statistics.fileflowsecurity.FileFlowSecurityStatisticsForUploadAndTransfer;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappSharePlugin;
import com.alibaba.lightapp.runtime.weex.util.ScreenUtil;
import com.alibaba.wukong.upload.UploadParams;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulaappproxy.utils.TinyappUtils;

import dingtalk.alipay.mobile.nebula.util.H5StatusBarUtils;

import java.io.File;
import java.io.FileOutputStream;

import com.alibaba.lightapp.runtime.util.UriUtils;
import taurus.UploadCallback2;
import taurus.UploadResult2;
import taurus.UploadDelegator;

/**
 * Holds only static constants, so all per-call state lives in locals captured by the anonymous
 * callbacks.
 */
public class ShareTinyAppMsgExtension implements BridgeExtension {

    private final static String TAG = "AriverInt:ShareTinyAppMsgExtension";

    /**
     * Sent by shareTinyAppMsg when either the page or the ApiContext is null.
     */
    private static final int ERROR_CODE_NO_APP = -10001;
    private static final String ERROR_MSG_NO_APP = "no_app";

    /**
     * The value of this key is passed as the call name in sendSnapshotJsapiFromNative, not as an
     * app id.
     */
    public final static String SNAP_SHOP_KEY = "snapshot";
    public final static String SNAP_TYPE_KEY = "snapType";
    public final static String SAVE_TO_GALLERY = "saveToGallery";
    public final static String EMBEDVIEW_VALUE = "embedview";
    public final static String VIEWPORT_VALUE = "viewport";
    public final static String RANGE_KEY = "range";
    /**
     * FILE_URL_KEY is sent as the dataType value and is also the key read back from the snapshot
     * reply.
     */
    public final static String DATA_TYPE_KEY = "dataType";
    public final static String FILE_URL_KEY = "fileURL";
    public final static String QUALITY_KEY = "quality";
    /**
     * Sent as the snapshot quality in getSnapshotAndShare.
     */
    public static final int QUALITY_VALUE = 50;


    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Reads page, bgImgUrl, snapType and title from the request. A null request becomes an empty
     * object, so each getString returns null instead of throwing.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.URGENT)
    public void shareTinyAppMsg(@BindingApiContext ApiContext apiContext,
                           @BindingRequest JSONObject request,
                           @BindingNode(Page.class) final Page page,
                           @BindingCallback final BridgeCallback callback) {

        if (page != null && apiContext != null) {
            final MiniAppDo appDo = new MiniAppDo();
            if(request == null){
                request = new JSONObject();
            }
            String otherPage = request.getString("page");

            String appId = apiContext.getAppId();
            // The cast needs the bound Page to be an H5Page; any other Page type throws
            // ClassCastException here.
            H5Page h5Page = (H5Page) page;

            String appIconUrl = TinyappUtils.getAppIcon(appId, h5Page);

            String bgImgUrl = request.getString("bgImgUrl");
            // A path starting with the file separator, for example "/data/x.png", is cleared so
            // that the snapshot is used in its place.
            if (!TextUtils.isEmpty(bgImgUrl) && bgImgUrl.startsWith(File.separator)) {
                // local files are only shared from the page snapshot
                RVLogger.d(TAG, "shareTinyAppMsg ignore local bgImgUrl");
                bgImgUrl = null;
            }

            // Only the string "1" selects the viewport snapshot; null, "0" or any other value
            // selects embedview.
            String snapType = "1".equals(request.getString(ShareTinyAppMsgExtension.SNAP_TYPE_KEY)) ? ShareTinyAppMsgExtension.VIEWPORT_VALUE :
                ShareTinyAppMsgExtension.EMBEDVIEW_VALUE;

            // The title prefers the app name and falls back to the request's title only when the
            // app name is empty.
            String title = TinyappUtils.getAppName(apiContext.getAppId(), h5Page);
            if (TextUtils.isEmpty(title)) {
                title = request.getString("title");
            }

            // The request title is used as the content. When it is empty, the app description is
            // used, and any exception leaves content null.
            String content = request.getString("title"); //复用title
            if (TextUtils.isEmpty(content)) {
                try {
                    content = TinyappUtils.getAppDesc(apiContext.getAppId(), (H5Page) page); //content 为空
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            appDo.miniAppIcon = appIconUrl;
            appDo.miniAppName = title;
            appDo.miniAppContent = content;
            appDo.miniAppImg = bgImgUrl;

            final StringBuilder miniAppUrl = new StringBuilder();
            miniAppUrl.append("dingtalk://platformapi/startapp?appId=");
            miniAppUrl.append(page.getApp().getAppId());
            if (!TextUtils.isEmpty(otherPage)) {
                miniAppUrl.append("&page=");
                miniAppUrl.append(otherPage);
            }
            appDo.miniAppLink = miniAppUrl.toString();
            RVLogger.d(TAG, "shareTinyAppMsg " + appDo.miniAppIcon + " " + appDo.miniAppName + " " + appDo.miniAppContent + " " + appDo.miniAppImg + " " + appDo.miniAppLink + " " + miniAppUrl);

            // Receives a snapshot file path, or "" when a remote bgImgUrl should be kept.
            ShareSingleCallback<String> shareCallback = new ShareSingleCallback<String>() {

                @Override
                protected void onCallback(final String file) {
                    ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                        @Override
                        public void run() {
                            // A non-empty file replaces miniAppImg with the snapshot path. An
                            // empty one leaves bgImgUrl in place.
                            if (!TextUtils.isEmpty(file)) {
                                appDo.miniAppImg = file;
                            }

                            String finalShareUrl = miniAppUrl.toString();

                            // The template's placeholders are filled in. With app id A1,
                            // "id=$secMiniAppId$&s=$miniAppScheme$" becomes "id=A1&s=" followed by
                            // the encoded scheme link, so the whole link stays a single parameter.
                            String baseUrl = SwitchManager.getConfigStr("ca_6022X_inside_share_baseurl_android", "");
                            try {
                                if (!TextUtils.isEmpty(baseUrl)) {
                                    baseUrl = baseUrl.replace("$secMiniAppId$", page.getApp().getAppId());
                                    baseUrl = baseUrl.replace("$miniAppScheme$", Uri.encode(appDo.miniAppLink));
                                    // The link is replaced only after both substitutions succeed,
                                    // so a failure leaves miniAppLink and finalShareUrl at the
                                    // plain scheme link.
                                    appDo.miniAppLink = baseUrl;
                                    finalShareUrl = baseUrl;
                                    RVLogger.d(TAG, "shareTinyAppMsg replace url:" + baseUrl);
                                }
                            } catch (Exception e) {
                                RVLogger.e(TAG, "shareTinyAppMsg replace url error:" + e.getMessage());
                            }

                            startShare(apiContext, page, appDo, finalShareUrl, callback);
                        }
                    });
                }

            };

            // Covers a missing bgImgUrl and a local one cleared above. Both go through the
            // snapshot.
            if (TextUtils.isEmpty(bgImgUrl)) {
                getSnapshotAndShare(apiContext, page, shareCallback, snapType);

            } else {
                // An empty file tells shareCallback to keep the remote bgImgUrl.
                shareCallback.triggerCallback("");
            }


        } else {
            BridgeResponse errorResponse = BridgeResponse.newError(ERROR_CODE_NO_APP, ERROR_MSG_NO_APP);
            callback.sendBridgeResponse(errorResponse);
        }

    }

    /**
     * Only an image path starting with the file separator is cropped and uploaded before sharing.
     * Remote URLs and empty images are shared directly.
     */
    private void startShare(final ApiContext apiContext, final Page page, final MiniAppDo appDo, final String finalShareUrl, final BridgeCallback callback) {
        if (appDo != null && !TextUtils.isEmpty(appDo.miniAppImg) && appDo.miniAppImg.startsWith(File.separator)) { //是本地文件的路径

            UploadCallback2<UploadResult2> uploadCallback = new UploadCallback2<UploadResult2>() {
                @Override
                public void onProgress(long finishedBytes, long totalBytes, int percent) {

                }

                @Override
                public void onSuccess(UploadResult2 uploadResult2) {
                    // When the result is null or has no name, the event is only logged and no
                    // response is sent to the bridge.
                    if (uploadResult2 != null && !TextUtils.isEmpty(uploadResult2.getName())) {
                        try {
                            // The uploaded name is turned into an image URL, which replaces the
                            // local path before the card is shared.
                            String imageUrl = UriUtils.mediaIdtoUrl(uploadResult2.getName());
                            RVLogger.d("shareTinyAppMsg doUploadImage onSuccess " + uploadResult2.getName() + " " + imageUrl);
                            appDo.miniAppImg = imageUrl;
                            MiniappSharePlugin.newShareAfterGetImageUrl(apiContext.getActivity(), page.getApp().getAppId(), appDo, finalShareUrl.toString());
                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);

                        } catch (Throwable e) {
                            RVLogger.e("shareTinyAppMsg exception", e.getMessage());
                            // Share failures after upload are reported as error 6 with the
                            // exception message.
                            BridgeResponse bizErrorResponse = new BridgeResponse.Error(6, e.getMessage());
                            callback.sendBridgeResponse(bizErrorResponse);
                        }

                    } else {
                        RVLogger.d("shareTinyAppMsg doUploadImage onSuccess null");

                    }
                }

                @Override
                public void onException(int errorCode, String errorMessage) {
                    RVLogger.e("shareTinyAppMsg doUploadImage onException " + errorCode + " " + errorMessage);
                    // Upload failures are reported as error 6, with the upload's code and message
                    // joined by a space.
                    BridgeResponse bizErrorResponse = new BridgeResponse.Error(6, errorCode + " " + errorMessage);
                    callback.sendBridgeResponse(bizErrorResponse);

                }
            };

            Bitmap bmp = null;
            Bitmap tBitmap = null;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 decodes at half width and half height, which is a quarter of
                // the pixels.
                options.inSampleSize = 2;

                bmp = BitmapFactory.decodeFile(appDo.miniAppImg, options);
                Activity activity = apiContext.getActivity();
                // The crop keeps the full width and a 16:10 band, with height width * 10 / 16. A
                // decoded width of 540 gives 540 * 10 / 16 = 337 rows, taken from below the status
                // bar and toolbar when the feature switch is on and an Activity exists, otherwise
                // from the top.
                if(SwitchManager.isFeatureOpen("ra_630x_share_pic_opt_android") && activity != null) {
                    tBitmap = Bitmap.createBitmap(bmp, 0, H5StatusBarUtils.getStatusBarHeight(activity) + ScreenUtil.getCustomizedToolbarHeight(activity), bmp.getWidth(), bmp.getWidth() * 10 / 16);
                } else {
                    tBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getWidth() * 10 / 16);
                }
                // The cropped copy is written next to the source, so "/x/s.png" with timestamp 123
                // becomes "/x/s.png123.jpg".
                File targetFile = new File(appDo.miniAppImg + System.currentTimeMillis() + ".jpg");
                FileOutputStream stream = new FileOutputStream(targetFile);
                try {
                    tBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                } finally {
                    stream.close();
                }
                // If the file is missing, or anything above threw, miniAppImg keeps the original
                // snapshot path, and that file is uploaded instead.
                if(targetFile.exists()) {
                    appDo.miniAppImg = targetFile.getAbsolutePath();
                    RVLogger.d("shareTinyAppMsg startShare compress " + targetFile.getAbsolutePath());
                } else {
                    RVLogger.e("shareTinyAppMsg startShare compress fail " + targetFile.getAbsolutePath());
                }
            } catch (Throwable e) {
                e.printStackTrace();
                RVLogger.e("shareTinyAppMsg startShare onException " + e.getMessage());
            } finally {
                // Both bitmaps are recycled whatever the outcome, because only the file on disk is
                // used afterwards.
                if(bmp != null) {
                    try {
                        bmp.recycle();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if(tBitmap != null) {
                    try {
                        tBitmap.recycle();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            // File-flow statistics are keyed by the exact path about to be uploaded, tagged with
            // the app name and this API name.
            if(!TextUtils.isEmpty(appDo.miniAppImg)) {
                FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().start(appDo.miniAppImg);
                FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addFileBizName(appDo.miniAppImg, appDo.miniAppName);
                FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addApiName(appDo.miniAppImg, "shareTinyAppMsg");
            }

            // Uploads the cropped file when cropping worked, otherwise the original path. The
            // outcome arrives in uploadCallback.
            doUploadImage(appDo.miniAppImg, uploadCallback);

        } else {
            try {
                // Reached when the image is a remote URL or empty, so no upload is needed.
                MiniappSharePlugin.newShareAfterGetImageUrl(apiContext.getActivity(), page.getApp().getAppId(), appDo, finalShareUrl.toString());
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);

            } catch (Throwable e) {
                RVLogger.e("shareTinyAppMsg exception", e.getMessage());
                BridgeResponse bizErrorResponse = new BridgeResponse.Error(6, e.getMessage());
                callback.sendBridgeResponse(bizErrorResponse);
            }

        }
    }

    /**
     * Builds a public upload with CDN_ONLY auth, biz type "jsapi" and media id V2, and hands it to
     * UploadDelegator.
     */
    private void doUploadImage(String filePath, UploadCallback2<UploadResult2> uploadCallback) {
        UploadParams params = new UploadParams();
        params.setFilePath(filePath);
        params.setBizType("jsapi");
        params.setAuthType(UploadParams.AuthType.CDN_ONLY);
        params.setPublic(true);
        params.setMediaIdVersion(UploadParams.MediaIdVersion.V2);
        RVLogger.d("shareTinyAppMsg doUploadImage ", filePath);
        UploadDelegator.getInstance().doUploadFile(params, uploadCallback);
    }

    /**
     * Requests a snapshot of the given range as a file URL, with quality 50 and without saving to
     * the gallery. The reply is reduced to a single path string for singleCallback.
     */
    public static void getSnapshotAndShare(@BindingApiContext ApiContext apiContext, Page page,
                                           final ShareSingleCallback<String> singleCallback, String snapType) {
        JSONObject request = new JSONObject();

        request.put(ShareTinyAppMsgExtension.RANGE_KEY, snapType);
        request.put(ShareTinyAppMsgExtension.DATA_TYPE_KEY, ShareTinyAppMsgExtension.FILE_URL_KEY);
        request.put(ShareTinyAppMsgExtension.SAVE_TO_GALLERY, false);
        request.put(ShareTinyAppMsgExtension.QUALITY_KEY, ShareTinyAppMsgExtension.QUALITY_VALUE);

        sendSnapshotJsapiFromNative(apiContext, page, SNAP_SHOP_KEY, request, new ShareSingleCallback<JSONObject>() {
            @Override
            protected void onCallback(JSONObject jsonObject) {
                // "" is passed on when the reply is null or empty, which makes shareTinyAppMsg
                // keep the current image.
                String file = "";
                if (jsonObject != null && !jsonObject.isEmpty()) {
                    file = jsonObject.getString(ShareTinyAppMsgExtension.FILE_URL_KEY);
                }
                singleCallback.triggerCallback(file);
            }
        });
    }

    /**
     * Calls another bridge API from native code. The parameter named appId is used as the call
     * name, and the page and its render are used as the target node.
     */
    public static void sendSnapshotJsapiFromNative(@BindingApiContext ApiContext apiContext, Page page, String appId,
                                                   JSONObject requestJson, final ShareSingleCallback<JSONObject> singleCallback) {
        NativeCallContext context = new NativeCallContext.Builder()
            .node(page)
            .name(appId)
            .params(requestJson)
            .render(page.getRender())
            .build();
        apiContext.callBridgeApi(context, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject jsonObject, boolean b) {
                singleCallback.triggerCallback(jsonObject);
            }
        }, false);
    }

    /**
     * Initialization and finalization need no work because the extension keeps no instance state.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}

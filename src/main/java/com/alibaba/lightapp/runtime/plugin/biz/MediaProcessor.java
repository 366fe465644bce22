/*
 * Connects script-side image requests (pick, choose, compress, crop) to the album page, the
 * camera, the compressor and the crop screen, and reports each answer later by the request's
 * callback id. Each public entry method checks its arguments, runs checkPermissions and returns
 * furtherResponse, so the real result arrives afterwards through mBizUtil.success or fail. Album
 * results come back through handleBroadcastResult, while camera and crop results come back through
 * onActivityResult. Those handlers read the shared fields mChooseImageReq and mCropActionRequest,
 * which each hold one pending request and are cleared once it is answered. Result JSON is built on
 * a background thread, and file paths are registered with LocalResManager so that scripts receive
 * local-resource URLs instead of raw paths.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.laiwang.photokit.compress.Compressor;
import com.alibaba.laiwang.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.CameraUtil;
import com.alibaba.wukong.Callback;
import com.alipay.android.h5appmanager.impl.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.ActivityUtils;
import taurus.IntentExtras;
import taurus.TraceLogger;
import taurus.StringResolver;
import taurus.CacheDirProvider;
import taurus.StringConcat;

public class MediaProcessor {

    /**
     * Used both as the log tag and as the thread name passed to ActivityUtils.getThread for
     * background work.
     */
    private static final String TAG = "MediaProcess";

    /**
     * Argument keys read from req.args; filePaths is also the key of the URL array in the results
     * of chooseImage and compressImage.
     */
    private static final String KEY_FILE_PATH = "filePath";
    private static final String KEY_FILE_PATHS = "filePaths";
    private static final String KEY_ASPECT_RATIO = "aspectRatio";
    private static final String KEY_COMPRESS_LEVEL = "compressLevel";
    private static final String KEY_SOURCE_TYPE = "sourceType";
    private static final String KEY_MAX_PHOTO_COUNT = "count";
    private static final String KEY_MAX_CNT = "maxCnt";
    private static final String KEY_KEEP_PNG = "keepPNG";
    /**
     * Only these two strings are accepted inside the sourceType array, and any other entry makes
     * chooseImage return error code 2 at once.
     */
    private static final String SOURCE_TYPE_ALBUM = "album";
    private static final String SOURCE_TYPE_CAMERA = "camera";
    // 压缩比例分别为25%、50%、75%、100%，一个无明确比例的当前环境智能选择的压缩比例
    private static final int QUALITY_COMPRESS_25 = 0;
    private static final int QUALITY_COMPRESS_50 = 1;
    private static final int QUALITY_COMPRESS_75 = 2;
    private static final int QUALITY_COMPRESS_100 = 3;
    /**
     * compressImage accepts levels 0 to 4 and resolves AUTO before compressing: it becomes
     * QUALITY_COMPRESS_100 on low-end devices and QUALITY_COMPRESS_50 on all others.
     */
    private static final int QUALITY_COMPRESS_AUTO = 4;

    /**
     * Error code sent when the camera screen returns a result other than RESULT_OK.
     */
    private static int CHOOSE_CANCEL = 11;

    /**
     * Error code for crop failures that happen after the crop screen returned RESULT_OK with data.
     */
    private static int CROP_ERROR = 12;

    /**
     * openCamera sets the status to STATUS_RUNNING once a camera screen has been launched.
     */
    private static final int STATUS_INIT = 1;
    private static final int STATUS_RUNNING = 2;
    private static final int STATUS_FINISHED = 3;

    // 方法分类标志
    public static final int METHOD_UPLOAD_IMAGE = 1;
    public static final int METHOD_UPLOAD_MEDIA = 2;
    public static final int METHOD_CHOOSE_IMAGE = 3;
    /**
     * handleBroadcastResult matches album broadcasts against METHOD_PICK_IMAGE and
     * METHOD_CHOOSE_IMAGE.
     */
    public static final int METHOD_PICK_IMAGE = 4;
    public static final int METHOD_UPLOAD_PICKED_IMAGE = 5;
    /**
     * Request code for the crop activity, which onActivityResult routes to onImageCropResult; the
     * camera uses the literal request code 1.
     */
    public static final int PHOTO_CROP_REQUEST_CODE = 6;

    /**
     * Output URI from the system camera. It is null when the in-app camera is used, and
     * onImageCaptureResult then reads the path from the result Intent instead.
     */
    private Uri mCaptureUri;
    private int mJsapiStatus = STATUS_INIT;

    /**
     * Bridge to the host: it supplies the Context and delivers every success and fail callback.
     */
    private Util mBizUtil;
    /**
     * Pending request shared by pickImage, chooseImage and the camera flow. Only one request can
     * be pending, so a new call replaces an unanswered one. Each result handler clears this field
     * after reporting.
     */
    private ActionRequest mChooseImageReq;

    /**
     * Pending crop request. gotoCropImage sets it, and it is cleared on every outcome of
     * onImageCropResult and when the launch fails.
     */
    private ActionRequest mCropActionRequest;

    /**
     * Directory segment, framed by separators on both sides; handleSecretFiles uses it to
     * recognise files produced by the camera.
     */
    private static String PATH_FROM_CAMERA = new StringBuilder().
            append(File.separator).append("Pissarro").
            append(File.separator).toString();

    /**
     * Boolean request flag. When it is true and the feature switch is open, matching camera files
     * are moved into the cache before they are reported.
     */
    private static String PARAM_SECRET = "secret";




    /**
     * Package-private; the caller supplies the Util bridge that every callback goes through.
     */
    MediaProcessor(Util util) {
        this.mBizUtil = util;
    }

    /**
     * data must not be null, because its action is read before the request code is checked. A
     * cancel action fails the pending request with code -1 "onCancel"; any other action processes
     * the picture list. The method returns true only for the pick and choose codes, so callers can
     * pass other codes to other handlers.
     */
    public boolean handleBroadcastResult(int requestCode, Intent data) {

        boolean cancel = TextUtils.equals(data.getAction(), "com.workapp.choose.picture.from.album.cancel");

        switch (requestCode) {
            case METHOD_PICK_IMAGE:
                if (cancel) {
                    cancel(mChooseImageReq);
                } else {
                    handlePickedImageList(data);
                }
                return true;
            case METHOD_CHOOSE_IMAGE:
                if (cancel) {
                    cancel(mChooseImageReq);
                } else {
                    handleChoosePictureList(data);
                }
                return true;

        }
        return false;
    }

    private void cancel(ActionRequest req) {
        // Ignores a null request, so a cancel that arrives after the request was already answered
        // and cleared is dropped.
        if (req == null) return;
        this.mBizUtil.fail(Plugin.buildErrorResult(-1, "onCancel"), req.callbackId);
    }

    /**
     * Album-only picker. maxCnt is required: a missing, zero or negative value returns a
     * synchronous error with code 2 and no callback. mChooseImageReq is assigned before this
     * check, so even a rejected call replaces any pending request.
     */
    public ActionResponse pickImage(final ActionRequest req) {
        mChooseImageReq = req;
        // 最多选择张数
        final int count = req.args.optInt(KEY_MAX_CNT);
        if (count <= 0) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    Plugin.buildErrorResult(2, "argument maxCnt is invalid"));
        }
        // Opens the album in choosePic mode, with original-picture sending off and pre-decode off,
        // and labels its send button with the common confirm text.
        checkPermissions(new PermissionResultListener() {
            @Override
            public void grant() {
                openAlbum(req, count, false, true,false, StringResolver.getString(R.string.dt_common_confirm));
            }

            @Override
            public void onDenied() {
                mBizUtil.fail(Plugin.buildErrorResult(4, "request Permissions onDenied"), req.callbackId);
            }
        }, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        // The real answer arrives later through handleBroadcastResult and handlePickedImageList.
        return ActionResponse.furtherResponse();
    }

    /**
     * Builds one JSON object per selected path that is an existing regular file, then sends the
     * whole array. Work runs on a background thread because reading image sizes and EXIF
     * orientation means file I/O.
     */
    public void handlePickedImageList(final Intent data) {
        final ArrayList<String> uris = data != null ? data.getStringArrayListExtra("choose_picture_ids") : null;
        // picType is 1 when the album reports send_origin_picture as true, otherwise 0, and the
        // same value goes into every entry.
        final int picType = IntentExtras.getBooleanExtra(data, "send_origin_picture", false) ? 1 : 0;
        ActivityUtils.getThread(TAG).start(
                new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the worker because the request may have been cleared
                        // between the broadcast and the thread start.
                        if (mChooseImageReq == null) {
                            TraceLogger.log("lightapp", TAG, "pickImage req is null");
                            return;
                        }
                        if (uris != null && uris.size() > 0) {
                            JSONArray result = new JSONArray();
                            try {
                                for (String uri : uris) {
                                    // Empty entries and paths that are not existing files are
                                    // skipped without error, so the result can be shorter than the
                                    // selection or even empty.
                                    if (TextUtils.isEmpty(uri)) continue;
                                    File file = new File(uri);
                                    if (file.exists() && file.isFile()) {
                                        JSONObject imageInfo = new JSONObject();
                                        ChatMsgImageCalculator.Size size = ImageUtils.getImageSize(file);
                                        int orientation = ImageUtils.getOrientation(file);
                                        // If the size cannot be read, the width, height and render
                                        // keys are left out, but the entry is still added with its
                                        // id and orientation.
                                        if (size != null) {
                                            imageInfo.put("width", size.getWidth());
                                            imageInfo.put("height", size.getHeight());
                                            // Example: a 4000x3000 image tagged
                                            // ORIENTATION_ROTATE_90 reports width 4000 and height
                                            // 3000, but renderWidth 3000 and renderHeight 4000.
                                            int renderWidth;
                                            int renderHeight;
                                            if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                                                    || orientation == ExifInterface.ORIENTATION_ROTATE_270
                                                    || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                                                    || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
                                                renderWidth = size.getHeight();
                                                renderHeight = size.getWidth();
                                            } else {
                                                renderWidth = size.getWidth();
                                                renderHeight = size.getHeight();
                                            }
                                            // 宽高需要考虑照片方向 比如前置相机，后置相机旋转了90度的照片
                                            imageInfo.put("renderWidth", renderWidth);
                                            imageInfo.put("renderHeight", renderHeight);
                                        }
                                        // localMediaId is the raw file path; placeholder is the
                                        // LocalResManager URL for the same file.
                                        imageInfo.put("localMediaId", uri);
                                        imageInfo.put("placeholder", parseLocalRes(uri));
                                        imageInfo.put("picType", picType);
                                        imageInfo.put("orientation", orientation);
                                        result.put(imageInfo);
                                    }
                                }
                                // success is sent even when every entry was skipped and the array
                                // is empty.
                                mBizUtil.success(result, mChooseImageReq.callbackId);
                            } catch (JSONException e) {
                                mBizUtil.fail(Plugin.buildErrorResult(3, e.getMessage()), mChooseImageReq.callbackId);
                            }
                        } else {
                            TraceLogger.log("lightapp", TAG, "pickImage uris select empty");
                            mBizUtil.fail(Plugin.buildErrorResult(3, "uris select empty"), mChooseImageReq.callbackId);
                        }
                        // Cleared after every outcome, so a late duplicate broadcast finds no
                        // request and returns early.
                        mChooseImageReq = null;
                    }
                });
    }

    /**
     * Picker for the album, the camera or both. count defaults to 1. A non-positive count or an
     * unknown sourceType entry returns a synchronous error with code 2. A JSONException while
     * reading either key is only traced, and the defaults stay in place.
     */
    public ActionResponse chooseImage(final ActionRequest req) {
        mChooseImageReq = req;

        // 最多选择张数
        int count = 1;
        // 图片来源
        boolean isFromCamera = false;
        boolean isFromAlbum = false;

        if (req.args != null) {
            if (req.args.has(KEY_MAX_PHOTO_COUNT)) {
                try {
                    count = req.args.getInt(KEY_MAX_PHOTO_COUNT);
                    if (count <= 0) {
                        return new ActionResponse(ActionResponse.Status.ERROR,
                                Plugin.buildErrorResult(2, "argument count is invalid"));
                    }
                } catch (JSONException e) {
                    RuntimeTrace.trace("lightapp", TAG,
                            StringConcat.concat("chooseImage ", Log.getStackTraceString(e)));
                }
            }
            if (req.args.has(KEY_SOURCE_TYPE)) {
                try {
                    // sourceType must be a JSON array. A plain string throws, is traced, and
                    // leaves both flags false, which leads to the album path.
                    JSONArray sourceArgs = req.args.getJSONArray(KEY_SOURCE_TYPE);
                    if (sourceArgs != null) {
                        for (int i = 0; i < sourceArgs.length(); i ++){
                            String sourceTmp = sourceArgs.getString(i);
                            if (SOURCE_TYPE_ALBUM.equals(sourceTmp)) {
                                isFromAlbum = true;
                            } else if (SOURCE_TYPE_CAMERA.equals(sourceTmp)) {
                                isFromCamera = true;
                            } else {
                                return new ActionResponse(ActionResponse.Status.ERROR,
                                        Plugin.buildErrorResult(2, "argument sourceType is invalid"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    RuntimeTrace.trace("lightapp", TAG,
                            StringConcat.concat("chooseImage ", Log.getStackTraceString(e)));
                }
            }
        }

        // Only a camera-only source opens the camera. For example, ["camera"] opens the camera,
        // while ["album","camera"], ["album"] or no sourceType all open the album.
        if (isFromCamera && !isFromAlbum) {
            final int chooseCount = count;
            // The camera path also needs the CAMERA permission, besides the storage permissions.
            checkPermissions(new PermissionResultListener() {
                @Override
                public void grant() {
                    openCamera(req, chooseCount);
                }

                @Override
                public void onDenied() {
                    mBizUtil.fail(Util.buildErrorResult(4, "request Permissions onDenied"), req.callbackId);
                }
            }, permission.CAMERA,permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        } else {
            final int chooseCount = count;
            checkPermissions(new PermissionResultListener() {
                @Override
                public void grant() {
                    // Opens the album outside choosePic mode, with original pictures and
                    // pre-decode both on, and keeps the album's default button label.
                    openAlbum(req, chooseCount, true, false, true,null);
                }

                @Override
                public void onDenied() {
                    mBizUtil.fail(Util.buildErrorResult(4, "request Permissions onDenied"), req.callbackId);
                }
            }, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        }
        return ActionResponse.furtherResponse();
    }


    /**
     * Runs on the UI thread because it starts an activity for a result with request code 1. A
     * position of "front" picks the front camera; any other or missing value keeps the rear
     * camera.
     */
    private void openCamera(final ActionRequest req, int maxCount) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = mBizUtil.getContext();
                // With no context, nothing is launched and no callback is sent for this request.
                if (context == null) {
                    return;
                }
                boolean useRearCamera = true;
                if (req != null && req.args != null && "front".equals(req.args.optString("position"))) {
                    useRearCamera = false;
                }

                // 请求码 1 由 onActivityResult 交给 onImageCaptureResult 处理
                if (RuntimeUtil.isTakePictureOptEnable()) {
                    // The cast assumes that the context is an Activity. With the in-app camera,
                    // the picture path later comes from the result Intent, so the URI is cleared.
                    CameraUtil.openDDCamera((Activity) context, 1, useRearCamera);
                    mCaptureUri = null;
                    mJsapiStatus = STATUS_RUNNING;
                } else {
                    // The system camera hands back the output URI that onImageCaptureResult reads,
                    // and the status changes only when a URI was returned.
                    mCaptureUri = CameraUtil.openSystemCamera((Activity) context, 1, useRearCamera);
                    if (mCaptureUri != null) {
                        mJsapiStatus = STATUS_RUNNING;
                    }
                }
            }
        });
    }

    /**
     * Builds the album page extras and navigates on the UI thread. album_single is true only for a
     * single pick outside choosePic mode. For example, pickImage with maxCnt 1 gives false because
     * choosePic is true, while chooseImage with count 1 gives true.
     */
    private void openAlbum(final ActionRequest req, int maxCount, boolean sendOriginPic, boolean choosePic, boolean needPreDecode, String btnName) {
        mBizUtil.setImageBroadCastInit(true);
        final Bundle params = new Bundle();
        params.putBoolean("send_origin_picture", sendOriginPic);
        params.putBoolean("album_single", maxCount <= 1 && !choosePic);
        params.putBoolean("album_need_crop", false);
        params.putInt("album_choose_num", maxCount);
        params.putBoolean("album_need_pre_compress", false);
        params.putBoolean("album_need_pre_decode", needPreDecode);

        // front_camera is set from the request only while the feature switch is open and position
        // is "front"; otherwise it is false.
        if (SwitchManager.isFeatureOpen("ra_6526x_front_cam_android")) {
            params.putBoolean("front_camera",
                    req != null && req.args != null && "front".equals(req.args.optString("position")));
        } else {
            params.putBoolean("front_camera", false);
        }
        // A null or empty label adds no extra, so the album keeps its own button text.
        if (!TextUtils.isEmpty(btnName)) {
            params.putString("intent_key_send_btn_name", btnName);
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = mBizUtil.getContext();
                // A non-Activity context fails with code 3 against mChooseImageReq. Both callers
                // assign their req to that field before calling openAlbum, so it names the same
                // request.
                if (context instanceof Activity) {
                    MainModuleInterface.getInterfaceImpl().nav2AlbumPage((Activity) context, context.getPackageName(), params);
                } else {
                    mBizUtil.fail(Util.buildErrorResult(3, "openAlbum err"), mChooseImageReq.callbackId);
                }
            }
        });
    }

    public void handleChoosePictureList(Intent data) {
        // A null Intent gives a null list, which handleChoosePictureResult reports as "uris select
        // empty".
        List<String> list = data != null ? data.getStringArrayListExtra("choose_picture_ids") : null;
        handleChoosePictureResult(list);
    }


    /**
     * Used by both the album path and the camera path. It produces {filePaths: [urls], files:
     * [{path, size, fileType}]}. filePaths always holds the local-resource URL; files[].path holds
     * that URL only when the switch is open, and the raw path otherwise. size and fileType appear
     * only for existing regular files.
     */
    private void handleChoosePictureResult(final List<String> uris) {
        ActivityUtils.getThread(TAG).start(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mChooseImageReq == null) {
                            RuntimeTrace.trace("lightapp", TAG, "chooseImage req is null");
                            return;
                        }

                        if (uris != null && uris.size() > 0) {
                            JSONObject result = new JSONObject();
                            JSONArray filePaths = new JSONArray();
                            JSONArray fileList = new JSONArray();
                            try {
                                // Runs first and may rewrite entries of uris in place, so every
                                // later step sees the cache copies instead of the camera
                                // originals.
                                handleSecretFiles(uris);
                                // The arrays are attached before they are filled; JSONObject keeps
                                // the same array instances, so the entries added below show up in
                                // result.
                                result.put(KEY_FILE_PATHS, filePaths);
                                result.put("files", fileList);

                                for (String uri : uris) {
                                    if (!TextUtils.isEmpty(uri)) {
                                        String realPath = parseLocalRes(uri);
                                        filePaths.put(realPath);
                                        JSONObject jFile = new JSONObject();
                                        if(SwitchManager.isFeatureOpen("ra_6530x_ci_android")){
                                            jFile.put("path", realPath);
                                        }else {
                                            jFile.put("path", uri);
                                        }
                                        // The existence check uses the file path, which may have
                                        // been rewritten, not the URL.
                                        File file = new File(uri);
                                        if(file.exists() && file.isFile()) {
                                            jFile.put("size", file.length());
                                            jFile.put("fileType", CacheDirProvider.getFileType(file));
                                        }
                                        fileList.put(jFile);
                                    }
                                }
                                mBizUtil.success(result, mChooseImageReq.callbackId);
                            } catch (JSONException e) {
                                mBizUtil.fail(Util.buildErrorResult(3, e.getMessage()), mChooseImageReq.callbackId);
                            }
                        } else {
                            RuntimeTrace.trace("lightapp", TAG, "chooseImage uris select empty");
                            mBizUtil.fail(Util.buildErrorResult(3, "uris select empty"), mChooseImageReq.callbackId);
                        }
                        mChooseImageReq = null;
                    }
                });
    }

    /**
     * 处理相机拍摄的密级文件：复制到小程序缓存目录，删除原文件，并替换列表中的文件路径
     */
    private void handleSecretFiles(final List<String> uris) {
        // Returns at once, leaving the list untouched, unless the switch is open, the pending
        // request asks for secret, the list is non-empty and a context is available.
        if(!SwitchManager.isFeatureOpen("ra_6526x_secret_file_android")){
            return;
        }
        if(mChooseImageReq == null || mChooseImageReq.args == null){
            TraceLogger.log("lightapp", TAG, "chooseImage req is null");
            return;
        }
        boolean isSecret = mChooseImageReq.args.optBoolean(PARAM_SECRET);
        if(!isSecret){
            return;
        }
        if(uris == null || uris.isEmpty()){
            return;
        }
        if(mBizUtil == null || mBizUtil.getContext() == null){
            return;
        }
        Context context = mBizUtil.getContext();
        // Only paths that contain the camera segment are moved. The copy is named with the current
        // milliseconds followed by the original name, so photo.jpg becomes <millis>photo.jpg under
        // cache/lightapp.
        for(int i = 0 ; i < uris.size(); i++){
            final String filepath = uris.get(i);
            if (!TextUtils.isEmpty(filepath) && filepath.contains(PATH_FROM_CAMERA)) {
                try{
                    // 拷贝原先的密级文件
                    // 先确保小程序的缓存文件夹存在
                    FileUtil.mkdirs(context.getCacheDir() + File.separator + "lightapp");
                    File file = new File(filepath);
                    String cacheFilePath = context.getCacheDir() + File.separator + "lightapp"
                            + File.separator + System.currentTimeMillis() + file.getName();
                    boolean copied = FileUtil.copy(file.getAbsolutePath(), cacheFilePath);
                    // 删除原先的密级文件
                    boolean deleted = file.delete();
                    // The list entry is replaced only when both the copy and the delete report
                    // success; otherwise it keeps its original path. uris.set needs a mutable
                    // list, and both callers pass an ArrayList.
                    if(copied && deleted){
                        // 替换原先的文件路径
                        uris.set(i, cacheFilePath);
                    }
                    TraceLogger.log("lightapp", TAG, "handleSecretFiles:" + cacheFilePath + " ret:" + copied + " " +deleted);
                }catch (Exception e){
                    TraceLogger.log("lightapp", TAG, "handleSecretFiles " + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers the path with LocalResManager as an image and returns its URL. Any failure is
     * traced and gives null.
     */
    private String parseLocalRes(String path) {
        LocalResManager manager = LocalResManager.getInstance();
        String url = null;
        try {
            LocalResModel model = manager.addRes(path, LocalResManager.FileType.IMAGE);
            url = manager.localResModelToUrl(model);
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG, StringConcat.concat("parseLocalRes ", Log.getStackTraceString(e)));
        }
        return url;
    }

    /**
     * Does the reverse of parseLocalRes: it turns the URL into a local id, looks up the stored
     * model and returns its filePath. It returns null when the URL gives no id, the id is unknown,
     * or an exception is thrown.
     */
    private String getRealPathFromLocalRes(String url) {
        LocalResManager resManager = LocalResManager.getInstance();
        String result = null;
        try {
            String localId = LocalResManager.urlToLocalId(url);
            if (null != localId) {
                LocalResModel localResModel = resManager.getRes(localId);
                if (localResModel != null) {
                    result = localResModel.filePath;
                }
            }
        }catch (Exception e){
            RuntimeTrace.trace("lightapp", TAG, StringConcat.concat("getRealPathFromLocalRes ", Log.getStackTraceString(e)));
        }
        return result;
    }

    /**
     * Whether LocalResManager recognises url as one of its URLs; the result decides if a path must
     * be resolved before use.
     */
    private boolean isLocalResUrl(String url) {
        LocalResManager.getInstance();
        return LocalResManager.isLocalResUrl(url);
    }

    /**
     * Request code 1 is the camera screen launched by openCamera. All other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                onImageCaptureResult(resultCode, data);
                break;
            case PHOTO_CROP_REQUEST_CODE:
                onImageCropResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * With RESULT_OK and data, a worker reads the extra "file-data", resolves that name with
     * getFileStreamPath, registers the file and reports {size, fileType, path}. Any missing piece
     * leaves success false and fails with code 12. A non-OK result or null data fails with -1
     * "cancel".
     */
    private void onImageCropResult(int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ActivityUtils.getThread(TAG).start(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mCropActionRequest == null) {
                                RuntimeTrace.trace("lightapp", TAG, "mCropActionRequest is null ");
                                return;
                            }
                            boolean success = false;
                            Bundle extras = data.getExtras();
                            if (null != extras) {
                                String imagePath = extras.getString("file-data");
                                if (!TextUtils.isEmpty(imagePath)) {
                                    // getFileStreamPath resolves the name inside the app's private
                                    // files directory.
                                    File file = mBizUtil.getContext().getFileStreamPath(imagePath);
                                    if (file != null) {
                                        if (file.exists() && file.isFile()) {
                                            JSONObject result = new JSONObject();
                                            try {
                                                String realPath = parseLocalRes(file.getAbsolutePath());
                                                // A null or empty URL from parseLocalRes is only
                                                // traced here; the success flag stays false, so the
                                                // failure below fires.
                                                if (!TextUtils.isEmpty(realPath)) {
                                                    result.put("size", file.length());
                                                    result.put("fileType", CacheDirProvider.getFileType(file));
                                                    result.put("path", realPath);
                                                    success = true;
                                                    mBizUtil.success(result, mCropActionRequest.callbackId);
                                                } else {
                                                    RuntimeTrace.trace("lightapp", TAG, "imageCrop parseLocalRes error:");
                                                }
                                            } catch (JSONException e) {
                                                success = false;
                                                mBizUtil.fail(Util.buildErrorResult(CROP_ERROR, e.getMessage()), mCropActionRequest.callbackId);
                                            }
                                        } else {
                                            RuntimeTrace.trace("lightapp", TAG, StringConcat.concat("imageCrop file:", file.getAbsolutePath()));
                                        }
                                    }
                                }
                            }
                            if (!success) {
                                mBizUtil.fail(Util.buildErrorResult(CROP_ERROR, "crop error"), mCropActionRequest.callbackId);
                            }
                            // Cleared after every outcome, so a repeated result finds no request
                            // and returns early.
                            mCropActionRequest = null;
                        }
                    });
        } else {
            if (mCropActionRequest == null) {
                RuntimeTrace.trace("lightapp", TAG, "mCropActionRequest is null ");
                return;
            }
            mBizUtil.fail(Util.buildErrorResult(-1, "cancel"), mCropActionRequest.callbackId);
            mCropActionRequest = null;
        }
    }

    /**
     * Takes the path from mCaptureUri when the system camera was used; otherwise, when the in-app
     * camera option is on and data is present, it takes the path from the result Intent. An empty
     * path fails with code 3. A non-OK result fails with code 11. A valid picture then has its
     * rotation handled asynchronously before it goes through the same JSON builder as album
     * results.
     */
    private void onImageCaptureResult(int resultCode, Intent data) {

        if (mChooseImageReq == null) {
            RuntimeTrace.trace("lightapp", TAG, "mChooseImageReq is null ");
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            String imagePath = null;
            if (mCaptureUri != null && !TextUtils.isEmpty(mCaptureUri.getPath())) {
                imagePath = mCaptureUri.getPath();
            } else if (RuntimeUtil.isTakePictureOptEnable() && data != null) {
                imagePath = CameraUtil.handleDDCameraResult(data);
            }
            if ((TextUtils.isEmpty(imagePath))) {
                RuntimeTrace.trace("lightapp", TAG, "camera return null");
                mBizUtil.fail(Util.buildErrorResult(3, "camera return null"), mChooseImageReq.callbackId);
                mChooseImageReq = null;
                return;
            }

            CameraUtil.handlePictureRotation(imagePath, new Callback<String>() {

                @Override
                public void onSuccess(String handlePath) {
                    List<String> result = new ArrayList<String>();
                    // An empty handled path gives an empty list, which handleChoosePictureResult
                    // reports as "uris select empty".
                    if (!TextUtils.isEmpty(handlePath)) {
                        result.add(handlePath);
                    }
                    handleChoosePictureResult(result);
                }

                @Override
                public void onProgress(String data, int progress) {

                }

                @Override
                public void onException(String code, String message) {
                    RuntimeTrace.trace("lightapp", TAG, StringConcat.concat("handle pic exp: ", code, ",", message));
                    // Guarded because the request may already have been answered and cleared.
                    if (mChooseImageReq != null) {
                        mBizUtil.fail(Util.buildErrorResult(3, message), mChooseImageReq.callbackId);
                        mChooseImageReq = null;
                    }
                }
            });
        } else {
            mBizUtil.fail(Util.buildErrorResult(CHOOSE_CANCEL, "cancel"), mChooseImageReq.callbackId);
            mChooseImageReq = null;
        }
    }


    /**
     * When args are present, filePaths is required, and each entry must be a non-empty string; a
     * non-string entry throws a ClassCastException that is caught and returned as an error. A
     * missing or unreadable compressLevel falls back to AUTO. With null args the URL list stays
     * empty, so the call fails with "filePaths is empty".
     */
    public ActionResponse compressImage(final ActionRequest req) {
        int level;
        final List<String> imgUrls = new ArrayList<String>();
        if (req.args != null) {
            if (!req.args.has(KEY_FILE_PATHS)) {
                RuntimeTrace.trace("lightapp", TAG, "not has argument filePaths!");
                return getErrorResponse("not has argument filePaths");
            } else {
                try {
                    JSONArray args = req.args.getJSONArray(KEY_FILE_PATHS);
                    for (int i = 0; i < args.length(); i++) {
                        String url = (String) args.get(i);
                        if (TextUtils.isEmpty(url)) {
                            return getErrorResponse("filePaths url is empty");
                        }
                        imgUrls.add(url);
                    }
                } catch (Exception e) {
                    RuntimeTrace.trace("lightapp", TAG,
                            StringConcat.concat("compressImage:", Log.getStackTraceString(e)));
                    return getErrorResponse(e.getMessage());
                }
            }
            if (req.args.has(KEY_COMPRESS_LEVEL)) {
                try {
                    level = req.args.getInt(KEY_COMPRESS_LEVEL);
                } catch (Exception e) {
                    RuntimeTrace.trace("lightapp", TAG,
                            StringConcat.concat("compressImage:", Log.getStackTraceString(e)));
                    level = QUALITY_COMPRESS_AUTO;
                }
            } else {
                level = QUALITY_COMPRESS_AUTO;
            }
        } else {
            level = QUALITY_COMPRESS_AUTO;
        }

        // Levels outside 0 to 4 are rejected here, before the list check and before any permission
        // request.
        if (level > 4 || level < 0) {
            return getErrorResponse("argument compressLevel is invalid");
        }

        if (imgUrls.size() == 0) {
            return getErrorResponse("filePaths is empty");
        }

        boolean isLowDevice = false;
        if (level == QUALITY_COMPRESS_AUTO) {
            isLowDevice = ActivityUtils.isLowEndDevice(mBizUtil.getContext());
        }

        // AUTO resolves to QUALITY_COMPRESS_100 on low-end devices and to QUALITY_COMPRESS_50 on
        // all others; explicit levels pass through unchanged. For example, level 2 stays 2, and
        // level 4 on a normal device becomes 1.
        final int finalCompressLevel = level == QUALITY_COMPRESS_AUTO ? (isLowDevice ? QUALITY_COMPRESS_100 : QUALITY_COMPRESS_50) : level;

        checkPermissions(new PermissionResultListener() {
            @Override
            public void grant() {
                doCompress(req, imgUrls, finalCompressLevel);
            }

            @Override
            public void onDenied() {
                mBizUtil.fail(Util.buildErrorResult(3, "request Permissions onDenied"), req.callbackId);
            }
        }, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        return ActionResponse.furtherResponse();
    }


    /**
     * Only local-resource URLs are compressed. Other entries and empty compression results are
     * dropped without error, so filePaths may be shorter than the input, or empty, and is still
     * reported as success. Any exception fails the whole batch with code 3.
     */
    private void doCompress(final ActionRequest req, final List<String> imgUrls, final int level) {
        ActivityUtils.getThread(TAG).start(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject result = new JSONObject();
                            JSONArray filePaths = new JSONArray();
                            result.put(KEY_FILE_PATHS, filePaths);
                            for (String imgUrl : imgUrls) {
                                if (isLocalResUrl(imgUrl)) {
                                    String realPath = getRealPathFromLocalRes(imgUrl);
                                    // The URL is first mapped to its file path, the compressor
                                    // works on that path, and the output is registered again so
                                    // the script gets a new URL.
                                    String compressedPath = Compressor.getInstance().compress(realPath, level);
                                    if (!TextUtils.isEmpty(compressedPath)) {
                                        String url = parseLocalRes(compressedPath);
                                        if (!TextUtils.isEmpty(url)) {
                                            filePaths.put(url);
                                        }
                                    }
                                }
                            }
                            mBizUtil.success(result, req.callbackId);
                        } catch (Exception e) {
                            RuntimeTrace.trace("lightapp", TAG,
                                    StringConcat.concat("compressImage: ", Log.getStackTraceString(e)));
                            mBizUtil.fail(Util.buildErrorResult(3, e.getMessage()), req.callbackId);
                        }
                    }
                });
    }

    /**
     * aspectRatio defaults to -1, which gotoCropImage turns into -1:-1. A non-numeric aspectRatio
     * or a non-boolean keepPNG returns a synchronous error. An unreadable filePath is only
     * printed, leaves the path null, and then fails the empty-path check.
     */
    public ActionResponse cropImage(final ActionRequest req) {
        double aspectRatio = -1;// 缩放比例
        String path = null; // 缩放原图路径
        boolean keepPNG = false; // 保持透明通道

        if (req.args != null) {
            if (req.args.has(KEY_ASPECT_RATIO)) {
                try {
                    aspectRatio = req.args.getDouble(KEY_ASPECT_RATIO);
                } catch (Exception e) {
                    RuntimeTrace.trace("lightapp", TAG,
                            StringConcat.concat("cropImage:", Log.getStackTraceString(e)));
                    return getErrorResponse(e.getMessage());
                }
            }

            if (req.args.has(KEY_FILE_PATH)) {
                try {
                    path = req.args.getString(KEY_FILE_PATH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (req.args.has(KEY_KEEP_PNG)) {
                try {
                    keepPNG = req.args.getBoolean(KEY_KEEP_PNG);
                } catch (Exception e) {
                    RuntimeTrace.trace("lightapp", TAG,
                            StringConcat.concat("cropImage:", Log.getStackTraceString(e)));
                    return getErrorResponse(e.getMessage());
                }
            }
        }

        final boolean finalKeepPNG = keepPNG;
        final String finalFilePath = path;
        final double finalAspectRatio = aspectRatio;

        if (TextUtils.isEmpty(path)) {
            return getErrorResponse("argument filePath is valid");
        }


        checkPermissions(new PermissionResultListener() {
            @Override
            public void grant() {
                gotoCropImage(req, finalFilePath, finalAspectRatio, finalKeepPNG);
            }

            @Override
            public void onDenied() {
                mBizUtil.fail(Util.buildErrorResult(3, "request Permissions onDenied"), req.callbackId);
            }
        }, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        return ActionResponse.furtherResponse();
    }

    /**
     * Turns aspectRatio into an integer pair kx:ky by scaling it by 10 to the power of the digits
     * after the point in its string form. The power is lowered until max(ratio, 1) times that
     * power fits in an int. For example, 1.5 gives 15:10, 0.75 gives 75:100, and 2.0 gives 20:10.
     */
    private void gotoCropImage(final ActionRequest req, String path, final double aspectRatio, final boolean keepPNG) {
        // Name of the file handed to the crop screen: current milliseconds plus .png when keepPNG
        // is set, otherwise .jpg.
        final String returnPath = keepPNG ? System.currentTimeMillis() + ".png" : System.currentTimeMillis() + ".jpg";
        int kx = -1;
        int ky = -1;
        if (aspectRatio > 0) {
            String strRatio = String.valueOf(aspectRatio);
            int index = strRatio.indexOf(".");
            if (index > 0) {
                int i = strRatio.length() - 1 - index;
                while (i > 0 && Math.max(aspectRatio, 1) * Math.pow(10, i) > Integer.MAX_VALUE) {
                    i--;
                }
                kx = (int) (aspectRatio * Math.pow(10, i));
                ky = (int) Math.pow(10, i);
            } else {
                kx = (int) aspectRatio;
                ky = 1;
            }
        }

        String realPath = path;
        // Local-resource URLs are mapped to their file paths; any other string is used as a plain
        // path.
        if (isLocalResUrl(path)) {
            realPath = getRealPathFromLocalRes(path);
        }

        // Set before the UI post so the crop result can find it, and cleared again if validation
        // or the launch fails.
        mCropActionRequest = req;
        final String cropRealPath = realPath;
        final int finalX = kx;
        final int finalY = ky;
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Validation runs on the UI thread. A missing file fails with code 3 and no crop
                // screen opens.
                if (TextUtils.isEmpty(cropRealPath) || !CacheDirProvider.isFileExists(cropRealPath)) {
                    RuntimeTrace.trace("lightapp", TAG, StringConcat.concat("cropImage path:", cropRealPath));
                    mBizUtil.fail(Util.buildErrorResult(3, "realpath invalid"), req.callbackId);
                    mCropActionRequest = null;
                    return;
                }
                try {
                    ActivityUtils.startCropImage(
                            (Activity) mBizUtil.getContext(),
                            Uri.fromFile(new File(cropRealPath)),
                            false,
                            PHOTO_CROP_REQUEST_CODE,
                            returnPath,
                            finalX,
                            finalY,
                            -1,
                            -1,
                            keepPNG);
                } catch (Exception e) {
                    RuntimeTrace.trace("lightapp", TAG,
                            StringConcat.concat("cropImage error:", Log.getStackTraceString(e)));
                    mBizUtil.fail(Util.buildErrorResult(3, e.getMessage()), req.callbackId);
                    mCropActionRequest = null;
                }
            }
        });
    }


    /**
     * On Android M and later, with an Activity context, permissions are requested through
     * PermissionHelper with request code 1001. Otherwise grant() runs at once on the calling
     * thread, so the action starts before the entry method returns furtherResponse.
     */
    private void checkPermissions(PermissionResultListener listener, String... permissions) {
        if ((getContext() instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestPermissions((Activity) getContext(), 1001, permissions, listener);
        } else {
            listener.grant();
        }
    }

    private Context getContext() {
        return mBizUtil.getContext();
    }

    /**
     * Synchronous error that carries only a message, without the numeric codes that callback
     * failures use.
     */
    private ActionResponse getErrorResponse(String msg) {
        return new ActionResponse(ActionResponse.Status.ERROR, msg);
    }


}

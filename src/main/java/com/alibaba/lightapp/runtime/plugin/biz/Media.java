/*
 * Exposes two asynchronous plugin actions to a light app: compressing a video named by a
 * local-resource URL, and letting the user pick media or files from the album, the camera or a
 * file picker. Each action answers at once with a further-response and later reports through
 * success, fail or callback against a callback id. chooseFiles keeps its id in
 * mChooseFilesCallbackName, and every later result path reads it: onActivityResult for camera
 * photos and video recordings, and the local broadcast receiver registered in onCreate for album
 * and file picks. Real file paths are registered with LocalResManager and returned as virtual
 * URLs, and disk-heavy steps run on threads from ActivityUtils.newThread.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.video.DefaultVideoCompressWorker;
import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager.FileType;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.CameraUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.wukong.Callback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.CompatFlags;
import taurus.FileExtensionParser;
import taurus.StringUtils2;
import taurus.UriPathResolver;
import taurus.EncodeCallback;
import taurus.VideoEncoder;
import taurus.DefaultVideoEncoder;
import taurus.VideoEncoderFactory;
import taurus.VideoHelper;
import taurus.VideoRecordResult;
import taurus.CacheDirProvider;

public class Media extends Plugin {
    private static final String TAG = "Media";

    /**
     * Maximum video length in seconds. nav2Album passes it straight through as
     * video_duration_limit, while nav2CameraInternal multiplies by 1000, so the default 60 becomes
     * 60000 for the recorder.
     */
    private static final long DEFAULT_VIDEO_MAX_DURATION = 60L;
    /**
     * Request code handed to PermissionHelper when nav2Camera asks for camera and storage
     * permissions on Android M and later.
     */
    private static final int PERMISSION_REQUEST_CODE = 1025;
    /**
     * onActivityResult dispatches on this code and CAMERA_REQUEST_CODE only; results carrying any
     * other request code are ignored by this plugin.
     */
    private static final int RECORD_VIDEO_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;

    private static final String COMPRESS_INTERNAL_ERROR_MSG = "compress internal error";

    /**
     * Error code sent when the album reports a cancel broadcast; all other failures in this class
     * pass literal codes to buildErrorResult.
     */
    private static final int ERR_ALBUM_CANCEL = 5;

    /**
     * Key read from compressVideo arguments and also written into every result object, where it
     * always holds a virtual URL rather than a real path.
     */
    private static final String FILE_PATH = "filePath";
    /**
     * Request key holding a JSON array of the values below; chooseFiles offers all three when the
     * key is absent.
     */
    private static final String PARAM_SOURCE_TYPE = "sourceType";
    private static final String SOURCE_TYPE_ALBUM = "album";
    private static final String SOURCE_TYPE_CAMERA = "camera";
    private static final String SOURCE_TYPE_FILE = "file";

    /**
     * Request key holding a JSON array of image and/or video; nav2Album and nav2Camera treat a
     * missing or empty array as both.
     */
    private static final String PARAM_MEDIA_TYPE = "mediaType";
    private static final String MEDIA_TYPE_IMAGE = "image";
    private static final String MEDIA_TYPE_VIDEO = "video";

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets album and file-picker broadcasts reach the plugin for its whole
        // lifetime; onDestroy undoes it.
        registerChooseFileReceiver();
    }

    @Override
    public void onDestroy()  {
        // Unregistering before the superclass teardown stops late broadcasts from calling fail or
        // callback on a destroyed plugin.
        unregisterChooseFileReceiver();
        super.onDestroy();
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Traces the request and result codes before dispatching, so cancelled flows are also
        // recorded.
        RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[] {
            "Activity ret ", String.valueOf(requestCode), String.valueOf(resultCode)
        }));

        if (requestCode == CAMERA_REQUEST_CODE) {
            // Any result other than RESULT_OK, including the user backing out, ends the pending
            // chooseFiles call with a failure.
            if (resultCode != Activity.RESULT_OK) {
                fail(buildErrorResult(3, "camera canceled"), mChooseFilesCallbackName);
                return;
            }

            // Rotation handling and resource registration touch the disk, so the rest of the
            // camera result is processed on a worker thread.
            ActivityUtils.newThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    String imagePath = null;
                    // A Uri stored by nav2CameraInternal means the system camera was used;
                    // otherwise, when the in-app camera option is enabled, the path is read from
                    // the returned intent.
                    if (mCaptureUri != null && !TextUtils.isEmpty(mCaptureUri.getPath())) {
                        imagePath = mCaptureUri.getPath();
                    } else if (RuntimeUtil.isTakePictureOptEnable()) {
                        imagePath = CameraUtil.handleDDCameraResult(data);
                    }

                    if (TextUtils.isEmpty(imagePath)) {
                        fail(buildErrorResult(3, "camera result path empty"), mChooseFilesCallbackName);
                        return;
                    }

                    // The rotated image path arrives in onSuccess and is registered and reported
                    // by handleCameraResult; onException records a trace and fails the pending call.
                    CameraUtil.handlePictureRotation(imagePath, new Callback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            handleCameraResult(result);
                        }

                        @Override
                        public void onException(String errorCode, String reason) {
                            RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[] {
                                "handle pic exp: ", errorCode, ",", reason
                            }));
                            fail(buildErrorResult(3, "camera result process error"), mChooseFilesCallbackName);
                        }

                        @Override
                        public void onProgress(String object, int progress) {

                        }
                    });
                }
            });
        } else if (requestCode == RECORD_VIDEO_REQUEST_CODE)  {
            if (resultCode != Activity.RESULT_OK) {
                fail(buildErrorResult(3, "video record canceled"), mChooseFilesCallbackName);
                return;
            }

            ActivityUtils.newThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    // Recording details travel in the intent extras, which handleVideoRecordResult
                    // turns into a VideoRecordResult.
                    Bundle returnInfo = data != null ? data.getExtras() : null;
                    if (returnInfo == null) {
                        fail(buildErrorResult(3, "camera result empty"), mChooseFilesCallbackName);
                        return;
                    }

                    handleVideoRecordResult(returnInfo);
                }
            });
        }
    }

    /**
     * Argument problems are reported synchronously as an ERROR response; once the path is present,
     * the work moves to a thread and the furtherResponse tells the runtime the result will come
     * later through req.callbackId.
     */
    @PluginAction(async = true)
    public ActionResponse compressVideo(final ActionRequest req) {
        if (req == null || req.args == null) {
            RuntimeTrace.trace("JsApi", null, TAG, new Object[]{"[compressVideo] req invalid args"});
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "req invalid args"));
        }

        RuntimeTrace.trace("JsApi", null, TAG, new Object[]{"[compressVideo] req args = ", req.args});

        // optString yields an empty string when the key is missing, so the emptiness check below
        // also covers an absent filePath.
        final String filePath = req.args.optString(FILE_PATH);
        if (TextUtils.isEmpty(filePath)) {
            RuntimeTrace.trace("JsApi", null, TAG, new Object[]{"[compressVideo] filePath is empty"});
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "filePath is empty"));
        }

        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                // The callback id is passed along rather than stored in a field, so each
                // compression reports to its own caller.
                doCompressVideo(filePath, req.callbackId);
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * Runs three checks in order before encoding: the path must be a local-resource URL, it must
     * map to a registered resource with a real path, and that file must exist. These fail with
     * codes 2, 2 and 12. The encoder is then created, attached to the callback and started; the
     * attachment must come before start so onException can ask the current encoder whether it can
     * downgrade.
     */
    private void doCompressVideo(String filePath, final String callbackId) {
        final LocalResManager resMgr = LocalResManager.getInstance();

        // 判断是否是LightAppRuntime基础协议
        if (!LocalResManager.isLocalResUrl(filePath)) {
            RuntimeTrace.trace("JsApi", null, TAG, new Object[]{"[compressVideo] filePath is not virtual path "});
            fail(buildErrorResult(2, COMPRESS_INTERNAL_ERROR_MSG), callbackId);
            return;
        }

        // 从虚拟沙盒路径获取真实路径
        String localId = LocalResManager.urlToLocalId(filePath);
        // A URL whose id cannot be extracted, or whose id is not registered, leaves realPath null
        // and takes the failure branch below.
        LocalResModel resModel = localId != null ? resMgr.getRes(localId) : null;
        String realPath = resModel != null ? resModel.filePath : null;
        if (TextUtils.isEmpty(realPath)) {
            RuntimeTrace.trace("JsApi", null, TAG, new Object[]{"[compressVideo] filePath is not virtual path "});
            fail(buildErrorResult(2, COMPRESS_INTERNAL_ERROR_MSG), callbackId);
            return;
        }

        if (!new File(realPath).exists()) {
            RuntimeTrace.trace("JsApi", null, TAG, new Object[]{"[compressVideo] realPath not exists"});
            fail(buildErrorResult(12, COMPRESS_INTERNAL_ERROR_MSG), callbackId);
            return;
        }

        // Final copy so the callback can restart encoding on the same source file when it
        // downgrades.
        final String videoPath = realPath;
        // onDataReceived receives the compressed output path, registers it as a VIDEO resource and
        // reports {filePath: url}. onException retries with a downgraded encoder when possible and
        // otherwise fails with code 3.
        EncodeCallback<String> callback = new EncodeCallback<String>() {
            @Override
            public void onDataReceived(String data) {
                final String outputPath = data;

                // Registration and reporting run on their own thread rather than on the thread the
                // encoder reports from.
                ActivityUtils.newThread(TAG).start(new Runnable() {
                    @Override
                    public void run() {
                        LocalResManager resMgr = LocalResManager.getInstance();
                        JSONObject outData = new JSONObject();
                        String localUrl = null;
                        try{
                            // addRes throws FileNotFoundException when the encoder output is not
                            // on disk, which ends the call with code 3.
                            LocalResModel resModel = resMgr.addRes(outputPath, FileType.VIDEO);
                            localUrl = resMgr.localResModelToUrl(resModel);
                        } catch (FileNotFoundException e) {
                            RuntimeTrace.trace("JsApi", null, TAG, new Object[]{"[compressVideo] compress path not exists: ", Log.getStackTraceString(e)});
                            fail(buildErrorResult(3, COMPRESS_INTERNAL_ERROR_MSG), callbackId);
                            return;
                        }

                        if (TextUtils.isEmpty(localUrl)) {
                            RuntimeTrace.trace("JsApi", null, TAG, new Object[]{"[compressVideo] compress get localUrl empty"});
                            fail(buildErrorResult(3, COMPRESS_INTERNAL_ERROR_MSG), callbackId);
                            return;
                        }

                        try {
                            outData.put(FILE_PATH, localUrl);
                        } catch (JSONException e) {
                            RuntimeTrace.trace("JsApi", null, TAG, new Object[]{"[compressVideo] error: ", Log.getStackTraceString(e)});
                            fail(buildErrorResult(3, COMPRESS_INTERNAL_ERROR_MSG), callbackId);
                            return;
                        }

                        RuntimeTrace.trace("JsApi", null, TAG, new Object[]{StringUtils2.concat(new String[] {"[compressVideo] compress success ", outData.toString()})});
                        success(outData, callbackId);
                    }
                });
            }

            @Override
            public void onException(String errCode, String errMsg) {
                // getVideoEncoder returns whichever encoder was last attached. After a retry this
                // is the downgraded encoder, so whether a second failure retries again depends on
                // that encoder's canDowngrade.
                if (getVideoEncoder() != null && getVideoEncoder().canDowngrade()) {
                    // Passing this same callback keeps the original callbackId, so the retry's
                    // success or failure still reaches the first caller.
                    retryEncoderDownGrade(videoPath, this);
                } else {
                    RuntimeTrace.trace("JsApi", null, TAG, new Object[]{"[compressVideo] onException code = ", errCode, ", desc = " , errMsg});
                    fail(buildErrorResult(3, COMPRESS_INTERNAL_ERROR_MSG), callbackId);
                }
            }
            
            // Progress updates are not forwarded to the light app.
            @Override
            public void onProgress(Object object, int progress) {
            }
        };

        VideoEncoder encoder = createVideoEncoder(realPath, callback);
        callback.setVideoEncoder(encoder);
        encoder.encode();
    }

    /**
     * The factory is asked for an encoder with the "base" argument; when it returns null, a
     * DefaultVideoEncoder on the same path and callback is used, so callers never get null.
     */
    private VideoEncoder createVideoEncoder(String videoPath, DataCallback<String> callback) {
        VideoEncoder encoder = VideoEncoderFactory.create(videoPath, callback, "base");
        if (encoder == null) {
            return new DefaultVideoEncoder(videoPath, callback);
        } else {
            return encoder;
        }
    }

    /**
     * Builds a DefaultVideoEncoder with its third argument set to true, wires the callback both
     * ways and starts it. Because the callback is re-pointed at the new encoder, the next
     * onException checks this encoder's canDowngrade.
     */
    private void retryEncoderDownGrade(String videoPath, EncodeCallback callback) {
        VideoEncoder encoder = new DefaultVideoEncoder(videoPath, callback, true);
        encoder.setCallback(callback);
        callback.setVideoEncoder(encoder);
        encoder.encode();
    }

    @PluginAction(async = true)
    public ActionResponse chooseFiles(final ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "req invalid args"));
        }

        // Stored in a field because every result path reads it later. A later chooseFiles call
        // replaces it, so results still pending from an earlier call are reported to the newer id.
        mChooseFilesCallbackName = req.callbackId;
        JSONArray sourceTypes = req.args.optJSONArray(PARAM_SOURCE_TYPE);
        if (sourceTypes == null) {
            sourceTypes = new JSONArray();
            sourceTypes.put(SOURCE_TYPE_ALBUM);
            sourceTypes.put(SOURCE_TYPE_CAMERA);
            sourceTypes.put(SOURCE_TYPE_FILE);
        }

        // An explicitly empty array is rejected. An array with only unknown values passes here but
        // yields no items and is rejected below.
        if (sourceTypes.length() <= 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "sourceType invalid"));
        }

        // Two or more labels show a chooser dialog, exactly one goes straight to that source, and
        // both run on the UI thread because they open dialogs or activities.
        final CharSequence[] items = getChooseSourceTypeItems(sourceTypes);
        if (items != null && items.length > 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showItemSelectDialog(items, req.args);
                }
            });
        } else if (items != null && items.length == 1) {
            final String name = items[0].toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleSingleItem(req.args, name);
                }
            });
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "sourceType invalid"));
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Maps each known source type to its localized label in request order and skips unknown
     * values, so ["camera", "video"] yields a single camera label. Repeated types produce repeated
     * labels. JSON null entries become the string "null" and are skipped.
     */
    private CharSequence[] getChooseSourceTypeItems(JSONArray sourceTypes) {
        if (sourceTypes == null || sourceTypes.length() <= 0) {
            return null;
        }
        List<CharSequence> items = new ArrayList<CharSequence>();
        for (int i = 0; i < sourceTypes.length(); ++i) {
            String type = sourceTypes.opt(i).toString();

            switch (type) {
                case SOURCE_TYPE_ALBUM:
                    items.add(getContext().getString(R.string.attach_image));
                    break;
                case SOURCE_TYPE_CAMERA:
                    items.add(getContext().getString(R.string.attach_camera));
                    break;
                case SOURCE_TYPE_FILE:
                    items.add(getContext().getString(R.string.attach_file));
                    break;
            }
        }
        return items.toArray(new CharSequence[items.size()]);
    }

    private void showItemSelectDialog(final CharSequence[] items, final JSONObject args) {
        // The chooser is cancelable; the clicked label is mapped back to a source by
        // handleSingleItem before the dialog is dismissed.
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String name = items[i].toString();
                handleSingleItem(args, name);

                if (builder != null) {
                    builder.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Selection is carried by the label text, which is compared back against the same string
     * resources. Nothing happens unless the plugin's context is an Activity, because every source
     * is opened from one.
     */
    private void handleSingleItem(JSONObject args, String name) {
        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }

        if (getContext().getString(R.string.attach_image).equals(name)) {
            nav2Album((Activity)getContext(), args);
        } else if (getContext().getString(R.string.attach_camera).equals(name)) {
            nav2Camera((Activity)getContext(), args);
        } else if (getContext().getString(R.string.attach_file).equals(name)) {
            nav2File((Activity)getContext(), args);
        }
    }

    private void nav2Album(Activity context, JSONObject args) {
        // optInt returns 0 when count is absent, and the bundle below raises any count of 0 or
        // less to 1.
        int count = args.optInt("count");
        JSONArray mediaTypeArray = args.optJSONArray(PARAM_MEDIA_TYPE);
        if (mediaTypeArray == null) {
            mediaTypeArray = new JSONArray();
        }
        if (mediaTypeArray.length() <= 0) {
            mediaTypeArray.put(MEDIA_TYPE_IMAGE);
            mediaTypeArray.put(MEDIA_TYPE_VIDEO);
        }

        // Only exact "image" and "video" strings set these flags. If the array holds only other
        // values, neither is set and the album opens with just the count.
        boolean hasVideo = false;
        boolean hasImage = false;
        for (int i = 0; i < mediaTypeArray.length(); ++i) {
            String type = mediaTypeArray.opt(i).toString();
            switch (type) {
                case MEDIA_TYPE_IMAGE:
                    hasImage = true;
                    break;
                case MEDIA_TYPE_VIDEO:
                    hasVideo = true;
                    break;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("album_choose_num", count > 0 ? count : 1);

        // Example: mediaType ["video"] with videoParam {maxDuration: 30, covered: true} gives
        // album_mode 2 with function buttons and the original-picture option hidden, video
        // compression on, a 30-second limit and mShowVideoCover true.
        if (hasVideo) {
            if (!hasImage) {// video only
                bundle.putInt("album_mode", 2);
                bundle.putBoolean("album_hide_function_button", true);
                bundle.putBoolean("allow_check_origin_origin_picture", false);
            }
            bundle.putBoolean("video_compress", true);
            bundle.putBoolean("album_show_video", true);
            bundle.putSerializable("video_compress_worker", new DefaultVideoCompressWorker());

            // Reset on every call so a covered flag from an earlier request does not carry over;
            // handleAlbumResult reads it when building results.
            mShowVideoCover = false;
            JSONObject videoParam = args.optJSONObject("videoParam");
            long maxDuration = DEFAULT_VIDEO_MAX_DURATION;
            if (videoParam != null) {
                maxDuration = videoParam.optLong("maxDuration", DEFAULT_VIDEO_MAX_DURATION);
                mShowVideoCover = videoParam.optBoolean("covered");
            }
            bundle.putLong("video_duration_limit", maxDuration);
        }

        // The album reports back through local broadcasts, which mChooseFileReceiver handles.
        MainModuleInterface.getInterfaceImpl().nav2AlbumPage(context, AppContextHolder.getInstance().getContext().getPackageName(), bundle);
    }

    /**
     * Parses mediaType the same way as nav2Album. Video recording is chosen only when video is
     * requested without image, and every other combination takes a photo. On Android M and later
     * the camera opens only from the grant callback after camera and storage permissions are
     * granted.
     */
    private void nav2Camera(final Activity context, final JSONObject args) {
        JSONArray mediaTypeArray = args.optJSONArray(PARAM_MEDIA_TYPE);
        if (mediaTypeArray == null) {
            mediaTypeArray = new JSONArray();
        }
        if (mediaTypeArray.length() <= 0) {
            mediaTypeArray.put(MEDIA_TYPE_IMAGE);
            mediaTypeArray.put(MEDIA_TYPE_VIDEO);
        }

        boolean hasVideo = false;
        boolean hasImage = false;
        for (int i = 0; i < mediaTypeArray.length(); ++i) {
            String type = mediaTypeArray.opt(i).toString();
            switch (type) {
                case MEDIA_TYPE_IMAGE:
                    hasImage = true;
                    break;
                case MEDIA_TYPE_VIDEO:
                    hasVideo = true;
                    break;
            }
        }

        // Same 60 seconds as DEFAULT_VIDEO_MAX_DURATION, but held as an int because the recorder
        // takes an int limit; a requested maxDuration is narrowed with a cast.
        int maxDuration = 60;
        if (hasVideo) {
            mShowVideoCover = false;
            JSONObject videoParam = args.optJSONObject("videoParam");
            if (videoParam != null) {
                maxDuration = (int)videoParam.optLong("maxDuration", DEFAULT_VIDEO_MAX_DURATION);
                mShowVideoCover = videoParam.optBoolean("covered");
            }
        }

        // Example: ["image", "video"] makes isOnlyVideo false and opens a photo camera, while
        // ["video"] alone starts video recording.
        final boolean isOnlyVideo = hasVideo && !hasImage;
        final int finalMaxDuration = maxDuration;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestPermissions((Activity)getContext(), PERMISSION_REQUEST_CODE,
                        new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionResultListener() {
                            @Override
                            public void grant() {
                                nav2CameraInternal(context, isOnlyVideo, finalMaxDuration);
                            }
                        });
        } else {
            nav2CameraInternal(context, isOnlyVideo, maxDuration);
        }
    }

    /**
     * Recording takes its limit in milliseconds, so 15 seconds becomes 15000, and an unsupported
     * recorder fails with code 1. For photos, mCaptureUri is cleared when the in-app camera is
     * used, so onActivityResult reads the path from the intent; with the system camera the
     * returned Uri is kept for that step.
     */
    private void nav2CameraInternal(Activity context, boolean isVideoMode, int maxDuration) {
        if (isVideoMode) {// video only
            if (IMInterface.getInterfaceImpl().isVideoRecordingSupport()) {
                IMInterface.getInterfaceImpl().startVideoRecording(context, RECORD_VIDEO_REQUEST_CODE, maxDuration * 1000);
            } else {
                fail(buildErrorResult(1, "video record not support"), mChooseFilesCallbackName);
            }
        } else {
            if (RuntimeUtil.isTakePictureOptEnable()) {
                CameraUtil.openDDCamera(context, CAMERA_REQUEST_CODE, false);
                mCaptureUri = null;
            } else {
                mCaptureUri = CameraUtil.openSystemCamera(context, CAMERA_REQUEST_CODE, false);
            }
        }
    }

    private void nav2File(Activity context, JSONObject args) {
        // Unlike nav2Album, the count is passed through unclamped, so an absent count reaches the
        // file page as 0.
        int count = args.optInt("count");
        MainModuleInterface.getInterfaceImpl().nav2FilePage(context, AppContextHolder.getInstance().getContext().getPackageName(), null, count);
    }

    private void registerChooseFileReceiver()  {
        // Registration is skipped while a chooseFiles callback id is already set; when onCreate
        // calls it, the field has not been assigned yet.
        if (mChooseFilesCallbackName != null) {
            return;
        }

        // Dispatches on three local actions: album results are unpacked on a worker thread, album
        // cancellation fails at once with ERR_ALBUM_CANCEL, and file-picker URIs are read here and
        // then processed on a worker thread.
        mChooseFileReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                final String action = intent.getAction();
                if (TextUtils.equals(action, "com.workapp.choose.pictire.from.album")) {
                    ActivityUtils.newThread(TAG).start(new Runnable() {
                        @Override
                        public void run() {
                            Bundle returnInfo = intent.getExtras();
                            if (returnInfo == null) {
                                fail(buildErrorResult(3, "album result empty"), mChooseFilesCallbackName);
                                return;
                            }

                            // The catch takes any Throwable, including a failed cast of the
                            // serialized list, and turns it into a failure for the pending call.
                            try {
                                ArrayList<PhotoPickResult> results =
                                        (ArrayList<PhotoPickResult>)returnInfo.getSerializable("com.workapp.choose.pictire.from.album.results");
                                boolean shouldSendOrigin = returnInfo.getBoolean("send_origin_picture", false);
                                handleAlbumResult(results, shouldSendOrigin);
                            } catch (Throwable e) {
                                RuntimeTrace.trace("lightapp", "mChooseFileReceiver", StringUtils2.concat(new String[]{"err:", e.getMessage()}));
                                fail(buildErrorResult(3, "album result process error"), mChooseFilesCallbackName);
                            }
                        }
                    });
                } else if (TextUtils.equals(action, "com.workapp.choose.picture.from.album.cancel")) {
                    fail(buildErrorResult(ERR_ALBUM_CANCEL, "album choose canceled"), mChooseFilesCallbackName);
                } else if (TextUtils.equals(action, "com.workapp.choose.file.from.picker")) {
                    Bundle bundle = intent.getExtras();
                    final ArrayList<Uri> fileUris = bundle.getParcelableArrayList("choose_files_uris");

                    ActivityUtils.newThread(TAG).start(new Runnable() {
                        @Override
                        public void run() {
                            handleFileResult(fileUris);
                        }
                    });
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.pictire.from.album");
        filter.addAction("com.workapp.choose.picture.from.album.cancel");
        filter.addAction("com.workapp.choose.file.from.picker");

        // LocalBroadcastManager on the application context delivers only broadcasts sent within
        // this process.
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(mChooseFileReceiver, filter);
    }

    private void unregisterChooseFileReceiver() {
        // The null check and reset make repeated unregistering harmless.
        if (mChooseFileReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(mChooseFileReceiver);
            mChooseFileReceiver = null;
        }
    }

    /**
     * Produces one JSON object per non-null pick with virtual path, name, size and type, plus
     * duration (seconds), width and height for videos. Any JSON or missing-file error aborts the
     * whole result with one failure. A list holding only nulls passes the emptiness check and is
     * reported as an empty OK array.
     */
    private void handleAlbumResult(List<PhotoPickResult> results, boolean shouldSendOrigin) {
        if (results == null || results.size() <= 0) {
            fail(buildErrorResult(3, "album result empty"), mChooseFilesCallbackName);
            return;
        }

        JSONArray array = new JSONArray();
        for (PhotoPickResult result : results) {
            if (result == null) {
                continue;
            }
            JSONObject object = new JSONObject();
            try {
                // Uncompressed picks always count as originals; compressed picks follow the user's
                // send-original choice. Example: isCompressed true and shouldSendOrigin false give
                // isOrigin false, so with the gray feature on the compressed url is registered and
                // isOrigin false is reported.
                boolean isOrigin = result.isCompressed ? shouldSendOrigin : true;
                if (GrayUtil.isFeatureOn(GrayUtil.FIX_MEDIA_CHOOSE_IMAGE_ORIGIN_LOSE)) {
                    object.put(FILE_PATH, transRealPath2FakePath(isOrigin ? result.originUrl : result.url, transferFileTypeFromAlbumType(result.type)));
                    object.put("isOrigin", isOrigin);
                } else {
                    // With the gray feature off, the original file is always registered and no
                    // isOrigin key is written.
                    object.put(FILE_PATH, transRealPath2FakePath(result.originUrl, transferFileTypeFromAlbumType(result.type)));
                }
                // The picker's own file name is used only when that gray check passes and the name
                // is non-empty; otherwise the name comes from originUrl.
                if (GrayUtil.fixAlbumChooseFileNameMissing() && !TextUtils.isEmpty(result.fileName)) {
                    object.put("name", result.fileName);
                } else {
                    object.put("name", FileExtensionParser.getFileName(result.originUrl));
                }
                // Size is always measured on originUrl, even when the compressed url was
                // registered above.
                object.put("size", CacheDirProvider.getFileSize(new File(result.originUrl)));

                // Album type 1 is treated as video, matching transferFileTypeFromAlbumType.
                if (result.type == 1) {
                    object.put("type", MEDIA_TYPE_VIDEO);
                    if (result.extension instanceof VideoInfo) {
                        VideoInfo info = (VideoInfo) result.extension;
                        // A cover is added only when the request asked for one and the cover file
                        // exists on disk.
                        if (mShowVideoCover && !TextUtils.isEmpty(info.picUrl) && FileUtils.isExist(info.picUrl)) {
                            object.put("coverPath", transRealPath2FakePath(info.picUrl, FileType.IMAGE));
                        }
                        object.put("duration", info.duration);
                        object.put("width", info.width);
                        object.put("height", info.height);
                    } else {
                        // Without VideoInfo, metadata is read directly, and missing values stay 0.
                        // The retriever reports duration as milliseconds text, so "12500" becomes
                        // 12 seconds, and the dimensions come from a decoded frame.
                        long duration = 0;
                        int width = 0;
                        int height = 0;
                        if (CompatFlags.shouldUseVideoHelper()) {
                            VideoInfo info = VideoHelper.readVideoInfo(result.originUrl);
                            if (info != null) {
                                duration = info.duration;
                                width = info.width;
                                height = info.height;
                            }
                        } else {
                            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(result.originUrl);
                                duration = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong( retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)));
                                android.graphics.Bitmap bitmap = retriever.getFrameAtTime();
                                if (bitmap != null) {
                                    width = bitmap.getWidth();
                                    height = bitmap.getHeight();
                                }
                            } finally {
                                try {
                                    retriever.release();
                                } catch (Exception releaseError) {
                                    RuntimeTrace.trace("lightapp", "handleAlbumResult", StringUtils2.concat(new String[]{"release err:", releaseError.getMessage()}));
                                }
                            }
                        }
                        object.put("duration", duration);
                        object.put("width", width);
                        object.put("height", height);
                    }
                } else {
                    object.put("type", MEDIA_TYPE_IMAGE);
                }
            } catch (JSONException e) {
                RuntimeTrace.trace("lightapp", "handleAlbumResult", StringUtils2.concat(new String[]{"err:", e.getMessage()}));
                fail(buildErrorResult(3, "album result process error"), mChooseFilesCallbackName);
                return;
            } catch (FileNotFoundException e) {
                RuntimeTrace.trace("lightapp", "handleAlbumResult", StringUtils2.concat(new String[]{"err:", e.getMessage()}));
                fail(buildErrorResult(3, "album result process error"), mChooseFilesCallbackName);
                return;
            }
            array.put(object);

        }

        callback(new ActionResponse(ActionResponse.Status.OK, array), mChooseFilesCallbackName);
    }

    /**
     * Album type 1 registers as VIDEO; every other value, including unknown ones, registers as
     * IMAGE.
     */
    private FileType transferFileTypeFromAlbumType(int type) {
        if (type == 1) {
            return FileType.VIDEO;
        }
        return FileType.IMAGE;
    }

    /**
     * Reports a single-element array for the captured photo; a missing file or JSON error fails
     * the pending call instead.
     */
    private void handleCameraResult(String imagePath) {
        JSONArray array = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("type", MEDIA_TYPE_IMAGE);
            object.put(FILE_PATH, transRealPath2FakePath(imagePath, FileType.IMAGE));
            object.put("name", FileExtensionParser.getFileName(imagePath));
            object.put("size", CacheDirProvider.getFileSize(new File(imagePath)));

            array.put(object);
        } catch (JSONException e) {
            RuntimeTrace.trace("lightapp", "handleCameraResult", StringUtils2.concat(new String[]{"err:", e.getMessage()}));
            fail(buildErrorResult(3, "camera result process error"), mChooseFilesCallbackName);
            return;
        } catch (FileNotFoundException e) {
            RuntimeTrace.trace("lightapp", "handleCameraResult", StringUtils2.concat(new String[]{"err:", e.getMessage()}));
            fail(buildErrorResult(3, "camera result process error"), mChooseFilesCallbackName);
            return;
        }

        callback(new ActionResponse(ActionResponse.Status.OK, array), mChooseFilesCallbackName);
    }

    /**
     * Turns the recorder's extras into one video entry. Duration arrives in milliseconds and is
     * truncated to whole seconds, so 61999 becomes 61. A cover is added only when requested and
     * present.
     */
    private void handleVideoRecordResult(Bundle returnInfo)  {
        VideoRecordResult result = IMInterface.getInterfaceImpl().bundle2VideoRecordResult(returnInfo);
        if (result == null) {
            fail(buildErrorResult(3, "video record result empty"), mChooseFilesCallbackName);
            return;
        }

        JSONArray array = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("type", MEDIA_TYPE_VIDEO);
            object.put(FILE_PATH, transRealPath2FakePath(result.filePath, FileType.VIDEO));
            object.put("name", FileExtensionParser.getFileName(result.filePath));
            object.put("size", CacheDirProvider.getFileSize(new File(result.filePath)));
            object.put("duration", TimeUnit.MILLISECONDS.toSeconds(result.duration));
            object.put("width", result.width);
            object.put("height", result.height);
            if (mShowVideoCover) {
                if (!TextUtils.isEmpty(result.coverPath)) {
                    object.put("coverPath", transRealPath2FakePath(result.coverPath, FileType.IMAGE));
                }
            }
            array.put(object);
        } catch (JSONException e) {
            RuntimeTrace.trace("lightapp", "handleVideoRecordResult", StringUtils2.concat(new String[]{"err:", e.getMessage()}));
            fail(buildErrorResult(3, "video record result process error"), mChooseFilesCallbackName);
            return;
        } catch (FileNotFoundException e) {
            RuntimeTrace.trace("lightapp", "handleVideoRecordResult", StringUtils2.concat(new String[]{"err:", e.getMessage()}));
            fail(buildErrorResult(3, "video record result process error"), mChooseFilesCallbackName);
            return;
        }

        callback(new ActionResponse(ActionResponse.Status.OK, array), mChooseFilesCallbackName);
    }

    private String getPathFromUri(Uri uri) {
        if (uri == null) {
            return "";
        }

        if (GrayUtil.isFeatureOn(GrayUtil.FIX_24207090)) {
            return uri.toString();
        } else {
            return uri.getPath();
        }
    }

    /**
     * URIs that are null or resolve to an empty path are skipped silently, while a registration or
     * JSON error aborts the whole result. The resolver is chosen by
     * ActivityUtils.isUriResolveEnabled.
     */
    private void handleFileResult(ArrayList<Uri> fileUris) {
        if (fileUris == null || fileUris.size() <= 0) {
            fail(buildErrorResult(3, "file result empty"), mChooseFilesCallbackName);
            return;
        }

        JSONArray array = new JSONArray();
        for (Uri uri : fileUris) {
            if (uri == null) {
                continue;
            }
            String filePath = null;
            if (ActivityUtils.isUriResolveEnabled()) {
                filePath = UriPathResolver.resolvePath(uri);
            } else {
                filePath = getPathFromUri(uri);
            }
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("type", SOURCE_TYPE_FILE);
                object.put(FILE_PATH, transRealPath2FakePath(filePath, FileType.FILE));
                object.put("name", FileExtensionParser.getFileName(filePath));
                object.put("size", CacheDirProvider.getFileSize(new File(filePath)));
            } catch (JSONException e) {
                RuntimeTrace.trace("lightapp", "handleFileResult", StringUtils2.concat(new String[]{"err:", e.getMessage()}));
                fail(buildErrorResult(3, "file result process error"), mChooseFilesCallbackName);
                return;
            } catch (FileNotFoundException e) {
                RuntimeTrace.trace("lightapp", "handleFileResult", StringUtils2.concat(new String[]{"err:", e.getMessage()}));
                fail(buildErrorResult(3, "file result process error"), mChooseFilesCallbackName);
                return;
            }
            array.put(object);
        }

        callback(new ActionResponse(ActionResponse.Status.OK, array), mChooseFilesCallbackName);
    }

    /**
     * Registers the real path with LocalResManager under the given type and returns its virtual
     * URL. A FileNotFoundException from addRes propagates to each caller, which turns it into a
     * failure for the pending call.
     */
    private String transRealPath2FakePath(String realPath, FileType type) throws FileNotFoundException {
        LocalResManager resMgr = LocalResManager.getInstance();
        LocalResModel model = resMgr.addRes(realPath, type);
        return resMgr.localResModelToUrl(model);
    }

    /**
     * Callback id of the most recent chooseFiles call, read by every result path on UI, worker and
     * broadcast threads.
     */
    private String mChooseFilesCallbackName;
    /**
     * Set from videoParam.covered by nav2Album and nav2Camera and read when building video
     * results; reset to false whenever video is requested.
     */
    private boolean mShowVideoCover = false;
    /**
     * Non-null only between registration in onCreate and unregistration in onDestroy.
     */
    private BroadcastReceiver mChooseFileReceiver;
    /**
     * Capture target returned by the system camera launch, or null when the in-app camera is used;
     * onActivityResult reads its path first.
     */
    private Uri mCaptureUri;
}

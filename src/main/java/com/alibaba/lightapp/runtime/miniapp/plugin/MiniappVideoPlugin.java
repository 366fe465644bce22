/*
 * Implements two bridge actions for mini-app pages: choosing a video by recording or from the
 * album, and saving a video into the device's media library. handleEvent stores the caller's
 * bridge context in mBridgeContext. Every path ends in callbackSuccess or callbackError, which
 * send one reply and clear that field, so any later reply for the same call is dropped. Recording
 * results arrive through an activity-result listener and album picks through a local broadcast.
 * Each listener removes itself and builds its JSON on a background thread. Saving resolves
 * local-resource URLs to cached files or downloads http(s) URLs with OkHttp, then registers the
 * copy with MediaStore, and onRelease cancels whatever is pending.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.video.DefaultVideoCompressWorker;
import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.core.util.FileUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.util.MediaUtil;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;
import dingtalk.alipay.mobile.nebula.activity.H5ActivityResultManager;
import dingtalk.alipay.mobile.nebula.activity.OnH5ActivityResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.CompatFlags;
import taurus.LongParser;
import taurus.StringUtils2;
import taurus.VideoHelper;
import taurus.VideoRecordResult;
import taurus.CacheDirProvider;
import taurus.HttpClientHolder;

/**
 * One instance serves one pending call at a time: the fields below hold that call's reply target,
 * listeners and download, and a new handleEvent overwrites the reply target of any earlier call
 * still in flight.
 */
public class MiniappVideoPlugin extends H5SimplePlugin {
	private static final String TAG = "MiniappVideoPlugin";
    public static final String SAVE_VIDEO = "saveVideoToPhotosAlbum";
    public static final String CHOOSE_VIDEO = "chooseVideo";

    private static final String LOCAL_FILE_PREFIX = "file://";
    /**
     * Recording needs both camera and microphone access, so both are requested together before the
     * recorder is started.
     */
    private static final String[] PERMISSION_VIDEO_RECORD = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int PERMISSION_REQUEST_CODE_VIDEO_RECORD = 0;

    /**
     * Used as the fallback when maxDuration cannot be read; the value is then clamped to the range
     * MIN..MAX, so "120" becomes 60 and "2" becomes 5.
     */
    private static final int DEFAULT_VIDEO_RECORD_MAX_TIME_SECS = 10;
    private static final int MAX_VIDEO_RECORD_TIME_SECS = 60;
    private static final int MIN_VIDEO_RECORD_TIME_SECS = 5;
    /**
     * Lets onGetResult pick the recorder's result out of all activity results routed through
     * H5ActivityResultManager.
     */
    private static final int RECORD_VIDEO_REQUEST_CODE = 1;
    /**
     * These indices match the order getMenus uses for the two-item menu (take video first, album
     * second), which is how a dialog position maps onto the branch in openVideo.
     */
    private static final int RECORD_VIDEO_MENU_ITEM_INDEX = 0;
    private static final int CHOOSE_VIDEO_MENU_ITEM_INDEX = 1;

    /**
     * A local-resource URL must end with this suffix before handleSaveLocalResVideoFile will
     * resolve it.
     */
    private static final String LOCAL_RES_VIDEO_SUFFIX     = ".video";

    /**
     * Extension of every file written by saveLocalVideoFile, and the fallback extension for
     * downloads whose URL has none.
     */
    private static final String SUPPORT_VIDEO_SUFFIX      = "mp4";

    /**
     * Set by onRelease and reset by each handleEvent; the long copy and download steps check it
     * afterwards so a released plugin does not report success.
     */
    private boolean isCanceled = false;
    /**
     * Reply target of the current call; the first callback clears it, so at most one reply is sent
     * per call.
     */
    private H5BridgeContext mBridgeContext;
    /**
     * Non-null only while an album pick is awaited; unRegisterChoosePictureReceiver nulls it so
     * the next pick registers a fresh receiver.
     */
    private BroadcastReceiver mChooseVideoReceiver;
    /**
     * Non-null only while a recording result is awaited, with the same single-registration rule as
     * the receiver above.
     */
    private OnH5ActivityResult mH5ActivityResult;

    /**
     * Pending download, kept so onRelease can cancel it; the OkHttp callbacks clear it as soon as
     * they run.
     */
    private Call mRequestCall;


    /**
     * Registering both action names is what routes those calls to handleEvent.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(CHOOSE_VIDEO);
        filter.addAction(SAVE_VIDEO);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext bridgeContext) {
        if (event == null || bridgeContext == null) {
            return super.handleEvent(event, bridgeContext);
        }
        final Activity activity = event.getActivity();
        JSONObject params = event.getParam();
        if (params == null) {
            return super.handleEvent(event, bridgeContext);
        }
        // Reset before each call, because a cancel flag left over from a released page would
        // otherwise abort this one.
        isCanceled = false;
        mBridgeContext = bridgeContext;
        String action = event.getAction();
        switch (action) {
            case CHOOSE_VIDEO:
                int maxDurationSecs = LongParser.parseIntOrDefault(params.getString("maxDuration"), DEFAULT_VIDEO_RECORD_MAX_TIME_SECS);
                boolean showCover = LongParser.toBoolean(params.getBoolean("covered"));
                boolean allowVideoCompress = SwitchManager.isFeatureOpen("enable_compress_video");
                // Compression is used only when the page asks for it and the feature switch is on;
                // either one being false keeps the original file.
                boolean compressed = LongParser.toBoolean(params.getBoolean("compressed")) && allowVideoCompress;
                if (maxDurationSecs > MAX_VIDEO_RECORD_TIME_SECS) {
                    maxDurationSecs = MAX_VIDEO_RECORD_TIME_SECS;
                } else if (maxDurationSecs < MIN_VIDEO_RECORD_TIME_SECS) {
                    maxDurationSecs = MIN_VIDEO_RECORD_TIME_SECS;
                }
                // 打印 api 调用日志
                MiniLogger.traceApi(TAG, "dd.chooseVideo", "compressed: ", compressed, ", maxDurationSecs: ", maxDurationSecs);
                // A single menu entry skips the dialog: the index is chosen by matching the
                // entry's text, so sourceType ["album"] gives the gallery title and takes the
                // album branch.
                String[] menus = getMenus(params, activity);
                if (menus.length == 1) {
                    if (activity.getString(R.string.dt_lightapp_upload_menu_take_video).equals(menus[0])) { // 只有一种选项
                        openVideo(activity, RECORD_VIDEO_MENU_ITEM_INDEX, menus[0], maxDurationSecs, showCover, compressed);
                    } else {
                        openVideo(activity, CHOOSE_VIDEO_MENU_ITEM_INDEX, menus[0], maxDurationSecs, showCover, compressed);
                    }
                } else {
                    showOpenVideoTypeMenu(activity, menus, maxDurationSecs, showCover, compressed);
                }
                return true;
            case SAVE_VIDEO:
                // An empty or missing filePath is answered at once; the value is trimmed so
                // leading spaces do not defeat the prefix checks in handleSaveVideoToPhotosAlbum.
                String filePath = params.getString("filePath");
                if (TextUtils.isEmpty(filePath)) {
                    callbackError(2, "filePath is empty.");
                    return true;
                }
                final String tempFilePath = filePath.trim();
                // Storage access is requested at runtime only from Android M on; older versions
                // grant it at install, so the save runs straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionHelper.requestPermissions(activity, 0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResultListener() {
                        @Override
                        public void grant() {
                            handleSaveVideoToPhotosAlbum(activity, tempFilePath);
                        }

                        @Override
                        public void onDenied() {
                            if (bridgeContext != null) {
                                bridgeContext.sendError(4, "user not give permissions !");
                            }
                        }
                    });
                } else {
                    handleSaveVideoToPhotosAlbum(activity, tempFilePath);
                }
                return true;
        }
        return super.handleEvent(event, bridgeContext);
    }


    /**
     * Registers an already written file with the MediaStore video collection by its absolute path
     * in the _data column. Returns false for a null context, an empty path, a missing file, or any
     * throwable from the insert, which callers turn into error code 3; a toast is shown only on
     * success.
     */
    private static boolean insertIntoContent(Context context, String videoPath) {
        if (context != null && !TextUtils.isEmpty(videoPath)) {
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                return false;
            }

            try {
                ContentValues values = new ContentValues();
                values.put("_data", videoPath);
                values.put("description", "save video ---");
                values.put("mime_type", "video/mp4");
                // datetaken is stored as epoch milliseconds taken at insert time, not read from
                // the video.
                values.put("datetaken", System.currentTimeMillis());
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                ActivityUtils.showToast(R.string.dt_common_save_success);
                return true;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
        return false;
    }

    @Override
    public void onRelease() {
        isCanceled = true;
        Call requestCall = mRequestCall;
        if (requestCall != null) {
            requestCall.cancel();
            // Only a pending download produces a reply here; album or recorder flows that are
            // still waiting are simply left unanswered.
            callbackError(-1, "user is canceled.");
        }
        unregisterOnActivityResultVideoReceiver();
        unRegisterChoosePictureReceiver();
        super.onRelease();
    }


    /**
     * Fills duration (seconds), width and height into result, leaving zeros when the metadata
     * cannot be read; CompatFlags chooses between MediaMetadataRetriever and VideoHelper as the
     * source.
     */
    private void putVideoInfo(String filePath, JSONObject result) {
        long duration = 0;
        int width = 0;
        int height = 0;

        if (!CompatFlags.shouldUseVideoHelper()) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(filePath);
                String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Missing duration metadata makes Long.parseLong throw, which the catch below
                // absorbs, leaving every value at 0; otherwise milliseconds truncate to whole
                // seconds, so 12999 ms gives 12.
                duration = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(durationStr));
                // Width and height come from a decoded frame, so an undecodable frame reports 0 by
                // 0 even when the duration is known.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
                if (bitmap == null) {
                    width = 0;
                    height = 0;
                } else {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                MiniLogger.traceApi(TAG, "get video info error, filePath =", filePath);
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } else {
            VideoInfo videoInfo = VideoHelper.readVideoInfo(filePath);
            if (videoInfo != null) {
                duration = videoInfo.duration;
                width = videoInfo.width;
                height = videoInfo.height;
            }

        }
        // Flags that duration is in seconds; the recorder path sets the same flag.
        result.put("isSecondDuration", true);
        result.put("duration", duration);
        result.put("width", width);
        result.put("height", height);

    }


    /**
     * Registers the real file with LocalResManager as a VIDEO resource and returns the URL the
     * page uses instead of a filesystem path.
     */
    private String transRealPath2FakePath(String realPath) throws FileNotFoundException {
        LocalResManager localResManager = LocalResManager.getInstance();
        LocalResModel localResModel = localResManager.addRes(realPath, LocalResManager.FileType.VIDEO);
        return localResManager.localResModelToUrl(localResModel);
    }


    /**
     * Same as transRealPath2FakePath but registers an IMAGE resource; used only for cover images.
     */
    private String transImageRealPath2FakePath(String realPath) throws FileNotFoundException {
        LocalResManager localResManager = LocalResManager.getInstance();
        LocalResModel localResModel = localResManager.addRes(realPath, LocalResManager.FileType.IMAGE);
        return localResManager.localResModelToUrl(localResModel);
    }


    /**
     * Exactly one sourceType entry equal to "album" or "camera" yields a one-item menu. Anything
     * else, including a missing array (the null dereference is caught), two entries, an unknown
     * value or a non-string element, yields both items with take-video first, the order the menu
     * index constants rely on.
     */
    private String[] getMenus(JSONObject params, Context context) {
        try {
            JSONArray sourceType = params.getJSONArray("sourceType");
            if (sourceType.size() == 1) {
                String objSourceType = (String) sourceType.get(0);
                if (TextUtils.equals("album", objSourceType)) {
                    return new String[]{context.getString(R.string.h5_gallery_photo)};
                } else if (TextUtils.equals("camera", objSourceType)) {
                    return new String[]{context.getString(R.string.dt_lightapp_upload_menu_take_video)};
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new String[]{context.getString(R.string.dt_lightapp_upload_menu_take_video), context.getString(R.string.h5_gallery_photo)};
    }

    /**
     * The dialog is built on the UI thread because handleEvent may run elsewhere; choosing an item
     * forwards its position as the index, and only a cancel (back or outside tap), not an item
     * tap, sends the error reply.
     */
    private void showOpenVideoTypeMenu(final Activity context, final String[] menus, final int maxDurationSecs, final boolean showCover, final boolean compressed) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
                builder.setItems(menus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openVideo(context, which, menus[which], maxDurationSecs, showCover, compressed);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callbackError(-1, "user cancel.");
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * The recorder opens only when the index is the record index and the title is the take-video
     * text; every other combination opens the album page.
     */
    private void openVideo(final Activity context, final int index, final String title, final int maxDurationSecs, final boolean showCover, final boolean compressed) {
        if (index == RECORD_VIDEO_MENU_ITEM_INDEX
                && TextUtils.equals(title, context.getString(R.string.dt_lightapp_upload_menu_take_video))) {
            PermissionHelper.requestPermissions(context, PERMISSION_REQUEST_CODE_VIDEO_RECORD, PERMISSION_VIDEO_RECORD, new PermissionResultListener() {

                @Override
                public void grant() {
                    // The recorder takes its limit in milliseconds, so the clamped 10 seconds is
                    // passed as 10000.
                    IMInterface.getInterfaceImpl().startVideoRecording(context, RECORD_VIDEO_REQUEST_CODE, maxDurationSecs * 1000);
                    // The listener must exist by the time the recorder's activity result comes
                    // back, since that result is the only path to a reply.
                    registerOnActivityResultReceiver(showCover);
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                    callbackError(4, "permission denied");
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                    callbackError(4, "permission never ask");
                }
            });
        } else {
            Bundle bundle = new Bundle();
            // Options for the album page; mode and flags are passed as given, and the compressed
            // flag is applied afterwards in the receiver, not here.
            bundle.putBoolean("video_compress", true);
            bundle.putBoolean("album_show_video", true);
            bundle.putSerializable("video_compress_worker", new DefaultVideoCompressWorker());
            bundle.putInt("album_mode", 2);
            bundle.putBoolean("album_hide_function_button", true);
            bundle.putBoolean("allow_check_origin_origin_picture", false);
            // Single selection is requested only when this release switch is on; either way the
            // receiver reads only the first picked result.
            if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_4712x_android_enable_album_single")) {
                bundle.putBoolean("album_single", true);
            }
            MainModuleInterface.getInterfaceImpl().nav2AlbumPage(context, context.getPackageName(), bundle);
            // The album page reports back by local broadcast, handled by the receiver registered
            // here.
            registerChoosePictureReceiver(showCover, compressed);
        }

    }


    /**
     * Creates at most one listener; while one is registered a second call reuses it, so the
     * showCover captured by the first registration stays in effect.
     */
    private void registerOnActivityResultReceiver(final boolean showCover) {
        if (mH5ActivityResult == null) {
            mH5ActivityResult = new OnH5ActivityResult() {

                @Override
                public void onGetResult(int requestCode, int resultCode, final Intent data) {
                    // Results with other request codes are ignored and the listener stays
                    // registered.
                    if (requestCode == RECORD_VIDEO_REQUEST_CODE) {
                        // Removed before anything else, so each recording is handled only once.
                        unregisterOnActivityResultVideoReceiver();
                        if (resultCode != Activity.RESULT_OK) {
                            callbackError(-1, "user cancel.");
                            return;
                        }
                        // Path conversion and file-size reads run on a worker thread, not on the
                        // thread delivering the activity result.
                        ActivityUtils.createThread(TAG).start(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = data.getExtras();
                                if (bundle != null) {
                                    VideoRecordResult result = IMInterface.getInterfaceImpl().bundle2VideoRecordResult(bundle);
                                    if (result != null) {
                                        String filePath = result.filePath;
                                        try {
                                            JSONObject value = new JSONObject();
                                            value.put("tempFilePath", transRealPath2FakePath(filePath));
                                            // The recorder reports milliseconds; 9500 becomes 9
                                            // seconds.
                                            value.put("duration", TimeUnit.MILLISECONDS.toSeconds(result.duration));
                                            value.put("isSecondDuration", true);
                                            value.put("size", CacheDirProvider.getFileSize(new File(filePath)));
                                            value.put("height", result.height);
                                            value.put("width", result.width);
                                            // A cover is added only when the page asked for it and
                                            // the recorder produced one.
                                            if (showCover && !TextUtils.isEmpty(result.coverPath)) {
                                                value.put("coverPath", transImageRealPath2FakePath(result.coverPath));
                                            }
                                            callbackSuccess(value);
                                            return;
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                            MiniLogger.traceApi(TAG, "record video file error: " + e.getMessage());
                                        }
                                    }
                                }
                                // Reached when there are no extras, no record result, or the
                                // conversion threw.
                                callbackError(3, "unknown error.");
                            }
                        });

                    }
                }
            };
            H5ActivityResultManager.getInstance().put(mH5ActivityResult);
        }
    }


    /**
     * Registers at most one receiver on the app-context LocalBroadcastManager, so only in-process
     * broadcasts of the two actions below reach it; like the recorder listener, an existing
     * receiver keeps its first showCover and compressed values.
     */
    private void registerChoosePictureReceiver(final boolean showCover, final boolean compressed) {
        if (mChooseVideoReceiver == null) {
            mChooseVideoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, final Intent intent) {
                    String action = intent.getAction();
                    if (TextUtils.equals(action, "com.workapp.choose.pictire.from.album")) {
                        ActivityUtils.createThread(TAG).start(new Runnable() {

                            @Override
                            public void run() {
                                Bundle b = intent.getExtras();
                                if (b != null) {
                                    try {
                                        // Only the first picked result is used; a wrongly typed
                                        // extra throws here and falls through to the error reply.
                                        ArrayList<PhotoPickResult> results = (ArrayList<PhotoPickResult>) b.getSerializable(
                                                "com.workapp.choose.pictire.from.album.results");
                                        if (results != null && results.size() > 0 && results.get(0) != null) {
                                            PhotoPickResult result = results.get(0);
                                            final String videoFilePath = result.originUrl;
                                            // With compression, the compressed path is reported on
                                            // success and the original path on any compression
                                            // error, so a pick still succeeds; progress updates
                                            // are ignored.
                                            if (compressed) {
                                                MediaUtil.compressVideo(videoFilePath, new DataCallback<String>() {

                                                    @Override
                                                    public void onDataReceived(String path) {
                                                        callbackResult(result, path);
                                                    }

                                                    @Override
                                                    public void onException(String code, String message) {
                                                        callbackResult(result, videoFilePath);
                                                    }

                                                    @Override
                                                    public void onProgress(Object data, int progress) {
                                                        return;
                                                    }
                                                });
                                            } else {
                                                callbackResult(result, videoFilePath);
                                            }
                                            // Skips the error reply; on the compression path the
                                            // reply comes later from the callback.
                                            return;
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        MiniLogger.traceApi(TAG, "choose video error: " + e.getMessage());
                                    }
                                }
                                callbackError(3, "unknown error.");
                            }

                            // Reads metadata and size from the file actually returned, compressed
                            // or original, converts its path to a resource URL, and adds a cover
                            // only when requested and the pick carries VideoInfo with a picUrl;
                            // any exception becomes error code 3.
                            private void callbackResult(PhotoPickResult result, String filePath) {
                                try {
                                    JSONObject value = new JSONObject();
                                    putVideoInfo(filePath, value);
                                    value.put("tempFilePath", transRealPath2FakePath(filePath));
                                    value.put("size", CacheDirProvider.getFileSize(new File(filePath)));
                                    if (showCover && result.extension instanceof VideoInfo) {
                                        VideoInfo videoInfo = (VideoInfo) result.extension;
                                        if (!TextUtils.isEmpty(videoInfo.picUrl)) {
                                            value.put("coverPath", transImageRealPath2FakePath(videoInfo.picUrl));
                                        }
                                    }
                                    callbackSuccess(value);
                                } catch (Exception e) {
                                    callbackError(3, "choose video error: " + e.getMessage());
                                }
                            }
                        });

                        // Unregistered right after starting the worker, so a second broadcast is
                        // not handled; the worker keeps its own reference to the intent.
                        unRegisterChoosePictureReceiver();
                    } else if (TextUtils.equals(action, "com.workapp.choose.picture.from.album.cancel")) {
                        callbackError(-1, "user cancel.");
                        unRegisterChoosePictureReceiver();
                    }
                }
            };
            // Both actions are needed: the pick action carries results, and the cancel action is
            // the only other way this receiver is removed.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.choose.pictire.from.album");
            filter.addAction("com.workapp.choose.picture.from.album.cancel");
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getAppContext()).registerReceiver(mChooseVideoReceiver, filter);
        }
    }

    /**
     * Safe to call repeatedly; nulling the field lets the next pick register again.
     */
    private void unRegisterChoosePictureReceiver() {
        if (mChooseVideoReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getAppContext()).unregisterReceiver(mChooseVideoReceiver);
            mChooseVideoReceiver = null;
        }
    }

    /**
     * Safe to call repeatedly; nulling the field lets the next recording register again.
     */
    private void unregisterOnActivityResultVideoReceiver() {
        if (mH5ActivityResult != null) {
            H5ActivityResultManager.getInstance().remove(mH5ActivityResult);
            mH5ActivityResult = null;
        }
    }


    /**
     * 保存视频
     */
    private void handleSaveVideoToPhotosAlbum(final Activity activity, final String filePath) {
        RuntimeTrace.trace(TAG, "handleSaveVideoToPhotosAlbum filePath=" + filePath);
        if (filePath.startsWith(LOCAL_FILE_PREFIX)) {
            callbackError(1, "not support file:/// protocol.");
        } else if (LocalResManager.isLocalResUrl(filePath)) {
            handleSaveLocalResVideoFile(activity, filePath);
        } else {
            handleHttpVideoUrl(activity, filePath);
        }
    }

    private void handleSaveLocalVideoFile(final Activity activity, final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            callbackError(2, "filePath is empty.");
            return;
        }
        if (!new File(filePath).exists()) {
            callbackError(2, filePath + " is not exists.");
            return;
        }
        if (!filePath.endsWith(".mp4")) {
            callbackError(2, "filePath only support .mp4 video.");
            return;
        }
        ActivityUtils.createThread(TAG).start(new Runnable() {

            @Override
            public void run() {
                saveLocalVideoFile(activity, filePath);
            }
        });
    }

    /**
     * Copies the file into the primary save directory under a timestamp name, retrying once in the
     * DCIM directory when that switch is on. With two tries, a primary failure moves to DCIM; if
     * that also fails, tryCount reaches 3, the loop ends, and the error names the DCIM path.
     * Callers run it on a worker thread.
     */
    private void saveLocalVideoFile(final Activity activity, final String filePath) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
            String time = dateFormat.format(new Date(System.currentTimeMillis()));
            File destFile = new File(CacheDirProvider.getPrimarySaveDir(activity), StringUtils2.concat(new String[]{time, ".", SUPPORT_VIDEO_SUFFIX})); // 先尝试默认目录保存，失败且开关打开时再尝试 DCIM 目录
            boolean copySuccess = false;
            int maxTryCount = SwitchManager.isSaveMediaToDCIMOpt() ? 2 : 1;
            int tryCount = 1;

            while (!copySuccess && tryCount <= maxTryCount) {
                if (tryCount > 1) {
                    destFile = new File(CacheDirProvider.getDcimSaveDir(activity), StringUtils2.concat(new String[]{time, ".", SUPPORT_VIDEO_SUFFIX}));
                }
                copySuccess = FileUtils.copyFile(new File(filePath), destFile);
                if (!copySuccess) {
                    tryCount++;
                }
            }

            // Checked after the copy, which may be slow, so a released page gets a cancel reply
            // and no media insert happens.
            if (isCanceled) {
                callbackError(-1, "user is canceled.");
                return;
            }

            final String videoPath = destFile.getAbsolutePath();
            if (copySuccess) {
                boolean suc = insertIntoContent(activity, videoPath);
                if (suc) {
                    RuntimeTrace.trace(TAG, "saveLocalVideoFile success. videoPath:" + videoPath);
                    callbackSuccess();
                } else {
                    callbackError(3, "insert into album error videoPath:" + videoPath);
                }
            } else {
                callbackError(3, "copy video file error origin file path:" + filePath + "copy to:" + videoPath);
            }
        } catch (Throwable throwable) {
            // Any throwable, including from directory lookup, becomes error code 3 rather than
            // escaping the worker thread.
            callbackError(3, "save video error: " + throwable.getMessage());
        }
    }

    /**
     * Checks the suffix on the URL, then on a worker thread maps it to a local id and model. The
     * model must exist, have a file path, and be typed as VIDEO; otherwise error code 3 is sent.
     * The cached file it points to is then copied like any local video.
     */
    private void handleSaveLocalResVideoFile(final Activity activity, final String filePath) {

        if (!filePath.endsWith(LOCAL_RES_VIDEO_SUFFIX)) {
            callbackError(2, "video only support " + LOCAL_RES_VIDEO_SUFFIX + " suffix.");
            return;
        }
        ActivityUtils.createThread(TAG).start(new Runnable() {

            @Override
            public void run() {
                LocalResManager localResManager = LocalResManager.getInstance();
                String localId = LocalResManager.urlToLocalId(filePath);
                LocalResModel localResModel = localResManager.getRes(localId);
                if (localResModel == null || localResModel.filePath == null
                        || !TextUtils.equals(localResModel.fileType, LocalResManager.FileType.VIDEO.getExtName())) {
                    callbackError(3, "res not exits.  res=" + localResModel);
                    return;
                }
                String cacheFilePath = localResModel.filePath;
                saveLocalVideoFile(activity, cacheFilePath);
            }
        });

    }

    /**
     * Requires a connection and an http or https URL before enqueuing, so these two failures are
     * answered immediately with codes 22 and 2; OkHttp runs the callbacks below on its own
     * threads, which is where the body is written.
     */
    private void handleHttpVideoUrl(final Activity activity, final String filePath) {
        if (!ActivityUtils.isNetworkConnected(activity)) {
            callbackError(22, "network not connected.");
            return;
        }

        if (!filePath.startsWith("http://") && !filePath.startsWith("https://")) {
            callbackError(2, "url not start with http or https");
            return;
        }

        Request request = new Request.Builder().url(filePath).build();
        final String url = filePath;
        // Stored before enqueue so onRelease can cancel the call while it is in flight.
        mRequestCall = HttpClientHolder.getInstance().getOkHttpClient().newCall(request);
        mRequestCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                RuntimeTrace.trace(TAG, "handleHttpVideoUrl-onFailure E=" + Log.getStackTraceString(e));
                // Cleared first, so a later onRelease neither cancels a finished call nor sends a
                // second reply.
                mRequestCall = null;
                if ((call != null && call.isCanceled()) || isCanceled) {
                    callbackError(-1, "user is canceled.");
                } else {
                    callbackError(23, "http client onFailure io exception.");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                RuntimeTrace.trace(TAG, "handleHttpVideoUrl-onResponse. isSuccessful=" + response.isSuccessful());
                mRequestCall = null;
                if ((call != null && call.isCanceled()) || isCanceled) {
                    if (response != null) {
                        response.close();
                    }
                    callbackError(-1, "user is canceled.");
                } else if (response != null && response.body() != null) {
                    String contentType = response.header("Content-Type");
                    // A missing Content-Type is accepted; otherwise it must start with "video/",
                    // so "video/mp4" is saved and "text/html" gets error code 2.
                    if (TextUtils.isEmpty(contentType) || contentType.startsWith("video/")) {
                        String mimeFileType = getMineType(url);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                        String time = dateFormat.format(new Date(System.currentTimeMillis()));
                        // The file extension comes from the URL, not from the Content-Type header.
                        File destFile = new File(CacheDirProvider.getPrimarySaveDir(activity), StringUtils2.concat(new String[]{time, ".", mimeFileType}));
                        String videoPath = destFile.getAbsolutePath();
                        boolean success = FileUtil.write2File(response.body().byteStream(), destFile);
                        response.close();
                        // Checked again after the body is written, since a release during a long
                        // download must not lead to a MediaStore insert.
                        if ((call != null && call.isCanceled()) || isCanceled) {
                            callbackError(-1, "user is canceled.");
                            return;
                        }
                        if (success) {
                            boolean suc = insertIntoContent(activity, videoPath);
                            if (suc) {
                                RuntimeTrace.trace(TAG, "handleHttpVideoUrl-save video success. videoPath:" + videoPath);
                                callbackSuccess();
                            } else {
                                callbackError(3, "insert into album error");
                            }
                        } else {
                            callbackError(3, "write file failed." + videoPath);
                        }
                    } else {
                        response.close();
                        callbackError(2, "param is invalid. not video.");
                    }
                } else {
                    callbackError(3, "response is null.");
                }
            }
        });
    }

    /**
     * Returns a file extension, not a MIME type: a URL whose path ends in clip.mov gives "mov",
     * and a URL with no extension, or one not starting with "http", gives "mp4".
     */
    private String getMineType(String url) {
        String fileType = "";
        if (url.startsWith("http")) {
            fileType = MimeTypeMap.getFileExtensionFromUrl(url);
        }
        if (TextUtils.isEmpty(fileType)) {
            return SUPPORT_VIDEO_SUFFIX;
        }
        return fileType;
    }

    private void callbackSuccess() {
        // A null result makes callbackSuccess send a plain success instead of a result object.
        callbackSuccess(null);
    }

    private void callbackSuccess(JSONObject result) {
        // Reads the field once into a local, sends a result object when given one or a plain
        // success otherwise, then clears the field so later replies for this call are dropped.
        H5BridgeContext bridgeContext = mBridgeContext;
        if (bridgeContext != null) {
            if (result != null) {
                bridgeContext.sendBridgeResult(result);
            } else {
                bridgeContext.sendSuccess();
            }
            mBridgeContext = null;
        }
    }

    private void callbackError(int code, String errorMessage) {
        // Error replies always carry error, success=false and errorMessage; if the call was
        // already answered or released, nothing is sent and nothing is traced.
        JSONObject result = new JSONObject();
        result.put("error", code);
        result.put("success", false);
        result.put("errorMessage", errorMessage);
        H5BridgeContext bridgeContext = mBridgeContext;
        if (bridgeContext != null) {
            bridgeContext.sendBridgeResult(result);
            mBridgeContext = null;
            RuntimeTrace.trace(TAG, "callbackError " + result.toJSONString());
        }
    }

}

/*
 * Connects a web page's file-input requests to the host app's camera, album, file and video
 * pickers, and returns the chosen items to the WebView through a stored ValueCallback. The page
 * first registers a callback with onShowFileChooser (array form) or updateFileChooser (single
 * form). Either one answers any callback of its own form that is still pending with Uri.EMPTY and
 * clears the other form, so at most one is held. The caller then opens the camera or shows the
 * choose dialog. Camera and video results come back through onActivityResult. Album and file picks
 * come back as local broadcasts to a receiver that is registered in onCreate and removed in
 * onDestroy. Each path delivers a value and then clears both callbacks.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.video.DefaultVideoCompressWorker;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.CameraUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.wukong.Callback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.CacheDirProvider;

/**
 * Lifecycle-bound delegate: onCreate and onDestroy must both be forwarded, and activity results
 * must be routed through handleActivityResult, or the pending callbacks never receive their
 * answers.
 */
public class FileChooserDelegate extends RuntimeActivityDelegate {
    private static final String TAG = FileChooserDelegate.class.getSimpleName();
    /**
     * The same activity given to the superclass; it supplies resources, launches the pickers and
     * is the context for LocalBroadcastManager.
     */
    protected Activity mActivity;

    /**
     * Request codes: 101 goes only to PermissionHelper, while 6 and 2 are the only codes that
     * handleActivityResult accepts.
     */
    private static final int PERMISSION_REQUEST_VIDEO_CODE = 101;
    private static final int OPEN_CAMERA_CODE = 6;
    private static final int TAKE_VIDEO_CODE = 2;

    /**
     * Storage permissions plus CAMERA; used instead of the plain storage set only when a feature
     * switch is on.
     */
    private static final String[] PERMISSION_WRITE_EXTERNAL_STORAGE_WITH_CAMERA_v2 = new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA};
    private static final String[] PERMISSION_WRITE_EXTERNAL_STORAGE = new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Array-form callback; when it is set it takes precedence over mUploadFileCallback in every
     * delivery method.
     */
    protected ValueCallback<Uri[]> mUploadFileChooserCallback;
    protected ValueCallback<Uri> mUploadFileCallback;
    /**
     * Set when a dialog item is tapped so that the dismiss handler can tell a real choice from a
     * plain cancel; handleChooseFileException resets it.
     */
    protected boolean mChooseActionOn = false;

    /**
     * Output Uri returned by the system camera; it stays null when the DD camera is used, so
     * onImageCaptureResult then reads the path from the result intent.
     */
    private Uri mCaptureUri;
    /**
     * Output file Uri given to the recorder by takeVideo; used when the result has no data Uri.
     */
    private static Uri sVideoOutputUri;
    /**
     * Kept in a field so that unregisterChoosePictureReceiver can remove the same instance.
     */
    private BroadcastReceiver mChoosePictureReceiver;

    /**
     * Upper limit on how many items the album page and the file page may return.
     */
    private static final int MAX_CHOOSE_FILE = 9;

    public FileChooserDelegate(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate() {
        // Registering here means picks broadcast while the activity lives reach this delegate;
        // onDestroy must undo it so the broadcast manager stops holding the receiver.
        registerChoosePictureReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterChoosePictureReceiver();
    }

    /**
     * Returns true and handles the result only for the camera and video codes; every other code
     * returns false so the host can handle it itself.
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == OPEN_CAMERA_CODE || requestCode == TAKE_VIDEO_CODE) {
            onActivityResult(requestCode, resultCode, intent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        RuntimeTrace.trace("H5", null, TAG, new Object[]{" onActivityResult requestCode=>", requestCode, " resultCode=>", resultCode, " mUploadFileChooserCallback is null:", mUploadFileChooserCallback == null, " mUploadFileCallback is null:", mUploadFileCallback == null});
        Uri uri = null;
        switch (requestCode) {
            // On RESULT_OK the intent's data Uri is used; a cancel or missing data becomes
            // Uri.EMPTY so the page still gets an answer, e.g. RESULT_CANCELED yields [Uri.EMPTY].
            case TAKE_VIDEO_CODE: {
                if (Activity.RESULT_OK == resultCode) {
                    if (intent != null) {
                        uri = intent.getData();
                    }
                    if (uri == null) {
                        uri = sVideoOutputUri != null ? sVideoOutputUri : Uri.EMPTY;
                    }
                } else {
                    uri = Uri.EMPTY;
                }
                sVideoOutputUri = null;
                Uri[] uris = new Uri[]{uri};
                if (mUploadFileChooserCallback != null) {
                    mUploadFileChooserCallback.onReceiveValue(uris);
                } else if (mUploadFileCallback != null) {
                    mUploadFileCallback.onReceiveValue(uri);
                }

                // Both are cleared so a later result cannot reach a callback that has already been
                // answered.
                mUploadFileChooserCallback = null;
                mUploadFileCallback = null;
                break;
            }
            case OPEN_CAMERA_CODE: {
                onImageCaptureResult(resultCode, intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Single-form registration: a previous single-form callback is answered with Uri.EMPTY before
     * it is replaced, and any array callback is dropped.
     */
    public void updateFileChooser(ValueCallback<Uri> uploadFile) {
        RuntimeTrace.trace("H5", null, TAG, new Object[]{"updateFileChooser uploadFile is null:", uploadFile == null, " mUploadFileCallback is null:", mUploadFileCallback == null});
        if (mUploadFileCallback != null) {
            mUploadFileCallback.onReceiveValue(Uri.EMPTY);
        }
        mUploadFileCallback = uploadFile;
        mUploadFileChooserCallback = null;
    }

    /**
     * Array-form counterpart of updateFileChooser; a prior array callback is answered with
     * [Uri.EMPTY] before it is replaced.
     */
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        RuntimeTrace.trace("H5", null, TAG, new Object[]{"onShowFileChooser uploadFile is null:", filePathCallback == null, " mUploadFileChooserCallback is null:", mUploadFileChooserCallback == null});
        if (mUploadFileChooserCallback != null) {
            Uri[] uris = new Uri[]{Uri.EMPTY};
            mUploadFileChooserCallback.onReceiveValue(uris);
        }
        mUploadFileChooserCallback = filePathCallback;
        mUploadFileCallback = null;
    }

    public void openCamera() {
        RuntimeTrace.trace("H5", null, TAG, new Object[]{"openCamera"});
        if (mActivity != null) {
            // Posted to the UI thread because the camera is launched with startActivityForResult
            // from the activity.
            CallbackUtils.runOnUiThread((new Runnable() {
                public void run() {
                    // The DD camera path clears mCaptureUri, which makes onImageCaptureResult fall
                    // back to CameraUtil.handleDDCameraResult; the system camera path stores the
                    // output Uri it returns.
                    if (RuntimeUtil.isTakePictureOptEnable()) {
                        CameraUtil.openDDCamera(mActivity, OPEN_CAMERA_CODE, false);
                        mCaptureUri = null;
                    } else {
                        mCaptureUri = CameraUtil.openSystemCamera(mActivity, OPEN_CAMERA_CODE, false);
                    }
                }
            }));
        }
    }

    public void showChooseFileDialog(boolean acceptVideo, final boolean acceptImage) {
        RuntimeTrace.trace("H5", null, TAG, new Object[]{"showChooseFileDialog acceptVideo=>", acceptVideo});
        if (mActivity != null) {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(mActivity);
            builder.setTitle(R.string.dt_lightapp_upload_menu_title).setCancelable(true);

            // 决定显示哪些选项
            String[] strArr = null;
            // With video accepted there are three items, and their indices match the branches in
            // onClick: 0 album, 1 device files, 2 record video.
            if (acceptVideo) {
                strArr = new String[3];
                strArr[0] = mActivity.getResources().getString(R.string.dt_lightapp_upload_menu_photo_or_video);
                strArr[1] = mActivity.getResources().getString(R.string.dt_lightapp_upload_menu_device_files);
                strArr[2] = mActivity.getResources().getString(R.string.dt_lightapp_upload_menu_take_video);
            } else {
                // An image-only page gets just the album item, but only when this switch is on.
                if (SwitchManager.isFeatureOpen("ra_6515x_input_image_android") && acceptImage) {
                    strArr = new String[1];
                    strArr[0] = mActivity.getResources().getString(R.string.dt_lightapp_upload_menu_photo_or_video);
                } else {
                    strArr = mActivity.getResources().getStringArray(R.array.alm_cspace_upload_menu);
                }
            }
            if (null != strArr && strArr.length > 0) {
                RuntimeTrace.trace("H5", null, TAG, new Object[]{"showChooseFileDialog array length=>", strArr.length});
                builder.setItems(strArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RuntimeTrace.trace("H5", null, TAG, new Object[]{" onChoose File which=>", which});
                        // Set before navigating so that the dialog's dismissal does not cancel the
                        // pending callback; the real result arrives later by broadcast or activity
                        // result.
                        mChooseActionOn = true;
                        if (0 == which) {
                            // Album options: multi-select up to MAX_CHOOSE_FILE. The completion
                            // action is the one the receiver filters for, so the picked ids come
                            // back to this delegate.
                            Bundle extras = new Bundle();
                            extras.putBoolean("album_single", false);
                            extras.putBoolean("album_need_crop", false);
                            extras.putInt("album_choose_num", MAX_CHOOSE_FILE);
                            extras.putBoolean("album_need_pre_compress", true);
                            extras.putBoolean("send_origin_picture", true);
                            extras.putBoolean("album_need_pre_decode", false);
                            extras.putString("completed_back_to_target_action", "lightapp.runtime.webview.action.CHOOSE_PHOTO");
                            // Shows and compresses videos in the album when this feature is open;
                            // the feature defaults to true.
                            if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_h5_input_file_choose_video", true)) {
                                extras.putBoolean("video_compress", true);
                                extras.putBoolean("album_show_video", true);
                                extras.putSerializable("video_compress_worker", new DefaultVideoCompressWorker());
                            }
                            // When this switch is on, the album mode is narrowed by the accept
                            // flags: video-only and image-only get different modes, while both or
                            // neither leaves the mode unset.
                            if (SwitchManager.isFeatureOpen("ra_6535x_input_choose_android")) {
                                if (acceptVideo && !acceptImage) {
                                    extras.putInt("album_mode", 2);
                                    extras.putBoolean("album_hide_function_button", true);
                                    extras.putBoolean("allow_check_origin_origin_picture", false);
                                } else if (acceptImage && !acceptVideo) {
                                    extras.putInt("album_mode", 0);
                                }
                            }
                            MainModuleInterface.getInterfaceImpl().nav2AlbumPage(mActivity, mActivity.getPackageName(), extras);
                        } else if (1 == which) {
                            // The file page reports back with the CHOOSE_FILE action that the
                            // receiver listens for.
                            MainModuleInterface.getInterfaceImpl().nav2FilePage(mActivity, mActivity.getPackageName(), "lightapp.runtime.webview.action.CHOOSE_FILE", MAX_CHOOSE_FILE);
                        } else if (2 == which) {
                            checkPermission2TakeVideo(mActivity);
                        }
                    }
                });

                builder.setCanceledOnTouchOutside(true);
                builder.show().setCanceledOnTouchOutside(true);
                // Any dismissal goes through handleChooseFileException, which cancels the callback
                // only when no item was chosen.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        handleChooseFileException();
                    }
                });
            }
        }
    }

    /**
     * 视频权限
     */
    public static void checkPermission2TakeVideo(final Activity act) {
        // The base storage permissions, widened to include CAMERA when the v2 switch is on.
        String[] permissionsRequest = PERMISSION_WRITE_EXTERNAL_STORAGE;
        if (SwitchManager.isFeatureOpen("ra_6555x_input_permission_v2_android")) {
            permissionsRequest = PERMISSION_WRITE_EXTERNAL_STORAGE_WITH_CAMERA_v2;
        }
        // If everything is already granted, recording starts at once; otherwise it waits for the
        // permission result.
        if (!PermissionHelper.hasPermissions(act, permissionsRequest)) {
            PermissionHelper.requestPermissions(act, PERMISSION_REQUEST_VIDEO_CODE, permissionsRequest, new PermissionResultListener() {

                @Override
                public void grant() {
                    takeVideo(mActivity);
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                    if (mActivity != null) {
                        try {
                            // After a denial, a plain capture intent is still launched without
                            // EXTRA_OUTPUT; its data Uri is read in onActivityResult under
                            // TAKE_VIDEO_CODE.
                            Intent mediaStoreIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            mActivity.startActivityForResult(mediaStoreIntent, TAKE_VIDEO_CODE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                    if (mActivity != null) {
                        try {
                            Intent mediaStoreIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            mActivity.startActivityForResult(mediaStoreIntent, TAKE_VIDEO_CODE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        } else {
            takeVideo(act);
        }

    }

    public static void takeVideo(Activity act) {
        String videofilepath = "";
        // The file name is the current millisecond time plus ".mp4". It goes in the app's external
        // files directory when the target-30 gray flag is on and that directory exists, otherwise
        // in the external storage root.
        if (GrayUtil.enableTarget30() && null != act && null != act.getExternalFilesDir(null)) {
            videofilepath = DDStringBuilderProxy.getDDStringBuilder().append(act.getExternalFilesDir(null).getPath()).append(File.separator)
                    .append(System.currentTimeMillis()).append(".mp4").toString();
        } else {
            videofilepath = DDStringBuilderProxy.getDDStringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator)
                    .append(System.currentTimeMillis()).append(".mp4").toString();
        }
        if (!TextUtils.isEmpty(videofilepath)) {
            File file = new File(videofilepath);
            // Failures to create the file are only printed; the capture is launched anyway with
            // that path as output.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            Intent mediaStoreIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            Uri uri = Uri.fromFile(file);
            sVideoOutputUri = uri;
            mediaStoreIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? uri : FileProvider.getUriForFile(act, CacheDirProvider.getAuthority(act), file));
            if (act != null) {
                act.startActivityForResult(mediaStoreIntent, TAKE_VIDEO_CODE);
            }
        }
    }

    /**
     * The array starts as [Uri.EMPTY], so a cancel is reported as an empty selection.
     */
    private void onImageCaptureResult(int resultCode, Intent intent) {
        final Uri[] uris = new Uri[]{Uri.EMPTY};

        if (Activity.RESULT_OK == resultCode) {
            String picPath = null;
            // The system camera's stored Uri is preferred; only when it is missing or has no path
            // is the DD camera result taken from the intent.
            if (null != mCaptureUri && !TextUtils.isEmpty(mCaptureUri.getPath())) {
                picPath = mCaptureUri.getPath();
            } else if (RuntimeUtil.isTakePictureOptEnable() && intent != null) {
                picPath = CameraUtil.handleDDCameraResult(intent);
            }
            // With no path the method returns without calling back, so the callback stays pending
            // until the next registration answers it with Uri.EMPTY.
            if (TextUtils.isEmpty(picPath)) {
                RuntimeTrace.trace("H5", null, TAG, new Object[]{"camera return null picPath=>", picPath});
                return;
            }

            // The rotation is corrected first, and the corrected path arrives in onSuccess.
            CameraUtil.handlePictureRotation(picPath, new Callback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        Uri imageUri = getImageContentUri(mActivity, s);
                        // An identity comparison is enough here because getImageContentUri returns
                        // the Uri.EMPTY constant itself when there is no match.
                        if (imageUri == Uri.EMPTY) {
                            imageUri = Uri.parse("file://" + s);
                        }
                        if (imageUri == null) {
                            imageUri = Uri.EMPTY;
                        }
                        uris[0] = imageUri;
                        callbackAndRelease(imageUri, uris);

                    } catch (Exception e) {
                        RuntimeTrace.trace("H5", null, TAG, new Object[]{"handle pic exp=>", e.getMessage()});
                        callbackAndRelease(Uri.EMPTY, new Uri[]{Uri.EMPTY});
                    }
                }

                @Override
                public void onException(String errorCodeId, String errorMessage) {
                    // On a rotation failure the page receives Uri.EMPTY rather than the original
                    // path.
                    RuntimeTrace.trace("H5", null, TAG, new Object[]{"handle pic exp=>", errorCodeId, errorMessage});
                    Uri imageUri = Uri.EMPTY;
                    uris[0] = imageUri;
                    callbackAndRelease(imageUri, uris);
                }

                @Override
                public void onProgress(String progress, int percent) {

                }
            });
        } else {
            // Not RESULT_OK: the initial [Uri.EMPTY] is delivered and both callbacks are released.
            RuntimeTrace.trace("H5", null, TAG, new Object[]{"cancel=>", mUploadFileChooserCallback});
            callbackAndRelease(uris[0], uris);
        }
    }

    /**
     * 打开相册或文件选择器，但是没有选择
     */
    protected void handleChooseFileException() {
        RuntimeTrace.trace("H5", null, TAG, new Object[]{"handleChooseFileException mChooseActionOn=>", mChooseActionOn});
        // A dismissal with no choice cancels the page's request; after a choice the flag is only
        // reset, and the pending callback waits for the picker's result.
        if (!mChooseActionOn) {
            callbackCancelResult();
        } else {
            mChooseActionOn = false;
        }
    }

    /**
     * Looks up the external images table for a row whose DATA column equals the given path, and
     * builds EXTERNAL_CONTENT_URI plus "/" + _ID from the first match. With no match it returns
     * the Uri.EMPTY constant. The cursor is closed on both branches.
     */
    public Uri getImageContentUri(Context context, String fromPath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{fromPath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return Uri.EMPTY;
        }
    }

    private void registerChoosePictureReceiver() {

        mChoosePictureReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The album returns entries as strings, and each one is resolved the same way as a
                // camera photo: a MediaStore Uri if found, else a file Uri.
                if (TextUtils.equals(action, "lightapp.runtime.webview.action.CHOOSE_PHOTO")) {
                    List<String> ids = intent.getStringArrayListExtra("choose_picture_ids");
                    if (ids != null && ids.size() > 0) {
                        // A failed entry becomes Uri.EMPTY instead of being skipped, so the array
                        // keeps one slot per returned id.
                        Uri[] listUri = new Uri[ids.size()];
                        for (int i = 0; i < ids.size(); i++) {
                            try {
                                Uri imageUri = getImageContentUri(mActivity,ids.get(i));
                                if (imageUri == Uri.EMPTY) {
                                    imageUri = Uri.parse("file://" + ids.get(i));
                                }
                                if (imageUri == null) {
                                    imageUri = Uri.EMPTY;
                                }
                                listUri[i] = imageUri;
                            } catch (Exception e) {
                                e.printStackTrace();
                                listUri[i] = Uri.EMPTY;
                            }
                        }
                        // The array callback gets every item; the single-form callback gets only
                        // the first.
                        if (mUploadFileChooserCallback != null) {
                            mUploadFileChooserCallback.onReceiveValue(listUri);
                        } else if (mUploadFileCallback != null) {
                            mUploadFileCallback.onReceiveValue(listUri[0]);
                        }
                    }
                } else if (TextUtils.equals(action, "lightapp.runtime.webview.action.CHOOSE_FILE")) {
                    List<Uri> uris = intent.getExtras().getParcelableArrayList("choose_files_uris");
                    if (uris != null && uris.size() > 0) {
                        Uri[] listUri = new Uri[uris.size()];
                        for (int i = 0; i < uris.size(); i++) {
                            Uri uri = uris.get(i);
                            if (TextUtils.isEmpty(uri.getScheme())) {
                                uri = Uri.parse("file://" + uri);
                            }
                            if (uri == null) {
                                uri = Uri.EMPTY;
                            }
                            listUri[i] = uri;
                        }
                        if (mUploadFileChooserCallback != null) {
                            mUploadFileChooserCallback.onReceiveValue(listUri);
                        } else if (mUploadFileCallback != null) {
                            mUploadFileCallback.onReceiveValue(listUri[0]);
                        }
                    }
                } else if (TextUtils.equals(action, "com.workapp.choose.picture.from.album.cancel")
                        || TextUtils.equals(action, "com.workapp.choose.file.from.picker.cancel")) {
                    callbackCancelResult();
                } else {
                    callbackCancelResult();
                }
                // Both callbacks are cleared after every broadcast, even when the list was empty
                // and no value was sent.
                mUploadFileChooserCallback = null;
                mUploadFileCallback = null;
            }
        };

        // The filter must contain the completion actions set at the album and file-page calls, or
        // their results never arrive here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("lightapp.runtime.webview.action.CHOOSE_PHOTO");
        filter.addAction("lightapp.runtime.webview.action.CHOOSE_FILE");
        filter.addAction("com.workapp.choose.picture.from.album.cancel");
        filter.addAction("com.workapp.choose.file.from.picker.cancel");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mChoosePictureReceiver, filter);
    }

    /**
     * Sends the cancel value in the shape the pending callback expects, [Uri.EMPTY] or Uri.EMPTY,
     * and then clears both callbacks.
     */
    private void callbackCancelResult() {
        Uri[] uris = new Uri[]{Uri.EMPTY};
        if (mUploadFileChooserCallback != null) {
            mUploadFileChooserCallback.onReceiveValue(uris);
        } else if (mUploadFileCallback != null) {
            mUploadFileCallback.onReceiveValue(uris[0]);
        }
        mUploadFileChooserCallback = null;
        mUploadFileCallback = null;
    }

    /**
     * The array callback receives uris and the single-form callback receives imageUri; both are
     * cleared afterwards, so each request is answered at most once through this method.
     */
    private void callbackAndRelease(Uri imageUri, Uri[] uris) {
        if (mUploadFileChooserCallback != null) {
            mUploadFileChooserCallback.onReceiveValue(uris);
        } else if (mUploadFileCallback != null) {
            mUploadFileCallback.onReceiveValue(imageUri);
        }
        mUploadFileChooserCallback = null;
        mUploadFileCallback = null;
    }

    private void unregisterChoosePictureReceiver() {
        // The null check and the reset afterwards make a repeated onDestroy harmless.
        if (null != mChoosePictureReceiver) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mChoosePictureReceiver);
            mChoosePictureReceiver = null;
        }
    }
}

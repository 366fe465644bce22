/*
 * Starts image capture with either the system camera app or the IM module's own camera, then turns
 * the results into a file path. openSystemCamera points the capture at a fresh cache file and
 * returns its Uri. openDDCamera returns nothing; its result Intent is parsed by
 * handleDDCameraResult. handlePictureRotation then fixes orientation off the calling thread and
 * passes the final path back through a posted callback.
 */
package com.alibaba.lightapp.runtime.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.Callback;

import java.io.File;

import taurus.ActivityUtils;
import taurus.CacheDirProvider;
import taurus.JsonUtils3;
import taurus.MainThreadHandler3;
import taurus.StringUtils2;

public class CameraUtil {

    private static final String TAG = "CameraUtil";

    public static Uri openSystemCamera(Activity activity, int requestCode, boolean frontCam) {
        if (activity == null) {
            return null;
        }

        // Without external storage no capture file can be made, so the user gets a toast and null
        // is returned.
        if (!CacheDirProvider.isSdcardAvailable()) {
            ActivityUtils.showToast(R.string.sdcard_unavailable);
            RuntimeTrace.trace("lightapp", TAG, "sdcard unavailable");
            return null;
        }

        try {
            // A millisecond timestamp gives each capture a distinct name, unless two captures
            // start within the same millisecond.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(CacheDirProvider.getCacheDir(activity), fileName);
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            Uri fileUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From API 24 the camera app gets a content Uri from FileProvider, because file Uris
            // cannot be shared with other apps there; older versions get the file Uri directly.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, CacheDirProvider.getFileProviderAuthority(activity), file) : fileUri);
            if (frontCam) {
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }
            activity.startActivityForResult(intent, requestCode);
            // Always returns the file Uri, even when the intent carried a content Uri, so the
            // caller can find the written file after the activity result.
            return fileUri;
        } catch (Exception e) {
            // Any failure, including no app being able to handle the intent, is traced and ends in
            // a null return.
            e.printStackTrace();
            RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat("start err:", e.getMessage()));
        }

        return null;
    }

    public static void openDDCamera(final Activity activity, final int requestCode, final boolean frontCam) {
        // The gray-release switch chooses between posting the start through MainThreadHandler3 and
        // calling it directly on the current thread.
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_5121x_upload_image_camera_looper_android", false)) {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    IMInterface.getInterfaceImpl().startTakingPicture(activity, requestCode, frontCam);
                }
            });
        } else {
            IMInterface.getInterfaceImpl().startTakingPicture(activity, requestCode, frontCam);
        }
    }

    /**
     * Returns null when data is null, when it has no extras, or when the IMAGE_PATH value is empty
     * or has no first element.
     */
    public static String handleDDCameraResult(Intent data) {
        String path = null;
        if (data == null) {
            return null;
        }

        if (data.getExtras() != null) {
            String jsonString = data.getStringExtra("IMAGE_PATH");
            if (!TextUtils.isEmpty(jsonString)) {
                // IMAGE_PATH holds a JSON array of picture objects and only the first one's path
                // is used, so for [{"path":"/a.jpg"}] this returns /a.jpg.
                JSONArray jsonArray = JsonUtils3.parseJsonArray(jsonString);
                if (jsonArray != null && !jsonArray.isEmpty()) {
                    JSONObject picObj = jsonArray.getJSONObject(0);
                    if (picObj != null) {
                        path = picObj.getString("path");
                    } else {
                        RuntimeTrace.trace("lightapp", TAG, "picObj is null");
                    }
                } else {
                    RuntimeTrace.trace("lightapp", TAG, "picture result is null");
                }
            } else {
                RuntimeTrace.trace("lightapp", TAG, "picture result jsonstring is null");
            }
        }
        return path;
    }

    public static void handlePictureRotation(final String picPath, final Callback<String> callback) {
        if (TextUtils.isEmpty(picPath)) {
            if (callback != null) {
                // An empty path is reported as an exception with code -1, and no worker thread is
                // started.
                callback.onException("-1", "Path is empty");
            }
            return;
        }
        ActivityUtils.newThread("CameraUtil", 1).start(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread named CameraUtil; the callback receives the path this
                // returns, not picPath.
                final String rotatePath = ImageUtils.rotateImageIfNeeded(picPath);
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // Success is always reported, with whatever path rotateImageIfNeeded
                            // returned.
                            callback.onSuccess(rotatePath);
                        }
                    }
                });
            }
        });
    }

}

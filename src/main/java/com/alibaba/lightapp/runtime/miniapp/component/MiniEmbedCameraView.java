/*
 * Hosts a native camera preview as an embedded view in a web page and lets page scripts drive it.
 * getView builds a CameraWrapperView once and wires its CameraView to the shared mCallback. Both
 * render and web-view resume request camera permission and then restart the camera with the
 * requested facing and flash. Script actions arrive through onReceivedMessage, which also stores
 * the bridge context that later receives the photo result. A captured picture is handled on a
 * lazily started background thread: it is decoded, rotated by its EXIF orientation, cropped to the
 * layout's aspect ratio, saved as JPEG and returned to the page as a local resource URL.
 */
package com.alibaba.lightapp.runtime.miniapp.component;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.util.BitmapMagician;
import com.alibaba.lightapp.runtime.view.camera.CameraView;
import com.alibaba.lightapp.runtime.view.camera.CameraWrapperView;
import com.alibaba.lightapp.runtime.view.camera.base.QualityMap;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.nebula.view.H5BaseEmbedView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;

import taurus.PermissionHelper;
import taurus.PermissionResultListener;

public class MiniEmbedCameraView extends H5BaseEmbedView {

    private static final String ACTION_SWITCH_FACE = "switchFace";
    private static final String ACTION_TAKE_PHOTO = "takePhoto";
    private static final String ACTION_SWITCH_FLASH = "switchFlash";
    private static final String ACTION_START_RECORD = "startRecord";
    private static final String ACTION_STOP_RECORD = "stopRecord";
    private static final String ATTRIBUTES_FACE = "device-position";
    private static final String ATTRIBUTES_FLASH = "flash";
    /**
     * Event name sent to the page by dispatchBindCameraError when starting the camera throws or
     * the camera permission is denied.
     */
    private static final String BIND_CAMERA_ERROR = "nbcomponent.camera.binderror";

    private static final String TAG = "MiniEmbedCameraView";
    /**
     * The two request codes keep the camera request (1) and the record-audio request (2) distinct.
     */
    private static final int CHECK_CAMEAR_PERMISION_REQUEST_CODE = 1;          //定义访问相机请求码
    private static final int CHECK_RECORD_AUDIO_PERMISION_REQUEST_CODE = 2;   //定义录音请求码

    //根据#FLASH_OPTIONS的数组类型数据，决定出使用哪一个Flash Status， 目前有三种状态（Auto，OFF， ON）
    private static final int[] FLASH_OPTIONS = {
            3,
            0,
            1,
    };
    /**
     * An index into FLASH_OPTIONS, not a flash value. It starts at 0, whose entry 3 is what
     * startCamera maps "auto" to, so switchFlash cycles 3, 0, 1, that is "auto", "off", "on" by
     * that mapping. startCamera does not update it, so the next switch continues from the index
     * and not from the rendered mode.
     */
    private int mCurrentFlash;
    private CameraView mCameraView;
    /**
     * Created on the first photo by getBackgroundHandler and cleared in onWebViewDestory after its
     * looper is quit.
     */
    private Handler mBackgroundHandler;
    /**
     * Replaced on every takePhoto action, so a picture result goes to the context of the most
     * recent takePhoto.
     */
    private volatile H5BridgeContext mBridgeContext;
    private CameraWrapperView mCameraWrapperView;
    /**
     * Refreshed on every getView call and read by getRightBitmap to crop photos to the component's
     * aspect ratio. The CameraView itself gets only the size from the first call.
     */
    private int mLayoutWidth;
    private int mLayoutHeight;
    /**
     * The last "quality" sent with takePhoto. It is kept across calls and mapped to a JPEG
     * compression value by QualityMap when the photo is saved.
     */
    private String mTakePhotoQuality;
    /**
     * The "id" attribute from getView, added as "element" to every event dispatchEvent sends so
     * the page can tell which camera component sent it.
     */
    private String mElementId;

    /**
     * 创建View
     **/
    @Override
    public View getView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> attrs) {
        // The sizes are stored before the context check, so later crops use the newest layout even
        // on a call that returns no view.
        mLayoutWidth = layoutWidth;
        mLayoutHeight = layoutHeight;

        // The wrapper is built only once. Later calls reuse it, and initCameraView does nothing
        // once mCameraView exists.
        if (mCameraWrapperView == null) {
            // Without a live context nothing is initialised and null is returned.
            if (mContext == null || mContext.get() == null) {
                return null;
            }
            //组件的id解析自attrs.get("id")。
            if (attrs != null){
                mElementId = attrs.get("id");
            }
            //初始化这些组件。
            initCameraWrapperView(layoutWidth, layoutHeight, attrs);
        }

        //创建View对象，进行初始化。
        initCameraView(layoutWidth, layoutHeight);
        return mCameraWrapperView;
    }

    @Override
    public Bitmap getSnapshot(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
        return null;
    }

    @Override
    public void triggerPreSnapshot() {

    }

    @Override
    public View getSpecialRestoreView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
        return null;
    }

    @Override
    public void onEmbedViewParamChanged(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map, String[] strings, String[] strings1) {

    }

    @Override
    public void onEmbedViewVisibilityChanged(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map, int visibility) {

    }

    @Override
    public void onEmbedViewAttachedToWebView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {

    }

    @Override
    public void onEmbedViewDetachedFromWebView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {

    }

    @Override
    public void onEmbedViewDestory(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {

    }

    @Override
    public void onWebViewResume() {
        // A resume has no render parameters. Once permission is granted the camera starts with
        // facing 0 and the flash setting is left unchanged.
        startCamera(null, null);
    }

    @Override
    public void onWebViewPause() {
        if (mCameraView != null) {
            mCameraView.stop();
        }
    }

    @Override
    public void onWebViewDestory() {
        // quitSafely (API 18+) lets photo jobs already due finish before the thread stops. Older
        // versions fall back to quit, which drops pending jobs.
        if (mBackgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            // Clearing the field makes getBackgroundHandler start a new thread if a picture
            // arrives afterwards.
            mBackgroundHandler = null;
        }
        if (mCameraView != null) {
            mCameraView.stop();
        }
    }

    /**
     * 接收JS发来的指令，并分发给对应的相机操作
     **/
    @Override
    public void onReceivedMessage(String action, JSONObject params, H5BridgeContext bridgeContext) {
        // Only takePhoto stores its context, so the asynchronous photo callback can answer through
        // it. Unknown actions fall through the switch.
        switch (action) {
            case ACTION_SWITCH_FACE:
                switchCamera();
                break;

            case ACTION_TAKE_PHOTO:
                mBridgeContext = bridgeContext;
                takePicture(params);
                break;

            case ACTION_SWITCH_FLASH:
                switchFlash();
                break;

            case ACTION_START_RECORD:
                startRecord();
                break;

            case ACTION_STOP_RECORD:
                stopRecord();
                break;
        }
    }

    /**
     * 组件render时，按render参数启动相机
     **/
    @Override
    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext bridgeContext) {
        startCamera(jsonObject, bridgeContext);
    }

    /**
     * 初始化CameraWrapperView
     **/
    private void initCameraWrapperView(int layoutWidth, int layoutHeight, Map<String, String> attrs) {
        mCameraWrapperView = new CameraWrapperView(mContext.get(), layoutWidth, layoutHeight);
    }

    /**
     * 初始化Camera View对象，并进行初始化
     **/
    private void initCameraView(int layoutWidth, int layoutHeight) {
        // This block runs only the first time, so repeated getView calls never add mCallback twice
        // or change the layout size already given to the CameraView.
        if (mCameraView == null) {
            mCameraView = mCameraWrapperView.getCameraView();
            mCameraView.addCallback(mCallback);
            mCameraView.setLayoutSize(layoutWidth, layoutHeight);
        }
    }

    /**
     * 发送事件到Js
     **/
    private void dispatchEvent(String event, JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        // The caller's params object is modified in place. If the page or its bridge is gone, the
        // event is dropped silently.
        params.put("element", mElementId);
        if (mH5Page != null && mH5Page.get() != null && mH5Page.get().getBridge() != null) {
            mH5Page.get().getBridge().sendDataWarpToWeb(event, params, null);
        }
    }

    /**
     * 开始使用Camera属性。此时需要取相机权限
     **/
    private void startCamera(final JSONObject jsonObject, final H5BridgeContext bridgeContext) {
        // Permission is requested only with an Activity context. With any other context the call
        // does nothing and no error event is sent.
        if (mContext != null && mContext.get() != null && mContext.get() instanceof Activity) {
            PermissionHelper.requestPermissions((Activity) mContext.get(), CHECK_CAMEAR_PERMISION_REQUEST_CODE,
                    new String[]{Manifest.permission.CAMERA}, new PermissionResultListener() {
                        @Override
                        public void grant() {
                            MiniLogger.traceApi(TAG, "onWebViewResume", "camera permission grant");
                            try {
                                if (mCameraView != null) {
                                    // The camera is stopped before every start, so each render or
                                    // resume restarts it with the facing chosen below.
                                    mCameraView.stop();
                                    int face = 0;
                                    // A "device-position" of "front" selects facing 1. Any other
                                    // value, a missing attribute or a null jsonObject gives 0.
                                    if (jsonObject != null && TextUtils.equals(jsonObject.getString(ATTRIBUTES_FACE),
                                            "front")) {
                                        face = 1;
                                    }
                                    mCameraView.start(face);

                                    // Flash is set only when render parameters exist. "auto", "on"
                                    // and "off" map to 3, 1 and 0, the same values FLASH_OPTIONS
                                    // holds. An unrecognised string keeps the default 3.
                                    if (jsonObject != null) {
                                        String flash = jsonObject.getString(ATTRIBUTES_FLASH);
                                        int camera = 3;
                                        switch (flash == null ? "" : flash) {
                                            case "auto":
                                                camera = 3;
                                                break;
                                            case "on":
                                                camera = 1;
                                                break;
                                            case "off":
                                                camera = 0;
                                                break;
                                        }
                                        mCameraView.setFlash(camera);
                                    }
                                }
                            } catch (Throwable throwable) {
                                // Any failure while stopping, starting or setting the flash is
                                // reported to the page as bind error 3.
                                dispatchBindCameraError(3);
                                MiniLogger.traceApi(TAG, "startCamera", "exception: ", throwable.getMessage());
                            }
                        }

                        @Override
                        public void onDenied() {
                            super.onDenied();
                            MiniLogger.traceApi(TAG, "startCamera", "camera permission onDenied");
                            // A denied permission is reported as bind error 4, and the camera is
                            // not started.
                            dispatchBindCameraError(4);
                        }
                    });
        }
    }

    /**
     * 发送相机绑定失败事件
     */
    private void dispatchBindCameraError(int errorCode) {
        // The page receives errorCode, errorMessage and, through dispatchEvent, element. The
        // message text comes from MiniAppUtil.getErrorMsg for the same code.
        JSONObject error = new JSONObject();
        error.put("errorCode", errorCode);
        error.put("errorMessage", MiniAppUtil.getErrorMsg(errorCode));
        dispatchEvent(BIND_CAMERA_ERROR, error);
    }

    /**
     * 闪光灯切换的操作, 其中一共有自动，打开，关闭等模式
     **/
    private void switchFlash() {
        if (mCameraView != null) {
            // Example: from index 0 the first switch moves to 1 and sets flash 0, the next moves
            // to 2 and sets 1, and the third wraps to 0 and sets 3.
            mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
            mCameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
        }
    }

    /**
     * 切换相机的操作
     **/
    private void switchCamera() {
        if (mCameraView != null) {
            // Toggles the facing: 1 becomes 0, and any other value becomes 1.
            int facing = mCameraView.getFacing();
            mCameraView.setFacing(facing == 1 ?
                    0 : 1);
        }
    }

    /**
     * 抓取图片
     **/
    private void takePicture(JSONObject jsonObject) {
        if (mCameraView != null) {
            try {
                if (jsonObject != null) {
                    // A call with null params keeps the previous quality. With params, a missing
                    // "quality" key replaces it with null, because fastjson's getString returns
                    // null for an absent key.
                    mTakePhotoQuality = jsonObject.getString("quality");
                }
            } catch (Throwable throwable) {
                // 读取失败时沿用之前的质量设置
            }
            // The image does not come back from this call; it arrives later in
            // mCallback.onPictureTaken.
            mCameraView.takePicture();
        }
    }

    /**
     * 开始录制视频，检查权限
     **/
    private void startRecord() {
        // Recording starts only inside grant(). On denial the outcome is only logged, and no event
        // or bridge result is sent.
        PermissionHelper.requestPermissions((Activity) mContext.get(), CHECK_RECORD_AUDIO_PERMISION_REQUEST_CODE,
                new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionResultListener() {
                    @Override
                    public void grant() {
                        MiniLogger.traceApi(TAG, "startRecord", "recordAudio permission grant");
                        if (mCameraView != null) {
                            mCameraView.startRecord();
                        }
                    }

                    @Override
                    public void onDenied() {
                        super.onDenied();
                        MiniLogger.traceApi(TAG, "startRecord", "recordAudio permission onDenied");
                    }
                });
    }

    /**
     * 停止录制视频的操作
     **/
    private void stopRecord() {
        if (mCameraView != null) {
            mCameraView.stopRecord();
        }
    }

    /**
     * 获取Handler
     **/
    private Handler getBackgroundHandler() {
        // One thread is created lazily and shared by all later photo jobs, so pictures are
        // processed one at a time in arrival order.
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * 相机回调
     **/
    private CameraView.Callback mCallback
            = new CameraView.Callback() {

        /**
         * 相机被打开
         **/
        @Override
        public void onCameraOpened(CameraView cameraView) {
            // Face detection is started on each open. A failure is only logged, so the preview
            // stays open.
            if (Build.VERSION.SDK_INT >= 14) {
                try {
                    mCameraView.startFaceDetection();
                } catch (Throwable throwable) {
                    MiniLogger.traceApi(TAG, "onCameraOpened start face detection throws", throwable.getMessage());
                }
            }
        }

        /**
         *  关闭相机
         **/
        @Override
        public void onCameraClosed(CameraView cameraView) {
            //Nothing to do
        }

        /**
         * 在相机拍照的后的回调
         **/
        @Override
        public void onPictureTaken(final CameraView cameraView, final byte[] data) {
            // Decoding, rotating, compressing and writing all run on the background handler
            // instead of the calling thread.
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Without a bridge context, code 2 is reported and the job ends before any
                    // decoding.
                    if (mBridgeContext == null) {
                        MiniAppUtil.callBackErrorBridge(mBridgeContext, 2);
                        MiniLogger.traceApi(TAG, "onPictureTaken", "mBridgeContext is null");
                        return;
                    }
                    // Null or zero-length data is answered with error code 12.
                    if (data != null && data.length > 0) {
                        callback(cameraView, data);
                    } else {
                        MiniAppUtil.callBackErrorBridge(mBridgeContext, 12);
                        MiniLogger.traceApi(TAG, "onPictureTaken", "data is null");
                    }
                }
            });
        }

        // Answers the stored bridge context with tempImagePath and success true. An empty file, a
        // null bitmap, a null processed bitmap or a FileNotFoundException gives code 12. Any other
        // throwable gives code 3.
        private void callback(final CameraView cameraView, final byte[] data) {
            try {
                /** 通过binary 去创建bitmap */
                Bitmap bitmap = BitmapMagician.getCompressBitmap(data);
                if (bitmap != null) {
                    // The rotation is read from the original JPEG bytes because the decoded Bitmap
                    // carries no EXIF data.
                    int rotateDegree = getRotationDegrees(data);
                    Bitmap result = getRightBitmap(bitmap, rotateDegree);
                    if (result != null) {
                        /** 创建图片流，将bitmap中的数据全部写入outputStream中去。然后去创建一个file，表示位图的位置 */
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The processed bitmap is re-encoded as JPEG at the compression value that
                        // QualityMap derives from mTakePhotoQuality.
                        result.compress(Bitmap.CompressFormat.JPEG, QualityMap.getCompressValueByQuality(mTakePhotoQuality), byteArrayOutputStream);
                        // Saved in the app's external Pictures directory under a name made of the
                        // current time in milliseconds plus ".jpg".
                        File file = new File(mContext.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), createFileName());
                        /** 写文件 */
                        FileOutputStream imageOutput = new FileOutputStream(file);
                        try {
                            imageOutput.write(byteArrayOutputStream.toByteArray());
                            imageOutput.flush();
                        } finally {
                            imageOutput.close();
                        }
                        // The length is checked after the stream is closed, so a write that
                        // produced nothing is reported as error 12 and no empty image is returned.
                        if (file.length() > 0) {
                            String localPath = file.getAbsolutePath();
                            // The path is registered with LocalResManager as an image and
                            // converted to a URL. The page gets that URL as tempImagePath, not the
                            // filesystem path.
                            LocalResModel model = LocalResManager.getInstance().addRes(localPath, LocalResManager.FileType.IMAGE);
                            String tempImagePath = LocalResManager.getInstance().localResModelToUrl(model);
                            JSONObject bridgeResult = new JSONObject();
                            bridgeResult.put("tempImagePath", tempImagePath);
                            bridgeResult.put("success", true);
                            mBridgeContext.sendBridgeResult(bridgeResult);
                        } else {
                            MiniAppUtil.callBackErrorBridge(mBridgeContext, 12);
                            MiniLogger.traceApi(TAG, "onPictureTaken", "file is null");
                        }
                    } else {
                        MiniAppUtil.callBackErrorBridge(mBridgeContext, 12);
                        MiniLogger.traceApi(TAG, "onPictureTaken", "result is null");
                    }
                } else {
                    MiniAppUtil.callBackErrorBridge(mBridgeContext, 12);
                    MiniLogger.traceApi(TAG, "onPictureTaken", "bitmap is null");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                MiniAppUtil.callBackErrorBridge(mBridgeContext, 12);
                MiniLogger.traceApi(TAG, "onPictureTaken", "FileNotFoundException");
            } catch (Throwable e) {
                MiniAppUtil.callBackErrorBridge(mBridgeContext, 3);
                MiniLogger.traceApi(TAG, "onPictureTaken", "unkown exception: ", e.getMessage());
            }
        }

        /**
         * 视频录制完成时触发的回调函数。
         **/
        @Override
        public void onVideoRecorded(CameraView cameraView) {
            if (cameraView != null) {
                cameraView.getRecordVideoPath();
            }
        }

        // Reads the EXIF orientation tag from the JPEG bytes. Only the three pure rotation values
        // map to degrees. Normal, mirrored, missing or unreadable tags all give 0, and the photo
        // is then left unrotated.
        private int getRotationDegrees(byte[] imageData) {
            int rotationDegrees = 0;
            try {
                ExifInterface exif = new ExifInterface(new ByteArrayInputStream(imageData));
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationDegrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationDegrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationDegrees = 270;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rotationDegrees;
        }

        /**
         * 求获取正确的位图：先按旋转角度旋转，再按布局宽高比裁剪。
         **/
        private Bitmap getRightBitmap(Bitmap result, int rotationDegrees) {
            // Rotates with filtering. If building the rotated bitmap throws, processing continues
            // with the unrotated one.
            if (rotationDegrees > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationDegrees);
                try {
                    result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                } catch (Throwable throwable) {
                    MiniLogger.traceApi(TAG, "getRightBitmap", "create rotate bitmap exception: ", throwable.getMessage());
                }
            }
            int resultCanvasWidth = result.getWidth();
            int resultCanvasHeight = result.getHeight();

            // Crops to the layout aspect by keeping the shorter side and scaling the longer one.
            // Example: a 3000x4000 portrait with a 400x400 layout gives height 400*3000/400 =
            // 3000, so 3000x3000. A 4000x3000 landscape with a 360x640 layout gives width
            // 360*3000/640 = 1687. Multiplying before dividing keeps integer precision, and a
            // square bitmap is not cropped.
            if (resultCanvasWidth < resultCanvasHeight) {
                resultCanvasHeight = mLayoutHeight * resultCanvasWidth / mLayoutWidth;
            } else if (resultCanvasWidth > resultCanvasHeight) {
                resultCanvasWidth = mLayoutWidth * resultCanvasHeight / mLayoutHeight;
            }

            // These clamps keep the crop inside the bitmap. For example, 3000x4000 with a 360x640
            // layout computes height 640*3000/360 = 5333, which is clamped to 4000, so the whole
            // image is kept.
            if (resultCanvasWidth > result.getWidth()) {
                resultCanvasWidth = result.getWidth();
            }

            if (resultCanvasHeight > result.getHeight()) {
                resultCanvasHeight = result.getHeight();
            }

            try {
                // The crop is anchored at (0,0), so the top-left region is kept. On failure the
                // uncropped, possibly rotated, bitmap is returned.
                result = Bitmap.createBitmap(result, 0, 0, resultCanvasWidth, resultCanvasHeight);
            } catch (Throwable throwable) {
                MiniLogger.traceApi(TAG, "getRightBitmap", "create crop bitmap exception: ", throwable.getMessage());
            }
            return result;
        }
        private String createFileName() {
            return  DDStringBuilderProxy.getDDStringBuilder().append(System.currentTimeMillis()).append(".jpg").toString();
        }
    };
}

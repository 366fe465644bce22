/*
 * The camera preview of the mini-app camera component (mini_embed_camera_layout.xml inflates it):
 * opens the back (0) or front (1) camera, shows its preview in a SurfaceView, applies a flash mode
 * (0 off, 1 on, 2 torch, 3 auto), takes JPEG pictures, records video to the app's Movies folder and
 * starts face detection, telling every added Callback when the camera opens or closes, a picture
 * is taken or a video is recorded.
 */
package com.alibaba.lightapp.runtime.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.lightapp.runtime.view.camera.base.AspectRatio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView";

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        public void onVideoRecorded(CameraView cameraView) {
        }
    }

    private final SurfaceView mSurfaceView;
    private final List<Callback> mCallbacks = new ArrayList<>();
    private Camera mCamera;
    private int mCameraId = -1;
    private int mFacing = FACING_BACK;
    private int mFlash = FLASH_AUTO;
    private AspectRatio mAspectRatio;
    private int mLayoutWidth;
    private int mLayoutHeight;
    private boolean mSurfaceReady;
    private boolean mPreviewing;
    private MediaRecorder mMediaRecorder;
    private String mRecordVideoPath;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceReady = true;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceReady = false;
                if (mCamera != null && mPreviewing) {
                    mCamera.stopPreview();
                    mPreviewing = false;
                }
            }
        });
    }

    public void addCallback(Callback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void setAspectRatio(AspectRatio ratio) {
        if (ratio != null && !ratio.equals(mAspectRatio)) {
            mAspectRatio = ratio;
            requestLayout();
        }
    }

    /** The size the page gave the component; the view measures to it when it is set. */
    public void setLayoutSize(int width, int height) {
        mLayoutWidth = width;
        mLayoutHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLayoutWidth > 0 && mLayoutHeight > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mLayoutWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mLayoutHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Opens the camera facing the given way (1 front, else back); without such a camera the first
     * one is used. Throws what Camera.open throws, for the caller to report.
     */
    public void start(int facing) {
        if (mCamera != null) {
            return;
        }
        mFacing = facing == FACING_FRONT ? FACING_FRONT : FACING_BACK;
        int wanted = mFacing == FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            throw new IllegalStateException("no camera");
        }
        mCameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                mCameraId = i;
                break;
            }
        }
        mCamera = Camera.open(mCameraId);
        configureParameters();
        startPreview();
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (mCamera == null) {
            return;
        }
        if (mMediaRecorder != null) {
            stopRecord();
        }
        if (mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
        mCamera.release();
        mCamera = null;
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onCameraClosed(this);
        }
    }

    public boolean isCameraOpened() {
        return mCamera != null;
    }

    public int getFacing() {
        return mFacing;
    }

    /** Switches to the other camera at once when one is open. */
    public void setFacing(int facing) {
        if (facing == mFacing) {
            return;
        }
        if (mCamera != null) {
            stop();
            start(facing);
        } else {
            mFacing = facing;
        }
    }

    public int getFlash() {
        return mFlash;
    }

    public void setFlash(int flash) {
        mFlash = flash;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (applyFlash(parameters)) {
                mCamera.setParameters(parameters);
            }
        }
    }

    public void takePicture() {
        if (mCamera == null || !mPreviewing) {
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onPictureTaken(CameraView.this, data);
                }
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        });
    }

    public void startFaceDetection() {
        if (mCamera != null && mPreviewing && mCamera.getParameters().getMaxNumDetectedFaces() > 0) {
            mCamera.startFaceDetection();
        }
    }

    /** Records camera video with microphone sound into the app's external Movies folder. */
    public void startRecord() {
        if (mCamera == null || mMediaRecorder != null) {
            return;
        }
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File file = new File(dir != null ? dir : getContext().getFilesDir(), System.currentTimeMillis() + ".mp4");
        MediaRecorder recorder = new MediaRecorder();
        try {
            mCamera.unlock();
            recorder.setCamera(mCamera);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            recorder.setOrientationHint(getCameraRotation());
            recorder.prepare();
            recorder.start();
            mMediaRecorder = recorder;
            mRecordVideoPath = file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "startRecord failed", e);
            recorder.release();
            mCamera.lock();
        }
    }

    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        MediaRecorder recorder = mMediaRecorder;
        mMediaRecorder = null;
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() leaves no valid file
            recorded = false;
            Log.e(TAG, "stopRecord failed", e);
        }
        recorder.release();
        if (mCamera != null) {
            mCamera.lock();
        }
        if (!recorded) {
            mRecordVideoPath = null;
            return;
        }
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onVideoRecorded(this);
        }
    }

    /** The file of the last finished recording, or null. */
    public String getRecordVideoPath() {
        return mRecordVideoPath;
    }

    private void configureParameters() {
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size previewSize = chooseSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes());
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        parameters.setRotation(getCameraRotation());
        applyFlash(parameters);
        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(getDisplayOrientation());
    }

    /**
     * The largest size with the view's aspect ratio (camera sizes are landscape, so a portrait
     * ratio is turned first); without such a size, the largest one.
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        AspectRatio wanted = mAspectRatio;
        if (wanted != null && wanted.getX() < wanted.getY()) {
            wanted = wanted.inverse();
        }
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            if (wanted != null && AspectRatio.of(size.width, size.height).equals(wanted)
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }

    private boolean applyFlash(Camera.Parameters parameters) {
        String mode;
        switch (mFlash) {
            case FLASH_OFF:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
            case FLASH_ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case FLASH_TORCH:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            return true;
        }
        return false;
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady || mPreviewing) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
            mPreviewing = true;
        } catch (Exception e) {
            Log.e(TAG, "startPreview failed", e);
        }
    }

    private int getDeviceRotationDegrees() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager != null ? windowManager.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = getDeviceRotationDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** How far the sensor image must turn to stand upright; written into the JPEG's EXIF. */
    private int getCameraRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = getDeviceRotationDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}

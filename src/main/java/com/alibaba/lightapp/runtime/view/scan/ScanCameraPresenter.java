/*
 * Runs a live camera code scanner for a host activity. It builds the scan service and camera
 * handler, opens the camera after a camera-permission check, and binds the preview surface once
 * both the view's surface and the engine's parameter callback have arrived. It hands the first
 * decoded code to the caller, then reopens the camera after a delay. The BQCScanCallback field
 * reacts to camera events: preview start sets the aspect ratio, a shown frame sets the scan region
 * and focus area, and camera close resets the torch. Callers must run onStart first, then onResume
 * and onPause to reopen or stop the camera, and onDestroy to tear everything down.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.view.camera.base.AspectRatio;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.MainThreadHandler;
import taurus.PermissionHelper;
import taurus.PermissionResultListener;

/**
 * Acts as the ScanHandler's source of result callbacks. Only ScanType.SCAN_MA gets a real
 * callback; every other type gets null.
 */
public class ScanCameraPresenter implements ScanHandler.ScanResultCallbackProducer  {
    private static final String TAG = "ScanCameraPresenter";
    private static final String KEY_SCAN_INTERVAL = "interval";
    /**
     * Minimum delay in milliseconds between delivering a result and reopening the camera. It is
     * also the default when the request config has no interval.
     */
    private static final int CONTINUOUS_SCAN_INTERVAL = 1500;
    private static final int CHECK_CAMERA_PERMISSION_REQUEST_CODE = 1;
    private final Activity mActivity;
    private final IScanZoomObserver mZoomObserver;
    private final IScanCameraView mScanCameraView;
    private ScanHandler mScanHandler;
    private MPaasScanService mScanService;
    private SoundPool mSoundPool;
    private ScanAutoZoomOperator mAutoZoomOperator;
    private IScanCallback mScanCallback;
    /**
     * Token from onParametersSetted that stopPreview passes to release. It stays -1 until the
     * engine reports its parameters.
     */
    private long mPostcode = -1L;
    /**
     * Set only by onParametersSetted. On the new-surface path, configPreviewAndRecognitionEngine
     * binds the display only after this is true.
     */
    private boolean mBqcServiceSetup;
    private CameraHandler mCameraHandler;
    /**
     * Nothing shown clears this flag, so only the first onSurfaceAvaliable notifies the camera
     * handler.
     */
    private boolean mHasSurface;
    private BroadcastReceiver mBroadcastReceiver;
    private boolean mIsResumed;
    private int mInterval = CONTINUOUS_SCAN_INTERVAL;


    public ScanCameraPresenter(Activity activity, IScanZoomObserver scanZoomObserver, IScanCameraView scanCameraView) {
        mActivity = activity;
        mZoomObserver = scanZoomObserver;
        mScanCameraView = scanCameraView;
    }

    /**
     * initScanService already asks for the camera to open, so that request runs before the
     * listeners and initScanView below are set up. scanRequestConfig must be non-null because it
     * is read at the end.
     */
    public void onStart(Map<String, String> scanRequestConfig, IScanCallback scanCallback) {
        mScanCallback = scanCallback;
        initScanService();

        // Returns the torch state the service reports after the toggle, not the requested value,
        // so the view follows the real state. It returns false when there is no service.
        ScanToolView.OnTorchStateChangedListener torchListener = new ScanToolView.OnTorchStateChangedListener() {
            @Override
            public boolean onTorchStateChanged() {
                if (mScanService != null) {
                    boolean torchOn = mScanService.isTorchOn();
                    mScanService.setTorch(!torchOn);

                    return mScanService.isTorchOn();
                }

                return false;
            }
        };
        mScanCameraView.setTorchStateChangedListener(torchListener);

        // Registers the receiver only once. stopScan unregisters it and clears the field, so a
        // later onStart registers it again.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    stopPreview();
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL");
            intentFilter.addAction("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, intentFilter);
        }

        // Surface creation and onParametersSetted both call configPreviewAndRecognitionEngine, so
        // whichever happens last completes the display binding.
        mScanCameraView.setCameraSurfaceListener(new ScanCameraView.CameraSurfaceListener() {
            @Override
            public void onSurfaceCreated() {
                configPreviewAndRecognitionEngine();
            }

            @Override
            public void onSurfaceDestroyed() {

            }
        });

        mScanCameraView.initScanView();
        autoFocusCheck();
        initSoundPool();
        // The parsed interval is clamped to at least 1500 ms. For example, a config value "500"
        // becomes 500 and is then raised to 1500, while "3000" is kept.
        mInterval = LongParser.parseInt(scanRequestConfig.get(KEY_SCAN_INTERVAL), CONTINUOUS_SCAN_INTERVAL);
        if (mInterval < CONTINUOUS_SCAN_INTERVAL) {
            mInterval = CONTINUOUS_SCAN_INTERVAL;
        }
    }

    /**
     * Sizes the view to the camera's preview size. Any exception from camera access is logged and
     * swallowed, leaving the aspect ratio unchanged.
     */
    private void initScanAspectRatio() {
        try {
            Camera camera = mScanService.getCamera();
            if (camera != null && camera.getParameters() != null){
                Camera.Size size = camera.getParameters().getPreviewSize();
                if (size != null) {
                    mScanCameraView.setAspectRatio(AspectRatio.of(size.width, size.height));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            MiniLogger.traceMain(TAG, "initScanAspectRatio: ", e);
        }

    }

    /**
     * 初始化扫码引擎
     */
    private void initScanService() {
        // Order matters here: the service is initialised and given its parameters before the
        // camera handler is taken from it, and the ScanHandler is bound to the same service.
        mAutoZoomOperator = new ScanAutoZoomOperator(mZoomObserver);
        mScanService = new MPaasScanServiceImpl();
        mScanService.serviceInit(null);
        Map<String, String> params = new HashMap<String, String>(1);
        // Tells the engine which kind of surface the view uses. configPreviewAndRecognitionEngine
        // takes the matching branch: SurfaceView for "yes", TextureView for "no".
        params.put("scan_use_new_surface", mScanCameraView.isUseNewSurface() ? "yes" : "no");
        mScanService.setServiceParameters(params);
        mCameraHandler = mScanService.getCameraHandler();
        mScanHandler = new ScanHandler();
        mScanHandler.setMPaasScanService(mScanService);
        autoStartScanWithPermissionCheck();
    }

    /**
     * Engine and camera event sink, passed to the camera handler in autoStartScan. Most events are
     * ignored.
     */
    private final BQCScanCallback mBqcScanCallback = new BQCScanCallback() {
        @Override
        public void onParametersSetted(long postcode) {
            // Records the release token and marks the engine as set up before posting the display
            // binding that depends on this flag.
            mPostcode = postcode;
            mBqcServiceSetup = true;
            if (ActivityUtils.isActivityAlive(mActivity)) {
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        configPreviewAndRecognitionEngine();
                    }
                });
            }
        }

        @Override
        public void onCameraAutoFocus(boolean b) {

        }

        @Override
        public void onCameraManualFocusResult(boolean b) {

        }

        @Override
        public void onSurfaceAvaliable() {
            // Makes sure the camera handler hears about the surface at most once from this
            // callback.
            if (!mHasSurface) {
                mHasSurface = true;
                if (mCameraHandler != null) {
                    mCameraHandler.onSurfaceViewAvailable();
                }
            }
        }

        @Override
        public void onStartingPreview() {
            // Posted to the main thread because initScanAspectRatio updates the view.
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    initScanAspectRatio();
                }
            });
        }

        @Override
        public void onPreviewFrameShow() {
            // Skips only when the presenter is both not resumed and the activity is dead. A paused
            // but still alive activity goes ahead.
            if (!mIsResumed && !ActivityUtils.isActivityAlive(mActivity)) {
                return;
            }

            // After a 100 ms delay on the main thread, computes the scan rectangle from the camera
            // and its rotation, then applies the scan region and any focus region.
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScanService != null) {
                        Object rotationParam = mScanService.getCameraParam("Camera_Rotate_Orientation");
                        // Stays -1 when the service does not return an Integer for the rotation
                        // parameter. That -1 is passed on to initScanRect.
                        int degree = -1;
                        if (rotationParam instanceof Integer) {
                            int cameraRotation = (int) rotationParam;
                            degree = cameraRotation;
                        }
                        // 得到扫描框坐标
                        Rect rect = mScanCameraView.initScanRect(mScanService.getCamera(), degree);
                        // 设置扫码识别的扫描范围
                        mScanService.setScanRegion(rect);

                        Rect focusRegion = mScanCameraView.getFocusRegion();
                        if (focusRegion != null) {
                            mScanService.setFocusArea(focusRegion);
                        }
                    } else {
                        MiniLogger.traceApi(TAG, "onPreviewFrameShow: mScanService is null!");
                    }
                }
            }, 100);
        }

        @Override
        public void onCameraFrameRecognized(boolean b, long l) {

        }

        @Override
        public void onFirstFrameRecognized() {

        }

        @Override
        public void onCameraOpened() {
        }

        @Override
        public void onCameraParametersSetFailed() {

        }

        @Override
        public void onCameraReady() {

        }

        @Override
        public void onSurfaceUpdated() {
        }

        @Override
        public void onCameraClose() {
            // Resets the torch on the UI thread because the view shows the torch state and the
            // camera is now closed.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mScanCameraView.resetScanTorch();
                }
            });
        }

        @Override
        public void onError(BQCScanError bqcScanError) {
            // Defaults to empty strings so the log line still builds when the error or its type is
            // null.
            String errorType = "";
            String msg = "";
            if (bqcScanError != null) {
                if (bqcScanError.type != null) {
                    errorType = bqcScanError.type.name();
                }
                msg = bqcScanError.msg;
            }
            MiniLogger.traceApi(TAG, "BQCScanCallback onError: " + errorType + ", " + msg);
            // mScanCallback is assigned in onStart, so this assumes onStart has already run.
            mScanCallback.onCameraError();
        }

        @Override
        public void onCameraErrorResult(int i) {

        }

        @Override
        public void onSetEnable() {

        }

        @Override
        public void onOuterEnvDetected(boolean b) {

        }

        @Override
        public void onEngineLoadSuccess() {

        }

        @Override
        public void onPreOpenCamera() {

        }
    };

    private void initSoundPool() {
        // API 21 and above uses the builder with audio attributes; older releases use the legacy
        // constructor. Both allow 10 streams on the system stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                    .build();
            mSoundPool = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        }

        try {
            // This is the only sample loaded into the pool, and playSound plays ID 1. If loading
            // throws, the pool is dropped and playSound does nothing.
            mSoundPool.load(mActivity, R.raw.v2_kakalib_scan, 1);
        } catch (Exception e) {
            mSoundPool = null;
        }
    }

    private void playSound() {
        if (mSoundPool != null) {
            // Plays at full volume on both channels, priority 0, no loop, normal rate.
            mSoundPool.play(1, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Shows a toast when the device lacks camera autofocus. If the feature lookup throws, support
     * stays false and the toast is shown too.
     */
    private void autoFocusCheck() {
        boolean support = false;
        try{
            PackageManager pm = mActivity.getPackageManager();
            support = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        }catch(Exception e){
            //do nothing
        }

        if (!support) {
            ActivityUtils.showToast(R.string.loss_auto_focus);
        }
    }

    /**
     * Runs the whole open sequence again, including the permission check. It is used after a
     * result delay and on resume.
     */
    private void restartCamera() {
        if (mScanCameraView != null) {
            autoStartScanWithPermissionCheck();
        }
    }

    /**
     * Starts the scan at once when the camera permission is held. Otherwise it requests the
     * permission; a denial or "never ask" is reported through onSystemError, and a grant starts
     * the scan.
     */
    private void autoStartScanWithPermissionCheck() {
        String[] permissions = {Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(mActivity, permissions)) {
            autoStartScan();
        } else {
            PermissionResultListener peListener = new PermissionResultListener() {
                @Override
                public void onDenied() {
                    mScanCallback.onSystemError();
                }

                @Override
                public void grant() {
                    autoStartScan();
                }

                @Override
                public void onNeverAsk() {
                    mScanCallback.onSystemError();
                }
            };
            PermissionHelper.requestPermissions(mActivity, CHECK_CAMERA_PERMISSION_REQUEST_CODE,
                    permissions, peListener);
        }
    }

    /**
     * The handler gets the event callback before the camera opens, and this presenter is
     * registered with the ScanHandler before frames can be decoded. Scanning is enabled last.
     */
    private void autoStartScan() {
        mCameraHandler.init(mActivity, mBqcScanCallback);
        // 注册扫码引擎回调
        mScanHandler.setContext(this);
        // 启动摄像头，开始预览
        mCameraHandler.configAndOpenCamera(initCameraControlParams());
        mScanService.setScanEnable(true);
    }

    /**
     * Camera options given to configAndOpenCamera. The merge parameter comes from ScanGrayUtil;
     * the rest are fixed strings.
     */
    private Map<String, Object> initCameraControlParams() {
        Map<String, Object> cameraConfigs = new HashMap<String, Object>(4);
        cameraConfigs.put("support_picture_size", "no");
        cameraConfigs.put("enable_compatible", "no");
        cameraConfigs.put("merge_camera_param", ScanGrayUtil.getCameraConfigValue());
        cameraConfigs.put("key_support_frame_callback", "yes");

        return cameraConfigs;
    }

    /**
     * Stops decoding and closes and releases the camera, but keeps the service and handlers so
     * restartCamera can reopen it. Called on pause and on the two local broadcast actions.
     */
    private void stopPreview() {
        if (mScanHandler != null) {
            mScanHandler.disableScan();
        }

        if (mCameraHandler != null) {
            mCameraHandler.closeCamera();
            mCameraHandler.release(mPostcode);
        }
    }

    /**
     * Full teardown: disables and destroys the ScanHandler, stops auto zoom, unregisters the
     * broadcast receiver, and shuts the service down.
     */
    public void stopScan() {
        if (mScanHandler != null) {
            mScanHandler.disableScan();
            mScanHandler.removeContext();
            mScanHandler.destroy();
        }

        if (mAutoZoomOperator != null) {
            mAutoZoomOperator.stopAutoZoom();
        }

        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mScanService != null) {
            mScanService.serviceOut(null);
        }
    }

    /**
     * Binds the preview display to the service, then tells the camera handler the surface is
     * ready. It registers the decode engines and finally enables scanning for all code types.
     */
    public void configPreviewAndRecognitionEngine() {
        if (mScanCameraView.isUseNewSurface()) {
            // The new-surface path waits for onParametersSetted. The TextureView path binds as
            // soon as the view and service exist.
            if (mBqcServiceSetup && mScanService != null && mScanCameraView.getSurfaceView() != null) {
                mScanService.setDisplay(mScanCameraView.getSurfaceView());
            }
        } else {
            if (mScanCameraView.getTextureView() != null && mScanService != null) {
                mScanService.setDisplay(mScanCameraView.getTextureView());
            }
        }

        if (mCameraHandler != null) {
            mCameraHandler.onSurfaceViewAvailable();
        }

        // Rebuilds the ScanHandler if it is missing, bound to the current service, so
        // registerAllEngine always has a target.
        if (mScanHandler == null) {
            mScanHandler = new ScanHandler();
            mScanHandler.setMPaasScanService(mScanService);
        }

        mScanHandler.registerAllEngine();

        // 设置码类型
        setScanType();
    }


    /**
     * Does nothing without a service. Otherwise it enables scanning and accepts every code type.
     * It relies on mScanHandler being set.
     */
    public void setScanType() {
        if (mScanService == null) {
            return;
        }

        mScanHandler.enableScan();
        mScanHandler.setScanType(QRCodeInterface.MaCodeType.ALL);
    }

    /**
     * Zoom is applied only on the TextureView path; with the new surface this call is a no-op.
     */
    public void setZoom(int zoom) {
        if (mScanService != null && !mScanCameraView.isUseNewSurface()) {
            mScanService.setZoom(zoom);
        }
    }

    public void revertZoom() {
        if (mScanService != null && !mScanCameraView.isUseNewSurface()) {
            // Passes Integer.MIN_VALUE to the service, only on the TextureView path, as with
            // setZoom.
            mScanService.setZoom(Integer.MIN_VALUE);
        }
    }

    public void startContinueZoom(int interval) {
        if (mAutoZoomOperator != null) {
            // Starts the auto-zoom operator with the given interval; the second argument is always
            // 0.
            mAutoZoomOperator.startAutoZoom(interval, 0);
        }
    }

    /**
     * Ignores results once the activity is dead. Otherwise, on the UI thread, it shows the result,
     * plays the sound and reports the trimmed text. It then schedules restartCamera after
     * mInterval; with the default 1500, the camera reopens 1.5 s after the result.
     */
    public void onGetScanResult(final MaScanResult result) {
        if (!ActivityUtils.isActivityAlive(mActivity)) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScanCameraView.onScanSuccess(result);
                playSound();
                String text = result.text.trim();
                mScanCallback.onSuccess(result.type, text);
                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartCamera();
                    }
                }, mInterval);
            }
        });
    }

    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType) {
        if (scanType == ScanType.SCAN_MA) {
            // One anonymous object serves as both the decode-info and the result callback, through
            // the combined interface declared at the end of this class.
            return new MaScanCallbackWithDecodeInfoSupport() {
                @Override
                public void onScanResultType(int codeType, MultiMaScanResult maScanResult) {

                }

                @Override
                public void onResultMa(MultiMaScanResult maScanResult) {
                    // Drops empty batches, and batches whose first entry is null or has empty
                    // text. Only the first entry is ever delivered, so other codes in the same
                    // frame are ignored.
                    if (maScanResult == null || maScanResult.maScanResults == null || maScanResult.maScanResults.length <= 0) {
                        MiniLogger.traceApi(TAG, "maScanResult is null or empty!");
                        return;
                    }
                    if (maScanResult.maScanResults[0] == null || TextUtils.isEmpty(maScanResult.maScanResults[0].text)) {
                        MiniLogger.traceApi(TAG, "maScanResult.maScanResults is null or empty!");
                        return;
                    }

                    onGetScanResult(maScanResult.maScanResults[0]);
                }

                @Override
                public void onGetMaProportion(float ma_proportion) {
                    // Passes the engine's proportion value straight to the view.
                    mScanCameraView.onGetMaProportion(ma_proportion);
                }

                @Override
                public void onGetMaProportionAndSource(float maProportion, int proportionSource) {

                }

                @Override
                public void onGetAvgGray(int avg_gray) {
                    // Gives the view the frame brightness along with the current torch state, read
                    // from the service at that moment.
                    mScanCameraView.onGetAvgGray(mScanService.isTorchOn(), avg_gray);
                }

                @Override
                public void onGetRecognizeStage(int stage) {

                }

                @Override
                public void onGetWhetherFrameBlur(float avgGray, float lowGrayProportion, boolean maybeBlurFrame) {

                }

                @Override
                public void onGetWhetherFrameBlurSVM(boolean result, long tExtractFeature, long tSVMPredict) {

                }

                @Override
                public boolean onMaCodeInterceptor (List<String > results){
                    // Returns false for every result list.
                    return false;
                }
            };
        } else {
            return null;
        }
    }

    /**
     * Reopens the camera only when the permission is already held. It never requests the
     * permission from here.
     */
    public void onResume() {
        mIsResumed = true;
        String[] permissions = {Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(mActivity, permissions)) {
            restartCamera();
        }
    }

    /**
     * Clearing the flag first lets onPreviewFrameShow skip work for a dead activity while the
     * preview stops.
     */
    public void onPause() {
        mIsResumed = false;
        stopPreview();
    }

    /**
     * Tears down the scan pipeline, then frees the sound pool if loading succeeded.
     */
    public void onDestroy() {
        stopScan();
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    /**
     * Combines the two engine callback interfaces so makeScanResultCallback can return one object
     * that implements both.
     */
    interface MaScanCallbackWithDecodeInfoSupport extends IOnMaSDKDecodeInfo, MaScanCallback{}
}

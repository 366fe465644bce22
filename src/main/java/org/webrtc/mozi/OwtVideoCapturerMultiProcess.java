/*
 * Wraps a Camera1Capturer so that every captured texture passes through a VideoProcessPipeline,
 * and keeps rotation, mirroring, frame rate and preview-frame state in step with the live camera
 * session. create() builds the capturer and registers it on a CameraEventsDispatcher so it
 * receives its own camera events. It then applies the request's size, rotation and mirror
 * settings. initialize() installs the pipeline, and an optional FpsKeeper, on the
 * SurfaceTextureHelper. When a session is created, its Camera1Session and camera rotation are
 * cached, so later rotation and mirror changes reach both the session and the pipeline.
 * startCapture and stopCapture are guarded by mCapturing and start or stop the sensor detector,
 * the window-rotation listener and the frame-rate monitor as a pair.
 */
package org.webrtc.mozi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Process;

import java.lang.reflect.Field;

import owt.base.OwtSessionConfig;
import owt.base.PreviewFrame;
import owt.base.Stream;
import owt.base.log.OwtLog;
import owt.conference.utils.SensorRotationDetector;

import taurus.CameraCapturer;
import taurus.CameraIntent;
import taurus.DeviceUtil2;
import taurus.FilterAdapter;
import taurus.FrameRateMonitor;
import taurus.OrientationMonitor;
import taurus.VideoSource;

public final class OwtVideoCapturerMultiProcess extends Camera1Capturer implements
        CameraVideoCapturer.CameraEventsHandler, CameraCapturer {
    private static final String TAG = "OwtVideoCapturer";
    /**
     * Set to true only after super.startCapture has been called, and back to false in stopCapture;
     * repeated start or stop calls return early because of it.
     */
    private boolean mCapturing;
    private CameraEnumerator mCameraEnumerator;
    private VideoProcessPipeline mVideoEffectPipeline;
    private FrameRateMonitor mCaptureMonitor;
    private SurfaceTextureHelper mSurfaceTextureHelper;
    private boolean mMirror;
    private int width;
    private int height;
    private int fps;
    private Context mContext;
    private boolean mSharedTexture;
    private int publishWidth;
    private int publishHeight;
    private OnCameraPreviewFrameListener mPreviewFrameListener;
    private Camera.PreviewCallback mPreviewCallback;
    private CameraConfig config;
    private OrientationMonitor mSensorRotationDetector;
    private Camera1Session mCameraSession;
    private int mDisplayOrientation;
    private Camera mCamera;
    /**
     * Rotation in degrees, or -1 while unknown; it is set either by the window-rotation listener
     * or by a fixed rotation, and is copied into each new session.
     */
    private int mWindowRotation = -1;
    /**
     * A negative value means window rotation is followed live through WindowRotationContextHelper;
     * a value of 0 or more pins it.
     */
    private int mFixedWindowRotation = -1;
    /**
     * Exists only when the CAMERA_FPS_LIMIT_CONFIG property resolves to a positive target fps;
     * otherwise it stays null and no frame-rate limiting is installed.
     */
    private FpsKeeper mFpsKeeper;
    private WindowRotationContextHelper.WindowRotationListener mWindowRotationListener;

    private OwtVideoCapturerMultiProcess(Context context, String cameraName,
            boolean sharedTextureEnabled,
            boolean useCamera2, boolean previewEnabled,
            CameraVideoCapturer.CameraEventsHandler eventsHandler, CameraConfig config, OwtSessionConfig sessionConfig) {
        super(cameraName, sharedTextureEnabled, eventsHandler, useCamera2, config);
        this.config = config;
        mCameraEnumerator = new Camera1Enumerator(useCamera2);
        mVideoEffectPipeline = new VideoProcessPipeline(context, sessionConfig);
        mCaptureMonitor = new FrameRateMonitor("camera");
        // The monitor's filter becomes the first pipeline entry, so effects added later with
        // addEffectAtFirst run before it and effects added with addEffectAtLast run after it.
        mVideoEffectPipeline.addEffectAtLast(new FilterAdapter(mCaptureMonitor.getFrameFilter()));
        mVideoEffectPipeline.setFrontFacing(isFrontFacing());
        if (previewEnabled) {
            // The sensor detector is created only in preview mode. A sensor rotation r is passed
            // on as the counter-rotation 360 - r (for example 90 becomes 270). A rotation of 0 is
            // kept as 0 rather than becoming 360.
            mSensorRotationDetector = new SensorRotationDetector(context) {
                @Override
                public void onRotationChange(int rotation) {
                    if (mCameraSession == null) {
                        return;
                    }
                    if (rotation == 0) {
                        mCameraSession.setExtraDeviceRotation(0);
                        mVideoEffectPipeline.setExtraDeviceRotation(0);
                    } else {
                        mCameraSession.setExtraDeviceRotation(360 - rotation);
                        mVideoEffectPipeline.setExtraDeviceRotation(360 - rotation);
                    }
                }
            };
        }
        // decide fps config
        CameraFpsLimitConfig cameraFpsLimitConfig = CameraFpsLimitConfig.resolve(
                sessionConfig.getPropertyString(OwtSessionConfig.GrayKey.CAMERA_FPS_LIMIT_CONFIG));
        // The keeper assumes a 60 fps input and thins it to the configured target;
        // setOutputFormatRequest may lower that target later.
        if (cameraFpsLimitConfig != null && cameraFpsLimitConfig.getTargetFps() > 0) {
            mFpsKeeper = new FpsKeeper();
            mFpsKeeper.SetInputFps(60);
            mFpsKeeper.SetTargetFps(cameraFpsLimitConfig.getTargetFps());
        }
    }

    /**
     * Factory for the capturer. sessionConfig must be non-null because properties are read from it
     * both here and in the constructor. Because the capturer registers itself on the dispatcher,
     * it receives the same camera events as eventsHandler.
     */
    public static OwtVideoCapturerMultiProcess create(Context context,
            CameraCapturer.OutputFormatRequest request, CameraVideoCapturer.CameraEventsHandler eventsHandler,
            OwtSessionConfig sessionConfig) {
        Camera1Enumerator.setFixGetCameraNumberAnr(true);
        // The frame-rate delegate is static and shared by every capturer, so each create sets or
        // clears it explicitly.
        if (sessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_CAMERA_FPS)) {
            CameraEnumerationAndroid.setFrameRateDelegate(
                    OwtCameraHelper.createFrameRateDelegate());
        } else {
            CameraEnumerationAndroid.setFrameRateDelegate(null);
        }
        CameraEventsDispatcher eventsDispatcher = new CameraEventsDispatcher();
        eventsDispatcher.addHandler(eventsHandler);
        final CameraConfig config = new CameraConfig();
        config.isFixCameraNumberAnr = true;
        config.isFixSwitchCamera = true;
        config.isFixCameraDispose = true;
        config.noFrameRotation = request.externalBuffer;

        OwtVideoCapturerMultiProcess capturer = new OwtVideoCapturerMultiProcess(
                context,
                "",
                request.sharedTexture,
                request.mirrored,
                request.previewEnabled,
                eventsDispatcher,
                config,
                sessionConfig);
        // The capturer can only join the dispatcher after construction, because the dispatcher has
        // to be handed to the super constructor first.
        eventsDispatcher.addHandler(capturer);
        capturer.setFixedWindowRotation(request.maxFrameRate);
        // mContext is assigned only here, so isCameraPermissionGranted and startCapture depend on
        // instances coming from create.
        capturer.mContext = context;
        capturer.width = request.width;
        capturer.height = request.height;
        capturer.fps = request.frameRate;
        capturer.setFixStopCameraAnr(true);
        capturer.setRestartAttemptsEnable(
                sessionConfig.getProperty(OwtSessionConfig.GrayKey.IS_FIX_CAMERA_ERROR));
        capturer.setDisplayOrientation(request.rotation);
        capturer.setMirror(request.flipped);
        // A negative minimum width, height or frame rate means no output format request, and the
        // publish size then falls back to the capture size.
        if (request.minWidth >= 0
                && request.minHeight >= 0
                && request.minFrameRate >= 0) {
            capturer.setOutputFormatRequest(
                    request.minWidth, request.minHeight, request.minFrameRate);
        }
        return capturer;
    }

    /**
     * The rotation is stored so that applyOrientation can apply it to cameras opened later, and it
     * is also applied at once to the camera currently cached, if there is one.
     */
    @Override
    public void setDisplayOrientation(int rotation) {
        mDisplayOrientation = rotation;
        Camera camera = mCamera;
        if (camera != null) {
            camera.setDisplayOrientation(rotation);
        }
    }

    @Override
    public void addVideoEffectAtFirst(VideoSource effect) {
        if (effect != null) {
            effect.setCameraCapturer(this);
        }
        mVideoEffectPipeline.addEffectAtFirst(effect);
    }

    @Override
    public void addVideoEffectAtLast(VideoSource effect) {
        if (effect != null) {
            effect.setCameraCapturer(this);
        }
        mVideoEffectPipeline.addEffectAtLast(effect);
    }


    @Override
    public String getFrameStatistics() {
        return mCameraEnumerator == null ? "" : mCaptureMonitor.getHistogramJson();
    }

    /**
     * Must run before capture starts. The pipeline becomes the texture filter of the helper, and
     * the FpsKeeper is attached to the helper when it exists.
     */
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper,
            Context applicationContext,
            CapturerObserver capturerObserver) {
        super.initialize(surfaceTextureHelper, applicationContext, capturerObserver);
        mSurfaceTextureHelper = surfaceTextureHelper;
        if (mFpsKeeper != null) {
            mSurfaceTextureHelper.setFpsKeeper(mFpsKeeper);
        }
        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.setTextureFilter(mVideoEffectPipeline);
        }
    }

    /**
     * The caller's callback is wrapped so the session can be captured and configured before the
     * caller sees it. Any Throwable from opening the camera is reported through onFailure as an
     * ERROR instead of being thrown.
     */
    @Override
    protected void createCameraSession(
            final CameraSession.CreateSessionCallback createSessionCallback, CameraSession.Events events,
            Context applicationContext,
            SurfaceTextureHelper surfaceTextureHelper, String cameraName, int width, int height,
            int framerate) {
        try {
            CameraSession.CreateSessionCallback delegate = new CameraSession.CreateSessionCallback() {
                @Override
                public void onDone(CameraSession session) {
                    if (session instanceof Camera1Session) {
                        mCameraSession = (Camera1Session) session;
                        // Window rotation and mirror may have been set before this session
                        // existed, so the stored values are pushed into it here.
                        mCameraSession.setWindowRotation(mWindowRotation);
                        mCameraSession.setMirror(mMirror);
                        mVideoEffectPipeline.setCameraRotation(mCameraSession.getCameraRotation());
                    }
                    // Orientation is applied before onDone is forwarded, so the camera is already
                    // rotated when the caller receives the session.
                    applyOrientation(session);
                    createSessionCallback.onDone(session);
                }

                @Override
                public void onFailure(CameraSession.FailureType failureType, String errorMessage) {
                    createSessionCallback.onFailure(failureType, errorMessage);
                }
            };
            super.createCameraSession(delegate, events, applicationContext, surfaceTextureHelper,
                    cameraName, width,
                    height, framerate);
        } catch (Throwable e) {
            if (createSessionCallback != null) {
                createSessionCallback.onFailure(
                        CameraSession.FailureType.ERROR,
                        e.getMessage());
            }
        }

    }

    /**
     * Only a Camera1Session is handled. If reflection fails, the error is only printed and mCamera
     * keeps the previous camera, so later setDisplayOrientation calls do not reach this session's
     * camera.
     */
    private void applyOrientation(CameraSession cameraSession) {
        if (!(cameraSession instanceof Camera1Session)) {
            return;
        }

        // Camera1Session keeps its Camera private, so it is read by reflection.
        try {
            Field field = Camera1Session.class.getDeclaredField("camera");
            field.setAccessible(true);
            Camera camera = (Camera) field.get(cameraSession);
            camera.setDisplayOrientation(mDisplayOrientation);
            mCamera = camera;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabling installs a single buffered preview callback; enabling again while it exists does
     * nothing. Disabling detaches the callback from the camera only while capturing, and otherwise
     * just drops the reference.
     */
    @Override
    public void setPreviewCallbackEnable(boolean enable) {
        if (enable) {
            if (mPreviewCallback == null) {
                OwtLog.i(TAG, "capture set PreviewCallback");
                mPreviewCallback = new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(final byte[] data, final Camera camera) {
                        // The listener is read once into a local variable so that a concurrent
                        // setPreviewFrameListener cannot change it partway through a frame.
                        OnCameraPreviewFrameListener listener = mPreviewFrameListener;
                        if (listener != null) {
                            PreviewFrame previewFrame = new PreviewFrame(data, getWidth(),
                                    getHeight(), new Runnable() {
                                        @Override
                                        public void run() {
                                            camera.addCallbackBuffer(data);
                                        }
                                    });

                            // The Runnable given to PreviewFrame is the path that returns data to
                            // the camera's callback buffer queue, and the frame is released as
                            // soon as the listener returns.
                            listener.onPreviewFrame(previewFrame);

                            previewFrame.release();
                        } else {
                            // With no listener, the buffer is returned to the camera directly, so
                            // buffered preview frames keep arriving.
                            camera.addCallbackBuffer(data);
                        }
                    }
                };
                setPreviewCallbackWithBuffer(mPreviewCallback);
            }
        } else {
            if (mPreviewCallback != null) {
                OwtLog.i(TAG, "capture set PreviewCallback null");
                if (isCapturing()) {
                    setPreviewCallbackWithBuffer(null);
                }

                mPreviewCallback = null;
            }
        }
    }

    @Override
    public void setPreviewFrameListener(OnCameraPreviewFrameListener cb) {
        mPreviewFrameListener = cb;
    }


    /**
     * Returns without doing anything if capture is already running or the CAMERA permission is
     * missing. The window-rotation listener is registered only when no fixed rotation is set and
     * none is registered yet.
     */
    @Override
    public void startCapture(
            int width,
            int height,
            int framerate) {
        if (mCapturing || !isCameraPermissionGranted()) {
            return;
        }
        super.startCapture(width, height, framerate);
        if (mSensorRotationDetector != null) {
            mSensorRotationDetector.start();
        }

        mCapturing = true;
        if (mFixedWindowRotation < 0) {
            WindowRotationContextHelper.WindowContext windowContext = WindowRotationContextHelper
                    .getWindowContext();
            if (windowContext != null && mWindowRotationListener == null) {
                mWindowRotationListener = new WindowRotationContextHelper.WindowRotationListener() {
                    @Override
                    public void onWindowRotation(int rotation) {
                        // The listener reports rotation in quarter turns; for example, 1 becomes
                        // 90 degrees before it is passed to the session and the pipeline.
                        rotation *= 90;
                        if (mCameraSession != null) {
                            mCameraSession.setWindowRotation(rotation);
                        }
                        mVideoEffectPipeline.setWindowRotation(rotation);
                        mWindowRotation = rotation;
                    }
                };
                windowContext.addWindowRotationLister(mWindowRotationListener);
            }
        }
    }

    @Override
    public void startCapture() {
        // Uses the size and fps stored by create or changeCaptureFormat.
        startCapture(width, height, fps);
    }

    /**
     * Undoes startCapture: it stops the sensor detector and the frame-rate monitor and unregisters
     * the window-rotation listener, so the next start registers a fresh one.
     */
    @Override
    public void stopCapture() {
        if (!mCapturing) {
            return;
        }
        super.stopCapture();

        if (mSensorRotationDetector != null) {
            mSensorRotationDetector.stop();
        }

        mCapturing = false;

        if (mCaptureMonitor != null) {
            mCaptureMonitor.stop();
        }
        WindowRotationContextHelper.WindowContext windowContext = WindowRotationContextHelper
                .getWindowContext();
        if (windowContext != null && mWindowRotationListener != null) {
            windowContext.removeWindowRotationListener(mWindowRotationListener);
            mWindowRotationListener = null;
        }
    }

    /**
     * The new format is always stored, but it is forwarded to the camera only while capturing;
     * when idle, it takes effect on the next startCapture().
     */
    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        if (this.width == width && this.height == height && this.fps == framerate) {
            return;
        }
        this.width = width;
        this.height = height;
        this.fps = framerate;
        if (mCapturing) {
            super.changeCaptureFormat(width, height, framerate);
        }
    }

    @Override
    public void setSharedTexture(boolean enable) {
        mSharedTexture = enable;
    }

    /**
     * Records the publish size. When an FpsKeeper exists, its target is recomputed with
     * getDecisionFps from the requested fps and the keeper's current output fps.
     */
    @Override
    public void setOutputFormatRequest(int width, int height, int fps) {
        super.setOutputFormatRequest(width, height, fps);
        this.publishWidth = width;
        this.publishHeight = height;
        if (mFpsKeeper != null) {
            mFpsKeeper.SetTargetFps(CameraFpsLimitConfig.getDecisionFps(fps, mFpsKeeper.GetOutputFps()));
        }
    }

    /**
     * A publish width of 0 or less means none was requested, so the capture width is used.
     */
    @Override
    public int getPublishWidth() {
        return publishWidth > 0 ? publishWidth : getWidth();
    }

    @Override
    public int getPublishHeight() {
        return publishHeight > 0 ? publishHeight : getHeight();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFps() {
        return fps;
    }

    /**
     * A value of -1 from DeviceUtil2 falls back to 90 degrees.
     */
    @Override
    public int getRotation() {
        int rotation = DeviceUtil2.getCameraOrientation();
        return rotation == -1 ? 90 : rotation;
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return Stream.StreamSourceInfo.VideoSourceInfo.CAMERA;
    }

    @Override
    public boolean isCapturing() {
        return mCapturing;
    }

    @Override
    public void setMirror(boolean enable) {
        // The value is stored for sessions created later, and applied to the current session if
        // one exists.
        mMirror = enable;
        if (mCameraSession != null) {
            mCameraSession.setMirror(enable);
        }
    }

    @Override
    public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler switchEventsHandler) {
        // The switch handler is wrapped so the pipeline learns the new facing before the caller's
        // handler runs; a null caller handler is allowed.
        super.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontFacing) {
                mVideoEffectPipeline.setFrontFacing(isFrontFacing);
                if (switchEventsHandler != null) {
                    switchEventsHandler.onCameraSwitchDone(isFrontFacing);
                }
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                if (switchEventsHandler != null) {
                    switchEventsHandler.onCameraSwitchError(errorDescription);
                }
            }
        });
    }

    @Override
    public void switchCamera(CameraIntent intent, CameraVideoCapturer.CameraSwitchHandler switchEventsHandler) {
        // The intent is not used; this simply switches to the other camera.
        switchCamera(switchEventsHandler);
    }

    @Override
    public boolean isFrontFacing() {
        // create always sets isFixCameraNumberAnr, so instances built by create always take the
        // getFrontFacing branch.
        if (config.isFixCameraNumberAnr) {
            return getFrontFacing();
        } else {
            return mCameraEnumerator.isFrontFacing(getCameraName());
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The helper is disposed only when the texture is not shared. create sets
        // isFixCameraDispose, so those instances use dispose(true).
        if (mSurfaceTextureHelper != null && !mSharedTexture) {
            if (config.isFixCameraDispose) {
                mSurfaceTextureHelper.dispose(true);
            } else {
                mSurfaceTextureHelper.dispose();
            }
            mSurfaceTextureHelper = null;
        }
    }

    /**
     * Returns the first device whose facing matches; if none matches, it returns the first device
     * in the list.
     */
    private static String getDeviceName(boolean supportCamera2, boolean frontFacing) {
        CameraEnumerator enumerator = new Camera1Enumerator(supportCamera2);
        String[] deviceNames = enumerator.getDeviceNames();
        int length = deviceNames.length;

        String foundCameraName = null;
        for (int i = 0; i < length; ++i) {
            String name = deviceNames[i];
            if (frontFacing == enumerator.isFrontFacing(name)) {
                foundCameraName = name;
                break;
            }
        }
        if (foundCameraName == null) {
            foundCameraName = enumerator.getDeviceNames()[0];
        }
        return foundCameraName;
    }

    /**
     * Checks the CAMERA permission for this process's own pid and uid.
     */
    private boolean isCameraPermissionGranted() {
        int permission = mContext.checkPermission(
                "android.permission.CAMERA",
                Process.myPid(),
                Process.myUid());

        return permission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCameraError(CameraSessionData sessionData, String errorDescription) {
        // The frame-rate monitor stops on an error or disconnect, and starts again in
        // onFirstFrameAvailable.
        if (mCaptureMonitor != null) {
            mCaptureMonitor.stop();
        }
    }

    @Override
    public void onCameraDisconnected(CameraSessionData sessionData) {
        if (mCaptureMonitor != null) {
            mCaptureMonitor.stop();
        }
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
    }

    @Override
    public void onCameraOpening(String cameraName) {
    }

    @Override
    public void onFirstFrameAvailable(CameraSessionData sessionData) {
        if (mCaptureMonitor != null) {
            mCaptureMonitor.start();
        }
    }

    /**
     * A value of 0 or more pins the window rotation and pushes it to the pipeline; a negative
     * value only enables live tracking at the next startCapture.
     */
    public void setFixedWindowRotation(int rotation) {
        mFixedWindowRotation = rotation;
        if (mFixedWindowRotation >= 0) {
            mWindowRotation = mFixedWindowRotation;
            mVideoEffectPipeline.setWindowRotation(mWindowRotation);
        }
    }

}

/*
 * Camera capturer built on CameraCapturer. A delegate opens the camera session, an effect pipeline
 * serves as the texture filter, a frame-rate monitor counts frames, and an optional limiter caps
 * frame rate. create builds the instance and applies the requested format. initialize attaches the
 * pipeline and the limiter to the SurfaceTextureHelper. startCapture and stopCapture toggle
 * mCapturing, the sensor detector and a window-rotation listener. Width, height and fps are cached
 * here; the no-argument startCapture reuses them, and changeCaptureFormat compares against them to
 * skip repeated identical requests.
 */
package org.webrtc.mozi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Process;

import owt.base.OwtSessionConfig;
import owt.base.PreviewFrame;
import owt.base.Stream;
import owt.base.log.OwtLog;
import owt.conference.utils.SensorRotationDetector;

import taurus.CameraIntent;
import taurus.DeviceUtil2;
import taurus.FilterAdapter;
import taurus.FrameRateMonitor;
import taurus.OrientationMonitor;
import taurus.VideoSource;

public class OwtCameraCapture extends CameraCapturer
        implements CameraVideoCapturer.CameraEventsHandler, taurus.CameraCapturer {
    private static final String TAG = "OwtCameraCapture";
    private OwtCameraDelegate mDelegate;
    private VideoProcessPipeline mVideoEffectPipeline;
    private boolean mCapturing;
    private Context mContext;
    private SurfaceTextureHelper mSurfaceTextureHelper;
    private Camera.PreviewCallback mPreviewCallback;
    private OnCameraPreviewFrameListener mPreviewFrameListener;

    /**
     * Requested capture format, set by create and by changeCaptureFormat.
     */
    private int width;
    private int height;
    private int fps;
    /**
     * Output size from setOutputFormatRequest. A value of zero makes getPublishWidth and
     * getPublishHeight fall back to the capture size.
     */
    private int publishWidth;
    private int publishHeight;
    private boolean mSharedTexture;
    private FrameRateMonitor mCaptureMonitor;
    private int mWindowRotation = -1;
    /**
     * While negative, startCapture registers a window-rotation listener; a non-negative value
     * suppresses it.
     */
    private int mFixedWindowRotation = -1;
    private WindowRotationContextHelper.WindowRotationListener mWindowRotationListener;
    /**
     * Filled in when the delegate reports a session, and read from the listener callbacks.
     */
    private CameraSession mCameraSession;
    private FpsKeeper mFpsKeeper;
    private taurus.CameraCapturer.OutputFormatRequest mOptions;
    private OrientationMonitor mSensorRotationDetector;

    private OwtCameraCapture(Context context, OwtCameraDelegate delegate, taurus.CameraCapturer.OutputFormatRequest options,
                             CameraVideoCapturer.CameraEventsHandler eventsHandler, OwtSessionConfig config) {
        super(delegate.getDefaultCameraName(), options.sharedTexture, eventsHandler,
                delegate.createCameraEnumerator(context), buildCameraConfig(config));
        this.mDelegate = delegate;
        this.mOptions = options;

        mVideoEffectPipeline = new VideoProcessPipeline(context, config);
        mCaptureMonitor = new FrameRateMonitor("camera");
        // The monitor's filter is added during construction, before any effect a caller adds.
        mVideoEffectPipeline.addEffectAtLast(new FilterAdapter(mCaptureMonitor.getFrameFilter()));
        mVideoEffectPipeline.setFrontFacing(getFrontFacing());
        if(options.previewEnabled) {
            mSensorRotationDetector = new SensorRotationDetector(context) {
                @Override
                public void onRotationChange(int rotation) {
                    if(mCameraSession == null) {
                    }
                }
            };
        }
        CameraFpsLimitConfig cameraFpsLimit =
                CameraFpsLimitConfig.resolve(config.getPropertyString(OwtSessionConfig.GrayKey.CAMERA_FPS_LIMIT_CONFIG));
        // The limiter exists only when the config string resolves to a positive target fps. It
        // starts with an assumed input of 60 fps and is retargeted later in
        // setOutputFormatRequest.
        if(cameraFpsLimit != null && cameraFpsLimit.getTargetFps() > 0) {
            mFpsKeeper = new FpsKeeper();
            mFpsKeeper.SetInputFps(60);
            mFpsKeeper.SetTargetFps(cameraFpsLimit.getTargetFps());
        }
    }

    /**
     * Returns the same two flags whatever the session config holds.
     */
    private static CameraConfig buildCameraConfig(OwtSessionConfig config){
        CameraConfig cameraConfig = new CameraConfig();
        cameraConfig.isFixCameraNumberAnr = true;
        cameraConfig.isFixSwitchCamera = true;
        return cameraConfig;
    }

    public static OwtCameraCapture create(Context context, taurus.CameraCapturer.OutputFormatRequest options,
                                          CameraVideoCapturer.CameraEventsHandler eventsHandler, OwtSessionConfig config,
                                          OwtCameraDelegate delegate) {
        CameraEventsDispatcher dispatcher = new CameraEventsDispatcher();
        dispatcher.addHandler(eventsHandler);
        OwtCameraCapture capture = new OwtCameraCapture(context, delegate, options, dispatcher, config);
        dispatcher.addHandler(capture);
        capture.setFixedWindowRotation(options.maxFrameRate);
        // These fields are assigned after construction, so the constructor must not read mContext
        // or the cached format.
        capture.mContext = context;
        capture.width = options.width;
        capture.height = options.height;
        capture.fps = options.frameRate;
        capture.setFixStopCameraAnr(true);
        capture.setRestartAttemptsEnable(config.getProperty(OwtSessionConfig.GrayKey.IS_FIX_CAMERA_ERROR));
        capture.setDisplayOrientation(options.rotation);
        // The output request is applied only when all three minimums are non-negative. For
        // example, a minFrameRate of -1 skips it, and the publish size then falls back to the
        // capture size.
        if (options.minWidth >= 0 && options.minHeight >= 0 && options.minFrameRate >= 0) {
            capture.setOutputFormatRequest(options.minWidth, options.minHeight, options.minFrameRate);
        }
        return capture;
    }

    @Override
    public void addVideoEffectAtFirst(VideoSource effect) {
        if(effect != null) {
            effect.setCameraCapturer(this);
        }
        mVideoEffectPipeline.addEffectAtFirst(effect);
    }

    @Override
    public void addVideoEffectAtLast(VideoSource effect) {
        if(effect != null) {
            effect.setCameraCapturer(this);
        }
        mVideoEffectPipeline.addEffectAtLast(effect);
    }

    @Override
    public String getFrameStatistics() {
        return mCaptureMonitor == null ? "" : mCaptureMonitor.getHistogramJson();
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {
        // Installs the limiter and the effect pipeline on the helper that delivers camera frames,
        // so frames pass through them once capture starts.
        super.initialize(surfaceTextureHelper, applicationContext, capturerObserver);
        mSurfaceTextureHelper = surfaceTextureHelper;
        if(mFpsKeeper != null) {
            mSurfaceTextureHelper.setFpsKeeper(mFpsKeeper);
        }
        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.setTextureFilter(mVideoEffectPipeline);
        }
    }

    @Override
    protected void createCameraSession(
            CameraSession.CreateSessionCallback createSessionCallback, CameraSession.Events events,
            Context applicationContext, SurfaceTextureHelper surfaceTextureHelper,
            String cameraName, int width, int height, int framerate) {
        // Wraps the callback so that mCameraSession is stored before the base class hears of the
        // session; failures are passed straight through.
        mDelegate.createCameraSession(new CameraSession.CreateSessionCallback() {
            @Override
            public void onDone(CameraSession session) {
                mCameraSession = session;
                createSessionCallback.onDone(session);
            }

            @Override
            public void onFailure(CameraSession.FailureType failureType, String error) {
                createSessionCallback.onFailure(failureType, error);
            }
        }, events, applicationContext, surfaceTextureHelper, cameraName, width, height, framerate);
    }

    @Override
    public void setPreviewCallbackEnable(boolean enable) {
        // Enabling creates and installs the callback only once. Each frame carries a Runnable that
        // returns its buffer to the camera, and the frame is released right after the listener
        // returns. With no listener the buffer is returned at once so the camera keeps getting
        // buffers.
        if (enable) {
            if (mPreviewCallback == null) {
                OwtLog.i(TAG, "capture set PreviewCallback");
                mPreviewCallback = new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(final byte[] data, final Camera camera) {
                        if (mPreviewFrameListener != null) {
                            // The frame is sized with the requested capture width and height, not
                            // a size read from the camera.
                            PreviewFrame frame = new PreviewFrame(data, getWidth(), getHeight(), new Runnable() {
                                @Override
                                public void run() {
                                    camera.addCallbackBuffer(data);
                                }
                            });
                            mPreviewFrameListener.onPreviewFrame(frame);
                            frame.release();
                        } else {
                            camera.addCallbackBuffer(data);
                        }
                    }
                };
                setPreviewCallbackWithBuffer(mPreviewCallback);
            }
        } else {
            if (mPreviewCallback != null) {
                OwtLog.i(TAG, "capture set PreviewCallback null");
                // The camera-side callback is cleared only while capturing; otherwise only the
                // reference is dropped.
                if (isCapturing()) {
                    setPreviewCallbackWithBuffer(null);
                }
                mPreviewCallback = null;
            }
        }
    }

    @Override
    public void setPreviewFrameListener(OnCameraPreviewFrameListener listener) {
        mPreviewFrameListener = listener;
    }

    @Override
    public void startCapture(int width, int height, int fps) {
        // A second call while capturing, or a call without camera permission, does nothing, so the
        // base class is never asked to start twice.
        if(mCapturing || !isCameraPermissionGranted()) {
            return;
        }
        super.startCapture(width, height, fps);

        if(mSensorRotationDetector != null) {
            mSensorRotationDetector.start();
        }
        mCapturing = true;
        // The listener is registered only when no fixed rotation is set, a window context exists
        // and no listener is registered yet.
        if(mFixedWindowRotation < 0) {
            WindowRotationContextHelper.WindowContext windowContext =  WindowRotationContextHelper.getWindowContext();
            if(windowContext != null && mWindowRotationListener == null) {
                mWindowRotationListener = new WindowRotationContextHelper.WindowRotationListener() {
                    @Override
                    public void onWindowRotation(int rotation) {
                        CameraSession session = mCameraSession;
                        // Converts a quarter-turn index to degrees; for example, 1 becomes 90.
                        mWindowRotation = rotation * 90;
                    }
                };
                windowContext.addWindowRotationLister(mWindowRotationListener);
            }
        }
    }

    @Override
    public void startCapture() {
        startCapture(width, height, fps);
    }

    @Override
    public void stopCapture() {
        // Does nothing unless capturing. It stops the monitor and detaches the window listener, so
        // a later start can register a fresh one.
        if(!mCapturing) {
            return;
        }
        super.stopCapture();
        if(mSensorRotationDetector != null) {
            mSensorRotationDetector.stop();
        }
        mCapturing = false;
        if(mCaptureMonitor != null) {
            mCaptureMonitor.stop();
        }

        WindowRotationContextHelper.WindowContext windowContext =  WindowRotationContextHelper.getWindowContext();
        if(windowContext != null && mWindowRotationListener != null) {
            windowContext.removeWindowRotationListener(mWindowRotationListener);
            mWindowRotationListener = null;
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int fps) {
        // An identical format returns early. Otherwise the cache is updated, and the base class is
        // asked to switch only while capturing. For example, moving from 1280x720 at 30 fps to
        // 640x360 at 15 fps while stopped only stores the new values for the next startCapture().
        if(this.width == width && this.height == height && this.fps == fps) {
            return;
        }
        this.width = width;
        this.height = height;
        this.fps = fps;
        if(mCapturing) {
            super.changeCaptureFormat(width, height, fps);
        }
    }

    @Override
    public void setSharedTexture(boolean sharedTexture) {
        mSharedTexture = sharedTexture;
    }

    @Override
    public void setOutputFormatRequest(int width, int height, int frameRate) {
        super.setOutputFormatRequest(width, height, frameRate);
        publishWidth = width;
        publishHeight = height;
        if(mFpsKeeper != null) {
            // Retargets the limiter from the requested frame rate and the limiter's current output
            // rate.
            mFpsKeeper.SetTargetFps(CameraFpsLimitConfig.getDecisionFps(frameRate, mFpsKeeper.GetOutputFps()));
        }
    }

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

    @Override
    public int getRotation() {
        int orientation = DeviceUtil2.getCameraOrientation();
        // A reported orientation of -1 becomes 90 degrees.
        if(orientation == -1) {
            orientation = 90;
        }
        return orientation;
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
    public void switchCamera(final CameraSwitchHandler switchEventsHandler) {
        // Keeps the pipeline's facing in step with the switch result before passing it on; a null
        // handler is allowed.
        super.switchCamera(new CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontFacing) {
                mVideoEffectPipeline.setFrontFacing(isFrontFacing);
                if(switchEventsHandler != null) {
                    switchEventsHandler.onCameraSwitchDone(isFrontFacing);
                }
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                if(switchEventsHandler != null) {
                    switchEventsHandler.onCameraSwitchError(errorDescription);
                }
            }
        });
    }

    @Override
    public void switchCamera(CameraIntent cameraIntent, CameraSwitchHandler cameraSwitchHandler) {
        // The camera intent is not used; this goes through the single-argument switch.
        switchCamera(cameraSwitchHandler);
    }

    @Override
    public boolean isFrontFacing() {
        return getFrontFacing();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The helper is disposed only when setSharedTexture has not marked it as shared; a shared
        // helper is left to its owner.
        if(mSurfaceTextureHelper != null && !mSharedTexture) {
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;
        }
    }

    private boolean isCameraPermissionGranted() {
        // Depends on mContext, which create assigns, and checks the permission for the current
        // process id and uid.
        return mContext.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void setDisplayOrientation(int orientation) {
    }

    @Override
    public void onCameraError(CameraSessionData sessionData, String error) {
        // The monitor samples from the first frame until an error or a disconnect stops it.
        if(mCaptureMonitor != null) {
            mCaptureMonitor.stop();
        }
    }

    @Override
    public void onCameraDisconnected(CameraSessionData sessionData) {
        if(mCaptureMonitor != null) {
            mCaptureMonitor.stop();
        }
    }

    @Override
    public void onFirstFrameAvailable(CameraSessionData sessionData) {
        if(mCaptureMonitor != null) {
            mCaptureMonitor.start();
        }
    }

    @Override
    public void onCameraOpening(String cameraName) {}

    @Override
    public void onCameraFreezed(String errorDescription) {}

    @Override
    public void onCameraClosed() {}

    public void setFixedWindowRotation(int rotation) {
        // A negative value leaves mWindowRotation unchanged and lets startCapture listen for
        // window rotation. A non-negative value takes effect at once; for example, 270 sets
        // mWindowRotation to 270.
        mFixedWindowRotation = rotation;
        if(rotation >= 0) {
            mWindowRotation = rotation;
        }
    }

    @Override
    public void setMirror(boolean isMirror) {}
}

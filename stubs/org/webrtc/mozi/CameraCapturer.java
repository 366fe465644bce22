/*
 * Stand-in for the media engine's (WebRTC fork) camera capturer base, which no registry serves.
 * It runs the camera session life cycle: startCapture asks the subclass for a session (on the
 * SurfaceTextureHelper's thread), reports the outcome to the capturer observer and the camera
 * events handler, forwards the session's frames, retries a failed start when restart attempts are
 * on, and switches between the enumerator's cameras.
 */
package org.webrtc.mozi;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

public abstract class CameraCapturer implements CameraVideoCapturer {
    private static final String TAG = "CameraCapturer";
    private static final int MAX_OPEN_ATTEMPTS = 3;
    private static final int OPEN_RETRY_DELAY_MS = 500;

    private final CameraEventsHandler eventsHandler;
    private final CameraEnumerator cameraEnumerator;
    private final CameraConfig cameraConfig;
    private final boolean sharedTexture;
    private String cameraName;
    private Context applicationContext;
    private SurfaceTextureHelper surfaceHelper;
    private CapturerObserver capturerObserver;
    private Handler cameraThreadHandler;
    private CameraSession currentSession;
    private boolean sessionOpening;
    private boolean firstFrameObserved;
    private int width;
    private int height;
    private int framerate;
    private int outputWidth;
    private int outputHeight;
    private int outputFramerate;
    private int openAttemptsRemaining;
    private boolean restartAttemptsEnable;
    private boolean fixStopCameraAnr;
    private Camera.PreviewCallback previewCallback;
    private CameraSwitchHandler pendingSwitchHandler;

    protected CameraCapturer(String cameraName, boolean sharedTexture, CameraEventsHandler eventsHandler,
            CameraEnumerator cameraEnumerator, CameraConfig cameraConfig) {
        this.cameraName = cameraName;
        this.sharedTexture = sharedTexture;
        this.eventsHandler = eventsHandler;
        this.cameraEnumerator = cameraEnumerator;
        this.cameraConfig = cameraConfig == null ? new CameraConfig() : cameraConfig;
    }

    protected abstract void createCameraSession(CameraSession.CreateSessionCallback createSessionCallback,
            CameraSession.Events events, Context applicationContext, SurfaceTextureHelper surfaceTextureHelper,
            String cameraName, int width, int height, int framerate);

    private final CameraSession.Events cameraSessionEvents = new CameraSession.Events() {
        @Override
        public void onCameraOpening() {
            if (eventsHandler != null) {
                eventsHandler.onCameraOpening(cameraName);
            }
        }

        @Override
        public void onCameraError(CameraSession session, String error) {
            if (session == currentSession && eventsHandler != null) {
                eventsHandler.onCameraError(session.getSessionData(), error);
            }
            stopCapture();
        }

        @Override
        public void onCameraDisconnected(CameraSession session) {
            if (session == currentSession && eventsHandler != null) {
                eventsHandler.onCameraDisconnected(session.getSessionData());
            }
            stopCapture();
        }

        @Override
        public void onCameraClosed(CameraSession session) {
            if (eventsHandler != null) {
                eventsHandler.onCameraClosed();
            }
        }

        @Override
        public void onFrameCaptured(CameraSession session, VideoFrame frame) {
            if (session != currentSession) {
                return;
            }
            if (!firstFrameObserved) {
                firstFrameObserved = true;
                if (eventsHandler != null) {
                    eventsHandler.onFirstFrameAvailable(session.getSessionData());
                }
            }
            if (capturerObserver != null) {
                capturerObserver.onFrameCaptured(frame);
            }
        }
    };

    private final CameraSession.CreateSessionCallback createSessionCallback = new CameraSession.CreateSessionCallback() {
        @Override
        public void onDone(CameraSession session) {
            synchronized (CameraCapturer.this) {
                sessionOpening = false;
                currentSession = session;
                firstFrameObserved = false;
            }
            if (capturerObserver != null) {
                capturerObserver.onCapturerStarted(true);
            }
            CameraSwitchHandler switchHandler = pendingSwitchHandler;
            pendingSwitchHandler = null;
            if (switchHandler != null) {
                switchHandler.onCameraSwitchDone(cameraEnumerator.isFrontFacing(cameraName));
            }
        }

        @Override
        public void onFailure(CameraSession.FailureType failureType, String error) {
            boolean retry;
            synchronized (CameraCapturer.this) {
                openAttemptsRemaining--;
                retry = restartAttemptsEnable && openAttemptsRemaining > 0 && cameraThreadHandler != null;
                if (!retry) {
                    sessionOpening = false;
                }
            }
            if (retry) {
                Logging.w(TAG, "Opening camera failed, retry: " + error);
                cameraThreadHandler.postDelayed(CameraCapturer.this::createSessionInternal, OPEN_RETRY_DELAY_MS);
                return;
            }
            if (capturerObserver != null) {
                capturerObserver.onCapturerStarted(false);
            }
            CameraSwitchHandler switchHandler = pendingSwitchHandler;
            pendingSwitchHandler = null;
            if (switchHandler != null) {
                switchHandler.onCameraSwitchError(error);
            }
            if (eventsHandler != null) {
                if (failureType == CameraSession.FailureType.DISCONNECTED) {
                    eventsHandler.onCameraDisconnected(null);
                } else {
                    eventsHandler.onCameraError(null, error);
                }
            }
        }
    };

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver) {
        this.applicationContext = applicationContext;
        this.capturerObserver = capturerObserver;
        this.surfaceHelper = surfaceTextureHelper;
        this.cameraThreadHandler = surfaceTextureHelper == null ? null : surfaceTextureHelper.getHandler();
    }

    private void createSessionInternal() {
        cameraSessionEvents.onCameraOpening();
        createCameraSession(createSessionCallback, cameraSessionEvents, applicationContext, surfaceHelper, cameraName,
                width, height, framerate);
    }

    private void post(Runnable task) {
        if (cameraThreadHandler != null) {
            cameraThreadHandler.post(task);
        } else {
            task.run();
        }
    }

    public void startCapture(int width, int height, int framerate) {
        synchronized (this) {
            if (sessionOpening || currentSession != null) {
                Logging.w(TAG, "Session already open");
                return;
            }
            this.width = width;
            this.height = height;
            this.framerate = framerate;
            sessionOpening = true;
            openAttemptsRemaining = MAX_OPEN_ATTEMPTS;
        }
        post(this::createSessionInternal);
    }

    public void stopCapture() {
        final CameraSession session;
        synchronized (this) {
            session = currentSession;
            currentSession = null;
            sessionOpening = false;
        }
        if (session != null) {
            post(session::stop);
            if (capturerObserver != null) {
                capturerObserver.onCapturerStopped();
            }
        }
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
        stopCapture();
        startCapture(width, height, framerate);
    }

    /** The size and rate frames should be adapted to (0: as captured). */
    public void setOutputFormatRequest(int width, int height, int framerate) {
        this.outputWidth = width;
        this.outputHeight = height;
        this.outputFramerate = framerate;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] deviceNames = cameraEnumerator.getDeviceNames();
        if (deviceNames.length < 2) {
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        int index = 0;
        for (int i = 0; i < deviceNames.length; i++) {
            if (deviceNames[i].equals(cameraName)) {
                index = i;
                break;
            }
        }
        boolean wasRunning;
        synchronized (this) {
            wasRunning = currentSession != null || sessionOpening;
        }
        stopCapture();
        cameraName = deviceNames[(index + 1) % deviceNames.length];
        if (wasRunning) {
            pendingSwitchHandler = switchEventsHandler;
            startCapture(width, height, framerate);
        } else if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(cameraEnumerator.isFrontFacing(cameraName));
        }
    }

    public void dispose() {
        stopCapture();
    }

    public boolean isScreencast() {
        return false;
    }

    public void setFixStopCameraAnr(boolean fix) {
        this.fixStopCameraAnr = fix;
    }

    public void setRestartAttemptsEnable(boolean enable) {
        this.restartAttemptsEnable = enable;
    }

    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        this.previewCallback = callback;
    }

    protected Camera.PreviewCallback getPreviewCallback() {
        return previewCallback;
    }

    public boolean getFrontFacing() {
        return cameraEnumerator.isFrontFacing(cameraName);
    }

    public String getCameraName() {
        return cameraName;
    }

    protected boolean isSharedTexture() {
        return sharedTexture;
    }

    protected CameraConfig getCameraConfig() {
        return cameraConfig;
    }
}

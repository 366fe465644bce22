/*
 * Wraps one camera capturer for a call session. It picks a capture resolution from the connection
 * config, a JSON gray-config string, a saved publish config and later publish requests, then
 * builds the capturer from an output format request. Mirroring, beautify settings, texture effects
 * and the preview callback are kept in fields, so they can be set before the capturer exists;
 * createCapturer replays them. Camera lifecycle callbacks complete a pending camera_open stats
 * event, post session events and notify the CameraCaptureListener. initSession, reached through
 * the deprecated constructor or bindSession, must run before createCapturer, because session and
 * sessionConfig are dereferenced there.
 */
package taurus;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.McsError;
import com.alibaba.android.mozisdk.conf.config.PublishConfig;
import com.alibaba.android.mozisdk.conf.config.VideoConfig;
import com.alibaba.android.mozisdk.conf.config.VideoResolution;
import com.alibaba.android.mozisdk.mozi.client.ClientSwitchKey;
import com.alibaba.android.mozisdk.mozi.client.capture.AbstractCameraCapture;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.mozi.CameraSessionData;
import org.webrtc.mozi.CameraVideoCapturer;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.OnCameraPreviewFrameListener;

import owt.base.McsCode;
import owt.base.McsConfigUtils;
import owt.base.OwtSessionConfig;
import owt.base.PreviewFrame;
import owt.base.VideoCapturer;

public class CameraCapture extends AbstractCameraCapture implements CameraVideoCapturer.CameraEventsHandler {

    private static final String TAG = "CameraCapture";
    /**
     * Values for cameraFacing. Only MODE_AUTO is ever compared, in createCapturer, where it turns
     * sharedTexture off.
     */
    private static final int MODE_OFF = 0;
    private static final int MODE_ON = 1;
    private static final int MODE_AUTO = 2;

    /**
     * Set by setCameraEventListener and notified from every camera lifecycle callback except
     * onCameraError's stats path.
     */
    private CameraCaptureListener listener;
    private McsClient session;
    /**
     * 镜像,用于发送给远端
     * Mirror data for remote end
     */
    private boolean mirror;
    /**
     * 用于本地显示的镜像
     * Mirror for local display
     */
    private boolean localMirror = true;
    /**
     * Gates the switch-done handler in startPreview. It starts true and no method here changes it.
     */
    private boolean active = true;
    /**
     * Starts at MODE_OFF, so sharedTexture is true until setFlashEnabled(false) stores MODE_AUTO.
     * It is read only when createCapturer builds a format, so a change reaches the next capturer,
     * not the current one.
     */
    private int cameraFacing = MODE_OFF;
    /**
     * 记录最后一次操作,用于辅助埋点
     * Record the final operation for auxiliary burying point
     */
    private String lastAction = "";
    /**
     * Gray switch read in initSession. When true, the resolution is resolved lazily in
     * createCapturer and publish requests change the capture format in place. When false,
     * doPrepareCapture computes the resolution up front and requests go through setResolution.
     */
    private boolean simplifyCaptureCode;
    /**
     * When true, a remote mirror request also forces the local mirror off.
     */
    private boolean localMirrorFeature;
    /**
     * 用于pre 埋点,记录事件(仅用于打开camera)
     * Used for pre embedding points and recording events (only used for opening camera)
     */
    private ReportEntry pendingItem = null;
    /**
     * Stored by setCameraIndex and sent as the format rotation when a capturer is built.
     */
    private int displayOrientation;
    /**
     * Copied from the chosen resolution in createCapturer, and again when applyPublishConfig raises
     * the resolution. These two fields size the PreviewFrame wrappers handed to the frame listener.
     */
    private int captureWidth;
    private int captureHeight;
    private Camera.PreviewCallback previewCallback;
    private OnCameraPreviewFrameListener frameListener;
    /**
     * Effects replayed, in order, into every new capturer. The list is created in initSession, so
     * effect calls made before it would hit a null list.
     */
    private List<VideoSource> videoEffects;
    private VideoResolution resolution;
    /**
     * Last resolution taken from a publish config. It is the format minimum in createCapturer and
     * the capturer's output format request.
     */
    private VideoResolution requestedResolution;
    private CallConfig sessionConfig;
    /**
     * Copied from the media-config switch. When true, the connection config's captureEnabled, and
     * in the legacy path its resolution, take effect.
     */
    private boolean roomsCodeEnabled;
    private boolean restartPending;
    private MediaSettings2 beautifyEffect;
    /**
     * Batch settings kept until the beautify effect is created. Each setCameraParameters call
     * replaces the map rather than merging into it.
     */
    private Map<BeautifyOption, Object> pendingParams;

    /**
     * Single settings kept until the beautify effect exists. They are replayed after the batch, so
     * a key set both ways gets the single value last, and then the map is cleared.
     */
    private Map<BeautifyOption, Object> pendingEffectParams = new ConcurrentHashMap<>();
    private EnabledListener statusListener;
    private CameraCapturer capturer;
    /**
     * Static, so it is shared by all instances. It is reassigned on every doPrepareCapture and is
     * createCapturer's fallback when resolution is null.
     */
    private static VideoResolution defaultResolution;
    /**
     * One-shot callback: onCameraClosed invokes it once and clears it.
     */
    private Callback3 closeCallback;
    /**
     * Overwritten only when roomsCodeEnabled is true. It decides format.mirrored in that mode.
     */
    private boolean captureEnabled = true;
    /**
     * Set through setNoiseSuppression. When false, prepareCapture does nothing beyond super and
     * mirror updates are not pushed to the stream holder.
     */
    private boolean callbacksEnabled = true;

    /**
     * Leaves session and sessionConfig null until bindSession supplies them.
     */
    public CameraCapture() {
    }

    /**
     * Initializes right away with the given session and connection config.
     */
    @Deprecated
    public CameraCapture(Context context, McsClient session, CallConfig sessionConfig) {
        super(context);
        initSession(session, sessionConfig);
    }

    /**
     * Stores the session and config, creates the effect list and reads both gray switches. It then
     * either defers resolution work to createCapturer or computes it now.
     */
    private void initSession(McsClient session, CallConfig sessionConfig) {
        this.session = session;
        this.sessionConfig = sessionConfig;
        videoEffects = new LinkedList<>();
        simplifyCaptureCode = session.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.SIMPLIFY_CAPTURE_CODE);
        localMirrorFeature = session.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.ENABLE_LOCAL_VIDEO_MIRROR_FEATURE);

        if (simplifyCaptureCode) {
            // A null media config counts as switch off.
            roomsCodeEnabled = (this.session.getMediaConfig() != null && this.session.getMediaConfig().isSwitchEnabled(ClientSwitchKey.ROOMS_CODE_ENABLE));
            if (roomsCodeEnabled) {
                captureEnabled = this.sessionConfig.captureEnabled;
            }
        } else {
            // The legacy path fixes the resolution here, before any capturer exists.
            doPrepareCapture();
        }
    }

    @Override
    public void bindSession(McsClient session) {
        super.bindSession(session);
        // Re-initializes only under lazy loading, using the session's own connection config;
        // otherwise the earlier initSession state stays.
        if (LazyLoadUtils.isLazyLoadEnabledForStream(session)) {
            initSession(session, session.getConnectionConfig());
        }
    }

    /**
     * Priority order: connection-config resolution, used only under rooms code, then the gray JSON
     * resolution, then 1280x720 at 20 fps. Example: rooms code off and the gray string empty gives
     * 1280x720 at 20.
     */
    private void doPrepareCapture() {
        defaultResolution = new VideoResolution(1280, 720, 20);
        VideoResolution configConfigResolution = defaultResolution;
        McsClient currentSession = this.session;
        // With no session the string is empty, parseResolution returns null and the default stays.
        String resolutionStr = currentSession != null ? currentSession.getSessionConfig().getPropertyString(OwtSessionConfig.GrayKey.CAMERA_RESOLUTION_CONFIG) : "";
        VideoResolution sessionConfigResolution = parseResolution(resolutionStr);
        if (sessionConfigResolution != null) {
            configConfigResolution = sessionConfigResolution;
        }
        VideoResolution optimizedResolution = configConfigResolution;
        McsClient checkedSession = this.session;
        roomsCodeEnabled = checkedSession != null && checkedSession.getMediaConfig() != null && this.session.getMediaConfig().isSwitchEnabled(ClientSwitchKey.ROOMS_CODE_ENABLE);
        if (roomsCodeEnabled) {
            this.resolution = sessionConfig.resolution != null ? sessionConfig.resolution : optimizedResolution;
            captureEnabled = sessionConfig.captureEnabled;
        } else {
            this.resolution = optimizedResolution;
        }
    }

    private void resolveCaptureResolution() {
        // Base resolution order is connection config, then gray JSON, then 1280x720 at 20 fps.
        // VideoResolution.getHigher then combines the base with the requested resolution, or with
        // the saved one when nothing has been requested yet.
        VideoResolution sessionConfigResolution = sessionConfig.resolution != null ? sessionConfig.resolution : null;
        if (sessionConfigResolution == null) {
            VideoResolution configResolution = parseResolution(session.getSessionConfig().getPropertyString(OwtSessionConfig.GrayKey.CAMERA_RESOLUTION_CONFIG));
            if (configResolution != null) {
                sessionConfigResolution = configResolution;
            }
        }
        VideoResolution configConfigResolution = sessionConfigResolution != null ? sessionConfigResolution : new VideoResolution(1280, 720, 20);

        VideoResolution optimizedResolution = VideoResolution.getHigher(requestedResolution == null ? loadSavedResolution() : requestedResolution, configConfigResolution);
        resolution = optimizedResolution;
    }

    /**
     * Returns null for an empty string or for any parse failure, so every caller falls back to its
     * default instead of throwing.
     */
    private VideoResolution parseResolution(String resolutionStr) {
        if (TextUtils.isEmpty(resolutionStr)) return null;
        try {
            return JSON.parseObject(resolutionStr, VideoResolution.class);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public VideoConfig selectVideoConfig(PublishConfig value) {
        return value == null ? null : value.camera;
    }

    @Override
    public void applyPublishConfig(PublishConfig value) {
        DDLog.d(TAG, "applyPublishConfig");

        if (value != null && value.camera != null) {
            VideoResolution tmpNew = value.camera.getResolution();
            if (tmpNew == null)
                return;

            // recapture if and only if the publishConfig is higher than resolution
            if (simplifyCaptureCode) {
                requestedResolution = tmpNew;
                // A capturer exists only after createCapturer resolved the resolution, so
                // resolution is non-null here. Without a capturer the request is only stored, and
                // createCapturer picks it up.
                if (capturer != null) {
                    if (requestedResolution.isHigherThan(resolution)) {
                        DDLog.d(TAG, StringUtils3.concat(tmpNew.toString(), ", need to restart camera"));
                        resolution = requestedResolution;
                        capturer.changeCaptureFormat(resolution.width, resolution.height, resolution.fps);
                        captureWidth = resolution.width;
                        captureHeight = resolution.height;
                    } else {
                        DDLog.d(TAG, StringUtils3.concat(tmpNew.toString(), ", don't need to restart camera"));
                    }
                    // Sent even when no restart is needed, so the capturer can deliver the
                    // requested size from a larger capture.
                    capturer.setOutputFormatRequest(requestedResolution.width, requestedResolution.height, requestedResolution.fps);
                }
                return;
            }

            if (roomsCodeEnabled) {
                if (sessionConfig.resolution != null) {
                    // A request below the connection-config resolution is discarded completely:
                    // requestedResolution is not updated and no output format is sent.
                    if (sessionConfig.resolution.isHigherThan(tmpNew)) {
                        DDLog.d(TAG, "applyPublishConfig failed low than default");
                        return;
                    }
                    DDLog.d(TAG, "applyPublishConfig higher than default");
                } else {
                    DDLog.d(TAG, "applyPublishConfig default null");
                }
            }

            // 如果当前分辨率比请求分辨率还要低,就会重启camera
            // If current resolution is lower than request resolution, the camera will be restarted
            if (tmpNew.isHigherThan(resolution)) {
                resolution = tmpNew;
                requestedResolution = tmpNew;
                DDLog.d(TAG, StringUtils3.concat(tmpNew.toString(), ", need to restart camera"));
                setResolution(resolution);
                captureWidth = resolution.width;
                captureHeight = resolution.height;
            } else {
                // A lower request never shrinks the capture; it only changes the output request
                // below.
                requestedResolution = tmpNew;
                DDLog.d(TAG, StringUtils3.concat(tmpNew.toString(), ", don't need to restart camera"));
            }
            if (capturer != null) {
                capturer.setOutputFormatRequest(requestedResolution.width, requestedResolution.height, requestedResolution.fps);
            }
        }
    }

    /**
     * Only returns the resolution chosen so far, which is null before any resolution step ran.
     */
    public VideoResolution doStartVideoCapture() {
        return resolution;
    }

    @Override
    public void prepareCapture() {
        super.prepareCapture();
        // Skipped while callbacks are disabled; super.prepareCapture has already run.
        if (!callbacksEnabled) {
            return;
        }

        runOnCaptureThread(new Runnable() {
            @Override
            public void run() {
                if (releaseResources()) {
                    DDLog.d(TAG, "[prepare]isFixCameraAnr");
                    return;
                }

                if (getStreamHolder() != null)
                    getStreamHolder().setMirror(doStartAudioCapture());
            }
        });
    }

    @Override
    public void setFlashEnabled(boolean enable) {
        if (enable) {
            cameraFacing = MODE_ON;
        } else {
            cameraFacing = MODE_AUTO;
        }
        if (statusListener != null) {
            statusListener.onEnabledChanged(enable);
        }
    }

    @Override
    public void removeVideoSink(Callback3 callbackOnMainThread) {
        startPreview(null, callbackOnMainThread);
    }

    // 增加了可选的参数CameraIntent,如果为空会使用默认的!
    // 包括前置还是后置
    // Add optional parameter CameraIntent, if it is empty, the default will be used!
    // Including front or rear
    @Override
    public void startPreview(final CameraIntent intent, Callback3 callbackOnMainThread) {

        if (capturer == null) {
            ThreadUtils2.callOnMain((Callback3<?>) callbackOnMainThread, CallResult.ofMessages("no camera capture"));
            return;
        }

        // Recorded so that a camera error during the switch names this action in the failure
        // stats.
        lastAction = "switchCamera";
        capturer.switchCamera(intent, new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean b) {
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // When inactive the callback is never invoked.
                        if (!active) return;
                        // Facing is read again after the switch, so the local mirror follows the
                        // new camera.
                        boolean frontFacing = doStartAudioCapture();
                        updateMirrorState(frontFacing);

                        if (statusListener != null) {
                            statusListener.onEnabledChanged(frontFacing);
                        }
                        ThreadUtils2.callOnMain(callbackOnMainThread, (Object) null);
                    }
                });
            }

            @Override
            public void onCameraSwitchError(String errorMessage) {
                // 客户端相机切换失败
                // Client camera switching failed
                StatsReporter.reportError(McsError.McsCameraSwitchFailed);
                ThreadUtils2.callOnMain((Callback3<?>) callbackOnMainThread, CallResult.ofMessages(errorMessage));
            }
        });
    }

    @Override
    public void setCameraIndex(int cameraID) {
        // The value is kept as the display orientation for future capturers and also applied to
        // the current one.
        this.displayOrientation = cameraID;
        if (capturer != null) {
            capturer.setDisplayOrientation(cameraID);
        }
    }

    @Override
    public boolean doStartAudioCapture() {
        boolean result = false;
        try {
            result = capturer != null && capturer.isFrontFacing();
        } catch (Throwable tr) {
            DDLog.c(TAG, "isFrontFacing error: " + tr.getMessage());
            StatsReporter.reportError(McsError.McsVideoDeviceFacingFailed);
        }
        return result;
    }

    @Override
    public void setMirror(boolean enable) {
        if (beautifyEffect == null && enable) {
            if (session != null) {
                beautifyEffect = session.getSdkClient().createBeautifier(sessionConfig.beautifyStrategy);
                if (beautifyEffect == null) {
                    // 未能创建成功EffectEngine
                    // Failed to create EffectEngine
                    RuntimeChecks.requireWithGrayPolicy(false, "create beautify effect failed");
                    return;
                }
                setCameraCallback(beautifyEffect);

                beautifyEffect.updateSettings(pendingParams);
                // Cleared so that later batch calls go straight to the effect.
                pendingParams = null;

                for (Map.Entry<BeautifyOption, Object> entry : pendingEffectParams.entrySet()) {
                    beautifyEffect.updateSetting(entry.getKey(), entry.getValue());
                }

                pendingEffectParams.clear();

            }
        }
        if (beautifyEffect != null) {
            beautifyEffect.setEnabled(enable);
        }
    }

    @Override
    public boolean doStopVideoCapture() {
        return beautifyEffect != null && beautifyEffect.isEnabled();
    }

    /**
     * 重写父类方法,仅仅做打点用途,取最后一次调用的方法
     * Rewrite parent class method, only for hitting points, and take the last called method
     */
    @Override
    public void startVideoCapture() {
        lastAction = "startVideoCapture";
        super.startVideoCapture();
    }

    /**
     * 读取上次存储的resolution
     * Read the last stored resolution
     *
     * @return VideoResolution or null
     */
    private VideoResolution loadSavedResolution() {
        String instantze = McsConfigUtils.readConfig();

        DDLog.d(TAG, "pre saved config = " + instantze);

        PublishConfig publishConfig = null;
        if (instantze != null) {
            JSONObject json = null;
            try {
                json = JSONObject.parseObject(instantze);
            } catch (Throwable th) {
                DDLog.a(TAG, th);
                DDLog.c(TAG, "parse config failed " + th.toString());
            }
            if (json != null) {
                publishConfig = PublishConfig.resolve(json.getJSONObject("publishConfig"));
            }
        }
        if (publishConfig != null && publishConfig.camera != null && publishConfig.camera.getResolution() != null) {
            VideoResolution result = publishConfig.camera.getResolution();
            DDLog.d(TAG, "saved resolution = " + result.toString());
            return result;
        } else {
            return null;
        }
    }

    @Override
    public VideoCapturer createCapturer(Context context) {

        DDLog.d(TAG, "createCapture");
        VideoResolution optimizedResolution;

        if (simplifyCaptureCode) {
            resolveCaptureResolution();
            optimizedResolution = resolution;
        } else {
            VideoResolution savedResolution = loadSavedResolution();
            // 没有保存 或 保存的分辨率低 都使用初始化的resolution
            // Use the initialized resolution if nothing is saved or the saved one is lower
            if (savedResolution != null && savedResolution.isHigherThan(this.resolution)) {
                resolution = savedResolution;
            }
            optimizedResolution = this.resolution == null ? defaultResolution : resolution;
        }

        // The preview is enabled only when the config asks for it and the multi-window detector
        // check passes for this context.
        boolean isOpenSplitPages = sessionConfig != null && sessionConfig.previewEnabled && MultiWindowDetector.isNotHuaweiMagicWindow(context);

        captureWidth = optimizedResolution.width;
        captureHeight = optimizedResolution.height;
        try {
            CameraCapturer.OutputFormatRequest format = new CameraCapturer.OutputFormatRequest();
            format.width = optimizedResolution.width;
            format.height = optimizedResolution.height;
            format.frameRate = optimizedResolution.fps;
            format.frontFacing = roomsCodeEnabled;
            // Under rooms code mirroring follows the config's captureEnabled; otherwise the format
            // is always mirrored.
            if (roomsCodeEnabled) {
                format.mirrored = captureEnabled;
            } else {
                format.mirrored = true;
            }
            format.previewEnabled = isOpenSplitPages;
            format.sharedTexture = cameraFacing != MODE_AUTO;
            // Takes the config's selectedIndex, or -1 when there is no config.
            format.maxFrameRate = sessionConfig != null ? sessionConfig.selectedIndex : -1;
            format.rotation = displayOrientation;
            format.flipped = mirror;
            format.externalBuffer = sessionConfig != null && sessionConfig.externalBuffer;

            // Minimums are set only after a publish request has arrived.
            if (requestedResolution != null) {
                format.minWidth = requestedResolution.width;
                format.minHeight = requestedResolution.height;
                format.minFrameRate = requestedResolution.fps;
            }
            // session is dereferenced here, so a session must be bound first.
            capturer = session.getSdkClient().getCapturerFactory().createCameraCapturer(context, format, this);
            if (previewCallback != null) {
                capturer.setPreviewCallbackWithBuffer(previewCallback);
            }
            for (VideoSource ve : videoEffects) {
                capturer.addVideoEffectAtLast(ve);
            }
        } catch (Throwable tr) {
            StatsReporter.reportError(McsError.McsVideoDeviceOpenFailed);
            DDLog.c(TAG, "create camera capture failed " + tr.toString());
        }
        return capturer;
    }

    /**
     * camera 打开失败
     * Camera failed to open
     */
    @Override
    public void onCameraError(CameraSessionData data, String error) {
        DDLog.d(TAG, "onCameraError");

        if (pendingItem != null) {
            DDLog.d(TAG, "onCameraError item fail");
            pendingItem.setExtras(buildEventInfo(data, error));
            StatsReporter.reportEntryWithList(pendingItem, CallResult.ofMessages(StringUtils3.concat("camera error in ", lastAction, " : ", error)));
            pendingItem = null;
        }

        McsEvent event = new McsEvent("video_device",
                McsEvent.McsEventLevel.kMcsEventError.getCode(),
                McsCode.kMcsVideoOpenDeviceFailed.getCode(),
                "camera error " + error, "");
        session.onEvent(event);
        if (listener != null) {
            listener.onError(this, buildEventInfo(data, null), error);
        }

    }

    @Override
    public void onCameraDisconnected(CameraSessionData data) {
        DDLog.d(TAG, "onCameraDisconnected");

        if (pendingItem != null) {
            DDLog.d(TAG, "onCameraDisconnected item fail");
            pendingItem.setExtras(buildEventInfo(data, "camera disconnected"));
            StatsReporter.reportEntryWithList(pendingItem, CallResult.ofMessages("onCameraDisconnected"));
            pendingItem = null;

        }

        McsEvent event = new McsEvent("video_device",
                McsEvent.McsEventLevel.kMcsEventError.getCode(),
                McsCode.kMcsVideoStartCaptureFailed.getCode(),
                "camera disconnected ", "");
        session.onEvent(event);
        if (listener != null) {
            listener.onDisconnected(this, buildEventInfo(data, null));
        }

    }

    @Override
    public void onCameraFreezed(String s) {
        if (listener != null) {
            listener.onFreezed(this, s);
        }
    }

    @Override
    public void onCameraOpening(String cameraName) {
        DDLog.d(TAG, "xpmaidian camera open item = " + cameraName);

        pendingItem = StatsReporter.createEvent("camera_open");

        if (listener != null) {
            listener.onOpening(this, cameraName);
        }

        if (releaseResources()) {
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateMirrorState(doStartAudioCapture());
                }
            });
        }
    }

    @Override
    public void onFirstFrameAvailable(CameraSessionData data) {
        DDLog.d(TAG, "onFirstFrameAvailable");

        if (pendingItem != null) {
            DDLog.d(TAG, "xpmaidian onFirstFrameAvailable item success");

            pendingItem.setExtras(buildCameraInfo(data));
            StatsReporter.reportEntry(pendingItem);
            pendingItem = null;
        }

        McsEvent event = new McsEvent("video_device",
                McsEvent.McsEventLevel.kMcsEventInfo.getCode(),
                McsCode.kMcsVideoStartCaptureSuccess.getCode(),
                "camera capture success ", "");
        session.onEvent(event);
        if (listener != null) {
            listener.onFirstFrame(this, buildEventInfo(data, null));
        }
    }

    @Override
    public void onCameraClosed() {

        if (closeCallback != null) {
            closeCallback.onSuccess3(null);
            closeCallback = null;
        }

        if (listener != null) {
            listener.onClosed(this);
        }
    }

    /**
     * 相机关闭时回调一次
     * Called once when the camera is closed
     */
    @Override
    public void setVideoSink(Callback3 videoSinkCallback) {
        // A later call replaces a callback that has not fired yet.
        closeCallback = videoSinkCallback;
    }

    private Map<String, String> buildCameraInfo(CameraSessionData data) {
        // Passes an empty reason, so the reason key is present with an empty value.
        return buildEventInfo(data, "");
    }

    /**
     * Null data adds no camera keys; a null extra adds no reason key. Example: null data with
     * "camera disconnected" gives a map with that single reason entry.
     */
    private Map<String, String> buildEventInfo(CameraSessionData data, String extra) {
        Map<String, String> extras = new HashMap<>();
        if (data != null) {
            extras.put("extra_camera_target_resolution", data.getTargetResolution());
            extras.put("extra_camera_target_fps", String.valueOf(data.getTargetFps()));
            extras.put("extra_camera_actual_resolution", data.getActualResolution());
            extras.put("extra_camera_actual_fps", String.valueOf(data.getActualFps()));
            extras.put("extra_camera_support_size", data.getSupportSize());
            extras.put("extra_camera_support_range", data.getSupportRange());
        }
        if (extra != null) {
            extras.put("extra_camera_open_fail_reason", extra);
        }
        return extras;
    }

    @Override
    public void setAutoFocus(boolean isAutoFocus) {
        if (isAutoFocus) {
            if (previewCallback == null) {
                DDLog.d(TAG, "capture set PreviewCallback");
                previewCallback = new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(final byte[] data, final Camera camera) {
                        if (frameListener != null) {
                            // Width and height come from the last chosen capture resolution, not
                            // from the camera itself.
                            PreviewFrame previewFrame = new PreviewFrame(data, captureWidth, captureHeight, new Runnable() {
                                @Override
                                public void run() {
                                    camera.addCallbackBuffer(data);
                                }
                            });
                            frameListener.onPreviewFrame(previewFrame);
                            previewFrame.release();
                        } else {
                            camera.addCallbackBuffer(data);
                        }
                    }
                };
                if (capturer != null) {
                    capturer.setPreviewCallbackWithBuffer(previewCallback);
                }
            }
        } else {
            if (previewCallback != null) {
                DDLog.d(TAG, "capture set PreviewCallback null");
                if (capturer != null) {
                    capturer.setPreviewCallbackWithBuffer(null);
                }
                previewCallback = null;
            }

        }
    }

    @Override
    public void setPreviewFrameListener(OnCameraPreviewFrameListener listener) {
        frameListener = listener;
    }

    @Override
    public void setCameraCallback(VideoSource videoSource) {
        if (capturer != null) {
            capturer.addVideoEffectAtFirst(videoSource);
        }
        videoEffects.add(0, videoSource);
    }

    @Override
    public void removeCameraCallback(VideoSource videoSource) {

        if (capturer != null) {
            capturer.addVideoEffectAtLast(videoSource);
        }
        videoEffects.add(videoSource);
    }

    @Override
    public void setCameraParameters(Map<BeautifyOption, Object> parameters) {

        if (beautifyEffect != null) {
            beautifyEffect.updateSettings(parameters);
        } else {
            pendingParams = parameters;
        }
    }

    @Override
    public void setParameter(BeautifyOption key, Object value) {
        if (beautifyEffect != null) {
            beautifyEffect.updateSetting(key, value);
        } else {
            pendingEffectParams.put(key, value);
        }
    }

    @Override
    public void setNoiseSuppression(boolean enabled) {
        callbacksEnabled = enabled;
    }

    @Override
    public void setCameraConfig(BaseTextureFilter textureFilter) {
        setCameraCallback(new FilterAdapter(textureFilter));
    }

    @Override
    public void applyCameraConfig(BaseTextureFilter textureFilter) {
        removeCameraCallback(new FilterAdapter(textureFilter));
    }

    @Override
    public void setCameraStateListener(EnabledListener listener) {
        this.statusListener = listener;
    }

    @Override
    public String getCaptureName() {
        return "camera";
    }

    @Override
    public String getSourceId() {
        return capturer == null ? "" : capturer.getFrameStatistics();
    }

    @Override
    public boolean hasAudio() {
        return true;
    }

    @Override
    public void setCameraEventListener(CameraCaptureListener webRtcCameraCapturebackListener) {
        this.listener = webRtcCameraCapturebackListener;
    }

    @Override
    public boolean doStopAudioCapture() {
        return capturer != null && capturer.isCapturing();
    }

    @Override
    public void setTorch(boolean enable) {
        setMuteState(enable, false);
    }

    @Override
    public void setMuteState(boolean isMirror, boolean isLocalMirror) {
        DDLog.d(TAG, "setMirror, isMirror=" + isMirror + ", localOnly=" + isLocalMirror);

        if (isLocalMirror) {
            mirror = false;
            localMirror = isMirror;
            updateMirrorState(doStartAudioCapture());
        } else {
            mirror = isMirror;
            if (localMirrorFeature) {
                localMirror = false;
                updateMirrorState(doStartAudioCapture());
            }
        }
        if (capturer != null) {
            capturer.setMirror(mirror);
        }
    }

    /**
     * The stream holder mirrors only for a front camera with localMirror set; a back camera always
     * gives false.
     */
    private void updateMirrorState(boolean frontFaceing) {
        if (callbacksEnabled && getStreamHolder() != null) {
            getStreamHolder().setMirror(frontFaceing && localMirror);
        }
    }

    // Camera ANR fix switch, always on
    private boolean releaseResources() {
        return true;
    }
}

/*
 * Connects the session's capturers to session state reporting and exposes capturer management
 * through the media client. attach stores the session and takes the media client from
 * session.getNetworkMonitor. It then makes this service the event listener of the "camera"
 * capturer and applies the engine's default beautify setting. Camera callbacks are turned into
 * McsCode values and passed, with an optional extras map, to SessionObserver.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.client.capture.AbstractCameraCapture;
import com.alibaba.android.mozisdk.mozi.client.capture.MoziCapturer;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.HashMap;
import java.util.Map;

import owt.base.McsCode;

/**
 * 采集服务模块
 *
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class CaptureService2 extends BaseService implements CaptureService, CameraCaptureListener {

    private static final String TAG = "MoziCaptureService";

    private IConfSession session;
    private McsClient mediaService;

    /**
     * The session must be non-null, because the media client is read from it straight away.
     */
    private void keepSession(IConfSession session) {
        this.session = session;
        this.mediaService = session.getNetworkMonitor();
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        keepSession(session);
        setupCameraCapturer();
    }

    /**
     * Events reach this service only from a "camera" capturer that extends AbstractCameraCapture;
     * other capturers are not hooked.
     */
    private void setupCameraCapturer() {
        MoziCapturer capture = findCapturer("camera");
        if (capture instanceof AbstractCameraCapture) {
            AbstractCameraCapture cap = (AbstractCameraCapture) capture;
            cap.setCameraEventListener(this);
        }
        // The initial state comes from the engine config's isBeautifyDefault.
        setCapturing(ConfEngine.getInstance().getEngineConfig().isBeautifyDefault);
    }

    @Override
    public void setCaptureConfig(CaptureConfig newConfig) {
        // After destroy this is a no-op.
        if (checkDestroyed()) {
            return;
        }
        if (newConfig != null && mediaService != null) {
            // An unknown captureId finds no capturer, and nothing happens.
            MoziCapturer capturer = mediaService.getMediaSettings().getCapturer(newConfig.captureId);
            if (capturer != null) {
                capturer.startVideoCapture();
            }
        }
    }

    @Override
    public void removeCapturer(String captureId) {
        if (mediaService == null) {
            return;
        }
        // Only stops video capture; the capturer stays registered until unregisterCapturer is
        // called.
        MoziCapturer capturer = mediaService.getMediaSettings().getCapturer(captureId);
        if (capturer != null) {
            capturer.stopVideoCapture();
        }
    }

    /**
     * Despite its name, this toggles the beautify flag on the media client's audio control, and
     * isCapturing reads back the same flag.
     */
    @Override
    public void setCapturing(boolean enable) {
        DDLog.d(TAG, "setBeautifyEnabled " + enable);
        if (checkDestroyed() || mediaService == null) {
            return;
        }
        mediaService.getAudioControl().setBeautifyEnabled(enable);
    }

    @Override
    public boolean isCapturing() {
        return mediaService != null && mediaService.getAudioControl().isBeautifyEnabled();
    }

    @Override
    public void registerCapturer(MoziCapturer capturer) {
        if (mediaService != null) {
            mediaService.getMediaSettings().addCapturer(capturer);
        }
    }

    @Override
    public void unregisterCapturer(MoziCapturer capturer) {
        if (mediaService != null) {
            mediaService.getMediaSettings().deleteCapturer(capturer);
        }
    }

    @Override
    public MoziCapturer findCapturer(String captureId) {
        return mediaService == null ? null : mediaService.getMediaSettings().getCapturer(captureId);
    }

    @Override
    public void onOpening(MoziCapturer capture, String extraInfo) {
    }

    @Override
    public void onError(MoziCapturer capture, Map<String, String> extras, String errorDescription) {
        // If errorDescription is non-empty, it is added under "errorDescription", into the
        // caller's extras map when one is given or into a new map otherwise. If it is empty,
        // extras are passed on as they are, possibly null.
        Map<String, String> map = extras;
        if (!TextUtils.isEmpty(errorDescription)) {
            if (extras == null) {
                map = new HashMap<>(1);
            }
            map.put("errorDescription", errorDescription);
        }
        SessionObserver.getInstance().onSessionExtras(session, McsCode.kMcsVideoOpenDeviceFailed.getCode(), map);
    }

    @Override
    public void onDisconnected(MoziCapturer capture, Map<String, String> extras) {
        // A disconnect is reported as a start-capture failure.
        SessionObserver.getInstance().onSessionExtras(session, McsCode.kMcsVideoStartCaptureFailed.getCode(), extras);
    }

    @Override
    public void onFreezed(MoziCapturer capture, String extraInfo) {
        // The map stays null unless extraInfo is non-empty.
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(extraInfo)) {
            map = new HashMap<>(1);
            map.put("errorDescription", extraInfo);
        }
        SessionObserver.getInstance().onSessionExtras(session, McsCode.kMcsVideoCameraFreezed.getCode(), map);
    }

    @Override
    public void onFirstFrame(MoziCapturer capture, Map<String, String> extras) {
        // The first frame is the signal that capture started successfully.
        SessionObserver.getInstance().onSessionExtras(session, McsCode.kMcsVideoStartCaptureSuccess.getCode(), extras);
    }

    @Override
    public void onClosed(MoziCapturer capture) {
    }

}

/*
 * Handles camera events from the media engine. Open and capture failures show the camera-failure
 * dialog when the V2 UI flag is on and a valid foreground activity exists. When the session's
 * IS_FIX_CAMERA_DISCONNECT gray key is on, a capture success dismisses that dialog. Other events
 * return false.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.statistic.Event;

import owt.base.McsCode;

public class VideoDeviceEventHandler implements ConfEventHandler {

    @Override
    public boolean handleEvent(IConfSession session, Event event) {
        if (session == null || event == null) {
            return false;
        }
        // 摄像头启动失败
        if (event.code == McsCode.kMcsVideoOpenDeviceFailed.getCode()
                || event.code == McsCode.kMcsVideoStartCaptureFailed.getCode()) {
            showCameraError(session);
            return true;
        }
        // A capture success is consumed only under this gray key; otherwise it falls through and
        // is reported as not handled.
        if (session.getSessionConfig().getProperty(SessionConfig.GrayKey.IS_FIX_CAMERA_DISCONNECT)) {
            if (event.code == McsCode.kMcsVideoStartCaptureSuccess.getCode()) {
                ConfMediaFailDialog.dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * The failure event counts as handled even when the flag or a missing activity stops the
     * dialog from appearing.
     */
    private void showCameraError(IConfSession session) {
        if (!ConferenceFeatureFlags.isVideoUiV2()) {
            return;
        }
        Activity activity = TeleConfTools.getForegroundActivity();
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        ConfMediaFailDialog.showCameraFailed(activity);
    }
}

/*
 * Manages one MediaProjection shared by screen video capture and audio capture. Either start
 * method creates the projection from the permission result only if none exists yet. It then hands
 * the projection to ScreenCapturer2 or to a new OwtScreenAudioCapture. Both stop methods end their
 * own capture and call releaseProjectionIfIdle, which stops the projection only when neither user
 * remains. Start failures are reported through ActionCallbackUtil.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.AudioDeviceCtl;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.VideoCapturer;
import owt.base.log.OwtLog;
import owt.conference.capturer.OwtScreenAudioCapture;

/**
 * 显示捕获和音频录制 组件
 * MediaCaster类的功能是创建MediaProjection对象，并对它进行管理。
 * MediaProjection是一种获取用户界面上的屏幕和音频内容，用于屏幕共享或录制的类。
 * 在使用MediaProjection之前需要使用MediaProjectionManager的createScreenCaptureIntent方法启动一个屏幕录制或音频录制的权限申请，用户可以选择是否允许应用程序录制屏幕或音频。
 * MediaCaster类通过startVideoProjection和startAudioProjection方法分别启动屏幕和音频的MediaProjection对象。同时，
 * 它还提供了stopVideoProjection和stopAudioProjection方法来停止屏幕和音频的MediaProjection对象。此外，该类还提供了一些辅助方法，
 * 例如isVideoProjecting和isAudioProjecting方法来检查当前是否已经启动MediaProjection。isAudioProjectionSupported方法用于检查设备是否支持音频MediaProjection。
 */
public class MediaCaster {
    private static final String TAG = "OwtMediaCaster";

    private Context context;
    private OwtSessionConfig sessionConfig;
    private OwtScreenAudioCapture audioCapture;

    private MediaProjection mediaProjection;
    private ScreenCapturer2 screenCapturer;
    private AudioDeviceCtl audioDeviceCtl;

    public MediaCaster(Context context,
                       OwtSessionConfig sessionConfig,
                       int screencastWidth,
                       int screencastHeight,
                       int fps,
                       AudioDeviceCtl audioDeviceCtl) {
        this.sessionConfig = sessionConfig;
        this.context = context;
        this.audioDeviceCtl = audioDeviceCtl;
        // The capturer gets an empty id and no permission intent; its projection is supplied later
        // through setExternalMediaProjection.
        this.screenCapturer = new ScreenCapturer2("", context, null, screencastWidth, screencastHeight, fps, this.sessionConfig);
        // setPaused(true) turns on the capturer's forced re-delivery of the last frame while the
        // screen is still.
        this.screenCapturer.setPaused(true);
    }

    /**
     * The projection is shared, so it is stopped only when video capture has stopped and no audio
     * capture is held. Below LOLLIPOP nothing is stopped.
     */
    private void releaseProjectionIfIdle() {
        if (mediaProjection == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !screenCapturer.isCapturing() && audioCapture == null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    public void startVideoProjection(Intent resultData, ActionCallback callback) {
        OwtLog.i(TAG, "startVideoProjection");
        createMediaProjection(resultData);
        // The projection stays null below LOLLIPOP, so video projection fails there through the
        // callback's onFail.
        if (mediaProjection == null) {
            ActionCallbackUtil.onFail(callback, new OwtError("no media projection"));
            return;
        }
        screenCapturer.setExternalMediaProjection(mediaProjection);
        screenCapturer.startCapture();
        // Success is reported with a null result right after startCapture, which returns early if
        // capture is already running.
        ActionCallbackUtil.onSuccess(callback, null);
    }

    private void createMediaProjection(Intent resultData) {
        // An existing projection is reused, so resultData is ignored on every later call until the
        // projection is released.
        if (mediaProjection != null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaProjection != null) {
                mediaProjection.stop();
            }
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // RESULT_OK is passed without checking the real activity result, so resultData must
            // come from an approved capture intent.
            mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, resultData);
            OwtLog.i(TAG, "create new media projection");
        }
    }

    public void stopVideoProjection() {
        OwtLog.i(TAG, "stopVideoProjection");
        screenCapturer.stopCapture();
        releaseProjectionIfIdle();
    }

    public VideoCapturer getVideoCapturer() {
        return screenCapturer;
    }

    /**
     * True whenever a projection is held, including one kept only for audio.
     */
    public boolean isVideoProjecting() {
        return mediaProjection != null;
    }


    /**
     * 开始进行音频录制投影，必要时先创建投影对象 mediaProjection。
     */
    public void startAudioProjection(Intent resultData, ActionCallback callback) {
        OwtLog.i(TAG, "startAudioProjection");
        // Checked first, so devices below Q fail before any projection is created.
        if (!isAudioProjectionSupported()) {
            ActionCallbackUtil.onFail(callback, new OwtError("audio projection not supported"));
            return;
        }
        createMediaProjection(resultData);
        if (mediaProjection == null) {
            ActionCallbackUtil.onFail(callback, new OwtError("no media projection"));
            return;
        }
        // A second start is refused while an audio capture is held, keeping one
        // OwtScreenAudioCapture per caster.
        if (audioCapture != null) {
            ActionCallbackUtil.onFail(callback, new OwtError("already in audio projection"));
            return;
        }
        audioCapture = new OwtScreenAudioCapture(context, audioDeviceCtl);
        // The callback is passed on together with the projection and is not called here on this
        // path.
        audioCapture.startRecording(mediaProjection, 44100, 1, callback);
    }

    public void stopAudioProjection() {
        OwtLog.i(TAG, "stopAudioProjection");
        if (audioCapture != null) {
            audioCapture.stopRecording();
            // Clearing the field lets releaseProjectionIfIdle see that audio no longer holds the
            // projection.
            audioCapture = null;
        }
        releaseProjectionIfIdle();
    }

    public boolean isAudioProjecting() {
        return audioCapture != null;
    }

    public void stopAllProjections() {
        // Video stops first, and its release attempt keeps the projection while audio is active.
        // The audio stop then releases it.
        stopVideoProjection();
        stopAudioProjection();
        releaseProjectionIfIdle();
    }

    /**
     * Audio projection requires Android Q or newer.
     */
    public static boolean isAudioProjectionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}

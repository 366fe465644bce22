/*
 * Stand-in for the maker's video conference media SDK (a media engine with native code, not
 * rebuilt here). It keeps the local state the app sets (listeners, microphone, camera, audio
 * route) so the app's code runs; there is no media server or native engine, so it publishes and
 * receives nothing and reports no participant, and it never reports a join or publish as done.
 */
package com.alivc.live.conf;

import android.content.Context;
import android.util.Log;

import org.webrtc.sdk.SophonSurfaceView;

public class AlivcVideoConf {

    private static final String TAG = "AlivcVideoConf";

    private Context context;
    private AlivcVideoConfConfig config;
    private AlivcVideoConfCallbackListener callbackListener;
    private AlivcVideoConfCollectStatusListener collectStatusListener;
    private AlivcVideoConfNotifyListener notifyListener;
    private AlivcVideoConfListener errorListener;
    private AlivcVideoConfNetworkListener networkListener;
    private boolean micOpen;
    private boolean cameraOpen;
    private AlivcVideoConfConstants.AlivcVideoConfCameraType cameraType =
            AlivcVideoConfConstants.AlivcVideoConfCameraType.AlivcVideoConfCameraTypeFront;
    private AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode audioOutputMode =
            AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeSpeaker;
    private boolean paused;
    private AlivcVideoConfConstants.AlivcVideoTrack externalSource;

    public void init(Context context, AlivcVideoConfConfig config) {
        this.context = context;
        this.config = config;
    }

    public void destroy() {
        leaveChat();
        callbackListener = null;
        collectStatusListener = null;
        notifyListener = null;
        errorListener = null;
        networkListener = null;
    }

    public void setVideoConfCallBackListener(AlivcVideoConfCallbackListener listener) {
        callbackListener = listener;
    }

    public void setVideoConfCollectStatusListener(AlivcVideoConfCollectStatusListener listener) {
        collectStatusListener = listener;
    }

    public void setVideoConfNotifyListener(AlivcVideoConfNotifyListener listener) {
        notifyListener = listener;
    }

    public void setVideoConfErrorListener(AlivcVideoConfListener listener) {
        errorListener = listener;
    }

    public void setVideoConfNetworkListener(AlivcVideoConfNetworkListener listener) {
        networkListener = listener;
    }

    /** Joins the conference: there is no media server here, so the join never completes. */
    public int joinChat(AlivcVideoConfUserInfo userInfo, AlivcVideoConfConstants.AlivcVideoConfJoinMode joinMode) {
        Log.w(TAG, "joinChat " + (userInfo == null ? null : userInfo.getConferenceId())
                + ": no media engine or server here, not joined");
        return -1;
    }

    public void switchSubscribeVideoStream(String userId, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType from,
                                           AlivcVideoConfConstants.AlivcVideoConfVideoStreamType to) {
        Log.i(TAG, "switch stream of " + userId + " from " + from + " to " + to);
    }

    public void setExternalVideoSource(boolean enable, boolean useTexture, AlivcVideoConfConstants.AlivcVideoTrack track,
                                       AlivcVideoConfConstants.AlivcRenderMode renderMode) {
        externalSource = enable ? track : null;
    }

    /** A frame of the external source: with no engine to encode it, it is dropped. */
    public int pushExternalVideoFrame(AlivcVideoConfConstants.AlivcRawDataFrame frame, AlivcVideoConfConstants.AlivcVideoTrack track) {
        return externalSource == track ? 0 : -1;
    }

    public void publish(AlivcPublishConfig publishConfig) {
        Log.w(TAG, "publish: no media engine or server here, nothing is sent");
    }

    public void rePublish(AlivcPublishConfig publishConfig) {
        publish(publishConfig);
    }

    /** Asks for a participant's video into a surface; with no engine here nothing is received or drawn. */
    public void subscribe(AlivcVideoConfSubscribeInfo info, AlivcVideoConfConstants.RenderMode mode, SophonSurfaceView view) {
        Log.i(TAG, "subscribe " + (info == null ? null : info.getUserId()) + ": no media engine here, nothing is received");
    }

    /** Shows the local camera preview in a surface; with no engine here nothing is drawn. */
    public void openPreview(SophonSurfaceView view) {
        Log.i(TAG, "openPreview: no media engine here, nothing is drawn");
    }

    public void unSubscribeVideoStream(AlivcVideoConfSubscribeInfo info) {
        Log.i(TAG, "unsubscribe " + (info == null ? null : info.getUserId()));
    }

    public void leaveChat() {
        micOpen = false;
        cameraOpen = false;
    }

    public void openMic() {
        micOpen = true;
    }

    public void closeMic() {
        micOpen = false;
    }

    public boolean isMicOpen() {
        return micOpen;
    }

    public void openCamera(AlivcVideoConfConstants.CameraConfig cameraConfig) {
        cameraOpen = true;
        if (cameraConfig != null && cameraConfig.cameraType != null) {
            cameraType = cameraConfig.cameraType;
        }
    }

    public void closeCamera() {
        cameraOpen = false;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public void switchCamera() {
        cameraType = cameraType == AlivcVideoConfConstants.AlivcVideoConfCameraType.AlivcVideoConfCameraTypeFront
                ? AlivcVideoConfConstants.AlivcVideoConfCameraType.AlivcVideoConfCameraTypeBack
                : AlivcVideoConfConstants.AlivcVideoConfCameraType.AlivcVideoConfCameraTypeFront;
    }

    public AlivcVideoConfConstants.AlivcVideoConfCameraType getCurrentCameraType() {
        return cameraOpen ? cameraType : AlivcVideoConfConstants.AlivcVideoConfCameraType.AlivcVideoConfCameraTypeInvalid;
    }

    public AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode getAudioOutputMode() {
        return audioOutputMode;
    }

    public void setAudioOutputMode(AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode mode) {
        audioOutputMode = mode;
    }

    /** No conference is joined here, so there is nobody to report. */
    public AlivcVideoConfParticipantStatus[] getCurrentParticipantsStatus() {
        return new AlivcVideoConfParticipantStatus[0];
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}

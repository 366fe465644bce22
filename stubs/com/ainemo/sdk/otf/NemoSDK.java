/*
 * Stand-in for the partner video SDK (com.ainemo): the NemoSDK entry point. It is a plain stand-in:
 * no media engine or server stands behind it, so init, login, calls and recordings answer failure
 * through the callbacks handed in, no call is ever in progress, and the local switches (mic, camera,
 * flip, speaker) only keep the state they are given.
 */
package com.ainemo.sdk.otf;

import android.content.Context;
import android.media.projection.MediaProjection;

import com.ainemo.module.call.data.FECCCommand;
import com.ainemo.module.call.data.NewStatisticsInfo;
import com.ainemo.sdk.model.EndMeetingResponse;
import com.ainemo.sdk.model.PublishStartResponse;
import com.ainemo.sdk.model.VoteStartResponse;

import io.reactivex.Observable;

public class NemoSDK {
    private static final String UNAVAILABLE_CODE = "-1";
    private static final String UNAVAILABLE = "video SDK not available";
    private static final String LOCAL_VIDEO_STREAM_ID = "LocalPreviewID";
    private static final NemoSDK INSTANCE = new NemoSDK();

    private Settings settings;
    private NemoSDKListener nemoSDKListener;
    private WhiteboardChangeListener whiteboardChangeListener;
    private InteractiveEventCallback interactiveEventCallback;
    private MicAudioDataListener micAudioDataListener;
    private MediaEventCallback mediaEventCallback;
    private boolean micMuted;
    private boolean speakerMuted;
    private boolean videoMuted;
    private boolean localVideoFlip;
    private int cameraId = defaultCameraId();
    private int orientation;
    private int speakerDevice;

    public static NemoSDK getInstance() {
        return INSTANCE;
    }

    public static String getLocalVideoStreamID() {
        return LOCAL_VIDEO_STREAM_ID;
    }

    /** The front camera (1) is the default one. */
    public static int defaultCameraId() {
        return 1;
    }

    public void init(Context context, Settings settings, NemoSDKInitCallBack callBack) {
        this.settings = settings;
        if (callBack != null) {
            callBack.nemoSdkInitFail(UNAVAILABLE_CODE, UNAVAILABLE);
        }
    }

    public void loginExternalAccount(String displayName, String account, ConnectNemoCallback callback) {
        if (callback != null) {
            callback.onFailed(UNAVAILABLE);
        }
    }

    public void logout() {
    }

    public void makeCall(NemoCallConfig config, MakeCallResponse response) {
        if (response != null) {
            response.onCallFail(UNAVAILABLE_CODE, UNAVAILABLE);
        }
    }

    public boolean inCalling() {
        return false;
    }

    public void answerCall(int callIndex, boolean accept) {
    }

    public void hangup() {
    }

    public void hangup(boolean endMeeting) {
    }

    /** Ends the meeting for everyone; with no meeting in progress the answer is an error. */
    public Observable<EndMeetingResponse> endMeeting() {
        return Observable.error(new IllegalStateException("no meeting in progress"));
    }

    /** No user is logged in, so the id is 0. */
    public long getUserId() {
        return 0L;
    }

    public String getUserName() {
        return "";
    }

    public String getMeetingHost() {
        return null;
    }

    public NewStatisticsInfo getStatisticsInfo() {
        return null;
    }

    public String getVoteAnswer(VoteStartResponse vote) {
        return null;
    }

    public String getVotePublish(PublishStartResponse publish) {
        return null;
    }

    public void signIn(VoteStartResponse vote) {
    }

    public void startRecord(String meetingNumber, RecordCallback callback) {
        if (callback != null) {
            callback.onFailed(UNAVAILABLE_CODE);
        }
    }

    public void stopRecord() {
    }

    public boolean isSupportVirtualBg() {
        return false;
    }

    public boolean isSupportAiCaption() {
        return false;
    }

    public boolean isBlueToothConnected() {
        return false;
    }

    public void setNemoSDKListener(NemoSDKListener listener) {
        this.nemoSDKListener = listener;
    }

    public void registerWhiteboardChangeListener(WhiteboardChangeListener listener) {
        this.whiteboardChangeListener = listener;
    }

    public void setInteractiveEventCallback(InteractiveEventCallback callback) {
        this.interactiveEventCallback = callback;
    }

    public void setMicAudioDataListener(MicAudioDataListener listener) {
        this.micAudioDataListener = listener;
    }

    public void setMediaEventCallback(MediaEventCallback callback) {
        this.mediaEventCallback = callback;
    }

    public void enableMic(boolean mute, boolean notify) {
        this.micMuted = mute;
    }

    public void enableMic(boolean mute, boolean notify, String reason) {
        this.micMuted = mute;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void requestAudioMic() {
    }

    public void releaseAudioMic() {
    }

    public void setSpeakerMute(boolean mute) {
        this.speakerMuted = mute;
    }

    public void switchSpeakerDevice(int device) {
        this.speakerDevice = device;
    }

    public void setVideoMute(boolean mute) {
        this.videoMuted = mute;
    }

    public void requestCamera() {
    }

    public void releaseCamera() {
    }

    public void switchCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCurrentCameraId() {
        return cameraId;
    }

    public void setLocalVideoFlip(boolean flip) {
        this.localVideoFlip = flip;
    }

    public boolean isLocalVideoFlipping() {
        return localVideoFlip;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void releaseLayout() {
    }

    public void switchCallMode(boolean audioOnly) {
    }

    public void enableElectronicBadge(boolean enable) {
    }

    public void enabledFaceDetectType(int type, boolean enable) {
    }

    public void setVirtualBgMode(int type, String picturePath, int width, int height) {
    }

    public void setVideoEffect(String effect, int level) {
    }

    public void setSubtitleLanguage(String language) {
    }

    public void sendDtmf(String remoteUri, String key) {
    }

    public void farEndHardwareControl(int participantId, FECCCommand command, int angle) {
    }

    public void handUp() {
    }

    public void handDown() {
    }

    public void endSpeech() {
    }

    public void dualStreamStart(int type, boolean withAudio) {
    }

    public void dualStreamStop(int type) {
    }

    public void startCaptureContentAudio(MediaProjection mediaProjection) {
    }

    public void stopCaptureContentAudio() {
    }

    public void startWhiteboard() {
    }

    public void stopWhiteboard() {
    }

    public void startAnnotation() {
    }

    public void stopAnnotation() {
    }

    public void sendAnnotationMessage(String message) {
    }

    public void sendFeedbackLog(String comments) {
    }
}

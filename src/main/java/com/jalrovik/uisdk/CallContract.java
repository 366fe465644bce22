/*
 * The contract between the call screen (View) and the presenter that runs the call through the
 * partner SDK (Presenter): the presenter turns the SDK's call, conference and media events into
 * the View calls below; the View asks the presenter to start and to handle detected faces.
 */
package com.jalrovik.uisdk;

import android.content.Context;

import com.ainemo.sdk.model.AICaptionInfo;
import com.ainemo.sdk.model.AIParam;
import com.ainemo.sdk.model.BulkRosterWrapper;
import com.ainemo.sdk.model.ConfMgmtState;
import com.ainemo.sdk.model.ConfRecordState;
import com.ainemo.sdk.model.InOutMeetingInfo;
import com.ainemo.sdk.model.PublishStartResponse;
import com.ainemo.sdk.model.PublishStopResponse;
import com.ainemo.sdk.model.VoteStartResponse;
import com.ainemo.sdk.model.VoteStopResponse;
import com.ainemo.sdk.module.rest.model.SignResultResponse;
import com.ainemo.sdk.otf.NemoSDKListener;
import com.ainemo.sdk.otf.RosterWrapper;
import com.ainemo.sdk.otf.Speaker;
import com.ainemo.sdk.otf.VideoInfo;
import com.ainemo.sdk.otf.VideoStreamInfo;
import com.jalrovik.uisdk.face.FaceView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public interface CallContract {

    interface Presenter {
        void start();

        /** True while the call is connected. */
        AtomicBoolean getConnectedFlag();

        void handleLocalFace(AIParam param, boolean isSelf);

        void handleRemoteFace(AIParam param, boolean isCurrent);
    }

    interface View {
        void setPresenter(Presenter presenter);

        /** The context the presenter builds its views (faces) in. */
        Context getApplicationContext();

        void showCallOutGoing(String callNumber);

        void onIncomingCall(int callIndex, String callerNumber, String callerName);

        void onCallDisconnected(String state);

        void onCallConnected();

        void showNetworkLevel(int level);

        void showVideoStatus(int status);

        void showQueueNotice(String names);

        void onAiFaceDetected(AIParam param, boolean isLocal);

        void onInviteReceived(int inviteCallIndex, String callUri, String callName);

        void onDanmuPushed(String color, String uid, String content, String displayType, String fontSize,
                String dateTime, String displayName, String type, String fontFamily);

        void onInOutMeeting(List<InOutMeetingInfo> inOutMeetingInfos);

        void onInviteLockChanged(boolean invitable);

        void onInviteCancelled();

        void onQueryMute(String tone);

        void onKickedOut(int sessionId, String reason);

        void onConfMgmtChanged(ConfMgmtState confMgmtState);

        void onHandUpRequested();

        void onInviteLockChanged2(String roomName);

        void onSignStart(VoteStartResponse vote);

        void onSignStop(VoteStopResponse response);

        void onSignResult(SignResultResponse response);

        void onAnswerStart(VoteStartResponse vote);

        void onAnswerStop(VoteStopResponse response);

        void onPublishStart(PublishStartResponse publish);

        void onPublishStop(PublishStopResponse response);

        void onSpeakersChanged(List<Speaker> speakers);

        void onAudioDeviceChanged(int type);

        void onFacesUpdated(List<FaceView> faceViews);

        void onAiCaption(AICaptionInfo aiRecognition);

        void onRosterChanged(BulkRosterWrapper bulkRosterWrapper);

        void onVideoStreamInfo(VideoStreamInfo videoStreamInfo);

        void onEchoCancelChanged(boolean has);

        void onShareLockChanged(boolean lock);

        void onAnnotationLockChanged(boolean lock);

        void onRecordLockChanged(boolean lock);

        void onRecordStateChanged(ConfRecordState state);

        int[] getDefaultSize();

        void onShareStateChanged(NemoSDKListener.NemoDualState status);

        void onScreenShareChanged(NemoSDKListener.NemoDualState status);

        void onRosterCount(int count, RosterWrapper rosterWrapper);

        void onVideoDataSourceChange(List<VideoInfo> videoInfos, boolean changed);
    }
}

/*
 * Runs a one-to-one screen-sharing conference with a single device and streams externally captured
 * frames into it. configure() registers a push listener and binds this handler to the shared
 * engine instance. createConference() asks the server for a conference and, on success, fills
 * userInfo and joins the chat. addMember() then invites the device and arms a join timer, and
 * startScreenShare() and pushScreenFrame() feed the screen track. resetState() terminates the
 * conference and leaves the chat, and release() undoes the setup. Many fields used here
 * (conference, userInfo, isJoined, isLeaving, peerState, ownState) are inherited and shared with
 * the event handler callbacks.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceOperationResultModel;
import com.alibaba.dingtalk.telebase.listener.OnVideoProjectionListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alivc.live.conf.AlivcPublishConfig;
import com.alivc.live.conf.AlivcVideoConfConstants;
import com.alivc.live.conf.AlivcVideoConfUserInfo;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class ScreenShareConference extends VideoConferenceEventHandler {
    private static final String TAG = ScreenShareConference.class.getSimpleName();

    /**
     * startJoinTimeout waits JOIN_TIMEOUT_MS before it marks unconnected parties as failed. The
     * create timer in startCreateTimeout waits ACTION_DELAY_MS.
     */
    private static final long JOIN_TIMEOUT_MS = 10 * 1000L;
    private static final long ACTION_DELAY_MS = 2 * 1000L;

    private ListenerRegistry.BundleListener pushListener;
    /**
     * This flag goes true when the create timer fires or when cancelCreateTimeout runs, and false
     * when a new create timer is armed. resetState reads it to decide whether a missing conference
     * id is reported as status -1.
     */
    private boolean timedOut = false;
    private TimerTask createTimeoutTask;
    private ScheduledFuture createTimeoutFuture;
    private TimerTask joinTimeoutTask;
    private ScheduledFuture joinTimeoutFuture;
    /**
     * These defaults stay until configure() overrides them. confType is sent in the create
     * request, and roomType is stored in the room info once the create call succeeds.
     */
    private int confType = 1;
    private int roomType = 0;
    private Context appContext;

    /**
     * The context comes from the global application holder, not from the activity. If it is null,
     * initVideoConf binds nothing and every later engine call is skipped by its null check.
     */
    public ScreenShareConference(OnVideoProjectionListener callback, Activity activity) {
        appContext = AppContextHolder.getInstance().getContext();
        projectionListener = callback;
        this.activity = activity;
    }

    /**
     * Call this before createConference. Its success callback returns early while conference is
     * null, so the join would never happen.
     */
    public void configure(int confType, int roomType){
        registerPushListener();
        initVideoConf();
        this.confType = confType;
        this.roomType = roomType;
        isJoined = false;

    }

    /**
     * A second call is ignored until release() clears isLeaving.
     */
    public void resetState() {
        if (isLeaving) {
            return;
        }
        String confId = null;
        if (userInfo != null) {
            confId = userInfo.getConferenceId();
            if (!TextUtils.isEmpty(confId)) {
                AppLogger.d(TAG, "Terminate the conference ");
                VideoConferenceControlModel controlModel = new VideoConferenceControlModel();
                // 4: terminate the conference
                controlModel.control = 4;
                controlModel.conferenceId = confId;
                VideoConferenceApi.controlVideoConference(controlModel, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {

                    @Override
                    public void onSuccess(VideoConferenceOperationResultModel videoConferenceOperationResultModel) {
                        AppLogger.d(TAG, "Terminate conference success.");
                    }


                    @Override
                    public void onFailure(String s, String s2, Throwable throwable) {
                        AppLogger.d(TAG, StringUtils2.concat(new String[]{"Terminate conference fail ", s, ", ", s2}));
                    }
                }, ConfCallbacks.StateCallback.class, activity));
            }
        }

        // The only way out without leaving is an empty or missing conference id while timedOut is
        // false. It posts -1 and returns before isLeaving is set, so a later call can still run.
        // Once the create call has finished, timedOut is true, so an empty id falls through to
        // leaving.
        if (TextUtils.isEmpty(confId) && !timedOut) {
            AppLogger.d(TAG, "Ending a invalid conf");
            postStatus(-1);
            return;
        }
        // The flag is set before leaveChat, so re-entrant calls from push actions return at the
        // guard above.
        isLeaving = true;
        // leaveChat is called only after a join has been recorded. Before that, isLeaving is still
        // set, which blocks further resets until release.
        if (conference != null && isJoined) {
            conference.leaveChat();
        }

    }

    /**
     * The order matters. The join timer is cancelled first so it cannot post a timeout status
     * after teardown. The push listener and audio routing are stopped next, and the engine is
     * unbound last.
     */
    public void release() {
        ConfRoomState.getInstance().setInCall(false);
        isLeaving = false;
        cancelJoinTimeout();
        unregisterPushListener();
        destroyVideoConf();
    }

    private void initVideoConf() {
        if (appContext == null) {
            return;
        }
        AppLogger.d(TAG, "Init video conf instance");
            // The engine is a process-wide instance, so this handler takes over its callback,
            // collect-status, notify and error listeners.
            conference = VideoConfEngine.getInstance(appContext);
            if (conference != null) {
                conference.setVideoConfCallBackListener(this);
                conference.setVideoConfCollectStatusListener(this);
                conference.setVideoConfNotifyListener(this);
                conference.setVideoConfErrorListener(this);
            }
    }

    private void destroyVideoConf() {
        if (conference != null) {
            conference.setVideoConfCallBackListener(null);
            conference.setVideoConfCollectStatusListener(null);
            conference.setVideoConfNotifyListener(null);
            conference.setVideoConfErrorListener(null);
            // This turns the external screen source off so the shared engine stops expecting
            // pushed frames from this object.
            conference.setExternalVideoSource(false, false, AlivcVideoConfConstants.AlivcVideoTrack.AlivcVideoTrackScreen,
                    AlivcVideoConfConstants.AlivcRenderMode.AlivcRenderModeAuto);
            // The engine is destroyed and its state holder reset only when no conference is in
            // progress. Otherwise the instance is kept and only detached from this object.
            if (!VideoConfStateHolder.getInstance().isInConference()) {
                AppLogger.d(TAG, "Destroy video conf instance");
                VideoConfEngine.destroy();
                VideoConfStateHolder.getInstance().reset();
            }
            conference = null;
        }
    }


    private void registerPushListener() {
        // The listener object is created once and reused across configure calls.
        // unregisterPushListener nulls it, so the next registration builds a new one.
        if (pushListener == null) {
            pushListener = new ListenerRegistry.BundleListener() {
                @Override
                public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                    // Events 2431 and 2433 pass this filter but are not acted on. Only type 2430
                    // with a VideoConferenceInfoModel payload reaches handleConfAction.
                    if (bundleEvent != null && (bundleEvent.type == 2430 || bundleEvent.type == 2431 || bundleEvent.type == 2433)) {
                        if (bundleEvent.type == 2430 && (bundleEvent.data instanceof VideoConferenceInfoModel)) {
                            handleConfAction((VideoConferenceInfoModel) bundleEvent.data);
                        }
                    }
                }
            };
        }
        // The audio route manager is started here and stopped in unregisterPushListener, so the
        // two must stay paired.
        AudioRouteManager.getInstance(appContext).start();
        ConfSdk.getInstance().addListener(pushListener);
    }

    private void unregisterPushListener() {
        AudioRouteManager.getInstance(appContext).stop();
        ConfSdk.getInstance().removeListener(pushListener);
        pushListener = null;
    }

    private void startCreateTimeout() {
        // Cancelling first drops any previous task and future. A TimerTask cannot be rescheduled
        // after cancel, so a fresh one is always built below.
        cancelCreateTimeout();
        if (createTimeoutTask == null) {
            createTimeoutTask = new TimerTask() {
                @Override
                public void run() {
                    timedOut = true;
                }
            };
        }
        // This reset must come after cancelCreateTimeout, which sets the flag to true.
        timedOut = false;
        createTimeoutFuture = TaskScheduler2.getInstance().scheduleTask(createTimeoutTask, ACTION_DELAY_MS);
    }

    private void cancelCreateTimeout() {
        // This marks the create phase as finished even when the timer never fired. resetState
        // relies on that to skip the invalid-conference path.
        timedOut = true;
        if (createTimeoutTask != null) {
            createTimeoutTask.cancel();
            createTimeoutTask = null;
        }
        if (createTimeoutFuture != null) {
            createTimeoutFuture.cancel(true);
            createTimeoutFuture = null;
        }
    }

    private void startJoinTimeout() {
        cancelJoinTimeout();
        if (joinTimeoutTask == null) {
            joinTimeoutTask = new TimerTask() {
                @Override
                public void run() {
                    // When the timer fires, each side that is neither connected nor already failed
                    // is marked failed exactly once. The peer is reported through
                    // notifyStatus(408) and this side through postStatus(408). A side that has
                    // already connected is left untouched.
                    if (peerState != TeleVideoMemberObject.State.USER_STATE_CONNECTED && peerState != TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL) {
                        peerState = TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL;
                        notifyStatus(408);
                    }
                    if (ownState != TeleVideoMemberObject.State.USER_STATE_CONNECTED && ownState != TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL) {
                        ownState = TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL;
                        postStatus(408);
                    }
                }
            };
        }
        // Only the future returned here is cancelled with interruption in cancelJoinTimeout. The
        // task's own cancel flag is cleared as well.
        joinTimeoutFuture = TaskScheduler2.getInstance().scheduleTask(joinTimeoutTask, JOIN_TIMEOUT_MS);
    }

    private void cancelJoinTimeout() {
        if (joinTimeoutTask != null) {
            joinTimeoutTask.cancel();
            joinTimeoutTask = null;
        }
        if (joinTimeoutFuture != null) {
            joinTimeoutFuture.cancel(true);
            joinTimeoutFuture = null;
        }
    }


    private void handleConfAction(VideoConferenceInfoModel model) {
        // Pushes are ignored until userInfo holds a conference id, and pushes for any other
        // conference id are dropped too.
        if (model == null || model.action == null || userInfo == null || TextUtils.isEmpty(model.conferenceId) || !model.conferenceId.equals(userInfo.getConferenceId())) {
            AppLogger.d(TAG, "Invalid conf " + (model != null ? model.conferenceId : ""));
            return;
        }
        AppLogger.d(TAG, StringUtils2.concat(new String[]{"Conf action push ", String.valueOf(model.action), ",", model.conferenceId}));
        // Action codes 102, 103 and 104 all lead to the same teardown. Other actions are only
        // logged.
        if (model.action.intValue() == 103 || model.action.intValue() == 102 || model.action.intValue() == 104) {
            resetState();
        }
    }

    public void pushScreenFrame(AlivcVideoConfConstants.AlivcRawDataFrame frame) {
        // Frames pushed before configure or after release are dropped silently because conference
        // is null then.
        if (conference != null) {
            conference.pushExternalVideoFrame(frame, AlivcVideoConfConstants.AlivcVideoTrack.AlivcVideoTrackScreen);
        }
    }

    public void startScreenShare() {
        // The external screen source must be enabled before publishing so the engine takes frames
        // from pushScreenFrame. publishScreen does not null-check conference.
        if (conference != null) {
            conference.setExternalVideoSource(true, false, AlivcVideoConfConstants.AlivcVideoTrack.AlivcVideoTrackScreen,
                    AlivcVideoConfConstants.AlivcRenderMode.AlivcRenderModeAuto);
            publishScreen();
        }
    }

    private void publishScreen(){
        AppLogger.d(TAG, "publishScreenShare");
        AlivcPublishConfig config = new AlivcPublishConfig();
        config.setMediaProfile(AlivcVideoConfConstants.PublishMediaProfile.Media_Profile_Default);
        config.setScreenShareEnabled(true);
        // The stream carries the screen track only, with audio turned off.
        config.setAudioEnabled(false);
        this.conference.publish(config);
    }

    public void createConference(long deviceUid) {
        AppLogger.d(TAG, "Create video conf deviceUid：" + deviceUid);
        ownUid = deviceUid;
        VideoConferenceCreateModel videoConferenceCreateModel = new VideoConferenceCreateModel();
        // The current user is both host and caller. The device uid is the only callee, and the
        // same uid is kept in ownUid.
        videoConferenceCreateModel.hostess = ContactUtils.getCurrentUid2();
        videoConferenceCreateModel.callerId = ContactUtils.getCurrentUid2();
        videoConferenceCreateModel.callerNick = ContactUtils.getCurrentNick2();
        videoConferenceCreateModel.calleeIds = new ArrayList<>();
        videoConferenceCreateModel.confType = confType;
        videoConferenceCreateModel.calltype = 0;
        videoConferenceCreateModel.bizType = String.valueOf(2);
        videoConferenceCreateModel.calleeIds.add(Long.valueOf(deviceUid));

        // The create timer is armed before the request, so timedOut is false while the request is
        // in flight.
        startCreateTimeout();

        VideoConferenceApi.createVideoConference(videoConferenceCreateModel, new ConfCallbacks.StateCallback<VideoConferenceCreateResultModel>() {
            @Override
            public void onSuccess(VideoConferenceCreateResultModel createResultModel) {
                // If release() ran before the reply, conference is null and the result is ignored.
                // In that case the create timer is not cancelled here.
                if (createResultModel == null || conference == null) {
                    return;
                }
                Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_start_success", null);
                cancelCreateTimeout();
                AppLogger.d(TAG, "Create video conf success");
                if (userInfo == null) {
                    userInfo = new AlivcVideoConfUserInfo();
                }
                AlivcVideoConfConstants.CameraConfig cameraConfig = new AlivcVideoConfConstants.CameraConfig();
                // The camera is opened with video source 1 before joining.
                cameraConfig.setVideoSource(1);

                conference.openCamera(cameraConfig);
                userInfo.setConferenceId(createResultModel.conferenceId);
                userInfo.setAppid(createResultModel.appId);
                userInfo.setNonce(createResultModel.conferenceNonce);
                userInfo.setTimestamp(createResultModel.conferenceTimestamp.intValue());
                userInfo.setUserId(String.valueOf(videoConferenceCreateModel.callerId));
                if (createResultModel.gslbs != null) {
                    // The server's gslb list is copied into an array sized to the list before it
                    // is handed to userInfo.
                    String[] gslbs = new String[createResultModel.gslbs.size()];
                    userInfo.setGslb(createResultModel.gslbs.toArray(gslbs));
                }
                userInfo.setToken(createResultModel.token);
                userInfo.setSession(createResultModel.sessionId);
                // The room info is published globally before joinChat, so other code can see the
                // conference id while the join is in progress.
                ConfRoomState.getInstance().setRoomInfo(new VideoConfRoomInfoObject(userInfo, roomType, null));
                if (conference != null) {
                    conference.joinChat(userInfo, AlivcVideoConfConstants.AlivcVideoConfJoinMode.AlivcVideoConfJoinModeAutomatic);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable throwable) {
                AppLogger.d(TAG, StringUtils2.concat(new String[]{"Create video conf fail ", errorCode, ",", errorMsg}));
                Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_start_fail", null);
                cancelCreateTimeout();
                // An empty or null error code becomes -1. Otherwise it is parsed as an integer and
                // passed to the projection listener.
                int errorCode1 = !TextUtils.isEmpty(errorCode) ? LongParser.parseInt(errorCode) : -1;
                if (projectionListener != null) {
                    projectionListener.onError(errorCode1);
                }
                TeleConfManager2.reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VIDEO_CREATE_FAIL, null, errorCode, errorMsg);
            }
        });
    }

    public void addMember(long id) {
        // A member can be added only after createConference has filled userInfo. A non-positive id
        // or a missing userInfo posts -1 instead.
        if (id <= 0 || userInfo == null) {
            postStatus(-1);
            AppLogger.d(TAG, "No members when adding members");
            return;
        }
        peerUid = id;
        VideoConferenceControlModel controlModel = new VideoConferenceControlModel();
        controlModel.conferenceId = userInfo.getConferenceId();
        // 5: add members
        controlModel.control = 5;
        controlModel.uids = new ArrayList<>();
        // When the id is the current user's own uid, the request is still sent but with an empty
        // uid list.
        if (id != ContactUtils.getCurrentUid2()) {
            controlModel.uids.add(Long.valueOf(id));
        }
        VideoConferenceApi.controlVideoConference(controlModel, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {

            @Override
            public void onSuccess(VideoConferenceOperationResultModel videoConferenceOperationResultModel) {
                AppLogger.d(TAG, "add member success ");
            }

            @Override
            public void onFailure(String s, String s2, Throwable throwable) {
                AppLogger.d(TAG, "add member failed, code " + s + ", reason " + s2);
                int errorCode = !TextUtils.isEmpty(s) ? LongParser.parseInt(s) : -1;
                // A failed invite is reported as the peer's status through notifyStatus, using the
                // same parsing as the create failure: empty or null gives -1.
                notifyStatus(errorCode);
            }

        }, ConfCallbacks.StateCallback.class, activity));
        // The join timer starts as soon as the request is sent, without waiting for its reply, so
        // a slow reply still counts against JOIN_TIMEOUT_MS.
        startJoinTimeout();
    }

}

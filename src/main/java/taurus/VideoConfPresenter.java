/*
 * Runs one audio/video conference session for a screen: the view calls in through the View2
 * methods, this class creates or joins a conference through VideoConferenceApi, then drives the
 * SDK object videoConf to join, publish, subscribe and leave. The expected order is constructor,
 * then showInvite (listeners, SDK instance, invite credentials), then updateUserList (builds
 * windows with the local user at index 0), then showLoading for the caller or setVideoState for
 * the callee, setScreenShare to leave, and onDestroy to release everything. SDK callbacks, server
 * pushes, audio-route events and timer tasks all update the shared windows list and the flags
 * joining, chatJoined and leaving. Most view notifications are posted to MainThreadHandler3 rather
 * than made from the calling thread.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConfFocusPushModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceMemberInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceMemberListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceOperationResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferencePullMembersModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceStatusModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.openav.external.IAVService;
import com.alibaba.wukong.openav.external.utils.VoipRinger;
import com.alivc.live.conf.AlivcPublishConfig;
import com.alivc.live.conf.AlivcVideoConf;
import com.alivc.live.conf.AlivcVideoConfCallbackListener;
import com.alivc.live.conf.AlivcVideoConfCollectStatusListener;
import com.alivc.live.conf.AlivcVideoConfConstants;
import com.alivc.live.conf.AlivcVideoConfError;
import com.alivc.live.conf.AlivcVideoConfListener;
import com.alivc.live.conf.AlivcVideoConfNetworkListener;
import com.alivc.live.conf.AlivcVideoConfNotifyListener;
import com.alivc.live.conf.AlivcVideoConfParticipantInfo;
import com.alivc.live.conf.AlivcVideoConfParticipantStatus;
import com.alivc.live.conf.AlivcVideoConfSubscribeInfo;
import com.alivc.live.conf.AlivcVideoConfUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * 音视频会议（含语音）的控制逻辑，完成音视频会议的业务功能
 */
public class VideoConfPresenter implements
        VideoConfContract.View2,
        AlivcVideoConfCallbackListener,
        AlivcVideoConfCollectStatusListener,
        AlivcVideoConfListener,
        AlivcVideoConfNetworkListener,
        AlivcVideoConfNotifyListener {

    private static final String logTag = VideoConfPresenter.class.getSimpleName();
    /**
     * Tag sent to the member picker as activity_identify; chooseMemberReceiver drops any picker
     * result whose activity_identify differs, so only pickers opened by chooseMembers add members.
     */
    private static final String chooseMemberIdentityFlag = "video_conf_choose_member_identity_flag";
    /**
     * Delay before memberTimeoutTask marks members that are still joining as failed: 60 * 1000 =
     * 60000 ms, one minute, restarted on every startMemberTimeout call.
     */
    private static final long callTimeoutMs = 60 * 1000;
    /**
     * After 2 * 1000 = 2000 ms the create timer sets createTimedOut, which changes how
     * setScreenShare treats a session that still has no conference id.
     */
    private static final long createTimeoutDelayMs = 2 * 1000;
    /**
     * Limit on subscribe retries in the subscribe-failure callback: retry counts 0 and 1 trigger
     * another subscribeMedia, a count of 2 makes the member fall back to the audio state.
     */
    private static final int maxSubscribeRetry = 2;
    /**
     * Stream type read by checkLowVolume instead of STREAM_VOICE_CALL while bluetoothScoOn is set.
     */
    private static final int bluetoothScoStream = 6; //AudioManager.STREAM_BLUETOOTH_SCO

    /**
     * Starts false; startCreateTimeout resets it to false, while both the timer task and
     * cancelCreateTimeout set it to true. setScreenShare reads it only when there is no conference
     * id yet.
     */
    private boolean createTimedOut = false;
    /**
     * Last value passed to setCameraOn past its guards; it is stored before the SDK call, so it
     * stays changed even when openCamera or closeCamera throws. isSharing returns it.
     */
    private boolean cameraOn = true;   // 摄像头是否打开
    /**
     * Written only by setMicOn. setCameraOn does nothing while it is false, and the
     * publish-success callback reports the local user as video only while it is true.
     */
    private boolean videoStarted = true;  // 是否开始推流
    /**
     * A value of 0 makes a remote leave, reject, busy or unsupported state end the whole session,
     * and picks the call-ending text; other values keep the session running.
     */
    private int callType = 1;
    /**
     * Set from showInvite or the invite. A value of 1 puts the caller's window on hold with camera
     * and mic muted, writes the first callee into extInfo, and suppresses several tips when the
     * local user is the host.
     */
    private int bizType = 0;
    /**
     * Uid of the conference creator: the local uid after a successful create, or confInvite.hostId
     * when joining an invite. It stays 0 until one of those runs.
     */
    private long hostId = 0L;
    /**
     * Set and cleared only by the wired-headset callback; an unplug is ignored unless a plug-in
     * was seen first.
     */
    private boolean headsetConnected = false;
    /**
     * Set on the first off-hook telephony state and cleared on idle, so repeated off-hook events
     * reroute audio only once.
     */
    private boolean phoneOffHook = false;
    /**
     * Once true, checkLowVolume returns at once, so the low-volume check runs at most once per
     * presenter.
     */
    private boolean lowVolumeTipShown = false;
    /**
     * Last on flag reported by the bluetooth callback; join success reroutes audio to the receiver
     * and shows the bluetooth tip when it is set.
     */
    private boolean bluetoothOutput = false;
    /**
     * Last sco flag from the bluetooth callback; it picks the stream that checkLowVolume measures.
     */
    private boolean bluetoothScoOn = false;
    /**
     * Set by setScreenShare just before leaving; cleared by both leave callbacks and by onDestroy.
     * While it is set, setScreenShare ignores new calls and a late join success leaves at once.
     */
    private boolean leaving = false;
    /**
     * Set before each joinChat and cleared by the join success and join failure callbacks;
     * setVideoState refuses to join while it is set.
     */
    private boolean joining = false;
    /**
     * True only between join success and a leave callback; setScreenShare calls leaveChat only
     * when it is true and otherwise tells the view directly.
     */
    private boolean chatJoined = false;
    /**
     * Set by setAudioMuted(true). Afterwards setScreenShare skips every server status request and
     * the missing-conference check, and goes straight to leaving.
     */
    private boolean rejected = false;
    /**
     * Written by setLocalVideo; when false, showLoading, setVideoState and resetLayout skip
     * startPreview.
     */
    private boolean previewEnabled = true;
    /**
     * Participant limit taken from showInvite; sent to the member picker and, in bizType 1, as
     * count_limit inside extInfoJsonString.
     */
    private int countLimit;
    private String conversationId;
    /**
     * Text handed to view.onUserEvent when the session ends; filled on a local reject or on a
     * remote reject, busy or unsupported state in call mode.
     */
    private String rejectTip;
    /**
     * In bizType 1, the first callee's uid as a string, from the create request or the invite; it
     * is parsed back to a number to find that member.
     */
    private String bizExtInfo;
    // 振铃
    private VoipRinger ringer;

    // View
    private Activity activity;
    /**
     * Application context read once at construction; used for resources, the audio route manager,
     * the ringer and the local broadcast manager.
     */
    private Context context = AppContextHolder.getInstance().getContext();
    /**
     * The UI side of the contract, even though it is typed as Presenter. Every notification goes
     * to it, and it may be null, so every use is null-checked.
     */
    private VideoConfContract.Presenter view;
    /**
     * Built lazily in registerCallListeners and nulled in unregisterCallListeners, so it is
     * rebuilt after a release.
     */
    private ListenerRegistry.BundleListener videoConfPushListener;
    /**
     * Same lifecycle as videoConfPushListener; registerCallListeners also calls it directly to
     * replay the current headset or bluetooth state.
     */
    private IAVService.h audioEventListener;
    private BroadcastReceiver chooseMemberReceiver;
    /**
     * Created on the first registerChooseReceiver call and kept, so unregisterChooseReceiver can
     * remove the receiver from the same manager.
     */
    private LocalBroadcastManager localBroadcastManager;

    // SophonCall
    private AlivcVideoConf videoConf;
    /**
     * Join credentials for the SDK, filled by a successful create or by applyInviteInfo. Most
     * server requests do nothing without it, and its conference id filters incoming pushes.
     */
    private AlivcVideoConfUserInfo userInfo;

    // 对窗口采取临时缓存机制
    private List<TeleVideoUserWindowObject> windows;   // 界面窗口对象
    /**
     * Written only by getWindowAt and returned by getLayoutMode; removeWindow does not shift it,
     * so after a removal it can point at a different window.
     */
    private int mainWindowIndex;
    /**
     * Window last focused by getWindowAt; returned by getFocusWindow.
     */
    private TeleVideoUserWindowObject mainWindow;

    /**
     * Handle from TaskScheduler2 for the create timer; cancelled and nulled by
     * cancelCreateTimeout.
     */
    private ScheduledFuture createTimeoutFuture;
    private TimerTask createTimeoutTask;
    /**
     * Handle for the one-minute joining timer; every startMemberTimeout cancels the previous one
     * first, so at most one is pending.
     */
    private ScheduledFuture memberTimeoutFuture;
    private TimerTask memberTimeoutTask;

    /**
     * Binds to the view: takes the activity from it and registers this object with setPresenter. A
     * view without an activity throws; a null presenter is accepted and leaves activity null,
     * which startPreview checks for.
     */
    public VideoConfPresenter(VideoConfContract.Presenter presenter) {
        this.view = presenter;
        if (view != null) {
            // View
            activity = view.getView();
            if (activity == null) {
                throw new RuntimeException("Invalid param");
            }
            view.setPresenter(this);
        }
    }

    /**
     * Must run before the join paths. Listeners are registered and the SDK instance is wired
     * before the invite is read. With an invite, applyInviteInfo fills userInfo and overwrites
     * bizType, hostId and bizExtInfo, so the biztype argument is used only when there is no
     * invite; userInfo then stays null until showLoading succeeds.
     */
    @Override
    public void showInvite(int participants, int calltype, int biztype, VideoConfInviteObject confInvite, String convId) {
        //
        registerCallListeners();
        // Init conf
        initVideoConf();
        //
        countLimit = participants;
        callType = calltype;
        conversationId = convId;
        if (confInvite != null) {
            // Sets hostId before updateUserList runs, which lets addDefaultMembers mark the host's
            // window as the caller in the invite flow.
            applyInviteInfo(confInvite);
        } else {
            bizType = biztype;
        }
        //
        registerChooseReceiver();
        // 默认扬声器
        setSpeakerOn2(true);
        //
        chatJoined = false;
    }

    /**
     * A null or empty list leaves windows untouched; otherwise addDefaultMembers clears and
     * rebuilds the whole list, so a second call replaces the first.
     */
    @Override
    public void updateUserList(List<UserIdentityObject> userList) {
        //
        if (userList != null && !userList.isEmpty()) {
            AppLogger.d(logTag, StringUtils2.concat("init default members: ", String.valueOf(userList.size())));
            addDefaultMembers(userList);
        }
    }

    @Override
    public void setLocalVideo(boolean enabled) {
        // Read only when a preview would start; turning it off later does not stop a preview that
        // is already running.
        this.previewEnabled = enabled;
    }

    @Override
    public List<TeleVideoUserWindowObject> getWindows() {
        // Returns the field itself, so callers see later additions and removals made by this
        // class.
        return windows;
    }    // 获取窗口

    /**
     * Not a plain getter: it clears isMain on every window, marks the one at pos, and records it
     * in mainWindow and mainWindowIndex. For example, with 3 windows, getWindowAt(2) marks window
     * 2 as main and getLayoutMode then returns 2. An out-of-range pos returns null and keeps the
     * previous focus.
     */
    @Override
    public synchronized TeleVideoUserWindowObject getWindowAt(int pos) {
        //
        if (null == windows || windows.isEmpty() || pos < 0 || pos >= windows.size()) {
            return null;
        }
        // 清空主窗口标记
        for (TeleVideoUserWindowObject wind : windows) {
            if (wind == null) {
                continue;
            }
            wind.isMain = false;
        }
        // 主界面判定
        TeleVideoUserWindowObject wnd = windows.get(pos);
        if (wnd != null) {
            wnd.isMain = true;
            mainWindow = wnd;
            mainWindowIndex = pos;
            AppLogger.d(logTag, StringUtils2.concat("Main window index: ", String.valueOf(mainWindowIndex)));
            return mainWindow;
        }
        return null;
    }

    @Override
    public TeleVideoUserWindowObject getFocusWindow() {
        // Returns whatever getWindowAt last recorded, which may be null before the first focus
        // call.
        return mainWindow;
    }

    @Override
    public int getLayoutMode() {
        // Returns the index getWindowAt last recorded, not a mode value derived elsewhere.
        return mainWindowIndex;
    }

    @Override
    public TeleVideoUserWindowObject findWindow(int pos) {
        if (null == windows || windows.isEmpty() || pos < 0 || pos >= windows.size()) {
            return null;
        }
        return windows.get(pos);
    }

    @Override
    public int getWindowIndex(TeleVideoUserWindowObject window) {
        if (null == window || null == windows || windows.isEmpty()) {
            return -1;
        }
        // 查找、移除
        int offset = indexOfWindow(window);
        if (offset != -1) {
            removeWindow(offset);
        }
        return offset;
    }

    @Override
    public void removeWindow(int pos) {
        // 删除窗口
        if (null == windows || windows.isEmpty() || pos < 0 || pos >= windows.size()) {
            return;
        }
        windows.remove(pos);
    }

    @Override
    public void showLoading() {
        // 窗口有效时创建会议
        if (null == windows || windows.isEmpty()) {
            return;
        }

        AppLogger.d(logTag, "Create video conf");
        //
        VideoConferenceCreateModel request = new VideoConferenceCreateModel();
        // Both hostess and callerId are the local uid; callerId later becomes userInfo's user id
        // and hostId.
        request.hostess = ContactUtils.getCurrentUid2();
        request.callerId = ContactUtils.getCurrentUid2();
        request.callerNick = ContactUtils.getCurrentNick2();
        request.calleeIds = new ArrayList<>();
        request.confType = 0;
        request.calltype = callType;
        // An empty conversation id leaves the request field unset instead of sending an empty
        // string.
        if (!TextUtils.isEmpty(conversationId)) {
            request.conversationId = conversationId;
        }
        request.bizType = String.valueOf(bizType);
        //
        TeleVideoUserWindowObject caller = null;
        String userNick = null;
        // Every window other than the local user adds a callee uid. In bizType 1 only the first
        // callee fills extInfo, because extInfo is no longer empty afterwards. Example: windows
        // for uids 10 (self), 20, 30 give calleeIds [20, 30], extInfo "20", and extInfoJsonString
        // {"remote_controllers":[10],"count_limit":"N"} with N = countLimit.
        for (TeleVideoUserWindowObject wind : windows) {
            // 空判断
            if (wind == null || wind.member == null || wind.member.getUser() == null) {
                continue;
            }
            //
            UserIdentityObject obj = wind.member.getUser();
            // 填充被叫信息，自己除外
            if (obj.uid != ContactUtils.getCurrentUid2()) {
                request.calleeIds.add(obj.uid);
                if (bizType == 1 && TextUtils.isEmpty(request.extInfo)) {
                    request.extInfo = String.valueOf(obj.uid);
                    bizExtInfo = request.extInfo;
                    userNick = obj.nick;
                    JSONObject jObject = new JSONObject();
                    JSONArray jArray = new JSONArray();
                    jArray.add(ContactUtils.getCurrentUid2());
                    jObject.put("remote_controllers", jArray);
                    jObject.put("count_limit", String.valueOf(countLimit));
                    request.extInfoJsonString = jObject.toJSONString();
                }
            } else {
                // The local user's window; there is at most one because every window is compared
                // against the local uid.
                caller = wind;
            }
        }
        //
        if (null != caller) {
            caller.member.setCaller(true);
            if (bizType == 1) {
                caller.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_HOLD);
                caller.member.setCameraMuted(true);
                caller.member.setMicMuted(true);
                if (!TextUtils.isEmpty(userNick)) {
                    caller.member.setUserStateDes(activity.getString(Res.string.and_conference_member_state_des, userNick));
                }
            }
        }
        // Preview and view notice are posted together to MainThreadHandler3, since startPreview
        // may create a SophonSurfaceView from the activity.
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override public void run() {
                if (previewEnabled) {
                    startPreview(true);
                }
                //
                if (view != null) {
                    view.onNotice(null);
                }
            }
        });
        // 设置创建超时
        startCreateTimeout();
        //
        Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_start_click", null);
        //
        VideoConferenceApi.createVideoConference(request, new ConfCallbacks.StateCallback<VideoConferenceCreateResultModel>() {
            @Override
            public void onSuccess(VideoConferenceCreateResultModel data) {
                // A null result, or an SDK already released by onDestroy, drops the reply; the
                // create timer is then left to run out on its own.
                if (data == null || videoConf == null) {
                    return;
                }
                //
                Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_start_success", null);
                AppLogger.d(logTag, "Create video conf success");
                // 配置用户信息，供入会Join使用
                if (userInfo == null) {
                    userInfo = new AlivcVideoConfUserInfo();
                }
                userInfo.setConferenceId(data.conferenceId);
                userInfo.setAppid(data.appId);
                userInfo.setNonce(data.conferenceNonce);
                userInfo.setTimestamp(data.conferenceTimestamp.intValue());
                // The user id is the caller uid from the request, which equals the local uid.
                userInfo.setUserId(String.valueOf(request.callerId));
                if (data.gslbs != null) {
                    String[] gslbs = new String[data.gslbs.size()];
                    userInfo.setGslb(data.gslbs.toArray(gslbs));
                }
                userInfo.setToken(data.token);
                userInfo.setSession(data.sessionId);
                //
                hostId = request.callerId;
                // 构造房间信息
                VideoConfRoomInfoObject roomInfo = new VideoConfRoomInfoObject(userInfo, bizType, bizExtInfo);
                // The state holder keeps the room info; releaseVideoConf later asks it whether a
                // conference is still running before destroying the SDK instance.
                VideoConfStateHolder.getInstance().setRoomInfo(roomInfo);
                VideoConfStateHolder.getInstance().setCallerId(request.hostess.longValue());
                VideoConfStateHolder.getInstance().setHoldTime(System.currentTimeMillis());
                // 再加入房间
                Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_join", null);
                // 创建成功，执行入会动作
                cancelCreateTimeout();
                // Set before joinChat, so a setVideoState call arriving meanwhile will not join a
                // second time.
                joining = true;
                if (videoConf != null) {
                    videoConf.joinChat(userInfo, AlivcVideoConfConstants.AlivcVideoConfJoinMode.AlivcVideoConfJoinModeAutomatic);
                }
                // 设置用户入会超时
                startMemberTimeout();
            }

            @Override
            public void onFailure(String errCode, String errMsg, Throwable t) {
                AppLogger.d(logTag, StringUtils2.concat("Create video conf fail ", errCode, ",", errMsg));
                Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_start_fail", null);
                cancelCreateTimeout();
                // 失败
                int errorValue = !TextUtils.isEmpty(errCode) ? LongParser.parseInt(errCode) : -1;
                if (view != null) {
                    view.onActionError(ConfContract.ConfAction.ACTION_CREATE_CONF,
                            errorValue, errMsg);
                }
                TeleConfManager2.reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VIDEO_CREATE_FAIL,
                        conversationId, errCode, errMsg);
            }
        });
    }

    @Override
    public void setVideoState(boolean audio, boolean video) {
        // 加入房间
        if (null == videoConf || null == userInfo || windows == null || windows.isEmpty()) {
            AppLogger.d(logTag, "Join conference invalid param");
            return;
        }
        if (joining) {
            AppLogger.d(logTag, "Join conf is running");
            return;
        }
        //
        joining = true;
        AppLogger.d(logTag, StringUtils2.concat("Join conf ", String.valueOf(audio), ",", String.valueOf(video)));
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override public void run() {
                if (previewEnabled) {
                    // audio = true gives startPreview(false): the camera is closed and the local
                    // window is set to USER_STATE_RUNNING_AUDIO with its camera muted.
                    startPreview(!audio);
                }
                //
                if (view != null) {
                    view.onNotice(null);
                }
            }
        });
        // 再加入房间
        Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_join", null);
        if (videoConf != null) {
            videoConf.joinChat(userInfo, AlivcVideoConfConstants.AlivcVideoConfJoinMode.AlivcVideoConfJoinModeAutomatic);
        }
        // 设置用户入会超时
        startMemberTimeout();
        // Only the video argument decides whether the status report is sent; it is independent of
        // the audio choice made for the preview.
        if (video) {
            // 接受邀请
            VideoConferenceStatusModel request2 = new VideoConferenceStatusModel();
            request2.conferenceId = userInfo.getConferenceId();
            request2.uid = ContactUtils.getCurrentUid2();
            request2.status = 5;
            VideoConferenceApi.updateConferenceStatus(request2, new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {
                @Override public void onSuccess(VideoConferenceOperationResultModel data) {
                    if (data == null) {
                        return;
                    }
                    AppLogger.d(logTag, "Accept conf success");
                    // 根据服务返回关闭摄像头和麦克风
                    if (LongParser.toInt(data.confCameraStatus, 0) == 1) {
                        setCameraOn(false);
                    }
                    if (LongParser.toInt(data.confMicStatus, 0) == 1 && videoConf != null) {
                        videoConf.closeMic();
                    }
                }

                @Override public void onFailure(String errCode, String errMsg, Throwable t) {
                    AppLogger.d(logTag, "Accept conf fail " + errCode + "," + errMsg);
                    TeleConfManager2.reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VIDEO_JOIN_FAIL,
                            conversationId, errCode, errMsg);
                }
            });
        }
    }

    @Override
    public void setAudioMuted(boolean refuse) {
        // 拒绝接听
        if (refuse && null != userInfo) {
            VideoConferenceStatusModel request = new VideoConferenceStatusModel();
            request.conferenceId = userInfo.getConferenceId();
            request.uid = ContactUtils.getCurrentUid2();
            request.status = 3;
            VideoConferenceApi.updateConferenceStatus(request, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {
                @Override
                public void onSuccess(VideoConferenceOperationResultModel data) {
                    AppLogger.d(logTag, "Refuse conf succ");
                }

                @Override
                public void onFailure(String errCode, String errMsg, Throwable t) {
                    AppLogger.d(logTag, "Refuse conf fail " + errCode + "," + errMsg);
                }
            }, ConfCallbacks.StateCallback.class, activity));
            //
            rejected = true;
            rejectTip = AppContextHolder.getInstance().getContext().getString(Res.string.dt_conference_voip_local_reject_title);
        }

        // 挂断电话
        setScreenShare(false);
    }

    @Override
    public void setScreenShare(boolean endCall) {
        if (leaving) {
            // 不重复操作
            return;
        }
        //
        String confId = null;
        if (!rejected) {
            if (null != userInfo) {
                confId = userInfo.getConferenceId();
                if (!TextUtils.isEmpty(confId)) {
                    if (endCall) {
                        AppLogger.d(logTag, "Terminate the conference ");
                        // 请求服务端彻底结束通话
                        VideoConferenceControlModel endConfRequest = new VideoConferenceControlModel();
                        endConfRequest.control = 4;
                        endConfRequest.conferenceId = confId;
                        VideoConferenceApi.controlVideoConference(endConfRequest, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {
                            @Override
                            public void onSuccess(VideoConferenceOperationResultModel data) {
                                AppLogger.d(logTag, "Terminate conference success.");
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg, Throwable t) {
                                AppLogger.d(logTag, StringUtils2.concat("Terminate conference fail ", errCode, ", ", errMsg));
                            }
                        }, ConfCallbacks.StateCallback.class, activity));
                    } else {
                        AppLogger.d(logTag, "End the conference ");
                        VideoConferenceStatusModel request = new VideoConferenceStatusModel();
                        request.conferenceId = confId;
                        request.uid = ContactUtils.getCurrentUid2();
                        request.status = 2;
                        VideoConferenceApi.updateConferenceStatus(request, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {
                            @Override
                            public void onSuccess(VideoConferenceOperationResultModel data) {
                                AppLogger.d(logTag, "End conf succ");
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg, Throwable t) {
                                AppLogger.d(logTag, StringUtils2.concat("End conf fail ", errCode, ",", errMsg));
                            }
                        }, ConfCallbacks.StateCallback.class, activity));
                    }
                }
            }

            // Example: the caller hangs up 1 s after showLoading, before the create reply. confId
            // is null and createTimedOut is false, so the view is told at once and leaving stays
            // false. After the 2 s timer or a create reply, createTimedOut is true and the code
            // falls through to the leaving step.
            if (TextUtils.isEmpty(confId) && !createTimedOut) {
                // 无效会议
                AppLogger.d(logTag, "Ending a invalid conf");
                if (view != null) {
                    view.onUserEvent(confId, rejectTip, false);
                }
                return;
            }
        }

        // SDK侧处理
        leaving = true;
        if (videoConf != null && chatJoined) {
            // When not joined, the view is told here; when joined, the view is told only by the
            // leave callbacks.
            videoConf.leaveChat();
        } else if (view != null) {
            // 未入会时直接退出
            view.onUserEvent(confId, rejectTip, false);
        }
    }

    @Override
    public void resetLayout() {
        // Restarts the local preview with the camera on; nothing happens when previews are
        // disabled.
        if (previewEnabled) {
            startPreview(true);
        }
    }

    @Override
    public void hideControls() {
    }

    @Override
    public void chooseMembers() {
        if (context == null) {
            return;
        }
        List selected = new ArrayList<>();
        if (windows != null && !windows.isEmpty()) {
            for (TeleVideoUserWindowObject wind : windows) {
                if (wind != null && wind.member != null && wind.member.getUser() != null
                        && wind.member.getUser().uid != ContactUtils.getCurrentUid2()) {
                    selected.add(wind.member.getUser());
                }
            }
        }
        AppLogger.d(logTag, "Adding member");
        Bundle bundle = new Bundle();
        bundle.putInt("choose_mode", 0);
        bundle.putString("activity_identify", chooseMemberIdentityFlag);
        // The same limit that showInvite received; the picker also gets a resource id for its
        // limit tip.
        bundle.putInt("count_limit", countLimit);
        bundle.putInt("count_limit_tips", Res.string.conference_choose_limit);
        bundle.putString("title", context.getString(Res.string.dt_conference_select_member_title));
        bundle.putBoolean("hide_org_external", false);
        bundle.putBoolean("intent_key_show_conference_room", true);
        // Outside a running conference and outside bizType 1 the list goes under seleced_members;
        // otherwise it goes under key_request_select_user_list.
        if (!VideoConfStateHolder.getInstance().isInConference() && bizType != 1) {
            bundle.putParcelableArrayList("seleced_members", (ArrayList) selected);
        } else {
            bundle.putParcelableArrayList("key_request_select_user_list", (ArrayList) selected);
        }
        ContactUtils.navToChoosePageWithBundle(activity, bundle);
    }

    @Override
    public void refreshMembers(List<TeleVideoMemberObject> members, boolean recall) {
        if (members == null || members.isEmpty() || userInfo == null) {
            AppLogger.d(logTag, "No members when adding members");
            return;
        }
        VideoConferenceControlModel request = new VideoConferenceControlModel();
        request.conferenceId = userInfo.getConferenceId();
        request.control = 5;
        request.uids = new ArrayList<>();
        int index = -1;
        ConfContract.ConfAction action;
        if (recall) {
            // 重新呼叫
            TeleVideoMemberObject member = members.get(0);
            if (member == null || !member.isCanRecall()) {
                AppLogger.d(logTag, "Can not recall. ");
                return;
            }
            UserIdentityObject obj = member.getUser();
            if (obj == null || obj.uid <= 0L) {
                AppLogger.d(logTag, "Not caller " + ContactUtils.getCurrentUid2());
                return;
            }
            AppLogger.d(logTag, "Recall member " + obj.uid);
            request.uids.add(obj.uid);
            action = ConfContract.ConfAction.ACTION_RECALL_MEM;
            // markJoining returns -1 when the uid has no window; the recall request is still sent
            // in that case.
            index = markJoining(obj.uid);
        } else {
            for (TeleVideoMemberObject member : members) {
                if (member != null && member.getUser() != null) {
                    UserIdentityObject obj = member.getUser();
                    if (obj.uid != ContactUtils.getCurrentUid2()) {
                        request.uids.add(obj.uid);
                    }
                }
            }
            action = ConfContract.ConfAction.ACTION_ADD_MEM;
        }
        // Copied into finals so the anonymous callback can read them.
        final ConfContract.ConfAction finalAction = action;
        final int finalIndex = index;
        // A class literal is never null, so the callback type passed to newCallback is always
        // ConfCallbacks.StateCallback.class.
        VideoConferenceApi.controlVideoConference(request, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {
            @Override
            public void onSuccess(VideoConferenceOperationResultModel data) {
                AppLogger.d(logTag, "add member success ");
                if (view != null) {
                    view.onActionDone(finalAction, finalIndex);
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg, Throwable t) {
                AppLogger.d(logTag, "add member failed, code " + errCode + ", reason " + errMsg);
                int errorValue = !TextUtils.isEmpty(errCode) ? LongParser.parseInt(errCode) : -1;
                if (view != null) {
                    view.onActionError(finalAction, errorValue, errMsg);
                }
            }
        }, ConfContract.ConfAction.class == null ? null : ConfCallbacks.StateCallback.class, activity));
        // 设置用户入会超时
        startMemberTimeout();
    }

    @Override
    public void kickoffMember(TeleVideoMemberObject member) {
        if (member == null || member.getUser() == null || userInfo == null) {
            AppLogger.d(logTag, "Invalid members when kickoff members");
            return;
        }
        UserIdentityObject obj = member.getUser();
        if (obj == null || obj.uid <= 0L) {
            AppLogger.d(logTag, "Invalid user");
            return;
        }
        TeleVideoUserWindowObject item = new TeleVideoUserWindowObject();
        item.member = member;
        final int index = indexOfWindow(item);
        VideoConferenceControlModel request = new VideoConferenceControlModel();
        request.control = 1;
        request.conferenceId = userInfo.getConferenceId();
        request.uids = new ArrayList<>();
        request.uids.add(obj.uid);
        // In bizType 1, when the host removes the member whose uid is stored in bizExtInfo, the
        // host's own state description on window 0 is cleared and the view told before the server
        // replies.
        if (bizType == 1 && obj.uid == LongParser.parseLong(bizExtInfo) && hostId == ContactUtils.getCurrentUid2()) {
            // 移除被授权方时清除自己的状态描述
            TeleVideoUserWindowObject main = findWindow(0);
            if (main != null && main.member != null) {
                main.member.setUserStateDes(null);
                if (view != null) {
                    view.onActionResult(ConfContract.ConfAction.ACTION_STATE_CHANGE, 0, hostId);
                }
            }
        }
        AppLogger.d(logTag, "Kickoff user" + obj.uid);
        VideoConferenceApi.controlVideoConference(request, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {
            @Override
            public void onSuccess(VideoConferenceOperationResultModel data) {
                if (view != null) {
                    view.onActionDone(ConfContract.ConfAction.ACTION_KICK_MEM, index);
                }
                AppLogger.d(logTag, "kickoff user success.");
            }

            @Override
            public void onFailure(String errCode, String errMsg, Throwable t) {
                AppLogger.d(logTag, "kickoff user error " + errCode + " " + errMsg);
                int errorValue = !TextUtils.isEmpty(errCode) ? LongParser.parseInt(errCode) : -1;
                if (view != null) {
                    view.onActionError(ConfContract.ConfAction.ACTION_KICK_MEM, errorValue, errMsg);
                }
            }
        }, ConfCallbacks.StateCallback.class, activity));
    }

    @Override
    public void muteAll(boolean mute) {
        if (null == windows || windows.isEmpty()) {
            return;
        }
        setMicMutedForUid(true, ContactUtils.getCurrentUid2(), mute);
        ConfCallbacks.StateCallback callback = CallbackUtils.wrap(new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {
            @Override
            public void onSuccess(VideoConferenceOperationResultModel data) {
                ConfContract.ConfAction action = mute ? ConfContract.ConfAction.ACTION_MUTE_ALL
                        : ConfContract.ConfAction.ACTION_UNMUTE_ALL;
                if (view != null) {
                    view.onActionDone(action, mute);
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg, Throwable t) {
                AppLogger.d(logTag, StringUtils2.concat("Unmuteall voip conf member fail ", errCode, ",", errMsg));
                int errorValue = !TextUtils.isEmpty(errCode) ? LongParser.parseInt(errCode) : -1;
                if (view != null) {
                    ConfContract.ConfAction action = mute ? ConfContract.ConfAction.ACTION_MUTE_ALL
                            : ConfContract.ConfAction.ACTION_UNMUTE_ALL;
                    view.onActionError(action, errorValue, errMsg);
                }
            }
        }, ConfCallbacks.StateCallback.class, activity);
        if (userInfo != null) {
            VideoConferenceControlModel request = new VideoConferenceControlModel();
            request.control = mute ? 9 : 10;
            request.conferenceId = userInfo.getConferenceId();
            request.uids = Arrays.asList(new Long[]{ContactUtils.getCurrentUid2()});
            VideoConferenceApi.controlVideoConference(request, callback);
            AppLogger.d(logTag, StringUtils2.concat("Mute all ", String.valueOf(mute)));
        }
    }

    @Override
    public void muteMember(TeleVideoMemberObject member, boolean mute) {
        if (member == null) {
            return;
        }
        UserIdentityObject obj = member.getUser();
        if (obj == null || obj.uid <= 0L) {
            return;
        }
        final int index = setMicMutedForUid(false, obj.uid, mute);
        ConfCallbacks.StateCallback callback = CallbackUtils.wrap(new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {
            @Override
            public void onSuccess(VideoConferenceOperationResultModel data) {
                ConfContract.ConfAction action = mute ? ConfContract.ConfAction.ACTION_MUTE_MEM
                        : ConfContract.ConfAction.ACTION_UNMUTE_MEM;
                if (view != null) {
                    view.onActionDone(action, index);
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg, Throwable t) {
                AppLogger.d(logTag, StringUtils2.concat("Unmuteall voip conf member fail ", errCode, ",", errMsg));
                int errorValue = !TextUtils.isEmpty(errCode) ? LongParser.parseInt(errCode) : -1;
                if (view != null) {
                    ConfContract.ConfAction action = mute ? ConfContract.ConfAction.ACTION_MUTE_MEM
                            : ConfContract.ConfAction.ACTION_UNMUTE_MEM;
                    view.onActionError(action, errorValue, errMsg);
                }
            }
        }, ConfCallbacks.StateCallback.class, activity);
        if (userInfo != null) {
            VideoConferenceControlModel request = new VideoConferenceControlModel();
            request.control = mute ? 2 : 3;
            request.conferenceId = userInfo.getConferenceId();
            request.uids = Arrays.asList(new Long[]{obj.uid});
            VideoConferenceApi.controlVideoConference(request, callback);
            AppLogger.d(logTag, StringUtils2.concat("Mute member: ", String.valueOf(obj.uid), ",", String.valueOf(mute)));
        }
    }

    @Override
    public void startWatch(TeleVideoUserWindowObject window, boolean audioOnly) {
        if (window == null || window.member == null || window.member.getUser() == null) {
            return;
        }
        TeleVideoUserWindowObject.MediaState state = window.mediaState;
        int publishFlags = 1;
        // The window is marked active before any check, and mediaState is dereferenced without a
        // null check.
        state.setActive(true);
        UserIdentityObject obj = window.member.getUser();
        AppLogger.d(logTag, StringUtils2.concat("Watch/Publish user: ", obj.nick, ", beMain ",
                String.valueOf(window.isMain), ", hasSub ", String.valueOf(state.hasSubscribed())));
        boolean firstPublish = false;
        int oldFlags = state.getStreamFlags();
        boolean subscribed = state.hasSubscribed();
        // 远端订阅流标记：1 纯语音，3 小流，5 大流，9 屏幕共享
        int flags = 9;
        if (!subscribed) {
            // A surface is created once, on the first watch, and reused by later subscribe and
            // switch calls.
            if (window.surfaceView == null) {
                window.surfaceView = new SophonSurfaceView(activity);
                AppLogger.d(logTag, "NEW SURFACE VIEW AND OVERLAY");
            }
            if (obj.uid != ContactUtils.getCurrentUid2()) {
                if (!audioOnly) {
                    if (!window.hasScreenShare()) {
                        if (window.isMain) {
                            flags = 5;
                        } else {
                            flags = 3;
                        }
                    }
                } else {
                    flags = 1;
                }
                state.setStreamFlags(flags);
                state.setLayoutChanged(true);
                subscribeMedia(window);
            } else {
                // The local window's first watch publishes instead of subscribing; firstPublish
                // later picks publish over rePublish.
                firstPublish = true;
            }
        } else if (obj.uid != ContactUtils.getCurrentUid2()) {
            if (!audioOnly) {
                if (!window.hasScreenShare()) {
                    if (window.isMain) {
                        flags = 5;
                    } else {
                        flags = 3;
                    }
                }
            } else {
                flags = 1;
            }
            // The same flags as the current subscription mean nothing to change, so the call ends
            // here.
            if ((flags ^ oldFlags) == 0) {
                AppLogger.d(logTag, "The same media sub completely, and return");
                return;
            }
            // 大小流之间切换
            boolean switchStream = (oldFlags & 4) != 0 && (flags & 2) != 0 || (oldFlags & 2) != 0 && (flags & 4) != 0;
            // 纯语音与视频之间切换
            boolean layoutChanged = flags == 1 && oldFlags > 1 || flags > 1 && oldFlags == 1;
            state.setStreamFlags(flags);
            state.setLayoutChanged(layoutChanged);
            if (!switchStream) {
                subscribeMedia(window);
            } else {
                switchSubscribeMedia(window, oldFlags);
            }
        }
        if (obj.uid == ContactUtils.getCurrentUid2()) {
            if (!audioOnly) {
                publishFlags = 7;
            }
            // Example: the first watch for the local user publishes 7. A later audioOnly watch
            // gives 1, which differs from 7 and so calls rePublish with both video streams
            // disabled; a repeat with the same flags returns here.
            if (!firstPublish && (oldFlags ^ publishFlags) == 0) {
                AppLogger.d(logTag, "The same publish completely, and return");
                return;
            }
            state.setStreamFlags(publishFlags);
            publishMedia(firstPublish, window);
        }
    }

    @Override
    public void stopWatch(TeleVideoUserWindowObject window, boolean keepView) {
        if (window == null || window.member == null) {
            return;
        }
        UserIdentityObject obj = window.member.getUser();
        if (obj != null && obj.uid != ContactUtils.getCurrentUid2()) {
            if (window.mediaState != null && window.mediaState.hasSubscribed()) {
                int flags = window.mediaState.getStreamFlags();
                int newFlags;
                if (!keepView) {
                    // keepView = false keeps only the audio bit, for example 5 becomes 1, moves
                    // the member to the audio state and hides its surface.
                    newFlags = flags & 1;
                    if (window.member != null) {
                        window.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                        if (window.surfaceView != null) {
                            window.surfaceView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // keepView = true: a share subscription (9) becomes 0, while 5 or 3 become 1,
                    // keeping the audio.
                    newFlags = (flags & 8) != 0 ? 0 : flags & 1;
                }
                window.mediaState.setStreamFlags(newFlags);
                unsubscribeMedia(window);
            } else if (window.mediaState != null) {
                // A window that never finished subscribing is only marked not ready and reset to
                // flags 0, with no SDK call.
                window.mediaState.setReady(false);
                window.mediaState.setStreamFlags(0);
            }
            return;
        }
        AppLogger.d(logTag, "Can not stop watch yourself media data");
    }

    @Override
    public void clearWindows() {
        if (null == videoConf) {
            return;
        }
        if (isFullscreen()) {
            // 麦克风已关闭，打开麦克风
            videoConf.openMic();
        } else {
            // 关闭麦克风
            videoConf.closeMic();
        }
    }

    @Override
    public boolean isFullscreen() {
        // True only when the SDK exists and reports the mic as closed; with no SDK it returns
        // false.
        return !(videoConf == null || videoConf.isMicOpen());
    }

    @Override
    public void toggleFullscreen() {
        if (isLocalVideoOn()) {
            setSpeakerOn2(false);
        } else {
            setSpeakerOn2(true);
        }
    }

    @Override
    public void refreshUi() {
        // 切换摄像头
        if (videoConf == null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            AppLogger.d(logTag, "no other cameras to switch");
            return;
        }
        try {
            videoConf.switchCamera();
        } catch (Throwable thr) {
            Logger6.error(logTag, thr);
            AppLogger.d(logTag, "switch camera failed " + thr.getMessage());
        }
    }

    @Override
    public void setCameraOn(boolean open) {
        // 打开关闭摄像头
        if (null == videoConf || !isPublishing()) {
            return;
        }
        // findCameraId 方法，返回值范围为－1，0，1，:  -1表示不可用
        int type = findCameraId();
        if (type < 0) {
            AppLogger.d(logTag, "no camera available");
            return;
        }
        //
        cameraOn = open;
        try {
            if (open) {
                AlivcVideoConfConstants.CameraConfig config = new AlivcVideoConfConstants.CameraConfig();
                config.setVideoSource(type);
                videoConf.openCamera(config);
            } else {
                videoConf.closeCamera();
            }
        } catch (Throwable thr) {
            AppLogger.d(logTag, "enable camera cause exception, " + open);
        }
    }

    private int findCameraId() {
        // Tries id 1 first and falls back to id 0; -1 means neither reports as available.
        if (TeleConfHelper.hasCameraFacing(1)) {
            return 1;
        }
        if (TeleConfHelper.hasCameraFacing(0)) {
            return 0;
        }
        return -1;
    }

    @Override
    public boolean isSharing() {
        // Returns the stored camera flag from setCameraOn, not a value read back from the SDK.
        return cameraOn;
    }

    @Override
    public int getWindowCount() {
        // 获取当前摄像头类型
        if (videoConf == null) {
            return 0;
        }
        AlivcVideoConfConstants.AlivcVideoConfCameraType type = videoConf.getCurrentCameraType();
        if (type == AlivcVideoConfConstants.AlivcVideoConfCameraType.AlivcVideoConfCameraTypeInvalid) {
            return -1;
        }
        if (type == AlivcVideoConfConstants.AlivcVideoConfCameraType.AlivcVideoConfCameraTypeBack) {
            return 0;
        } else if (type == AlivcVideoConfConstants.AlivcVideoConfCameraType.AlivcVideoConfCameraTypeFront) {
            return 1;
        }
        return -1;
    }

    @Override
    public void setMicOn(boolean open) {
        // 视频推流开关
        if (open) {
            if (!videoStarted) {
                // 处理纯语音和视频状态回退问题
                TeleVideoUserWindowObject main = findWindow(0);
                if (null != main && main.member != null) {
                    if (!main.member.isCameraMuted()) {
                        main.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING);
                        main.member.setRunState(TeleVideoMemberObject.RunState.USER_RUN_STATE_VIDEO_RUN);
                    }
                }
                //
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onActionResult(ConfContract.ConfAction.ACTION_STATE_CHANGE, 0,
                                    ContactUtils.getCurrentUid2());
                        }
                    }
                });
            }
        }
        videoStarted = open;
    }

    @Override
    public boolean isPublishing() {
        return videoStarted;
    }    // 判断推流是否开启

    @Override
    public boolean isLocalVideoOn() {
        // 判断扬声器是否打开
        boolean speakerOn = true;
        if (videoConf != null) {
            speakerOn = !(videoConf.getAudioOutputMode() == AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeReceiver);
        }
        //
        boolean speakerphone = AudioRouteManager.getInstance(context).isSpeakerphoneOn();
        return (speakerOn && speakerphone);
    }

    @Override
    public void setRecording(boolean record) {
        // 上报通话中状态
        if (null == userInfo) {
            return;
        }
        VideoConferenceStatusModel request = new VideoConferenceStatusModel();
        request.conferenceId = userInfo.getConferenceId();
        request.uid = ContactUtils.getCurrentUid2();
        if (record) {
            request.status = 7;
        } else {
            request.status = 1;
        }
        VideoConferenceApi.updateConferenceStatus(request, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {
            @Override
            public void onSuccess(VideoConferenceOperationResultModel data) {
                AppLogger.d(logTag, "IN-CALL succ");
            }

            @Override
            public void onFailure(String errCode, String errMsg, Throwable t) {
                AppLogger.d(logTag, "IN-CALL fail " + errCode + "," + errMsg);
            }
        }, ConfCallbacks.StateCallback.class, activity));
    }

    @Override
    public void playRing(ConfContract.RingType ringType) {
        if (null != ringType) {
            AppLogger.d(logTag, StringUtils2.concat("Playing start ring ", ringType.toString()));
            // 停止已有振铃
            if (VoipCallManager.getInstance().getRinger() != null) {
                VoipCallManager.getInstance().stopRinging();
                if (ringer != null) {
                    ringer = null;
                }
            }
            //
            if (ringer == null) {
                ringer = new VoipRinger(context);
            }
            // 蓝牙状态
            boolean bluetoothOn = AudioRouteManager.getInstance(context).isBluetoothOn();
            // 声音处理
            if (ringType == ConfContract.RingType.RING_INCOMING) {
                //
                if (!bluetoothOn) {
                    switchAudioOutput(true, true);
                }
                //
                int ringId = Res.raw.incoming;
                // The flag computed here is only passed on to the ringer.
                boolean grayScale = ConferenceFeatureFlags.isGrayRingtoneCallModeOff() && !bluetoothOn;
                ringer.startRingingSimple(ringId, 6, true, grayScale, false, null);
            } else if (ringType == ConfContract.RingType.RING_CALLING) {
                //
                if (!bluetoothOn) {
                    switchAudioOutput(true, true);
                }
                //
                int ringId = Res.raw.calling_suf;
                ringer.startRingingSimple(ringId, 0, true, false, true, null);
            }
            //
            if (ringer != null) {
                VoipCallManager.getInstance().setRingerWithCheck(ringer, false);
            }
        }
    }

    @Override
    public void exitConf() {
        // 停止振铃
        AppLogger.d(logTag, "Stop ring");
        //
        if (ringer != null) {
            ringer.stopRinging();
        }
    }

    @Override
    public boolean isSpeaking() {
        return ringer != null && ringer.isActive();
    }

    @Override
    public void setPublishing(boolean add) {
        boolean ringing = isSpeaking();
        AppLogger.d(logTag, "Adjust volume: " + ringing);
        if (add) {
            if (ringing) {
                VoipRinger.raiseVolume(context);
            } else {
                AudioRouteManager.getInstance(context).volumeUp();
            }
        } else {
            if (ringing) {
                VoipRinger.lowerVolume(context);
            } else {
                AudioRouteManager.getInstance(context).volumeDown();
            }
        }
    }

    @Override
    public void onPause() {
        //
        if (videoConf != null) {
            videoConf.onPause();
        }
    }

    @Override
    public void onResume() {
        if (videoConf != null) {
            videoConf.onResume();
        }
    }

    @Override
    public void onDestroy() {
        leaving = false;
        if (ringer != null) {
            ringer.release();
            ringer = null;
        }
        VoipCallManager.getInstance().stopRinging();
        setSpeakerOn2(true);
        // 释放资源
        cancelMemberTimeout();
        unregisterCallListeners();
        unregisterChooseReceiver();
        releaseVideoConf();
    }

    /**
     * 加入房间成功
     */
    public void a(AlivcVideoConf conf) {
        // A join that completes after setScreenShare began is left at once, without marking the
        // session joined.
        if (leaving) {
            // 正在离开，直接退出房间
            AppLogger.d(logTag, StringUtils2.concat("join video conf when leaving "));
            if (videoConf != null) {
                videoConf.leaveChat();
            }
            return;
        }
        // 加入房间成功!
        AppLogger.d(logTag, StringUtils2.concat("join the video conf success "));
        Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_join_success", null);
        // Joined state begins here; from now on setScreenShare calls leaveChat instead of telling
        // the view itself.
        chatJoined = true;
        joining = false;
        // 刷新界面
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override public void run() {
                // With a wired headset or bluetooth output, audio moves off the speaker after
                // joining.
                if (bluetoothOutput || headsetConnected) {
                    // 检查耳机
                    setSpeakerOn2(false);
                }
            }
        });
        //
        if (videoConf != null) {
            // Asks the SDK for the current participant status; the reply arrives through a
            // callback rather than as a return value.
            videoConf.getCurrentParticipantsStatus();
        }
        // 发起全量状态同步
        pullMemberStatus();
        // 入会成功之后上报状态
        if (null != userInfo) {
            // Reports status 1 for the local user. This call has no EventButler wrapper, unlike
            // most status reports in this class.
            VideoConferenceStatusModel request = new VideoConferenceStatusModel();
            request.conferenceId = userInfo.getConferenceId();
            request.uid = ContactUtils.getCurrentUid2();
            request.status = 1;
            VideoConferenceApi.updateConferenceStatus(request, new ConfCallbacks.StateCallback<VideoConferenceOperationResultModel>() {
                @Override
                public void onSuccess(VideoConferenceOperationResultModel data) {
                    if (data == null) {
                        return;
                    }
                    AppLogger.d(logTag, "Join conf succ");
                }

                @Override
                public void onFailure(String errCode, String errMsg, Throwable t) {
                    AppLogger.d(logTag, StringUtils2.concat("Join conf fail ", errCode, ",", errMsg));
                }
            });
        }
        //
        if (null != view) {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override public void run() {
                    view.onMessage(userInfo != null ? userInfo.getConferenceId() : "");
                    // 上抛本地用户入会状态
                    view.onActionResult(ConfContract.ConfAction.ACTION_JOIN_CONF, 0, ContactUtils.getCurrentUid2());
                }
            });
            // 蓝牙输出提示
            if ((bizType != 1 || hostId != ContactUtils.getCurrentUid2())
                    && bluetoothOutput) {
                String tip = AppContextHolder.getInstance().getContext().getString(Res.string.dt_conf_video_bluetooth_output_tips);
                view.showMessage(String.valueOf(200), tip);
            }
        }
    }

    /**
     * 加入房间失败
     */
    public void c(final AlivcVideoConf conf, final AlivcVideoConfError error) {
        // 加入音视频房间失败！
        final String log = StringUtils2.concat("join the video conf fail ", error.toString());
        // Both flags are cleared, so a later setVideoState may try joining again. error.toString()
        // is called without a null check.
        AppLogger.d(logTag, log);
        Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_join_fail", null);
        chatJoined = false;
        joining = false;
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 通知外层加入会议室失败
                if (view != null) {
                    view.onError(VideoConfContract.VideoConfError.ERR_JoinFail.value(), log);
                }
            }
        });
        // 上报告警
        TeleConfManager2.reportAlarmWithParam(TeleConfAlarmHelper.AlarmType.TYPE_VIDEO_JOIN_FAIL, error, conversationId);
    }

    /**
     * 离开房间成功
     */
    public void d(final AlivcVideoConf conf) {
        // Clears the session flags and tells the view with the conference id (or an empty string)
        // and any rejectTip; false marks the end as not caused by the remote side.
        AppLogger.d(logTag, "Leave chat success");
        chatJoined = false;
        leaving = false;
        if (view != null) {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    String confId = userInfo != null ? userInfo.getConferenceId() : "";
                    view.onUserEvent(confId, rejectTip, false);
                }
            });
        }
    }

    /**
     * 离开房间失败
     */
    public void d(final AlivcVideoConf conf, final AlivcVideoConfError error) {
        // 离开会议室失败
        final String log1 = StringUtils2.concat("Leave chat fail ", error.toString());
        // Also clears chatJoined and leaving, so a later setScreenShare runs again but, with
        // chatJoined false, tells the view directly instead of calling leaveChat.
        AppLogger.d(logTag, log1);
        chatJoined = false;
        leaving = false;
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 通知外层离开会议室失败
                if (view != null) {
                    view.onError(VideoConfContract.VideoConfError.ERR_LeaveFail.value(), log1);
                }
            }
        });
    }

    public void a(final AlivcVideoConf conf, final String userId) {
        // 主动推流成功
        AppLogger.d(logTag, StringUtils2.concat("Publish success ", userId));
        //
        TeleVideoUserWindowObject main = findWindow(0);
        if (main != null) {
            main.mediaState.setReady(true);
            int flags = main.mediaState.getStreamFlags();
            boolean video = (flags & 4) != 0 || (flags & 2) != 0;
            if (video && videoStarted) {
                main.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING);
            } else {
                main.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
            }
            if (null != view) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        String confId = userInfo != null ? userInfo.getConferenceId() : "";
                        view.onWarning(confId);
                    }
                });
            }
        }
    }

    public void a(final AlivcVideoConf conf, final AlivcVideoConfError error, String userId) {
        //主动推流失败
        final String log2 = StringUtils2.concat("Publish audio/video  fail ", error.toString(), ",", userId);
        AppLogger.d(logTag, log2);
        //
        TeleVideoUserWindowObject main = findWindow(0);
        if (main != null) {
            main.mediaState.setReady(false);
            main.mediaState.setStreamFlags(0);
        }
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 通知用户推流失败
                if (view != null) {
                    view.onError(VideoConfContract.VideoConfError.ERR_PublishFail.value(), log2);
                }
            }
        });
        // 出现错误退出房间
        setScreenShare((hostId == ContactUtils.getCurrentUid2() || callType == 0));
        // 上报告警
        TeleConfManager2.reportAlarmWithParam(TeleConfAlarmHelper.AlarmType.TYPE_VIDEO_PUBLISH_FAIL,
                error, conversationId);
    }

    /**
     * 结束推流
     */
    public void b(final AlivcVideoConf conf, String userId) {
        // Logging only; window state is not changed when a publish ends.
        final String log34 = StringUtils2.concat("Unpublish audio/video  success ", userId);
        AppLogger.d(logTag, log34);
    }

    /**
     * 结束推流失败
     */
    public void b(final AlivcVideoConf conf, AlivcVideoConfError error, String userId) {
        // Logging only.
        final String log35 = StringUtils2.concat("Unpublish audio/video  fail ", error.toString(), ",", userId);
        AppLogger.d(logTag, log35);
    }

    public void a(final AlivcVideoConf conf, String userId,
                  final AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType, int result) {
        // 首帧显示
        AppLogger.d(logTag, StringUtils2.concat("(", userId, ")", "Fir frame ready : ", (streamType != null ? streamType.toString() : ""), ", cost ", String.valueOf(result)));
        long uid = !TextUtils.isEmpty(userId) ? LongParser.parseLong(userId) : 0L;
        TeleVideoUserWindowObject member = findWindowByUid(uid);
        boolean shouldLayout = true;
        if (null != member && null != member.mediaState) {
            member.mediaState.setReady(true);
            shouldLayout = member.mediaState.isLayoutChanged();
            if (member.member.isCameraMuted()) {
                member.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
            } else {
                boolean audio = (streamType == AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly);
                TeleVideoMemberObject.State state = audio ? TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO : TeleVideoMemberObject.State.USER_STATE_RUNNING;
                member.member.setUserState(state);
            }
        }
        // 刷新界面
        if (shouldLayout) {
            int offset = indexOfWindow(member);
            if (offset != -1 && null != view) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }
                        view.onWindowMoved(member, offset);
                    }
                });
            }
        }
    }

    public void b(AlivcVideoConf conf, String userId,
                  final AlivcVideoConfConstants.AlivcVideoConfVideoStreamType type, int result) {
        // Logging only; this and the next callback ignore their result values.
        AppLogger.d(logTag, "onFirstPacketSent");
    }

    public void c(AlivcVideoConf conf, String userId,
                  final AlivcVideoConfConstants.AlivcVideoConfVideoStreamType type, int result) {
        AppLogger.d(logTag, "onFirstPacketReceived");
    }

    public void b(final AlivcVideoConf conf, String userId, final AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
        // Subscribe success, handled like the first-frame callback: the window becomes ready, its
        // state follows camera-muted and the audio-only type, and the view gets onWindowChanged
        // when the layout flag is set, plus onWindowMoved for audio-only streams or in call mode.
        AppLogger.d(logTag, StringUtils2.concat("(", userId, ")", "Subscribe suc : ", (streamType != null ? streamType.toString() : "")));
        long uid = 0;
        if (!TextUtils.isEmpty(userId)) {
            uid = LongParser.parseLong(userId);
        }
        // 刷新下状态
        boolean audio = (streamType == AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly);
        TeleVideoUserWindowObject member = findWindowByUid(uid);
        boolean shouldLayout = true;
        if (null != member && null != member.mediaState) {
            member.mediaState.setReady(true);
            // 处理纯语音和视频状态回退问题
            if (member.member.isCameraMuted()) {
                // 关闭视频
                member.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
            } else {
                //
                TeleVideoMemberObject.State state = (audio ? TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO : TeleVideoMemberObject.State.USER_STATE_RUNNING);
                member.member.setUserState(state);
            }
            shouldLayout = member.mediaState.isLayoutChanged();
        }
        // 刷新界面
        if (shouldLayout) {
            int offset = indexOfWindow(member);
            if (offset != -1 && null != view) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }
                        view.onWindowChanged(member, offset);
                        // 纯语音或通话模式下刷新布局
                        if (audio || callType == 0) {
                            view.onWindowMoved(member, offset);
                        }
                    }
                });
            }
        }
    }

    public void a(final AlivcVideoConf conf, AlivcVideoConfError error, String userId, final AlivcVideoConfConstants.AlivcVideoConfVideoStreamType type) {
        // Subscribe failures for audio-only streams are ignored. A video failure is mapped to its
        // flag value (small 3, large 5, share 9, otherwise 1). When the window has moved to other
        // flags, or the retry count has reached 2, the member falls back to the audio state;
        // otherwise the subscribe is retried and the count raised.
        final String log36 = StringUtils2.concat("Subscribe audio/video  fail: ", (error != null ? error.toString() : ""), ",", (type != null ? type.toString() : ""));
        AppLogger.d(logTag, log36);
        // 视频流订阅失败时重试或降级
        if (type != AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly) {
            //
            int stream = 0x01;
            if (type == AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall) {
                stream = 0x03;
            } else if (type == AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge) {
                stream = 0x05;
            } else if (type == AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeScreenShare) {
                stream = 0x09;
            }
            //
            long uid = 0;
            if (!TextUtils.isEmpty(userId)) {
                uid = LongParser.parseLong(userId);
            }
            if (uid == 0) {
                return;
            }
            AppLogger.d(logTag, StringUtils2.concat("Subscribe fail"));
            TeleVideoUserWindowObject member = findWindowByUid(uid);
            if (null != member && null != member.mediaState) {
                // Example: a large-stream failure with flags 5 and retry count 0 retries and
                // raises the count to 1, the next raises it to 2, and the third failure gives up.
                // A window that has meanwhile moved to flags 3 gives up at once.
                if (stream != member.mediaState.getStreamFlags() || member.mediaState.getRetryCount() >= maxSubscribeRetry) {
                    AppLogger.d(logTag, StringUtils2.concat("Subscribe user fail for update :", userId));
                    if (member.member != null) {
                        member.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                    }
                    if (member.mediaState.isLayoutChanged()) {
                        int offset = indexOfWindow(member);
                        if (offset != -1 && null != view) {
                            MainThreadHandler3.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (view == null) {
                                        return;
                                    }
                                    view.onWindowMoved(member, offset);
                                }
                            });
                        }
                    }
                } else {
                    // 继续尝试
                    AppLogger.d(logTag, StringUtils2.concat("Subscribe user fail for try again :", userId));
                    subscribeMedia(member);
                    member.mediaState.increaseRetry();
                }
            }
        }
    }

    public void c(final AlivcVideoConf conf, String userId, final AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
        // Logging only.
        AppLogger.d(logTag, StringUtils2.concat("Unsubscribe user ", userId, " success"));
    }

    public void b(AlivcVideoConf conf, AlivcVideoConfError error, String userId, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
        // Logging only; error.toString() is called without a null check.
        final String log38 = StringUtils2.concat("unsubscribe audio/video  fail ", error.toString(), ",", userId);
        AppLogger.d(logTag, log38);
    }

    /**
     * @param users   成员状态数组
     * @param confRtc rtc对象
     */
    public void a(AlivcVideoConf confRtc, AlivcVideoConfParticipantStatus[] users) {
        // 会议成员状态
        if (null == users || users.length == 0) {
            return;
        }
        // Syncs the participant status list into the windows. Uid 0, and in bizType 1 the host,
        // are skipped, and only uids that already have a window are touched.
        for (int i = 0; i < users.length; ++i) {
            AlivcVideoConfParticipantStatus participantStatus = users[i];
            if (null == participantStatus) {
                continue;
            }
            //
            long uid = LongParser.parseLong(participantStatus.getUserId());
            if (uid == 0 || (bizType == 1 && uid == hostId)) {
                continue;
            }
            TeleVideoUserWindowObject item = findWindowByUid(uid);
            if (null != item && null != item.member) {
                int offset = indexOfWindow(item);
                // 麦克风转换
                boolean micMuted = item.member.isMicMuted();
                // isMicMuted equal to isEnableMic means the two disagree. Example: micMuted = true
                // with the mic enabled flips micMuted to false and posts ACTION_UNMUTE_MEM.
                if (micMuted == participantStatus.isEnableMic()) {
                    // 状态变化
                    item.member.setMicMuted(!micMuted);
                    final ConfContract.ConfAction action = participantStatus.isEnableMic() ? ConfContract.ConfAction.ACTION_UNMUTE_MEM : ConfContract.ConfAction.ACTION_MUTE_MEM;
                    if (offset != -1 && null != view) {
                        MainThreadHandler3.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null) {
                                    return;
                                }
                                view.onActionDone(action, offset);
                            }
                        });
                    }
                }
                //
                boolean cameraMuted = item.member.isCameraMuted();
                // Same mismatch test for the camera; the member's state moves to audio or running
                // only when TeleVideoMemberObject.changeState allows it, but the camera flag and
                // the view action change either way.
                if (cameraMuted == participantStatus.isEnableCamera()) {
                    // 状态变化
                    item.member.setCameraMuted(!cameraMuted);
                    // 状态转换
                    if (!participantStatus.isEnableCamera()) {
                        if (TeleVideoMemberObject.changeState(item.member.getUserState(), TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO)) {
                            item.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                        }
                    } else {
                        if (TeleVideoMemberObject.changeState(item.member.getUserState(), TeleVideoMemberObject.State.USER_STATE_RUNNING)) {
                            item.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING);
                        }
                    }
                    //
                    final ConfContract.ConfAction action = participantStatus.isEnableCamera() ? ConfContract.ConfAction.ACTION_OPEN_CAM : ConfContract.ConfAction.ACTION_CLOSE_CAM;
                    if (offset != -1 && null != view) {
                        MainThreadHandler3.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null) {
                                    return;
                                }
                                view.onActionDone(action, offset);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 获取成员状态失败
     */
    public void e(AlivcVideoConf confRtc, AlivcVideoConfError error) {
        // Logging only; a failed status request changes no window.
        if (error != null) {
            final String log46 = StringUtils2.concat("Get Participants ", error.toString());
            AppLogger.d(logTag, log46);
        }
    }

    public void a(AlivcVideoConf conf, SurfaceView surfaceView) {
        // Logging only; the released view is not removed from any window.
        AppLogger.d(logTag, "release view when unpublish");
    }

    public void b(AlivcVideoConf conf, SurfaceView surfaceView) {
        AppLogger.d(logTag, "release view when unsubscribe");
    }

    public void e(AlivcVideoConf conf, String userId) {
        // Logging only; windows for new users are added by the publish-list callback or status
        // pushes.
        AppLogger.d(logTag, StringUtils2.concat("User ", userId, " join the conference"));
    }

    public void f(AlivcVideoConf conf, String userId) {
        // A remote user left: their window stays in the list but is reset to USER_STATE_LEAVED,
        // mic unmuted, media inactive, flags 0 and no participant info. In call mode the whole
        // conference is then terminated; otherwise the view gets ACTION_LEAVE_CONF with the index.
        // An unknown uid is ignored.
        AppLogger.d(logTag, StringUtils2.concat("User ", userId, " leave the conference"));
        if (TextUtils.isEmpty(userId)) {
            AppLogger.d(logTag, "Invalid user when leaved ");
            return;
        }
        final long uid = LongParser.parseLong(userId);
        if (uid == 0L) {
            return;
        }
        TeleVideoUserWindowObject item = findWindowByUid(uid);
        if (item != null) {
            if (item.member != null) {
                item.member.setUserState(TeleVideoMemberObject.State.USER_STATE_LEAVED);
                item.member.setMicMuted(false);
            }
            if (item.mediaState != null) {
                item.mediaState.setActive(false);
                item.mediaState.setReady(false);
                item.mediaState.setStreamFlags(0);
            }
            item.setParticipantInfo((AlivcVideoConfParticipantInfo) null);
            if (callType == 0) {
                // 通话模式下对方离开则结束
                setScreenShare(true);
            } else {
                final int offset = indexOfWindow(item);
                if (view != null && offset != -1) {
                    MainThreadHandler3.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.onActionResult(ConfContract.ConfAction.ACTION_LEAVE_CONF, offset, uid);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 会议结束
     */
    public void g(AlivcVideoConf conf) {
        // Only tells the view, choosing the call or conference ending text by callType; true marks
        // the end as remote. No leaveChat is issued here.
        AppLogger.d(logTag, StringUtils2.concat("The conference completed"));
        if (view != null) {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    String confId = userInfo != null ? userInfo.getConferenceId() : "";
                    String tip = activity.getString(callType == 0 ? Res.string.conf_txt_video_call_ending
                            : Res.string.conf_txt_video_conf_ending);
                    view.onUserEvent(confId, tip, true);
                }
            });
        }
    }

    /**
     * 推流成员列表
     *
     * @param users   成员信息数组
     * @param confRtc rtc对象
     */
    public void a(AlivcVideoConf confRtc, AlivcVideoConfParticipantInfo[] users) {
        // Publish list: each entry with a positive uid either updates its window (move to
        // connected when allowed, attach the participant info, post ACTION_JOIN_CONF) or, for a
        // new uid, fetches the profile and adds a connected window. Any valid entry, old or new,
        // requests a single low-volume check after the loop.
        if (null == videoConf || null == users || users.length <= 0) {
            return;
        }
        boolean shouldReportLowVolume = false;
        for (int i = 0; i < users.length; ++i) {
            AlivcVideoConfParticipantInfo info = users[i];
            if (null == info) {
                continue;
            }
            long uid = 0L;
            if (!TextUtils.isEmpty(info.getUserId())) {
                uid = LongParser.parseLong(info.getUserId());
            }
            if (uid <= 0L) {
                continue;
            }
            final long memberUid = uid;
            //
            AppLogger.d(logTag, StringUtils2.concat("onPublish ", String.valueOf(uid)));
            TeleVideoUserWindowObject user = findWindowByUid(uid);
            if (null != user && null != user.member) {
                AppLogger.d(logTag, StringUtils2.concat("onPublish sub info update"));
                // 修改状态
                boolean stateChanged = TeleVideoMemberObject.changeState(user.member.getUserState(), TeleVideoMemberObject.State.USER_STATE_CONNECTED);
                if (stateChanged) {
                    user.member.setUserState(TeleVideoMemberObject.State.USER_STATE_CONNECTED);
                }
                // 更新参会者信息
                user.setParticipantInfo(info);
                // 刷新成员状态
                int offset = indexOfWindow(user);
                if (offset != -1 && null != view) {
                    MainThreadHandler3.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) {
                                return;
                            }
                            view.onActionResult(ConfContract.ConfAction.ACTION_JOIN_CONF,
                                    offset, memberUid);
                        }
                    });
                }
            } else {
                final AlivcVideoConfParticipantInfo finalInfo = info;
                AppLogger.d(logTag, StringUtils2.concat("onPublish add to cache"));
                // The profile lookup is asynchronous, so the new window and its participant info
                // appear only when the callback runs; this path calls the view directly instead of
                // posting to MainThreadHandler3.
                addMemberById(uid, new DataCallback<Integer>() {
                    @Override
                    public void onDataReceived(Integer offset) {
                        // A -1 from a failed lookup or an already cached window, or an index no
                        // longer in range, drops the update.
                        if (null == offset || null == windows || offset < 0
                                || offset >= windows.size()) {
                            return;
                        }
                        // 更新参会者信息
                        TeleVideoUserWindowObject item = windows.get(offset);
                        if (null != item) {
                            item.setParticipantInfo(finalInfo);
                        }
                        // 刷新成员状态
                        if (null != view) {
                            view.onActionResult(ConfContract.ConfAction.ACTION_JOIN_CONF,
                                    offset, memberUid);
                        }
                    }

                    @Override
                    public void onException(String errCode, String errMsg) {
                        AppLogger.d(logTag, StringUtils2.concat("Add cache fail ", errCode, ",", errMsg));
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                });
            }
            shouldReportLowVolume = true;
        }
        // 检测一次音量
        if (shouldReportLowVolume) {
            checkLowVolume();
        }
    }

    public void g(AlivcVideoConf conf, String userId) {
        // Remote unpublish: participant info and media state are cleared for the window, but the
        // view is not told.
        AppLogger.d(logTag, "some one unpublish " + userId);
        long uid;
        if (!TextUtils.isEmpty(userId)) {
            uid = LongParser.parseLong(userId);
        } else {
            uid = 0L;
        }
        if (uid == 0L) {
            return;
        }
        TeleVideoUserWindowObject item = findWindowByUid(uid);
        if (item != null) {
            item.setParticipantInfo((AlivcVideoConfParticipantInfo) null);
            if (item.mediaState != null) {
                item.mediaState.setActive(false);
                item.mediaState.setReady(false);
                item.mediaState.setStreamFlags(0);
            }
        }
    }

    public void h(AlivcVideoConf conf, String userId) {
        // Logging only; this and the next callback change no state.
        AppLogger.d(logTag, StringUtils2.concat("User ", userId, " subscribe me"));
    }

    public void i(AlivcVideoConf conf, String userId) {
        AppLogger.d(logTag, StringUtils2.concat("User ", userId, " unsubscribe me"));
    }

    /**
     * 成员静音或关闭摄像头
     */
    public void a(final AlivcVideoConf conf, AlivcVideoConfConstants.AlivcVideoConfMediaMode mode, String userId) {
        // A remote user muted the mic (audio mode) or the camera (any other mode). A repeat for an
        // already muted flag returns without notifying the view; a camera mute also moves the
        // member to the audio state when changeState allows it.
        AppLogger.d(logTag, StringUtils2.concat("User ", userId, " muted"));
        long uid = 0;
        if (!TextUtils.isEmpty(userId)) {
            uid = LongParser.parseLong(userId);
        }
        // 无效的用户ID
        if (uid == 0) {
            return;
        }
        TeleVideoUserWindowObject item = findWindowByUid(uid);
        if (null != item && null != item.member) {
            final ConfContract.ConfAction action;
            if (mode == AlivcVideoConfConstants.AlivcVideoConfMediaMode.AlivcVideoConfMediaModeAudio) {
                // 麦克风关闭回调
                if (item.member.isMicMuted()) {
                    // 状态不变
                    return;
                }
                item.member.setMicMuted(true);
                action = ConfContract.ConfAction.ACTION_MUTE_MEM;
            } else {
                // 摄像头关闭回调
                if (item.member.isCameraMuted()) {
                    // 状态不变
                    return;
                }
                item.member.setCameraMuted(true);
                action = ConfContract.ConfAction.ACTION_CLOSE_CAM;
                // 状态切换
                boolean stateChanged = TeleVideoMemberObject.changeState(item.member.getUserState(), TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                if (stateChanged) {
                    item.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                }
            }
            if (null != view) {
                final int offset = indexOfWindow(item);
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }
                        view.onActionDone(action, offset);
                    }
                });
            }
        }
    }

    /**
     * 成员取消静音或打开摄像头
     */
    public void b(AlivcVideoConf conf, AlivcVideoConfConstants.AlivcVideoConfMediaMode mode, String userId) {
        // Mirror of the mute callback: a repeat for an already unmuted flag returns without
        // notifying; opening the camera moves the member to the running state when changeState
        // allows it.
        AppLogger.d(logTag, StringUtils2.concat("User ", userId, " unmuted"));
        long uid = 0;
        if (!TextUtils.isEmpty(userId)) {
            uid = LongParser.parseLong(userId);
        }
        // 无效的用户ID
        if (uid == 0) {
            return;
        }
        TeleVideoUserWindowObject item = findWindowByUid(uid);
        if (null != item && null != item.member) {
            final ConfContract.ConfAction action;
            if (mode == AlivcVideoConfConstants.AlivcVideoConfMediaMode.AlivcVideoConfMediaModeAudio) {
                // 麦克风打开回调
                if (!item.member.isMicMuted()) {
                    // 状态不变
                    return;
                }
                item.member.setMicMuted(false);
                action = ConfContract.ConfAction.ACTION_UNMUTE_MEM;
            } else {
                // 摄像头打开回调
                if (!item.member.isCameraMuted()) {
                    // 状态不变
                    return;
                }
                item.member.setCameraMuted(false);
                action = ConfContract.ConfAction.ACTION_OPEN_CAM;
                // 状态转换
                boolean stateChanged = TeleVideoMemberObject.changeState(item.member.getUserState(), TeleVideoMemberObject.State.USER_STATE_RUNNING);
                if (stateChanged) {
                    item.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING);
                }
            }
            if (null != view) {
                final int offset = indexOfWindow(item);
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }
                        view.onActionDone(action, offset);
                    }
                });
            }
        }
    }

    /**
     * 全员静音
     */
    public void a(AlivcVideoConf conf, AlivcVideoConfConstants.AlivcVideoConfMediaMode mode, String[] userIds) {
        // Ignored when the local user is host outside bizType 1. Otherwise every window except the
        // host's, the local user's included, is marked mic-muted; no SDK mic call is made here.
        AppLogger.d(logTag, StringUtils2.concat("all muted"));
        if (hostId == ContactUtils.getCurrentUid2() && bizType != 1) {
            // 自己是主持人
            return;
        }
        //
        try {
            //
            setMicMutedForUid(true, hostId, true);
            // 刷新麦克风
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view == null) {
                        return;
                    }
                    view.onActionDone(ConfContract.ConfAction.ACTION_MUTE_ALL, true);
                }
            });
            // 全员静音提示
            if (view != null) {
                String tip = AppContextHolder.getInstance().getContext().getString(Res.string.dt_conf_video_receive_mute_all_tips);
                view.showMessage(String.valueOf(200), tip);
            }
        } catch (Exception expn) {
            Logger6.error(logTag, expn);
        }
    }

    /**
     * 全员取消静音
     */
    public void b(AlivcVideoConf conf, AlivcVideoConfConstants.AlivcVideoConfMediaMode mode, String[] userIds) {
        // Same rules as the mute-all callback, but clears the mic-muted flag on every window
        // except the host's.
        AppLogger.d(logTag, StringUtils2.concat("all unmuted"));
        if (hostId == ContactUtils.getCurrentUid2() && bizType != 1) {
            // 自己是主持人
            return;
        }
        //
        try {
            //
            setMicMutedForUid(true, hostId, false);
            // 刷新麦克风
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view == null) {
                        return;
                    }
                    view.onActionDone(ConfContract.ConfAction.ACTION_UNMUTE_ALL, false);
                }
            });
            // 全员取消静音提示
            if (view != null) {
                String tip = AppContextHolder.getInstance().getContext().getString(Res.string.dt_conf_video_receive_unmute_all_tips);
                view.showMessage(String.valueOf(200), tip);
            }
        } catch (Exception expn) {
            Logger6.error(logTag, expn);
        }
    }

    /**
     * 被踢出会议
     */
    public void h(AlivcVideoConf conf) {
        // Kicked out: only the view is told, with the kick-out text and true; nothing happens once
        // the SDK has been released.
        if (videoConf == null) {
            return;
        }
        AppLogger.d(logTag, StringUtils2.concat("Kick out "));
        // 告知view
        if (view != null) {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    String confId = userInfo != null ? userInfo.getConferenceId() : "";
                    String log3 = activity.getString(Res.string.dt_conf_video_kickout_by_host);
                    view.onUserEvent(confId, log3, true);
                }
            });
        }
    }

    public void f(final AlivcVideoConf conf, final AlivcVideoConfError error) {
        // Errors are logged and passed to TeleConfManager2 with the conversation id; a null error
        // is ignored.
        if (error != null) {
            final String log47 = StringUtils2.concat("onSystemError ", error.toString());
            AppLogger.d(logTag, log47);
            TeleConfManager2.onConfError(error, conversationId);
        }
    }

    /**
     * SDK 内部运行时错误
     */
    public void g(final AlivcVideoConf conf, final AlivcVideoConfError error) {
        // Same handling as the system error callback.
        if (error != null) {
            final String log48 = StringUtils2.concat("SDK internal err: ", error.toString());
            AppLogger.d(logTag, log48);
            TeleConfManager2.onConfError(error, conversationId);
        }
    }

    /**
     * 网络状态更新
     *
     * @param conf   回调上送的SDK对象
     * @param status 当前的网络状态
     */
    public void a(String userId, AlivcVideoConf conf, AlivcVideoConfConstants.AlivcVideoConfNetworkStatus status) {
        // Only a poor network status shows a tip, and it calls showTip directly rather than
        // through MainThreadHandler3.
        if (status != null) {
            String log554 = StringUtils2.concat("Net status update: ", status.toString());
            AppLogger.d(logTag, log554);
            if (status == AlivcVideoConfConstants.AlivcVideoConfNetworkStatus.Network_Poor && null != view) {
                String tip = activity.getString(Res.string.dt_conference_video_weak_net_warn);
                // 上层通知
                view.showMessage(String.valueOf(200), tip);
            }
        }
    }

    private void initVideoConf() {
        // 初始化SophonCall
        if (context == null) {
            return;
        }
        //
        AppLogger.d(logTag, "Init video conf instance");
        videoConf = VideoConfEngine.getInstance(context);
        if (videoConf != null) {
            videoConf.setVideoConfCallBackListener(this);
            videoConf.setVideoConfCollectStatusListener(this);
            videoConf.setVideoConfNotifyListener(this);
            videoConf.setVideoConfErrorListener(this);
        }
    }

    private void releaseVideoConf() {
        // Detaches all four listeners. When no conference is running, the instance is
        // destroyed and the state holder reset; in bizType 1 with a running conference, the
        // instance is destroyed but the state kept; otherwise it stays alive in
        // VideoConfEngine. videoConf is always nulled.
        if (videoConf != null) {
            videoConf.setVideoConfCallBackListener(null);
            videoConf.setVideoConfCollectStatusListener(null);
            videoConf.setVideoConfNotifyListener(null);
            videoConf.setVideoConfErrorListener(null);
            //
            if (!VideoConfStateHolder.getInstance().isInConference()) {
                AppLogger.d(logTag, "Destroy video conf instance");
                VideoConfEngine.destroy();
                VideoConfStateHolder.getInstance().reset();
            } else if (bizType == 1) {
                AppLogger.d(logTag, "Destroy video conf instance only");
                VideoConfEngine.destroy();
            }
            videoConf = null;
        }
    }

    private void registerChooseReceiver() {
        // The receiver is built once, but registration happens on every call, so calling twice
        // registers it again.
        if (null == chooseMemberReceiver) {
            chooseMemberReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if ("com.workapp.choose.people.from.group.member".equals(action) || "com.workapp.choose.people.from.contact".equals(action)) {
                        String identity = IntentExtras.getStringExtra(intent, "activity_identify");
                        if (!chooseMemberIdentityFlag.equals(identity)) {
                            AppLogger.d(logTag, "Add member identity is invalid");
                            return;
                        }
                        // Chosen identities come from choose_user_identities; an empty or missing
                        // list does nothing.
                        final ArrayList uniqueUsers = intent.getParcelableArrayListExtra("choose_user_identities");
                        if (null != uniqueUsers && !uniqueUsers.isEmpty()) {
                            AppLogger.d(logTag, StringUtils2.concat("Choose user from contact: ", String.valueOf(uniqueUsers.size())));
                            // 添加选中数据并获取缓存对象
                            final List<TeleVideoMemberObject> members = new ArrayList<>();
                            // addMembers calls the callback before returning, so members is
                            // already filled when refreshMembers runs. Only users for which
                            // windows.contains finds no match are appended, in JOINING state, and
                            // pos is the index of the first one appended, or -1 when none were.
                            final int pos = addMembers(uniqueUsers, true, TeleVideoMemberObject.State.USER_STATE_JOINING, new DataCallback<List<TeleVideoMemberObject>>() {
                                @Override
                                public void onDataReceived(List<TeleVideoMemberObject> list) {
                                    if (null != list) {
                                        members.addAll(list);
                                    }
                                }

                                @Override
                                public void onException(String errCode, String errMsg) {
                                    AppLogger.d(logTag, StringUtils2.concat("Update cache fail ", errCode, ",", errMsg));
                                }

                                @Override
                                public void onProgress(Object data, int percent) {
                                }
                            });
                            // 请求服务端添加成员
                            refreshMembers(members, false);
                            // 回给界面用于显示
                            if (null != view) {
                                view.onMembersUpdated(pos, members);
                            }
                        }
                    }
                }
            };
        }
        // Receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.group.member");
        filter.addAction("com.workapp.choose.people.from.contact");
        //
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }
        localBroadcastManager.registerReceiver(chooseMemberReceiver, filter);
    }

    private void unregisterChooseReceiver() {
        if (chooseMemberReceiver != null) {
            if (localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(chooseMemberReceiver);
            }
            chooseMemberReceiver = null;
        }
    }

    private void registerCallListeners() {
        // 监听音频事件
        if (null == audioEventListener) {
            audioEventListener = new IAVService.h() {
                @Override
                public void a(int callState, String phoneNumber) {
                    // Only the first off-hook moves audio to the receiver and tells the view true;
                    // the next idle forces the speaker back and tells the view false. Idle with no
                    // earlier off-hook changes nothing.
                    switch (callState) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            AppLogger.d(logTag, "Phone idle.");
                            // 电话结束，恢复扬声器
                            if (phoneOffHook) {
                                switchAudioOutput(true, true);
                                phoneOffHook = false;
                                if (view != null) {
                                    view.onNetworkChanged(false);
                                }
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            AppLogger.d(logTag, "Phone offhook.");
                            //
                            if (phoneOffHook) {
                                // 已经收到电话开启状态
                                break;
                            }
                            //
                            phoneOffHook = true;
                            setSpeakerOn2(false);
                            if (view != null) {
                                view.onNetworkChanged(true);
                            }
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            AppLogger.d(logTag, StringUtils2.concat("Phone incoming: ", phoneNumber, " no end"));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void a(boolean on, boolean enableMic) {
                    // 耳机状态变化
                    AppLogger.d(logTag, "Headset changed " + on);
                    // Plug-in sets the flag and calls view.onJoined; an unplug without a seen
                    // plug-in is ignored, and a real unplug clears the flag and passes enableMic
                    // to the view.
                    if (on) {
                        headsetConnected = true;
                        if (null != view) {
                            view.onJoined();
                        }
                    } else if (!headsetConnected) {
                        // 未处理耳机连接状态, 忽略拔出
                        return;
                    } else {
                        headsetConnected = false;
                        if (null != view) {
                            view.onAudioChanged(enableMic);
                        }
                    }
                }

                @Override
                public void b(boolean available) {
                    // 网络连接状态
                    AppLogger.d(logTag, "net changed " + available);
                    if (null != view) {
                        view.onVideoChanged(available);
                    }
                }

                @Override
                public void a(boolean connected, boolean on, boolean sco) {
                    // 蓝牙设备连接状态变化
                    AppLogger.d(logTag, StringUtils2.concat("Bluetooth headset ", String.valueOf(connected)
                            , ",", String.valueOf(on), ",", String.valueOf(sco)));
                    if (connected && on) {
                        if (sco) {
                            setSpeakerOn2(false);
                        }
                    } else if (!headsetConnected) {
                        // 非耳机 打开扬声器
                        switchAudioOutput(true, true);
                    }
                    //
                    bluetoothScoOn = sco;
                    bluetoothOutput = on;
                    boolean shouldNotify = (bizType != 1 || hostId != ContactUtils.getCurrentUid2());
                    // 蓝牙已连接但未走SCO，弹出提示
                    if (chatJoined && on && !sco && shouldNotify) {
                        if (view != null) {
                            String tip = AppContextHolder.getInstance().getContext().getString(Res.string.dt_conf_video_bluetooth_output_tips);
                            view.showMessage(String.valueOf(200), tip);
                        }
                    }
                }
            };
        }

        // 监听会议推送
        if (null == videoConfPushListener) {
            videoConfPushListener = new ListenerRegistry.BundleListener() {
                @Override
                public void onBundleEvent(ListenerRegistry.BundleEvent event) {
                    if (event == null) {
                        return;
                    }
                    // Only three push types are handled, and each payload is type-checked with
                    // instanceof before its handler runs; any other type is ignored.
                    if (event.type == 2430 || event.type == 2431 || event.type == 2433) {
                        if (event.type == 2430) {
                            Object eventObject = event.data;
                            if (eventObject instanceof VideoConferenceInfoModel) {
                                VideoConferenceInfoModel confInfo = (VideoConferenceInfoModel) eventObject;
                                handleConfInfoPush(confInfo);
                            }
                        } else if (event.type == 2431) {
                            Object eventObject = event.data;
                            if (eventObject instanceof VideoConferenceStatusModel) {
                                VideoConferenceStatusModel statusInfo = (VideoConferenceStatusModel) eventObject;
                                handleStatusPush(statusInfo);
                            }
                        } else if (event.type == 2433) {
                            Object eventObject = event.data;
                            if (eventObject instanceof VideoConfFocusPushModel) {
                                VideoConfFocusPushModel focusPushModel = (VideoConfFocusPushModel) eventObject;
                                handleFocusPush(focusPushModel);
                            }
                        }
                    }
                }
            };
        }
        // 注册监听
        AudioRouteManager.getInstance(context).start();
        // Starts the route manager, then replays the current state into the listener: wired
        // headset first, else bluetooth as connected, on and sco, so the flags are correct before
        // any change event.
        AudioRouteManager.getInstance(context).addListener(audioEventListener);
        if (AudioRouteManager.getInstance(context).isWiredHeadsetOn()) {
            audioEventListener.a(true, true);
        } else if (AudioRouteManager.getInstance(context).isBluetoothOn()) {
            audioEventListener.a(true, true, true);
        }
        // 注册监听
        ConfSdk.getInstance().addListener(videoConfPushListener);
    }

    /**
     * 监听服务端会议焦点下发，并将数据透传给界面
     */
    private void handleFocusPush(VideoConfFocusPushModel model) {
        // Accepted only when userInfo exists and the dev_video_conf_id property equals the current
        // conference id; the only method handled is passed to the view if it implements
        // FocusListener.
        if (model == null || model.method == null || model.properties == null || userInfo == null || TextUtils
                .isEmpty(model.properties.get("dev_video_conf_id")) || !model.properties.get
                ("dev_video_conf_id").equals(userInfo.getConferenceId())) {
            AppLogger.d(logTag, "Invalid conf ");
            return;
        }
        AppLogger.d(logTag, StringUtils2.concat("VideoConfFocusPushModel ", model.method));
        if ("devVideoStatusChangeSyncToUser".equalsIgnoreCase(model.method)) {
            if (null != view && view instanceof VideoConfContract.FocusListener) {
                ((VideoConfContract.FocusListener) view).onFocusPushed(model);
            }
        }
    }

    private void unregisterCallListeners() {
        // Stops the route manager after removing the listener and nulls both listeners, so
        // registerCallListeners builds fresh ones next time.
        AudioRouteManager.getInstance(context).removeListener(audioEventListener);
        AudioRouteManager.getInstance(context).stop();
        // 取消监听
        ConfSdk.getInstance().removeListener(videoConfPushListener);
        audioEventListener = null;
        videoConfPushListener = null;
    }

    private void startCreateTimeout() {
        // 以防提前调用
        cancelCreateTimeout();
        // 延迟消息发送
        if (createTimeoutTask == null) {
            createTimeoutTask = new TimerTask() {
                @Override public void run() {
                    createTimedOut = true;
                }
            };
        }
        //
        createTimedOut = false;
        createTimeoutFuture = TaskScheduler2.getInstance().scheduleTask(createTimeoutTask, createTimeoutDelayMs);
    }

    private void cancelCreateTimeout() {
        // Marks the create as no longer pending even when the timer never fired, so a create
        // reply, success or failure, ends the missing-conference check in setScreenShare.
        createTimedOut = true;
        if (createTimeoutTask != null) {
            createTimeoutTask.cancel();
            createTimeoutTask = null;
        }
        if (createTimeoutFuture != null) {
            createTimeoutFuture.cancel(true);
            createTimeoutFuture = null;
        }
    }

    private void startMemberTimeout() {
        // 以防提前调用
        cancelMemberTimeout();
        // 延迟消息发送
        if (memberTimeoutTask == null) {
            memberTimeoutTask = new TimerTask() {
                @Override
                public void run() {
                    final List<Integer> uids = new ArrayList<>();
                    if (windows != null && !windows.isEmpty()) {
                        for (int pos = 0; pos < windows.size(); ++pos) {
                            // 入会超时的成员（包括本地）
                            TeleVideoUserWindowObject wnd = windows.get(pos);
                            if (wnd != null && wnd.member != null &&
                                    TeleVideoMemberObject.changeState(wnd.member.getUserState(),
                                            TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL)) {
                                wnd.member.setUserState(TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL);
                                uids.add(pos);
                            }
                        }
                    }
                    //
                    if (!uids.isEmpty() && view != null) {
                        AppLogger.d(logTag, StringUtils2.concat("Call timeout ", String.valueOf(uids.size())));
                        MainThreadHandler3.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                view.onUidsChanged(uids);
                            }
                        });
                    }
                }
            };
        }
        //
        memberTimeoutFuture = TaskScheduler2.getInstance().scheduleTask(memberTimeoutTask, callTimeoutMs);
    }

    private void cancelMemberTimeout() {
        // Cancels both the task and its future and nulls them, so the next start schedules a new
        // task.
        if (memberTimeoutTask != null) {
            memberTimeoutTask.cancel();
            memberTimeoutTask = null;
        }
        if (memberTimeoutFuture != null) {
            memberTimeoutFuture.cancel(true);
            memberTimeoutFuture = null;
        }
    }

    private void addDefaultMembers(final List<UserIdentityObject> users) {
        // Needs the local user's profile; without it windows is left untouched. The list is
        // rebuilt with the local user first, marked main and OwnerType, then the other users in
        // order, skipping the local uid, nulls and any window windows.contains already matches.
        // Focus is finally set to index 0.
        if (users == null || users.isEmpty()) {
            return;
        }
        // 防空
        final UserIdentityObject self = UserIdentityObject.getUserIdentityObject(ContactUtils.getCurrentUserProfileExtension());
        if (self == null) {
            return;
        }
        //
        long calleeId = LongParser.parseLong(bizExtInfo);
        // 构造窗口数据
        if (windows == null) {
            windows = new CopyOnWriteArrayList<>();
        } else {
            windows.clear();
        }
        // 添加内存信息
        TeleVideoUserWindowObject item = new TeleVideoUserWindowObject();
        item.isMain = true;
        item.member = new TeleVideoMemberObject();
        item.member.setUser(self);
        item.member.setUserState(TeleVideoMemberObject.State.USER_STATE_JOINING);
        item.member.setType(TeleVideoMemberObject.ShowType.OwnerType);
        String calleeNick = null;
        TeleVideoUserWindowObject wnd = null;
        // In the invite flow hostId is already known here; in the caller flow it is still 0 until
        // the create reply, so no window matches and showLoading marks the caller instead.
        if (hostId == self.uid) {
            // 主叫
            wnd = item;
        }
        // 记录索引0
        windows.add(item);
        AppLogger.d(logTag, StringUtils2.concat("Add cache self ", String.valueOf(self.uid)));
        // 添加缓存信息
        for (final UserIdentityObject obj : users) {
            //
            if (obj != null && obj.uid != ContactUtils.getCurrentUid2()) {
                item = new TeleVideoUserWindowObject();
                item.isMain = false;
                item.member = new TeleVideoMemberObject();
                item.member.setUser(obj);
                item.member.setUserState(TeleVideoMemberObject.State.USER_STATE_JOINING);
                if (hostId == obj.uid) {
                    // 主叫
                    wnd = item;
                }
                if (calleeId == obj.uid) {
                    calleeNick = obj.nick;
                }
                // 记录最新的用户
                if (!windows.contains(item)) {
                    windows.add(item);
                    AppLogger.d(logTag, StringUtils2.concat("Add cache init ", String.valueOf(obj.uid)));
                }
            }
        }
        //
        if (null != wnd) {
            wnd.member.setCaller(true);
            if (bizType == 1) {
                wnd.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_HOLD);
                wnd.member.setCameraMuted(true);
                wnd.member.setMicMuted(true);
                if (!TextUtils.isEmpty(calleeNick)) {
                    wnd.member.setUserStateDes(activity.getString(Res.string.and_conference_member_state_des, calleeNick));
                }
            }
        }
        // 设置焦点窗口
        getWindowAt(0);
    }

    private void applyInviteInfo(VideoConfInviteObject confInvite) {
        // Copies the invite's credentials into userInfo with the local uid as user id, takes
        // hostId, bizType and bizExtInfo from the invite, and records the room, caller and times
        // in the state holder.
        if (confInvite == null) {
            return;
        }
        // 配置用户信息，供入会Join使用
        if (userInfo == null) {
            userInfo = new AlivcVideoConfUserInfo();
        }
        userInfo.setConferenceId(confInvite.conferenceId);
        userInfo.setAppid(confInvite.appId);
        userInfo.setNonce(confInvite.conferenceNonce);
        userInfo.setTimestamp(confInvite.conferenceTimestamp);
        userInfo.setUserId(String.valueOf(ContactUtils.getCurrentUid2()));
        if (confInvite.gslbs != null) {
            String[] gslbs = new String[confInvite.gslbs.size()];
            userInfo.setGslb(confInvite.gslbs.toArray(gslbs));
        }
        userInfo.setToken(confInvite.token);
        userInfo.setSession(confInvite.sessionId);
        //
        hostId = confInvite.hostId;
        bizType = confInvite.bizType;
        bizExtInfo = confInvite.bizExtInfo;
        // 构造房间信息
        VideoConfRoomInfoObject roomInfo = new VideoConfRoomInfoObject(confInvite);
        VideoConfStateHolder.getInstance().setRoomInfo(roomInfo);
        VideoConfStateHolder.getInstance().setCallerId(confInvite.hostId);
        VideoConfStateHolder.getInstance().setHoldTime(confInvite.startTime);
        VideoConfStateHolder.getInstance().setStartTime(confInvite.confDuration);
    }

    private void addMemberById(final long uid, final DataCallback<Integer> callback) {
        // A uid of 0 or less returns without calling the callback; new members are added in the
        // connected state.
        if (uid <= 0) {
            return;
        }
        addMemberByIdWithState(uid, TeleVideoMemberObject.State.USER_STATE_CONNECTED, callback);
    }

    private void addMemberByIdWithState(final long uid, final TeleVideoMemberObject.State state, final DataCallback<Integer> callback) {
        // 获取用户信息后加入缓存
        if (uid <= 0) {
            return;
        }
        ContactUtils.getUserProfileInMerge2(uid, new DataCallback<UserProfileObject>() {
            @Override
            public void onDataReceived(final UserProfileObject obj) {
                // 空判断
                if (obj == null) {
                    return;
                }
                // 获取用户Identity
                final UserIdentityObject users = UserIdentityObject.getUserIdentityObject(obj);
                // 缓存数据
                int offset = addMembers(Arrays.asList(new UserIdentityObject[]{users}), true, state, null);
                // 回调数据
                if (null != callback) {
                    callback.onDataReceived(offset);
                }
            }

            @Override
            public void onException(String errCode, String errMsg) {
                AppLogger.d(logTag, "Get user info fail " + errCode + "," + errMsg);
                // 回调数据
                if (null != callback) {
                    callback.onDataReceived(-1);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    private int addMembers(final List<UserIdentityObject> users, boolean needUpdate,
                           final TeleVideoMemberObject.State state, final DataCallback<List<TeleVideoMemberObject>> callback) {
        // 添加数据到缓存
        if (users == null || users.isEmpty()) {
            return -1;
        }
        if (windows == null) {
            windows = new CopyOnWriteArrayList<>();
        }
        // 结果记录
        TeleVideoUserWindowObject item = null;
        TeleVideoUserWindowObject tmp = null;
        int newPos = -1;
        int pos = -1;
        // 回调参会人员
        List<TeleVideoMemberObject> members = new ArrayList<>();
        // 更新
        for (UserIdentityObject obj : users) {
            if (null == obj || obj.uid == ContactUtils.getCurrentUid2()) {
                // 防自己
                continue;
            }
            // 构造对象，用于缓存
            item = new TeleVideoUserWindowObject();
            item.member = new TeleVideoMemberObject();
            item.member.setUser(obj);
            item.member.setUserState(state);
            if (needUpdate) {
                if (!windows.contains(item)) {
                    if (newPos < 0) {
                        newPos = windows.size();
                    }
                    windows.add(item);
                    members.add(item.member);
                    AppLogger.d(logTag, StringUtils2.concat("Add cache ", String.valueOf(obj.uid)));
                }
            } else {
                pos = indexOfWindow(item);
                if (pos != -1) {
                    tmp = windows.get(pos);
                    if (tmp != null && tmp.member != null) {
                        // 更新用户信息
                        tmp.member.setUser(item.member.getUser());
                        tmp.member.setUserState(item.member.getUserState());
                    }
                    // Keeps the smallest matching position across the update loop.
                    if (newPos < 0 || newPos > pos) {
                        newPos = pos;
                    }
                }
            }
        }
        // success
        if (null != callback) {
            callback.onDataReceived(members);
        }
        //
        return newPos;
    }

    private TeleVideoUserWindowObject findWindowByUid(long id) {
        // 查找缓存
        if (id <= 0 || null == windows || windows.isEmpty()) {
            return null;
        }
        for (TeleVideoUserWindowObject wind : windows) {
            if (null == wind || null == wind.member || null == wind.member.getUser()) {
                continue;
            }
            UserIdentityObject obj = wind.member.getUser();
            //
            if (obj.uid == id) {
                return wind;
            }
        }
        return null;
    }

    private int indexOfWindow(TeleVideoUserWindowObject window) {
        // Uses List.indexOf, so the match depends on TeleVideoUserWindowObject.equals; null or an
        // empty list gives -1.
        if (windows != null && !windows.isEmpty() && window != null) {
            return windows.indexOf(window);
        }
        return -1;
    }

    private void pullMemberStatus() {
        // 同步会议室所有参会人员
        if (null == userInfo) {
            return;
        }

        //
        VideoConferencePullMembersModel request = new VideoConferencePullMembersModel();
        request.conferenceId = userInfo.getConferenceId();

        VideoConferenceApi.pullConferenceMembers(request, Tracker2.wrapCallback(new ConfCallbacks.StateCallback<VideoConferenceMemberListResultModel>() {
            @Override
            public void onSuccess(VideoConferenceMemberListResultModel data) {
                if (data == null || data.userList == null || data.userList.isEmpty()) {
                    return;
                }
                // 成功
                if (data.code != null && data.code != 200) {
                    return;
                }
                // 遍历参会人员
                for (VideoConferenceMemberInfoModel info : data.userList) {
                    if (info == null) {
                        continue;
                    }
                    long uid = 0;
                    if (info.uid != null) {
                        uid = info.uid;
                    }
                    // 是否加入
                    TeleVideoUserWindowObject wind = findWindowByUid(uid);
                    if (wind == null || wind.member == null) {
                        continue;
                    }
                    UserIdentityObject obj = wind.member.getUser();
                    if (null == obj || obj.uid == ContactUtils.getCurrentUid2()) {
                        continue;
                    }
                    //
                    AppLogger.d(logTag, StringUtils2.concat("Pull User ", String.valueOf(obj.uid), ", status ", String.valueOf(info.status)));
                    if (info.status != null) {
                        TeleVideoMemberObject.State dstState = TeleVideoMemberObject.getUserStateByStatus(info.status);
                        // 通话模式下对方不可接通时挂断
                        if (callType == 0 &&
                                (dstState == TeleVideoMemberObject.State.USER_STATE_NO_SUPPORT
                                        || dstState == TeleVideoMemberObject.State.USER_STATE_BUSY
                                        || dstState == TeleVideoMemberObject.State.USER_STATE_NO_PERMISSION)) {
                            String msg = null;
                            if (dstState == TeleVideoMemberObject.State.USER_STATE_BUSY) {
                                msg = AppContextHolder.getInstance().getContext().getString(Res.string.dt_conference_voip_remote_is_reject_title);
                            } else if (dstState == TeleVideoMemberObject.State.USER_STATE_NO_PERMISSION) {
                                msg = AppContextHolder.getInstance().getContext().getString(Res.string.dt_conference_voip_remote_is_blacked_title_v2);
                            } else {
                                msg = AppContextHolder.getInstance().getContext().getString(Res.string.dt_conf_video_callee_version_unsupport);
                            }
                            // 挂断
                            rejectTip = msg;
                            setScreenShare(true);
                        } else {
                            //
                            TeleVideoMemberObject.State srcState = wind.member.getUserState();
                            // Skips when the pushed state is USER_STATE_RUNNING, or when the
                            // member is running and changeState forbids the move. Example: current
                            // JOINING with target RUNNING is skipped, so this list never sets the
                            // running state.
                            if (srcState == TeleVideoMemberObject.State.USER_STATE_RUNNING && !TeleVideoMemberObject.changeState(srcState, dstState)
                                    || dstState == TeleVideoMemberObject.State.USER_STATE_RUNNING) {
                                // 不需要切换状态
                                AppLogger.d(logTag, StringUtils2.concat("Invalid state ", dstState.toString(), " <-- ", srcState.toString()));
                                continue;
                            }
                            // The view is told whenever the states differ, even when changeState
                            // refused the move; this call is not posted to MainThreadHandler3.
                            if (srcState != dstState) {
                                // 切换最新状态
                                if (TeleVideoMemberObject.changeState(srcState, dstState)) {
                                    AppLogger.d(logTag, obj.uid + " state to " + dstState +
                                            "<---" + srcState);
                                    wind.member.setUserState(dstState);
                                }
                                // 通知界面刷新用户
                                if (null != view) {
                                    int offset = indexOfWindow(wind);
                                    view.onActionResult(ConfContract.ConfAction.ACTION_STATE_CHANGE, offset, obj.uid);
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(String errCode, String errMsg, Throwable t) {
                AppLogger.d(logTag, StringUtils2.concat("Pull member status ", errCode, ",", errMsg));
            }
        }, ConfCallbacks.StateCallback.class, activity));
    }

    private int setMicMutedForUid(boolean reverse, final long uid, boolean muted) {
        // With reverse, every window except the given uid gets the flag and -1 is returned.
        // Without it, only the first window with that uid changes and its index is returned, or -1
        // when none matches.
        if (null == windows || windows.isEmpty()) {
            return -1;
        }
        //
        TeleVideoUserWindowObject wind = null;
        for (int i = 0; i < windows.size(); ++i) {
            wind = windows.get(i);
            if (wind == null || wind.member == null || wind.member.getUser() == null) {
                continue;
            }
            //
            UserIdentityObject obj = wind.member.getUser();
            if (reverse) {
                // 除指定用户外全部设置
                if (obj.uid != uid) {
                    wind.member.setMicMuted(muted);
                }
            } else {
                if (obj.uid == uid) {
                    wind.member.setMicMuted(muted);
                    return i;
                }
            }
        }
        return -1;
    }

    private int markJoining(final long uid) {
        // 获取缓存
        final TeleVideoUserWindowObject wind = findWindowByUid(uid);
        if (wind != null && wind.member != null) {
            wind.member.setUserState(TeleVideoMemberObject.State.USER_STATE_JOINING);
            return indexOfWindow(wind);
        }
        return -1;
    }

    private void handleConfInfoPush(final VideoConferenceInfoModel model) {
        // Pushes for other conferences, or before userInfo exists, are ignored. Actions 102, 103
        // and 104 leave through setScreenShare(false), but only when a view exists. Action 105
        // calls setAudioMuted(false), which sends no reject and also runs setScreenShare(false).
        // Other actions do nothing.
        if (model == null || model.action == null || userInfo == null
                || TextUtils.isEmpty(model.conferenceId) || !model.conferenceId.equals(userInfo
                .getConferenceId())) {
            String conf = model != null ? model.conferenceId : "";
            AppLogger.d(logTag, "Invalid conf " + conf);
            return;
        }
        //
        AppLogger.d(logTag, StringUtils2.concat("Conf action push ", String.valueOf(model.action), ",", model.conferenceId));
        if (model.action == 103
                || model.action == 102
                || model.action == 104) {
            //
            if (null == view) {
                return;
            }
            //
            setScreenShare(false);
        } else if (model.action == 105) {
            // 停止振铃
            AppLogger.d(logTag, "action: stop-ring");
            setAudioMuted(false);
        }
    }

    private void handleStatusPush(final VideoConferenceStatusModel statusModel) {
        // Applies a member status push for the current conference only; here dstState holds the
        // member's current state and nState the pushed one.
        if (statusModel == null || statusModel.status == null || userInfo == null
                || TextUtils.isEmpty(statusModel.conferenceId) || !statusModel.conferenceId.equals(userInfo
                .getConferenceId())) {
            String conf = statusModel != null ? statusModel.conferenceId : "";
            AppLogger.d(logTag, "Invalid conf " + conf);
            return;
        }
        AppLogger.d(logTag, StringUtils2.concat("User ", String.valueOf(statusModel.uid), " status ", String.valueOf(statusModel.status)));
        // 查找成员信息
        final TeleVideoUserWindowObject wind = findWindowByUid(statusModel.uid.longValue());
        if (null != wind && wind.member != null) {
            final TeleVideoMemberObject src = wind.member;
            final UserIdentityObject obj = src.getUser();
            final TeleVideoMemberObject.State dstState = src.getUserState();
            final int offset = indexOfWindow(wind);
            // 修改界面窗口状态
            if (statusModel.status == 8) {
                if (bizType == 1 && obj.uid == LongParser.parseLong(bizExtInfo)) {
                    // 移除时清除主叫的状态描述
                    final TeleVideoUserWindowObject main = findWindowByUid(hostId);
                    if (main != null && main.member != null) {
                        main.member.setUserStateDes(null);
                        if (null != view) {
                            int index = indexOfWindow(main);
                            view.onActionResult(ConfContract.ConfAction.ACTION_STATE_CHANGE, index, hostId);
                        }
                    }

                }
                if (null != view) {
                    view.onActionResult(ConfContract.ConfAction.ACTION_KICK_MEM, offset, obj.uid);
                }
            } else {
                TeleVideoMemberObject.State nState = TeleVideoMemberObject.getUserStateByStatus(statusModel.status);
                // 通话模式下对方拒绝
                if (nState == TeleVideoMemberObject.State.USER_STATE_REJECTED
                        && callType == 0) {
                    rejectTip = AppContextHolder.getInstance().getContext().getString(Res.string.dt_conference_voip_remote_is_reject_title);
                    setScreenShare(true);
                    return;
                }
                // Pushed LEAVED or CONNECTED states are always skipped here, and a pushed RUNNING
                // is kept only when the current state is RUNNING_AUDIO or RUNNING_CALL. Example:
                // pushed RUNNING with current JOINING is skipped; pushed RUNNING with current
                // RUNNING_AUDIO goes on.
                if ((nState == TeleVideoMemberObject.State.USER_STATE_RUNNING
                        || nState == TeleVideoMemberObject.State.USER_STATE_LEAVED
                        || nState == TeleVideoMemberObject.State.USER_STATE_CONNECTED)
                        && (nState != TeleVideoMemberObject.State.USER_STATE_RUNNING ||
                        (dstState != TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO &&
                                dstState != TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL))) {
                    AppLogger.d(logTag, "dst " + nState + " <-- " + dstState + ", return.");
                    return;
                }
                // 改变状态
                if (dstState != nState) {
                    boolean needChange = TeleVideoMemberObject.changeState(dstState, nState);
                    if (needChange) {
                        AppLogger.d(logTag, statusModel.uid + " state change " + needChange + " to "
                                + nState + " <--- " + dstState);
                        src.setUserState(nState);
                    }
                    //
                    if (null != view) {
                        view.onActionResult(ConfContract.ConfAction.ACTION_STATE_CHANGE, offset,
                                obj.uid);
                    }
                }
            }
        } else {
            // 缓存中没有该成员
            if (statusModel.status == 8 ||
                    statusModel.status == 2) {
                return;
            }
            final TeleVideoMemberObject.State dstState = TeleVideoMemberObject.getUserStateByStatus(statusModel.status);
            // 获取用户信息后上屏
            addMemberByIdWithState(statusModel.uid.longValue(), dstState,
                    new DataCallback<Integer>() {
                        @Override
                        public void onDataReceived(final Integer offset) {
                            if (null == offset || offset < 0) {
                                return;
                            }
                            //
                            final TeleVideoUserWindowObject window = findWindow(offset);
                            if (null != view && null != window) {
                                view.onActionResult(ConfContract.ConfAction.ACTION_JOIN_CONF, offset,
                                        statusModel.uid.longValue());
                            }
                        }

                        @Override
                        public void onException(String s, String s1) {
                        }

                        @Override
                        public void onProgress(Object offset, int current) {
                        }
                    });
            //
            if (dstState == TeleVideoMemberObject.State.USER_STATE_JOINING) {
                // 设置超时
                startMemberTimeout();
            }
        }
    }

    private void publishMedia(boolean firstPublish, TeleVideoUserWindowObject user) {
        // Publishes the local streams using the window's flags: bit 4 enables the large stream and
        // bit 2 the small one, over a fixed large target and 640x480 at 30 profile. Flags 7 enable
        // both, flags 1 neither (audio only). The first call uses publish and later ones
        // rePublish; IllegalStateException is logged.
        if (null == user || null == user.surfaceView) {
            return;
        }
        //
        AppLogger.d(logTag, StringUtils2.concat("publish really ", String.valueOf(firstPublish), ",", user.toString()));
        try {
            if (null != videoConf) {
                int subscribe = 1;
                if (null != user) {
                    subscribe = user.mediaState.getStreamFlags();
                }
                boolean large = (subscribe & 4) != 0;
                boolean small = (subscribe & 2) != 0;
                //
                AlivcPublishConfig publishConfig = new AlivcPublishConfig();
                publishConfig.setTargetStream(AlivcPublishConfig.PublishMediaStream.Large);
                publishConfig.setMediaProfile(AlivcVideoConfConstants.PublishMediaProfile.Media_Profile_640x480P_30);
                publishConfig.setPublishStreamEnabled(AlivcPublishConfig.PublishMediaStream.Large, large);
                publishConfig.setPublishStreamEnabled(AlivcPublishConfig.PublishMediaStream.Small, small);
                //
                if (firstPublish) {
                    videoConf.publish(publishConfig);
                } else {
                    videoConf.rePublish(publishConfig);
                }
            }
        } catch (IllegalStateException error) {
            Logger6.error(logTag, error);
        }
    }

    private void subscribeMedia(TeleVideoUserWindowObject user) {
        // Picks the stream by bit priority: small (2) before large (4) before share (8), otherwise
        // audio only. The share stream uses the fill-black render mode. When the SDK has no info
        // for that type, it falls back and rewrites the window's flags to match.
        if (null == user || null == user.surfaceView || null == videoConf) {
            return;
        }
        try {
            //
            boolean large = false;
            boolean small = false;
            boolean share = false;
            //
            int subscribe = user.mediaState.getStreamFlags();
            //
            AlivcVideoConfConstants.AlivcVideoConfVideoStreamType type = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
            // 选择流类型
            if ((subscribe & 2) != 0) {
                // 小流
                type = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall;
                small = true;
            } else if ((subscribe & 4) != 0) {
                // 大流
                type = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge;
                large = true;
            } else if ((subscribe & 8) != 0) {
                type = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeScreenShare;
                share = true;
            }
            //
            AlivcVideoConfConstants.RenderMode renderMode = AlivcVideoConfConstants.RenderMode.AliRTCSdk_Auto_Mode;
            if (share) {
                renderMode = AlivcVideoConfConstants.RenderMode.AliRTCSdk_FillBlcak_Mode;
            }
            //
            AlivcVideoConfSubscribeInfo subscribeInfo = user.getSubscribeInfo(type);
            // 目标流不存在时降级
            if (null == subscribeInfo) {
                boolean audioFallback = false;
                boolean found = false;
                if (share) {
                    // 共享流不存在，尝试大流、小流
                    renderMode = AlivcVideoConfConstants.RenderMode.AliRTCSdk_Auto_Mode;
                    type = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge;
                    subscribeInfo = user.getSubscribeInfo(type);
                    if (subscribeInfo != null) {
                        if (user.mediaState != null) {
                            user.mediaState.setStreamFlags(5);
                        }
                        large = true;
                        found = true;
                    } else {
                        type = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall;
                        subscribeInfo = user.getSubscribeInfo(type);
                        if (subscribeInfo != null) {
                            if (user.mediaState != null) {
                                user.mediaState.setStreamFlags(3);
                            }
                            small = true;
                            found = true;
                        } else {
                            audioFallback = true;
                        }
                    }
                    share = false;
                }
                if (!found && (large || small)) {
                    if (large) {
                        // 大流不存在，尝试小流
                        type = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall;
                        subscribeInfo = user.getSubscribeInfo(type);
                        if (subscribeInfo != null) {
                            if (user.mediaState != null) {
                                user.mediaState.setStreamFlags(3);
                            }
                            large = false;
                            small = true;
                            found = true;
                        } else {
                            large = false;
                            audioFallback = true;
                        }
                    }
                    if (!found && small) {
                        // 小流不存在，尝试大流
                        type = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge;
                        subscribeInfo = user.getSubscribeInfo(type);
                        if (subscribeInfo != null) {
                            if (user.mediaState != null) {
                                user.mediaState.setStreamFlags(5);
                            }
                            small = false;
                            large = true;
                            found = true;
                        } else {
                            small = false;
                            audioFallback = true;
                        }
                    }
                }
                if (!found && audioFallback) {
                    // 纯语音
                    type = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
                    subscribeInfo = user.getSubscribeInfo(type);
                    if (subscribeInfo != null && user.mediaState != null) {
                        user.mediaState.setStreamFlags(1);
                        user.mediaState.setLayoutChanged(true);
                    }
                }
            }
            //
            if (null == subscribeInfo) {
                AppLogger.d(logTag, StringUtils2.concat("sub media info fail: ", (type != null ? type.toString() : "")));
                return;
            }
            //
            if (large || small) {
                AppLogger.d(logTag, StringUtils2.concat("no need unsub media info when Small/Large"));
            } else {
                if (share) {
                    AppLogger.d(logTag, StringUtils2.concat("unsub media info: Small/Large"));
                    AlivcVideoConfSubscribeInfo largeInfo = user.getSubscribeInfo(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge);
                    if (largeInfo != null) {
                        videoConf.unSubscribeVideoStream(largeInfo);
                    }
                    AlivcVideoConfSubscribeInfo smallInfo = user.getSubscribeInfo(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall);
                    if (smallInfo != null) {
                        videoConf.unSubscribeVideoStream(smallInfo);
                    }
                } else {
                    AppLogger.d(logTag, StringUtils2.concat("unsub media info: Small/Large/Share"));
                    AlivcVideoConfSubscribeInfo smallInfo = user.getSubscribeInfo(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall);
                    if (smallInfo != null) {
                        videoConf.unSubscribeVideoStream(smallInfo);
                    }
                    AlivcVideoConfSubscribeInfo largeInfo = user.getSubscribeInfo(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge);
                    if (largeInfo != null) {
                        videoConf.unSubscribeVideoStream(largeInfo);
                    }
                    AlivcVideoConfSubscribeInfo shareInfo = user.getSubscribeInfo(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeScreenShare);
                    if (shareInfo != null) {
                        videoConf.unSubscribeVideoStream(shareInfo);
                    }
                }
            }
            //
            AppLogger.d(logTag, StringUtils2.concat("sub media info: ", (type != null ? type.toString() : ""), ", ", user.toString()));
            // The window's surface is the render target; the render mode is auto except for an
            // unchanged share subscription.
            videoConf.subscribe(subscribeInfo, renderMode, user.surfaceView);
        } catch (Throwable err) {
            AppLogger.d(logTag, StringUtils2.concat("subscribeMediaData failed, ", err.getMessage()));
            Logger6.error(logTag, err);
        }
    }

    private void switchSubscribeMedia(TeleVideoUserWindowObject user, int oldSubscribe) {
        // Step.0 检查无效数据
        if (null == user || null == user.member || null == user.member.getUser() || null == user.mediaState || null == videoConf) {
            return;
        }
        // 用户变化
        UserIdentityObject obj = user.member.getUser();
        //
        AppLogger.d(logTag, StringUtils2.concat("switch sub media of ", obj.nick));
        // Step.1 旧订阅转换为SDK流类型
        try {
            AlivcVideoConfConstants.AlivcVideoConfVideoStreamType dstType = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
            if ((oldSubscribe & 2) != 0) {
                dstType = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall;
            } else if ((oldSubscribe & 4) != 0) {
                dstType = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge;
            } else if ((oldSubscribe & 8) != 0) {
                dstType = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeScreenShare;
            }
            // Step.2 获取目标流
            int subscribe = user.mediaState.getStreamFlags();
            AlivcVideoConfConstants.AlivcVideoConfVideoStreamType srcType = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
            if ((subscribe & 2) != 0) {
                srcType = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall;
            } else if ((subscribe & 4) != 0) {
                srcType = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge;
            } else if ((subscribe & 8) != 0) {
                srcType = AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeScreenShare;
            }
            //
            AlivcVideoConfSubscribeInfo srcSubscribeInfo = user.getSubscribeInfo(srcType);
            // 目标流为空时恢复原订阅
            if (null == srcSubscribeInfo) {
                if (user.mediaState != null) {
                    user.mediaState.setStreamFlags(oldSubscribe);
                }
                AppLogger.d(logTag, StringUtils2.concat("No dest stream: ", srcType.toString()));
                return;
            }
            //
            AppLogger.d(logTag, StringUtils2.concat("switch subscribe media ", String.valueOf(oldSubscribe), ",", String.valueOf(subscribe)));
            String uid = String.valueOf(obj.uid);
            videoConf.switchSubscribeVideoStream(uid, dstType, srcType);
        } catch (Exception err) {
            Logger6.error(logTag, err);
        }
    }

    private void unsubscribeMedia(TeleVideoUserWindowObject user) {
        //
        if (null == user || null == user.mediaState) {
            return;
        }
        //
        AppLogger.d(logTag, "unsubscribe media " + user.toString());
        try {
            // 共享流订阅中时保留共享流
            int subscrbie = user.mediaState.getStreamFlags();
            boolean share = (subscrbie & 8) != 0;
            //
            AlivcVideoConfSubscribeInfo smallInfo = user.getSubscribeInfo(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall);
            //
            if (null != videoConf) {
                AppLogger.d(logTag, "unsubscribeMediaData small/large video media");
                if (null != smallInfo) {
                    videoConf.unSubscribeVideoStream(smallInfo);
                }
                // 关闭大流
                AlivcVideoConfSubscribeInfo largeInfo = user.getSubscribeInfo(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge);
                if (null != largeInfo) {
                    videoConf.unSubscribeVideoStream(largeInfo);
                }
                //
                if (!share) {
                    // 取消所有视频订阅
                    AppLogger.d(logTag, "unsubscribeMediaData all video media");
                    // 屏幕分享
                    AlivcVideoConfSubscribeInfo shareInfo = user.getSubscribeInfo(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeScreenShare);
                    videoConf.unSubscribeVideoStream(shareInfo);
                }
            }
        } catch (IllegalArgumentException ie) {
            Logger6.error(logTag, ie);
        } catch (IllegalStateException ise) {
            Logger6.error(logTag, ise);
        }
    }

    private void startPreview(boolean preview) {
        // Starts the local preview on window 0. It needs the SDK and an activity. setCameraOn does
        // nothing unless videoStarted, but the window's state and camera-muted flag are set from
        // preview either way, and the surface is created once and reused.
        if (null == videoConf || null == activity) {
            return;
        }
        //
        TeleVideoUserWindowObject window = findWindow(0);
        if (window != null) {
            setCameraOn(preview);
            // 设置视频状态或纯语音状态
            if (window.member != null) {
                window.member.setUserState(preview ? TeleVideoMemberObject.State.USER_STATE_RUNNING :
                        TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                window.member.setCameraMuted(!preview);
            }
            //
            if (null == window.surfaceView) {
                //
                window.surfaceView = new SophonSurfaceView(activity);
                AppLogger.d(logTag, "NEW SURFACE VIEW for preview");
            }
            //
            AppLogger.d(logTag, "Start local preview");
            videoConf.openPreview(window.surfaceView);
        }
    }

    private void setSpeakerOn2(boolean on) {
        // The non-forced form: it leaves the route unchanged when it already matches the request.
        switchAudioOutput(on, false);
    }

    private void switchAudioOutput(boolean on, boolean forceChange2) {
        //
        AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode mode;
        if (on) {
            // 扬声器已打开且非强制时不处理
            if (!forceChange2 && isLocalVideoOn()) {
                return;
            }
            AudioRouteManager.getInstance(context).switchToSpeaker();
            mode = AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeSpeaker;
        } else {
            // 扬声器未打开且非强制时不处理
            if (!forceChange2 && !isLocalVideoOn()) {
                return;
            }
            AudioRouteManager.getInstance(context).switchToReceiver();
            mode = AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeReceiver;
        }
        //
        if (videoConf != null) {
            videoConf.setAudioOutputMode(mode);
        }
        AppLogger.d(logTag, "Enable speaker: " + on);
    }

    private void checkLowVolume() {
        // 只提示一次
        if (lowVolumeTipShown || (bizType == 1 && hostId == ContactUtils.getCurrentUid2())) {
            return;
        }
        lowVolumeTipShown = true;
        MainThreadHandler3.getInstance().post(
                new Runnable() {
                    @Override public void run() {
                        // 音量过低提醒
                        if (view != null && ActivityUtils.isActive(activity)) {
                            AudioManager manager = (AudioManager) AppContextHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
                            if (manager == null) {
                                return;
                            }
                            int stream = AudioManager.STREAM_VOICE_CALL;
                            if (bluetoothScoOn) {
                                stream = bluetoothScoStream;
                            }
                            if (manager.getStreamVolume(stream) < manager.getStreamMaxVolume(stream) / 2) {
                                String tip = AppContextHolder.getInstance().getContext().getString(Res.string.dt_conference_low_volume_toast);
                                view.showMessage(String.valueOf(200), tip);
                            }
                        }
                    }
                });
    }

    /**
     * The remaining callbacks do nothing.
     */
    public void a(AlivcVideoConf conf, AlivcVideoConfError error) {
    }

    public void a(AlivcVideoConf conf, String userId, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) {
    }

    public void a(String userId, ArrayList<HashMap<String, String>> connectionStatisticsInfoMap) {
    }

    public void b(AlivcVideoConf conf) {
    }

    public void b(AlivcVideoConf conf, AlivcVideoConfError error) {
    }

    public void c(AlivcVideoConf conf) {
    }

    public void c(AlivcVideoConf conf, AlivcVideoConfError error, String userId) {
    }

    public void c(AlivcVideoConf conf, String userId) {
    }

    public void d(AlivcVideoConf conf, AlivcVideoConfError error, String userId) {
    }

    public void d(AlivcVideoConf conf, String userId) {
    }

    /**
     * Returns null here and in the next callback, so no SurfaceView is supplied through them.
     */
    public SurfaceView e(AlivcVideoConf conf) {
        return null;
    }

    public SurfaceView f(AlivcVideoConf conf) {
        return null;
    }

    public void i(AlivcVideoConf conf) {
    }

    public void j(AlivcVideoConf conf, String userId) {
    }
}

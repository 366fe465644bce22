/*
 * Declares the full surface of one meeting session. This covers lifecycle control (startCall,
 * pause, resume, dispose), creating or joining a conference, member and stream lookup, media
 * switches, and access to the session's services and managers. State and activity reach callers
 * through the listener interfaces declared at the bottom, most with matching add and remove
 * methods. The session also extends ObjectProvider and hands out components by class through
 * getComponent. ConfState reports where the session stands and ConfCause how it was entered.
 */
package com.alibaba.android.mozisdk.conf;

import android.view.KeyEvent;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.config.ClientConfig;
import com.alibaba.android.mozisdk.conf.service.PublishService;
import com.alibaba.android.mozisdk.mozi.client.CellularStrategy;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoConfigModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserStatusChangeResultModel;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.statistic.Event;

import java.util.List;
import java.util.Map;

import owt.base.OwtSessionConfig;
import owt.base.api.IAudioDeviceCtl;
import owt.base.api.IAudioProcessCtl;

import taurus.AttributeStore;
import taurus.Callback3;
import taurus.CameraIntent;
import taurus.CaptureService;
import taurus.CloudCallApi;
import taurus.ConfBusinessService;
import taurus.ConfCommandHandler;
import taurus.ConfEventListener;
import taurus.ConfEventListener2;
import taurus.ConfLayout;
import taurus.ConfLockService;
import taurus.ConfPresetHolder;
import taurus.ConfServiceLifecycle;
import taurus.ConfSessionMembers;
import taurus.ConfStateTracker;
import taurus.EmptyMarker;
import taurus.ErrorCode2;
import taurus.ForwardService;
import taurus.Filter3;
import taurus.LevelState;
import taurus.McsClient;
import taurus.MediaControl;
import taurus.MeetingComponent;
import taurus.MemberStateInfo;
import taurus.ObjectProvider;
import taurus.ParamSet;
import taurus.PropertyStore;
import taurus.ScreenSharingService;
import taurus.UidList;

/**
 * Several methods take a raw Callback3, so raw-type warnings are silenced for the whole interface.
 */
@SuppressWarnings("rawtypes")
public interface IConfSession extends ObjectProvider {
    @Deprecated
    void setLegacyMode(boolean enable);

    boolean isRunning();

    void pause();

    void resume();

    boolean isPaused();

    void dispose();

    String getToken();

    NetworkType getNetworkType();

    String getConfId();

    String getOwnerId();

    ClientConfig getClientConfig();

    boolean isConnected();

    void post(Runnable task);

    void startCall();

    void hangUp();

    /** Declines an incoming conference with the given reason. */
    void reject(ErrorCode2 code);

    /**
     * The WithCallback variants take a Callback3 for the outcome. The plain forms return void and
     * give the caller no result.
     */
    void sendCommand(ConfCommand command);

    void sendCommandWithCallback(ConfCommand command, Callback3 callback);

    void sendMessage(ParamSet data);

    void sendMessageWithCallback(ParamSet data, Callback3<MoziUserStatusChangeResultModel> callback);

    /**
     * Applies one state change to every member the filter accepts, passing along a message and the
     * cause of the change.
     */
    void changeMemberStates(Filter3<ConfMember> filter, boolean yield, String message, ConfMember.StateCause cause);

    /**
     * Session-wide video switch. Per-member changes go through setMemberVideo and setMemberMuted,
     * which report back through a ConfEventListener2.
     */
    void setVideoEnabled(boolean enabled, ConfMember.StateCause cause);

    void setVideoEnabledWithCallback(boolean enabled, ConfMember.StateCause cause, Callback3 callback);

    void setMicrophoneMuted(boolean muted);

    void setMemberVideo(ConfMember member, boolean enabled, ConfEventListener2 listener);

    void setScreenShare(boolean enable, MemberStateInfo memberStateInfo);

    /**
     * Varargs, so a call may pass any number of levels, including none.
     */
    void setSubscribeLevels(Integer... levels);

    void setAudioType(AudioType type);

    /**
     * The cause given here is the same StateCause type that AudioListener.onAudioTypeChange
     * receives.
     */
    void setAudioTypeWithCause(AudioType type, ConfMember.StateCause cause);

    void setMemberMuted(ConfMember member, boolean muted, ConfEventListener2 listener);

    boolean onKeyEvent(int keyCode, KeyEvent event);

    boolean updateAttendState(ConfMember.AttendState state, int attendUid);

    void updateNetworkStat(int quality, long delay);

    void setSampleRate(int sampleRate);

    /**
     * joinConf and createConf each take a request object and report through a raw Callback3, so
     * this contract does not fix the result type.
     */
    void joinConf(JoinConfRequest joinConfRequest, Callback3 callback);

    ConfType getConfType();

    SessionConfig getSessionConfig();

    /** Whether opening the mic is checked against the server's open limit (gray switch). */
    default boolean isMicOpenLimitEnabled() {
        SessionConfig config = getSessionConfig();
        return config != null && config.getProperty(SessionConfig.GrayKey.OPT_OPEN_MIC_RESTRICT);
    }

    OwtSessionConfig getOwtConfig();

    void reportStats(Map<String, String> stringStats, Map<String, Double> numStats);

    void createConf(CreateConfRequest confRequest, Callback3 callback);

    CloudCallApi getMediaManager();

    CellularStrategy getCellularStrategy();

    ConfPreset getPreset();

    /** The session's media setting; its mode 0 lets the local preview start by default. */
    MediaSetting getMediaSetting();

    EngineType getEngineType();

    ConfStateTracker getFeatureSet();

    String getConfCode();

    MoziConfInfoConfigModel getConfigModel();

    int getVersion();

    long getStateDuration(ConfState state);

    NetworkQuality getNetworkQuality();

    AudioType getAudioType();

    /**
     * findMember returns a single member the filter accepts, while filterMembers returns all of
     * them as a List.
     */
    ConfMember findMember(Filter3<ConfMember> filter);

    /**
     * 组件获取
     */
    <T extends MeetingComponent> T getComponent(Class<T> tClass);

    void addStateListener(StateListener listener);

    void addLifecycleListener(LifecycleListener listener);

    void addEventListener(EventListener listener);

    void addMemberListener(MemberListener listener);

    void addAudioListener(AudioListener listener);

    void addLockStatusListener(LockStatusListener listener);

    void removeStateListener(StateListener listener);

    void removeLifecycleListener(LifecycleListener listener);

    void removeEventListener(EventListener listener);

    void removeMemberListener(MemberListener listener);

    void removeAudioListener(AudioListener listener);

    void removeLockStatusListener(LockStatusListener listener);

    void setSpeakerOn(boolean on);

    void applyConfigModel(MoziConfInfoConfigModel model);

    void applyConfInfo(MoziConfInfoModel model);

    /**
     * Like applyConfInfo, with an extra flag stating whether the model carries encrypted data.
     */
    void applyConfInfoForced(MoziConfInfoModel model, boolean isEncryptedData);

    void setCellularStrategy(CellularStrategy strategy);

    void setSubject(String subject);

    void updateRole(int role);

    void requestMemberList(ConfPresetHolder context, Callback3 callback);

    @Deprecated
    void requestStatus(UidList uidList, Callback3 callback);

    void fetchConfInfo(Callback3 callback);

    void setConnectionListener(ConfEventListener listener);

    void removeConnectionListener(ConfEventListener listener);

    void addPublishListener(ConfCommandHandler listener);

    void addStreamListener(StreamListener listener);

    void removeStreamListener(StreamListener listener);

    void removePublishListener(ConfCommandHandler listener);

    /**
     * These listeners are set rather than added, and this interface has no matching remove method
     * for them.
     */
    void setSubscribeListener(ErrorCode2 listener);

    void setMediaListener(CloudCallApi listener);

    void setRoomListener(LevelState listener);

    void setMediaOption(int mediaOption, boolean enable);

    void setLogCallback(CameraIntent callback);

    /**
     * Attaches an IConfRender to the session and reports the outcome through the callback.
     */
    void bindRender(IConfRender render, Callback3 callback);

    AttributeStore getStatistics();

    /**
     * 根据 streamId 查找流
     */
    ConfStream getStream(String streamId);

    /**
     * 查找流所属成员
     */
    ConfMember findMemberByStream(ConfStream stream);

    /**
     * 查找成员名下所有流数据
     */
    List<ConfStream> getStreamsOf(ConfMember confMember);

    /**
     * Looks streams up by UserAgent rather than by ConfMember, alongside getStreamsOf.
     */
    List<ConfStream> getStreamsByUser(UserAgent user);

    List<ConfMember> filterMembers(Filter3<ConfMember> filter);

    void clearMembers();

    /**
     * Member lookups by uid, nick or phone, each returning a single ConfMember.
     */
    ConfMember getMemberByUid(String uid);

    ConfMember getMemberByName(String nick);

    ConfMember getMemberByPhone(String phone);

    ConfSessionMembers getEventDispatcher();

    void setHostLevel(int hostLevel);

    void setRetryCount(int retryCount);

    boolean toggleRecording(boolean start);

    void setPassword(String pwd);

    ConfServiceLifecycle getConnectionService();

    ScreenSharingService getSignalService();

    MediaControl getReportService();

    CaptureService getMediaService();

    ForwardService getForwardService();

    PublishService getPublishService();

    IAudioDeviceCtl getAudioDeviceControl();

    IAudioProcessCtl getAudioProcessControl();

    EmptyMarker getScreenShare();

    ConfInfo getConfInfo();

    boolean isHost2();

    /** Large-conf mode of the session (not the member's host role). */
    boolean isHost();

    ConfMember getSelf();

    ConfMember getHost();

    ConfMember getPresenter();

    ConfMember getLocalMember();

    /** Whether the local member's mic is open (false before the local member is known). */
    default boolean isMicOpen() {
        ConfMember self = getLocalMember();
        return self != null && self.isMicOpen();
    }

    ConfState getState();

    ConfCause getCause();

    ConfLockService getStreamManager();

    ConfBusinessService getPublishManager();

    ConfLayout getRenderManager();

    int getOnlineMemberCount();

    void setMirror(boolean mirror);

    List<LockStatusListener> getListeners();

    void setEchoCancellation(boolean echoCancellation);

    void setAutoGainControl(boolean autoGainControl);

    void setNoiseSuppression(boolean noiseSuppression);

    /** Switches to the front (true) or back camera: MoziConfSession does this in setNoiseSuppression, as the pre-join page calls it. */
    default void switchCamera(boolean facingFront) {
        setNoiseSuppression(facingFront);
    }

    McsClient getNetworkMonitor();

    String getConfUrl();

    String getLocalUserId();

    String getConfTitle();

    /** The media token, which the RPC models send as participantId. */
    String getCorpId();

    PropertyStore getQualityStats();

    /**
     * Call, Join or Incoming tell how the session was entered. Unknown is also a possible value
     * and must be handled.
     */
    enum ConfCause {
        Unknown, Call, Join, Incoming
    }

    /**
     * Values a session reports through getState. StateListener.onStateChange receives both the
     * previous and the new value, so a handler can react to one particular transition, such as
     * Joining to Running.
     */
    enum ConfState {
        Init, Creating, Incoming, Joining, Calling, Running, Ended
    }

    interface StateListener {
        void onStateChange(ConfState oldState, ConfState newState);
    }

    /**
     * Input and output levels arrive together in one onAudioLevel call. onAudioTypeChange also
     * carries the cause, matching setAudioTypeWithCause.
     */
    public interface AudioListener {
        void onAudioLevel(int inputLevel, int outputLevel);

        void onAudioTypeChange(AudioType newType, ConfMember.StateCause cause);
    }

    /**
     * Lock changes come in two kinds, the lock status itself and the accompanying info string, and
     * each reports its old and new value.
     */
    interface LockStatusListener {
        void onLockStatusChange(ConfInfo.LockStatus oldStatus, ConfInfo.LockStatus newStatus);

        void onLockInfoChange(String oldInfo, String newInfo);
    }

    interface EventListener {
        void onEvent(Event event);

        void onReady();
    }

    /** Told when the conference media flag (mute-all and similar bits) changes. */
    interface MediaFlagListener {
        void onMediaFlagChanged(int oldFlag, int newFlag);
    }

    interface TypeListener {
        void onTypeChange(ConfType oldType, ConfType newType);
    }

    interface LifecycleListener {
        void onStart();

        void onStop();
    }

    /**
     * A state change arrives as a ConfMember.StateChangeEvent, while add and remove pass the
     * member itself.
     */
    interface MemberListener {
        void onMemberStateChange(ConfMember.StateChangeEvent event);

        void onMemberAdd(ConfMember member);

        void onMemberRemove(ConfMember member);
    }

    /**
     * onStreamStateChange carries ConfStream.StateEvent, the event a stream fires when its
     * subscribe state or orientation changes.
     */
    interface StreamListener {
        void onStreamAdd(ConfStream stream);

        void onStreamRemove(ConfStream stream);

        void onStreamStateChange(ConfStream.StateEvent event);
    }
}

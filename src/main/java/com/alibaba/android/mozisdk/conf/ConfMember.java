/*
 * Holds the client-side state of one conference participant (identity through a UserAgent, role
 * bits, attend, publish, subscribe and media states, permissions and extension stores) and turns
 * each effective change into a StateChangeEvent. Setters compare against the current value and
 * return early when nothing changed, so listeners only see real transitions. Every event goes
 * first to the owning ConfSessionMembers, if one was attached with setConfSessionMembers, and then
 * to the registered StateChangeListeners. Adding the first state listener to a non-self member
 * subscribes it through the session's LargeConfService, and removing the last one unsubscribes it.
 * Permission updates reach PermissionChangeListeners separately.
 */
package com.alibaba.android.mozisdk.conf;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.AttributeStore;
import taurus.CollectionUtils4;
import taurus.ConfSessionMembers;
import taurus.LargeConfService;
import taurus.PermissionInfo;
import taurus.PropertyStore;
import taurus.RuntimeChecks;
import taurus.StringUtils3;

public class ConfMember implements Serializable {
    private static final long serialVersionUID = -292550034100214391L;
    public static final String TAG = "ConfMember";

    public enum AttendState {
        Default(1),         // 初始状态, 状态未知
        Inviting(2),        // 邀请中
        Active(3),          // 会议中
        InviteFailed(4),    // 异常状态
        Kicked(5),        //被踢出会议
        Leaved(6);      //主动离开
        private int mServerState;
        private AttendState(int serverState) {
            mServerState = serverState;
        }
        public int serverState() {
            return mServerState;
        }

        /**
         * Maps a server code to a constant by its position, not by comparing mServerState, so the
         * codes must stay 1..n in declaration order. Example: 3 gives values()[2], which is
         * Active. Zero, negative numbers and anything above 6 fall back to Default instead of
         * throwing.
         */
        public static AttendState fromServerState(int serverState) {
            if (serverState <= 0 || serverState > values().length) {
                return Default;
            }
            return values()[serverState - 1];
        }

    }

    public enum SubscribeState {
        NotSubscribe,
        Subscribed,
        SubscribeFailed;
    }

    public enum PublishState {
        NotPublish,
        CameraPublish,
        ScreenPublished;
    }

    /**
     * Each constant carries a string in value that differs from the constant name for several
     * entries, e.g. IOS holds "iOS" and Web holds "DingWeb".
     */
    public enum Platform {
        Android("Android"),
        IOS("iOS"),
        IPad("iPad"),
        Mac("Mac"),
        Win("Win"),
        AndroidRooms("Android_Rooms"),
        WinRooms("Win_Rooms"),
        Web("DingWeb"),
        Embedded("Embedded"),
        Unknown("Unknown");
        public final String value;
        private Platform(String value) {
            this.value = value;
        }
    }

    /**
     * 事件的原因
     */
    public enum StateCause {
        Unknown,
        Self,		//自己引发的
        Other,		//其他人引发的
        Rule,		//规则引起的
        PstnMode,	// PSTN模式导致的
        LocalOnly,  // 只作用于本地, 不通知服务端
        Mic_MuteAll,   // 麦克风打开/关闭, 事件的原因:全员静音
        Mic_BizConfig, // 麦克风打开/关闭, 事件的原因:业务控制
        Mic_Host,      // 麦克风打开/关闭, 事件的原因:主持人打开/关闭麦克风
        Mic_JoinAuto,  // 麦克风打开/关闭, 事件的原因:入会时自动打开/关闭
        Mic_OpenLimit, // 麦克风打开/关闭, 事件的原因:达到麦克风打开数量上限
        Mic_Apply,     // 麦克风打开/关闭, 事件的原因:申请麦克风打开/关闭
        Mic_Permission // 麦克风打开/关闭, 事件的原因:设备权限问题
    }

    /**
     * build passes userId and agent to the private constructor. There a non-null agent wins, and
     * userId is only used to create a fresh UserAgent when no agent was given.
     */
    public static class Builder {
        private final IConfSession session;
        private String userId;
        private boolean self;
        private UserAgent agent;
        public Builder(IConfSession session) {
            this.session = session;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder withSelf(boolean self) {
            this.self = self;
            return this;
        }
        public Builder withAgent(UserAgent agent) {
            this.agent = agent;
            return this;
        }

        public ConfMember build() {
            return new ConfMember(session, userId, agent, self);
        }
    }

    /**
     * Bits of mVideoOpenFlag, which starts with both set (value 3), so camera and screen cast are
     * tracked independently.
     */
    private static final int VIDEO_CAMERA_FLAG = 0x1;
    private static final int VIDEO_SCREEN_CAST_FLAG = 0x2;

    /**
     * 事件类型
     */
    public enum StateType {
        Attend, //会议中的状态
        AttendSubStatus, // 会议中的子状态
        Subscribe,
        Publish,
        Speaking,
        Camera,
        Mic,
        Video, // camera / screen shared
        Orientation,
        SessionId, // participantId 有更新
        Role, // 用户的角色有更新
        Recording, // 录制
        Sticky, // 用户的置顶时间戳有更新
        NetworkQuality, // 网络质量
        RangPlatformList,
        Nickname, //昵称更新事件
        AllWatch, //全员静音
        ChatState //个性化状态
    }

    public static final String EXTENSION_STICKY_TIME = "sticky_time";
    public static final String EXTENSION_MIC_GRANTED = "mic_granted"; // 麦克风授权
    public static final String EXTENSION_CHAT_STATE = "personality_status"; // 个性化聊天状态
    public static final String EXTENSION_CHANGE_SCENE = "change_scene"; // 角色切换时的场景

    /**
     * Only ConfMember fills these objects, writing the private fields directly. extras is null
     * unless the code that fires the event supplies keys such as the change scene or the previous
     * sub code.
     */
    public class StateChangeEvent {
        private ConfMember member;
        private StateCause cause;
        private StateType type;
        private Map<String, String> extras;

        public ConfMember getMember() {
            return member;
        }
        public StateCause getCause() {
            return cause;
        }
        public StateType getType() {
            return type;
        }
        public Map<String, String> getExtras() {
            return extras;
        }
    }

    /**
     * Called for each effective change, after the ConfSessionMembers has seen the event and after
     * notifyState's main-thread assertion.
     */
    public static interface StateChangeListener {
        public void onStateChange(StateChangeEvent event);
    }

    public static interface PermissionChangeListener {
        public void onPermissionChanged(String targetId, PermissionInfo oldPermissions, PermissionInfo newPermissions);
    }

    /**
     * Session id, device id, device type, protocol and nickname all live on this object rather
     * than in ConfMember fields, so those setters change the agent instance that getAgent returns.
     */
    private UserAgent mAgent;
    /**
     * Bit mask read by isCreator (bit 1), isHost (bit 2) and isCohost (bit 8).
     */
    private int mRole;

    private boolean mRecording;

    public boolean isSelf() {
        return mSelf;
    }

    private boolean mSelf;
    // need init with true.
    private boolean mCameraOpen = true;
    /**
     * Starting at true means the first setMicOpen(false) is a real change and fires a Mic event.
     */
    private boolean mMicOpen = true;
    private boolean mSpeaking;
    private int mGroupType = 0;
    // only for self
    private boolean mSelfScreenSharing;
    private Platform mPlatform = Platform.Unknown;
    /**
     * Raw server status codes, stored without interpretation and without firing any event.
     */
    private int mServerMicStatus = 0;
    private int mServerCameraStatus = 0;

    private AttendState mAttendState = AttendState.Default;
    private int mSubCode;
    private String mSubDesc;
    private int mPdpCode;
    private SubscribeState mSubscribeState = SubscribeState.NotSubscribe;
    private PublishState mPublishState = PublishState.NotPublish;
    private Orientation mOrientationState = Orientation.Unknown;
    private NetworkQuality mNetworkQuality = NetworkQuality.Unknown;

    // camera or screen cast
    private int mVideoOpenFlag = VIDEO_CAMERA_FLAG | VIDEO_SCREEN_CAST_FLAG;

    //用户权限信息
    private Map<String, PermissionInfo> mUserPermissionInfos = new HashMap<String, PermissionInfo>();

    //监听器
    private final List<StateChangeListener> mStateChangeListeners = new CopyOnWriteArrayList<StateChangeListener>();
    /**
     * Unlike the copy-on-write state list, this list is iterated directly in setPermissionInfos,
     * so it must not be changed from inside an onPermissionChanged callback.
     */
    private final List<PermissionChangeListener> mPermissionChangeListeners = new LinkedList<PermissionChangeListener>();

    private boolean mAllWatch; //全员是否静音

    //本地扩展字段
    private AttributeStore mLocalExtension = new AttributeStore();
    //远端扩展字段
    private PropertyStore mRemoteExtension = new PropertyStore();

    //加入会议的时间
    private long mJoinTime;

    //最后修改时间
    private long mLastModifyTime;

    //邀请会议次用户的id
    private String mCallerUserId;

    //参会者来源
    private Source mSource = Source.App; //默认是客户端来源

    //是否已经订阅会议状态
    private boolean mHasStateSubscribe;

    /**
     * Receives every event before the listeners do and supplies the session used for the
     * LargeConfService subscription. While it is null, neither happens.
     */
    private ConfSessionMembers mConfSessionMembers;

    //应用层 属性字段
    private Map<String, String> mAttributes;

    // 不受影响的平台列表
    private List<String> mRangPlatformList;

    //是否正在共享音频, 本地自己使用变量, 仅自己有意义
    private boolean mSelfAudioSharing;

    // 个性化状态
    private ChatState mChatState = ChatState.STATE_NONE;

    /**
     * The self flag is fixed here for the member's lifetime; nothing else can change it.
     */
    private ConfMember(IConfSession session, String userId, UserAgent agent, boolean self) {
        if (agent != null) {
            mAgent = agent;
        } else {
            mAgent = new UserAgent(userId);
        }
        mSelf = self;
    }
    /**
     * Changes the platform silently; unlike most setters here it fires no state event.
     */
    public void setPlatform(Platform platform) {
        if (mPlatform != platform) {
            mPlatform = platform;
        }
    }
    public Platform getPlatform() {
        return mPlatform;
    }

    public int getServerMicStatus() {
        return mServerMicStatus;
    }

    public void setServerMicStatus(int status) {
        this.mServerMicStatus = status;
    }

    public int getServerCameraStatus() {
        return mServerCameraStatus;
    }

    public void setServerCameraStatus(int status) {
        this.mServerCameraStatus = status;
    }

    /**
     * 设置用户的sessionId
     */
    public void setSessionId(String sessionId) {
        // TextUtils.equals treats two nulls as equal, so clearing an id that is already null fires
        // no SessionId event.
        if (TextUtils.equals(sessionId, mAgent.participantId)) {
            return;
        }
        mAgent.participantId = sessionId;
        notifyState(StateType.SessionId);
    }

    /**
     * 设置用户的deviceId
     */
    public void setDeviceId(String deviceId) {
        // Device id, type and protocol are written with no change check and no event.
        mAgent.deviceId = deviceId;
    }

    /**
     * 设置用户的deviceType
     */
    public void setDeviceType(String deviceType) {
        mAgent.deviceType = deviceType;
    }

    /**
     * 设置用户的protocol
     */
    public void setProtocol(String protocol) {
        mAgent.protocol = protocol;
    }

    /**
     * 设置不受影响的平台信息
     */
    public void setRangPlatformList(List<String> pList) {
        // The comparison ignores order, so replacing ["b","a"] with ["a","b"] fires nothing. A
        // list that differs is stored as the given reference and announced with a RangPlatformList
        // event.
        if (CollectionUtils4.equalsIgnoreOrder(mRangPlatformList, pList)) {
            return;
        }
        mRangPlatformList = pList;
        notifyState(StateType.RangPlatformList);
    }

    public String getSessionId() {
        return mAgent.participantId;
    }

    public String getDeviceId() {
        return mAgent.deviceId;
    }

    public String getDeviceType() {
        return mAgent.deviceType;
    }

    public String getProtocol() {
        return mAgent.protocol;
    }

    public List<String> getRangPlatformList() {
        return mRangPlatformList;
    }

    /**
     * For self, the answer comes from the local flag set through setScreenSharing. For other
     * members it is derived from the publish state, where only ScreenPublished counts.
     */
    public boolean isScreenSharing() {
        if (isSelf()) {
            return mSelfScreenSharing;
        }
        return (getPublishState() == PublishState.ScreenPublished);
    }

    public void setScreenSharing(boolean screenSharing) {
        // The flag is written once requireWithGrayPolicy returns; no event is fired for screen or
        // audio sharing.
        RuntimeChecks.requireWithGrayPolicy(isSelf(), "setScreenSharing only for self");
        mSelfScreenSharing = screenSharing;
    }

    public boolean isSelfAudioSharing() {
        RuntimeChecks.requireWithGrayPolicy(isSelf(), "isAudioSharing only for self");
        return mSelfAudioSharing;
    }

    public void setSelfAudioSharing(boolean audioSharing) {
        RuntimeChecks.requireWithGrayPolicy(isSelf(), "isAudioSharing only for self");
        mSelfAudioSharing = audioSharing;
    }

    public Source getSource() {
        return mSource;
    }

    /**
     * 设置成员的来源
     * */
    public void setSource(Source source) {
        this.mSource = source;
    }

    public Map<String, PermissionInfo> getUserPermissionInfos() {
        return mUserPermissionInfos;
    }

    public PermissionInfo getPermissionInfo(String userId) {
        return mUserPermissionInfos == null ? null : mUserPermissionInfos.get(userId);
    }

    /**
     * 设置用户权限 (外部传入null时直接返回)
     */
    public void setPermissionInfos(final Map<String, PermissionInfo> permissionInfos) {
        // A null map is ignored. Otherwise the map is merged in: users not in it keep their
        // existing info.
        if (permissionInfos == null) {
            return;
        }
        //执行变更
        for (Map.Entry<String, PermissionInfo> current : permissionInfos.entrySet()) {
            // oldInfo is null for a user seen for the first time, and listeners receive that null
            // as the old value.
            final PermissionInfo oldInfo = mUserPermissionInfos.get(current.getKey());
            final PermissionInfo newInfo = current.getValue();
            // Entries that PermissionInfo.isSame reports as unchanged are skipped, so listeners
            // only hear about real differences.
            if (PermissionInfo.isSame(oldInfo, newInfo)) {
                continue;
            }
            mUserPermissionInfos.put(current.getKey(), newInfo);
            // Listeners run once per changed user, after the new value is stored, so
            // getPermissionInfo called inside the callback already returns newInfo.
            for (PermissionChangeListener listener : mPermissionChangeListeners) {
                if (listener != null) {
                    listener.onPermissionChanged(current.getKey(), oldInfo, newInfo);
                }
            }
        }
    }

    public UserAgent getAgent() {
        return mAgent;
    }

    public boolean isExternalUser() {
        return (mAgent != null && mAgent.isExternalUser());
    }

    public void setJoinTime(long timestamp) {
        this.mJoinTime = timestamp;
    }

    public long getJoinTime() {
        return this.mJoinTime;
    }

    public long getLastModifyTime() {
        return mLastModifyTime;
    }

    public void setLastModifyTime(long mLastModifyTime) {
        this.mLastModifyTime = mLastModifyTime;
    }

    public String getCallerUserId() {
        return this.mCallerUserId;
    }
    public void setCallerUserId(String fromUid) {
        this.mCallerUserId = fromUid;
    }

    /**
     * 是否是主持人(可以指定判断范围)
     *
     * @param conhost 是否同时判断联席主持人
     */
    public boolean isHost(boolean conhost) {
        // With conhost true, either bit counts. Role 8 gives false for isHost(false) but true for
        // isHost(true); role 10 (2|8) is true both ways.
        return conhost ? (isHost() || isCohost()) : isHost();
    }

    /**
     * 是否是主持人
     */
    public boolean isHost() {
        return (mRole & 2) != 0;
    }

    /**
     * 是否是联席主持人
     */
    public boolean isCohost() {
        return (mRole & 8) != 0;
    }

    /**
     * 是否是创建者
     */
    public boolean isCreator() {
        return (mRole & 1) != 0;
    }

    /**
     * 是否是pstn用户
     */
    public boolean isConfPstnUser() {
        return (mAgent != null && mAgent.isConfPstnUser());
    }

    /**
     * 是否是sip用户
     */
    public boolean isSipUser() {
        return (mAgent != null && mAgent.isSipUser());
    }

    public void setRole(int role) {
        setRole(role, null);
    }

    public void setRole(int role, String change_scene) {
        // An unchanged role returns here with no event, even when a change_scene is supplied.
        if (mRole == role) {
            return;
        }
        mRole = role;

        Map<String, String> eventExtras = null;
        // Extras are built only when a scene string is present. Otherwise the Role event carries
        // null extras, so listeners must check before reading EXTENSION_CHANGE_SCENE.
        if (!TextUtils.isEmpty(change_scene)) {
            eventExtras = new HashMap<>();
            eventExtras.put(EXTENSION_CHANGE_SCENE, change_scene);
        }
        notifyState(StateType.Role, StateCause.Unknown, eventExtras);
    }

    public int getRole() {
        return mRole;
    }

    /**
     * For self, only the camera state matters. For other members all three conditions must hold:
     * Active attend state; camera publish with the camera open, or any screen publish; and a
     * subscribe state other than SubscribeFailed, so NotSubscribe still counts. Example: Active,
     * ScreenPublished, camera closed and NotSubscribe gives true, while the same with Inviting
     * gives false.
     */
    public boolean hasVideoStream() {
        if (isSelf()) {
            return isCameraOpen();
        }

        boolean isVideo = ((getPublishState() == PublishState.CameraPublish && isCameraOpen())
                || (getPublishState() == PublishState.ScreenPublished));

        if ((getAttendState() == AttendState.Active)
                && isVideo
                && getSubscribeState() != SubscribeState.SubscribeFailed) {
            return true;
        }
        return false;
    }

    public String getUid() {
        return mAgent.userId;
    }

    public int getSubCode() {
        return mSubCode;
    }
    public String getSubDesc() {
        return mSubDesc;
    }

    public int getPdpCode() {
        return mPdpCode;
    }

    public void setSubscribeState(SubscribeState subState) {
        if (mSubscribeState == subState) {
            return;
        }
        mSubscribeState = subState;
        notifyState(StateType.Subscribe);
    }

    public void setOrientationState(Orientation orientationState) {
        if (mOrientationState == orientationState) {
            return;
        }
        mOrientationState = orientationState;
        notifyState(StateType.Orientation);
    }

    /**
     * @return the mOrientationState
     */
    public Orientation getOrientationState() {
        return mOrientationState;
    }

    public SubscribeState getSubscribeState() {
        return mSubscribeState;
    }

    public PublishState getPublishState() {
        return mPublishState;
    }

    public void setPublishState(PublishState pubState) {
        if (mPublishState == pubState) {
            return;
        }
        mPublishState = pubState;
        notifyState(StateType.Publish);
    }

    public void updateNetworkQuality(NetworkQuality networkQuality) {
        if (mNetworkQuality == networkQuality) {
            return;
        }
        mNetworkQuality = networkQuality;
        notifyState(StateType.NetworkQuality);
    }

    public NetworkQuality getNetworkQuality() {
        return mNetworkQuality;
    }

    public void setCameraOpen(boolean open) {
        setCameraOpen(open, StateCause.Unknown);
    }

    public void setCameraOpen(boolean open, StateCause cause) {
        // PSTN users never change camera state and never produce a Camera event.
        if (isConfPstnUser()) {
            DDLog.d(TAG, "setCameraOpen, isConfPstnUser, return");
            return;
        }
        if (mCameraOpen == open) {
            return;
        }
        mCameraOpen = open;
        notifyState(StateType.Camera, cause);
    }

    public boolean isCameraOpen() {
        // PSTN users always read as camera off, whatever mCameraOpen holds.
        return mCameraOpen && !isConfPstnUser();
    }

    /**
     * A null or empty videoType sets or clears both bits. "camera" and "screen-cast" change only
     * their own bit, and any other type leaves the flag as it is, so nothing fires. Example: from
     * flag 3, setVideoOpen(false, "camera", cause) gives 3 & ~1 = 2 and a Video event; repeating
     * the call keeps 2 and returns early.
     */
    public void setVideoOpen(boolean open, String videoType, StateCause cause) {
        int flag = mVideoOpenFlag;
        if (TextUtils.isEmpty(videoType)) {
            flag = open ? VIDEO_CAMERA_FLAG | VIDEO_SCREEN_CAST_FLAG : 0;
        } else {
            if ("camera".equals(videoType)) {
                flag = open ? (mVideoOpenFlag | VIDEO_CAMERA_FLAG) : (mVideoOpenFlag & ~VIDEO_CAMERA_FLAG);
            } else if ("screen-cast".equals(videoType)) {
                flag = open ? (mVideoOpenFlag | VIDEO_SCREEN_CAST_FLAG) : (mVideoOpenFlag & ~VIDEO_SCREEN_CAST_FLAG);
            }
        }
        if (mVideoOpenFlag == flag) {
            return;
        }
        mVideoOpenFlag = flag;
        notifyState(StateType.Video, cause);
    }

    /**
     * Reports one bit per type. Null and unrecognised types always report true, even when both
     * bits are clear.
     */
    public boolean isVideoOpen(String videoType) {
        if ("camera".equals(videoType)) {
            return (mVideoOpenFlag & VIDEO_CAMERA_FLAG) == VIDEO_CAMERA_FLAG;
        } else if ("screen-cast".equals(videoType)) {
            return (mVideoOpenFlag & VIDEO_SCREEN_CAST_FLAG) == VIDEO_SCREEN_CAST_FLAG;
        }
        return true;
    }

    public void setMicOpen(boolean open) {
        setMicOpen(open, StateCause.Unknown);
    }

    public void setMicOpen(boolean open, StateCause cause) {
        if (mMicOpen != open) {
            mMicOpen = open;
            notifyState(StateType.Mic, cause);
        }

        // Runs even when the mic was already closed, and after the Mic event, so closing yields a
        // Mic event and then a Speaking event. setSpeaking itself suppresses a repeat.
        if (!open) {
            setSpeaking(false);
        }
    }

    public boolean isMicOpen() {
        return mMicOpen;
    }

    /**
     * Writes into the UserAgent, so getAgent().userNick reflects the change. A same-name call,
     * including null to null, fires nothing.
     */
    public void setNickname(String nickname, StateCause cause) {
        UserAgent agent = getAgent();
        if (TextUtils.equals(agent.userNick, nickname)) {
            return;
        }
        agent.userNick = nickname;
        notifyState(StateType.Nickname, cause);
    }

    /**
     * Changes only the attend state; sub code, description and pdp code keep their previous
     * values.
     */
    public void setAttendState(AttendState attendState) {
        if (mAttendState == attendState) {
            return;
        }
        mAttendState = attendState;
        notifyState(StateType.Attend);
    }

    /**
     * 设置成员状态
     */
    public boolean setAttendState(AttendState attendState, int sub_code, String sub_desc) {
        return setAttendState(attendState, sub_code, sub_desc, 0);
    }

    /**
     * 设置成员状态
     * @param attendState 成员状态
     * @param sub_code 成员状态descType(原因码)
     * @param sub_desc 成员状态描述
     * @param pdpCode 状态码
     * @return 状态或原因码是否有变化
     */
    public boolean setAttendState(AttendState attendState, int sub_code, String sub_desc, int pdpCode) {
        // Only the state and the sub code decide whether anything changed. A call that differs
        // only in sub_desc or pdpCode returns false and leaves the stored description and pdp code
        // untouched.
        if (mAttendState == attendState && this.mSubCode == sub_code) {
            return false;
        }

        StateChangeEvent event = new StateChangeEvent();
        event.extras = new HashMap<>();
        // The previous sub code is saved as a decimal string before it is overwritten. Example:
        // going from sub code 0 to 5 while staying Active gives an AttendSubStatus event with
        // k_pre_sub_code "0".
        event.extras.put("k_pre_sub_code", String.valueOf(this.mSubCode));

        final boolean attendChanged = mAttendState != attendState;
        mAttendState = attendState;
        this.mSubCode = sub_code;
        this.mSubDesc = sub_desc;
        this.mPdpCode = pdpCode;

        // Attend wins whenever the state itself changed, even if the sub code changed too;
        // AttendSubStatus means the same state with a new sub code.
        event.type = attendChanged ? StateType.Attend : StateType.AttendSubStatus;
        event.cause = StateCause.Unknown;
        event.member = this;
        notifyState(event);
        return true;
    }

    public AttendState getAttendState() {
        return mAttendState;
    }

    public void setSpeaking(boolean speaking) {
        if (mSpeaking == speaking) {
            return;
        }
        mSpeaking = speaking;
        notifyState(StateType.Speaking);
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void setRecording(boolean recording) {
        if (mRecording == recording) {
            return;
        }
        mRecording = recording;
        notifyState(StateType.Recording);
    }

    public int getGroupType() {
        return mGroupType;
    }

    public void setGroupType(int groupType) {
        // The group type is stored silently, with no event.
        mGroupType = groupType;
    }

    /**
     * 发出状态变更通知
     */
    public void notifyState(StateType type) {
        // Lets outside code broadcast a type with cause Unknown and no extras, even when no field
        // changed.
        notifyState(type, StateCause.Unknown);
    }

    private void notifyState(StateType type, StateCause cause) {
        notifyState(type, cause, null);
    }

    private void notifyState(StateType type, StateCause cause, Map<String, String> extras) {
        StateChangeEvent event = new StateChangeEvent();
        event.type = type;
        event.cause = cause;
        event.member = this;
        event.extras = extras;

        notifyState(event);
    }

    public void notifyState(StateChangeEvent event) {
        //将参会者状态变更通知给SessionMember
        if(mConfSessionMembers != null){
            mConfSessionMembers.onStateChange(event);
        }
        RuntimeChecks.assertMainThreadWithMessage("notifyState");
        for (StateChangeListener user : mStateChangeListeners) {
            if (user != null) {
                user.onStateChange(event);
            }
        }
    }

    /**
     * 增加用户权限变化监听
     */
    public void addPermissionListener(PermissionChangeListener listener) {
        RuntimeChecks.assertMainThreadWithMessage("addPermissionListener");
        // Null listeners and duplicates are ignored.
        if (listener != null && !mPermissionChangeListeners.contains(listener)) {
            mPermissionChangeListeners.add(listener);
        }
    }

    /**
     * 移除用户权限变化监听
     */
    public void removePermissionListener(PermissionChangeListener listener) {
        RuntimeChecks.assertMainThreadWithMessage("removePermissionListener");
        if (listener != null) {
            mPermissionChangeListeners.remove(listener);
        }
    }

    /**
     * 增加状态监听器
     */
    public void addStateChangeListener(StateChangeListener listener) {
        RuntimeChecks.assertMainThreadWithMessage("addStateChangeListener");
        if (listener != null && !mStateChangeListeners.contains(listener)) {
            mStateChangeListeners.add(listener);
            //如果当前是自己，就不订阅参会者信息
            if(isSelf()){
                return;
            }
            //处理参会者状态订阅
            if(mConfSessionMembers != null){
                IConfSession session = mConfSessionMembers.getSession();
                if(session != null){
                    // The flag makes addSubMember run once, however many listeners are added; it
                    // is cleared only when removeStateChangeListener drops the last listener.
                    if(!mHasStateSubscribe){
                        mHasStateSubscribe = true;
                        final LargeConfService lcs = session.getComponent(LargeConfService.class);
                        if (lcs != null) {
                            lcs.addSubMember(this);
                        }
                        if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG){
                            DDLog.a(TAG,"mHasStateSubscribe true:" + mAgent.userId);
                        }
                    }
                }
            }
        }
    }

    /**
     * 移除状态监听器
     */
    public void removeStateChangeListener(StateChangeListener listener) {
        RuntimeChecks.assertMainThreadWithMessage("removeStateChangeListener");
        // Null or unregistered listeners are ignored without touching the subscription.
        if (listener != null && mStateChangeListeners.contains(listener)) {
            mStateChangeListeners.remove(listener);
            //如果当前是自己，就不订阅参会者信息
            if(isSelf()){
                return;
            }
            //处理参会者状态订阅
            if(mConfSessionMembers != null){
                IConfSession session = mConfSessionMembers.getSession();
                if(session != null){
                    // The member is unsubscribed only when the list becomes empty and a
                    // subscription was recorded, so each addSubMember is paired with one
                    // removeSubMember.
                    if(mStateChangeListeners.size() == 0){
                        if(mHasStateSubscribe){
                            mHasStateSubscribe = false;
                            final LargeConfService lcs = session.getComponent(LargeConfService.class);
                            if (lcs != null) {
                                lcs.removeSubMember(this);
                            }
                            if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG){
                                DDLog.a(TAG,"mHasStateSubscribe false:" + mAgent.userId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 本地扩展字段
     */
    public AttributeStore getLocalExtension() {
        return mLocalExtension;
    }

    /**
     * 远端扩展字段
     */
    public PropertyStore getRemoteExtension() {
        return mRemoteExtension;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the user id, compared through StringUtils3.equalsSafe; two members with the
        // same uid are equal whatever their session id, device or state.
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof ConfMember) {
            ConfMember other = (ConfMember) o;
            return StringUtils3.equalsSafe(other.getUid(), getUid());
        }
        return false;
    }

    @Override
    public int hashCode() {
        String uid = getUid();
        return uid == null ? 0 : uid.hashCode();
    }

    public void setAllWatch(boolean watch) {
        if (mAllWatch != watch) {
            mAllWatch = watch;
            notifyState(StateType.AllWatch);
        }
    }

    public boolean isAllWatch() {
        return mAllWatch;
    }

    public void setConfSessionMembers(ConfSessionMembers sessionMembers) {
        this.mConfSessionMembers = sessionMembers;
    }

    public void setAttributes(Map<String, String> attributes){
        // Stores the given map reference as it is and fires no event.
        this.mAttributes = attributes;
    }

    public Map<String, String> getAttributes() {
        return mAttributes;
    }

    public void setChatState(ChatState state) {
        if (mChatState != state) {
            mChatState = state;
            notifyState(StateType.ChatState);
        }
    }

    public ChatState getChatState() {
        return mChatState;
    }

    public enum ChatState {
        STATE_NONE("0"),
        STATE_HAND_UP("1"),
        STATE_LEAVE("2");

        public final String value;
        ChatState (String value) {
            this.value = value;
        }

        /**
         * Matches on the string value, not the constant name: "1" gives STATE_HAND_UP, and null,
         * empty or unknown strings such as "9" give STATE_NONE.
         */
        public static ChatState getChatState(String stateValue) {
            if (!TextUtils.isEmpty(stateValue)) {
                ChatState[] values = ChatState.values();
                for (ChatState value : values) {
                    if (TextUtils.equals(value.value, stateValue)) {
                        return value;
                    }
                }
            }
            return ChatState.STATE_NONE;
        }
    }
}

/*
 * Holds the mutable state of one conference: identifiers, subject, timing, lock states, flags,
 * server models and the participant list. Scene predicates classify a conference by confType plus
 * the scene string, and several of them read the VOICE_DING_SWITCH_TO_MCS gray switch from the
 * ConfEngine singleton on every call. Screen-sharing getters prefer the meeting group model when
 * MeetingGroupChecks accepts it, and fall back to locally set values otherwise. Only the
 * waiting-room flag raises events: changing it builds a StateEvent and calls each registered
 * StateListener synchronously.
 */
package com.alibaba.android.mozisdk.conf;

import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfControlInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoConfigModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfLiveInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.BitFlagUtil;
import taurus.ConfCreateResult;
import taurus.ConfEngine;
import taurus.MeetingGroupChecks;
import taurus.NameIdPair;
import taurus.StringUtils3;

public class ConfInfo {
    private ConfType confType;
    private String scene;
    private String accessCode;
    private String meetingNo;
    private long roomId;
    private String subject;
    private String topic;
    private String ownerId;
    private String hostId;
    private String uuid;
    private String nickname;
    private String joinUrl;
    private boolean waitingRoom;
    /** Whether the conference is marked as a nine-tile grid conference (GridStrategy). */
    private boolean nineGridMode;
    /**
     * Whether a phone call taking the line ends this conference for the user (PhoneStateService,
     * "hangup when pstn interrupt"). No server model in the tree carries this switch, so it stays
     * false unless setOwtConfig is called.
     */
    private boolean owtConfig;
    /**
     * Both lock states start as UNLOCK, so a new conference reports unlocked until a server value
     * is applied; the setters can still store null.
     */
    private LockStatus lockStatus = LockStatus.UNLOCK;
    private NickLockStatus nickLockStatus = NickLockStatus.UNLOCK;

    /**
     * 会议人数上限
     */
    private int maxParticipants = -1;
    private long lastModified;
    private long startTime;
    /**
     * Raw server bit set that the hasFlag methods test only through BitFlagUtil; it stays 0 until
     * setFlags is called.
     */
    private int flags;
    /** Server time of the last media flag change; 0 until one arrives with a time. */
    private long mediaFlagLastModifyTime;
    private MoziConfInfoConfigModel configModel;
    private MoziConfUserModel selfUser;
    private String timezone;
    private long createTimestamp;
    private long expireTime;
    private MoziConfLiveInfoModel liveInfo;
    private MoziConfControlInfoModel controlInfo;
    private ConfCreateResult joinInfo;
    /**
     * Owned list that setParticipants refills in place. It is final, so views handed out by
     * getParticipants stay attached to it.
     */
    private final List<NameIdPair> participantList = new ArrayList<>();
    private String liveUrl;

    private boolean ready;
    private MoziMeetingGroupModel meetingGroup;
    /**
     * This field and fallbackScreenSharingUid are used only when meetingGroup is rejected by
     * MeetingGroupChecks; see getScreenSharingUid and getScreenSharingStart.
     */
    private long screenSharingStart;
    private String fallbackScreenSharingUid;
    /**
     * Copy-on-write, so notifyStateChanged iterates a snapshot. A listener may add or remove
     * listeners inside its callback without a ConcurrentModificationException, and the change
     * takes effect from the next event.
     */
    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public ConfInfo(ConfType confType) {
        this.confType = confType;
    }

    public ConfInfo(ConfType confType, String scene) {
        this.confType = confType;
        this.scene = scene;
    }

    /**
     * Ignores null and any listener already present by equals, so each listener receives an event
     * once.
     */
    public void addListener(StateListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Runs on the caller's thread. params is never set here, so events from this class carry a
     * null map and listeners should rely on getStateType.
     */
    private void notifyStateChanged(StateType stateType) {
        StateEvent stateEvent = new StateEvent();
        stateEvent.stateType = stateType;

        for (StateListener listener : listeners) {
            listener.onStateChanged(stateEvent);
        }
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setMeetingNo(String meetingNo) {
        this.meetingNo = meetingNo;
    }

    public String getMeetingNo() {
        return meetingNo;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public long getMediaFlagLastModifyTime() {
        return mediaFlagLastModifyTime;
    }

    public void setMediaFlagLastModifyTime(long mediaFlagLastModifyTime) {
        this.mediaFlagLastModifyTime = mediaFlagLastModifyTime;
    }

    /**
     * The three flag checks test different bits of the same flags value through BitFlagUtil,
     * reading whatever setFlags stored last.
     */
    public boolean hasFlagOne() {
        return BitFlagUtil.hasBit1(flags);
    }

    public boolean hasFlagTwo() {
        return BitFlagUtil.hasBit4(flags);
    }

    public boolean hasFlagThree() {
        return BitFlagUtil.hasBit8(flags);
    }

    public ConfType getConfType() {
        return confType;
    }

    public void setConfType(ConfType confType) {
        this.confType = confType;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHostId() {
        return hostId;
    }

    public LockStatus getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(LockStatus lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getJoinUrl() {
        return joinUrl;
    }

    public void setJoinUrl(String joinUrl) {
        this.joinUrl = joinUrl;
    }

    /**
     * Returns -1 until a limit is set.
     */
    public int getMaxParticipants() {
        return maxParticipants;
    }

    public void setMaxParticipants(int maxParticipants) {
        this.maxParticipants = maxParticipants;
    }

    public MoziConfInfoConfigModel getConfigModel() {
        return configModel;
    }

    public void setConfigModel(MoziConfInfoConfigModel configModel) {
        this.configModel = configModel;
    }

    public MoziConfUserModel getSelfUser() {
        return selfUser;
    }

    public void setSelfUser(MoziConfUserModel selfUser) {
        this.selfUser = selfUser;
    }

    public void setJoinInfo(ConfCreateResult joinInfo) {
        this.joinInfo = joinInfo;
    }

    public ConfCreateResult getJoinInfo() {
        return joinInfo;
    }

    /**
     * True for audio talk, cloud call, enabled voice ding, or any one-to-one talk, combining the
     * two predicates below.
     */
    public boolean isTalkSession() {
        return isAudioTalkOrCall() || isSingleTalk();
    }

    /**
     * Requires confType VideoConf. audio_talk and cloud_call match regardless of the switch, but
     * voice_ding counts only while the gray switch is on. For example, scene voice_ding gives
     * false with the switch off.
     */
    public boolean isAudioTalkOrCall() {
        return confType == ConfType.VideoConf && (StringUtils3.equalsIgnoreCaseSafe(scene, "audio_talk")
                || StringUtils3.equalsIgnoreCaseSafe(scene, "cloud_call")
                || (StringUtils3.equalsIgnoreCaseSafe(scene, "voice_ding")
                && ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.VOICE_DING_SWITCH_TO_MCS)));
    }

    /**
     * VideoTalk always counts as single talk whatever the scene; VideoConf counts only with scene
     * single_talk.
     */
    public boolean isSingleTalk() {
        return (confType == ConfType.VideoConf && StringUtils3.equalsIgnoreCaseSafe(scene, "single_talk")) || confType == ConfType.VideoTalk;
    }

    public boolean isAudioConf() {
        return confType == ConfType.VideoConf && StringUtils3.equalsIgnoreCaseSafe(scene, "audio_conf");
    }

    /**
     * 视频会议且场景不属于音频通话/音频会议/单聊/云呼叫/快速会议
     */
    public boolean isThirdPartyScene() {
        if (confType != ConfType.VideoConf) {
            return false;
        }

        // A VideoConf with no scene is treated as a third-party scene.
        if (scene == null) {
            return true;
        }

        // These case labels match exact spelling, while voice_ding below is compared ignoring
        // case.
        switch (scene) {
            case "audio_talk":
            case "audio_conf":
            case "single_talk":
            case "cloud_call":
            case "flash_meeting":
                return false;
            default:
                // Any scene not listed is third-party except voice_ding while the switch is on.
                // With the switch on: !false || !true = false. With the switch off the result is
                // true, the same as for any other unlisted string.
                return !"voice_ding".equalsIgnoreCase(scene)
                        || !ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.VOICE_DING_SWITCH_TO_MCS);
        }
    }

    /**
     * Same result as isAudioConf: needs VideoConf and scene audio_conf.
     */
    public boolean isAudioConfMode() {
        return isAudioConf();
    }

    /** An audio conference has no video, so the camera cannot be opened in it. */
    public boolean isCameraForbidden() {
        return isAudioConf();
    }

    public boolean isCloudCall() {
        return confType == ConfType.VideoConf && StringUtils3.equalsIgnoreCaseSafe(scene, "cloud_call");
    }

    public boolean isVoiceDing() {
        // The gray switch is read before confType is checked, so the engine config is consulted
        // even for conferences that are not VideoConf.
        if (!ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.VOICE_DING_SWITCH_TO_MCS)) {
            return false;
        }
        return confType == ConfType.VideoConf && StringUtils3.equalsIgnoreCaseSafe(scene, "voice_ding");
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public MoziConfLiveInfoModel getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(MoziConfLiveInfoModel liveInfo) {
        this.liveInfo = liveInfo;
    }

    public MoziConfControlInfoModel getControlInfo() {
        return controlInfo;
    }

    public void setControlInfo(MoziConfControlInfoModel controlInfo) {
        this.controlInfo = controlInfo;
    }

    /**
     * Returns the group's screenSharingUid whenever MeetingGroupChecks does not reject
     * meetingGroup. In that case the fallback set by setFallbackScreenSharingUid is ignored, even
     * if the group's value is null.
     */
    public String getScreenSharingUid() {
        if (!MeetingGroupChecks.isGroupInvalid(meetingGroup)) {
            return meetingGroup.screenSharingUid;
        }
        return fallbackScreenSharingUid;
    }

    public void setFallbackScreenSharingUid(String fallbackScreenSharingUid) {
        this.fallbackScreenSharingUid = fallbackScreenSharingUid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public NickLockStatus getNickLockStatus() {
        return nickLockStatus;
    }

    public void setNickLockStatus(NickLockStatus nickLockStatus) {
        this.nickLockStatus = nickLockStatus;
    }

    public void setMeetingGroup(MoziMeetingGroupModel meetingGroup) {
        this.meetingGroup = meetingGroup;
    }

    /**
     * The stored value is returned only while meetingGroup is rejected by MeetingGroupChecks;
     * otherwise getScreenSharingStart reports the group's screenSharingTime.
     */
    public void setScreenSharingStart(long screenSharingStart) {
        this.screenSharingStart = screenSharingStart;
    }

    public long getScreenSharingStart() {
        if (!MeetingGroupChecks.isGroupInvalid(meetingGroup)) {
            return meetingGroup.screenSharingTime;
        }
        return screenSharingStart;
    }

    /**
     * Fires a WaitingRoom event only on a real change, so setting true twice notifies once. The
     * field is updated before listeners run, so isWaitingRoom already returns the new value inside
     * their callbacks.
     */
    public void setWaitingRoom(boolean isWaitingRoom) {
        if (waitingRoom != isWaitingRoom) {
            waitingRoom = isWaitingRoom;
            notifyStateChanged(StateType.WaitingRoom);
        }
    }

    public boolean isWaitingRoom() {
        return waitingRoom;
    }

    public boolean isNineGridMode() {
        return nineGridMode;
    }

    public void setNineGridMode(boolean nineGridMode) {
        this.nineGridMode = nineGridMode;
    }

    public boolean getOwtConfig() {
        return owtConfig;
    }

    public void setOwtConfig(boolean owtConfig) {
        this.owtConfig = owtConfig;
    }

    /**
     * Clears the owned list, then copies the entries in. A null argument makes addAll throw after
     * the clear, which leaves the list empty.
     */
    public void setParticipants(List<NameIdPair> participants) {
        participantList.clear();
        participantList.addAll(participants);
    }

    /**
     * A read-only view, not a copy. It reflects later setParticipants calls, and writing to it
     * throws UnsupportedOperationException.
     */
    public List<NameIdPair> getParticipants() {
        return Collections.unmodifiableList(participantList);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * A plain flag with no listener notification, unlike setWaitingRoom.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public enum LockStatus {
        UNLOCK(0), LOCK(1);

        private int mValue;

        LockStatus(int i) {
            mValue = i;
        }

        /**
         * Overloads the built-in valueOf(String) with an int lookup: 0 gives UNLOCK, 1 gives LOCK,
         * and any other value, such as 2, gives null.
         */
        public static LockStatus valueOf(int type) {
            switch (type) {
                case 0:
                    return UNLOCK;
                case 1:
                    return LOCK;
                default:
                    return null;
            }
        }

        public int value() {
            return mValue;
        }
    }


    public enum NickLockStatus {
        UNLOCK(0), LOCK(1);

        private int mValue;

        NickLockStatus(int i) {
            mValue = i;
        }

        /**
         * Same int mapping as LockStatus.valueOf: 0 is UNLOCK, 1 is LOCK, anything else is null.
         */
        public static NickLockStatus valueOf(int type) {
            switch (type) {
                case 0:
                    return UNLOCK;
                case 1:
                    return LOCK;
                default:
                    return null;
            }
        }

        public int value() {
            return mValue;
        }
    }

    public enum StateType {
        WaitingRoom
    }

    public interface StateListener {
        void onStateChanged(StateEvent event);
    }

    /**
     * ConfInfo writes these fields directly, since the nested class exposes only getters.
     */
    public static class StateEvent {
        private StateType stateType;
        private Map<String, String> params;

        public StateType getStateType() {
            return stateType;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }

}

/*
 * A meeting push as the meeting SDK hands it to its handlers: eventType tells the kind and confId
 * the meeting it is about; each subclass carries the data of one kind (1 invite, 2 member
 * status, 3 meeting status, 4 stop ringing, 5 system message, 89000 live status and 61000
 * subtitles (the numbers ConfLiveServiceImpl and SubtitleManager take them by),
 * 8 heartbeat subscription result, 9 room migration, 10 permissions, 11 waiting room,
 * 1001/1002 offline/online P2P signaling).
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatSubscriptionCheckResultAsyncModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSignalingModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubTitleImMsgModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMemberInfo;

import java.util.List;

import taurus.SystemMessage;

public class ConfPushEvent {

    public final int eventType;
    public String confId;

    protected ConfPushEvent(int eventType) {
        this.eventType = eventType;
    }

    /** Someone invites the user into a meeting. */
    public static class ConfInvitePushEvent extends ConfPushEvent {
        public MoziConfInfoModel confInfo;
        public String inviter;
        public long pushTime;
        public EngineType engineType;
        public String pushChannelName;

        public ConfInvitePushEvent() {
            super(1);
        }

        /** The channel the invite came through; used as the invite code of the call. */
        public String getPushChannelName() {
            return pushChannelName;
        }
    }

    public static class ConfMemberPushEvent extends ConfPushEvent {
        public List<MoziConfUserModel> userModels;
        public String changeScene;

        public ConfMemberPushEvent() {
            super(2);
        }
    }

    public static class ConfStatusPushEvent extends ConfPushEvent {
        public MoziConfInfoModel confInfoModel;
        public int status;
        public int endCode;

        public ConfStatusPushEvent() {
            super(3);
        }
    }

    /** The call was answered or refused elsewhere, so this device stops ringing. */
    public static class ConfStopRingPushEvent extends ConfPushEvent {
        public int code;

        public ConfStopRingPushEvent() {
            super(4);
        }
    }

    public static class ConfSystemMsgPushEvent extends ConfPushEvent {
        public SystemMessage message;

        public ConfSystemMsgPushEvent() {
            super(5);
        }
    }

    public static class ConfLivePushEvent extends ConfPushEvent {
        public Integer status;
        public Long version;

        public ConfLivePushEvent() {
            super(89000);
        }
    }

    public static class ConfSubtitlePushEvent extends ConfPushEvent {
        public MoziSubTitleImMsgModel subTitleImMsgModel;

        public ConfSubtitlePushEvent() {
            super(61000);
        }
    }

    public static class HeartbeatSubPushEvent extends ConfPushEvent {
        public MoziHeartbeatSubscriptionCheckResultAsyncModel resultAsyncModel;

        public HeartbeatSubPushEvent() {
            super(8);
        }
    }

    /** The meeting moves to another room; type tells how, execDelay (ms) when. */
    public static class ConfMigrateRoomPushEvent extends ConfPushEvent {
        public int type;
        public long execDelay;

        public ConfMigrateRoomPushEvent() {
            super(9);
        }
    }

    public static class ConfPermissionPushEvent extends ConfPushEvent {
        public List<MoziPermissionInfoModel> permissionInfoList;

        public ConfPermissionPushEvent() {
            super(10);
        }
    }

    /** Members joined or left the waiting room (changeScene "join" or "leave"). */
    public static class ConfWaitingRoomPushEvent extends ConfPushEvent {
        public List<MoziWaitingRoomMemberInfo> members;
        public String changeScene;

        public ConfWaitingRoomPushEvent() {
            super(11);
        }
    }

    /** P2P call signaling that arrived while the user was not in the call. */
    public static class P2pOfflineSignalPushEvent extends ConfPushEvent {
        public MoziSignalingModel signalingMode;
        /** Bit flags of what the signal asks for; bit 1 means hang up hangupConfId. */
        public long actionType;
        public String hangupConfId;
        public String pushChannelName;

        public P2pOfflineSignalPushEvent() {
            super(1001);
        }

        public String getPushChannelName() {
            return pushChannelName;
        }
    }

    public static class P2pOnlineSignalPushEvent extends ConfPushEvent {
        public MoziSignalingModel signalingMode;

        public P2pOnlineSignalPushEvent() {
            super(1002);
        }
    }
}

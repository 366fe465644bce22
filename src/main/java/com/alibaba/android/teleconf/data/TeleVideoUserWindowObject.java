/*
 * One window of the video conference screen: the member shown in it, whether it is the main
 * (large) window, the surface or render view its video goes into, the media state of its
 * subscription (stream flags 1 audio, 3 small, 5 large, 9 screen share; ready, active, retries) and the streams its participant publishes. Two windows are equal when they
 * show the same user, so a window list holds each user once.
 */
package com.alibaba.android.teleconf.data;

import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alivc.live.conf.AlivcVideoConfConstants;
import com.alivc.live.conf.AlivcVideoConfParticipantInfo;
import com.alivc.live.conf.AlivcVideoConfSubscribeInfo;

import org.webrtc.sdk.SophonSurfaceView;

public class TeleVideoUserWindowObject {

    /** How a floating window fills itself with this window's video. */
    public enum RenderMode {
        MODE_ALL_RENDER
    }

    /** The state of the media subscription of one window. */
    public static class MediaState {
        private boolean ready;
        private boolean active;
        private boolean layoutChanged;
        private int streamFlags;
        private int retryCount;


        /** A subscription counts once the engine reported it ready. */
        public boolean hasSubscribed() {
            return ready;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
            if (ready) {
                retryCount = 0;
            }
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public int getStreamFlags() {
            return streamFlags;
        }

        public void setStreamFlags(int streamFlags) {
            this.streamFlags = streamFlags;
        }

        public boolean isLayoutChanged() {
            return layoutChanged;
        }

        public void setLayoutChanged(boolean layoutChanged) {
            this.layoutChanged = layoutChanged;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void increaseRetry() {
            retryCount++;
        }

    }

    public TeleVideoMemberObject member;
    public boolean isMain;
    public SophonSurfaceView surfaceView;
    public View renderView;
    public RenderMode renderMode;
    public final MediaState mediaState = new MediaState();

    private AlivcVideoConfParticipantInfo participantInfo;

    /** The engine's participant of this window; null once the user stops publishing. */
    public void setParticipantInfo(AlivcVideoConfParticipantInfo info) {
        this.participantInfo = info;
    }

    public AlivcVideoConfParticipantInfo getParticipantInfo() {
        return participantInfo;
    }

    /**
     * The stream of the given type to subscribe to, or null while the user publishes nothing.
     * The participant publishes audio and its camera in small and large size; a screen share
     * stream is never announced by the engine's participant info.
     */
    public AlivcVideoConfSubscribeInfo getSubscribeInfo(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType type) {
        if (participantInfo == null || type == null
                || type == AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeScreenShare) {
            return null;
        }
        AlivcVideoConfSubscribeInfo info = new AlivcVideoConfSubscribeInfo();
        info.setUserId(participantInfo.getUserId());
        info.setStreamType(type);
        return info;
    }

    public boolean hasScreenShare() {
        return getSubscribeInfo(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeScreenShare) != null;
    }

    /** The member's camera can be shown while the user publishes to the conference. */
    public boolean isSupportCamera() {
        return participantInfo != null;
    }

    /** Whether this member's video is the one on screen in the main window. */
    public boolean isMainShown() {
        return member != null && member.isOnScreen();
    }

    private long uid() {
        UserIdentityObject user = member != null ? member.getUser() : null;
        return user != null ? user.uid : 0L;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeleVideoUserWindowObject)) {
            return false;
        }
        long uid = uid();
        return uid > 0L && uid == ((TeleVideoUserWindowObject) o).uid();
    }

    @Override
    public int hashCode() {
        long uid = uid();
        return uid > 0L ? (int) (uid ^ (uid >>> 32)) : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "TeleVideoUserWindowObject{uid=" + uid() + ", isMain=" + isMain
                + ", flags=" + mediaState.getStreamFlags() + ", ready=" + mediaState.hasSubscribed() + "}";
    }
}

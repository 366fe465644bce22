/*
 * Holds the state of the current video conference in one process-wide object: status, caller,
 * business info, speaker mode, times, room, and the all-muted and all-camera-closed flags. Callers
 * fill it field by field through setters, or in one step from a VideoConfHoldDataCache through
 * updateFrom, and clear it with reset. isInConference combines the status with the room info, so
 * both must be set before it reports true. The static segment helpers split an underscore-joined
 * string and do not touch the shared state.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.teleconf.data.VideoConfHoldDataCache;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;

public class VideoConfStateHolder {

    private static final String TAG = VideoConfStateHolder.class.getSimpleName();

    /**
     * Volatile so that the double-checked getInstance never hands out a reference to a half-built
     * holder.
     */
    private static volatile VideoConfStateHolder instance;

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static VideoConfStateHolder getInstance() {
        if (instance == null) {
            synchronized (VideoConfStateHolder.class) {
                if (instance == null) {
                    instance = new VideoConfStateHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get a holder; it starts from the same idle values
     * that reset sets.
     */
    private VideoConfStateHolder() {
        reset();
    }

    private volatile int status;

    private long callerId;
    private String callerNick;
    private String bizDescription;
    private int bizType;
    private int speakerMode = 1000;
    private long startTime;
    private long holdTime;
    private boolean allMuted;
    private boolean allCameraClosed;

    private VideoConfRoomInfoObject roomInfo;

    /**
     * Returns to idle and clears the caller, business info, room and flags, and sets speakerMode
     * back to the same 1000 the field starts with; startTime and holdTime keep their values.
     */
    public void reset() {
        status = ConferenceConstants.STATE_IDLE;
        callerId = -1L;
        callerNick = null;
        bizDescription = null;
        bizType = -1;
        speakerMode = 1000;
        roomInfo = null;
        allMuted = false;
        allCameraClosed = false;
    }

    public void setStatus(int status) {
        // An equal value returns early and leaves the field as it is.
        if (this.status == status) {
            return;
        }

        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isInConference() {
        // True only when status is STATUS_ACTIVE and a room with a non-empty conference id is
        // stored; either condition alone gives false.
        return status == ConferenceConstants.STATUS_ACTIVE && hasRoomInfo();
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public boolean isAllCameraClosed() {
        return allCameraClosed;
    }

    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
    }

    public void setAllCameraClosed(boolean allCameraClosed) {
        this.allCameraClosed = allCameraClosed;
    }

    public int getSpeakerMode() {
        return speakerMode;
    }

    public void setSpeakerMode(int speakerMode) {
        this.speakerMode = speakerMode;
    }

    public void setHoldTime(long holdTime) {
        // Zero and negative values are stored as 0, so -500 becomes 0 while 500 stays 500.
        this.holdTime = holdTime <= 0 ? 0 : holdTime;
    }

    public long getHoldTime() {
        return this.holdTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCallerId(long callerId) {
        this.callerId = callerId;
    }

    public long getCallerId() {
        return callerId;
    }

    public void setCallerNick(String callerNick) {
        // Null or empty nicknames are ignored, so the earlier nick stays; only reset or updateFrom
        // can clear it.
        if (TextUtils.isEmpty(callerNick)) {
            return;
        }

        this.callerNick = callerNick;
    }

    public String getCallerNick() {
        return callerNick;
    }

    public void setRoomInfo(VideoConfRoomInfoObject roomInfo) {
        this.roomInfo = roomInfo;
    }

    public VideoConfRoomInfoObject getRoomInfo() {
        return this.roomInfo;
    }

    private boolean hasRoomInfo() {
        // Reads the field once into a local so that the null check and the id check look at the
        // same object.
        VideoConfRoomInfoObject roomInfo = this.roomInfo;
        return roomInfo != null
                && !TextUtils.isEmpty(roomInfo.getConferenceId());
    }

    public void setBizDescription(String bizDescription) {
        this.bizDescription = bizDescription;
    }

    public String getBizDescription() {
        return bizDescription;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int myBizType) {
        this.bizType = myBizType;
    }

    public static String getFirstSegment(String uniq) {
        if (TextUtils.isEmpty(uniq)) {
            return null;
        }

        // Java's split drops trailing empty parts, so "a_" yields ["a"] and returns "a", while
        // "_b" yields ["", "b"] and returns an empty string.
        String[] frags = uniq.split("_");
        if (frags != null) {
            return frags[0];
        } else {
            return null;
        }
    }

    /**
     * Takes index 1 of the underscore split, so "a_b_c" gives "b"; "a" and "a_" both give null
     * because fewer than two parts remain.
     */
    public static String getSecondSegment(String uniq) {
        if (TextUtils.isEmpty(uniq)) {
            return null;
        }

        String[] frags = uniq.split("_");
        if (frags != null && frags.length > 1) {
            return frags[1];
        } else {
            return null;
        }
    }

    /**
     * Works like getSecondSegment with index 2: "a_b_c_d" gives "c", and "a_b" gives null.
     */
    public static String getThirdSegment(String uniq) {
        if (TextUtils.isEmpty(uniq)) {
            return null;
        }

        String[] frags = uniq.split("_");
        if (frags != null && frags.length > 2) {
            return frags[2];
        } else {
            return null;
        }
    }

    /**
     * Overwrites every field that reset clears with the cache's values, nulls included, because
     * setCallerNick's empty check is not applied here; startTime and holdTime are left alone. A
     * null cache leaves the state unchanged.
     */
    public void updateFrom(VideoConfHoldDataCache holdDataCache) {
        if (holdDataCache == null) {
            return;
        }

        status = holdDataCache.getStatus();
        callerId = holdDataCache.getCallerId();
        callerNick = holdDataCache.getCallerNick();
        bizDescription = holdDataCache.getVideoConfBizDes();
        bizType = holdDataCache.getBizType();
        speakerMode = holdDataCache.getSpeakerMode();
        roomInfo = holdDataCache.getCurrVideoConfRoomInfo();
        allMuted = holdDataCache.isBeAllMuted();
        allCameraClosed = holdDataCache.isAllCameraClosed();
    }

}

/*
 * Keeps the live state of one conference member: the user, mute and speaking flags, a join/leave
 * State plus busy and run sub-states, and a display ShowType. Static helpers decide whether a
 * State transition is allowed, map a numeric status code to a State, choose the list animation for
 * a State change and pick the status text. setUserState is the only path that notifies the
 * registered listener, which receives the animation type for the change. The object can cross
 * process boundaries as a Parcelable, which carries only part of its state.
 */
package com.alibaba.android.teleconf.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.io.Serializable;

import taurus.AppContextHolder;
import taurus.StringUtils2;
import taurus.ResourceIds4;

public class TeleVideoMemberObject implements Parcelable, Serializable {

    private ShowType mType = ShowType.DefaultType;
    private UserIdentityObject mUser = null;
    private boolean isOnScreen = false;
    private boolean isSpeaking = false;
    private boolean isCameraMuted = false;
    private boolean isMicMuted = false;
    private boolean isCaller = false;
    /**
     * Read by the running and recall checks below; change it through setUserState so the listener
     * hears about the change.
     */
    private State userState = State.USER_STATE_UNKNOWN;
    private BusyState busyState = BusyState.USER_BUSY_STATE_UNKNOWN;
    private RunState runState = RunState.USER_RUN_STATE_UNKNOWN;
    private String userStateDes = null;
    /**
     * Shared by reference with copies and never written to a Parcel.
     */
    private StatusInfo statusType;

    public static class StatusInfo {
        public String name;
        public int count;
    }

    /**
     * Neither copied by copyMemberObject nor parceled, so a copy or an unparcelled object starts
     * without a listener.
     */
    private OnStatusChangedListener mChangedListener;

    public interface OnStatusChangedListener {
        void onAnimTypeChanged(ShowAnimType type);
    }

    public enum ShowAnimType {
        ANIM_NONE,
        ANIM_TO_FORWARD,
        ANIM_TO_BACKWARD,
    }

    public enum ShowType {
        DefaultType,
        NotCallerType,
        AddTailType,
        MuteTailType,
        CloseCameraType,
        OwnerType;		//创建者
    }

    public enum RunState {
        USER_RUN_STATE_UNKNOWN,
        USER_RUN_STATE_AUDIO_MUTED,
        USER_RUN_STATE_AUDIO_UNMUTED,
        USER_RUN_STATE_VIDEO_MUTED,
        USER_RUN_STATE_VIDEO_RUN,
        USER_RUN_STATE_VIDEO_STOPPED,
    }

    public enum BusyState {
        USER_BUSY_STATE_UNKNOWN,
        USER_BUSY_STATE_PHONECALL,
        USER_BUSY_STATE_VOIPCALL,
        USER_BUSY_STATE_CONFCALL,
    }

    /**
     * Values travel through a Parcel as ordinals, as do ShowType, BusyState and RunState, so
     * reordering or inserting values changes what an existing parcel decodes to.
     */
    public enum State {
        USER_STATE_UNKNOWN, // not known
        USER_STATE_JOINING, // coming or ringing
        USER_STATE_JOINING_FAIL, // joining the conference failed
        USER_STATE_REJECTED, // rejected
        USER_STATE_BUSY, // busy
        USER_STATE_NO_SUPPORT,// 不支持
        USER_STATE_NO_PERMISSION,// 无权限
        USER_STATE_CONNECTED,
        USER_STATE_RUNNING,
        USER_STATE_RUNNING_AUDIO,
        USER_STATE_RUNNING_CALL,
        USER_STATE_RUNNING_HOLD,
        USER_STATE_LEAVED,
        USER_STATE_KICKOFF, // can't rejoin
        USER_STATE_MAX,
    }

    public TeleVideoMemberObject() {
    }

    /**
     * Returns null for null input. The user and StatusInfo are shared by reference, not
     * duplicated; userStateDes and the listener are not carried over. Because the fresh copy has
     * no listener, setUserState here triggers no callback.
     */
    public static TeleVideoMemberObject copyMemberObject(TeleVideoMemberObject src) {
        if (src == null) {
            return null;
        }

        TeleVideoMemberObject dst = new TeleVideoMemberObject();
        dst.setType(src.getType());
        dst.setUser(src.getUser());
        dst.setMicMuted(src.isMicMuted());
        dst.setCameraMuted(src.isCameraMuted());
        dst.setSpeaking(src.isSpeaking());
        dst.setOnScreen(src.isOnScreen());
        dst.setCaller(src.isCaller());
        dst.setUserState(src.getUserState());
        dst.setBusyState(src.getBusyState());
        dst.setRunState(src.getRunState());
        dst.setStatusType(src.getStatusType());
        return dst;
    }

    /**
     * Only answers whether moving from oldState to newState is permitted and changes nothing;
     * setUserState does not consult it. A null on either side, or a target of UNKNOWN,
     * RUNNING_HOLD or MAX, gives false. Examples: JOINING to CONNECTED is true, RUNNING to
     * CONNECTED is false, and JOINING to JOINING or RUNNING to RUNNING is allowed while REJECTED
     * to REJECTED is not.
     */
    public static boolean changeState(State oldState, State newState) {
        boolean ret = false;
        if (oldState == null || newState == null) {
            return ret;
        } else if (newState == State.USER_STATE_JOINING) {
            // JOINING can be entered again from UNKNOWN, itself, JOINING_FAIL, REJECTED, BUSY or
            // LEAVED, but not from NO_SUPPORT, NO_PERMISSION, CONNECTED, KICKOFF or any running
            // state.
            ret = (oldState == State.USER_STATE_UNKNOWN || oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_JOINING_FAIL
                    || oldState == State.USER_STATE_REJECTED || oldState == State.USER_STATE_BUSY || oldState == State.USER_STATE_LEAVED);
        } else if (newState == State.USER_STATE_JOINING_FAIL) {
            ret = oldState == State.USER_STATE_JOINING;
        } else if (newState == State.USER_STATE_REJECTED) {
            ret = oldState == State.USER_STATE_JOINING;
        } else if (newState == State.USER_STATE_BUSY) {
            ret = oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_JOINING_FAIL;
        } else if (newState == State.USER_STATE_NO_SUPPORT) {
            ret = oldState == State.USER_STATE_JOINING;
        } else if (newState == State.USER_STATE_NO_PERMISSION) {
            ret = oldState == State.USER_STATE_JOINING;
        } else if (newState == State.USER_STATE_CONNECTED) {
            ret = oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_JOINING_FAIL;
        } else if (newState == State.USER_STATE_RUNNING) {
            // Moves from the audio-only and call states back into full RUNNING are accepted, but
            // RUNNING_HOLD is not a permitted source.
            ret = oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_CONNECTED
                    || oldState == State.USER_STATE_RUNNING || oldState == State.USER_STATE_RUNNING_AUDIO
                    || oldState == State.USER_STATE_RUNNING_CALL;
        } else if (newState == State.USER_STATE_RUNNING_AUDIO) {
            ret = oldState == State.USER_STATE_RUNNING || oldState == State.USER_STATE_RUNNING_CALL;
        } else if (newState == State.USER_STATE_RUNNING_CALL) {
            ret = oldState == State.USER_STATE_RUNNING || oldState == State.USER_STATE_RUNNING_AUDIO;
        } else if (newState == State.USER_STATE_LEAVED) {
            // A member can leave from JOINING or CONNECTED as well as from the three running
            // states, but not from RUNNING_HOLD.
            ret = oldState == State.USER_STATE_RUNNING || oldState == State.USER_STATE_RUNNING_AUDIO
                    || oldState == State.USER_STATE_RUNNING_CALL
                    || oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_CONNECTED;
        } else if (newState == State.USER_STATE_KICKOFF) {
            ret = (oldState.ordinal() >= State.USER_STATE_UNKNOWN.ordinal() && oldState.ordinal() < State.USER_STATE_MAX.ordinal())
                    && (oldState != State.USER_STATE_KICKOFF);
        }

        return ret;
    }

    /**
     * Codes 0 to 7 and 401 map to fixed states; any other code, including negatives, falls back to
     * JOINING, so UNKNOWN is never returned. Example: 7 gives RUNNING_CALL, 8 gives JOINING.
     */
    public static State getUserStateByStatus(int statusType) {
        State state = State.USER_STATE_UNKNOWN;
        switch (statusType) {
            case 0:
                state = TeleVideoMemberObject.State.USER_STATE_JOINING;
                break;
            case 1:
                state = TeleVideoMemberObject.State.USER_STATE_RUNNING;
                break;
            case 2:
                state = TeleVideoMemberObject.State.USER_STATE_LEAVED;
                break;
            case 3:
                state = TeleVideoMemberObject.State.USER_STATE_REJECTED;
                break;
            case 4:
                state = TeleVideoMemberObject.State.USER_STATE_NO_SUPPORT;
                break;
            case 5:
                state = TeleVideoMemberObject.State.USER_STATE_CONNECTED;
                break;
            case 6:
                state = TeleVideoMemberObject.State.USER_STATE_BUSY;
                break;
            case 7:
                state = TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL;
                break;
            case 401:
                state = TeleVideoMemberObject.State.USER_STATE_NO_PERMISSION;
                break;
            default:
                state = TeleVideoMemberObject.State.USER_STATE_JOINING;
                break;
        }

        return state;
    }

    /**
     * Only entering or leaving RUNNING animates: RUNNING_AUDIO to RUNNING gives ANIM_TO_FORWARD,
     * RUNNING to LEAVED gives ANIM_TO_BACKWARD, and JOINING to CONNECTED or RUNNING to RUNNING
     * gives ANIM_NONE. Nulls also give ANIM_NONE.
     */
    public static ShowAnimType getAnimShowType(State oldState, State newState) {
        if (oldState == null || newState == null) {
            return ShowAnimType.ANIM_NONE;
        }

        boolean b1 = oldState == State.USER_STATE_RUNNING;
        boolean b2 = newState == State.USER_STATE_RUNNING;
        if (b1 && !b2) {
            return ShowAnimType.ANIM_TO_BACKWARD;
        } else if (!b1 && b2) {
            return ShowAnimType.ANIM_TO_FORWARD;
        } else {
            return ShowAnimType.ANIM_NONE;
        }
    }

    /**
     * Returns null for null and for states with no text: UNKNOWN, RUNNING, RUNNING_HOLD, KICKOFF
     * and MAX. isDing only changes the text for JOINING, and every lookup goes through the context
     * held by AppContextHolder.
     */
    public static String getStringByState(State state, boolean isDing) {
        String ret = null;
        if (state == null) {
            return ret;
        } else if (state == State.USER_STATE_JOINING) {
            ret = isDing ? AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_ding_conference_unstart) :
                    AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_status_calling);
        } else if (state == State.USER_STATE_CONNECTED) {
            ret = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_video_member_status_joining);
        } else if (state == State.USER_STATE_LEAVED) {
            ret = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_video_leaved_conf);
        } else if (state == State.USER_STATE_RUNNING_AUDIO) {
            ret = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_video_audio_in_conf);
        } else if (state == State.USER_STATE_RUNNING_CALL) {
            ret = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_video_call_in_conf);
        } else if (state == State.USER_STATE_JOINING_FAIL) {
            ret = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_video_incoming_fail);
        } else if (state == State.USER_STATE_REJECTED) {
            ret = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_video_rejected);
        } else if (state == State.USER_STATE_NO_SUPPORT) {
            ret = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_video_invalid_version);
        } else if (state == State.USER_STATE_BUSY) {
            ret = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_voip_remote_busy);
        } else if (state == State.USER_STATE_NO_PERMISSION) {
            ret = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_video_no_permission);
        }
        return ret;
    }

    /**
     * Uses the non-ding JOINING text.
     */
    public static String getStringByState(State state) {
        return getStringByState(state, false);
    }

    public void setStatusChangedListener(OnStatusChangedListener listener) {
        this.mChangedListener = listener;
    }

    /**
     * Two members are equal when they are the same class and the receiver's user is non-null and
     * equals the other's user; all flags and states are ignored. A member with a null user equals
     * only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        if (o instanceof TeleVideoMemberObject) {
            if (mUser != null) {
                return mUser.equals(((TeleVideoMemberObject) o).mUser);
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return mUser != null ? mUser.hashCode() : 0;
    }

    public boolean isCaller() {
        return isCaller;
    }

    public void setCaller(boolean isCaller) {
        this.isCaller = isCaller;
    }

    public boolean isCameraMuted() {
        return isCameraMuted;
    }

    public void setCameraMuted(boolean isCameraMuted) {
        this.isCameraMuted = isCameraMuted;
    }

    public boolean isMicMuted() {
        return isMicMuted;
    }

    public void setMicMuted(boolean isMicMuted) {
        this.isMicMuted = isMicMuted;
    }

    public ShowType getType() {
        return mType;
    }

    public void setType(ShowType type) {
        mType = type;
    }

    public UserIdentityObject getUser() {
        return mUser;
    }

    public void setUser(UserIdentityObject user) {
        mUser = user;
    }

    public RunState getRunState() {
        return runState;
    }

    public void setRunState(RunState state) {
        runState = state;
    }

    public BusyState getBusyState() {
        return busyState;
    }

    public void setBusyState(BusyState state) {
        busyState = state;
    }

    public State getUserState() {
        return userState;
    }

    /**
     * The listener fires only when the value actually changes, and after the field is updated, so
     * a listener reading getUserState sees the new state. Example: JOINING to RUNNING calls
     * onAnimTypeChanged(ANIM_TO_FORWARD); setting RUNNING again calls nothing.
     */
    public void setUserState(State state) {
        State oldState = userState;
        userState = state;
        if (oldState != state && mChangedListener != null) {
            ShowAnimType type = getAnimShowType(oldState, state);
            mChangedListener.onAnimTypeChanged(type);
        }
    }

    public StatusInfo getStatusType() {
        return statusType;
    }

    public void setStatusType(StatusInfo statusType) {
        this.statusType = statusType;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setSpeaking(boolean isSpeaking) {
        this.isSpeaking = isSpeaking;
    }

    public boolean isOnScreen() {
        return isOnScreen;
    }

    public void setOnScreen(boolean isOnScreen) {
        this.isOnScreen = isOnScreen;
    }

    public String getUserStateDes() {
        return userStateDes;
    }

    public void setUserStateDes(String desc) {
        userStateDes = desc;
    }

    /**
     * True only with a user set and a state of JOINING_FAIL, BUSY, LEAVED or REJECTED; NO_SUPPORT,
     * NO_PERMISSION, KICKOFF and UNKNOWN give false.
     */
    public boolean isCanRecall() {
        boolean ret = false;
        if (mUser != null) {
            if (TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL == userState
                    || TeleVideoMemberObject.State.USER_STATE_BUSY == userState
                    || TeleVideoMemberObject.State.USER_STATE_LEAVED == userState
                    || TeleVideoMemberObject.State.USER_STATE_REJECTED == userState) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Requires the full RUNNING state and a RunState of VIDEO_RUN; audio-only or call states never
     * qualify.
     */
    public boolean isVideoRunningWithVideo() {
        return isVideoRunning() && runState == RunState.USER_RUN_STATE_VIDEO_RUN;
    }

    public boolean isVideoRunning() {
        return userState == State.USER_STATE_RUNNING;
    }

    public boolean isAudioRunning() {
        return userState == State.USER_STATE_RUNNING_AUDIO;
    }

    public boolean isCallRunning() {
        return userState == State.USER_STATE_RUNNING_CALL;
    }

    /**
     * Covers all four running states, including RUNNING_HOLD, unlike isVideoRunning, which accepts
     * only RUNNING.
     */
    public boolean isInConf() {
        return (userState == State.USER_STATE_RUNNING || userState == State.USER_STATE_RUNNING_AUDIO ||
                userState == State.USER_STATE_RUNNING_CALL || userState == State.USER_STATE_RUNNING_HOLD);
    }

    /**
     * Shows only the user's uid (0 when no user) and the two mute flags.
     */
    @Override
    public String toString() {
        return StringUtils2.concat(
                "MemberObject {", "mUser=", String.valueOf(mUser != null ? mUser.uid : 0L),
                ", isMicMuted=", String.valueOf(isMicMuted), ", isCameraMuted=", String.valueOf(isCameraMuted),
                "}"
        );
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one side must
     * be mirrored on the other. Enum fields come back through values()[ordinal], so an ordinal
     * outside the current enum throws.
     */
    public TeleVideoMemberObject(Parcel ps) {
        int type = ps.readInt();
        mType = ShowType.values()[type];
        mUser = ps.readParcelable(UserProfileObject.class.getClassLoader());
        // The array must match the three written entries; fields not in the parcel (isSpeaking,
        // isOnScreen, statusType, userStateDes and the listener) stay at their declared defaults.
        boolean[] boolArr = new boolean[3];
        ps.readBooleanArray(boolArr);
        isMicMuted = boolArr[0];
        isCameraMuted = boolArr[1];
        isCaller = boolArr[2];
        type = ps.readInt();
        userState = State.values()[type];
        type = ps.readInt();
        busyState = BusyState.values()[type];
        type = ps.readInt();
        runState = RunState.values()[type];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * mType, userState, busyState and runState must be non-null here because their ordinals are
     * written. A null mUser is accepted by writeParcelable, and readParcelable then returns null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType.ordinal());
        dest.writeParcelable(mUser, 1);
        dest.writeBooleanArray(new boolean[]{isMicMuted, isCameraMuted, isCaller});
        dest.writeInt(userState.ordinal());
        dest.writeInt(busyState.ordinal());
        dest.writeInt(runState.ordinal());
    }

    /**
     * createFromParcel delegates to the Parcel constructor above.
     */
    public static final Parcelable.Creator<TeleVideoMemberObject> CREATOR = new Parcelable.Creator<TeleVideoMemberObject>() {
        public TeleVideoMemberObject createFromParcel(Parcel ps) {
            return new TeleVideoMemberObject(ps);
        }

        @Override
        public TeleVideoMemberObject[] newArray(int size) {
            return new TeleVideoMemberObject[size];
        }
    };
}

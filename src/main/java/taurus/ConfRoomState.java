/*
 * Process-wide singleton holding whether a call is in progress and the latest room info;
 * TeleMainInterface.isHost reads the flag. Both fields are plain, unsynchronised values set by
 * callers.
 */
package taurus;

import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;

public class ConfRoomState {

    private static volatile ConfRoomState instance;

    public static ConfRoomState getInstance() {
        if (instance == null) {
            synchronized (ConfRoomState.class) {
                if (instance == null) {
                    instance = new ConfRoomState();
                }
            }
        }
        return instance;
    }

    private boolean inCall = false;

    public void setRoomInfo(VideoConfRoomInfoObject roomInfo) {
        this.roomInfo = roomInfo;
    }

    private VideoConfRoomInfoObject roomInfo;

    public boolean isInCall() {
        return inCall;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }
}

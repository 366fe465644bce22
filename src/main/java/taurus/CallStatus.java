/*
 * Holds the call state of one participant: connection, call state, mute, screen sharing, end
 * reason and identity, with integer codes for states, roles, end reasons and results. Most
 * accessors are synchronized, and the fields are volatile, so different threads can read and write
 * them. Changes to the state are reported to one optional listener. Static helpers turn server
 * end-reason text into REASON_ codes and sort state transitions into three outcomes.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

public class CallStatus {

    /**
     * Not valid
     */
    public static final int STATE_NONE = -1;

    /**
     * Not calling
     */
    public static final int STATE_IDLE = 0;

    /**
     * Calling state
     */
    public static final int STATE_CALLING = 1;

    /**
     * Connected state
     */
    public static final int STATE_CONNECTED = 2;


    /**
     * None role
     */
    public static final int ROLE_NONE = 0;

    /**
     * Host role
     */
    public static final int ROLE_HOST = 1;

    /**
     * Cohost role
     */
    public static final int ROLE_CO_HOST = 2;

    /**
     * Participant role
     */
    public static final int ROLE_PARTICIPANT = 3;

    public static final int DEFAULT_PAGE_SIZE = 16;

    /**
     * Call finish end reason: unknown
     */
    public static final int REASON_UNKNOWN = 100;

    /**
     * Call finish end reason: normal clearing
     */
    public static final int REASON_NORMAL_CLEARING = 101;

    /**
     * Call finish end reason: no answer to end
     */
    public static final int REASON_NO_ANSWER = 102;

    /**
     * Call finish end reason: unable to connect
     */
    public static final int REASON_UNABLE_CONNECT = 103;

    /**
     * Call finish end reason: shutdown
     */
    public static final int REASON_SHUTDOWN = 104;

    /**
     * Call finish end reason: out of service
     */
    public static final int REASON_OUT_OF_SERVICE = 105;

    /**
     * Call finish end reason: refuse
     */
    public static final int REASON_REFUSE = 106;

    /**
     * Call finish end reason: peer is calling
     */
    public static final int REASON_CALLING = 107;

    /**
     * Call finish end reason: not active
     */
    public static final int REASON_NOT_ACTIVE = 108;

    /**
     * Call finish end reason: prevented
     */
    public static final int REASON_PREVENTED = 109;


    /**
     * Call result: success
     */
    public static final int RESULT_SUCCESS = 200;

    /**
     * Call result: call failed
     */
    public static final int RESULT_FAILED = 201;

    /**
     * Call result: call timeout
     */
    public static final int RESULT_TIMEOUT = 202;

    /**
     * Call result: Cancelled
     */
    public static final int RESULT_CANCELLED=203;

    /**
     * Call result: Busy
     */
    public static final int RESULT_BUSY=204;

    /**
     * Call result: Retry
     */
    public static final int RESULT_RETRY=205;


    /**
     * User identity
     */
    public UserIdentityObject userIdentity = null;

    /**
     * Kept apart from state. Its accessors are not synchronized, and setState never changes it.
     */
    private volatile boolean connected;

    /**
     * Starts at STATE_NONE (-1) until the first setState call.
     */
    private volatile int state = STATE_NONE;

    private volatile boolean muted = false;

    private volatile boolean screenSharing = false;


    /**
     * Call end reason, one of the REASON_ constants.
     */
    private volatile int endReason = REASON_NORMAL_CLEARING;

    /**
     * Free text stored next to endReason; neither setter changes the other.
     */
    private volatile String reasonText = null;

    /**
     * Single listener, replaced by each setStatusListener call and called only from setState.
     */
    private StatusListener statusListener = null;

    /**
     * Receives the previous and new state codes, only when the two differ.
     */
    public interface StatusListener {
        void onStateChanged(int oldState, int newState);
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Fires the listener only when the value actually changes, and calls it while this object's
     * lock is held. For example, with the state at 1, setState(1) is silent and setState(2) calls
     * onStateChanged(1, 2). Other synchronized accessors on this object wait until the listener
     * returns.
     */
    public synchronized void setState(int newState) {
        int oldState = this.state;
        this.state = newState;
        if (oldState != this.state && statusListener != null) {
            statusListener.onStateChanged(oldState, this.state);
        }
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setEndReason(int endReason) {
        this.endReason = endReason;
    }

    public synchronized  int getEndReason() {
        return endReason;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public synchronized void setMuted(boolean muted) {
        this.muted = muted;
    }

    public synchronized void setScreenSharing(boolean sharing) {
        this.screenSharing = sharing;
    }

    public synchronized boolean isScreenSharing() {
        return screenSharing;
    }

    public synchronized void setReasonText(String reason) {
        this.reasonText = reason;
    }

    public synchronized String getReasonText() {
        return reasonText;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Parse end reason
     *
     * @param endText The call finish end reason text
     * @return call finish end reason, default "defVal"
     */
    public static int parseEndReason(String endText, int defVal) {
        // Null and empty text both return defVal.
        if (TextUtils.isEmpty(endText)) {
            return defVal;
        }
        // Matching is exact and case-sensitive. parseEndReason("REFUSE", REASON_UNKNOWN) gives
        // 106, while "refuse" gives defVal.
        if ("NO_ANSWER".equals(endText)) {
            return REASON_NO_ANSWER;
        } else if ("UNABLE_CONNECT".equals(endText)) {
            return REASON_UNABLE_CONNECT;
        } else if ("SHUTDOWN".equals(endText)) {
            return REASON_SHUTDOWN;
        } else if ("REFUSE".equals(endText)) {
            return REASON_REFUSE;
        } else if ("NORMAL_CLEARING".equals(endText)) {
            return REASON_NORMAL_CLEARING;
        } else if ("OUT_OF_SERVICE".equals(endText)) {
            return REASON_OUT_OF_SERVICE;
        } else if ("CALLING".equals(endText) || "callee-is-calling".equals(endText)) {
            return REASON_CALLING;
        } else if ("NOT_ACTIVE".equals(endText)) {
            return REASON_NOT_ACTIVE;
        } else if ("PREVENTED".equals(endText)) {
            return REASON_PREVENTED;
        }
        // Any text not listed above falls back to defVal.
        return defVal;
    }

    /**
     * State transitions
     *
     * @param fromState Current state
     * @param toState   To state
     * @return 1 when leaving the connected state, 2 when going from idle to connected, else 0
     */
    public static int transitionResult(int fromState, int toState) {
        // Worked cases: (2, 0) and (2, 1) give 1, (0, 2) gives 2, and (1, 2) or (2, 2) give 0.
        int newState = 0;

        if (fromState == STATE_CONNECTED) {
            if (toState == STATE_CALLING || toState == STATE_IDLE) {
                newState = 1;
            }
        } else if (fromState == STATE_IDLE && toState == STATE_CONNECTED) {
            newState = 2;
        }
        return newState;
    }

}

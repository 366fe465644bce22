/*
 * Message carrying one call state code, meant to be one of the CALL_STATE constants below,
 * delivered through the Message2 interface.
 */
package com.alibaba.taurus.avmeeting.api.message;

import taurus.Message2;

public class CallStateMessage implements Message2 {

    public static final int CALL_STATE_IDLE = -1; // 初始
    public static final int CALL_STATE_CALLING = 1; // 响铃中
    public static final int CALL_STATE_IN_CALL = 2; // 通话中
    public static final int CALL_STATE_CANCEL = 3; // 取消呼叫
    public static final int CALL_STATE_TIMEOUT = 4; // 对端没人接
    public static final int CALL_STATE_REFUSED = 5; // 对端拒绝
    public static final int CALL_STATE_ERROR = 6; // 其他异常
    public static final int CALL_STATE_END = 7; // 挂断
    public static final int CALL_STATE_IN_OTHER_CALL = 8; // 占线，对端正在其他会话呼叫
    public static final int CALL_STATE_IN_OTHER_MEETING = 9; // 占线，对端正在其他会议中
    public static final int CALL_STATE_SYSTEM_WAITING = 10; // 系统保持中
    public static final int CALL_STATE_SYSTEM_HANGUP = 11; // 系统挂断
    public static final int CALL_STATE_SYSTEM_ANSWER = 12; // 系统恢复




    /**
     * Defaults to 0 with the no-argument constructor, which matches none of the constants;
     * CALL_STATE_IDLE is -1, so the state has to be set explicitly.
     */
    private int state;

    public CallStateMessage() {
    }

    public CallStateMessage(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Every instance reports the same thread mode, 2, whatever state it carries.
     */
    @Override
    public int getThreadMode() {
        return 2;
    }
}

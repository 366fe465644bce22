/*
 * Constants shared by the call modules: the end state of a VoIP call as the call UI reports it
 * (the AV engine's error codes are mapped onto these by getVoipState / getVoipStateType).
 */
package com.alibaba.dingtalk.telebase;

public final class TeleConfCommonConsts {

    private TeleConfCommonConsts() {
    }

    /** How a VoIP call ended from the caller's side. */
    public enum VoipStateType {
        STATE_CALLING_TIMEOUT,
        STATE_BUSY,
        STATE_REJECTED,
        STATE_CANCELED
    }
}

/*
 * Part of the stand-in for the IM engine (AIM): where sending a message stands.
 */
package com.alibaba.android.ark;

public enum AIMMsgSendStatus {
    SEND_STATUS_SENDING,
    SEND_STATUS_SENT_SUCCESS,
    SEND_STATUS_SENT_FAIL
}

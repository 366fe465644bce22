/*
 * Stand-in for the partner video SDK (com.ainemo): the call listener; here only its dual-stream states.
 */
package com.ainemo.sdk.otf;

public interface NemoSDKListener {
    enum NemoDualState {
        NEMO_DUAL_STAT_IDLE,
        NEMO_DUAL_STATE_RECEIVING,
        NEMO_DUAL_STATE_NOBANDWIDTH
    }
}

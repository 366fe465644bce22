/*
 * Stand-in for the partner video SDK (com.ainemo): the states of a recording.
 */
package com.ainemo.sdk.otf;

public enum RecordingState {
    RECORDING_STATE_IDLE,
    RECORDING_STATE_ACTING
}

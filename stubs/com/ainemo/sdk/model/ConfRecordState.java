/*
 * Stand-in for the partner video SDK (com.ainemo): the cloud-recording state of a meeting.
 */
package com.ainemo.sdk.model;

import com.ainemo.sdk.otf.RecordingState;

public class ConfRecordState {
    public RecordingState state;
    public String displayName;
    public boolean isRecordingOwner;
    public String reason;
}

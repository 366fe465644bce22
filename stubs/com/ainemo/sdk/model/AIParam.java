/*
 * Stand-in for the partner video SDK (com.ainemo): a face found by the AI face detection.
 */
package com.ainemo.sdk.model;

public class AIParam {
    private long participantId;
    private int type;
    private String callUri;

    public long getParticipantId() { return participantId; }
    public int getType() { return type; }
    public String getCallUri() { return callUri; }
}

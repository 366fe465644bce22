/*
 * Stand-in for the partner video SDK (com.ainemo): a vote or sign-in that started.
 */
package com.ainemo.sdk.model;

public class VoteStartResponse {
    private int voteType;
    private boolean endAuto;
    private long duration;
    private String processType;

    public int getVoteType() { return voteType; }
    public boolean isEndAuto() { return endAuto; }
    public long getDuration() { return duration; }
    public String getProcessType() { return processType; }
}

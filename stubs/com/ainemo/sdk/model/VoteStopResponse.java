/*
 * Stand-in for the partner video SDK (com.ainemo): a vote that stopped.
 */
package com.ainemo.sdk.model;

public class VoteStopResponse {
    private long endUtcTime;

    public long getEndUtcTime() { return endUtcTime; }
}

/*
 * Stand-in for the partner video SDK (com.ainemo): a published vote result.
 */
package com.ainemo.sdk.model;

public class PublishStartResponse {
    private int voteType;

    public int getVoteType() { return voteType; }
}

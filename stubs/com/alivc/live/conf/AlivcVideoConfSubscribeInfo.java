/*
 * Stand-in for the maker's video conference media SDK: a remote stream to (un)subscribe.
 */
package com.alivc.live.conf;

public class AlivcVideoConfSubscribeInfo {

    private String userId;
    private AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public AlivcVideoConfConstants.AlivcVideoConfVideoStreamType getStreamType() { return streamType; }
    public void setStreamType(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType) { this.streamType = streamType; }
}

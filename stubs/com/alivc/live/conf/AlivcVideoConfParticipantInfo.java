/*
 * Stand-in for the maker's video conference media SDK: a participant of the conference.
 */
package com.alivc.live.conf;

public class AlivcVideoConfParticipantInfo {

    private final String userId;

    public AlivcVideoConfParticipantInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

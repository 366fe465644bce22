/*
 * Stand-in for the maker's video conference media SDK: a participant's microphone and camera
 * state.
 */
package com.alivc.live.conf;

public class AlivcVideoConfParticipantStatus {

    private final String userId;
    private final boolean enableMic;
    private final boolean enableCamera;

    public AlivcVideoConfParticipantStatus(String userId, boolean enableMic, boolean enableCamera) {
        this.userId = userId;
        this.enableMic = enableMic;
        this.enableCamera = enableCamera;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEnableMic() {
        return enableMic;
    }

    public boolean isEnableCamera() {
        return enableCamera;
    }
}

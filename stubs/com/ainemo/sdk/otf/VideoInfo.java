/*
 * Stand-in for the partner video SDK (com.ainemo): one video shown in a call.
 */
package com.ainemo.sdk.otf;

public class VideoInfo {
    private int participantId;
    private String remoteID;
    private String remoteName;
    private String dataSourceID;
    private boolean content;
    private boolean activeSpeaker;
    private boolean videoMute;
    private int videoWidth;
    private int videoHeight;
    private int feccOri;
    private String layoutVideoState;
    private String videoMuteReason;
    private boolean audioOnly;

    public int getParticipantId() { return participantId; }
    public void setParticipantId(int participantId) { this.participantId = participantId; }
    public String getRemoteID() { return remoteID; }
    public void setRemoteID(String remoteID) { this.remoteID = remoteID; }
    public String getRemoteName() { return remoteName; }
    public void setRemoteName(String remoteName) { this.remoteName = remoteName; }
    public String getDataSourceID() { return dataSourceID; }
    public void setDataSourceID(String dataSourceID) { this.dataSourceID = dataSourceID; }
    public boolean isContent() { return content; }
    public boolean isActiveSpeaker() { return activeSpeaker; }
    public boolean isVideoMute() { return videoMute; }
    public boolean isAudioOnly() { return audioOnly; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public int getFeccOri() { return feccOri; }
    public String getLayoutVideoState() { return layoutVideoState; }
    public void setLayoutVideoState(String layoutVideoState) { this.layoutVideoState = layoutVideoState; }
    public String getVideoMuteReason() { return videoMuteReason; }
    public void setVideoMuteReason(String videoMuteReason) { this.videoMuteReason = videoMuteReason; }
}

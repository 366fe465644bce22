/*
 * Stand-in for the maker's video conference media SDK: what the local user publishes.
 */
package com.alivc.live.conf;

public class AlivcPublishConfig {

    public enum PublishMediaStream { Large, Small }

    private boolean audioEnabled = true;
    private AlivcVideoConfConstants.PublishMediaProfile mediaProfile = AlivcVideoConfConstants.PublishMediaProfile.Media_Profile_Default;
    private PublishMediaStream targetStream = PublishMediaStream.Large;
    private final java.util.EnumSet<PublishMediaStream> enabledStreams = java.util.EnumSet.of(PublishMediaStream.Large);
    private boolean screenShareEnabled;

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public void setMediaProfile(AlivcVideoConfConstants.PublishMediaProfile profile) {
        mediaProfile = profile;
    }

    public AlivcVideoConfConstants.PublishMediaProfile getMediaProfile() {
        return mediaProfile;
    }

    public void setTargetStream(PublishMediaStream stream) {
        targetStream = stream;
    }

    public PublishMediaStream getTargetStream() {
        return targetStream;
    }

    public void setPublishStreamEnabled(PublishMediaStream stream, boolean enabled) {
        if (enabled) {
            enabledStreams.add(stream);
        } else {
            enabledStreams.remove(stream);
        }
    }

    public boolean isPublishStreamEnabled(PublishMediaStream stream) {
        return enabledStreams.contains(stream);
    }

    public boolean isScreenShareEnabled() {
        return screenShareEnabled;
    }

    public void setScreenShareEnabled(boolean enabled) {
        screenShareEnabled = enabled;
    }
}

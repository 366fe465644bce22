/*
 * Conference-level publishing interface keyed by conference id. It covers publishing with options
 * or by tag, stopping, muting, bitrate changes and state queries such as running state, track ids,
 * stream attributes and mute status. It can also create raw-frame publishers, and it holds one
 * PublishConfig and a set of listeners that are added and removed individually.
 */
package taurus;

import com.alibaba.android.mozisdk.TrackType;
import com.alibaba.android.mozisdk.conf.config.PublishConfig;

import owt.base.MediaConstraints;

public interface PublishApi {
    boolean setMaxBitrate(String rtcConferenceId, Integer maxBitrate);

    void muteTrack(String rtcConferenceId, boolean muted, MediaConstraints.TrackKind kind, Callback3 callback);

    void stopPublish(String rtcConferenceId);

    void setConfig(PublishConfig conConfig);

    RawPublishChannel createRawPublisher(RawSourceInfo sourceInfo);

    boolean isPublishing(String rtcConferenceId);

    void publishWithOptions(String rtcConferenceId, boolean videoEnable, boolean audioEnable, Callback3<PublishChannel> callback);

    void publishStream(String rtcConferenceId, String tag, Callback3 callback);

    void setTrackEnabled(String label, boolean tracksEnabled);

    String getTrackId(String conferenceId, TrackType trackType);

    int getMaxBitrate(String rtcConferenceId);

    boolean isRunning();

    String getStreamAttribute(String rtcConferenceId);

    boolean isTrackMuted(String rtcConferenceId, MediaConstraints.TrackKind kind);

    void setListener(PublishListener listener);
    void removeListener(PublishListener listener);

    PublishConfig getConfig();
}

/*
 * Stand-in for the conference media engine's (OWT) tracking event "on_stream_mute", which no
 * registry serves: which stream and SSRC, which kind of track, and whether it is now muted.
 */
package owt.base.statistics.events;

import owt.base.MediaConstraints;

public class OnStreamMuteOrUnmuteEvent extends BaseTrackingEvent {
    private final String streamId;
    private final String ssrc;
    private final MediaConstraints.TrackKind trackKind;
    private final boolean muted;

    public OnStreamMuteOrUnmuteEvent(String streamId, String ssrc, MediaConstraints.TrackKind trackKind, boolean muted) {
        super(new EventInfo("on_stream_mute", 1, buildAttrs("stream_id", (Object) streamId, "ssrc", ssrc,
                "track_kind", String.valueOf(trackKind), "muted", muted)));
        this.streamId = streamId;
        this.ssrc = ssrc;
        this.trackKind = trackKind;
        this.muted = muted;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getSsrc() {
        return ssrc;
    }

    public MediaConstraints.TrackKind getTrackKind() {
        return trackKind;
    }

    public boolean isMuted() {
        return muted;
    }
}

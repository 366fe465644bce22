/*
 * Tracking event "join_success" that, when built, records the participant keys and remote stream
 * keys, each list joined with semicolons, and the time cost as a string. It also keeps the
 * ConferenceInfo for getInfo. Example: participants with keys a/1 and b/2 give "a/1;b/2".
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class JoinSuccessEvent extends BaseTrackingEvent implements ConferenceInfoHolder {
    private final ConferenceInfo info;

    public JoinSuccessEvent(ConferenceInfo info, long timeCost) {
        super(new EventInfo("join_success", 2, buildAttrs(
                "participants_on_join", Stream3.of(info.getParticipants()).map(ParticipantKeyFunction.getInstance()).collect(java.util.stream.Collectors.joining(";")),
                "streams_on_join", Stream3.of(info.getStreams()).map(StreamKeyFunction.getInstance()).collect(java.util.stream.Collectors.joining(";")),
                "elapse", String.valueOf(timeCost))
        ));
        this.info = info;
    }

    @Override
    public ConferenceInfo getInfo() {
        return info;
    }
}

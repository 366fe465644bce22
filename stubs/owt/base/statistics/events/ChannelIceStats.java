/*
 * Stand-in for the conference media engine's (OWT) ICE round-trip statistics event, which no
 * registry serves: round-trip times (current, min, max; -1 when missing) and the rr ratio.
 */
package owt.base.statistics.events;

public class ChannelIceStats extends BaseTrackingEvent {
    public ChannelIceStats(int rtt, int minRtt, int maxRtt, double rr) {
        super(new EventInfo("ice_stats", 2,
                buildAttrs("rtt", (Object) rtt, "min_rtt", minRtt, "max_rtt", maxRtt, "rr", rr)));
    }
}

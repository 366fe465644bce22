/*
 * Statistics of one P2P call: the client-level tracker of the conference engine, tagged with the
 * call id, plus one channel tracker per call channel. reportCallEvent records a call event
 * ("invite", "accept") and sets up the tracker of the channel it names at once, so the peer
 * channel built right after can report into it; removeChannel stops that tracker, which queues
 * its last log item and drops it.
 */
package taurus;

import java.util.concurrent.ScheduledExecutorService;

import org.webrtc.mozi.McsConfigHelper;

import owt.base.OwtSessionConfig;
import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.DefaultClientEventTracker;
import owt.base.statistics.events.AbstractSetupChannelEvent;
import owt.base.statistics.events.OnChannelStoppedEvent;
import owt.base.statistics.impl.DefaultChannelEventTracker;

public class P2pStatsManager extends DefaultClientEventTracker {
    private static final String MODULE = "p2p";

    private String callId = "";
    /** Set only when the stats trial config asks for it; channel trackers then carry it. */
    private String remoteUid = "";

    public P2pStatsManager(ScheduledExecutorService statsExecutor, Object executorLock,
                           OwtSessionConfig sessionConfig, McsConfigHelper configHelper) {
        super(statsExecutor, executorLock, sessionConfig, false, configHelper);
        setChannelTrackerFactory((event, onStopped) -> {
            CallEvent callEvent = (CallEvent) event;
            return new DefaultChannelEventTracker(MODULE, callEvent.channelId, callId, remoteUid,
                    callEvent.extra, onStopped, statsExecutor, executorLock, configHelper);
        });
    }

    public void setCallId(String callId) {
        this.callId = callId == null ? "" : callId;
    }

    public void setRemoteUid(String remoteUid) {
        this.remoteUid = remoteUid == null ? "" : remoteUid;
    }

    public void reportCallEvent(String eventType, String channelId, String extra) {
        CallEvent event = new CallEvent(eventType, channelId, extra);
        track(event);
        buildChannelEventTracker(event);
    }

    public void removeChannel(String channelId) {
        getChannelEventTracker(channelId).ifPresent(tracker -> tracker.track(new OnChannelStoppedEvent(-1L)));
    }

    @Override
    protected String getRoomId() {
        return callId;
    }

    @Override
    protected String getDefaultTrackingModule(owt.base.statistics.events.BaseTrackingEvent event) {
        return MODULE;
    }

    /** One call step, recorded as "call_&lt;type&gt;" with the channel id and the extra text. */
    static final class CallEvent extends AbstractSetupChannelEvent {
        final String channelId;
        final String extra;

        CallEvent(String eventType, String channelId, String extra) {
            super(new EventInfo(MODULE, "call_" + eventType, 1,
                    buildAttrs("channel_id", channelId, "extra", extra)));
            this.channelId = channelId;
            this.extra = extra == null ? "" : extra;
        }
    }
}

/*
 * Tracks setup timings for either published or subscribed streams and reports each stream as an
 * owt_stream statistic event. addStream records the allocation start, keyed by stream id.
 * setSession records the allocation cost and binds a session id; the signaling, ICE and ready
 * marks then look the stream up by that session. Every cost is measured from the allocation start,
 * not from the previous step. markReady or finishStream reports the stream and removes its state,
 * so each addStream yields at most one report.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.mozi.PeerConnection;

import owt.base.api.IStream;
import owt.base.log.OwtLog;
import owt.base.statistics.McsStatistic;
import owt.base.statistics.StatisticEvent;

public class StreamMonitor extends ElapsedClock {

    private static final String TAG = "StreamMonitor";

    /**
     * Copied into each event to tell whether it describes a publish or a subscribe flow.
     */
    private boolean publish;

    /**
     * Keyed by stream id; findStateBySession scans its values linearly.
     */
    private Map<String, StreamState> streams = new ConcurrentHashMap<>();

    public StreamMonitor(boolean publish) {
        this.publish = publish;
    }

    /**
     * mark allocate start
     */
    public void addStream(IStream stream) {
        if (stream == null) {
            return;
        }
        StreamState state = findState(stream);
        // Any earlier state for the same stream id is discarded without a report, so re-adding a
        // stream restarts its timing.
        removeState(state);

        state = new StreamState();
        state.streamId = stream.id();
        state.allocateStart = now();

        putState(state);
    }

    public void finishStream(IStream stream) {
        if (stream == null) {
            return;
        }
        StreamState state = findState(stream);
        if (state != null) {
            // Duration here is the time since the allocation start, used when the flow ends
            // without markReady.
            state.duration = state.elapsedSince(now());
            reportStream(state);
        }
    }

    /**
     * mark allocate done and bind the session to the stream
     */
    public void setSession(IStream stream, String session) {
        if (stream == null) {
            return;
        }
        StreamState state = findState(stream);
        if (state != null) {
            // Example: allocateStart 1000 and now 1250 give allocateCost 250.
            state.allocateCost = state.elapsedSince(now());
            state.sessionId = session;
        }
    }

    private void markSdpComplete(String session) {
        StreamState state = findStateBySession(session);
        if (state != null) {
            state.sdpCost = state.elapsedSince(now());
        }
    }

    public void onSignalingState(String session, PeerConnection.SignalingState state) {
        if (state == null) {
            return;
        }
        // Only STABLE marks SDP negotiation as complete; other signaling states are ignored.
        if (state == PeerConnection.SignalingState.STABLE) {
            markSdpComplete(session);
        }
    }

    public void markIceConnected(String session) {
        StreamState state = findStateBySession(session);
        if (state != null) {
            state.iceCost = state.elapsedSince(now());
        }
    }

    public void markReady(String session) {
        StreamState state = findStateBySession(session);
        if (state != null) {
            state.readyCost = state.elapsedSince(now());
            // Ready is the normal end of the flow, so the duration equals readyCost.
            state.duration = state.readyCost;

            reportStream(state);
        }
    }

    private void putState(StreamState state) {
        if (state == null) {
            return;
        }
        streams.put(state.streamId, state);
    }

    private void reportStream(StreamState state) {
        if (state == null) {
            return;
        }
        // Removed before the event is built, so a later finishStream or markReady for the same
        // stream finds nothing and does not report again.
        removeState(state);

        StreamStatisticEvent event = new StreamStatisticEvent();
        event.publish = publish;
        event.streamId = state.streamId;
        event.sessionId = state.sessionId;
        event.allocateCost = state.allocateCost;
        event.sdpCost = state.sdpCost;
        event.iceCost = state.iceCost;
        event.readyCost = state.readyCost;
        event.duration = state.duration;

        McsStatistic.onEvent(event);

        if (publish) {
            OwtLog.i(TAG, "finish publish flow: " + state.toString());
        } else {
            OwtLog.i(TAG, "finish subscribe flow: " + state.toString());
        }
    }

    private void removeState(StreamState state) {
        if (state == null) {
            return;
        }
        streams.remove(state.streamId);
    }

    StreamState findState(IStream stream) {
        return stream == null ? null : streams.get(stream.id());
    }

    StreamState findStateBySession(String session) {
        for (StreamState state : streams.values()) {
            // Returns the first match; a null session never matches, because entries with a null
            // sessionId are skipped and equals(null) is false.
            if (state != null && state.sessionId != null && state.sessionId.equals(session)) {
                return state;
            }
        }
        return null;
    }

    static class StreamState {
        String key;
        String streamId;
        String sessionId;

        /**
         * -1 means unmeasured; elapsedSince returns -1 whenever allocateStart is not positive, so
         * a step seen without a recorded start stays -1.
         */
        long allocateStart = -1;
        long allocateCost = -1;
        long sdpCost = -1;
        long iceCost = -1;
        long readyCost = -1;
        long duration = -1;

        public long elapsedSince(long now) {
            return allocateStart > 0 ? now - allocateStart : -1;
        }

        @Override
        public String toString() {
            return "stream = " + streamId + ", session = " + sessionId + ", allocateCost = " + allocateCost
                    + ", sdpCompleteCost = " + sdpCost + ", iceConnectedCost = " + iceCost
                    + ", readyCost = " + readyCost
                    + ", duration = " + duration;
        }
    }

    public static class StreamStatisticEvent extends StatisticEvent {

        public static final String EVENT_NAME = "owt_stream";

        public boolean publish;
        public String streamId;
        public String sessionId;
        public long allocateCost;
        public long sdpCost;
        public long iceCost;
        public long readyCost;
        public long duration;

        protected StreamStatisticEvent() {
            super(EVENT_NAME);
        }
    }
}

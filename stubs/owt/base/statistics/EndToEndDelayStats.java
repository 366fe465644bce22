/*
 * Stand-in for the conference media engine's (OWT) end-to-end delay measurement, which no registry
 * serves. The engine's time-sync messages are sent to the server through the sender; the server's
 * acknowledgement gives the clock offset (server time minus local time, from its "serverTime" or
 * "timestamp" field); the streams published are remembered by channel with their first SSRCs.
 * The delay itself is measured in the native engine, which is not rebuilt.
 */
package owt.base.statistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.SdpStatsIndex;
import org.webrtc.mozi.SessionDescription;
import org.webrtc.mozi.SessionDescriptionParser;
import org.webrtc.mozi.WebRTCStatistics;

import owt.base.log.OwtLog;

public class EndToEndDelayStats implements WebRTCStatistics.McsTimeSyncObserver {
    private static final String TAG = "EndToEndDelayStats";

    /** Sends an end-to-end delay message of the given type to the server. */
    public interface EndToEndDelayMsgSender {
        void sendEndToEndDelayMsg(String type, JSONObject message);
    }

    private final EndToEndDelayMsgSender sender;
    private final Map<String, SdpStatsIndex> streams = new ConcurrentHashMap<>();
    private volatile long clockOffsetMs;
    private volatile boolean synced;

    public EndToEndDelayStats(EndToEndDelayMsgSender sender) {
        this.sender = sender;
    }

    @Override
    public void onTimeSyncMessage(String message) {
        try {
            sender.sendEndToEndDelayMsg("time_synchronization", new JSONObject(message));
        } catch (JSONException e) {
            OwtLog.e(TAG, "bad time sync message: " + e.getMessage());
        }
    }

    public void onAckTimeSynchronizationMessage(JSONObject ack) {
        if (ack == null) {
            return;
        }
        long serverTime = ack.optLong("serverTime", ack.optLong("timestamp", -1));
        if (serverTime > 0) {
            clockOffsetMs = serverTime - System.currentTimeMillis();
            synced = true;
        }
    }

    public void onStreamDetailToStats(String channelKey, SessionDescription sdp, boolean isPublisher) {
        if (channelKey == null || sdp == null) {
            return;
        }
        streams.put(channelKey, new SessionDescriptionParser().parseSessionDescription(sdp.type.canonicalForm(), sdp.description));
        OwtLog.i(TAG, "stream detail " + channelKey + (isPublisher ? " (publish)" : " (subscribe)"));
    }

    public boolean isSynced() {
        return synced;
    }

    public long getClockOffsetMs() {
        return clockOffsetMs;
    }
}

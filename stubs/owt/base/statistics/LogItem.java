/*
 * Stand-in for the conference media engine's (OWT) statistics log item, which no registry serves:
 * one room or channel report (event name, room, participant and, for a channel, its ids, remote
 * peer, stream options and mute state) with the statistics entries collected for it.
 * buildReport turns the entries up to a level into LogData records of an SdkStats batch, tagged
 * with the event name as logCatgory and the remote user id.
 */
package owt.base.statistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.StatsContent;

import owt.base.log.OwtLog;
import owt.base.utils.LogData;
import owt.base.utils.SdkStats;

public class LogItem {
    private static volatile String sHost = "";

    private final String eventName;
    private final String roomId;
    private final String participantId;
    private String channelId = "";
    private String sessionId = "";
    private String audioSessionId = "";
    private String remoteStreamId = "";
    private String remoteUserId = "";
    private String remoteParticipantId = "";
    private String remoteAddress = "";
    private String streamOptions = "";
    private String videoMuteState = "";
    private String videoMuteChanged = "";
    private long channelSetupTimeStamp = -1;
    private long muteDuration;
    private final List<StatsContent> contents;

    public LogItem(String eventName, String roomId, String participantId, List<StatsContent> contents) {
        this.eventName = eventName;
        this.roomId = roomId;
        this.participantId = participantId;
        this.contents = contents == null ? new ArrayList<StatsContent>() : contents;
    }

    public LogItem(String eventName, String roomId, String participantId, String channelId, String sessionId,
            String audioSessionId, String remoteStreamId, String remoteUserId, String remoteParticipantId,
            String remoteAddress, String streamOptions, String videoMuteState, String videoMuteChanged,
            long channelSetupTimeStamp, long muteDuration, List<StatsContent> contents) {
        this(eventName, roomId, participantId, contents);
        this.channelId = channelId;
        this.sessionId = sessionId;
        this.audioSessionId = audioSessionId;
        this.remoteStreamId = remoteStreamId;
        this.remoteUserId = remoteUserId;
        this.remoteParticipantId = remoteParticipantId;
        this.remoteAddress = remoteAddress;
        this.streamOptions = streamOptions;
        this.videoMuteState = videoMuteState;
        this.videoMuteChanged = videoMuteChanged;
        this.channelSetupTimeStamp = channelSetupTimeStamp;
        this.muteDuration = muteDuration;
    }

    /** The signalling host that every later item names. */
    public static void setHost(String host) {
        sHost = host == null ? "" : host;
    }

    public List<StatsContent> getContents() {
        return contents;
    }

    /** The stream the item is about: the remote stream for a subscription, else the channel. */
    public String getStreamIndex() {
        return remoteStreamId != null && !remoteStreamId.isEmpty() ? remoteStreamId : channelId;
    }

    /** "screen" for a screen-cast stream, else "camera". */
    public String getStreamType() {
        return streamOptions != null && streamOptions.contains("screen-cast") ? "screen" : "camera";
    }

    private JSONObject header() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", eventName);
        json.put("host", sHost);
        json.put("room_id", roomId);
        json.put("participant_id", participantId);
        json.put("mcs_channel_id", channelId);
        json.put("session_id", sessionId);
        json.put("audio_session_id", audioSessionId);
        json.put("remote_stream_id", remoteStreamId);
        json.put("remote_user_id", remoteUserId);
        json.put("remote_participant_id", remoteParticipantId);
        json.put("remote_address", remoteAddress);
        json.put("stream_options", streamOptions);
        json.put("video_mute", videoMuteState);
        json.put("video_mute_changed", videoMuteChanged);
        json.put("channel_setup_timestamp", channelSetupTimeStamp);
        json.put("mute_duration", muteDuration);
        return json;
    }

    public String toJsonString() {
        try {
            JSONObject json = header();
            JSONArray array = new JSONArray();
            for (StatsContent content : contents) {
                array.put(content.toJson());
            }
            json.put("contents", array);
            return json.toString();
        } catch (JSONException e) {
            OwtLog.logThrowable("LogItem", e);
            return "{}";
        }
    }

    /** Adds one LogData per entry whose level is at most the given level. */
    public void buildReport(SdkStats stats, long level) {
        stats.getBizCatgory().put("logCatgory", eventName);
        stats.getBizCatgory().put("remoteUserId", remoteUserId);
        for (StatsContent content : contents) {
            if (content.getLevel() > level) {
                continue;
            }
            try {
                JSONObject log = header();
                log.put("timestamp", content.getTimestamp());
                log.put("date", content.getDate());
                log.put("module", content.getModule());
                log.put("event_type", content.getEventType());
                log.put("attrs", content.getAttrs());
                stats.addLog(new LogData(roomId, participantId, log));
            } catch (JSONException e) {
                OwtLog.logThrowable("LogItem", e);
            }
        }
    }
}

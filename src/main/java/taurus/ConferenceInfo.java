/*
 * Holds the client's view of one conference room, built once from a join response: the room id,
 * its own identity, the participant and stream lists, two list versions and several feature flags.
 * The constructor parses the "room" node, and later changes arrive through the add and remove
 * methods and the version setters. When duplicate fixing is on, id maps drop
 * repeated entries and make lookup and removal by id possible. When audio selective is on, each
 * added stream that has codec info is also indexed by the keys of its RTX SSRC map.
 */
package taurus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.AudioTransportConfig;
import org.webrtc.mozi.McsConfigHelper;

import owt.base.log.OwtLog;

public final class ConferenceInfo {

    /* Logger TAG */
    private final static String TAG = "ConferenceInfo";

    private String roomId;
    private RemoteParticipantImpl selfParticipant;
    /**
     * The top-level "id" of the join response; getSelfId falls back to it when no participant
     * matched that id.
     */
    private String selfId;

    /**
     * parseRoom holds these monitors around each add, and the getters hold them while wrapping the
     * lists.
     */
    private final Object participantsLock = new Object();
    private final Object streamsLock = new Object();

    /*
     * Participants in the room.
     */
    final List<RemoteParticipantImpl> participants = Collections.synchronizedList(new ArrayList<>());

    /*
     * Streams in the room.
     */
    final List<JsonRemoteStream> streams = Collections.synchronizedList(new ArrayList<>());

    /**
     * Fixed at construction. When true, the id maps below drop repeated ids and removeParticipant,
     * removeStream, hasStream and hasParticipant can be used; when false those four methods throw
     * RuntimeException.
     */
    private boolean fixDuplicate;
    /**
     * Created on the first add, so it stays null until then; the lookup and remove methods check
     * for that.
     */
    private Map<String, RemoteParticipantImpl> participantsById;
    private Map<String, JsonRemoteStream> streamsById;
    /*
     * A version for the stream list in the room.
     */
    private long streamsVersion;

    /*
     * A version for the participant list in the room.
     */
    private long participantsVersion;

    /*
     * Whether or not the audio selective is enabled.
     */
    private boolean audioSelectiveEnabled;

    /*
     * Whether or not the simulcast is enabled.
     */
    private boolean simulcastEnabled;

    /*
     * Streams indexed by SSRC, filled only while audio selective is enabled.
     */
    private final Map<Long, JsonRemoteStream> streamsBySsrc;
    /**
     * Maps a stream id to that stream's whole RTX SSRC map. It is filled and cleared together with
     * streamsBySsrc.
     */
    private Map<String, Map<Long, Long>> ssrcsByStream;
    private McsConfigHelper mcsConfig;

    /**
     * Read from "collate_enable" and "collate_interval"; when the keys are absent they stay false
     * and 0.
     */
    private boolean collateEnabled;
    private long collateInterval;

    /**
     * mcsConfig must be assigned before parseRoom, because setupAudioSelective and setupSimulcast
     * read it, and both SSRC maps must exist before any stream is added. Throws JSONException when
     * "room", its "id", "participants" or "streams" is missing.
     */
    ConferenceInfo(JSONObject conferenceInfo, boolean fixDuplicate, McsConfigHelper mcsConfig) throws JSONException {
        this.fixDuplicate = fixDuplicate;
        streamsBySsrc = new HashMap<>();
        ssrcsByStream = new HashMap<>();
        this.mcsConfig = mcsConfig;
        parseRoom(conferenceInfo);
    }

    private void parseRoom(JSONObject conferenceInfo) throws JSONException {
        JSONObject roomNode = conferenceInfo.getJSONObject("room");
        roomId = roomNode.getString("id");
        selfId = conferenceInfo.optString("id");
        JSONArray participants = roomNode.getJSONArray("participants");
        for (int i = 0; i < participants.length(); ++i) {
            JSONObject participant = participants.getJSONObject(i);
            RemoteParticipantImpl oneParticipant = new RemoteParticipantImpl(participant);
            synchronized (participantsLock) {
                addParticipant(oneParticipant);
            }
            // getString throws JSONException when the top-level id is absent, even though selfId
            // was read with optString. The participant that matches becomes selfParticipant.
            if (oneParticipant.getId().equals(conferenceInfo.getString("id"))) {
                selfParticipant = oneParticipant;
            }
        }

        // The flags must be resolved before the stream loop, because addStream reads
        // audioSelectiveEnabled to decide whether to build the SSRC index.
        boolean audioSelectiveEnable = roomNode.optBoolean("audioSelectiveEnableV1", false);
        OwtLog.i(TAG, "audioSelectiveEnable " + audioSelectiveEnable);
        setupAudioSelective(audioSelectiveEnable);

        boolean simulcastEnable = roomNode.optBoolean("simulcastEnableV1", false);
        OwtLog.i(TAG, "simulcastEnable " + simulcastEnable);
        setupSimulcast(simulcastEnable);

        collateEnabled = roomNode.optBoolean("collate_enable", false);
        collateInterval = roomNode.optLong("collate_interval", 0);
        OwtLog.i(TAG, "enableCollate : " + collateEnabled + ", collateInterval :" + collateInterval);

        JSONArray streamsList = roomNode.getJSONArray("streams");
        for (int i = 0; i < streamsList.length(); ++i) {
            JSONObject stream = streamsList.getJSONObject(i);
            // A stream of type "mixed" becomes a MixedStream, and any other type becomes a plain
            // JsonRemoteStream. A missing "type" throws JSONException.
            JsonRemoteStream oneStream = stream.getString("type").equals("mixed")
                    ? new MixedStream(stream) : new JsonRemoteStream(stream);
            synchronized (streamsLock) {
                addStream(oneStream);
            }
        }
        // Both versions default to 0 when absent. Later values come in through the setters.
        participantsVersion = roomNode.optLong("participants_ver");
        streamsVersion = roomNode.optLong("streams_ver");
    }

    public String getRoomId() {
        return roomId;
    }

    public RemoteParticipantImpl getSelfParticipant() {
        return selfParticipant;
    }

    /**
     * Prefers the id of the matched participant and otherwise returns the top-level id read at
     * parse time.
     */
    public String getSelfId() {
        return selfParticipant != null ? selfParticipant.id : selfId;
    }

    /**
     * Returns a read-only wrapper over the live list, so callers see later adds and removes but
     * cannot change the list themselves.
     */
    public List<RemoteParticipantImpl> getParticipants() {
        synchronized (participantsLock) {
            return Collections.unmodifiableList(participants);
        }
    }

    public List<JsonRemoteStream> getStreams() {
        synchronized (streamsLock) {
            return Collections.unmodifiableList(streams);
        }
    }

    /**
     * Null is ignored. With duplicate fixing on, a participant whose id is already mapped is
     * dropped, so the first instance seen for an id is kept. With it off, every call appends.
     */
    public void addParticipant(RemoteParticipantImpl participant) {
        if (participant == null) {
            return;
        }
        if (fixDuplicate) {
            if (participantsById == null) {
                participantsById = new ConcurrentHashMap<>();
            }
            if (participantsById.containsKey(participant.id)) {
                return;
            }
            participantsById.put(participant.id, participant);
        }
        participants.add(participant);
    }

    /**
     * Removes the entry from both the map and the list. Returns the removed participant, or null
     * when id is null, nothing has been added yet, or the id is unknown.
     */
    public RemoteParticipantImpl removeParticipant(String id) {
        if (!fixDuplicate) {
            throw new RuntimeException("invalid call without mFixDuplicate");
        }
        if (id != null && participantsById != null) {
            RemoteParticipantImpl participant = participantsById.remove(id);
            if (participant != null) {
                participants.remove(participant);
            }
            return participant;
        }
        return null;
    }

    /**
     * Uses the same first-one-wins rule on stream id as addParticipant. A repeated stream returns
     * early, so it is not re-indexed either.
     */
    public void addStream(JsonRemoteStream stream) {
        if (fixDuplicate) {
            if (streamsById == null) {
                streamsById = new ConcurrentHashMap<>();
            }
            if (streamsById.containsKey(stream.id())) {
                return;
            }
            streamsById.put(stream.id(), stream);
        }
        streams.add(stream);

        // Only streams with codec info and a non-empty RTX map are indexed. Example: stream s1
        // with the map {1001=1002} gives streamsBySsrc {1001: s1} and ssrcsByStream {s1:
        // {1001=1002}}; only the map keys are used as SSRC keys.
        if (audioSelectiveEnabled && stream.isCodecPresent()) {
            Map<Long, Long> rtxSsrcs = stream.getRtxSsrcMap();
            if (rtxSsrcs != null && rtxSsrcs.size() > 0) {
                ssrcsByStream.put(stream.id(), rtxSsrcs);
                for (Long rtx : rtxSsrcs.keySet()) {
                    streamsBySsrc.put(rtx, stream);
                }
            }
        }
    }

    /**
     * The SSRC cleanup runs whenever id is non-null and the map exists, even if the stream was not
     * found. It removes every SSRC entry that points at this id, then drops the stream's RTX
     * map.
     */
    public JsonRemoteStream removeStream(String id) {
        if (!fixDuplicate) {
            throw new RuntimeException("invalid call without mFixDuplicate");
        }
        if (id != null && streamsById != null) {
            JsonRemoteStream stream = streamsById.remove(id);
            if (stream != null) {
                streams.remove(stream);
            }

            if (audioSelectiveEnabled) {
                CollectionUtils4.removeIf(streamsBySsrc.values(), ssrcStream -> id.equals(ssrcStream.id()));
                ssrcsByStream.remove(id);
            }

            return stream;
        }
        return null;
    }

    public boolean isFixDuplicate() {
        return fixDuplicate;
    }

    public boolean hasStream(String id) {
        if (!fixDuplicate) {
            throw new RuntimeException("invalid call without mFixDuplicate");
        }
        if (id != null && streamsById != null && streamsById.containsKey(id)) {
            return true;
        }
        return false;
    }

    public boolean hasParticipant(String id) {
        if (!fixDuplicate) {
            throw new RuntimeException("invalid call without mFixDuplicate");
        }
        if (id != null && participantsById != null && participantsById.containsKey(id)) {
            return true;
        }
        return false;
    }

    public long getStreamsVersion() {
        return streamsVersion;
    }

    public void setStreamsVersion(long version) {
        streamsVersion = version;
    }

    public long getParticipantsVersion() {
        return participantsVersion;
    }

    public void setParticipantsVersion(long version) {
        participantsVersion = version;
    }

    /**
     * Audio selective turns on only when the room asks for it and the audio transport config
     * supports both audio SFU and send-side BWE. If either is missing it stays off.
     */
    private void setupAudioSelective(boolean audioSelectiveEnable) {
        if (audioSelectiveEnable) {
            AudioTransportConfig audioConfig = mcsConfig.getAudioTransportConfig();
            audioSelectiveEnabled = audioConfig.isSupportAudioSFU()
                    && audioConfig.isSupportSendSideBwe();
        } else {
            audioSelectiveEnabled = false;
        }
        OwtLog.i(TAG, "support audioSelective : " + audioSelectiveEnabled);
    }

    boolean isAudioSelectiveEnabled() {
        return audioSelectiveEnabled;
    }

    /**
     * Simulcast turns on when the room asks for it and the lowest valid simulcast version is 4 or
     * less: a value of 3 gives true, a value of 5 gives false.
     */
    private void setupSimulcast(boolean simulcastEnable) {
        if (simulcastEnable) {
            long simulcastVersion = mcsConfig.getSimulcastConfig().getLowestValidVersion();
            simulcastEnabled = 4L >= simulcastVersion;
        } else {
            simulcastEnabled = false;
        }
        OwtLog.i(TAG, "support simulcast : " + simulcastEnabled);
    }

    boolean isSimulcastEnabled() {
        return simulcastEnabled;
    }

    /**
     * Returns null without a lookup when the index is empty or ssrc is 0. Otherwise it returns the
     * stream registered under that RTX SSRC key, or null.
     */
    JsonRemoteStream getStreamBySsrc(long ssrc) {
        return streamsBySsrc == null || streamsBySsrc.size() == 0 || ssrc == 0 ? null : streamsBySsrc.get(ssrc);
    }

    /**
     * Returns the field itself, so changes made through it change this room's index.
     */
    Map<String, Map<Long, Long>> getSsrcGroups() {
        return ssrcsByStream;
    }

    boolean isCollateEnabled() {
        return collateEnabled;
    }

    long getCollateInterval() {
        return collateInterval;
    }
}

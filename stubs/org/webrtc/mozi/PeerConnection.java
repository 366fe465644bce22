/*
 * Stand-in for the media engine's (WebRTC fork) peer connection, which no registry serves. The
 * engine is native and not rebuilt here: PeerConnectionFactory makes no PeerConnection, so the
 * channels report a failure. The nested value types (configuration, states, track and SSRC
 * descriptions, observer) are plain working classes. An instance only keeps what it is handed.
 */
package org.webrtc.mozi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    /** The ICE servers and options a connection is made with. */
    public static class RTCConfiguration {
        public final List<String> iceServers;
        public boolean disableIpv6;

        public RTCConfiguration(List<String> iceServers) {
            this.iceServers = iceServers == null ? new ArrayList<String>() : iceServers;
        }
    }

    /** A group of SSRCs with its semantics ("SIM", "FID", "FEC-FR"). */
    public static class SsrcGroup {
        public final String semantics;
        public final List<Long> ssrcs;

        public SsrcGroup(String semantics, List<Long> ssrcs) {
            this.semantics = semantics;
            this.ssrcs = ssrcs;
        }
    }

    /** The SSRCs, ids and names of one media track in the session description. */
    public static class StreamParams {
        private String id = "";
        private String groupId = "";
        private String cname = "";
        private List<String> streamIds = new ArrayList<>();
        private final List<Long> ssrcs = new ArrayList<>();
        private final List<SsrcGroup> ssrcGroups = new ArrayList<>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public List<String> getStreamIds() {
            return streamIds;
        }

        public void setStreamIds(List<String> streamIds) {
            this.streamIds = new ArrayList<>(streamIds);
        }

        public List<Long> getSsrcs() {
            return ssrcs;
        }

        public List<SsrcGroup> getSsrcGroups() {
            return ssrcGroups;
        }

        public void addSsrc(long ssrc) {
            ssrcs.add(ssrc);
        }

        /** Adds both SSRCs and an "FID" group pairing the media SSRC with its retransmission SSRC. */
        public void addFidSsrc(long ssrc, long rtxSsrc) {
            addSecondarySsrc("FID", ssrc, rtxSsrc);
        }

        /** Adds both SSRCs and an "FEC-FR" group pairing the media SSRC with its FEC SSRC. */
        public void addFecSsrc(long ssrc, long fecSsrc) {
            addSecondarySsrc("FEC-FR", ssrc, fecSsrc);
        }

        private void addSecondarySsrc(String semantics, long ssrc, long secondary) {
            if (!ssrcs.contains(ssrc)) {
                ssrcs.add(ssrc);
            }
            ssrcs.add(secondary);
            List<Long> pair = new ArrayList<>();
            pair.add(ssrc);
            pair.add(secondary);
            ssrcGroups.add(new SsrcGroup(semantics, pair));
        }
    }

    /** A track to add to or remove from the connection: kind (0 audio, 1 video), direction, stream. */
    public static class RTCTrackInfo {
        private int mediaType;
        private int direction;
        private String streamId;
        private MediaStreamTrack track;
        private boolean selectiveTrack;
        private final StreamParams streamParams = new StreamParams();

        public int getMediaType() {
            return mediaType;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public MediaStreamTrack getTrack() {
            return track;
        }

        public void setTrack(MediaStreamTrack track) {
            this.track = track;
        }

        public boolean isSelectiveTrack() {
            return selectiveTrack;
        }

        public void setSelectiveTrack(boolean selectiveTrack) {
            this.selectiveTrack = selectiveTrack;
        }

        public StreamParams getStreamParams() {
            return streamParams;
        }
    }

    /** What a connection reports while it negotiates and connects. */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onRenegotiationNeeded();

        void onTrack(RtpTransceiver transceiver);

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        void onIceConnectionDtlsHandShakeSuccess();

        void onIceConnectionDtlsHandShakeError();
    }

    private final Observer observer;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<RTCTrackInfo> tracks = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final Map<String, Map<Long, Long>> ssrcGroups = new HashMap<>();

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public List<RtpSender> getSenders() {
        return new ArrayList<>(senders);
    }

    /** The native engine is absent, so no description is applied; the observer hears so. */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        sdpObserver.onSetFailure("media engine is not available");
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        sdpObserver.onSetFailure("media engine is not available");
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateFailure("media engine is not available");
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateFailure("media engine is not available");
    }

    public void addTracks(List<RTCTrackInfo> trackInfos) {
        tracks.addAll(trackInfos);
    }

    public void removeTracks(List<RTCTrackInfo> trackInfos) {
        tracks.removeAll(trackInfos);
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return remoteCandidates.add(candidate);
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        boolean removed = false;
        for (IceCandidate candidate : candidates) {
            removed |= remoteCandidates.remove(candidate);
        }
        return removed;
    }

    public void addSSRCGroups(Map<String, Map<Long, Long>> groups) {
        ssrcGroups.putAll(groups);
    }

    public void removeSSRCGroups(Map<String, Map<Long, Long>> groups) {
        for (String key : groups.keySet()) {
            ssrcGroups.remove(key);
        }
    }

    public void dispose() {
        tracks.clear();
        senders.clear();
        remoteCandidates.clear();
        signalingState = SignalingState.CLOSED;
    }
}

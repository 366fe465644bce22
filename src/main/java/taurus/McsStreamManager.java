/*
 * Keeps a client's streams in maps keyed by id: local capture streams, remote streams, and remote
 * participants (stream groups). A remote stream is linked to the group whose id equals the
 * stream's origin, whether the stream or the group arrives first. Lookups return null for empty
 * ids, list getters return copies, and createCapture registers each new local stream and passes it
 * to the stream observer.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import owt.base.MediaConstraints;
import owt.base.VideoCapturer;

public class McsStreamManager implements AudioCaptureFactory {
    private ExtendedClient sdkClient;
    /**
     * Filled by createCapture and never emptied in this class; getStream searches it before the
     * remote streams.
     */
    private Map<String, LocalStreamHolder> captureSources = new ConcurrentHashMap<>();
    private Map<String, SubscribedStream2> remoteStreams = new ConcurrentHashMap<>();

    private ConcurrentHashMap<String, RemoteParticipant> streamGroups = new ConcurrentHashMap<>();
    private ConferenceStreamProvider streamObserver;

    public McsStreamManager(ExtendedClient client) {
        this.sdkClient = client;
    }

    public void setStreamObserver(ConferenceStreamProvider observer) {
        this.streamObserver = observer;
    }

    public boolean hasStreamGroup(String id) {
        return streamGroups.containsKey(id);
    }

    public void addStreamGroup(RemoteParticipant group) {
        // Links remote streams that arrived before their group. For example, a stream with origin
        // "u1" that is already stored is added to group "u1" when that group is registered.
        for (SubscribedStream2 stream : remoteStreams.values()) {
            if (StringUtils3.equalsSafe(stream.getOrigin(), group.getId())) {
                group.startPublish(stream);
            }
        }
        // A second group with the same id replaces the first in the map, but streams already
        // linked to the old group are not moved to the new one.
        this.streamGroups.put(group.getId(), group);
    }

    public void removeStreamGroup(RemoteParticipant group) {
        // Only removes the map entry; the group's streams are not unlinked and stay in
        // remoteStreams.
        this.streamGroups.remove(group.getId());
    }

    public boolean hasRemoteStream(String id) {
        return this.remoteStreams.containsKey(id);
    }

    public void addRemoteStream(SubscribedStream2 stream) {
        if (stream == null) {
            return;
        }

        // Links the stream to its group if the group is already known; otherwise addStreamGroup
        // links it later.
        RemoteParticipant group = getStreamGroup(stream.getOrigin());
        if (group != null) {
            group.startPublish(stream);
        }

        this.remoteStreams.put(stream.getId(), stream);
    }

    public void removeRemoteStream(SubscribedStream2 stream) {
        if (stream == null) {
            return;
        }

        // Unlinks the stream from its origin group before forgetting it.
        RemoteParticipant group = getStreamGroup(stream.getOrigin());
        if (group != null) {
            group.stopPublish(stream);
        }

        this.remoteStreams.remove(stream.getId());
    }

    public void removeRemoteStreamById(String streamId) {
        // An unknown or empty id gives null, and removeRemoteStream ignores null.
        SubscribedStream2 stream = getRemoteStream(streamId);
        removeRemoteStream(stream);
    }

    public List<RemoteParticipant> getStreamGroups() {
        // Returns a copy, so callers can change the list without touching the map.
        return new ArrayList<>(this.streamGroups.values());
    }

    public void forEachStreamGroup(Filter4<RemoteParticipant> visitor) {
        CollectionUtils4.forEachUntil(visitor, this.streamGroups.values());
    }

    public void forEachRemoteStream(Filter4<SubscribedStream2> visitor) {
        CollectionUtils4.forEachUntil(visitor, this.remoteStreams.values());
    }

    public RemoteParticipant getStreamGroup(String id) {
        // Empty or null ids return null before the lookup, because ConcurrentHashMap.get throws on
        // a null key.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return this.streamGroups.get(id);
    }

    public SubscribedStream2 findRemoteStream(Filter3<SubscribedStream2> filter) {
        // Returns the first match in the map's iteration order, which ConcurrentHashMap does not
        // define, so with several matches any one may be returned.
        for (SubscribedStream2 stream : this.remoteStreams.values()) {
            if (filter.filter(stream)) {
                return stream;
            }
        }

        return null;
    }

    public List<SubscribedStream2> filterRemoteStreams(Filter3<SubscribedStream2> filter) {
        if (filter == null) {
            // A null filter returns a copy of all remote streams.
            return new ArrayList<>(this.remoteStreams.values());
        }

        List<SubscribedStream2> result = new ArrayList<>();
        for (SubscribedStream2 stream : this.remoteStreams.values()) {
            if (filter.filter(stream)) {
                result.add(stream);
            }
        }
        return result;
    }

    public SubscribedStream2 getRemoteStream(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return this.remoteStreams.get(id);
    }

    public SubscribedStream2 getCommonStream() {
        return findRemoteStream(new Filter3<SubscribedStream2>() {
            @Override
            public boolean filter(SubscribedStream2 stream) {
                return isCommon(stream);
            }
            public boolean isCommon(SubscribedStream2 stream) {
                if (stream == null) {
                    return false;
                } else {
                    RemoteStreamApi baseStream = stream.getBaseStream();
                    // A stream is "common" only if its base stream is a ViewportStream whose id is
                    // exactly "common".
                    if (baseStream instanceof  ViewportStream) {
                        return StreamConstants.COMMON_TYPE.equals(((ViewportStream)baseStream).getId());
                    } else { return false; }
                }
            }
        });
    }

    public List<SubscribedStream2> getStreamGroupStreams(String id) {
        RemoteParticipant group = getStreamGroup(id);
        // Returns null, not an empty list, when no group has that id.
        return group == null ? null : group.getStreams();
    }

    public List<SubscribedStream2> getRemoteStreams() {
        return new ArrayList<>(this.remoteStreams.values());
    }

    @Override
    public LocalStreamHolder createCapture(VideoCapturer videoCapturer, MediaConstraints.AudioTrackConstraints audioTrackConstraints) {
        // The new SDK local stream is stored under its own id before the observer is told about
        // it.
        LocalStreamHolder stream = new LocalStreamHolder(sdkClient.createLocalStream(videoCapturer, audioTrackConstraints));
        captureSources.put(stream.getId(), stream);
        if (this.streamObserver != null) {
            streamObserver.attachStream(stream);
        }

        return stream;
    }

    public McsStream getStream(String streamId) {
        // Returns null for blank ids.
        if (StringUtils3.isBlank(streamId)) {
            return null;
        }

        // Local streams are checked first, so a remote stream with the same id is hidden from this
        // lookup.
        McsStream stream = this.captureSources.get(streamId);
        if (stream != null) {
            return stream;
        }

        return this.remoteStreams.get(streamId);
    }
}

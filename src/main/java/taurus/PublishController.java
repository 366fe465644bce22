/*
 * Handle of one publication of a ConferenceClient, made when the server reports the publish
 * channel ready. It is the LocalTrack the caller gets back: it mutes, unmutes or stops one track
 * kind through "stream-control" messages, caps the video bitrate, ends the publication through
 * the client, and tells TrackObserver instances of mute, unmute and end. The client calls
 * updateTrackStatus on server track notices and release when the channel is torn down. In one-PC
 * mode the client also gives it the audio and video session ids (getSourceId / getStreamId).
 */
package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.ActionCallback;
import owt.base.MediaConstraints;
import owt.base.OwtError;
import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.events.OnChannelControlEvent;

public class PublishController implements LocalTrack {
    private final String id;
    private final ConferenceClient client;
    private final EventTrackerFactory<ChannelEventTracker> tracker;
    private final List<TrackObserver> observers = new CopyOnWriteArrayList<>();
    private volatile boolean ended;
    private String subscriptionId = "";
    private String sessionId = "";

    PublishController(String id, ConferenceClient client, EventTrackerFactory<ChannelEventTracker> tracker) {
        this.id = id;
        this.client = client;
        this.tracker = tracker == null ? EventTrackerFactory.<ChannelEventTracker>empty() : tracker;
    }

    @Override
    public String id() {
        return id;
    }

    /**
     * Caps the publication's video bitrate (kbps); false when the value or the channel is not
     * usable.
     */
    @Override
    public boolean hasCapability(Integer maxBitrateKbps) {
        return !ended && client.setVideoMaxBitrate(id, maxBitrateKbps);
    }

    @Override
    public void addObserver(TrackObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(TrackObserver observer) {
        observers.remove(observer);
    }

    /**
     * Stops sending the given track kind ("audio" or "video") of this publication.
     */
    @Override
    public void setAttributes(String kind, ActionCallback<Void> callback) {
        control("stop", kind, callback);
    }

    @Override
    public void mute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        control("pause", ChannelHost.kindName(trackKind), callback);
    }

    @Override
    public void unmute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        control("play", ChannelHost.kindName(trackKind), callback);
    }

    /** The first audio session id of a one-PC publication; "" otherwise. */
    @Override
    public String getSourceId() {
        return subscriptionId;
    }

    /** The first video session id of a one-PC publication; "" otherwise. */
    @Override
    public String getStreamId() {
        return sessionId;
    }

    void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId == null ? "" : subscriptionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId == null ? "" : sessionId;
    }

    /**
     * Ends the publication: the client tears the channel down and then calls release (at once
     * when the channel is already gone).
     */
    @Override
    public void stop() {
        if (ended) {
            return;
        }
        if (client.getChannel(id) == null) {
            release();
        } else {
            client.unpublish(id, this);
        }
    }

    void release() {
        if (ended) {
            return;
        }
        ended = true;
        for (TrackObserver observer : observers) {
            observer.onEnded();
        }
        observers.clear();
    }

    void updateTrackStatus(MediaConstraints.TrackKind trackKind, boolean active) {
        for (TrackObserver observer : observers) {
            if (active) {
                observer.onUnmuted(trackKind);
            } else {
                observer.onMuted(trackKind);
            }
        }
    }

    private void control(final String operation, final String kind, final ActionCallback<Void> callback) {
        if (ended) {
            if (callback != null) {
                callback.onFailure(new OwtError("Publication has ended."));
            }
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("id", id);
            message.put("operation", operation);
            message.put("data", kind);
            client.sendSignaling("stream-control", message, args -> {
                boolean ok = args != null && args.length > 0 && "ok".equals(String.valueOf(args[0]));
                if (ok) {
                    tracker.ifPresent(t -> t.track(new OnChannelControlEvent(kind, operation)));
                    if ("pause".equals(operation) && !"audio".equals(kind)) {
                        client.muteVideoStream(id);
                    } else if ("play".equals(operation) && !"audio".equals(kind)) {
                        client.unmuteVideoStream(id);
                    }
                }
                ChannelHost.handleActionCallback(null, callback, args);
            });
        } catch (JSONException e) {
            if (callback != null) {
                callback.onFailure(new OwtError(e.getMessage()));
            }
        }
    }
}

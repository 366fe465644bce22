/*
 * Handle of one subscription of a ConferenceClient, made when the server reports the subscribe
 * channel ready. It is the VideoSender the caller gets back: it pauses or plays one track kind and
 * updates the wanted encoding through "subscription-control" messages, ends the subscription
 * through the client, and tells SenderObserver instances of mute, unmute and end. In one-PC mode
 * the client also gives it the audio or video session id (getSourceId / getKind). The client calls
 * updateTrackStatus on server track notices and unsubscribe when the channel is torn down. The
 * static handle* methods are the acknowledgement steps that the small ArgsCallback and Consumer
 * classes beside it (TrackKindArgsCallback, ActionCallbackHandler, ...) forward to.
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

public class ChannelHost implements VideoSender {
    private final String id;
    private final ConferenceClient client;
    private final EventTrackerFactory<ChannelEventTracker> tracker;
    private final List<SenderObserver> observers = new CopyOnWriteArrayList<>();
    private volatile boolean ended;
    private String subscriptionId = "";
    private String sessionId = "";

    ChannelHost(String id, ConferenceClient client, EventTrackerFactory<ChannelEventTracker> tracker) {
        this.id = id;
        this.client = client;
        this.tracker = tracker == null ? EventTrackerFactory.<ChannelEventTracker>empty() : tracker;
    }

    @Override
    public String getId() {
        return id;
    }

    /** The audio session id of a one-PC subscription; "" otherwise. */
    @Override
    public String getSourceId() {
        return subscriptionId;
    }

    /** The video session id of a one-PC subscription; "" otherwise. */
    @Override
    public String getKind() {
        return sessionId;
    }

    void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId == null ? "" : subscriptionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId == null ? "" : sessionId;
    }

    /** True once the subscription has ended: SubscribeSession reuses only a channel for which this is false. */
    @Override
    public boolean isRunning() {
        return ended;
    }

    @Override
    public void applyParameters(EncodingParameters params, ActionCallback<Void> callback) {
        try {
            send("update", params == null ? new JSONObject() : params.toJson(),
                    ActionCallbackHandler.create(this, callback), callback);
        } catch (JSONException e) {
            fail(callback, e.getMessage());
        }
    }

    @Override
    public void setTrackEnabled(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        send("play", kindName(trackKind), TrackKindCallbackArgs.create(this, trackKind, callback), callback);
    }

    @Override
    public void setTrackDisabled(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        send("pause", kindName(trackKind), TrackKindArgsCallback.create(this, trackKind, callback), callback);
    }

    @Override
    public void addObserver(SenderObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(SenderObserver observer) {
        observers.remove(observer);
    }

    /** Ends the subscription (same as stop). */
    @Override
    public void release() {
        stop();
    }

    /** The client tears the channel down and then calls unsubscribe (at once when it is gone). */
    void stop() {
        if (ended) {
            return;
        }
        if (client.getChannel(id) == null) {
            unsubscribe();
        } else {
            client.unsubscribe(id, this);
        }
    }

    void unsubscribe() {
        if (ended) {
            return;
        }
        ended = true;
        for (SenderObserver observer : observers) {
            observer.onEnded();
        }
        observers.clear();
    }

    void updateTrackStatus(MediaConstraints.TrackKind trackKind, boolean active) {
        for (SenderObserver observer : observers) {
            if (active) {
                observer.onUnmuted(trackKind);
            } else {
                observer.onMuted(trackKind);
            }
        }
    }

    private void send(String operation, Object data, ArgsCallback ack, ActionCallback<Void> callback) {
        if (ended) {
            fail(callback, "Subscription has ended.");
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("id", id);
            message.put("operation", operation);
            message.put("data", data);
            client.sendSignaling("subscription-control", message, ack);
        } catch (JSONException e) {
            fail(callback, e.getMessage());
        }
    }

    private static void fail(ActionCallback<?> callback, String message) {
        if (callback != null) {
            callback.onFailure(new OwtError(message));
        }
    }

    static String kindName(MediaConstraints.TrackKind trackKind) {
        if (trackKind == MediaConstraints.TrackKind.AUDIO) {
            return "audio";
        }
        return trackKind == MediaConstraints.TrackKind.VIDEO ? "video" : "av";
    }

    private static boolean isOk(Object[] args) {
        return args != null && args.length > 0 && "ok".equals(String.valueOf(args[0]));
    }

    /** Ack of a plain control message: "ok" succeeds, anything else fails with the second argument. */
    @SuppressWarnings("unchecked")
    static void handleActionCallback(ChannelHost owner, ActionCallback callback, Object[] args) {
        if (callback == null) {
            return;
        }
        if (isOk(args)) {
            callback.onSuccess(null);
        } else {
            callback.onFailure(new OwtError(args != null && args.length > 1 ? String.valueOf(args[1]) : "no ack"));
        }
    }

    /** As handleActionCallback, then hands the same ack on to the listener. */
    static void handleActionResult(ChannelHost owner, ActionCallback callback, ArgsCallback listener, Object[] args) {
        handleActionCallback(owner, callback, args);
        if (listener != null) {
            listener.call(args);
        }
    }

    /** Ack of a pause: a paused kind is tracked before the caller hears of it. */
    static void handleTrackResult(ChannelHost owner, MediaConstraints.TrackKind kind, ActionCallback callback, Object[] args) {
        if (isOk(args)) {
            owner.tracker.ifPresent(TrackEventConsumer.create(kind)::accept);
        }
        handleActionCallback(owner, callback, args);
    }

    /** Ack of a play: a resumed kind is tracked before the caller hears of it. */
    static void handleTrackReply(ChannelHost owner, MediaConstraints.TrackKind kind, ActionCallback callback, Object[] args) {
        if (isOk(args)) {
            owner.tracker.ifPresent(ChannelStatsConsumer.create(kind)::accept);
        }
        handleActionCallback(owner, callback, args);
    }

    static void handleTrackEvent(MediaConstraints.TrackKind kind, ChannelEventTracker tracker) {
        tracker.track(new OnChannelControlEvent(kindName(kind), "pause"));
    }

    static void recordTrackEvent(MediaConstraints.TrackKind kind, ChannelEventTracker tracker) {
        tracker.track(new OnChannelControlEvent(kindName(kind), "play"));
    }
}

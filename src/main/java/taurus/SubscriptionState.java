/*
 * Tracks the state of one JsonRemoteStream subscription: its current source ChannelHost, params
 * and timestamp, plus three deduplicated lists of listeners, observers and candidates. Mutators
 * change the fields first and then notify every Listener, passing the owning connection rather
 * than this state object. Observers and candidates are only counted and stored here; candidates
 * are also scanned to pick the largest params. All lists are plain LinkedLists with no
 * synchronisation in the shown code.
 */
package taurus;

import java.util.LinkedList;
import java.util.List;

import owt.conference.api.SubscriptionParams;

public class SubscriptionState {
    /**
     * Every callback is an empty, package-private method, so a subclass in this package overrides
     * only the events it cares about.
     */
    public static class Listener {
        void onTimestampChanged(JsonRemoteStream subscription) {
        }

        void onSourceChanged(JsonRemoteStream subscription) {
        }

        void onSubscribed(JsonRemoteStream subscription) {
        }

        void onReset(JsonRemoteStream subscription) {
        }

        void onUnsubscribed(JsonRemoteStream subscription) {
        }

        void onParamsChanged(JsonRemoteStream subscription) {
        }

        void onRemoved(JsonRemoteStream subscription) {
        }
    }

    long timestamp;
    ChannelHost source;
    SubscriptionParams params;
    /** The params of an in-place update still in flight (beginUpdate), else null. */
    SubscriptionParams updatingParams;

    /**
     * All three lists reject null and duplicates on add, judged by equals through contains.
     */
    List<Listener> listeners = new LinkedList<>();
    List<Object> observers = new LinkedList<>();
    List<SubscriptionCandidate> candidates = new LinkedList<>();
    JsonRemoteStream connection;

    SubscriptionState(JsonRemoteStream connection) {
      this.connection = connection;
    }

    public ChannelHost getSource() {
        return source;
    }

    public SubscriptionParams getParams() {
        return params;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void updateTimestamp(SubscriptionParams params, long timestamp) {
        this.timestamp = timestamp;
        for (Listener listener : this.listeners) {
            listener.onTimestampChanged(this.connection);
        }
    }

    public void addObserver(Object observer) {
        if (observer != null) {
            if (!this.observers.contains(observer)) {
                this.observers.add(observer);
            }
        }
    }

    public void addCandidate(SubscriptionCandidate candidate) {
        if (candidate != null) {
            if (!this.candidates.contains(candidate)) {
                this.candidates.add(candidate);
            }
        }
    }

    public void removeObserver(Object observer) {
        this.observers.remove(observer);
    }

    public void removeCandidate(SubscriptionCandidate candidate) {
        this.candidates.remove(candidate);
    }

    public boolean hasObservers(){
        return !this.observers.isEmpty();
    }

    public boolean hasCandidates() {
        return !this.candidates.isEmpty();
    }

    /**
     * Picks the candidate with the largest product of params.c and params.d, keeping the first on
     * ties because the comparison is strict. For products 12 (4 by 3) and 10 (2 by 5) it returns
     * the first. Starting maxPixel at 0 means it returns null both for an empty list and when no
     * product is above zero.
     */
    public SubscriptionParams getLargestCandidateParams(){
        if (this.candidates.isEmpty()) {
            return null;
        }

        SubscriptionParams largestCandidate = null;
        int maxPixel = 0;
        for (SubscriptionCandidate candidate : this.candidates) {
            int pixel = candidate.params.c * candidate.params.d;
            if (pixel > maxPixel) {
                maxPixel = pixel;
                largestCandidate = candidate.params;
            }
        }
        return largestCandidate;
    }

    public void updateSource(SubscriptionParams changedParams, ChannelHost changedSource) {
        // Source change is judged by reference, not equals; params are always replaced, yet
        // listeners hear onSourceChanged only when the ChannelHost object differs.
        boolean notify = (this.source != changedSource);
        {
            this.params = changedParams;
            this.source = changedSource;
        }
        if (notify) {
            for (Listener listener : this.listeners) {
                listener.onSourceChanged(this.connection);
            }
        }
    }

    /**
     * The params argument is not stored; this only tells every listener about the connection.
     */
    public void notifySubscribed(SubscriptionParams changedParams) {
        for (Listener listener : this.listeners) {
            listener.onSubscribed(this.connection);
        }
    }

    public void notifyUnsubscribed(SubscriptionParams changedParams) {
        for (Listener listener : this.listeners) {
            listener.onUnsubscribed(this.connection);
        }
    }

    public void updateParams(SubscriptionParams changedParams) {
        this.params = changedParams;
        this.updatingParams = null;
        for (Listener listener : this.listeners) {
            listener.onParamsChanged(this.connection);
        }
    }

    /**
     * Brackets an in-place update of a live subscription: the params being applied are held here
     * until updateParams stores them on success, or revertUpdate drops them on failure.
     */
    public void beginUpdate(SubscriptionParams changedParams) {
        this.updatingParams = changedParams;
    }

    public void revertUpdate(SubscriptionParams changedParams) {
        if (this.updatingParams == changedParams) {
            this.updatingParams = null;
        }
    }

    public void notifyRemoved(SubscriptionParams changedParams) {
        for (Listener listener : this.listeners) {
            listener.onRemoved(this.connection);
        }
    }

    /**
     * Clears source and params but keeps timestamp and all three lists, then tells listeners
     * through onReset.
     */
    public void reset() {
        this.source = null;
        this.params = null;
        for (Listener listener : this.listeners) {
            listener.onReset(this.connection);
        }
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public void removeListener(Listener listener) {
        // A null listener is ignored; removing one never added changes nothing.
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }
}

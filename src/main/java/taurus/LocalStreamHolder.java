/*
 * Wraps an ILocalStream and tracks the LocalTrack it is attached to, telling registered
 * StateListeners about each change. Setting a non-null state reports onAttached, and setting null
 * reports onDetached.
 */
package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import owt.base.api.ILocalStream;

public class LocalStreamHolder extends McsStream {

    private LocalTrack state;
    private ILocalStream stream2;
    /**
     * Copy-on-write list, so a listener may add or remove itself while setState is looping over
     * the listeners.
     */
    private List<StateListener> listeners;

    public LocalStreamHolder(ILocalStream stream) {
        super(stream);
        this.stream2 = stream;
        listeners = new CopyOnWriteArrayList<>();
    }

    public ILocalStream getStream2() {
        return stream2;
    }

    public void setState(LocalTrack state) {
        // A reference comparison, so assigning the same object again notifies nothing, but
        // switching between two different non-null tracks fires onAttached again.
        if (this.state == state) {
            return;
        }

        this.state = state;

        for (StateListener listener : listeners) {
            if (this.state != null) {
                listener.onAttached(this);
            } else {
                listener.onDetached(this);
            }
        }
    }

    public LocalTrack getState() {
        return state;
    }

    public void addStateListener(StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void onReleased() {

    }

    public interface StateListener {

        void onAttached(LocalStreamHolder stream);

        void onDetached(LocalStreamHolder stream);

    }

}

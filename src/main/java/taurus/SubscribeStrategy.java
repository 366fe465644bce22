/*
 * Base for subscription strategies: holds the forward mode and a one-way destroyed flag that
 * subclasses check; onStreamSet is a hook that does nothing by default.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.subscribe.ForwardMode;

public abstract class SubscribeStrategy {

    private boolean destroyed;
    private ForwardMode forwardMode;

    SubscribeStrategy(ForwardMode forwardMode) {
        this.forwardMode = forwardMode;
    }

    public abstract void subscribe(Callback3 callback);

    public abstract void unsubscribe();

    public abstract void enableAudio(boolean enabled);

    public abstract boolean isAudioEnabled();

    public abstract boolean hasRemoteStream();

    public void onStreamSet(SubscribedStream2 stream) {

    }

    public void markDestroyed() {
        // Never reset, so a destroyed strategy stays destroyed.
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public ForwardMode getForwardMode() {
        return forwardMode;
    }
}

/*
 * Sends player events to two kinds of observer: a list of MediaPlayerListener objects and one
 * optional PlaybackStateListener. Subclasses call the protected notify methods as the player moves
 * through its lifecycle. Most of these walk the list in registration order and then forward to the
 * state listener if one is set. notifyInfo and notifyClose reach only the list, and notifyReset
 * and notifyMuteChanged reach only the state listener. Subclasses define onAttach and onDetach.
 */
package taurus;

import java.util.ArrayList;

public abstract class MediaEventDispatcher {
    public abstract void onAttach();

    public abstract void onDetach();

    /**
     * Single slot: setting a new listener replaces the old one, and setting null turns state
     * callbacks off.
     */
    private PlaybackStateListener listener;
    /**
     * Never reassigned, so the null checks in the notify methods always pass. A listener must not
     * add or remove listeners from inside a callback, since the for-each loops would then throw
     * ConcurrentModificationException.
     */
    private ArrayList<MediaPlayerListener> listeners = new ArrayList<MediaPlayerListener>();

    public void setStateListener(PlaybackStateListener l) {
        this.listener = l;
    }

    public PlaybackStateListener getStateListener() {
        return listener;
    }

    public void addListener(MediaPlayerListener listener) {
        // Null and duplicate registrations are ignored, so each listener is notified at most once
        // per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MediaPlayerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Only the listener list hears a close; the state listener is not told.
     */
    public void notifyClose() {
        for (MediaPlayerListener listener : listeners) {
            listener.onClose();
        }
    }

    protected void notifyStart(final MediaPlayerControl control) {
        if (listeners != null && listeners.size() > 0) {
            for (MediaPlayerListener listener : listeners) {
                listener.onStart(control);
            }
        }

        // Copied to a local so the null check and the call see the same reference even if
        // setStateListener runs in between.
        PlaybackStateListener playbackStateListener = listener;
        if (playbackStateListener != null) {
            playbackStateListener.onPrepared();
        }
    }

    protected void notifyPause(final MediaPlayerControl control) {
        if (listeners != null && listeners.size() > 0) {
            for (MediaPlayerListener listener : listeners) {
                listener.onPause(control);
            }
        }

        PlaybackStateListener playbackStateListener = listener;
        if (playbackStateListener != null) {
            playbackStateListener.onStarted();
        }
    }

    /**
     * The long codes are cut to their low 32 bits for the listener. onInfo's return values are
     * ignored, and the state listener is not involved.
     */
    protected void notifyInfo(final MediaPlayerControl control, long what, long extra, long arg, Object argObject) {
        if (listeners != null && listeners.size() > 0) {
            for (MediaPlayerListener listener : listeners) {
                listener.onInfo(control, (int) what, (int) extra, arg, argObject);
            }
        }
    }

    protected void notifyComplete(final MediaPlayerControl control) {
        if (listeners != null && listeners.size() > 0) {
            for (MediaPlayerListener listener : listeners) {
                listener.onComplete(control);
            }
        }

        PlaybackStateListener playbackStateListener = listener;
        if (playbackStateListener != null) {
            playbackStateListener.onCompleted();
        }
    }

    protected void notifyError(final MediaPlayerControl control, int what, int extra) {
        // Logs every error before notifying, even when nobody is listening.
        Logger3.log(VideoKitConfig.MODULE_NAME, null, StringUtils2.concat(new String[]{"onMediaError, what=", String.valueOf(what), ", extra=" + extra}));
        if (listeners != null && listeners.size() > 0) {
            for (MediaPlayerListener listener : listeners) {
                // onError's boolean result is ignored, so every listener is called whatever
                // earlier ones return.
                listener.onError(control, what, extra);
            }
        }

        PlaybackStateListener playbackStateListener = listener;
        if (playbackStateListener != null) {
            playbackStateListener.onFailed();
        }
    }

    /**
     * Only the state listener hears a reset; list listeners get no event.
     */
    public void notifyReset() {
        PlaybackStateListener playbackStateListener = listener;
        if (playbackStateListener != null) {
            playbackStateListener.onReleased();
        }
    }

    public void notifyMuteChanged(boolean mute) {
        PlaybackStateListener playbackStateListener = listener;
        if (playbackStateListener != null) {
            playbackStateListener.onMuteChanged(mute);
        }
    }
}

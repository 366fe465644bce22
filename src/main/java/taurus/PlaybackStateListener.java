/*
 * Coarse playback-state callbacks; a MediaEventDispatcher holds at most one of these as its state
 * listener.
 */
package taurus;

public interface PlaybackStateListener {
    void onPrepared();

    void onMuteChanged(boolean muted);

    void onStarted();

    void onCompleted();

    void onFailed();

    void onReleased();
}

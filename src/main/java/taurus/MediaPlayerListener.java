/*
 * Callbacks for a player's open, start, pause, completion and close, plus error and info reports;
 * MediaEventDispatcher sends these to every registered listener.
 */
package taurus;

public interface MediaPlayerListener {

    void onOpen();

    void onStart(MediaPlayerControl mp);

    boolean onError(MediaPlayerControl mp, int what, int extra);

    boolean onInfo(MediaPlayerControl mp, int what, int extra, long arg, Object argObject);

    void onClose();

    void onPause(MediaPlayerControl mp);

    void onComplete(MediaPlayerControl mp);
}

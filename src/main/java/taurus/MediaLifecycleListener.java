/*
 * Detailed lifecycle callbacks for a media player, registered on a VideoPlayer through
 * registerMediaLifecycleListener. Most callbacks carry the MediaPlayerControl that raised them.
 * Progress arrives as three ints, and info keeps the long codes used by OnInfoListener.
 */
package taurus;

/**
 * Media lifecycle listener
 */
public interface MediaLifecycleListener {
    void onMediaPrepared(MediaPlayerControl mediaPlayer);
    void onMediaSeekTo(int pos);
    void onMediaPlay(MediaPlayerControl mediaPlayer);
    void onMediaPause(MediaPlayerControl mediaPlayer, boolean stillPlayAudio);
    void onMediaClose();
    void onMediaProgressChanged(int currentPosition, int bufferPosition, int mediaDuration);
    void onMediaComplete(MediaPlayerControl mediaPlayer);
    void onMediaError(MediaPlayerControl mediaPlayer, int what, int extra);

    void onMediaStart(MediaPlayerControl mediaPlayer);
    void onMediaSeekComplete(MediaPlayerControl mediaPlayer);

    void onMediaInfo(MediaPlayerControl mp, long what, long extra, long vdNetMetrics, Object obj);
}

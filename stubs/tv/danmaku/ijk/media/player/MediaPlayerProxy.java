/*
 * Stand-in for the player proxy of the ijk media player SDK, which no registry serves: it wraps the
 * back-end player that does the playing and hands its calls on to it. Here the back end is
 * Android's MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

public class MediaPlayerProxy {

    protected final MediaPlayer mBackEndMediaPlayer;

    public MediaPlayerProxy(MediaPlayer backEndMediaPlayer) {
        mBackEndMediaPlayer = backEndMediaPlayer;
    }

    /** Length of the loaded media in ms, as the back-end player tells it. */
    public long getDuration() {
        return mBackEndMediaPlayer.getDuration();
    }
}

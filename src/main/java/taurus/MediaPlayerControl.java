/*
 * Low-level control surface for a media player: data source, surface or display, preparation,
 * playback, seeking, volume and release. It also holds nested single-method callback interfaces
 * for preparation, completion, errors, info, buffering, seeking and size changes. The integer
 * constants fall into info codes, error codes, player states and seek events.
 */
package taurus;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.alibaba.android.dingtalk.videokit.base.sdk.IjkMediaException;

import java.io.IOException;

public interface MediaPlayerControl {
    /**
     * Interface fields are implicitly public, static and final, so these codes are shared
     * constants that need no instance.
     */
    static final int VIDEO_ROTATION_CHANGED = 802;
    static final int AUDIO_FOCUS_CHANGED = 820;
    static final int PLAYBACK_SUCCESS = 900;
    static final int PLAYBACK_WARNING = 901;
    static final int PLAYBACK_RESUMED = 902;
    static final int PLAYBACK_NOTICE = 903;

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(final MediaPlayerControl mp, final int percent);
    }

    public interface OnPlayStartListener {
        void onPlayStart(final MediaPlayerControl mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(final MediaPlayerControl mp);
    }

    /**
     * These INFO codes start at 10001, clear of the 700 to 720 INFO range further down, so the two
     * sets never share a value.
     */
    static final int INFO_VIDEO_ROTATION = 10001;
    static final int INFO_AUDIO_RENDERING = 10002;
    static final int INFO_VIDEO_RENDERING_START = 10003;
    static final int INFO_BUFFERING_START = 10004;
    static final int ERROR_UNKNOWN = 1;
    static final int ERROR_SERVER_DIED = 100;
    static final int ERROR_NOT_VALID_PROGRESSIVE = 200;
    /**
     * Error codes include both positive and negative values, so a sign test alone cannot tell an
     * error code from other codes.
     */
    static final int ERROR_IO = -1004;
    static final int ERROR_MALFORMED = -1007;
    static final int ERROR_UNSUPPORTED = -1010;
    static final int ERROR_TIMED_OUT = -110;
    static final int ERROR_CONNECTION_REFUSED = -111;
    static final int PLAYER_RESET = 300;
    static final int PLAYER_RELEASED = 301;
    /**
     * STATE_IDLE shares the value 1 with ERROR_UNKNOWN, so a bare int can only be read as one or
     * the other by knowing where it came from.
     */
    static final int STATE_IDLE = 1;
    static final int STATE_INITIALIZED = 2;
    static final int STATE_PREPARING = 3;
    static final int INFO_BAD_INTERLEAVING = 700;
    static final int INFO_NOT_SEEKABLE = 701;
    static final int INFO_METADATA_UPDATE = 702;
    static final int INFO_UNSUPPORTED_SUBTITLE = 703;
    static final int INFO_SUBTITLE_TIMED_OUT = 704;
    static final int INFO_VIDEO_SIZE_CHANGED = 705;
    static final int INFO_AUDIO_START = 706;
    static final int INFO_AUDIO_STOP = 707;
    static final int INFO_BUFFER_START = 708;
    static final int INFO_BUFFER_END = 709;
    static final int INFO_NETWORK_BANDWIDTH = 710;
    static final int INFO_BAD_FRAMES = 711;
    static final int INFO_VIDEO_TRACK_LAGGING = 712;
    static final int INFO_PREPARED_SEEK = 713;
    static final int INFO_SEEK_RENDERED = 714;
    static final int INFO_AUDIO_RENDERING_START = 715;
    static final int INFO_TIMED_TEXT_UPDATE = 716;
    static final int INFO_MEDIA_CODEC_CHANGE = 717;
    static final int INFO_SERVER_STATUS = 718;
    static final int INFO_FRAME_DROPPED = 719;
    static final int INFO_BITRATE_CHANGE = 720;
    static final int EVENT_SEEK_START = 800;
    static final int EVENT_SEEK_END = 801;

    interface OnErrorListener {
        boolean onError(final MediaPlayerControl mp, final int what, final int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(final MediaPlayerControl mp, final int width, final int height, final int sarNum, final int sarDen);
    }

    interface OnClickListener {
        void onClick(final int range, final int which, final int line, final int column, final int entrance, final String message);
    }

    public interface OnPreparedListener {
        void onPrepared(final MediaPlayerControl mp);
    }

    public interface OnCompletionListener {
        void onCompletion(final MediaPlayerControl mp);
    }

    interface OnInfoListener {
        /**
         * Unlike the other callbacks, info carries long codes and an untyped object.
         */
        boolean onMediaInfo(final MediaPlayerControl mp, final long What, final long extra, final long vdNetMetris, final Object obj);
    }

    public void setScreenOnWhilePlaying(final boolean screenOn);

    /**
     * Declares the checked IjkMediaException, so callers must catch it or propagate it.
     */
    public void prepareAsync() throws IllegalStateException, IjkMediaException;

    public void start() throws IllegalStateException;

    public void stop() throws IllegalStateException;

    public void pause() throws IllegalStateException;

    public void setSurface(final Surface surface);

    public void setPlayRate(final float playRate);

    /**
     * Takes a long here, while VideoPlayer.seekTo takes an int.
     */
    public void seekTo(final long msecs) throws IllegalStateException;

    public void instantSeekTo(final long msecs);

    public long getCurrentPosition();

    public long getDuration();

    public boolean isPlaying();

    public void setSurfaceSize(final int width, final int height);

    void reset();

    public int getVideoWidth();

    public int getVideoHeight();

    public int getVideoSarNum();

    public int getVideoSarDen();

    public void setVolume(final float leftVolume, final float rightVolume);

    /**
     * Of the listed exceptions only IOException is checked; the other three are unchecked and
     * listed for the reader.
     */
    public void setDataSource(final String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    public void setLooping(boolean isLooping);

    public void setDisplay(SurfaceHolder sh);

    void setMuted(boolean mute);

    void release();
}

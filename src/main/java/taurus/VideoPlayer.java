/*
 * Contract for an embeddable video player that owns its configuration, its render view and its
 * playback controls. Configuration arrives as a VideoViewConfig through initConfig and is also
 * exposed as string key-value pairs through putConfig and getConfig. Position, duration and
 * buffering queries sit beside controls for looping, muting, aspect ratio and a cover image.
 * Lifecycle observers, a surface listener and a log adapter are attached through the register and
 * set methods, and release and destroy end the player's use.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.videokit.base.sdk.MediaAspectRatio;

public interface VideoPlayer {
    void initConfig(VideoViewConfig config);

    void putConfig(String key, String value);

    String getConfig(String key);

    VideoViewConfig getConfig();

    void setup();

    void start();

    void onCompletion();

    void pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * VideoPlayer.seekTo takes an int, while MediaPlayerControl.seekTo takes a long.
     */
    void seekTo(int msec);

    boolean isInPlaybackState();

    int getBufferPercentage();

    void setLooping(boolean looping);

    boolean isLoop();

    void setVideoPath(String path);

    void setTimeout(long timeout);

    void setMuted(boolean muted);

    void release(boolean clearTargetState);

    void setUseArtp(boolean useArtp);

    void setCdnIP(String cdnIP);

    void setKeepScreenOn(boolean screenOn);

    /**
     * Returns the View the media is rendered into; getView separately returns the ViewGroup
     * container.
     */
    View getMediaRenderView();

    void registerMediaLifecycleListener(MediaLifecycleListener listener);

    void unregisterMediaLifecycleListener(MediaLifecycleListener listener);

    void disableRequestAudioFocus();

    void setMediaAspectRatio(MediaAspectRatio aspectRatio);

    void release();

    ViewGroup getView();

    int getCurrentState();

    void setSurfaceListener(SurfaceStateListener listener);

    void setCoverImg(Drawable drawable, boolean preserveAspectRatio);

    void destroy();

    void setLogAdapter(LogAdapter logAdapter);

    void setPropertyFloat(int key, float value);

    void setPropertyLong(int key, long value);

    public void setEnableUpdateLiveMediaUrl(boolean needUpdate);

    public void startViewFadeAnimation(View view);
}

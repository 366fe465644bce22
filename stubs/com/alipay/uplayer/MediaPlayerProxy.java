/*
 * Stand-in for MediaPlayerProxy of the Alipay video player SDK (outside code that no registry
 * serves), written from its callers. The SDK's own player engine is not rebuilt: playback is handed
 * on to the platform's MediaPlayer. The SDK's extra calls map onto it where the platform has the same
 * thing (looping, volume, stream type, surface, loading as buffering info); the engine-only options
 * (HLS, DRM, hardware decode, local storage, player choice, feeds mode) change nothing here, and
 * properties are kept as set.
 */
package com.alipay.uplayer;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayerProxy {
    private final MediaPlayer player = new MediaPlayer();
    private final Map<Integer, String> propertyMap = new HashMap<>();
    private volatile OnLoadingStatusListener loadingStatusListener;
    private volatile MediaPlayer.OnInfoListener infoListener;
    private volatile MediaPlayer.OnErrorListener errorListener;

    public MediaPlayerProxy(boolean feedsMode) {
        player.setOnInfoListener((mp, what, extra) -> {
            OnLoadingStatusListener loading = loadingStatusListener;
            if (loading != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                loading.onStartLoading();
                return true;
            }
            if (loading != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                loading.onEndLoading(null);
                return true;
            }
            MediaPlayer.OnInfoListener listener = infoListener;
            return listener != null && listener.onInfo(mp, what, extra);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            MediaPlayer.OnErrorListener listener = errorListener;
            return listener != null && listener.onError(mp, what, extra);
        });
    }

    /** A source that cannot be opened is reported to the error listener as an I/O error. */
    public void setDataSource(String path) {
        try {
            player.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            MediaPlayer.OnErrorListener listener = errorListener;
            if (listener != null) {
                listener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public void setTextureViewSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    /** Stops playback; callers already run it off their own thread. */
    public void stopAsync() {
        player.stop();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnLodingStatusListener(OnLoadingStatusListener listener) {
        this.loadingStatusListener = listener;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void setIsLoopPlay(boolean loop) {
        player.setLooping(loop);
    }

    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    /** 1 turns the sound on, 0 mutes it. */
    public void enableVoice(int voice) {
        float volume = voice != 0 ? 1f : 0f;
        player.setVolume(volume, volume);
    }

    @SuppressWarnings("deprecation")
    public void setStremType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setHLS(boolean hls) {
    }

    public void setDRM(boolean drm) {
    }

    public void setHardwareDecode(boolean enable) {
    }

    public void setUseAliPlayer(boolean use) {
    }

    public void setEnableLocalStorage(boolean enable) {
    }

    public void setProperty(int key, String value) {
        synchronized (propertyMap) {
            propertyMap.put(key, value);
        }
    }

    public void setPropertyMap(Map<Integer, String> properties) {
        synchronized (propertyMap) {
            propertyMap.putAll(properties);
        }
    }

    public Map<Integer, String> getPropertyMap() {
        synchronized (propertyMap) {
            return new HashMap<>(propertyMap);
        }
    }

    /**
     * Copies a local video file into the cache file: 0 when done, -1 when the source is no local
     * file or the copy fails.
     */
    public int generateCacheFile(String path, String cacheFilePath) {
        if (path == null || cacheFilePath == null || !new File(path).isFile()) {
            return -1;
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(cacheFilePath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}

/*
 * The audio player of mini apps (one for the whole app, so background audio keeps playing when
 * the page is left). It plays one source at a time with Android's MediaPlayer and reports to the
 * listener given with the source: loading start and end (with the duration), state changes
 * (1 play, 2 stop, 3 pause, 6 ended, 8 waiting, 9 seeking, 10 seeked, 11 can play), progress
 * (every 250 ms while playing) and errors. It holds the audio focus while playing and tells the
 * registered audio plugins when it is lost and regained. It also keeps per mini app display
 * settings (BackgroundAudioCustomConfig).
 */
package com.alibaba.lightapp.runtime.miniapp.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppBackgroundAudioManager;
import com.alibaba.lightapp.runtime.model.BackgroundAudioCustomConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import taurus.AppContextHolder;

public class MiniAppBackgroundAudioManager implements IMiniAppBackgroundAudioManager {

    public static final int STATE_PLAY = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_ENDED = 6;
    public static final int STATE_WAITING = 8;
    public static final int STATE_SEEKING = 9;
    public static final int STATE_SEEKED = 10;
    public static final int STATE_CAN_PLAY = 11;

    private static final long PROGRESS_INTERVAL_MS = 250;

    /** Told when another app takes the audio focus (true) or gives it back (false). */
    public interface AudioFocusListener {
        void onAudioFocusChanged(boolean isFocusLose);
    }

    private static volatile MiniAppBackgroundAudioManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BackgroundAudioCustomConfig> mCustomConfigs = new ConcurrentHashMap<>();
    private final Set<AudioFocusListener> mFocusListeners = new CopyOnWriteArraySet<>();

    private MediaPlayer mPlayer;
    private OnPlayListener mListener;
    private String mSrc;
    private boolean mPrepared;
    private boolean mPlayWhenPrepared;
    private int mStartTimeMs;
    private boolean mAutoPlay;
    private boolean mLoop;
    private boolean mHasFocus;

    private final AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            boolean lost = focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
            if (lost && isPlaying()) {
                pause();
            }
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mHasFocus = false;
            }
            for (AudioFocusListener listener : mFocusListeners) {
                listener.onAudioFocusChanged(lost);
            }
        }
    };

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
                if (mListener != null) {
                    mListener.onProgressListener(mSrc, mPlayer.getCurrentPosition(), mPlayer.getDuration());
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public static MiniAppBackgroundAudioManager getInstance() {
        if (sInstance == null) {
            synchronized (MiniAppBackgroundAudioManager.class) {
                if (sInstance == null) {
                    sInstance = new MiniAppBackgroundAudioManager();
                }
            }
        }
        return sInstance;
    }

    public void addAudioFocusListener(AudioFocusListener listener) {
        if (listener != null) {
            mFocusListeners.add(listener);
        }
    }

    public void removeAudioFocusListener(AudioFocusListener listener) {
        mFocusListeners.remove(listener);
    }

    public void setSrc(String src, OnPlayListener listener) {
        setSrc(src, listener, 0);
    }

    /** Loads the source (a url or a local path), to start at startTimeMs; plays when ready if auto play is on. */
    public synchronized void setSrc(String src, OnPlayListener listener, int startTimeMs) {
        releasePlayer();
        mSrc = src;
        mListener = listener;
        mStartTimeMs = Math.max(0, startTimeMs);
        mPlayWhenPrepared = mAutoPlay;
        if (TextUtils.isEmpty(src)) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setLooping(mLoop);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                mPrepared = true;
                if (mListener != null) {
                    mListener.onRequestFinsh(mSrc, mp.getDuration());
                    mListener.onPlayStateListener(mSrc, STATE_CAN_PLAY);
                }
                if (mStartTimeMs > 0) {
                    mp.seekTo(mStartTimeMs);
                }
                if (mPlayWhenPrepared) {
                    play();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mPlayer && !mLoop && mListener != null) {
                    mListener.onPlayStateListener(mSrc, STATE_ENDED);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mp == mPlayer && mListener != null) {
                    mListener.onPlayStateListener(mSrc, STATE_SEEKED);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer && what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mListener != null) {
                    mListener.onPlayStateListener(mSrc, STATE_WAITING);
                }
                return false;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer && mListener != null) {
                    mListener.onPlayErrorListener(mSrc, what, "media player error " + what + "/" + extra);
                }
                return true;
            }
        });
        if (mListener != null) {
            mListener.onRequestStart(src);
        }
        try {
            player.setDataSource(src);
            player.prepareAsync();
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onPlayErrorListener(src, -1, e.getMessage());
            }
        }
    }

    public String getSrc() {
        return mSrc;
    }

    @Override
    public synchronized void play() {
        if (mPlayer == null) {
            return;
        }
        if (!mPrepared) {
            mPlayWhenPrepared = true;
            return;
        }
        requestFocus();
        mPlayer.start();
        if (mListener != null) {
            mListener.onPlayStateListener(mSrc, STATE_PLAY);
        }
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    @Override
    public synchronized void pause() {
        mPlayWhenPrepared = false;
        if (mPlayer == null || !mPrepared || !mPlayer.isPlaying()) {
            return;
        }
        mPlayer.pause();
        mHandler.removeCallbacks(mProgressTask);
        if (mListener != null) {
            mListener.onPlayStateListener(mSrc, STATE_PAUSE);
        }
    }

    /** Stops playing and goes back to the start of the source. */
    public synchronized void stop() {
        mPlayWhenPrepared = false;
        if (mPlayer == null || !mPrepared) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mPlayer.seekTo(0);
        mHandler.removeCallbacks(mProgressTask);
        abandonFocus();
        if (mListener != null) {
            mListener.onPlayStateListener(mSrc, STATE_STOP);
        }
    }

    public synchronized void seekTo(int positionMs) {
        if (mPlayer == null || !mPrepared) {
            mStartTimeMs = Math.max(0, positionMs);
            return;
        }
        if (mListener != null) {
            mListener.onPlayStateListener(mSrc, STATE_SEEKING);
        }
        mPlayer.seekTo(Math.max(0, positionMs));
    }

    @Override
    public synchronized void destroy() {
        releasePlayer();
        mSrc = null;
        mListener = null;
        abandonFocus();
    }

    /** Milliseconds; 0 before the source is ready. */
    public int getDuration() {
        MediaPlayer player = mPlayer;
        return player != null && mPrepared ? player.getDuration() : 0;
    }

    /** Milliseconds. */
    public int getCurrentTime() {
        MediaPlayer player = mPlayer;
        return player != null && mPrepared ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        MediaPlayer player = mPlayer;
        return player != null && mPrepared && player.isPlaying();
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public boolean isLoop() {
        return mLoop;
    }

    public synchronized void setLoop(boolean loop) {
        mLoop = loop;
        if (mPlayer != null) {
            mPlayer.setLooping(loop);
        }
    }

    public BackgroundAudioCustomConfig getCustomConfig(String appId) {
        return appId == null ? null : mCustomConfigs.get(appId);
    }

    /** A null config removes the settings of the app. */
    public void setCustomConfig(String appId, BackgroundAudioCustomConfig config) {
        if (appId == null) {
            return;
        }
        if (config == null) {
            mCustomConfigs.remove(appId);
        } else {
            mCustomConfigs.put(appId, config);
        }
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            try {
                mPlayer.release();
            } catch (Exception ignore) {
            }
            mPlayer = null;
        }
        mPrepared = false;
    }

    private void requestFocus() {
        if (mHasFocus) {
            return;
        }
        AudioManager audioManager = audioManager();
        if (audioManager != null) {
            mHasFocus = audioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    private void abandonFocus() {
        if (!mHasFocus) {
            return;
        }
        AudioManager audioManager = audioManager();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mFocusChangeListener);
        }
        mHasFocus = false;
    }

    private static AudioManager audioManager() {
        Context context = AppContextHolder.getInstance().getContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}

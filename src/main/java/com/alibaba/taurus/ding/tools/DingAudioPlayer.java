/*
 * Plays one ding voice at a time with MediaPlayer. play stops what was playing and starts the
 * voice's path; the listener hears of the start, of the progress (position and duration in ms,
 * every 200 ms while it plays), of the end, of an error (with its "what" code) and of a stop.
 * getPlayState is 1 while a voice plays and 0 otherwise; stop and reset end the playing voice.
 */
package com.alibaba.taurus.ding.tools;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.taurus.im.base.dingvo.AudioDing;

public final class DingAudioPlayer {

    public interface PlayListener {
        void onProgress(Object tag, int progress, int total);

        void onComplete(Object tag);

        void onStart(Object tag);

        void onError(Object tag, int status);

        void onPause(Object tag);

        void onStop(Object tag);
    }

    private static final DingAudioPlayer INSTANCE = new DingAudioPlayer();
    private static final long PROGRESS_INTERVAL_MS = 200L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private AudioDing current;
    private PlayListener listener;
    private int playState;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && playState == 1) {
                listener.onProgress(current, player.getCurrentPosition(), player.getDuration());
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private DingAudioPlayer() {
    }

    public static DingAudioPlayer getInstance() {
        return INSTANCE;
    }

    public int getPlayState() {
        return playState;
    }

    public void play(final AudioDing audio, final PlayListener playListener) {
        stop();
        current = audio;
        listener = playListener;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            playState = 1;
            playListener.onStart(audio);
            handler.post(progressTask);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            release();
            playListener.onComplete(audio);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release();
            playListener.onError(audio, what);
            return true;
        });
        try {
            mediaPlayer.setDataSource(audio.path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
            playListener.onError(audio, -1);
        }
    }

    public void stop() {
        if (player == null) {
            return;
        }
        Object tag = current;
        PlayListener stopped = listener;
        if (playState == 1) {
            player.stop();
        }
        release();
        stopped.onStop(tag);
    }

    public void reset() {
        stop();
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        playState = 0;
    }
}

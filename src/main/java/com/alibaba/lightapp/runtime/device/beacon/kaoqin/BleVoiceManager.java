/*
 * Plays the custom check-in voice of a corp (BleVoiceModel.voiceUrl) through a MediaPlayer, on the
 * main thread. The sound must start within the window the caller gives (the time left before the
 * push's voiceTimeout); a sound that has not started by then is dropped and reported as
 * "play_timeout". A model without a voice address, or a player error, is reported as a failure too,
 * so that the caller can play its default sound. One voice plays at a time: a new request stops the
 * one before it.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.idl.model.BleVoiceModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

public class BleVoiceManager {

    private static final String TAG = "BleVoiceManager";

    public static final String ERROR_PLAY_TIMEOUT = "play_timeout";
    public static final String ERROR_NO_VOICE = "no_voice";
    public static final String ERROR_PLAY_FAIL = "play_fail";

    /** The outcome of one playVoiceV2 request; called once, on the main thread. */
    public interface PlayVoiceCallback {

        void onPlaySuccess();

        void onPlayFail(String errorCode, String errorStr);
    }

    private static final BleVoiceManager INSTANCE = new BleVoiceManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private Runnable mTimeout;
    private PlayVoiceCallback mCallback;

    public static BleVoiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Plays the model's voice for the corp's punch (voice 1: on duty, 2: off duty); it must start
     * within timeoutMillis.
     */
    public void playVoiceV2(String corpId, Integer voice, long timeoutMillis, BleVoiceModel model,
                            PlayVoiceCallback callback) {
        stop(ERROR_PLAY_FAIL, "replaced by a new voice");
        if (model == null || TextUtils.isEmpty(model.voiceUrl)) {
            notifyFail(callback, ERROR_NO_VOICE, "no voice url");
            return;
        }
        if (timeoutMillis <= 0) {
            notifyFail(callback, ERROR_PLAY_TIMEOUT, "voice expired");
            return;
        }
        RuntimeTrace.trace("attendance", TAG, "play voice of corp " + corpId + ", voice=" + voice);
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        mCallback = callback;
        mTimeout = new Runnable() {
            @Override
            public void run() {
                if (mPlayer == player && !player.isPlaying()) {
                    stop(ERROR_PLAY_TIMEOUT, "voice did not start in time");
                }
            }
        };
        mHandler.postDelayed(mTimeout, timeoutMillis);
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mPlayer != player) {
                        return;
                    }
                    mHandler.removeCallbacks(mTimeout);
                    mp.start();
                    PlayVoiceCallback cb = mCallback;
                    mCallback = null;
                    if (cb != null) {
                        cb.onPlaySuccess();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mPlayer == player) {
                        release();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mPlayer == player) {
                        stop(ERROR_PLAY_FAIL, "what=" + what + ", extra=" + extra);
                    }
                    return true;
                }
            });
            player.setDataSource(model.voiceUrl);
            player.prepareAsync();
        } catch (Exception e) {
            stop(ERROR_PLAY_FAIL, e.getMessage());
        }
    }

    /** Drops the current voice; its caller, if not yet told, hears the failure. */
    private void stop(String errorCode, String errorStr) {
        PlayVoiceCallback cb = mCallback;
        mCallback = null;
        release();
        notifyFail(cb, errorCode, errorStr);
    }

    private void release() {
        if (mTimeout != null) {
            mHandler.removeCallbacks(mTimeout);
            mTimeout = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private static void notifyFail(PlayVoiceCallback callback, String errorCode, String errorStr) {
        if (callback != null) {
            callback.onPlayFail(errorCode, errorStr);
        }
    }
}

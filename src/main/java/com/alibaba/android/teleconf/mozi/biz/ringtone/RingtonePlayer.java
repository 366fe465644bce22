/*
 * Plays one ringtone at a time through a single MediaPlayer owned by the instance. play() stops
 * and releases any current player, builds a new one, points it at either a raw resource or a URI,
 * and starts it once asynchronous preparation finishes. stop() releases the player and clears the
 * field, so isPlaying() reads false afterwards.
 */
package com.alibaba.android.teleconf.mozi.biz.ringtone;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;

import java.io.IOException;

import taurus.RingtoneMedia;

/**
 * 用于在会场中播放铃声
 */
public class RingtonePlayer {

    private static final String TAG = "RingtonePlayer";
    private Context context;
    private MediaPlayer mediaPlayer;


    public RingtonePlayer(Context context) {
        this.context = context;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 播放传进来的铃声
     *
     * @param ringtone 自定义铃声
     */
    public void play(RingtoneMedia ringtone) {
        // A null ringtone leaves any current playback running untouched.
        if (ringtone == null) {
            return;
        }
        // Releasing the old player first keeps at most one native player alive per instance.
        if (mediaPlayer != null) {
            stop();
        }
        mediaPlayer = new MediaPlayer();
        try {
            if (ringtone.hasResId()) {
                int resId = ringtone.getResId();
                // A raw resource is read through a file descriptor with offset and length, because
                // it lies inside the packaged app file rather than in a file of its own.
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
                if (afd == null) {
                    return;
                }
                try {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            } else {
                mediaPlayer.setDataSource(Doraemon.getContext(), ringtone.getUri());
            }
            // start() runs in the prepared callback rather than here, because prepareAsync returns
            // before the player is ready.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
        } catch (IOException e) {
            DDLog.d(TAG, "play ringtone failed " + ringtone + ", " + e.getMessage());
        }
    }

    /**
     * 停止播放并释放播放器
     */
    public void stop() {
        // Clearing the field after release is what lets play() and isPlaying() treat the player as
        // gone.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}

/*
 * Wraps the system AudioManager for the music stream: it reads and writes volume as a raw step or
 * as a 0..1 fraction, toggles mute, and reports volume changes. The AudioManager is fetched once
 * in the constructor and shared by every method. Each method swallows exceptions and falls back to
 * doing nothing, -1 or false. To get change reports, set a listener and call registerReceiver; the
 * receiver then passes getVolumePercent to the listener until unregisterReceiver runs.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import java.math.BigDecimal;

import taurus.AppContextHolder;

public class AudioVolumeManager {

    /**
     * These are the system volume-change broadcast action and its stream-type extra, matched in
     * the receiver below.
     */
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    /**
     * Non-null exactly while registered, so registerReceiver and unregisterReceiver use it to
     * avoid registering or unregistering twice.
     */
    private BroadcastReceiver mVolumeChangeReceiver;
    private AudioManager mAudioManager;
    private OnVolumeChangeListener mOnVolumeChangeListener;

    public AudioVolumeManager() {
        mAudioManager = (AudioManager) AppContextHolder.getInstance().getContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
        mOnVolumeChangeListener = listener;
    }

    private void callbackVolumeChange(double percent) {
        if (mOnVolumeChangeListener != null) {
            mOnVolumeChangeListener.onVolumeChange(percent);
        }
    }

    public interface OnVolumeChangeListener {
        void onVolumeChange(double percent);
    }

    /**
     * 设置音量到对应的值
     *
     * @param volume 需要设置的音量大小
     */
    public void setVolume(int volume) {
        try {
            // The value is a raw stream step, not a fraction, and is not clamped here;
            // FLAG_SHOW_UI makes the system show its volume panel.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
        }
    }

    /**
     * 获取系统当前的音量
     *
     * @return 当前音量, 失败返回-1
     */
    public int getVolume() {
        try {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            // -1 can never be a real volume, so callers can tell a failure apart from silence.
            return -1;
        }
    }

    /**
     * 设置音量到对应的百分比
     *
     * @param percent 需要设置的音量百分比
     */
    public void setVolumePercent(double percent) {
        try {
            // Clamps into 0..1, so 1.3 becomes 1.0 and -0.2 becomes 0.0.
            percent = Math.max((Math.min(percent, 1.0)), 0.0);
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The cast truncates rather than rounds: with max 15 and percent 0.5, 7.5 becomes step
            // 7.
            int volume = (int) (max * percent);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
        }
    }

    /**
     * 获取系统当前音量的百分比
     *
     * @return 音量百分比 0~1, 例如70%时返回0.7, 失败返回-1
     */
    public double getVolumePercent() {
        try {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // If max were 0 the division would give NaN or infinity, the BigDecimal constructor
            // would then throw, and the catch would return -1.
            double percent = (double)current / max;
            BigDecimal bigDecimal = new BigDecimal(percent);
            // Rounds to two decimals, half up: 7 of 15 is 0.4666..., which returns 0.47.
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.doubleValue();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 静音开关
     * @param needMute 是否需要静音
     */
    public void setMute(boolean needMute) {
        try {
            // From API 23, muting goes through adjustStreamVolume with flags 0, so no volume panel
            // appears; older versions use setStreamMute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (needMute) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                } else {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                }
            } else {
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, needMute);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取静音开关状态
     * @return true 静音状态, false 非静音状态, 或者获取失败
     */
    public boolean isMute() {
        boolean isMute = false;
        try {
            // Counts a zero music volume as muted; it reads the volume level, not a separate mute
            // flag.
            isMute = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        } catch (Exception e) {
        }
        return isMute;
    }


    /**
     *  注册声音大小变化的监听
     */
    public void registerReceiver() {
        if (mVolumeChangeReceiver == null) {
            mVolumeChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if (TextUtils.equals(VOLUME_CHANGED_ACTION, action)) {
                        // A missing extra defaults to -1, which matches no stream, so such
                        // broadcasts are ignored.
                        int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                        if (AudioManager.STREAM_MUSIC == streamType) {
                            // The listener gets a rounded 0..1 fraction, or -1 if reading the
                            // volume failed.
                            callbackVolumeChange(getVolumePercent());
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(VOLUME_CHANGED_ACTION);
            Context context = AppContextHolder.getInstance().getContext();
            // Registered on the context from AppContextHolder, where it stays until
            // unregisterReceiver is called.
            context.registerReceiver(mVolumeChangeReceiver, filter);
        }
    }

    /**
     *  解注册声音大小变化的监听
     */
    public void unregisterReceiver() {
        if (mVolumeChangeReceiver != null) {
            Context context = AppContextHolder.getInstance().getContext();
            context.unregisterReceiver(mVolumeChangeReceiver);
            // Cleared so that a later registerReceiver builds and registers a fresh receiver.
            mVolumeChangeReceiver = null;
        }
    }

}

/*
 * Plays a fixed set of short notification sounds through one shared SoundPool, loading each raw
 * resource lazily on its first request. A key is first mapped to a resource, loaded, and recorded
 * as pending by sound id. The load-complete callback moves successful loads into a key-to-sound
 * cache and plays them. Later requests for the same key play straight from the cache. All callers
 * must be on the main thread, and after release the next getInstance builds a fresh pool.
 */
package com.alibaba.lightapp.runtime.util;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseArray;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import taurus.AppContextHolder;
import taurus.StringUtils2;

public class SoundPoolUtil {
    // 上下班打卡音
    public static final int ON_DUTY_SOUND = 1;
    public static final int OFF_DUTY_SOUND = 2;
    // Iot Beacon绑定成功
    public static final int BEACON_BIND_SUCC = 3;
    // Iot Beacon检测点音效
    public static final int BEACON_DETECTED = 4;
    // 点击打卡音
    public static final int CLICK_TO_CHECKIN = 5;

    /**
     * Cache from sound key to a loaded SoundPool sound id; it only gains entries once a load
     * reports success.
     */
    private final SparseArray<Integer> mKeySoundMap = new SparseArray<Integer>();
    /**
     * Pending loads, from sound id back to key; the load callback clears each entry whatever the
     * load status.
     */
    private final SparseArray<Integer> mSoundKeyMap = new SparseArray<Integer>();

    private SoundPool mSoundPool;
    private static SoundPoolUtil mInstance;
    private static final int MAX_STREAM_NUM = 5;

    private SoundPoolUtil() {
        // Throws unless called on the main thread, so both maps are only touched from that thread.
        CommonUtils.throwExceptionNotMainThread();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(MAX_STREAM_NUM);
            AudioAttributes.Builder attributes = new AudioAttributes.Builder();
            attributes.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION);
            builder.setAudioAttributes(attributes.build());
            mSoundPool = builder.build();
        } else {
            mSoundPool = new SoundPool(MAX_STREAM_NUM, AudioManager.STREAM_NOTIFICATION, 0);

        }

        // The first playSound for a key only starts loading, so the sound actually plays here once
        // loading finishes.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                // After release the pool is gone, so callbacks that arrive late are ignored.
                if (mInstance == null) {
                    return;
                }
                try {
                    Integer key = mSoundKeyMap.get(soundId);
                    // Status 0 is success; a failed load is not cached, so the next playSound for
                    // that key loads it again.
                    if (status == 0 && key != null) {
                        mKeySoundMap.put(key, soundId);
                        mSoundPool.play(soundId, 1, 1, 1, 0, 1);
                    }
                    mSoundKeyMap.remove(soundId);
                } catch (Throwable t) {
                    RuntimeTrace.trace("lightapp", null, StringUtils2.concat(new String[]{"SoundPoolUtil onLoadComplete play failed, error=", t.getMessage()}));
                }

            }
        });
    }

    /**
     * Lazily creates the single instance, which also creates the pool and so requires the main
     * thread.
     */
    public static synchronized SoundPoolUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SoundPoolUtil();
        }
        return mInstance;
    }

    /**
     * 播放音频
     */
    public void playSound(int key) {
        CommonUtils.throwExceptionNotMainThread();
        // Only the cache is checked, so a second call before the first load finishes starts
        // another load of the same resource.
        Integer soundId = mKeySoundMap.get(key);
        if (soundId == null) {
            int resId = -1;
            switch (key) {
                case ON_DUTY_SOUND:
                    resId = R.raw.on_duty;
                    break;
                case OFF_DUTY_SOUND:
                    resId = R.raw.off_duty;
                    break;
                case BEACON_BIND_SUCC:
                    resId = R.raw.beacon_bind_succ;
                    break;
                case BEACON_DETECTED:
                    resId = R.raw.beacon_detected;
                    break;
                case CLICK_TO_CHECKIN:
                    resId = R.raw.click_to_checkin;
                    break;
            }
            // Keys outside 1 to 5 map to no resource and are ignored.
            if (resId == -1) {
                return;
            }
            soundId = mSoundPool.load(AppContextHolder.getInstance().getContext(), resId, 1);
            mSoundKeyMap.put(soundId, key);
        } else {
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        }

    }

    /**
     * 释放已经load的音频，清理相关数据
     */
    public void release() {
        // Clears the singleton so the next getInstance builds a new pool; this instance must not
        // be used again.
        mSoundPool.release();
        mInstance = null;
    }
}

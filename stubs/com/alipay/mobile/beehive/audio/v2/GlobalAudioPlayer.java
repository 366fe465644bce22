/*
 * Stand-in for GlobalAudioPlayer of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.beehive.audio.v2;

import com.alipay.mobile.beehive.audio.model.AudioDetail;

public class GlobalAudioPlayer {
    private AudioDetail mLatestSongDetail;

    public AudioDetail getLatestSongDetail() {
        return mLatestSongDetail;
    }

    public void stopAudio() {
    }

    private static GlobalAudioPlayer sInstance;

    public static synchronized GlobalAudioPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalAudioPlayer();
        }
        return sInstance;
    }
}

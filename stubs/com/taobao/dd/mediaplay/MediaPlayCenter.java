/*
 * Stand-in for the maker's media player (native player, not rebuilt here): keeps the playback
 * settings the app sets on it.
 */
package com.taobao.dd.mediaplay;

public class MediaPlayCenter {

    private boolean embedLivePlay;
    private float playRate = 1f;

    public void setEmbedLivePlay(boolean embedLivePlay) {
        this.embedLivePlay = embedLivePlay;
    }

    public boolean isEmbedLivePlay() {
        return embedLivePlay;
    }

    public void setPlayRate(float rate) {
        playRate = rate;
    }

    public float getPlayRate() {
        return playRate;
    }
}

/*
 * Stand-in for the maker's DinamicX video control: how videos in a list take turns (h(): the play
 * mode, 3 = start the sequence over after the last video).
 */
package com.taobao.android.dinamicx.videoc;

public class DXVideoControlConfig<T> {

    public static final int PLAY_MODE_ONCE = 1;
    public static final int PLAY_MODE_LOOP = 3;

    private final int playMode;

    public DXVideoControlConfig(int playMode) {
        this.playMode = playMode;
    }

    public int h() {
        return playMode;
    }
}

/*
 * A video widget of a mini widget as its page and the widget video manager control it.
 */
package com.alibaba.lightapp.runtime.miniapp.media;

public interface IPlayController {

    void play();

    void pause();

    boolean isPlaying();

    void destroy();

    void seekTo(int millis);

    /** The play position in milliseconds. */
    int getMediaSeek();

    void setMute(boolean mute);

    boolean isAutoPlay();
}

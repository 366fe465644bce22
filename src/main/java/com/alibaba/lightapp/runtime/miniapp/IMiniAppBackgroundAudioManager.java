/*
 * The mini-app audio player as other modules see it (for example the playback controls of a
 * notification): play, pause, and release it.
 */
package com.alibaba.lightapp.runtime.miniapp;

public interface IMiniAppBackgroundAudioManager {

    void play();

    void pause();

    void destroy();
}

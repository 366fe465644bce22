/*
 * Told how playback of one audio source (identified by its key or URL) goes: loading started and
 * finished (with the duration), state changes, progress and errors.
 */
package com.alibaba.doraemon.audio;

public interface OnPlayListener {

    void onRequestStart(String key);

    void onRequestFinsh(String key, int duration);

    void onPlayStateListener(String key, int state);

    void onProgressListener(String key, int progress, int duration);

    void onPlayErrorListener(String key, int what, String msg);
}

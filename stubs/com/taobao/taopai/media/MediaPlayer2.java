/*
 * Base of the video SDK's players (outside code, written from its callers): the target states a
 * player moves towards (realized, playing), seeking and duration, and the progress and state
 * changes it reports to its listener.
 */
package com.taobao.taopai.media;

public abstract class MediaPlayer2 {

    public interface Listener {
        void onProgress(MediaPlayer2 player, int positionMillis);

        void onStateChanged(MediaPlayer2 player, int oldState, int newState);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract boolean seekTo(int positionMillis);

    public abstract boolean isPlaying();

    public abstract int getDuration();

    public abstract void setTargetRealized(boolean realized);

    public abstract boolean isTargetPlaying();

    public abstract void setTargetPlaying(boolean playing);

    protected void dispatchProgress(int positionMillis) {
        Listener l = listener;
        if (null != l) {
            l.onProgress(this, positionMillis);
        }
    }

    protected void dispatchStateChanged(int oldState, int newState) {
        Listener l = listener;
        if (null != l) {
            l.onStateChanged(this, oldState, newState);
        }
    }
}

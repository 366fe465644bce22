/*
 * Stand-in for MFVPreviewPlayer of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mediaflow;

import android.view.Surface;

public class MFVPreviewPlayer {
    public interface OnPreparedListener {
        void onPrepared(int i, int i1);
    }

    public interface OnEOFListener {
        void onEofReached();
    }

    public interface OnErrorListener {
        void onError(int i, int i1, int i2, String s);
    }

    private OnPreparedListener mOnPreparedListener;

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    private OnEOFListener mOnEOFListener;

    public void setOnEOFListener(OnEOFListener onEOFListener) {
        mOnEOFListener = onEOFListener;
    }

    private OnErrorListener mOnErrorListener;

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void stopPreview() {
    }

    private boolean mPlaying;

    public boolean isPlaying() {
        return mPlaying;
    }

    private int mVideoWidth;

    public int getVideoWidth() {
        return mVideoWidth;
    }

    private int mVideoHeight;

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void startPreview() {
    }

    public void seekTo(long value) {
    }

    private long mDuration;

    public long getDuration() {
        return mDuration;
    }

    private long mCurrentPosition;

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public void release() {
    }

    public void setSurface(Surface surface, int value, int value2) {
    }

    public void setParams(String text, boolean flag) {
    }

    private boolean mScreenOnWhilePlaying;

    public void setScreenOnWhilePlaying(boolean flag) {
        mScreenOnWhilePlaying = flag;
    }

    public void pausePreview() {
    }

    private boolean mLooping;

    public void setLooping(boolean flag) {
        mLooping = flag;
    }
}

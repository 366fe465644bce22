/*
 * The player behind a mini-widget video view: plays a url inside a parent view for a widget and
 * tells the view about errors, the first frame, the end and the progress.
 */
package com.alibaba.lightapp.runtime.miniapp.media;

import android.view.View;

import com.alibaba.lightapp.runtime.miniapp.IMiniWidget;

public interface IVideoPlayer {

    /** What the player reports to the view that shows it. */
    interface IVideoEventNotifier {
        void notifyVideoPlayError(int what, int extra);

        void notifyVideoRenderStart(int videoWidth, int videoHeight);

        void notifyVideoComplete();

        void notifyProgressChanged(int position, int bufferedPosition, int duration);
    }

    void play(IMiniWidget miniWidget, IVideoEventNotifier notifier, View parent, String url, boolean mute);

    void pause();

    void seekTo(int position);

    boolean isPlaying();

    void release();

    void destroy();

    void setMuted(boolean muted);
}

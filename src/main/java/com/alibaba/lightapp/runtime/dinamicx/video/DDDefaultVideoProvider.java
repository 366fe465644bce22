/*
 * The default player source of DinamicX video widgets: a DDVideoPlayer for the widget's context,
 * made on first request.
 */
package com.alibaba.lightapp.runtime.dinamicx.video;

import android.content.Context;

import com.alibaba.lightapp.runtime.miniapp.media.IVideoPlayer;
import com.alibaba.lightapp.runtime.miniapp.media.IVideoProvider;

public class DDDefaultVideoProvider implements IVideoProvider {

    private final Context mContext;
    private IVideoPlayer mPlayer;

    public DDDefaultVideoProvider(Context context) {
        mContext = context;
    }

    @Override
    public synchronized IVideoPlayer getVideoPlayer() {
        if (mPlayer == null) {
            mPlayer = new DDVideoPlayer(mContext);
        }
        return mPlayer;
    }
}

/*
 * Stand-in for VideoPlayView of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;
import android.view.SurfaceView;

public class VideoPlayView {
    /** The surface a player draws its video on. */
    public static class VideoSurfaceView extends SurfaceView {
        public VideoSurfaceView(Context context) {
            super(context);
        }
    }
}

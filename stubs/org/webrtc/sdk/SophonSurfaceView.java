/*
 * Stand-in for the media engine's (WebRTC fork) meeting video view, which no registry serves: a
 * SurfaceView the engine renders a member's video into. The native renderer is not rebuilt, so
 * nothing is drawn into it.
 */
package org.webrtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {
    public SophonSurfaceView(Context context) {
        super(context);
    }
}

/*
 * Stand-in for SightPlayView of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;
import android.view.TextureView;

/** The view a short video plays in: a TextureView whose surface texture the player draws to. */
public class SightPlayView extends TextureView {
    public SightPlayView(Context context) {
        super(context);
    }

    public String getVideoId() {
        return null;
    }
}

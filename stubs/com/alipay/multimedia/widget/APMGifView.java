/*
 * Stand-in for APMGifView of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.multimedia.widget;

import android.content.Context;
import android.widget.ImageView;

public class APMGifView extends ImageView {
    public void init(String text) {
    }

    public APMGifView(Context context) {
        super(context);
    }
}

/*
 * Stand-in for APMGifView of the Alipay multimedia SDK (outside code that no registry serves),
 * written from its callers: an ImageView that shows the image file given to init and, when that
 * file is an animated image such as a GIF, plays it on startAnimation.
 */
package com.alipay.multimedia.widget;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class APMGifView extends ImageView {
    /** Decodes the file at path into the view; a file that can't be read leaves it empty. */
    public void init(String path) {
        try {
            setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path))));
        } catch (IOException | RuntimeException e) {
            setImageDrawable(null);
        }
    }

    public APMGifView(Context context) {
        super(context);
    }

    /** Plays the image given to init when it is animated; a still image stays as it is. */
    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}

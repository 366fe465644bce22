/*
 * Stand-in for the gesture image view of the photo viewer's build of the subsampling scale image
 * view library, which the served library lacks: the library's SubsamplingScaleImageView itself,
 * which already zooms and pans by gestures.
 */
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.util.AttributeSet;

public class GestureImageView extends SubsamplingScaleImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

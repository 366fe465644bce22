/*
 * Stand-in for the partner video SDK (com.ainemo): the view the SDK renders local preview into; here a plain TextureView.
 */
package com.ainemo.sdk.otf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class OpenGLTextureView extends TextureView {
    public OpenGLTextureView(Context context) {
        super(context);
    }

    public OpenGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

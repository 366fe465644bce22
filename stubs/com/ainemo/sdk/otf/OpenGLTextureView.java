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

    private String sourceId;

    // The id of the video source to show; the stand-in SDK delivers no frames for any source.
    public void setSourceID(String sourceId) {
        this.sourceId = sourceId;
    }

    // Asks for the next frame to be drawn; with no frames delivered there is nothing to draw.
    public void requestRender() {
    }
}

/*
 * The texture view the scan camera preview is drawn into when the SurfaceView path is not used
 * (scan_camera_preview_view.xml inflates it as "textureView").
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class APTextureView extends TextureView {

    public APTextureView(Context context) {
        super(context);
    }

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

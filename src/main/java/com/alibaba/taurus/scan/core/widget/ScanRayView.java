/*
 * Scan ray of the QR scan overlay: the light-app scan ray (a line sweeping the frame) that starts
 * sweeping once it is laid out and knows the finder view it sweeps over.
 */
package com.alibaba.taurus.scan.core.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ScanRayView extends com.alibaba.lightapp.runtime.view.scan.ScanRayView {
    private ScaleFinderView finderView;

    public ScanRayView(Context context) {
        this(context, null);
    }

    public ScanRayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanRayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFinderView(ScaleFinderView finderView) {
        this.finderView = finderView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The sweep needs a height; it starts at the first real size (a second start is ignored).
        if (h > 0) {
            post(this::startScaleAnimation);
        }
    }

    public void stopAnimation() {
        stopScaleAnimation();
    }
}

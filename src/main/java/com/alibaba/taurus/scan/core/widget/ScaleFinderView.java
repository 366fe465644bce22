/*
 * Gesture layer of the QR scan overlay: reuses the pinch and double-tap handling of the light-app
 * scan finder and hands it to ToolScanTopView in the overlay's terms. A pinch step becomes setZoom,
 * a double tap zooms back to 0 through onZoomChanged, and the end of a pinch asks for a refocus.
 */
package com.alibaba.taurus.scan.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.lightapp.runtime.view.scan.ScanScaleFinderView;

public class ScaleFinderView extends ScanScaleFinderView {

    public interface OnZoomOperatedListener {
        /** A relative zoom step from a pinch. */
        void setZoom(float zoomRatio);

        /** An absolute zoom level to go to. */
        void onZoomChanged(float zoomRatio);

        /** The camera should focus again. */
        void onFocusRequested();
    }

    public ScaleFinderView(Context context) {
        this(context, null);
    }

    public ScaleFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnZoomOperatedListener(final OnZoomOperatedListener listener) {
        if (listener == null) {
            setListener(null);
            return;
        }
        setListener(new ScanScaleFinderView.OnZoomOperatedListener() {
            @Override
            public void setZoom(float factor) {
                listener.setZoom(factor);
            }

            @Override
            public void startContinuousZoom(float speed) {
                listener.onZoomChanged(speed);
            }

            @Override
            public void onZoomCompleted() {
                listener.onFocusRequested();
            }

            @Override
            public void onZoomReverted() {
                listener.onZoomChanged(0);
            }
        });
    }
}

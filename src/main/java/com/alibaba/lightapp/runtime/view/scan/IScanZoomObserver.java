/*
 * Receives the zoom gestures of the scan page's tool view and passes them to the camera: set a
 * zoom level, go back to the initial zoom, or keep zooming from a level.
 */
package com.alibaba.lightapp.runtime.view.scan;

public interface IScanZoomObserver {
    void setZoom(int distance);

    void revertZoom();

    void startContinueZoom(int zoom);
}

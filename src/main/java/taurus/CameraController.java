/*
 * The camera of the video recorder as its touch overlay drives it: focus on a point of the preview
 * (given as ratios of its width and height), ask whether a focus run is still going, and zoom a
 * step in or out.
 */
package taurus;

public interface CameraController {

    boolean isAutoFocusActive();

    void autoFocus(float xRatio, float yRatio, int areaSize, AutoFocusCallback callback);

    void zoom(boolean zoomIn);

    interface AutoFocusCallback {
        void onAutoFocus(boolean success, CameraController camera);
    }
}

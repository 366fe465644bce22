/*
 * The camera of the video recorder as its touch overlay drives it: focus on a point of the preview
 * (given as ratios of its width and height), ask whether a focus run is still going, and zoom a
 * step in or out. The controller holds a Callback and gives the characteristics of the
 * camera in use.
 */
package taurus;

public interface CameraController {

    boolean isAutoFocusActive();

    void autoFocus(float xRatio, float yRatio, int areaSize, AutoFocusCallback callback);

    void zoom(boolean zoomIn);

    void setCallback(Callback callback);

    /**
     * The characteristics of the camera in use; null while no camera is open.
     */
    CameraCharacteristicSet getActiveCameraCharacteristicSet();

    /**
     * The receiver of what the controller tells of its camera.
     */
    interface Callback {
    }

    interface AutoFocusCallback {
        void onAutoFocus(boolean success, CameraController camera);
    }
}

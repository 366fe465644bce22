/*
 * Makes the camera helper of a camera controller of the video SDK (kept under its short name, which
 * the SDK's files import), once the controller has its camera.
 */
package taurus;

public interface CameraControllerFactory<T> {

    CameraHelper create(T controller);
}

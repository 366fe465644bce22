/*
 * The camera client of the video SDK's record editor: the camera controller with the stream
 * configuration of the camera in use.
 */
package taurus;

public interface RecordCameraClient extends CameraController {

    CameraStreamConfiguration getActiveStreamConfiguration();
}

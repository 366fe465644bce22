/*
 * The camera client of the video SDK's record editor (kept under its short name, which the SDK's
 * files use): the camera controller with the stream configuration of the camera in use.
 */
package taurus;

public interface ujk extends CameraController {

    uih getActiveStreamConfiguration();
}

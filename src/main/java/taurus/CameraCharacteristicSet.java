/*
 * What the camera in use of the video SDK is and offers (kept under its short name, which the SDK's
 * files use): each characteristic by its numeric key, e.g. 5 for the sizes it offers (a CameraOutputSizes).
 */
package taurus;

public interface CameraCharacteristicSet {

    /**
     * @return the characteristic, or null when the camera has none under that key
     */
    Object getObject(int key);
}

/*
 * The stream configuration of the camera in use in the video SDK: picture and preview sizes
 * (width, height) and the recording hint are set, then commit applies them.
 */
package taurus;

public interface CameraStreamConfiguration {

    void setPictureSize(int[] size);

    void setPreviewSize(int[] size);

    void setRecordingHint(boolean hint);

    void commit();
}

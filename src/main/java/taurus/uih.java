/*
 * The stream configuration of the camera in use in the video SDK (kept under its short name, which
 * the SDK's files use): picture and preview sizes (width, height) and the recording hint are set,
 * then commit applies them.
 */
package taurus;

public interface uih {

    void setPictureSize(int[] size);

    void setPreviewSize(int[] size);

    void setRecordingHint(boolean hint);

    void commit();
}

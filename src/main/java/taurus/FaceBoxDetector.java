/*
 * A face detector of the face box module (FaceBoxInterface.createFaceDetector), reporting to its
 * DetectListener; the base module interface creates none.
 */
package taurus;

public interface FaceBoxDetector {

    interface DetectListener {
    }
}

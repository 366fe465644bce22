/*
 * What a full-screen face-recognition screen offers the face fragment it hosts: whether the screen keeps
 * a fixed orientation, and where the fragment reports a captured face, a failure, or that a face-pose
 * check is needed.
 */
package taurus;

public interface FullScreenHost {

    boolean isFixedOrientation();

    void onFaceResult(String faceImage);

    void onFaceException(String errorCode, String errorMessage);

    void onNeedFacePose();
}

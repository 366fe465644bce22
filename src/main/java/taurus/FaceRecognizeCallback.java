/*
 * Receiver of a face recognition's result (FaceBoxInterface.recognizeFace); the base module
 * interface never calls it.
 */
package taurus;

public interface FaceRecognizeCallback {
}

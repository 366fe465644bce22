/*
 * Detection payload: face bytes that may be null, and a code defaulting to 0.
 */
package taurus

class FaceDetectData(val faceData: ByteArray?, val code: Int = 0)

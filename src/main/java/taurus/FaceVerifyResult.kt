/*
 * Verification outcome: a score, a code defaulting to 0, and optional face bytes.
 */
package taurus

class FaceVerifyResult(val score: Float, val code: Int = 0, val faceData: ByteArray? = null)

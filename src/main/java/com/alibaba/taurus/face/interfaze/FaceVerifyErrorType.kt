/*
 * Why a face capture failed, as the face verification fragment reports it to its listener:
 * the capture timed out, or it failed for any other reason.
 */
package com.alibaba.taurus.face.interfaze

enum class FaceVerifyErrorType {
    TIME_OUT,
    FAILED
}

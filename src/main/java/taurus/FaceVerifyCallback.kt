/*
 * Receives verification events; onVerified is required and the other hooks default to doing
 * nothing.
 */
package taurus

interface FaceVerifyCallback {
    /**
     * 开始回调
     */
    fun onStart(){}

    /**
     * 人脸检测完成回调
     * @param result 人脸比对结果
     */
    fun onVerified(result: FaceVerifyResult)

    fun onComplete(){}

    fun onCancel(){}
}

/*
 * Receives face detection events; only onDetected must be implemented, and the other hooks do
 * nothing by default.
 */
package taurus

interface FaceDetectCallback {
    //开始检测回调
    fun onStart(){}

    /**
     * 人脸检测回调
     * @param data 人脸检测数据
     */
    fun onDetected(data: FaceDetectData)

    fun onComplete(){}

    fun onCancel(){}
}
